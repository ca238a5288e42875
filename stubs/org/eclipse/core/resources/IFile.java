// Stand-in for the IDE's workspace API (org.eclipse.core.resources): only the members this plug-in calls.
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile extends IResource {
	InputStream getContents() throws CoreException;
	void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException;
	void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException;
}
