/*
 * Renders one search-bar element in three forms: a builder preview, editor markup (also returned
 * as the Deluge string) and a config block built from the element's parameters. The constructor
 * parses the XML into a SearchParam, keeps its bar and button sub-parameters and their maps, and
 * fetches the search proxy bean that resolves images, criteria, ids and publish state. Every
 * render method fills the inherited paramMap and then passes it to a FreeMarker template named
 * after the element's tag. The button is optional, so its map can be null. The two preview methods
 * log failures and return an empty builder, while getConfigZML and the helpers it calls throw.
 */
package com.zoho.dashboard.edit.element;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.common.params.SearchBarParam;
import com.zoho.dashboard.common.params.SearchButtonParam;
import com.zoho.dashboard.common.params.SearchParam;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.proxy.SearchProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class SearchElement extends PageBaseEditElement {
	private static Logger logger = Logger.getLogger(SearchElement.class.getName());

	/**
	 * Parsed parameters; the render methods read from it and getConfigZML and changeLinkNametoIDs
	 * also write resolved values back into it.
	 */
	private SearchParam searchParam;
	private SearchProxy searchProxy;
	private SearchBarParam searchBar;
	private SearchButtonParam srchBtn;
	/**
	 * Mutated in place by getBuilderContent, so later calls on the same instance see the merged
	 * font-style keys.
	 */
	private Map<String, Object> searchBarMap;
	/**
	 * Null when no search button is configured; each use checks for this except getConfigZML,
	 * which puts it into paramMap as is.
	 */
	private Map<String, Object> searchBtnMap;

	public SearchElement(Map<String, Object> contextMap, Element configXML) throws Exception{
		super(contextMap, configXML);

		searchParam = new SearchParam(configXML);
		// Replaces the inherited paramMap; from here on each render method adds its own keys to
		// this map.
		paramMap = searchParam.getParamsSkipDefault(configXML);

		searchProxy = (SearchProxy)BeanConnectorUtil.get("searchDataBean");

		searchBar = searchParam.getSearchBar();
		searchBarMap = searchParam.getSearchBarMap();

		srchBtn = searchParam.getSearchButton();
		searchBtnMap = searchParam.getSearchButtonMap();
	}

	public StringBuilder getBuilderContent(){
		StringBuilder searchContent = new StringBuilder();
		try{
			super.checkAndPopulateCompName(searchParam);

			/* Resolve the background image into a CSS url() value. */
			String bgtype = (String)searchParam.getParam("bgtype");
			// bgImage and bgtype must be non-null here, since both are dereferenced without
			// checks.
			String bgimage = (String)searchParam.getParam("bgImage");
			// An empty image, or one already wrapped in url(...), is left as it is. Only paramMap
			// is changed, so searchParam still holds the raw name that getConfigZML later writes
			// out.
			if ((!bgimage.isEmpty()) && (!bgimage.startsWith("url("))){
				if (bgtype.equalsIgnoreCase("gallery")) {
					paramMap.put("bgImage", searchProxy.getPanelImageUrl(searchParam,contextMap));
				} else if (bgtype.equalsIgnoreCase("weburl")) {
					// Example: a weburl value "a.png" becomes "url(a.png)". A bgtype other than
					// gallery or weburl leaves the value unwrapped.
					paramMap.put("bgImage", "url("+bgimage+")");
				}
			}

			JSONObject config = (JSONObject)searchParam.getParam("config");
			// style is a nested object of this config, so the puts below change config directly
			// rather than a copy.
			JSONObject style = config.getJSONObject("style");

			if(searchBtnMap != null){
				searchBtnMap.putAll(PageElementUtil.modifyFontStyle(srchBtn));
				paramMap.put("searchBtn", searchBtnMap);
				style.put("btnfontsize", srchBtn.getParam("fontSize"));
			}
			// The bar font size is HTML-attribute encoded before it is stored in style.
			String fontsize = IAMEncoder.encodeHTMLAttribute((String)searchBar.getParam("fontSize"));
			style.put("fontsize", fontsize);

			// Merges the computed font-style entries into the cached bar map, overwriting any keys
			// with the same names.
			searchBarMap.putAll(PageElementUtil.modifyFontStyle(searchBar));
			paramMap.put("searchBar", searchBarMap);

			/********Check for Valid criteria and update the string values in config***/
			String resultComp = (String)searchParam.getParam("resultComponent");
			// displayConfig is taken before config may be replaced in the report branch, and it is
			// attached again at the step after the branch, so its edits carry over.
			JSONObject displayConfig = config.getJSONObject("display");
			if(resultComp.equalsIgnoreCase("report")){
				config = searchProxy.getUpdatedCriteria(searchParam);
				displayConfig.put("isCompPublished", searchProxy.isReportPublished(searchParam));
                displayConfig.put("allowPublicAccess", searchParam.getParam("allowPublicAccess"));
				// The ids are read as longs and stored back as strings, for example 42 becomes
				// "42". If a key is missing or not numeric, getLong throws, the exception is
				// logged and the method returns empty content.
				displayConfig.put("reportId", String.valueOf(displayConfig.getLong("reportId")));
				displayConfig.put("appId", String.valueOf(displayConfig.getLong("appId")));
			}else if(resultComp.equalsIgnoreCase("page")){
				displayConfig.put("pageId", String.valueOf(displayConfig.getLong("pageId")));
				displayConfig.put("appId", String.valueOf(displayConfig.getLong("appId")));
			}
			config.put("display", displayConfig);
			// The template receives the config as a plain Map from toMap, not as a JSONObject.
			paramMap.put("config", config.toMap());
			if(configXML.getTagName().equalsIgnoreCase("panelsearch")){
				paramMap.put("wrapper", false);
			}
			// For example, a panelsearch tag selects "panelsearch.ftl".
			searchContent = processClientResource(configXML.getTagName().toLowerCase()+".ftl");
		}catch(Exception e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return searchContent;
	}

	public StringBuilder getEditorZML(){
		StringBuilder editorContent = new StringBuilder();
		try{
			super.checkAndPopulateCompName(searchParam);
			// The proxy's editor entries are merged first, so the bar and button maps put after
			// them take precedence over any keys with the same names.
			paramMap.putAll(searchProxy.getEditorZML(searchParam, contextMap));
			paramMap.put("searchBar", searchBarMap);
			if(searchBtnMap != null){
				paramMap.put("searchBtn",searchBtnMap);
			}
			editorContent = processClientResource("editor", (configXML.getTagName().toLowerCase()+".ftl"));
		}catch(Exception e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return editorContent;
	}

	public StringBuilder getDelugeString(){
		return getEditorZML();
	}

	public StringBuilder handleImport() throws Exception {
		// Import returns the element's own XML without modifying it.
		return new StringBuilder(ElementUtil.getElementAsString(configXML));
	}

	public StringBuilder getConfigZML() throws Exception {
		super.checkAndPopulateCompName(searchParam);
		// In code-editor context, link names are swapped for ids before they are read into display
		// below.
		if(contextMap.containsKey("codeEditor")){
			changeLinkNametoIDs();
		}
		JSONObject config = new JSONObject();
		JSONObject display = new JSONObject();
		JSONObject style = new JSONObject();
		JSONObject btnfontstyle = new JSONObject();
		JSONObject btnfontcolor = new JSONObject();
		JSONObject fontstyle = new JSONObject();
		JSONObject fontcolor = new JSONObject();
		JSONObject padding = new JSONObject();
		JSONObject overlay = new JSONObject();
		JSONObject background = new JSONObject();

		String resultComponent=(String)searchParam.getParam("resultComponent");
		display.put("resultComponent",resultComponent);
		display.put("appId",searchParam.getParam("appId"));
		if(resultComponent.equalsIgnoreCase("report")){
			display.put("reportId",searchParam.getParam("reportId"));
			// The format is "<DelugeCriteriaIds>::<xml-escaped criteriaString>". For example, ids
			// "12" with criteria "a<b" give "12::a&lt;b".
			display.put("criteria",(searchParam.getParam("DelugeCriteriaIds")+"::"+StringEscapeUtils.escapeXml((String)searchParam.getParam("criteriaString"))));
			// In the report case, the empty config is replaced by the one the proxy returns, and
			// display is added to it afterwards.
			config = searchProxy.saveCriteriaInConfig(searchParam, contextMap);
			// allowPublicAccess keeps its value only when the report is published and becomes
			// false otherwise. The page branch follows the same rule.
			display.put("allowPublicAccess",(searchProxy.isReportPublished(searchParam))?searchParam.getParam("allowPublicAccess"):false);
		}else if(resultComponent.equalsIgnoreCase("page")){
			display.put("pageId",searchParam.getParam("pageId"));
			display.put("parameters",searchParam.getParam("parameters"));
			display.put("allowPublicAccess",(searchProxy.isPagePublished(searchParam))?searchParam.getParam("allowPublicAccess"):false);
		}
		display.put("target",searchParam.getParam("target"));
		display.put("defaultValue",searchParam.getParam("defaultValue"));
		display.put("placeholder",searchParam.getParam("placeholder"));
		config.put("display",display);

		style.put("btntype",searchParam.getParam("shape"));
		if(searchBtnMap != null){
			JSONObject btnweight = new JSONObject();
			btnweight.put("type","btnweight");
			// Appending "" turns the value into text, so true becomes "true" and null becomes
			// "null".
			btnweight.put("value",srchBtn.getParam("bold")+"");
			JSONObject btnstyle = new JSONObject();
			btnstyle.put("type","btnstyle");
			btnstyle.put("value",srchBtn.getParam("italic")+"");
			btnfontstyle.put("btnweight",btnweight);
			btnfontstyle.put("btnstyle",btnstyle);
			JSONObject btncolor = new JSONObject();
			btncolor.put("type","btncolor");
			btncolor.put("value",srchBtn.getParam("color"));
			JSONObject btnbgcolor = new JSONObject();
			btnbgcolor.put("type","btnbgcolor");
			btnbgcolor.put("value",srchBtn.getParam("bgColor"));
			btnfontcolor.put("btncolor",btncolor);
			btnfontcolor.put("btnbgcolor",btnbgcolor);
			style.put("btnfontstyle",btnfontstyle);
			style.put("btnfontcolor",btnfontcolor);
			style.put("btnfontsize",srchBtn.getParam("fontSize"));
		}

		JSONObject weight = new JSONObject();
		weight.put("type","weight");
		weight.put("value",searchBar.getParam("bold")+"");
		JSONObject textstyle = new JSONObject();
		textstyle.put("type","style");
		textstyle.put("value",searchBar.getParam("italic")+"");
		fontstyle.put("weight",weight);
		fontstyle.put("style",textstyle);

		JSONObject color = new JSONObject();
		color.put("type","color");
		color.put("value",searchBar.getParam("color"));
		JSONObject searchbgcolor = new JSONObject();
		searchbgcolor.put("type","searchbgcolor");
		searchbgcolor.put("value",searchBar.getParam("bgColor"));
		fontcolor.put("color",color);
		fontcolor.put("searchbgcolor",searchbgcolor);

		JSONObject paddingtop = new JSONObject();
		paddingtop.put("type","top");
		// The px unit is stripped, for example "10px" becomes "10". Each padding value must be a
		// non-null String.
		paddingtop.put("value",((String)searchParam.getParam("paddingTop")).replace("px", ""));
		JSONObject paddingbottom = new JSONObject();
		paddingbottom.put("type","bottom");
		paddingbottom.put("value",((String)searchParam.getParam("paddingBottom")).replace("px", ""));
		JSONObject paddingright = new JSONObject();
		paddingright.put("type","right");
		paddingright.put("value",((String)searchParam.getParam("paddingRight")).replace("px", ""));
		JSONObject paddingleft = new JSONObject();
		paddingleft.put("type","left");
		paddingleft.put("value",((String)searchParam.getParam("paddingLeft")).replace("px", ""));
		padding.put("top",paddingtop);
		padding.put("bottom",paddingbottom);
		padding.put("left",paddingleft);
		padding.put("right",paddingright);

		JSONObject bgcolor = new JSONObject();
		bgcolor.put("type","bgcolor");
		bgcolor.put("value",searchParam.getParam("bgColor"));

		String bgType = (String)searchParam.getParam("bgtype");
		String bgImageName = (String)searchParam.getParam("bgImage");
		// Only gallery and weburl record the image name in style. A null bgtype throws here,
		// because switching on a null String raises an exception.
		switch(bgType){
			case "gallery":
			case "weburl":
				style.put("bgimage", bgImageName);
				break;
		}

		background.put("bgcolor", bgcolor);
		String imagePosition = (String) searchParam.getParam("bgImagePosition");

		JSONObject repeatx = new JSONObject();
		repeatx.put("type", "repeatx");
		JSONObject repeaty = new JSONObject();
		repeaty.put("type","repeaty");

		String imageRepeat = (String) searchParam.getParam("bgImageRepeat");
		// Maps a CSS repeat value to two flags. For example, "repeat-x" gives repeatx=true and
		// repeaty=false, and any unlisted value gives true for both, the same as "repeat".
		switch (imageRepeat) {
		case "no-repeat":
			repeatx.put("value", false);
			repeaty.put("value", false);
			break;
		case "repeat-x":
			repeatx.put("value", true);
			repeaty.put("value", false);
			break;
		case "repeat-y":
			repeatx.put("value", false);
			repeaty.put("value", true);
			break;
		case "repeat":
		default:
			repeatx.put("value", true);
			repeaty.put("value", true);
			break;
		}

		JSONObject repeat = new JSONObject();
		repeat.put("repeatx", repeatx);
		repeat.put("repeaty", repeaty);

		JSONObject overlayValue = new JSONObject();
		overlayValue.put("value", searchParam.getParam("overlayColor"));
		overlay.put("overlay", overlayValue);

		style.put("bgtype",bgType);
		style.put("fontFace",searchParam.getParam("fontFamily"));
		style.put("fontstyle",fontstyle);
		style.put("fontcolor",fontcolor);
		style.put("fontsize", searchBar.getParam("fontSize"));
		style.put("padding",padding);
		style.put("background",background);
		// Position, repeat, alignment and overlay are written only when an image name is present.
		// For example, position "center" gives "imageposition-center".
		if(!bgImageName.trim().isEmpty()){
			style.put("imageposition", "imageposition-" + imagePosition);
			// Tiled images use the repeat flags. Any other position uses alignment classes
			// instead, for example horizontal "left" gives "image-horizontal-left".
			if(imagePosition.equalsIgnoreCase("tile")) {
				style.put("imagerepeat",repeat);
			} else {
				style.put("imageHorizontalAlign", "image-horizontal-" + searchParam.getParam("bgHorizontalAlign"));
				style.put("imageVerticalAlign", "image-vertical-" + searchParam.getParam("bgVerticalAlign"));
			}
			style.put("overlay", overlay);
		}

		config.put("style", style);
		paramMap.put("id",super.checkAndGetId(searchParam));

		// The config goes out as JSON text in both paramMap and searchParam, unlike the Map form
		// that getBuilderContent produces.
		paramMap.put("config", config.toString());
		searchParam.updateParam("config", config.toString());
		// This is a shallow snapshot taken before searchBar and searchBtn are added, so the copy
		// holds only the keys present up to this point.
		paramMap.put("params", new HashMap<String, Object>(paramMap));
		paramMap.put("searchBar", searchBarMap);
		paramMap.put("searchBtn", searchBtnMap);

		populateReferenceComps();
		return processClientResource("editor", (configXML.getTagName().toLowerCase()+"Content.ftl"));
	}

	public void populateReferenceComps() throws Exception{
		searchProxy.populateReferenceComps(searchParam, contextMap);
	}

	/**
	 * Resolves the app link name for the current environment first and stores it in paramMap,
	 * searchParam and contextMap. The app id and component id lookups that follow then run against
	 * the resolved name.
	 */
	public void changeLinkNametoIDs() throws Exception {
		String appLinkName = (String)searchParam.getParam("appLinkName");
		appLinkName = searchProxy.getAppLinkNameForEnvironment(appLinkName, contextMap);
		paramMap.put("appLinkName", appLinkName);
		searchParam.updateParam("appLinkName", appLinkName);
		contextMap.put("tempAppLinkName", appLinkName);

		String appId = searchProxy.getApplicationId(appLinkName);
		paramMap.put("appId", appId);
		searchParam.updateParam("appId", appId);

		if(((String)searchParam.getParam("resultComponent")).equalsIgnoreCase("report")){
			String compId = searchProxy.getPageCompId(searchParam, contextMap);
			paramMap.put("reportId", compId);
			searchParam.updateParam("reportId", compId);
			// A criteria file is produced only outside the isDSPZml context and only when a
			// criteria string is set.
			if(!(contextMap.containsKey("isDSPZml")) && !((String)searchParam.getParam("criteriaString")).isEmpty()){
				String criteriaFileId = searchProxy.populateValidCriteria(searchParam, contextMap);
				paramMap.put("criteriaFileId", criteriaFileId);
				searchParam.updateParam("criteriaFileId", criteriaFileId);
			}
		}else if(((String)searchParam.getParam("resultComponent")).equalsIgnoreCase("page")){
			String compId = searchProxy.getPageCompId(searchParam, contextMap);
			paramMap.put("pageId", compId);
			searchParam.updateParam("pageId", compId);
		}
	}
}
