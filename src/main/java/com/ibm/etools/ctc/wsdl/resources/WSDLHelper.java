package com.ibm.etools.ctc.wsdl.resources;

import com.ibm.etools.ctc.wsdl.Definition;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.XSDSchema;

/**
 * Finds the models in WSDL and XSD resources.
 */
public class WSDLHelper {
	private static final WSDLHelper fieldInstance = new WSDLHelper();

	public static WSDLHelper getInstance() {
		return fieldInstance;
	}

	/**
	 * @return the definition of a WSDL resource, or null for any other resource
	 */
	public Definition getDefinition(Resource resource) {
		Object model = resource.getContents().isEmpty() ? null : resource.getContents().get(0);
		return model instanceof Definition ? (Definition) model : null;
	}

	/**
	 * @return the schema of an XSD resource, or null for any other resource
	 */
	public XSDSchema getSchema(Resource resource) {
		Object model = resource.getContents().isEmpty() ? null : resource.getContents().get(0);
		return model instanceof XSDSchema ? (XSDSchema) model : null;
	}

	/**
	 * @return "http://" and the folders of the file below its project in reverse order joined by
	 *         dots, for example http://acme.com for /Project/com/acme/Order.wsdl; for a file at the
	 *         top of its project, "http://" and the project name
	 */
	public String getNamespaceURIFromResource(IResource resource) {
		String[] folders = resource.getProjectRelativePath().removeLastSegments(1).segments();
		if (folders.length == 0)
			return "http://" + resource.getProject().getName();
		StringBuilder namespace = new StringBuilder("http://");
		for (int i = folders.length - 1; i >= 0; i--)
			namespace.append(folders[i]).append(i > 0 ? "." : "");
		return namespace.toString();
	}
}
