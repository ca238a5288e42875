package com.ibm.etools.ctc.plugin.project.api;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * The builder's record of a file, kept in its persistent properties under the builder id: the files
 * it depends on, the files that depend on it, and its full path when last saved.
 */
public class ServiceProjectBuilderResourceInfo {
	private final String fieldLastFullPath;
	private Set fieldDependencies;
	private Set fieldDependents;

	public ServiceProjectBuilderResourceInfo(IResource resource, String builderId) throws CoreException {
		fieldLastFullPath = resource.getPersistentProperty(new QualifiedName(builderId, "lastFullPath"));
		fieldDependencies = readRefs(resource, new QualifiedName(builderId, "dependencies"));
		fieldDependents = readRefs(resource, new QualifiedName(builderId, "dependents"));
	}

	/**
	 * @return the full path of the file when its info was last saved, or null if it never was
	 */
	public String getLastFullPath() {
		return fieldLastFullPath;
	}

	public Set getDependencies() {
		return fieldDependencies;
	}

	public void setDependencies(Set dependencies) {
		fieldDependencies = dependencies;
	}

	public Set getDependents() {
		return fieldDependents;
	}

	public void setDependents(Set dependents) {
		fieldDependents = dependents;
	}

	/**
	 * Writes the dependencies, the dependents and the file's present full path.
	 */
	public void save(IResource resource, String builderId) throws CoreException {
		resource.setPersistentProperty(new QualifiedName(builderId, "lastFullPath"), resource.getFullPath().toString());
		writeRefs(resource, new QualifiedName(builderId, "dependencies"), fieldDependencies);
		writeRefs(resource, new QualifiedName(builderId, "dependents"), fieldDependents);
	}

	private static Set readRefs(IResource resource, QualifiedName key) throws CoreException {
		Set refs = new HashSet();
		String paths = resource.getPersistentProperty(key);
		if (paths != null && paths.length() != 0) {
			for (String path : paths.split("\n"))
				refs.add(new ServiceProjectBuilderResourceRef(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path))));
		}
		return refs;
	}

	private static void writeRefs(IResource resource, QualifiedName key, Set refs) throws CoreException {
		StringBuilder paths = new StringBuilder();
		for (Iterator it = refs.iterator(); it.hasNext();)
			paths.append(((ServiceProjectBuilderResourceRef) it.next()).getFullPath()).append(it.hasNext() ? "\n" : "");
		resource.setPersistentProperty(key, paths.toString());
	}
}
