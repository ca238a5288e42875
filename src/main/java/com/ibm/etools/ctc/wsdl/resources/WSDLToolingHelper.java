package com.ibm.etools.ctc.wsdl.resources;

import com.ibm.etools.xsd.bean.XSDBeanGenerator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

/**
 * Helper for extracting type definitions from XSD components
 *
 */
public class WSDLToolingHelper {	
    
    private static final String copyright =
        "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved."
            .intern();

    private static WSDLToolingHelper fieldInstance = null;
    private XSDBeanGenerator theXSDBeanGenerator = null;
    
    /**
     * Returns the single instance of this class
     */
    public static WSDLToolingHelper getInstance() {
        // The instance is created on first call and reused afterwards.
        if (fieldInstance == null) {
        	fieldInstance = new WSDLToolingHelper();
        }
        return fieldInstance;
    }
    
    /**
     * Computes the list of conjugate complex types
     * 
     * @param components list of XSDNamedComponent objects
     * @param extractTypes whether a closure of conjugate types should be computed first
     * @return the list of complex type definitions in the list (including SOAP types)
     */
    public Set extractComplexTypes(Collection components, boolean extractTypes){
    // A null collection gives null, not an empty set.
    if(components == null) return null;
    // get the complex types out of list of components passed in (including conjugates if option set)
    HashSet complexTypes = new HashSet();
    Collection list = null;
    if (extractTypes) {
        // The generator is created on first use and reused for later calls on this helper.
        if (theXSDBeanGenerator == null) {
            theXSDBeanGenerator = new XSDBeanGenerator();
        }
        list  = theXSDBeanGenerator.computeClosure(components);
    } else {
        list = components;
    }
    Iterator iter = list.iterator();
    Object next = null;
    while (iter.hasNext()) {
      // Complex types are always kept. Simple types are kept only in the SOAP namespace, and every
      // other component is dropped.
      if ((next = iter.next()) instanceof XSDComplexTypeDefinition) {
            complexTypes.add(next);
      } else if(next instanceof XSDSimpleTypeDefinition) {
          // A simple type whose namespace cannot be read is skipped rather than failing the whole
          // call.
          try {
            if ("http://xml.apache.org/xml-soap".equals(((XSDSimpleTypeDefinition)next).getTargetNamespace())) {
                complexTypes.add(next); // only add soap types
            }
          } catch (Exception exc) {
        	  // ignore exception
          }
      }
    }
    
    // The result is a HashSet, so duplicates collapse and input order is lost.
    return complexTypes;
   }
}
