/*
 * Checks how search and panelsearch elements are stored and shown. The store helper saves a page
 * through the code-editor path, where link names are resolved into ids and most attributes are
 * folded into a config JSON with display and style parts. The tests read that JSON by JSON
 * pointer.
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.w3c.dom.Element;
import platform.PlatformModel;

public class SearchElementTest {

	/**
	 * SEARCH sets a web URL background, a padding, an overlay and a criteria. PANELSEARCH points
	 * to a page with parameters and a gallery image whose name has a space.
	 */
	public static final String SEARCH = "<search appLinkName=\"sales\" reportLinkName=\"all_orders\" criteriaString='status == \"open\"'"
			+ " bgtype=\"weburl\" bgImage=\"http://x/a.png\" paddingTop=\"10px\" overlayColor=\"#000\"><searchBar bold=\"true\"/><searchButton/></search>";
	public static final String PANELSEARCH = "<panelsearch resultComponent=\"page\" appLinkName=\"sales\" pageLinkName=\"order_details\""
			+ " parameters=\"status=open\" bgtype=\"gallery\" bgImage=\"my pic.png\"><searchBar/></panelsearch>";
	/**
	 * Left open so that each case appends its own background attributes and the closing tag.
	 */
	static final String PAGE_SEARCH = "<search resultComponent=\"page\" appLinkName=\"sales\" pageLinkName=\"order_details\" bgtype=\"weburl\"";

	public static String store(String elements) throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("pageContent", "<zml service=\"icreator\"><layout><row><panel>" + elements + "</panel></row></layout></zml>");
		context.put("codeEditor", true);
		return new PageContent(1234L, context).getUpdateContent(false);
	}

	public static Element find(String zml, String tag) throws Exception {
		return (Element) ElementUtil.getDocumentFromString(zml).getElementsByTagName(tag).item(0);
	}

	static JSONObject config(String zml, String tag) throws Exception {
		return new JSONObject(find(zml, tag).getAttribute("config"));
	}

	@Test
	void storingResolvesLinkNamesAndKeepsTheCriteria() throws Exception {
		String stored = store(SEARCH + PANELSEARCH);
		JSONObject search = config(stored, "search");
		JSONObject panelSearch = config(stored, "panelsearch");
		assertEquals("1001/4001", search.query("/display/appId") + "/" + search.query("/display/reportId"));
		assertEquals("status == \"open\"", PlatformModel.getCriteria(find(stored, "search").getAttribute("criteriaFileId")));
		assertEquals("5001 status=open", panelSearch.query("/display/pageId") + " " + panelSearch.query("/display/parameters"));
		// paddingTop 10px is stored as the bare number 10.
		assertEquals("10", search.query("/style/padding/top/value"));
		// With no bgImagePosition the image position is fill, and the button font colour defaults
		// to white, #FFFFFF.
		assertEquals("imageposition-fill", search.query("/style/imageposition"));
		assertEquals("#000", search.query("/style/overlay/overlay/value"));
		assertEquals("#FFFFFF", search.query("/style/btnfontcolor/btncolor/value"));
		// A panelsearch gets no button font colour and no searchButton.
		assertFalse(panelSearch.getJSONObject("style").has("btnfontcolor") || stored.contains("<searchButton/></panelsearch>"));
	}

	@ParameterizedTest
	@CsvSource({ "a.png,no-repeat,false,false", "a.png,repeat-x,true,false", "a.png,repeat-y,false,true", "a.png,repeat,true,true",
			"a.png,space,true,true", "'',repeat-x,," })
	void bgImageRepeatGivesTheRepeatFlagsOfAnImage(String image, String repeat, Boolean x, Boolean y) throws Exception {
		JSONObject config = config(store(PAGE_SEARCH + " bgImage=\"" + image + "\" bgImagePosition=\"tile\" bgImageRepeat=\"" + repeat
				+ "\" overlayColor=\"#000\"/>"), "search");
		// repeat-x sets only x, repeat-y only y, and repeat and space both set both; no-repeat
		// sets neither.
		assertEquals(x, config.optQuery("/style/imagerepeat/repeatx/value"));
		assertEquals(y, config.optQuery("/style/imagerepeat/repeaty/value"));
		// The overlay is stored only when there is an image, so an empty bgImage drops it even
		// though overlayColor is given.
		assertEquals(image.isEmpty(), config.optQuery("/style/overlay") == null);
	}

	@ParameterizedTest
	@CsvSource({ "report,all_orders,true", "report,open_orders,false", "page,order_details,true", "page,draft_page,false" })
	void publicAccessStaysOnlyForAPublishedReportOrPage(String kind, String linkName, boolean kept) throws Exception {
		// The link attribute's name is built from the kind, giving reportLinkName or pageLinkName.
		String stored = store("<search resultComponent=\"" + kind + "\" appLinkName=\"sales\" " + kind + "LinkName=\"" + linkName + "\" allowPublicAccess=\"true\"/>");
		assertEquals(kept, config(stored, "search").query("/display/allowPublicAccess"));
	}

	@Test
	void builderResolvesBackgroundsAndLeavesPanelsearchUnwrapped() throws Exception {
		String stored = store(SEARCH + PANELSEARCH);
		String panelId = find(stored, "panelsearch").getAttribute("id");
		String html = IntegrationUtil.getBuilderContent(stored);
		// A weburl image is used as written, while a gallery image gets the gallery path and has
		// its space encoded as %20.
		assertTrue(html.contains("image:url(http://x/a.png);") && html.contains("image:url(/gallery/images/my%20pic.png);"));
		assertTrue(html.contains("zc-panelsearch\" id=\"" + panelId + "\""));
		// The panelsearch carries its id itself and is not wrapped in an element div.
		assertFalse(html.contains("class=\"zc-element\" id=\"" + panelId + "\""));
	}

	@Test
	void editorZmlGivesLinkNamesBackForTheIds() throws Exception {
		String stored = store(SEARCH + PANELSEARCH);
		for (String[] tag : new String[][] { { "search", "report", "all_orders" }, { "panelsearch", "page", "order_details" } }) {
			Element elem = find(stored, tag[0]);
			// Removing the link names shows that the editor ZML rebuilds them from the stored ids
			// rather than from leftovers.
			elem.removeAttribute("appLinkName");
			elem.removeAttribute(tag[1] + "LinkName");
			Element editor = find(IntegrationUtil.getEditorZml(ElementUtil.getElementAsString(elem), "icreator"), tag[0]);
			assertEquals("sales " + tag[2], editor.getAttribute("appLinkName") + " " + editor.getAttribute(tag[1] + "LinkName"));
			// Only the search had a criteria, which comes back from its stored file; the
			// panelsearch gives an empty one.
			assertEquals(tag[0].equals("search") ? "status == \"open\"" : "", editor.getAttribute("criteriaString"));
			assertFalse(editor.hasAttribute("appId") || editor.hasAttribute("config"));
		}
	}
}
