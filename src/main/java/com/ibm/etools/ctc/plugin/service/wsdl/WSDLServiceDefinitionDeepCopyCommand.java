/*
 * Copies a WSDL definition and every WSDL or XML schema file it reaches into a destination
 * container, in two phases. createResource loads the model, walks it with a local visitor that
 * follows WSDL imports, inline schemas and schema imports and includes, and gathers each distinct
 * EMF resource it meets. Each gathered resource is then mapped to a workspace source file and to a
 * destination file that keeps the path below the source's Java source root or project.
 * saveResource must run after createResource: it walks fieldSourceFiles and the inherited
 * fieldCopiedResources in step, since they share indexes, creating folders and files and copying
 * contents, on the UI thread when a Display exists.
 */
package com.ibm.etools.ctc.plugin.service.wsdl;

import com.ibm.etools.ctc.plugin.ServicePlugin;
import com.ibm.etools.ctc.resources.ServiceModelResourceCopyCommand;
import com.ibm.etools.ctc.resources.ServiceResourceException;
import com.ibm.etools.ctc.resources.SubTaskProgressMonitor;
import com.ibm.etools.ctc.resources.api.IServiceModelVisitor;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.ctc.wsdl.Definition;
import com.ibm.etools.ctc.wsdl.Import;
import com.ibm.etools.ctc.wsdl.Types;
import com.ibm.etools.ctc.wsdl.resources.BaseURI;
import com.ibm.etools.ctc.wsdl.resources.WSDLHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDSchema;

/**
 * Copy WSDL definition and all referenced types.
 */
public class WSDLServiceDefinitionDeepCopyCommand extends ServiceModelResourceCopyCommand {
	private static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.".intern();	
	
	/**
	 * Message key for the progress task name; createResource resolves it through WSDLPlugin,
	 * saveResource through ServicePlugin.
	 */
	private static final String PROG_MON_Creating_definition = "%PROG_MON_Creating_definition";

	/**
	 * Distinct EMF resources reached by the visitor, in first-visit order, so the root
	 * definition's resource comes first; rebuilt on every createResource call.
	 */
	private List fieldVisitedResources;
	/**
	 * Workspace source files; entry i pairs with entry i of fieldCopiedResources.
	 */
	private List fieldSourceFiles;
	
	public void createResource(IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(WSDLPlugin.getResources().getMessage(PROG_MON_Creating_definition), 100);
			
			fieldVisitedResources = new ArrayList();
			fieldSourceFiles = new ArrayList();
			// Reset together with the other lists so a second run does not add pairs on top of the
			// first.
			fieldCopiedResources = new ArrayList();
			
			// Loads the model of fieldResource into the shared resource set, spending 10 of the
			// 100 progress units.
			Resource model = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(fieldResource).loadModel(fieldModelResourceSet, new SubTaskProgressMonitor(monitor, 10));
			Definition definition = WSDLHelper.getInstance().getDefinition(model);

			// Depth-first walker; fieldVisitedModels stops cycles such as two schemas that include
			// each other from recursing forever.
			class ModelVisitor implements IServiceModelVisitor {
				private Set fieldVisitedModels = new HashSet();

				/** 
				 * @see com.ibm.etools.ctc.resources.api.IServiceModelVisitor#visit(java.lang.Object)
				 */
				public boolean visit(Object model) throws CoreException {
					// Returns false for null or already seen models and true otherwise; the
					// recursive calls here ignore the result.
					if (model == null)
						return false;

					if (fieldVisitedModels.contains(model))
						return false;
					
					fieldVisitedModels.add(model);

					if (model instanceof EObject) {
						Resource modelResource = ((EObject)model).eResource();

						// Several models can live in one resource, such as inline schemas inside
						// the WSDL file, so each resource is listed once.
						if (!fieldVisitedResources.contains(modelResource))
							fieldVisitedResources.add(modelResource);
					}
					
					if (model instanceof javax.wsdl.Definition) {
						javax.wsdl.Definition definition = (javax.wsdl.Definition)model;
						
						// getImports maps keys to lists of imports, so both the map values and
						// each list are walked.
						for (Iterator imports = definition.getImports().values().iterator(); imports.hasNext(); ) {
							for (Iterator definitionImports = ((List)imports.next()).iterator(); definitionImports.hasNext(); ) {
								Import importElement = (Import)definitionImports.next();
								try {
									javax.wsdl.Definition importDefinition = importElement.getDefinition();
									if (importDefinition != null) {
										visit(importDefinition);
									} else {
										// When an import does not resolve to a WSDL definition,
										// its location is made absolute against the importing
										// resource's URI, loaded as a new resource, and walked if
										// it holds a schema; any failure is swallowed so one
										// broken import does not end the walk.
										String locationURI = new BaseURI(((EObject)importElement).eResource().getURI()).getAbsoluteURI(URI.createURI(importElement.getLocationURI()));
										Resource resource = fieldModelResourceSet.createResource(URI.createURI(locationURI));
										resource.load(new HashMap());
										XSDSchema schema = WSDLHelper.getInstance().getSchema(resource);
										if (schema != null) {
											visit(schema);
										}
									}
								} catch (Exception e) {
									// Ignore exceptions
								}
							}
						}

						// The cast to the extended Definition gives access to getETypes, whose
						// schemas are inline in the WSDL resource.
						Types types = ((Definition)definition).getETypes();
						
						if (types != null) {
							for (Iterator schemas = types.getSchemas().iterator(); schemas.hasNext(); ) {
								try {
									XSDSchema schema = (XSDSchema)schemas.next();
									if (schema != null)
										visit(schema);
								} catch (Exception e) {
									// Ignore exceptions
								}
							}
						}
					} else if (model instanceof XSDSchema) {
						XSDSchema schema = (XSDSchema)model;
						
						// visit imports and includes
						for (Iterator schemaElements = schema.getContents().iterator(); schemaElements.hasNext(); ) {
							try {
								Object typeObject = schemaElements.next();
								
								if (typeObject instanceof XSDImport) {
									XSDImport xsdImport = (XSDImport)typeObject;

									// Unresolved imports and includes give null and are skipped.
									XSDSchema schemaImport = xsdImport.getResolvedSchema();
									if (schemaImport != null)
										visit(schemaImport);
								} else if (typeObject instanceof XSDInclude) {
									XSDInclude xsdInclude = (XSDInclude)typeObject;

									XSDSchema schemaImport = xsdInclude.getResolvedSchema();
									if (schemaImport != null)
										visit(schemaImport);
								}
							} catch (Exception e) {
								/* Ignore exceptions */
							}
						}
					}

					return true;
				}
			}

			ModelVisitor visitor = new ModelVisitor();
			visitor.visit(definition);

			// Find default destination parent
			Object defaultIResourceDestination = null;
			try {				
				// If the destination is a package folder, step up to its source root; when JDT
				// gives no usable element or throws, the destination's project is used instead.
				IJavaElement javaElement = JavaCore.create((IResource)fieldDestination);
				if (javaElement instanceof IPackageFragment)
					javaElement = javaElement.getParent();
				if (javaElement instanceof IJavaProject || javaElement instanceof IPackageFragmentRoot) {
					defaultIResourceDestination = javaElement.getCorrespondingResource();
				}				
			} catch (Exception e) {
			}
			if (defaultIResourceDestination == null) {
				defaultIResourceDestination = ((IResource)fieldDestination).getProject();
			}
			
			// Create pair of source and destination resources to copy
			for (int sourceResourcesCount = fieldVisitedResources.size(), sourceResourcesIndex = 0; sourceResourcesIndex < sourceResourcesCount; sourceResourcesIndex++) {
				try {
					Resource resource = (Resource)fieldVisitedResources.get(sourceResourcesIndex);

					// Source IFile
					URI resourceURI = resource.getURI();
					// Platform.resolve turns platform URLs into local file URLs so getFile yields
					// a filesystem path for getFileForLocation; a resource with no workspace file
					// ends in an exception that the loop's catch turns into a skip.
					URL resourceURL = Platform.resolve(BaseURI.makeURL(resourceURI.toString()));
					String resourceFile = resourceURL.getFile();
					
					IFile sourceIFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(resourceFile));				

					// Find root container of the source file
					Object defaultSourceDestination = null;
					try {				
						IJavaElement javaElement = JavaCore.create(sourceIFile.getParent());
						if (javaElement instanceof IPackageFragment)
							javaElement = javaElement.getParent();
						if (javaElement instanceof IJavaProject || javaElement instanceof IPackageFragmentRoot) {
							defaultSourceDestination = javaElement.getCorrespondingResource();
						}				
					} catch (Exception e) {
					}
					if (defaultSourceDestination == null) {
						defaultSourceDestination = sourceIFile.getProject();
					}
					
					// Example: source /P/src/a/b.wsdl under source root /P/src gives a/b.wsdl, so
					// with destination root /Q/wsdl the target is /Q/wsdl/a/b.wsdl; if the root is
					// not a prefix, the project-relative path is used.
					IPath destinationFilePath = sourceIFile.getFullPath();
					IPath destinationIContainerPath = ((IContainer)defaultSourceDestination).getFullPath();
					if (destinationIContainerPath.isPrefixOf(destinationFilePath)) {
						destinationFilePath = destinationFilePath.removeFirstSegments(destinationIContainerPath.segmentCount());
					} else {
						destinationFilePath = sourceIFile.getProjectRelativePath();
					}
					IFile destinationIFile = ((IContainer)defaultIResourceDestination).getFile(destinationFilePath);
					
					// Add pair to copy
					fieldSourceFiles.add(sourceIFile);
					// Added right after the source file so both lists stay index-aligned.
					fieldCopiedResources.add(destinationIFile);
				} catch (Exception e) {
					/* Resources that cannot be mapped to workspace files are skipped */
				}
			}
			
			monitor.worked(100);
		} catch (Exception e) {
			// Any failure is logged and rethrown wrapped against fieldResource; done in finally
			// closes the monitor on every path.
			WSDLPlugin.getLogger().write(this, "createResource", IStatus.ERROR, e);
			throw new ServiceResourceException(fieldResource, e);
		} finally {
			monitor.done();
		}
	}	

	public void saveResource(IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(ServicePlugin.getResources().getMessage(PROG_MON_Creating_definition), 100);
			
			// Create pair of source and destination resources to copy
			int copyCount = fieldSourceFiles.size();
			
			// Only sourceIterator is checked; resourceIterator keeps up because createResource
			// filled both lists in pairs.
			for (Iterator sourceIterator = fieldSourceFiles.iterator(), resourceIterator = super.fieldCopiedResources.iterator(); sourceIterator.hasNext(); ) {				
				IFile sourceIFile = (IFile)sourceIterator.next();
				IFile destinationIFile = (IFile)resourceIterator.next();
			
				// A file that maps onto itself, as when source and destination roots coincide,
				// needs no copy.
				if (destinationIFile.equals(sourceIFile))
					continue;

				// Create folders for new resource
				ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(destinationIFile).createFolders(new SubTaskProgressMonitor(monitor, 20/copyCount));

				try {
					if (!destinationIFile.exists()){
						// Create new model destination file
						destinationIFile.create(null, true, new SubTaskProgressMonitor(monitor, 10/copyCount));
					}
				} catch (Exception e) {
					/* Creation failures should not interrupt the copy */							
				}

				Display display = null;				
				try {
					// Display.getDefault can throw where no UI is available; display then stays
					// null and the write runs on the current thread.
					display = Display.getDefault();
				}catch(Throwable e){
					// not a user interface available
				}
				if (display == null){
					// no synchronization needed
					destinationIFile.setContents(sourceIFile.getContents(), true, true, new SubTaskProgressMonitor(monitor, 50/copyCount));
				} else {
					// synchronize request to UI thread
					final IProgressMonitor subMonitor = new SubTaskProgressMonitor(monitor, 50/copyCount);
					// syncExec blocks until the UI thread has written the file. A CoreException
					// there is passed back and thrown here, as on the current thread.
					final CoreException[] failure = new CoreException[1];
					// syncExec runs the workspace write on the UI thread and waits for it; the
					// final arrays and locals let the Runnable reach the files and carry a failure
					// back.
					Display.getDefault().syncExec(new Runnable()
					{
						public void run() {
							try {	
								destinationIFile.setContents(sourceIFile.getContents(), true, true, subMonitor);
							} catch (CoreException ce) {
								failure[0] = ce;
							}
						}
					});
					if (failure[0] != null)
						throw failure[0];
				}
			}
			
			monitor.worked(100);
		} catch (Exception e) {
			ServicePlugin.getLogger().write(this, "saveResource", IStatus.ERROR, e);
			// Errors are logged through ServicePlugin and wrapped the same way as in
			// createResource.
			throw new ServiceResourceException(fieldResource, e);
		} finally {
			monitor.done();
		}
	}
}
