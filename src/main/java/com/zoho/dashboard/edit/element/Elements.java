/*
 * Turns the direct children of a ZML node into per-type element objects and merges their output.
 * getElementForConfig maps a tag name to an element class. Each other method walks configXML's
 * children, asks each child's element for its builder template, editor ZML, script text, import
 * content, config ZML or reference components, and concatenates the results. The builder, editor
 * and script walks skip children that cannot be built and log failures, returning what was
 * gathered. The import, config and reference walks stop at the first failure and pass it on.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class Elements extends PageBaseEditElement {

	private static Logger logger = Logger.getLogger(Elements.class.getName());
	/**
	 * Child list from the most recent walk; every traversal method overwrites it.
	 */
	List<Element> elems = null;

	public Elements(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
	}

	/****
	 * Get the required element class object for the config type
	 * 
	 * @param elem
	 */
	public PageBaseEditElement getElementForConfig(Element elem) {

		PageBaseEditElement element = null;
		// Matching is case-insensitive, so "Chart" and "chart" select the same class.
		String type = elem.getTagName().toLowerCase();
		try {
			switch (type) {
				case "row":
					element = new RowElement(contextMap, elem);
					break;
				case "panel":
					element = new PanelElement(contextMap, elem);
					break;
				case "form":
					element = new FormElement(contextMap, elem);
					break;
				case "report":
					element = new ReportElement(contextMap, elem);
					break;
				case "chart":
					element = new PageChartElement(contextMap, elem);
					break;
				case "dsp":
					element = new PageScriptElement(contextMap, elem);
					break;
				case "embed":
					element = new EmbedElement(contextMap, elem);
					break;
				case "pr":
					element = new PanelRowElement(contextMap, elem);
					break;
				case "text":
					// getAttribute returns an empty string when the attribute is absent, so a
					// plain text tag goes to PanelTextElement.
					if (elem.getAttribute("type").equalsIgnoreCase("field")) {
						element = new FieldElement(contextMap, elem);
					} else {
						element = new PanelTextElement(contextMap, elem);
					}
					break;
				case "image":
					element = new PanelImageElement(contextMap, elem);
					break;
				case "button":
					element = new ButtonElement(contextMap, elem);
					break;
				case "dspzml":
					element = new DspZmlElement(contextMap, elem);
					break;
				case "gauge":
					element = new GaugeElement(contextMap, elem);
					break;
				case "field":
					element = new FieldElement(contextMap, elem);
					break;
				case "search":
				case "panelsearch":
					element = new SearchElement(contextMap, elem);
					break;
				case "widgets":
					element = new WidgetElement(contextMap, elem);
					break;
				case "list":
					element = new ListElement(contextMap, elem);
					break;
				case "viewer":
					element = new ViewerElement(contextMap, elem);
					break;
				default:
					// Caught below, so an unknown tag, like a failing constructor, only logs and
					// returns null.
					throw new IllegalStateException("The " + type
							+ " tag is not a valid ZML element name");
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return element;
	}

	@Override
	public StringBuilder getBuilderContent() {
		// template and modelObj are replaced only after every child succeeds; on an exception the
		// previous values, null at first, are returned.
		try {
			elems = ElementUtil.getChildElements(configXML);
			JSONObject elemsJSON = new JSONObject();

			StringBuilder elemsContent = new StringBuilder();
			for (Element elem : elems) {
				// Get the element based on type.
				PageBaseEditElement element = getElementForConfig(elem);
				// A child that could not be built is left out; the others still come out.
				if (element == null) {
					continue;
				}
				//Get the content template of respective element
				StringBuilder elemTemplate = element.getBuilderContent();
				if (elemTemplate.length() == 0) {
					continue;
				}

				Map<String, Object> elemMap = element.getElementParamMap();
				
				// An explicit wrapper value is parsed, so only "true" in any letter case keeps
				// wrapping, while "false", "no" or a null value turn it off. Without the key, the
				// element is wrapped.
				Boolean wrapIt = (elemMap.containsKey("wrapper")) ? Boolean.parseBoolean( ""+element.getElementParamMap().get("wrapper")) : Boolean.TRUE;
				
				if (Boolean.TRUE.equals(wrapIt)) {
					// The inner template is handed to elementWrapper.ftl as "template", and the
					// element's own template is then replaced by the wrapped render.
					element.putArg("template", elemTemplate);
					//If the title is present and not empty
					if (elemMap.containsKey("title")
							&& !String.valueOf(elemMap.get("title")).isEmpty()) {
						// Reached for a non-empty title. String.valueOf turns a null title value
						// into "null", which also passes.
						element.putArg("titleEnabled", Boolean.TRUE);
					}
					elemsContent.append(element.processClientResource("elementWrapper.ftl"));
				} else {
					elemsContent.append(elemTemplate);
				}
				// The model is keyed by element id, so when two children share an id only the
				// later model remains.
				elemsJSON.put(element.getId(), element.getModel());

			}
			template = elemsContent;
			modelObj = elemsJSON;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return template;
	}

	@Override
	public StringBuilder getEditorZML() {

		StringBuilder editorContent = new StringBuilder();
		try {
			elems = ElementUtil.getChildElements(configXML);
			for (Element elem : elems) {
				PageBaseEditElement element = getElementForConfig(elem);
				if (element == null) {
					continue;
				}
				StringBuilder elemContent = element.getEditorZML();
				if (elemContent.length() > 0) {
					editorContent.append(elemContent);
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		// Content appended before a failure is still returned.
		return editorContent;
	}

	@Override
	public StringBuilder getDelugeString() {
		StringBuilder dsString = new StringBuilder();

		try {
			elems = ElementUtil.getChildElements(configXML);
			for (Element elem : elems) {
				PageBaseEditElement element = getElementForConfig(elem);
				if (element == null) {
					continue;
				}
				StringBuilder elemContent = element.getDelugeString();
				if (elemContent.length() > 0) {
					dsString.append(elemContent);
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return dsString;
	}

	@Override
	public StringBuilder handleImport() throws Exception {
		StringBuilder dsString = new StringBuilder();

		elems = ElementUtil.getChildElements(configXML);
		for (Element elem : elems) {
			// No null check here: an unknown tag makes this call throw and stops the import.
			StringBuilder elemContent = getElementForConfig(elem).handleImport();
			if (elemContent.length() > 0) {
				dsString.append(elemContent);
			}
		}
		return dsString;
	}

	@Override
	public StringBuilder getConfigZML() throws Exception {
		elems = ElementUtil.getChildElements(configXML);
		StringBuilder content = new StringBuilder();
		for (Element elem : elems) {
			PageBaseEditElement element = getElementForConfig(elem);
			// Set before each child so that, when a child fails, the static errorId holds that
			// child's lineNumber user data, or "null" if none was recorded.
			PageElementUtil.errorId = "" + elem.getUserData("lineNumber");
			content.append(element.getConfigZML());
		}
		return content;

	}

	@Override
	public void populateReferenceComps() throws Exception {

		elems = ElementUtil.getChildElements(configXML);
		for (Element elem : elems) {
			PageBaseEditElement element = getElementForConfig(elem);
			// Children run in document order, and the first failure propagates with errorId still
			// pointing at that child.
			PageElementUtil.errorId = "" + elem.getUserData("lineNumber");
			element.populateReferenceComps();
		}

	}
}
