/*
 * Keeps a script's attributes in paramMap and emits the script in three ZML forms plus the
 * builder's HTML. Each form first runs its ScriptElement step, then writes through getZML, which
 * puts paramMap's attributes around a body. getZML also stores the tag, params and body into
 * paramMap, so after each call paramMap's "content" holds the body.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.params.ScriptParam;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Edit element for a page script (dsp; dspzml extends it). The script is kept by the platform as
 * an html view: the stored ZML holds the view's id and the script in a CDATA section, the editor
 * and exported ZML hold the script in the content attribute (the code editor's parse keeps no
 * text). The builder shows what the script prints.
 */
public class PageScriptElement extends ScriptElement {

	private static Logger logger = Logger.getLogger(PageScriptElement.class.getName());

	public PageScriptElement(Map<String, Object> contextMap, Element configXML) throws Exception {
		super(contextMap, configXML);
		// Replaces the base's param state, so paramMap keeps only the attributes that differ from
		// the empty defaults.
		scriptParam = new ScriptParam(configXML);
		paramMap = scriptParam.getParamsSkipDefault(configXML);
	}

	/**
	 * text as a CDATA section; a "]]>" inside it is split across two sections.
	 */
	public static String getCDATA(String text) {
		// For example, "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>", which reads back as
		// "a]]>b".
		return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}

	/**
	 * What the builder shows of the script's output: a dsp prints html.
	 */
	protected Object getOutput(Object output) throws Exception {
		return output;
	}

	/**
	 * The element as ZML: paramMap's attributes, less the keys left out, around body.
	 */
	protected StringBuilder getZML(Object body, String... leftOut) throws Exception {
		// The copy is taken before paramMap is overwritten below. That is why the script put in
		// "content" becomes an attribute even though the body then replaces it.
		Map<String, Object> attrs = new HashMap<>(paramMap);
		for (String key : leftOut) {
			attrs.remove(key);
		}
		paramMap.putAll(RowElement.getZMLArgs(configXML.getTagName(), attrs, body));
		return processClientResource("editor", "container.ftl");
	}

	@Override
	public StringBuilder getBuilderContent() {
		StringBuilder content = new StringBuilder();
		try {
			fetchAndStoreContent();
			getScriptBuilderContent();
			// getOutput receives whatever the two previous steps left in "output". Any failure is
			// logged, and the builder gets empty HTML.
			paramMap.put("output", getOutput(paramMap.get("output")));
			content = processClientResource(configXML.getTagName().toLowerCase() + ".ftl");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return content;
	}

	@Override
	public StringBuilder getEditorZML() {
		try {
			getScriptEditorZML();
			paramMap.put("content", fetchAndStoreContent());
			// The empty body leaves the script only in the content attribute.
			return getZML("");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
	}

	/**
	 * The script as the platform keeps it, without the html view's id (the importing app makes
	 * its own view).
	 */
	@Override
	public StringBuilder getDelugeString() {
		try {
			paramMap.put("content", fetchAndStoreContent());
			getScriptDelugeString();
			return getZML("", "htmlViewId");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
	}

	@Override
	public StringBuilder handleImport() throws Exception {
		// Unlike the editor and export forms, a failure here reaches the caller.
		handleScriptImport();
		return getZML("");
	}

	/**
	 * The CDATA section stands between line breaks: fetchAndStoreContent reads the second child
	 * node. An empty script gets no body (an empty CDATA section is not written out, which would
	 * leave only the line breaks).
	 */
	@Override
	public StringBuilder getConfigZML() throws Exception {
		// The id is made page-unique before the stored form is written.
		paramMap.put("id", checkAndGetId(scriptParam));
		getScriptConfigZML();
		String content = (String) paramMap.get("content");
		// "content" is left out of the attributes so the script appears only once. For example,
		// "x=1" becomes a body of a line break, a CDATA section and a line break.
		return getZML(content.isEmpty() ? "" : "\n" + getCDATA(content) + "\n", "content");
	}
}
