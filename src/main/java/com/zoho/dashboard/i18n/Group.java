/*
 * Holds a group's name and the Literals written under it, in insertion order. Instances come only
 * from getInstance. The list starts empty and is returned as is, so adding through addLiterals and
 * adding through getLiterals change the same list.
 */
package com.zoho.dashboard.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of keys inside a variable, written as variable["group"].
 */
public class Group
{
	private String			name;
	private List<Literals>	literals	= new ArrayList<>();

	private Group(String name)
	{
		this.name = name;
	}

	public static Group getInstance(String name)
	{
		return new Group(name);
	}

	public String getName()
	{
		return name;
	}

	public List<Literals> getLiterals()
	{
		return literals;
	}

	public void addLiterals(Literals literal)
	{
		literals.add(literal);
	}
}
