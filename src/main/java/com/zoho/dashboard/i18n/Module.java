/*
 * Describes one module parsed from an i18n XML: its name, the path of the JS file written for it,
 * whether it is the base module, and its Variables in the order they were added. Name, path and
 * the base flag are set once by getInstance and have no setters. Only the variables list grows,
 * either through addVarible or through the list that getVariables returns.
 */
package com.zoho.dashboard.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of an i18n XML: its JS file goes to the module's path, and the base module's file
 * also declares every variable of the XML.
 */
public class Module
{
	private String			name;
	private String			filePath;
	private boolean			baseModule;
	private List<Variable>	variables	= new ArrayList<>();

	private Module(String name, String filePath, boolean baseModule)
	{
		this.name = name;
		this.filePath = filePath;
		this.baseModule = baseModule;
	}

	public static Module getInstance(String name, String filePath, boolean baseModule)
	{
		return new Module(name, filePath, baseModule);
	}

	public String getName()
	{
		return name;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public boolean isBaseModule()
	{
		return baseModule;
	}

	public List<Variable> getVariables()
	{
		return variables;
	}

	public void addVarible(Variable variable)
	{
		variables.add(variable);
	}
}
