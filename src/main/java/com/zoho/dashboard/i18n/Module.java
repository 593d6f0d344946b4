// SKELETON: replaced by the family's real code before any commit lands
package com.zoho.dashboard.i18n;

import java.util.*;

public class Module {
	public static Module getInstance(String name, String path, boolean isBase) { return new Module(); }
	public String getName() { return null; }
	public String getFilePath() { return null; }
	public boolean isBaseModule() { return false; }
	public List<Variable> getVariables() { return null; }
	public void addVarible(Variable v) { }
}
