// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.i18n;

import java.util.*;

public class Parameter {
	public static Parameter getInstance(String text) { return new Parameter(); }
}
