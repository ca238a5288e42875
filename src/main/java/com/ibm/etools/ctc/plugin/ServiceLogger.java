/*
 * Maps an Eclipse status severity to a java.util.logging level, then logs the throwable under the
 * source object's class name.
 */
package com.ibm.etools.ctc.plugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;

/**
 * Writes a plug-in's failures to the log.
 */
public class ServiceLogger {
	public void write(Object source, String method, int severity, Throwable throwable) {
		// ERROR gives SEVERE and WARNING gives WARNING; any other severity, such as INFO or
		// CANCEL, gives INFO.
		Level level = severity == IStatus.ERROR ? Level.SEVERE : severity == IStatus.WARNING ? Level.WARNING : Level.INFO;
		Logger.getLogger(source.getClass().getName()).logp(level, source.getClass().getName(), method, String.valueOf(throwable), throwable);
	}
}
