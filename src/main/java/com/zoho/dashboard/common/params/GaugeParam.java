// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.common.params;

import java.util.*;
import org.w3c.dom.Element;

public class GaugeParam extends ElementParam {
	public GaugeParam(Element elem) { read(elem); }
	public GaugeTargetParam getTarget() { return null; }
	public GaugeMaximumValueParam getMaximumValue() { return null; }
	public Map<String, Object> getTargetMap() { return null; }
	public Map<String, Object> getMaximumValueMap() { return null; }
	public List<Map<String, Object>> getListOfRanges() { return null; }
	public List<GaugeRangeParam> getListOfRangesParam() { return null; }
}
