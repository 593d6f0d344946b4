/*
 * Root of the live page. The constructor wraps the zml root's layout child in Elements, and both
 * outputs come from it. The HTML is the layout's content. The mobile ZML wraps the layout's ZML in
 * a layout tag and renders it as a container, using the root's tag name and attributes.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * The running page: the elements of the zml root's layout as live HTML or mobile ZML.
 */
public class PageLive extends PageBaseLiveElement
{
	private static Logger	logger	= Logger.getLogger(PageLive.class.getName());
	private final Elements	layout;

	public PageLive(Map<String, Object> contextMap, Element zmlRoot)
	{
		super(contextMap, zmlRoot);
		layout = new Elements(contextMap, ElementUtil.getChildElement(zmlRoot, "layout"));
	}

	@Override
	public StringBuilder getContent()
	{
		// The result is kept in template as well as returned, so the same builder stays reachable
		// after the call.
		template = layout.getContent();
		return template;
	}

	@Override
	public StringBuilder getMobileZml()
	{
		try
		{
			paramMap = com.zoho.dashboard.edit.element.RowElement.getZMLArgs(configXML.getTagName(),
					ElementUtil.getElementAttributes(configXML).toMap(), "<layout>" + layout.getMobileZml() + "</layout>");
			return processClientResource("editor", "container.ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
	}
}
