// Stand-in for the host's XSS encoder: hands each call on to the OWASP Java Encoder.
package com.adventnet.iam.xss;

import org.owasp.encoder.Encode;

public final class IAMEncoder {

	private IAMEncoder() {
	}

	public static String encodeHTML(String value) {
		return Encode.forHtml(value);
	}

	public static String encodeHTMLAttribute(String value) {
		return Encode.forHtmlAttribute(value);
	}
}
