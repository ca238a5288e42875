/*
 * Gives every URI that EMF asks this factory for a new WSDLResourceImpl, which reads and writes it
 * as WSDL.
 */
package com.ibm.etools.ctc.wsdl.resources;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

/**
 * Creates WSDL resources.
 */
public class WSDLResourceFactoryImpl extends ResourceFactoryImpl {
	public Resource createResource(URI uri) {
		return new WSDLResourceImpl(uri);
	}
}
