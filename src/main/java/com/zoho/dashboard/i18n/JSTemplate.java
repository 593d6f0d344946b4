/*
 * Static builders for the lines of a generated JS message file: a variable declaration, a group
 * declaration inside a variable, and one assignment per key with its localized text. Group names,
 * keys and texts go through JSONObject.quote, so they come out as quoted, escaped JS strings. A
 * variable's declaration line must come before its group or key lines, since those index into it.
 */
package com.zoho.dashboard.i18n;

import com.zoho.dashboard.util.PageTemplate;

import java.text.MessageFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The lines of a generated JS file. Declarations keep what an earlier file or line already put in
 * the variable, so they are safe to repeat.
 */
public class JSTemplate
{
	private JSTemplate()
	{
	}

	public static String getVarables(String name)
	{
		// For example, "var msgs = msgs || {};".
		return "var " + name + " = " + name + " || {};\n";
	}

	public static String getGroupDeclaration(String group, String var)
	{
		// For group "a" in msgs this gives msgs["a"] = msgs["a"] || {};
		String groupVar = var + "[" + JSONObject.quote(group) + "]";
		return groupVar + " = " + groupVar + " || {};\n";
	}

	/**
	 * var["key"] = "text"; where text is the key's message in the page's message bundle for that
	 * language, or the literal's own value where the bundle has none, with its params filled into
	 * {0}, {1}... Messages without params are taken as they are, as the templates' translate does.
	 */
	public static String getLiterals(String var, Literals literals, String lang, String country)
	{
		String text = PageTemplate.getMessage(new Locale(lang, country), literals.getKey(), literals.getValue());
		if(!literals.getParams().isEmpty())
		{
			// Formatting only when params exist leaves apostrophes and braces in plain messages
			// untouched, since MessageFormat would read them as quoting and placeholders.
			text = MessageFormat.format(text, literals.getParams().stream().map(Parameter::getText).toArray());
		}
		return var + "[" + JSONObject.quote(literals.getKey()) + "] = " + JSONObject.quote(text) + ";\n";
	}
}
