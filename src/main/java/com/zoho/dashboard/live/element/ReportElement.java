/*
 * Adds no behaviour to FormElement; its tag name alone selects the template and the content args.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Live element for the report component; it behaves as FormElement, with its tag's template.
 */
public class ReportElement extends FormElement
{
	public ReportElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}
}
