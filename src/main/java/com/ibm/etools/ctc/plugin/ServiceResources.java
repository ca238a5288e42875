package com.ibm.etools.ctc.plugin;

import java.util.ResourceBundle;

/**
 * A plug-in's externalised messages, read from its properties file.
 */
public class ServiceResources {
	private final ResourceBundle fieldBundle;

	public ServiceResources(String bundleName) {
		fieldBundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * @return the message of a "%KEY", or the string as given when it names no message
	 */
	public String getMessage(String key) {
		return key.startsWith("%") && fieldBundle.containsKey(key.substring(1)) ? fieldBundle.getString(key.substring(1)) : key;
	}
}
