/*
 * Runs text, field, image and button elements through storage, the builder, editor ZML, the export
 * and the import. ELEMENTS holds one of each variety, including ${...} placeholders and escaped
 * characters that every output must keep as written.
 */
package com.zoho.dashboard.edit.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TextElementsTest {

	public static final String ELEMENTS = "<text id=\"t1\" value=\"Hi ${name} &amp; &lt;co&gt;\" size=\"4\" bold=\"true\" underline=\"true\" fontFamily=\"Lato, Arial, sans-serif\"/>"
			+ "<text type=\"field\" id=\"f1\" appLinkName=\"sales\" formLinkName=\"orders\" fieldLinkName=\"amount\"/>"
			+ "<field id=\"f2\" formLinkName=\"orders\" fieldLinkName=\"status\"/>"
			+ "<image id=\"i1\" src=\"https://img.test/${pic}.png\"/><image id=\"i2\" type=\"icon\" icon=\"home\" size=\"4\"/>"
			+ "<button id=\"b1\" type=\"OpenForm\" value=\"Add\" appLinkName=\"sales\" linkName=\"orders\"/><button id=\"b2\" type=\"Form\"/>"
			+ "<button id=\"b3\" type=\"OpenURL\" url=\"https://x.test/?q=${name}\" value=\"Go\"/><button id=\"b4\" type=\"Link\" url=\"https://y.test\"/>"
			+ "<button id=\"b5\" type=\"ExecuteFunction\" linkName=\"notify\"/><button id=\"b6\" type=\"Page\" linkName=\"order_details\"/>";

	public static String page(String elements) {
		return "<zml service=\"icreator\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout><row><panel>" + elements + "</panel></row></layout></zml>";
	}

	static Element layout(String elements) throws Exception {
		return ElementUtil.getChildElement(ElementUtil.getDocumentFromString(page(elements)).getDocumentElement(), "layout");
	}

	@Test
	void storageGivesUniqueIdsAndLeavesDefaultsOut() throws Exception {
		// The text with no id, the repeated id x and the default bold="false" check that storage
		// makes ids unique and drops defaults.
		Document doc = ElementUtil.getDocumentFromString(IntegrationUtil.getStorableContent(page("<text value=\"a\" bold=\"false\" size=\"4\"/><text id=\"x\"/><button id=\"x\" type=\"Form\"/>")));
		Element text = (Element) doc.getElementsByTagName("text").item(0), button = (Element) doc.getElementsByTagName("button").item(0);
		assertTrue(text.getAttribute("id").startsWith("text_") && text.getAttribute("elementName").startsWith("text_"));
		// size is kept as given and turns into pixels only when shown.
		assertTrue(!text.hasAttribute("bold") && text.getAttribute("size").equals("4"));
		assertTrue(button.getAttribute("id").startsWith("button_"));
	}

	@Test
	void builderShowsEachElementWithItsStyle() {
		String html = IntegrationUtil.getBuilderContent(page(ELEMENTS));
		// The font family is lowercased with Arial mapped to arimo. Size 4 shows as 20px and bold
		// as weight 600, while the placeholder and the escapes stay as written.
		assertTrue(html.contains("style=\"font-family:lato, arimo, sans-serif;font-weight:600;text-decoration:underline;font-size:20px;\">Hi ${name} &amp; &lt;co&gt;</div>"), html);
		assertTrue(html.contains("data-form=\"orders\" data-field=\"amount\"></div>") && html.contains("<img class=\"zc-image\" src=\"https://img.test/${pic}.png\""));
	}

	@Test
	void sizeScaleAndButtonTypesAsTheElementsUseThem() {
		String html = IntegrationUtil.getBuilderContent(page(ELEMENTS + "<text id=\"t2\" size=\"18px\"/><text id=\"t3\" size=\"12\"/>"));
		// The same size 4 on an icon gives 32px, so icons and text use different scales.
		assertTrue(html.contains("<span class=\"zc-icon\" style=\"font-size:32px;\">\ue900</span>"));
		// A size with px is kept as written, while the bare size 12 gives no style at all.
		assertTrue(html.contains("<div class=\"zc-text\" style=\"font-size:18px;\"></div>") && html.contains("<div class=\"zc-text\"></div>"));
		// OpenForm and Form both render as form buttons, and the Form without an app gets an empty
		// data-app.
		assertTrue(html.contains("data-type=\"form\" data-app=\"sales\" data-name=\"orders\">Add</button>") && html.contains("data-type=\"form\" data-app=\"\""));
		// OpenURL and Link become links with the URL as href, and a placeholder in the URL is not
		// filled in.
		assertTrue(html.contains("href=\"https://x.test/?q=${name}\">Go</a>") && html.contains("href=\"https://y.test\"></a>"));
		// ExecuteFunction becomes a customAction and Page a page, each with an empty data-app.
		assertTrue(html.contains("data-type=\"customAction\" data-app=\"\" data-name=\"notify\""));
		assertTrue(html.contains("data-type=\"page\" data-app=\"\" data-name=\"order_details\""));
	}

	@Test
	void editorZmlHasTheStoredAttributes() throws Exception {
		Element button = ElementUtil.getDocumentFromString(IntegrationUtil.getEditorZml("<button type=\"OpenURL\" value=\"Go &amp; on\" url=\"https://x.test\" italic=\"false\"/>", "icreator")).getDocumentElement();
		// The value is decoded once, the missing id is generated, and the default italic="false"
		// is dropped.
		assertEquals("Go & on", button.getAttribute("value"));
		assertTrue(button.getAttribute("id").startsWith("button_") && !button.hasAttribute("italic"));
	}

	@Test
	void dsExportWritesEachElementsZml() throws Exception {
		String ds = new Elements(new HashMap<>(), layout(ELEMENTS)).getDelugeString().toString();
		assertTrue(ds.contains("value=\"Hi ${name} &amp; &lt;co&gt;\""));
		// One child node per element: three texts and fields, two images and six buttons make 11,
		// so nothing was merged or dropped.
		assertEquals(11, ElementUtil.getDocumentFromString(ds).getElementsByTagName("panel").item(0).getChildNodes().getLength());
	}

	@Test
	void importKeepsEachElement() throws Exception {
		// Import writes attributes in name order and writes empty elements self-closed.
		assertTrue(new Elements(new HashMap<>(), layout(ELEMENTS)).handleImport().toString().contains("<image icon=\"home\" id=\"i2\" size=\"4\" type=\"icon\"/><button"));
	}
}
