// Stand-in for the host platform's data: the apps, forms, fields, records, reports, pages and
// widgets of platform.json, held in memory, and the criteria saved for components.
package platform;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PlatformModel {

	private static final JSONObject DATA = load();
	private static final Map<String, String> CRITERIA = new ConcurrentHashMap<>();
	private static final AtomicLong NEXT_CRITERIA_ID = new AtomicLong(9001);

	private PlatformModel() {
	}

	private static JSONObject load() {
		try (InputStream in = PlatformModel.class.getClassLoader().getResourceAsStream("platform.json")) {
			return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("platform.json cannot be read", e);
		}
	}

	/**
	 * The app with this link name, or null.
	 */
	public static JSONObject getApp(String appLinkName) {
		return find(DATA.getJSONArray("apps"), "linkName", appLinkName);
	}

	/**
	 * The app with this id, or null.
	 */
	public static JSONObject getApp(long appId) {
		return find(DATA.getJSONArray("apps"), "id", appId);
	}

	/**
	 * A component of an app by link name: kind is forms, reports, pages or widgets. Null when the
	 * app or the component is unknown.
	 */
	public static JSONObject getComponent(String appLinkName, String kind, String linkName) {
		JSONObject app = getApp(appLinkName);
		return (app == null) ? null : find(app.optJSONArray(kind), "linkName", linkName);
	}

	/**
	 * A component of an app by id, or null.
	 */
	public static JSONObject getComponent(String appLinkName, String kind, long id) {
		JSONObject app = getApp(appLinkName);
		return (app == null) ? null : find(app.optJSONArray(kind), "id", id);
	}

	/**
	 * A field of a form by link name, or null.
	 */
	public static JSONObject getField(String appLinkName, String formLinkName, String fieldLinkName) {
		JSONObject form = getComponent(appLinkName, "forms", formLinkName);
		return (form == null) ? null : find(form.getJSONArray("fields"), "linkName", fieldLinkName);
	}

	/**
	 * Keeps a criteria string and gives the id of the file it is kept under.
	 */
	public static String saveCriteria(String criteria) {
		String id = String.valueOf(NEXT_CRITERIA_ID.getAndIncrement());
		CRITERIA.put(id, criteria);
		return id;
	}

	/**
	 * The criteria string kept under this id, or null.
	 */
	public static String getCriteria(String criteriaFileId) {
		return (criteriaFileId == null) ? null : CRITERIA.get(criteriaFileId);
	}

	private static JSONObject find(JSONArray items, String key, Object value) {
		if (items == null || value == null) {
			return null;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (String.valueOf(value).equals(String.valueOf(item.opt(key)))) {
				return item;
			}
		}
		return null;
	}
}
