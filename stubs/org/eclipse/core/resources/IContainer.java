// Stand-in for the IDE's workspace API (org.eclipse.core.resources): only the members this plug-in calls.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IContainer extends IResource {
	IFile getFile(IPath path);
	IFolder getFolder(IPath path);
}
