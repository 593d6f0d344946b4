/*
 * A page script whose output is ZML. PageScriptElement runs the script, and this class renders the
 * output through the edit-side renderZml. It passes renderZml a function that turns the parsed
 * root into live HTML or mobile ZML through Elements.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * Live element for a script whose output is ZML (dspzml): the output's elements are shown through
 * Elements, their script statements counted after this one's.
 */
public class DspZmlElement extends PageScriptElement
{
	public DspZmlElement(Map<String, Object> contextMap, Element configXML) throws Exception
	{
		super(contextMap, configXML);
	}

	private StringBuilder render(String output, Function<Element, StringBuilder> render) throws Exception
	{
		StringBuilder content = com.zoho.dashboard.edit.element.DspZmlElement.renderZml(contextMap, configXML, output, render);
		// Each runScript below this element writes its new total to contextMap, so reading the
		// total back after rendering makes this element's count cover the scripts inside its
		// output. The (int) cast unboxes, so a missing entry throws.
		setNoOfStmtsExecuted((int) contextMap.get("noOfStmtsExecuted"));
		return content;
	}

	@Override
	protected Object getOutput(String output) throws Exception
	{
		return render(output, root -> new Elements(contextMap, root).getContent());
	}

	@Override
	protected Object getMobileOutput(String output) throws Exception
	{
		return render(output, root -> new Elements(contextMap, root).getMobileZml());
	}
}
