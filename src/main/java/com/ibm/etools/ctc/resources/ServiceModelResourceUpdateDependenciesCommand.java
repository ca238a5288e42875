package com.ibm.etools.ctc.resources;

import java.util.Collection;
import java.util.Collections;

/**
 * A builder command that updates the recorded dependencies of a changed resource. It also gets all
 * the resources of the build with their deltas, in step.
 */
public abstract class ServiceModelResourceUpdateDependenciesCommand extends ServiceModelResourceChangeCommand {
	protected Collection fieldResources = Collections.EMPTY_LIST;
	protected Collection fieldResourceDeltas = Collections.EMPTY_LIST;

	public void setResources(Collection resources, Collection resourceDeltas) {
		fieldResources = resources;
		fieldResourceDeltas = resourceDeltas;
	}
}
