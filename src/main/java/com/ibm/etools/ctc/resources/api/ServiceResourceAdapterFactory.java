/*
 * One shared instance creates a new ServiceResourceAdapter for each resource and maps file
 * extensions to suppliers of update-dependencies commands. Plug-ins register suppliers at startup,
 * and ServiceResourceAdapter asks for a command on each updateModelDependencies call.
 */
package com.ibm.etools.ctc.resources.api;

import com.ibm.etools.ctc.resources.ServiceModelResourceUpdateDependenciesCommand;
import com.ibm.etools.ctc.resources.ServiceResourceAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.core.resources.IResource;

/**
 * Creates service resource adapters and keeps the update-dependencies commands registered by file
 * extension.
 */
public class ServiceResourceAdapterFactory {
	private static final ServiceResourceAdapterFactory fieldInstance = new ServiceResourceAdapterFactory();

	/**
	 * A later registration for the same extension replaces the earlier one; keys match exactly, so
	 * "WSDL" does not find a command registered for "wsdl".
	 */
	private final Map<String, Supplier<ServiceModelResourceUpdateDependenciesCommand>> fieldUpdateDependenciesCommands = new HashMap<>();

	public static ServiceResourceAdapterFactory getInstance() {
		return fieldInstance;
	}

	public IServiceResourceAdapter createServiceResourceAdapter(IResource resource) {
		return new ServiceResourceAdapter(resource);
	}

	public void registerUpdateDependenciesCommand(String extension, Supplier<ServiceModelResourceUpdateDependenciesCommand> command) {
		fieldUpdateDependenciesCommands.put(extension, command);
	}

	/**
	 * @return a new update-dependencies command for the extension, or null when none is registered
	 */
	public ServiceModelResourceUpdateDependenciesCommand createUpdateDependenciesCommand(String extension) {
		Supplier<ServiceModelResourceUpdateDependenciesCommand> command = fieldUpdateDependenciesCommands.get(extension);
		// A file with no extension passes null, which finds nothing unless null was registered;
		// with a constructor-reference supplier each call gets its own command.
		return command != null ? command.get() : null;
	}
}
