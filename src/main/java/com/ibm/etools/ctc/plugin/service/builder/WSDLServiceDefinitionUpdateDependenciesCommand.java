/*
 * Keeps a WSDL file's stored dependency and dependent records in step with the imports its loaded
 * model declares. resourceChanged loads the model and collects each import that resolves to a
 * platform URI. It removes this file from the dependents of targets no longer imported, adds it to
 * the dependents of newly imported ones, and stores the new dependency set. It then rebuilds this
 * file's dependents, using getResourceMoveInfo on the paired fieldResourceDeltas and
 * fieldResources to replace moved dependents by their new location and to drop those that no
 * longer exist. All records are read and saved under the same key string.
 */
package com.ibm.etools.ctc.plugin.service.builder;

import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceInfo;
import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceRef;
import com.ibm.etools.ctc.plugin.service.wsdl.WSDLPlugin;
import com.ibm.etools.ctc.resources.ServiceModelResourceUpdateDependenciesCommand;
import com.ibm.etools.ctc.resources.SubTaskProgressMonitor;
import com.ibm.etools.ctc.resources.api.IServiceResourceAdapter;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.ctc.wsdl.resources.BaseURI;
import com.ibm.etools.ctc.wsdl.resources.WSDLHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class WSDLServiceDefinitionUpdateDependenciesCommand extends ServiceModelResourceUpdateDependenciesCommand {
	private static final String copyright = "Licensed Material - Property of Example Corp. <<PART NUMBER - 5724-D15>> (C) Copyright Example Corp. 2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."
			.intern();

	private static final String _EXC_analyzing_model = "%_EXC_analyzing_model"; //$NON-NLS-1$

	/**
	 * Pairs the location a resource had before a move with the one it has after; either side stays
	 * null when no move is found.
	 */
	private class ResourceMoveInfo {
		public IResource oldResource;
		public IResource newResource;
	}

	/**
	 * Derives the move from the delta flags: with MOVED_FROM the delta's resource is the new side
	 * and the moved-from path gives the old one, and with MOVED_TO it is the reverse. A delta that
	 * is exactly ADDED with no move flag falls back to the last full path stored in the resource's
	 * dependency info. A null delta, or one that is neither added nor removed, leaves both sides
	 * null.
	 */
	private ResourceMoveInfo getResourceMoveInfo(IResource _resource, IResourceDelta _resourceDelta) {
		IResource oldResource = null, newResource = null;
		// The kind is tested bitwise here, but the ADDED fallback below compares with equality, so
		// it needs the kind to be exactly ADDED.
		if (_resourceDelta != null && ((_resourceDelta.getKind() & IResourceDelta.REMOVED) != 0 || (_resourceDelta.getKind() & IResourceDelta.ADDED) != 0)) {
			if ((_resourceDelta.getFlags() & IResourceDelta.MOVED_FROM) != 0) {
				newResource = _resourceDelta.getResource();
				oldResource = ResourcesPlugin.getWorkspace().getRoot().getFile(_resourceDelta.getMovedFromPath());
			}
			else if ((_resourceDelta.getFlags() & IResourceDelta.MOVED_TO) != 0) {
				oldResource = _resourceDelta.getResource();
				newResource = ResourcesPlugin.getWorkspace().getRoot().getFile(_resourceDelta.getMovedToPath());
			}
			else if (_resourceDelta.getKind() == IResourceDelta.ADDED) {
				// Any failure while reading the stored info leaves both sides null, so the
				// resource is treated as not moved.
				try {
					IServiceResourceAdapter serviceResourceAdapter = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(_resource);
					ServiceProjectBuilderResourceInfo dependencyInfo = new ServiceProjectBuilderResourceInfo(serviceResourceAdapter.getResource(), "com.ibm.etools.ctc.services");
					if (dependencyInfo.getLastFullPath() != null) {
						// A stored last path means the file was recorded elsewhere before, so that
						// path becomes the old side; the new side is dropped if the given resource
						// does not exist, which keeps the pair out of the move map.
						oldResource = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(dependencyInfo.getLastFullPath()));
						newResource = _resource;
						if (!newResource.exists())
							newResource = null;
					}
				} 
				catch (Exception e) {
				}
			}
		}
		ResourceMoveInfo resourceMoveInfo = new ResourceMoveInfo();
		resourceMoveInfo.oldResource = oldResource;
		resourceMoveInfo.newResource = newResource;
		return resourceMoveInfo;		
	}

	/**
	 * Only existing files whose adapter marks them as Java source and whose extension is exactly
	 * "wsdl" are processed; any other file just ends the task. Progress is 80 units for loading
	 * the model and 20 after the final save, and the finally block finishes the monitor even when
	 * an exception was logged.
	 */
	public void resourceChanged(IProgressMonitor _monitor) throws CoreException {
		try {
			_monitor.beginTask(fieldResource.getProjectRelativePath().toString(), 100);
			// Check if resource exists
			if (fieldResource.exists()) {
				// check if the resource is a java source resource.
				IServiceResourceAdapter serviceResourceAdapter = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(fieldResource);
				if (serviceResourceAdapter.isJavaSourceResource()) {
					// only handle wsdl files
					if ("wsdl".equals(fieldResource.getFileExtension())) {
						// The stored dependencies are read before the model is loaded so they can
						// be diffed against the imports found now.
						ServiceProjectBuilderResourceInfo dependencyInfo = new ServiceProjectBuilderResourceInfo(serviceResourceAdapter.getResource(), "com.ibm.etools.ctc.services");
						//get current dependencies
						Set dependencies = dependencyInfo.getDependencies();
						// load the model
						serviceResourceAdapter = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(fieldResource);
						Resource modelResource = serviceResourceAdapter.loadModel(fieldModelResourceSet, new SubTaskProgressMonitor(_monitor, 80));
						ServiceProjectBuilderResourceRef resourceRef = new ServiceProjectBuilderResourceRef(fieldResource);
						//find the dependencies of the service model
						Set newDependencySet = new HashSet();
						// A null definition leaves the new set empty, so every old dependency is
						// then treated as gone.
						Definition definition = WSDLHelper.getInstance().getDefinition(modelResource);
						if(definition != null) {
							// getImports maps each namespace to a list of imports, hence two
							// levels of iteration and the skip of null lists.
							for(Iterator importsLists = definition.getImports().values().iterator(); importsLists.hasNext();) {
								List importsList = (List)importsLists.next();
								if(importsList == null) continue;
								
								for(Iterator imports = importsList.iterator(); imports.hasNext();) {
									Import theImport = (Import)imports.next();
									try {
										//apply the locationURI to the modelResource uri to get absolute URL
										BaseURI base = new BaseURI(modelResource.getURI());
										URI uri = URI.createURI(base.getAbsoluteURI(theImport.getLocationURI()));
										// Only platform-scheme URIs become tracked dependencies;
										// imports pointing outside the workspace, such as http
										// locations, are not recorded.
										if("platform".equals(uri.scheme())) {						
											ServiceProjectBuilderResourceRef importFileResourceRef = new ServiceProjectBuilderResourceRef(uri);
											if(importFileResourceRef.getFullPath() != null)
												newDependencySet.add(importFileResourceRef);
										}											
									}
									catch(Exception e) {
										continue;//continue to next imports
									}
								}							
							}								
						}
						//compare dependencies in newDependencySet and delete those which are gone
						for(Iterator od = dependencies.iterator(); od.hasNext();) {
							ServiceProjectBuilderResourceRef othdepRef = (ServiceProjectBuilderResourceRef)od.next();
							// Targets still imported keep their entry. For the rest this file's
							// ref is removed from the target's dependents, and the target's info
							// is saved even if it held no such entry.
							if(newDependencySet.contains(othdepRef)) continue;
							try {
								IFile odRes = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(othdepRef.getFullPath()));
								IServiceResourceAdapter othdSRA = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(odRes);
								ServiceProjectBuilderResourceInfo otherDependencyInfo = new ServiceProjectBuilderResourceInfo(othdSRA.getResource(), "com.ibm.etools.ctc.services");
								if(otherDependencyInfo.getDependents().contains(resourceRef))
									otherDependencyInfo.getDependents().remove(resourceRef);
								otherDependencyInfo.save(othdSRA.getResource(), "com.ibm.etools.ctc.services");
							}
							catch(Exception e) {
								continue;
							}		
						}
						//compare dependencies in newDependencySet and add those which are new
						for(Iterator nd = newDependencySet.iterator(); nd.hasNext();) {
							ServiceProjectBuilderResourceRef newdepRef  = (ServiceProjectBuilderResourceRef)nd.next();
							try {
								IFile ndRes = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(newdepRef.getFullPath()));
								IServiceResourceAdapter ndSRA = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(ndRes);
								ServiceProjectBuilderResourceInfo newDependencyInfo = new ServiceProjectBuilderResourceInfo(ndSRA.getResource(), "com.ibm.etools.ctc.services");
								// Saving only when the entry is missing means repeated builds with
								// unchanged imports do not rewrite the target's info.
								if(!newDependencyInfo.getDependents().contains(resourceRef)) {
									newDependencyInfo.getDependents().add(resourceRef);
									newDependencyInfo.save(ndSRA.getResource(), "com.ibm.etools.ctc.services");
								}
							}
							catch(Exception e) {
								continue;
							}
						}
						// This only changes the in-memory info; it is persisted together with the
						// dependents by the save at the end.
						dependencyInfo.setDependencies(newDependencySet);						

						//update moved dependents
						Map movedResourceMap = new HashMap();
						// Deltas and resources are paired by position, and the loop stops at the
						// end of the shorter list.
						Iterator changedResourceDeltas = fieldResourceDeltas.iterator();
						Iterator resources = fieldResources.iterator();
						while(changedResourceDeltas.hasNext() && resources.hasNext()) {
							IResourceDelta _resourceDelta = (IResourceDelta)changedResourceDeltas.next();
							ResourceMoveInfo resourceMoveInfo = getResourceMoveInfo((IResource)resources.next(), _resourceDelta);
							// Only complete moves enter the map, keyed by the old resource so
							// dependents recorded at the old location can be looked up.
							if(resourceMoveInfo.oldResource != null && resourceMoveInfo.newResource != null)
								movedResourceMap.put(resourceMoveInfo.oldResource, resourceMoveInfo.newResource);
						}
						Set dependentResourceRefs = dependencyInfo.getDependents();
						Set updatedDependentResourceRefs = new HashSet();
						for(Iterator it = dependentResourceRefs.iterator(); it.hasNext();) {
							ServiceProjectBuilderResourceRef dependentResourceRef = (ServiceProjectBuilderResourceRef)it.next();
							IResource dependentResource = dependentResourceRef.getResource();
							// A dependent at a moved location is replaced by a ref to its new
							// location, one that neither moved nor exists is dropped, and the rest
							// are rebuilt as fresh refs.
							if(movedResourceMap.containsKey(dependentResource))
								updatedDependentResourceRefs.add(new ServiceProjectBuilderResourceRef((IResource)movedResourceMap.get(dependentResource)));
							else if(dependentResource.exists())
								updatedDependentResourceRefs.add(new ServiceProjectBuilderResourceRef(dependentResource));
						}
						dependencyInfo.setDependents(updatedDependentResourceRefs);
						// One save persists both the new dependency set and the rebuilt
						// dependents.
						dependencyInfo.save(serviceResourceAdapter.getResource(), "com.ibm.etools.ctc.services");
						_monitor.worked(20);
					}
				}
			}
		}
		catch (Exception e) {
			// Failures anywhere in the update are logged and not rethrown.
			WSDLPlugin.getLogger().write(this, "buildResource", IStatus.ERROR, e);
		}
		finally {
			_monitor.done();
		}
	}
}
