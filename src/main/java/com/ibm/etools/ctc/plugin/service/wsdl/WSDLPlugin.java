/*
 * Gives the WSDL plug-in its own message bundle, hiding the parent's static getResources. On
 * startup it registers WSDL and XSD resource factories in EMF's global extension registry, and
 * registers the WSDL update-dependencies command with the shared adapter factory.
 */
package com.ibm.etools.ctc.plugin.service.wsdl;

import com.ibm.etools.ctc.plugin.ServicePlugin;
import com.ibm.etools.ctc.plugin.ServiceResources;
import com.ibm.etools.ctc.plugin.service.builder.WSDLServiceDefinitionUpdateDependenciesCommand;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.ctc.wsdl.resources.WSDLResourceFactoryImpl;

import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

/**
 * The WSDL service tools plug-in. The host starts it.
 */
public class WSDLPlugin extends ServicePlugin {
	/**
	 * Static, so WSDLPlugin.getResources() reads this bundle while ServicePlugin.getResources()
	 * still reads the parent's; a static method is hidden, not overridden.
	 */
	private static final ServiceResources fieldResources = new ServiceResources("com.ibm.etools.ctc.plugin.service.wsdl.plugin");

	public static ServiceResources getResources() {
		return fieldResources;
	}

	/**
	 * Registers the WSDL and XSD resource factories and the WSDL update-dependencies command.
	 */
	public void startup() {
		Map factories = Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap();
		factories.put("wsdl", new WSDLResourceFactoryImpl());
		factories.put("xsd", new XSDResourceFactoryImpl());
		// The constructor reference is a supplier, so every lookup in
		// ServiceResourceAdapterFactory builds a fresh command rather than sharing one.
		ServiceResourceAdapterFactory.getInstance().registerUpdateDependenciesCommand("wsdl", WSDLServiceDefinitionUpdateDependenciesCommand::new);
	}
}
