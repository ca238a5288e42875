package com.ibm.etools.ctc.wsdl;

/**
 * A WSDL import held in its definition's EMF resource. Its definition is null for a schema document.
 */
public interface Import extends javax.wsdl.Import {
}
