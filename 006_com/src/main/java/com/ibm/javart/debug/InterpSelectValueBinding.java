package com.ibm.javart.debug;

import com.ibm.javart.Container;

import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.model.SelectItem;

public class InterpSelectValueBinding extends InterpValueBindingBase {
    private static final long serialVersionUID = 70L;
    private final String [] displayName;
    private final String [] valueName;
    /**
     * Needs at least four dot-separated components. The first and last are dropped, and the
     * display and value paths share the middle. For example, "x.bean.list.label.id.y" gives
     * display [bean, list, label] and value [bean, list, id].
     */
    public InterpSelectValueBinding(String name, String kind) {
        super(name, kind);
        String[] parts = name.split("\\.");
        displayName = new String[parts.length - 3];
        valueName = new String[parts.length - 3];
        for(int i = 1; i < parts.length - 3; i++) {
            displayName[i - 1] = parts[i];
            valueName[i - 1] = parts[i];
        }
        //the display path ends in the third-to-last component,
        //the value path in the second-to-last one
        displayName[displayName.length - 1] = parts[parts.length - 3];
        valueName[valueName.length - 1] = parts[parts.length - 2];
    }
    /**
     * The first path element names the managed bean. If either path cannot be resolved, an empty
     * array is returned. The list length is the shorter of the display and value arrays.
     */
    public Object doGetValue(FacesContext facesContext) 
        throws EvaluationException, PropertyNotFoundException, EGLSourceNotFoundException {
        Map topMap = InterpManagedBean.lookup(displayName[0], facesContext);
        //convert the names into lists
        List displayNames = makeList(displayName);
        List valueNames = makeList(valueName);
        //dump the managed bean name
        displayNames.remove(0);
        valueNames.remove(0);
        //walk down the lists
        Map lastDisplayMap = lastMap(topMap, displayNames, facesContext);
        Map lastValueMap = lastMap(topMap, valueNames, facesContext);
        if( lastDisplayMap == null || lastValueMap == null) {
            return new SelectItem[0];
        }
        //get the variables out of the maps
        Object[] displayVar = (Object[])lastDisplayMap.get(displayNames.remove(0));
        Object[] valueVar = (Object[])lastValueMap.get(valueNames.remove(0));
        String[] displayStrings = null;
        Object[] valueStrings = null;

        // A member name left after the array name means each Container element is read by that
        // member. Without one, containers fall through to toString.
        if(displayVar instanceof Container[] && displayNames.size() > 0) {
            //allocate the string array
            displayStrings = new String[displayVar.length];
            //and get the name of the display field
            String displayMember = (String)displayNames.remove(0);
            //copy out the display string
            for(int i=0; i<displayVar.length; i++){
                displayStrings[i] = ((DebugContainer)displayVar[i]).get(displayMember).toString();
            }
        }
        //get the display strings from a string array?
        else if(displayVar instanceof String[]) {
            displayStrings = (String[])displayVar;            
        }
        else if(displayVar != null) {
            displayStrings = new String[displayVar.length];
            for(int i=0; i<displayStrings.length; i++){
                displayStrings[i] = displayVar[i].toString();
            }
        }
        
        //now repeat the process for the values
        if(valueVar instanceof Container[]  && valueNames.size() > 0) {
            valueStrings = new Object[valueVar.length];
            //and get the name of the value field
            String valueMember = (String)valueNames.remove(0);
            //copy out the values
            for(int i=0; i<valueVar.length; i++){
                valueStrings[i] = ((DebugContainer)valueVar[i]).get(valueMember);
            }
        }
        else if(valueVar != null) {
            valueStrings = valueVar;
        }
        
        if(displayStrings != null && valueStrings != null) {
            int length = displayStrings.length < valueStrings.length 
                ? displayStrings.length : valueStrings.length;
            SelectItem[] ret = new SelectItem[length];
            for(int i=0; i<length; i++) {
                ret[i] = new SelectItem(valueStrings[i], displayStrings[i]);
            }
            return ret;
        }
        return new SelectItem[0];
    }
    
    /**
     * Select item lists are read-only, so writes are ignored.
     */
    public void doSetValue(FacesContext facesContext, Object newValue) throws EvaluationException, PropertyNotFoundException {
    }
    
}
