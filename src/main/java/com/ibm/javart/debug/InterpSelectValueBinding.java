/*
 * Turns a dotted binding expression into JSF SelectItem arrays for a select control, pairing an
 * array of labels with an array of values. The constructor splits the expression into a display
 * path and a value path that share every segment but the last. doGetValue resolves both paths from
 * the same managed bean and zips them into items. Setting a value is not supported.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;

import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.model.SelectItem;

public class InterpSelectValueBinding extends InterpValueBindingBase{
    
	private static final long serialVersionUID = 70L;
	
	private final String[] displayName;
    private final String[] valueName;

    /**
     * Drops the first and last dot segments of var; the third-from-last segment ends the display
     * path and the second-from-last ends the value path. For "a.b.c.d.e.f" this gives display
     * b,c,d and value b,c,e. var needs at least four segments, or the constructor throws.
     */
    public InterpSelectValueBinding(String var, String displayValue) {
        super(var, displayValue);
        String[] regexSplit = var.split("\\.");
        displayName = new String[regexSplit.length - 3];
        valueName = new String[regexSplit.length - 3];
        for (int i = 1; i < regexSplit.length - 3; i++) {
            displayName[i - 1] = regexSplit[i];
            valueName[i - 1] = regexSplit[i];
        }
        displayName[displayName.length - 1] = regexSplit[regexSplit.length - 3];
        valueName[valueName.length - 1] = regexSplit[regexSplit.length - 2];  
    }

    /**
     * The first path segment names the managed bean and is removed from both paths. lastMap is
     * given the rest, and the segment then at the head of each list is the key of the array read
     * from the map it returns.
     */
    public Object doGetValue(FacesContext context) throws EvaluationException, PropertyNotFoundException, EGLSourceNotFoundException {
        Map varMap = InterpManagedBean.lookup(displayName[0], context);
        List displayPath = makeList(displayName);
        List valuePath = makeList(valueName);
        displayPath.remove(0);
        valuePath.remove(0);
        Map displayMap = lastMap(varMap, displayPath, context);
        Map valueMap = lastMap(varMap, valuePath, context);
        if(displayMap == null || valueMap == null) {
            return new SelectItem[0];
        }
        // Both entries are cast to Object[], so any other stored type fails here.
        Object[] displayPathObj = (Object[])displayMap.get(displayPath.remove(0));
        Object[] lastPathObj = (Object[])valueMap.get(valuePath.remove(0));
        String[] displayValues = (String[])null;
        Object[] values = (Object[])null;

        //get the display values first
        //Process structure array display fields
    	if (displayPathObj instanceof Container[] && displayPath.size() > 0){       		
    		displayValues = new String[displayPathObj.length];
			String dPath =  (String)displayPath.remove(0);
			for(int i = 0; i < displayPathObj.length; i++){
				DebugContainer con = (DebugContainer)displayPathObj[i];
				displayValues[i] = (con.get(dPath)).toString();
			}
    	}
    	//process array of string values, no items in structure array
    	else if(displayPathObj instanceof String[]) {
    		displayValues = (String[])displayPathObj;
    	}
    	//process primitive array, leaf item
    	else if (displayPathObj != null) {
    		displayValues = new String[displayPathObj.length];
    		for (int i = 0; i < displayValues.length; i++) {
    			displayValues[i] = displayPathObj[i].toString();
    		}
    	}

        //get the value fields
        //Process structure array value field
        if(lastPathObj instanceof Container[] && valuePath.size() > 0) { 
        	values = new Object[lastPathObj.length];
        	String dPath = (String)valuePath.remove(0);
        	for(int i = 0; i < lastPathObj.length; i++){
        		DebugContainer con = (DebugContainer)lastPathObj[i];
        		values[i] = con.get(dPath);
        	}
        }
        //Primitive type already stored as array
        else if(lastPathObj != null) {
        	values = lastPathObj;
        }
        
        // If either side is unresolved, an empty item array is returned instead of null.
        if(displayValues == null || values == null) {
        	return new SelectItem[0];
        }

        // Items are cut to the shorter array, so 3 labels with 5 values give 3 items.
        int radioLength = displayValues.length < values.length ? displayValues.length : values.length;
        SelectItem[] retItems = new SelectItem[radioLength];
        for (int i = 0; i < retItems.length; i++) {
            retItems[i] = new SelectItem(values[i], displayValues[i]);
        }
        return retItems;
    }

   public void doSetValue(FacesContext context, Object value) throws EvaluationException, PropertyNotFoundException {
    //no need to set a value
   }
	
}
