/*
 * Exposes an interpreted page handler to JSF as a Map, building it on demand while debugging.
 * lookup searches the request, session and application scopes in that order, discards any handler
 * or container stored under the name, and otherwise creates a new instance, which builds the
 * interpreted bean, starts its page and is stored in the scope the handler declares. Map reads and
 * writes go to the bean's fields by name, and lifecycle callbacks and function calls are forwarded
 * to its handler. The other Map methods return fixed values without touching the bean.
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

/**
 * A Map used to access the fields of an interpreted page handler while debugging.
 */
public class InterpManagedBean71 implements Map {

	/**
	 * Stays null when bean creation fails; every method checks it first, so such an instance only
	 * logs and returns null.
	 */
	private transient com.ibm.javart.debug.BeanImpl interpJsfHandler;
	
	/**
	 * Returns the first object found in any scope that is neither a handler nor a container;
	 * otherwise it returns a freshly built interpreted bean.
	 */
	public static Object lookup(String sourceName, FacesContext ctx) throws EGLSourceNotFoundException {
		ExternalContext c = ctx.getExternalContext();
		Map sessionMap = c.getSessionMap();
		Map requestMap = c.getRequestMap();
		Map applicationMap = c.getApplicationMap();
		Object tcm;

		// First look in the three scopes (request, session, and application)
		tcm = requestMap.get(sourceName);
		if (tcm != null) {
			// Such an entry is removed rather than returned, so the search goes on and a new
			// interpreted bean can take its place.
			if (tcm instanceof JSFHandler || tcm instanceof Container) {
				System.out.println("removing from request map: " + sourceName);
				requestMap.remove(sourceName);
			}
			else {
				return tcm;
			}
		}

		tcm = sessionMap.get(sourceName);
		if (tcm != null) {
			if (tcm instanceof JSFHandler || tcm instanceof Container) {
				System.out.println("removing from session map: " + sourceName);
				sessionMap.remove(sourceName);
			}
			else {
				return tcm;
			}
		}

		tcm = applicationMap.get(sourceName);
		if (tcm != null) {
			if (tcm instanceof JSFHandler || tcm instanceof Container) {
				System.out.println("removing from application map: " + sourceName);
				applicationMap.remove(sourceName);
			}
			else {
				return tcm;
			}
		}
		
		// The forwarded context path, without its leading slash, is passed to
		// DebugSupport.createBean.
		String contextPath = "";
		if(requestMap != null) {
			Object attrPath = requestMap.get("javax.servlet.forward.context_path");
			if (attrPath != null && attrPath instanceof String && ((String)attrPath).length() > 0) {
				// A non-empty forwarded context path such as "/app" becomes "app";
				// an empty string leaves contextPath empty.
				contextPath = ((String)attrPath).substring(1); //strip leading '/'
			}
		}
		
		InterpManagedBean71 mb = new InterpManagedBean71(sourceName, contextPath);
		// A failed bean is returned but not cached, so the next lookup tries again; a scope kind
		// matching none of the three is also left uncached.
		if (mb.interpJsfHandler != null) {
			int scopeKind = mb.interpJsfHandler.getJSFHandler()._getBeanScope().getValue();
			if (scopeKind == ScopeKind.request.getValue()) {
				requestMap.put(sourceName, mb);
			}
			else if (scopeKind == ScopeKind.session.getValue()) {
				sessionMap.put(sourceName, mb);
			}
			else if (scopeKind == ScopeKind.application.getValue()) {
				applicationMap.put(sourceName, mb);
			}
		}
		return mb;
	}
		
	/**
	 * A JavartException is printed and ends construction, leaving the bean and both exposed-name
	 * sets null.
	 */
	private InterpManagedBean71(String sourceName, String contextPath) throws EGLSourceNotFoundException {
		super();
		try {
			interpJsfHandler = DebugSupport.createBean(sourceName, contextPath);
		} catch (JavartException je) {
			je.printStackTrace();
			return;
		}
		if (interpJsfHandler != null) {
			// put matches upper-cased names against these sets.
			exposedFields = interpJsfHandler.getExposedFields();
			exposedEdits = interpJsfHandler.getExposedEdits();
			// Start the page
			interpJsfHandler.getJSFHandler()._startPage();
		} 
		
	}
	
	public void _commandActionListener(ActionEvent event) {
		if (interpJsfHandler != null) {
			interpJsfHandler.getJSFHandler()._commandActionListener(event);
		}
	}
		
	public void _preRender(FacesContext fc) {
		if (interpJsfHandler != null) {
			interpJsfHandler.getJSFHandler()._preRender(fc);
		}
	}

	public void _postRender(FacesContext fc) {
		if (interpJsfHandler != null) {
			interpJsfHandler.getJSFHandler()._postRender(fc);
		}
	}

	/**
	 * For the two lifecycle names, the handler's own callback runs before the function is
	 * interpreted. An exception that is returned and one that is thrown both reach
	 * _pageActionExit, which decides the result.
	 */
	public Object interpretFunction(String functionName, Object[] args) {
		if (interpJsfHandler != null) {
			if ("_commandActionListener".equals(functionName))
				_commandActionListener((ActionEvent)args[0]);
			else if ("_preRender".equals(functionName))
				_preRender((FacesContext)args[0]);
			
			Object ret = null;
			JSFHandler handler = interpJsfHandler.getJSFHandler();
			Exception jexc = null;
			try {
				jexc = DebugSupport.interpretFunction(interpJsfHandler, functionName);
			} catch (JavartException je) {
				jexc = je;
			}
			ret = handler._pageActionExit(jexc);  // use the handler's behavior to decide what to return
			return ret;
		}
		return null;
	}
	
	/**
	 * Two mapper keys are answered by the handler itself; any other key is trimmed and read
	 * through getForJSF.
	 */
	public Object get(Object key) {
		if (interpJsfHandler != null && key instanceof String) {
			String name = (String)key;
			if ("_typeaheadMapper".equals(name))
				return interpJsfHandler.getJSFHandler().get_typeaheadMapper();
			else if ("_zeroBaseMapper".equals(name))
				return interpJsfHandler.getJSFHandler().get_zeroBaseMapper();
			else
				return interpJsfHandler.getForJSF(name.trim());
				
		}
		
		System.err.println("Couldn't get value for " + key);
		return null;
	}
	
	private transient HashSet exposedFields;
	private transient HashSet exposedEdits;
	
	/**
	 * An exposed field is read and then set, so the previous value is returned; for an exposed
	 * edit the value is bound and null is returned. Any other name is logged and ignored.
	 */
	public Object put(Object key, Object val) {
		if (interpJsfHandler != null && key instanceof String) {
			String lname = ((String)key).trim();
			String uname = lname.toUpperCase();
			if (exposedFields.contains(uname)) {
				Object ret = interpJsfHandler.getForJSF(lname);
				interpJsfHandler.setFromJSF(lname, val);
				return ret;
			}
			else if (exposedEdits.contains(uname)) {
				interpJsfHandler.bindEdit(lname, val);
				return null;
			}
		}
		
		System.err.println("Couldn't put " + key);
		return null;
	}
	
	/**
	 * Reports size 0 but isEmpty false, and keySet, entrySet and values return null, so the Map
	 * can't be enumerated.
	 */
	public void clear() {
	}
	
	public boolean containsKey(Object arg0) {
		return false;
	}

	public boolean containsValue(Object arg0) {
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

	public void putAll(Map arg0) {
	}

	public Object remove(Object arg0) {
		return null;
	}

	public int size() {
		return 0;
	}

	public Collection values() {
		return null;
	}

}
