/*
 * Converts runtime argument objects to and from byte buffers for cross-program calls. It has two
 * forms: a headered form, which carries type codes, parameter kinds, null indicators and length
 * fields, and a bare form, which carries data only. Public entry points loop over argument arrays,
 * attach a ByteStorage to each argument, and pass it to the recursive loadFromBuffer or
 * storeInBuffer overloads. Those overloads dispatch on runtime type: values, containers,
 * references, dynamic arrays, container wrappers and other serializables. Each storeInBuffer
 * overload has a loadFromBuffer partner that walks the same layout, so a layout change on one side
 * needs the same change on the other. A static StorageTracer is shared by all recursive methods to
 * record offsets and nesting; the two COBOL entry points set it before their loops and null it
 * afterwards.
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
import com.ibm.javart.wrappers.ContainerWrapper;
import com.ibm.javart.wrappers.arrays.AbstractDynamicArrayWrapper;

import egl.ui.text.TuiForm;

import java.util.ArrayList;

/**
 * Converts arguments to and from bytes.
 *
 */
public class ByteStorageUtil {
	
	/**
	 * Single-letter parameter kind codes written after the type code in a headered argument;
	 * getParameterKind maps MethodParameter kinds onto them, and RETURN is also sent as OUT.
	 */
	private static final String IN = "I";
	private static final String OUT = "O";
	private static final String INOUT = "D";
	/**
	 * Nullability flags written after an array element's type code; NULLABLE is public, unlike its
	 * partner.
	 */
	public static final String NULLABLE = "Y";
	private static final String NOT_NULLABLE = "N";
	/**
	 * Type codes produced by getType. 'T' marks variable-length containers and 't' fixed overlay
	 * layouts; addLengthToSecondaryHeader writes a zero element length for 'T'. '1' marks dynamic
	 * arrays and references.
	 */
	private static final char FLEX_RECORD_TYPE = 'T';
	private static final char FIXED_RECORD_TYPE = 't';
	private static final char DYNAMIC_ARRAY = '1';
	
	/**
	 * Shared by every recursive load and store method through this static field. setTracer assigns
	 * it, and the two COBOL entry points reset it to null at their end; the other entry points
	 * never set it and use whatever value it holds.
	 */
	private static StorageTracer storageTracer = null;
	
	/**
	 * Trace an array of buffers
	 * @param bytesArray
	 * @param direction
	 * @param trace
	 * @param conversionAttributes
	 */
	private static void trace( byte[][] bytesArray, String direction, Trace trace, ConversionAttributeSet conversionAttributes )
	{
		// Returns at once when there is no trace or general tracing is off, so callers can pass
		// buffers without checking.
		if( trace == null || !trace.traceIsOn( Trace.GENERAL_TRACE ) )
		{
			return;
		}
		
		for( int i = 0; i < bytesArray.length; i++ )
		{
			try
			{
				// Each buffer is dumped with its index and the caller's direction label.
				ByteFormatter.traceBytes( 
						bytesArray[i], 32768, 
						"  parmNum:" + i + " " + direction,
						conversionAttributes,
						trace );
			}
			catch( JavartException e ) { }
		}		
	}
		
	/**
	 * Returns true if the parameter corresponds to a nullable arg.
	 */
	public static boolean isNullable(MethodParameter parm) {
		// Only Value, OverlayContainer and overlay ServiceContainer parameters are inspected;
		// every other type reports false. A null status other than -2 counts as nullable.
		boolean nullable = false;
		JavartSerializable p = parm.parameter();

		if (p instanceof Value) {
			nullable = ((Value) p).getNullStatus() != -2;
		} else if (p instanceof OverlayContainer) {
			nullable = ((OverlayContainer) p).nullStatus() != -2;
		} else if ((p instanceof ServiceContainer) && ((ServiceContainer)p).isOverlayContainer()) {
			nullable = ((ServiceContainer)p).nullStatus() != -2;
		}
		return nullable;
	}

	/**
	 * Returns true for strings, references, arrays and variable-length
	 * containers, which are sent with type headers.
	 */
	public static boolean isSpecialType(JavartSerializable arg) {
		boolean special = false;
		if (arg instanceof StringValue) {
			// A StringValue counts only when its value type is 1, the same type that
			// storeInBuffer(Value) writes behind a 4-byte length field.
			special = ((StringValue) arg).getValueType() == 1;
		} else if (arg instanceof OverlayContainer) {
			// Fixed-layout containers are never special even though they are Containers, so these
			// branches must stay ahead of the general Container test below.
			special = false;
		} else if (arg instanceof TuiForm) {
			special = false;
		} else if (arg instanceof ServiceContainer && ((ServiceContainer) arg).isOverlayContainer()) {
			special = false;
		} else {
			// Any other Container, any Reference or DynamicArray, and a ContainerWrapper with
			// variable data length are special.
			special = arg instanceof Reference || arg instanceof DynamicArray 
				|| arg instanceof Container
				|| (arg instanceof ContainerWrapper && ((ContainerWrapper)arg).isVariableDataLength());
		}
		return special;
	}

	/**
	 * Convert bytes to arguments for CSO7
	 */
	public static void bytesToArgsCso7(byte[][] bytesArray, MethodParameter[] parmArray, ByteStorage[] bytes, Program program, ConversionAttributeSet conversionAttributes ) throws JavartException
	{
		Trace trace = program._runUnit().getTrace();
		
		// The raw received buffers are traced before any of them is parsed.
		trace( bytesArray, "Rxd", trace, conversionAttributes );
		for (int i = 0; i < parmArray.length; i++) 
		{
			// Points the existing ByteStorage at the received bytes, so bytes must already hold
			// one storage object per parameter, for example from initByteStorage.
			bytes[i].reset(bytesArray[i]);
			// IN parameters are not loaded back from the reply, although their storage is still
			// reset.
			if (parmArray[i].parameterKind() != MethodParameter.IN) 
			{
				// Headers are read under the same condition (special or nullable) that
				// argsToBytesCso7 uses to write them for a MethodParameter.
				bytesToArgCso7(
					parmArray[i].parameter(),
					bytes[i],
					program,
					isSpecialType(parmArray[i].parameter())
						|| isNullable(parmArray[i]),
					true);
			}
		}
	}

	/**
	 * Convert bytes to arguments for CSO7
	 */
	public static void bytesToArgsCso7(byte[][] bytesArray, JavartSerializable[] argArray, ByteStorage[] bytes, Program program, ConversionAttributeSet conversionAttributes) throws JavartException
	{
		Trace runUnitTrace = program._runUnit().getTrace();
		// For plain argument arrays, headers depend on isSpecialType only and isMethod is false.
		// Every argument is loaded, matching the writer, which sends them all as INOUT.
		trace( bytesArray, "Rxd", runUnitTrace, conversionAttributes );
		for (int i = 0; i < argArray.length; i++) 
		{
			bytes[i].reset(bytesArray[i]);

			bytesToArgCso7(
				argArray[i],
				bytes[i],
				program,
				isSpecialType(argArray[i]),
				false);
		}
	}

	private static void setTracer(Program program)
	{
		// Creates a new tracer when general tracing is on and otherwise clears the field, so a
		// tracer left by an earlier call is not reused.
		if ((program._runUnit().getTrace() != null) && (program._runUnit().getTrace().traceIsOn(Trace.GENERAL_TRACE)))
		{
			storageTracer = new StorageTracer(program);
		} 
		else
		{
			storageTracer = null;
		}
	}
	
	/**
	 * Convert bytes to arguments for i5/iSeries COBOL.
	 */
	public static void bytesToArgsJava400Cobol(byte[][] bytesArray,MethodParameter[] parmArray,ByteStorage[] bytes,Program program,boolean dataOnly, ConversionAttributeSet conversionAttributes) throws JavartException
	{
		Trace trace = program._runUnit().getTrace();
		
		trace( bytesArray, "Rxd", trace, conversionAttributes );
	
		setTracer(program);
		
		if (storageTracer != null) {
			// The parameters are traced once before loading, with the label for their unfilled
			// state.
			storageTracer.trace(parmArray, "Rxd:empty");
		}
		
		for (int i = 0; i < parmArray.length; i++) 
		{
			bytes[i].reset(bytesArray[i]);
			// Unlike the CSO7 reader, this skips OUT parameters; dataOnly forces every parameter
			// to be loaded.
			if (dataOnly || parmArray[i].parameterKind() != MethodParameter.OUT) 
			{
				if (storageTracer != null)
				{
					// The tracer must know where this parameter starts in its buffer before it
					// reports the parameter.
					storageTracer.setBufferOffset(bytes[i].getPosition());
				}

				if (storageTracer != null)
				{
					storageTracer.trace(parmArray[i], "Rxd:filled", i);
				}
				
				bytesToArgCso7(
					parmArray[i].parameter(),
					bytes[i],
					program,
					isSpecialType(parmArray[i].parameter())
						|| isNullable(parmArray[i]),
					true);

				if (storageTracer != null)
				{
					storageTracer.endParm();
				}
			}
		}

		// Cleared after the loop so later calls through the other entry points do not keep tracing
		// into this tracer.
		storageTracer = null;
	}

	/**
	 * Convert bytes to an argument for CSO7.
	 */
	private static void bytesToArgCso7(JavartSerializable arg,ByteStorage bytes,Program program,boolean sendHeaders,boolean isMethod) throws JavartException
	{
	
		if (sendHeaders) 
		{
			// The type code and the parameter kind are each read and discarded. Each is one
			// character, taking 2 bytes when the storage is Unicode and 1 byte otherwise.
			bytes.loadString(1, bytes.isUnicode() ? 2 : 1); // read type
			bytes.loadString(1, bytes.isUnicode() ? 2 : 1); // read parameter kind (in / inout / out)

			// a null array is flagged with -1
			if (arg instanceof DynamicArraySerializable && bytes.loadShort() == -1) {
				JavartUtil.throwNullValueException(program);
			}
		}

		// isMethod is passed in the includeNullStatus position and false as isMethod. As a result,
		// top-level null indicators are read only for method parameters, and are read without the
		// +3 adjustment.
		loadFromBuffer(
			program,
			arg,
			bytes,
			sendHeaders ? Boolean.TRUE : Boolean.FALSE,
			isMethod,
			false);
	}

	public static void bytesToArgs(byte[][] bytesArray, MethodParameter[] argArray, ByteStorage[] bytes, Program program) throws JavartException
	{
		// Headerless reader: a null header flag means no type, kind or length fields are expected
		// anywhere in the nested data. Method parameters carry null status; plain arrays use the
		// overload below, which does not.
		for (int i = 0; i < argArray.length; i++) {
			bytes[i].reset(bytesArray[i]);

			loadFromBuffer(
				program,
				argArray[i].parameter(),
				bytes[i],
				null,
				true,
				false);
		}
	}
	
	public static void bytesToArgs(byte[][] bytesArray, JavartSerializable[] argArray, ByteStorage[] bytes, Program program) throws JavartException
	{
		for (int i = 0; i < argArray.length; i++) {
			bytes[i].reset(bytesArray[i]);

			loadFromBuffer(
				program,
				argArray[i],
				bytes[i],
				null,
				false,
				false);
		}
	}

	/**
	 * Loads the buffer into an Javart argument object.
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders	if null, no headers are read; otherwise whether headers are included
	 * @param includeNullStatus
	 * @param isMethod
	 * @throws JavartException
	 */
	private static void loadFromBuffer(
		Program program,
		JavartSerializable arg,
		ByteStorage bytes,
		Boolean includeHeaders,
		boolean includeNullStatus,
		boolean isMethod) throws JavartException {
	
		// The order of the type tests matters, because one object can match several branches. A
		// Value is traced after loading, while references and arrays are traced before loading and
		// popped afterwards to keep the tracer's nesting balanced.
		if (arg instanceof Value) {
			loadFromBuffer(
				program,
				(Value) arg,
				bytes,
				includeHeaders,
				includeNullStatus,
				isMethod);
			
			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}
		} else if ( arg instanceof Container ) {
			loadFromBuffer(
				program,
				(Container) arg,
				bytes,
				includeHeaders,
				includeNullStatus,
				isMethod);

			if (storageTracer != null)
			{
				storageTracer.popContainer();
			}
		} else if (arg instanceof Reference ) {
			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}

			loadFromBuffer(
				program,
				(Reference) arg,
				bytes,
				includeHeaders);

			if (storageTracer != null)
			{
				storageTracer.popReference();
			}
		} else if ( arg instanceof DynamicArray ) {
			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}

			loadFromBuffer(
				program,
				(DynamicArray) arg,
				bytes,
				includeHeaders);

			if (storageTracer != null)
			{
				storageTracer.popArray();
			}
		} else if (arg instanceof ContainerWrapper) 
		{
			((ContainerWrapper)arg).loadFromBufferCso7(bytes, program);
		} 
		else 
		{
			arg.loadFromBuffer(bytes, program);

			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}
		}
		
		// Runs after every branch, so the tracer's offset always points just past the object that
		// was read.
		if (storageTracer != null)
		{
			storageTracer.setBufferOffset(bytes.getPosition());
		}	
	}
	
	/**
	 * Loads a Value type from a buffer.
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders
	 * @param includeNullStatus
	 * @param isMethod
	 * @throws JavartException
	 */
	private static void loadFromBuffer(
	
		Program program,
		Value arg,
		ByteStorage bytes,
		Boolean includeHeaders,
		boolean includeNullStatus,
		boolean isMethod) throws JavartException {
	
		short nullStatus = -2;

		// With headers on, even a non-nullable value consumes a null status field when
		// includeNullStatus is set.
		boolean nullable = includeHeaders(includeHeaders) || arg.getNullStatus() != -2;
		
		// Limited strings occupy a fixed field of getLengthLimit() * 2 bytes, the same width that
		// storeInBuffer(Value) pads or cuts to.
		if (arg instanceof LimitedStringItem)
		{
			
			if (nullable && includeNullStatus) {
				nullStatus = loadNullStatus(bytes,isMethod);
			}
			
			int startPosition = bytes.getPosition();
			// This is the offset of the field's last byte. For limit 5 it is 9, so the field
			// covers startPosition through startPosition + 9.
			int stringLength = ((LimitedStringItem) arg).getLengthLimit() * 2 - 1;		
			int currentPosition = stringLength + startPosition;
			byte[] storage = bytes.getBytes();
			
			// skip trailing padding, two bytes per character
			while( currentPosition > startPosition && storage[currentPosition] == 0 && storage[currentPosition - 1] == 0 )
			{
				currentPosition-=2;
			}
			
			// A field made only of zero pairs yields an empty string instead of a load.
			if ( currentPosition > startPosition )
			{
				((StringValue)arg).loadFromBuffer( bytes, currentPosition - startPosition + 1 );	
			}
			else
			{
				((StringValue)arg).setValue("");
			}
			
			// The position always moves past the full fixed field, whatever length was loaded.
			bytes.setPosition( startPosition + stringLength + 1 );
			
		} 
		else if (arg.getValueType() == 1)
		{
			// A type-1 string is laid out as an optional null status short, then a 4-byte byte
			// length, then that many bytes.
			if (nullable )
			{
				if (includeNullStatus) 
				{
					nullStatus = loadNullStatus(bytes, isMethod);
				}
				else
				{
					// The null status short is present even when not requested; it is consumed and
					// 0 is used instead.
					bytes.loadShort();
					nullStatus = 0;
				}
			}
						
			int length = bytes.loadInt();
			((StringValue)arg).loadFromBuffer(bytes, length );
			
		}
		else
		{
			// For other values, the null status is read only when requested; otherwise nothing is
			// consumed and 0 is used for nullable values.
			if (nullable && includeNullStatus) {
				nullStatus = loadNullStatus(bytes, isMethod);
			} 
			else if (nullable) {
				nullStatus = 0;
			}
			
			arg.loadFromBuffer(bytes, program);

		}
		
		// The status is stored only when the value itself is nullable, so a status read only
		// because headers were on is dropped.
		if (nullable && arg.getNullStatus() != -2) {
			arg.setNullStatus(nullStatus);
		}
		
	}

	/**
	 * Loads the reference type, stored within a buffer, into a reference.
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders
	 * @throws JavartException
	 */
	private static void loadFromBuffer(Program program, Reference arg,
		ByteStorage bytes,Boolean includeHeaders) throws JavartException 
	{
		
		if( arg instanceof AnyRef )
		{
			// AnyRef reads its own layout, without the short indicator used below.
			arg.loadFromBuffer( bytes, program );
		}
		else if (bytes.loadShort() == -1) 
		{
			// A -1 indicator makes the reference null, and nothing further is read for it.
			Assign.run(program, arg, Null.NULL);
		} 
		else 
		{
			if (arg.valueObject() == null)
			{
				// set up array object for filling from buffer
				arg.createNewValue(program);
			}

			// A present reference is loaded as an array; its headers are forced on whenever the
			// header mode is defined.
			loadFromBuffer(program, (DynamicArray) arg.valueObject(), bytes, includeHeaders(includeHeaders, true));
		}
	}

	/**
	 * Loads a dynamic/fixed array from the buffer
	 * @param program
	 * @param array
	 * @param bytes
	 * @param includeHeaders
	 * @throws JavartException
	 */
	private static void loadFromBuffer(Program program, DynamicArray array,
		ByteStorage bytes, Boolean includeHeaders) throws JavartException
	{

		if (includeHeaders(includeHeaders)) 
		{
			// These read and discard the element type code, the Y/N flag and the 4-byte element
			// length written by storeInBuffer(DynamicArraySerializable).
			bytes.loadString(1, bytes.isUnicode() ? 2 : 1);
			bytes.loadString(1, bytes.isUnicode() ? 2 : 1);
			bytes.loadInt();
		}

		int size = bytes.loadInt();
		int maxElements = bytes.loadInt();

		// A FixedArrayArray keeps its own shape: its size and maximum are read but not applied.
		if (array instanceof FixedArrayArray == false) {
		    array.setMaxSize( program, maxElements);
			array.resize(program, size);
		}

		for (int i = 0; i < size; i++) 
		{
			if (storageTracer != null)
			{
				storageTracer.setBufferOffset(bytes.getPosition());
			}	
			JavartSerializable element = (JavartSerializable) array.get(i);
			
			// Each element is read with its null status. Headers apply per element only if that
			// element is nullable, mirroring the writer's use of the root element's nullability.
			loadFromBuffer(
				program,
				element,
				bytes, 
				includeHeaders( includeHeaders, getIsNullable(element)), 
				true, // method parameters always write null status
				false);

		}

		// An empty array is followed by the template element that the writer stores; consume it.
		if (size == 0 && includeHeaders != null)
		{
			// Built the same way as the writer's template, so both sides agree on the bytes to
			// skip.
			JavartSerializable element = getRootElement(program, (DynamicArraySerializable) array);
			loadFromBuffer(program, element, bytes, includeHeaders(includeHeaders, getIsNullable(element)), true, false);
		}
		
	}
	
	/**
	 * If adjust is true, return the nullstatus +3. This is used for IO containers.
	 * otherwise, return the actual nullstatus
	 */
	private static short loadNullStatus(ByteStorage bytes, boolean adjust)
	{
		// Inverse of storeNullStatus with adjust set. A stored -4 reads back as -1, and a stored
		// -5 (the writer's -2 default) reads back as -2.
		if(adjust)
		{
			return (short)(bytes.loadShort()+ 3);
		}
		
		return bytes.loadShort();
	}
	
	/**
	 * Reads one member of an overlay service container. A nullable Value has its status short,
	 * then a second short that is skipped, then its data. Any other member type that is not an
	 * array consumes no bytes.
	 */
	private static void loadOverlayTypeFromBuffer(
	
		Program program,
		JavartSerializable arg,
		ByteStorage bytes) throws JavartException {
	
		if (arg instanceof Value) 
		{
			if (storageTracer != null)
			{
				storageTracer.setBufferOffset(bytes.getPosition());
			}	

			boolean nullable = ((Value)arg).getNullStatus() != -2;
			short nullStatus = -2;

			if (nullable)
			{
				nullStatus = bytes.loadShort();
				((Value)arg).setNullStatus( nullStatus );
				bytes.loadShort();
			}

			arg.loadFromBuffer(bytes, program);
		
			if (storageTracer != null)
			{
				storageTracer.trace((Storage)arg);
			}
		}
		else if (arg instanceof DynamicArray) 
		{
			if (storageTracer != null)
			{
				storageTracer.setBufferOffset(bytes.getPosition());
				storageTracer.trace((Storage)arg);
			}	

			// The element count comes from the receiving array itself, not from the buffer, so
			// both sides must already have the same size.
			int size = ((DynamicArray) arg).getSize(program);

			for (int i = 0; i < size; i++)
			{
				if (storageTracer != null)
				{
					storageTracer.setBufferOffset(bytes.getPosition());
				}	

				loadOverlayTypeFromBuffer(
					program,
					(JavartSerializable) ((DynamicArray) arg).get(i),
					bytes);
			}

			if (storageTracer != null)
			{
				storageTracer.popArray();
			}
		}
	}
	
	/**
	 * Load a container from the buffer.
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders
	 * @param includeNullStatus
	 * @param isMethod
	 * @throws JavartException
	 */
	private static void loadFromBuffer(Program program, Container arg,
		ByteStorage bytes, Boolean includeHeaders, boolean includeNullStatus, boolean isMethod) throws JavartException
	{
		short nullStatus = -2;

		// The same condition as the writer at storeInBuffer(Container). Overlay containers carry a
		// header-driven null status only when includeNullStatus is set.
		boolean nullable =
				(includeHeaders(includeHeaders) && (!isOverlayContainer(arg) || includeNullStatus)
				|| arg.nullStatus() != -2);

		if (nullable) 
		{							
			if (includeNullStatus) {
				nullStatus = bytes.loadShort();
			} else {
				// The null status short is present but not requested; it is skipped and 0 is used.
				bytes.loadShort();
				nullStatus = 0;
			}
		}

		if (arg instanceof OverlayContainer) 
		{
			arg.loadFromBuffer(bytes, program);
			
			if (storageTracer != null)
			{
				storageTracer.traceExpand(arg);
			}
		} 
		else if (arg instanceof TuiForm) 
		{
			arg.loadFromBuffer(bytes, program);
			
			if (storageTracer != null)
			{
				storageTracer.traceExpand(arg);
			}
		} 
		else if (arg instanceof ServiceContainer && ((ServiceContainer)arg).isOverlayContainer()) 
		{
			if (storageTracer != null)
			{
				storageTracer.trace((Storage)arg);
			}	
							
			// A non-empty overlay content list is used in place of the container's own items, as
			// on the writing side.
			if (arg instanceof ServiceContainerImpl && !((ServiceContainerImpl)arg).getOverlayContents().isEmpty()) 
			{
				ArrayList list = ((ServiceContainerImpl)arg).getOverlayContents();
				int size = list.size();
				for (int i = 0; i < size; i++)
				{
					loadOverlayTypeFromBuffer(program,(JavartSerializable)list.get(i),bytes);
				}
			} 
			else 
			{
				int size = arg.size();
				for (int i = 0; i < size; i++)
				{
					loadOverlayTypeFromBuffer(program,(JavartSerializable)arg.content(i),bytes);
				}
			}
		} 
		else 
		{
			if (storageTracer != null) 
			{
				storageTracer.trace((Storage)arg);
			}
			
			// read the container length and discard the value
			bytes.loadInt();

			if (includeHeaders != null) 
			{
				// read container's # elements, which is not required to load elements.
				bytes.loadInt();
			}

			int size = arg.size();
			for (int i = 0; i < size; i++) 
			{
				if (storageTracer != null)
				{
					storageTracer.setBufferOffset(bytes.getPosition());
				}	

				// Each element's type code and 4-byte length are skipped; the element's own type
				// drives how it is read.
				if (includeHeaders != null) 
				{
					// read through element's type and length information
					bytes.loadString( 1, bytes.isUnicode() ? 2 : 1 );
					bytes.loadInt();
				}

				// Elements inside an IoContainer are read with the +3 null status adjustment,
				// matching the writer's -3.
				loadFromBuffer(
					program, 
					(JavartSerializable) arg.content(i),
					bytes, 
					includeHeaders(includeHeaders, true), 
					true, // method parms include null status
					arg instanceof IoContainer);
			}
		}
		
		if (nullable && arg.nullStatus() != -2) 
		{
			arg.nullStatus(nullStatus);
		}
				
	}

	/**
	 * Convert arguments to bytes for CSO 7
	 */
	public static void argsToBytesCso7(
		Program program,
		MethodParameter[] paramArray,
		ByteStorage[] bytesArray,
		ConversionAttributeSet conversionAttributes,
		byte[][] debug ) throws JavartException
	{
		int startAt = 0;
		// A leading CharValue is written as a bare string without headers, and the main loop
		// starts after it.
		if (paramArray.length > 0 && paramArray[0].parameter() instanceof CharValue )
		{
			JavartSerializable arg = paramArray[startAt].parameter();
			bytesArray[startAt] = getByteStorage( arg, conversionAttributes );
			
			CallerUtil.storeStringNoBidi( bytesArray[startAt], ((CharValue)arg).getValueAsString() );	
			// This entry is the storage's whole backing array; it is not trimmed by getBytes like
			// the entries written by argToBytesCso7.
			debug[startAt] = bytesArray[startAt].getBytes();
			
			startAt = 1;
		}
		
		for (int i = startAt; i < paramArray.length; i++)
		{
			JavartSerializable arg = paramArray[i].parameter();
			// A new ByteStorage replaces whatever bytes[i] held; it is sized from the argument and
			// set up with the conversion attributes.
			bytesArray[i] = getByteStorage( arg, conversionAttributes );
			
			debug[i] =
				argToBytesCso7(
					program,
					arg,
					bytesArray[i],
					getParameterKind( paramArray[i] ),
					isSpecialType(paramArray[i].parameter()) || isNullable(paramArray[i]),
					true);
		}
		
		trace( debug, "Txd", program._runUnit().getTrace(), conversionAttributes );
	}

	/**
	 * Convert arguments to bytes for CSO 7
	 */
	public static void argsToBytesCso7(
		Program program,
		JavartSerializable[] argArray,
		ByteStorage[] bytesArray,
		ConversionAttributeSet conversionAttributes,
		byte[][] debug ) throws JavartException
	{
		// Every plain argument is sent as INOUT with isMethod false, so no top-level null
		// indicators are written.
		for (int i = 0; i < argArray.length; i++) {
			JavartSerializable arg = argArray[i];
			bytesArray[i] = getByteStorage( arg, conversionAttributes );
			
			debug[i] =
				argToBytesCso7(
					program,
					arg,
					bytesArray[i],
					INOUT,
					isSpecialType(argArray[i]),
					false);

		}
		
		trace( debug, "Txd", program._runUnit().getTrace(), conversionAttributes );	
	}

	public static void argsToBytesiSeriesCobol(
		Program program,
		MethodParameter[] paramArray,
		ByteStorage[] bytesArray,
		byte[][] debug,
		boolean dataOnly, ConversionAttributeSet conversionAttributes) throws JavartException {

		setTracer(program);
		
		for (int i = 0; i < paramArray.length; i++) 
		{
			// Writes over the buffer already in debug[i], so debug must hold one buffer per
			// parameter before the call.
			bytesArray[i].reset(debug[i]);

			JavartSerializable arg = paramArray[i].parameter();

			// This skips IN parameters, the reverse of the COBOL reader, which skips OUT; dataOnly
			// writes every parameter. A skipped parameter keeps its previous bytes in debug[i].
			if (dataOnly || paramArray[i].parameterKind() != MethodParameter.IN) 
			{
				if (storageTracer != null)
				{
					storageTracer.setBufferOffset(bytesArray[i].getPosition());
				}	
				
				if (storageTracer != null)
				{
					storageTracer.trace(paramArray[i], "Txd", i);
				}

				debug[i] =
					argToBytesCso7(
						program,
						arg,
						bytesArray[i],
						getParameterKind(paramArray[i]),
						isSpecialType(paramArray[i].parameter())
							|| isNullable(paramArray[i]),
						true);
				
				if (storageTracer != null)
				{
					storageTracer.endParm();
				}
			}
		}

		trace( debug, "Txd", program._runUnit().getTrace(), conversionAttributes );
		
		// Cleared so the shared tracer does not leak into later calls.
		storageTracer = null;
	}

	/**
	 * Serialize argument to byte array
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param parmKind
	 * @param sendHeaders
	 * @param isMethod
	 * @throws JavartException
	 */
	private static byte[] argToBytesCso7(
		Program program,
		JavartSerializable arg,
		ByteStorage bytes,
		String parmKind,
		boolean sendHeaders,
		boolean isMethod)
		throws JavartException {

		if (sendHeaders) {
			// The header is the type code, then the kind code, then a not-null short for arrays
			// only, which bytesToArgCso7 reads back.
			bytes.storeString(getType(arg));
			bytes.storeString(parmKind);

			if (arg instanceof DynamicArraySerializable) {
				// not-null indicator
				bytes.storeShort(0);
			}
		}

		// As on the reading side, isMethod goes in the includeNullStatus slot and false in the
		// isMethod slot.
		storeInBuffer(
			program,
			arg,
			bytes,
			sendHeaders ? Boolean.TRUE : Boolean.FALSE,
			isMethod,
			false);

		return getBytes( bytes );
	}

	/**
	 * Converts arguments to bytes without headers.
	 * @param program
	 * @param paramArray
	 * @param bytesArray
	 * @param conversionAttributes
	 * @param debug
	 * @throws JavartException
	 */
	public static void argsToBytes(
		Program program,
		MethodParameter[] paramArray,
		ByteStorage[] bytesArray,
		ConversionAttributeSet conversionAttributes,
		byte[][] debug ) throws JavartException {
		
		for (int i = 0; i < paramArray.length; i++) 
		{
			JavartSerializable arg = paramArray[i].parameter();
			bytesArray[i] = getByteStorage( arg, conversionAttributes );

			// Headerless form with null status included and not adjusted; it pairs with
			// bytesToArgs for MethodParameter arrays.
			storeInBuffer(
				program,
				arg,
				bytesArray[i],
				null,
				true,
				false);
			
			debug[i] = getBytes( bytesArray[i]);
		}
	}
	
	/**
	 * Returns a byte storage object for conversion
	 * @param serializableObject
	 * @param conversionAttributes
	 * @return
	 */
	public static ByteStorage getByteStorage( JavartSerializable serializableObject, ConversionAttributeSet conversionAttributes )
	{
		// A size of 0 gives a 64-byte starting buffer.
		int length = serializableObject.sizeInBytes();
		if( length == 0 )
		{
			length = 64; // size not known up front
		}
		
		ByteStorage bytes = new ByteStorage( length );

		// Applying the attributes makes every read and write through this storage follow the
		// caller's conversion settings.
		conversionAttributes.apply( bytes );	
		
		return bytes;
	}

	/**
	 * Returns the used bytes of the ByteStorage object.
	 * @param bytes
	 * @return
	 */
	public static byte[] getBytes( ByteStorage bytes )
	{
		byte[] storageBytes = bytes.getBytes();
		
		// Trimming copies only the used prefix. For a 100-byte array at position 40, a 40-byte
		// copy replaces it and the position becomes 39. An array that is already exact is returned
		// without copying.
		if( storageBytes.length !=  bytes.getPosition() )
		{
			byte[] temp = new byte[bytes.getPosition()];					
			System.arraycopy( storageBytes, 0, temp, 0, temp.length );	
			storageBytes = temp;
			
			bytes.reset(storageBytes);
			bytes.setPosition( storageBytes.length - 1 );
		}

		return bytes.getBytes();	
	}
	
	/**
	 * Serialize entire object to storage
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders
	 * @param includeNullStatus
	 * @param isMethod
	 * @throws JavartException
	 */
	private static void storeInBuffer(
	
		Program program,
		JavartSerializable arg,
		ByteStorage bytes,
		Boolean includeHeaders,
		boolean includeNullStatus,
		boolean isMethod) throws JavartException {

		// Arrays are matched here as DynamicArraySerializable, a wider test than the DynamicArray
		// test used by the reader's dispatch. References must stay ahead of that test.
		if (arg instanceof Value) 
		{
			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}
			
			storeInBuffer(
				program,
				(Value) arg,
				bytes,
				includeHeaders,
				includeNullStatus,
				isMethod);
	
		} 
		else if ( arg instanceof Container ) 
		{
			storeInBuffer(
				program,
				(Container) arg,
				bytes,
				includeHeaders,
				includeNullStatus,
				isMethod);
		
			if (storageTracer != null)
			{
				storageTracer.popContainer();
			}
		} 
		else if ( arg instanceof Reference ) 
		{
			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}
			
			storeInBuffer(
	
				program,
				(Reference) arg,
				bytes,
				includeHeaders,
				includeNullStatus);
		
			if (storageTracer != null)
			{
				storageTracer.popReference();
			}
		} 
		else if ( arg instanceof DynamicArraySerializable ) 
		{
			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}
			
			storeInBuffer(
	
				program,
				(DynamicArraySerializable) arg,
				bytes,
				includeHeaders);
		
			if (storageTracer != null)
			{
				storageTracer.popArray();
			}
		} 
		else if ( arg instanceof ContainerWrapper )
		{
			((ContainerWrapper)arg).storeInBufferCso7(
					bytes);
		}
		else 
		{
			if (storageTracer != null)
			{
				storageTracer.trace((Storage) arg);
			}
			
			arg.storeInBuffer(bytes);
		}
		
		// Keeps the tracer's offset just past whatever was written.
		if (storageTracer != null)
		{
			storageTracer.setBufferOffset(bytes.getPosition());
		}	
	}

	/**
	 * Serialize Value type to storage
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders
	 * @param includeNullStatus
	 * @param isMethod
	 * @throws JavartException
	 */
	private static void storeInBuffer(
	
		Program program,
		Value arg,
		ByteStorage bytes,
		Boolean includeHeaders,
		boolean includeNullStatus,
		boolean isMethod) throws JavartException {
	
		if (arg.getValueType() == 1)
		{
			
			if (includeHeaders(includeHeaders) || arg.getNullStatus() != -2)
			{
				// If the status is not requested but the field is required, -2 is written so the
				// reader still finds a short.
				if (includeNullStatus)
				{
					storeNullStatus(bytes, arg.getNullStatus(),isMethod);
				}
				else
				{
					storeNullStatus(bytes,-2,isMethod);
				}
			}
			
			// Reserves 4 bytes, writes the string, then goes back to fill in its byte length.
			// Example: start 10 and data ending at 24 give length 10, written at 10, with the
			// position left at 24.
			int start = bytes.getPosition();
			bytes.setPosition( start + 4 );
			arg.storeInBuffer( bytes );

			int length = bytes.getPosition() - start - 4;
			
			bytes.setPosition( start );
			bytes.storeInt( length);
			bytes.setPosition( start + 4 + length );
	
			
		} else {
			// For other values the null status is written only when requested, and no length field
			// is added.
			if (includeNullStatus
				&& (includeHeaders(includeHeaders) || arg.getNullStatus() != -2)) {
				storeNullStatus(bytes, arg.getNullStatus(),isMethod);
			}
		
			int bufferContentStart = bytes.getPosition();
			arg.storeInBuffer(bytes);

		
	
			// A limited string is forced to exactly getLengthLimit() * 2 bytes. Limit 5 with 6
			// bytes written gets 4 zero bytes; with 12 bytes written, the position is moved back
			// to start + 10.
			if (arg instanceof LimitedStringItem)
			{
				int fixedLengthOverlayEnd = bufferContentStart + ((LimitedStringItem) arg).getLengthLimit() * 2;
				
				if (bytes.getPosition() < fixedLengthOverlayEnd )
				{
					bytes.storeBytes( new byte[ fixedLengthOverlayEnd - bytes.getPosition() ] );
				}
				else
				{
					bytes.setPosition( bufferContentStart + ((LimitedStringItem) arg).getLengthLimit() * 2);
				}
			}
			
		}
	}

	/**
	 * Sets the null status in the buffer at the current offset
	 * @param bytes The storage object
	 * @param status The status
	 * @param adjust If this is true, the status is stored minus 3
	 */
	private static void storeNullStatus(ByteStorage bytes, int status, boolean adjust) 
	{
		// With adjust, 3 is subtracted, so -1 is stored as -4 and loadNullStatus adds 3 back.
		if( adjust )
		{
			bytes.storeShort( status - 3 );	
		}
		else
		{
			bytes.storeShort( status );			
		}
		
	}
	
	private static void storeOverlayTypeInBuffer(
	
		Program program,
		JavartSerializable arg,
		ByteStorage bytes) throws JavartException {
	
		// Writes one overlay member without headers: a nullable value's status short, then a 0
		// short, then its data. Members that are neither values nor arrays write nothing.
		if ( arg instanceof Value ) 
		{			
			if (storageTracer != null)
			{
				storageTracer.setBufferOffset(bytes.getPosition());
				storageTracer.trace((Storage)arg);
			}	
			
			if (((Value)arg).getNullStatus() != -2)
			{
				bytes.storeShort(((Value)arg).getNullStatus() );
				bytes.storeShort(0);
			}
			
			arg.storeInBuffer( bytes );
		}
		else if (arg instanceof DynamicArray) 
		{
			if (storageTracer != null)
			{
				storageTracer.setBufferOffset(bytes.getPosition());
				storageTracer.trace((Storage)arg);
			}	
			
			// Array members are written without a count, so the reader relies on its own array
			// size.
			int size = ((DynamicArray) arg).getSize(program);

			for (int i = 0; i < size; i++)
			{
				if (storageTracer != null)
				{
					storageTracer.setBufferOffset(bytes.getPosition());
				}	

				storeOverlayTypeInBuffer(
					program,
					(JavartSerializable) ((DynamicArray) arg).get(i),
					bytes);
			}

			if (storageTracer != null)
			{
				storageTracer.popArray();
			}
		}
	}

	/**
	 * Serialize container to storage
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders
	 * @param includeNullStatus
	 * @param isMethod
	 * @throws JavartException
	 */
	private static void storeInBuffer(
	
		Program program,
		Container arg,
		ByteStorage bytes,
		Boolean includeHeaders,
		boolean includeNullStatus,
		boolean isMethod) throws JavartException {
	
		// The same condition the reader uses, so both sides agree on whether this short exists.
		if ((includeHeaders(includeHeaders) && (!isOverlayContainer(arg) || includeNullStatus))
			|| arg.nullStatus() != -2) 
		{	
			if (includeNullStatus) 
			{
				// A requested status is written raw. An unrequested one is written as -2 through
				// storeNullStatus, which becomes -5 when isMethod is set.
				bytes.storeShort(arg.nullStatus());
			} 
			else 
			{
				storeNullStatus(bytes, -2, isMethod);	
			}
		}

		// Fixed layouts write themselves with no length or element headers.
		if (arg instanceof OverlayContainer) 
		{
			if (storageTracer != null)
			{
				storageTracer.traceExpand(arg);
			}
			
			arg.storeInBuffer(bytes);
		} 
		else if (arg instanceof TuiForm) 
		{
			if (storageTracer != null)
			{
				storageTracer.traceExpand(arg);
			}
			
			arg.storeInBuffer(bytes);
		} 
		else if (arg instanceof ServiceContainer && ((ServiceContainer)arg).isOverlayContainer())
		{
			if (storageTracer != null)
			{
				storageTracer.trace(arg);
			}
			
			// A non-empty overlay content list takes precedence over the container's own items.
			if (arg instanceof ServiceContainerImpl && !((ServiceContainerImpl)arg).getOverlayContents().isEmpty()) 
			{
				ArrayList list = ((ServiceContainerImpl)arg).getOverlayContents();
				int size = list.size();
				for (int i = 0; i < size; i++)
				{
					storeOverlayTypeInBuffer(
						program,
						(JavartSerializable)list.get(i),
						bytes);
				}
			} 
			else
			{
				int size = arg.size();
				for (int i = 0; i < size; i++)
				{
					storeOverlayTypeInBuffer(
						program,
						(JavartSerializable)arg.content(i),
						bytes);
				}
			}
		}
		else
		{
			if (storageTracer != null)
			{
				storageTracer.trace(arg);
			}
			
			// The 4-byte container length is filled in at the end, after all elements are written.
			int startPosition = bytes.getPosition();
			bytes.setPosition( startPosition + 4 ); // add 4 placeholder bytes for length
		
			int size = arg.size();
			
			// write # elements when headers are included
			if (includeHeaders != null) 
			{
				bytes.storeInt(size);
			}

			for (int i = 0; i < size; i++) 
			{
				if (storageTracer != null)
				{
					storageTracer.setBufferOffset(bytes.getPosition());
				}	
				
				JavartSerializable element = (JavartSerializable) arg.content(i);
				// The signature is computed even without headers; addLengthToSecondaryHeader then
				// ignores it.
				String signature = getType( element );

				// This stays 0 without headers, so valueLength is meaningless then, but it is
				// never written.
				int lengthPosition = 0;
				
				if (includeHeaders != null) 
				{
					// these standard fields are only included when headers are requested
					bytes.storeString(signature);
					
					lengthPosition = bytes.getPosition();
					bytes.setPosition( bytes.getPosition() + 4 ); // save 4 byte space for length
				}

				// Elements of an IoContainer get their null status stored minus 3.
				storeInBuffer(
					program,
					element,
					bytes,
					includeHeaders(includeHeaders, true),
					true,
					arg instanceof IoContainer);
				
				int valueLength = bytes.getPosition() - lengthPosition - 4;
				
				// Back-fills the element's 4-byte length; 'T' and 'S' elements get 0.
				addLengthToSecondaryHeader( bytes,signature.charAt( 0 ),lengthPosition, valueLength, includeHeaders );
			}	

			// add container length to header
			storeLength( bytes, startPosition, ( bytes.getPosition() - startPosition - 4 ) * -1 );
		}
	}
	
	/**
	 * Writes, at position, the length of the data following the 4-byte length field.
	 * @param bytes
	 * @param position
	 */
	public static void storeLength(ByteStorage bytes, int position)
	{
		// Example: a field at 20 with the position at 50 stores 26, the byte count after the
		// 4-byte field.
		storeLength( bytes, position, bytes.getPosition() - position - 4 );
	}
	
	/**
	 * Go to position, write length, reset position
	 * @param bytes
	 * @param position
	 * @param length
	 */
	public static void storeLength(ByteStorage bytes, int position, int length)
	{
		// The position is restored so the caller continues writing after its data.
		int savedPosition = bytes.getPosition();
		bytes.setPosition( position );
		bytes.storeInt( length );
		bytes.setPosition( savedPosition );
	}
	
	/**
	 * Add length to the secondary header when headers are included
	 */
	private static void addLengthToSecondaryHeader(ByteStorage bytes, 
			char elementType, int lengthPosition, int valueLength, Boolean includeHeaders) {
		
			// Does nothing in headerless mode, so callers can pass a dummy position there.
			if( includeHeaders != null )
			{
				if (elementType == FLEX_RECORD_TYPE 
					|| elementType == 'S') {
					valueLength = 0;
				}
		
				// go back, write the length
				storeLength( bytes, lengthPosition, valueLength );
			}
		}
	
	/**
	 * Returns the parameter kind code: IN, OUT or INOUT.
	 * @param parameter
	 * @return
	 */
	private static String getParameterKind(MethodParameter parameter) 
	{
		// Any kind other than IN, OUT and RETURN is sent as INOUT.
		if(parameter.parameterKind() == MethodParameter.IN )
		{
			return IN;
		}
		else if(parameter.parameterKind() == MethodParameter.OUT )
		{
			return OUT;
		}
		else if(parameter.parameterKind() == MethodParameter.RETURN )
		{
			return OUT;
		}
		
		return INOUT;
	}

	
	/**
	 * Returns true if Boolean.TRUE instance
	 * @param includeHeaders
	 * @return
	 */
	private static boolean includeHeaders(Boolean includeHeaders )
	{
		// Both null and FALSE give false; only TRUE enables header fields.
		if( includeHeaders != null && includeHeaders.booleanValue() )
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Returns null if undefined, otherwise the boolean value
	 * @param includeHeaders
	 * @param b
	 * @return
	 */
	private static Boolean includeHeaders(Boolean includeHeaders, boolean b )
	{
		// Null passes through unchanged, so headerless mode reaches every nested level. A defined
		// flag is replaced by b, so FALSE with b true becomes TRUE.
		if( includeHeaders == null )
		{
			return null;
		}

		return Boolean.valueOf( b );		
	}

	/**
	 * Serialize reference type to storage
	 * @param program
	 * @param arg
	 * @param bytes
	 * @param includeHeaders
	 * @param includeNullStatus
	 * @throws JavartException
	 */
	private static void storeInBuffer(
		Program program,
		Reference arg,
		ByteStorage bytes,
		Boolean includeHeaders,
		boolean includeNullStatus) throws JavartException {

		if( arg instanceof AnyRef )
		{
			// AnyRef writes its own layout without the indicator short.
			arg.storeInBuffer( bytes );
		}
		else if (arg.valueObject() == null) {
			// A null reference can only be written when null status is included, because the -1
			// indicator is its only representation.
			if (!includeNullStatus) {
				// null array references are not allowed without null status
				JavartUtil.throwNullValueException(program);
			}
			bytes.storeShort(-1);

			// A temporary array is created just to write header and empty-body bytes, and the
			// reference is then set back to null.
			if (includeHeaders != null) {
				// write the headers of an empty array, then restore the null reference
				arg.createNewValue(program);
				storeInBuffer(
					program,
					(DynamicArraySerializable) arg.valueObject(),
					bytes,
					includeHeaders(includeHeaders, true));
				Assign.run(program, arg, Null.NULL);
			}
		} else if (arg.valueObject() instanceof DynamicArraySerializable) {
			// A 0 indicator precedes a present array, and the reader checks it.
			bytes.storeShort(0);

			storeInBuffer(
				program,
				(DynamicArraySerializable) arg.valueObject(),
				bytes,
				includeHeaders(includeHeaders, true));
		}
	
	}
	
	/**
	 * Serialize dynamic array to storage.
	 * @param program
	 * @param value
	 * @param bytes
	 * @param includeHeaders
	 * @throws JavartException
	 */
	private static void storeInBuffer(
		Program program,
		DynamicArraySerializable value,
		ByteStorage bytes,
		Boolean includeHeaders)	throws JavartException
	{
		// These defaults hold in headerless mode; element stays null there, so the
		// LimitedStringItem test below is false.
		String signature = " ";
		boolean isNullable = false;
		int lengthPosition = 0;
		JavartSerializable element = null;
		
		if( includeHeaders != null )
		{
			// A new template element decides the type code and nullability even when the array is
			// empty.
			element = getRootElement(program, value );
			signature = getType( element );;
			isNullable = getIsNullable( element );		
	
			// The header is the type code, then the Y/N flag, then a 4-byte element length
			// placeholder filled in at the end.
			bytes.storeString(signature);
			bytes.storeString(isNullable ? NULLABLE : NOT_NULLABLE);

			lengthPosition = bytes.getPosition();
			bytes.setPosition( bytes.getPosition() + 4 ); // allocate placeholder 4 bytes for length
		}
		
		int size = value.getSize(program);
		bytes.storeInt(size);
		bytes.storeInt( value.getMaxSize(program));

		int elemLength = 0; 
		int savedPosition = bytes.getPosition();
		
		if (size != 0) 
		{
			for (int i = 0; i < size; i++) 
			{
				if (storageTracer != null)
				{
					storageTracer.setBufferOffset(bytes.getPosition());
				}	

				JavartSerializable arg = (JavartSerializable)value.get(i);

				// Every element carries its null status. Headers apply per element only when the
				// template is nullable.
				storeInBuffer(
					program,
					arg,
					bytes,
					includeHeaders(includeHeaders, isNullable),
					true,
					false);
			}

			// The average bytes per element, minus 2 for the null status short. Example: 3
			// nullable elements in 36 bytes give 12 - 2 = 10.
			elemLength = (bytes.getPosition() - savedPosition) / size - (isNullable? 2 : 0);
		} 
		else if( includeHeaders != null ) // element length is required when including headers
		{
			// An empty array with headers writes one template element so an element length can be
			// measured; the reader skips it.
			storeInBuffer(
				program,
				element,
				bytes,
				includeHeaders(includeHeaders, isNullable),
				true,
				false);
		
			elemLength = bytes.getPosition() - savedPosition - (isNullable? 2 : 0);
		}
		
		// A limited string's length is its fixed width, not the measured one.
		if( element instanceof LimitedStringItem)
		{
			elemLength = ((LimitedStringItem)element).getLengthLimit() * 2;
		}
		
		addLengthToSecondaryHeader( bytes, signature.charAt( 0 ),lengthPosition, elemLength, includeHeaders );
	}

	public static void storeInBuffer(
		Program program,
		AbstractDynamicArrayWrapper wrapper,
		ByteStorage bytes,
		boolean includeHeaders,
		boolean parmNullable) throws JavartException
	{
		String signature = " ";
		
		int lengthPosition = 0;
		int savedPosition = 0;
		Object element = null;
		
		if( includeHeaders)
		{
			// Layout: '1', a 4-byte total length, a short (-1 when empty, otherwise 0), the
			// element signature, a Y/N flag, a 4-byte element length, then the wrapper data.
			bytes.storeString( String.valueOf(DYNAMIC_ARRAY) );
			// must reserve length now, then fill in at the end
			lengthPosition = bytes.getPosition();
			bytes.setPosition( lengthPosition + 4 );
			
			if(wrapper.size() == 0 )
			{
				bytes.storeShort(-1);
			}
			else
			{
				bytes.storeShort(0);
			}
			signature = String.valueOf( wrapper.getEleSignature() );
			bytes.storeString( signature );
			bytes.storeString(parmNullable ? NULLABLE : NOT_NULLABLE);
			
			// elementLength is required when including headers
			savedPosition = bytes.getPosition();
			// save 4 bytes for element length
			bytes.setPosition( savedPosition + 4 );
		}
		
		// When includeHeaders is false, only the wrapper's own data is written.
		wrapper.storeInBuffer( bytes ); // MUST include # elements

		// The element length is the bytes after its placeholder minus 12: the placeholder itself
		// and 8 further bytes. Passing null when headers are off skips both back-fills.
		addLengthToSecondaryHeader( bytes, signature.charAt( 0 ), savedPosition, bytes.getPosition() - savedPosition - 12, includeHeaders ? Boolean.TRUE : null );
		
		// populate dynamic array length with length
		addLengthToSecondaryHeader( 
				bytes, DYNAMIC_ARRAY, lengthPosition, bytes.getPosition() - lengthPosition - 4, includeHeaders ? Boolean.TRUE : null );
	}

	/**
	 * Given a dynamic or fixed array object, return the root element.
	 * @param program
	 * @param value
	 * @return
	 * @throws JavartException
	 */
	private static JavartSerializable getRootElement(Program program, DynamicArraySerializable value ) throws JavartException
	{
		// A new element object is built only to inspect its type and nullability; it is not stored
		// into the array.
		Object element = value.makeNewElementObject(program);
		
		if (element instanceof Reference) {
			// A reference without a value gets a temporary one so its type can be seen. Null is
			// then assigned to that created object.
			boolean createdValueObject = false;
			if (((Reference) element).valueObject() == null) {
				((Reference) element).createNewValue(program);
				createdValueObject = true;
			}
			element = ((Reference) element).valueObject();
			if (createdValueObject) {
				Assign.run(program, element, Null.NULL);
			}
		}
		
		// Nested arrays are unwrapped until a non-array element remains. For example, an array of
		// arrays of a value yields that value.
		if (element instanceof DynamicArray) {
			// nested array: unpeel another layer
			element = getRootElement(program, (DynamicArraySerializable) element );
		}
		
		return (JavartSerializable)element;
	}
	
	/**
	 * Returns true if the element is nullable; references always are.
	 * @param element
	 * @return
	 */
	private static boolean getIsNullable(JavartSerializable element) 
	{
		// References are always nullable; types other than Value, Container and Reference are not.
		boolean isNullable = false;
		
		if (element instanceof Value) 
		{
			isNullable = ((Value)element).getNullStatus() != -2;
		} 
		else if ( element instanceof Container ) 
		{
			isNullable = ((Container) element).nullStatus() != -2;
		} 
		else if ( element instanceof Reference ) 
		{
			isNullable = true;
		}
		
		return isNullable;
	}
	
	/**
	 * Returns the signature for the value parameter
	 * @param value
	 * @return
	 */
	private static String getType(JavartSerializable value) 
	{
		char signature = ' ';
		
		if( value instanceof Value )
		{			
			// A type of 99 maps straight to '9', whatever the signature says.
			if( ((Value)value).getEglType() == 99 )
			{
				signature = '9';
			}
			else if( 	((Value)value).getNullStatus() != -2 &&
						((Value)value).signature().length() > 0 &&
						((Value)value).signature().charAt( 0 ) == '?' )
			{
				// nullable signature: use the real type after the '?'
				signature = ((Value)value).signature().length() > 1 ? ((Value)value).signature().charAt( 1 ) : ' '; 
			}
			else
			{
				signature = ((Value)value).signature().length() > 0 ? ((Value)value).signature().charAt( 0 ) : ' '; 
			}

		}
		else if( value instanceof OverlayContainer )
		{
			// Overlay layouts report 't' even though they are Containers, so these tests must come
			// before the general Container test.
			signature = FIXED_RECORD_TYPE;
		}
		else if( value instanceof ServiceContainer && ((ServiceContainer)value).isOverlayContainer() )
		{
			signature = FIXED_RECORD_TYPE;
		}
		else if( value instanceof Container )
		{
			signature = FLEX_RECORD_TYPE;
		}
		else if( value instanceof ContainerWrapper )
		{
			if(((ContainerWrapper)value).isVariableDataLength())
			{
				signature = FLEX_RECORD_TYPE;
			}
			else
			{
				signature = FIXED_RECORD_TYPE;	
			}
		}
		else if( value instanceof DynamicArray || value instanceof Reference )
		{
			// References share the array code because they are written as arrays.
			signature = DYNAMIC_ARRAY;
		}
		
		return String.valueOf(signature);
	}
	
	public static void storeString(ByteStorage bytes, String value, int nullStatus)	{
		// The length prefix is twice the character count, so "abc" gives 6.
		bytes.storeInt(2 * value.length() );
		bytes.storeString(value);
	}
	
	/**
	 * Instantiates the ByteStorage objects for the given parameters.
	 * @param program
	 * @param parmArray
	 * @param bytes
	 * @param conversionAttributes
	 */
	public static void initByteStorage(
		Program program,
		MethodParameter[] parmArray,
		ByteStorage[] bytes,
		ConversionAttributeSet conversionAttributes) {
		// Replaces each entry of bytes, which must be at least as long as parmArray, with new
		// storage sized for its parameter.
		for (int i = 0; i < parmArray.length; i++) {
			bytes[i] = ByteStorageUtil.getByteStorage(parmArray[i].parameter(), conversionAttributes);
		}
	}

	/**
	 * Returns true if the container is an Overlay container, False otherwise.
	 * @param container
	 * @return
	 */
	private static boolean isOverlayContainer(Container container) {
		// The same overlay test that isSpecialType and getType apply inline.
		return container instanceof OverlayContainer || (container instanceof ServiceContainer && ((ServiceContainer)container).isOverlayContainer());
	}
}
