/*
 * Holds a copy's inputs for subclasses: the source resource, a destination of any type and the
 * resource set models go into.
 */
package com.ibm.etools.ctc.resources;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A command that copies a service resource to a destination: createResource works out the copies,
 * saveResource writes them.
 */
public abstract class ServiceModelResourceCopyCommand {
	protected IResource fieldResource;
	protected Object fieldDestination;
	protected ResourceSet fieldModelResourceSet;
	/**
	 * Null until a subclass assigns it; nothing in this class sets it, so getCopiedResources
	 * returns null before a subclass has stored its list.
	 */
	protected List fieldCopiedResources;

	public void setResource(IResource resource) {
		fieldResource = resource;
	}

	public void setDestination(Object destination) {
		fieldDestination = destination;
	}

	public void setModelResourceSet(ResourceSet modelResourceSet) {
		fieldModelResourceSet = modelResourceSet;
	}

	public List getCopiedResources() {
		return fieldCopiedResources;
	}

	public abstract void createResource(IProgressMonitor monitor) throws CoreException;

	public abstract void saveResource(IProgressMonitor monitor) throws CoreException;
}
