/*
 * Declares the script params with empty defaults and reads the element, so any non-empty id, name,
 * view id or content counts as changed.
 */
package com.zoho.dashboard.common.params;

import org.w3c.dom.Element;

/**
 * Params of a page script element (dsp, dspzml). The script itself is read by the element (a
 * CDATA child or the content attribute) and kept in "content".
 */
public class ScriptParam extends ElementParam {

	public ScriptParam(Element elem) {
		param("id", "");
		param("elementName", "");
		param("htmlViewId", "");
		param("content", "");
		read(elem);
	}
}
