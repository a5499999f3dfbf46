/*
 * Presents an interpreted JSF handler to JSF as a Map, so value expressions on a managed bean name
 * read and write handler fields through get and put. lookup returns a Map already stored in the
 * request or session map. Otherwise it builds a bean through DebugSupport.createBean and stores it
 * in the map that matches the handler's declared scope. Construction starts the page once; command
 * actions and render phases are then forwarded to the wrapped JSFHandler, and interpretFunction
 * runs a named handler function under the debugger. Methods that use the handler do nothing or
 * return null when it is missing, as happens when creation fails.
 */
package com.ibm.javart.debug;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.IntValue;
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

/**
 * Only get and put carry behaviour; the other Map methods are fixed stubs, so the map cannot be
 * enumerated or measured.
 */
public class InterpManagedBean implements Map {

	/**
	 * Set only by the constructor, and left null if createBean throws a JavartException or returns
	 * null.
	 */
	private transient BeanImpl interpJsfHandler;
	/**
	 * put looks names up here in upper case to decide whether a write goes to a field; names found
	 * in exposedEdits are bound as edits instead.
	 */
	private transient HashSet exposedFields;
	private transient HashSet exposedEdits;

	/**
	 * A JavartException from createBean is printed and leaves the bean empty instead of failing
	 * the lookup. EGLSourceNotFoundException is passed on to the caller.
	 */
	private InterpManagedBean(String fullPkgName, String jsfModuleName) throws EGLSourceNotFoundException {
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
	 * For the two lifecycle names, the matching forwarder runs first with the first argument cast
	 * to the expected type. The named function is still interpreted afterwards, and the handler's
	 * page-exit result is returned.
	 */
	public Object interpretFunction(String funcName, Object[] actualArgs) {

		if (interpJsfHandler != null) {
			if ("_commandActionListener".equals(funcName)) {
				_commandActionListener((ActionEvent) actualArgs[0]);
			}
			else if ("_preRender".equals(funcName)) {
				_preRender((FacesContext) actualArgs[0]);
			}

			// An exception that interpretFunction returns and one that it throws both end up in
			// _pageActionExit.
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

	public Map _getZeroBaseMapper() {
		if (interpJsfHandler != null) {
			return interpJsfHandler.getJSFHandler().get_zeroBaseMapper();
		}

		return null;
	}

	public Map _getTypeaheadMapper() {
		if (interpJsfHandler != null) {
			return interpJsfHandler.getJSFHandler().get_typeaheadMapper();
		}

		return null;
	}

	public static Map lookup(String name, FacesContext facesContext) throws EGLSourceNotFoundException {
		Map m;
		final ExternalContext extCtx = facesContext.getExternalContext();
		final Map sessionMap = extCtx.getSessionMap();
		final Map requestMap = extCtx.getRequestMap();

		Object instance = requestMap.get(name);
		// A Map in the request map wins over one in the session map. Any other object stored under
		// the name is ignored, and a new bean is built.
		if (!(instance instanceof Map))
			instance = sessionMap.get(name);

		if (instance instanceof Map) {
			m = (Map) instance;
		}
		else {

			// The web module name is taken from the forwarded context path, without its leading slash
			String webContextModule = "";
			if ( requestMap != null ) {
				Object o = requestMap.get( "javax.servlet.forward.context_path" );
				if ( o instanceof String && ((String)o).length() > 0 ) {
					// Only a non-empty path is used; for example, "/app" gives the module name
					// "app".
					webContextModule = ((String)o).substring( 1 );
				}
			}

			m = new InterpManagedBean( name, webContextModule );

			BeanImpl bean = ((InterpManagedBean) m).interpJsfHandler;
			if (bean != null) {
				JSFHandler jsfHandler = bean.getJSFHandler();

				// A bean whose scope is neither request nor session is returned unstored, so each
				// lookup builds and starts a new one.
				IntValue bean_scope = jsfHandler._getBeanScope();
				int scopeint = bean_scope.getValue();
				if (scopeint == ScopeKind.request.getValue()) {
					requestMap.put(name, m);
				}
				else if (scopeint == ScopeKind.session.getValue()) {
					sessionMap.put(name, m);
				}
			}
		}

		return m;
	}
	
	public Object get(Object propName) {

		if (interpJsfHandler != null && propName instanceof String) {
			String name = (String) propName;
			// Names are trimmed first, so " total " reads the field total.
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
			// A field name is checked before an edit name. As with Map.put, the previous field
			// value is returned.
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
