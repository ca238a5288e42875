package com.ibm.etools.ctc.wsdl;

/**
 * A WSDL definition held in an EMF resource.
 */
public interface Definition extends javax.wsdl.Definition {
	/**
	 * @return the types of the definition, or null when it has none
	 */
	Types getETypes();
}
