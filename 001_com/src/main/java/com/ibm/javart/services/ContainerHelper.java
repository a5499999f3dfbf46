/*
 * Helper base for containers: its one method collects a type description's property descriptors,
 * skipping every FieldPropertyDescriptor and keeping all other descriptor kinds in their original
 * order.
 */
package com.ibm.javart.services;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.utils.BeanPropertyDescriptor;
import org.apache.axis.utils.FieldPropertyDescriptor;

public abstract class ContainerHelper implements Serializable {
    private static final long serialVersionUID = 70L;

    protected static BeanPropertyDescriptor[] getBeanPropertyDescriptors(final TypeDesc typeDesc) {
        ArrayList list = new ArrayList();
        BeanPropertyDescriptor[] descriptors = typeDesc != null ? typeDesc.getPropertyDescriptors() : null;
        // A null type description or a null or empty descriptor array leaves the list empty, so
        // callers get a zero-length array, never null.
        if (typeDesc != null && descriptors != null && descriptors.length > 0) {
            for (int idx = 0; idx < descriptors.length; idx++) {
                if (descriptors[idx] instanceof FieldPropertyDescriptor) {
                    continue;
                }
                list.add(descriptors[idx]);
            }
        }
        descriptors = (BeanPropertyDescriptor[]) list.toArray(new BeanPropertyDescriptor[list.size()]);
        return descriptors;
    }
}
