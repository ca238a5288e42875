package com.ibm.etools.validate.wsdl;

import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates a WSDL file: reads it with its imports, and reports a read error, or each message, port
 * type and binding that is referred to but not defined.
 */
public class ValidateAction {
	private final IFile fieldFile;
	private IValidationReporter fieldReporter = ReporterRegister.getInstance().getReporter();

	/**
	 * @param showResult whether the IDE shows the result to the user; problems always go to the
	 *        reporter
	 */
	public ValidateAction(IFile file, boolean showResult) {
		fieldFile = file;
	}

	public void setReporter(IValidationReporter reporter) {
		fieldReporter = reporter;
	}

	public void run() {
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			Definition definition = reader.readWSDL(fieldFile.getLocation().toFile().toURI().toString());
			// The reader records each name that is referred to and not found as an undefined object.
			reportUndefined(definition.getMessages(), "message");
			reportUndefined(definition.getPortTypes(), "port type");
			reportUndefined(definition.getBindings(), "binding");
		} catch (WSDLException e) {
			fieldReporter.report(fieldFile, IStatus.ERROR, e.getMessage());
		}
	}

	private void reportUndefined(Map elements, String kind) {
		for (Iterator it = elements.values().iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof Message && ((Message) element).isUndefined())
				fieldReporter.report(fieldFile, IStatus.ERROR, "The " + kind + " " + ((Message) element).getQName() + " is not defined.");
			else if (element instanceof PortType && ((PortType) element).isUndefined())
				fieldReporter.report(fieldFile, IStatus.ERROR, "The " + kind + " " + ((PortType) element).getQName() + " is not defined.");
			else if (element instanceof Binding && ((Binding) element).isUndefined())
				fieldReporter.report(fieldFile, IStatus.ERROR, "The " + kind + " " + ((Binding) element).getQName() + " is not defined.");
		}
	}
}
