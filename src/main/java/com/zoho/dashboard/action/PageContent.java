/*
 * Builds page-editor output from ZML held in a shared context map. getEditContent returns a
 * template and model for the builder. getUpdateContent and the public getUpdatedElementContent
 * regenerate normalized ZML for a whole page or for one element, and getEditorContent returns
 * editor ZML for a single element. Each path parses XML, records the service type in the map and
 * hands the root element to PageEdit or Elements for conversion. The element-update path edits the
 * document that getParsedContent stored under "document", so a full parse with the same map must
 * come first.
 */
package com.zoho.dashboard.action;

import com.opensymphony.xwork2.ActionContext;
import com.zoho.dashboard.common.builder.ClientBuilder;
import com.zoho.dashboard.edit.element.Elements;
import com.zoho.dashboard.edit.element.PageEdit;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PageContent {

	private static Logger logger = Logger.getLogger(PageContent.class.getName());

	/**
	 * Shared with every PageEdit and Elements built here. Methods read "pageContent", "service"
	 * and "codeEditor" from it and write "serviceType", "document" and "elementIDs" into it.
	 */
	Map<String, Object> contextMap = null;
	Long pageId = -1L;
	String pageContent = "";
	/**
	 * Root element used by getEditorContent; only the second constructor sets it, so with the
	 * first constructor it stays null.
	 */
	Element elem = null;

	public PageContent(Long pageId, Map<String, Object> contextMap) {
		this.pageId = pageId;
		this.contextMap = contextMap;
	}
	
	public PageContent(Map<String, Object> contextMap, Element elem) {
		this.contextMap = contextMap;
		this.elem = elem;
	}

	private void setClientPath(String context) {
		// Assigns a static field, so this folder applies to every later ClientBuilder in the
		// process, whatever context string is passed.
		ClientBuilder.template_folder_path = "resources/ftl";
	}

	public JSONObject getEditContent() throws Exception {
		setClientPath("common");

		JSONObject response = new JSONObject();
		try {
			// With no "pageContent" entry a blank page is used: a zml root carrying the "service"
			// value, with PDF and print disabled and an empty layout.
			Element config = ElementUtil
					.getDocumentFromString((contextMap.get("pageContent") == null) ? "<zml service=\""+contextMap.get("service")+"\" isPdfEnabled=\"false\" isPrintEnabled=\"false\"><layout/></zml>" : contextMap.get("pageContent").toString()).getDocumentElement();

			// Runs before PageEdit is built so that "serviceType" is already in the map.
			setServiceConfiguration(config);
			PageEdit pageElement = new PageEdit(contextMap, config);
			pageElement.getBuilderContent();

			response.put("template", pageElement.getTemplate());
			response.put("model", pageElement.getModel());

		} catch (Exception e) {
			// A failure is only logged, so the caller gets an empty JSON object or one without
			// "model".
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return response;
	}

	public void setServiceConfiguration(Element config) {
		// A root without a service attribute falls back to "icreator".
		String service = (config.hasAttribute("service"))
				? config.getAttribute("service")
				: "icreator";
		contextMap.put("serviceType", service);
	}

	/****
	 * Get the page content from pageZML using transformations and to be updated
	 * using content builder views.
	 */
	public String getUpdateContent(Boolean isElementUpdate) throws Exception {
		// True replaces one element inside the stored document; false reparses the whole page. A
		// null argument fails on unboxing.
		return (isElementUpdate) ? getUpdatedElementContent() : getParsedContent();
	}

	public String getEditorContent() {
		setClientPath("common");
		Elements elems = new Elements(contextMap, this.elem);
		return elems.getElementForConfig(this.elem).getEditorZML().toString();
	}

	/****
	 * Iterate the content and normalize the ids, unrelated attributes.
	 */
	private String getParsedContent() throws Exception {
		String fileContentStr = getTransformedPageContent();
		Document doc = null;

		// Code-editor requests parse with PageElementUtil.readXML, all others with
		// ElementUtil.getDocumentFromString.
		if (!contextMap.containsKey("codeEditor")) {
			doc = ElementUtil.getDocumentFromString(fileContentStr);
		} else {
			doc = PageElementUtil.readXML(new ByteArrayInputStream(fileContentStr.getBytes()));
		}

		Element config = doc.getDocumentElement();
		// Kept so that a later element update can splice its result into this document.
		contextMap.put("document", doc);
		setServiceConfiguration(config);
		// A fresh set for each run, so ids gathered by an earlier parse do not carry over.
		contextMap.put("elementIDs", new HashSet<>());
		PageEdit pageElement = new PageEdit(contextMap, config);
		StringBuilder pageConfig = pageElement.getConfigZML();

		// The generated ZML is reparsed and run through an identity transform to serialize it back
		// into one string.
		Document newDoc = ElementUtil.getDocumentFromString(pageConfig.toString());
		Source xmlSource = new DOMSource(newDoc);
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();) {
			Result outputTarget = new StreamResult(outputStream);
			TransformerFactory.newInstance().newTransformer().transform(xmlSource, outputTarget);
			try (InputStream parsedContent = new ByteArrayInputStream(outputStream.toByteArray())) {
				return IOUtils.toString(parsedContent);
			}
		}
	}

	private String getContentFromDoc(Document doc, Elements elems, Element elemConfig)
			throws Exception {
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();) {
			Source xmlSource = new DOMSource(doc);
			Result outputTarget = new StreamResult(outputStream);
			TransformerFactory.newInstance().newTransformer().transform(xmlSource, outputTarget);
			try (InputStream parsedContent = new ByteArrayInputStream(outputStream.toByteArray())) {
				// In code-editor mode the updated element's builder content is also placed in the
				// Struts ActionContext under "response", as a side result next to the returned
				// string.
				if (contextMap.containsKey("codeEditor")) {
					ActionContext.getContext().put("response",
							elems.getElementForConfig(elemConfig).getBuilderContent());
				}
				return IOUtils.toString(parsedContent);
			}
		}
	}

	public String getUpdatedElementContent(String pageContent) throws Exception {

		// Reset so that ids from a previous run are not counted again.
		contextMap.put("elementIDs", new HashSet<>());
		Document newElemDoc = PageElementUtil
				.readXML(new ByteArrayInputStream(pageContent.getBytes()));
		Element elemConfig = newElemDoc.getDocumentElement();
		Elements elems = new Elements(contextMap, elemConfig);
		// The element class is picked from the fragment's root tag, so a "chart" root yields the
		// chart element, and that element produces the normalized ZML.
		StringBuilder newConfigZML = elems.getElementForConfig(elemConfig).getConfigZML();
		Document newDoc = ElementUtil.getDocumentFromString(newConfigZML.toString());

		return getContentFromDoc(newDoc, elems, newDoc.getDocumentElement());
	}

	private String getUpdatedElementContent() throws Exception {
		String content = getTransformedPageContent();
		// Present only if getParsedContent ran earlier with this same map.
		Document doc = (Document) contextMap.get("document");

		contextMap.put("elementIDs", new HashSet<>());
		Document newElemDoc = PageElementUtil.readXML(new ByteArrayInputStream(content.getBytes()));
		// The fragment's id attribute locates the element it replaces in the stored page.
		String elemId = newElemDoc.getDocumentElement().getAttribute("id");

		Element elemConfig = newElemDoc.getDocumentElement();
		Elements elems = new Elements(contextMap, elemConfig);
		StringBuilder newConfigZML = elems.getElementForConfig(elemConfig).getConfigZML();
		Document newDoc = ElementUtil.getDocumentFromString(newConfigZML.toString());

		Element oldElement = PageElementUtil.getElementById(doc, elemId);
		// The raw fragment, not the normalized newDoc, is deep-imported into the stored page and
		// swapped in for the old node; the normalized copy is what gets returned.
		Node newNode = doc.importNode(newElemDoc.getFirstChild(), true);
		oldElement.getParentNode().replaceChild(newNode, oldElement);

		return getContentFromDoc(newDoc, elems, newDoc.getDocumentElement());
	}

	/****
	 * Get the raw page content from the context map.
	 */
	private String getTransformedPageContent() throws Exception {
		// Needs a "pageContent" entry; without one, toString is called on null and throws.
		return contextMap.get("pageContent").toString();

	}

}
