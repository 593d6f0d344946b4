// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.element.util;

public class PanelTextUtil {
}
