package com.ez.analysis.mainframe.explore.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Holds only static lookups of externalized strings. The private constructor below prevents
 * instances.
 */
public class Messages extends ExternalizeMessages {
	public static final String COPYRIGHT = "\n\n" +
		"Licensed Materials - Property of IBM\n" +
		"5737-B16\n"+
		"\u00A9 Copyright IBM Corp. 2003, 2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private Messages() {
		// cannot create instance
	}

	// use external messages
	static ExternalizeMessages.ResourceBundleBuilder builder = new ExternalizeMessages.ResourceBundleBuilder() {
		@Override
		public ResourceBundle getBundle(String bundlePath) {
			// ResourceBundle.getBundle(String) resolves through the calling class's loader, so the
			// bundle must be visible to this package's loader.
			return ResourceBundle.getBundle(bundlePath);
		}
	};
	
	/**
	 * 
	 * @param resourceClass this is the class used to identify which resource file holds the key
	 * @param key the id of the resource bundle line from which the string is taken
	 * @return the value of the resource bundle line specified by resourceClass and key
	 */
	public static String getString(Class resourceClass, String key) {
		// Delegates with no substitution arguments and the shared builder.
		return getString(resourceClass, key, null, builder);
	}

	/**
	 * Same as getString but the messages string can have parameters
	 * @param resourceClass this is the class used to identify which resource file holds the key
	 * @param key the id of the resource bundle line from which the string is taken
	 * @param messageArguments substitution values for the parameters in the message
	 * @return the value of the resource bundle line specified by resourceClass and key
	 */	
	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}

	
	
}
