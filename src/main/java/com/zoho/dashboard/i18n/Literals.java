/*
 * Value object for one message key, created only through getInstance; key and value never change
 * afterwards. The params list starts empty and is returned as is. The order of addParams calls
 * decides which Parameter fills {0}, {1} and so on when JSTemplate.getLiterals formats the
 * message.
 */
package com.zoho.dashboard.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * One key: its message key, the value used where the message bundle has no text for it, and the
 * params filled into its {0}, {1}... in order.
 */
public class Literals
{
	private String			key;
	private String			value;
	private List<Parameter>	params	= new ArrayList<>();

	private Literals(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public static Literals getInstance(String key, String value)
	{
		return new Literals(key, value);
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	public List<Parameter> getParams()
	{
		return params;
	}

	public void addParams(Parameter param)
	{
		params.add(param);
	}
}
