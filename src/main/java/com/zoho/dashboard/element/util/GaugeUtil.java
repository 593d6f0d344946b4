// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.element.util;

import com.zoho.dashboard.common.params.GaugeParam;
import org.json.JSONObject;

public class GaugeUtil {
	public static String getRGB(String hex) { return null; }
	public static JSONObject constructDisplayConfig(GaugeParam p) { return null; }
}
