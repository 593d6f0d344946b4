/*
 * Builds a gauge page element's output from its XML config in three forms: builder HTML, editor
 * markup and config markup. Each form fills the inherited paramMap and renders a .ftl template
 * through processClientResource. The constructor parses the config into a GaugeParam and its
 * target and maximum-value sub-params, and looks up the gauge proxy bean that every output method
 * calls. Gauge type 3 adds range colours through prepareRangeElement, and type 4 leaves out the
 * target section. In a code-editor context, getConfigZML first turns link names into ids, writing
 * each result to both paramMap and gaugeParam.
 */
package com.zoho.dashboard.edit.element;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.dashboard.common.element.PageBaseEditElement;
import com.zoho.dashboard.common.params.GaugeMaximumValueParam;
import com.zoho.dashboard.common.params.GaugeParam;
import com.zoho.dashboard.common.params.GaugeRangeParam;
import com.zoho.dashboard.common.params.GaugeTargetParam;
import com.zoho.dashboard.common.params.PanelTextParam;
import com.zoho.dashboard.element.util.GaugeUtil;
import com.zoho.dashboard.element.util.PageElementUtil;
import com.zoho.dashboard.proxy.GaugeProxy;
import com.zoho.dashboard.service.connector.BeanConnectorUtil;
import com.zoho.dashboard.util.ElementUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class GaugeElement extends PageBaseEditElement {

	private static Logger logger = Logger.getLogger(GaugeElement.class.getName());
	private GaugeParam gaugeParam;
	private GaugeTargetParam targetParam;
	private GaugeMaximumValueParam maximumParam;
	private GaugeProxy gaugeProxy;
	/**
	 * Set only in getEditorZML and getConfigZML, and only when the gauge type is not 4.
	 */
	private Map<String, Object> targetParamMap;
	private Map<String, Object> maximumParamMap;

	    public GaugeElement( Map<String, Object> contextMap, Element configXML) throws Exception {
		super(contextMap, configXML);
			gaugeParam = new GaugeParam(configXML);
			targetParam = gaugeParam.getTarget();
			maximumParam = gaugeParam.getMaximumValue();
			gaugeProxy=(GaugeProxy) BeanConnectorUtil.get("gaugeDataBean");
			// The inherited paramMap starts with the parameters minus their defaults; later calls
			// on the same instance keep adding keys to it.
			paramMap = gaugeParam.getParamsSkipDefault(this.configXML);
			maximumParamMap = gaugeParam.getMaximumValueMap();
	    }

	    @Override
	    public StringBuilder getBuilderContent() {
			StringBuilder gaugeContent = new StringBuilder();
				try {
					super.checkAndPopulateCompName(gaugeParam);
					JSONObject config = gaugeProxy.getUpdatedCriteria(gaugeParam);
					JSONObject style = config.getJSONObject("style");
					// The size is HTML-attribute-encoded once, so the inline style and the
					// config's style object carry the same encoded value.
					String valuesize = IAMEncoder.encodeHTMLAttribute(((String) gaugeParam.getParam("size")));
					paramMap.put("valueStyle", "font-size:" + valuesize + ";");
					style.put("value-size", valuesize);
					// Bold maps to CSS font weight 600 or 400, and italic to font-style italic or
					// normal.
					paramMap.put("bold", ((Boolean) gaugeParam.getParam("bold")) ? "600" : "400");
					paramMap.put("italic", ((Boolean) gaugeParam.getParam("italic")) ? "italic" : "normal");
					// Range gauges (type 3) get a fixed grey target marker instead of the
					// configured target colour.
					paramMap.put("targetMarkerColor", ((Integer) gaugeParam.getParam("type")) == 3 ? "#C3C3C3"
							: IAMEncoder.encodeHTMLAttribute((String) gaugeParam.getParam("targetColor")));
					paramMap.put("value", IAMEncoder.encodeHTML((String) gaugeParam.getParam("text")));

					if(((Integer) gaugeParam.getParam("type")) == 3) {
						prepareRangeElement();
					}

					String minmaxsize = IAMEncoder.encodeHTMLAttribute(((String) maximumParam.getParam("size")));
					paramMap.put("minmaxStyle", "font-size:" + minmaxsize + ";");
					style.put("minmax-size", minmaxsize);
					paramMap.put("minmaxColor", IAMEncoder.encodeHTMLAttribute(((String) maximumParam.getParam("color"))));
					paramMap.put("minmaxBold", ((Boolean) maximumParam.getParam("bold")) ? "600" : "400");
					paramMap.put("minmaxItalic", ((Boolean) maximumParam.getParam("italic")) ? "italic" : "normal");

					// Type 4 gauges get no target style keys at all.
					if(((Integer) gaugeParam.getParam("type")) != 4){
						String targetsize = IAMEncoder.encodeHTMLAttribute(((String) targetParam.getParam("size")));
						paramMap.put("targetStyle", "font-size:" + targetsize + ";");
						style.put("target-size", targetsize);
						paramMap.put("targetColor", IAMEncoder.encodeHTMLAttribute((String) targetParam.getParam("color")));
						paramMap.put("targetBold", ((Boolean) targetParam.getParam("bold")) ? "600" : "400");
						paramMap.put("targetItalic", ((Boolean) targetParam.getParam("italic")) ? "italic" : "normal");
					}
					
					// getJSONObject returned the nested object itself, so the style edits above
					// are already inside config when it is converted here.
					paramMap.put("config",config.toMap());
					gaugeContent = processClientResource("gaugeedit.ftl");
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				return gaugeContent;
			}
													
		@Override
		public StringBuilder getEditorZML() {
				StringBuilder editorContent = new StringBuilder();
				try {
					super.checkAndPopulateCompName(gaugeParam);
					// Editor metadata from the proxy overwrites any keys with the same name
					// already in paramMap.
					paramMap.putAll(gaugeProxy.getEditorMeta(gaugeParam, contextMap));
					if(((Integer) gaugeParam.getParam("type")) == 3) {
							prepareRangeElement();
					}
			
					
					if(((Integer) gaugeParam.getParam("type")) != 4){
						targetParamMap = gaugeParam.getTargetMap();
						paramMap.put("targetContent", targetParamMap);
					}
					paramMap.put("maximumValueContent", maximumParamMap);
					editorContent = processClientResource("editor", "gauge.ftl");
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				return editorContent;
			}

			@Override
			public StringBuilder getDelugeString() {
				// The Deluge string is the same markup as the editor output.
				return getEditorZML();
			}

			@Override
			public StringBuilder handleImport() throws Exception {
				// Import returns the config XML unchanged, as text.
				return new StringBuilder(ElementUtil.getElementAsString(configXML));
			}

			@Override
			public StringBuilder getConfigZML() throws Exception {
				super.checkAndPopulateCompName(gaugeParam);
				paramMap.put("id", super.checkAndGetId(gaugeParam));
				// Link names are resolved to ids only when the context carries a codeEditor key.
				if(contextMap.containsKey("codeEditor")) {
					changeLinkNametoIDs();
				}
				paramMap.putAll(PageElementUtil.modifyFontStyle(gaugeParam));
				JSONObject config = new JSONObject();
				String functionval = ((String) gaugeParam.getParam("displayVal"));
				config.put("functionval", functionval);
				paramMap.put("text", PanelTextParam.functionValMap.get(functionval));
				gaugeProxy.getCriteriaMeta(gaugeParam, config, contextMap);
				config.put("display", GaugeUtil.constructDisplayConfig(gaugeParam));

				// This is a copy made at this point, so "params" holds the ids, text and font
				// style but not the target, maximum, range or config entries added below.
				paramMap.put("params", new HashMap<String, Object>(paramMap));

				if(((Integer) gaugeParam.getParam("type")) != 4){
					targetParamMap = gaugeParam.getTargetMap();
					paramMap.put("targetContent", targetParamMap);
				}
				paramMap.put("maximumValueContent", maximumParamMap);
				
				List<Map<String, Object>> gaugeRangesMap = gaugeParam.getListOfRanges();
				paramMap.put("rangeContent", gaugeRangesMap);

				paramMap.put("config", config.toMap());
				// The config is stored on gaugeParam as JSON text as well as in paramMap as a map.
				gaugeParam.updateParam("config", config.toString());
				populateReferenceComps();
				return processClientResource("editor", "gaugeContent.ftl");
			}
			@Override
			public void populateReferenceComps() throws Exception {
					gaugeProxy.populateReferenceComps(gaugeParam, contextMap);
			}

			public void changeLinkNametoIDs() throws Exception {
				// value is appLinkName.formLinkName.fieldLinkName.functionVal, where the field link name may itself contain a dot
				String value = (String) gaugeParam.getParam("value");
				// For example, "a.f.x.sum" splits into four parts, giving field "x"; "a.f.s.x.sum"
				// splits into five, giving field "s.x". Parts after the fifth are ignored, and
				// fewer than four parts throw ArrayIndexOutOfBoundsException.
				String[] valueData = value.split("\\.");
				String appLinkName = valueData[0];
				String formLinkName = valueData[1];
				String fieldLinkName = "";
				String functionVal = "";
				if(valueData.length == 4) {
					fieldLinkName = valueData[2];
					functionVal = valueData[3];
				}
				else {
					fieldLinkName = valueData[2]+"."+valueData[3];
					functionVal = valueData[4];
				}
				paramMap.put("displayId", "gauge-"+functionVal);
				gaugeParam.updateParam("displayId", "gauge-"+functionVal);

				paramMap.put("displayVal", functionVal);
				gaugeParam.updateParam("displayVal", functionVal);

				// The environment-specific app link name is used for every id lookup below; each
				// id goes into paramMap as a Long and into gaugeParam as text, where a null id
				// becomes "null".
				appLinkName = gaugeProxy.getAppLinkNameForEnvironment(appLinkName, contextMap);
				paramMap.put("appLinkName", appLinkName);
				gaugeParam.updateParam("appLinkName", appLinkName);

				Long appId = gaugeProxy.getApplicationId(appLinkName);
				paramMap.put("appId", appId);
				gaugeParam.updateParam("appId", String.valueOf(appId));
				
				Long formid = gaugeProxy.getFormId(appLinkName,formLinkName);
				paramMap.put("formId", formid);
				gaugeParam.updateParam("formId", String.valueOf(formid));

				String fieldId = gaugeProxy.getFieldId(gaugeParam, fieldLinkName);
				paramMap.put("fieldId",fieldId);
				gaugeParam.updateParam("fieldId", fieldId);
				// Criteria are resolved only outside DSP ZML and only for non-empty criteria; the
				// temporary link names are left in contextMap after the call.
				if(!contextMap.containsKey("isDSPZml")) {
					if(!((String) gaugeParam.getParam("criteria")).isEmpty()) {
					contextMap.put("tempAppLinkName", appLinkName);
					contextMap.put("tempFormLinkName", formLinkName);
					String criteriaFileId = gaugeProxy.populateValidCriteria(gaugeParam, contextMap);
					gaugeParam.updateParam("criteriaFileId", criteriaFileId);
					paramMap.put("criteriaFileId", criteriaFileId);
					}
				} 

			}

			/**
			 * Stores each range colour as range1, range2 and so on, then derives a 0.3-opacity
			 * copy of one base colour: range1 when there are at most two ranges, otherwise range2.
			 */
			private void prepareRangeElement(){
				GaugeRangeParam gaugeRange  = null ;
				List<GaugeRangeParam> gaugeRangesParam = gaugeParam.getListOfRangesParam();
				List<Map<String,Object>> gaugeRangesMap = gaugeParam.getListOfRanges();
					int numberOfRanges = gaugeRangesParam.size();
	
					for (int i=0; i < numberOfRanges; i++) {
	
						gaugeRange  = gaugeRangesParam.get(i) ;
						paramMap.put("range"+(i+1), gaugeRange.getParam("color"));
					}
					String firstRange = numberOfRanges <= 2 ? ""+paramMap.get("range1") : ""+paramMap.get("range2");
					// A hex colour is turned into rgba form with alpha 1, using GaugeUtil.getRGB's
					// result without its first and last characters.
					if(firstRange.startsWith("#")){
						String rgbVal = GaugeUtil.getRGB(firstRange.substring(1));
						firstRange = "rgba("+rgbVal.substring(1, rgbVal.length()-1)+", 1)";
					}
					// Drops the five characters "rgba(" and the closing bracket, then replaces the
					// last component with 0.3; for example, "rgba(10, 20, 30, 1)" becomes
					// "rgba(10, 20, 30,0.3)".
					String rangeColorCode[] = firstRange.substring(5, firstRange.length()-1).split(",");
					StringBuilder opacityColorCode = new StringBuilder("rgba(");
					for(int i=0; i<rangeColorCode.length-1; i++){
						opacityColorCode.append(rangeColorCode[i] + ",");
					}
					opacityColorCode.append("0.3)");
					paramMap.put("rangeOpacity", opacityColorCode);
					paramMap.put("rangeType", numberOfRanges);
					paramMap.put("rangeContent", gaugeRangesMap);
			}

}
