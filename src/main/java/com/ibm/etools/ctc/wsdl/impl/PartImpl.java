package com.ibm.etools.ctc.wsdl.impl;

import com.ibm.etools.ctc.wsdl.Part;
import com.ibm.etools.ctc.wsdl.Types;
import com.ibm.etools.ctc.wsdl.resources.WSDLHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * A message part that resolves its element or type in the inline schemas of its definition and in
 * the schema documents the definition imports.
 */
public class PartImpl extends com.ibm.wsdl.PartImpl implements Part {
	private final DefinitionImpl fieldDefinition;

	public PartImpl(DefinitionImpl definition) {
		fieldDefinition = definition;
	}

	public XSDElementDeclaration getElement() {
		return (XSDElementDeclaration) resolve(getElementName(), true);
	}

	public void setElement(XSDElementDeclaration element) {
		setElementName(new QName(element.getTargetNamespace(), element.getName()));
	}

	public XSDTypeDefinition getType() {
		return (XSDTypeDefinition) resolve(getTypeName(), false);
	}

	public void setType(XSDTypeDefinition type) {
		setTypeName(new QName(type.getTargetNamespace(), type.getName()));
	}

	private XSDNamedComponent resolve(QName name, boolean element) {
		if (name == null)
			return null;
		for (Iterator schemas = getSchemas().iterator(); schemas.hasNext();) {
			XSDSchema schema = (XSDSchema) schemas.next();
			XSDNamedComponent component = element ? (XSDNamedComponent) schema.resolveElementDeclaration(name.getNamespaceURI(), name.getLocalPart()) : schema.resolveTypeDefinition(name.getNamespaceURI(), name.getLocalPart());
			// XSD answers a component with no container when the name is not declared
			if (component.getContainer() != null)
				return component;
		}
		return null;
	}

	private List getSchemas() {
		List schemas = new ArrayList();
		Types types = fieldDefinition.getETypes();
		if (types != null)
			schemas.addAll(types.getSchemas());
		for (Iterator imports = fieldDefinition.getImports().values().iterator(); imports.hasNext();) {
			for (Iterator it = ((List) imports.next()).iterator(); it.hasNext();) {
				try {
					XSDSchema schema = WSDLHelper.getInstance().getSchema(((ImportImpl) it.next()).getImportedResource());
					if (schema != null)
						schemas.add(schema);
				} catch (RuntimeException e) {
					// an import that cannot be loaded holds no schema
				}
			}
		}
		return schemas;
	}
}
