/*
 * Declares the edit-side output forms that every element implements, plus helpers that give an
 * element a name and a page-unique id. When a value is missing, the fallback is the lowercased
 * tag, an underscore and the first eight characters of a random UUID, and it is written back into
 * the ElementParam.
 */
package com.zoho.dashboard.common.element;

import com.zoho.dashboard.common.params.ElementParam;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Base of the edit side's elements: the page builder's HTML, the code editor's ZML, the Deluge
 * export, the import and the stored (config) ZML.
 */
public abstract class PageBaseEditElement extends PageBaseElement {

	protected PageBaseEditElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
	}

	public abstract StringBuilder getBuilderContent();

	public abstract StringBuilder getEditorZML();

	public abstract StringBuilder getDelugeString();

	public abstract StringBuilder handleImport() throws Exception;

	public abstract StringBuilder getConfigZML() throws Exception;

	public abstract void populateReferenceComps() throws Exception;

	/**
	 * An element without an elementName gets one made of its tag and a unique suffix.
	 */
	public void checkAndPopulateCompName(ElementParam elementParam) {
		Object name = elementParam.getParam("elementName");
		if (name == null || name.toString().isEmpty()) {
			name = configXML.getTagName().toLowerCase() + "_" + newSuffix();
			elementParam.updateParam("elementName", name.toString());
		}
		// paramMap always receives the name, whether it was read from the element or just made.
		paramMap.put("elementName", name);
	}

	/**
	 * The element's id, or a new unique one when it has none or it is already used on the page
	 * (contextMap "elementIDs"); the id is then added to that set.
	 */
	@SuppressWarnings("unchecked")
	public String checkAndGetId(ElementParam elementParam) {
		// Created on first use; every element sharing this contextMap draws its ids from the same
		// set.
		Set<Object> ids = (Set<Object>) contextMap.computeIfAbsent("elementIDs", key -> new HashSet<>());
		Object current = elementParam.getParam("id");
		String id = (current == null) ? "" : current.toString();
		// A row with no id gets, for example, "row_" plus eight hex characters. A taken id, even
		// one read from the element, is replaced the same way until a free one is found.
		while (id.isEmpty() || ids.contains(id)) {
			id = configXML.getTagName().toLowerCase() + "_" + newSuffix();
		}
		ids.add(id);
		elementParam.updateParam("id", id);
		return id;
	}

	private static String newSuffix() {
		return UUID.randomUUID().toString().substring(0, 8);
	}
}
