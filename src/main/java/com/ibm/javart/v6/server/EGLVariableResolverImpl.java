/*
 * Wraps a previously installed JSF VariableResolver, printing each requested variable name to
 * standard output before delegating the lookup and returning the wrapped resolver's result
 * unchanged.
 */
package com.ibm.javart.v6.server;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.VariableResolver;

public class EGLVariableResolverImpl extends VariableResolver {
	private VariableResolver _oldVariableResolver = null;
	
	public EGLVariableResolverImpl(VariableResolver oldResolver) {
		_oldVariableResolver = oldResolver;
	}

	@Override
	public Object resolveVariable(FacesContext context, String name) throws EvaluationException {
		System.out.println(" *** EGLVariableResolver get called --> "+name);
		return _oldVariableResolver.resolveVariable(context, name);
	}

}
