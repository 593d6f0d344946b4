/*
 * Holds one param's text, set once by getInstance. JSTemplate passes the getText values, in list
 * order, to MessageFormat.
 */
package com.zoho.dashboard.i18n;

/**
 * A param's text, filled into its key's message.
 */
public class Parameter
{
	private String text;

	private Parameter(String text)
	{
		this.text = text;
	}

	public static Parameter getInstance(String text)
	{
		return new Parameter(text);
	}

	public String getText()
	{
		return text;
	}
}
