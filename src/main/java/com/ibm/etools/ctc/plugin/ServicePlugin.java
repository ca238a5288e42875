package com.ibm.etools.ctc.plugin;

/**
 * The service tools plug-in: its log and its messages.
 */
public class ServicePlugin {
	private static final ServiceLogger fieldLogger = new ServiceLogger();
	private static final ServiceResources fieldResources = new ServiceResources("com.ibm.etools.ctc.plugin.plugin");

	public static ServiceLogger getLogger() {
		return fieldLogger;
	}

	public static ServiceResources getResources() {
		return fieldResources;
	}
}
