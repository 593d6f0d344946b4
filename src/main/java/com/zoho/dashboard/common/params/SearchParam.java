// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.common.params;

import java.util.*;
import org.w3c.dom.Element;

public class SearchParam extends ElementParam {
	public SearchParam(Element elem) { read(elem); }
	public SearchBarParam getSearchBar() { return null; }
	public Map<String, Object> getSearchBarMap() { return null; }
	public SearchButtonParam getSearchButton() { return null; }
	public Map<String, Object> getSearchButtonMap() { return null; }
}
