/*
 * Renders a gauge on the live page. The constructor parses the config into a GaugeParam, fetches
 * the "gaugeDataBean" proxy and seeds paramMap from the param. getContent hands the work to a new
 * edit-side gauge element with the computed value added, then takes over that element's param map.
 * getMobileZml instead fills paramMap from the proxy's editor meta plus the text, value, target,
 * maximum and ranges, and renders the editor gauge template.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.common.params.GaugeParam;
import com.zoho.dashboard.proxy.GaugeProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Live element for a gauge: the value the platform computes for it, shown with its text. The HTML
 * is the builder's (the edit element's, with the value added); the mobile ZML is the editor's
 * gauge ZML with the text and the value (gaugeValue) added.
 */
public class GaugeElement extends PageBaseLiveElement
{
	private static Logger	logger		= Logger.getLogger(GaugeElement.class.getName());
	private GaugeParam		gaugeParam;
	private GaugeProxy		gaugeProxy;

	public GaugeElement(Map<String, Object> contextMap, Element configXML) throws Exception
	{
		super(contextMap, configXML);
		gaugeParam = new GaugeParam(configXML);
		gaugeProxy = (GaugeProxy) BeanConnectorUtil.get("gaugeDataBean");
		paramMap = gaugeParam.getParams(configXML);
	}

	@Override
	public StringBuilder getContent()
	{
		StringBuilder gaugeContent = new StringBuilder();
		try
		{
			// A fresh edit element is built on every call, so the proxy is asked for the value
			// each time the HTML is requested.
			com.zoho.dashboard.edit.element.GaugeElement gauge = new com.zoho.dashboard.edit.element.GaugeElement(contextMap, configXML);
			gauge.putArg("gaugeValue", gaugeProxy.getGaugeValue(gaugeParam));
			gaugeContent = gauge.getBuilderContent();
			// paramMap is replaced only after the builder content succeeds. On an exception the
			// earlier map stays and an empty builder is returned.
			paramMap = gauge.getElementParamMap();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return gaugeContent;
	}

	@Override
	@SuppressWarnings("unchecked")
	public StringBuilder getMobileZml()
	{
		StringBuilder zml = new StringBuilder();
		try
		{
			paramMap.putAll(gaugeProxy.getEditorMeta(gaugeParam, contextMap));
			// The editor meta must hold a "params" map. Putting into a null there throws, which is
			// only logged and gives empty ZML.
			Map<String, Object> params = (Map<String, Object>) paramMap.get("params");
			params.put("text", gaugeParam.getParam("text"));
			params.put("gaugeValue", gaugeProxy.getGaugeValue(gaugeParam));
			paramMap.put("targetContent", gaugeParam.getTargetMap());
			paramMap.put("maximumValueContent", gaugeParam.getMaximumValueMap());
			paramMap.put("rangeContent", gaugeParam.getListOfRanges());
			zml = processClientResource("editor", "gauge.ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return zml;
	}
}
