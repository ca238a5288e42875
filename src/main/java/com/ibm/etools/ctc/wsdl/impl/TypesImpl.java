package com.ibm.etools.ctc.wsdl.impl;

import com.ibm.etools.ctc.wsdl.Types;

import java.util.ArrayList;
import java.util.List;

/**
 * WSDL types with the XSD models of the inline schemas, filled when the resource loads.
 */
public class TypesImpl extends com.ibm.wsdl.TypesImpl implements Types {
	private final List fieldSchemas = new ArrayList();

	public List getSchemas() {
		return fieldSchemas;
	}
}
