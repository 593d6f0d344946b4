/*
 * Checks live and mobile output for the text fixtures of the edit package's TextElementsTest. live
 * builds a full page with TextElementsTest.page and hands it to PageLive with the given context
 * map, so a test can pass pageParams in and read formElements back from the same map. The last
 * test attaches a handler to PanelTextElement's logger. It checks that an icon that cannot be
 * found is logged at SEVERE and skipped, and that the element after it is still rendered.
 */
package com.zoho.dashboard.live.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.dashboard.edit.element.TextElementsTest;
import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class TextLiveTest {

	static PageLive live(Map<String, Object> context, String elements) throws Exception {
		return new PageLive(context, ElementUtil.getDocumentFromString(TextElementsTest.page(elements)).getDocumentElement());
	}

	@Test
	void livePutsPageParamsInAndListsFieldsUnderTheirForm() throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("pageParams", new HashMap<>(Map.of("name", "Ann<", "pic", "p1")));
		String html = live(context, TextElementsTest.ELEMENTS).getContent().toString();
		// Ann< is escaped after substitution, and the fixture's own & and <co> come out escaped
		// too.
		assertTrue(html.contains(">Hi Ann&lt; &amp; &lt;co&gt;</div>"), html);
		// The same params fill an image src and a link query; in the href the value is
		// HTML-escaped as &lt;, not URL-encoded.
		assertTrue(html.contains("src=\"https://img.test/p1.png\"") && html.contains("href=\"https://x.test/?q=Ann&lt;\""));
		// Fields f1 and f2 are listed in page order under their form, orders, each with type
		// field.
		assertEquals("{\"orders\":[{\"id\":\"f1\",\"type\":\"field\"},{\"id\":\"f2\",\"type\":\"field\"}]}", context.get("formElements").toString());
	}

	@Test
	void pageParamsAreReplacedOnlyWhereGiven() throws Exception {
		// With no pageParams at all, ${name} is left exactly as written.
		assertTrue(IntegrationUtil.getLiveContent(TextElementsTest.page(TextElementsTest.ELEMENTS)).contains(">Hi ${name} &amp;"));
		Map<String, Object> context = new HashMap<>();
		context.put("pageParams", new HashMap<>(Map.of("other", "x")));
		// Only keys present in pageParams are replaced: ${name} stays because only other is given,
		// which becomes x.
		assertTrue(live(context, "<text value=\"${name} ${other}\"/>").getContent().toString().contains(">${name} x</div>"));
	}

	@Test
	void mobileZmlHasEachElement() throws Exception {
		String zml = IntegrationUtil.getMobileZML(TextElementsTest.page(TextElementsTest.ELEMENTS));
		// Reading the attribute back through the parser undoes the XML escaping, so the fixture's
		// raw text can be compared directly.
		assertEquals("Hi ${name} & <co>", ((Element) ElementUtil.getDocumentFromString(zml).getElementsByTagName("text").item(0)).getAttribute("value"));
		assertTrue(zml.contains("<field id=\"f2\"") && zml.contains("type=\"ExecuteFunction\""), zml);
	}

	@Test
	void missingIconIsLoggedAndTheOtherElementsStillComeOut() {
		LogRecord[] logged = new LogRecord[1];
		// publish is overridden to keep only the last record received instead of writing it to a
		// stream.
		Handler handler = new StreamHandler() {
			public void publish(LogRecord record) { logged[0] = record; }
		};
		Logger logger = Logger.getLogger(PanelTextElement.class.getName());
		logger.addHandler(handler);
		try {
			String html = IntegrationUtil.getLiveContent(TextElementsTest.page("<image id=\"i9\" type=\"icon\" icon=\"nosuchicon\"/><text id=\"t9\" value=\"after\"/>"));
			assertTrue(!html.contains("i9") && html.contains(">after</div>"));
			// The logged throwable's cause carries the icon name; if nothing is logged, logged[0]
			// stays null and the test fails with a NullPointerException instead.
			assertTrue(logged[0].getLevel() == Level.SEVERE && logged[0].getThrown().getCause().getMessage().contains("nosuchicon"));
		} finally {
			// The logger is looked up by name and is not private to this test, so the handler is
			// removed in finally even when an assertion fails.
			logger.removeHandler(handler);
		}
	}
}
