package com.ibm.etools.ctc.plugin.service;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A command that builds an interface in a target file from an interface of a source file. When no
 * source interface name is set, the source's first interface is taken.
 */
public abstract class ServiceInterfaceCopyCommand {
	protected IFile fieldInterfaceFile;
	protected IFile fieldSourceInterfaceFile;
	protected String fieldSourceInterfaceName;
	protected String fieldInterfaceNamespace;
	protected String fieldInterfaceName;
	protected ResourceSet fieldModelResourceSet;

	public void setInterfaceFile(IFile interfaceFile) {
		fieldInterfaceFile = interfaceFile;
	}

	public void setSourceInterfaceFile(IFile sourceInterfaceFile) {
		fieldSourceInterfaceFile = sourceInterfaceFile;
	}

	public void setSourceInterfaceName(String sourceInterfaceName) {
		fieldSourceInterfaceName = sourceInterfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		fieldInterfaceName = interfaceName;
	}

	public void setModelResourceSet(ResourceSet modelResourceSet) {
		fieldModelResourceSet = modelResourceSet;
	}

	public abstract void createResource(IProgressMonitor monitor) throws CoreException;
}
