/*
 * Runs one page of script elements through live, stored and mobile output. The page holds a dsp, a
 * dspzml whose printed panel contains a field and another dsp, a dsp whose content does not run,
 * and a last dsp. The tests check that the printed text reaches the HTML and the mobile ZML, and
 * that the failing dsp is left out. They also check that PageLive adds the statements it runs to
 * noOfStmtsExecuted in the context map and lists the printed field under formElements.
 */
package com.zoho.dashboard.live.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ScriptLiveTest {

	// Statements: d1 2, z1 1 and the dsp it prints 2, bad none (it fails), d2 1.
	static final String PAGE = "<zml service=\"icreator\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout>"
			+ "<row><panel><dsp id=\"d1\" content=\"n = 2; print n + 3;\"/></panel></row>"
			+ "<row><panel><dspzml id=\"z1\">\n<![CDATA[print '<panel><text type=\"field\" id=\"f1\" formLinkName=\"orders\"/>"
			+ "<dsp content=\"print 4; print 6\"/></panel>';]]>\n</dspzml></panel></row>"
			+ "<row><panel><dsp id=\"bad\" content=\"oops\"/><dsp id=\"d2\" content=\"print 'done';\"/></panel></row></layout></zml>";

	@Test
	void liveShowsWhatTheStoredScriptsPrint() throws Exception {
		// Live rendering is checked on the stored form of the page, not on the raw ZML.
		String html = IntegrationUtil.getLiveContent(IntegrationUtil.getStorableContent(PAGE));
		assertTrue(html.contains("<div class=\"zc-dsp\">5</div>"));
		// The inner dsp prints 4 and then 6 with no separator, giving 46, and it must appear after
		// the dspzml and its panel.
		assertTrue(html.matches("(?s).*zc-dspzml.*zc-panel.*<div class=\"zc-dsp\">46</div>.*"));
		assertTrue(html.contains("<div class=\"zc-dsp\">done</div>"));
		// The dsp that fails leaves no trace of its id in the HTML, while d2 after it still
		// renders.
		assertFalse(html.contains("\"bad\""));
	}

	@Test
	void statementCountIsCarriedAcrossElementsAndDspZmlOutput() throws Exception {
		Map<String, Object> contextMap = new HashMap<>();
		// The count starts at 10 here; the 6 statements listed in the comment on PAGE bring it to
		// 16, read back from the same map.
		contextMap.put("noOfStmtsExecuted", 10);
		new PageLive(contextMap, ElementUtil.getDocumentFromString(PAGE).getDocumentElement()).getContent();
		assertEquals(16, contextMap.get("noOfStmtsExecuted"));
		// The field printed by the dspzml is listed under the dspzml's id; the flags go with it.
		assertEquals("[{\"id\":\"z1\",\"type\":\"dspZml\"}]", ((JSONObject) contextMap.get("formElements")).get("orders").toString());
		assertFalse(contextMap.containsKey("isDSPZml") || contextMap.containsKey("codeEditor"));
	}

	@Test
	void mobileZmlHoldsTheOutput() {
		String zml = IntegrationUtil.getMobileZML(PAGE);
		// Printed output is wrapped in CDATA.
		assertTrue(zml.contains("<![CDATA[5]]></dsp>"));
		// The dspzml holds its printed panel as child elements, with the text element empty and
		// the inner dsp carrying 46.
		assertTrue(zml.matches("(?s).*<dspzml[^>]*><panel[^>]*><text[^>]*></text><dsp[^>]*><!\\[CDATA\\[46\\]\\]></dsp></panel></dspzml>.*"));
	}
}
