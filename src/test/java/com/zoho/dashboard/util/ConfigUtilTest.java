/*
 * Checks ConfigUtil and its StaticResource and ZCProperties helpers against two setups: the conf
 * under the app.home system property, and a temp app home built by the second test. That second
 * setup needs a different app.home, so the test starts a child JVM that runs this class's main,
 * which prints one value per line for the parent to compare. The production and
 * creator.static.use.serverport system properties are set only inside a try and cleared in
 * finally, so later tests see them unset.
 */
package com.zoho.dashboard.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.dashboard.util.ConfigUtil.StaticResource;
import com.zoho.dashboard.util.ConfigUtil.ZCProperties;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigUtilTest
{
	@TempDir
	Path	tmp;

	@Test
	void readsTheRepoConf()
	{
		String home = System.getProperty("app.home");
		// The conf dir is app.home/conf and the context dir is app.home/.., joined with the
		// platform separator and not normalised.
		assertEquals(home + File.separator + "conf", ConfigUtil.getConfDir());
		assertEquals(home + File.separator + "..", ConfigUtil.getContextDir());
		assertEquals("css.localhost:8080", StaticResource.getCssServer());
		assertEquals("img.localhost:8080", StaticResource.getImageServer());
		// The service URL for a known name gets an http or https prefix.
		assertEquals("http://localhost:8080", ZCProperties.getHttpServiceUrl("creatorservername"));
		assertEquals("https://localhost:8080", ZCProperties.getHttpsServiceUrl("creatorservername"));
		// An unknown service name gives null from both methods, not a default.
		assertNull(ZCProperties.getHttpServiceUrl("nosuchservice"));
		assertNull(ZCProperties.getHttpsServiceUrl("nosuchservice"));
		assertEquals("", ZCProperties.getDreServerPrefix());
		// A missing service file reads as an empty string, yet readServiceConf throws
		// JSONException for the same name.
		assertEquals("", ConfigUtil.readServiceFile("nosuchservice"));
		assertThrows(JSONException.class, () -> ConfigUtil.readServiceConf("nosuchservice"));
		// The proxy answers https to getScheme and the string localhost to every other method; a
		// request method with a non-String return type would throw ClassCastException through the
		// proxy.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
				(proxy, method, args) -> "getScheme".equals(method.getName()) ? "https" : "localhost");
		assertEquals("https://localhost", ConfigUtil.getServerPrefix(request));
		System.setProperty("production", "true");
		System.setProperty("creator.static.use.serverport", "8443");
		try
		{
			assertEquals("https://page.localhost:8080", ZCProperties.getDreServerPrefix());
			assertEquals("https://localhost:8443", ConfigUtil.getServerPrefix(request));
		}
		finally
		{
			System.clearProperty("production");
			System.clearProperty("creator.static.use.serverport");
		}
	}

	@Test
	void readsAnotherAppHomeWithSetupAndFiles() throws Exception
	{
		// createDirectories returns the templates folder, so two getParent calls give conf/page,
		// where the properties files go.
		Path page = Files.createDirectories(tmp.resolve("conf/page/service_config/templates")).getParent().getParent();
		// page.properties names setup=try, and the expected output shows page_try.properties
		// overriding creatorservername with try.localhost, while staticSuffixDomainName comes only
		// from page.properties; the JS server is then static- + js + .localhost.
		Files.writeString(page.resolve("page.properties"), "setup=try\ncreatorservername=localhost\nstaticSuffixDomainName=.localhost\n");
		Files.writeString(page.resolve("page_try.properties"), "creatorservername=try.localhost\nstaticPrefixDomainName=static-\n");
		Files.writeString(page.resolve("service_config/chart.json"), "{\"type\":\"chart\"}");
		Files.writeString(page.resolve("service_config/templates/chart-dark.xml"), "<chart theme=\"dark\"/>");
		Files.createDirectories(tmp.resolve("blog"));
		// The build label b7 and the build number 42 come from these two files under the blog
		// folder.
		Files.writeString(tmp.resolve("blog/visualpage.txt"), "Name=page\nBuildLabel=b7\n");
		Files.writeString(tmp.resolve("blog/version.txt"), "Build_Number=42\n");
		// The child JVM reuses this JVM's java binary and classpath, with app.home pointing at
		// tmp; its stderr goes to this process's stderr, so its failures show.
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dapp.home=" + tmp, ConfigUtilTest.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Standard output is read to the end before waitFor, so the child can never block on a
		// full pipe.
		String out = new String(run.getInputStream().readAllBytes());
		assertEquals(0, run.waitFor());
		// The trailing empty string matches the line break println adds after the last value; the
		// comparison assumes a \n line separator in the child.
		assertEquals(String.join("\n", page.toString(), "static-js.localhost", "http://try.localhost", "b7", "42", "chart",
				"{\"type\":\"chart\"}", "<chart theme=\"dark\"/>", ""), out);
	}

	/** Run by readsAnotherAppHomeWithSetupAndFiles in a JVM of its own, whose app.home is the temp folder. */
	public static void main(String[] args)
	{
		// The order of the values printed here must match the parent test's expected list line for
		// line.
		System.out.println(String.join("\n", ConfigUtil.getTemplateConfDir(), StaticResource.getJsServer(), ZCProperties.getHttpServiceUrl("creatorservername"),
				StaticResource.getBuildLabel(), StaticResource.getBuildNumber(), ConfigUtil.readServiceConf("chart").getString("type"),
				ConfigUtil.readServiceFile("chart"), ConfigUtil.readTemplateFile("chart", "dark")));
	}
}
