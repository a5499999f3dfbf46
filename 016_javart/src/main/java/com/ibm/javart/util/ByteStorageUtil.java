/*
 * Converts call parameters between runtime storage objects and one byte array per parameter, in
 * both directions, and writes trace dumps of both. The public entry points walk a parameter list,
 * give each parameter its own ByteStorage, and pass it to dispatchers that route by runtime type
 * to Value, Container, Reference and array overloads. A three-state Boolean threads through every
 * level: null selects the basic layout with no headers, TRUE adds type, direction, null-status and
 * length headers, and FALSE keeps the flex layout but omits headers at that level. Each load
 * overload reads exactly what its matching store overload writes, in the same order, so the two
 * sides must be changed together.
 */
package com.ibm.javart.util;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IoContainer;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.LimitedStringItem;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.DynamicArraySerializable;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.ServiceContainer;

import java.util.ArrayList;

public class ByteStorageUtil {

	/**
	 * Direction codes written by argToBytesCso7 after the type character.
	 */
	private static final String IN = "I";
	private static final String OUT = "O";
	private static final String INOUT = "D";
	/**
	 * Written after an array's element type when the element type is nullable.
	 */
	public static final String NULLABLE = "Y";
	private static final String NOT_NULLABLE = "N";

	/**
	 * The first type character for containers; flex records get a zero length in their secondary
	 * header.
	 */
	private static final char FLEX_RECORD_TYPE = 'T';
	private static final char FIXED_RECORD_TYPE = 't';

	/**
	 * Passed as the three-state header flag; TRUE and FALSE both select the flex layout, unlike
	 * null.
	 */
	private static final Boolean TRUE = new Boolean(true);
	private static final Boolean FALSE = new Boolean(false);

	private static final String INDENT = "        ";
	private static final String TAB = "    ";

	/**
	 * Writes one trace line per parameter buffer, with its index, direction label and a full hex
	 * dump, and does nothing unless trace level 1 is on.
	 */
	private static void trace(byte[][] bytes, String dir, Trace tr) {

		if (!tr.traceIsOn(1)) {
			return;
		}
		for (int i = 0; i < bytes.length; i++) {
			byte[] buf = bytes[i];
			StringBuffer sb = new StringBuffer("  parmNum:" + i + " " + dir);
			evalBytes(buf, sb, Integer.MAX_VALUE);
			tr.put(sb.toString());
		}
	}

	/**
	 * Describes each parameter by signature and by info(), so it assumes every parameter object is
	 * a Storage.
	 */
	private static void trace(MethodParameter[] parms, String heading, Program prog) {
		Trace tr = prog._runUnit().getTrace();
		if (!tr.traceIsOn(1)) {
			return;
		}

		for (int i = 0; i < parms.length; i++) {
			Storage in = (Storage) parms[i].parameter();
			StringBuffer sb = new StringBuffer("  parmNum:" + i + " " + heading);
			sb.append(", ");
			sb.append(in.signature());
			sb.append(", ");
			String parmInfo = info(in, prog, "");
			sb.append(parmInfo);

			tr.put(sb.toString());
		}
	}

	/**
	 * Builds a colon-separated description recursively. Values give type names, extra info, null
	 * status, signature and the quoted string value, with a failed conversion replaced by the
	 * exception's message ID and text. Arrays and containers list their children on new lines,
	 * indenting four more spaces for the heading and four more for each child level.
	 */
	static String info(Storage val, Program prog, String indent) {

		String ret = "";

		String s = val != null ? val.name() : "";

		if (val instanceof Value) {
			ret = ret + ":" + getEglType(((Value) val).getEglType()) + ":" + getValueType(((Value) val).getValueType()) + ":"
				+ getExtraInfo((Value) val) + ":" +
				getNullStatus(((Value) val).getNullStatus()) + ":" +
				val.signature() + ":'";
			try {
				ret += ConvertToString.run(prog, (Value) val);
			}
			catch (JavartException e) {
				ret += e.getMessageID() + "-" + e.getMessage();
			}
			ret += "'";
		}
		else if (val instanceof DynamicArraySerializable) {
			DynamicArraySerializable arr = (DynamicArraySerializable) val;
			ret = ret + ":array";
			try {
				ret = ret + ":" + String.valueOf(arr.getNumDimensions(prog));
			}
			catch (JavartException e1) {
				ret += ":exception on dimensions";
			}
			ret += ":" + String.valueOf(arr.getSize(prog)) + ":" + String.valueOf(arr.getMaxSize()) + ":"
				+ getNullStatus(arr.getNullStatus()) + ":" + arr.signature();
			// The indent grows only in this local copy, so sibling entries keep the caller's
			// depth.
			indent = indent + "    ";

			ret += "\n" + indent + "Elements:";
			indent += "    ";
			for (int i = 0; i < arr.size(); i++) {
				ret += "\n" + indent;
				ret += info((Storage) arr.get(i), prog, indent);
			}
		}
		else if (val instanceof Container) {
			Container con = (Container) val;
			ret += ":container:" + String.valueOf(con.size()) + ":" +
				getNullStatus(con.nullStatus()) + ":" + con.signature();

			indent += "    ";

			ret += "\n" + indent + "Fields:";
			indent += "    ";
			for (int i = 0; i < con.size(); i++) {
				ret += "\n" + indent;
				ret += info((Storage) con.content(i), prog, indent);
			}
		}
		else if (val instanceof Reference) {
			// Unlike the other branches, no leading colon precedes the reference's class name; the
			// target's description follows directly.
			ret +=
				"reference:" + ((Storage) val).getClass().getName();
			ret += info((Storage) ((Reference) val).valueObject(), prog, indent);
		}
		else if (val == null) {
			ret += ":parm is null";
		}
		else {
			ret += ":unknown:" + ((Storage) val).getClass().getName();
		}

		return ret;
	}

	/**
	 * Appends the hex of at most len bytes, starting a new line every 16 bytes with the 8-digit
	 * hex offset. For example, 20 bytes give two lines with offsets 00000000 and 00000010.
	 */
	public static void evalBytes(byte[] in, StringBuffer sb, int len) {

		for (int i = 0; i < in.length && i < len; i++) {
			if (i % 16 == 0) {
				sb.append('\n');
				sb.append("            " + getInt(i) + " ");
			}

			sb.append(getByte(in[i]));
			sb.append(' ');
		}
	}

	/**
	 * Left-pads to 8 hex digits, so 26 becomes "0000001A".
	 */
	private static String getInt(int i) {
		String data = "00000000" + Integer.toHexString(i).toUpperCase();
		return data.substring(data.length() - 8);
	}

	/**
	 * A negative byte widens to a sign-extended int, so -128 gives "FFFFFF80", and taking the last
	 * two characters leaves "80". The value 5 gives "005", which becomes "05".
	 */
	private static String getByte(byte i) {
		String data = "00" + Integer.toHexString(i).toUpperCase();
		return data.substring(data.length() - 2);
	}
	
	/**
	 * A parameter counts as nullable when its null status is anything but -2, which getNullStatus
	 * reports as not nullable. Only Values, OverlayContainers and ServiceContainers acting as
	 * overlays are checked; every other type returns false.
	 */
	public static boolean isNullable(MethodParameter parm) {
		JavartSerializable obj = parm.parameter();
		if (obj instanceof Value ) {
			if (((Value) obj).getNullStatus() != -2) {
				return true;
			}
			else {
				return false;
			}
		}
		else if (obj instanceof OverlayContainer) {
			if (((OverlayContainer) obj).nullStatus() != -2) {
				return true;
			}
			else {
				return false;
			}
		}
		else if (obj instanceof ServiceContainer && ((ServiceContainer) obj).isOverlayContainer() ) {
			if (((ServiceContainer) obj).nullStatus() != -2) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Use nullable processing for Container, Reference, and Value.
	 * exception is Values that cannot be null such as char items
	 * @param obj
	 * @return
	 */
	public static boolean isSpecialType(JavartSerializable obj) {
		// Strings without a length limit are special because their length travels in the buffer.
		// Limited strings are read back at a fixed length. The overlay checks come before the
		// Container branch so that overlay records take the plain path.
		if (obj instanceof StringValue) {
			if (obj instanceof LimitedStringItem) {
				return false; 
			}
			return true;
		}
		else if (obj instanceof OverlayContainer) {		// used if break out container is passed as param

			return false;		// send as normal data, not wrapped in length
		}
		else if (obj instanceof ServiceContainer && ((ServiceContainer) obj).isOverlayContainer()) {		
									// used if ServiceContainer(implied breakout) is passed in as a param
			return false;
		}
		else if (
				obj instanceof Reference ||
				obj instanceof DynamicArray ||
				obj instanceof Container) { 
			return true;
		}
		return false;
	}

	/**
	 * Trace the received bytes, point each ByteStorage at its parameter's bytes, and refill every
	 * parameter except those of kind 1, which getParameterKind maps to IN. The bytes and byteBufs
	 * arrays must hold at least ins.length entries.
	 */
	public static void bytesToArgsCso7(byte[][] bytes, MethodParameter[] ins, ByteStorage[] byteBufs, Program prog)
		throws JavartException {

		trace(bytes, "Rxd", prog._runUnit().getTrace());

		for (int i = 0; i < ins.length; i++) {
			ByteStorage byteArg = byteBufs[i];
			byteArg.reset(bytes[i]);
			// Headers are read for special or nullable parameters, and callProgram is true, so
			// null statuses are taken from the buffer.
			if (ins[i].parameterKind() != 1) {
				bytesToArgCso7(
					ins[i].parameter(),
					byteArg,
					prog,
					isSpecialType(ins[i].parameter()) || isNullable(ins[i]), //  use for nullable or special
					true);
			}
		}

	}
	

	/**
	 * No parameter kinds are available here, so every parameter is read. With callProgram false, a
	 * null status read for a string or container is discarded and the item is set to not null.
	 */
	public static void bytesToArgsCso7(byte[][] bytes, JavartSerializable[] parmObjects, ByteStorage[] byteBufs, Program prog)
		throws JavartException {

		trace(bytes, "Rxd", prog._runUnit().getTrace());

		for (int i = 0; i < parmObjects.length; i++) {
			ByteStorage byteArg = byteBufs[i];
			byteArg.reset(bytes[i]);
			bytesToArgCso7(parmObjects[i], byteArg, prog, isSpecialType(parmObjects[i]),false);
		}

	}
	
	/**
	 * Traces the raw bytes and the parameters both before and after filling. A parameter of kind
	 * 2, which maps to OUT, is read only when useOutType is set.
	 */
	public static void bytesToArgsJava400Cobol(byte[][] bytes, MethodParameter[] parms, ByteStorage[] byteBufs, Program prog, boolean useOutType)
	throws JavartException {

		trace(bytes, "Rxd", prog._runUnit().getTrace());
		trace(parms, "Rxd:empty", prog);

		for (int i = 0; i < parms.length; i++) {
			ByteStorage byteArg = byteBufs[i];
			byteArg.reset(bytes[i]);
			if (useOutType || parms[i].parameterKind() != 2) {
				bytesToArgCso7(
					parms[i].parameter(),
					byteArg,
					prog,
					isSpecialType(parms[i].parameter()) || isNullable(parms[i]), //  use for nullable or special
					true);
			}
		}

		trace(parms, "Rxd:filled", prog);
	}

	/*
	 * Transfers data from a buffer in the buffer format into program variables.
	 * 
	 * We get the information that we need from the header items.
	 * 
	 * After we read the header information, we call Value.loadFromBuffer() for simple types.
	 * Otherwise, we process the storage appropriately.
	 */
	private static void bytesToArgCso7(JavartSerializable parmObject, ByteStorage in, Program prog, boolean isSpecialType, boolean callProgram)
		throws JavartException {

		// the names need to be on all types even if they are not strings	
		if (isSpecialType) {
			// Skip the one-character type and direction strings that argToBytesCso7 writes, each
			// taking two bytes when the buffer is Unicode.
			in.loadString(1, in.isUnicode() ? 2 : 1); // skip type

			in.loadString(1, in.isUnicode() ? 2 : 1); // skip IN OUT INOUT

			
			// exception if array size = -1
			if (parmObject instanceof DynamicArraySerializable) {
				// argToBytesCso7 writes this short for arrays; a -1 marks a null array and raises
				// the null-value exception.
				short arrSize = in.loadShort();
				if (arrSize == -1) {
					JavartUtil.throwNullValueException(prog);
				}
			}
		}
		// The flag is never null here, so the flex layout is always used and the outer level has
		// headers only for special or nullable parameters.
		loadFromBuffer(prog, parmObject, in, isSpecialType ? TRUE : FALSE, callProgram, false);

	}

	/**
	 * basic form of copy
	 * @param bytes
	 * @param ins
	 * @param byteBufs
	 * @param prog
	 * @throws JavartException
	 */
	public static void bytesToArgs(byte[][] bytes, MethodParameter[] ins, ByteStorage[] byteBufs, Program prog)
		throws JavartException {

		// A null header flag selects the basic layout, while callProgram true keeps the null
		// statuses of nullable values.
		for (int i = 0; i < ins.length; i++) {
			ByteStorage byteArg = byteBufs[i];
			byteArg.reset(bytes[i]);
			loadFromBuffer(prog, ins[i].parameter(), byteArg, null, true, false);
		}

	}
	
	/*
	 * Transfers data from a buffer in the buffer format into program variables.
	 * No header items are read.
	*/ 
	public static void bytesToArgs(byte[][] bytes, JavartSerializable[] parmObjects, ByteStorage[] byteBufs, Program prog)
	throws JavartException {

		// Same basic layout, but callProgram is false, so null statuses are consumed without being
		// applied.
		for (int i = 0; i < parmObjects.length; i++) {
			ByteStorage byteArg = byteBufs[i];
			byteArg.reset(bytes[i]);
			loadFromBuffer(prog, parmObjects[i], byteArg, null, false, false);
		}

	}

	/**
	 * Value and Container are tested before Reference and arrays, and any other type reads itself.
	 * storeInBuffer's dispatcher tests DynamicArraySerializable where this one tests DynamicArray.
	 */
	private static void loadFromBuffer(Program prog, JavartSerializable parm, ByteStorage in, Boolean isSpecialType, boolean callProgram, boolean fromBreakoutContainer)
		throws JavartException {
		if (parm instanceof Value) {
			loadFromBuffer(prog, (Value) parm, in, isSpecialType, callProgram, fromBreakoutContainer);
		}
		else if (parm instanceof Container) {
			loadFromBuffer(prog, (Container) parm, in, isSpecialType, callProgram, fromBreakoutContainer);
		}
		else if (parm instanceof Reference) {
			loadFromBuffer(prog, (Reference) parm, in, isSpecialType);
		}
		else if (parm instanceof DynamicArray) {
			loadFromBuffer(prog, (DynamicArray) parm, in, isSpecialType);
		}
		else {
			parm.loadFromBuffer(in, prog);
		}

	}

	private static void loadFromBuffer(Program prog, Value parm, ByteStorage in, Boolean isSpecialType, boolean callProgram, boolean fromBreakoutContainer)
		throws JavartException {

		// Stays -2 unless a status is read, and it is applied only when doNull holds.
		short nullStatus = -2;

		// A null-status short is expected when headers are on or when the value itself is
		// nullable.
		boolean doNull =
			(includeHeaders(isSpecialType)
				|| parm.getNullStatus() != -2);

		// limited stringItem specifies length to write across
		if (parm instanceof LimitedStringItem) {
			// A limited string's null short is present only for program calls, matching the
			// non-string branch of the store side. Its data always spans limit × 2 bytes, so a
			// limit of 10 reads 20 bytes.
			if (doNull && callProgram) { // nullable secondary header but strict length
				nullStatus = loadNullStatus(in, fromBreakoutContainer);
			}
			((StringValue) parm).loadFromBuffer(in, ((LimitedStringItem) parm).getLengthLimit() * 2);
		}
		else {
			// Layout is a null short, a 4-byte length, then the data. Without a program call the
			// short is consumed and the string is taken as not null.
			if (parm instanceof StringValue) {	// no limit specified, use secondary header to specify length
				if (doNull) { 	   // always read a null status for a variable length string 
					if (callProgram) {
						nullStatus = loadNullStatus(in, fromBreakoutContainer);
					}
					else {
						in.loadShort();
						nullStatus = 0;
					}
				}

				// This is the length that storeInBuffer back-patches after writing the string.
				int dataLen = in.loadInt();
				((StringValue) parm).loadFromBuffer(in, dataLen);
			}
			else {		// any type that is not a stringValue and not special => non-special char, num items
				// Other values carry a null short only for program calls; otherwise doNull simply
				// marks them as not null.
				if (doNull && callProgram) {
					nullStatus = loadNullStatus(in, fromBreakoutContainer);
				}
				else if (doNull) {
					nullStatus = 0;
				}
				parm.loadFromBuffer(in, prog);
			}
		}

		// A status read for a non-nullable value is dropped, so such values stay at -2.
		if (doNull) {
			if (parm.getNullStatus() != -2) {
				parm.setNullStatus(nullStatus);
			}
		}

	}

	/**
	 * An AnyRef reads itself. Otherwise a leading short of -1 sets the reference to null; any
	 * other value loads the array target, creating it first if missing, with headers forced on
	 * whenever the layout is flex.
	 */
	private static void loadFromBuffer(Program prog, Reference parm, ByteStorage in, Boolean isSpecialType )
		throws JavartException {
		if (parm instanceof AnyRef) {
			parm.loadFromBuffer(in, prog);
		}
		else {
			short arrsize = in.loadShort();
			if (arrsize == -1) {
				Assign.run(prog, parm, Null.NULL);
			}
			else {
				if (parm.valueObject() == null) {
					parm.createNewValue(prog);
				}

				loadFromBuffer(prog, (DynamicArray) parm.valueObject(), in,  includeHeaders(isSpecialType, true) );
			}
		}

	}
	
	/**
	 * Mirrors storeInBuffer for arrays, which writes the count and the maximum after any header.
	 */
	private static void loadFromBuffer(Program prog, DynamicArray arr, ByteStorage in, Boolean isSpecialType)
		throws JavartException {
		// The header holds the element type character, the Y or N nullability character and the
		// 4-byte element length, and all three are skipped.
		if (includeHeaders(isSpecialType) ) {// skip type and nullability

			in.loadString(1, in.isUnicode() ? 2 : 1);
			in.loadString(1, in.isUnicode() ? 2 : 1);
			
			in.loadInt(); // element length
		}
		
		int number = in.loadInt();
		int max = in.loadInt();

		// Fixed arrays keep their shape. Others take the sent maximum first and are then resized
		// to the sent count, before any element is read.
		if (!(arr instanceof FixedArrayArray)) {
			arr.setMaxSize(prog, max);
			arr.resize(prog, number);
		}
		
		for (int i = 0; i < number; i++) {
			JavartSerializable data = (JavartSerializable) arr.get(i);
			// Each element keeps the basic layout when the flag is null; otherwise it gets headers
			// only if it is nullable.
			loadFromBuffer(prog, data, in,  includeHeaders(isSpecialType, getIsNullable(data)), true, false);
		}

		// An empty array is followed by the template element that the writer stores; consume it.
		if (number == 0 && isSpecialType != null) {
			JavartSerializable rootElement = getRootElement(prog, (DynamicArraySerializable) arr);
			loadFromBuffer(prog, rootElement, in, includeHeaders(isSpecialType, getIsNullable(rootElement)), true, false);
		}

	}

	/**
	 * Breakout-container fields come from IoContainer records. For example, a flex value of -1
	 * read from the buffer becomes 2.
	 */
	private static short loadNullStatus(ByteStorage in, boolean fromBreakoutContainer) {
		if (fromBreakoutContainer) {
			return (short) ( in.loadShort() + + (short) 3);	// add 3 to convert flex record null values (0, -1, -2) to (3, 2, 1)
		}
		else {
			return in.loadShort(); 
		}

	}
	
	/**
	 * Reads fields of an overlay-style ServiceContainer. A nullable Value reads two shorts, uses
	 * the first as its status and drops the second, then loads its data. An array uses its current
	 * size rather than a size from the buffer. Other types consume nothing. This mirrors
	 * storeOverlayTypeInBuffer.
	 */
	private static void loadOverlayTypeFromBuffer(Program prog, JavartSerializable parm, ByteStorage in) throws JavartException
	{
		if (parm instanceof Value)
		{
			if (((Value) parm).getNullStatus() != -2)
			{
				((Value) parm).setNullStatus(in.loadShort());
				in.loadShort();	// not needed
			}
		
			parm.loadFromBuffer(in, prog);		
		}
		else if (parm instanceof DynamicArray)
		{
			DynamicArray arr = (DynamicArray) parm;
			int size = arr.getSize(prog);
			
			for (int i = 0; i < size; i++)
			{
				loadOverlayTypeFromBuffer(prog, (JavartSerializable) arr.get(i), in);
			}
		}
	}

	private static void loadFromBuffer(Program prog, Container con, ByteStorage in, Boolean isSpecialType,
		boolean callProgram, boolean fromBreakoutContainer) throws JavartException {
		
		short nullStatus = -2;
		
		// Parsed as (headers and (not overlay or program call)) or nullable, the same test the
		// store side uses, so both sides agree on whether a status short is present.
		boolean doNull =
			(includeHeaders(isSpecialType) && (!isOverlayContainer(con) || callProgram)
				|| con.nullStatus() != -2);
		if (doNull) {
			// Outside program calls the short is consumed, but the container is marked not null.
			if (callProgram) {
				nullStatus = in.loadShort();
			}
			else {
				in.loadShort();
				nullStatus = 0;
			}
		}
		// An overlay container reads its fixed layout itself, with no length or field headers.
		if (con instanceof OverlayContainer) {
			con.loadFromBuffer(in, prog);
		}
		else if (con instanceof ServiceContainer && ((ServiceContainer) con).isOverlayContainer()) {
			ArrayList cont = con.contents();
			int cLen = cont.size();
			for (int i = 0; i < cLen; i++) {
				loadOverlayTypeFromBuffer(prog, (JavartSerializable) cont.get(i), in);		
			}
		}
		else {
			// total length to skip ... be sure to consume it, even if not used
			int totLen = in.loadInt();
			
			if (isSpecialType != null) {		// flex, not fixed, container
				totLen = in.loadInt();			// field count
			}
				
			int contLen = con.size();
			
			for (int i = 0; i < contLen; i++) {
				
				if (isSpecialType != null) {		// flex, not fixed, container
					// Each flex field is preceded by its type character and a 4-byte length, and
					// both are skipped.
					in.loadString(1, in.isUnicode() ? 2 : 1); // skip type
					
					// skip len
					int len = in.loadInt();
				}
				
				JavartSerializable obj = (JavartSerializable) con.content(i);
	
				// Fields inherit the basic layout or get headers forced on. IoContainer fields use
				// the breakout null-status shift.
				loadFromBuffer(prog, obj, in, 
					 includeHeaders(isSpecialType, true) , 
					 true,
					 con instanceof IoContainer );
			}
		}
		// A status is applied only to nullable containers.
		if (doNull && con.nullStatus() != -2) {
			con.nullStatus(nullStatus);
		}
	}

	/**
	 * basic form of copy
	 * @param prog
	 * @param ins
	 * @param outBuf
	 * @param bufferAttrSet
	 * @param bytes
	 * @throws JavartException
	 */
	public static void argsToBytesCso7(
		Program prog,
		MethodParameter[] ins,
		ByteStorage[] outBuf,
		ConversionAttributeSet bufferAttrSet,
		byte[][] bytes)
		throws JavartException {

		// The index is shared with the loop below, so the loop resumes after a leading char
		// parameter.
		int i = 0;
		// a leading char parameter is stored as a plain string
		if (ins.length > 0 && ins[0].parameter() instanceof CharValue) {
			// The leading char value is written as a bare string, with no type header, null status
			// or length.
			JavartSerializable parm = ins[i].parameter();
			outBuf[i] = getByteStorage(parm, bufferAttrSet);

			CallerUtil.storeStringNoBidi(outBuf[i], ((CharValue) parm).getValueAsString());
			bytes[i] = outBuf[i].getBytes();
			i++;
		}

		for (; i < ins.length; i++) {
			JavartSerializable parm = ins[i].parameter();

			outBuf[i] = getByteStorage(parm, bufferAttrSet);
			// The direction code comes from the parameter kind. Type headers are written for
			// special or nullable parameters, and callProgram true writes the actual null
			// statuses.
			bytes[i] =
				argToBytesCso7(
					prog,
					parm,
					outBuf[i],
					getParameterKind(ins[i]),
					isSpecialType(ins[i].parameter()) || isNullable(ins[i]),//  use for nullable or special
					true);
			
		}
		
		trace(bytes, "Txd", prog._runUnit().getTrace());
	}

	/**
	 * Every parameter is sent as INOUT with callProgram false, so nullable strings and containers
	 * carry -2 in place of their real status.
	 */
	public static void argsToBytesCso7(
		Program prog,
		JavartSerializable[] ins,
		ByteStorage[] outBuf,
		ConversionAttributeSet bufferAttrSet,
		byte[][] bytes)
		throws JavartException {

		for (int i = 0; i < ins.length; i++) {
			JavartSerializable parm = ins[i];

			outBuf[i] = getByteStorage(parm, bufferAttrSet);
			bytes[i] = argToBytesCso7(prog, parm, outBuf[i], INOUT, isSpecialType(ins[i]),false);
			
		}
		
		trace(bytes, "Txd", prog._runUnit().getTrace());
	}
	
	/**
	 * Reuses the buffers already in outBuf, resetting each onto its earlier byte array, so outBuf
	 * must be filled beforehand, for example by initByteStorage. A parameter of kind 1 is skipped
	 * unless useOutType is set, and its bytes entry keeps its earlier contents.
	 */
	public static void argsToBytesiSeriesCobol(Program prog, MethodParameter[] ins, ByteStorage[] outBuf, byte[][] bytes, boolean useOutType)
		throws JavartException {

		trace(ins, "Txd", prog);
		
		for (int i = 0; i < ins.length; i++) {
			ByteStorage byteArg = outBuf[i];
			byteArg.reset(bytes[i]);		// reuse the previous buffer

			JavartSerializable parm = ins[i].parameter();

			if (useOutType || ins[i].parameterKind() != 1) {

				bytes[i] =
					argToBytesCso7(
						prog,
						parm,
						outBuf[i],
						getParameterKind(ins[i]),
						isSpecialType(ins[i].parameter()) || isNullable(ins[i]),//  use for nullable or special
						true);
				
			}
		}
		
		trace(bytes, "Txd", prog._runUnit().getTrace());
	}

	/*
	 * Transfers the data of the argument into a byte buffer.
	 * 
	 * We depend on the getType and getIsNullable methods to determine what kind of object it refers to.
	 * 
	 */
	private static byte[] argToBytesCso7(
		Program prog,
		JavartSerializable parm,
		ByteStorage outBuf,
		String argType,
		boolean writeDynamicData,
		boolean callProgram)
		throws JavartException {

		// The header is the type character, the direction code and, for arrays, a zero short that
		// bytesToArgCso7 reads and checks against -1.
		if (writeDynamicData) {
			outBuf.storeString(getType(parm));
			outBuf.storeString(argType);

			// arrays get a placeholder size, not the actual dimension
			if (parm instanceof DynamicArraySerializable)
			{
				outBuf.storeShort(0);
			}
		}

		// The flag passed down is TRUE or FALSE, never null, so nested items use the flex layout.
		storeInBuffer(prog, parm, outBuf, writeDynamicData ? TRUE : FALSE, callProgram, false);

		// Returns the bytes trimmed to what was written.
		return getBytes(outBuf);

	}
	/**
	 * basic form of copy
	 * @param prog
	 * @param ins
	 * @param outBuf
	 * @param bufferAttrSet
	 * @param bytes
	 * @throws JavartException
	 */
	public static void argsToBytes(
		Program prog,
		MethodParameter[] ins,
		ByteStorage[] outBuf,
		ConversionAttributeSet bufferAttrSet,
		byte[][] bytes)
		throws JavartException {

		// A null header flag writes the basic layout: no type strings or field headers, with null
		// statuses only where the items are nullable.
		for (int i = 0; i < ins.length; i++) {
			JavartSerializable parm = ins[i].parameter();
			outBuf[i] = getByteStorage(parm, bufferAttrSet);
			
			storeInBuffer(prog, parm, outBuf[i], null, true, false);
			bytes[i] = getBytes(outBuf[i]);
		}

	}

	/**
	 * Initial capacity is the parameter's size in bytes, or 64 when that size is zero; the
	 * conversion attributes then configure the new storage.
	 */
	public static ByteStorage getByteStorage(JavartSerializable parm, ConversionAttributeSet bufferAttrSet) {

		int len = parm.sizeInBytes();
		if (len == 0) {
			len = 64;
		}

		ByteStorage ret = new ByteStorage(len);

		bufferAttrSet.apply(ret);

		return ret;

	}

	/**
	 * Trims the backing array to the write position. For example, a 64-byte array with position 23
	 * is copied to 23 bytes, the storage is reset onto the copy, and its position is set to 22.
	 */
	public static byte[] getBytes(ByteStorage data) {
		byte[] bytes = data.getBytes();

		if (bytes.length != data.getPosition()) {
			byte[] newbytes = new byte[data.getPosition()];
			System.arraycopy(bytes, 0, newbytes, 0, newbytes.length);
			bytes = newbytes;
			data.reset(bytes);
			data.setPosition(bytes.length - 1);
		}

		return data.getBytes();
	}

	/**
	 * Value and Container are tested first, then Reference, then any DynamicArraySerializable; any
	 * other type writes itself.
	 */
	private static void storeInBuffer(
		Program prog,
		JavartSerializable parm,
		ByteStorage out,
		Boolean isSpecialType,
		boolean callProgram,
		boolean fromBreakoutContainer)
		throws JavartException {

		if (parm instanceof Value) {
			storeInBuffer(prog, (Value) parm, out, isSpecialType, callProgram, fromBreakoutContainer);
		}
		else if (parm instanceof Container) {
			storeInBuffer(prog, (Container) parm, out, isSpecialType, callProgram, fromBreakoutContainer);
		}
		else if (parm instanceof Reference) {
			storeInBuffer(prog,(Reference) parm, out, isSpecialType, callProgram);
		}
		else if (parm instanceof DynamicArraySerializable) {
			storeInBuffer(prog, (DynamicArraySerializable) parm, out, isSpecialType);
		}
		else {
			parm.storeInBuffer(out);
		}

	}

	private static void storeInBuffer(
		Program prog,
		Value parm,
		ByteStorage out,
		Boolean isSpecialType,
		boolean callProgram,
		boolean fromBreakoutContainer)
		throws JavartException {

		if (parm instanceof StringValue && !(parm instanceof LimitedStringItem)) {
			// The null short appears when headers are on or the string is nullable. Outside
			// program calls -2 is written, so the reader sees a non-nullable string.
			if (includeHeaders(isSpecialType) || parm.getNullStatus() != -2) {
				if (callProgram) {
					storeNullStatus(out, parm.getNullStatus(), fromBreakoutContainer);
				}
				else {
					storeNullStatus(out, -2, fromBreakoutContainer);
				}
			}

			// to place the length without double buffering
			// just leave enough room for the length that is placed when the writing is finished.
			int lengthPos = out.getPosition();
			// Reserve 4 bytes for the length.
			out.setPosition(lengthPos + 4);

			parm.storeInBuffer(out);

			// For example, with lengthPos 10 and a final position of 26, the length is 12; it is
			// written at 10, and the position is then moved back to 26.
			int finalLength = out.getPosition() - lengthPos - 4;
			out.setPosition(lengthPos);
			out.storeInt(finalLength);

			out.setPosition(lengthPos + 4 + finalLength);

		}
		else {
			// Other values, limited strings included, carry a null short only for program calls.
			if (callProgram
					&&
				(includeHeaders(isSpecialType) || parm.getNullStatus() != -2)) {

				storeNullStatus(out, parm.getNullStatus(), fromBreakoutContainer);
			}

			parm.storeInBuffer(out);
		}

	}

	private static void storeNullStatus(ByteStorage out, int native_nullStatus, boolean fromBreakoutContainer) {
		if (fromBreakoutContainer) {
			// For example, a record status of 2 is written as -1.
			out.storeShort((short) (native_nullStatus - (short) 3));	// subtract three from record values (3, 2, 1) to flex record null values (0, -1, -2)
		}
		else {
			out.storeShort((short) native_nullStatus) ;
		}
	}
	
	/**
	 * Writes fields of an overlay-style ServiceContainer. A nullable Value writes its status and a
	 * zero short before its data, and an array writes each element in turn. This must match
	 * loadOverlayTypeFromBuffer.
	 */
	private static void storeOverlayTypeInBuffer(Program prog, JavartSerializable parm, ByteStorage out) throws JavartException
	{
		if (parm instanceof Value)
		{
			if (((Value) parm).getNullStatus() != -2)
			{
				out.storeShort((short) ((Value) parm).getNullStatus());
				out.storeShort((short) 0);	// not needed
			}
		
			parm.storeInBuffer(out);		
		}
		else if (parm instanceof DynamicArray)
		{
			DynamicArray arr = (DynamicArray) parm;
			int size = arr.getSize(prog);
			
			for (int i = 0; i < size; i++)
			{
				storeOverlayTypeInBuffer(prog, (JavartSerializable) arr.get(i), out);
			}
		}
	}

	private static void storeInBuffer(
		Program prog,
		Container con,
		ByteStorage out,
		Boolean isSpecialType,
		boolean callProgram,
		boolean fromBreakoutContainer)
		throws JavartException {

		if ((includeHeaders(isSpecialType) && (!isOverlayContainer(con) || callProgram)) // overlay container only has header if passed in
			|| con.nullStatus() != -2) {
			
			// Program calls write the raw status with no breakout shift. Otherwise -2 is written,
			// which the breakout shift turns into -5; the reader discards it in either case.
			if (callProgram) {
				out.storeShort(con.nullStatus());
			}
			else {
				storeNullStatus(out, -2, fromBreakoutContainer);
			}
		}
		if ( con instanceof OverlayContainer) {
			con.storeInBuffer(out);
		}
		else if (con instanceof ServiceContainer && ((ServiceContainer) con).isOverlayContainer()) {
			ArrayList cont = con.contents();
			int cLen = cont.size();
			for (int i = 0; i < cLen; i++) {
				// this does not recurse on itself
				storeOverlayTypeInBuffer(prog, (JavartSerializable) cont.get(i), out);
			}
		}
		else {
			// Reserve the total-length slot, which is filled after all fields are written.
			int lengthPos = out.getPosition();
			out.setPosition(lengthPos + 4);		// leave room for length after it has been calculated

			int cLen = con.size();
			// Only the flex layout writes the field count.
			if (isSpecialType != null) {		// flex, not fixed, container
				out.storeInt(cLen);
			}

			for (int i = 0; i < cLen; i++) {
				JavartSerializable obj = (JavartSerializable) con.content(i);
				// The type is computed even for the basic layout, because
				// addLengthToSecondaryHeader reads its first character; it ignores that character
				// when the flag is null.
				String typeStr = getType(obj);
				
				int lengthPos2 = 0;
				if (isSpecialType != null) {		// flex, not fixed, container
					// The flex layout writes the type string, then reserves the field's own 4-byte
					// length.
					out.storeString(typeStr);

					lengthPos2 = out.getPosition();
					out.setPosition(lengthPos2 + 4);		// leave room for length after it has been calculated
				}
				// Fields inherit the basic layout or get headers forced on. IoContainer fields get
				// their null statuses shifted into the flex range.
				storeInBuffer(
					prog,
					obj,
					out,
					includeHeaders(isSpecialType, true) ,
					true, 
					con instanceof IoContainer); // check to see if IO container.

				// The field length counts the bytes written after its slot; for the basic layout
				// nothing is written.
				addLengthToSecondaryHeader(out, typeStr.charAt(0), lengthPos2, (out.getPosition() - lengthPos2 - 4), isSpecialType);
				
			}

			// The total is stored negated, so 40 bytes of fields give -40.
			storeLength(out, lengthPos, (out.getPosition() - lengthPos - 4) * -1);
		}
	}

	/**
	 * Back-patches the byte count written since the 4-byte slot at lengthPos.
	 */
	public static void storeLength(ByteStorage out, int lengthPos) {
		storeLength(out, lengthPos, out.getPosition() - lengthPos - 4);
	}

	/**
	 * Writes at lengthPos, then restores the position so later writes continue at the end.
	 */
	public static void storeLength(ByteStorage out, int lengthPos, int length) {
		int p = out.getPosition();
		out.setPosition(lengthPos);
		out.storeInt(length);
		out.setPosition(p);
	}

	/**
	 * Only the flex layout has secondary headers. Type 'T' and type 'S' get 0 in place of the
	 * measured length.
	 */
	private static void addLengthToSecondaryHeader(ByteStorage out, char type, int lengthPos, int length, Boolean isSpecialType) {
		if (isSpecialType != null) {
			if (type == FLEX_RECORD_TYPE || type == 'S') {
				length = 0;
			}

			storeLength(out, lengthPos, length);
		}
	}

	/**
	 * Kind 1 maps to IN, kinds 0 and 2 to OUT, and any other kind to INOUT.
	 */
	private static String getParameterKind(MethodParameter argument) {
		if (argument.parameterKind() == 1) {
			return IN;
		}
		else if (argument.parameterKind() == 2) {
			return OUT;
		}
		else if (argument.parameterKind() == 0) {
			return OUT;
		}
		else {
			return INOUT;
		}

	}

	/**
	 * A null flag counts as false.
	 */
	private static boolean includeHeaders(Boolean isSpecialType) {
		if (isSpecialType != null && isSpecialType.booleanValue()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Null stays null, so the basic layout holds all the way down; otherwise the result is the
	 * given value.
	 */
	private static Boolean includeHeaders(Boolean isSpecialType,boolean specialTypeValue) {
		if (isSpecialType == null) {
			return null;
		}
		else {
			return new Boolean(specialTypeValue);
		}
	}

	private static void storeInBuffer(Program prog,
		Reference parm,
		ByteStorage out,
		Boolean isSpecialType,
		boolean argNullable) throws JavartException {

		// The last parameter receives callProgram from the dispatcher. A reference with no target
		// raises the null-value exception unless it is being sent for a program call.
		if (parm instanceof AnyRef) {
			parm.storeInBuffer(out);
		}
		else if (parm.valueObject() == null) {
			if (!argNullable) {
					JavartUtil.throwNullValueException(prog);
				}

			// write a -1 for the array size 
			out.storeShort((short) -1);

			// In the flex layout a temporary target array is created and written after the -1 so
			// that its type headers are present, then the reference is set back to null.
			if (isSpecialType != null) {
				parm.createNewValue(prog);
				storeInBuffer(prog, (DynamicArraySerializable) parm.valueObject(), out,
				includeHeaders(isSpecialType, true));
				Assign.run(prog, parm, Null.NULL);
			}
		}
		else if (parm.valueObject() instanceof DynamicArraySerializable) {
			// write a array size 
			out.storeShort((short) 0);

			storeInBuffer(prog, (DynamicArraySerializable) parm.valueObject(), out, includeHeaders(isSpecialType, true));
		}
	}

	/*
	 * Stores the type information, the array info, and the data in the array.
	 * The typing info is stored  if specialType is not null,
	 * 
	 * The rootElement, type, and nullability all depend on a new element of the array.
	 */
	private static void storeInBuffer(
		Program prog,
		DynamicArraySerializable arr,
		ByteStorage out,
		Boolean isSpecialType)
		throws JavartException {
		// Defaults for the basic layout: a blank type, not nullable and no length slot.
		String s = " ";
		boolean b = false;
		int lengthPos = 0;

		JavartSerializable rootElement = null;
		// The flex header is the element type character, Y or N, and a reserved length slot, all
		// taken from a template element.
		if (isSpecialType != null) {
			rootElement = getRootElement(prog, arr);
			s = getType(rootElement);
			b = getIsNullable(rootElement);

			out.storeString(s);
			out.storeString(b ? NULLABLE : NOT_NULLABLE);

			// store the length after the data (leaving room here)
			// enough room for the length that is placed when the writing is finished.
			lengthPos = out.getPosition();
			out.setPosition(lengthPos + 4);
		}

		// these go after the names and length
		int len = arr.getSize(prog);
		// Count then maximum, matching the two ints read by loadFromBuffer for arrays.
		out.storeInt(len);
		out.storeInt(arr.getMaxSize(prog));

		int dataSize = out.getPosition();

		int perElement = 0;
		if (len != 0) {
			for (int i = 0; i < len; i++) {
				JavartSerializable o = (JavartSerializable) arr.get(i);
				// Elements get headers only when the template element is nullable.
				storeInBuffer(prog, o, out, includeHeaders(isSpecialType, b), true, false);
			}
			// Average bytes per element, minus the 2-byte null status when elements are nullable.
			// For example, 3 nullable elements taking 30 bytes give 10 - 2 = 8.
			perElement = (out.getPosition() - dataSize) / len - (b ? 2 : 0);
		}
		else if (isSpecialType != null) {
			storeInBuffer(prog, rootElement, out, includeHeaders(isSpecialType, b), true, false);
			perElement = out.getPosition() - dataSize - (b ? 2 : 0);
		}

		// Nothing is patched in the basic layout because the flag is null there.
		addLengthToSecondaryHeader(out, s.charAt(0), lengthPos, perElement, isSpecialType);

	}

	/**
	 * Builds a template element. A reference without a target gets a fresh target that is then
	 * assigned null, and nested arrays are descended recursively, so an array of arrays of
	 * integers yields an integer element.
	 */
	private static JavartSerializable getRootElement(Program prog, DynamicArraySerializable arr)
		throws JavartException {

		Object o = arr.makeNewElementObject(prog);
		if (o instanceof Reference) {
			boolean assign = false;
			if (((Reference) o).valueObject() == null) {
				((Reference) o).createNewValue(prog);
				assign = true;
			}

			o = ((Reference) o).valueObject();

			if (assign) {
				Assign.run(prog, o, Null.NULL);
			}
		}

		if (o instanceof DynamicArray) {
			o = getRootElement(prog, (DynamicArraySerializable) o);

		}

		return (JavartSerializable) o;
	}

	/**
	 * References always count as nullable; types other than Value, Container and Reference never
	 * do.
	 */
	private static boolean getIsNullable(JavartSerializable obj) {
		boolean b = false;

		if (obj instanceof Value) {
			b = ((Value) obj).getNullStatus() != -2;
		}
		else if (obj instanceof Container) {
			b = ((Container) obj).nullStatus() != -2;
		}
		else if (obj instanceof Reference) {
			b = true;
		}

		return b;
	}

	/**
	 * Uses the first signature character, skipping a leading '?' when the value is nullable, so a
	 * nullable value with signature "?I" gives 'I'. EGL type 99 is forced to '9', overlay
	 * containers give 't', other containers 'T', arrays and references '1', and anything else a
	 * space.
	 */
	private static String getType(JavartSerializable obj) {
		char s = ' ';
		if (obj instanceof Value) {
			// disambiguate Money from decimal
			if (((Value) obj).getEglType() == 99) {
				s = '9';
			}
			else if (((Value) obj).getNullStatus() != -2
				&& ((Value) obj).signature().length() > 0
				&& ((Value) obj).signature().charAt(0) == '?') {
				s = ((Value) obj).signature().length() > 1 ? ((Value) obj).signature().charAt(1) : ' ';
			}
			else {
				s = ((Value) obj).signature().length() > 0 ? ((Value) obj).signature().charAt(0) : ' ';
			}
		}
		else if (obj instanceof OverlayContainer) {
			s = FIXED_RECORD_TYPE;
		}
		else if (obj instanceof Container) {
			s = FLEX_RECORD_TYPE;
		}
		else if (obj instanceof DynamicArray || obj instanceof Reference) {
			s = '1';
		}

		return String.valueOf(s);
	}

	public static void storeString(ByteStorage out, String mbcs, int byteLen) {

		// The length is the character count times two, so "abc" writes 6; byteLen is not used.
		out.storeInt(mbcs.length() * 2);
		out.storeString(mbcs);
	}

	/**
	 * Allocates a fresh buffer for each parameter without writing anything, ready for code that
	 * reuses outBuf.
	 */
	public static void initByteStorage(
		Program prog,
		MethodParameter[] ins,
		ByteStorage[] outBuf,
		ConversionAttributeSet bufferAttrSet) {

		for (int i = 0; i < ins.length; i++) {
			JavartSerializable parm = ins[i].parameter();
			outBuf[i] = getByteStorage(parm, bufferAttrSet);

		}

	}

	/**
	 * True for OverlayContainers and for ServiceContainers that report themselves as overlays.
	 */
	private static boolean isOverlayContainer(Container con)
	{
		if (con instanceof OverlayContainer || 
			(con instanceof ServiceContainer && ((ServiceContainer) con).isOverlayContainer()) ) {
			return true;
		}
		
		return false;
	}
	
	/** debugging routines */
	
	private static String getNullStatus(int value) {
				// Only -1, 0 and -2 have names; any other value, including the shifted breakout
				// statuses 1 to 3, prints as "unknown-" followed by the number.
				switch (value) {
					case -1: return "null";
					case 0: return "!null";
					case -2: return "!nullable";
				}

				return "unknown-" + String.valueOf(value);
				
			}

	private static String getEglType(byte value) {

		// Names used only in trace output; unlisted codes print as "unknown-" followed by the
		// number.
		switch (value) {
			case 1: return "BIN";
			case 2: return "CHAR";
			case 3: return "DBCHAR";
			case 4: return "HEX";
			case 5: return "MBCHAR";
			case 6: return "NUM";
			case 7: return "NUMC";
			case 8: return "DECIMAL";
			case 9: return "PACF";
			case 10: return "PSB";
			case 11: return "UNICODE";
			case 12: return "ARRAY";
			case 13: return "SMALLFLOAT";
			case 14: return "FLOAT";
			case 15: return "DATE";
			case 20: return "INTERVAL";
			case 18: return "TIME";
			case 19: return "TIMESTAMP";
			case 21: return "BLOB";
			case 22: return "CLOB";
			case 23: return "STRING";
			case 25: return "BOOLEAN";
			case 99: return "MONEY";
		}
		return "unknown-" + String.valueOf(value);
	}
	
	private static String getValueType(int value) {

		// Value-type names for trace output, with the same fallback for unlisted codes.
		switch (value) {
		case 15: return "BIG_NUMERIC";
		case 10: return "BIN_DEC";
		case 9: return "BIGINT";
		case 20: return "BLOB";
		case 25: return "BOOLEAN";
		case 2: return "CHAR";
		case 21: return "CLOB";
		case 17: return "DATE";
		case 4: return "DBCHAR";
		case 11: return "FLOAT";
		case 6: return "HEX";
		case 8: return "INT";
		case 22: return "LIMITED_STRING";
		case 3: return "MBCHAR";
		case 23: return "MONTH_INTERVAL";
		case 16: return "NUMERIC_DEC";
		case 14: return "NUMERIC";
		case 24: return "SECOND_INTERVAL";
		case 13: return "SMALL_NUMERIC";
		case 7: return "SMALLINT";
		case 12: return "SMALLFLOAT";
		case 1: return "STRING";
		case 18: return "TIME";
		case 19: return "TIMESTAMP";
		case 5: return "UNICODE";
		}
		return "unknown-" + String.valueOf(value);
	}
	
	private static String getExtraInfo(Value val) {
		// L gives a length, D a decimal count and P a pattern; other types give an empty string.
		// Each cast assumes the value type code matches the value's class.
		switch(val.getValueType()) {
		
		// string types
		case 1:
			return "";
			
		case 2:
			return "L"+ String.valueOf( ( (CharValue) val ).getLength() );
			
		case 3:
			return "L"+ String.valueOf( ( (MbcharValue) val ).getLength() );
		
		case 4:
			return "L"+ String.valueOf( ( (DbcharValue) val ).getLength() );
			
		case 5:
			return "L"+ String.valueOf( ( (UnicodeValue) val ).getLength() );
			
		case 6:
			return "L"+ String.valueOf( ( (HexValue) val ).getLength() );
			
		// big num types
		case 8:
			return "";
			
		case 7:
			return "";
			
		case 9:
			return "";
			
		case 10:
			return "L"+ String.valueOf( ( (BinDecValue) val ).getLength() ) +
					"D"+  ((BinDecValue) val ).getDecimals();
			
		// float types
		case 11:
			return "";
			
		case 12:
			return "";
			
		// decimal types
		case 13:
			return "L"+ String.valueOf( ( (SmallNumericValue) val ).getLength() );
			
		case 14:
			return "L"+ String.valueOf( ( (NumericValue) val ).getLength() );
			
		case 15:			
			return "L"+ String.valueOf( ( (BigNumericValue) val ).getLength() );

		case 16:
			return "L"+ String.valueOf( ( (NumericDecValue) val ).getLength() ) +
					"D"+ String.valueOf( ( (NumericDecValue) val ).getDecimals() );
				
		// date time types
		case 17:
			return "";
			
		case 18:
			return "";
			
		case 19:
			return "P"+ String.valueOf( ( (TimestampValue) val ).getFormattingPattern() );
			
		// lob types
		case 20:
			return "";
			
		case 21:
			return "";
			
		// boolean types
		case 25:
			return "";
		
		case 22:
			return "L"+ String.valueOf( ( (LimitedStringItem) val ).getLengthLimit() );
		
		// interval types
		case 23:
			return "P" + getPattern((MonthIntervalValue) val) ;
			
		case 24:
			return "P" + getPattern((SecondIntervalValue) val) ;
		}
		
		return "";
		
		
	}
	
	/**
	 * One letter per digit for each field, so 2 day, hour, minute and second digits and 3 fraction
	 * digits give "ddhhmmssfff".
	 */
	private static String getPattern(SecondIntervalValue value) {
		// d.h:m:s.f

		 return getPatternItem('d', value.getDayDigits()) +
   getPatternItem('h', value.getHourDigits()) + 
   getPatternItem('m', value.getMinuteDigits()) +
   getPatternItem('s', value.getSecondDigits()) +
   getPatternItem('f', value.getFractionDigits());

	}
	
	/**
	 * 4 year digits and 2 month digits give "yyyymm".
	 */
	private static String getPattern(MonthIntervalValue value) {
		// y.m

		return getPatternItem('y', value.getYearDigits()) +
   getPatternItem('m', value.getMonthDigits());		
	}

	/**
	 * A digit count of zero or less gives an empty string.
	 */
	private static String getPatternItem(char ch, int digits) {
		StringBuffer buf = new StringBuffer();
		
		for (int i = 0; i < digits; i++)
		{
			buf.append(ch);
		}
		
		return buf.toString();
		
	}
	
	}
