/*
 * Reacts to a workspace delta for a WSDL file that was moved, renamed or re-added, and rewrites
 * the models affected by the move. getResourceMoveInfo turns the delta into an old/new resource
 * pair, and resourceChanged uses that pair in five steps: it loads the delta's resource, renames
 * its definition QName, repoints its own relative imports, repoints the imports of recorded
 * dependents, and then saves whatever changed. Models are loaded into and saved from the inherited
 * fieldModelResourceSet, so each edit stays in memory until the save steps near the end. Any
 * rewrite sets fieldRefactored, which callers read through isRefactored after resourceChanged
 * returns.
 */
package com.ibm.etools.ctc.plugin.service.builder;

import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceInfo;
import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceRef;
import com.ibm.etools.ctc.plugin.service.wsdl.WSDLPlugin;
import com.ibm.etools.ctc.resources.ServiceModelResourceChangeCommand;
import com.ibm.etools.ctc.resources.SubTaskProgressMonitor;
import com.ibm.etools.ctc.resources.api.IServiceResourceAdapter;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.ctc.wsdl.resources.BaseURI;
import com.ibm.etools.ctc.wsdl.resources.WSDLHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.xml.namespace.QName;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class WSDLServiceDefinitionRefactorCommand extends
		ServiceModelResourceChangeCommand {
	private static final String copyright = "Licensed Material - Property of Examplesoft <<PART NUMBER - 5724-D15>> (C) Copyright Examplesoft 2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft."
			.intern();

	private static final String _EXC_analyzing_model = "%_EXC_analyzing_model";

	/**
	 * Set true by every rewrite of a name, location or namespace; no code in this class resets it,
	 * so once set it stays true for later calls on the same instance.
	 */
	private boolean fieldRefactored;

	/**
	 * Plain holder for the two ends of a move; either field may be null.
	 */
	private class ResourceMoveInfo {
		public IResource oldResource;

		public IResource newResource;
	}

	/**
	 * Derives the move from the delta: MOVED_FROM means the delta's resource is the new file,
	 * MOVED_TO means it is the old one, and a plain ADDED falls back to the last path saved in the
	 * builder info. If newResource is set, oldResource is always set too.
	 */
	private ResourceMoveInfo getResourceMoveInfo(IResource resource,
			IResourceDelta delta) {
		IResource newResource = null;
		IResource oldResource = null;
		// Kinds are tested bitwise, so only REMOVED or ADDED deltas qualify; a CHANGED-only delta
		// or a null delta returns both ends as null.
		if (delta != null && ((delta.getKind() & IResourceDelta.REMOVED) != 0
				|| (delta.getKind() & IResourceDelta.ADDED) != 0)) {
			if ((delta.getFlags() & IResourceDelta.MOVED_FROM) != 0) {
				newResource = delta.getResource();
				oldResource = ResourcesPlugin
						.getWorkspace().getRoot().getFile(delta
						.getMovedFromPath());
			} else if ((delta.getFlags() & IResourceDelta.MOVED_TO) != 0) {
				oldResource = delta.getResource();
				newResource = ResourcesPlugin
						.getWorkspace().getRoot().getFile(delta
						.getMovedToPath());
			} else if (delta.getKind() == IResourceDelta.ADDED) {
				try {
					IServiceResourceAdapter adapter = ServiceResourceAdapterFactory
							.getInstance().createServiceResourceAdapter(
									resource);
					ServiceProjectBuilderResourceInfo info = new ServiceProjectBuilderResourceInfo(
							adapter.getResource(), "com.ibm.etools.ctc.services");
					if (info.getLastFullPath() != null) {
						oldResource = ResourcesPlugin
								.getWorkspace().getRoot().getFile(new Path(info
								.getLastFullPath()));
						newResource = resource;
						if (!newResource.exists()) {
							newResource = null;
						}

					}
				} catch (CoreException exc) {
				}
			}
		}
		ResourceMoveInfo moveInfo = new ResourceMoveInfo();
		moveInfo.newResource = newResource;
		moveInfo.oldResource = oldResource;
		return moveInfo;
	}

	/**
	 * Updates the definition name, import locations and dependents of a
	 * moved or renamed WSDL file.
	 */
	public void resourceChanged(IProgressMonitor monitor) throws CoreException {
		try {
			// 100 units are split as follows: 10 to load, up to 40 shared by dependents, 10 to
			// save this model, up to 10 shared by dependent saves, and 30 at the end. Integer
			// shares can fall short; 3 dependents get 40/3 = 13 each, which is 39 in total.
			monitor
					.beginTask(fieldResource.getProjectRelativePath().toString(),
							100);
			// validate preconditions
			ResourceMoveInfo moveInfo = getResourceMoveInfo(fieldResource,
					fieldResourceDelta);
			IResource oldResource = moveInfo.oldResource; // The file before
															// the move
			IResource newResource = moveInfo.newResource; // The file after the
															// move
			if (newResource == null) {
				// No move was found, so nothing is edited; the finally block still calls done on
				// the monitor.
				return;
			}
			// need to check for refactoring of filename
			IServiceResourceAdapter oldres = ServiceResourceAdapterFactory
					.getInstance().createServiceResourceAdapter(oldResource);
			IServiceResourceAdapter newres = ServiceResourceAdapterFactory
					.getInstance().createServiceResourceAdapter(newResource);
			IServiceResourceAdapter sres = ServiceResourceAdapterFactory
					.getInstance().createServiceResourceAdapter(fieldResource);
			// The builder info of the delta's resource supplies the dependents list, and it is
			// saved again when the old file still exists.
			ServiceProjectBuilderResourceInfo sinfo = new ServiceProjectBuilderResourceInfo(
					sres.getResource(), "com.ibm.etools.ctc.services");

			Resource wsdl = sres
					.loadModel(fieldModelResourceSet, new SubTaskProgressMonitor(
									monitor, 10));
				Definition definition = WSDLHelper.getInstance().getDefinition(
						wsdl);
				if (definition != null) {
					boolean saveResource = false;
					String oldFile = oldResource.getFullPath()
							.removeFileExtension().lastSegment();
					String newFile = newResource.getFullPath()
							.removeFileExtension().lastSegment();
					// The QName is renamed only when the base name changed and the QName's local
					// part equals the old base name. For example, {tns}Order becomes {tns}Order2,
					// and the target namespace is kept.
					if (!oldFile.equals(newFile)) {
						if (definition.getQName() != null
								&& oldFile.equals(definition.getQName()
										.getLocalPart())) {
							// if the definition qname exists and it maps to the
							// old file name
							// then refactor the resource and definition names
							definition.setQName(new QName(definition
									.getTargetNamespace(), newFile));
							saveResource = true;
							fieldRefactored = true;
						}
					}

					// Imports are repointed only when the old file is gone, which makes this a
					// move rather than a copy.
					if (!oldResource.exists()) {
						for (Iterator i = definition.getImports().values()
								.iterator(); i.hasNext();) {
							List imports = (List) i.next();
							if (imports == null) {
								continue;
							}
							for (Iterator it = imports.iterator(); it.hasNext();) {
								Import imp = (Import) it.next();
								if (imp.getLocationURI() == null) {
									continue;
								}
								// determine relative
								String absoluteNew = new BaseURI(newres
										.getLocation())
										.getAbsoluteURI(imp.getLocationURI());
								String absoluteOld = new BaseURI(oldres
										.getLocation())
										.getAbsoluteURI(imp.getLocationURI());
								// existing file?
								IResource oldImportedResource = new ServiceProjectBuilderResourceRef(
										URI.createURI(absoluteOld))
										.getResource();
								if (oldImportedResource == null
										|| !oldImportedResource.exists()) {
									continue;
								}
								// The location is recomputed from this model's own URI to the old
								// target, so the import still reaches the same file from its new
								// place. The model is marked for saving only if the string
								// actually differs.
								String relative = new BaseURI(wsdl.getURI())
										.getRelativeURI(absoluteOld);
								if (!relative.equals(imp.getLocationURI()))
								 {
									imp.setLocationURI(relative);
									saveResource = true;
									fieldRefactored = true;
								}
							}
						}
					}
					String oldNamespace = WSDLHelper.getInstance()
							.getNamespaceURIFromResource(oldResource);
					String newNamespace = WSDLHelper.getInstance()
							.getNamespaceURIFromResource(newResource);
					// check namespace
					boolean namespaceChanged = !oldNamespace.equals(newNamespace)
							&& oldNamespace.equals(definition
									.getTargetNamespace());
					// namespace moves are not performed
					boolean moveNamespace = false;
					// if file moved
					// step 1: for each dependent
					Set deps = sinfo.getDependents();
					// updateResource holds only the dependents whose imports were rewritten and
					// which must be saved, while dependentResources holds every dependent that was
					// loaded without error.
					Set updateResource = new HashSet();
					Set dependentResources = new HashSet();
					if (!oldResource.exists()) {
						// Each share is 40 divided by the number of dependents; the loop body runs
						// only when deps is non-empty, so that division never has a zero divisor.
						for (Iterator it = deps.iterator(); it.hasNext();) {
							try {
								ServiceProjectBuilderResourceRef ref = (ServiceProjectBuilderResourceRef) it
										.next();
								IResource sourceResource = ref.getResource();
								// Dependents whose files no longer exist are skipped without being
								// loaded.
								if (!sourceResource.exists()) {
									continue;
								}
								boolean refactorSource = false;
								// get the resource info
								IServiceResourceAdapter sourceres = ServiceResourceAdapterFactory
										.getInstance()
										.createServiceResourceAdapter(
												sourceResource);
								// load it
								Resource sourceDoc = sourceres
										.loadModel(
												fieldModelResourceSet,
												new SubTaskProgressMonitor(
														monitor,
														40 / deps
																.size()));
								// get the wsdl definition
								Definition sourceDef = WSDLHelper
										.getInstance().getDefinition(sourceDoc);
								if (sourceDef != null) {
								// compute relative path from source to old
								for (Iterator imports = sourceDef.getImports()
										.values().iterator(); imports
										.hasNext();) {
									List importsList = (List) imports.next();
									if (importsList == null) {
										continue;
									}
									for (Iterator it2 = importsList.iterator(); it2
											.hasNext();) {
										Import imp = (Import) it2.next();
										if (imp.getLocationURI() == null) {
											continue;
										}
										BaseURI sourceBaseURI = new BaseURI(
												sourceDoc.getURI());
										// Both sides are reduced to a path relative to the
										// dependent's URI. An import that resolves to the old
										// location of the moved file is rewritten to the relative
										// path of its new location, and only if that string
										// differs.
										if (sourceBaseURI
												.getRelativeURI(
														sourceBaseURI
																.getAbsoluteURI(imp
																		.getLocationURI()))
												.equals(
														sourceBaseURI
																.getRelativeURI(oldres
																		.getLocation()))) {
											// relative equivalent
											// change location to new
											String location = sourceBaseURI
													.getRelativeURI(newres
															.getLocation());
											if (!location.equals(imp
													.getLocationURI())) {
												imp.setLocationURI(location);
												refactorSource = true;
												fieldRefactored = true;
											}
										}
									}
								}
								}
								// The adapter is recorded even when the dependent has no WSDL
								// definition or nothing was rewritten.
								dependentResources.add(sourceres);
								if (refactorSource) {
									updateResource.add(sourceres);
								}
								if (moveNamespace) {
									sourceDoc
											.save(new ByteArrayOutputStream(),
													new HashMap());
								}
							} catch (Exception exc) {
								// skip dependents that cannot be processed
							}
						}
					}
					if (moveNamespace) {
						// fix definition
						// remove old namespace from definition and replace with
						// new
						definition.setTargetNamespace(newNamespace);
						String prefix = definition.getPrefix(oldNamespace);
						if (prefix != null) {
							List imports = definition.getImports(oldNamespace);
							if (imports == null || imports.isEmpty()) {
								definition.getNamespaces().remove(prefix);
								definition.addNamespace(prefix, newNamespace);
							} else {
								definition.getNamespaces().remove(prefix);
								definition.addNamespace(prefix, newNamespace);
								if (definition.getPrefix(oldNamespace) == null) {
									definition.addNamespace(prefix + '1',
											oldNamespace);
								}
							}
						}
						saveResource = true;
						fieldRefactored = true;
						// for each dependent, if dependenttargetnamespace equals
						// old, change it to new
						if (!oldResource.exists()) {
							for (Iterator it = dependentResources.iterator(); it
									.hasNext();) {
								try {
									boolean refactorSource = false;
									// get the resource info
									IServiceResourceAdapter sourceres = (IServiceResourceAdapter) it
											.next();
									// load it
									Resource sourceDoc = sourceres
											.loadModel(
													fieldModelResourceSet,
													new SubTaskProgressMonitor(
															monitor,
															40 / dependentResources
																	.size()));
									// get the wsdl definition
									Definition sourceDef = WSDLHelper
											.getInstance().getDefinition(
													sourceDoc);
									if (sourceDef == null) {
										continue;
									}
									// find imports of the moved file
									for (Iterator imports = sourceDef
											.getImports().values().iterator(); imports
											.hasNext();) {
										List importsList = (List) imports.next();
										if (importsList == null) {
											continue;
										}
										for (Iterator it2 = importsList.iterator(); it2
												.hasNext();) {
											Import imp = (Import) it2.next();
											if (imp.getLocationURI() == null) {
												continue;
											}
											BaseURI sourceBaseURI = new BaseURI(
													sourceDoc.getURI());
											if (sourceBaseURI
													.getRelativeURI(
															sourceBaseURI
																	.getAbsoluteURI(imp
																			.getLocationURI()))
													.equals(
															sourceBaseURI
																	.getRelativeURI(newres
																			.getLocation()))
													&& oldNamespace
															.equals(imp
																	.getNamespaceURI())) {
												if (!newNamespace.equals(imp
														.getNamespaceURI())) {
													// get current prefix
													String prefixNS = sourceDef
															.getPrefix(imp
																	.getNamespaceURI());
													if (prefixNS == null) {
														prefixNS = "ns"; //$NON-NLS-1$
													}
													// if new namespace doesnt
													// have prefix, generate one
													if (sourceDef
															.getPrefix(newNamespace) == null) {
														// strip trailing digits
														// from prefix
														while (prefixNS
																.length() != 0
																&& Character
																		.isDigit(prefixNS
																				.charAt(prefixNS
																						.length() - 1))) {
															prefixNS = prefixNS
																	.substring(
																			0,
																			prefixNS
																					.length() - 1);
														}
														sourceDef
																.addNamespace(
																		prefixNS
																				.length() != 0 ? prefixNS
																				+ '1'
																				: "ns1", //$NON-NLS-1$
																		newNamespace);
													}
													imp
															.setNamespaceURI(newNamespace);
													refactorSource = true;
													fieldRefactored = true;
												}
											}
										}
									}

									if (refactorSource) {
										updateResource.add(sourceres);
									}
								} catch (Exception exc) {
									// skip dependents that cannot be processed
								}
							}
						}
					}
					// A copy leaves the old file in place, and the dependents' imports, which were
					// not rewritten, still reach that file. The copy's dependents list is
					// therefore emptied and saved back to its builder info.
					if (oldResource.exists()) {
						// old file still exists
						// clear old dependencies
						sinfo.getDependents().clear();
						sinfo.save(sres.getResource(),
								"com.ibm.etools.ctc.services");
					}
					if (saveResource) {
						// getResource with false does not load anything; if no model is registered
						// under the new location's URI it yields null, and the outer catch logs
						// the failure.
						fieldModelResourceSet.getResource(
								URI.createURI(newres.getLocation()), false)
								.setModified(true);
						sres.saveModel(this.fieldModelResourceSet,
								new SubTaskProgressMonitor(monitor, 10));
					}
					// Each dependent is saved separately; a failed save is logged and skips only that dependent.
					for (Iterator it = updateResource.iterator(); it.hasNext();) {
						try {
							IServiceResourceAdapter wsdlres = (IServiceResourceAdapter) it
									.next();
							fieldModelResourceSet.getResource(
									URI.createURI(wsdlres.getLocation()), false)
									.setModified(true);
							// Each save gets an equal share of the 10 units; the loop runs only
							// while the set is non-empty, so the divisor is at least 1.
							wsdlres
									.saveModel(
											this.fieldModelResourceSet,
											new SubTaskProgressMonitor(
													monitor,
													10 / updateResource.size()));
						} catch (Exception exc) {
							WSDLPlugin.getLogger().write(this, "buildResource", //$NON-NLS-1$
									IStatus.ERROR, exc);
						}
					}
					// finish with the work
					monitor.worked(30);
				}
		} catch (Exception exc) {
			// Any failure is logged as an error under "buildResource" and not rethrown, so the
			// build continues.
			WSDLPlugin.getLogger().write(this, "buildResource", //$NON-NLS-1$
					IStatus.ERROR, exc);
		} finally {
			// Runs on normal completion, on the early return and after a logged failure alike, so
			// every beginTask is matched by done.
			monitor.done();
		}
	}

	/**
	 * @return whether the last change refactored any resource
	 */
	public boolean isRefactored() {
		// Reports fieldRefactored, which is true if any rewrite happened on this instance.
		return fieldRefactored;
	}
}
