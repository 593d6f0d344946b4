/*
 * Declares the search bar's font and colour params and reads the element; a null element leaves
 * all five at their defaults.
 */
package com.zoho.dashboard.common.params;

import org.w3c.dom.Element;

/**
 * The search bar of a search: the <searchBar> child tag.
 */
public class SearchBarParam extends ElementParam {

	public SearchBarParam(Element elem) {
		param("fontSize", "14px");
		param("bold", false);
		param("italic", false);
		param("color", "#333333");
		param("bgColor", "#FFFFFF");
		read(elem);
	}
}
