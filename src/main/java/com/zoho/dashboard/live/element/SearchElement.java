/*
 * Renders a search element for both the mobile ZML and the page output from its XML configuration.
 * The constructor reads the search parameters, the search bar settings and the optional search
 * button settings into maps, and fetches the search proxy bean. Each render method adds
 * proxy-computed values to paramMap and runs a .ftl template through processClientResource. Errors
 * in either method are logged and give empty output.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.common.params.SearchBarParam;
import com.zoho.dashboard.common.params.SearchButtonParam;
import com.zoho.dashboard.common.params.SearchParam;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.proxy.SearchProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class SearchElement extends PageBaseLiveElement
{
	private static Logger				logger		= Logger.getLogger(SearchElement.class.getName());
	private SearchParam					searchParam	= new SearchParam(configXML);
	private SearchProxy					searchProxy;
	private SearchBarParam				searchBar;
	private SearchButtonParam			srchBtn;
	private Map<String, Object>			searchBarMap;
	private Map<String, Object>			searchBtnMap;

	public SearchElement(Map<String, Object> contextMap, Element elemConfig) throws Exception
	{
		super(contextMap, elemConfig);
		this.paramMap = searchParam.getParams(this.configXML);
		// Looked up by bean name and cast; a bean of another type throws out of the constructor,
		// which Elements.getElementForConfig logs and turns into null.
		this.searchProxy = (SearchProxy) BeanConnectorUtil.get("searchDataBean");
		this.searchBar = searchParam.getSearchBar();
		this.searchBarMap = searchParam.getSearchBarMap();
		this.srchBtn = searchParam.getSearchButton();
		this.searchBtnMap = searchParam.getSearchButtonMap();
		paramMap.put("pageParams", contextMap.get("pageParams"));
	}

	@Override
	public StringBuilder getMobileZml()
	{
		StringBuilder zml = new StringBuilder();
		try
		{
			// Merges the proxy's id-to-link-name mapping into paramMap before rendering.
			paramMap.putAll(searchProxy.changeIdtoLinkname(searchParam, contextMap));
			JSONObject json = searchProxy.getUpdatedCriteria(searchParam);
			// The criteria string is added only when the proxy's JSON has one, and is XML-escaped
			// first.
			if(json.has("criteriaString"))
			{
				paramMap.put("criteriaString", StringEscapeUtils.escapeXml(json.getString("criteriaString")));
			}
			paramMap.put("searchBar", searchBarMap);
			
			// The button is optional; without one no searchBtn entry is added.
			if (searchBtnMap != null)
			{
				paramMap.put("searchBtn", searchBtnMap);
			}
			zml = processClientResource("mobileZml", "search.ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return zml;
	}

	@Override
	public StringBuilder getContent()
	{
		StringBuilder searchContent = new StringBuilder();
		try
		{
			String bgtype = (String) searchParam.getParam("bgtype");
			String bgimage = (String) searchParam.getParam("bgImage");
			
			// A background image is resolved only when set and not already in url(...) form; a
			// gallery image gets its URL from the proxy, a web URL has page parameters filled in
			// and is wrapped in url(...), and other types leave paramMap unchanged.
			if (!bgimage.isEmpty() && !bgimage.startsWith("url("))
			{
				if (bgtype.equalsIgnoreCase("gallery"))
				{
					paramMap.put("bgImage", searchProxy.getPanelImageUrlForLive(searchParam, contextMap));
				}
				else if (bgtype.equalsIgnoreCase("weburl"))
				{
					paramMap.put("bgImage", "url(" + PageElementUtil.prepareTextWithParam(bgimage, (Map<String, Object>) contextMap.get("pageParams")) + ")");
				}
			}

			if (searchBtnMap != null)
			{
				// The font styles are merged into the stored map itself, which keeps them for
				// later calls.
				this.searchBtnMap.putAll(PageElementUtil.modifyFontStyle(srchBtn));
				paramMap.put("searchBtn", searchBtnMap);
			}

			searchBarMap.putAll(PageElementUtil.modifyFontStyle(searchBar));
			
			paramMap.put("searchBar", searchBarMap);
			paramMap.put("config", searchProxy.getLiveConfig(searchParam, contextMap).toMap());

			// A panelsearch is rendered unwrapped, since Elements.getContent reads this wrapper
			// flag and then appends the template without elementWrapper.ftl.
			if (configXML.getTagName().equalsIgnoreCase("panelsearch"))
			{
				paramMap.put("wrapper", Boolean.FALSE);
				paramMap.put("placeholder", searchProxy.translatePlaceholder(searchParam));
			}
			
			// The template is picked by tag name, e.g. search.ftl or panelsearch.ftl.
			searchContent = processClientResource(configXML.getTagName().toLowerCase() + ".ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return searchContent;
	}
}
