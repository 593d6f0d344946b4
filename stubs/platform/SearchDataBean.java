// Stand-in for the platform's search service: app, report and page ids, link names and published
// flags looked up in PlatformModel, criteria kept there and turned back into strings, gallery image
// urls, the placeholder's translation and the config the live page acts on.
package platform;

import com.zoho.dashboard.common.params.SearchParam;
import com.zoho.dashboard.proxy.SearchProxy;
import com.zoho.dashboard.util.PageTemplate;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SearchDataBean implements SearchProxy {

	@Override
	public String getPanelImageUrl(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		return getGalleryUrl(searchParam);
	}

	@Override
	public String getPanelImageUrlForLive(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		return getGalleryUrl(searchParam);
	}

	/**
	 * The stored config, with "criteriaString" when the search has a criteria: the one kept under
	 * its criteriaFileId, else its own criteria string.
	 */
	@Override
	public JSONObject getUpdatedCriteria(SearchParam searchParam) throws Exception {
		JSONObject config = (JSONObject) searchParam.getParam("config");
		String criteria = PlatformModel.getCriteria(config.optString("criteriaFileId", null));
		if (criteria == null) {
			criteria = (String) searchParam.getParam("criteriaString");
		}
		if (!criteria.isEmpty()) {
			config.put("criteriaString", criteria);
		}
		return config;
	}

	@Override
	public boolean isReportPublished(SearchParam searchParam) throws Exception {
		return isPublished(searchParam, "report");
	}

	@Override
	public boolean isPagePublished(SearchParam searchParam) throws Exception {
		return isPublished(searchParam, "page");
	}

	/**
	 * Link names and the criteria string for the editor; the platform's ids and the stored config
	 * are left out (null).
	 */
	@Override
	public Map<String, Object> getEditorZML(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		Map<String, Object> editorParams = changeIdtoLinkname(searchParam, contextMap);
		editorParams.put("criteriaString", getUpdatedCriteria(searchParam).opt("criteriaString"));
		for (String key : new String[] { "appId", "reportId", "pageId", "criteriaFileId", "config" }) {
			editorParams.put(key, null);
		}
		return editorParams;
	}

	@Override
	public JSONObject saveCriteriaInConfig(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		return new JSONObject().put("criteriaFileId", searchParam.getParam("criteriaFileId"));
	}

	/**
	 * The report or page is added to the page's references (contextMap "referenceComps") as
	 * app.reports.linkName or app.pages.linkName.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void populateReferenceComps(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		String kind = getKind(searchParam);
		Object linkName = searchParam.getParam(kind + "LinkName");
		if (linkName != null && !linkName.toString().isEmpty()) {
			Set<String> refs = (Set<String>) contextMap.computeIfAbsent("referenceComps", key -> new LinkedHashSet<>());
			refs.add(searchParam.getParam("appLinkName") + "." + kind + "s." + linkName);
		}
	}

	/**
	 * The platform here has one environment, so an app keeps its link name.
	 */
	@Override
	public String getAppLinkNameForEnvironment(String appLinkName, Map<String, Object> contextMap) throws Exception {
		return appLinkName;
	}

	@Override
	public String getApplicationId(String appLinkName) throws Exception {
		return String.valueOf(found(PlatformModel.getApp(appLinkName), "app " + appLinkName).get("id"));
	}

	/**
	 * The id of the report (reportLinkName) or page (pageLinkName) the search opens.
	 */
	@Override
	public String getPageCompId(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		String kind = getKind(searchParam);
		String appLinkName = (String) searchParam.getParam("appLinkName");
		String linkName = (String) searchParam.getParam(kind + "LinkName");
		return String.valueOf(found(PlatformModel.getComponent(appLinkName, kind + "s", linkName), kind + " " + linkName + " in app " + appLinkName).get("id"));
	}

	/**
	 * Keeps the criteria string and gives the id of its file.
	 */
	@Override
	public String populateValidCriteria(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		return PlatformModel.saveCriteria((String) searchParam.getParam("criteriaString"));
	}

	/**
	 * The app's and the report's or page's link names for the ids of the stored config.
	 */
	@Override
	public Map<String, Object> changeIdtoLinkname(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		JSONObject display = ((JSONObject) searchParam.getParam("config")).getJSONObject("display");
		long appId = display.getLong("appId");
		String appLinkName = found(PlatformModel.getApp(appId), "app " + appId).getString("linkName");
		Map<String, Object> linkNames = new HashMap<>();
		linkNames.put("appLinkName", appLinkName);
		String kind = display.optString("resultComponent").toLowerCase();
		if (kind.equals("report") || kind.equals("page")) {
			long compId = display.getLong(kind + "Id");
			linkNames.put(kind + "LinkName", found(PlatformModel.getComponent(appLinkName, kind + "s", compId), kind + " " + compId).getString("linkName"));
		}
		return linkNames;
	}

	/**
	 * The stored config whose display also holds the link names and the criteria string.
	 */
	@Override
	public JSONObject getLiveConfig(SearchParam searchParam, Map<String, Object> contextMap) throws Exception {
		JSONObject config = getUpdatedCriteria(searchParam);
		JSONObject display = config.getJSONObject("display");
		changeIdtoLinkname(searchParam, contextMap).forEach(display::put);
		display.put("criteriaString", config.opt("criteriaString"));
		return config;
	}

	/**
	 * The placeholder as a message key of the page bundle, the bundle's own placeholder when empty.
	 */
	@Override
	public String translatePlaceholder(SearchParam searchParam) throws Exception {
		String placeholder = (String) searchParam.getParam("placeholder");
		return PageTemplate.getMessage(Locale.ENGLISH, placeholder.isEmpty() ? "page.search.placeholder" : placeholder, placeholder);
	}

	private static String getGalleryUrl(SearchParam searchParam) {
		return "url(/gallery/images/" + URLEncoder.encode((String) searchParam.getParam("bgImage"), StandardCharsets.UTF_8).replace("+", "%20") + ")";
	}

	private static boolean isPublished(SearchParam searchParam, String kind) {
		String id = String.valueOf(searchParam.getParam(kind + "Id"));
		JSONObject comp = id.matches("\\d+") ? PlatformModel.getComponent((String) searchParam.getParam("appLinkName"), kind + "s", Long.parseLong(id)) : null;
		return comp != null && comp.optBoolean("published");
	}

	private static String getKind(SearchParam searchParam) {
		return ((String) searchParam.getParam("resultComponent")).toLowerCase();
	}

	private static JSONObject found(JSONObject item, String what) {
		if (item == null) {
			throw new IllegalArgumentException("No " + what);
		}
		return item;
	}
}
