/*
 * Copies one port type from a source WSDL interface file into a target WSDL model, creating the
 * target definition when the target resource holds none. createResource loads both models through
 * service resource adapters in the shared fieldModelResourceSet and selects the source port type
 * by name or takes the first one. It then builds a port type named fieldInterfaceName whose
 * operations, inputs, outputs and faults mirror the source. Each source message is copied once
 * through createMessage, which also carries over the namespace prefixes and imports its parts
 * refer to. The inherited fields it reads are written back in two cases: fieldSourceInterfaceName
 * when no name was given, and fieldInterfaceNamespace.
 */
package com.ibm.etools.ctc.plugin.service.wsdl;

import com.ibm.etools.ctc.plugin.service.ServiceInterfaceCopyCommand;
import com.ibm.etools.ctc.resources.ServiceResourceException;
import com.ibm.etools.ctc.resources.SubTaskProgressMonitor;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.ctc.wsdl.impl.WSDLDefinitionFactoryImpl;
import com.ibm.etools.ctc.wsdl.resources.BaseURI;
import com.ibm.etools.ctc.wsdl.resources.WSDLHelper;
import com.ibm.etools.ctc.wsdl.resources.WSDLResourceImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Generate the target interface model from a WSDL file
 *
 */
public class WSDLServiceInterfaceCopyCommand extends ServiceInterfaceCopyCommand {

	private static final String copyright =
		"Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved."
			.intern();
    /**
     * Resource key passed to WSDLPlugin.getResources().getMessage to obtain the progress task
     * label.
     */
    private static final String PROG_MON_Creating_interface_model = "%PROG_MON_Creating_interface_model";

	/**
	 * Creates a matching Message and imports
	 * for the target Definition corresponding to a given 
	 * source Message.
	 * 
	 * @param sourceDefinition Definition to which the source Message belongs
	 * @param sourceMessage Message object to be copied to the target
	 * @param targetDefinition Definition which holds the new Message refr.
	 * @return The corresponding target Message
	 */
	public Message createMessage(
		Definition sourceDefinition,
		Message sourceMessage,
		Definition targetDefinition) {
		// The copy keeps the source message's local name but moves it into the target namespace,
		// e.g. {urn:a}OrderMsg copied into a definition with namespace urn:b becomes
		// {urn:b}OrderMsg.
		Message targetMessage = targetDefinition.createMessage();
		targetMessage.setUndefined(false);
		targetMessage.setQName(
			new QName(
				targetDefinition.getTargetNamespace(),
				sourceMessage.getQName().getLocalPart()));
		for (Iterator itr = sourceMessage.getParts().values().iterator();
			itr.hasNext();
			) {
			Part sourcePart = (Part) itr.next();
			Part targetPart = targetDefinition.createPart();
			targetPart.setName(sourcePart.getName());
			targetMessage.addPart(targetPart);
			Object component = null;
			String namespace = null;
			// A part's element takes precedence and its type is consulted only when the element is
			// null; a part with neither leaves namespace null, so no prefix or import is added for
			// it.
			XSDElementDeclaration element =
				((com.ibm.etools.ctc.wsdl.Part) sourcePart).getElement();
			if (element != null) {
				((com.ibm.etools.ctc.wsdl.Part) targetPart).setElement(
					element);
				namespace = element.getTargetNamespace();
			} else {
				XSDTypeDefinition type =
					((com.ibm.etools.ctc.wsdl.Part) sourcePart).getType();
				if (type != null) {
					((com.ibm.etools.ctc.wsdl.Part) targetPart).setType(type);
					namespace =
						type.getTargetNamespace();
				}
			}
			if (namespace != null) {
				// The prefix is registered only when the source definition declares one for this
				// namespace.
				String prefix = sourceDefinition.getPrefix(namespace);
				if (prefix != null) {
					targetDefinition.addNamespace(prefix, namespace);
				}
				// When the part's schema namespace equals the source message's namespace, an
				// import of that namespace is added whose location is the source message's
				// resource URI made relative to the target resource's URI.
				if (namespace != null
					&& namespace.equals(
						sourceMessage.getQName().getNamespaceURI())) {
					Import newImport = targetDefinition.createImport();
					newImport.setNamespaceURI(
						sourceMessage.getQName().getNamespaceURI());
					newImport.setLocationURI(
						new BaseURI(
							((EObject) targetDefinition)
								.eResource()
								.getURI())
								.getRelativeURI(
								((EObject) sourceMessage)
									.eResource()
									.getURI()));
					targetDefinition.addImport(newImport);
				}
				// Every import the source definition has for the part's namespace is recreated in
				// the target with the same namespace and location URIs, once for each part that
				// uses the namespace.
				List imports = sourceDefinition.getImports(namespace);
				if (imports != null) {
					for (Iterator iter = imports.iterator();
						iter.hasNext();
						) {
						Import originalImport = (Import) iter.next();
						Import newImport = targetDefinition.createImport();
						newImport.setNamespaceURI(
							originalImport.getNamespaceURI());
						newImport.setLocationURI(
							originalImport.getLocationURI());
						targetDefinition.addImport(newImport);
					}
				}
			}
		}
		return targetMessage;
	}

	/**
	 * Generates the target WSDLResourceImpl from the source Definition
	 * 
	 * @see ServiceInterfaceCopyCommand#createResource(IProgressMonitor)
	 */
	public void createResource(IProgressMonitor monitor)
		throws CoreException {
		try {
			// Work is split as 10 units for loading the target, 10 for loading the source and 80
			// reported after the copy, for a total of 100.
			monitor.beginTask(
				WSDLPlugin.getResources().getMessage(PROG_MON_Creating_interface_model),
				100);
			// The target model is loaded or created, while the source below is only loaded; both
			// go into the same resource set.
			Resource targetResource =
				ServiceResourceAdapterFactory
					.getInstance()
					.createServiceResourceAdapter(fieldInterfaceFile)
					.loadOrCreateModel(
					fieldModelResourceSet,
					new SubTaskProgressMonitor(monitor, 10));
			Definition sourceDefinition =
				WSDLResourceImpl.getDefinition(
					ServiceResourceAdapterFactory
						.getInstance()
						.createServiceResourceAdapter(fieldSourceInterfaceFile)
						.loadModel(
						fieldModelResourceSet,
						new SubTaskProgressMonitor(monitor, 10)));
			PortType sourcePortType = null;
			// Without a name, the first port type in the map's iteration order is used and its
			// local name is stored back. A source with no port types makes next() throw, which the
			// catch block turns into a ServiceResourceException.
			if (fieldSourceInterfaceName != null) {
				sourcePortType =
					sourceDefinition.getPortType(
						new QName(
							sourceDefinition.getTargetNamespace(),
							fieldSourceInterfaceName));
			} else {
				sourcePortType =
					(PortType) sourceDefinition
						.getPortTypes()
						.values()
						.iterator()
						.next();
				fieldSourceInterfaceName =
					sourcePortType.getQName().getLocalPart();
			}
			WSDLFactory wsdlFactory =
				WSDLDefinitionFactoryImpl.newInstance();
			Definition targetDefinition = WSDLResourceImpl.getDefinition(targetResource);
			// A new definition takes fieldInterfaceNamespace, or a namespace derived from the
			// interface file when that field is null. It binds the default prefix to the WSDL
			// namespace and "tns" to the target namespace, and is added to the resource contents.
			// An existing definition instead overwrites fieldInterfaceNamespace with its own
			// namespace.
			if (targetDefinition == null) {
				targetDefinition = wsdlFactory.newDefinition();
				if (fieldInterfaceNamespace == null) {
					fieldInterfaceNamespace = WSDLHelper.getInstance().getNamespaceURIFromResource(fieldInterfaceFile);
				}
				targetDefinition.setTargetNamespace(fieldInterfaceNamespace);
				targetDefinition.setQName(
					new QName(
						targetDefinition.getTargetNamespace(),
						fieldInterfaceName));
				targetDefinition.addNamespace(
					"",
					"http://schemas.xmlsoap.org/wsdl/");
				targetDefinition.addNamespace(
					"tns",
						targetDefinition.getTargetNamespace());
				targetResource.getContents().add((EObject) targetDefinition);
			} else {
				fieldInterfaceNamespace = targetDefinition.getTargetNamespace();
			}
			// The "xsd" prefix is added for both new and existing definitions.
			targetDefinition.addNamespace(
				"xsd",
				"http://www.w3.org/2001/XMLSchema");
			// A new port type is added even when the definition already existed; it is named
			// fieldInterfaceName in the target namespace.
			PortType targetPortType = targetDefinition.createPortType();
			targetPortType.setQName(
				new QName(
					targetDefinition.getTargetNamespace(),
					fieldInterfaceName));
			targetPortType.setUndefined(false);
			targetDefinition.addPortType(targetPortType);
			Operation sourceOperation;
			Operation targetOperation;
			Input sourceInput;
			Input targetInput;
			Output sourceOutput;
			Output targetOutput;
			Fault sourceFault;
			Fault targetFault;
			Message message;
			Message targetMessage;
			// Maps each source message QName to its copy, so a message shared by several inputs,
			// outputs or faults is created and added to the target only once. For example, if two
			// operations both use {urn:a}Req, the second lookup finds the first copy.
			Map messageMap = new HashMap();
			for (Iterator operations =
				sourcePortType.getOperations().iterator();
				operations.hasNext();
				) {
				sourceOperation = (Operation) operations.next();
				// Each copied operation keeps the source operation's name and style and is added
				// to the new port type before its input, output and faults are filled in.
				targetOperation = targetDefinition.createOperation();
				targetOperation.setUndefined(false);
				targetOperation.setName(sourceOperation.getName());
				targetOperation.setStyle(sourceOperation.getStyle());
				targetPortType.addOperation(targetOperation);
				sourceInput = sourceOperation.getInput();
				if (sourceInput != null) {
					targetInput = targetDefinition.createInput();
					targetOperation.setInput(targetInput);
					targetInput.setName(sourceInput.getName());
					message = sourceInput.getMessage();
					if (message != null) {
						targetMessage =
							(Message) messageMap.get(message.getQName());
						if (targetMessage == null) {
							targetMessage =
								createMessage(
									sourceDefinition,
									message,
									targetDefinition);
							messageMap.put(message.getQName(), targetMessage);
							targetDefinition.addMessage(targetMessage);
						}
						targetInput.setMessage(targetMessage);
					}
				}
				sourceOutput = sourceOperation.getOutput();
				if (sourceOutput != null) {
					targetOutput = targetDefinition.createOutput();
					targetOperation.setOutput(targetOutput);
					targetOutput.setName(sourceOutput.getName());
					message = sourceOutput.getMessage();
					if (message != null) {
						targetMessage =
							(Message) messageMap.get(message.getQName());
						if (targetMessage == null) {
							targetMessage =
								createMessage(
									sourceDefinition,
									message,
									targetDefinition);
							messageMap.put(message.getQName(), targetMessage);
							targetDefinition.addMessage(targetMessage);
						}
						targetOutput.setMessage(targetMessage);
					}
				}
				for (Iterator faults =
					sourceOperation.getFaults().values().iterator();
					faults.hasNext();
					) {
					sourceFault = (Fault) faults.next();
					// Null entries in the fault map are skipped, and faults without a message get
					// no message set.
					if (sourceFault != null) {
						targetFault = targetDefinition.createFault();
						targetOperation.addFault(targetFault);
						targetFault.setName(sourceFault.getName());
						message = sourceFault.getMessage();
						if (message != null) {
							targetMessage =
								(Message) messageMap.get(message.getQName());
							if (targetMessage == null) {
								targetMessage =
									createMessage(
										sourceDefinition,
										message,
										targetDefinition);
								messageMap.put(
									message.getQName(),
									targetMessage);
								targetDefinition.addMessage(targetMessage);
							}
							targetFault.setMessage(targetMessage);
						}
					}
				}
			}
			// The last 80 units are reported only when every operation has been copied; on failure
			// they are never reported, though the finally block still ends the monitor.
			monitor.worked(80);
		} catch (Exception exception) {
			// Every exception, runtime ones included, is logged as an error and rethrown as a
			// ServiceResourceException for the interface file. The finally block always ends the
			// monitor.
			WSDLPlugin.getLogger().write(
				this,
				"createResource",
				IStatus.ERROR,exception);
			throw new ServiceResourceException(
				fieldInterfaceFile,
				exception);
		} finally {
			monitor.done();
		}
	}		
}
