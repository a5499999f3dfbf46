/*
 * Stand-in for the utilities of the JSF reference implementation (com.sun.faces.util.Util):
 * getValueBinding(String) is only in a version that does not fit the rest of the build.
 */
package com.sun.faces.util;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public class Util {

	/**
	 * The value binding of an expression (such as "#{bean.property}") in the current application.
	 */
	public static ValueBinding getValueBinding(String valueRef) {
		return FacesContext.getCurrentInstance().getApplication().createValueBinding(valueRef);
	}
}
