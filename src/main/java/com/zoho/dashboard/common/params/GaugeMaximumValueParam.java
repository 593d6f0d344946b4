/*
 * Declares a gauge maximum's params, then reads the element. value is a String param, so "250" is
 * kept as the string "250", not as a number.
 */
package com.zoho.dashboard.common.params;

import org.w3c.dom.Element;

/**
 * Params of a gauge's <maximumValue>: the top of the scale and the style of the minimum and
 * maximum labels. A null element gives the defaults.
 */
public class GaugeMaximumValueParam extends ElementParam {

	public GaugeMaximumValueParam(Element elem) {
		param("value", "100");
		param("size", "12px");
		param("color", "#000000");
		param("bold", false);
		param("italic", false);
		read(elem);
	}
}
