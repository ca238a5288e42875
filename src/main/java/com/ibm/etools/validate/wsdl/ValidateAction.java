package com.ibm.etools.validate.wsdl;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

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
			for (Iterator it = definition.getMessages().values().iterator(); it.hasNext();) {
				Message message = (Message) it.next();
				if (message.isUndefined())
					reportUndefined("message", message.getQName());
			}
			for (Iterator it = definition.getPortTypes().values().iterator(); it.hasNext();) {
				PortType portType = (PortType) it.next();
				if (portType.isUndefined())
					reportUndefined("port type", portType.getQName());
			}
			for (Iterator it = definition.getBindings().values().iterator(); it.hasNext();) {
				Binding binding = (Binding) it.next();
				if (binding.isUndefined())
					reportUndefined("binding", binding.getQName());
			}
		} catch (WSDLException e) {
			fieldReporter.report(fieldFile, IStatus.ERROR, e.getMessage());
		}
	}

	private void reportUndefined(String kind, QName name) {
		fieldReporter.report(fieldFile, IStatus.ERROR, "The " + kind + " " + name + " is not defined.");
	}
}
