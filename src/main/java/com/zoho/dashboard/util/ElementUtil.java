package com.zoho.dashboard.util;

import com.adventnet.iam.security.SecurityUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementUtil {
	private static Logger logger = Logger.getLogger(ElementUtil.class.getName());
	
	private ElementUtil(){}

	/**
	 * Searches all descendants, not just direct children, and returns the first in document order,
	 * or null when none exists.
	 */
	public static Element getChildElement(Element elemConfig, String tagName) {
		return (Element) elemConfig.getElementsByTagName(tagName).item(0);
	}
	
	/**
	 * Skips text and comment nodes, such as whitespace between tags, and returns null when there
	 * is no element child.
	 */
	public static Element getChildElement(Element elemConfig){
		Element childElem = null;
		NodeList nList = elemConfig.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
        	Node node = nList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	childElem = (Element) node;
            	break;
            }
        }
		return childElem; 
	}
	
	/**
	 * Counts direct element children only, ignoring text and comment nodes.
	 */
	public static int getChildElementNodeLength(Element elemConfig){
		int count = 0;
		NodeList nList = elemConfig.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
        	Node node = nList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	count++;
            }
        }
		return count; 
	}
	
	public static List<Element> getChildElements(Element elemConfig){
		List <Element> elems = new ArrayList<>();
		NodeList nList = elemConfig.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
        	Node node = nList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	elems.add((Element)node);
            }
        }
		return elems;
	}
	
	public static Document getDocumentFromString(String fileContent) throws Exception{
        DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
        // The content is encoded as UTF-8 bytes before parsing.
        return docBuilder.parse(IOUtils.toInputStream(fileContent, "UTF-8")); //No I18N
     }
        
    /**
     * On failure the error is logged and the attributes copied so far are returned.
     */
    public static JSONObject getElementAttributes(Element elem){
    	JSONObject config = new JSONObject();
    	 try {
 	         NamedNodeMap attrs = elem.getAttributes();
 	         for(int i=0;i<attrs.getLength();i++) {	                
 	        	 Node attr = attrs.item(i);
 	        	 config.put(attr.getNodeName(), attr.getNodeValue());
 	         } 
    	} catch(Exception e){
        	logger.log(Level.SEVERE, e.getMessage());
        }
		return config;	    	
    }
    
    /**
     * Matching ignores case and all whitespace, so "Arial, Helvetica, sans-serif" matches and
     * becomes "". Three stacks map to "", while the two RobotoSlab stacks and the lato stack get
     * arimo as fallback. Anything else returns unchanged, keeping its original spacing and case.
     */
    public static String getModifiedFontFamily(String alterVal) {
    	String fontvalue = alterVal.replaceAll("\\s+","").toLowerCase();
    	switch(fontvalue) {
	    	case "proximanova,arial,sans-serif": //No I18N 
	    	case "arial,helvetica,sans-serif": //No I18N 
	    	case "georgia,timesnewroman,times,serif": //No I18N
	    		alterVal = "";
    			break;
	    	case "robotoslab-regular,arimo,sans-serif": //No I18N
	    	case "robotoslab-regular,arial,sans-serif": //No I18N
	    		alterVal = "RobotoSlab, arimo, sans-serif"; //No I18N
	    		break;
	    	case "lato,arial,sans-serif": //No I18N
	    		alterVal = "lato, arimo, sans-serif"; //No I18N
    	}
    	return alterVal;
    }
    
    /**
     * Unknown keys give "". These six keys map exactly as their entries in styleMap do.
     */
    public static String getBackgroundStyle(String styleKey) {
    	switch(styleKey) {
    		case "bgColor": //No I18N
    			return "background-color"; //No I18N
    		case "bgImage": //No I18N
    			return "background-image"; //No I18N
    		case "bgImageRepeat": //No I18N
    			return "background-repeat"; //No I18N
    		case "bgHorizontalAlign": //No I18N
    			return "background-position-x"; //No I18N
    		case "bgVerticalAlign": //No I18N
    			return "background-position-y"; //No I18N
    		case "background": //No I18N
    			return "background"; //No I18N
    	}
    	return "";
    }
    
    /**
     * Several keys share one CSS property, such as fontFamily and titleFontFamily, so a property
     * cannot be mapped back to a single key. Some keys are already CSS names.
     */
    private static Map<String,String> styleMap = Collections.unmodifiableMap(new HashMap<String,String>() {{
    	put("fontFamily", "font-family"); //No I18N
		put("titleFontFamily", "font-family"); //No I18N
		put("textAlign", "text-align"); //No I18N
		put("align", "text-align"); //No I18N
		put("hAlign", "text-align");  //No I18N
	    put("bgColor", "background-color"); //No I18N
	    put("bgImage", "background-image"); //No I18N
	    put("bgImageRepeat", "background-repeat"); //No I18N
	    put("bgHorizontalAlign", "background-position-x"); //No I18N
	    put("bgVerticalAlign", "background-position-y"); //No I18N
	    put("fontWeight", "font-weight"); //No I18N
	    put("fontStyle", "font-style"); //No I18N
	    put("fontColor", "color"); //No I18N
	    put("titleColor", "color"); //No I18N
	    put("color", "color"); //No I18N
	    put("titleWeight", "font-weight"); //No I18N
	    put("titleStyle", "font-style"); //No I18N
	    put("marginLeft", "margin-left"); //No I18N
	    put("marginTop", "margin-top"); //No I18N
	    put("marginRight", "margin-right"); //No I18N
	    put("marginBottom", "margin-bottom"); //No I18N
	    put("margin", "margin"); //No I18N
	    put("width", "width"); //No I18N
	    put("height", "height"); //No I18N
	    put("heightValue", "height"); //No I18N
	    put("borderRadius", "border-radius"); //No I18N
	    put("cornerRadius", "border-radius"); //No I18N
	    put("background", "background"); //No I18N
	    put("padding", "padding"); //No I18N
	    put("paddingLeft", "padding-left"); //No I18N
		put("paddingRight", "padding-right"); //No I18N
		put("paddingTop", "padding-top"); //No I18N
		put("paddingBottom", "padding-bottom"); //No I18N
		put("max-width", "max-width"); //No I18N
		put("min-width", "min-width"); //No I18N
		put("white-space", "white-space"); //No I18N
		put("maxHeight","max-height"); //No I18N
		put("border", "border"); //No I18N
		put("borderColor", "border-color"); //No I18N
		put("text-transform", "text-transform"); //No I18N
		put("textDecorationUnderline", "text-decoration"); //No I18N
		put("textDecorationStrike", "text-decoration"); //No I18N
    }});
    
    /**
     * Unknown keys give "" rather than null.
     */
    public static String getPageStyle(String styleKey) {
    	String style = "";
    	if(styleMap.containsKey(styleKey)) {
    		style = styleMap.get(styleKey);
    	}
    	return style;    	
    }
    
    /**
     * Serializes the element with its descendants and no XML declaration. Secure processing plus
     * empty access lists stop the transformer from fetching external DTDs or stylesheets. Any
     * failure is logged and yields "".
     */
    public static String getElementAsString(Element elem) {
    	//This method will used to get the string of element.
    	String elemString = "";	
    	try {
    		Source xmlSource = new DOMSource(elem);
    		StreamResult outputTarget = new StreamResult(new StringWriter());
    		TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            Transformer tf = transformerFactory.newTransformer();
    		tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    		tf.transform( xmlSource, outputTarget);
    		elemString = outputTarget.getWriter().toString();
    	} catch(Exception e) {
    		logger.log(Level.SEVERE,e.getMessage(),e);
    	}    	
    	return elemString;
    }
    
    /**
     * The set is a view of an unmodifiable map, so adding or removing throws
     * UnsupportedOperationException.
     */
    public static Set<String> getPageStyleAttributes(){
    	//This method will used to get all the page styles Attributes
    	return styleMap.keySet();
    }
}
