package com.ibm.javart.services;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.utils.BeanPropertyDescriptor;
import org.apache.axis.utils.FieldPropertyDescriptor;

/**
 * Base class from which bean deserializer and serializer extend. Provides
 * access to the property descriptors of a
 * {@link org.apache.axis.description.TypeDesc} without the field descriptors.
 */
public abstract class ContainerHelper implements Serializable {

	private static final long serialVersionUID = 70L;

	/**
	 * Collects the property descriptors of the TypeDesc, leaving out the
	 * field descriptors.
	 * 
	 * @param td
	 * @return a BeanPropertyDescriptor array that doesn't have
	 *         FieldPropertyDescriptors; empty if the TypeDesc has none
	 */
	protected static BeanPropertyDescriptor[] getBeanPropertyDescriptors(TypeDesc td) {
		ArrayList propertyDescriptors = new ArrayList();
		BeanPropertyDescriptor[] rawDescriptors = td.getPropertyDescriptors();

		// A null or empty descriptor array gives an empty result, never null.
		if (rawDescriptors != null && rawDescriptors.length > 0) {
			// skip the field descriptors
			for (int i = 0; i < rawDescriptors.length; i++) {
				// FieldPropertyDescriptor entries are skipped, so only plain bean property
				// descriptors reach the caller.
				if (!(rawDescriptors[i] instanceof FieldPropertyDescriptor)) {
					propertyDescriptors.add(rawDescriptors[i]);
				}
			}
		}

		return (BeanPropertyDescriptor[]) propertyDescriptors.toArray(new BeanPropertyDescriptor[propertyDescriptors.size()]);
	}
}
