/*
 * Checks that the app components (form, report, chart, list, viewer) and the two kinds of embed
 * survive every form a page takes. The components helper reduces a ZML to tag-plus-attribute
 * strings, so storage, mobile, editor, export and import can each be compared with the input by
 * one list equality.
 */
package com.zoho.dashboard.edit.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ComponentElementsTest {

	/**
	 * Eight components: six tied to an app by appLinkName and linkName, and two embeds, one by URL
	 * and one by escaped HTML. The entities check that values are decoded once and escaped again
	 * on output.
	 */
	private static final String COMPONENTS = "<form appLinkName=\"sales\" linkName=\"orders\" title=\"New &lt;order&gt;\"/>"
			+ "<form appLinkName=\"hr\" linkName=\"employees\"/><report appLinkName=\"sales\" linkName=\"all_orders\"/>"
			+ "<chart appLinkName=\"sales\" linkName=\"by_status\"/><list appLinkName=\"hr\" linkName=\"all_employees\"/>"
			+ "<viewer appLinkName=\"sales\" linkName=\"all_orders\" recordId=\"7\"/>"
			+ "<embed url=\"https://example.com/?a=1&amp;b=2\"/><embed html=\"&lt;b&gt;hi&lt;/b&gt;\"/>";

	private static String page(String elements) {
		return "<zml service=\"icreator\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout><row><panel>"
				+ elements + "</panel></row></layout></zml>";
	}

	private static Elements panel() throws Exception {
		return new Elements(new HashMap<>(), ElementUtil.getDocumentFromString("<panel>" + COMPONENTS + "</panel>").getDocumentElement());
	}

	// Each component of the ZML: its tag and its attributes but the id, in document order.
	private static List<String> components(String zml) throws Exception {
		List<String> found = new ArrayList<>();
		NodeList nodes = ElementUtil.getDocumentFromString(zml).getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element elem = (Element) nodes.item(i);
			if (!List.of("zml", "layout", "row", "panel").contains(elem.getTagName())) {
				// A TreeMap sorts the attributes by name, so the string does not depend on
				// attribute order; the id is dropped because storage adds one that the input
				// lacks.
				Map<String, Object> attributes = new TreeMap<>(ElementUtil.getElementAttributes(elem).toMap());
				attributes.remove("id");
				found.add(elem.getTagName() + attributes);
			}
		}
		return found;
	}

	@Test
	void storageKeepsEachComponentAndGivesItAnId() throws Exception {
		String stored = IntegrationUtil.getStorableContent(page(COMPONENTS));
		assertEquals(components("<panel>" + COMPONENTS + "</panel>"), components(stored));
		// Each of the eight components gets an id that starts with its tag and an underscore.
		assertEquals(8, stored.split(" id=\"(form|report|chart|list|viewer|embed)_").length - 1);
	}

	@Test
	void builderAndLiveShowEachComponentInTheServicesContainer() {
		// Builder and live HTML must agree on how each component appears.
		for (String html : new String[] { IntegrationUtil.getBuilderContent(page(COMPONENTS)), IntegrationUtil.getLiveContent(page(COMPONENTS)) }) {
			// The viewer's extra attribute recordId goes JSON-encoded into data-attributes, with
			// its quotes as &#34;. The URL embed becomes an iframe src and the HTML embed its
			// srcdoc.
			for (String shown : new String[] { "form\" data-app=\"sales\" data-link-name=\"orders\"", "form\" data-app=\"hr\" data-link-name=\"employees\"",
					"report\" data-app=\"sales\" data-link-name=\"all_orders\"", "chart\" data-app=\"sales\" data-link-name=\"by_status\"",
					"list\" data-app=\"hr\" data-link-name=\"all_employees\"", "viewer\" data-app=\"sales\" data-link-name=\"all_orders\" data-attributes=\"{&#34;recordId&#34;:&#34;7&#34;",
					"<iframe class=\"zc-embed\" src=\"https://example.com/?a=1&amp;b=2\">", "srcdoc=\"&lt;b>hi&lt;/b>\"" }) {
				assertTrue(html.contains(shown), shown);
			}
			// Six app containers, because the embeds are not wrapped in one.
			assertEquals(6, html.split("<div class=\"zc-app-component\" data-component=\"").length - 1);
		}
	}

	@Test
	void mobileEditorDsExportAndImportKeepEachComponent() throws Exception {
		List<String> expected = components("<panel>" + COMPONENTS + "</panel>");
		assertEquals(expected, components(IntegrationUtil.getMobileZML(page(COMPONENTS))));
		assertEquals(expected, components(IntegrationUtil.getEditorZml("<panel>" + COMPONENTS + "</panel>", "icreator")));
		assertEquals(expected, components("<panel>" + panel().getDelugeString() + "</panel>"));
		assertEquals(expected, components("<panel>" + panel().handleImport() + "</panel>"));
	}

	@Test
	void aComponentWithNoAppIsLeftOut() {
		String elements = "<form linkName=\"orders\"/><report appLinkName=\"sales\" linkName=\"all_orders\"/>";
		for (String content : new String[] { IntegrationUtil.getBuilderContent(page(elements)), IntegrationUtil.getLiveContent(page(elements)),
				IntegrationUtil.getMobileZML(page(elements)) }) {
			// The form without appLinkName is left out of every output, while the report next to
			// it still comes out.
			assertFalse(content.contains("\"orders\""), content);
			assertTrue(content.contains("all_orders\""), content);
		}
	}
}
