/*
 * Turns an app component's attributes into the arguments its builder template needs, then lets
 * RowElement render and write it. The component is built with a plain ElementParam, so every
 * attribute is undeclared and all of them reach attributes and the ZML.
 */
package com.zoho.dashboard.edit.element;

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
 * its ZML, in every form, is its tag with its attributes (as RowElement's).
 */
public class FormElement extends RowElement {

	private static Logger logger = Logger.getLogger(FormElement.class.getName());

	public FormElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
	}

	/**
	 * What a component's HTML template shows besides its attributes: its tag, its attributes as
	 * JSON for the page script, and the settings of the page's service (contextMap "serviceType").
	 * A component with no app link name throws.
	 */
	public static Map<String, Object> getContentArgs(String tag, Map<String, Object> attributes, Map<String, Object> contextMap) {
		// A missing or null appLinkName becomes "", so both cases throw.
		if (Objects.toString(attributes.get("appLinkName"), "").isEmpty()) {
			throw new IllegalArgumentException("The " + tag + " component has no appLinkName");
		}
		Map<String, Object> args = new HashMap<>();
		args.put("tag", tag);
		args.put("attributesJson", new JSONObject(attributes).toString());
		// The settings of the service named by contextMap "serviceType" are turned into a plain
		// map for the template.
		args.put("service", IntegrationUtil.getServiceConf((String) contextMap.get("serviceType")).toMap());
		return args;
	}

	protected Map<String, Object> getContentArgs() {
		// The tag is lowercased, so "Report" gives "report".
		return getContentArgs(configXML.getTagName().toLowerCase(), attributes, contextMap);
	}

	@Override
	public StringBuilder getBuilderContent() {
		try {
			// The arguments must be in paramMap before the template runs. Any failure is logged,
			// and the component renders as empty HTML instead of passing the exception on.
			paramMap.putAll(getContentArgs());
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
		return super.getBuilderContent();
	}
}
