// Stand-in for the host platform's UI message lookup: reads messages.properties from the caller's package.
package com.eviware.soapui.support;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageSupport {
    private final ResourceBundle bundle;
    private final String className;

    private MessageSupport(ResourceBundle bundle, String className) {
        this.bundle = bundle;
        this.className = className;
    }

    public static MessageSupport getMessages(Class<?> clazz) {
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(clazz.getPackageName() + ".messages");
        } catch (MissingResourceException e) {
            bundle = null;
        }
        return new MessageSupport(bundle, clazz.getSimpleName());
    }

    /**
     * Returns the message for the key, or the key itself when there is none. A key of the class's own, such as
     * "UpdateRESTServiceWizard.Title" for "Title", comes first, so classes of one package can share a key.
     */
    public String get(String key) {
        if (bundle != null && bundle.containsKey(className + "." + key)) {
            return bundle.getString(className + "." + key);
        }
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return key;
    }

    /**
     * The message of a class's package for the key, or the key itself when there is none.
     */
    public static String get(Class<?> clazz, String key) {
        return getMessages(clazz).get(key);
    }

    /**
     * The message with its {0}, {1} … filled from the arguments.
     */
    public String get(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }
}
