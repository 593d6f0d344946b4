/*
 * Inherits everything from FormElement; only its tag name differs, and that picks the template and
 * args.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Live element for the chart component; it behaves as FormElement, with its tag's template.
 */
public class PageChartElement extends FormElement
{
	public PageChartElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}
}
