/*
 * Declares the search button's params, white text on a blue background by default, and reads the
 * element.
 */
package com.zoho.dashboard.common.params;

import org.w3c.dom.Element;

/**
 * The button of a search: the optional <searchButton> child tag.
 */
public class SearchButtonParam extends ElementParam {

	public SearchButtonParam(Element elem) {
		param("fontSize", "14px");
		param("bold", false);
		param("italic", false);
		param("color", "#FFFFFF");
		param("bgColor", "#2F80ED");
		read(elem);
	}
}
