package com.ibm.etools.ctc.wsdl.impl;

import java.util.List;
import java.util.Map;

import javax.wsdl.WSDLElement;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;

/**
 * An EMF object that hands the members of a WSDL element on to a wsdl4j element.
 */
public abstract class WSDLElementImpl<T extends WSDLElement> extends EObjectImpl implements WSDLElement {
	protected final T fieldElement;

	protected WSDLElementImpl(T element) {
		fieldElement = element;
	}

	/**
	 * Makes this object the container of a child, so that the child is in this object's resource.
	 */
	protected void contain(Object child) {
		if (child instanceof InternalEObject)
			((InternalEObject) child).eBasicSetContainer(this, -1, null);
	}

	public void setDocumentationElement(Element element) { fieldElement.setDocumentationElement(element); }
	public Element getDocumentationElement() { return fieldElement.getDocumentationElement(); }
	public void addExtensibilityElement(ExtensibilityElement element) { fieldElement.addExtensibilityElement(element); }
	public ExtensibilityElement removeExtensibilityElement(ExtensibilityElement element) { return fieldElement.removeExtensibilityElement(element); }
	public List getExtensibilityElements() { return fieldElement.getExtensibilityElements(); }
	public void setExtensionAttribute(QName name, Object value) { fieldElement.setExtensionAttribute(name, value); }
	public Object getExtensionAttribute(QName name) { return fieldElement.getExtensionAttribute(name); }
	public Map getExtensionAttributes() { return fieldElement.getExtensionAttributes(); }
	public List getNativeAttributeNames() { return fieldElement.getNativeAttributeNames(); }
}
