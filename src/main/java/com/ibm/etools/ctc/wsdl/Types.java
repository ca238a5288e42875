package com.ibm.etools.ctc.wsdl;

import java.util.List;

/**
 * The types of a WSDL definition, with its inline schemas as XSD models.
 */
public interface Types extends javax.wsdl.Types {
	/**
	 * @return the XSDSchema of each inline schema
	 */
	List getSchemas();
}
