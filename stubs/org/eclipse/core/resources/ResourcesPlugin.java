// Stand-in for the IDE's workspace: the workspace is the folder named by the system property
// "workspace"; each of its subfolders is a project.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.Path;

public class ResourcesPlugin {
	public static IWorkspace getWorkspace() {
		Path location = new Path(new java.io.File(System.getProperty("workspace")).getAbsolutePath());
		return () -> new WorkspaceResource(location, Path.ROOT);
	}
}
