package com.ibm.etools.ctc.wsdl.impl;

import com.ibm.etools.ctc.wsdl.Import;
import com.ibm.etools.ctc.wsdl.resources.BaseURI;
import com.ibm.etools.ctc.wsdl.resources.WSDLHelper;

import javax.wsdl.Definition;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A WSDL import as an EMF object contained in its definition.
 */
public class ImportImpl extends WSDLElementImpl<javax.wsdl.Import> implements Import {
	public ImportImpl() {
		super(new com.ibm.wsdl.ImportImpl());
	}

	public void setNamespaceURI(String namespaceURI) { fieldElement.setNamespaceURI(namespaceURI); }
	public String getNamespaceURI() { return fieldElement.getNamespaceURI(); }
	public void setLocationURI(String locationURI) { fieldElement.setLocationURI(locationURI); }
	public String getLocationURI() { return fieldElement.getLocationURI(); }
	public void setDefinition(Definition definition) { fieldElement.setDefinition(definition); }

	/**
	 * @return the resource of the imported document, loaded through the resource set of this
	 *         import's resource
	 */
	Resource getImportedResource() {
		return eResource().getResourceSet().getResource(URI.createURI(new BaseURI(eResource().getURI()).getAbsoluteURI(getLocationURI())), true);
	}

	/**
	 * Loads the imported WSDL through the resource set of this import's resource when first asked.
	 * 
	 * @return the imported definition, or null for a schema document or a file that cannot be loaded
	 */
	public Definition getDefinition() {
		if (fieldElement.getDefinition() == null && eResource() != null && getLocationURI() != null) {
			try {
				fieldElement.setDefinition(WSDLHelper.getInstance().getDefinition(getImportedResource()));
			} catch (RuntimeException e) {
				return null;
			}
		}
		return fieldElement.getDefinition();
	}
}
