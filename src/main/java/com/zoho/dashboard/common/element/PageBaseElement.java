/*
 * Base for page elements: holds the shared context map, the element's XML config and a parameter
 * map, renders client templates from those parameters, and exposes the result as a template plus a
 * JSON model.
 */
package com.zoho.dashboard.common.element;

import com.zoho.dashboard.common.builder.ClientBuilder;
import com.zoho.dashboard.edit.processor.ContentTemplateProcessor;

import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

public abstract class PageBaseElement {

	/**
	 * Left null here; a subclass must fill it before putArg, getModel or getId is used.
	 */
	public Map<String, Object> paramMap = null;
	public Map<String, Object> contextMap = null;
	public Element configXML = null;
	protected StringBuilder template;
	protected JSONObject modelObj;

	protected PageBaseElement() {
	};

	protected PageBaseElement(Map<String, Object> contextMap, Element configXML) {
		this.contextMap = contextMap;
		this.configXML = configXML;
	}

	public StringBuilder processClientResource(String... paramString)
			throws Exception {
		ClientBuilder builder = new ClientBuilder(paramString);
		ContentTemplateProcessor processor = new ContentTemplateProcessor(paramMap, builder);
		// Each call replaces the stored template, so a later render overwrites an earlier one.
		template = processor.getClientOutput();
		return template;
	}

	public Map<String, Object> getElementParamMap() {
		return paramMap;
	}

	public void putArg(String key, Object val) {
		paramMap.put(key, val);
	}

	public StringBuilder getTemplate() {
		return template;
	}

	public JSONObject getModel() {
		// Built once from paramMap and then cached; arguments added afterwards do not rebuild it.
		if (modelObj == null) {
			modelObj = new JSONObject(paramMap);
		}
		return modelObj;
	}

	public String getId() {
		// A missing id gives the string "null".
		return ("" + paramMap.get("id"));
	}

}
