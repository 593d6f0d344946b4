/*
 * Gives templates a translate method that looks a key up in the page bundle and fills its
 * placeholders. getMessage does the lookup and is also open to other callers, who pass their own
 * locale.
 */
package com.zoho.dashboard.util;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The templates' translate method: translate("key", args...) gives the key's message from the
 * page's message bundle (resources/i18n/page), with {0}, {1}... filled from the arguments. A key
 * the bundle lacks is given back as it is.
 */
public class PageTemplate implements TemplateMethodModelEx {

    public static final String BUNDLE = "resources/i18n/page";

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        if (arguments.isEmpty()) {
            throw new TemplateModelException("translate needs a key");
        }
        String key = arguments.get(0).toString();
        // Templates always get English text here, whatever the request's locale, and a missing key
        // comes back as the key itself.
        String text = getMessage(Locale.ENGLISH, key, key);
        // MessageFormat runs only when there are arguments: with message "Hi {0}",
        // translate("greet", "Ann") gives "Hi Ann", while a message used with no arguments keeps
        // its quotes and braces as written.
        if (arguments.size() > 1) {
            text = MessageFormat.format(text, arguments.subList(1, arguments.size()).stream().map(Object::toString).toArray());
        }
        return text;
    }

    /**
     * The key's message in the locale's bundle, falling back to the English bundle, or fallback
     * where neither has the key.
     */
    public static String getMessage(Locale locale, String key, String fallback) {
        try {
            // The no-fallback control never turns to the JVM's default locale, so the result does
            // not depend on the machine's locale.
            ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            return bundle.containsKey(key) ? bundle.getString(key) : fallback;
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
