/*
 * Runs JsGenerator on the conf folder under the app.home system property and on a small
 * i18n-page.xml written to a temp folder, then checks the js files it writes for each module and
 * language. The first test also checks that a second run leaves a file unchanged and that a folder
 * with no i18n files produces no output folder at all. The second test checks how groups, base
 * modules, keys outside groups and params come out.
 */
package com.zoho.dashboard.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsGeneratorTest
{
	@TempDir
	Path	tmp;

	@Test
	void writesEachModuleAndLanguageFromTheConfXml() throws Exception
	{
		String out = tmp.resolve("out").toString();
		// The arguments are the output folder, the conf folder and a label; the label, b7, becomes
		// the first folder under the output.
		JsGenerator.main(new String[] {out, System.getProperty("app.home") + "/conf", "b7"});
		File page = new File(out, "b7/js/i18n/page");
		String[] files = page.list();
		Arrays.sort(files);
		// Eight languages are expected for page, and the same count for paneltext; locale names
		// keep their underscores in the file names.
		assertEquals("[ar.js, de.js, en.js, es_419.js, fr.js, ja.js, pt_BR.js, zh_CN.js]", Arrays.toString(files));
		assertEquals(8, new File(out, "b7/js/i18n/paneltext").list().length);
		String en = Files.readString(page.toPath().resolve("en.js"));
		// Each file opens by declaring the module variables as x = x || {}, which keeps an object
		// another file has already filled.
		assertTrue(en.startsWith("var pageI18n = pageI18n || {};\nvar panelTextI18n = panelTextI18n || {};\n"), en);
		assertTrue(en.contains("pageI18n[\"page.gauge.target\"] = \"Target: ${target}\";\n"), en);

		// A second run into the same output must give byte-for-byte the same en.js.
		JsGenerator.main(new String[] {out, System.getProperty("app.home") + "/conf", "b7"});
		assertEquals(en, Files.readString(page.toPath().resolve("en.js")));

		String none = tmp.resolve("none").toString();
		// tmp holds no i18n folder here, so process is expected to write nothing and not even
		// create the output folder.
		new JsGenerator(none, tmp.toString(), "b7").process();
		assertFalse(new File(none).exists());
	}

	@Test
	void groupsBaseModuleAndBundleText() throws Exception
	{
		Files.createDirectories(tmp.resolve("i18n"));
		// Module Two has a key outside any group (b.direct) and a grouped key whose value
		// attribute is Find; the expected fr.js below holds neither the direct key nor Find.
		Files.writeString(tmp.resolve("i18n/i18n-page.xml"), "<i18n basepath=''>"
				+ "<module name='Two'><variable name='b'><key name='b.direct' value='Lost'/>"
				+ "<group name='g'><key name='page.search.button' value='Find'/></group></variable></module>"
				+ "<module name='Base' basemodule='true'><variable name='c'>"
				+ "<key name='c.own' value='Say &quot;{0}&quot;'><param>hi</param></key></variable></module></i18n>");
		new JsGenerator(tmp.toString(), tmp.toString(), "b").process();
		// Module Two comes out in folder two, with only the group's key, and its text for fr is
		// Search rather than the value attribute.
		assertEquals("var b = b || {};\nb[\"g\"] = b[\"g\"] || {};\nb[\"g\"][\"page.search.button\"] = \"Search\";\n",
				Files.readString(tmp.resolve("b/two/fr.js")));
		// In the base module c is declared twice, and {0} in c.own is replaced by the param hi,
		// with the quotes escaped for JavaScript.
		assertEquals("var b = b || {};\nvar c = c || {};\nvar c = c || {};\nc[\"c.own\"] = \"Say \\\"hi\\\"\";\n",
				Files.readString(tmp.resolve("b/base/ja.js")));
	}
}
