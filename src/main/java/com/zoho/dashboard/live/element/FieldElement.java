/*
 * A text element that marks itself as a field and lists its params under its form link name, then
 * renders through PanelTextElement.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.element.util.PageElementUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * A form field's value (a field tag, or a text tag of type "field"), shown by the text template.
 * The field is listed under its form link name in contextMap "formElements", where the page's form
 * finds the elements that show its record.
 */
public class FieldElement extends PanelTextElement
{
	private static Logger	logger	= Logger.getLogger(FieldElement.class.getName());

	public FieldElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}

	@Override
	public StringBuilder getContent()
	{
		try
		{
			// Setting eltype first means the params handed to addFormElements already carry the
			// field marker. This runs again on every getContent call.
			textParam.updateParam("eltype", "field");
			PageElementUtil.addFormElements(contextMap, (String) textParam.getParam("formLinkName"), textParam);
		}
		catch(Exception e)
		{
			// A failure here is only logged, so the text still renders even when the field could
			// not be listed for its form.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return super.getContent();
	}
}
