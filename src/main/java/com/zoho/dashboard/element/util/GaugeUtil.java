/*
 * Static helpers for the gauge element, holding no state, with a private constructor so the class
 * is never instantiated. getRGB turns a six-digit hex colour into an "[r, g, b]" string.
 * constructDisplayConfig copies a GaugeParam's type, maximum and target params into a new JSON
 * object.
 */
package com.zoho.dashboard.element.util;

import com.zoho.dashboard.common.params.GaugeParam;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Helpers of the gauge element.
 */
public class GaugeUtil {

    private GaugeUtil() {
    }

    /**
     * A colour given as rrggbb (no "#") as "[r, g, b]"; "ff8000" gives "[255, 128, 0]".
     */
    public static String getRGB(String hex) {
        // parseInt with radix 16 throws NumberFormatException on a leading "#" or any non-hex
        // text. Shifts bind tighter than & 255, so each channel is one shift then one mask: ff8000
        // >> 8 gives ff80, and & 255 leaves 128.
        int rgb = Integer.parseInt(hex, 16);
        return Arrays.toString(new int[] { rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255 });
    }

    /**
     * The display part of the stored config: the gauge's type, its maximum value and, except for
     * type 4, its target value.
     */
    public static JSONObject constructDisplayConfig(GaugeParam gaugeParam) {
        JSONObject display = new JSONObject();
        display.put("type", gaugeParam.getParam("type"));
        display.put("maximumValue", gaugeParam.getMaximumValue().getParam("value"));
        // The type param must be an Integer here, since the cast and its unboxing throw on any
        // other value or on null.
        if (((Integer) gaugeParam.getParam("type")) != 4) {
            display.put("targetValue", gaugeParam.getTarget().getParam("value"));
        }
        return display;
    }
}
