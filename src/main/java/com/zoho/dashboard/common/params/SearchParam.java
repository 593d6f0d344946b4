/*
 * Reads a search element's attributes, then reads its searchBar and searchButton children into
 * their own params. Each child map keeps only the attributes that differ from that child's
 * defaults. The bar is always built, so without a <searchBar> child it holds the defaults and its
 * map is empty.
 */
package com.zoho.dashboard.common.params;

import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * A search or panelsearch: its result (a report with a criteria or a page with parameters), its
 * look, and its <searchBar> and optional <searchButton> child tags. The maps of the children hold
 * only their attributes that differ from the defaults; without a button child the button and its
 * map are null. config is the stored JSON (display and style) that the builder and live page read.
 */
public class SearchParam extends ElementParam {

	private SearchBarParam searchBar;
	private Map<String, Object> searchBarMap;
	private SearchButtonParam searchButton;
	private Map<String, Object> searchButtonMap;

	public SearchParam(Element elem) {
		param("resultComponent", "report");
		param("appLinkName", "");
		param("appId", "");
		param("reportLinkName", "");
		param("reportId", "");
		param("criteriaString", "");
		param("DelugeCriteriaIds", "");
		param("pageLinkName", "");
		param("pageId", "");
		param("parameters", "");
		param("target", "same");
		// Only an attribute reading "true" grants public access; any other value gives false.
		param("allowPublicAccess", false);
		param("defaultValue", "");
		param("placeholder", "");
		param("shape", "rectangle");
		param("fontFamily", "");
		param("bgColor", "");
		param("bgtype", "none");
		param("bgImage", "");
		param("bgImagePosition", "fill");
		param("bgImageRepeat", "repeat");
		param("bgHorizontalAlign", "center");
		param("bgVerticalAlign", "center");
		param("overlayColor", "");
		param("paddingTop", "0px");
		param("paddingBottom", "0px");
		param("paddingLeft", "0px");
		param("paddingRight", "0px");
		// A blank config attribute keeps this default; otherwise the attribute is parsed.
		// getParamsSkipDefault treats a similar object, in any key order, as unchanged.
		param("config", new JSONObject("{\"style\":{},\"display\":{}}"));
		read(elem);

		Element bar = ElementUtil.getChildElement(elem, "searchBar");
		searchBar = new SearchBarParam(bar);
		searchBarMap = searchBar.getParamsSkipDefault(bar);
		Element button = ElementUtil.getChildElement(elem, "searchButton");
		// Without this check the button would be built from defaults. Leaving it null lets callers
		// tell a missing button from a default one.
		if (button != null) {
			searchButton = new SearchButtonParam(button);
			searchButtonMap = searchButton.getParamsSkipDefault(button);
		}
	}

	public SearchBarParam getSearchBar() {
		return searchBar;
	}

	public Map<String, Object> getSearchBarMap() {
		return searchBarMap;
	}

	public SearchButtonParam getSearchButton() {
		return searchButton;
	}

	public Map<String, Object> getSearchButtonMap() {
		return searchButtonMap;
	}
}
