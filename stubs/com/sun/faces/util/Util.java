/*
 * Stand-in for the utilities of the JSF reference implementation (com.sun.faces.util.Util):
 * of the served versions tried (javax.faces:jsf-impl 1.1_02 and 1.2_04, com.sun.faces:jsf-impl
 * 2.2.20) only 1.1_02 has getValueBinding(String), and none has all the members that the code
 * calls in com.sun.faces (see ApplicationImpl).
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
