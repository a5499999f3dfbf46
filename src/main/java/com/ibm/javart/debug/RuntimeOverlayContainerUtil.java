/*
 * Static helpers shared by the runtime overlay containers for name-based reads and writes. The
 * web-service lookup scans the public field list, comparing aliases without regard to case. The
 * JSF read and write accept keys optionally prefixed by comma-separated dynamic array indices and
 * a '|'. Both look the name up upper-cased in the container's map, step into the array elements,
 * and then read or write through InterpJSFHandlerUtility. Reads of non-leaf structured items
 * return beans instead of values.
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

public abstract class RuntimeOverlayContainerUtil {
	/**
	 * Returns the first public field whose alias matches; if none does, it writes a message to
	 * standard error and returns null.
	 */
	public static Object getForWebService(IRuntimeOverlayContainer ctr, String pKey) {
		String key = Aliaser.getAlias( pKey );
		int size = ctr.publicFieldSize();
		for (int i = 0; i < size; i++) {
			Storage item = ctr.publicField(i);
			if( Aliaser.getAlias( item.name() ).equalsIgnoreCase(key) ) {
				return item;
			}
		}
		System.err.println("Couldn't get field named "+pKey);
		return null;
	}


	public static void putForJSF(String pKey, Object pObj, IRuntimeOverlayContainer ctr,Map map) {
        //allow for singly dimensioned dynamic arrays from interp
        String[] index = null;
        //Strip out any extra array info
        if (pKey.indexOf('|')>0) {
       
            // For "2,3|ITEMS" the name is ITEMS and the element is get(2) followed by get(3) on
            // the nested arrays. A '|' at position 0 is not split out, and the name is not
            // aliased, so it must already match a map key.
            String[] tempStr = pKey.split("\\|");
            index = tempStr[0].split("\\,"); 
            pKey = tempStr[1];            
        }
                
        Object ret = map.get(pKey.toUpperCase());
        //Retrieve the array element
        if (index != null) {
            for(int i = 0; i < index.length; i++) {
            	ret = ((DynamicArray)ret).get(Integer.parseInt(index[i]));
            }
        }
        Program pgm = ((OverlayContainer)ctr).program();
        
	    InterpJSFHandlerUtility.doSet(
        		ret,
        		pObj, 
        		InterpJSFHandlerUtility.getFormatName(pgm,(OverlayContainer)ctr,(Storage)ret), 
        		pgm, 
        		ctr.isVisualBidi(ret)
        		);
	}
	
	/**
	 * Used only in old resolution mode: one FixedArrayBean per element, built from the array's
	 * name and position.
	 */
	private static FixedArrayBean[] oldFixedArrayBeans(IRuntimeOverlayContainer ctr, DynamicArray da) {
		FixedArrayBean[] retBeans = new FixedArrayBean[da.size()];

		for(int i = 0; i < retBeans.length; i++) {
			retBeans[i] = new FixedArrayBean((OverlayContainer) ctr, da.name(), i);
		}

		return retBeans;
	}
	
	public static Object getForJSF(String pKey, IRuntimeOverlayContainer ctr,Map map) {
		
		String[] index = null;
		if (!DebugUtilities.useOldResolution()) {
			// Under new resolution, any key starting with ezeFiller is looked up as "*".
			if (pKey.startsWith("ezeFiller")) {
				pKey = "*";
			}			
		}

		//the full key, including any array info, is kept for the item beans
		String key = pKey;
		//allow for singly dimensioned dynamic arrays from interp
		if (key.indexOf('|')>0) {      
			String[] tempStr = key.split("\\|");
			index = tempStr[0].split("\\,"); 
			key = tempStr[1];            
		}

		Object ret = map.get(key.toUpperCase());  
		//Retrieve the array element
		if (index != null) {
            for(int i = 0; i < index.length; i++) {
            	ret = ((DynamicArray)ret).get(Integer.parseInt(index[i]));
            }
		}

		//process nested tables
		if (ret instanceof DynamicArray) {
			// Only element 0 at each nesting level is inspected to classify the whole array.
			Object firstElement = ret;
			//Nested just in case representation differs
			while (firstElement instanceof DynamicArray) {
				firstElement = ((DynamicArray)firstElement).get(0);
			}
			if (firstElement instanceof OverlayValue && !((OverlayValue)firstElement).isLeaf() && !ctr.isChildlessRedefine(ret)) {
				DynamicArray da = (DynamicArray)ret;
				if (DebugUtilities.useOldResolution()) {
					return oldFixedArrayBeans(ctr, da);
				}

				StructuredItemBean[] retBeans = new StructuredItemBean[da.size()];
				for(int i = 0; i < retBeans.length; i++) {
					// Each bean receives the full original key, array prefix included, plus its
					// element position.
					retBeans[i] = new StructuredItemBean(ctr, pKey, i);
				}				
				return retBeans;				
			}	
		}
		else if (ret instanceof OverlayValue && !((OverlayValue)ret).isLeaf() && !ctr.isChildlessRedefine(ret)) {
			// Old resolution returns the structured child itself; new resolution wraps it in a
			// bean.
			if (DebugUtilities.useOldResolution()) {
				return ret;
			}
			
			return new StructuredItemBean(ctr, pKey);				
		}

		//All other types (not a parent element)
		return InterpJSFHandlerUtility.doGet(ret, ((OverlayContainer)ctr).program(), ctr.isForBoolean(ret),false,ctr.isVisualBidi(ret));
	}
}
