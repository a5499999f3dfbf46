/*
 * Base for value bindings that read and write through interpreted EGL code, falling back to the
 * backing application's ordinary binding when the interpreted source is not found. Subclasses
 * implement doGetValue and doSetValue; the first EGLSourceNotFoundException from either turns the
 * fallback on for good, and the backup binding is created lazily from the original expression.
 */
package com.ibm.javart.debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.ValueBinding;

abstract class InterpValueBindingBase extends ValueBinding implements Serializable {
	private static final long serialVersionUID = 70L;

	protected String expressionString;
	
	/**
	 * Transient, so after deserialization it is rebuilt on first use from origName.
	 */
	private transient ValueBinding backupBinding;
	private boolean useBackup;
	
	private String origName;
	
	public InterpValueBindingBase() {
		
	}
	
	protected InterpValueBindingBase(String expressionString, String origName) {
		this.expressionString = "#{" + expressionString + "}";
		this.useBackup = false;
		this.origName = origName;
	}
	
	public String getExpressionString() {
		return expressionString;
	}
	
	/**
	 * Copies into an ArrayList because lastMap removes names, which the fixed-size list from
	 * Arrays.asList would reject.
	 */
	protected static List makeList(String[] names) {
		ArrayList list = new ArrayList();
		list.addAll(Arrays.asList(names));
		return list;
	}
	
	/**
	 * Walks nested maps, consuming one name per level, until one name is left or the next value is
	 * not a Map. With names [a,b,c] where a and b hold maps, it returns the map under b and leaves
	 * [c]; a null map yields null.
	 */
	protected static Map lastMap(Map map, List nameList, FacesContext ctx) {
		if (nameList.size() < 2) return map;
		if (map != null) {
			Object curr = map.get(nameList.get(0));
			if (curr instanceof Map) {
				nameList.remove(0);
				return lastMap((Map)curr, nameList, ctx);
			} else return map;
		}
		return null;
	}
	
	/**
	 * Evaluates the value to get its class, so a null value gives a null type.
	 */
	public final Class getType(FacesContext context) throws EvaluationException, PropertyNotFoundException {
		Object value = getValue(context);
		if (value != null) return value.getClass();
		else return null;
	}
	
	/**
	 * Once useBackup is set, the interpreted path is never tried again for this binding; with no
	 * EGLApplication there is no backup and the value is null.
	 */
	public final Object getValue(FacesContext context) throws EvaluationException, PropertyNotFoundException {
		if (!useBackup) {
			try {
				return doGetValue(context);
			} catch (EGLSourceNotFoundException e) {
				useBackup = true;
			}
		}
		if (backupBinding == null) {
			createBackupBinding();
		}
		if (backupBinding != null) {
			return backupBinding.getValue(context);
		}
		return null;
	}
	
	public abstract Object doGetValue(FacesContext context) throws EvaluationException, PropertyNotFoundException, EGLSourceNotFoundException;
	public abstract void doSetValue(FacesContext context, Object value) throws EvaluationException, PropertyNotFoundException, EGLSourceNotFoundException;
	
	public final boolean isReadOnly(FacesContext context) throws EvaluationException, PropertyNotFoundException {
		return false;
	}
	
	private void createBackupBinding() {
		Application app = FacesContext.getCurrentInstance().getApplication();
		if (app instanceof EGLApplication) {
			backupBinding = ((EGLApplication)app).getBackingApplication().createValueBinding(origName);
		}
	}
	
	/**
	 * Same order as getValue; without a backup the value is dropped.
	 */
	public final void setValue(FacesContext context, Object value) throws EvaluationException, PropertyNotFoundException {
		if (!useBackup) {
			try {
				doSetValue(context, value);
				return;
			} catch (EGLSourceNotFoundException e) {
				useBackup = true;
			}
		}
		if (backupBinding == null) {
			createBackupBinding();
		}
		if (backupBinding != null) {
			backupBinding.setValue(context,value);
		}
	}
}
