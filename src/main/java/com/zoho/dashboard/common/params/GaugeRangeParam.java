/*
 * All three params default to empty strings, so every attribute is kept exactly as written.
 */
package com.zoho.dashboard.common.params;

import org.w3c.dom.Element;

/**
 * Params of a gauge's <range>: from, to and its colour, as #rrggbb or rgba(r, g, b, a).
 */
public class GaugeRangeParam extends ElementParam {

	public GaugeRangeParam(Element elem) {
		param("from", "");
		param("to", "");
		param("color", "");
		read(elem);
	}
}
