package com.ibm.etools.ctc.resources.api;

import org.eclipse.core.runtime.CoreException;

/**
 * Visits the objects of a service model.
 */
public interface IServiceModelVisitor {
	/**
	 * @return whether the model was visited now
	 */
	boolean visit(Object model) throws CoreException;
}
