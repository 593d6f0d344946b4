/*
 * Names one JS variable and keeps two ordered lists, its direct Literals and its Groups. Both
 * lists start empty and are returned as is, so callers can add through either the add methods or
 * the getters. Nothing in this class stops both lists from being filled at once.
 */
package com.zoho.dashboard.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS variable holding keys directly or, when it has groups, only through its groups.
 */
public class Variable
{
	private String			name;
	private List<Literals>	literals	= new ArrayList<>();
	private List<Group>		groups		= new ArrayList<>();

	private Variable(String name)
	{
		this.name = name;
	}

	public static Variable getInstance(String name)
	{
		return new Variable(name);
	}

	public String getName()
	{
		return name;
	}

	public List<Literals> getLiterals()
	{
		return literals;
	}

	public List<Group> getGroups()
	{
		return groups;
	}

	public void addLiterals(Literals literal)
	{
		literals.add(literal);
	}

	public void addGroups(Group group)
	{
		groups.add(group);
	}
}
