// Stand-in for the IDE's Java model (JDT): only the members this plug-in calls.
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public interface IJavaElement {
	IJavaElement getParent();
	IResource getCorrespondingResource() throws CoreException;
}
