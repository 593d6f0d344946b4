/*
 * Interface the widget elements use to reach the platform, obtained as the "widgetDataBean" bean.
 * WidgetElement merges the map from getWidgetDetails into its template params on every render.
 */
package com.zoho.dashboard.proxy;

import com.zoho.dashboard.common.params.WidgetParam;

import java.util.Map;

/**
 * What the widget elements need from the platform that owns the apps and their widgets.
 */
public interface WidgetProxy {

	Map<String, Object> getWidgetDetails(WidgetParam widgetParam, Map<String, Object> contextMap) throws Exception;

	void populateReferenceComps(WidgetParam widgetParam, Map<String, Object> contextMap) throws Exception;

	Long changeLinkNametoIDs(WidgetParam widgetParam, Map<String, Object> contextMap) throws Exception;
}
