// Stand-in for the platform's gauge data bean: a gauge's app, form and field looked up in
// PlatformModel, its criteria saved there, and its value computed from the form's records.
package platform;

import com.zoho.dashboard.common.params.GaugeParam;
import com.zoho.dashboard.proxy.GaugeProxy;

import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaugeDataBean implements GaugeProxy {

	/**
	 * Params resolved from the gauge's value or derived from other params: the code editor shows the
	 * value instead.
	 */
	private static final List<String> RESOLVED = List.of("appLinkName", "appId", "formId", "fieldId", "criteriaFileId",
			"displayId", "displayVal", "text", "config", "fontWeight", "fontStyle");

	/**
	 * The criteria the platform keeps: a field equal to a value, as status == "open".
	 */
	private static final Pattern CRITERIA = Pattern.compile("\\(?\\s*([\\w.]+)\\s*==\\s*\"?(.*?)\"?\\s*\\)?");

	/**
	 * The stored config with a "style" object, and the criteria kept under its criteriaFileId.
	 */
	@Override
	public JSONObject getUpdatedCriteria(GaugeParam gaugeParam) {
		JSONObject config = new JSONObject(String.valueOf(gaugeParam.getParam("config")));
		config.put("criteria", PlatformModel.getCriteria(config.optString("criteriaFileId", null)));
		config.put("style", new JSONObject());
		return config;
	}

	/**
	 * "params": the gauge's attributes for the code editor, its value given by link names again.
	 */
	@Override
	public Map<String, Object> getEditorMeta(GaugeParam gaugeParam, Map<String, Object> contextMap) {
		Map<String, Object> params = gaugeParam.getParamsSkipDefault(null);
		params.keySet().removeAll(RESOLVED);
		JSONObject form = getForm(gaugeParam);
		params.put("value", String.join(".", getAppLinkName(gaugeParam), form.getString("linkName"),
				getField(form, gaugeParam).getString("linkName"), (String) gaugeParam.getParam("displayVal")));
		return Map.of("params", params);
	}

	@Override
	public void getCriteriaMeta(GaugeParam gaugeParam, JSONObject config, Map<String, Object> contextMap) {
		String criteriaFileId = (String) gaugeParam.getParam("criteriaFileId");
		if (!criteriaFileId.isEmpty()) {
			config.put("criteriaFileId", criteriaFileId);
		}
	}

	/**
	 * The gauge's form is added to the page's references (contextMap "referenceComps") as
	 * app.forms.linkName.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void populateReferenceComps(GaugeParam gaugeParam, Map<String, Object> contextMap) {
		if (!((String) gaugeParam.getParam("formId")).isEmpty()) {
			Set<String> refs = (Set<String>) contextMap.computeIfAbsent("referenceComps", key -> new LinkedHashSet<>());
			refs.add(getAppLinkName(gaugeParam) + ".forms." + getForm(gaugeParam).getString("linkName"));
		}
	}

	/**
	 * The platform keeps no per-environment link names, so the name stands for every environment.
	 */
	@Override
	public String getAppLinkNameForEnvironment(String appLinkName, Map<String, Object> contextMap) {
		return appLinkName;
	}

	@Override
	public Long getApplicationId(String appLinkName) {
		JSONObject app = PlatformModel.getApp(appLinkName);
		return (app == null) ? null : app.getLong("id");
	}

	@Override
	public Long getFormId(String appLinkName, String formLinkName) {
		JSONObject form = PlatformModel.getComponent(appLinkName, "forms", formLinkName);
		return (form == null) ? null : form.getLong("id");
	}

	@Override
	public String getFieldId(GaugeParam gaugeParam, String fieldLinkName) {
		JSONObject field = PlatformModel.getField((String) gaugeParam.getParam("appLinkName"),
				getForm(gaugeParam).getString("linkName"), fieldLinkName);
		return (field == null) ? null : field.optString("id");
	}

	/**
	 * Saves a criteria on a field of the form (contextMap "tempAppLinkName", "tempFormLinkName")
	 * and gives its criteria file id.
	 */
	@Override
	public String populateValidCriteria(GaugeParam gaugeParam, Map<String, Object> contextMap) {
		String criteria = (String) gaugeParam.getParam("criteria");
		Matcher matcher = CRITERIA.matcher(criteria);
		if (!matcher.matches() || PlatformModel.getField((String) contextMap.get("tempAppLinkName"),
				(String) contextMap.get("tempFormLinkName"), matcher.group(1)) == null) {
			throw new IllegalArgumentException("Invalid criteria " + criteria);
		}
		return PlatformModel.saveCriteria(criteria);
	}

	/**
	 * Rounded to two decimals. A field that is not a number gives NaN for every function but count.
	 */
	@Override
	public double getGaugeValue(GaugeParam gaugeParam) {
		JSONObject form = getForm(gaugeParam);
		String field = getField(form, gaugeParam).getString("linkName");
		Matcher criteria = CRITERIA.matcher((String) gaugeParam.getParam("criteria"));
		boolean filtered = criteria.matches();
		JSONArray records = form.getJSONArray("records");
		DoubleSummaryStatistics stats = IntStream.range(0, records.length()).mapToObj(records::getJSONObject)
				.filter(record -> record.has(field)
						&& (!filtered || criteria.group(2).equals(String.valueOf(record.opt(criteria.group(1))))))
				.mapToDouble(record -> record.optDouble(field)).summaryStatistics();
		double value = switch ((String) gaugeParam.getParam("displayVal")) {
			case "sum" -> stats.getSum();
			case "average" -> stats.getAverage();
			case "count" -> stats.getCount();
			case "minimum" -> stats.getMin();
			case "maximum" -> stats.getMax();
			default -> throw new IllegalArgumentException("Unknown gauge function " + gaugeParam.getParam("displayVal"));
		};
		return Math.rint(value * 100) / 100;
	}

	private static String getAppLinkName(GaugeParam gaugeParam) {
		return PlatformModel.getApp(Long.parseLong(String.valueOf(gaugeParam.getParam("appId")))).getString("linkName");
	}

	private static JSONObject getForm(GaugeParam gaugeParam) {
		return PlatformModel.getComponent(getAppLinkName(gaugeParam), "forms",
				Long.parseLong(String.valueOf(gaugeParam.getParam("formId"))));
	}

	private static JSONObject getField(JSONObject form, GaugeParam gaugeParam) {
		JSONArray fields = form.getJSONArray("fields");
		return IntStream.range(0, fields.length()).mapToObj(fields::getJSONObject)
				.filter(field -> field.optString("id").equals(String.valueOf(gaugeParam.getParam("fieldId"))))
				.findFirst().orElseThrow();
	}
}
