/*
 * Stores one page of three gauges once, before all tests, through the code-editor path, and shares
 * the stored string and its parsed document among the tests. Each test then reads a different form
 * of that page: the stored attributes, builder, live and mobile output, editor ZML, and the export
 * and import. The ids, the aggregate text and the live results are whatever PlatformModel answers
 * for the link names.
 */
package com.zoho.dashboard.edit.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.action.PageContent;
import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import platform.PlatformModel;

class GaugeElementTest {

	static String stored;
	static Document doc;

	static String page(String gauges) {
		return "<zml service=\"icreator\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout><row><panel>" + gauges
				+ "</panel></row></layout></zml>";
	}

	/**
	 * Limit -1 keeps trailing empty parts, so parts minus one is the number of matches, even when
	 * one ends the text.
	 */
	static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	static Element gauge(int index) {
		return (Element) doc.getElementsByTagName("gauge").item(index);
	}

	@BeforeAll
	static void store() throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("codeEditor", true);
		// The value attribute is a dotted path of link names ending in the aggregate. The criteria
		// attribute uses single quotes so the expression can hold double quotes.
		context.put("pageContent", page("<gauge size=\"30px\" bold=\"true\" value=\"sales.orders.amount.sum\" criteria='status == \"open\"'>"
				+ "<target value=\"500\" color=\"#00ff00\"/><maximumValue value=\"1000\" size=\"11px\"/></gauge>"
				+ "<gauge type=\"3\" value=\"sales.orders.items.quantity.average\"><target value=\"4\"/><maximumValue value=\"10\"/>"
				+ "<range from=\"0\" to=\"5\" color=\"#ff0000\"/><range from=\"5\" to=\"10\" color=\"rgba(0, 128, 0, 1)\"/></gauge>"
				+ "<gauge type=\"4\" italic=\"true\" value=\"hr.employees.salary.maximum\"><maximumValue value=\"9000\"/></gauge>"));
		// getUpdateContent(false) returns the whole page as stored.
		stored = new PageContent(1234L, context).getUpdateContent(false);
		doc = ElementUtil.getDocumentFromString(stored);
	}

	@Test
	void storageResolvesLinkNamesThroughThePlatform() {
		assertEquals("1001|2001|3001|Sum", gauge(0).getAttribute("appId") + "|" + gauge(0).getAttribute("formId") + "|"
				+ gauge(0).getAttribute("fieldId") + "|" + gauge(0).getAttribute("text"));
		assertEquals("3002", gauge(1).getAttribute("fieldId"));
		assertEquals("1002|2101|3101", gauge(2).getAttribute("appId") + "|" + gauge(2).getAttribute("formId") + "|"
				+ gauge(2).getAttribute("fieldId"));
		// The criteria is kept outside the page: the gauge holds only a criteriaFileId, which is
		// also copied into its config JSON, and the platform gives the text back.
		assertEquals("status == \"open\"", PlatformModel.getCriteria(gauge(0).getAttribute("criteriaFileId")));
		JSONObject config = new JSONObject(gauge(0).getAttribute("config"));
		assertEquals(gauge(0).getAttribute("criteriaFileId"), config.getString("criteriaFileId"));
		assertEquals("1000", config.getJSONObject("display").getString("maximumValue"));
		assertEquals(2, gauge(1).getElementsByTagName("range").getLength());
		assertEquals(0, gauge(2).getElementsByTagName("target").getLength());
	}

	@Test
	void builderShowsTheStoredGauges() {
		String html = IntegrationUtil.getBuilderContent(stored);
		// The gauge's size and bold become font-size 30px and weight 600. The maximum line keeps
		// its own 11px size, gets the default black colour and shows the range 0 to 1000.
		assertTrue(html.contains("style=\"font-size:30px;font-weight:600;font-style:normal;\">Sum</div>"));
		assertTrue(html.contains("style=\"font-size:11px;color:#000000;font-weight:400;font-style:normal;\"><span>0</span><span>1000</span>"));
		assertTrue(html.contains("color:#00ff00;font-weight:400;font-style:normal;\">Target: 500</div>"));
		// A marker with no colour set comes out in #C3C3C3.
		assertTrue(html.contains("<span class=\"zc-gauge-marker\" style=\"border-color:#C3C3C3;\">"));
		// The italic gauge has no size, so the default 20px applies.
		assertTrue(html.contains("style=\"font-size:20px;font-weight:400;font-style:italic;\">Maximum</div>"));
		assertEquals(2, count(html, "zc-gauge-target"));
	}

	@Test
	void liveAndMobileShowThePlatformsValue() throws Exception {
		String live = IntegrationUtil.getLiveContent(stored);
		// Live HTML puts the platform's computed value before each aggregate's text.
		assertTrue(live.contains("<span class=\"zc-gauge-result\">320</span> Sum</div>"));
		assertTrue(live.contains("<span class=\"zc-gauge-result\">3</span> Average</div>"));
		assertTrue(live.contains("<span class=\"zc-gauge-result\">7000</span> Maximum</div>"));
		Element mobile = (Element) ElementUtil.getDocumentFromString(IntegrationUtil.getMobileZML(stored)).getElementsByTagName("gauge").item(0);
		assertEquals("320|Sum|sales.orders.amount.sum", mobile.getAttribute("gaugeValue") + "|" + mobile.getAttribute("text") + "|"
				+ mobile.getAttribute("value"));
	}

	@Test
	void editorAndDsExportGiveLinkNamesBack() throws Exception {
		String gaugeZml = ElementUtil.getElementAsString(gauge(1));
		Element editor = ElementUtil.getDocumentFromString(IntegrationUtil.getEditorZml(gaugeZml, "icreator")).getDocumentElement();
		assertEquals("sales.orders.items.quantity.average", editor.getAttribute("value"));
		// Editor ZML turns the ids back into the value link path and drops the stored ids and
		// config, while keeping the ranges.
		assertFalse(editor.hasAttribute("appId") || editor.hasAttribute("fieldId") || editor.hasAttribute("config"));
		assertEquals(2, editor.getElementsByTagName("range").getLength());

		// Exporting the gauges' panel writes all three gauges with their link paths, and importing
		// it again gives back the second gauge's stored ZML unchanged.
		Elements elements = new Elements(new HashMap<>(), (Element) gauge(1).getParentNode());
		String exported = elements.getDelugeString().toString();
		assertEquals(3, count(exported, "<gauge "));
		assertTrue(exported.contains("value=\"hr.employees.salary.maximum\""));
		assertTrue(elements.handleImport().toString().contains(gaugeZml));
	}

	@Test
	void rangeOpacityComesFromRange1UpToTwoRangesElseRange2() {
		// With one or two ranges the first range's colour is used, and with three the second. A
		// hex colour is turned into rgba and every alpha becomes 0.3, so #00ff80 gives rgba(0,
		// 255, 128,0.3).
		String html = IntegrationUtil.getBuilderContent(page("<gauge type=\"3\"><range color=\"#ff0000\"/><range color=\"rgba(0, 0, 9, 1)\"/></gauge>"
				+ "<gauge type=\"3\"><range color=\"rgba(10, 20, 30, 1)\"/></gauge>"
				+ "<gauge type=\"3\"><range color=\"rgba(1, 2, 3, 1)\"/><range color=\"#00ff80\"/><range color=\"#0000ff\"/></gauge>"
				+ "<gauge type=\"3\"/>"));
		assertTrue(html.contains("background-color:rgba(255, 0, 0,0.3);"));
		assertTrue(html.contains("background-color:rgba(10, 20, 30,0.3);"));
		assertTrue(html.contains("background-color:rgba(0, 255, 128,0.3);"));
		// The gauge with no ranges is left out; the others still come out.
		assertEquals(3, count(html, "class=\"zc-gauge\""));
	}
}
