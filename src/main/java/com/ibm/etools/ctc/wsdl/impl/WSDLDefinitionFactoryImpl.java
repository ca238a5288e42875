package com.ibm.etools.ctc.wsdl.impl;

import com.ibm.wsdl.factory.WSDLFactoryImpl;

import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

/**
 * The WSDL factory of this model: its definitions, and so every object its reader reads, are ours.
 */
public class WSDLDefinitionFactoryImpl extends WSDLFactoryImpl {
	public static WSDLFactory newInstance() {
		return new WSDLDefinitionFactoryImpl();
	}

	public Definition newDefinition() {
		Definition definition = new DefinitionImpl();
		definition.setExtensionRegistry(newPopulatedExtensionRegistry());
		return definition;
	}

	public WSDLReader newWSDLReader() {
		WSDLReader reader = super.newWSDLReader();
		reader.setFactoryImplName(WSDLDefinitionFactoryImpl.class.getName());
		return reader;
	}
}
