package com.zoho.dashboard.live.element;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Live element for an embed: its url, or its html, shown by embed.ftl. It names no app
 * and needs no service settings; its ZML is that of FormElement.
 */
public class EmbedElement extends FormElement
{
	public EmbedElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}

	@Override
	protected Map<String, Object> getContentArgs()
	{
		return new HashMap<>();
	}
}
