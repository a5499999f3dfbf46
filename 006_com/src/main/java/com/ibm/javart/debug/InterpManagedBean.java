/*
 * Presents an interpreted JSF handler to expression language as a Map of its fields. lookup
 * returns a Map already held in the request or session under the bean name, or otherwise creates a
 * bean and caches it in the scope the handler declares. get reads a trimmed field name through the
 * handler. put writes a field or binds an edit, depending on which exposed set holds the
 * upper-cased name. The lifecycle and action methods forward to the handler. When handler creation
 * fails, the bean is still returned, but every call does nothing and returns null.
 */
package com.ibm.javart.debug;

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

public class InterpManagedBean implements Map {
	
private transient BeanImpl interpJsfHandler;			

/**
 * put checks membership with the upper-cased field name, so only upper-case entries here can ever
 * match.
 */
private transient HashSet exposedFields;

private transient HashSet exposedEdits;

/**
 * @param managedBeanName  name of the managed bean
 * @throws EGLSourceNotFoundException 
 */ 
public static Map lookup(String managedBeanName, FacesContext facesContext) throws EGLSourceNotFoundException
{
    Map retObj = null;
    ExternalContext externalCtx = facesContext.getExternalContext();
    Map sessionMap = externalCtx.getSessionMap();
    Map requestMap = externalCtx.getRequestMap();
    
    //search the request map first, then the session map
    Object o = requestMap.get(managedBeanName);
    // A Map in the request scope takes precedence over one in the session under the same name.
    if (!(o instanceof Map)) {
        o = sessionMap.get(managedBeanName);
    }
    if (o instanceof Map) {
        retObj = (Map) o; 
    } else {
    	
    	//use the forwarded context path without its leading slash
        String servletPath = "";
        if (requestMap != null)
        {
        	Object sp = requestMap.get("javax.servlet.forward.context_path");
        	// For example, a forwarded path of "/app" gives "app". An empty or non-String
        	// attribute leaves the path empty.
        	if (sp instanceof String && ((String) sp).length() > 0)
        		servletPath = ((String) sp).substring(1);
        }
    	InterpManagedBean newManagedBean = new InterpManagedBean(managedBeanName, servletPath);
    	retObj = newManagedBean;

    	//cache the new bean only in the scope its handler declares
    	if (newManagedBean.interpJsfHandler != null) 
    	{
    		// A scope other than request or session is stored in neither map, so every lookup for
    		// that name builds and starts a new bean.
    		int scope = newManagedBean.interpJsfHandler.getJSFHandler()._getBeanScope().getValue();
	    	if (scope == ScopeKind.request.getValue()) 
	    	{
	    		requestMap.put(managedBeanName, retObj);
	    	}
	    	else if (scope == ScopeKind.session.getValue())
	    	{
	    		sessionMap.put(managedBeanName, retObj);
	    	}
	    }
    }
    return retObj;
}

/**
 * If createBean throws a JavartException, it is printed and the handler stays null. lookup then
 * returns the inert bean without caching it.
 */
private InterpManagedBean(String managedBeanName, String servletPath) throws EGLSourceNotFoundException {
    try {
    	interpJsfHandler = DebugSupport.createBean(managedBeanName, servletPath);
    } catch (JavartException e) {
        e.printStackTrace();
        return;
    }
    if (interpJsfHandler != null)
    {
    	//keep these two fixed sets in the bean so the handler isn't queried on every access
    	exposedFields = interpJsfHandler.getExposedFields();
    	exposedEdits = interpJsfHandler.getExposedEdits();
    	// Starts the page once per bean, after the exposed sets have been captured.
    	interpJsfHandler.getJSFHandler()._startPage();
    }
}

public void _commandActionListener(ActionEvent actionEvent) {
	if (interpJsfHandler != null)
    	interpJsfHandler.getJSFHandler()._commandActionListener(actionEvent);
}

public void _preRender(FacesContext facesContext)
{
	if (interpJsfHandler != null)
    	interpJsfHandler.getJSFHandler()._preRender(facesContext);
}

public void _postRender(FacesContext facesContext)
{
	if (interpJsfHandler != null)
    	interpJsfHandler.getJSFHandler()._postRender(facesContext);
}

/**
 * For "_commandActionListener" and "_preRender", the handler method is called first with parms[0],
 * which must have the matching type. The function is then interpreted as well. An exception that
 * is returned or thrown goes to _pageActionExit, whose result is the return value.
 */
public Object interpretFunction(String functionName, Object[] parms)
{
	Object retObj = null;
    if (interpJsfHandler != null)
    {
        if ("_commandActionListener".equals(functionName))
        {
            _commandActionListener((ActionEvent)parms[0]);
        }
        else if ("_preRender".equals(functionName))
        {
            _preRender((FacesContext)parms[0]);
        }
        
        JSFHandler jsfHandler = interpJsfHandler.getJSFHandler();
    	Exception possibleException = null;
	    try {
	    	possibleException = DebugSupport.interpretFunction(interpJsfHandler, functionName);
	    } catch (JavartException e) {
	    	possibleException = e;
	    }
	    retObj = jsfHandler._pageActionExit(possibleException);
        
    }
    return retObj;
}


public Map _getZeroBaseMapper() 
{
	Map retVal = null;
    if (interpJsfHandler != null)
    	retVal = interpJsfHandler.getJSFHandler().get_zeroBaseMapper();
    return retVal;
}

public Map _getTypeaheadMapper() 
{
	Map retVal = null;
    if (interpJsfHandler != null)
	    retVal = interpJsfHandler.getJSFHandler().get_typeaheadMapper();
    return retVal; 
}


/**
 * Reads any trimmed field name without consulting the exposed sets. A non-String key or a missing
 * handler is logged and yields null.
 */
public Object get(Object key) 
{
	if (interpJsfHandler != null && key instanceof String) 
    {
        Object retObj;
        String fieldName = ((String) key).trim();
        retObj = interpJsfHandler.getForJSF(fieldName);
	    return retObj;
    }
    else
    {
        System.err.println("Couldn't get value for " + key);
    }
    return null;
}

/**
 * Returns the field's value as it was before the write. The match against the sets ignores case,
 * but the trimmed name keeps its original case when passed on. Binding an edit returns null.
 */
public Object put( Object key, Object value ) 
{
	Object retVal = null;
    if (interpJsfHandler != null && key instanceof String) 
    {
        String fieldName = ((String) key).trim();
        if (exposedFields.contains(fieldName.toUpperCase()))
        {
	        retVal = interpJsfHandler.getForJSF(fieldName);
	        interpJsfHandler.setFromJSF(fieldName, value);
        }
        else if (exposedEdits.contains(fieldName.toUpperCase()))
        {
    	    interpJsfHandler.bindEdit(fieldName, value);
        }
        else
        {
            System.err.println("Couldn't put "+ key);
        }
    }
    else
    {
        System.err.println("Couldn't put "+ key);
    }
    return retVal;	
}

//unused
public void clear() { }
/**
 * These return constants unrelated to the handler, so containsKey is false and size is 0 even for
 * fields that get can read.
 */
public boolean containsKey(Object key) { return false; }
public boolean containsValue(Object value) { return false; }
public Set entrySet() { return null; }
public boolean isEmpty() { return false; }
public Set keySet() { return null; }
public void putAll(Map map) { }
public Object remove(Object key) { return null; }
public int size() { return 0; }
public Collection values() { return null; }
}
