/*
 * Renders a widget. The constructor fetches the "widgetDataBean" proxy and reads the widget params
 * from the config. Both outputs go through getWidgetContent, which merges the proxy's details into
 * paramMap and then renders. The HTML uses widgets.ftl, and the mobile ZML uses the same template
 * name under mobileZml. Any failure is logged and gives an empty result.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.common.params.WidgetParam;
import com.zoho.dashboard.proxy.WidgetProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Live element for a widget: the platform's widget, with the details the widget proxy gives, as
 * live HTML or mobile ZML.
 */
public class WidgetElement extends PageBaseLiveElement
{
	private static Logger	logger		= Logger.getLogger(WidgetElement.class.getName());
	/**
	 * Created without the config; the config goes to getParams instead, and this same object is
	 * later handed to the proxy.
	 */
	private WidgetParam		widgetParam	= new WidgetParam();
	private WidgetProxy		widgetProxy;

	public WidgetElement(Map<String, Object> contextMap, Element elemConfig) throws Exception
	{
		super(contextMap, elemConfig);
		widgetProxy = (WidgetProxy) BeanConnectorUtil.get("widgetDataBean");
		paramMap = widgetParam.getParams(configXML);
	}

	@Override
	public StringBuilder getContent()
	{
		return getWidgetContent("widgets.ftl");
	}

	@Override
	public StringBuilder getMobileZml()
	{
		return getWidgetContent("mobileZml", "widgets.ftl");
	}

	private StringBuilder getWidgetContent(String... templatePath)
	{
		StringBuilder content = new StringBuilder();
		try
		{
			// Details are fetched on every render, and putAll lets them overwrite same-named
			// params, so the proxy's values win over the config's.
			paramMap.putAll(widgetProxy.getWidgetDetails(widgetParam, contextMap));
			content = processClientResource(templatePath);
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return content;
	}
}
