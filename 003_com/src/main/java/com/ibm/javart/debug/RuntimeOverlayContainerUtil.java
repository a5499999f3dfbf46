/*
 * Resolves names against an overlay container's fields for web-service and interpreted JSF
 * bindings. The web-service lookup scans the public fields by alias. A JSF name is turned into
 * internal form, which may carry array indices before a '|', and then resolved in backingGroup,
 * which is keyed by upper-cased field name. getForJSF wraps structured items, or arrays of them,
 * in beans and otherwise returns the converted leaf value. putForJSF writes a value into the
 * storage it resolves.
 */
package com.ibm.javart.debug;

import com.ibm.javart.DebugUtilities;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Storage;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;

import java.util.Map;

/**
 * Utility methods for use by IRuntimeOverlayContainer implementations
 *
 */

public abstract class RuntimeOverlayContainerUtil {
    
    /**
     * Aliases are compared ignoring case, and the first matching public field is returned. When
     * nothing matches, a message is printed and null is returned.
     */
    public static Object getForWebService(IRuntimeOverlayContainer container, String name) {		
        String alias = Aliaser.getAlias(name);
        for(int i = 0, max = container.publicFieldSize(); i < max; i++) {
            Storage next = container.publicField(i);

            if(Aliaser.getAlias(next.name()).equalsIgnoreCase(alias)) return next;
        }
        System.err.println("Couldn't get field named " + name); //$NON-NLS-1$
        return null;
    }

    public static void putForJSF(String name, Object value, IRuntimeOverlayContainer container, Map backingGroup) {		
        String fieldName = DebugUtilities.jspNameToInternalName(name);
        String[] indices = null;
        //strip off arrays refs if necessary
        if(fieldName.indexOf('|') > 0) {
            String[] temp = fieldName.split("\\|"); //$NON-NLS-1$
            indices = temp[0].split("\\,"); //$NON-NLS-1$
            fieldName = temp[1];
        }
        Object buffer = backingGroup.get(fieldName.toUpperCase());

        if(indices != null) {
            for(int i = 0; i < indices.length; i++) {
                buffer = ((DynamicArray) buffer).get(Integer.parseInt(indices[i]));
            }
        }
        Program ezeProgram = ((OverlayContainer) container).program();
        InterpJSFHandlerUtility.doSet(buffer, value, InterpJSFHandlerUtility.getFormatName(ezeProgram, (OverlayContainer) container, (Storage) buffer), ezeProgram, container.isVisualBidi(buffer));
    }

    /**
     * Builds one FixedArrayBean per array element, as used by the old name resolution.
     */
	private static FixedArrayBean[] oldFixedArrayBeans(IRuntimeOverlayContainer container, DynamicArray array) {
	    int len = array.size();
	    FixedArrayBean[] beans = new FixedArrayBean[len];
	    for(int i = 0; i < len; i++) {
	        beans[i] = new FixedArrayBean((OverlayContainer) container, array.name(), i);
	    }
	    return beans;
	}

	/**
	 * Resolves a JSF variable name against the container's fields.
	 *
	 * @param name The JSF variable name
	 * @return value of the JSF name. 
	 */
    public static Object getForJSF(String name, IRuntimeOverlayContainer container, Map backingGroup) {
    	String[] indices = null;

		// Under the new resolution, any name beginning with "ezeFiller" is resolved as the field
		// "*".
		if(!DebugUtilities.useOldResolution() && name.startsWith("ezeFiller")) { //$NON-NLS-1$
			name = "*";
		}
		
		String fieldName = DebugUtilities.jspNameToInternalName(name);

		//strip off array refs if necessary
		if(fieldName.indexOf('|') > 0) {
		    String[] temp = fieldName.split("\\|"); //$NON-NLS-1$
		    indices = temp[0].split("\\,"); //$NON-NLS-1$
		    fieldName = temp[1];
		}
		
		Object buffer = backingGroup.get(fieldName.toUpperCase());
		
		if(indices != null) {
		    for(int i = 0; i < indices.length; i++) {
		        buffer = ((DynamicArray) buffer).get(Integer.parseInt(indices[i]));
		    }
		}
		
		// Nested arrays are descended through their first elements to find the element type. Only
		// non-leaf overlay elements that are not a childless redefine are wrapped as beans, one
		// bean per element of the outer array.
		if(buffer instanceof DynamicArray) {
		    Object dummy = buffer;
		    while(dummy instanceof DynamicArray) {
		        dummy = ((DynamicArray) dummy).get(0);
		    }
		    if(dummy instanceof OverlayValue && !((OverlayValue) dummy).isLeaf() && !container.isChildlessRedefine(buffer)) {

		        DynamicArray array = (DynamicArray) buffer;
		        if(DebugUtilities.useOldResolution()) {
		            return oldFixedArrayBeans(container, array);
		        } else {
		            int len = array.size();
		            StructuredItemBean[] beans = new StructuredItemBean[len];
		            for(int i = 0; i < len; i++) {
		                // The bean gets the original JSF name (or "*") and the element position,
		                // not the stripped internal field name.
		                beans[i] = new StructuredItemBean(container, name, i);
		            }
		            return beans;
		        }
		    } 
		} else if(buffer instanceof OverlayValue && !((OverlayValue) buffer).isLeaf() && !container.isChildlessRedefine(buffer)) {
			if(DebugUtilities.useOldResolution()) {
				return buffer;
			}
        	return new StructuredItemBean(container, name);
		}
		
		// Leaf values and arrays of leaves fall through to doGet, which receives the container's
		// boolean and visual-bidi marks for the buffer.
		return InterpJSFHandlerUtility.doGet(buffer, ((OverlayContainer) container).program(), container.isForBoolean(buffer), false, container.isVisualBidi(buffer));
	}	
}
