// SKELETON: the text family adds the text element's params; functionValMap is final.
package com.zoho.dashboard.common.params;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class PanelTextParam extends ElementParam {

	/**
	 * A gauge function and the text shown for it.
	 */
	public static final Map<String, String> functionValMap = Collections.unmodifiableMap(new HashMap<String, String>() {{
		put("sum", "Sum"); //No I18N
		put("average", "Average"); //No I18N
		put("count", "Count"); //No I18N
		put("minimum", "Minimum"); //No I18N
		put("maximum", "Maximum"); //No I18N
	}});
}
