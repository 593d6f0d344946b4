// Stand-in for the platform's script engine: runs a page script written in a few statement forms
// and counts the statements it ran (the platform's scripting language is not rebuilt).
package platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScriptEngine {

	private ScriptEngine() {
	}

	/**
	 * Statements end with ";" or a line break. "name = expr" sets a variable, "print expr" adds the
	 * value to the output. An expr is quoted strings, whole numbers and variables joined by "+"
	 * (numbers add, anything else is joined as text). Gives "output" and "noOfStmtsExecuted".
	 */
	public static Map<String, Object> run(String script) {
		Map<String, Object> vars = new HashMap<>();
		StringBuilder output = new StringBuilder();
		int count = 0;
		for (String statement : split(script, ";\n")) {
			statement = statement.trim();
			if (statement.isEmpty()) {
				continue;
			}
			if (statement.startsWith("print ")) {
				output.append(eval(statement.substring(6), vars));
			} else if (statement.matches("[A-Za-z_]\\w*\\s*=.*")) {
				int eq = statement.indexOf('=');
				vars.put(statement.substring(0, eq).trim(), eval(statement.substring(eq + 1), vars));
			} else {
				throw new IllegalArgumentException("Unknown statement: " + statement);
			}
			count++;
		}
		Map<String, Object> result = new HashMap<>();
		result.put("output", output.toString());
		result.put("noOfStmtsExecuted", count);
		return result;
	}

	private static Object eval(String expr, Map<String, Object> vars) {
		Object value = null;
		for (String term : split(expr, "+")) {
			Object next = term(term.trim(), vars);
			value = (value == null) ? next
					: (value instanceof Long && next instanceof Long) ? (Long) value + (Long) next : "" + value + next;
		}
		return value;
	}

	private static Object term(String term, Map<String, Object> vars) {
		if (term.length() > 1 && (term.charAt(0) == '"' || term.charAt(0) == '\'') && term.endsWith(term.substring(0, 1))) {
			return term.substring(1, term.length() - 1);
		}
		if (term.matches("-?\\d+")) {
			return Long.valueOf(term);
		}
		if (vars.containsKey(term)) {
			return vars.get(term);
		}
		throw new IllegalArgumentException("Unknown value: " + term);
	}

	/**
	 * Splits text at any of the separators found outside quotes.
	 */
	private static List<String> split(String text, String separators) {
		List<String> parts = new ArrayList<>();
		StringBuilder part = new StringBuilder();
		char quote = 0;
		for (char c : text.toCharArray()) {
			if (quote == 0 && separators.indexOf(c) >= 0) {
				parts.add(part.toString());
				part.setLength(0);
				continue;
			}
			if (quote == 0 && (c == '"' || c == '\'')) {
				quote = c;
			} else if (c == quote) {
				quote = 0;
			}
			part.append(c);
		}
		parts.add(part.toString());
		return parts;
	}
}
