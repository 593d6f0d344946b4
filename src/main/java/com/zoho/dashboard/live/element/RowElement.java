/*
 * A live container. The constructor keeps the parsed attributes, copies them into paramMap and
 * wraps the config's children in Elements. getContent renders the children into the "content"
 * param before the tag's template. getMobileZml passes the children's ZML and the attributes to
 * the edit-side container args. The protected constructor lets subclasses supply their own
 * attribute map.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.common.params.ElementParam;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Live container element (row; panel and pr extend it): its children go through Elements. The
 * page's script statement count is handed to them through contextMap "noOfStmtsExecuted". The app
 * components, made of attributes only, extend it too.
 */
public class RowElement extends PageBaseLiveElement
{
	private static Logger			logger		= Logger.getLogger(RowElement.class.getName());
	protected Map<String, Object>	attributes;
	protected Elements				elements;

	public RowElement(Map<String, Object> contextMap, Element configXML)
	{
		this(contextMap, configXML, new ElementParam().getParams(configXML));
	}

	protected RowElement(Map<String, Object> contextMap, Element configXML, Map<String, Object> attributes)
	{
		super(contextMap, configXML);
		this.attributes = attributes;
		// This is a copy, so template params added later do not change attributes, which the
		// mobile ZML still reads.
		paramMap = new java.util.HashMap<>(attributes);
		elements = new Elements(contextMap, configXML);
	}

	@Override
	public StringBuilder getContent()
	{
		StringBuilder content = new StringBuilder();
		try
		{
			// The count is put into contextMap before the children render and read back after.
			// Script elements below this one write their totals there, so this row's count ends up
			// covering them.
			contextMap.put("noOfStmtsExecuted", getNoOfStmtsExecuted());
			paramMap.put("content", elements.getContent());
			setNoOfStmtsExecuted((int) contextMap.get("noOfStmtsExecuted"));
			content = processClientResource(configXML.getTagName().toLowerCase() + ".ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return content;
	}

	@Override
	public StringBuilder getMobileZml()
	{
		StringBuilder zml = new StringBuilder();
		try
		{
			paramMap.putAll(com.zoho.dashboard.edit.element.RowElement.getZMLArgs(configXML.getTagName(), attributes, elements.getMobileZml()));
			zml = processClientResource("editor", "container.ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return zml;
	}
}
