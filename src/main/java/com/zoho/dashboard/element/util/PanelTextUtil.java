/*
 * Builds an inline HTML style attribute for the text, image and button templates from an element's
 * param map. ElementUtil.getPageStyle maps each param key to a CSS property, and keys it maps to
 * nothing are dropped. Font families are translated through PageElementUtil, and text-decoration
 * values are gathered so they come out as one declaration. The size param is turned into pixels
 * last, and the joined declarations are HTML-attribute encoded before being wrapped.
 */
package com.zoho.dashboard.element.util;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;

/**
 * Statics the text, image and button templates call.
 */
public class PanelTextUtil {

    private PanelTextUtil() {
    }

    /**
     * The element's style attribute (` style="..."`, or "" without any style) from its params (the
     * template's data model): each non-empty string param with a page style gives its declaration
     * (an old font family its new one), underline and strike share one text-decoration, and size
     * gives font-size on the scale: "icon" or text.
     */
    public static String getStyleAttribute(Map<String, Object> params, String scale) {
        StringBuilder style = new StringBuilder();
        StringBuilder decoration = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String property = ElementUtil.getPageStyle(entry.getKey());
            // Params with no CSS property, non-string values and empty strings are skipped, so a
            // blank param never writes an empty declaration.
            if (property.isEmpty() || !(entry.getValue() instanceof String) || ((String) entry.getValue()).isEmpty()) {
                continue;
            }
            String value = entry.getKey().equals("fontFamily") ? PageElementUtil.getNewFontFamily((String) entry.getValue()) : (String) entry.getValue();
            if (property.equals("text-decoration")) {
                // Each decoration gets a leading space and substring(1) below drops the first one,
                // so two values a and b become "text-decoration:a b;".
                decoration.append(' ').append(value);
            } else {
                style.append(property).append(':').append(value).append(';');
            }
        }
        if (decoration.length() > 0) {
            style.append("text-decoration:").append(decoration.substring(1)).append(';');
        }
        // String.valueOf turns a missing size into "" and any non-string size into its text. An
        // empty result from the scale conversion adds no font-size.
        String size = PageElementUtil.getPxFromScale(String.valueOf(params.getOrDefault("size", "")), scale);
        if (!size.isEmpty()) {
            style.append("font-size:").append(size).append(';');
        }
        // Only the declarations are encoded, so quotes inside values are escaped within the
        // attribute. Declarations appear in the map's own iteration order.
        return (style.length() == 0) ? "" : " style=\"" + IAMEncoder.encodeHTMLAttribute(style.toString()) + "\"";
    }
}
