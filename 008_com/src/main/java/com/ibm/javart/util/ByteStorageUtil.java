/*
 * Converts runtime parameter objects to per-parameter byte buffers and back, in both directions.
 * The public argsToBytes methods write each parameter into its own ByteStorage and return the
 * trimmed arrays, and the public bytesToArgs methods reset each ByteStorage onto a received array
 * and read it back into the same objects. Overloaded private storeInBuffer and loadFromBuffer
 * methods pick a branch by runtime type (value, container, reference, dynamic array) and recurse
 * into nested elements, so the read side must follow the same layout and header rules as the write
 * side. A Boolean passed down the recursion controls headers: null means no headers at any depth,
 * while TRUE or FALSE lets each nested element decide by its nullability. The static storageTracer
 * is shared by every method, set by setTracer at the start of the COBOL conversions and cleared at
 * their end.
 */
package com.ibm.javart.util;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.IoContainer;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.LimitedStringItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.DynamicArraySerializable;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.ServiceContainer;
import com.ibm.javart.services.ServiceContainerImpl;

import egl.ui.text.TuiForm;

import java.util.ArrayList;

public class ByteStorageUtil {

    // Types of parameters.
    private static final String IN = "I";
    /**
     * getParameterKind returns OUT for both parameterKind 2 and 0, so those two kinds share the
     * same header code.
     */
    private static final String OUT = "O";
    private static final String INOUT = "D";

    // primary header-only classification: nullability
    public static final String NULLABLE = "Y";
    /**
     * Written after the element type code in a dynamic array header to record whether the elements
     * carry a null-status prefix.
     */
    private static final String NOT_NULLABLE = "N";
    
    //primary header-only classification: structure type
    private static final char FLEX_RECORD_TYPE = 'T';
    /**
     * getType returns 't' for overlay containers and 'T' for other containers, and
     * addLengthToSecondaryHeader writes a length of 0 for 'T' entries.
     */
    private static final char FIXED_RECORD_TYPE = 't';
     
    /**
     * Dumps each parameter buffer through ByteFormatter, but only when trace level 1 is on. The
     * indicator gives the direction ("Rxd" when reading, "Txd" when writing), and the loop index
     * is printed as the parameter number.
     */
    private static void trace(byte[][] buffers, String indicator, Trace trace, ConversionAttributeSet attrSet) {
       	
        if (trace == null || !trace.traceIsOn(1)) {
        	return;
        }
        for (int i=0; i < buffers.length; i++) {
        	try {
        		ByteFormatter.traceBytes(buffers[i], 32768, "  parmNum:" + i + " " + indicator, attrSet, trace);
        	} catch (JavartException e) {
        		// a failed trace of one parameter does not stop the others
        	}
        }
    	
    }
    
    /**
     * Only a Value, an OverlayContainer, or a ServiceContainer in overlay mode can count as
     * nullable, and only when its null status is something other than -2; every other type returns
     * false.
     */
    public static boolean isNullable( MethodParameter parameter ) {
       
        JavartSerializable serial = parameter.parameter();
				
        if (serial instanceof Value) {
			return ((Value) serial).getNullStatus() != -2? true: false;
        }
        if (serial instanceof OverlayContainer) {
        	return ((OverlayContainer) serial).nullStatus() != -2? true: false;
        }
        if (serial instanceof ServiceContainer && ((ServiceContainer) serial).isOverlayContainer()) {
        	return ((ServiceContainer) serial).nullStatus() != -2? true: false;
        }

        return false;
    }
    
    /**
     * Decides whether a parameter gets type and data-flow headers even when it is not nullable.
     * The exclusions (limited strings, overlay containers, TuiForms, overlay-mode service
     * containers) are tested before the Reference/DynamicArray/Container test, so a type that
     * matches both returns false.
     */
    public static boolean isSpecialType( JavartSerializable s ) {
    	
    	if (s instanceof  StringValue){
    		return (s instanceof LimitedStringItem) ? false : true;
    	}  
    	if (s instanceof OverlayContainer) {
        	return false;
        }
    	if (s instanceof TuiForm) {
    		return false;
    	}
    	if (s instanceof ServiceContainer && ((ServiceContainer) s).isOverlayContainer()) {
        	return false;
        }
    	if (s instanceof Reference ||
    		s instanceof DynamicArray ||
    		s instanceof Container) {
    		return true;
    	}
    	   	
    	return false;
    }

    /**
     * Parameters of kind 1 are not read back, but their ByteStorage is still reset onto the
     * received array. Headers are expected for special or nullable parameters, and passing true
     * for parmData makes null statuses come from the buffer.
     */
    public static void bytesToArgsCso7(byte[][] buffers, MethodParameter[] parameters, ByteStorage[] buffer, Program program, ConversionAttributeSet attrSet) throws JavartException {
    	
    	trace(buffers, "Rxd", program._runUnit().getTrace(), attrSet);
    	
        for ( int i = 0; i < parameters.length; i++ ) {
            buffer[i].reset( buffers[i] );
            if (parameters[i].parameterKind() != 1) {
            	bytesToArgCso7( parameters[i].parameter(), buffer[i], program, isSpecialType(parameters[i].parameter()) ||  isNullable(parameters[i]), true);
            }            	
        }
    	
    }
    
    /**
     * Every argument is read, with headers only for special types. Passing false for parmData
     * means null statuses are not taken from the buffer: string prefixes are consumed and replaced
     * by 0.
     */
    public static void bytesToArgsCso7(byte[][] buffers, JavartSerializable[] args, ByteStorage[] buffer, Program program, ConversionAttributeSet attrSet) throws JavartException {
    	trace(buffers, "Rxd", program._runUnit().getTrace(), attrSet);
       
        for ( int i = 0; i < args.length; i++) {
            buffer[i].reset( buffers[i] );
            bytesToArgCso7( args[i], buffer[i], program, isSpecialType(args[i]), false);

        }
    }
    
    /**
     * Replaces the shared storageTracer. When trace level 1 is off it becomes null, and every
     * tracer call in this class is guarded by a null check, so all storage tracing is then
     * skipped.
     */
    private static void setTracer(Program program) {
        if (program._runUnit().getTrace() == null || !program._runUnit().getTrace().traceIsOn(1)) {
        	storageTracer = null;
        	return;
        }
    	storageTracer = new StorageTracer(program);
    }
    
    /**
     * Same reading as bytesToArgsCso7, with per-parameter StorageTracer output added. When synch
     * is false, parameters of kind 2 are skipped after their buffer is reset. The shared tracer is
     * cleared after the loop.
     */
    public static void bytesToArgsJava400Cobol(byte[][] buffer,MethodParameter[] parameters,ByteStorage[] byteStorageMap,Program program, boolean synch, ConversionAttributeSet attrSet ) throws JavartException {
    	
    	trace(buffer, "Rxd", program._runUnit().getTrace(), attrSet);
    	setTracer(program);
    	if(storageTracer != null)
    		storageTracer.trace(parameters, "Rxd:empty");
    	
        for ( int i = 0; i < parameters.length; i++ ) {
                byteStorageMap[i].reset(buffer[i]);
                if (!synch && parameters[i].parameterKind() == 2) {
                	continue;
                }

                if(storageTracer != null)
                	storageTracer.setBufferOffset(byteStorageMap[i].getPosition());
                if(storageTracer != null)
                	storageTracer.trace(parameters[i], "Rxd:filled", i);

                bytesToArgCso7(parameters[i].parameter(), byteStorageMap[i], program, isSpecialType(parameters[i].parameter()) ||  isNullable(parameters[i]), true);
                if(storageTracer != null)
                	storageTracer.endParm();
            }
        
        storageTracer = null;
    }
    
    
    /**
     * When headers are present, two one-character strings (the type code and data-flow code that
     * argToBytesCso7 writes) are read and discarded; each takes 2 bytes in Unicode, otherwise 1.
     * Because && short-circuits, the following short is read only for dynamic arrays, and a value
     * of -1 there raises a null value exception.
     */
    private static void bytesToArgCso7( JavartSerializable parm, ByteStorage buffer, Program program, boolean skipNullStatus, boolean parmData) throws JavartException {
    	
    	
    	//Skips over the headers
    	if(skipNullStatus) {
    		
    		//Value type
    		buffer.loadString(1,buffer.isUnicode()? 2 : 1);
    		
    		//Datafow type
    		buffer.loadString(1, buffer.isUnicode()? 2 : 1);
    		
    		//If parm is dyn array, check NullStatus
    		if(parm instanceof DynamicArraySerializable && buffer.loadShort() == -1) {
    			JavartUtil.throwNullValueException(program);
    		}
    	}
    	 
    	// Headers are passed on as TRUE or FALSE and never as null, so nested containers also read
    	// element counts and per-element secondary headers.
    	loadFromBuffer(program, parm, buffer, skipNullStatus? Boolean.TRUE : Boolean.FALSE, parmData, false);
    }
    
    /**
     * Passing null for headers selects the header-free layout at every depth: containers skip the
     * element count and secondary headers, and an empty array has no sample element after it.
     */
    public static void bytesToArgs(byte[][] buf, MethodParameter[] parms, ByteStorage[] buffers, Program javartServiceProvider) throws JavartException {

        for (int i = 0; i < parms.length; i++) {
        	buffers[i].reset(buf[i]);
            loadFromBuffer(javartServiceProvider, parms[i].parameter(), buffers[i], null, true, false);
        }
    }
    
    /**
     * Header-free read of bare arguments with flag false, so null statuses are not taken from the
     * buffer.
     */
    public static void bytesToArgs(byte[][] buffers, JavartSerializable[] parms, ByteStorage[] buffer, Program program) throws JavartException {

        for (int i = 0; i < parms.length; i++) {
        	buffer[i].reset(buffers[i]);
            loadFromBuffer(program, parms[i], buffer[i], null, false, false);
        }
    }
   
    /**
     * Non-null only between setTracer and the end of a COBOL conversion method; because it is
     * static, every call shares it.
     */
    private static StorageTracer storageTracer = null;
    
    /**
     * Tests the types in a fixed order: Value first, then Container, Reference and DynamicArray,
     * and any other type loads itself. Values are traced after loading, but references and arrays
     * are traced before. After every branch the tracer offset moves to the current buffer
     * position.
     */
    private static void loadFromBuffer(Program program, JavartSerializable type, ByteStorage buffer, Boolean includeHeaders, boolean flag, boolean isInsideContainer) throws JavartException {
    	
    	if (type instanceof Value) {
    			loadFromBuffer(program, (Value)type, buffer, includeHeaders, flag, isInsideContainer);
    		
    			if(storageTracer != null)
    				storageTracer.trace((Storage)type);

    		}
    		else if (type instanceof Container) {
    			loadFromBuffer(program, (Container) type, buffer, includeHeaders, flag, isInsideContainer);
    			if(storageTracer != null)
    				storageTracer.popContainer();
    		}
    		else if (type instanceof Reference) {
    			
    			if(storageTracer != null)
    				storageTracer.trace((Storage)type);
    			loadFromBuffer(program, (Reference)type, buffer, includeHeaders);
    			
    			if(storageTracer != null)
    				storageTracer.popReference();
    		}
    		else if (type instanceof DynamicArray) {
    			if(storageTracer != null)
    				storageTracer.trace((Storage)type);
    			loadFromBuffer(program, (DynamicArray) type, buffer, includeHeaders);
    			if(storageTracer != null)
    				storageTracer.popArray();
    		}
    		else {
    		
    			type.loadFromBuffer(buffer, program);
    			if(storageTracer != null)
    				storageTracer.trace((Storage)type);

    		}
    	if(storageTracer != null)
    		storageTracer.setBufferOffset(buffer.getPosition());
    }

    
    /**
     * A nullable value, or any value read with headers, is preceded by a null-status short. The
     * flag decides whether that short becomes the value's status or is replaced by 0.
     */
    private static void loadFromBuffer(Program program, Value value, ByteStorage buffer, Boolean useDataFlowOut, boolean flag, boolean isInsideContainer) throws JavartException {
    	
    	short nullStatus = -2;
    	
    	// False only when headers are off and the value's status is -2. For example, headers FALSE
    	// with a nullable value still reads a status.
    	boolean getNullStatus = !includeHeaders(useDataFlowOut) && value.getNullStatus() == -2? false: true;
    	
    	if (value instanceof LimitedStringItem) {
    		if  (getNullStatus && flag)
    			nullStatus = loadNullStatus(buffer, isInsideContainer);

    		int startPosition = buffer.getPosition();
    		// Two bytes per character, so a limit of 5 gives a 10-byte field.
    		int valueMaxLength = ((LimitedStringItem) value).getLengthLimit() * 2;
    		int endPosition = startPosition + valueMaxLength;
    		byte[] buf = buffer.getBytes();
			// Walks back two bytes at a time from the end of the fixed-width field while both
			// bytes of the char pair are zero, so trailing padding is not loaded as
			// text. With a limit of 5, the field is 10 bytes and the scan starts at startPosition
			// + 9.
			while (endPosition > startPosition && buf[endPosition-1] ==0 && buf[endPosition-2] ==0) {
				endPosition -= 2;
			}
			// A field made entirely of zero pairs loads as the empty string.
			if (endPosition > startPosition) {
				((StringValue) value).loadFromBuffer(buffer, endPosition - startPosition);

			} else {
				((StringValue) value).setValue("");
			}    		
    		// The position always jumps to the end of the fixed field, whatever length was loaded,
    		// so the next item starts right after it.
    		buffer.setPosition(startPosition + valueMaxLength);
    	} 
    	else if (value instanceof StringValue) {
    		
    		// Unlimited strings carry a 4-byte byte length after the optional status, and that
    		// length decides how many bytes are loaded.
    		if (getNullStatus) {
    			if(flag) {
					nullStatus = loadNullStatus(buffer, isInsideContainer);
				}
	        	else {
	        		// The short is still in the stream and must be consumed to keep the offsets
	        		// aligned; the value is then treated as status 0.
	        		buffer.loadShort();
	        		nullStatus = 0;
	        	}
    		}
    		((StringValue) value).loadFromBuffer(buffer, buffer.loadInt());
    			
    	}
    	else
    	{
			// For other values no bytes are read for the status unless flag is true; otherwise
			// only the local status is set to 0.
			if (getNullStatus && flag)
				nullStatus = loadNullStatus(buffer, isInsideContainer);
			else if (getNullStatus)
				nullStatus = 0;
			
			value.loadFromBuffer(buffer, program);
    	}
		// A value whose status is -2 is left as it is, and the status that was read is dropped.
		if (getNullStatus && value.getNullStatus() != -2)
			value.setNullStatus(nullStatus);
    }
    
    /**
     * An AnyRef reads itself. Otherwise a leading short of -1 means the reference was null, and
     * Null is assigned to it. Any other short means an array follows: the value is created if
     * absent and read as a DynamicArray, with headers kept on unless the mode is header-free.
     */
    private static void loadFromBuffer(Program program, Reference reference, ByteStorage buffer, Boolean includeHeaders ) throws JavartException {
    	
		// - Work around for AnyReference
		if (reference instanceof AnyRef) {
			reference.loadFromBuffer(buffer, program);
		}else if(buffer.loadShort() == -1) {
			Assign.run(program, reference, Null.NULL);
		}else {
			
			if (reference.valueObject() == null) {
				reference.createNewValue(program);
			}
			loadFromBuffer(program, (DynamicArray) reference.valueObject(), buffer,  includeHeaders(includeHeaders, true));
		}
    }


    /**
     * Reads the optional header (type code, nullable code, 4-byte element length), then the
     * current size and the maximum size, then the elements.
     */
    private static void loadFromBuffer(Program program, DynamicArray aType, ByteStorage buffer, Boolean includeHeaders) throws JavartException {
    			    	
    	// read header only if headers are included
        //  BEGIN getHeaders    
    	if (includeHeaders(includeHeaders)) {
    	    buffer.loadString(1, buffer.isUnicode()? 2 : 1);
    	    buffer.loadString(1, buffer.isUnicode()? 2 : 1);
    	    buffer.loadInt();
	    }
        //  END getHeaders     
	    int arrayCurrentSize = buffer.loadInt();
	    int arrayMaxSize = buffer.loadInt(); 
	    
	    // Fixed arrays keep their own size. Other arrays get the received maximum first and are
	    // then resized to the received current size.
	    if (!(aType instanceof FixedArrayArray)) {
	    	aType.setMaxSize(program, arrayMaxSize);
	    	aType.resize(program, arrayCurrentSize);
	    }
	    
	    for (int i = 0; i < arrayCurrentSize; i++) {
			
			if(storageTracer != null)
				storageTracer.setBufferOffset(buffer.getPosition());
	    	
	        JavartSerializable type = (JavartSerializable) aType.get(i);
	        // Each element gets headers only if it is nullable, which matches how
	        // storeInBuffer(DynamicArraySerializable) passes its elements' nullability.
	        loadFromBuffer(program, type, buffer, includeHeaders(includeHeaders, getIsNullable(type)), true, false);
	    }   
	    // An empty array is followed by the sample element that the writer stores; consume it.
	    if (arrayCurrentSize == 0 && includeHeaders != null) {
	    	// getRootElement builds a fresh element only so that the sample's layout can be read
	    	// past; the sample's data is not kept.
	    	JavartSerializable type = getRootElement(program, (DynamicArraySerializable) aType);
	    	loadFromBuffer(program, type, buffer, includeHeaders(includeHeaders, getIsNullable(type)), true, false);
	    }
    }

    /**
     * storeNullStatus writes statuses 3 lower for members of an IoContainer, and this adds the 3
     * back. For example, a stored -3 loads as 0.
     */
    private static short loadNullStatus(ByteStorage buffer, boolean stringNullable) {
    	
    	if (stringNullable)
    		return (short)(buffer.loadShort() + 3); 
    	else
    		return buffer.loadShort();
    }
    
    /**
     * Overlay members carry no headers or lengths. A nullable Value reads its status, then skips a
     * second short that storeOverlayTypeInBuffer writes as 0, then reads its data. A DynamicArray
     * loops over its current size without reading any sizes, so the array's size must already
     * match the sender's. Other types read nothing.
     */
    private static void loadOverlayTypeFromBuffer(Program program, JavartSerializable type, ByteStorage buffer) throws JavartException {
    	if (type instanceof Value) {
			if(storageTracer != null)
				storageTracer.setBufferOffset(buffer.getPosition());
			
	    	if (((Value) type).getNullStatus() != -2) {
	    		((Value) type).setNullStatus(buffer.loadShort());
	    		buffer.loadShort();
			}
            type.loadFromBuffer(buffer, program);
			if(storageTracer != null)
				storageTracer.trace((Storage) type);

	    } else if (type instanceof DynamicArray) {
			if(storageTracer != null) {
				storageTracer.setBufferOffset(buffer.getPosition());
				storageTracer.trace((Storage) type);
			}
	        int dynamicArraySize = ((DynamicArray)type).getSize(program);
			for (int counter = 0; counter < dynamicArraySize; counter++) {
				if(storageTracer != null)
					storageTracer.setBufferOffset(buffer.getPosition());
				
	            loadOverlayTypeFromBuffer(program, (JavartSerializable)((DynamicArray) type).get(counter), buffer);
	        }
			if(storageTracer != null)
				storageTracer.popArray();
	    }
    }
    
    private static void loadFromBuffer(Program program, Container container, ByteStorage buffer,  Boolean headers, boolean getNullStatus, boolean stringNullable) throws JavartException    {
    	
    	short nullStatus = -2;
    	boolean isOverlayContainer = isOverlayContainer(container);
    	// Overlay containers read a status short only when getNullStatus is true. Any container
    	// whose status is not -2 always reads one, even without headers.
    	boolean getHeaders = (includeHeaders(headers) && (!isOverlayContainer || getNullStatus)) || container.nullStatus() != -2;
  
    	if (getHeaders) {
			if (getNullStatus) {
				nullStatus = buffer.loadShort();
			}	
			else {
				buffer.loadShort();
				nullStatus = 0;
			}
    	}
    	// Overlay containers and TuiForms read their own bytes, and no length or element headers
    	// are read for them.
    	if (container instanceof OverlayContainer) {
    		container.loadFromBuffer(buffer, program);
			if(storageTracer != null)
				storageTracer.traceExpand(container);
          } else if (container instanceof TuiForm) {
				container.loadFromBuffer(buffer, program );
				if(storageTracer != null)
					storageTracer.traceExpand(container);
		  } else {
    		// Uses the ServiceContainerImpl overlay contents when that list is non-empty, and
    		// otherwise contents(); each member is read through the header-free overlay rules.
    		if (container instanceof ServiceContainer  && ((ServiceContainer) container).isOverlayContainer()) { 
    			if(storageTracer != null)    		  
    				storageTracer.trace( (Storage) container);
      		  
      		 ArrayList contents;
      		  //Pull stuff in overlay array.
      	    if ((container instanceof ServiceContainerImpl) && !((ServiceContainerImpl)container).getOverlayContents().isEmpty())
              contents = ((ServiceContainerImpl)container).getOverlayContents();
            else
              contents = container.contents();      	  
    		  int count = contents.size();
    		  for (int i = 0; i < count; i++) {
				  loadOverlayTypeFromBuffer(program, (JavartSerializable) contents.get(i), buffer);
			  }
    		    			
    		} else {
    			if(storageTracer != null)
    			storageTracer.trace( (Storage) container);
    		    			
		    	// Skips the 4-byte total length written by storeInBuffer(Container), and with
		    	// headers also the element count. The loop runs on container.size(), not on the
		    	// stored count.
		    	buffer.loadInt();
		    	
		        if (headers != null) {
					buffer.loadInt();
				}
		    				
				int containerSize = container.size();
				for (int i = 0; i < containerSize; i++) {
					if(storageTracer != null)
						storageTracer.setBufferOffset(buffer.getPosition());
							   
					// Per-element secondary header: a one-character type code and a 4-byte length,
					// both discarded.
					if (headers != null) {
						buffer.loadString(1, buffer.isUnicode()? 2 : 1);
						buffer.loadInt();
					}
					    	
					// Members are always read with getNullStatus true. Members of an IoContainer
					// get the +3 status adjustment in loadNullStatus.
					loadFromBuffer(program, (JavartSerializable) container.content(i), buffer, includeHeaders(headers, true), true, container instanceof IoContainer);
				}
			
          	
    		}
		
    	}

    	// Only a nullable container receives the status; a non-nullable one keeps -2.
    	if (getHeaders && container.nullStatus() != -2)
    		container.nullStatus(nullStatus);

    }
   
    /**
     * Assumes the buffers and buffer arrays are at least parms.length long, since each entry is
     * replaced by index.
     */
    public static void argsToBytesCso7(Program program, MethodParameter[] parms, ByteStorage[] buffers, ConversionAttributeSet attrSet, byte[][] buffer) throws JavartException {
    	
    	//A leading CharValue parameter is stored as a plain string
    	int offset = 0;
    	if(parms.length > 0 && parms[0].parameter() instanceof CharValue) {
    		JavartSerializable type=parms[offset].parameter();
    		
    		buffers[offset] = getByteStorage(type, attrSet);
    		// The leading CharValue gets no type or data-flow header, and the main loop then
    		// starts at index 1.
    		CallerUtil.storeStringNoBidi(buffers[offset], ((CharValue) type).getValueAsString());
    		
    		buffer[offset] = buffers[offset].getBytes();
    		offset++;
    		
    	}

        for ( int i = offset; i < parms.length; i++ ) {
        	
            JavartSerializable type = parms[i].parameter();
            
            buffers[i] = getByteStorage(type, attrSet);
            
            // Headers are written for special or nullable parameters. Passing true for parmData
            // writes each value's real null status.
            buffer[i] = argToBytesCso7(program, type, buffers[i], getParameterKind(parms[i]), isSpecialType(parms[i].parameter()) ||isNullable(parms[i]), true);
            
        }
        trace(buffer, "Txd", program._runUnit().getTrace(), attrSet);
    }
    
    
    
    /**
     * Every argument is tagged INOUT and written with useDataFlowIn false. As a result, strings
     * and containers carry status -2, other values write no status, and a null reference raises a
     * null value exception.
     */
    public static void argsToBytesCso7(Program program, JavartSerializable[] parms, ByteStorage[] buffers, ConversionAttributeSet attrSet, byte[][] buffer) throws JavartException {
        for ( int i = 0; i < parms.length; i++ ) {
        	
            JavartSerializable type = parms[i];
            
            buffers[i] = getByteStorage(type, attrSet);
            
            buffer[i] = argToBytesCso7(program, type, buffers[i], INOUT, isSpecialType(parms[i]) ,false); 
            
        }
        trace(buffer, "Txd", program._runUnit().getTrace(), attrSet);
    }

    
    /**
     * Writes into storages reset onto the caller's arrays, then replaces buffer[i] with the
     * trimmed bytes. Parameters of kind 1 are skipped unless syncRule is set, and their array
     * entry stays as given.
     */
    public static void argsToBytesiSeriesCobol(Program program, MethodParameter[] parms, ByteStorage[] buffers, byte[][] buffer, boolean syncRule, ConversionAttributeSet attrSet) throws JavartException {
    	setTracer(program);
        for ( int i = 0; i < parms.length; i++ ) {
        	
        	buffers[i].reset(buffer[i]);
        	
            JavartSerializable type = parms[i].parameter();
            
            //Input-only parameters are skipped unless the sync rule applies
            if (syncRule || parms[i].parameterKind() != 1) {

				if(storageTracer != null)
					storageTracer.setBufferOffset(buffers[i].getPosition());
				
				if(storageTracer != null)
					storageTracer.trace(parms[i], "Txd", i);
				
				buffer[i] = argToBytesCso7(program, type, buffers[i], getParameterKind(parms[i]), isSpecialType(parms[i].parameter()) ||isNullable(parms[i]), true);
				
				if(storageTracer != null)
					storageTracer.endParm();
			}

        	
        }
        
        trace(buffer, "Txd", program._runUnit().getTrace(), attrSet);
        storageTracer = null;
    }
    
    
    
    /**
     * The header is the type code from getType followed by the parameter kind code. A dynamic
     * array also gets a 0 short, which bytesToArgCso7 reads back as its null check.
     */
    private static byte[] argToBytesCso7(Program program, JavartSerializable parm, ByteStorage buffer, String parmKind, boolean getHeaders, boolean parmData) throws JavartException {
        	
    	if(getHeaders) {
    		
    		buffer.storeString(getType(parm));
    		
    		buffer.storeString(parmKind);
    		
    		//Dynamic arrays get a null status after the headers
    		if(parm instanceof DynamicArraySerializable) {
    			buffer.storeShort(0);
    		}
    	}    
    	
        storeInBuffer(program,  parm, buffer, getHeaders ? Boolean.TRUE : Boolean.FALSE, parmData, false);
        
        return getBytes(buffer);
    }
  
    /**
     * Passing null for headers selects the header-free layout: containers omit the element count
     * and secondary headers, and empty arrays omit the sample element.
     */
    public static void argsToBytes(Program program, MethodParameter[] parms, ByteStorage[] buffers, ConversionAttributeSet attrSet, byte[][] buffer) throws JavartException {

        for ( int i = 0; i < parms.length; i++ ) {
        	    
            JavartSerializable type = parms[i].parameter();
            
            buffers[i] = getByteStorage(type, attrSet);
            storeInBuffer(program, type, buffers[i], null, true, false);
            buffer[i] = getBytes(buffers[i]);
            
        }


    }
    
    /**
     * Creates a ByteStorage sized for the given object,
     * with the conversion attributes applied.
     */
public static ByteStorage getByteStorage(JavartSerializable obj, ConversionAttributeSet attrSet) {
        int bufferSize = obj.sizeInBytes();
        
        // An object that reports a size of 0 still gets a 64-byte initial buffer.
        if (bufferSize == 0) {
        	bufferSize = 64;
        }
        
        ByteStorage storageBuffer = new ByteStorage(bufferSize);
               
        attrSet.apply(storageBuffer);
        
        return storageBuffer;
    }
    
/**
 * When the backing array is longer than the written position, copies it down to that length and
 * makes the copy the storage's own array. For example, a 64-byte buffer written to position 20
 * returns 20 bytes.
 */
public static byte[] getBytes(ByteStorage buffer) {
		
    	byte[] bytes = buffer.getBytes();
    	
    	if (bytes.length != buffer.getPosition()) {
    		byte[] newBytes = new byte[buffer.getPosition()];
    		System.arraycopy(bytes, 0, newBytes, 0, newBytes.length);
    		
    		bytes = newBytes;
    		
    		buffer.reset(bytes);//Replace the internal byte array
    		buffer.setPosition(bytes.length - 1);
    	}
    	
		return buffer.getBytes();
}
    
    /**
     * Follows the loadFromBuffer dispatch, but tests DynamicArraySerializable rather than
     * DynamicArray and traces each value before writing it.
     */
    private static void storeInBuffer(Program program, JavartSerializable type, ByteStorage buffer, Boolean headers, boolean useDataFlowIn, boolean isInsideOverlay) throws JavartException {
        
        if (type instanceof Value) {

	        if( storageTracer != null)
	        	storageTracer.trace( (Storage) type);
        	storeInBuffer(program, (Value)type, buffer, headers,  useDataFlowIn, isInsideOverlay);
        } else if (type instanceof Container) {
        	storeInBuffer(program, (Container) type, buffer, headers, useDataFlowIn, isInsideOverlay );
			if(storageTracer != null)
				storageTracer.popContainer();
		} else if (type instanceof Reference) {
			if(storageTracer != null) {
				storageTracer.trace( (Storage) type);
			}
			storeInBuffer(program, (Reference) type, buffer, headers, useDataFlowIn);
			if(storageTracer != null)
				storageTracer.popReference();
        } else if (type instanceof DynamicArraySerializable) {
			if (storageTracer != null) {
				storageTracer.trace((Storage) type);
			}
			storeInBuffer(program, (DynamicArraySerializable) type, buffer, headers);
			if (storageTracer != null)
				storageTracer.popArray();
        } else {
			if (storageTracer != null)
				storageTracer.trace((Storage) type); 	
  			type.storeInBuffer(buffer);
        }
	        
		if(storageTracer != null)
			storageTracer.setBufferOffset(buffer.getPosition());
    }
    private static void storeInBuffer(Program program, Value value, ByteStorage buffer, Boolean headers,  boolean useDataFlowIn, boolean isInsideOverlay) throws JavartException {
    	       	
      	if (value instanceof StringValue && !(value instanceof LimitedStringItem)) {
								
    		// With useDataFlowIn false, -2 is written in place of the real status, so the reader
    		// still finds a status short.
    		if (includeHeaders(headers) || value.getNullStatus() != -2) {
    			if (useDataFlowIn)
	      	    	storeNullStatus(buffer, value.getNullStatus(), isInsideOverlay);
				else
		      	    storeNullStatus(buffer, -2, isInsideOverlay);
    		}
    		
			// A 4-byte length slot is reserved and back-filled once the string is written. For
			// example, from pos 10 the data ends at 20, so len = 20-10-4 = 6 is stored at 10 and
			// the position returns to 20.
			int pos = buffer.getPosition();
			
			buffer.setPosition(pos + 4);
			
			value.storeInBuffer(buffer);
			
			int len = buffer.getPosition() - pos - 4;
			
			buffer.setPosition(pos);
			
			buffer.storeInt(len);
			
			buffer.setPosition(pos + 4 + len);
    		   	
    	} else {
    		
			// Non-string values, and limited strings, write a status only when useDataFlowIn is
			// true.
			if (useDataFlowIn && (includeHeaders(headers) || value.getNullStatus() != -2)) 
      	    	storeNullStatus(buffer, value.getNullStatus(), isInsideOverlay);

			int pos = buffer.getPosition();
			
			value.storeInBuffer(buffer);
			
			// Limited strings fill a field of exactly limit*2 bytes. With limit 5 and 6 bytes
			// written, 4 zero bytes are appended. If more was written, the position is pulled back
			// to the field end, so the next write overwrites the extra bytes.
			if (value instanceof LimitedStringItem) {
				int len = pos + (((LimitedStringItem) value).getLengthLimit() * 2);
				
				if (buffer.getPosition() < len) {
					byte[] space = new byte[len - buffer.getPosition()];
					
					buffer.storeBytes(space);
				}
				else {
					
					buffer.setPosition(pos + (((LimitedStringItem) value).getLengthLimit() * 2));
				}
			}
    	}
    }
    
    /**
     * Members of an IoContainer have their status stored 3 lower, which loadNullStatus reverses.
     * For example, -2 is written as -5.
     */
    private static void storeNullStatus(ByteStorage buffer, int nullStatus, boolean isInsideOverlay) {
    	if (isInsideOverlay)
    		buffer.storeShort(nullStatus - 3);
    	else
    		buffer.storeShort(nullStatus);
    }
    
    /**
     * Overlay members are written with no headers or lengths. A nullable Value writes its raw
     * status, without the IoContainer shift, then a 0 short; arrays write only their current
     * elements.
     */
    private static void storeOverlayTypeInBuffer(Program program, JavartSerializable type, ByteStorage buffer) throws JavartException {
    	if (type instanceof Value) {

			if(storageTracer != null) {
				storageTracer.setBufferOffset(buffer.getPosition());
				storageTracer.trace((Storage)type);
			}
    		
          if (((Value) type).getNullStatus() != -2) {
            buffer.storeShort(((Value) type).getNullStatus());
            buffer.storeShort(0);}
          type.storeInBuffer(buffer);
        }
        else if (type instanceof DynamicArray) {
			if(storageTracer != null) {
				storageTracer.setBufferOffset(buffer.getPosition());
				storageTracer.trace((Storage)type);
			}
			int dynamicArraySize = ((DynamicArray)type).getSize(program);
	        for (int counter = 0; counter < dynamicArraySize; counter++) {
				if(storageTracer != null)
					storageTracer.setBufferOffset(buffer.getPosition());
	        	storeOverlayTypeInBuffer(program, (JavartSerializable)((DynamicArray) type).get(counter), buffer);
			}
			if(storageTracer != null)
				storageTracer.popArray();
        }
    }
    
    private static void storeInBuffer(Program program, Container container, ByteStorage buffer, Boolean headers, boolean useDataFlowIn, boolean isInsideOverlay) throws JavartException {
    	
      	// Uses the same header rule as loadFromBuffer(Container), with useDataFlowIn in the place
      	// of getNullStatus, so both sides agree on whether a status short is present.
      	if ((includeHeaders(headers) && (!isOverlayContainer(container) || useDataFlowIn)) || container.nullStatus() != -2) {
      		
			if (useDataFlowIn) {
				// The real status is written without the IoContainer shift, but the data-flow-out
				// case below goes through storeNullStatus.
				buffer.storeShort(container.nullStatus());
      		} 
			else {
				//data flow out stores the no-nulls status
      			storeNullStatus(buffer, -2, isInsideOverlay);
    		}
		}

    	if (container instanceof OverlayContainer) {
			if (storageTracer != null) {
				storageTracer.traceExpand(container);
			}
            container.storeInBuffer(buffer);
          } else
          if (container instanceof TuiForm) {
				if (storageTracer != null) {
					storageTracer.traceExpand(container);
				}
				container.storeInBuffer(buffer);
		  } 
		  else {
		  	// Uses the overlay contents when a ServiceContainerImpl has any, and writes each
		  	// member with the header-free overlay rules.
		  	if (container instanceof ServiceContainer && ((ServiceContainer) container).isOverlayContainer()) { 
              
              //Use the overlay contents when there are any
              ArrayList contents;
          	  if ((container instanceof ServiceContainerImpl) && !((ServiceContainerImpl)container).getOverlayContents().isEmpty())
                  contents = ((ServiceContainerImpl)container).getOverlayContents();
                else
                  contents = container.contents();
 			    			
  			   if (storageTracer != null) {
				   storageTracer.trace(container);
			   }
 			   int arrayCurrentSize = contents.size();
        	   for (int i = 0; i < arrayCurrentSize; i++) {
				   
				  storeOverlayTypeInBuffer(program, (JavartSerializable) contents.get(i), buffer);
			   }
    			    			
    	    }  
            else {
		    			
			    //Store out length	    			
			    int curPosition = buffer.getPosition();
			    // Reserves 4 bytes for the container's total length, which is filled in after the
			    // members are written.
			    buffer.setPosition(curPosition + 4);
			    			    			
			    int contentSize = container.size();
			    //the element count is stored only with headers
			    if(headers != null) {
					buffer.storeInt(contentSize);
			    }

			    for (int i = 0; i < contentSize; i++) {
				
				    if(storageTracer != null)
				    	storageTracer.setBufferOffset(buffer.getPosition());
		    		
					JavartSerializable type = (JavartSerializable) container.content(i);
					
					String name = getType(type);
				              	   
					int tempPosition = 0;

					// Each member with headers gets a one-character type code and a 4-byte length
					// slot at tempPosition.
					if(headers != null) {
						buffer.storeString(name);

						tempPosition=buffer.getPosition();
						buffer.setPosition(buffer.getPosition() + 4);
						
					}
				    
					storeInBuffer(program, type, buffer, includeHeaders(headers, true), true, container instanceof IoContainer);
              
					// Fills that slot with the bytes written after it. Without headers
					// tempPosition stays 0 and nothing is written.
					addLengthToSecondaryHeader(buffer, name.charAt(0), tempPosition, buffer.getPosition() - tempPosition - 4, headers);
				}   

				// The total is stored negated; for example, 40 bytes of members are stored as -40.
				// The reader skips this int without using it.
				int len = (buffer.getPosition() - curPosition - 4) * -1;

				storeLength(buffer, curPosition, len);
      	   }
		    
		}
  
	}

	/**
	 * Back-fills the int at posToStoreAt with the bytes written after that 4-byte slot, then
	 * restores the position. For example, slot 8 and position 30 give 18.
	 */
	public static void storeLength(ByteStorage buf, int posToStoreAt) {
		int posToRestore = buf.getPosition();
		
		int length = buf.getPosition()-posToStoreAt-4;
		
		buf.setPosition(posToStoreAt);
		buf.storeInt(length);
		buf.setPosition(posToRestore);
	}
        
	/**
	 * Writes a length the caller has already computed into the slot, then restores the position.
	 */
	public static void storeLength(ByteStorage buf, int posToStoreAt, int length) {
	
		int posToRestore = buf.getPosition();
		
		buf.setPosition(posToStoreAt);
		buf.storeInt(length);
		buf.setPosition(posToRestore);
	}
        
	/**
	 * Entries coded 'T' or 'S' get a length of 0 instead of the measured size. Nothing is written
	 * when headers is null.
	 */
	private static void addLengthToSecondaryHeader(ByteStorage buffer, char datatype, int tempPosition, int len, Boolean headers) {
		
		if(headers != null) {
			if( datatype == FLEX_RECORD_TYPE || datatype == 'S') {
				len = 0;
			}
			
			storeLength(buffer, tempPosition, len);
		}
	}
    
	
/**
 * Maps kind 1 to IN, kinds 2 and 0 to OUT, and any other kind to INOUT.
 */
private static String getParameterKind(MethodParameter parm) {
		
		if (parm.parameterKind() == 1)
			return IN;
		
		if (parm.parameterKind() == 2)
			return OUT;
		
		if (parm.parameterKind() == 0)
			return OUT;
			
				
		return INOUT;
	}


/**
 * Null and FALSE both mean no headers; only TRUE turns them on.
 */
private static boolean includeHeaders(Boolean headers) {
	
	if (headers == null)  
		return false;
	
	if (headers)
		return true;
	
	return false;
		
}

/**
 * Once null, the header-free mode is kept at every nested level. Otherwise a child gets headers
 * exactly when it is nullable.
 */
private static Boolean includeHeaders(Boolean headers, boolean isNullable) {
	
	if (headers == null)  
		return null;

	return isNullable ? Boolean.TRUE : Boolean.FALSE;
}

  /**
   * An AnyRef writes itself. A null reference writes -1, and raises a null value exception first
   * when useDataFlowIn is false. A non-null reference holding a dynamic array writes 0 and then
   * the array. A value that is not a DynamicArraySerializable writes nothing.
   */
  private static void storeInBuffer(Program program, Reference type, ByteStorage buffer,Boolean headers, boolean useDataFlowIn) throws JavartException {
	    	
		// - Work around for AnyReference
		if (type instanceof AnyRef) {
			type.storeInBuffer(buffer);
		}
	    else if (type.valueObject() == null) {
	    	
	    	if (!useDataFlowIn)
				JavartUtil.throwNullValueException(program);
	    	
	    	buffer.storeShort( (short) -1);
		    
		    //Send back default DFs for type
		    if (headers != null) {
			    
		    	// A temporary value is created so that its empty array, with element layout, can
		    	// be written; Null is assigned back to the reference afterwards.
		    	type.createNewValue(program);
		    	storeInBuffer(program, (DynamicArraySerializable) type.valueObject(), buffer, includeHeaders(headers, true));
		    	
		    	Assign.run(program, type, Null.NULL);
		   }   	
	    }
	    else {
	    	if (type.valueObject() instanceof DynamicArraySerializable) {
		    	
		    	buffer.storeShort( (short) 0);
		    	
		    	storeInBuffer(program, (DynamicArraySerializable) type.valueObject(), buffer, includeHeaders(headers, true));
	    	}
	    }
    }

    private static void storeInBuffer(Program program, DynamicArraySerializable dynArrayType, ByteStorage buffer, Boolean headers) throws JavartException {
    	       
        String name = " ";
        boolean nullable = false;
        int tempPosition = 0;
        JavartSerializable elementValue = null;
	    // The header holds the root element's type code, 'Y' or 'N' for nullability, and a 4-byte
	    // placeholder for the element length.
	    if (headers != null) {
	    	elementValue = getRootElement(program, dynArrayType);
	    	
	    	name = getType(elementValue);
			
			nullable = getIsNullable(elementValue);
	
			buffer.storeString(name);
	    	
	    	buffer.storeString(nullable ? NULLABLE : NOT_NULLABLE);
    	        
	    	
	    	//Store a place holder for the length
	        tempPosition = buffer.getPosition();
	        
	        buffer.setPosition(buffer.getPosition() + 4);
	    }

	    
	    // The current size and maximum size are always written, even without headers, and
	    // loadFromBuffer(DynamicArray) reads both.
	    int current = dynArrayType.getSize(program);
	    buffer.storeInt(current);
	    buffer.storeInt(dynArrayType.getMaxSize(program));
	    
        int arrayBegins  = buffer.getPosition();
        int eleLen = 0;
		
        if (current != 0) {

	    	for (int i = 0; i < current; i++) {
						if(storageTracer != null)
				storageTracer.setBufferOffset(buffer.getPosition());

	            JavartSerializable type = (JavartSerializable) dynArrayType.get(i);
	            
	        	storeInBuffer(program, type, buffer, includeHeaders(headers, nullable), true, false);
		    	
	    	}
	    	
	    	// The element length is the average number of bytes per element, less 2 for the status
	    	// short when the elements are nullable. For example, 3 nullable elements in 30 bytes
	    	// give 30/3-2 = 8.
	    	eleLen = (buffer.getPosition() - arrayBegins) / current - (nullable? 2 : 0); 
        }else if (headers != null) {
        
        	// An empty array with headers writes one sample element, which the reader consumes;
        	// its size becomes the element length.
        	storeInBuffer(program, elementValue, buffer, includeHeaders(headers, nullable), true, false);
        	eleLen = buffer.getPosition() - arrayBegins - (nullable? 2 : 0); 
        	
        }
        	
        
        // Limited strings always report limit*2 as the element length, whatever was measured.
        if (elementValue instanceof LimitedStringItem)
        	eleLen = ((LimitedStringItem) elementValue).getLengthLimit() * 2;

        // Without headers the name stays " " and tempPosition stays 0, so no length is written.
        addLengthToSecondaryHeader(buffer, name.charAt(0), tempPosition, eleLen, headers);
    }
	
	/**
	 * Builds a fresh element to describe the array's layout. A Reference is unwrapped to its
	 * value; if the value had to be created, Null is then assigned to it. Nested dynamic arrays
	 * recurse until a non-array element is reached, so an array of arrays of a value type gives a
	 * fresh element of that value type.
	 */
	private static JavartSerializable getRootElement(Program program, DynamicArraySerializable dynArrayType) throws JavartException {
		
		Object obj = dynArrayType.makeNewElementObject(program);
		
		boolean dfldCreated = false;
		
		if (obj instanceof Reference) {
			
			if (((Reference) obj).valueObject() == null) {
				((Reference)obj).createNewValue(program);
				dfldCreated = true;
			}
			
			obj = ((Reference) obj).valueObject();

			if (dfldCreated)
				Assign.run(program, obj, Null.NULL);
		} 
		
		if (obj instanceof DynamicArray) {
			obj = getRootElement(program, (DynamicArraySerializable) obj);
		}
		
		return (JavartSerializable) obj;
	}
    /**
     * References always count as nullable. Values and containers count as nullable when their
     * status is not -2, and every other type does not.
     */
    private static boolean getIsNullable(JavartSerializable type) {
    	boolean isNullable = false;
    	
    	if (type instanceof Value) 
    		isNullable = ((Value) type).getNullStatus() != -2;
        else
        if (type instanceof Container)
        	isNullable = ((Container) type).nullStatus() != -2;
        else
        if (type instanceof Reference)
        	isNullable = true;

        return isNullable;
    }
    /**
     * Returns a one-character type code: '9' when getEglType is 99; otherwise the first signature
     * character, skipping a leading '?' on nullable values; 't' for overlay containers, 'T' for
     * other containers, '1' for arrays and references, and ' ' for anything else or an empty
     * signature. For example, a nullable value with signature "?X" gives "X".
     */
    private static String getType(JavartSerializable type) {
    	
    	char name = ' ';
    	
        if (type instanceof Value) {
        	if (((Value) type).getEglType() == 99) {
        		name = '9';
        	}
        	else {
            //A leading '?' in the signature marks a nullable type
            if (((Value) type).getNullStatus() != -2 && ((Value) type).signature().length() > 0
                    && (((Value) type).signature()).charAt(0) == '?')
                name = ((Value) type).signature().length() > 1 ? (((Value) type).signature()).charAt(1) : ' ';
            else
                name = ((Value) type).signature().length() > 0 ? ((Value) type).signature().charAt(0) : ' ';
        	}
        }
        else
        if (type instanceof OverlayContainer) {
        	name = FIXED_RECORD_TYPE;
        } else if (type instanceof ServiceContainer && ((ServiceContainer)type).isOverlayContainer()) {
        	name = FIXED_RECORD_TYPE;
        }
        else if (type instanceof Container) {
        	name = FLEX_RECORD_TYPE;
        }
        else  if (type instanceof DynamicArray || type instanceof Reference) {
        	name = '1';
        }

        return String.valueOf(name);
    }

    /**
     * Writes the length as twice the character count, then the string; for example, "abc" is
     * preceded by 6.
     */
    public static void storeString(ByteStorage buf, String value, int limit)  {

    	//store byte length, 
    	buf.storeInt(value.length() * 2);
		buf.storeString(value);
    }

    /**
     * Replaces every entry of buffers with fresh storage sized by getByteStorage and prepared with
     * the attribute set.
     */
    public static void initByteStorage( Program jartServiceProvider, MethodParameter[] parms, ByteStorage[] buffers, ConversionAttributeSet attrSet ) {
    	for ( int i = 0; i < parms.length; i++) {
    		buffers[i] = getByteStorage(parms[i].parameter(), attrSet);
    	}
    }
    
    /**
     * Covers OverlayContainer and overlay-mode ServiceContainer; the container header rules on
     * both sides use it.
     */
    private static boolean isOverlayContainer(Container container) {
    	if (container instanceof OverlayContainer) {
    		return true;
    	}
    	if (container instanceof ServiceContainer && ((ServiceContainer) container).isOverlayContainer()) {
    		return true;
    	}
    	
    	return false;
    }
   
}
