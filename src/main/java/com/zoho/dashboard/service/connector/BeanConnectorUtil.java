/*
 * Hands each caller one shared instance per bean name. get looks the name up in a concurrent map,
 * and only on a miss does create read the properties list from the classpath and build the named
 * class with its no-argument constructor.
 */
package com.zoho.dashboard.service.connector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the data beans that the host supplies. The host's bean list is the classpath file
 * dashboard-beans.properties (bean name = class name); one instance is made per bean name.
 */
public class BeanConnectorUtil {

	private static final String BEAN_LIST = "dashboard-beans.properties";
	private static final Map<String, Object> BEANS = new ConcurrentHashMap<>();

	private BeanConnectorUtil() {
	}

	public static Object get(String beanName) {
		// computeIfAbsent runs create at most once per name at a time; when create throws, nothing
		// is stored, so a later call for that name tries again.
		return BEANS.computeIfAbsent(beanName, BeanConnectorUtil::create);
	}

	private static Object create(String beanName) {
		try (InputStream in = BeanConnectorUtil.class.getClassLoader().getResourceAsStream(BEAN_LIST)) {
			if (in == null) {
				throw new IOException(BEAN_LIST + " is not on the classpath");
			}
			Properties beans = new Properties();
			beans.load(in);
			String className = beans.getProperty(beanName);
			if (className == null) {
				throw new IllegalArgumentException("No bean named " + beanName + " in " + BEAN_LIST);
			}
			return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create bean " + beanName, e);
		}
	}
}
