// Stand-in for the IDE's workspace API (org.eclipse.core.resources): only the members this plug-in calls.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IResourceDelta {
	int ADDED = 1;
	int REMOVED = 2;
	int CHANGED = 4;
	int MOVED_FROM = 0x1000;
	int MOVED_TO = 0x2000;

	int getKind();
	int getFlags();
	IResource getResource();
	IPath getMovedFromPath();
	IPath getMovedToPath();
}
