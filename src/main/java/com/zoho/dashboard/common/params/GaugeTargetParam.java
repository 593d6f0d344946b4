/*
 * Declares a gauge target's params, then reads the element. Unlike the maximum's "100", the target
 * value defaults to an empty string.
 */
package com.zoho.dashboard.common.params;

import org.w3c.dom.Element;

/**
 * Params of a gauge's <target>: the target value and the style of its label. A null element
 * gives the defaults.
 */
public class GaugeTargetParam extends ElementParam {

	public GaugeTargetParam(Element elem) {
		param("value", "");
		param("size", "12px");
		param("color", "#000000");
		param("bold", false);
		param("italic", false);
		read(elem);
	}
}
