package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.common.params.ElementParam;
import com.zoho.dashboard.util.IntegrationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Edit element for an app component (form; report, chart, list and viewer extend it): the
 * component named by its app and component link names (appLinkName, linkName), with its
 * attributes. Its HTML, picked by tag name, is a container that the platform's page script fills;
 * its ZML, in every form, is its tag with its attributes.
 */
public class FormElement extends PageBaseEditElement {

	private static Logger logger = Logger.getLogger(FormElement.class.getName());
	protected ElementParam elementParam = new ElementParam();
	protected Map<String, Object> attributes;

	public FormElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
		attributes = elementParam.getParamsSkipDefault(configXML);
		paramMap = new HashMap<>(attributes);
	}

	/**
	 * What a component's HTML template shows besides its attributes: its tag, its attributes as
	 * JSON for the page script, and the settings of the page's service (contextMap "serviceType").
	 * A component with no app link name throws.
	 */
	public static Map<String, Object> getContentArgs(String tag, Map<String, Object> attributes, Map<String, Object> contextMap) {
		if (Objects.toString(attributes.get("appLinkName"), "").isEmpty()) {
			throw new IllegalArgumentException("The " + tag + " component has no appLinkName");
		}
		Map<String, Object> args = new HashMap<>();
		args.put("tag", tag);
		args.put("attributesJson", new JSONObject(attributes).toString());
		args.put("service", IntegrationUtil.getServiceConf((String) contextMap.get("serviceType")).toMap());
		return args;
	}

	protected Map<String, Object> getContentArgs() {
		return getContentArgs(configXML.getTagName().toLowerCase(), attributes, contextMap);
	}

	protected StringBuilder getZML() throws Exception {
		paramMap.putAll(RowElement.getZMLArgs(configXML.getTagName(), attributes, ""));
		return processClientResource("editor", "container.ftl");
	}

	@Override
	public StringBuilder getBuilderContent() {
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
	public StringBuilder getEditorZML() {
		try {
			return getZML();
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
	}

	@Override
	public StringBuilder getDelugeString() {
		return getEditorZML();
	}

	@Override
	public StringBuilder handleImport() throws Exception {
		return getZML();
	}

	@Override
	public StringBuilder getConfigZML() throws Exception {
		String id = checkAndGetId(elementParam);
		attributes.put("id", id);
		paramMap.put("id", id);
		return getZML();
	}

	/**
	 * A component is named by link names only; it has no platform references to record.
	 */
	@Override
	public void populateReferenceComps() throws Exception {
	}
}
