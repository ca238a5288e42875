// Stand-in for the IDE host: the example, which plays the IDE for the WSDL tools plug-in. It starts
// the plug-in, registers a reporter that prints each problem, and runs one command on the workspace
// folder given first, the way the IDE's builder and wizards create and run it. Workspace paths are
// written /Project/folder/file.
package example;

import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceInfo;
import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceRef;
import com.ibm.etools.ctc.plugin.service.builder.WSDLServiceDefinitionRefactorCommand;
import com.ibm.etools.ctc.plugin.service.builder.WSDLServiceDefinitionValidator;
import com.ibm.etools.ctc.plugin.service.wsdl.WSDLPlugin;
import com.ibm.etools.ctc.plugin.service.wsdl.WSDLServiceDefinitionDeepCopyCommand;
import com.ibm.etools.ctc.plugin.service.wsdl.WSDLServiceInterfaceCopyCommand;
import com.ibm.etools.ctc.plugin.service.wsdl.test.TestLoadOperation;
import com.ibm.etools.ctc.resources.api.IServiceResourceAdapter;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.ctc.wsdl.resources.WSDLToolingHelper;
import com.ibm.etools.validate.wsdl.ReporterRegister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;

public class IdeExample {
	private static final IProgressMonitor monitor = new NullProgressMonitor();

	public static void main(String[] args) throws Exception {
		if (args.length < 3 || !run(args)) {
			System.err.println("usage: <workspace folder> validate <file>... | move <from> <to> | copy <from> <to> | deepcopy <file> <destination folder>"
					+ " | interface <source wsdl> <target wsdl> <interface name> [<source port type>] | types <xsd or wsdl file> [closure] | testload <file>");
			System.exit(1);
		}
	}

	private static boolean run(String[] args) throws Exception {
		System.setProperty("workspace", args[0]);
		new WSDLPlugin().startup();
		ReporterRegister.getInstance().setReporter((file, severity, message) -> System.out.println(file.getFullPath() + ": " + message));
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IFile file = root.getFile(new Path(args[2]));
		IFile other = args.length > 3 ? root.getFile(new Path(args[3])) : null;
		ResourceSet resourceSet = new ResourceSetImpl();
		switch (args[1]) {
		case "validate":
			List files = new ArrayList(), deltas = new ArrayList();
			for (int i = 2; i < args.length; i++) {
				files.add(root.getFile(new Path(args[i])));
				// This delta is CHANGED with no flags, whereas an Eclipse workspace also sets the
				// CONTENT flag on a CHANGED delta when a file's contents were edited.
				deltas.add(new ResourceDelta(IResourceDelta.CHANGED, 0, (IFile) files.get(i - 2), null, null));
			}
			validate(files, deltas);
			return true;
		case "move":
		case "copy":
			if (other == null)
				return false;
			boolean move = args[1].equals("move");
			IResourceDelta delta = new ResourceDelta(IResourceDelta.ADDED, move ? IResourceDelta.MOVED_FROM : 0, other, file.getFullPath(), null);
			if (move)
				file.move(other.getFullPath(), true, monitor);
			else
				file.copy(other.getFullPath(), true, monitor);
			WSDLServiceDefinitionRefactorCommand refactor = new WSDLServiceDefinitionRefactorCommand();
			refactor.setResource(other);
			refactor.setResourceDelta(delta);
			refactor.setModelResourceSet(resourceSet);
			refactor.resourceChanged(monitor);
			System.out.println(other.getFullPath() + (refactor.isRefactored() ? " refactored" : " not refactored"));
			if (move)
				validate(Arrays.asList(other, file), Arrays.asList(delta, new ResourceDelta(IResourceDelta.REMOVED, IResourceDelta.MOVED_TO, file, null, other.getFullPath())));
			else
				validate(Arrays.asList(other), Arrays.asList(delta));
			return true;
		case "deepcopy":
			if (other == null)
				return false;
			WSDLServiceDefinitionDeepCopyCommand deepCopy = new WSDLServiceDefinitionDeepCopyCommand();
			deepCopy.setResource(file);
			deepCopy.setDestination(root.getFolder(other.getFullPath()));
			deepCopy.setModelResourceSet(resourceSet);
			deepCopy.createResource(monitor);
			deepCopy.saveResource(monitor);
			for (Object copied : deepCopy.getCopiedResources())
				System.out.println("copied " + ((IFile) copied).getFullPath());
			return true;
		case "interface":
			if (args.length < 5)
				return false;
			WSDLServiceInterfaceCopyCommand interfaceCopy = new WSDLServiceInterfaceCopyCommand();
			interfaceCopy.setSourceInterfaceFile(file);
			interfaceCopy.setInterfaceFile(other);
			interfaceCopy.setInterfaceName(args[4]);
			interfaceCopy.setSourceInterfaceName(args.length > 5 ? args[5] : null);
			interfaceCopy.setModelResourceSet(resourceSet);
			interfaceCopy.createResource(monitor);
			// The model's edits are not tracked, so the target is marked modified before it is saved.
			IServiceResourceAdapter target = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(other);
			resourceSet.getResource(URI.createURI(target.getLocation()), false).setModified(true);
			target.saveModel(resourceSet, monitor);
			System.out.println("wrote " + other.getFullPath());
			return true;
		case "types":
			List components = new ArrayList();
			for (Object model : ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(file).loadModel(resourceSet, monitor).getContents()) {
				if (model instanceof XSDSchema) {
					components.addAll(((XSDSchema) model).getTypeDefinitions());
					components.addAll(((XSDSchema) model).getElementDeclarations());
				}
			}
			Set names = new TreeSet();
			for (Object type : WSDLToolingHelper.getInstance().extractComplexTypes(components, args.length > 3))
				names.add(String.valueOf(((XSDNamedComponent) type).getName()));
			System.out.println("complex types: " + names);
			return true;
		case "testload":
			TestLoadOperation operation = new TestLoadOperation();
			operation.setServiceFile(file);
			operation.run(monitor);
			System.out.println("test load operation ran for " + operation.getServiceFile().getFullPath());
			return true;
		}
		return false;
	}

	/** Runs the validator on each file as the builder does, then prints what the builder recorded. */
	private static void validate(List files, List deltas) throws Exception {
		for (int i = 0; i < files.size(); i++) {
			WSDLServiceDefinitionValidator validator = new WSDLServiceDefinitionValidator();
			validator.setResource((IFile) files.get(i));
			validator.setResourceDelta((IResourceDelta) deltas.get(i));
			validator.setResources(files, deltas);
			validator.setModelResourceSet(new ResourceSetImpl());
			validator.setTimestamp(System.currentTimeMillis());
			validator.validateResource(monitor);
		}
		for (Object file : files) {
			if (((IFile) file).exists()) {
				ServiceProjectBuilderResourceInfo info = new ServiceProjectBuilderResourceInfo((IFile) file, "com.ibm.etools.ctc.services");
				System.out.println(((IFile) file).getFullPath() + " depends on " + paths(info.getDependencies()) + ", is depended on by " + paths(info.getDependents()));
			}
		}
	}

	private static Set paths(Set refs) {
		Set paths = new TreeSet();
		for (Object ref : refs)
			paths.add(((ServiceProjectBuilderResourceRef) ref).getFullPath());
		return paths;
	}
}
