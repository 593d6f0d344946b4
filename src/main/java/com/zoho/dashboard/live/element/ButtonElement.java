/*
 * Adds nothing to PanelTextElement: a button takes its params, page-param filling of its url and
 * its templates from there.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A button; its action type (old or new name) is read by the template through getBtnType.
 */
public class ButtonElement extends PanelTextElement
{
	public ButtonElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}
}
