// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.live.element;

import com.zoho.dashboard.common.element.PageBaseLiveElement;
import java.util.Map;
import org.w3c.dom.Element;

public class PageChartElement extends PageBaseLiveElement {
	public PageChartElement(Map<String, Object> contextMap, Element configXML) throws Exception { super(contextMap, configXML); paramMap = new java.util.HashMap<>(); }
	public StringBuilder getContent() { return new StringBuilder(); }
	public StringBuilder getMobileZml() { return new StringBuilder(); }
}
