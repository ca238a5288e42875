// Stand-in for the IDE's workbench UI: an operation that modifies the workspace; run calls execute.
package org.eclipse.ui.actions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class WorkspaceModifyOperation {
	protected abstract void execute(IProgressMonitor monitor) throws CoreException;

	public void run(IProgressMonitor monitor) throws CoreException {
		execute(monitor);
	}
}
