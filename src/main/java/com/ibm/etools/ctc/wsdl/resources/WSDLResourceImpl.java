package com.ibm.etools.ctc.wsdl.resources;

import com.ibm.etools.ctc.wsdl.Definition;
import com.ibm.etools.ctc.wsdl.Types;
import com.ibm.etools.ctc.wsdl.impl.WSDLDefinitionFactoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.WSDLException;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.xml.WSDLReader;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A WSDL file as an EMF resource: its definition comes first in its contents, followed by the XSD
 * model of each inline schema. Imported documents are not read.
 */
public class WSDLResourceImpl extends ResourceImpl {
	public WSDLResourceImpl(URI uri) {
		super(uri);
	}

	public static Definition getDefinition(Resource resource) {
		return WSDLHelper.getInstance().getDefinition(resource);
	}

	protected void doLoad(InputStream inputStream, Map options) throws IOException {
		try {
			WSDLReader reader = WSDLDefinitionFactoryImpl.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			reader.setFeature("javax.wsdl.importDocuments", false);
			// Schemas are kept as DOM elements and modelled by XSD below.
			reader.setFeature("com.ibm.wsdl.parseXMLSchemas", false);
			Definition definition = (Definition) reader.readWSDL(getURI().toString(), new InputSource(inputStream));
			getContents().add((EObject) definition);
			Types types = definition.getETypes();
			for (Iterator elements = types != null ? types.getExtensibilityElements().iterator() : Collections.emptyIterator(); elements.hasNext();) {
				Element element = ((UnknownExtensibilityElement) elements.next()).getElement();
				if (XSDConstants.isSchemaForSchemaNamespace(element.getNamespaceURI())) {
					// The schema is placed before it is built, so that its own imports resolve
					// against this file in this resource set.
					XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
					schema.setSchemaLocation(getURI().toString());
					getContents().add(schema);
					schema.setElement(element);
					types.getSchemas().add(schema);
				}
			}
		} catch (WSDLException e) {
			throw new IOWrappedException(e);
		}
	}

	protected void doSave(OutputStream outputStream, Map options) throws IOException {
		try {
			WSDLDefinitionFactoryImpl.newInstance().newWSDLWriter().writeWSDL(getDefinition(this), outputStream);
		} catch (WSDLException e) {
			throw new IOWrappedException(e);
		}
	}
}
