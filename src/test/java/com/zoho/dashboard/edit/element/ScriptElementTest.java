/*
 * Follows dsp and dspzml script elements through storage, the builder, editor ZML, and the export
 * and import. Storage moves each script into a CDATA body and gives it a numbered HTML view. The
 * builder runs the scripts and shows what they print, and a dspzml's printout is in turn stored as
 * page ZML.
 */
package com.zoho.dashboard.edit.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.action.PageContent;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ScriptElementTest {

	static final String SCRIPT = "n = 2 + 3; print '<b>' + n + '</b>';";
	/**
	 * d1 carries its script as a CDATA body, d2 in a content attribute whose value is escaped
	 * twice, and d3 has no script.
	 */
	static final String DSP = "<dsp id=\"d1\">\n<![CDATA[" + SCRIPT + "]]>\n</dsp><dsp id=\"d2\" content=\"print 'a &amp;lt; b';\"/><dsp id=\"d3\"/>";
	static final String DSPZML = "<dspzml id=\"z1\">\n<![CDATA[print '<text value=\"Find orders\"/>"
			+ "<search appLinkName=\"sales\" reportLinkName=\"all_orders\"><searchBar/></search>';]]>\n</dspzml>";

	static String page(String elements) {
		return "<zml service=\"icreator\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout><row><panel>" + elements
				+ "</panel></row></layout></zml>";
	}

	static Element layout(String zml) throws Exception {
		return ElementUtil.getChildElement(ElementUtil.getDocumentFromString(zml).getDocumentElement(), "layout");
	}

	@Test
	void storesEachScriptUnescapedInAnHtmlViewOfItsOwn() throws Exception {
		String stored = IntegrationUtil.getStorableContent(page(DSP));
		assertTrue(stored.contains("<![CDATA[" + SCRIPT + "]]>"));
		// The content attribute is unescaped once more on the way into CDATA, so a &amp;lt; in the
		// XML ends up as a plain <.
		assertTrue(stored.contains("<![CDATA[print 'a < b';]]>"));
		Document doc = ElementUtil.getDocumentFromString(stored);
		String view1 = PageElementUtil.getElementById(doc, "d1").getAttribute("htmlViewId");
		String view2 = PageElementUtil.getElementById(doc, "d2").getAttribute("htmlViewId");
		assertTrue(view1.matches("\\d+") && view2.matches("\\d+"));
		// Each script gets a view of its own, so the two view ids differ.
		assertNotEquals(view1, view2);
		// Stored again (the empty d3 too), each script stays in the view it names.
		assertEquals(stored, IntegrationUtil.getStorableContent(stored));
	}

	@Test
	void codeEditorStorageKeepsTheScriptInTheBody() throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("codeEditor", true);
		context.put("pageContent", page(DSP));
		// The code-editor path also stores the script as a CDATA body rather than as an attribute.
		String stored = new PageContent(1L, context).getUpdateContent(false);
		assertTrue(stored.contains("<![CDATA[" + SCRIPT + "]]>"), stored);
	}

	@Test
	void builderShowsWhatTheScriptsPrint() {
		String html = IntegrationUtil.getBuilderContent(page(DSP + DSPZML));
		// The script ran: 2 + 3 printed as 5 inside the bold tags, and the printed HTML is not
		// escaped.
		assertTrue(html.contains("<div class=\"zc-dsp\"><b>5</b></div>"));
		assertTrue(html.contains("<div class=\"zc-dsp\">a < b</div>"));
		// The output is stored as the code editor stores it: the search's link names become ids.
		assertTrue(html.matches("(?s).*zc-dspzml.*Find orders.*zc-search.*data-reportid=\"4001\".*"));
	}

	@Test
	void editorZmlHoldsTheScriptInTheContentAttribute() throws Exception {
		// Attribute-only content is decoded once, so &lt;text/&gt; in the XML reads as <text/>,
		// and a view id is assigned here too.
		String zml = IntegrationUtil.getEditorZml("<dspzml id=\"z9\" content=\"print '&lt;text/&gt;';\"/>", "icreator");
		Element dspZml = ElementUtil.getDocumentFromString(zml).getDocumentElement();
		assertEquals("z9", dspZml.getAttribute("id"));
		assertEquals("print '<text/>';", dspZml.getAttribute("content"));
		assertTrue(dspZml.getAttribute("htmlViewId").matches("\\d+"));
	}

	@Test
	void exportsTheStoredScriptsWithoutViewIdsAndImportsThem() throws Exception {
		Map<String, Object> contextMap = new HashMap<>();
		String ds = new Elements(contextMap, layout(IntegrationUtil.getStorableContent(page(DSP + DSPZML)))).getDelugeString().toString();
		// The export names no view id; the scripts travel only as the elements' own content.
		assertFalse(ds.contains("htmlViewId"));
		String imported = new Elements(contextMap, layout(page(ds))).handleImport().toString();
		Document doc = ElementUtil.getDocumentFromString(page(imported));
		// Import puts the script back into the content attribute unchanged.
		assertEquals(SCRIPT, PageElementUtil.getElementById(doc, "d1").getAttribute("content"));
		assertTrue(PageElementUtil.getElementById(doc, "z1").getAttribute("content").startsWith("print '<text"));
	}
}
