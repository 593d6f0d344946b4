/*
 * Static helpers for building page elements: converting size scales to pixel strings, mapping
 * button and font settings, running simple templates, and querying or building DOM documents.
 * readXML parses a stream into a DOM whose elements carry their source line numbers as user data.
 * The XPath helpers then look up elements or id values in such documents. addFormElements and
 * jsonToMap gather data into caller-owned maps, filling them in place.
 */
package com.zoho.dashboard.element.util;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.dashboard.common.builder.ClientBuilder;
import com.zoho.dashboard.common.params.ElementParam;
import com.zoho.dashboard.util.ContentUtil;
import com.zoho.dashboard.util.ElementUtil;
import com.zoho.dashboard.util.IntegrationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class PageElementUtil {

    private static Logger logger = Logger.getLogger(PageElementUtil.class.getName());

    /**
     * Text font size in pixels for each scale step from "1" to "9".
     */
    private static Map<String,String> textSizeMap = Collections.unmodifiableMap(new HashMap<String,String>() {{
        put("1","12px");
        put("2","15px");
        put("3","16px");
        put("4","20px");
        put("5","24px");
        put("6","28px");
        put("7","33px");
        put("8","36px");
        put("9","40px");
    }});

    /**
     * Icon size for each scale step, on a larger pixel range than the text table.
     */
    private static Map<String,String> imageSizeMap = Collections.unmodifiableMap(new HashMap<String,String>() {{
        put("1","16px");
        put("2","22px");
        put("3","24px");
        put("4","32px");
        put("5","38px");
        put("6","44px");
        put("7","50px");
        put("8","56px");
        put("9","62px");
    }});

    /**
     * A scale step is looked up in the icon table when type is "icon" and in the text table
     * otherwise. For example ("3","icon") gives "24px" and ("3","heading") gives "16px". An empty
     * size, or one that already contains "px", is returned unchanged. A step outside 1 to 9, such
     * as "10", gives an empty string.
     */
    public static String getPxFromScale(String size,String type){
        if (!size.isEmpty() && !size.contains("px")) {
            if(type.equals("icon")){
                return imageSizeMap.containsKey(size) ? imageSizeMap.get(size) : "";
            }else{
                return textSizeMap.containsKey(size) ? textSizeMap.get(size) : "";
            }
        } else {
            return size;
        }
    }

    private static String nucleoIcons = "nucleo-icon-unicode.json";

    public static String getNucleoIconContentVal(String key) throws Exception {
        JSONObject nucleoIconContent = IntegrationUtil.getResourceJson(nucleoIcons);
        // getString throws JSONException when the key is absent, so an unknown icon name fails the
        // call instead of returning empty.
        return nucleoIconContent.getString(key);
    }


    public static Boolean hasMetaConfig(Element elemConfig) { // dspMeta config exists or not .
        // getElementsByTagName searches all descendants, so a meta element at any depth counts,
        // not only a direct child.
        return elemConfig.getElementsByTagName("meta").getLength() > 0;
    }

    public static Element getCurrentMeta(Element metaConfig, String id) throws Exception {
        Element elem = null;
        XPath xPath = XPathFactory.newInstance().newXPath();
        // id is bound as an XPath variable rather than concatenated into the expression
        String expression = "//config[@id = $id]";
        // Any variable name other than id is rejected, so the expression can refer only to $id.
        xPath.setXPathVariableResolver(v -> {
            if (v.getLocalPart().equals("id")) {
                return id;
            }
            throw new IllegalArgumentException();
        });
        // An expression starting with "//" searches from the root of the whole document that holds
        // metaConfig, not only beneath metaConfig. The loop then returns the first element match
        // in document order, or null when none match.
        NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(metaConfig, XPathConstants.NODESET);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elem = (Element) node;
                break;
            }
        }
        return elem;
    }

    public static Map<String, String> modifyFontStyle(ElementParam elemParam) {
        Map<String, String> textStyleMap = new HashMap<String, String>();
        // Each flag must hold a Boolean when present, and a key is added only when the flag is
        // true, so an empty map means plain text. Underline and strike use separate keys so that
        // both can apply together.
        if (elemParam.hasParam("bold") && (boolean) elemParam.getParam("bold")) {
            textStyleMap.put("fontWeight", "600");
        }
        if (elemParam.hasParam("italic") && (boolean) elemParam.getParam("italic")) {
            textStyleMap.put("fontStyle", "italic");
        }
        if (elemParam.hasParam("underline") && (boolean) elemParam.getParam("underline")) {
            textStyleMap.put("textDecorationUnderline", "underline");
        }
        if (elemParam.hasParam("strike") && (boolean) elemParam.getParam("strike")) {
            textStyleMap.put("textDecorationStrike", "line-through");
        }

        if (elemParam.hasParam("uppercase") && (boolean) elemParam.getParam("uppercase")) {
            textStyleMap.put("text-transform", "uppercase");
        }

        return textStyleMap;
    }

    public static StringBuilder getTemplatefromStrSub(String fileName, Map<String, Object> paramMap) {
        
        StringBuilder template = new StringBuilder();

        ClientBuilder builder = new ClientBuilder(fileName);
        try {
            // On an IOException the error is logged and the empty builder is returned, so callers
            // get no output rather than an exception.
            template = new StringBuilder(ContentUtil.processSimpleTemplate(builder.getTemplateString(), paramMap));
        } catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        return template;
    }

    public static Element getElementById(Node doc, String id) {
        try {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            String expr = "//*[@id = $id]";
            xpath.setXPathVariableResolver(v -> {
                if (v.getLocalPart().equals("id")) {
                    return id;
                }
                throw new IllegalArgumentException();
            });
            // Like getCurrentMeta, this searches the whole document. NODE returns only the first
            // match in document order, and null when nothing matches.
            return (Element) xpath.evaluate(expr, doc, XPathConstants.NODE);
        } catch (XPathExpressionException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }

    }

    public static Element getElementsByAttr(Node doc, String attrname, String attrval) {
        try {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            String expr = "//*[@" + attrname + " =" + attrval + "]";
            return (Element) xpath.evaluate(expr, doc, XPathConstants.NODE);
        } catch (XPathExpressionException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }

    }

    public static String getBtnType(String type) {
        String btnType = "";
        // Each action name and its short name map to the same type, and any other value gives an
        // empty string.
        switch (type) {
            case ("OpenForm"):
            case ("Form"):
                btnType = "form";
                break;
            case ("OpenReport"):
            case ("Report"):
                btnType = "report";
                break;
            case ("OpenURL"):
            case ("Link"):
                btnType = "weburl";
                break;
            case ("ExecuteFunction"):
            case ("Function"):
                btnType = "customAction";
                break;
            case ("OpenPage"):
            case ("Page"):
                btnType = "page";
                break;
        }
        return btnType;
    }

    public static String handleQuotes(String content) {

        // "&" must be replaced first. Otherwise the entities added below would be escaped again,
        // and "<" would end up as "&amp;lt;". Double quotes are left unchanged.
        content = content.replace("&", "&amp;");
        // For example a<'b' becomes a&lt;&apos;b&apos;.
        content = content.replace("'", "&apos;");
        content = content.replace("<", "&lt;");
        content = content.replace(">", "&gt;");        
        return content;
    }

    /**
     * Builds the DOM by hand from SAX events so that each element can record its source line. The
     * stack holds the open elements, innermost on top. An element is attached to its parent only
     * when it closes, and siblings close in document order, so child order is kept. Comments and
     * processing instructions have no handler here and are dropped.
     */
    public static Document readXML(InputStream is) throws IOException, SAXException, TransformerException {

        XMLReader xmlparser = SecurityUtil.getSAXXMLReader();
        DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
        Document doc = docBuilder.newDocument();
        Stack<Element> elementStack = new Stack<Element>();
        StringBuilder textBuffer = new StringBuilder();
        DefaultHandler handler = new DefaultHandler2() {
            private Locator locator;

            @Override
            public void setDocumentLocator(final Locator locator) {
                this.locator = locator; //Save the locator, so that it can be used later for line tracking when traversing nodes.
            }

            @Override
            public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
                // The qualified name and the attributes are copied; text before the tag goes to the
                // open element.
                appendText(false);
                Element el = doc.createElement(qName);
                for (int i = 0; i < attributes.getLength(); i++) {
                    el.setAttribute(attributes.getQName(i), attributes.getValue(i));
                }
                // The line is stored as a string under "lineNumber" with no data handler, so DOM
                // does not carry it over when the node is cloned or imported.
                el.setUserData("lineNumber", String.valueOf(this.locator.getLineNumber()), null);
                elementStack.push(el);

            }

            @Override
            public void endElement(final String uri, final String localName, final String qName) {
                // Text inside the element after its last child is flushed before the element
                // closes.
                appendText(false);
                Element closedEl = elementStack.pop();

                if (elementStack.isEmpty()) { // Is this the root element?
                    doc.appendChild(closedEl);
                } else {
                    Element parentEl = elementStack.peek();
                    parentEl.appendChild(closedEl);
                }

            }

            @Override
            public void characters(char ch[], int start, int length) throws SAXException {
                textBuffer.append(ch, start, length);
            }

            @Override
            public void startCDATA() {
                appendText(false);
            }

            @Override
            public void endCDATA() {
                // Text seen between the CDATA markers becomes a CDATA section. Text before the
                // start marker was already flushed as plain text by startCDATA.
                appendText(true);
            }

            // The text collected since the last event becomes a text or CDATA node of the open element.
            private void appendText(boolean cdata) {
                if (textBuffer.length() > 0) {
                    String text = textBuffer.toString();
                    elementStack.peek().appendChild(cdata ? doc.createCDATASection(text) : doc.createTextNode(text));
                    textBuffer.setLength(0);
                }
            }

        };

        xmlparser.setContentHandler(handler);
        // Registering the handler as the lexical handler is what makes startCDATA and endCDATA
        // fire. Without it, CDATA content would arrive as plain characters merged with the text
        // around it.
        xmlparser.setProperty("http://xml.org/sax/properties/lexical-handler", handler); //No I18N

        //parsing xml file content
        xmlparser.parse(new InputSource(is));
        return doc;
    }

    public static Set getAllElementIds(Node doc) {
        try {
            Set elemIDs = new HashSet();
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            // //@id selects every id attribute anywhere in the document. The set drops repeated
            // values, and null is returned on an XPath error.
            XPathExpression expr = xpath.compile("//@id");
            NodeList nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                elemIDs.add(nodes.item(i).getNodeValue());
            }

            return elemIDs;
        } catch (XPathExpressionException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * Records the element under formid in the contextMap entry "formElements". That entry is a
     * JSONObject from form id to an array of {id, type} objects, and it is created on first use.
     */
    public static void addFormElements(Map<String, Object> contextMap, String formid, ElementParam elementPrm) throws JSONException {//passing whole elementprm
        String elemId = (String) elementPrm.getParam("id");
        JSONObject formElements;
        if (contextMap.containsKey("formElements")) {
            formElements = (JSONObject) contextMap.get("formElements");
        } else {
            formElements = new JSONObject();
        }

        JSONObject elem = new JSONObject();
        String type = (String) elementPrm.getParam("eltype");
        // When both keys are present, whatever their values, the zmlId value and the type "dspZml"
        // replace the element's own id and type.
        if (contextMap.containsKey("isDSPZml") && contextMap.containsKey("zmlId")) {
            elemId = contextMap.get("zmlId") + "";
            type = "dspZml";
        }
        elem.put("id", elemId);
        elem.put("type", type);
        JSONArray formElemsArr = new JSONArray();
        if (formElements.has(formid)) {
            formElemsArr = formElements.getJSONArray(formid);
        }
        // The duplicate check compares serialized text: an element is skipped when its JSON
        // already appears inside the array's JSON.
        if (!formElemsArr.toString().contains(elem.toString())) {
            formElemsArr.put(elem);
        }
        // The map entry is written back so that a newly created object or array is kept.
        formElements.put(formid + "", formElemsArr);
        contextMap.put("formElements", formElements);
    }

    public static String errorId = "-1"; // No I18N

    /**
     * Flattens nested objects into dotted keys in the caller's map and returns that same map. For
     * example {"a":{"b":1},"c":true} with nestedKey "" adds "a.b" -> "1" and "c" -> "true". Every
     * other value, arrays included, is stored as its string form.
     */
    public static Map<String,Object> jsonToMap(JSONObject obj, Map<String,Object> valueMap,String nestedKey) throws JSONException {
        Iterator<?> keys = obj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = obj.get(key) + "";
            if (obj.get(key) instanceof JSONObject) {
                JSONObject nestedObj = (JSONObject) obj.get(key);
                jsonToMap(nestedObj,valueMap,nestedKey+key+".");
            }
            else{
                valueMap.put(nestedKey+key, value);
            }
        }
        return valueMap;
    }

    public static String hashToString(Map<String,Object> map){
        JSONObject mapObj = new JSONObject(map);
        // escapeXml also escapes quotes, so the JSON's double quotes come out as &quot; in the
        // result.
        return StringEscapeUtils.escapeXml(mapObj.toString());
    }

    public static String prepareTextWithParam(String text,Map<String,Object> pageParams){
        
        if(pageParams != null && pageParams.isEmpty() == false){
            // Substitution runs only for a non-empty map and text that holds a ${...} with at
            // least one character inside. The trim is used only for this test, so the returned
            // text keeps its whitespace. For example "Hi ${name}" with name=Ann gives "Hi Ann",
            // and placeholders with no matching key stay as written.
            if(text != null && text.trim().matches(".*(\\$\\{.+\\})+.*")){
                StrSubstitutor sub = new StrSubstitutor(pageParams);
                return sub.replace(text);
            }

        }
        
        return text;
    }
    
     public static String getNewFontFamily(String oldFontFamily){
        String newFontFamily = ElementUtil.getModifiedFontFamily(oldFontFamily);
        // An empty result from the lookup means no replacement, so the original family is
        // returned.
        return newFontFamily.isEmpty()?oldFontFamily:newFontFamily;
    }

}
