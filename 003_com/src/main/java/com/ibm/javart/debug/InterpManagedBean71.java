/*
 * Lets JSF expressions read and write an interpreted JSF handler's fields by treating the bean as
 * a Map, where get and put go through the handler created by DebugSupport. lookup looks for an
 * existing object under the key in the request, session and then application maps, dropping
 * objects that are not the interpreted kinds; otherwise it builds a new bean and caches it in the
 * scope the handler declares. The constructor creates the handler and starts its page, and the
 * action, render and interpretFunction methods forward to that handler only when it exists. Most
 * other Map operations return fixed answers (false, null, 0) and never touch the handler.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.DebugUtilities;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.JSFHandler;
import com.ibm.javart.util.Aliaser;

import egl.ui.jsf.ScopeKind;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

public class InterpManagedBean71 implements Map {
    private transient BeanImpl interpJsfHandler;
    
    private transient HashSet exposedFields;
    private transient HashSet exposedEdits;
    
    public static Object lookup(String interpKey, FacesContext facesContext) throws EGLSourceNotFoundException {
        ExternalContext ec = facesContext.getExternalContext();
        Map requestMap = ec.getRequestMap();
        Object o = requestMap.get(interpKey);
        // Once an object has been removed from one scope, the later scopes are not searched, so a
        // new bean is built even if a later scope still holds a usable object.
        boolean removed = false;
        if(o != null) {
            if(needToRemove(o)) {
                requestMap.remove(interpKey);
                removed = true;
            } else {
                return o;
            } 
        }
        Map sessionMap = ec.getSessionMap();
        if(!removed) {
            o = sessionMap.get(interpKey);
            if(o != null) {
                if(needToRemove(o)) {
                    sessionMap.remove(interpKey);
                    removed = true;
                } else {
                    return o;
                }
            }
        }
        Map appMap = ec.getApplicationMap();
        if(!removed) {
            o = appMap.get(interpKey);
            if(o != null) {
                if(needToRemove(o)) {
                    appMap.remove(interpKey);
                    removed = true;
                } else {
                    return o;
                }
            }
        }
        // The forwarded context path loses its leading character, so "/shop" becomes "shop"; when
        // there is no forward or the path is empty, the empty string is passed on.
        String servletPath = "";
        if(requestMap != null) {
            Object path = requestMap.get("javax.servlet.forward.context_path"); //$NON-NLS-1$
            if(path instanceof String && ((String) path).length() > 0) {
                servletPath = ((String) path).substring(1);
            }
        }
        InterpManagedBean71 mBean = new InterpManagedBean71(interpKey, servletPath);
        // The bean is cached only when the handler was created and its scope is request, session
        // or application; otherwise it is returned uncached, so the next lookup builds a new one.
        if(mBean.interpJsfHandler != null) {
            int scope = mBean.interpJsfHandler.getJSFHandler()._getBeanScope().getValue();
            if(scope == ScopeKind.request.getValue()){
                requestMap.put(interpKey, mBean);
            } else if(scope == ScopeKind.session.getValue()) {
                sessionMap.put(interpKey, mBean);
            } else if(scope == ScopeKind.application.getValue()) {
                appMap.put(interpKey, mBean);
            }
        }
        return mBean;
    }

    /**
     * Returns true for a Container, JSFHandler, ContainerArray or ReferenceArray that is not the
     * matching interpreted type, such as a plain Container that is not a DebugContainer; objects
     * of any other type are kept.
     */
    private static boolean needToRemove(Object o) {
        if(o instanceof Container) {
            return !(o instanceof DebugContainer);
        } else if(o instanceof JSFHandler) {
            return !(o instanceof IRuntimeJSFHandlerProgram);
        } else if(o instanceof ContainerArray) {
            return !(o instanceof IRuntimeContainerArray);
        } else if(o instanceof ReferenceArray) {
            return !(o instanceof IRuntimeReferenceArray);
        } else {
            return false;
        }
    }
    
    /**
     * If createBean throws JavartException, the trace is printed and the handler stays null, which
     * turns every forwarding method into a no-op and makes get and put report failure and return
     * null.
     */
    private InterpManagedBean71(String interpKey, String servletPath) throws EGLSourceNotFoundException {
        try {
            interpJsfHandler = DebugSupport.createBean(interpKey, servletPath);
        } catch (JavartException e) {
            e.printStackTrace();
            return;
        }
        
        if(interpJsfHandler != null) {
            // These sets are filled whenever the handler exists, and put depends on them being
            // non-null.
            exposedFields = interpJsfHandler.getExposedFields();
            exposedEdits  = interpJsfHandler.getExposedEdits();
            interpJsfHandler.getJSFHandler()._startPage();
        }
    }

    public void _commandActionListener(ActionEvent ae) {
        if(interpJsfHandler != null) {
            interpJsfHandler.getJSFHandler()._commandActionListener(ae);
        }
    }
    
    public void _preRender(FacesContext ctx) {
        if(interpJsfHandler != null) {
            interpJsfHandler.getJSFHandler()._preRender(ctx);
        }
    }
    
    public void _postRender(FacesContext ctx) {
        if(interpJsfHandler != null) {
            interpJsfHandler.getJSFHandler()._postRender(ctx);
        }
    }

    /**
     * The two hook labels run their hook first, and then the named function is interpreted for any
     * label. The exception it returns, or a JavartException it throws, goes to _pageActionExit,
     * whose result is returned; null is returned when there is no handler.
     */
    public Object interpretFunction(String label, Object[] args) {
        if(interpJsfHandler != null) { 
            if("_commandActionListener".equals(label)) { //$NON-NLS-1$
                _commandActionListener((ActionEvent) args[0]);
            } else if("_preRender".equals(label)) { //$NON-NLS-1$
                _preRender((FacesContext) args[0]);
            }
            Object exitCode = null;
            JSFHandler jsfHandler = interpJsfHandler.getJSFHandler();
            try {
                Exception funcResult = DebugSupport.interpretFunction(interpJsfHandler, label);
                exitCode = jsfHandler._pageActionExit(funcResult);
            } catch (JavartException e) {
                exitCode = jsfHandler._pageActionExit(e);
            }
            return exitCode;
        } 

        return null;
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

    public Object get(Object key) {
        if(interpJsfHandler != null && key instanceof String) {
            String stringKey = (String) key;
            // The two mapper names come from Aliaser and depend on DebugUtilities.aliasJSFNames;
            // any other string key is trimmed and resolved by the handler.
            if(Aliaser.getTypeaheadMapperName(DebugUtilities.aliasJSFNames).equals(stringKey)) {
                return interpJsfHandler.getJSFHandler().get_typeaheadMapper();
            } else if(Aliaser.getZeroBaseMapperName(DebugUtilities.aliasJSFNames).equals(stringKey)) {
                return interpJsfHandler.getJSFHandler().get_zeroBaseMapper();
            }
            return interpJsfHandler.getForJSF(stringKey.trim());
        }
        System.err.println("Couldn't get value for " + key); //$NON-NLS-1$
        return null;
    }

    public boolean isEmpty() {
        return false;
    }

    public Set keySet() {
        return null;
    }

    public Object put(Object key, Object value) {
            if(interpJsfHandler != null) {
                if( key instanceof String) {
                    String sKey = ((String) key).trim();
                    // The upper-cased key is checked against the exposed fields first and then the
                    // exposed edits. The handler itself receives the trimmed key in its original
                    // case. A field returns its previous value, while an edit binding returns
                    // null.
                    if(exposedFields.contains(sKey.toUpperCase())) {
                        Object orig = interpJsfHandler.getForJSF(sKey);
                        interpJsfHandler.setFromJSF(sKey, value);
                        return orig;
                    } else if(exposedEdits.contains(sKey.toUpperCase())) {
                        interpJsfHandler.bindEdit(sKey, value);
                        return null;
                    }
                } 
            }
            System.err.println("Couldn't put " + key); //$NON-NLS-1$
        return null;
    }

    public void putAll(Map t) {
        return;
    }

    public Object remove(Object key) {
        return null;
    }

    public int size() {
        return 0;
    }

    public Collection values() {
        return null;
    }

}
