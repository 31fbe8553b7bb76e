package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the maker's ExternalizeMessages: the texts of a class are in the bundle
 * "&lt;package&gt;.messages" under "&lt;SimpleClassName&gt;.&lt;key&gt;".
 */
public class ExternalizeMessages {

	/** Loads a bundle by its path. */
	public interface ResourceBundleBuilder {
		ResourceBundle getBundle(String bundlePath);
	}

	public static String getString(Class<?> resourceClass, String key, Object[] args, ResourceBundleBuilder builder) {
		String fullKey = resourceClass.getSimpleName() + "." + key; //$NON-NLS-1$
		try {
			String text = builder.getBundle(resourceClass.getPackageName() + ".messages").getString(fullKey); //$NON-NLS-1$
			return args == null ? text : MessageFormat.format(text, args);
		} catch (MissingResourceException e) {
			return '!' + fullKey + '!';
		}
	}
}
