// Stand-in for the IDE's Java model (JDT): only the members this plug-in calls.
package org.eclipse.jdt.core;

public interface IPackageFragmentRoot extends IJavaElement {
}
