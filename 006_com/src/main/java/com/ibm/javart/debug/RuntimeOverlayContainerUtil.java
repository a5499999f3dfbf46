/*
 * Static helpers that let overlay containers answer web-service and JSF lookups. A JSF key may
 * start with array indices, as in "2,3|NAME": that takes NAME from the supplied map, then element
 * 2, then element 3 of the nested dynamic arrays. getForJSF returns a StructuredItemBean, or an
 * array of them, for non-leaf overlay values, so that child names resolve through the container
 * again. Other values are converted by InterpJSFHandlerUtility. putForJSF resolves the same key
 * form and writes through that utility.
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
	
	public static Object getForWebService(IRuntimeOverlayContainer container, String fieldName) {
		String lookup = Aliaser.getAlias(fieldName);
		int size = container.publicFieldSize();
		// A linear scan compares aliases without regard to case. An unmatched name is reported on
		// stderr and returns null.
		for (int x=0; x<size; x++) {
			Storage field = container.publicField(x);
			if (Aliaser.getAlias(field.name()).equalsIgnoreCase(lookup)) {
				return field;
			}
		}
		System.err.println("Couldn't get field named "+fieldName);
		return null;
	}
	
	public static void putForJSF(String field, Object value, IRuntimeOverlayContainer container, Map map) {
		String[] indices = null;
		// A '|' at position 0 is not taken as an index prefix, so such a key is looked up whole.
		if (field.indexOf('|') > 0) {
			String[] split = field.split("\\|");
			indices = split[0].split("\\,");
			field = split[1];
		}
		
		Object obj = map.get(field.toUpperCase());
		if (indices != null) {
			for (int i=0; i<indices.length; i++) {
				obj = ((DynamicArray) obj).get(Integer.parseInt(indices[i]));
			}
		}

		Program ezeProgram = ((OverlayContainer) container).program();
		InterpJSFHandlerUtility.doSet(obj, value, InterpJSFHandlerUtility.getFormatName(ezeProgram, (OverlayContainer) container, (Storage) obj), ezeProgram, container.isVisualBidi(obj));
	}
	
	private static FixedArrayBean[] oldFixedArrayBeans(IRuntimeOverlayContainer container, DynamicArray obj) {
		int length = obj.size();
		FixedArrayBean[] arrayBeans = new FixedArrayBean[length];
		for (int x=0; x<length; x++) {
			arrayBeans[x] = new FixedArrayBean((OverlayContainer) container, obj.name(), x);
		}
		return arrayBeans;
	}
	
	public static Object getForJSF(String field, IRuntimeOverlayContainer container, Map map) {
		String[] indices = null;
		
		// Filler fields are looked up as "*".
		if (!DebugUtilities.useOldResolution() && field.startsWith("ezeFiller")) {
			field = "*";
		}

		String lookup = field;
		if (lookup.indexOf('|') > 0) {
			String[] split = lookup.split("\\|");
			indices = split[0].split("\\,");
			lookup = split[1];
		}
		
		Object obj = map.get(lookup.toUpperCase());
		
		// Resolve the indices
		if (indices != null) {
			for (int i=0; i<indices.length; i++) {
				obj = ((DynamicArray) obj).get(Integer.parseInt(indices[i]));
			}
		}
		
		if (obj instanceof DynamicArray) {
			Object first = obj;
			// Follows element 0 at each nesting level to find the innermost element type, which
			// decides whether beans are built.
			while (first instanceof DynamicArray) {
				first = ((DynamicArray) first).get(0);
			}
			if ((first instanceof OverlayValue) && !((OverlayValue) first).isLeaf() && !container.isChildlessRedefine(obj)) {	
				DynamicArray overlayValue = (DynamicArray) obj;
				if (DebugUtilities.useOldResolution()) {
					return oldFixedArrayBeans(container, overlayValue);
				} else {
					int length = overlayValue.size();
					StructuredItemBean[] itemBeans = new StructuredItemBean[length];
					for (int x=0; x<length; x++) {
						// Each bean keeps the field string with any index prefix, plus its
						// position x. From these it builds keys such as "x|field.child" for its
						// children.
						itemBeans[x] = new StructuredItemBean(container, field, x);
					}
					return itemBeans;					
				}
			}
		} else if (obj instanceof OverlayValue) {
			if (!((OverlayValue) obj).isLeaf() && !container.isChildlessRedefine(obj)) {
				if (DebugUtilities.useOldResolution()) {
					return obj;
				}
				else {
					return new StructuredItemBean(container, field);
				}
			}
		}
		return InterpJSFHandlerUtility.doGet(obj, ((OverlayContainer)container).program(), container.isForBoolean(obj),false,container.isVisualBidi(obj));
	}
}
