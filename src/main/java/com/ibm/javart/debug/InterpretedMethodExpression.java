/*
 * Method expression that runs an EGL function in the interpreted handler of the named program, and
 * switches permanently to an ordinary expression built from the original text once the interpreted
 * source is not found.
 */
package com.ibm.javart.debug;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.MethodInfo;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;

public class InterpretedMethodExpression extends MethodExpression {
	
	private static final long serialVersionUID = 70L;
	
	private String aliasedMethodName;
	private String unqualifiedProgramName;
	private String origExpr;
	private Class returnType;
	private Class[] parmTypes;
	
	private MethodExpression backupExpression;
	private boolean useBackup;
	
	public InterpretedMethodExpression(String aliasedMethodName, String unqualifiedProgramName, String origExpr, Class returnType, Class[] parmTypes) {
		this.aliasedMethodName = aliasedMethodName;
		this.unqualifiedProgramName = unqualifiedProgramName;
		this.origExpr = origExpr;
		this.returnType = returnType;
		this.parmTypes = parmTypes;
	}
	
	/**
	 * Reports the aliased name, not the name in the original expression.
	 */
	public MethodInfo getMethodInfo(ELContext context) {
		return new MethodInfo(aliasedMethodName, returnType, parmTypes);
	}
	
	/**
	 * The handler is found through InterpManagedBean71.lookup, which may create and cache it; any
	 * other object under that name gives null. The backup is built once, with the stored return
	 * and parameter types, and only when the application is an EGLApplication.
	 */
	public Object invoke(ELContext context, Object[] params) {
		if (!useBackup) {
			try {
				Object object = InterpManagedBean71.lookup(unqualifiedProgramName,FacesContext.getCurrentInstance());
				if (object instanceof InterpManagedBean71) {
					return ((InterpManagedBean71)object).interpretFunction(aliasedMethodName, params);
				}
				else {
					return null;
				}
			}
			catch (EGLSourceNotFoundException e) {
				useBackup = true;
			}
		}
		if (backupExpression == null) {
			Application app = FacesContext.getCurrentInstance().getApplication();
			if (app instanceof EGLApplication) {
				backupExpression = ((EGLApplication)app).getBackingApplication().getExpressionFactory().createMethodExpression(context, origExpr, returnType, parmTypes);
			}
		}
		if (backupExpression != null) {
			return backupExpression.invoke(context, params);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality and hash both come from origExpr's hash code, so the two stay consistent in
		// hashed collections.
		if (obj instanceof InterpretedMethodExpression && this.hashCode() == obj.hashCode()) return true;
		return false;
	}

	public String getExpressionString() {
		return origExpr;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return origExpr.hashCode();
	}

	public boolean isLiteralText() {
		return false;
	}
}
