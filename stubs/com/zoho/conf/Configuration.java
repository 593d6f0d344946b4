// Stand-in for the host's configuration service: reads Java system properties (-Dapp.home=...).
package com.zoho.conf;

public final class Configuration {

	private Configuration() {
	}

	public static String getString(String key) {
		return System.getProperty(key);
	}

	public static Boolean getBoolean(String key) {
		return Boolean.parseBoolean(System.getProperty(key));
	}

	public static Boolean getBoolean(String key, String defaultValue) {
		return Boolean.parseBoolean(System.getProperty(key, defaultValue));
	}
}
