/*
 * Overrides only getOutput, so a dspzml is stored, edited and exported by PageScriptElement; only
 * the builder's view of its output differs.
 */
package com.zoho.dashboard.edit.element;

import com.zoho.dashboard.util.ElementUtil;

import java.util.Map;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * Edit element for a script whose output is ZML (dspzml): stored, edited, exported and imported as
 * a dsp; the builder shows the output's elements.
 */
public class DspZmlElement extends PageScriptElement {

	public DspZmlElement(Map<String, Object> contextMap, Element configXML) throws Exception {
		super(contextMap, configXML);
	}

	/**
	 * Renders a script's output, a fragment of ZML elements written as in the code editor (link
	 * names), with render (edit or live Elements): the output is first stored as the code editor
	 * stores it. contextMap holds "isDSPZml" and "zmlId" (the dspzml's id) meanwhile.
	 */
	public static StringBuilder renderZml(Map<String, Object> contextMap, Element dspZml, Object output,
			Function<Element, StringBuilder> render) throws Exception {
		contextMap.put("isDSPZml", Boolean.TRUE);
		contextMap.put("zmlId", dspZml.getAttribute("id"));
		// The previous value is kept so that the flag is removed afterwards only if the map had no
		// codeEditor entry before.
		Object codeEditor = contextMap.put("codeEditor", Boolean.TRUE);
		try {
			// The output is parsed as written and turned into stored ZML. That is then parsed
			// again, so render sees the stored form.
			StringBuilder config = new Elements(contextMap, getRoot(output)).getConfigZML();
			return render.apply(getRoot(config));
		} finally {
			// These two keys are removed whatever they held before, even when rendering throws.
			contextMap.remove("isDSPZml");
			contextMap.remove("zmlId");
			if (codeEditor == null) {
				contextMap.remove("codeEditor");
			}
		}
	}

	private static Element getRoot(Object elements) throws Exception {
		// Wrapping in <zml> lets an output with several top-level elements parse as one document.
		return ElementUtil.getDocumentFromString("<zml>" + elements + "</zml>").getDocumentElement();
	}

	@Override
	protected Object getOutput(Object output) throws Exception {
		return renderZml(contextMap, configXML, output, root -> {
			Elements elements = new Elements(contextMap, root);
			StringBuilder content = elements.getBuilderContent();
			// The children's model goes into paramMap so the element's template can read it.
			paramMap.put("elements", elements.getModel());
			return content;
		});
	}
}
