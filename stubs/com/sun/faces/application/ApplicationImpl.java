/*
 * Stand-in for the application of the JSF reference implementation
 * (com.sun.faces.application.ApplicationImpl): no served version of that implementation has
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
