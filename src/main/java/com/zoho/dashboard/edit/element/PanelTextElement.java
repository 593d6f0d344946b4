package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.common.params.PanelTextParam;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Edit element for a text; field, image and button extend it. The builder's HTML template is picked
 * by tag name (a field uses text.ftl). Its ZML, in every form, is its tag with the attributes that
 * differ from their defaults.
 */
public class PanelTextElement extends PageBaseEditElement {

	private static Logger logger = Logger.getLogger(PanelTextElement.class.getName());
	protected PanelTextParam textParam;
	protected Map<String, Object> attributes;
	protected String templateName;

	public PanelTextElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
		textParam = new PanelTextParam(configXML);
		attributes = textParam.getParamsSkipDefault(configXML);
		paramMap = new HashMap<>(attributes);
		templateName = configXML.getTagName().toLowerCase() + ".ftl";
	}

	@Override
	public StringBuilder getBuilderContent() {
		StringBuilder content = new StringBuilder();
		try {
			super.checkAndPopulateCompName(textParam);
			paramMap.putAll(PageElementUtil.modifyFontStyle(textParam));
			content = processClientResource(templateName);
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
		return new StringBuilder(ElementUtil.getElementAsString(configXML));
	}

	@Override
	public StringBuilder getConfigZML() throws Exception {
		super.checkAndPopulateCompName(textParam);
		attributes.put("elementName", paramMap.get("elementName"));
		attributes.put("id", super.checkAndGetId(textParam));
		return getZML();
	}

	/**
	 * These elements name no component that the page must keep a reference to.
	 */
	@Override
	public void populateReferenceComps() throws Exception {
	}

	private StringBuilder getZML() throws Exception {
		paramMap.putAll(RowElement.getZMLArgs(configXML.getTagName(), attributes, ""));
		return processClientResource("editor", "container.ftl");
	}
}
