package com.ibm.etools.ctc.resources;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A builder command run on a changed service resource. The builder sets the resource, its delta and
 * the resource set that models are loaded into, then runs resourceChanged.
 */
public abstract class ServiceModelResourceChangeCommand {
	protected IResource fieldResource;
	protected IResourceDelta fieldResourceDelta;
	protected ResourceSet fieldModelResourceSet;

	public void setResource(IResource resource) {
		fieldResource = resource;
	}

	public void setResourceDelta(IResourceDelta resourceDelta) {
		fieldResourceDelta = resourceDelta;
	}

	public void setModelResourceSet(ResourceSet modelResourceSet) {
		fieldModelResourceSet = modelResourceSet;
	}

	public abstract void resourceChanged(IProgressMonitor monitor) throws CoreException;
}
