/*
 * An app component element built on RowElement. Before rendering, it asks the edit-side
 * FormElement for content args derived from the lowercase tag name, its attributes and the context
 * map. getContent merges those args into paramMap, while getMobileZml calls for them only to see
 * whether they throw. In both paths an exception gives an empty result instead of the container.
 */
package com.zoho.dashboard.live.element;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Live element for an app component (form; report, chart, list and viewer extend it): a container,
 * picked by tag name, that the platform's page script fills with the component named by its app and
 * component link names; on mobile, its tag with its attributes (as RowElement's).
 */
public class FormElement extends RowElement
{
	private static Logger	logger	= Logger.getLogger(FormElement.class.getName());

	public FormElement(Map<String, Object> contextMap, Element configXML)
	{
		super(contextMap, configXML);
	}

	/**
	 * Subclasses override this to change the args; EmbedElement returns an empty map.
	 */
	protected Map<String, Object> getContentArgs()
	{
		return com.zoho.dashboard.edit.element.FormElement.getContentArgs(configXML.getTagName().toLowerCase(), attributes, contextMap);
	}

	@Override
	public StringBuilder getContent()
	{
		try
		{
			paramMap.putAll(getContentArgs());
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			// Returning empty here skips the template entirely, so a component whose args fail is
			// left out of the page rather than shown without them.
			return new StringBuilder();
		}
		return super.getContent();
	}

	@Override
	public StringBuilder getMobileZml()
	{
		try
		{
			// The content's args are taken for their check only: a component with no app has no ZML.
			getContentArgs();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new StringBuilder();
		}
		return super.getMobileZml();
	}
}
