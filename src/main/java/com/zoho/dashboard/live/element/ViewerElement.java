/*
 * Adds no behaviour to FormElement; its tag name alone selects the template and the content args.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Live element for the viewer component; it behaves as FormElement, with its tag's template.
 */
public class ViewerElement extends FormElement
{
	public ViewerElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}
}
