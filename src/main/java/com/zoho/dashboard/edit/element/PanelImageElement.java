// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.common.element.PageBaseEditElement;
import java.util.Map;
import org.w3c.dom.Element;

public class PanelImageElement extends PageBaseEditElement {
	public PanelImageElement(Map<String, Object> contextMap, Element configXML) throws Exception { super(contextMap, configXML); paramMap = new java.util.HashMap<>(); }
	public StringBuilder getBuilderContent() { return new StringBuilder(); }
	public StringBuilder getEditorZML() { return new StringBuilder(); }
	public StringBuilder getDelugeString() { return new StringBuilder(); }
	public StringBuilder handleImport() throws Exception { return new StringBuilder(); }
	public StringBuilder getConfigZML() throws Exception { return new StringBuilder(); }
	public void populateReferenceComps() throws Exception { }
}
