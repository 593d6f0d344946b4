/*
 * Renders a container element by turning each child XML element into the live element class chosen
 * by its tag name and joining the children's output. getMobileZml concatenates each child's mobile
 * ZML. getContent also passes a running statement count from child to child, wraps each child's
 * template unless the child turns wrapping off, and gathers every rendered child's model into a
 * JSON object keyed by element id. The joined template and that JSON are stored in the inherited
 * template and modelObj fields.
 */
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import com.zoho.dashboard.util.ElementUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class Elements extends PageBaseLiveElement
{
	private static Logger	logger		= Logger.getLogger(Elements.class.getName());
	/**
	 * Child elements of configXML, read again on each getMobileZml or getContent call.
	 */
	List<Element>			elems		= null;

	public Elements(Map<String, Object> contextMap, Element elemConfig)
	{
		super(contextMap, elemConfig);
	}

	public PageBaseLiveElement getElementForConfig(Element elem)
	{
		PageBaseLiveElement element = null;
		// Lowercased so tag matching ignores case, e.g. <Row> maps to RowElement.
		String type = elem.getTagName().toLowerCase();
		try
		{
			switch(type)
			{
				case "row":
					element = new RowElement(contextMap, elem);
					break;
				case "panel":
					element = new PanelElement(contextMap, elem);
					break;
				case "form":
					element = new FormElement(contextMap, elem);
					break;
				case "report":
					element = new ReportElement(contextMap, elem);
					break;
				case "chart":
					element = new PageChartElement(contextMap, elem);
					break;
				case "dsp":
					element = new PageScriptElement(contextMap, elem);
					break;
				case "embed":
					element = new EmbedElement(contextMap, elem);
					break;
				case "pr":
					element = new PanelRowElement(contextMap, elem);
					break;
				case "text":
					// A text tag with type "field" in any case becomes a field; a missing type
					// attribute reads as an empty string and gives a panel text.
					if(elem.getAttribute("type").equalsIgnoreCase("field"))
					{
						element = new FieldElement(contextMap, elem);
					}
					else
					{
						element = new PanelTextElement(contextMap, elem);
					}
					break;
				case "image":
					element = new PanelImageElement(contextMap, elem);
					break;
				case "field":
					element = new FieldElement(contextMap, elem);
					break;
				case "button":
					element = new ButtonElement(contextMap, elem);
					break;
				case "search":
				case "panelsearch":
					element = new SearchElement(contextMap, elem);
					break;
				case "dspzml":
					element = new DspZmlElement(contextMap, elem);
					break;
				case "gauge":
					element = new GaugeElement(contextMap, elem);
					break;
				case "widgets":
					element = new WidgetElement(contextMap, elem);
					break;
				case "list":
					element = new ListElement(contextMap, elem);
					break;
				case "viewer":
					element = new ViewerElement(contextMap, elem);
					break;
				default:
					// Thrown and caught at once, so an unknown tag is logged and yields null, as
					// does any constructor failure.
					throw new IllegalStateException("The " + type + " tag is not a valid ZML element name");
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return element;
	}

	@Override
	public StringBuilder getMobileZml()
	{
		StringBuilder zml = new StringBuilder();
		try
		{
			elems = ElementUtil.getChildElements(configXML);
			for(Element elem : elems)
			{
				PageBaseLiveElement element = getElementForConfig(elem);
				// A child that could not be built is left out; the others still come out.
				if(element == null)
				{
					continue;
				}
				StringBuilder elemContent = element.getMobileZml();
				if(!elemContent.toString().isEmpty())
				{
					zml.append(elemContent);
				}
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return zml;
	}

	@Override
	public StringBuilder getContent()
	{
		StringBuilder content = new StringBuilder();
		try
		{
			elems = ElementUtil.getChildElements(configXML);
			JSONObject elemsJSON = new JSONObject();
			// Starts from the count in contextMap, which must be an Integer when present, or from
			// 0.
			int noOfStmtsExecuted = (contextMap.get("noOfStmtsExecuted") != null) ? (int) contextMap.get("noOfStmtsExecuted") : 0;
			for(Element elem : elems)
			{
				PageBaseLiveElement element = getElementForConfig(elem);
				if(element == null)
				{
					continue;
				}
				// Each child starts from the count the previous one ended with, e.g. 0 with a
				// first child that runs 3 statements gives the second child 3.
				element.setNoOfStmtsExecuted(noOfStmtsExecuted);
				StringBuilder elemTemplate = element.getContent();
				noOfStmtsExecuted = element.getNoOfStmtsExecuted();
				// A child with an empty template adds neither markup nor a model entry.
				if(elemTemplate.length() == 0)
				{
			        continue;
				}
				Map<String, Object> elemMap = element.getElementParamMap();
				// Wrapping is on unless a wrapper value is given; a given value wraps only if its
				// string form is "true" in any case, so SearchElement's FALSE for panelsearch
				// skips the wrapper.
				Boolean wrapIt = elemMap.containsKey("wrapper") ? Boolean.parseBoolean(""+element.getElementParamMap().get("wrapper")) : Boolean.TRUE;
				if(Boolean.TRUE.equals(wrapIt))
				{
					element.putArg("template", elemTemplate);
					if(elemMap.containsKey("title") && !String.valueOf(elemMap.get("title")).isEmpty())
					{
						element.putArg("titleEnabled",Boolean.TRUE);
					}
					content.append(element.processClientResource("elementWrapper.ftl"));
				}
				else
				{
					content.append(elemTemplate);
				}

				// Keyed by element id; a later child with the same id replaces the earlier model.
				elemsJSON.put(element.getId(), element.getModel());
			}
			// Stored only when every child finished; after an exception the partial content is
			// returned but these fields keep their previous values.
			template = content;
			modelObj = elemsJSON;
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return content;
	}
}
