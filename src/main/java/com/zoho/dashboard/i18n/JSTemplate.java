// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.i18n;

import java.util.*;

public class JSTemplate {
	public static String getVarables(String name) { return null; }
	public static String getGroupDeclaration(String group, String var) { return null; }
	public static String getLiterals(String var, Literals literals, String lang, String country) { return null; }
}
