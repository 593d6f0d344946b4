/*
 * Converts page markup between several forms: storable content, editor ZML, live content, builder
 * template and mobile ZML. Each conversion builds a fresh context map and hands it, with the
 * markup or its parsed DOM root, to PageContent, Elements or PageLive. The live and mobile paths
 * read the service type from the root element's "service" attribute, while the editor path takes
 * it as an argument. Service configuration is loaded as JSON from the classpath.
 */
package com.zoho.dashboard.util;

import com.zoho.dashboard.action.PageContent;
import com.zoho.dashboard.edit.element.Elements;
import com.zoho.dashboard.live.element.PageLive;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class IntegrationUtil {

    protected static Logger logger = Logger.getLogger(IntegrationUtil.class.getName());

    /**
     * All members are static, so the private constructor blocks instantiation.
     */
    private IntegrationUtil() {
    }
    
    public static String getAuthToken(String serviceName) {
        return null; 
    }
    
    public static Map<String, String> getOAuthToken(String serviceName, String scopeID) {
        return null; 
    }

    /**
     * The context carries a fixed scopeID plus the raw content, and getUpdateContent is called
     * with false. Exceptions propagate here, unlike the live, builder and mobile conversions.
     */
    public static String getStorableContent(String pageContent) throws Exception {
        HashMap<String, Object> context = new HashMap<String, Object>();
        context.put("scopeID", 1234);
        context.put("pageContent", pageContent);

        PageContent templateContent = new PageContent(1234L, context);
        return templateContent.getUpdateContent(false);
    }

    /**
     * The same context map is shared by PageContent and Elements. The updated element content is
     * parsed to a DOM, and the editor ZML is taken from the config element resolved for its root.
     */
    public static String getEditorZml(String pageContent, String serviceName) throws Exception {
        HashMap<String, Object> context = new HashMap<String, Object>();
        context.put("serviceType", serviceName);

        PageContent templateContent = new PageContent(1234L, context);
        Element docElement = ElementUtil.getDocumentFromString(templateContent.getUpdatedElementContent(pageContent)).getDocumentElement();
        Elements elems = new Elements(context, docElement);
        return elems.getElementForConfig(docElement).getEditorZML().toString();
    }

    public static String getLiveContent(String pageContent) {
        String result = "";
        try {
            HashMap<String, Object> context = new HashMap<String, Object>();
            Element config = ElementUtil.getDocumentFromString(pageContent).getDocumentElement();
            // A root such as <page service="x"> yields "x"; without the attribute the service
            // falls back to "icreator".
            String service = config.hasAttribute("service") ? config.getAttribute("service") : "icreator";
            context.put("serviceType", service);

            PageLive pageElement = new PageLive(context, config);
            // String concatenation turns a null content result into the text "null" rather than a
            // null return.
            result = "" + pageElement.getContent();
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return result;
    }

    public static String getBuilderContent(String zml) {
        try {
        HashMap<String, Object> context = new HashMap<String, Object>();
        context.put("pageContent", zml);
        PageContent pageContent = new PageContent(1234L, context);
        JSONObject response = pageContent.getEditContent();
        // optString yields an empty string when the edit response has no "template" key, matching
        // the failure return.
        return response.optString("template");
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            return "";
        }
    }

    public static JSONObject getServiceConf(String service){
        // For example, service "foo" loads resources/json/foo.json.
        String fileName = service + ".json";
        return getResourceJson(fileName);
    }

    public static JSONObject getResourceJson(String fileName) {
        String path = "resources/json/" + fileName;
        // The path is resolved against the class loader root. Any exception while opening, reading
        // or parsing is logged, and callers get an empty JSONObject instead of null.
        try(InputStream in = IntegrationUtil.class.getClassLoader().getResourceAsStream(path)){
            return new JSONObject(IOUtils.toString(in)) ;
        }
        catch(Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            return new JSONObject();
        }
    }

    private static String readFile(String path) {
        try{
            return new String ( Files.readAllBytes( Paths.get(path) ) );
        }
        catch(Exception e){
            logger.log(Level.SEVERE, "Service config file read error :: PATH :::  {0} {1}", new Object[]{path, e});
            return "";
        }
    }

    /**
     * Follows the same service lookup and error handling as getLiveContent, but renders mobile
     * ZML.
     */
    public static String getMobileZML(String zml) {
        String result = "";
        try {
            HashMap<String, Object> context = new HashMap<String, Object>();
            Element config = ElementUtil.getDocumentFromString(zml).getDocumentElement();
    
            String service = config.hasAttribute("service") ? config.getAttribute("service") : "icreator";
            context.put("serviceType", service);
            
            PageLive pageElement = new PageLive(context, config);
            result = "" + pageElement.getMobileZml();
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return result;
    }

}
