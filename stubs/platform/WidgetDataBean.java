// Stand-in for the platform's widget service: a widget's details and id, looked up by its app and
// link names in PlatformModel, and the widgets a page refers to.
package platform;

import com.zoho.dashboard.common.params.WidgetParam;
import com.zoho.dashboard.proxy.WidgetProxy;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WidgetDataBean implements WidgetProxy {

	@Override
	public Map<String, Object> getWidgetDetails(WidgetParam widgetParam, Map<String, Object> contextMap) throws Exception {
		JSONObject widget = getWidget(widgetParam);
		Map<String, Object> shown = new HashMap<>();
		shown.put("widgetName", widget.getString("name"));
		shown.put("widgetUrl", widget.getString("url"));
		Map<String, Object> details = new HashMap<>();
		details.put("widget", shown);
		// An imported template keeps its own id.
		if (!Boolean.TRUE.equals(widgetParam.getParam("importedTemplate"))) {
			details.put("widgetsId", widget.getLong("id"));
		}
		return details;
	}

	/**
	 * A widget named by link names is added to the page's references (contextMap "referenceComps")
	 * as app.widgets.linkName; an imported template without them refers to none.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void populateReferenceComps(WidgetParam widgetParam, Map<String, Object> contextMap) throws Exception {
		if (widgetParam.getParam("linkName") != null) {
			Set<String> refs = (Set<String>) contextMap.computeIfAbsent("referenceComps", key -> new LinkedHashSet<>());
			refs.add(widgetParam.getParam("appLinkName") + ".widgets." + widgetParam.getParam("linkName"));
		}
	}

	@Override
	public Long changeLinkNametoIDs(WidgetParam widgetParam, Map<String, Object> contextMap) throws Exception {
		return getWidget(widgetParam).getLong("id");
	}

	private static JSONObject getWidget(WidgetParam widgetParam) {
		String appLinkName = (String) widgetParam.getParam("appLinkName");
		String linkName = (String) widgetParam.getParam("linkName");
		JSONObject widget = PlatformModel.getComponent(appLinkName, "widgets", linkName);
		if (widget == null) {
			throw new IllegalArgumentException("No widget " + linkName + " in app " + appLinkName);
		}
		return widget;
	}
}
