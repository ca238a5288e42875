// Stand-in for the IDE's Java model (JDT): there is no Java model here, so no resource has a Java element.
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IResource;

public class JavaCore {
	public static IJavaElement create(IResource resource) {
		return null;
	}
}
