/*
 * Turns any cause into a CoreException with an error status whose message starts with the
 * resource's full path.
 */
package com.ibm.etools.ctc.resources;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A failure on a service resource, naming the resource.
 */
public class ServiceResourceException extends CoreException {
	public ServiceResourceException(IResource resource, Throwable cause) {
		// For /p/a.wsdl the message reads "/p/a.wsdl: " followed by the cause's toString.
		super(new Status(IStatus.ERROR, "com.ibm.etools.ctc", resource.getFullPath() + ": " + cause, cause));
	}
}
