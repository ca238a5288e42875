// Stand-in for the IDE's workspace: a resource delta as the IDE's builder would hand it on.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public class ResourceDelta implements IResourceDelta {
	private final int kind, flags;
	private final IResource resource;
	private final IPath movedFromPath, movedToPath;

	public ResourceDelta(int kind, int flags, IResource resource, IPath movedFromPath, IPath movedToPath) {
		this.kind = kind;
		this.flags = flags;
		this.resource = resource;
		this.movedFromPath = movedFromPath;
		this.movedToPath = movedToPath;
	}

	public int getKind() { return kind; }
	public int getFlags() { return flags; }
	public IResource getResource() { return resource; }
	public IPath getMovedFromPath() { return movedFromPath; }
	public IPath getMovedToPath() { return movedToPath; }
}
