/*
 * Stand-in for the application of the JSF reference implementation
 * (com.sun.faces.application.ApplicationImpl): none of the served versions tried
 * (javax.faces:jsf-impl 1.1_02 and 1.2_04, com.sun.faces:jsf-impl 2.2.20) has
 * createAndMaybeStoreManagedBeans. The running JSF implementation's application must extend
 * this class for the code that casts to it.
 */
package com.sun.faces.application;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;

public abstract class ApplicationImpl extends Application {

	/**
	 * Returns the managed bean of the given name, creating it (and storing it in its scope)
	 * when it does not exist yet, as the expression #{name} does.
	 */
	public Object createAndMaybeStoreManagedBeans(FacesContext context, String managedBeanName) {
		return createValueBinding("#{" + managedBeanName + "}").getValue(context);
	}
}
