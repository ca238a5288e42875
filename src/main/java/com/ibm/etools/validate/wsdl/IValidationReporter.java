package com.ibm.etools.validate.wsdl;

import org.eclipse.core.resources.IFile;

/**
 * Takes the problems that a validation finds.
 */
public interface IValidationReporter {
	/**
	 * @param severity an IStatus severity
	 */
	void report(IFile file, int severity, String message);
}
