/*
 * JSF method binding that runs a handler function in the interpreter and falls back to the
 * application's ordinary binding when the EGL source cannot be found. invoke looks up the
 * interpreted managed bean for the program name and calls the aliased function with the JSF
 * arguments. The first EGLSourceNotFoundException sets useBackup. From then on every call goes to
 * a binding created lazily from the original expression and parameter types by the
 * EGLApplication's backing application.
 */
package com.ibm.javart.debug;

import com.ibm.javart.DebugUtilities;

import java.io.Serializable;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;

public class InterpretedMethodBinding extends MethodBinding implements Serializable {
	private static final long serialVersionUID = 70L;
	
	private String aliasedMethodName;
	private String unqualifiedProgramName;
	/**
	 * Once true it stays true, so the binding never tries the interpreter again after its source
	 * went missing.
	 */
	private boolean useBackup;
	private String origExpr;
	private Class[] parmTypes;
	/**
	 * Transient, so after deserialization it is rebuilt on the next fallback invoke.
	 */
	private transient MethodBinding backupBinding;
	
	public InterpretedMethodBinding() {
		super();
	}
	
	public InterpretedMethodBinding(String aliasedMethodNameArg, String unqualifiedProgramNameArg, String origExprArg, Class[] parmTypesArg) {
		aliasedMethodName = aliasedMethodNameArg;
		unqualifiedProgramName = unqualifiedProgramNameArg;
		origExpr = origExprArg;
		parmTypes = parmTypesArg;
	}
	
	public String getExpressionString() {
		return origExpr;
	}
	
	@SuppressWarnings("unchecked")
	public Class getType(FacesContext context) throws MethodNotFoundException {
		return null;
	}
	
	/**
	 * Legacy logic for finding a JSF-invocable Java method.
	 */
	private Object oldInvoke(FacesContext context, Object[] args) throws EGLSourceNotFoundException {
		Map managedBean = InterpManagedBean.lookup(unqualifiedProgramName, context);
		
		if (managedBean instanceof InterpManagedBean) {
			return ((InterpManagedBean) managedBean).interpretFunction(aliasedMethodName, args);
		}
		return null;
	}
	
	public Object invoke(FacesContext context, Object[] args) throws EvaluationException, MethodNotFoundException
	{
		if (!useBackup) {
			try {
				if (DebugUtilities.useOldResolution()) {
					return oldInvoke(context, args);
				}
				
				Object managedBean = InterpManagedBean71.lookup(unqualifiedProgramName, context);
				// A missing bean, or one of another type, gives null rather than an exception.
				if (!(managedBean instanceof InterpManagedBean71)) {
					return null;
				}
				return ((InterpManagedBean71) managedBean).interpretFunction(aliasedMethodName, args);
			}
			catch(EGLSourceNotFoundException e) {
				useBackup = true;
			}
		}
		
		if (backupBinding == null) {
			Application application = FacesContext.getCurrentInstance().getApplication();
			
			if (application instanceof EGLApplication) {
				backupBinding = ((EGLApplication) application).getBackingApplication().createMethodBinding(origExpr, parmTypes);
			}
		}
		if (backupBinding != null) {
			return backupBinding.invoke(context, args);
		}
		else {
			// Null also results when the application is not an EGLApplication, since no fallback
			// binding can be made then.
			return null;
		}
	}
}
