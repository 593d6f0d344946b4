/*
 * Wraps the page root and builds one Elements over its <layout> child, which both outputs then
 * walk.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseElement;
import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The whole page on the edit side: the zml root, its attributes and the elements of its layout.
 */
public class PageEdit extends PageBaseElement {

	private final Elements layout;

	public PageEdit(Map<String, Object> contextMap, Element zmlRoot) {
		super(contextMap, zmlRoot);
		layout = new Elements(contextMap, ElementUtil.getChildElement(zmlRoot, "layout"));
	}

	public StringBuilder getBuilderContent() {
		// Stores the rendered layout and its model in the inherited template and modelObj fields,
		// so those fields are set only after this call.
		template = layout.getBuilderContent();
		modelObj = layout.getModel();
		return template;
	}

	/**
	 * The stored page: the root tag with its attributes, holding the layout with each element's
	 * config ZML.
	 */
	public StringBuilder getConfigZML() throws Exception {
		// The root's attributes are written as read, with no defaults filtered out.
		paramMap = RowElement.getZMLArgs(configXML.getTagName(), ElementUtil.getElementAttributes(configXML).toMap(),
				"<layout>" + layout.getConfigZML() + "</layout>");
		return processClientResource("editor", "container.ftl");
	}
}
