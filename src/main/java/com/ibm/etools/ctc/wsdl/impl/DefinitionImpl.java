/*
 * Wraps a wsdl4j definition made in the constructor and forwards the javax.wsdl.Definition members
 * to it through fieldElement, inherited from WSDLElementImpl. It departs from plain forwarding in
 * three ways: createImport, createMessage, createPart and createTypes return this package's
 * classes instead of wsdl4j's, addImport and addMessage also pass the child to contain, and
 * getETypes narrows the stored types to the local Types interface. Parts made here keep a
 * reference back to this definition and use its types and imports to resolve schema names.
 */
package com.ibm.etools.ctc.wsdl.impl;

import com.ibm.etools.ctc.wsdl.Definition;

import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

/**
 * A WSDL definition as an EMF object that hands the WSDL members on to a wsdl4j definition. It
 * creates imports, messages, parts and types of this model, and contains its imports and messages.
 */
public class DefinitionImpl extends WSDLElementImpl<javax.wsdl.Definition> implements Definition {
	public DefinitionImpl() {
		// Every WSDL member below reads and writes this one wsdl4j definition, so it holds all the
		// WSDL state.
		super(new com.ibm.wsdl.DefinitionImpl());
	}

	public com.ibm.etools.ctc.wsdl.Types getETypes() {
		// Works only when setTypes was given an implementation of the local Types interface; with
		// no types set it returns null, which PartImpl.getSchemas checks for.
		return (com.ibm.etools.ctc.wsdl.Types) getTypes();
	}

	public Import createImport() {
		// ImportImpl.getDefinition loads the imported document only once the import has an EMF
		// resource and a location URI, so an import made here needs both before it yields a
		// definition.
		return new ImportImpl();
	}

	public Message createMessage() {
		return new MessageImpl();
	}

	public Part createPart() {
		// The part resolves element and type names against this definition's inline schemas and
		// imported schema documents, so it belongs in a message of this definition.
		return new PartImpl(this);
	}

	public Types createTypes() {
		return new TypesImpl();
	}

	public void addImport(Import importDef) {
		// wsdl4j files the import under its namespace, and PartImpl.getSchemas walks that map
		// casting every entry to ImportImpl, so imports added here should come from createImport;
		// contain then hands the same object to the EMF side.
		fieldElement.addImport(importDef);
		contain(importDef);
	}

	public void addMessage(Message message) {
		fieldElement.addMessage(message);
		contain(message);
	}

	/**
	 * From here on each member forwards unchanged, so lookups such as getMessage and
	 * getImports(namespaceURI) read the same maps that addMessage and addImport fill.
	 */
	public void setDocumentBaseURI(String documentBaseURI) { fieldElement.setDocumentBaseURI(documentBaseURI); }
	public String getDocumentBaseURI() { return fieldElement.getDocumentBaseURI(); }
	public void setQName(QName name) { fieldElement.setQName(name); }
	public QName getQName() { return fieldElement.getQName(); }
	public void setTargetNamespace(String targetNamespace) { fieldElement.setTargetNamespace(targetNamespace); }
	public String getTargetNamespace() { return fieldElement.getTargetNamespace(); }
	public void addNamespace(String prefix, String namespaceURI) { fieldElement.addNamespace(prefix, namespaceURI); }
	public String getNamespace(String prefix) { return fieldElement.getNamespace(prefix); }
	public String removeNamespace(String prefix) { return fieldElement.removeNamespace(prefix); }
	public String getPrefix(String namespaceURI) { return fieldElement.getPrefix(namespaceURI); }
	public Map getNamespaces() { return fieldElement.getNamespaces(); }
	public void setTypes(Types types) { fieldElement.setTypes(types); }
	public Types getTypes() { return fieldElement.getTypes(); }
	public Import removeImport(Import importDef) { return fieldElement.removeImport(importDef); }
	public List getImports(String namespaceURI) { return fieldElement.getImports(namespaceURI); }
	public Map getImports() { return fieldElement.getImports(); }
	public Message getMessage(QName name) { return fieldElement.getMessage(name); }
	public Message removeMessage(QName name) { return fieldElement.removeMessage(name); }
	public Map getMessages() { return fieldElement.getMessages(); }
	public void addBinding(Binding binding) { fieldElement.addBinding(binding); }
	public Binding getBinding(QName name) { return fieldElement.getBinding(name); }
	public Binding removeBinding(QName name) { return fieldElement.removeBinding(name); }
	public Map getBindings() { return fieldElement.getBindings(); }
	public Map getAllBindings() { return fieldElement.getAllBindings(); }
	public void addPortType(PortType portType) { fieldElement.addPortType(portType); }
	public PortType getPortType(QName name) { return fieldElement.getPortType(name); }
	public PortType removePortType(QName name) { return fieldElement.removePortType(name); }
	public Map getPortTypes() { return fieldElement.getPortTypes(); }
	public Map getAllPortTypes() { return fieldElement.getAllPortTypes(); }
	public void addService(Service service) { fieldElement.addService(service); }
	public Service getService(QName name) { return fieldElement.getService(name); }
	public Service removeService(QName name) { return fieldElement.removeService(name); }
	public Map getServices() { return fieldElement.getServices(); }
	public Map getAllServices() { return fieldElement.getAllServices(); }
	/**
	 * These create methods return plain wsdl4j objects, not this package's EMF classes, and
	 * addBinding, addPortType and addService store them without calling contain.
	 */
	public Binding createBinding() { return fieldElement.createBinding(); }
	public BindingFault createBindingFault() { return fieldElement.createBindingFault(); }
	public BindingInput createBindingInput() { return fieldElement.createBindingInput(); }
	public BindingOperation createBindingOperation() { return fieldElement.createBindingOperation(); }
	public BindingOutput createBindingOutput() { return fieldElement.createBindingOutput(); }
	public Fault createFault() { return fieldElement.createFault(); }
	public Input createInput() { return fieldElement.createInput(); }
	public Operation createOperation() { return fieldElement.createOperation(); }
	public Output createOutput() { return fieldElement.createOutput(); }
	public Port createPort() { return fieldElement.createPort(); }
	public PortType createPortType() { return fieldElement.createPortType(); }
	public Service createService() { return fieldElement.createService(); }
	public ExtensionRegistry getExtensionRegistry() { return fieldElement.getExtensionRegistry(); }
	public void setExtensionRegistry(ExtensionRegistry extensionRegistry) { fieldElement.setExtensionRegistry(extensionRegistry); }
}
