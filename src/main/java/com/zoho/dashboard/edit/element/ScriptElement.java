/*
 * Serves as the abstract base for script page elements; each public method checks the component
 * name on scriptParam, calls the page script proxy and merges the result into paramMap.
 * scriptParam is never assigned here, so a subclass must set it before these methods run.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.common.params.ScriptParam;
import com.zoho.dashboard.proxy.PageScriptProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ScriptElement extends PageBaseEditElement{
	
	private static Logger logger = Logger.getLogger(ScriptElement.class.getName());
	protected ScriptParam scriptParam;
	/**
	 * The proxy bean is looked up as the field is initialised, before the constructor body runs.
	 */
	protected PageScriptProxy scriptProxy=(PageScriptProxy) BeanConnectorUtil.get("pageScriptDataBean");
	
	protected ScriptElement(Map<String, Object> contextMap, Element configXML) throws Exception {
		super(contextMap,configXML);
	}

	public void getScriptBuilderContent() {
		try {
			super.checkAndPopulateCompName(scriptParam);
			paramMap.putAll(scriptProxy.getBuilderContent(scriptParam,contextMap));
		} catch (Exception e) {
				logger.log(Level.SEVERE,e.getMessage(),e);
		}
	}
	
	public void getScriptEditorZML() {
		try {
			super.checkAndPopulateCompName(scriptParam);
			// The editor result is stored under "id".
			paramMap.put("id", scriptProxy.getEditorZML(scriptParam,contextMap));
		} catch (Exception e) {
				logger.log(Level.SEVERE,e.getMessage(),e);
			
		}
	}
	
	public void getScriptDelugeString() {
		try {
			super.checkAndPopulateCompName(scriptParam);
			paramMap.putAll(scriptProxy.handleDSExport(scriptParam,contextMap));
		} catch (Exception e) {
			logger.log(Level.SEVERE,e.getMessage(),e);
		}
	}
	
	/**
	 * Reads the script from the child node at index 1 as character data, or, when there are no
	 * children, from the content attribute. Either way XML entities are unescaped, so "&lt;"
	 * becomes "<", and the result is stored on scriptParam.
	 */
	public String fetchAndStoreContent() {
		String content = "";
		if(configXML.hasChildNodes()) {
			NodeList list=this.configXML.getChildNodes();
			Node child = list.item(1);
			CharacterData cddata = (CharacterData) child;
			content = StringEscapeUtils.unescapeXml(cddata.getData());
		}
		else {
			content = StringEscapeUtils.unescapeXml(configXML.getAttribute("content"));
		}
		scriptParam.updateParam("content", content);
		return content;
	}
	
	public void handleScriptImport() throws Exception {
		paramMap.put("content",fetchAndStoreContent());
		// The content is stored on scriptParam before the proxy import call is made.
		paramMap.put("id",scriptProxy.handleImport(scriptParam,contextMap));
	}
	
	public void getScriptConfigZML() throws Exception{
		super.checkAndPopulateCompName(scriptParam);
		paramMap.put("content",fetchAndStoreContent());
		// String.valueOf turns a null view id into the text "null".
		String htmlViewId = String.valueOf(scriptProxy.getConfigZML(scriptParam,contextMap));
		paramMap.put("htmlViewId",htmlViewId);
		scriptParam.updateParam("htmlViewId",htmlViewId);
		populateReferenceComps();	
	}
	
	@Override
	public void populateReferenceComps() throws Exception {
		scriptProxy.populateReferenceComps(scriptParam, contextMap);
	}

}
