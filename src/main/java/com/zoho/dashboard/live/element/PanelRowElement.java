/*
 * Adds nothing to RowElement; its pr tag name selects both its HTML template and its ZML tag.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The live pr container; it behaves as RowElement, with its own template.
 */
public class PanelRowElement extends RowElement
{
	public PanelRowElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}
}
