/*
 * Declares the text params, all strings or flags, then reads the element. The five style flags
 * stay false unless their attribute reads "true" in any case.
 */
package com.zoho.dashboard.common.params;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Params of the text elements (text, field, image and button): the text, its size on the 1-9
 * scale and its font. Other attributes (link names, src, icon, url...) are kept as strings.
 */
public class PanelTextParam extends ElementParam {

	/**
	 * A gauge function and the text shown for it.
	 */
	public static final Map<String, String> functionValMap = Collections.unmodifiableMap(new HashMap<String, String>() {{
		// Keys are lowercase function names such as "average". get returns null for any other
		// name, and the map cannot be changed.
		put("sum", "Sum"); //No I18N
		put("average", "Average"); //No I18N
		put("count", "Count"); //No I18N
		put("minimum", "Minimum"); //No I18N
		put("maximum", "Maximum"); //No I18N
	}});

	public PanelTextParam(Element elem) {
		param("value", "");
		param("size", "");
		param("fontFamily", "");
		param("bold", false);
		param("italic", false);
		param("underline", false);
		param("strike", false);
		param("uppercase", false);
		read(elem);
	}
}
