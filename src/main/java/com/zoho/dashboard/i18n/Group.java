// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.i18n;

import java.util.*;

public class Group {
	public static Group getInstance(String name) { return new Group(); }
	public String getName() { return null; }
	public List<Literals> getLiterals() { return null; }
	public void addLiterals(Literals l) { }
}
