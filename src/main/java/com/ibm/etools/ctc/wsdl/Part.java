package com.ibm.etools.ctc.wsdl;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * A message part whose element or type is resolved in the definition's schemas.
 */
public interface Part extends javax.wsdl.Part {
	/**
	 * @return the declaration of the part's element, or null when it names none or it is not found
	 */
	XSDElementDeclaration getElement();

	void setElement(XSDElementDeclaration element);

	/**
	 * @return the definition of the part's type, or null when it names none or it is not found
	 */
	XSDTypeDefinition getType();

	void setType(XSDTypeDefinition type);
}
