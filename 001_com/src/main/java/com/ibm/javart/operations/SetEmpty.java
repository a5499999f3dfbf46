/*
 * Empties runtime data items of any supported kind. Entry is through run(Program, Object), which
 * rejects a Java null and then hands the item to a typed overload. That overload is chosen by the
 * item's value type code, or by instanceof tests on containers, references and dynamic arrays.
 * Scalar values are emptied by assigning Null.NULL through Assign, while blob and clob values have
 * their underlying object freed instead. Containers, arrays and references call back into these
 * overloads element by element, so a nested record or an array of records is emptied down to its
 * leaf values. Anything the dispatcher cannot match ends in runtime error EGL0055E, and the class
 * keeps no state between calls.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatValue;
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
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * Every entry point is a static run overload, so callers pick a typed overload directly when the
 * static type is known and fall back to the Object overload otherwise.
 */
public class SetEmpty {
    
    /**
     * The private constructor stops instantiation, since the class only groups static operations.
     */
    private SetEmpty() {}

    /**
     * Turns a Java null into the runtime's null-value exception, so a missing item is reported as
     * a program error rather than as a NullPointerException further down.
     */
    private static void checkNilReference(Program ezeProgram, Object item) throws JavartException {
    	if(item == null){
    		JavartUtil.throwNullValueException(ezeProgram);
    	}
    }
    
    /**
     * General dispatcher, used by callers and by the recursive overloads whenever an element's
     * static type is only Object or Value.
     */
    public static void run(Program ezeProgram, Object item) throws JavartException {

    	// This must run before the instanceof tests, because a null matches none of them and would
    	// otherwise reach the EGL0055E path with no item to name.
    	checkNilReference(ezeProgram, item);
    	
        if (item instanceof Value) {
            // The code from getValueType decides which concrete class the item is cast to, and the
            // cast then selects the matching overload at compile time. Example: a SmallintValue
            // reporting code 7 is cast and passed to run(Program, SmallintValue).
            switch(((Value) item).getValueType()) {
                // Codes 1 and 22 share the StringValue handler, so both kinds must be StringValue
                // instances or the cast fails.
                case 1:
                case 22:
                    run(ezeProgram, (StringValue) item);
                    return;
                case 2:
                    run(ezeProgram, (CharValue) item);
                    return;
                case 3:
                    run(ezeProgram, (MbcharValue) item);
                    return;
                case 4:
                    run(ezeProgram, (DbcharValue) item);
                    return;
                case 5:
                    run(ezeProgram, (UnicodeValue) item);
                    return;
                case 6:
                    run(ezeProgram, (HexValue) item);
                    return;
                case 7:
                    run(ezeProgram, (SmallintValue) item);
                    return;
                case 8:
                    run(ezeProgram, (IntValue) item);
                    return;
                case 9:
                    run(ezeProgram, (BigintValue) item);
                    return;
                case 10:
                    run(ezeProgram, (BinDecValue) item);
                    return;
                case 11:
                    run(ezeProgram, (FloatValue) item);
                    return;
                case 12:
                    run(ezeProgram, (SmallfloatValue) item);
                    return;
                case 13:
                    run(ezeProgram, (SmallNumericValue) item);
                    return;
                case 14:
                    run(ezeProgram, (NumericValue) item);
                    return;
                case 15:
                    run(ezeProgram, (BigNumericValue) item);
                    return;
                case 16:
                    run(ezeProgram, (NumericDecValue) item);
                    return;
                case 17:
                    run(ezeProgram, (DateValue) item);
                    return;
                case 18:
                    run(ezeProgram, (TimeValue) item);
                    return;
                case 19:
                    run(ezeProgram, (TimestampValue) item);
                    return;
                // Blob and clob codes go to overloads that free the held object instead of
                // assigning null.
                case 20:
                	run(ezeProgram, (BlobValue) item);
                	return;
                case 21:
                	run(ezeProgram, (ClobValue) item);
                	return;
                case 23:
                    run(ezeProgram, (MonthIntervalValue) item);
                    return;
                case 24:
                    run(ezeProgram, (SecondIntervalValue) item);
                    return;
                case 25:
                    run(ezeProgram, (BooleanValue) item);
                    return;
                // An unlisted code leaves the switch without returning, so execution falls past
                // the remaining branches to the EGL0055E error at the end.
                default:
                    // invalid run-time state - throw exception below
            }
        } 
        else if (item instanceof Container) {
            run(ezeProgram, (Container) item);
            return;
        } 
        else if (item instanceof Reference) {
            run(ezeProgram, (Reference) item);
            return;
        } 
        else if (item instanceof DynamicArray) {
            if ( item instanceof ContainerArray) {
                run(ezeProgram, (ContainerArray) item);
                return;
            }
            if ( item instanceof BigintArray) {
                run(ezeProgram, (BigintArray) item);
                return;
            }            
            if ( item instanceof BigNumericArray) {
                run(ezeProgram, (BigNumericArray) item);
                return;
            }
            if ( item instanceof BinDecArray) {
                run(ezeProgram, (BinDecArray) item);
                return;
            }            
            if ( item instanceof BooleanArray) {
                run(ezeProgram, (BooleanArray) item);
                return;
            }
            if ( item instanceof CharArray) {
                run(ezeProgram, (CharArray) item);
                return;
            }
            if ( item instanceof DateArray) {
                run(ezeProgram, (DateArray) item);
                return;
            }
            if ( item instanceof DbcharArray) {
                run(ezeProgram, (DbcharArray) item);
                return;
            }
            if ( item instanceof FloatArray) {
                run(ezeProgram, (FloatArray) item);
                return;
            }
            if ( item instanceof HexArray) {
                run(ezeProgram, (HexArray) item);
                return;
            }
            if ( item instanceof IntArray) {
                run(ezeProgram, (IntArray) item);
                return;
            }
            if ( item instanceof MbcharArray) {
                run(ezeProgram, (MbcharArray) item);
                return;
            }
            if ( item instanceof MonthIntervalArray) {
                run(ezeProgram, (MonthIntervalArray) item);
                return;
            }
            if ( item instanceof NumericArray) {
                run(ezeProgram, (NumericArray) item);
                return;
            }
            if ( item instanceof NumericDecArray) {
                run(ezeProgram, (NumericDecArray) item);
                return;
            }
            if ( item instanceof SecondIntervalArray) {
                run(ezeProgram, (SecondIntervalArray) item);
                return;
            }
            if ( item instanceof SmallfloatArray) {
                run(ezeProgram, (SmallfloatArray) item);
                return;
            }
            if ( item instanceof SmallintArray) {
                run(ezeProgram, (SmallintArray) item);
                return;
            }
            if ( item instanceof SmallNumericArray) {
                run(ezeProgram, (SmallNumericArray) item);
                return;
            }
            if ( item instanceof StringArray) {
                run(ezeProgram, (StringArray) item);
                return;
            }
            if ( item instanceof TimeArray) {
                run(ezeProgram, (TimeArray) item);
                return;
            }
            if ( item instanceof TimestampArray) {
                run(ezeProgram, (TimestampArray) item);
                return;
            }
            if ( item instanceof UnicodeArray) {
                run(ezeProgram, (UnicodeArray) item);
                return;
            }
            if ( item instanceof FixedArrayArray) {
                run(ezeProgram, (FixedArrayArray) item);
                return;
            }
            if ( item instanceof ReferenceArray) {
                run(ezeProgram, (ReferenceArray) item);
                return;
            }
        }

        // The message gets the item's name and its type as reported by JavartUtil, so the user
        // sees which variable could not be emptied.
        String name = JavartUtil.getName(item);
        String typeStr = JavartUtil.getEglType(item);
        JavartUtil.throwRuntimeException("EGL0055E",
            JavartUtil.errorMessage(ezeProgram,  "EGL0055E", 
                new Object[] { 
                    name, 
                    typeStr }), ezeProgram);                
    }
    
    /**
     * Empties every field of a container, recursing through the general dispatcher so nested
     * records, arrays and references are handled by their own rules.
     */
    public static void run(Program ezeProgram, Container container) throws JavartException {
        
        // A status of -2 is left exactly as is. Any other status is set to 0 before the fields are
        // emptied, so a container is never left with a status other than -2 or 0 by this call.
        if (container.nullStatus() != -2) {
            container.nullStatus(0);
        }

        // The size is read once, because emptying fields does not add or remove them.
        int size = container.size();
        // For an overlay container only leaf entries are emptied and non-leaf entries are skipped.
        if (container instanceof OverlayContainer) {
            OverlayValue item;
            for (int x = 0; x < size; x++){
                // The cast assumes that every entry of an OverlayContainer is an OverlayValue. Any
                // other entry type raises a ClassCastException here.
                item = (OverlayValue)container.content(x);
                if (item.isLeaf()) {
                    run(ezeProgram, item);
                }
            }
        }
        else{
            for (int x = 0; x < size; x++){
                // Each field goes back through run(Program, Object), so a field that is itself a
                // container or array is emptied recursively.
                run(ezeProgram, container.content(x));
            }
        }
    }
    
    /**
     * Each scalar overload delegates to Assign.run with Null.NULL, so emptying a scalar follows
     * exactly the same rules as assigning null to it.
     */
    public static void run(Program ezeProgram, BigintValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, BigNumericValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, BinDecValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, BooleanValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, CharValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, DateValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, DbcharValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, FloatValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, HexValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, IntValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, MbcharValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, MonthIntervalValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, NumericDecValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, NumericValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, SecondIntervalValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, SmallfloatValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, SmallintValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, SmallNumericValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, StringValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, TimestampValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, TimeValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    public static void run(Program ezeProgram, UnicodeValue item) throws JavartException {
        Assign.run(ezeProgram, item, Null.NULL);
    }
    
    /**
     * Elements are fetched by 1-based index from 1 to getSize inclusive. A size of 0 runs no
     * iterations and leaves the array untouched. Each element goes to the overload matching
     * getElement's declared return type.
     */
    public static void run(Program ezeProgram, FixedArrayArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    /**
     * The same 1-based walk is used for every typed array below. getElement's typed result selects
     * the scalar overload at compile time, so no type code is consulted for array elements.
     * Example: an array of size 3 empties elements 1, 2 and 3 through run(Program, BigintValue).
     */
    public static void run(Program ezeProgram, BigintArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, BigNumericArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, BinDecArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, CharArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    /**
     * The fields of each element are emptied directly here instead of through run(Program,
     * Container). As a result, the elements' null status is not changed by this overload.
     */
    public static void run(Program ezeProgram, ContainerArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        Container element;
        // The array is walked with 1-based indices, as in the other array overloads. Each
        // element's contents are then walked with 0-based indices from 0 to size minus 1.
        for (int i = 1; i <= size; i++) {        
            element = item.getElement(ezeProgram, i);

            int contsize = element.size();
            if (element instanceof OverlayContainer) {
                for (int x = 0; x < contsize; x++){
                    // As in run(Program, Container), only leaf entries of an overlay element are
                    // emptied. Every entry must be an OverlayValue for the cast to succeed.
                    if (((OverlayValue)element.content(x)).isLeaf()) {
                        run(ezeProgram, element.content(x));
                    }
                }
            }
            else{
                for (int x = 0; x < contsize; x++){
                    run(ezeProgram, element.content(x));
                }
            }
        }
    }

    public static void run(Program ezeProgram, DateArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }
    
    public static void run(Program ezeProgram, DbcharArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, FloatArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, HexArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, IntArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, MbcharArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }
    
    public static void run(Program ezeProgram, MonthIntervalArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, NumericArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, NumericDecArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, SecondIntervalArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, SmallfloatArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, SmallintArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, SmallNumericArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, StringArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, TimeArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, TimestampArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, UnicodeArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    public static void run(Program ezeProgram, BooleanArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, 
                item.getElement(ezeProgram, i));
        }
    }

    /**
     * Emptying a blob frees the object it holds instead of assigning null. Any exception from
     * getValue or free is caught and rethrown as runtime error EGL0111E, with the item's name and
     * the caught exception as message inserts.
     */
    public static void run(Program ezeProgram, BlobValue item) throws JavartException {
        try{
            item.getValue().free();
        } catch (Exception e){
            JavartUtil.throwRuntimeException("EGL0111E",
                    JavartUtil.errorMessage(ezeProgram,  "EGL0111E", 
                        new Object[] { 
                            JavartUtil.getName(item), 
                            e }), ezeProgram);                
        }
    }

    /**
     * This follows the same rule as the blob overload: the held object is freed, and any exception
     * becomes EGL0111E naming the item.
     */
    public static void run(Program ezeProgram, ClobValue item) throws JavartException {
        try{
            item.getValue().free();
        } catch (Exception e){
            JavartUtil.throwRuntimeException("EGL0111E",
                    JavartUtil.errorMessage(ezeProgram,  "EGL0111E", 
                        new Object[] { 
                            JavartUtil.getName(item), 
                            e }), ezeProgram);                
        }
    }
    
    /**
     * Decides by the referent: a dynamic array is emptied in place, while any other referent makes
     * the reference itself null.
     */
    public static void run(Program ezeProgram, Reference refer) throws JavartException {
        Object myObj = refer.valueObject();
        // A reference whose referent is already null is left alone, and no error is raised.
        if ( myObj != null)
        {
            // The array goes through the general dispatcher, so its elements are emptied while the
            // reference still points to the same array object.
            if ( myObj instanceof DynamicArray )
                run( ezeProgram, myObj);
            else
            {
                // For a non-array referent, the reference is set to null through Assign instead of
                // emptying the referenced object.
                Assign.run( ezeProgram, refer, Null.NULL );
            }
        }
    }

    /**
     * Each element is emptied through the overload that matches getElement's declared return type.
     * Indexing is 1-based up to getSize, so an empty array does nothing.
     */
    public static void run(Program ezeProgram, ReferenceArray item) throws JavartException {
        int size = item.getSize(ezeProgram);
        for (int i = 1; i <= size; i++) {
            run(ezeProgram, item.getElement(ezeProgram, i));
        }
    }
}
