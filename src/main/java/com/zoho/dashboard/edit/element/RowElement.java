/*
 * Renders a container through Elements and wraps the children's output in the container's own tag
 * and attributes. Two maps are kept: attributes, written into every ZML form, and paramMap, a copy
 * that also collects template arguments, so template arguments never leak into the ZML. The
 * builder, editor and export forms log failures and return empty output, while the import and
 * config forms throw.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.common.params.ElementParam;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Container element (row; panel and pr extend it): its children go through Elements, and its own
 * HTML template is picked by tag name. Its ZML, in every form, is its tag and attributes around
 * the children's ZML. The elements made of attributes only (app components, texts) extend it too.
 */
public class RowElement extends PageBaseEditElement {

	private static Logger logger = Logger.getLogger(RowElement.class.getName());
	protected ElementParam elementParam;
	protected Map<String, Object> attributes;
	protected Elements elements;

	public RowElement(Map<String, Object> contextMap, Element configXML) {
		// A plain ElementParam declares nothing, so every attribute is kept as a string.
		this(contextMap, configXML, new ElementParam());
	}

	protected RowElement(Map<String, Object> contextMap, Element configXML, ElementParam elementParam) {
		super(contextMap, configXML);
		this.elementParam = elementParam;
		// Only attributes that differ from the ElementParam's defaults are kept.
		attributes = elementParam.getParamsSkipDefault(configXML);
		paramMap = new HashMap<>(attributes);
		elements = new Elements(contextMap, configXML);
	}

	/**
	 * The arguments of editor/container.ftl: the tag, its attributes and the content inside it.
	 */
	public static Map<String, Object> getZMLArgs(String tag, Map<String, Object> params, Object content) {
		Map<String, Object> args = new HashMap<>();
		args.put("tag", tag);
		args.put("params", params);
		args.put("content", content);
		return args;
	}

	protected StringBuilder getZML(StringBuilder content) throws Exception {
		// Puts the tag, attributes and body into paramMap for editor/container.ftl; paramMap's
		// other keys are not written as attributes.
		paramMap.putAll(getZMLArgs(configXML.getTagName(), attributes, content));
		return processClientResource("editor", "container.ftl");
	}

	@Override
	public StringBuilder getBuilderContent() {
		StringBuilder content = new StringBuilder();
		try {
			paramMap.put("content", elements.getBuilderContent());
			paramMap.put("elements", elements.getModel());
			// A tag "Row" picks "row.ftl". The children are rendered first, so their HTML and
			// model are already in paramMap.
			content = processClientResource(configXML.getTagName().toLowerCase() + ".ftl");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return content;
	}

	@Override
	public StringBuilder getEditorZML() {
		try {
			return getZML(elements.getEditorZML());
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
	}

	@Override
	public StringBuilder getDelugeString() {
		try {
			return getZML(elements.getDelugeString());
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
	}

	@Override
	public StringBuilder handleImport() throws Exception {
		return getZML(elements.handleImport());
	}

	@Override
	public StringBuilder getConfigZML() throws Exception {
		// The id goes into attributes to be written and into paramMap for the template; an id
		// already used on the page is replaced by a fresh one.
		String id = checkAndGetId(elementParam);
		attributes.put("id", id);
		paramMap.put("id", id);
		return getZML(elements.getConfigZML());
	}

	@Override
	public void populateReferenceComps() throws Exception {
		elements.populateReferenceComps();
	}
}
