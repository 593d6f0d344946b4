/*
 * Adds nothing to PanelTextElement; its src gets the page params filled in, and its tag picks the
 * template.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * An image from a url, or an icon (type "icon") whose glyph comes from the icon file.
 */
public class PanelImageElement extends PanelTextElement
{
	public PanelImageElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}
}
