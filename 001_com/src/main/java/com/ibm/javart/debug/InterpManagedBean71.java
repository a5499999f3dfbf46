/*
 * Exposes an interpretively debugged JSF handler to the page as a Map, so JSF expressions can read
 * and write its fields by name. lookup finds a bean in request, session or application scope, or
 * builds a new one, starting its page and caching it in the scope the handler declares. get and
 * put go through the handler's JSF accessors, while interpretFunction runs handler functions and
 * lifecycle callbacks. When the handler could not be created, the handler-backed methods return
 * null or skip the call.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.JSFHandler;

import egl.ui.jsf.ScopeKind;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

public class InterpManagedBean71 implements Map{
	/**
	 * Null when creation failed; each method checks it before touching the handler.
	 */
	private transient BeanImpl interpJsfHandler;
	/**
	 * Upper-case names that put accepts as field writes; set only when the handler exists.
	 */
	private transient HashSet exposedFields;
	/**
	 * Upper-case names that put binds as edits; set only when the handler exists.
	 */
	private transient HashSet exposedEdits;
	
	
	/**
	 * Searches request, then session, then application, so a bean in a narrower scope wins. A new
	 * bean is built only when none of the three holds a usable entry, and stale handler or
	 * container entries are removed first so the new bean can take their place.
	 */
	public static Object lookup(String name,FacesContext context) throws EGLSourceNotFoundException{
		ExternalContext externalContext = context.getExternalContext();
		Map session = externalContext.getSessionMap();
		Map request = externalContext.getRequestMap();
		Map application = externalContext.getApplicationMap();
		// Entries holding a JSFHandler or Container are dropped; any other object is returned as found
		Object returnBean = request.get(name);
		if(returnBean != null){
			if(returnBean instanceof JSFHandler || returnBean instanceof Container) request.remove(name);
			else return returnBean;
		}
		returnBean = session.get(name);
		if(returnBean != null){
			if(returnBean instanceof JSFHandler || returnBean instanceof Container) session.remove(name);
			else return returnBean;
		}
		returnBean = application.get(name);
		if(returnBean != null){
			if(returnBean instanceof JSFHandler || returnBean instanceof Container) application.remove(name);
			else return returnBean;
		}
		// The forwarded context path loses its first character, the leading slash, so "/shop"
		// becomes "shop" and is passed on as the context name; without that attribute it stays
		// empty.
		String contextName = "";
		if (request != null) {
			Object obj = request.get("javax.servlet.forward.context_path");
			if (obj instanceof String && ((String)obj).length() > 0) {
				contextName = ((String)obj).substring(1);
			}
		}
		InterpManagedBean71 intbean = new InterpManagedBean71(name,contextName);
		// A bean whose handler failed is returned but never cached, so the next lookup tries to
		// create it again; a scope matching none of the three kinds also leaves it uncached.
		if(intbean.interpJsfHandler != null){
			int scope = intbean.interpJsfHandler.getJSFHandler()._getBeanScope().getValue();
			if(scope == ScopeKind.request.getValue()) request.put(name,intbean);
			else if(scope == ScopeKind.session.getValue()) session.put(name,intbean);
			else if(scope == ScopeKind.application.getValue()) application.put(name,intbean);
		}
		return intbean;
	}
	
	/**
	 * A JavartException from createBean is printed and leaves every field null; an
	 * EGLSourceNotFoundException is not caught here, so it reaches lookup's caller.
	 */
	private InterpManagedBean71(String name, String context) throws EGLSourceNotFoundException{
		try{
			interpJsfHandler = DebugSupport.createBean(name,context);
		}
		catch (JavartException e) {
			e.printStackTrace();
			return;
		}
		if (interpJsfHandler != null) {
			exposedFields = interpJsfHandler.getExposedFields();
			exposedEdits = interpJsfHandler.getExposedEdits();
			// The page start runs once, at creation; later lookups that find the cached bean
			// return it without running this again.
			interpJsfHandler.getJSFHandler()._startPage();
		}
	}
	
	
	public void _commandActionListener(ActionEvent event){
		if(interpJsfHandler != null){
			interpJsfHandler.getJSFHandler()._commandActionListener(event);
		}
	}
	
	public void _preRender(FacesContext context){
		if(interpJsfHandler != null){
			interpJsfHandler.getJSFHandler()._preRender(context);
		}
	}

	public void _postRender(FacesContext context){
		if(interpJsfHandler != null){
			interpJsfHandler.getJSFHandler()._postRender(context);
		}
	}
	
	/**
	 * Both lifecycle names first go through their dispatch methods and are then still interpreted
	 * like any other function, and parms must hold at least one element for them. Whatever
	 * exception interpretation returns or throws is handed to _pageActionExit, whose result is
	 * returned.
	 */
	public Object interpretFunction(String functionName, Object[] parms) {
		if(interpJsfHandler != null){
			if ("_commandActionListener".equals(functionName)) {
				_commandActionListener((ActionEvent) parms[0]);
			} else if ("_preRender".equals(functionName)) {
				_preRender((FacesContext) parms[0]);
			}
			Object retVal = null;
			JSFHandler jsf = interpJsfHandler.getJSFHandler();
			Exception ex = null;
			try{
				ex = DebugSupport.interpretFunction(interpJsfHandler,functionName);
			} catch (JavartException e) {
				ex = e;
			}
			return jsf._pageActionExit(ex);
		}	
		return null;
	}
	
	public Object get(Object key) {
		if(interpJsfHandler != null && key instanceof String){
			String name = (String) key;
			// The two mapper keys are matched before trimming; every other key is trimmed and read
			// through getForJSF.
			if("_typeaheadMapper".equals(name)) return interpJsfHandler.getJSFHandler().get_typeaheadMapper();
			else if("_zeroBaseMapper".equals(name)) return interpJsfHandler.getJSFHandler().get_zeroBaseMapper();
			return interpJsfHandler.getForJSF(name.trim());
		}
		System.err.println("Couldn't get value for "+key);
		return null;
	}
	
	/**
	 * Names are trimmed and matched in upper case against the exposed sets: a field write returns
	 * the value read just before it, an edit binding returns null, and any other name is only
	 * logged.
	 */
	public Object put(Object key, Object obj) {
		if(interpJsfHandler !=null && key instanceof String){
			String name = ((String) key).trim();
			if(exposedFields.contains(name.toUpperCase())){
				Object oldvalue = interpJsfHandler.getForJSF(name);				
				interpJsfHandler.setFromJSF(name,obj);
				return oldvalue;
			}
			else if(exposedEdits.contains(name.toUpperCase())) {
				interpJsfHandler.bindEdit(name,obj);
				return null;
			}
		}
		System.err.println("Couldn't put "+key);
		return null;
	}
	
	/**
	 * Only get and put carry data; the remaining Map operations return fixed values and change
	 * nothing.
	 */
	public int size() {
		return 0;
	}
	
	public void clear() {
	}
	
	public boolean containsKey(Object key) {
		return false;
	}
	
	public boolean containsValue(Object value) {
		return false;
	}
	
	public Set entrySet() {
		return null;
	}
	
	public boolean isEmpty() {
		return false;
	}
	
	public Set keySet() {
		return null;
	}

	public void putAll(Map map) {
	}
	
	public Object remove(Object key) {
		return null;
	}

	public Collection values() {
		return null;
	}

}
