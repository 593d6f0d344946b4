/*
 * Shared live element for text-like tags. The constructor parses a PanelTextParam and fills the
 * page parameters into its value, src and url. getContent adds the font-style params and renders
 * the tag's template. getMobileZml renders the container template from the config's own
 * attributes, again with page params filled in and with no child content.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.common.params.PanelTextParam;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Live element for a text; field, image and button extend it. The page parameters (contextMap
 * "pageParams") are put into the text, the image's src and the button's url. The HTML template is
 * the builder's, picked by tag name.
 */
public class PanelTextElement extends PageBaseLiveElement
{
	private static Logger		logger		= Logger.getLogger(PanelTextElement.class.getName());
	protected PanelTextParam	textParam;

	public PanelTextElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
		textParam = new PanelTextParam(configXML);
		// Page params are filled in once here, so every later render sees the filled text.
		// Subclasses such as FieldElement change params before calling getContent.
		paramMap = withPageParams(textParam.getParams(configXML));
	}

	@Override
	public StringBuilder getContent()
	{
		StringBuilder content = new StringBuilder();
		try
		{
			// modifyFontStyle reads textParam rather than paramMap, and putAll lets its entries
			// replace same-named ones already in paramMap.
			paramMap.putAll(PageElementUtil.modifyFontStyle(textParam));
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
			// Attributes are read again from the XML, so mobile ZML uses the stored attributes
			// rather than paramMap's values. The empty string is the container's content, since a
			// text has no children.
			paramMap.putAll(com.zoho.dashboard.edit.element.RowElement.getZMLArgs(configXML.getTagName(),
					withPageParams(ElementUtil.getElementAttributes(configXML).toMap()), ""));
			zml = processClientResource("editor", "container.ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return zml;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> withPageParams(Map<String, Object> params)
	{
		Map<String, Object> pageParams = (Map<String, Object>) contextMap.get("pageParams");
		for(String key : new String[] { "value", "src", "url" })
		{
			// Only string values are changed; a missing key or a non-string value is left as it
			// is. The map is changed in place and then returned.
			if(params.get(key) instanceof String)
			{
				params.put(key, PageElementUtil.prepareTextWithParam((String) params.get(key), pageParams));
			}
		}
		return params;
	}
}
