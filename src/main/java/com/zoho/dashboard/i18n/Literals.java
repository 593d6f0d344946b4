// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.i18n;

import java.util.*;

public class Literals {
	public static Literals getInstance(String key, String value) { return new Literals(); }
	public void addParams(Parameter p) { }
}
