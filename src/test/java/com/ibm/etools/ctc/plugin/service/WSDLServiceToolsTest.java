/*
 * Each test writes four files into a fresh temporary folder, starts the plug-in, and drives it
 * through IdeExample.main with the folder as first argument, capturing what it prints. Order.wsdl
 * imports a/Common.wsdl and types.xsd and holds an inline schema, and b/Client.wsdl imports
 * Order.wsdl, so dependencies run Client to Order to Common and types. Tests then check the
 * printed lines, the files on disk, and the dependencies and dependents recorded for a file, read
 * back through info.
 */
package com.ibm.etools.ctc.plugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceInfo;
import com.ibm.etools.ctc.plugin.project.api.ServiceProjectBuilderResourceRef;
import com.ibm.etools.ctc.plugin.service.builder.WSDLServiceDefinitionUpdateDependenciesCommand;
import com.ibm.etools.ctc.plugin.service.wsdl.WSDLPlugin;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;
import com.ibm.etools.ctc.wsdl.resources.WSDLHelper;
import com.ibm.etools.ctc.wsdl.resources.WSDLToolingHelper;

import example.IdeExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the plug-in, run as the example (the host) runs it, and the rules the jobs rest on.
 */
public class WSDLServiceToolsTest {
	/**
	 * OrderType reaches ItemType only through its element item, which the closure test relies on
	 * to find ItemType.
	 */
	private static final String TYPES = """
			<schema xmlns="http://www.w3.org/2001/XMLSchema" targetNamespace="urn:types" xmlns:t="urn:types">
			  <complexType name="ItemType"><sequence><element name="sku" type="string"/></sequence></complexType>
			  <complexType name="OrderType"><sequence><element name="item" type="t:ItemType"/></sequence></complexType>
			  <element name="Order" type="t:OrderType"/>
			</schema>""";
	/**
	 * The definition is named after its file, Common; renameOnlyWhenDefinitionNamedAfterFile
	 * changes the name so it no longer matches.
	 */
	private static final String COMMON = """
			<definitions name="Common" targetNamespace="urn:common" xmlns="http://schemas.xmlsoap.org/wsdl/">
			  <message name="Fault"/>
			</definitions>""";
	/**
	 * Both import locations are relative to P/, and the inline schema uses the urn:inline
	 * namespace; the move test checks that these locations are recomputed and the schema kept.
	 */
	private static final String ORDER = """
			<definitions name="Order" targetNamespace="http://P" xmlns="http://schemas.xmlsoap.org/wsdl/" xmlns:tns="http://P"
			    xmlns:types="urn:types" xmlns:in="urn:inline" xmlns:xsd="http://www.w3.org/2001/XMLSchema">
			  <import namespace="urn:common" location="a/Common.wsdl"/>
			  <import namespace="urn:types" location="types.xsd"/>
			  <types><xsd:schema targetNamespace="urn:inline"><xsd:element name="Receipt" type="xsd:string"/></xsd:schema></types>
			  <message name="OrderRequest"><part name="order" element="types:Order"/></message>
			  <message name="OrderResponse"><part name="receipt" element="in:Receipt"/></message>
			  <portType name="OrderPortType">
			    <operation name="placeOrder"><input message="tns:OrderRequest"/><output message="tns:OrderResponse"/></operation>
			  </portType>
			</definitions>""";
	/**
	 * From P/b, the location ../Order.wsdl points at P/Order.wsdl, which makes Client the
	 * dependent of Order.
	 */
	private static final String CLIENT = """
			<definitions name="Client" targetNamespace="urn:client" xmlns="http://schemas.xmlsoap.org/wsdl/">
			  <import namespace="http://P" location="../Order.wsdl"/>
			</definitions>""";

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	@Before
	public void writeFiles() throws Exception {
		// The workspace property is set before the plug-in starts, the same order IdeExample.run
		// uses, so that file and info below see the temporary folder as the workspace root.
		System.setProperty("workspace", workspace.getRoot().getPath());
		new WSDLPlugin().startup();
		// The first segment is the project, so P/Order.wsdl here is the workspace path
		// /P/Order.wsdl in the commands.
		write("P/types.xsd", TYPES);
		write("P/a/Common.wsdl", COMMON);
		write("P/Order.wsdl", ORDER);
		write("P/b/Client.wsdl", CLIENT);
	}

	@Test
	public void validateRecordsDependenciesAndDependents() throws Exception {
		// Lines come in argument order, with paths sorted. Client is listed as Order's dependent
		// because both files are validated in the same run.
		assertEquals("/P/b/Client.wsdl depends on [/P/Order.wsdl], is depended on by []\n"
				+ "/P/Order.wsdl depends on [/P/a/Common.wsdl, /P/types.xsd], is depended on by [/P/b/Client.wsdl]\n",
				run("validate", "/P/b/Client.wsdl", "/P/Order.wsdl"));
	}

	@Test
	public void validateReportsUndefinedMessage() throws Exception {
		write("P/Bad.wsdl", ORDER.replace("tns:OrderResponse", "tns:Missing"));
		assertTrue(run("validate", "/P/Bad.wsdl").startsWith("/P/Bad.wsdl: The message {http://P}Missing is not defined.\n"));
	}

	@Test
	public void removedImportDropsTheDependent() throws Exception {
		// The first run records Common as a dependency of Order; after the import is removed and
		// Order is validated again, Common must have no dependents left.
		run("validate", "/P/Order.wsdl");
		write("P/Order.wsdl", ORDER.replace("<import namespace=\"urn:common\" location=\"a/Common.wsdl\"/>", ""));
		run("validate", "/P/Order.wsdl");
		assertEquals(Set.of(), info("/P/a/Common.wsdl").getDependents());
	}

	@Test
	public void updateDependenciesFollowsMovedDependents() throws Exception {
		// Validating Client records it as Order's dependent; after the move to P/c, the update
		// command must replace the old path with the new one.
		run("validate", "/P/b/Client.wsdl");
		IFile oldClient = file("/P/b/Client.wsdl"), newClient = file("/P/c/Client.wsdl");
		oldClient.move(newClient.getFullPath(), true, null);
		WSDLServiceDefinitionUpdateDependenciesCommand command = new WSDLServiceDefinitionUpdateDependenciesCommand();
		command.setResource(file("/P/Order.wsdl"));
		command.setModelResourceSet(new ResourceSetImpl());
		// The delta reads as kind ADDED, flag MOVED_FROM, the new file, the path it moved from,
		// and no moved-to path, matching the deltas IdeExample builds.
		command.setResources(List.of(newClient), List.of(new ResourceDelta(IResourceDelta.ADDED, IResourceDelta.MOVED_FROM, newClient, oldClient.getFullPath(), null)));
		command.resourceChanged(new NullProgressMonitor());
		assertEquals(Set.of(new ServiceProjectBuilderResourceRef(newClient)), info("/P/Order.wsdl").getDependents());
	}

	@Test
	public void moveRenamesDefinitionAndRewritesImports() throws Exception {
		// Client is validated first so its import of Order is recorded; the move must then rewrite
		// that import to ../d/Orders.wsdl.
		run("validate", "/P/b/Client.wsdl");
		assertTrue(run("move", "/P/Order.wsdl", "/P/d/Orders.wsdl").startsWith("/P/d/Orders.wsdl refactored\n"));
		String moved = read("P/d/Orders.wsdl");
		// The name follows the new file name because the old name, Order, matched the old file
		// name, and both imports are recomputed from P/d.
		assertTrue(moved.contains("name=\"Orders\""));
		assertTrue(moved.contains("location=\"../a/Common.wsdl\""));
		assertTrue(moved.contains("location=\"../types.xsd\""));
		assertTrue(moved.contains("<xsd:element name=\"Receipt\" type=\"xsd:string\"/>"));
		assertTrue(read("P/b/Client.wsdl").contains("location=\"../d/Orders.wsdl\""));
	}

	@Test
	public void renameOnlyWhenDefinitionNamedAfterFile() throws Exception {
		// A definition named Custom in Named.wsdl does not match its file name, so the move keeps
		// the name and reports not refactored.
		write("P/Named.wsdl", COMMON.replace("name=\"Common\"", "name=\"Custom\""));
		assertTrue(run("move", "/P/Named.wsdl", "/P/Renamed.wsdl").startsWith("/P/Renamed.wsdl not refactored\n"));
		assertTrue(read("P/Renamed.wsdl").contains("name=\"Custom\""));
	}

	@Test
	public void copyClearsItsDependents() throws Exception {
		// Validating both files first gives Order the dependent Client; the copy Order2 gets the
		// new name and Order's dependencies but no dependents, while Order keeps Client.
		run("validate", "/P/b/Client.wsdl", "/P/Order.wsdl");
		assertEquals("/P/Order2.wsdl refactored\n/P/Order2.wsdl depends on [/P/a/Common.wsdl, /P/types.xsd], is depended on by []\n",
				run("copy", "/P/Order.wsdl", "/P/Order2.wsdl"));
		assertTrue(read("P/Order2.wsdl").contains("name=\"Order2\""));
		assertEquals(Set.of(new ServiceProjectBuilderResourceRef(file("/P/b/Client.wsdl"))), info("/P/Order.wsdl").getDependents());
	}

	@Test
	public void deepCopyCopiesEveryReachedFile() throws Exception {
		// The deep copy starts at Client, follows its import to Order and then Order's two
		// imports, and copies types.xsd unchanged.
		assertEquals("copied /Q/b/Client.wsdl\ncopied /Q/Order.wsdl\ncopied /Q/a/Common.wsdl\ncopied /Q/types.xsd\n", run("deepcopy", "/P/b/Client.wsdl", "/Q"));
		assertEquals(TYPES, read("Q/types.xsd"));
	}

	@Test
	public void interfaceCopyBuildsPortTypeFromSource() throws Exception {
		// No source port type is given, so the new port type OrderApi is built from Order.wsdl's
		// single port type; its messages, parts and the types import must be carried into
		// Api.wsdl.
		assertEquals("wrote /P/Api.wsdl\n", run("interface", "/P/Order.wsdl", "/P/Api.wsdl", "OrderApi"));
		String target = read("P/Api.wsdl");
		assertTrue(target.contains("<portType name=\"OrderApi\">"));
		assertTrue(target.contains("<input message=\"tns:OrderRequest\">"));
		assertTrue(target.contains("<part name=\"order\" element=\"types:Order\">"));
		assertTrue(target.contains("<part name=\"receipt\" element=\"in:Receipt\">"));
		assertTrue(target.contains("<import namespace=\"urn:types\" location=\"types.xsd\">"));
	}

	@Test
	public void extractComplexTypesWithAndWithoutClosure() throws Exception {
		// The element Order is not itself a complex type, so without the closure no types are
		// found; with it, OrderType and ItemType are reached, and the TreeSet sorts their names
		// for the comparison.
		XSDSchema schema = WSDLHelper.getInstance().getSchema(ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(file("/P/types.xsd")).loadModel(new ResourceSetImpl(), null));
		List order = List.of(schema.resolveElementDeclaration("Order"));
		assertEquals(Set.of(), WSDLToolingHelper.getInstance().extractComplexTypes(order, false));
		Set names = new TreeSet();
		for (Object type : WSDLToolingHelper.getInstance().extractComplexTypes(order, true))
			names.add(((XSDNamedComponent) type).getName());
		assertEquals(Set.of("ItemType", "OrderType"), names);
	}

	@Test
	public void testLoadOperationRunsWithServiceFile() throws Exception {
		assertEquals("test load operation ran for /P/Order.wsdl\n", run("testload", "/P/Order.wsdl"));
	}

	/**
	 * System.out is swapped for a buffer only for the call and restored in the finally block even
	 * if main throws; the workspace folder is put ahead of the given arguments.
	 */
	private String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			String[] command = new String[args.length + 1];
			command[0] = workspace.getRoot().getPath();
			System.arraycopy(args, 0, command, 1, args.length);
			IdeExample.main(command);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private IFile file(String fullPath) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fullPath));
	}

	private ServiceProjectBuilderResourceInfo info(String fullPath) throws Exception {
		// The same builder id that IdeExample uses, so this reads the dependencies and dependents
		// that the commands recorded.
		return new ServiceProjectBuilderResourceInfo(file(fullPath), "com.ibm.etools.ctc.services");
	}

	/**
	 * Missing folders are created first; the file is written straight to disk, not through the
	 * workspace API.
	 */
	private void write(String path, String text) throws Exception {
		java.nio.file.Path file = workspace.getRoot().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	private String read(String path) throws Exception {
		return Files.readString(workspace.getRoot().toPath().resolve(path));
	}
}
