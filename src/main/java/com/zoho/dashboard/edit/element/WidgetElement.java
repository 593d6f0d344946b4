/*
 * Renders a widget element. Both preview methods merge widget details from the proxy into paramMap
 * and render widgets.ftl, one with the builder's base resource and one under the editor folder;
 * any failure is logged and an empty builder is returned. The Deluge string is either the full
 * editor output or a reference tag carrying only the element name. Import marks the element's XML
 * as an imported template. getConfigZML swaps link names for ids only when the widget is not an
 * imported template and the context is the code editor.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.common.params.WidgetParam;
import com.zoho.dashboard.proxy.WidgetProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Element;

public class WidgetElement extends PageBaseEditElement {

	private static Logger logger = Logger.getLogger(WidgetElement.class.getName());
	private WidgetParam widgetParam;
	private WidgetProxy widgetProxy;

	public WidgetElement(Map<String, Object> contextMap, Element elemConfig) throws Exception {
		super(contextMap, elemConfig);
		widgetProxy = (WidgetProxy) BeanConnectorUtil.get("widgetDataBean");
		widgetParam = new WidgetParam();
		// configXML is the field the base constructor set from elemConfig.
		paramMap = widgetParam.getParamsSkipDefault(configXML);
	}

	@Override
	public StringBuilder getBuilderContent() {
		StringBuilder widgetContent = new StringBuilder();
		try{
			super.checkAndPopulateCompName(widgetParam);
			// The proxy's widget details overwrite any parsed parameters that share their keys.
			paramMap.putAll(widgetProxy.getWidgetDetails(widgetParam, contextMap));
			widgetContent = processClientResource("widgets.ftl");
		}catch(Exception e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return widgetContent;
	}

	@Override
	public StringBuilder getEditorZML() {
		StringBuilder editorContent = new StringBuilder();
		try{
			super.checkAndPopulateCompName(widgetParam);
			paramMap.putAll(widgetProxy.getWidgetDetails(widgetParam, contextMap));
			editorContent = processClientResource("editor", "widgets.ftl");
		}catch(Exception e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return editorContent;
	}

	@Override
	public StringBuilder getDelugeString() {
		// During backup, patch export or page duplication, a widget with a non-zero widgetsId is
		// written out in full when its details can be had. Every other case emits only a
		// reference tag. A null widgetsId throws on unboxing.
		if(((contextMap.containsKey("isAppBackup") || contextMap.containsKey("isPatchDSExport")) || contextMap.containsKey("pageDuplication")) && ((Long)widgetParam.getParam("widgetsId") != 0L)){
			StringBuilder editorContent = getEditorZML();
			// An empty result, which is what a logged failure in getEditorZML produces, falls back
			// to the reference tag.
			if(editorContent.length() > 0) {
				return editorContent;
			}
		}
		try {
			super.checkAndPopulateCompName(widgetParam);
		}catch(Exception ex) {
			logger.log(Level.SEVERE, ex.getMessage(), ex);
		}
		// elementName must be present in paramMap. It is XML-escaped, so a&b becomes a&amp;b.
		return new StringBuilder("<widgets elementName='"+StringEscapeUtils.escapeXml(paramMap.get("elementName").toString())+"' importedTemplate='true'/>");
	}

	@Override
	public StringBuilder handleImport() throws Exception{
		// This changes configXML in place, and an existing importedTemplate attribute is never
		// overwritten.
		if(!contextMap.containsKey("isAppRestore") && !contextMap.containsKey("pageDuplication") && !configXML.hasAttribute("importedTemplate")) {
			configXML.setAttribute("importedTemplate", "true");
		}
		return new StringBuilder(ElementUtil.getElementAsString(configXML));
	}

	@Override
	public StringBuilder getConfigZML() throws Exception{
		super.checkAndPopulateCompName(widgetParam);
		paramMap.put("id", super.checkAndGetId(widgetParam));
		// importedTemplate must be a non-null boolean, because the cast unboxes it.
		if(!((boolean)widgetParam.getParam("importedTemplate")) && contextMap.containsKey("codeEditor")) {
			changeLinkNametoIDs();
		}
		// The snapshot is taken after the id is set, so params includes it.
		paramMap.put("params", new HashMap<String, Object>(paramMap));
		populateReferenceComps();
		return processClientResource("editor", "widgetContent.ftl");
	}

	@Override
	public void populateReferenceComps() throws Exception{
		widgetProxy.populateReferenceComps(widgetParam, contextMap);
	}

	public void changeLinkNametoIDs() throws Exception{
		Long widgetId = widgetProxy.changeLinkNametoIDs(widgetParam, contextMap);
		// widgetParam stores the id as a String while paramMap stores the Long. A null id becomes
		// the text "null".
		widgetParam.updateParam("widgetsId", String.valueOf(widgetId));
		paramMap.put("widgetsId", widgetId);
	}

}
