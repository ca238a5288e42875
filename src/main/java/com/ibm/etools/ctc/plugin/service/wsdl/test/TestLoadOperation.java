package com.ibm.etools.ctc.plugin.service.wsdl.test;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Test load operation for a service file
 *
 */
public class TestLoadOperation extends WorkspaceModifyOperation {

	
	private static final String copyright =
		"Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved."
			.intern();

	/**
	 * May be null. This class only stores and returns it.
	 */
	protected IFile fieldServiceFile = null;

	/**
	 * Does nothing.
	 * 
	 * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(IProgressMonitor)
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException {
	}

	/**
	 * @return Returns the serviceFile.
	 */
	public IFile getServiceFile() {
		return fieldServiceFile;
	}
	
	/**
	 * @param serviceFile The serviceFile to set.
	 */
	public void setServiceFile(IFile serviceFile) {
		fieldServiceFile = serviceFile;
	}
	
}
