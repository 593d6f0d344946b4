// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.i18n;

import java.util.*;

public class Variable {
	public static Variable getInstance(String name) { return new Variable(); }
	public String getName() { return null; }
	public List<Literals> getLiterals() { return null; }
	public List<Group> getGroups() { return null; }
	public void addLiterals(Literals l) { }
	public void addGroups(Group g) { }
}
