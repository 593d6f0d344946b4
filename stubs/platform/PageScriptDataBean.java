// Stand-in for the platform's page scripts: each script is kept in memory as an html view under an
// id the platform gives, exported and imported, and run by the ScriptEngine stand-in.
package platform;

import com.zoho.dashboard.common.params.ScriptParam;
import com.zoho.dashboard.proxy.PageScriptProxy;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class PageScriptDataBean implements PageScriptProxy {

	private final Map<String, JSONObject> views = new ConcurrentHashMap<>();
	private final AtomicLong nextViewId = new AtomicLong(7001);

	@Override
	public Map<String, Object> getBuilderContent(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception {
		return executeScript(scriptParam, contextMap);
	}

	@Override
	public Map<String, Object> executeScript(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception {
		return ScriptEngine.run((String) scriptParam.getParam("content"));
	}

	/**
	 * The id of the element whose script the html view holds.
	 */
	@Override
	public Object getEditorZML(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception {
		return getView(scriptParam).getString("id");
	}

	@Override
	public Map<String, Object> handleDSExport(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception {
		return Collections.singletonMap("content", getView(scriptParam).getString("content"));
	}

	/**
	 * The imported script is kept as a new html view; gives the id of its element.
	 */
	@Override
	public Object handleImport(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception {
		return views.get(saveView(scriptParam)).getString("id");
	}

	/**
	 * Keeps the script in the html view the param names, or in a new one; gives the view's id.
	 */
	@Override
	public Object getConfigZML(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception {
		return saveView(scriptParam);
	}

	/**
	 * A stored script's html view is added to the page's references (contextMap "referenceComps")
	 * as htmlViews.id.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void populateReferenceComps(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception {
		if (views.containsKey(String.valueOf(scriptParam.getParam("htmlViewId")))) {
			Set<String> refs = (Set<String>) contextMap.computeIfAbsent("referenceComps", key -> new LinkedHashSet<>());
			refs.add("htmlViews." + scriptParam.getParam("htmlViewId"));
		}
	}

	private String saveView(ScriptParam scriptParam) {
		String viewId = String.valueOf(scriptParam.getParam("htmlViewId"));
		if (!views.containsKey(viewId)) {
			viewId = String.valueOf(nextViewId.getAndIncrement());
		}
		views.put(viewId, new JSONObject().put("id", String.valueOf(scriptParam.getParam("id")))
				.put("content", String.valueOf(scriptParam.getParam("content"))));
		return viewId;
	}

	private JSONObject getView(ScriptParam scriptParam) {
		JSONObject view = views.get(String.valueOf(scriptParam.getParam("htmlViewId")));
		if (view == null) {
			throw new IllegalArgumentException("No html view " + scriptParam.getParam("htmlViewId"));
		}
		return view;
	}
}
