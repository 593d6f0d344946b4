/*
 * Reuses the search fixtures and the store and find helpers from the edit package's
 * SearchElementTest to check search and panelsearch output after storing. Live rendering with
 * pageParams fills ${img} in the background image and puts the report, page and criteria on the
 * element as data attributes. Mobile ZML carries the criteria string XML-escaped. A search whose
 * config names no report is dropped from builder and live output, while its panel stays.
 */
package com.zoho.dashboard.live.element;

import static com.zoho.dashboard.edit.element.SearchElementTest.PANELSEARCH;
import static com.zoho.dashboard.edit.element.SearchElementTest.SEARCH;
import static com.zoho.dashboard.edit.element.SearchElementTest.find;
import static com.zoho.dashboard.edit.element.SearchElementTest.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SearchElementTest {

	@Test
	void liveActsOnTheStoredSearchWithThePageParams() throws Exception {
		// ${img} is put into the fixture's image name so the live step has a page param to
		// replace; if SEARCH had no a.png, replace would change nothing and the logo check would
		// fail.
		String stored = store(SEARCH.replace("a.png", "${img}.png") + PANELSEARCH);
		Map<String, Object> context = new HashMap<>();
		context.put("pageParams", new HashMap<String, Object>(Map.of("img", "logo")));
		String html = new PageLive(context, ElementUtil.getDocumentFromString(stored).getDocumentElement()).getContent().toString();
		assertTrue(html.contains("background-image:url(http://x/logo.png);"));
		assertTrue(html.contains("data-reportlinkname=\"all_orders\"") && html.contains("data-pagelinkname=\"order_details\""));
		// The quotes inside the criteria come out as &#34; in the HTML, but as &quot; in the
		// mobile ZML below.
		assertTrue(html.contains("data-criteriastring=\"status == &#34;open&#34;\""));
		// The panelsearch id is read back from the stored page, so the check does not depend on a
		// fixed id value.
		assertTrue(html.contains("zc-panelsearch\" id=\"" + find(stored, "panelsearch").getAttribute("id") + "\""));
		assertTrue(html.contains("placeholder=\"Search\""));
	}

	@Test
	void mobileZmlCarriesTheCriteriaStringEscaped() throws Exception {
		String zml = IntegrationUtil.getMobileZML(store(SEARCH));
		assertTrue(zml.contains(" criteriaString=\"status == &quot;open&quot;\""));
		assertEquals("all_orders", find(zml, "search").getAttribute("reportLinkName"));
	}

	@Test
	void aSearchWithoutItsReportIdIsLeftOut() throws Exception {
		// The config gives resultComponent report and an appId but nothing naming the report.
		String page = "<zml service=\"icreator\"><layout><row id=\"r1\"><panel id=\"p1\"><search id=\"s1\" appLinkName=\"sales\""
				+ " config='{\"display\":{\"resultComponent\":\"report\",\"appId\":\"1001\"},\"style\":{}}'/></panel></row></layout></zml>";
		for (String html : new String[] { IntegrationUtil.getBuilderContent(page), IntegrationUtil.getLiveContent(page) }) {
			assertTrue(html.contains("id=\"p1\""));
			// Neither the search's class nor its id may appear, while the panel around it, p1,
			// still renders.
			assertFalse(html.contains("zc-search") || html.contains("s1"));
		}
	}
}
