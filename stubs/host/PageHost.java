// Stand-in for the web host: reads a ZML file and prints one IntegrationUtil call's result, as the
// host's actions do. For the code editor it binds a Struts ActionContext first, as the host does.
package host;

import com.opensymphony.xwork2.ActionContext;
import com.zoho.dashboard.util.IntegrationUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

public class PageHost {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: PageHost builder|storable|editor|live|mobile <file.zml>");
			System.exit(2);
		}
		String zml = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		switch (args[0]) {
			case "builder":
				System.out.println(IntegrationUtil.getBuilderContent(zml));
				break;
			case "storable":
				System.out.println(IntegrationUtil.getStorableContent(zml));
				break;
			case "editor":
				ActionContext.of(new HashMap<>()).bind();
				System.out.println(IntegrationUtil.getEditorZml(zml, "icreator"));
				break;
			case "live":
				System.out.println(IntegrationUtil.getLiveContent(zml));
				break;
			case "mobile":
				System.out.println(IntegrationUtil.getMobileZML(zml));
				break;
			default:
				System.err.println("unknown output " + args[0]);
				System.exit(2);
		}
	}
}
