/*
 * Wraps an interpreted JSF handler as a Map for JSF value expressions and replaces beans left in
 * the scopes by non-debug runs. lookup searches the request, session and application maps in turn.
 * An object that needToRemove accepts is returned as it is, while a plain runtime object is
 * removed and an interpreted bean takes its place in the map matching the handler's scope. The
 * typeahead and zero-base mappers are reached through get as the names _typeaheadMapper and
 * _zeroBaseMapper. Construction starts the page once, after which actions and render phases are
 * forwarded to the wrapped JSFHandler.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.JSFHandler;

import egl.ui.jsf.ScopeKind;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

public class InterpManagedBean71 implements Map {

	/**
	 * Set only by the constructor, and left null when bean creation fails or returns nothing.
	 */
	private transient BeanImpl interpJsfHandler;
	/**
	 * put matches property names against these sets in upper case.
	 */
	private transient HashSet exposedFields;
	private transient HashSet exposedEdits;

	private InterpManagedBean71( String fullPkgName, String jsfModuleName ) throws EGLSourceNotFoundException {
		try {
			this.interpJsfHandler = DebugSupport.createBean(fullPkgName, jsfModuleName);
		}
		catch (JavartException e) {
			e.printStackTrace();
			return;
		}

		if (interpJsfHandler != null) {
			exposedFields = interpJsfHandler.getExposedFields();
			exposedEdits = interpJsfHandler.getExposedEdits();

			// only called when we first create the handler
			interpJsfHandler.getJSFHandler()._startPage();
		}
	}

	public void _commandActionListener(ActionEvent e) {
		if (interpJsfHandler != null) {
			interpJsfHandler.getJSFHandler()._commandActionListener(e);
		}
	}

	public void _preRender(FacesContext context) {
		if (interpJsfHandler != null) {
			interpJsfHandler.getJSFHandler()._preRender(context);
		}
	}

	public void _postRender(FacesContext context) {
		if (interpJsfHandler != null) {
			interpJsfHandler.getJSFHandler()._postRender(context);
		}
	}

	/**
	 * Lifecycle names run their forwarder before the function is interpreted; exceptions, whether
	 * returned or thrown, go to _pageActionExit.
	 */
	public Object interpretFunction(String funcName, Object[] actualArgs) {

		if (interpJsfHandler != null) {
			if ("_commandActionListener".equals(funcName)) {
				_commandActionListener((ActionEvent) actualArgs[0]);
			}
			else if ("_preRender".equals(funcName)) {
				_preRender((FacesContext) actualArgs[0]);
			}

			Exception excep = null;
			JSFHandler jsfHandler = interpJsfHandler.getJSFHandler();
			try {
				excep = DebugSupport.interpretFunction(interpJsfHandler, funcName);
			}
			catch (JavartException e) {
				excep = e;
			}
			return jsfHandler._pageActionExit(excep);
		}

		return null;
	}

	/*
	 * Unsupported properties yield null rather than an exception.
	 */
	public Object get(Object propName) {

		if (interpJsfHandler != null && propName instanceof String) {
			String name = (String) propName;
			
			// The mapper names are matched before trimming, so they must arrive without
			// surrounding spaces.
			if ("_typeaheadMapper".equals(name)) {
				return interpJsfHandler.getJSFHandler().get_typeaheadMapper();
			}
			else if ("_zeroBaseMapper".equals(name)) {
				return interpJsfHandler.getJSFHandler().get_zeroBaseMapper();
			}
			
			name = name.trim();
			return interpJsfHandler.getForJSF(name);
		}
		
		System.err.println("Couldn't get value for " + propName);
		
		return null;
	}

	public Object put(Object propName, Object value) {

		if (interpJsfHandler != null && propName instanceof String) {
			String name = (String) propName;
			name = name.trim();
			// A field name is checked before an edit name. The previous field value is returned as
			// Map.put would.
			if (exposedFields.contains( name.toUpperCase() )) {
				// get the old value before we set the new value
				Object oldWrapper = interpJsfHandler.getForJSF(name);
				interpJsfHandler.setFromJSF(name, value);
				return oldWrapper;
			}
			else if (exposedEdits.contains( name.toUpperCase() )) {
				interpJsfHandler.bindEdit(name, value);
				return null;
			}
		}
		
		System.err.println("Couldn't put " + propName);
		
		return null;
	}
	

	/*
	 * Tells whether a stored bean is a non-debug object that has to be replaced
	 * by an interpreted one.
	 */
	private static boolean needToRemove(Object managedBean) {

		// For each runtime type, the object is kept only when it also implements the matching
		// debug interface; for example, a Container that is not a DebugContainer is replaced.
		// Objects of any other type are kept.
		if ( managedBean instanceof Container ) {
			return !(managedBean instanceof DebugContainer);
		}
		else if ( managedBean instanceof JSFHandler ) {
			return !(managedBean instanceof IRuntimeJSFHandlerProgram);
		}
		else if ( managedBean instanceof ContainerArray ) {
			return !(managedBean instanceof IRuntimeContainerArray);
		}
		else if ( managedBean instanceof ReferenceArray ) {
			return !(managedBean instanceof IRuntimeReferenceArray);
		}
		return false;
	}

	public static Object lookup(String name, FacesContext facesContext) throws EGLSourceNotFoundException {

		final ExternalContext extCtx = facesContext.getExternalContext();

		// Once a stale object is removed from one scope, later scopes are not searched. A stale
		// request entry therefore leads straight to a new bean even if the session holds a usable
		// one.
		boolean haveExistingMap = false;

		final Map requestMap = extCtx.getRequestMap();
		Object obj = requestMap.get( name );
		if ( obj != null ) {
			// Any non-null object that needToRemove accepts is returned, even if it is not a Map.
			if ( !needToRemove(obj) ) {
				return obj;
			}
			requestMap.remove( name );
			haveExistingMap = true;
		}

		final Map sessionMap = extCtx.getSessionMap();
		if ( !haveExistingMap ) {
			obj = sessionMap.get( name );
			if ( obj != null ) {
				if ( !needToRemove(obj) ) {
					return obj;
				}			
				sessionMap.remove( name );
				haveExistingMap = true;
			}			
		}

		final Map applicationMap = extCtx.getApplicationMap();
		if ( !haveExistingMap ) {
			obj = applicationMap.get( name );
			if ( obj != null ) {
				if ( !needToRemove(obj) ) {
					return obj;
				}			
				applicationMap.remove( name );
				haveExistingMap = true;
			}			
		}

		// The web module name is taken from the forwarded context path, without its leading slash
		String webContextModule = "";
		if ( requestMap != null ) {
			Object o = requestMap.get( "javax.servlet.forward.context_path" );
			// Only a non-empty forwarded path is used; for example, "/app" gives the module name
			// "app".
			if ( o instanceof String && ((String)o).length() > 0 ) {
				webContextModule = ((String)o).substring( 1 );
			}
		}

		InterpManagedBean71 m = new InterpManagedBean71( name, webContextModule );
		BeanImpl bean = m.interpJsfHandler;
		if (bean != null) {
			JSFHandler jsfHandler = bean.getJSFHandler();

			IntValue bean_scope = jsfHandler._getBeanScope();
			int scopeint = bean_scope.getValue();
			// A bean whose scope matches none of the three is returned unstored, so the next
			// lookup builds another.
			if (scopeint == ScopeKind.request.getValue()) {
				requestMap.put(name, m);
			}
			else if (scopeint == ScopeKind.session.getValue()) {
				sessionMap.put(name, m);
			}
			else if (scopeint == ScopeKind.application.getValue()) {
				applicationMap.put(name, m);
			}
		}

		return m;
	}
	
	public int size() {
		return 0;
	}
	public boolean isEmpty() {
		return false;
	}
	public boolean containsKey(Object key) {
		return false;
	}
	public boolean containsValue(Object value) {
		return false;
	}
	public void putAll(Map map) {
	}
	public void clear() {
	}
	public Set keySet() {
		return null;
	}
	public Collection values() {
		return null;
	}
	public Set entrySet() {
		return null;
	}
	public Object remove(Object key) {
		return null;
	}
}
