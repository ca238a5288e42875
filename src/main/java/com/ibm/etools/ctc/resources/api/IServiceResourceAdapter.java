package com.ibm.etools.ctc.resources.api;

import java.util.Collection;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A workspace file seen as a service model.
 */
public interface IServiceResourceAdapter {
	IResource getResource();

	/**
	 * @return the platform:/resource URI of the file
	 */
	String getLocation();

	Resource loadModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException;

	/**
	 * Loads the model, or creates an empty one when the file does not exist yet.
	 */
	Resource loadOrCreateModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException;

	/**
	 * Saves the model when it is modified.
	 */
	void saveModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException;

	/**
	 * @return false when the Java model places the file outside the source folders
	 */
	boolean isJavaSourceResource();

	/**
	 * Creates the missing parent folders of the file.
	 */
	void createFolders(IProgressMonitor monitor) throws CoreException;

	/**
	 * Runs the update-dependencies command registered for the file's extension, if any.
	 */
	void updateModelDependencies(Collection resources, Collection resourceDeltas, ResourceSet resourceSet, IResourceDelta resourceDelta, long timestamp, IProgressMonitor monitor) throws CoreException;
}
