package com.ibm.etools.ctc.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A builder command that validates a changed resource, as of the build's timestamp.
 */
public abstract class ServiceModelResourceValidateCommand extends ServiceModelResourceUpdateDependenciesCommand {
	protected long fieldTimestamp;

	public void setTimestamp(long timestamp) {
		fieldTimestamp = timestamp;
	}

	public abstract void validateResource(IProgressMonitor monitor) throws CoreException;

	public void resourceChanged(IProgressMonitor monitor) throws CoreException {
		validateResource(monitor);
	}
}
