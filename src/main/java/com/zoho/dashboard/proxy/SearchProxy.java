/*
 * Interface the search elements use to reach the platform. It covers image URLs for the editor and
 * the live page, criteria handling, publish checks on a report or page, editor ZML and live
 * config, reference components, and link-name, id and placeholder translation. It keeps no state,
 * and every method may throw Exception.
 */
package com.zoho.dashboard.proxy;

import com.zoho.dashboard.common.params.SearchParam;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the search elements need from the platform that owns the apps, reports and pages.
 */
public interface SearchProxy {

	String getPanelImageUrl(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	String getPanelImageUrlForLive(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	JSONObject getUpdatedCriteria(SearchParam searchParam) throws Exception;

	boolean isReportPublished(SearchParam searchParam) throws Exception;

	boolean isPagePublished(SearchParam searchParam) throws Exception;

	Map<String, Object> getEditorZML(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	JSONObject saveCriteriaInConfig(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	void populateReferenceComps(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	/**
	 * Same signature as the method of the same name in GaugeProxy.
	 */
	String getAppLinkNameForEnvironment(String appLinkName, Map<String, Object> contextMap) throws Exception;

	/**
	 * Unlike GaugeProxy.getApplicationId, which returns a Long, this returns the id as a String.
	 */
	String getApplicationId(String appLinkName) throws Exception;

	String getPageCompId(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	String populateValidCriteria(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	Map<String, Object> changeIdtoLinkname(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	JSONObject getLiveConfig(SearchParam searchParam, Map<String, Object> contextMap) throws Exception;

	String translatePlaceholder(SearchParam searchParam) throws Exception;
}
