/*
 * Renders a template for client output from a parameter map and a ClientBuilder that supplies the
 * template text. The caller constructs the processor with both, then calls getClientOutput, which
 * picks one of two inner engines: a plain substitution engine when the map has an
 * "isSimpleTemplate" key, otherwise a FreeMarker engine. Both engines read the outer instance's
 * map and builder. The FreeMarker path first merges a shared set of static-class models, built
 * once at class load, into that same map.
 */
package com.zoho.dashboard.edit.processor;

import com.zoho.dashboard.common.builder.ClientBuilder;
import com.zoho.dashboard.util.ContentUtil;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.TemplateHashModel;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ContentTemplateProcessor {

    Map<String, Object> paramMap;
    ClientBuilder builder;
    private static Logger logger = Logger.getLogger(ContentTemplateProcessor.class.getName());

    public static final Configuration FREEMARKER_CONFIGURATION;
    /**
     * Maps each template variable name to a static-class model. It is filled once in the static
     * block and copied into the parameter map on each FreeMarker render.
     */
    private static final Map<String, Object> FREEMARKER_STATIC_UTILS = new HashMap<>();

    static {
        FREEMARKER_CONFIGURATION = new Configuration();
        FREEMARKER_CONFIGURATION.setDefaultEncoding("UTF-8");
        FREEMARKER_CONFIGURATION.setWhitespaceStripping(true);
        FREEMARKER_CONFIGURATION.setClassForTemplateLoading(ContentTemplateProcessor.class, "/resources/ftl");

        // Registration stops at the first lookup or cast that fails, so the names after it are
        // absent from the map. The error is only logged, and class loading goes on.
        try {
            BeansWrapper wrapper = BeansWrapper.getDefaultInstance();
            TemplateHashModel staticModels = wrapper.getStaticModels();

            TemplateHashModel iamEncoder = (TemplateHashModel) staticModels.get("com.adventnet.iam.xss.IAMEncoder");
            FREEMARKER_STATIC_UTILS.put("IAMEncoder", iamEncoder);

            TemplateHashModel strEscapeUtils = (TemplateHashModel) staticModels.get("org.apache.commons.lang3.StringEscapeUtils");
            FREEMARKER_STATIC_UTILS.put("StringEscapeUtils", strEscapeUtils);

            TemplateHashModel elemUtil = (TemplateHashModel) staticModels.get("com.zoho.dashboard.element.util.PageElementUtil");
            FREEMARKER_STATIC_UTILS.put("ElementUtil", elemUtil);

            TemplateHashModel panelTextUtil = (TemplateHashModel) staticModels.get("com.zoho.dashboard.element.util.PanelTextUtil");
            FREEMARKER_STATIC_UTILS.put("PanelTextUtil", panelTextUtil);
        } catch(Exception ex) {
            logger.log(Level.SEVERE, "Error while loading FTL Static Utils {0}", ex);
        }
    }

    // its just a simple constructor nothing to do heavy task
    public ContentTemplateProcessor(Map<String, Object> paramMap, ClientBuilder builder) {
        this.builder = builder;
        this.paramMap = paramMap;
    }

    public JSONObject getModel() {
        return new JSONObject(paramMap);
    }

    public StringBuilder getClientOutput() throws Exception {
        // Only the key's presence counts, so a value of false still selects the simple engine.
        TemplateEngine engine = paramMap.containsKey("isSimpleTemplate") ? new SimpleEngine() : new FreeMarkerTemplate();
        return new StringBuilder(engine.getProcessedOutput());
    }

    interface TemplateEngine {
        public String getProcessedOutput() throws Exception;
    }

    class SimpleEngine implements TemplateEngine {

        @Override
        public String getProcessedOutput() throws Exception {
            String templateString = builder.getTemplateString();
            return ContentUtil.processSimpleTemplate(templateString, paramMap);
        }
    }

    class FreeMarkerTemplate implements TemplateEngine {

        @Override
        public String getProcessedOutput() throws Exception {
            // This writes into the caller's map, so the utility names stay in it after the call
            // and replace any entries that have the same names.
            paramMap.putAll(FREEMARKER_STATIC_UTILS);
            return ContentUtil.processFreeMarkerTemplate(builder.getTemplateString(), paramMap);
        }
    }

}
