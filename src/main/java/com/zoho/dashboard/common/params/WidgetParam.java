/*
 * widgetsId is read as a Long: "42" becomes 42L, a blank value stays 0L, and text throws.
 */
package com.zoho.dashboard.common.params;

/**
 * Params of a widget. Built empty: the element reads its attributes through getParamsSkipDefault
 * or getParams. widgetsId 0 means the widget has no platform id yet.
 */
public class WidgetParam extends ElementParam {

	public WidgetParam() {
		param("widgetsId", 0L);
		param("importedTemplate", false);
	}
}
