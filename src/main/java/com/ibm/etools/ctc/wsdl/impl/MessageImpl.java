/*
 * Wraps a wsdl4j message made in the constructor and forwards every javax.wsdl.Message member to
 * it through the inherited fieldElement, so the name and parts live only in the wsdl4j object.
 */
package com.ibm.etools.ctc.wsdl.impl;

import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

/**
 * A WSDL message as an EMF object contained in its definition.
 */
public class MessageImpl extends WSDLElementImpl<Message> implements Message {
	public MessageImpl() {
		super(new com.ibm.wsdl.MessageImpl());
	}

	public void setQName(QName name) { fieldElement.setQName(name); }
	public QName getQName() { return fieldElement.getQName(); }
	/**
	 * Parts go to wsdl4j only, with no contain call, unlike the imports and messages that
	 * DefinitionImpl adds.
	 */
	public void addPart(Part part) { fieldElement.addPart(part); }
	public Part getPart(String name) { return fieldElement.getPart(name); }
	public Part removePart(String name) { return fieldElement.removePart(name); }
	public Map getParts() { return fieldElement.getParts(); }
	public List getOrderedParts(List partOrder) { return fieldElement.getOrderedParts(partOrder); }
	public void setUndefined(boolean isUndefined) { fieldElement.setUndefined(isUndefined); }
	public boolean isUndefined() { return fieldElement.isUndefined(); }
}
