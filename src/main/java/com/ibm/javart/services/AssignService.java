/*
 * Copies values that arrive from web-service calls into runtime storage: Java primitives, boxed
 * numbers, strings, calendars, byte arrays, Java arrays, SOAP element trees, and instances of an
 * optional time class and an optional duration class. The actual copy is done by Assign.run.
 * Before that, the code turns the right-hand side into a form that Assign.run accepts. The general
 * run(Program, Object, Object) looks at the kind of left-hand side. Scalar values go to per-type
 * overloads, containers are copied field by field, and references and dynamic arrays are filled
 * element by element. The overloads that take a group QName map walk a SOAP element tree, match
 * children and attributes to fields by name, and build a path key that chooses special decoding.
 */
package com.ibm.javart.services;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.Dictionary;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.debug.RuntimeOverlayContainer;
import com.ibm.javart.debug.RuntimeServiceContainer;
import com.ibm.javart.debug.RuntimeServiceOverlayContainer;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;
import com.ibm.ws.webservices.engine.encoding.Base64;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;

import egl.ui.text.TuiForm;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;

import org.apache.axis.types.Time;

public class AssignService {
	/**
	 * The time and duration classes are loaded by name in the static initializer. If a class is
	 * absent, its Class field stays null and every branch that uses it is skipped.
	 */
	static final String timeClass = "com.ibm.ws.webservices.engine.types.Time";
	static final String durationClass = "com.ibm.ws.webservices.engine.types.Duration";
	/**
	 * Every duration and time branch tests these Class fields before it calls the cached Method
	 * objects. A failed lookup resets only the Class field, so a Method found earlier can stay
	 * non-null.
	 */
	static Class wasDurationClass = null;
	static Class wasTimeClass = null;
	/**
	 * Cached reflective getters are shared by all calls. They are set once during class
	 * initialisation and never changed afterwards.
	 */
	private static Method wasTimeClass_getAsCalendar = null;
	private static Method wasDurationClass_getYears = null;
	private static Method wasDurationClass_getMonths = null;
	private static Method wasDurationClass_getDays = null;
	private static Method wasDurationClass_getHours = null;
	private static Method wasDurationClass_getMinutes = null;
	private static Method wasDurationClass_getSeconds = null;
	private static Method wasDurationClass_getNegative = null;

	static {
		// Each class is resolved in its own try block. A missing time class therefore does not
		// turn off duration handling, and a missing duration class does not turn off time
		// handling.
		try {
			wasTimeClass = Class.forName(timeClass);
			wasTimeClass_getAsCalendar = wasTimeClass.getMethod("getAsCalendar");
		} catch (Exception expTime) {
			wasTimeClass = null;
		}

		try {
			wasDurationClass = Class.forName(durationClass);
			wasDurationClass_getYears = wasDurationClass.getMethod("getYears");
			wasDurationClass_getMonths = wasDurationClass.getMethod("getMonths");
			wasDurationClass_getDays = wasDurationClass.getMethod("getDays");
			wasDurationClass_getHours = wasDurationClass.getMethod("getHours");
			wasDurationClass_getMinutes = wasDurationClass.getMethod("getMinutes");
			wasDurationClass_getSeconds = wasDurationClass.getMethod("getSeconds");
			wasDurationClass_getNegative = wasDurationClass.getMethod("getNegative");
	
		} catch (Exception expDur) {
			wasDurationClass = null;
		}
	}

	/**
	 * All members are static, and the constructor only limits who can create an instance.
	 */
	protected AssignService() {
	}

	/**
	 * A byte is widened to short, so byte sources use the same Assign.run overload as short
	 * values. The other primitive overloads pass their value straight to Assign.run.
	 */
	public static Object run(Program theRunUnit, Object theLHS, byte aValue)
			throws JavartException {
		return Assign.run(theRunUnit, theLHS, (short) aValue);
	}

	public static Object run(Program theRunUnit, Object theLHS, boolean aValue)
			throws JavartException {
		return Assign.run(theRunUnit, theLHS, aValue);
	}

	public static Object run(Program theRunUnit, Object theLHS, short aValue)
			throws JavartException {
		return Assign.run(theRunUnit, theLHS, aValue);
	}

	public static Object run(Program theRunUnit, Object theLHS, int aValue)
			throws JavartException {
		return Assign.run(theRunUnit, theLHS, aValue);
	}

	public static Object run(Program theRunUnit, Object theLHS, long aValue)
			throws JavartException {
		return Assign.run(theRunUnit, theLHS, aValue);
	}

	public static Object run(Program theRunUnit, Object theLHS, float aValue)
			throws JavartException {
		return Assign.run(theRunUnit, theLHS, aValue);
	}

	public static Object run(Program theRunUnit, Object theLHS, double aValue)
			throws JavartException {
		return Assign.run(theRunUnit, theLHS, aValue);
	}

	/**
	 * Convert an object to an EGL array of EGL beans
	 */
	public static Object convertToArray(Program theRunUnit, Object theRHS,
            Class theDerivationClass, Class theArrayClass)
			throws JavartException {

		// The conversion has two independent stages. First the derivation property is unwrapped
		// into an array. Then each element is replaced by its eglBean field. A null class skips
		// its stage, so null for both returns theRHS unchanged.
		if (theDerivationClass != null) {
			theRHS = derivationToArray(theRunUnit, theRHS, theDerivationClass);
		}

		if (theArrayClass != null) {
			theRHS = toEglBeanArray(theRHS, theArrayClass);
		}

		return theRHS;
	}

	/**
	 * Convenience method for general-purpose converting and assigning
	 */
	public static Object run(Program theRunUnit, Object theLHS, Object theRHS,
            Class theDerivationClass, Class theArrayClass)
			throws JavartException {
		// The converted value goes through the general dispatcher. If either conversion stage
		// returns null, that null is assigned as Null.NULL.
		return run(theRunUnit, theLHS, convertToArray(theRunUnit, theRHS,
				theDerivationClass, theArrayClass));
	}

	/**
	 * Converts the input object into an array of EGL beans. Arrays of arrays
	 * are handled recursively.
	 * 
	 */
	private static Object toEglBeanArray(Object theInput, Class theArrayClass)
			throws JavartException {

		// Null input and non-array input both give null rather than an error. The caller then
		// assigns that null to the target.
		if (theInput == null) {
			return null;
		}

		Class inputClass = theInput.getClass();

		if (!inputClass.isArray()) {
			return null;
		}

		int length = Array.getLength(theInput);
		// The result uses the component type of the class that was passed in, and each nested
		// input array recurses with that component type. One dimension is removed per level. For
		// Foo[][] and an input of two arrays, the result is a Foo[][] of length 2 whose slots are
		// Foo[] arrays built by the recursion.
		Class componentType = theArrayClass.getComponentType();
		Object result = Array.newInstance(componentType, length);

		for (int i = 0; i < length; ++i) {
			Object element = Array.get(theInput, i);

			if (element == null) {
				Array.set(result, i, null);

			} else {

				Class elementClass = element.getClass();

				if (elementClass.isArray()) {
					Array.set(result, i, toEglBeanArray(element, componentType));

				} else {

					try {
						// Each element that is not an array must have a public field named
						// eglBean, and the value of that field is stored. A missing or unreadable
						// field, or a value that does not fit the result's component type, is
						// reported as a JavartException carrying the reflection exception text.
						Field beanField = elementClass.getField("eglBean");
						Array.set(result, i, beanField.get(element));

					} catch (NoSuchFieldException e) {
						throw new JavartException("EGL0100E", e.toString());
					} catch (IllegalAccessException e) {
						throw new JavartException("EGL0100E", e.toString());

					} catch (IllegalArgumentException e) {
						throw new JavartException("EGL0100E", e.toString());

					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the depth of the array. Assumes 0 dimensions for a
	 * non-array-property.
	 * 
	 */
	private static int getArrayDepth(PropertyDescriptor aDescriptor)
			throws IntrospectionException {

		// Counts how many descriptors are visited, following property type to derivation
		// descriptor, until PropertyDescriptorUtil returns null. A null argument gives 0. A
		// derivation property whose type has no derivation of its own gives 1.
		int depth = 0;

		while (aDescriptor != null) {
			++depth;

			Class arrayClass = aDescriptor.getPropertyType();
			aDescriptor = PropertyDescriptorUtil
					.getDerivationDescriptor(arrayClass);
		}

		return depth;
	}

	/**
	 * Gets the root (non-array) type for the given array-field. Returns null
	 * for a non-array-field.
	 * 
	 */
	private static Class getRootType(PropertyDescriptor aDescriptor)
			throws IntrospectionException {

		// Follows the same chain as getArrayDepth but keeps the last descriptor that is not null.
		// The root component type of that descriptor's property type is returned. The early null
		// return happens only when the argument itself is null.
		PropertyDescriptor currDescriptor = aDescriptor;

		while (currDescriptor != null) {
			aDescriptor = currDescriptor;
			Class arrayClass = aDescriptor.getPropertyType();
			currDescriptor = PropertyDescriptorUtil
					.getDerivationDescriptor(arrayClass);
		}

		if (aDescriptor == null) {
			return null;
		}

		Class arrayClass = aDescriptor.getPropertyType();
		return PropertyDescriptorUtil.getRootComponentType(arrayClass);
	}

	/**
	 * Converts the derivation field of the input object into an array.
	 * Nested derivations are handled recursively.
	 * 
	 */
	private static Object derivationToArray(Program theRunUnit,
            Object theInput, Class theArrayClass) throws JavartException {

		// A null input ends the recursion at any level. The corresponding slot in the caller's
		// result then stays null.
		if (theInput == null) {
			// nothing to do
			return null;
		}

		try {
			Object array = null;

			// get the derivation-field
			PropertyDescriptor derivationField = PropertyDescriptorUtil
					.getDerivationDescriptor(theInput.getClass());

			// An input class with no derivation property cannot be turned into an array, so it is
			// reported as an error rather than passed through.
			if (derivationField == null) {
				String errorMsg = JavartUtil.errorMessage(theRunUnit, "EGL1609E", null);
				throw new JavartException("EGL1609E", errorMsg);
			}

			// get the object of the field
			array = PropertyDescriptorUtil.get(derivationField, theInput);

			// A null derivation value yields null instead of an empty array.
			if (array == null) {
				return null;
			}
			int length = Array.getLength(array);

			// check to see if we are at the array level we are looking for
			if (theArrayClass != derivationField.getPropertyType()) {

				// This branch runs when the derivation property's type differs from the requested
				// class. The elements are then wrapper objects, and each one is converted
				// recursively with the requested class reduced by one dimension.
				int arrayDepth = getArrayDepth(derivationField);
				// Only the first dimension is given. With depth 2 and length 3, Array.newInstance
				// creates root[3][0], and the loop then replaces each zero-length row with the
				// recursive result.
				int[] dimensions = new int[arrayDepth];
				dimensions[0] = length;
				Class rootType = getRootType(derivationField);

				// A root type that cannot be resolved is reported with the same error as a missing
				// derivation property.
				if (rootType == null) {
					String errorMsg = JavartUtil.errorMessage(theRunUnit, "EGL1609E", null);
					throw new JavartException("EGL1609E", errorMsg);
				}

				// not at the given root yet. assume it is an array
				Object arrayLevel = Array.newInstance(rootType, dimensions);
				for (int i = 0; i < length; i++) {
					Array.set(arrayLevel, i, derivationToArray(theRunUnit, Array
							.get(array, i), theArrayClass.getComponentType()));
				}

				return arrayLevel;

			} else {
				// we have found our components, so return a copy of the array
				Object arrClone = Array.newInstance(theArrayClass
						.getComponentType(), length);
				System.arraycopy(array, 0, arrClone, 0, length);
				return arrClone;

			}

		} catch (IntrospectionException e) {
			// Every reflection failure is reported under one message code. The cause is not
			// attached to the JavartException.
			String errorMsg = JavartUtil.errorMessage(theRunUnit, "EGL1609E", null);
			throw new JavartException("EGL1609E", errorMsg);
		} catch (InvocationTargetException e) {
			String errorMsg = JavartUtil.errorMessage(theRunUnit, "EGL1609E", null);
			throw new JavartException("EGL1609E", errorMsg);
		} catch (IllegalAccessException e) {
			String errorMsg = JavartUtil.errorMessage(theRunUnit, "EGL1609E", null);
			throw new JavartException("EGL1609E", errorMsg);
		}
	}

	private static void assignForDebug(Program theRunUnit, Object theLHS,
            Object theRHS) throws JavartException {
		// A HexArrayRef is replaced by its referenced value, so the dispatcher sees the value
		// rather than the reference wrapper.
		if (theRHS instanceof HexArrayRef) {
			theRHS = ((HexArrayRef) theRHS).valueObject();
		}

		run(theRunUnit, theLHS, theRHS);
	}

	public static Container run(Program theRunUnit, 
                DebugContainer theLHS, RuntimeServiceContainer aRHS)
			throws JavartException {

		// The DebugContainer argument is cast to Container, so it must also be a Container at run
		// time.
		Container lhs = (Container) theLHS;

		if (aRHS != null) {

			// make sure we can be assigned
			if (Assign.assignable(lhs, aRHS)) {

				//if lhs is not a record reference, 
				//then assign regardless
				if (lhs.nullStatus() != -2) {
					// When both sides support nulls, a null rhs copies its null state and returns
					// before any field is touched. A rhs without null support marks a nullable lhs
					// as not null. For example, lhs 0 and rhs -1 leave lhs at -1 with its contents
					// unchanged.
					if (aRHS.nullStatus() != -2) {
						if (aRHS.nullStatus() == -1) { // aRHS is null
							lhs.nullStatus(-1);
							return lhs;
						} else {
							lhs.nullStatus(0); //aRHS is not null
						}
					} else {
						lhs.nullStatus(0); //no null support in the rhs
					}
				} else {
					//if the lhs is a service record reference
					if (aRHS.nullStatus() != -2) {
						if (aRHS.nullStatus() == -1) { // aRHS is null
							// If the lhs has no null support but the rhs is null, the lhs is
							// emptied with SetEmpty instead of being nulled.
							SetEmpty.run(theRunUnit, lhs);
							return lhs;
						}
					}
				}

				//proceed to assignment
				int size = lhs.size();

				// Contents are paired by position up to lhs.size(). Each pair goes back through
				// the general dispatcher, so nested values, arrays and containers get their own
				// conversion. The rhs must have at least lhs.size() contents.
				for (int i = 0; i < size; ++i) {
					run(theRunUnit, lhs.content(i), aRHS.content(i));
				}

				// special case to indicate we did the assignment with TUI records
				if(lhs instanceof TuiForm) {
					((TuiForm)lhs).setUseAssignedValue(true);
				}
			} else {
				String errorMsg = JavartUtil.errorMessage(theRunUnit, "EGL1609E", null);
				throw new JavartException("EGL1609E", errorMsg);
			}
		} else {

			// a lhs without null support is set empty instead
			if (lhs.nullStatus() == -2) {
				// A null rhs object is treated like a rhs whose null status is -1. The target ends
				// up emptied or nulled depending on whether it supports nulls.
				SetEmpty.run(theRunUnit, lhs);

			} else {
				lhs.nullStatus(-1);
			}

		}

		return lhs;
	}

	public static Container run(Program theRunUnit, 
                RuntimeOverlayContainer theLHS,
			RuntimeServiceOverlayContainer aRHS) throws JavartException {

	    // A null rhs gets the same treatment as in the DebugContainer overload. The target is
	    // emptied when its status is -2, otherwise nulled, and returned.
	    if (aRHS == null) {
	        //same behavior as for a DebugContainer
            if (theLHS.nullStatus() == -2) { // no null support in the lhs
                SetEmpty.run(theRunUnit, theLHS);

            } else {
                theLHS.nullStatus(-1);
            }
            return theLHS;
	    }
	    
	    //fall back to flat assignment logic
        if (theLHS.nullStatus() != -2) {
	        // The null reconciliation matches the DebugContainer overload, but this method does
	        // not call Assign.assignable before assigning.
	        if (aRHS.nullStatus() != -2) {
	            if (aRHS.nullStatus() == -1) { // aRHS is null
	                theLHS.nullStatus(-1);
	                return theLHS;
	            } else {
	                theLHS.nullStatus(0); //aRHS is not null
	            }
	        } else {
	            theLHS.nullStatus(0); //no null support in the rhs
	        }
	    } else {
	        if (aRHS.nullStatus() != -2) {
	            if (aRHS.nullStatus() == -1) { // aRHS is null
	                SetEmpty.run(theRunUnit, theLHS);
	                return theLHS;
	            }
	        }

	    }
	    
	    //aRHS.nullstatus() == -2 or aRHS.nullStatus() == 0
	    //proceed to assignment
	        
	    List valuesToAssign = new ArrayList();
	    // arrayElems collects the elements of dynamic-array fields. They are later removed from
	    // the target list so they do not take positions meant for other fields.
	    List arrayElems = new ArrayList();

	    // The two field counts are read separately. The rhs count drives the final loop, so the
	    // filtered target list must hold at least that many entries.
	    int fieldSizeFrom = aRHS.publicFieldSize();
	    int fieldSizeTo = theLHS.publicFieldSize();
	    for(int i = 0; i < fieldSizeTo; i++)
	    {
	    	Storage lhsField = theLHS.publicField(i);
	    	//When not doing assignment for EGL Service,
	    	//we need to skip OverlayValue fields that aren't leaves
	    	//in order to get the right correspondence between
	    	//element of the from field and the corresponding
	    	//element on the to vector.
	    	if(!(theLHS instanceof RuntimeServiceOverlayContainer))
	    	{
	    		// For a plain overlay lhs, overlay values that are not leaves are left out of the
	    		// target list. Dynamic-array fields have their nested elements gathered. When the
	    		// lhs is itself a service overlay container, every public field is kept.
	    		if(lhsField instanceof OverlayValue 
		    				&& !(((OverlayValue)lhsField).isLeaf()))
	    		{
	    			continue;
	    		}
	    		else if(lhsField instanceof DynamicArray)
	    		{
	    			addElements(theRunUnit, (DynamicArray)lhsField, arrayElems);
	    		}
	    	}
	    	
	    	// A dynamic-array field is still added here. Whether it remains depends on whether
	    	// addElements also put the array into arrayElems.
	    	valuesToAssign.add(lhsField);
	    }
	    	    
	    //drop the collected array elements from the assignment targets
	    removeArrayElements(valuesToAssign, arrayElems);
	    
	    // Entry i of the filtered target list receives rhs public field i through assignForDebug,
	    // which unwraps hex array references first.
	    for(int i = 0; i < fieldSizeFrom; i++)
	    	assignForDebug(theRunUnit, valuesToAssign.get(i), aRHS.publicField(i));

	    return theLHS;
	}

	public static Object run(Program theRunUnit, Object theLHS, Object theRHS)
			throws JavartException {

		// Null RHS!
		if (theRHS == null) {
			// A Java null becomes the runtime's Null.NULL marker, so Assign.run applies the
			// target's own null rules.
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else {

			if (theLHS instanceof Value) {
				// Each type code selects the overload for the value class it is cast to. Codes 1
				// and 22 share the string overload. Any unlisted code goes straight to Assign.run
				// with no conversion.
				switch (((Value) theLHS).getValueType()) {
				case 1:
				case 22:
					return run(theRunUnit, (StringValue) theLHS, theRHS);
				case 2:
					return run(theRunUnit, (CharValue) theLHS, theRHS);
				case 3:
					return run(theRunUnit, (MbcharValue) theLHS, theRHS);
				case 5:
					return run(theRunUnit, (UnicodeValue) theLHS, theRHS);
				case 6:
					return run(theRunUnit, (HexValue) theLHS, theRHS);
				case 7:
					return run(theRunUnit, (SmallintValue) theLHS, theRHS);
				case 8:
					return run(theRunUnit, (IntValue) theLHS, theRHS);
				case 9:
					return run(theRunUnit, (BigintValue) theLHS, theRHS);
				case 10:
					return run(theRunUnit, (BinDecValue) theLHS, theRHS);
				case 11:
					return run(theRunUnit, (FloatValue) theLHS, theRHS);
				case 12:
					return run(theRunUnit, (SmallfloatValue) theLHS, theRHS);
				case 13:
					return run(theRunUnit, (SmallNumericValue) theLHS, theRHS);
				case 14:
					return run(theRunUnit, (NumericValue) theLHS, theRHS);
				case 15:
					return run(theRunUnit, (BigNumericValue) theLHS, theRHS);
				case 16:
					return run(theRunUnit, (NumericDecValue) theLHS, theRHS);
				case 17:
					return run(theRunUnit, (DateValue) theLHS, theRHS);
				case 18:
					return run(theRunUnit, (TimeValue) theLHS, theRHS);
				case 19:
					return run(theRunUnit, (TimestampValue) theLHS, theRHS);
				case 23:
					return run(theRunUnit, (MonthIntervalValue) theLHS, theRHS);
				case 24:
					return run(theRunUnit, (SecondIntervalValue) theLHS, theRHS);
				case 25:
					return run(theRunUnit, (BooleanValue) theLHS, theRHS);
				default:
					return Assign.run(theRunUnit, theLHS, theRHS);

				}
			} else if (theLHS instanceof RuntimeOverlayContainer
					&& theRHS instanceof RuntimeServiceOverlayContainer) {
				return run(theRunUnit, (RuntimeOverlayContainer) theLHS,
						(RuntimeServiceOverlayContainer) theRHS);
			} else if (theLHS instanceof OverlayContainer) {
				// The lhs is reset from a fresh instance before the assignment. In the next branch
				// the lhs may not be an overlay container, and the reset call then does nothing.
				initializeOverlayContainer(theRunUnit, theLHS);
				return Assign.run(theRunUnit, (OverlayContainer) theLHS, theRHS);
			} else if (theRHS instanceof OverlayContainer) {
				initializeOverlayContainer(theRunUnit, theLHS);
				return Assign.run(theRunUnit, theLHS, (OverlayContainer) theRHS);

			} else if (theRHS instanceof RuntimeServiceContainer
					&& theLHS instanceof DebugContainer) {
				return run(theRunUnit, (DebugContainer) theLHS,
						(RuntimeServiceContainer) theRHS);

			} else if (theLHS instanceof Container && theRHS instanceof Container) {
				return Assign.run(theRunUnit, (Container) theLHS,
				                        (Container) theRHS);
			}
			else if(theLHS instanceof Reference && theRHS instanceof Reference)
			{
				// For a reference pair, a null rhs value nulls the lhs. A missing lhs value is
				// created first. Only when both values are dynamic arrays is anything copied, and
				// every other reference pair reaches the error at the end.
				Object lhRefVal = ((Reference) theLHS).valueObject(); 
				Object rhRefVal = ((Reference) theRHS).valueObject(); 
				
				if(rhRefVal == null)
				{
					Assign.run(theRunUnit, (Reference)theLHS, Null.NULL);
					return theLHS;
				}
				
				if(lhRefVal == null)
				{
					((Reference)theLHS).createNewValue(theRunUnit);
					lhRefVal = ((Reference) theLHS).valueObject(); 
				}
				
				if(lhRefVal instanceof DynamicArray)
				{
					if(rhRefVal != null && rhRefVal instanceof DynamicArray)	
					{
						run(theRunUnit, (DynamicArray)lhRefVal,
								(DynamicArray)rhRefVal);							
						return theLHS;
					}
				}					
			}
			else if(theLHS instanceof Reference)
			{
				// A byte array into a blob reference and a string into a clob reference use
				// dedicated overloads. Every other rhs fills the referenced value as a dynamic
				// array.
				if(theLHS instanceof BlobRef && theRHS instanceof byte[]) {
					return run(theRunUnit, (BlobRef)theLHS, (byte[])theRHS);
				} else if(theLHS instanceof ClobRef && theRHS instanceof String) {
					return run(theRunUnit, (ClobRef)theLHS, (String)theRHS);
				} else {
					return run(theRunUnit, (Reference)theLHS, theRHS);
				}
			}
			else if(theLHS instanceof DynamicArray)
			{
				// A dynamic-array rhs is first turned into a Java array by the private overload.
				// Any other rhs must already be a Java array of the type the target array accepts.
				if(theRHS instanceof DynamicArray)
				{
					return run(theRunUnit, (DynamicArray)theLHS,
							(DynamicArray)theRHS);
				}
				else
				{
					return run(theRunUnit, (DynamicArray)theLHS, theRHS);
				}
			}
			else if(theLHS instanceof Dictionary && theRHS instanceof Dictionary)
			{
				return Assign.run(theRunUnit, (Dictionary)theLHS, (Dictionary)theRHS);
			}
			else if(theLHS instanceof ArrayDictionary && theRHS instanceof ArrayDictionary)
			{
				return Assign.run(theRunUnit, (ArrayDictionary)theLHS, (ArrayDictionary)theRHS);
			}
		}

		// This is reached by every combination that matches no branch, and by a reference pair
		// whose values are not both dynamic arrays.
		String errorMsg = JavartUtil.errorMessage(theRunUnit, "EGL1609E", null);
		throw new JavartException("EGL1609E", errorMsg);
	}
	
	/**
	 * Appends every element to theList and descends into nested dynamic arrays. The flag describes
	 * only the last element examined. When it is false, the array itself is added too, so it is
	 * also dropped from the targets. Two leaf overlay values return true and add just the two
	 * elements. An empty array returns false and adds itself.
	 */
	private static boolean addElements(Program theRunUnit, DynamicArray theFromArray, List theList)
	{
		boolean returnResponse = false;
		for(int i = 0, n = theFromArray.getSize(theRunUnit); i < n; i++)
		{
	    	Object varObj = theFromArray.get(i);
	    	theList.add(varObj);

	    	if(varObj instanceof DynamicArray)
	    		returnResponse = addElements(theRunUnit, (DynamicArray)varObj, theList);
	    	else if(varObj instanceof OverlayValue)
	    		returnResponse = ((OverlayValue)varObj).isLeaf();
		}

		if(!returnResponse)
			theList.add(theFromArray);

		return returnResponse;
	}
	
	
	private static void removeArrayElements(List theToField, List theArrayElems)
	{
		// For each collected element, the first equal entry in the target list is removed. The
		// break stops after one removal, so duplicates in the target list are removed once per
		// matching collected entry.
		for(int i = 0; i < theArrayElems.size(); i++)
		{
			for(int j = 0; j < theToField.size(); j++)
			{
				if(theArrayElems.get(i).equals(theToField.get(j)))
				{
					theToField.remove(j);
					
					break;
				}
			}
		}
	}
	
	/**
	 * Turns sources that Assign.run receives as text into text: a URI becomes its ASCII string,
	 * and a QName or an optional duration object becomes its toString form. Everything else is
	 * returned unchanged. The input must not be null, because getClass is called.
	 */
	private static Object convertWAS13(Object inVal) {
		Object ret = inVal;
		
		if (ret instanceof String) {
			return ret;
		} else if (ret instanceof URI) {
			ret = ((URI)ret).toASCIIString();
		} else if (ret instanceof QName) {
			ret = ret.toString();
		} else if ((wasDurationClass != null) 
				&& (wasDurationClass.equals(ret.getClass()))) { //It's a WAS1.3 duration.
			ret = ret.toString();							   //use a string instead.
		}
		
		return ret;
		
	}
	
	private static void initializeOverlayContainer(Program theRunUnit,
	        Object theLhs) throws JavartException
	{
	    // Only overlay containers are reset. Any other lhs is left as it is.
	    if (!(theLhs instanceof OverlayContainer))
	        return;
	    try
	    {
	        // The container is reset by assigning a new instance, made with its no-argument
	        // constructor, into it. Any failure, such as a missing or inaccessible constructor,
	        // becomes a JavartException that names the container.
	        OverlayContainer tmpCont = 
	            (OverlayContainer)theLhs.getClass().newInstance();
	        Assign.run(theRunUnit, (OverlayContainer)theLhs, tmpCont);
	    }
	    catch (Exception exp)
	    {
	        String extraInfo = JavartUtil.errorMessage(theRunUnit, "EGL1611E", 
	                new Object[]{((OverlayContainer)theLhs).name()});                        
            throw new JavartException("EGL1611E", extraInfo);
	    }
	}
	
	/**
	 * The scalar overloads below share one pattern. A Java null becomes Null.NULL. Otherwise the
	 * rhs passes through convertWAS13, and Assign.run performs the conversion for the target type.
	 */
	public static BigintValue run(Program theRunUnit, BigintValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS, convertWAS13(aRHS));
	}

	public static BooleanValue run(Program theRunUnit, BooleanValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS, convertWAS13(aRHS));
	}

	public static BigNumericValue run(Program theRunUnit, BigNumericValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS, convertWAS13(aRHS));
	}

	public static BinDecValue run(Program theRunUnit, BinDecValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS, convertWAS13(aRHS));
	}

	public static CharValue run(Program theRunUnit, CharValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS, convertWAS13(aRHS));
	}
	
	public static BlobRef run(Program theRunUnit, BlobRef theLHS,
			byte[] aRHS) throws JavartException {
		// A null byte array leaves the reference unchanged and returns null rather than theLHS.
		// Otherwise a new value is created before each assignment, filled from the bytes, and
		// stored back with update.
		if (aRHS == null) {
			return null;
		} else {
			theLHS.createNewValue(theRunUnit);
			return theLHS.update(Assign.run(theRunUnit, theLHS.checkedValue(theRunUnit), aRHS));
		}
	}

	public static ClobRef run(Program theRunUnit, ClobRef theLHS,
			String aRHS) throws JavartException {
		// This is the same sequence as the blob overload: a null string returns null, and a
		// non-null string is assigned into a newly created value.
		if (aRHS == null) {
			return null;
		} else {
			theLHS.createNewValue(theRunUnit);
			return theLHS.update(Assign.run(theRunUnit, theLHS.checkedValue(theRunUnit), aRHS));
		}
	}
	
	public static DateValue run(Program theRunUnit, DateValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			if (aRHS instanceof Date) {
				Calendar tmpRHS = DateTimeUtil.getBaseCalendar();
				tmpRHS.setTime((Date)aRHS);
				return Assign.run(theRunUnit, theLHS, tmpRHS);
			}
			
			return Assign.run(theRunUnit, theLHS, aRHS);
	}

	public static FloatValue run(Program theRunUnit, FloatValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS, convertWAS13(aRHS));
	}

	public static HexValue run(Program theRunUnit, HexValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else {
			if (aRHS instanceof byte[]) {
				// A byte array is wrapped in a temporary HexItem whose length is twice the byte
				// count. Four bytes give length 8 and the descriptor string X8;. Any other source
				// is passed to Assign.run as it is.
				int length = ((byte[])aRHS).length * 2;
				HexItem tmp = new HexItem("tempVal", -2,
                        length, "X" + String.valueOf(length) + ";");
				tmp.setValue((byte[])aRHS);
				return Assign.run(theRunUnit, theLHS, tmp);
			}
			else
				return Assign.run(theRunUnit, theLHS, aRHS);
		}
	}

	public static IntValue run(Program theRunUnit, IntValue theLHS, Object aRHS)
			throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	public static MonthIntervalValue run(Program theRunUnit, MonthIntervalValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else {
			//WAS1.3 feature (duration data type)
			if (wasDurationClass != null 
					  && wasDurationClass_getMonths != null	 
					  && wasDurationClass_getYears != null	 
					  && wasDurationClass.equals(aRHS.getClass())) {
				// An optional duration object is reduced to a signed month count: months plus 12
				// times years, negated when getNegative is true. For example, 1 year 3 months with
				// negative set gives -15. Any reflection failure falls back to assigning the
				// duration's string form.
				try {
					Long tmpMonths = (Long)wasDurationClass_getMonths.invoke(aRHS);
					Long tmpYears = (Long)wasDurationClass_getYears.invoke(aRHS);
					
					tmpMonths += 12 * tmpYears;
					Boolean negative = (Boolean)wasDurationClass_getNegative.invoke(aRHS);
					if (negative.booleanValue()) {
						tmpMonths *= -1;
					}
					
					return Assign.run(theRunUnit, theLHS,  tmpMonths.longValue());
				} catch (Exception exp) {
					return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
				}
			} else if (aRHS instanceof String){
				// A string is parsed by DurationConversions, and the result is written with
				// setValue instead of going through Assign.run.
				theLHS.setValue(DurationConversions.getMonthIntervalValue(theLHS, (String)aRHS, theRunUnit));
				return theLHS;
			}else
				return Assign.run(theRunUnit, theLHS, convertWAS13(aRHS));
		}
	}

	public static NumericDecValue run(Program theRunUnit, NumericDecValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	public static NumericValue run(Program theRunUnit, NumericValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	public static SecondIntervalValue run(Program theRunUnit, SecondIntervalValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else {
			//WAS1.3 feature (duration data type)
			if (wasDurationClass != null 
					  && wasDurationClass_getSeconds != null	 
					  && wasDurationClass_getMinutes != null	 
					  && wasDurationClass_getHours != null	 
					  && wasDurationClass_getDays != null	 
					  && wasDurationClass.equals(aRHS.getClass())) {
				// The duration becomes seconds + minutes*60 + hours*3600 + days*86400, negated
				// when getNegative is true. For example, 1 day 2 hours 3 minutes 4 seconds gives
				// 93784. Years and months of the duration are not read here.
				try {
					Long tmpSecs = (Long)wasDurationClass_getSeconds.invoke(aRHS);
					Long tmpMins = (Long)wasDurationClass_getMinutes.invoke(aRHS);
					Long tmpHrs = (Long)wasDurationClass_getHours.invoke(aRHS);
					Long tmpDays = (Long)wasDurationClass_getDays.invoke(aRHS);
					
					tmpSecs = tmpSecs + tmpMins*60 + tmpHrs*3600 + tmpDays*86400;
					Boolean negative = (Boolean)wasDurationClass_getNegative.invoke(aRHS);
					if (negative.booleanValue()) {
						tmpSecs *= -1;
					}
					return Assign.run(theRunUnit, theLHS,  tmpSecs.longValue());
				} catch (Exception exp) {
					return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
				}
			} else if (aRHS instanceof String){
				// DurationConversions returns a two-element array, and its parts go to setValue in
				// that order.
				long[] intervalParts = DurationConversions.getSecondIntervalValue(theLHS, (String)aRHS, theRunUnit);
				theLHS.setValue(intervalParts[0], intervalParts[1]);
				return theLHS;
			}else
				return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));

		}
	}

	public static SmallfloatValue run(Program theRunUnit, SmallfloatValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	public static SmallintValue run(Program theRunUnit, SmallintValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	public static SmallNumericValue run(Program theRunUnit, SmallNumericValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	public static StringValue run(Program theRunUnit, StringValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else {
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
		}
	}

	public static TimeValue run(Program theRunUnit, TimeValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else if (aRHS instanceof Calendar) {
			// A Calendar is passed through ServiceConversions.eglCalendarTimeConversion, while an
			// axis Time gives its own calendar.
			return Assign.run(theRunUnit, theLHS,  (Calendar)ServiceConversions.eglCalendarTimeConversion(aRHS));

		} else if (aRHS instanceof Time) {
			Calendar calTime = ((Time)aRHS).getAsCalendar();
			return Assign.run(theRunUnit, theLHS,  calTime);
		}
		else if ( (wasTimeClass != null) && 
				  (wasTimeClass_getAsCalendar != null) &&
				  (wasTimeClass.equals(aRHS.getClass())) ){ //WAS13 Time feature

			// For the optional time class, only hour, minute, second and millisecond are copied.
			// Every other calendar field comes from the calendar returned by
			// DateTimeUtil.getNewCalendar. If reflection fails, the original object is assigned as
			// it is.
			Calendar eglCal = DateTimeUtil.getNewCalendar();
			Calendar tmpCal = null;

			try {
				tmpCal = (Calendar)wasTimeClass_getAsCalendar.invoke(aRHS);
				
				eglCal.set(Calendar.HOUR_OF_DAY, tmpCal.get(Calendar.HOUR_OF_DAY));
				eglCal.set(Calendar.MINUTE, tmpCal.get(Calendar.MINUTE));
				eglCal.set(Calendar.SECOND, tmpCal.get(Calendar.SECOND));
				eglCal.set(Calendar.MILLISECOND, tmpCal.get(Calendar.MILLISECOND));

				return Assign.run(theRunUnit, theLHS,  eglCal);
			} catch (Exception exp) {
				return Assign.run(theRunUnit, theLHS,  aRHS);
			}
		}
		else {
			return Assign.run(theRunUnit, theLHS,  aRHS);

		}
	}

	public static TimestampValue run(Program theRunUnit, TimestampValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else if (aRHS instanceof Calendar) {
			// A calendar is converted only when its time zone ID differs from the DateTimeUtil
			// calendar's ID, ignoring case. A calendar already in that zone is assigned unchanged.
			if(!((Calendar)aRHS).getTimeZone().getID().equalsIgnoreCase(
		            DateTimeUtil.getNewCalendar().getTimeZone().getID()))
			{
				return Assign.run(theRunUnit, theLHS,  (Calendar)ServiceConversions.eglCalendarConversion(aRHS));
			}
			else
			{
				return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
			}
		}
		else {
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
		}
	}

	public static UnicodeValue run(Program theRunUnit, UnicodeValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	public static MbcharValue run(Program theRunUnit, MbcharValue theLHS,
			Object aRHS) throws JavartException {
		if (aRHS == null) {
			return Assign.run(theRunUnit, theLHS, Null.NULL);
		} else
			return Assign.run(theRunUnit, theLHS,  convertWAS13(aRHS));
	}

	private static Reference run(Program theRunUnit, 
			                Reference theRef, Object theRHS)
		throws JavartException
	{
	    DynamicArray doa = null;
	    
	    // The referenced value is created when it is missing. If that value is not a dynamic
	    // array, null is passed on, and every type test in the array overload then fails, so
	    // nothing is filled.
	    if(theRef.valueObject() == null)
	       	theRef.createNewValue(theRunUnit);
	    if(theRef.valueObject() instanceof DynamicArray)
	    	doa = (DynamicArray)theRef.valueObject();
	    	
	    run(theRunUnit, doa, theRHS);

	    return theRef;
	}

	private static DynamicArray run(Program theRunUnit,
            DynamicArray theArray, Object theRHS) throws JavartException
	{
		// Fills a runtime dynamic array from a Java array. Each runtime array class is tested in
		// turn, and the rhs is cast to the Java array type that class accepts. A mismatched rhs
		// raises ClassCastException. Array classes not listed are returned unchanged.
		if(theRHS instanceof DynamicArray)
		{
            try {
                // If cloning is unsupported, the conversion is skipped and the original dynamic
                // array object is used for the tests below.
                theRHS = ServiceConversions.toArray(theRunUnit, (DynamicArray)theRHS);
            }
            catch (CloneNotSupportedException exp) { }
		}
		
		if(theArray instanceof ReferenceArray)
		{
			// Reference arrays and arrays of arrays are resized to the Java array's length. Each
			// entry is then filled recursively, so nesting of any depth is handled one level per
			// call.
			int a2Size = Array.getLength(theRHS);
			ReferenceArray nestedReferenceArray = (ReferenceArray)theArray;
			nestedReferenceArray.resize(theRunUnit, a2Size);
			for(int i = 0; i < a2Size; i++)
			{
				Reference nestedEntry = nestedReferenceArray.get(i);
				Object arrayObj = Array.get(theRHS, i);
				run(theRunUnit, nestedEntry, arrayObj);
			}
		}
		else if(theArray instanceof FixedArrayArray)
		{
			int a2Size = Array.getLength(theRHS);
	        FixedArrayArray nestFixedArray = (FixedArrayArray)theArray;
			nestFixedArray.resize(theRunUnit, a2Size);
			for(int i = 0; i < a2Size; i++)
			{
				Object arrayObj = Array.get(theRHS, i);
				run(theRunUnit, nestFixedArray.get(i), arrayObj);
			}
		}
		else if(theArray instanceof BigintArray)
        {
            // Boxed and primitive Java arrays are both accepted. The boxed type is tested first,
            // and anything else is cast to the primitive form.
            if(theRHS instanceof Long[])
                ((BigintArray)theArray).setFromArray(theRunUnit, (Long[])theRHS);
            else
                ((BigintArray)theArray).setFromArray(theRunUnit, (long[])theRHS);
        }
        else if(theArray instanceof BigNumericArray)
        	((BigNumericArray)theArray).setFromArray(theRunUnit, (BigDecimal[])theRHS);
        else if(theArray instanceof BinDecArray)
            ((BinDecArray)theArray).setFromArray(theRunUnit, (BigDecimal[])theRHS);
        else if(theArray instanceof BooleanArray)
        {
            if(theRHS instanceof Boolean[])
                ((BooleanArray)theArray).setFromArray(theRunUnit, (Boolean[])theRHS);
            else
                ((BooleanArray)theArray).setFromArray(theRunUnit, (boolean[])theRHS);
        }
        else if(theArray instanceof CharArray)
            ((CharArray)theArray).setFromArray(theRunUnit, (String[])theRHS);
        else if(theArray instanceof ContainerArray)
            ((ContainerArray)theArray).setFromArray(theRunUnit, (Container[])theRHS);
        else if(theArray instanceof DateArray)
            ((DateArray)theArray).setFromArray(theRunUnit, (Calendar[])theRHS);
        else if(theArray instanceof DbcharArray)
            ((DbcharArray)theArray).setFromArray(theRunUnit, (String[])theRHS);
        else if(theArray instanceof FloatArray)
        {
            if(theRHS instanceof Double[])
                ((FloatArray)theArray).setFromArray(theRunUnit, (Double[])theRHS);
            else
                ((FloatArray)theArray).setFromArray(theRunUnit, (double[])theRHS);
        }
        else if(theArray instanceof HexArray)
        {
        	//a byte[] or Byte[] for one-byte hex elements is split into one array per element
        	if(theRHS instanceof byte[])
        	{
        		// With element length 2, the bytes {0x0A, 0x0B} become {{0x0A}, {0x0B}}, one
        		// single-byte array per element. For any other element length, the input array is
        		// passed through whole.
        		if(((HexArray)theArray).getElementLength() == 2)
        		{
        			int inLen = ((byte[])theRHS).length;
        			byte[][] outArr = new byte[inLen][0];        		
        			for(int i = 0; i < inLen; i++)
        				outArr[i] = new byte[]{((byte[])theRHS)[i]};
        			
        			theRHS = outArr;
        		}
        	}
        	else if(theRHS instanceof Byte[])
        	{
        		if(((HexArray)theArray).getElementLength() == 2)
        		{
        			int inLen = ((Byte[])theRHS).length;
        			Byte[][] outArr = new Byte[inLen][0];        		
        			for(int i = 0; i < inLen; i++)
        				outArr[i] = new Byte[]{((Byte[])theRHS)[i]};

        			theRHS = outArr;
        		}
        	}

    		((HexArray)theArray).setFromArray(theRunUnit, theRHS);
        }
        else if(theArray instanceof IntArray)
        {
            if(theRHS instanceof Integer[])
                ((IntArray)theArray).setFromArray(theRunUnit, (Integer[])theRHS);
            else
                ((IntArray)theArray).setFromArray(theRunUnit, (int[])theRHS);
        }
        else if(theArray instanceof MbcharArray)
            ((MbcharArray)theArray).setFromArray(theRunUnit, (String[])theRHS);        
		else if(theArray instanceof MonthIntervalArray)
		{	
			// Interval arrays are resized and then filled element by element through the scalar
			// overloads, so each string is parsed by DurationConversions. The rhs must be a String
			// array.
			MonthIntervalArray monthIntervalArray = (MonthIntervalArray)theArray;
			int resizeValue = Array.getLength(theRHS);
			monthIntervalArray.resize(theRunUnit, resizeValue);
			for(int i = 0; i < resizeValue; i++)
			{
				run(theRunUnit, monthIntervalArray.get(i), ((String[])theRHS)[i]);
			}
		}
        else if(theArray instanceof NumericArray)
            ((NumericArray)theArray).setFromArray(theRunUnit, (BigDecimal[])theRHS);
        else if(theArray instanceof NumericDecArray)
            ((NumericDecArray)theArray).setFromArray(theRunUnit, (BigDecimal[])theRHS);
		else if(theArray instanceof SecondIntervalArray)
		{	
			SecondIntervalArray secondIntervalArray = (SecondIntervalArray)theArray;
			int resizeValue = Array.getLength(theRHS);
			secondIntervalArray.resize(theRunUnit, resizeValue);
			for(int i = 0; i < resizeValue; i++)
			{
				run(theRunUnit, secondIntervalArray.get(i), ((String[])theRHS)[i]);
			}
		}
        else if(theArray instanceof SmallfloatArray)
        {
            if(theRHS instanceof Float[])
                ((SmallfloatArray)theArray).setFromArray(theRunUnit, (Float[])theRHS);
            else
                ((SmallfloatArray)theArray).setFromArray(theRunUnit, (float[])theRHS);
        }
        else if(theArray instanceof SmallintArray)
        {
            if(theRHS instanceof Short[])
                ((SmallintArray)theArray).setFromArray(theRunUnit, (Short[])theRHS);
            else
                ((SmallintArray)theArray).setFromArray(theRunUnit, (short[])theRHS);
        }
        else if(theArray instanceof SmallNumericArray)
            ((SmallNumericArray)theArray).setFromArray(theRunUnit, (BigDecimal[])theRHS);
        else if(theArray instanceof StringArray)
            ((StringArray)theArray).setFromArray(theRunUnit, (String[])theRHS);
        else if(theArray instanceof TimeArray)
        {
            ((TimeArray)theArray).setFromArray(theRunUnit, (Calendar[])ServiceConversions.eglCalendarTimeConversion(theRHS));
        }
        else if(theArray instanceof TimestampArray)
	       ((TimestampArray)theArray).setFromArray(theRunUnit, (Calendar[])ServiceConversions.eglCalendarConversion(theRHS));
        else if(theArray instanceof UnicodeArray)
            ((UnicodeArray)theArray).setFromArray(theRunUnit, (String[])theRHS);

		return theArray;
	}	
	
	public static Object run(Program theRunUnit, Object theLHS, Object theRHS,
                    Map theGroupQNameMap) throws JavartException
	{	
	    // The map-aware overloads handle SOAP results. OverlayContainer is tested before
	    // Container, so overlay targets are reset first. Any other lhs, including plain values, is
	    // returned without any assignment.
	    if(theLHS instanceof Reference)
	        return run(theRunUnit, (Reference)theLHS, theRHS, theGroupQNameMap);
        else if(theLHS instanceof DynamicArray)
            return run(theRunUnit, (DynamicArray)theLHS, theRHS, theGroupQNameMap);
        else if(theLHS instanceof OverlayContainer)
	        return run(theRunUnit, (OverlayContainer)theLHS, theRHS, theGroupQNameMap);
	    else if(theLHS instanceof Container)
	        return run(theRunUnit, (Container)theLHS, theRHS, theGroupQNameMap);
	    else
	        return theLHS;
	}
	
	public static Reference run(Program theRunUnit, 
            Reference theRef, Object theRHS, Map theGroupQNameMap)
        throws JavartException
	{
	    // A null rhs nulls the reference. Otherwise the referenced value is created if missing and
	    // filled through the map-aware dispatcher.
	    if(theRHS == null)
	        Assign.run(theRunUnit, theRef, Null.NULL);
	    else
	    {
	        if(theRef.valueObject() == null)
		        theRef.createNewValue(theRunUnit);
		    
	        run(theRunUnit, theRef.valueObject(), theRHS, theGroupQNameMap);
	    }

	    return theRef;
	}
	
	public static DynamicArray run(Program theRunUnit,
            DynamicArray theArray, Object theRHS,
            Map theGroupQNameMap)
        throws JavartException
	{
		// Only reference arrays and container arrays are filled here. For a reference array, the
		// rhs must be a Java array whose length becomes the new size.
		if(theArray instanceof ReferenceArray)
		{
			int a2Size = Array.getLength(theRHS);
			ReferenceArray nestedReferenceArray = (ReferenceArray)theArray;
			nestedReferenceArray.resize(theRunUnit, a2Size);
			for(int i = 0; i < a2Size; i++)
			{
				Reference nestedEntry = nestedReferenceArray.get(i);
				Object arrayObj = Array.get(theRHS, i);
				run(theRunUnit, nestedEntry, arrayObj, theGroupQNameMap);
			}
		}
		else if(theArray instanceof ContainerArray)
			run(theRunUnit, (ContainerArray)theArray, theRHS, theGroupQNameMap);
		

		return theArray;
	}
	
	public static ContainerArray run(Program theRunUnit, 
            ContainerArray theArray, Object theRHS,
            Map theGroupQNameMap)
        throws JavartException
	{
	    if(theRHS == null)
	    {
	        // A null rhs empties the array with removeAll, except that an array whose null status
	        // is -2 raises NullPointerException. A rhs that is not a SOAPElement array leaves the
	        // array unchanged.
	        if(theArray.getNullStatus() == -2)
		    	throw new NullPointerException();

		    theArray.removeAll(theRunUnit);
	    }
	    else if(theRHS instanceof SOAPElement[])
		{
		   SOAPElement[] elementsRHS = (SOAPElement[])theRHS;

		   // The array is resized only when its size differs. Element i is then filled from SOAP
		   // element i, either as an overlay container, which is reset first, or as a plain
		   // container.
		   if(elementsRHS.length != theArray.size())
		   {
		       theArray.resize(theRunUnit, elementsRHS.length);
		   }	   

		   for(int i = 0; i < elementsRHS.length; i++)
		   {
			   Container newArrayElement = (Container)theArray.get(i);
			   if(newArrayElement instanceof OverlayContainer)
			   {
			       run(theRunUnit, (OverlayContainer)newArrayElement,
			               elementsRHS[i],
				           theGroupQNameMap);
			   }
			   else
			   {
			       run(theRunUnit, newArrayElement, elementsRHS[i],
	    	               theGroupQNameMap);
			   }
			   //element indexes are 1-based
			   newArrayElement.setezeIdx(i + 1);
		   }
		}
		
		return theArray;
	}
	
	public static OverlayContainer run(Program theRunUnit,
	        OverlayContainer theContainer, Object theRHS,
                    Map theGroupQNameMap) throws JavartException
	{
	    // The container is reset from a fresh instance before the SOAP data is applied.
	    initializeOverlayContainer(theRunUnit, theContainer);
	    return (OverlayContainer)run(theRunUnit, (Container)theContainer, theRHS,
	            theGroupQNameMap); 
	}
	
	public static Container run(Program theRunUnit, 
                Container theContainer, Object theRHS,
                    Map theGroupQNameMap) throws JavartException
	{
	    // The path key starts empty and grows by one element name per level, for example <order,
	    // then <order<item, then <order<item<price. convertSOAPValue uses that key to look up type
	    // hints in theGroupQNameMap.
	    processSOAPElements(theRunUnit, theContainer, theRHS,
            theGroupQNameMap, "");
	    return theContainer;
	}
	private static void processSOAPElements(Program theRunUnit,
			Object theObj, Object theRHS,
			Map theGroupQNameMap, String theXPath)
		throws JavartException
	{
		// Routes a target by its kind. A dynamic array is processed only when the source is a SOAP
		// element, and any other target is ignored.
		if(theObj instanceof Container)
			processSOAPElements(theRunUnit ,(Container)theObj, theRHS, theGroupQNameMap, theXPath);
		else if(theObj instanceof Reference)
			processSOAPElements(theRunUnit,(Reference)theObj, theRHS, theGroupQNameMap, theXPath);
		else if(theObj instanceof DynamicArray && theRHS instanceof SOAPElement)
		{	
			processSOAPElements(theRunUnit,(DynamicArray)theObj, (SOAPElement)theRHS, theGroupQNameMap, theXPath);
		}
		else if(theObj instanceof Value)
		{
		    processSOAPElements(theRunUnit ,(Value)theObj, theRHS, theGroupQNameMap, theXPath);
		}
	}

	private static void processSOAPElements(Program theRunUnit,
			Container theOut, Object theRHS,
			Map theGroupQNameMap, String theXPath)
		throws JavartException
	{
	    // A null or nil source nulls the whole container and skips its children.
	    if(elementIsNil(theRHS)) {
	    	Assign.run(theRunUnit, theOut, Null.NULL);
	    }
	    else if(theRHS instanceof SOAPElement)
		{
	        SOAPElement elementRHS = (SOAPElement)theRHS;
            String keyW = theXPath +"<"+elementRHS.getLocalName();
	        
		    // Attributes are applied before child elements. A child that matches the same field as
		    // an attribute therefore overwrites the attribute's value.
		    processSOAPAttributes(theRunUnit, theOut, elementRHS, 
		            theGroupQNameMap, keyW);
 
	        // For overlay containers, a matched dynamic array contributes its nested elements to
	        // the inspected list instead of the array itself. The clearing pass below compares
	        // contents entries against those elements.
	        boolean sysStruct = theOut instanceof OverlayContainer;
		    ArrayList inspected = new ArrayList(theOut.size());
	        Iterator iter = elementRHS.getChildElements();
		    while(iter.hasNext())
		    {
	            Object sub = iter.next();
		        if(sub instanceof SOAPElement)
		        {
		        	Object obj = findCorrespondingItem(theOut, 
                            ((SOAPElement)sub).getLocalName());
			        if(obj != null) {
		        		if(sysStruct && obj instanceof DynamicArray) {
							addFixedArrayItemsToList((DynamicArray)obj, inspected);
						}
			        	else {
			        		inspected.add(obj);
			        	}
		            	processSOAPElements(theRunUnit, obj, sub, theGroupQNameMap, keyW);
			        }
		        }
		    }
	        
	        // Each contents entry not matched by a child element is set null, except overlay
	        // values that are not leaves. Matching uses List.contains, which relies on equals.
	        Iterator outIter = theOut.contents().iterator();
	        while(outIter.hasNext()) {
	        	Object varObj = outIter.next();
	        	if(!inspected.contains(varObj)) {
					if(!(varObj instanceof OverlayValue) || 
		    				((OverlayValue)varObj).isLeaf())
		    			Assign.run(theRunUnit, varObj, Null.NULL);
	        	}
	        }
	        
	        // A container that supports nulls is marked not null once its element has been
	        // processed, even when the element had no children.
	        if(theOut.nullStatus() != -2)
	        	theOut.nullStatus(0);
		}
	}
	
	private static void addFixedArrayItemsToList(DynamicArray varObj,
			List inspected) {
		// Descends through nested dynamic arrays and records only the elements that are not
		// arrays.
		for(int i = 0; i < varObj.size(); i++) {
	    	Object arrayObj = varObj.get(i);
	    	if(arrayObj instanceof DynamicArray)
	    		addFixedArrayItemsToList((DynamicArray)arrayObj, inspected);
	    	else
	    		inspected.add(arrayObj);
		}		
	}

	private static void processSOAPElements(Program theRunUnit,
			 Reference theRef, Object theRHS,
			Map theGroupQNameMap, String theXPath)
		throws JavartException
	{
	    if(elementIsNil(theRHS)) {
	    	Assign.run(theRunUnit, theRef, Null.NULL);
	    }
	    else {
	        // The referenced value is created when missing, and the same SOAP element is then
	        // applied to that value.
	        if(theRef.valueObject() == null)
		        theRef.createNewValue(theRunUnit);

	        processSOAPElements(theRunUnit, theRef.valueObject(), theRHS,
	                theGroupQNameMap, theXPath);
	    }
	}

	private static void processSOAPElements(Program theRunUnit,
			 DynamicArray theArray, SOAPElement theRHS,
            Map theGroupQNameMap, String theXPath)
		throws JavartException
	{
		// The children are counted with one pass of the iterator. A fresh iterator then drives the
		// assignment, because the first one is used up.
		String keyW = theXPath +"<"+theRHS.getLocalName();

		Iterator iterRHS = theRHS.getChildElements();

		int sysRecSize = 0;
	    for(; iterRHS.hasNext(); sysRecSize++) {
	        iterRHS.next();
	    }
		
	    // A full array of overlay values keeps its size. More children than that size raise
	    // ArrayIndexOutOfBoundsException. With a maximum of 5 and 3 children, elements 3 and 4
	    // (counting from 0) are emptied below. Other arrays are resized to the child count, so the
	    // emptying loop does nothing for them.
	    if(sysRecSize != theArray.size()) {
	    	//a full array of overlay values is not resized
			if(theArray.size() != 0 
		    		&& theArray.size() == theArray.getMaxSize() 
		    		&& theArray.get(0) instanceof OverlayValue)
			{
				if(sysRecSize > theArray.size())
		    		throw new ArrayIndexOutOfBoundsException(theArray.size());
			}
			else {
			      theArray.resize(theRunUnit, sysRecSize);
			}
	    }
	    
	    iterRHS = theRHS.getChildElements();

	    // Child i is applied to element i through the general SOAP dispatcher, with the array's
	    // own name added to the path key.
	    for(int i = 0; iterRHS.hasNext(); i++)
	    	processSOAPElements(theRunUnit, theArray.get(i), iterRHS.next(),
                    theGroupQNameMap, keyW);

	    //Last, set the elements without a matching child element to empty
	    for(int i = sysRecSize; i < theArray.size(); i++) {
	    	SetEmpty.run(theRunUnit, theArray.get(i)); 
	    }
	}

	private static void processSOAPElements(Program theRunUnit,
			 Value theOut, Object theRHS,
			Map theGroupQNameMap, String theXPath)
		throws JavartException
	{
	    if(elementIsNil(theRHS)) {
	    	Assign.run(theRunUnit, theOut, Null.NULL);
	    }
	    else if(theRHS instanceof SOAPElement)
		{
	        SOAPElement elementRHS = (SOAPElement)theRHS;
            String keyW = theXPath +"<"+elementRHS.getLocalName();
            // The element text is converted by convertSOAPValue for the target's type and then
            // assigned through the general dispatcher.
            run(theRunUnit, theOut, convertSOAPValue(theRunUnit, theOut,
                    elementRHS.getValue(), keyW, theGroupQNameMap));
        }    	
	}
	private static void processSOAPAttributes(
			Program theRunUnit,
			Container theOut, SOAPElement elementRHS,
            Map theGroupQNameMap, String keyW)
		throws JavartException
	{
	    Iterator iterRHS = elementRHS.getAllAttributes();
	    while(iterRHS.hasNext())
	    {
	        Name sub = (Name)iterRHS.next();
	        // Only attributes without a prefix are matched to fields.
	        if(sub.getPrefix() != null && sub.getPrefix().length() != 0)
	            continue; // none of these should be inspected in our use case
	        
	        Object obj = findCorrespondingItem(theOut, sub.getLocalName());

	        if(obj != null) {
	            // The attribute's key extends the element key with the attribute name, for example
	            // <order<id, before the value conversion looks it up in the map.
	            run(theRunUnit, obj, 
	                    convertSOAPValue(theRunUnit, obj,
            	        elementRHS.getAttributeValue(sub),
	                    keyW + "<" + sub.getLocalName(),
	                    theGroupQNameMap));
	        }
	    }
	}
	
	private static Object convertSOAPValue(Program theRunUnit,
            Object obj, String varString, String keyW, Map theGroupQNameMap)
    {
	    if(obj instanceof Value)
	    {
	        // The parser is chosen by the target's type code. For code 6, a map entry equal to
	        // hexBinary returns the text as it is, and otherwise the text is Base64 decoded. Code
	        // 20 is always Base64 decoded. Codes 17, 18 and 19 become calendars and 25 a boolean
	        // via SimpleDeserializer. Other codes and non-Value targets keep the raw string.
	        switch(((Value)obj).getValueType())
            {
            case 6:
	    			if("hexBinary".equals(theGroupQNameMap.get(keyW)))
	    			{
	    			    return varString;
	    			}
	    			return Base64.decode(varString);
            case 20:
            	return Base64.decode(varString); 
            case 17:
        	    return SimpleDeserializer.parseDateToCalendar(varString);
            case 18:
        	    return SimpleDeserializer.parseTimeToCalendar(varString);
            case 19:
        	    return SimpleDeserializer.parseDateTimeToCalendar(varString);
            case 25:
                return SimpleDeserializer.parseBoolean(varString);
           default:
        	      return varString;
	        }
	    }
	    
	    return varString;
    }
	
	private static boolean elementIsNil(Object theRHS)
	{
		if(theRHS == null)
			return true;
		else if(theRHS instanceof SOAPElement)
		{
			// The attribute is read by the literal qualified name xsi:nil. The values 1, true or
			// yes count as nil, with the last two compared without regard to case, and a Java null
			// is also treated as nil.
			String nullval = ((SOAPElement)theRHS).getAttribute("xsi:nil");
			if("1".equals(nullval)  || "true".equalsIgnoreCase(nullval) || "yes".equalsIgnoreCase(nullval))
				return true;
		}
		
		return false;
	}
	
	private static Object findCorrespondingItem(Container theOut,
            String aName)
	{
	    // A null or empty name matches nothing.
	    if(aName == null || aName.length() == 0)
	        return null;
	    
        try
        {
            // A public field whose name matches exactly takes precedence over a contents entry
            // with the same name. The fallback search returns the first Storage entry whose name
            // matches, with case counted.
            return theOut.getClass().getField(aName).get(theOut);
        }
        // no accessible field of that name; search the contents by name instead
        catch (NoSuchFieldException exp1) { }
        catch (IllegalArgumentException exp2) { }
        catch (IllegalAccessException exp) { }
        
        ArrayList outList = theOut.contents();
        for(int j = 0; j < outList.size(); j++)
        {
            Object obj = outList.get(j);
            if(obj instanceof Storage)
            {
                if(aName.equals(((Storage)obj).name()))
                     return obj;
            }
        }
 
        return null;
	}
	
}
