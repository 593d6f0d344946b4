/*
 * Interface the gauge elements use to reach the platform: criteria and editor metadata, id and
 * link-name lookups, and the gauge's computed value. It is obtained as the "gaugeDataBean" bean.
 * The live GaugeElement calls getGaugeValue and getEditorMeta, and catches and logs the Exception
 * any method may throw.
 */
package com.zoho.dashboard.proxy;

import com.zoho.dashboard.common.params.GaugeParam;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the gauge elements need from the platform that owns the apps, forms and records.
 */
public interface GaugeProxy {

	JSONObject getUpdatedCriteria(GaugeParam gaugeParam) throws Exception;

	/**
	 * GaugeElement expects the returned map to hold a "params" map, to which it adds the text and
	 * the value.
	 */
	Map<String, Object> getEditorMeta(GaugeParam gaugeParam, Map<String, Object> contextMap) throws Exception;

	void getCriteriaMeta(GaugeParam gaugeParam, JSONObject config, Map<String, Object> contextMap) throws Exception;

	void populateReferenceComps(GaugeParam gaugeParam, Map<String, Object> contextMap) throws Exception;

	String getAppLinkNameForEnvironment(String appLinkName, Map<String, Object> contextMap) throws Exception;

	Long getApplicationId(String appLinkName) throws Exception;

	Long getFormId(String appLinkName, String formLinkName) throws Exception;

	String getFieldId(GaugeParam gaugeParam, String fieldLinkName) throws Exception;

	String populateValidCriteria(GaugeParam gaugeParam, Map<String, Object> contextMap) throws Exception;

	/**
	 * The gauge's value: its function (displayVal) over the field of its form's records that meet
	 * its criteria.
	 */
	double getGaugeValue(GaugeParam gaugeParam) throws Exception;
}
