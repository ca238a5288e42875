/*
 * Wraps one workspace resource and moves its EMF model in and out through the platform:/resource
 * URI that getLocation builds, looked up in the caller's resource set. Before each load, create or
 * save, mapProject registers the project's location in EMF's platform resource map. Dependency
 * updates go to whichever command the factory holds for the file's extension, filled with the
 * build's inputs and run at once.
 */
package com.ibm.etools.ctc.resources;

import com.ibm.etools.ctc.resources.api.IServiceResourceAdapter;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;

import java.io.IOException;
import java.util.Collection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

/**
 * The service resource adapter of a workspace file. Its model is the EMF resource of the file's
 * platform:/resource URI.
 */
public class ServiceResourceAdapter implements IServiceResourceAdapter {
	private final IResource fieldResource;

	public ServiceResourceAdapter(IResource resource) {
		fieldResource = resource;
	}

	public IResource getResource() {
		return fieldResource;
	}

	public String getLocation() {
		// The true argument encodes the path, so a file at /proj/a b.wsdl gives
		// platform:/resource/proj/a%20b.wsdl.
		return URI.createPlatformResourceURI(fieldResource.getFullPath().toString(), true).toString();
	}

	public Resource loadModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException {
		mapProject();
		try {
			// Runtime failures from EMF loading are rethrown as ServiceResourceException, so
			// callers see only CoreException.
			return resourceSet.getResource(URI.createURI(getLocation()), true);
		} catch (RuntimeException e) {
			throw new ServiceResourceException(fieldResource, e);
		}
	}

	public Resource loadOrCreateModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException {
		if (fieldResource.exists())
			return loadModel(resourceSet, monitor);
		mapProject();
		Resource resource = resourceSet.createResource(URI.createURI(getLocation()));
		// Marked modified so that saveModel, which skips unmodified resources, writes the new file
		// even if nothing is added to it.
		resource.setModified(true);
		return resource;
	}

	public void saveModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException {
		// With false nothing is loaded here; a model not already in the set is simply not saved.
		Resource resource = resourceSet.getResource(URI.createURI(getLocation()), false);
		if (resource != null && resource.isModified()) {
			mapProject();
			try {
				resource.save(null);
			} catch (IOException e) {
				throw new ServiceResourceException(fieldResource, e);
			}
		}
	}

	public boolean isJavaSourceResource() {
		IJavaElement parent = JavaCore.create(fieldResource.getParent());
		// When JavaCore gives no Java element for the project, every file counts as source;
		// otherwise the parent must map to a package or a package fragment root.
		return JavaCore.create(fieldResource.getProject()) == null || parent instanceof IPackageFragment || parent instanceof IPackageFragmentRoot;
	}

	public void createFolders(IProgressMonitor monitor) throws CoreException {
		createFolder(fieldResource.getParent(), monitor);
	}

	private void createFolder(IContainer container, IProgressMonitor monitor) throws CoreException {
		// Recursing before create makes each folder exist before its child; a project or the
		// workspace root is not an IFolder and ends the recursion.
		if (container instanceof IFolder && !container.exists()) {
			createFolder(container.getParent(), monitor);
			((IFolder) container).create(true, true, monitor);
		}
	}

	public void updateModelDependencies(Collection resources, Collection resourceDeltas, ResourceSet resourceSet, IResourceDelta resourceDelta, long timestamp, IProgressMonitor monitor) throws CoreException {
		// A file whose extension has no registered command is left alone.
		ServiceModelResourceUpdateDependenciesCommand command = ServiceResourceAdapterFactory.getInstance().createUpdateDependenciesCommand(fieldResource.getFileExtension());
		if (command != null) {
			command.setResource(fieldResource);
			command.setResourceDelta(resourceDelta);
			command.setModelResourceSet(resourceSet);
			command.setResources(resources, resourceDeltas);
			command.resourceChanged(monitor);
		}
	}

	/**
	 * Maps the file's project to its location, so that EMF finds platform:/resource URIs in it.
	 */
	private void mapProject() {
		IProject project = fieldResource.getProject();
		// Map.put replaces any earlier entry for the project name; the trailing slash marks the
		// location as a folder URI for the rest of the platform path.
		EcorePlugin.getPlatformResourceMap().put(project.getName(), URI.createFileURI(project.getLocation() + "/"));
	}
}
