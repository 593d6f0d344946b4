/*
 * Drives one sample page through each form a page takes: storage, builder HTML, live HTML, mobile
 * ZML, editor ZML, the edit model, and the layout export and import. Most tests store the page
 * first and feed that result on, since the later forms read the ids that storage adds. PageContent
 * keeps its state in the context map it is given, and the tests read back entries it writes there,
 * such as document and serviceType.
 */
package com.zoho.dashboard.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opensymphony.xwork2.ActionContext;
import com.zoho.dashboard.edit.element.Elements;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class PageContentTest {

	/**
	 * Seven elements: two rows, three panels, a pr and a text. The second row reuses the panel id
	 * p2, and the tests expect bold="false" to vanish and the empty title to show no title.
	 */
	static final String PAGE = "<zml service=\"icreator\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout>"
			+ "<row><panel title=\"Orders\"><pr/></panel><panel id=\"p2\"/></row>"
			+ "<row id=\"p2\"><panel title=\"\"><text value=\"Hi\" bold=\"false\"/></panel></row></layout></zml>";

	static Element layout(String zml) throws Exception {
		return ElementUtil.getChildElement(ElementUtil.getDocumentFromString(zml).getDocumentElement(), "layout");
	}

	@Test
	void storedPageGivesEveryElementAUniqueId() throws Exception {
		String stored = IntegrationUtil.getStorableContent(PAGE);
		Document doc = ElementUtil.getDocumentFromString(stored);
		assertEquals("icreator", doc.getDocumentElement().getAttribute("service"));
		Set<Object> ids = PageElementUtil.getAllElementIds(doc);
		// Seven distinct ids for seven elements, with p2 kept once, so the second element carrying
		// p2 must have been given a new id.
		assertEquals(7, ids.size());
		assertTrue(ids.contains("p2"));
		assertFalse(((Element) doc.getElementsByTagName("text").item(0)).hasAttribute("bold"));
		assertEquals("Orders", ((Element) doc.getElementsByTagName("panel").item(0)).getAttribute("title"));
	}

	@Test
	void builderWrapsEachElementAndKeysTheModelById() throws Exception {
		String stored = IntegrationUtil.getStorableContent(PAGE);
		String html = IntegrationUtil.getBuilderContent(stored);
		// Splitting with limit -1 keeps trailing empty parts, so parts minus one counts every
		// match: seven wrappers, and only the Orders panel gets a title div, because the empty
		// title gives none.
		assertEquals(7, html.split("class=\"zc-element\"", -1).length - 1);
		assertEquals(1, html.split("zc-element-title", -1).length - 1);
		assertTrue(html.contains("<div class=\"zc-element-title\">Orders</div>"));

		Map<String, Object> context = new HashMap<>();
		context.put("pageContent", stored);
		JSONObject model = new PageContent(1L, context).getEditContent().getJSONObject("model");
		List<Element> rows = ElementUtil.getChildElements(layout(stored));
		// The edit model has one entry per row, keyed by the ids that storage gave the rows.
		assertEquals(2, model.length());
		assertTrue(model.has(rows.get(0).getAttribute("id")) && model.has(rows.get(1).getAttribute("id")));
	}

	@Test
	void liveAndMobileRenderTheStoredPage() throws Exception {
		String stored = IntegrationUtil.getStorableContent(PAGE);
		String live = IntegrationUtil.getLiveContent(stored);
		assertTrue(live.contains("<div class=\"zc-pr\"></div>"));
		assertTrue(live.contains("<div class=\"zc-element-title\">Orders</div>"));
		Document mobile = ElementUtil.getDocumentFromString(IntegrationUtil.getMobileZML(stored));
		assertEquals(2, mobile.getElementsByTagName("row").getLength());
		assertEquals(1, mobile.getElementsByTagName("pr").getLength());
	}

	@Test
	void anElementOfUnknownTagIsLeftOutAndTheOthersStillComeOut() throws Exception {
		// note is a tag that no element handles; putting it ahead of pr checks that the element
		// after it still comes out in every output.
		String page = PAGE.replace("<pr/>", "<note/><pr/>");
		assertTrue(IntegrationUtil.getLiveContent(page).contains("<div class=\"zc-pr\"></div>"));
		assertEquals(1, ElementUtil.getDocumentFromString(IntegrationUtil.getMobileZML(page)).getElementsByTagName("pr").getLength());
		assertTrue(IntegrationUtil.getBuilderContent(page).contains("<div class=\"zc-pr\"></div>"));
		Elements elements = new Elements(new HashMap<>(), layout(page));
		assertTrue(elements.getEditorZML().toString().contains("<pr") && elements.getDelugeString().toString().contains("<pr"));
	}

	@Test
	void editorZmlOfOneElement() throws Exception {
		String zml = IntegrationUtil.getEditorZml("<row id=\"r1\"><panel title=\"T\"/></row>", "icreator");
		Element row = ElementUtil.getDocumentFromString(zml).getDocumentElement();
		assertEquals("r1", row.getAttribute("id"));
		assertEquals("T", ElementUtil.getChildElement(row).getAttribute("title"));

		Element elem = ElementUtil.getDocumentFromString("<panel id=\"x\" title=\"T\"/>").getDocumentElement();
		// Built from a single element, PageContent writes that element's editor markup with the id
		// and attributes it came with.
		String panel = new PageContent(new HashMap<>(), elem).getEditorContent();
		assertTrue(panel.contains(" id=\"x\"") && panel.contains(" title=\"T\""));
	}

	@Test
	void editContentWithoutPageIsTheServicesEmptyPage() throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("service", "icreator");
		JSONObject response = new PageContent(1L, context).getEditContent();
		// With no pageContent, the response is the empty page: no template and an empty model.
		assertEquals("", response.optString("template"));
		assertEquals(0, response.getJSONObject("model").length());
		assertEquals("icreator", context.get("serviceType"));

		context = new HashMap<>();
		// A page whose zml has no service attribute still sets serviceType to the same service.
		context.put("pageContent", "<zml><layout/></zml>");
		new PageContent(1L, context).getEditContent();
		assertEquals("icreator", context.get("serviceType"));
	}

	@Test
	void elementUpdateReplacesTheElementInThePage() throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("pageContent", PAGE);
		PageContent page = new PageContent(1L, context);
		// The whole-page call must come first, because it leaves the parsed page in the context
		// under document, which the single-element update then edits in place.
		page.getUpdateContent(false);
		context.put("pageContent", "<panel id=\"p2\" title=\"New\"/>");
		// The element update answers with the new element and replaces the element with the same
		// id in that document.
		String updated = page.getUpdateContent(true);
		assertEquals("New", ElementUtil.getDocumentFromString(updated).getDocumentElement().getAttribute("title"));
		Element inPage = PageElementUtil.getElementById((Document) context.get("document"), "p2");
		assertEquals("New", inPage.getAttribute("title"));
	}

	@Test
	void codeEditorUpdateKeepsLineNumbersAndAnswersWithBuilderContent() throws Exception {
		// The code-editor path writes its answer into the ActionContext under response, so a
		// context has to be bound before it runs.
		ActionContext.of(new HashMap<>()).bind();
		Map<String, Object> context = new HashMap<>();
		context.put("codeEditor", true);
		context.put("pageContent", PAGE.replace("<layout>", "<layout>\n"));
		PageContent page = new PageContent(1L, context);
		page.getUpdateContent(false);
		Document doc = (Document) context.get("document");
		assertEquals("2", doc.getElementsByTagName("row").item(0).getUserData("lineNumber"));
		context.put("pageContent", "<panel id=\"p2\" title=\"New\"/>");
		page.getUpdateContent(true);
		assertTrue(ActionContext.getContext().get("response").toString().contains("<div class=\"zc-panel\"></div>"));
		assertEquals("New", PageElementUtil.getElementById((Document) context.get("document"), "p2").getAttribute("title"));
	}

	@Test
	void layoutExportImportAndReferences() throws Exception {
		Map<String, Object> context = new HashMap<>();
		Elements elements = new Elements(context, layout(PAGE));
		// The export leaves out ids and default attributes such as bold="false", and writes each
		// element with an end tag.
		String exported = elements.getDelugeString().toString();
		assertTrue(exported.startsWith("<row><panel title=\"Orders\"><pr></pr></panel>"));
		assertTrue(exported.endsWith("<panel title=\"\"><text value=\"Hi\"></text></panel></row>"));
		assertTrue(elements.handleImport().toString().startsWith("<row><panel title=\"Orders\"><pr></pr></panel>"));
		// Only checks that finding reference components over this layout does not throw.
		elements.populateReferenceComps();
	}
}
