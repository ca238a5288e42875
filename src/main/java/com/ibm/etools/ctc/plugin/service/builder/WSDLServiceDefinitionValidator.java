/*
 * Refreshes the model dependencies of a WSDL or XSD file and then validates WSDL files. For an
 * existing .wsdl or .xsd file whose adapter marks it as Java source, validateResource first has
 * the adapter update its dependencies. It then runs the WSDL validator only for .wsdl files, with
 * messages going to the reporter held by the register, while XSD files return right after the
 * update.
 */
package com.ibm.etools.ctc.plugin.service.builder;

import com.ibm.etools.ctc.plugin.service.wsdl.WSDLPlugin;
import com.ibm.etools.ctc.resources.ServiceModelResourceValidateCommand;
import com.ibm.etools.ctc.resources.SubTaskProgressMonitor;
import com.ibm.etools.ctc.resources.api.IServiceResourceAdapter;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.validate.wsdl.ReporterRegister;
import com.ibm.etools.validate.wsdl.ValidateAction;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class WSDLServiceDefinitionValidator extends ServiceModelResourceValidateCommand {
	private static final String copyright = "Licensed Material - Property of Example Corp. <<PART NUMBER - 5724-D15>> (C) Copyright Example Corp. 2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."
			.intern();

	private static final String _EXC_analyzing_model = "%_EXC_analyzing_model"; //$NON-NLS-1$

	/**
	 * Progress is split into 10 units for the dependency update and 90 reported afterwards. The
	 * finally block ends the monitor on every path, including the early return taken for xsd
	 * files.
	 */
	public void validateResource(IProgressMonitor _monitor) throws CoreException {
		try {
			_monitor.beginTask(fieldResource.getProjectRelativePath().toString(), 100);
			// Check if resource exist
			if (fieldResource.exists()) {
				
				// The extension is taken from the full path and compared case-sensitively, so a
				// file named A.WSDL is not processed.
				if (("wsdl".equals(fieldResource.getFullPath().getFileExtension()) || "xsd".equals(fieldResource.getFullPath().getFileExtension()))) {
					// check if the resource is a java source resource.
					IServiceResourceAdapter serviceResourceAdapter = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(fieldResource);
					if (serviceResourceAdapter.isJavaSourceResource()) {						

						try {
							// The update runs before the extension check below, so xsd files get
							// their dependencies refreshed too. The command's resources, deltas,
							// model set and timestamp are passed through unchanged.
							serviceResourceAdapter.updateModelDependencies(fieldResources, fieldResourceDeltas, super.fieldModelResourceSet, fieldResourceDelta, fieldTimestamp, new SubTaskProgressMonitor(_monitor, 10));
							
							//only run validator for wsdl file
							if ("wsdl".equals(fieldResource.getFullPath().getFileExtension())) {
								
								// report through the registered reporter
								ValidateAction validateAction = new ValidateAction((IFile)fieldResource, false);
								// The reporter is fetched from the shared register at each run, so
								// the one registered at that moment receives the validation
								// messages.
								validateAction.setReporter(ReporterRegister.getInstance().getReporter());
								validateAction.run();										
								
							}
							else {
								// xsd files only get their dependencies updated
								return;
							}
						}
						catch (Throwable throwable) {
							// Any Throwable from the update or the validation is logged and not
							// rethrown, and work is still reported as done.
							WSDLPlugin.getLogger().write(this, "buildResource", IStatus.ERROR, throwable);
						}
						_monitor.worked(90);
					}	
				}				
			}
		}
		catch (Exception e) {
			// Exceptions raised outside the inner block, such as during adapter creation, are
			// logged here instead of being rethrown.
			WSDLPlugin.getLogger().write(this, "buildResource", IStatus.ERROR, e);
		}
		finally {
			_monitor.done();
		}
	}
}
