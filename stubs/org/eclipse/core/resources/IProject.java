// Stand-in for the IDE's workspace API (org.eclipse.core.resources): only the members this plug-in calls.
package org.eclipse.core.resources;

public interface IProject extends IContainer {
}
