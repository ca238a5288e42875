// Stand-in for the IDE's workspace API (org.eclipse.core.resources): only the members this plug-in calls.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;

public interface IResource {
	boolean exists();
	String getName();
	String getFileExtension();
	IPath getFullPath();
	IPath getProjectRelativePath();
	IPath getLocation();
	IContainer getParent();
	IProject getProject();
	String getPersistentProperty(QualifiedName key) throws CoreException;
	void setPersistentProperty(QualifiedName key, String value) throws CoreException;
	void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException;
	void copy(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException;
}
