/*
 * Adds nothing to PanelTextElement; a field's attributes are read through PanelTextParam, and its
 * template is chosen by its lowercased tag.
 */
package com.zoho.dashboard.edit.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A form field's value (a field tag, or a text tag of type "field"), shown by the text template (field.ftl includes it).
 */
public class FieldElement extends PanelTextElement {

	public FieldElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
	}
}
