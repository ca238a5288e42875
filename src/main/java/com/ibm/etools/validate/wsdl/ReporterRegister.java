package com.ibm.etools.validate.wsdl;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;

/**
 * Holds the reporter that the host registers for validation problems. Until one is registered,
 * problems are written to the log.
 */
public class ReporterRegister {
	private static final ReporterRegister fieldInstance = new ReporterRegister();

	private IValidationReporter fieldReporter = (file, severity, message) -> Logger.getLogger(ValidateAction.class.getName()).log(severity == IStatus.ERROR ? Level.SEVERE : Level.WARNING, file.getFullPath() + ": " + message);

	public static ReporterRegister getInstance() {
		return fieldInstance;
	}

	public IValidationReporter getReporter() {
		return fieldReporter;
	}

	public void setReporter(IValidationReporter reporter) {
		fieldReporter = reporter;
	}
}
