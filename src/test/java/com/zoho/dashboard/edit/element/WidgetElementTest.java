/*
 * Checks how widgets elements come out of each step of the page pipeline: content stored from the
 * code editor, builder and live HTML, mobile ZML, editor ZML, the string from getDelugeString, and
 * handleImport. Every test uses WIDGETS, which pairs a widget with no widgetsId or import mark
 * against an imported widget that already carries widgetsId 77, so each assertion contrasts the
 * two. page wraps elements in a full zml document. panel parses them into an Elements over a
 * context map, whose keys switch the export and import cases. assertHas searches the whole output
 * with a regex.
 */
package com.zoho.dashboard.edit.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.action.PageContent;
import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WidgetElementTest {

	/**
	 * The &amp; in the first elementName is XML escaping, so the parsed name is a&b; the export
	 * test expects it written back escaped as a&amp;b.
	 */
	private static final String WIDGETS = "<widgets elementName=\"a&amp;b\" appLinkName=\"sales\" linkName=\"sales_map\"/>"
			+ "<widgets appLinkName=\"hr\" linkName=\"org_chart\" widgetsId=\"77\" importedTemplate=\"true\"/>";

	private static String page(String elements) {
		return "<zml service=\"icreator\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout><row><panel>"
				+ elements + "</panel></row></layout></zml>";
	}

	/**
	 * The elements sit under a bare panel root with no zml or layout around them, and the context
	 * map goes to Elements as given, so the keys a test puts in it (isAppBackup, isAppRestore,
	 * pageDuplication) are the only difference between runs.
	 */
	private static Elements panel(String elements, Map<String, Object> context) throws Exception {
		return new Elements(context, ElementUtil.getDocumentFromString("<panel>" + elements + "</panel>").getDocumentElement());
	}

	/**
	 * String.matches must match the whole string, so the surrounding .* turns it into a search,
	 * and (?s) lets . cross newlines; the content is the failure message, so a miss prints the
	 * full output.
	 */
	private static void assertHas(String content, String regex) {
		assertTrue(content.matches("(?s).*" + regex + ".*"), content);
	}

	@Test
	void storageInTheCodeEditorTakesTheIdOfWidgetsNotImported() throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("pageContent", page(WIDGETS));
		context.put("codeEditor", true);
		// getUpdateContent(false) gives the stored form of the page held under the pageContent
		// key, with codeEditor set in the same context map.
		String stored = new PageContent(1234L, context).getUpdateContent(false);
		// Both expected substrings list the attributes in name order, so widgetsId must come right
		// after linkName; 6001 is the id the test expects for the widget that had none, while 77
		// is kept as given.
		assertHas(stored, "linkName=\"sales_map\" widgetsId=\"6001\"");
		assertHas(stored, "importedTemplate=\"true\" linkName=\"org_chart\" widgetsId=\"77\"");
	}

	@Test
	void builderAndLiveShowTheWidgetsOfThePlatform() {
		// Builder and live output are held to the same expected widget markup, including the title
		// and the src path built from linkName.
		for (String html : new String[] { IntegrationUtil.getBuilderContent(page(WIDGETS)), IntegrationUtil.getLiveContent(page(WIDGETS)) }) {
			assertHas(html, "data-widget-id=\"6001\" title=\"Sales Map\" src=\"/widgets/sales_map/index.html\"");
			assertHas(html, "data-widget-id=\"77\" title=\"Org Chart\" src=\"/widgets/org_chart/index.html\"");
		}
	}

	@Test
	void mobileZmlHoldsTheWidgetsDetails() {
		String mobile = IntegrationUtil.getMobileZML(page(WIDGETS));
		// Only one attribute per widget is checked, widgetName for the first and widgetUrl for the
		// second; [^>]* keeps each match inside a single widgets tag.
		assertHas(mobile, "<widgets [^>]*widgetName=\"Sales Map\"");
		assertHas(mobile, "<widgets [^>]*widgetUrl=\"/widgets/org_chart/index.html\"");
	}

	@Test
	void editorZmlHoldsThePlatformIdOfAWidgetNotImported() throws Exception {
		// getEditorZml takes a bare panel rather than a full zml page, plus the service name.
		String editor = IntegrationUtil.getEditorZml("<panel>" + WIDGETS + "</panel>", "icreator");
		assertHas(editor, "<widgets [^>]*widgetsId=\"6001\"");
		assertHas(editor, "<widgets [^>]*widgetsId=\"77\"");
	}

	@Test
	void dsExportWritesAReferenceUnlessABackupHasAWidgetId() throws Exception {
		String reference = "<widgets elementName='a&amp;b' importedTemplate='true'/>";
		// With no backup flag, the first widget is written only as a reference (its elementName
		// and importedTemplate='true'), and the second starts with an elementName beginning
		// widgets_; the export uses single quotes, unlike the other outputs.
		assertTrue(panel(WIDGETS, new HashMap<>()).getDelugeString().toString().startsWith(reference + "<widgets elementName='widgets_"));
		Map<String, Object> backup = new HashMap<>();
		backup.put("isAppBackup", true);
		// With isAppBackup set, the first widget is still only a reference, but the second, which
		// has widgetsId 77, is written out with that id.
		String exported = panel(WIDGETS, backup).getDelugeString().toString();
		assertTrue(exported.startsWith(reference + "<widgets "), exported);
		assertHas(exported, "<widgets [^>]*widgetsId=\"77\"");
		// A widget the platform no longer has is still written, as a reference.
		assertHas(panel("<widgets appLinkName=\"hr\" linkName=\"gone\" widgetsId=\"78\"/>", backup).getDelugeString().toString(),
				"<widgets elementName='widgets_[^']*' importedTemplate='true'/>");
	}

	@Test
	void importMarksWidgetsAsImportedExceptOnRestoreOrDuplication() throws Exception {
		String widget = "<widgets appLinkName=\"sales\" linkName=\"sales_map\"/>";
		// A widget with no import mark comes back with importedTemplate="true".
		assertHas(panel(widget, new HashMap<>()).handleImport().toString(), "importedTemplate=\"true\"");
		// An explicit importedTemplate="false" is left as it is: the whole output equals the
		// input.
		assertEquals("<widgets importedTemplate=\"false\"/>", panel("<widgets importedTemplate=\"false\"/>", new HashMap<>()).handleImport().toString());
		// With either isAppRestore or pageDuplication set, handleImport returns the widget exactly
		// as given, with no mark added.
		for (String key : new String[] { "isAppRestore", "pageDuplication" }) {
			Map<String, Object> context = new HashMap<>();
			context.put(key, true);
			assertEquals(widget, panel(widget, context).handleImport().toString());
		}
	}
}
