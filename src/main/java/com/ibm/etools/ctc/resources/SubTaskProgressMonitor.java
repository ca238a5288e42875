package com.ibm.etools.ctc.resources;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * A monitor for a sub-task that takes the given ticks of its parent's task.
 */
public class SubTaskProgressMonitor extends SubProgressMonitor {
	public SubTaskProgressMonitor(IProgressMonitor parent, int ticks) {
		super(parent, ticks);
	}
}
