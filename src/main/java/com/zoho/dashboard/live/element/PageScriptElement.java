/*
 * A page script element on the live page. The constructor builds a ScriptParam and its params.
 * Each render calls runScript, which reloads the script text through the edit-side element, runs
 * it through the "pageScriptDataBean" proxy and updates the statement count. getOutput and
 * getMobileOutput are the hooks DspZmlElement overrides to turn the printed text into HTML or ZML.
 * Every call to getContent or getMobileZml runs the script again.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.common.params.ScriptParam;
import com.zoho.dashboard.edit.element.RowElement;
import com.zoho.dashboard.proxy.PageScriptProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Live element for a page script (dsp; dspzml extends it): the platform runs the script and the
 * page shows what it printed. The statements it ran are added to the page's count.
 */
public class PageScriptElement extends PageBaseLiveElement
{
	private static Logger		logger		= Logger.getLogger(PageScriptElement.class.getName());
	protected ScriptParam		scriptParam;
	/**
	 * The proxy is looked up once for each element, while the element is being constructed.
	 */
	protected PageScriptProxy	scriptProxy	= (PageScriptProxy) BeanConnectorUtil.get("pageScriptDataBean");

	public PageScriptElement(Map<String, Object> contextMap, Element configXML) throws Exception
	{
		super(contextMap, configXML);
		scriptParam = new ScriptParam(configXML);
		paramMap = scriptParam.getParams(configXML);
	}

	/**
	 * Runs the script (read as the edit side reads it) and gives its output. This element's count
	 * grows by the statements run, and the running total goes to contextMap "noOfStmtsExecuted",
	 * where containers read it back.
	 */
	protected String runScript() throws Exception
	{
		// Storing the content first matters, because executeScript runs what the param's "content"
		// holds, so the freshly fetched script is the one that runs.
		scriptParam.updateParam("content",
				new com.zoho.dashboard.edit.element.PageScriptElement(contextMap, configXML).fetchAndStoreContent());
		Map<String, Object> result = scriptProxy.executeScript(scriptParam, contextMap);
		// The count is unboxed, so a result without one throws before any output is returned. For
		// example, an element at 3 whose script ran 5 statements ends at 8.
		setNoOfStmtsExecuted(getNoOfStmtsExecuted() + (Integer) result.get("noOfStmtsExecuted"));
		// Publishing the total lets a containing row or a dspzml parent read back how many
		// statements ran below it.
		contextMap.put("noOfStmtsExecuted", getNoOfStmtsExecuted());
		return (String) result.get("output");
	}

	/**
	 * The output as live HTML: a dsp prints html.
	 */
	protected Object getOutput(String output) throws Exception
	{
		return output;
	}

	/**
	 * The output inside the mobile ZML: a dsp's html as a CDATA section.
	 */
	protected Object getMobileOutput(String output) throws Exception
	{
		return com.zoho.dashboard.edit.element.PageScriptElement.getCDATA(output);
	}

	@Override
	public StringBuilder getContent()
	{
		StringBuilder content = new StringBuilder();
		try
		{
			paramMap.put("output", getOutput(runScript()));
			content = processClientResource(configXML.getTagName().toLowerCase() + ".ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return content;
	}

	@Override
	public StringBuilder getMobileZml()
	{
		StringBuilder zml = new StringBuilder();
		try
		{
			Map<String, Object> attrs = ElementUtil.getElementAttributes(configXML).toMap();
			// The script text is dropped from the attributes, so the mobile ZML carries the
			// script's output rather than its source.
			attrs.remove("content");
			paramMap.putAll(RowElement.getZMLArgs(configXML.getTagName(), attrs, getMobileOutput(runScript())));
			zml = processClientResource("editor", "container.ftl");
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return zml;
	}
}
