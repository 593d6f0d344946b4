/*
 * Holds an element's params as two ordered maps: the declared defaults and the current values. A
 * subclass constructor declares each param with param(), then calls read to lay the XML attributes
 * over them, each converted by the type of its default. getParamsSkipDefault filters the current
 * values against the defaults, which keeps defaulted attributes out of written ZML.
 */
package com.zoho.dashboard.common.params;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A typed set of element params. A subclass declares each param with its default; the default's
 * type (String, Boolean, Integer, Long, JSONObject) types the attribute read for it. Undeclared
 * attributes are kept as strings.
 */
public class ElementParam {

	/**
	 * Insertion order is declaration order; undeclared attributes are appended in NamedNodeMap
	 * order.
	 */
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Map<String, Object> params = new LinkedHashMap<>();

	protected void param(String key, Object defaultValue) {
		defaults.put(key, defaultValue);
		params.put(key, defaultValue);
	}

	/**
	 * Reads the element's attributes over the current values. A null element reads nothing.
	 */
	protected void read(Element elem) {
		if (elem == null) {
			return;
		}
		NamedNodeMap attrs = elem.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			params.put(attr.getNodeName(), convert(defaults.get(attr.getNodeName()), attr.getNodeValue()));
		}
	}

	private static Object convert(Object defaultValue, String value) {
		if (defaultValue instanceof Boolean) {
			// Only "true", in any case, gives true; "yes" or "1" gives false.
			return Boolean.valueOf(value);
		}
		if (defaultValue == null || defaultValue instanceof String) {
			return value;
		}
		// A blank numeric or JSON attribute keeps its default. " 42 " becomes 42, while "abc" on
		// an Integer param throws NumberFormatException.
		if (value.trim().isEmpty()) {
			return defaultValue;
		}
		if (defaultValue instanceof Integer) {
			return Integer.valueOf(value.trim());
		}
		if (defaultValue instanceof Long) {
			return Long.valueOf(value.trim());
		}
		if (defaultValue instanceof JSONObject) {
			return new JSONObject(value);
		}
		return value;
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	public boolean hasParam(String key) {
		return params.containsKey(key);
	}

	/**
	 * The param then holds the given string, whatever its declared type.
	 */
	public void updateParam(String key, String value) {
		// Suppose an Integer param with default 5 is updated with "5". getParamsSkipDefault then
		// reports it as changed, since the String "5" is not equal to Integer 5.
		params.put(key, value);
	}

	/**
	 * All params, declared ones at their defaults included, after reading the element.
	 */
	public Map<String, Object> getParams(Element elem) {
		read(elem);
		return new HashMap<>(params);
	}

	/**
	 * Only the params whose values differ from their defaults, after reading the element.
	 */
	public Map<String, Object> getParamsSkipDefault(Element elem) {
		read(elem);
		Map<String, Object> changed = new HashMap<>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object defaultValue = defaults.get(entry.getKey());
			boolean same = (defaultValue instanceof JSONObject && entry.getValue() instanceof JSONObject)
					? ((JSONObject) defaultValue).similar(entry.getValue())
					: Objects.equals(defaultValue, entry.getValue());
			// Undeclared keys are always kept. JSON values count as equal when similar, so key
			// order inside a config does not matter.
			if (!defaults.containsKey(entry.getKey()) || !same) {
				changed.put(entry.getKey(), entry.getValue());
			}
		}
		return changed;
	}
}
