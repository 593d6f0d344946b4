/*
 * Loads a text template from the classpath as a UTF-8 string. The path is the shared static
 * folder, then the constructor's parts joined with slashes.
 */
package com.zoho.dashboard.common.builder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Reads a client template from the classpath folder template_folder_path; the parts given to the
 * constructor are the sub folders and file name below it.
 */
public class ClientBuilder {

	public static String template_folder_path = "resources/ftl";
	private final String[] parts;

	public ClientBuilder(String... parts) {
		this.parts = parts;
	}

	public String getTemplateString() throws IOException {
		// For parts "editor" and "container.ftl" this gives "resources/ftl/editor/container.ftl".
		// Changing the static folder affects every instance.
		String path = template_folder_path + "/" + String.join("/", parts);
		try (InputStream in = ClientBuilder.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}
