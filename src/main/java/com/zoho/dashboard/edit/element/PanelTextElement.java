/*
 * Reads text-like elements through PanelTextParam, so attributes left at their defaults stay out
 * of written ZML, and makes sure each element has an elementName.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.params.PanelTextParam;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Edit element for a text; field, image and button extend it. The builder's HTML template is picked
 * by tag name. Its ZML, in every form, is its tag with the attributes that differ from their
 * defaults (as RowElement's).
 */
public class PanelTextElement extends RowElement {

	public PanelTextElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML, new PanelTextParam(configXML));
	}

	@Override
	public StringBuilder getBuilderContent() {
		super.checkAndPopulateCompName(elementParam);
		// Font style values computed from the params join paramMap before the template runs.
		paramMap.putAll(PageElementUtil.modifyFontStyle(elementParam));
		return super.getBuilderContent();
	}

	@Override
	public StringBuilder handleImport() throws Exception {
		// Returns the element's XML unchanged, without the id and name that the config form adds.
		return new StringBuilder(ElementUtil.getElementAsString(configXML));
	}

	@Override
	public StringBuilder getConfigZML() throws Exception {
		super.checkAndPopulateCompName(elementParam);
		// getZML writes attributes, not paramMap, so the name has to be copied here to reach the
		// stored ZML.
		attributes.put("elementName", paramMap.get("elementName"));
		return super.getConfigZML();
	}
}
