/*
 * Interface through which the page script elements reach the platform: builder and editor content,
 * import and export, config ZML, reference components, and running a script. It is looked up as
 * the "pageScriptDataBean" bean. The live PageScriptElement calls only executeScript; it unboxes
 * the returned count as an Integer and casts the output to String.
 */
package com.zoho.dashboard.proxy;

import com.zoho.dashboard.common.params.ScriptParam;

import java.util.Map;

/**
 * What the page script elements need from the platform that stores page scripts as html views and
 * runs them.
 */
public interface PageScriptProxy {

	Map<String, Object> getBuilderContent(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception;

	Object getEditorZML(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception;

	Map<String, Object> handleDSExport(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception;

	Object handleImport(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception;

	Object getConfigZML(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception;

	void populateReferenceComps(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception;

	/**
	 * Runs the script held in the param's "content": "output" is what it printed, and
	 * "noOfStmtsExecuted" the number of statements it ran.
	 */
	Map<String, Object> executeScript(ScriptParam scriptParam, Map<String, Object> contextMap) throws Exception;
}
