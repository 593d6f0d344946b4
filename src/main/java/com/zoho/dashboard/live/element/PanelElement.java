/*
 * Adds nothing to RowElement; its tag name picks the panel template and the container's ZML tag.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The live panel container; it behaves as RowElement, with its own template.
 */
public class PanelElement extends RowElement
{
	public PanelElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}
}
