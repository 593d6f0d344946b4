/*
 * Turns element settings into template input and renders text from templates. The config helpers
 * walk a JSONArray of key names and keep only the keys that the DOM element or ElementParam
 * actually has, returning them as a JSON-like string fragment, a map or a JSONObject. FreeMarker
 * rendering loads a template either from a directory, with a new configuration, or from a string,
 * with a shared one. In both cases helper objects are added to the caller's root map before
 * processing. Simple templates are filled by StrSubstitutor.
 */
package com.zoho.dashboard.util;

import com.zoho.dashboard.common.params.ElementParam;
import com.zoho.dashboard.edit.processor.ContentTemplateProcessor;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.StrSubstitutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ContentUtil {

    private ContentUtil() {
    }

    /**
     * Appends "key":"value", for each attribute present, with a trailing comma and no braces. For
     * example, keys [id, w] on an element that has only id=a give "id":"a",. An element with none
     * of the keys gives an empty string.
     */
    public static String getConfigForElem(Element elem, JSONArray config) throws JSONException {
        String jsonStr = "";
        for (int count = 0; count < config.length(); count++) {
            String key = config.getString(count);
            if (elem.hasAttribute(key)) {
                jsonStr = jsonStr + "\"" + key + "\":\"" + elem.getAttribute(key) + "\","; //No I18N
            }
        }
        return jsonStr;
    }

    public static Map<String, Object> getElementParams(Element elem, JSONArray config) throws JSONException {
        Map<String, Object> json = new HashMap<>();
        for (int count = 0; count < config.length(); count++) {
            String key = config.getString(count);
            if (elem.hasAttribute(key)) {
                json.put(key, elem.getAttribute(key));
            }
        }
        return json;
    }

    /**
     * Builds a new Configuration on every call and loads fileName from the filePath directory;
     * template errors are rethrown to the caller. The root map is changed in place, gaining
     * translate and StringEscapeUtils entries that overwrite any keys of the same name.
     */
    public static String processFreeMarkerTemplate(String filePath, String fileName, Map<String, Object> root) throws Exception {
        Configuration configuration = new Configuration();
        configuration.setDefaultEncoding("UTF-8"); //No I18N
        configuration.setDirectoryForTemplateLoading(new File(filePath));
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        configuration.setWhitespaceStripping(true);
        Template elementTemplate = configuration.getTemplate(fileName);
        root.put("translate", new PageTemplate()); //No I18N
        BeansWrapper wrapper = BeansWrapper.getDefaultInstance();
        root.put("StringEscapeUtils", wrapper.getStaticModels().get("org.apache.commons.lang3.StringEscapeUtils")); //No I18N
        Writer output = new StringWriter();
        elementTemplate.process(root, output);
        return output.toString();
    }

    /**
     * Parses the string with the shared ContentTemplateProcessor configuration. Unlike the
     * file-based overload, it adds only translate to root, not StringEscapeUtils.
     */
    public static String processFreeMarkerTemplate(String templateString, Map<String, Object> root) throws Exception {
        Template elementTemplate = new Template("Template", new StringReader(templateString), ContentTemplateProcessor.FREEMARKER_CONFIGURATION); //No I18N
        root.put("translate", new PageTemplate()); //No I18N
        Writer output = new StringWriter();
        elementTemplate.process(root, output);
        return output.toString();
    }

    /**
     * Replaces ${name} placeholders with entries from values, leaving names with no entry
     * unchanged. For example, "Hi ${n}" with n=A gives "Hi A".
     */
    public static String processSimpleTemplate(String template, Map<String, Object> values) {
        StrSubstitutor sub = new StrSubstitutor(values);
        return sub.replace(template);
    }

    /**
     * Does the same substitution with delimiters chosen by the caller, for example a prefix of {{
     * and a suffix of }}.
     */
    public static String processSimpleTemplate(String template, Map<String, Object> values, String prefix, String suffix) {
        return StrSubstitutor.replace(template, values, prefix, suffix);
    }
    
    /**
     * Keeps each key whose param is non-null, so the result holds no null values. getParam is
     * called twice for each key that has a value.
     */
    public static JSONObject getConfigForElem(ElementParam elemParam, JSONArray config) throws JSONException {
        JSONObject linkConfig = new JSONObject();
        for (int count = 0; count < config.length(); count++) {
            String key = config.getString(count);
            if (elemParam.getParam(key) != null) {
                linkConfig.put(key, elemParam.getParam(key));
            }
        }
        return linkConfig;
    }
   
}
