/*
 * Declares the live-page output forms, HTML content and mobile ZML, that each running element
 * implements. It also holds a per-element statement counter that starts at zero. The class never
 * increments it, so its value is whatever was last passed to setNoOfStmtsExecuted.
 */
package com.zoho.dashboard.common.element;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Base of the running page's elements: live HTML and mobile ZML. Each element carries the count of
 * script statements executed on the page so far.
 */
public abstract class PageBaseLiveElement extends PageBaseElement {

	private int noOfStmtsExecuted = 0;

	protected PageBaseLiveElement(Map<String, Object> contextMap, Element configXML) {
		super(contextMap, configXML);
	}

	public abstract StringBuilder getContent();

	public abstract StringBuilder getMobileZml();

	public int getNoOfStmtsExecuted() {
		return noOfStmtsExecuted;
	}

	public void setNoOfStmtsExecuted(int noOfStmtsExecuted) {
		this.noOfStmtsExecuted = noOfStmtsExecuted;
	}
}
