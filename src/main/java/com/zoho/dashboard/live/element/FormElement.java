package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.common.params.ElementParam;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Live element for an app component (form; report, chart, list and viewer extend it): a container,
 * picked by tag name, that the platform's page script fills with the component named by its app and
 * component link names; on mobile, its tag with its attributes.
 */
public class FormElement extends PageBaseLiveElement {

	private static Logger logger = Logger.getLogger(FormElement.class.getName());
	protected Map<String, Object> attributes;

	public FormElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
		attributes = new ElementParam().getParams(configXML);
		paramMap = new HashMap<>(attributes);
	}

	protected Map<String, Object> getContentArgs() {
		return com.zoho.dashboard.edit.element.FormElement.getContentArgs(configXML.getTagName().toLowerCase(), attributes, contextMap);
	}

	@Override
	public StringBuilder getContent() {
		StringBuilder content = new StringBuilder();
		try {
			paramMap.putAll(getContentArgs());
			content = processClientResource(configXML.getTagName().toLowerCase() + ".ftl");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return content;
	}

	@Override
	public StringBuilder getMobileZml() {
		StringBuilder zml = new StringBuilder();
		try {
			// The content's args are taken for their check only: a component with no app has no ZML.
			getContentArgs();
			paramMap.putAll(com.zoho.dashboard.edit.element.RowElement.getZMLArgs(configXML.getTagName(), attributes, ""));
			zml = processClientResource("editor", "container.ftl");
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return zml;
	}
}
