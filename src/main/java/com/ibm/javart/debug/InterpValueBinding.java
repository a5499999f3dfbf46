package com.ibm.javart.debug;

import com.ibm.javart.OverlayContainer;

import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

/**
 * a value binding for EGL variable
 *
 */
public class InterpValueBinding extends InterpValueBindingBase {
    private static final long serialVersionUID = 70L;
    private final String[] valueElements;
    
    public InterpValueBinding(String name, String origName) {
        super(name, origName);
        //break the components of the expression into strings
        valueElements = name.split("\\.");
    }

    /**
     * builds the key for an overlay container: the array indices
     * followed by the upper-cased dotted field path
     */
    private static String buildOverlayKey(List valueNames) {
        // Consumes the whole list. Integer elements become comma-terminated leading indices.
        // String elements are joined with dots and upper-cased, and a non-leading ezeFiller
        // component becomes "*". For example, [2, "rec", "ezeFiller3", "f"] gives "2,|REC.*.F".
        StringBuffer buf = new StringBuffer();
        String indexBuf = "";
        while(!valueNames.isEmpty()) {
            Object element = valueNames.remove(0);
            if(element instanceof String) {
                String s = (String)element;
                if(s.startsWith("ezeFiller")) {
                    element = "*";
                }
                if(buf.length() == 0)
                    buf.append(s);
                else
                    buf.append("." + element);
            }
            else {
                indexBuf = indexBuf + ((Integer)element).intValue() + ",";
            }
        }
        String name = buf.toString().toUpperCase();
        if(indexBuf.length() > 0) {
            return indexBuf + "|" + name;
        }
        else {
            return name;
        }
    }

    /**
     * resolves the expression to the map that owns its last element
     * and reads that element
     */
    public Object doGetValue(FacesContext facesContext) 
        throws EvaluationException, PropertyNotFoundException, EGLSourceNotFoundException {
        Map topMap;
        List valueNames = makeList(valueElements);
        Object varName = valueNames.remove(0);
        // The variable resolver is tried first, so a Map or FixedArrayBean variable is used ahead
        // of a managed bean lookup.
        Object item = facesContext.getApplication().getVariableResolver().resolveVariable(facesContext, (String)varName);
        if(item instanceof Map) {
            topMap = (Map)item;
        }
        else if (item instanceof FixedArrayBean) {
        	FixedArrayBean arrayBean = (FixedArrayBean)item;
        	topMap = (Map)arrayBean.container;
            //put the array index and array name back in front of the path
        	valueNames.add(0, arrayBean.arrayName);
            // Inserted second so the list starts with the index, then the array name.
            valueNames.add(0, new Integer(arrayBean.index));
        }  
        else {
        	 topMap =  InterpManagedBean.lookup((String)varName, facesContext);
        }
        Map retmap = lastMap(topMap, valueNames, facesContext);
        if(retmap != null) {
            Object key;
            // An overlay container is keyed by the whole remaining path; any other map is keyed by
            // the next element only.
            if(retmap instanceof OverlayContainer) {
                key = buildOverlayKey(valueNames);
            }
            else {
                key = valueNames.remove(0);
            }
            return retmap.get(key);
        }
        return null;
    }
    /**
     * resolves the expression to the map that owns its last element
     * and writes that element
     */
    public void doSetValue(FacesContext facesContext, Object newValue) 
        throws EvaluationException, PropertyNotFoundException, EGLSourceNotFoundException {
        Map topMap;
        List valueNames = makeList(valueElements);
        Object varName = valueNames.remove(0);
        Object item = facesContext.getApplication().getVariableResolver().resolveVariable(facesContext, (String)varName);
        if(item instanceof Map) {
            topMap = (Map)facesContext.getApplication().getVariableResolver().resolveVariable(facesContext, (String)varName);
        }
        else if (item instanceof FixedArrayBean)
        {
        	FixedArrayBean arrayBean = (FixedArrayBean)item;
        	topMap = (Map)arrayBean.container;
            //put the array index and array name back in front of the path
        	valueNames.add(0, arrayBean.arrayName);
            valueNames.add(0, new Integer(arrayBean.index));
        }  
        else {
        	 topMap =  InterpManagedBean.lookup((String)varName, facesContext);
        }
        Map retmap = lastMap(topMap, valueNames, facesContext);
        if(retmap != null) {
            Object key;
            if(retmap instanceof OverlayContainer) {
                // Must build the key the same way doGetValue does, or a written entry would not be
                // found on read.
                key = buildOverlayKey(valueNames);
            }
            else {
                key = valueNames.remove(0);
            }
            retmap.put(key, newValue);
        }
    }
}
