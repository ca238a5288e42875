package com.ibm.etools.ctc.plugin.project.api;

import java.util.Objects;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;

/**
 * A reference to a workspace file by its full path. References are equal when their paths are.
 */
public class ServiceProjectBuilderResourceRef {
	private final String fieldFullPath;

	/**
	 * @param uri a platform:/resource URI; any other URI gives a reference with no full path
	 */
	public ServiceProjectBuilderResourceRef(URI uri) {
		fieldFullPath = uri.isPlatformResource() ? uri.toPlatformString(true) : null;
	}

	public ServiceProjectBuilderResourceRef(IResource resource) {
		fieldFullPath = resource.getFullPath().toString();
	}

	public String getFullPath() {
		return fieldFullPath;
	}

	/**
	 * @return the file handle, which may not exist; null when there is no full path
	 */
	public IResource getResource() {
		return fieldFullPath != null ? ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fieldFullPath)) : null;
	}

	public boolean equals(Object other) {
		return other instanceof ServiceProjectBuilderResourceRef && Objects.equals(fieldFullPath, ((ServiceProjectBuilderResourceRef) other).fieldFullPath);
	}

	public int hashCode() {
		return Objects.hashCode(fieldFullPath);
	}
}
