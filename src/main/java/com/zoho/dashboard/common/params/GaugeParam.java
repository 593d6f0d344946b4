/*
 * Reads a gauge's own attributes, then builds typed params for its target, its maximum value and
 * each range child. The child params are read once, in the constructor. The map getters pass null,
 * so they only filter those stored values against their defaults and read nothing again.
 */
package com.zoho.dashboard.common.params;

import com.zoho.dashboard.util.ElementUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Params of a gauge. value is appLinkName.formLinkName.fieldLinkName.function; displayVal is the
 * function. The child tags hold the target (<target>), the maximum value (<maximumValue>) and the
 * range colours of a type 3 gauge (<range>, in order). config is the stored JSON the gauge's
 * config ZML writes.
 */
public class GaugeParam extends ElementParam {

	private GaugeTargetParam target;
	private GaugeMaximumValueParam maximumValue;
	private List<GaugeRangeParam> ranges;

	public GaugeParam(Element elem) {
		// type is an Integer param: type="3" reads as 3, a blank type keeps 1, and a non-numeric
		// one throws.
		param("type", 1);
		param("value", "");
		param("size", "20px");
		param("bold", false);
		param("italic", false);
		param("text", "");
		param("targetColor", "#000000");
		param("displayVal", "sum");
		param("criteria", "");
		param("criteriaFileId", "");
		param("appId", "");
		param("formId", "");
		// A blank config attribute keeps this empty object; a non-blank one is parsed as JSON.
		param("config", new JSONObject());
		read(elem);
		target = new GaugeTargetParam(ElementUtil.getChildElement(elem, "target"));
		maximumValue = new GaugeMaximumValueParam(ElementUtil.getChildElement(elem, "maximumValue"));
		// Only child elements tagged exactly "range" are kept, in document order, each read into
		// its own GaugeRangeParam.
		ranges = ElementUtil.getChildElements(elem).stream().filter(child -> child.getTagName().equals("range"))
				.map(GaugeRangeParam::new).collect(Collectors.toList());
	}

	/**
	 * The target's params, at their defaults when the gauge has no <target>.
	 */
	public GaugeTargetParam getTarget() {
		return target;
	}

	public GaugeMaximumValueParam getMaximumValue() {
		return maximumValue;
	}

	/**
	 * The attributes of <target> that differ from their defaults.
	 */
	public Map<String, Object> getTargetMap() {
		return target.getParamsSkipDefault(null);
	}

	public Map<String, Object> getMaximumValueMap() {
		return maximumValue.getParamsSkipDefault(null);
	}

	/**
	 * Each <range>'s attributes that differ from their defaults, in order.
	 */
	public List<Map<String, Object>> getListOfRanges() {
		return ranges.stream().map(range -> range.getParamsSkipDefault(null)).collect(Collectors.toList());
	}

	public List<GaugeRangeParam> getListOfRangesParam() {
		return ranges;
	}
}
