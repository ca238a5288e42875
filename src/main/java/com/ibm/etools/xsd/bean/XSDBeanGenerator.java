/*
 * Walks XSD components breadth-first from a starting collection. computeClosure keeps a queue of
 * components still to visit and a set of those already seen, and asks getReachedComponents for the
 * direct neighbours of each one. Only type definitions outside the XML Schema namespace are added
 * to the result, after the starting components.
 */
package com.ibm.etools.xsd.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;

/**
 * Generates beans for XSD components.
 */
public class XSDBeanGenerator {
	/**
	 * Computes the types that beans of the given components need.
	 * 
	 * @param components XSD components
	 * @return the components, followed by every type definition they reach through element and
	 *         attribute declarations, base types, content particles and simple types' item and
	 *         member types, transitively, each once. The built-in XML Schema types are left out.
	 */
	public Collection computeClosure(Collection components) {
		// A LinkedHashSet keeps the given components first, in their order, then each new type in
		// the order it leaves the queue; a component given twice appears once.
		Set closure = new LinkedHashSet(components);
		Set visited = new HashSet();
		LinkedList pending = new LinkedList(components);
		while (!pending.isEmpty()) {
			Object component = pending.removeFirst();
			// A built-in type is dropped before it is marked visited, so its own base types are
			// never walked. A component seen before is dropped too, which ends the walk on cycles
			// such as a type whose element refers back to it. A null neighbour, such as the item
			// type of a non-list simple type, is recorded once as visited, has no neighbours and
			// never enters the result.
			if (component instanceof XSDTypeDefinition && XSDConstants.isSchemaForSchemaNamespace(((XSDTypeDefinition) component).getTargetNamespace()) || !visited.add(component))
				continue;
			// Declarations, attribute uses, particles and groups are only walked through. For the
			// element Order of type OrderType whose sequence holds an element of ItemType, the
			// walk goes element, OrderType, particle, sequence, particle, element, ItemType, and
			// the result is Order, OrderType, ItemType.
			if (component instanceof XSDTypeDefinition)
				closure.add(component);
			pending.addAll(getReachedComponents(component));
		}
		return closure;
	}

	private Collection getReachedComponents(Object component) {
		List reached = new ArrayList();
		if (component instanceof XSDElementDeclaration) {
			// Resolving first makes an element reference reach the type of the global declaration
			// it refers to.
			reached.add(((XSDElementDeclaration) component).getResolvedElementDeclaration().getTypeDefinition());
		} else if (component instanceof XSDAttributeUse) {
			// An attribute use leads only to its declaration; the next branch then adds that
			// declaration's type.
			reached.add(((XSDAttributeUse) component).getAttributeDeclaration());
		} else if (component instanceof XSDAttributeDeclaration) {
			reached.add(((XSDAttributeDeclaration) component).getResolvedAttributeDeclaration().getTypeDefinition());
		} else if (component instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition complexType = (XSDComplexTypeDefinition) component;
			reached.add(complexType.getBaseTypeDefinition());
			// The content is a particle for element content or a simple type for simple content;
			// both are walked by the branches below and above.
			reached.add(complexType.getContent());
			reached.addAll(complexType.getAttributeUses());
		} else if (component instanceof XSDSimpleTypeDefinition) {
			XSDSimpleTypeDefinition simpleType = (XSDSimpleTypeDefinition) component;
			reached.add(simpleType.getBaseTypeDefinition());
			// The item type is non-null only for a list, and the member types are non-empty only
			// for a union.
			reached.add(simpleType.getItemTypeDefinition());
			reached.addAll(simpleType.getMemberTypeDefinitions());
		} else if (component instanceof XSDParticle) {
			reached.add(((XSDParticle) component).getContent());
		} else if (component instanceof XSDModelGroup) {
			reached.addAll(((XSDModelGroup) component).getContents());
		} else if (component instanceof XSDModelGroupDefinition) {
			// A group reference is resolved to the named group before its model group is taken.
			reached.add(((XSDModelGroupDefinition) component).getResolvedModelGroupDefinition().getModelGroup());
		}
		return reached;
	}
}
