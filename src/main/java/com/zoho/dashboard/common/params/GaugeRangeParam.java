// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.common.params;

import java.util.*;
import org.w3c.dom.Element;

public class GaugeRangeParam extends ElementParam {
	public GaugeRangeParam(Element elem) { read(elem); }
}
