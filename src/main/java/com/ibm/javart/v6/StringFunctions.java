package com.ibm.javart.v6;

import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;

/**
 * Static implementations of the EGL string system functions. Each $egl... method
 * wraps the corresponding EZES... method. Errors are either reported through EZERT8
 * or thrown as an EZEException, depending on how the application handles system
 * library errors.
 * <p>
 * Note that this class has a series of private helper methods. These are described
 * in the body of the corresponding public function.
 */
public final class StringFunctions {
	/**
	 * The runtime error code if a string function is given an illegal index value
	 */
	public static final String
	STRING_INDEX_ERROR = "00000008";

	/**
	 * The runtime error code if a string function is given an invalid length value
	 */
	public static final String
	STRING_LENGTH_ERROR = "00000012";
	
	/**
	 * The runtime error code if setNullTerminator cannot terminate the string
	 */
	public static final String
	EZESNULT_ERROR = "00000016";
	
	/** The runtime error code indicating that a double byte substring starts on the second byte of a character. */
	public static final String
	DOUBLE_BYTE_INDEX_ERROR = "00000020";
	
	/** The runtime error code indicating that a double byte substring has an odd length. */
	public static final String
	DOUBLE_BYTE_LENGTH_ERROR = "00000024";
	
	/**
	 * The byte value that constitutes a null string terminator.
	 */
	public static final byte
	NULL_TERMINATOR = 0;
	
	/**
	 * Status value that indicates if copying a string to a string
	 * item required truncation.
	 * @see #EZESCNCT(App, JavartDataItem, int, JavartDataItem, int, NumericItem, int)
	 */
	public static final int
	NO_TRUNCATION = 0,
	TRUNCATION = -1;	
	
	/** Return value for EZESFIND when the target has been found. */
	public static final int
	STRING_FOUND = 0;
	/** Return value for EZESFIND when the target has not been found. */
	public static final int
	STRING_NOT_FOUND = -1;
	
	/**
	 * Return code for when a token is not found by EZESTOKN.
	 */
	public static final int
	TOKEN_NOT_FOUND = 0;

	/**
	 * Return values for EZESCMPR.
	 */
	public static final int
	GREATER_THAN = 1,
	LESS_THAN = -1,
	EQUAL_TO = 0;

	/** Private constructor. All methods are static. */
	private StringFunctions() {}

//////////////////////// Private Helpers
	
	/**
	 * Copy the source into the target starting at targetIndex and pad
	 * the rest of the target with the given blank bytes. If there is overlap
	 * between the source and target, then the results of this method
	 * may be undefined.
	 * 
	 * @param target
	 * @param targetIndex
	 * @param source
	 * @param srcIndex
	 * @param blankBytes
	 * @param srcLength
	 */
	private static void copyAndPadString(
		byte[] target,
		int targetIndex,
		byte[] source,
		int srcIndex,
		byte[] blankBytes,
		int srcLength) {
		
		int i = targetIndex;			
		int j = srcIndex;
		// Exactly srcLength bytes are copied. Callers must keep targetIndex + srcLength within
		// target and srcIndex + srcLength within source, or an ArrayIndexOutOfBoundsException
		// results.
		for (int k = 0; k < srcLength; k++, i++, j++) {
			target[i] = source[j];
		}
		// Everything after the copied bytes, up to the end of the whole target array, is
		// overwritten with filler. It is not limited to a substring.
		if (i < target.length) { // pad remaining part of string
			if (blankBytes.length == 1) {
				// The simple case; most strings are single-byte
				byte b = blankBytes[0];
				for (; i < target.length; i++) 
					target[i] = b;
			}
			else {
				// Pad a double-byte string with the blank sequence
				for (; i < target.length-1; i++) {
					target[i] = blankBytes[0];
					i++;
					target[i] = blankBytes[1];
				}
			}
		}
	}
	
	/**
	 * Copy the source into the target starting at the targetIndex.
	 * If there is overlap between the source and target, then the results of
	 * this method may be "wrong" depending on the order of indexes. For
	 * example if the target exactly overlaps the source with the
	 * source being at index 0 and the target at index 1 the copy
	 * will not work correctly.
	 * 
	 * @param target
	 * @param targetIndex
	 * @param source
	 * @param srcIndex
	 * @param srcLength
	 */
	private static void copyString(
		byte[] target,
		int targetIndex,
		byte[] source,
		int srcIndex,
		int srcLength) {

		int i = targetIndex;
		int j = srcIndex;
		// Bytes are copied front to back one at a time. With overlapping arrays, a byte written
		// early can be read again later.
		for (int k = 0; k < srcLength; k++, i++, j++) {
			target[i] = source[j];
		}
	}
	

	/**
	 * Return the index in data of the first byte pair that equals
	 * the two bytes of b starting at offset. 
	 * <p>
	 * All of the parameters are assumed valid.
	 * @param b Holds the byte pair to search for.
	 * @param offset Where the byte pair starts in b.
	 * @param data Where to look.
	 * @return the index of the byte pair, or -1 if not found.
	 */
	private static int indexOf(byte[] b, int offset, byte[] data) {
		// Every byte offset is tried, not only even ones, so a pair can match across a character
		// boundary. The bound data.length - 1 keeps i + 1 inside the array, and an array shorter
		// than 2 bytes never matches.
		for (int i = 0; i < data.length - 1; i ++) {
			if (data[i] == b[offset] && // high char
				data[i+1] == b[offset+1]) { // low char
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Return the index of the first occurrence of the given pattern
	 * in the given part of the source.
	 * <p>
	 * All of the parameters are assumed valid.
	 * @param target The array of bytes to search for.
	 * @param targetLength How many bytes of the target to match.
	 * @param source The array of bytes to search in.
	 * @param start Where to start looking for the target (must be >= 0).
	 * @param sourceLength How many bytes of the source to search.
	 * @return the index of the target, or -1 if not found.
	 */
	private static int indexOf(byte[] target, int targetLength, byte[] source, int start, int sourceLength) {
		// Determine the last place an instance of the target could begin.
		// If it lies before the start, the target can't be found.
		int last = Math.min(start + sourceLength - targetLength, source.length-1);
		// The last possible start is the smaller of the searched window's end minus the pattern
		// length and the array's final index. For example, start 2, sourceLength 5 and
		// targetLength 3 give last = 4. If last is negative or before start, the pattern cannot
		// fit in the window.
		if (last < 0 || last < start)
			return -1;

		// The first byte is checked before the inner loop, so only candidate positions pay for a
		// full comparison. The inner loop starts at j = 1 for that reason.
		byte b = target[0];
		for (int i = start; i <= last; i++) {
			if (source[i] == b) {
				boolean found = true;
				for (int j = 1; j < targetLength; j++) {
					if (source[i+j] != target[j]) {
						found = false;
						break;
					}
				}
				if (found)
					return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Return the index of the first occurrence of the
	 * given disposition char in the source. 
	 * <p>
	 * All of the parameters are assumed valid.
	 * @param b The disposition char to search for.
	 * @param source The source to search in.
	 * @return the index of the disposition char, or -1 if not found.
	 */
	private static int indexOf(byte b, byte[] source) {
		// This is a plain linear scan, so an empty source always gives -1.
		for (int i = 0; i < source.length; i ++) {
			if (source[i] == b)
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Trace the call of a function, if tracing.
	 * @param trace An App's trace.
	 * @param funcName the name of the function.
	 */
	private static void traceCall(Trace trace, String funcName) {
		if (trace.traceIsOn (Trace.EZESTR_TRACE))
			trace.put("   ==> " + funcName);
	}

	/**
	 * Trace the return of a function, if tracing.
	 * @param trace An App's trace.
	 * @param funcName The name of the function.
	 */
	private static void traceReturn(Trace trace, String funcName) {
		if (trace.traceIsOn (Trace.EZESTR_TRACE))
			trace.put("   <== " + funcName);
	}

	/**
	 * Return the actual length of the given array bytes. That is,
	 * start with the final byte and return a value that is the index
	 * after the last byte that is neither blank nor null. If the given
	 * filler (blank) array is of length 1, then this is
	 * considered a single-byte array; otherwise the bytes are checked in pairs.
	 * @see StringFunctions#ezeStringLength(char[], char)
	 */
	public static int ezeStringLength(byte[] source, byte[] blank)
	{
		// Start from the end of the array and skip bytes that
		// are either blanks or nulls. The index returned is the first
		// slot to the right of the rightmost non-blank/non-null.
		int i = source.length - 1;
		if (blank.length == 1) {
			byte b = blank[0];
			// In single-byte mode both the filler byte and NULL_TERMINATOR count as trailing
			// padding. An array that is all blanks or nulls gives 0, and so does an empty array.
			for (; i >= 0 && (source[i] == b || source[i] == NULL_TERMINATOR); i--)
				;
		}
		else {
			// Double-byte trimming works one pair at a time from the end and assumes an even array
			// length. A pair is dropped only if it is the blank pair or two nulls. For example, 6
			// bytes whose last pair is blank and whose middle pair is text give 4. The loop stops
			// at i == 0, so a lone first byte is never examined.
			for (; i > 0 && (
				(source[i-1] == blank[0] && source[i] == blank[1]) ||
				(source[i-1] == NULL_TERMINATOR && source[i] == NULL_TERMINATOR)); i-=2)
				;
		}

		return i+1;
	}
	
	/**
	 * Return the actual length of the given character array. That is,
	 * start with the final character and return a value that is the index
	 * after the last character that is neither blank nor null.
	 * @see StringFunctions#ezeStringLength(byte[], byte[])
	 */
	public static int ezeStringLength(char[] source, char blank)
	{
		// Same basic technique as in ezeStringLength(byte[], byte[])
		int i = source.length - 1;		
		// A char of value 0 counts as padding here, as NULL_TERMINATOR does in the byte version.
		for (; i >= 0 && (source[i] == blank || source[i] == 0); i--)
			;

		return i+1;
	}	

	/**
	 * Set the error code in EZERT8 if the application handles system library errors;
	 * otherwise throw an EZEException.
	 */
	private static void finishWithError(App app, String errorCode, String msgID, String functionName) throws EZEException {
		// What happens depends on the app's setting. With handled errors, the code goes to EZERT8
		// and the caller must return itself. Otherwise an EZEException carrying the message ID and
		// function name propagates.
		if (app.handleSystemLibraryErrors()) {
			if (app.getRunUnit().getTrace().traceIsOn())
				app.getRunUnit().getTrace().put("   " + functionName + " *** " + msgID);
			try {
				// Only element 0 of EZERT8 is written. An access failure is swallowed, so the
				// error code can be lost silently.
				app.EZERT8.assign(0, errorCode);
			}
			catch (InvalidIndexException iie) {
				// Cannot happen, specified index is always 0.
			}
			catch (ResourceAccessException rae) {
				// Ignored.
			}
		}
		else
			throw new EZEException(app, msgID, new Object[]{functionName});
	}
	
	/**
	 * Set the error value for the EZERT8 ad-hoc item. To be called when a system function
	 * has finished successfully.
	 */
	private static void finishWithoutError(App app) {
		try {
			// Every successful function resets EZERT8 to all zeros, so a code left by an earlier
			// failure does not survive a later success.
			app.EZERT8.assign(0, "00000000");			
		}
		catch (InvalidIndexException iie) {
			// Cannot happen, specified index is always 0.
		}
		catch (ResourceAccessException rae) {
			// Ignored.
		}
	}

	/**
	 * Encode a literal with the runtime code page, or with the platform default
	 * if that code page is not supported.
	 */
	private static byte[] getEncodedBytes(String s) {
		try {
			// Literals are encoded with the debug-support code page, so that they compare byte for
			// byte with item contents. If that code page is unknown to the JVM, the platform
			// default encoding is used instead.
			return s.getBytes(EGLDebugSupport.codepage);
		}
		catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}


//////////////////////// EGL System.String Functions
	
	/**
	 * Implements the public System.string function textLen(input str);
	 */
	public static Bin4Int $egltextLen(App app, JavartString str, int strIndex)
		throws JavartException {
		
		// Count the characters up to and including the last non-blank one.
		char[] s = str.toString(strIndex).toCharArray();
	
		// Only the space character is trimmed here. Nulls and other filler count as text, unlike
		// in ezeStringLength.
		int i = s.length - 1;
		while (i >= 0) {
			if (s[i] == ' ')
				--i;
			else
				break;
		}

		// A new one-element result item is built on every call, so callers never share the
		// returned value.
		Bin4Int result = new Bin4Int("textLen()", app, null, 1, 1, 0, 0, 0);
		result.assign(0, i + 1);
		return result;
	}

	/**
	 * Replaces the first null terminator in the item and everything after it with blanks.
	 */
	public static void $eglsetBlankTerminator(App app, ChaItem item, int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {

		EZESBLKT(app, item, index);
	}

	public static void EZESBLKT(App app, JavartDataItem item, int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {

		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "setBlankTerminator");
		// The index is checked before any bytes are read, so a bad index throws before the item is
		// touched.
		item.checkIndex (index);

		byte[] b = item.toByteArray (index);
		byte[] blanks = item.getFillerBytes ();
		if (item.isDoubleByte ()) {
			// The scan looks only at even offsets, so a null pair must start on a character
			// boundary. Only the first null pair found triggers blanking.
			for (int i = 0; i < b.length; i+=2) {
				// Both bytes must be zero. A single zero byte inside a character is not treated as
				// a terminator.
				if (b[i] == 0 && b[i+1] == 0) {
					// Blank out the terminator and the rest of the item
					for (; i < b.length-1; i+=2) {
						b[i] = blanks[0];
						b[i+1] = blanks[1];
					}
					// The item is rewritten only when a terminator was found. With no null the
					// bytes are left unchanged.
					item.setElementFromBytes (index, b, 0);
					break;
				}
			}
		}
		else {
			byte blank = blanks[0];
			for (int i = 0; i < b.length; i++) {
				// In single-byte mode the first zero byte and everything after it become the
				// filler byte.
				if (b[i] == 0) {
					// Blank out the terminator and the rest of the item
					for (; i < b.length; i++)
						b[i] = blank;
					item.setElementFromBytes (index, b, 0);
					break;
				}
			}
		}
		// Success is reported whether or not a terminator was found.
		finishWithoutError (app);
		traceReturn (trace, "setBlankTerminator");
	}

	/**
	 * Appends the separator and the source to the target; the separator is only
	 * added if the target is not empty. The result is 0 without truncation, -1 with truncation.
	 */
	public static Bin4Int $eglconcatenateWithSeparator(App app, ChaItem target, int targetIndex, ChaItem source,
			int srcIndex, ChaItem separator, int separatorIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {

		Bin4Int toReturn = new Bin4Int("concatenateWithSeparator()", app, null, 1, 1, 0, 0, 0);
		StringFunctions.EZESCCWS(app,target,targetIndex,source,srcIndex,separator,separatorIndex,toReturn,0);
		return toReturn;
	}

	public static void EZESCCWS(App app, JavartDataItem target, int targetIndex, JavartDataItem source, int srcIndex,
			JavartDataItem separator, int separatorIndex, NumericItem rc, int rcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {

		traceCall (app.getRunUnit ().getTrace (), "concatenateWithSeparator");
		target.checkIndex (targetIndex);
		source.checkIndex (srcIndex);
		separator.checkIndex (separatorIndex);
		rc.checkIndex (rcIndex);
		// All four overloads reduce their arguments to byte arrays and delegate. Literals are
		// encoded through getEncodedBytes, and their filler comes from the literal itself.
		EZESCCWSInternal(app, target, targetIndex, source.toByteArray (srcIndex), source.getFillerBytes (),
				separator.toByteArray (separatorIndex), rc, rcIndex);
	}

	public static void EZESCCWS(App app, JavartDataItem target, int targetIndex, JavartDataItem source, int srcIndex,
			JavartStringLiteral separator, NumericItem rc, int rcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {

		traceCall (app.getRunUnit ().getTrace (), "concatenateWithSeparator");
		target.checkIndex (targetIndex);
		source.checkIndex (srcIndex);
		rc.checkIndex (rcIndex);
		EZESCCWSInternal(app, target, targetIndex, source.toByteArray (srcIndex), source.getFillerBytes (),
				getEncodedBytes (separator.toString ()), rc, rcIndex);
	}

	public static void EZESCCWS(App app, JavartDataItem target, int targetIndex, JavartStringLiteral source,
			JavartDataItem separator, int separatorIndex, NumericItem rc, int rcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {

		traceCall (app.getRunUnit ().getTrace (), "concatenateWithSeparator");
		target.checkIndex (targetIndex);
		separator.checkIndex (separatorIndex);
		rc.checkIndex (rcIndex);
		EZESCCWSInternal(app, target, targetIndex, getEncodedBytes (source.toString ()), source.getFillerBytes (),
				separator.toByteArray (separatorIndex), rc, rcIndex);
	}

	public static void EZESCCWS(App app, JavartDataItem target, int targetIndex, JavartStringLiteral source,
			JavartStringLiteral separator, NumericItem rc, int rcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {

		traceCall (app.getRunUnit ().getTrace (), "concatenateWithSeparator");
		target.checkIndex (targetIndex);
		rc.checkIndex (rcIndex);
		EZESCCWSInternal(app, target, targetIndex, getEncodedBytes (source.toString ()), source.getFillerBytes (),
				getEncodedBytes (separator.toString ()), rc, rcIndex);
	}

	private static void EZESCCWSInternal(App app, JavartDataItem target, int targetIndex, byte[] triggerArray,
			byte[] triggerBlankBytes, byte[] separator, NumericItem rc, int rcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {

		Trace trace = app.getRunUnit ().getTrace ();
		byte[] settingArray = target.toByteArray (targetIndex);
		// The target's current content ends at the last byte that is not filler or null. Appending
		// starts right there.
		int settingLength = ezeStringLength (settingArray, target.getFillerBytes ());

		// Nothing fits into a full target
		if (settingLength == settingArray.length) {
			finishWithoutError (app);
			traceReturn (trace, "concatenateWithSeparator");
			rc.assign (rcIndex, -1L);
			return;
		}

		// The separator is only added after existing content
		if (settingLength > 0) {
			// The separator is cut to the space left. For example, a 10-byte target holding 9
			// bytes and a 2-byte separator give 1 byte of separator.
			int toAssign = Math.min(separator.length, settingArray.length-settingLength);
			copyString (settingArray, settingLength, separator, 0, toAssign);
			// When the separator itself was cut, the partial separator is still stored and the
			// source is not appended. The result is rc -1.
			if (toAssign < separator.length) {
				target.setElementFromBytes (targetIndex, settingArray, 0);
				finishWithoutError (app);
				traceReturn (trace, "concatenateWithSeparator");
				rc.assign (rcIndex, -1L);
				return;
			}
			// From here settingLength marks where the source begins, just after the separator.
			settingLength += toAssign;
		}

		// The source's trailing filler and nulls are not appended. Only its measured content
		// counts toward truncation.
		int triggerLength = ezeStringLength (triggerArray, triggerBlankBytes);
		// The amount copied is the least of the source content, the room left and the source array
		// size. For example, 10 bytes of room minus 7 used, with 5 bytes of source content, gives
		// 3 copied and rc -1.
		int toAssign = Math.min(triggerLength, Math.min(settingArray.length-settingLength, triggerArray.length));
		// Bytes after the appended text are reset to the target's filler, so any stale bytes
		// beyond the new content are cleared.
		copyAndPadString (settingArray, settingLength, triggerArray, 0, target.getFillerBytes (), toAssign);
		target.setElementFromBytes (targetIndex, settingArray, 0);

		// rc is 0 only when every content byte of the source fit.
		if (toAssign == triggerLength) // copied whole source, nothing truncated
			rc.assign (rcIndex, 0L);
		else
			rc.assign (rcIndex, -1L);

		finishWithoutError (app);
		traceReturn (trace, "concatenateWithSeparator");
	}

//////////////////////// EZELF *System String Functions
	
	public static Bin4Int $eglcompareStr(App app, ChaItem source, int srcIndex, Bin4Int sourceSubstring,
		 int sourceSubstringIndex, Bin4Int sourceSubstringLength, int sourceSubstringLengthIndex, ChaItem target,
			int targetIndex, Bin4Int targetSubstring, int targetSubstringIndex, Bin4Int targetSubstringLength,
			int targetSubstringLengthIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Bin4Int result = new Bin4Int("compareStr()", app, null, 1, 1, 0, 0, 0);
		// The Bin4Int arguments are read as plain ints here. Range checks happen in EZESCMPR.
		EZESCMPR(app, source, srcIndex, sourceSubstring.intValue(sourceSubstringIndex),
				 sourceSubstringLength.intValue(sourceSubstringLengthIndex), target, targetIndex,
				targetSubstring.intValue(targetSubstringIndex), targetSubstringLength.intValue(targetSubstringLengthIndex), result, 0);
		return result;
	}

	public static Bin4Int $eglcompareBytes(App app, ChaItem source, int srcIndex, Bin4Int sourceSubstring,
		 int sourceSubstringIndex, Bin4Int sourceSubstringLength, int sourceSubstringLengthIndex, JavartDataItem target,
			int targetIndex, Bin4Int targetSubstring, int targetSubstringIndex, Bin4Int targetSubstringLength,
			int targetSubstringLengthIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Bin4Int result = new Bin4Int("compareBytes()", app, null, 1, 1, 0, 0, 0);
		EZESCMPR(app, source, srcIndex, sourceSubstring.intValue(sourceSubstringIndex),
				 sourceSubstringLength.intValue(sourceSubstringLengthIndex), target, targetIndex,
				targetSubstring.intValue(targetSubstringIndex), targetSubstringLength.intValue(targetSubstringLengthIndex), result, 0);
		return result;
	}

	/**
	 * Compares the bytes of substrings of two strings
	 * @param source first string to be compared
	 * @param startIndexSource start position in the first string
	 * @param offsetSource length of the characters to be compared from the first string
	 * @param target second string to be compared with
	 * @param startIndexTarget start position in the second string
	 * @param offsetTarget length of the characters to be compared from the second string
	 * @param result result of comparison
	 * @param resultIndex index of the result item
	 * @throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	 */

	public static void EZESCMPR(App app, JavartDataItem source, int srcIndex, int startIndexSource,
				int offsetSource, JavartDataItem target, int targetIndex, int startIndexTarget, int offsetTarget, 
				NumericItem result, int resultIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Trace trace = app.getRunUnit().getTrace();
		traceCall(trace, "compareStr");
		source.checkIndex(srcIndex);
		target.checkIndex(targetIndex);
		result.checkIndex(resultIndex);

		// Lengths are item byte lengths, and indexes into them are 1-based.
		int lengthOfSource = source.getLengthInBytes();
		int lengthOfTarget = target.getLengthInBytes();

		// Check if the arguments are valid
		if (startIndexSource < 1 || startIndexSource > lengthOfSource || startIndexTarget < 1 || startIndexTarget > lengthOfTarget) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "compareStr");
			return;
		}

		// A length below 1 is an error. A length that runs past the end is only clamped later.
		if (offsetSource < 1 || offsetTarget < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "compareStr");
			return;
		}
		 
		// Adjust offsets if they are too large
		if (offsetTarget + startIndexTarget - 1 > lengthOfTarget)
			offsetTarget = lengthOfTarget - startIndexTarget + 1;
		if (offsetSource + startIndexSource - 1 > lengthOfSource)
			offsetSource = lengthOfSource - startIndexSource + 1;

		// Check if start index and length are valid for DBCS
		if ((source.isDoubleByte() && startIndexSource % 2 == 0) || (target.isDoubleByte() && startIndexTarget % 2 == 0)) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "compareStr");
			return;
		}
		// A double-byte substring must hold whole characters, so its length must be even.
		if ((source.isDoubleByte() && offsetSource % 2 == 1) || (target.isDoubleByte() && offsetTarget % 2 == 1)) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "compareStr");
			return;
		}

		byte[] stringTargetContent = target.toByteArray(targetIndex);
		byte[] substrTargetContent = new byte[offsetTarget];
		// Start and clamped length are inside the array, so this copy cannot overrun.
		System.arraycopy(stringTargetContent, startIndexTarget-1, substrTargetContent, 0, offsetTarget);

		byte[] stringSourceContent = source.toByteArray(srcIndex);
		byte[] substrSourceContent = new byte[offsetSource];
		System.arraycopy(stringSourceContent, startIndexSource-1, substrSourceContent, 0, offsetSource);

		// Compare the string contents; the shorter one is padded with its own blanks
		int compareResult;
		// Substrings of unequal length are compared with a filler argument, so a shorter side is
		// extended with blanks rather than being treated as less.
		if (substrSourceContent.length > substrTargetContent.length)
			compareResult = JavartUtil.compareByteArrays(substrSourceContent, substrTargetContent, target.getFillerBytes());
		else if (substrSourceContent.length < substrTargetContent.length)
			compareResult = JavartUtil.compareByteArrays(substrSourceContent, substrTargetContent, source.getFillerBytes());
		else
			compareResult = JavartUtil.compareByteArrays(substrSourceContent, substrTargetContent);

		// Normalize the comparison result
		if (compareResult > 0)
			compareResult = GREATER_THAN;
		else if (compareResult < 0)
			compareResult = LESS_THAN;
		else
			compareResult = EQUAL_TO;

		result.assign(resultIndex, compareResult);

		finishWithoutError(app);
		traceReturn(trace, "compareStr");
	}

	public static void EZESCMPR(App app, JavartDataItem source, int srcIndex, int startIndexSource,
				int offsetSource, JavartStringLiteral target, int startIndexTarget, int offsetTarget, 
				NumericItem result, int resultIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Trace trace = app.getRunUnit().getTrace();
		traceCall(trace, "compareStr");
		source.checkIndex(srcIndex);

		int lengthOfSource = source.getLengthInBytes();

		String targetString = target.toString();
		// For a literal, the bounds come from the count of its characters, not from its encoded
		// byte length. The start and length then select characters before encoding.
		int lengthOfTarget = targetString.length();

		// Check if the arguments are valid
		if (startIndexSource < 1 || startIndexSource > lengthOfSource || startIndexTarget < 1 || startIndexTarget > lengthOfTarget) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "compareStr");
			return;
		}

		if (offsetSource < 1 || offsetTarget < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "compareStr");
			return;
		}
		 
		// Adjust offsets if they are too large
		if (offsetTarget + startIndexTarget - 1 > lengthOfTarget)
			offsetTarget = lengthOfTarget - startIndexTarget + 1;
		if (offsetSource + startIndexSource - 1 > lengthOfSource)
			offsetSource = lengthOfSource - startIndexSource + 1;

		// Check if start index and length are valid for DBCS
		if ((source.isDoubleByte() && startIndexSource % 2 == 0) || (target.isDoubleByte() && startIndexTarget % 2 == 0)) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "compareStr");
			return;
		}
		if ((source.isDoubleByte() && offsetSource % 2 == 1) || (target.isDoubleByte() && offsetTarget % 2 == 1)) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "compareStr");
			return;
		}

		byte[] stringSourceContent = source.toByteArray(srcIndex);
		byte[] substrSourceContent = new byte[offsetSource];
		System.arraycopy(stringSourceContent, startIndexSource-1, substrSourceContent, 0, offsetSource);

		// Only the selected characters are encoded. With a multi-byte code page, the byte length
		// can differ from offsetTarget.
		byte[] substrTargetContent = getEncodedBytes(targetString.substring(startIndexTarget-1,startIndexTarget-1+offsetTarget));

		// Compare the string contents; the shorter one is padded with its own blanks
		int compareResult;
		if (substrSourceContent.length > substrTargetContent.length)
			compareResult = JavartUtil.compareByteArrays(substrSourceContent, substrTargetContent, target.getFillerBytes());
		else if (substrSourceContent.length < substrTargetContent.length)
			compareResult = JavartUtil.compareByteArrays(substrSourceContent, substrTargetContent, source.getFillerBytes());
		else
			compareResult = JavartUtil.compareByteArrays(substrSourceContent, substrTargetContent);

		// Normalize the comparison result
		if (compareResult > 0)
			compareResult = GREATER_THAN;
		else if (compareResult < 0)
			compareResult = LESS_THAN;
		else
			compareResult = EQUAL_TO;

		result.assign(resultIndex, compareResult);

		finishWithoutError(app);
		traceReturn(trace, "compareStr");
	}

	/**
	 * Appends a string to a string and sets an integer result code
	 * 0  = success and no truncation
	 * -1 = success with truncation
	 * @param target A data item whose contents are extended by the source.
	 * @param targetIndex A 0-based index value.
	 * @param source A data item whose contents are appended to the target.
	 * @param srcIndex A 0-based index value.
	 * @param rc A numeric item whose value is set according the result of
	 *				 the concatenation.
	 * @param rcIndex A 0-based index value.
	 */
	public static void EZESCNCT(
		App app,
		JavartDataItem target,
		int targetIndex,
		JavartDataItem source,			
		int srcIndex,
		NumericItem rc,
		int rcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {
			
		Trace trace = app.getRunUnit().getTrace();
		traceCall (trace, "concatenate"); 

		target.checkIndex (targetIndex);
		source.checkIndex (srcIndex);
		rc.checkIndex (rcIndex);

		byte[] settingArray = target.toByteArray (targetIndex);			
		byte[] triggerArray = source.toByteArray (srcIndex);
		byte[] settingBlankBytes = target.getFillerBytes();
		int settingLength = StringFunctions.ezeStringLength (settingArray, settingBlankBytes);

		// Copy the string into the target.
		byte[] triggerBlankBytes = source.getFillerBytes();
		int triggerLength = StringFunctions.ezeStringLength (triggerArray, triggerBlankBytes);			
			
		// Only as much of the source as fits after the target's content is copied.
		int toAssign = Math.min(triggerLength, Math.min(settingArray.length-settingLength, triggerArray.length));
		StringFunctions.copyAndPadString(settingArray,
										settingLength,
										triggerArray,
										0,
										settingBlankBytes,
										toAssign);
		target.setElementFromBytes(targetIndex, settingArray, 0);
		
		int returnCode;
		// Only measured content counts, so trailing blanks of the source never cause TRUNCATION.
		if (toAssign == triggerLength) // copied whole trigger, nothing truncated
			returnCode = NO_TRUNCATION;
		else
			returnCode = TRUNCATION;
			
		rc.assign(rcIndex, returnCode);
		
		StringFunctions.finishWithoutError(app);		
		StringFunctions.traceReturn (trace, "concatenate");
	}

	public static Bin4Int $eglconcatenate(App app, ChaItem target, int targetIndex, ChaItem source, int srcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {
		
		Bin4Int toReturn = new Bin4Int("concatenate()", app, null, 1, 1, 0, 0, 0);
		// The result item doubles as the rc argument, at index 0.
		StringFunctions.EZESCNCT(app,target,targetIndex,source,srcIndex,toReturn,0);
		return toReturn;
	}

	public static Bin4Int $eglconcatenateBytes(App app, ChaItem target, int targetIndex, JavartDataItem source, int srcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {
		
		Bin4Int toReturn = new Bin4Int("concatenateBytes()", app, null, 1, 1, 0, 0, 0);
		StringFunctions.EZESCNCT(app,target,targetIndex,source,srcIndex,toReturn,0);
		return toReturn;
	}
	
	public static void EZESCNCT(
		App app,
		JavartDataItem target,
		int targetIndex,
		JavartStringLiteral source,
		NumericItem rc,
		int rcIndex)
		throws DataFormatException, InvalidIndexException, ResourceAccessException, UserOverflowException {

		Trace trace = app.getRunUnit().getTrace();
		traceCall (trace, "concatenate"); 

		target.checkIndex (targetIndex);

		byte[] settingArray = target.toByteArray (targetIndex);
		// The literal is encoded first and then measured, so its trailing blanks are dropped just
		// as an item's are.
		byte[] triggerArray = getEncodedBytes (source.toString ());
		byte[] settingBlankBytes = target.getFillerBytes ();
		int settingLength = StringFunctions.ezeStringLength(settingArray, settingBlankBytes);

		// Copy the string into the target.
		byte[] triggerBlankBytes = source.getFillerBytes ();
		int triggerLength = StringFunctions.ezeStringLength (triggerArray, triggerBlankBytes);			

		// Only as much of the source as fits after the target's content is copied.
		int toAssign = Math.min(triggerLength, Math.min(settingArray.length-settingLength, triggerArray.length));
		StringFunctions.copyAndPadString(settingArray,
										settingLength,
										triggerArray,
										0,
										settingBlankBytes,
										toAssign);
		target.setElementFromBytes(targetIndex, settingArray, 0);

		int returnCode;
		if (toAssign == triggerLength) // copied whole trigger, nothing truncated
			returnCode = NO_TRUNCATION;
		else
			returnCode = TRUNCATION;

		rc.assign(rcIndex, returnCode);

		StringFunctions.finishWithoutError(app);		
		StringFunctions.traceReturn (trace, "concatenate");
	}

	/**
	 * Copies a substring of the source into a substring of the target.
	 * @param target A ChaItem whose substring is overwritten.
	 * @param startIndexTarget A Bin4Int 1-based start index of substring within the target.
	 * @param offsetTarget A Bin4Int length of the target substring.
	 * @param source A ChaItem whose substring is copied.
	 * @param startIndexSource A Bin4Int 1-based start index of substring within the source.
	 * @param offsetSource A Bin4Int length of the source substring.
	 */
	public static void $eglcopyStr (
		App app,
		ChaItem target, int targetIndex,
		Bin4Int startIndexTarget, int startIndexTargetIndex, Bin4Int offsetTarget, int offsetTargetIndex,
		ChaItem source, int srcIndex,
		Bin4Int startIndexSource, int startIndexSourceIndex, Bin4Int offsetSource, int offsetSourceIndex)
		throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException {
		// The Bin4Int values are read once here. EZESCOPY never writes them back.
		StringFunctions.EZESCOPY(app,target,targetIndex,startIndexTarget.intValue(startIndexTargetIndex),offsetTarget.intValue(offsetTargetIndex),
								source,srcIndex,startIndexSource.intValue(startIndexSourceIndex),offsetSource.intValue(offsetSourceIndex));
	}
	
	public static void $eglcopyBytes (
		App app,
		ChaItem target, int targetIndex,
		Bin4Int startIndexTarget, int startIndexTargetIndex, Bin4Int offsetTarget, int offsetTargetIndex,
		JavartDataItem source, int srcIndex,
		Bin4Int startIndexSource, int startIndexSourceIndex, Bin4Int offsetSource, int offsetSourceIndex)
		throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException {
		StringFunctions.EZESCOPY(app,target,targetIndex,startIndexTarget.intValue(startIndexTargetIndex),offsetTarget.intValue(offsetTargetIndex),
								source,srcIndex,startIndexSource.intValue(startIndexSourceIndex),offsetSource.intValue(offsetSourceIndex));
	}
	
	/**
	 * Copies a substring of the source into a substring of the target, padding
	 * the rest of the target substring with blanks.
	 * @param target A data item whose substring is overwritten.
	 * @param startIndexTarget  1-based start index of substring within the target.
	 * @param offsetTarget  length of the target substring.
	 * @param source A data item whose substring is copied.
	 * @param startIndexSource  1-based start index of substring within the source.
	 * @param offsetSource  length of the source substring.
	 * @throws EZEException, InvalidIndexException, ResourceAccessException 
	 */
	public static void EZESCOPY(App app, JavartDataItem target, int targetIndex, int startIndexTarget, int offsetTarget, 
									JavartDataItem source, int srcIndex, int startIndexSource, int offsetSource)
	throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException
	{	
		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "copyStr");
		target.checkIndex(targetIndex);
		source.checkIndex(srcIndex);
		int lengthOfTarget = target.getLengthInBytes ();
		int lengthOfSource = source.getLengthInBytes ();

		// Check if the arguments are valid
		if (startIndexSource < 1 || startIndexSource > lengthOfSource || startIndexTarget < 1 || startIndexTarget > lengthOfTarget) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "copyStr");
			return;
		}

		if (offsetSource < 1 || offsetTarget < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "copyStr");
			return;
		}
		 
		// Adjust offsets if they are too large
		if (offsetTarget + startIndexTarget - 1 > lengthOfTarget)
			offsetTarget = lengthOfTarget - startIndexTarget + 1;
		if (offsetSource + startIndexSource - 1 > lengthOfSource)
			offsetSource = lengthOfSource - startIndexSource + 1;

		// Check if start index and length are valid for DBCS
		if ((source.isDoubleByte() && startIndexSource % 2 == 0) || (target.isDoubleByte() && startIndexTarget % 2 == 0)) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "copyStr");
			return;
		}
		if ((source.isDoubleByte() && offsetSource % 2 == 1) || (target.isDoubleByte() && offsetTarget % 2 == 1)) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "copyStr");
			return;
		}

		// Convert the 1-based start indexes to 0-based ones
		startIndexSource--;
		startIndexTarget--;

		byte[] s = target.toByteArray(targetIndex);
		byte[] t = source.toByteArray(srcIndex);

		// Copy until either substring is exhausted
		int i = startIndexTarget, j = startIndexSource, l = i + offsetTarget, m = j + offsetSource;
		// The copy stops at whichever substring ends first. Only the target substring is ever
		// written.
		for (; i < l && j < m; i++, j++) {
			s[i] = t[j];
		}
		// Fill up the rest of the target substring with blanks
		if (i < l) {
			byte[] blanks = target.getFillerBytes ();
			if (blanks.length == 1) {
				byte b = blanks[0];
				for (; i < l; i++) 
					s[i] = b;
			}
			else {
				// Whole blank pairs are written while at least two bytes remain. A single leftover
				// byte gets the first filler byte.
				for (; i < l-1; i+=2) {
					s[i] = blanks[0];
					s[i+1] = blanks[1];
				}
				if (i < l) {
					// Add a trailing blank for a double-byte data item
					// if the last byte of the item has not yet been filled.
					s[i] = blanks[0];
				}	
			}
		}

		// and set the element value
		target.setElementFromBytes (targetIndex, s, 0);
		finishWithoutError (app);
		traceReturn (trace, "copyStr");
	}

	/*
	 * EZESCOPY with string literal.  Copies a substring of the literal into
	 * a substring of the target item.
	 */
	public static void EZESCOPY(App app, JavartDataItem target, int targetIndex, int startIndexTarget, 
			int offsetTarget, JavartStringLiteral source, int startIndexSource, int offsetSource)
	throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException 
	{	
		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "copyStr");
		target.checkIndex(targetIndex);
		int lengthOfTarget = target.getLengthInBytes ();
		String sourceString = source.toString();
		// The literal's bounds count characters. Its bytes are encoded only afterwards.
		int lengthOfSource = sourceString.length();

		// Check if the arguments are valid
		if (startIndexTarget < 1 || startIndexTarget > lengthOfTarget || startIndexSource < 1 || startIndexSource > lengthOfSource) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "copyStr");
			return;
		}

		if (offsetTarget < 1 || offsetSource < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "copyStr");
			return;
		}
		 
		// Adjust offsets if they are too large
		if (offsetTarget + startIndexTarget - 1 > lengthOfTarget)
			offsetTarget = lengthOfTarget - startIndexTarget + 1;
		if (offsetSource + startIndexSource - 1 > lengthOfSource)
			offsetSource = lengthOfSource - startIndexSource + 1;

		// Check if start index and length are valid for DBCS
		if ((source.isDoubleByte() && startIndexSource % 2 == 0) || (target.isDoubleByte() && startIndexTarget % 2 == 0)) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "copyStr");
			return;
		}
		if ((source.isDoubleByte() && offsetSource % 2 == 1) || (target.isDoubleByte() && offsetTarget % 2 == 1)) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "copyStr");
			return;
		}

		// Convert the 1-based start indexes to 0-based ones
		startIndexSource--;
		startIndexTarget--;

		byte[] s = target.toByteArray(targetIndex);
		// The j < m bound assumes one encoded byte per character. A multi-byte encoding shifts
		// which bytes are copied.
		byte[] t = getEncodedBytes (sourceString);

		// Copy until either substring is exhausted
		int i = startIndexTarget, j = startIndexSource, l = i + offsetTarget, m = j + offsetSource;
		for (; i < l && j < m; i++, j++) {
			s[i] = t[j];
		}
		// Fill up the rest of the target substring with blanks
		if (i < l) {
			byte[] blanks = target.getFillerBytes();
			if (blanks.length == 1) {
				byte b = blanks[0];
				for (; i < l; i++) 
					s[i] = b;
			}
			else {
				for (; i < l-1; i+=2) {
					s[i] = blanks[0];
					s[i+1] = blanks[1];
				}
				if (i < l) {
					// Add a trailing blank for a double-byte data item
					// if the last byte of the item has not yet been filled.
					s[i] = blanks[0];
				}	
			}
		}

		// and set the element value
		target.setElementFromBytes (targetIndex, s, 0);
		finishWithoutError (app);
		traceReturn (trace, "copyStr");
	}
	
//////////////////////// EZELF *System String Functions

	/**
	 * Implements the public function findStr.
	 * @param hostSource variable to be searched for a substring
	 * @param startIndex start position within hostSource of the substring to be searched;
	 *                   set to the position of the match if one is found
	 * @param offset size of the substring
	 * @param whatToFind String of interest to be located as a substring of hostSource
	 * @return int result value
	 */
	public static Bin4Int $eglfindStr(App app, ChaItem hostSource, int srcIndex, Bin4Int startIndex, 
					int startIndexIndex, Bin4Int offset, int offsetIndex, ChaItem whatToFind, int whatToFindIndex) 
	throws  DataFormatException, UserOverflowException, EZEException, InvalidIndexException, ResourceAccessException 
	{
		Bin4Int target = new Bin4Int("findStr()", app, null, 1, 1, 0, 0, 0);
		// startIndex is passed as the item, not as a value, so a match position is written back
		// into the caller's variable.
		StringFunctions.EZESFIND(app,hostSource,srcIndex,startIndex,startIndexIndex,offset.intValue(offsetIndex),whatToFind,whatToFindIndex,target,0);
		return target;
	}

	/**
	 * Implements the EZELF function EZESFIND.
	 * @param hostSource variable to be searched for a substring
	 * @param startIndex start position within hostSource of the substring to be searched
	 * @param offset size of the substring
	 * @param subString JavartDataItem of interest to be located as a substring of hostSource
	 * @param rc return code
	 */
	public static void EZESFIND(App app, JavartDataItem hostSource, int srcIndex, Bin4Int startIndex, 
			int startIndexIndex, int offset, JavartDataItem subString, int subStringIndex, NumericItem rc, int rcIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Trace trace = app.getRunUnit().getTrace ();
		traceCall (trace, "findStr");			

		hostSource.checkIndex(srcIndex);
		startIndex.checkIndex(startIndexIndex);
		subString.checkIndex(subStringIndex);
		rc.checkIndex(rcIndex);

		byte[] source = hostSource.toByteArray (srcIndex);
		byte[] target = subString.toByteArray (subStringIndex);

		// startIdx is 0-based, so valid values are 0 to source.length - 1.
		int startIdx = startIndex.intValue (startIndexIndex) - 1;
		
		// Check if the arguments are valid
		if (startIdx < 0 || startIdx >= source.length) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "findStr");
			return;
		}
		if (offset < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "findStr");
			return;
		}
		// The search window is clamped to the end of the source. For example, start 0-based 6 with
		// offset 10 on an 8-byte source gives offset 2.
		if (offset+startIdx > source.length)
			offset = source.length - startIdx;

		// Check if start index and length are valid for DBCS
		if (hostSource.isDoubleByte() && startIdx % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "findStr");
			return;
		}
		if (hostSource.isDoubleByte() && offset % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "findStr");
			return;
		}
		
		// Check if the sub string is empty and perform search
		int subStringLength = ezeStringLength (target, subString.getFillerBytes());

		// A substring that is all filler is searched for at its full length, blanks included.
		if (subStringLength == 0)
			subStringLength = target.length;
			
		int returnCode;
		// A match must lie wholly inside the window from startIdx to startIdx + offset.
		int index = indexOf(
						target,
						subStringLength,
						source,
						startIdx,
						offset);	
		
		if (index > -1) {
			try {
				// The match position is stored 1-based. The rc stays STRING_FOUND even if this
				// store overflows and leaves startIndex unchanged.
				startIndex.assign(startIndexIndex, index+1);	
			}
			catch (UserOverflowException e){
				// The start index is left unchanged.
			}
			returnCode = STRING_FOUND;
		}
		else			
			returnCode = STRING_NOT_FOUND;
				
		// rc is STRING_FOUND or STRING_NOT_FOUND. startIndex changes only on a match.
		rc.assign(rcIndex, returnCode);
		finishWithoutError (app);
		traceReturn (trace, "findStr");
	}
	
	public static void EZESFIND(App app, JavartDataItem hostSource, int srcIndex, Bin4Int startIndex, 
			int startIndexIndex, int offset, JavartStringLiteral subString, NumericItem rc, int rcIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "findStr");			

		hostSource.checkIndex(srcIndex);
		startIndex.checkIndex(startIndexIndex);
		rc.checkIndex(rcIndex);

		byte[] source = hostSource.toByteArray (srcIndex);
		// Only the searched source decides the double-byte checks below. The literal substring is
		// measured with its own filler.
		byte[] target = getEncodedBytes (subString.toString ());

		int startIdx = startIndex.intValue (startIndexIndex) - 1;
		
		// Check if the arguments are valid
		if (startIdx < 0 || startIdx >= source.length) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "findStr");
			return;
		}
		if (offset < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "findStr");
			return;
		}
		if (offset+startIdx > source.length)
			offset = source.length - startIdx;

		// Check if start index and length are valid for DBCS
		if (hostSource.isDoubleByte() && startIdx % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "findStr");
			return;
		}
		if (hostSource.isDoubleByte() && offset % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "findStr");
			return;
		}
		
		// Check if the sub string is empty and perform search
		int subStringLength = ezeStringLength (target, subString.getFillerBytes());

		if (subStringLength == 0)
			subStringLength = target.length;
			
		int returnCode;
		int index = indexOf(
						target,
						subStringLength,
						source,
						startIdx,
						offset);	

		if (index > -1) {
			try {
				startIndex.assign(startIndexIndex, index+1);	
			}
			catch (UserOverflowException e){
				// The start index is left unchanged.
			}

			returnCode = STRING_FOUND;
		}
		else			
			returnCode = STRING_NOT_FOUND;

		rc.assign(rcIndex, returnCode);
		finishWithoutError (app);
		traceReturn (trace, "findStr");
	}

	/**
	 * The window bounds for a literal source use the encoded byte length, unlike copyStr and
	 * compareStr, which count characters.
	 */
	public static void EZESFIND(App app, JavartStringLiteral hostSource, Bin4Int startIndex, 
			int startIndexIndex, int offset, JavartDataItem subString, int subStringIndex, NumericItem rc, int rcIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "findStr");			

		startIndex.checkIndex(startIndexIndex);
		subString.checkIndex(subStringIndex);
		rc.checkIndex(rcIndex);

		// The source literal is encoded before validation, so index checks are against its encoded
		// bytes.
		byte[] source = getEncodedBytes (hostSource.toString ());
		byte[] target = subString.toByteArray (subStringIndex);

		int startIdx = startIndex.intValue (startIndexIndex) - 1;
		
		// Check if the arguments are valid
		if (startIdx < 0 || startIdx >= source.length) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "findStr");
			return;
		}
		if (offset < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "findStr");
			return;
		}
		if (offset+startIdx > source.length)
			offset = source.length - startIdx;

		// Check if start index and length are valid for DBCS
		if (hostSource.isDoubleByte() && startIdx % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "findStr");
			return;
		}
		if (hostSource.isDoubleByte() && offset % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "findStr");
			return;
		}
		
		// Check if the sub string is empty and perform search
		int subStringLength = ezeStringLength (target, subString.getFillerBytes());

		if (subStringLength == 0)
			subStringLength = target.length;
			
		int returnCode;
		int index = indexOf(
						target,
						subStringLength,
						source,
						startIdx,
						offset);	

		if (index > -1) {
			try {
				startIndex.assign(startIndexIndex, index+1);	
			}
			catch (UserOverflowException e){
				// The start index is left unchanged.
			}

			returnCode = STRING_FOUND;
		}
		else			
			returnCode = STRING_NOT_FOUND;

		rc.assign(rcIndex, returnCode);
		finishWithoutError (app);
		traceReturn (trace, "findStr");
	}

	public static void EZESFIND(App app, JavartStringLiteral hostSource, Bin4Int startIndex, 
			int startIndexIndex, int offset, JavartStringLiteral subString, NumericItem rc, int rcIndex)
	throws EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "findStr");			

		startIndex.checkIndex(startIndexIndex);
		rc.checkIndex(rcIndex);

		// Both sides are encoded with the same code page, so their bytes are comparable.
		byte[] source = getEncodedBytes (hostSource.toString ());
		byte[] target = getEncodedBytes (subString.toString ());

		int startIdx = startIndex.intValue (startIndexIndex) - 1;
		
		// Check if the arguments are valid
		if (startIdx < 0 || startIdx >= source.length) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "findStr");
			return;
		}
		if (offset < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "findStr");
			return;
		}
		if (offset+startIdx > source.length)
			offset = source.length - startIdx;

		// Check if start index and length are valid for DBCS
		if (hostSource.isDoubleByte() && startIdx % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "findStr");
			return;
		}
		if (hostSource.isDoubleByte() && offset % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "findStr");
			return;
		}
		
		// Check if the sub string is empty and perform search
		int subStringLength = ezeStringLength (target, subString.getFillerBytes());

		if (subStringLength == 0)
			subStringLength = target.length;
			
		int returnCode;
		int index = indexOf(
						target,
						subStringLength,
						source,
						startIdx,
						offset);	

		if (index > -1) {
			try {
				startIndex.assign(startIndexIndex, index+1);	
			}
			catch (UserOverflowException e){
				// The start index is left unchanged.
			}

			returnCode = STRING_FOUND;
		}
		else			
			returnCode = STRING_NOT_FOUND;

		rc.assign(rcIndex, returnCode);
		finishWithoutError (app);
		traceReturn (trace, "findStr");
	}

	/**
	 * Set the null terminator in a String: trailing blanks are replaced with nulls.
	 * 
	 * @param source The string to update.
	 */
	public static void $eglsetNullTerminator(App app, ChaItem source, int srcIndex)
		throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException {

		// EZESNULT reports a full item as an error through the app's error handling, and does not
		// truncate.
		EZESNULT(app, source, srcIndex);
	}

	/**
	 * Set the null terminator in a String: trailing blanks are replaced with nulls.
	 * If the last character is neither blank nor null, an error is reported.
	 * @param s  data item whose contents should be updated
	 * @throws InvalidIndexException if the index into the item is illegal
	 */
	public static void EZESNULT(App app, JavartDataItem s, int sindex)
		throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException {
			
		Trace t = app.getRunUnit ().getTrace ();
		traceCall (t, "setNullTerminator");
		s.checkIndex (sindex);
		
		byte[] b = s.toByteArray (sindex);
		byte[] bb = s.getFillerBytes ();
		boolean changed = false;		
		if (s.isDoubleByte ()) {
			// In double-byte mode the last pair must be either the blank pair or a pair holding a
			// zero. A pair with a nonzero first byte and a zero second byte is rejected, and so is
			// any other text.
			int i = b.length - 1;		
			// This test reads b[i-1], so the double-byte item must be at least 2 bytes long.
			if ((b[i] != bb[1] && b[i] != 0) || (b[i-1] != bb[0] && b[i-1] != 0) || ((b[i] == 0) && (b[i-1] != 0))) {
				finishWithError(app, EZESNULT_ERROR, "VGJ0202E", "setNullTerminator");
				return;
			}
			else {
				// Trailing blank pairs become null pairs, moving left. Pairs already null are
				// passed over. The scan stops at the first pair with both bytes nonzero that is
				// not blank.
				for (; i > 0; i-=2) {
					if (b[i] == bb[1] && b[i-1] == bb[0]) {
						b[i] = 0; 
						b[i-1] = 0;
						changed = true;
					}
					else if (b[i] != 0 && b[i-1] != 0)
						break;				
				}
			}
		}
		else {
			int i = b.length - 1;
			byte bbb = bb[0];
			// A final byte that is text means no room for a terminator, which is error 16.
			if ((b[i] != bbb && b[i] != 0)) {
				finishWithError(app, EZESNULT_ERROR, "VGJ0202E", "setNullTerminator");
				return;
			}
			else {
				// Trailing filler bytes become zero, right to left. Existing zeros are passed
				// over, and the first other byte ends the scan.
				for (; i >= 0; i--) {
					if (b[i] == bbb) {
						b[i] = 0;
						changed = true;
					}
					else if (b[i] != 0)
						break;
				}
			}
		}
		
		// The item is written back only if a byte changed. An item already ending in nulls is left
		// as is.
		if (changed)
			s.setElementFromBytes (sindex, b, 0);
		finishWithoutError (app);
		traceReturn (t, "setNullTerminator");
	}

	/**
	 * Fills a substring of the target with the first character of the source.
	 * @param target A data item whose substring is set.
	 * @param startIndexTarget 1-based start index of substring within the target.
	 * @param offsetTarget length of the target substring.
	 * @param source A data item whose first character is used as the fill value.
	 * @throws InvalidIndexException if the index into the item is illegal
	 */
	public static void EZESSET(App app, JavartDataItem target, int targetIndex, int startIndexTarget, int offsetTarget, JavartDataItem source, int srcIndex)
		throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException {
		Trace t = app.getRunUnit ().getTrace ();
		traceCall (t, "setSubStr");
		target.checkIndex (targetIndex);
		source.checkIndex (srcIndex);

		int lengthOfTarget = target.getLengthInBytes ();
		if (startIndexTarget < 1 || startIndexTarget > lengthOfTarget) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "setSubStr");
			return;
		}
		if (offsetTarget < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "setSubStr");
			return;
		}
		// The fill range is clamped to the item. For example, start 7 with length 10 on a 10-byte
		// item becomes length 4.
		if (offsetTarget+startIndexTarget-1 > lengthOfTarget) 
			offsetTarget = lengthOfTarget - startIndexTarget + 1;

		if (target.isDoubleByte() && startIndexTarget % 2 == 0) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "setSubStr");
			return;
		}
		if (target.isDoubleByte() && offsetTarget % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "setSubStr");
			return;
		}
		
		// A double-byte fill needs a two-byte source character. A one-byte source falls back to
		// filling every byte with that byte.
		if (target.isDoubleByte() && source.getLengthInBytes () > 1) {
			// Double-byte data item; copy the two value bytes into every other entry.
			byte[] triggerArray = source.toByteArray (srcIndex);
			byte[] settingArray = target.toByteArray (targetIndex);
			// x is the exclusive 0-based end of the range, and the fill steps two bytes at a time
			// from start - 1.
			int x = startIndexTarget + offsetTarget -1;
			for (int i = startIndexTarget-1; i < x; i+=2) {
				settingArray[i] = triggerArray[0];
				settingArray[i+1] = triggerArray[1];
			}
			target.setElementFromBytes (targetIndex, settingArray, 0);
		}
		else {
			// Single-byte data item; replace the value in every location of the index array.
			byte replacement = source.toByteArray (srcIndex)[0];
			byte[] settingArray = target.toByteArray (targetIndex);
			int x = startIndexTarget + offsetTarget -1;
			for (int i = startIndexTarget-1; i < x; i++) {
				settingArray[i] = replacement;
			}
			target.setElementFromBytes (targetIndex, settingArray, 0);
		}	
		finishWithoutError (app);
		traceReturn (t, "setSubStr");
	}
	
	public static void $eglsetSubStr(App app, ChaItem target, int targetIndex, Bin4Int startIndexTarget, int startIndexTargetIndex, Bin4Int offsetTarget, int offsetTargetIndex, ChaItem source, int srcIndex)
		throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException {
		StringFunctions.EZESSET(app,target,targetIndex,startIndexTarget.intValue(startIndexTargetIndex),offsetTarget.intValue(offsetTargetIndex),source,srcIndex);
	}
	
	/**
	 * Here the item named source is the one overwritten, and the literal supplies the fill
	 * character.
	 */
	public static void EZESSET(App app, JavartDataItem source, int srcIndex, int startIndexSource, int offsetSource, JavartStringLiteral target)
		throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException {
		Trace t = app.getRunUnit ().getTrace ();
		traceCall (t, "setSubStr");
		source.checkIndex(srcIndex);	
		
		int lengthOfSource = source.getLengthInBytes ();
		
		if (startIndexSource < 1 || startIndexSource > lengthOfSource) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "setSubStr");
			return;
		}
		if (offsetSource < 1) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "setSubStr");
			return;
		}
		if (offsetSource+startIndexSource-1 > lengthOfSource) 
			offsetSource = lengthOfSource - startIndexSource + 1;

		if (source.isDoubleByte() && startIndexSource % 2 == 0) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "setSubStr");
			return;
		}
		if (source.isDoubleByte() && offsetSource % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "setSubStr");
			return;
		}
		
		// The literal is encoded so that its first byte or bytes match the item's code page.
		byte[] triggerArray = getEncodedBytes (target.toString ());

		// A one-byte encoded literal fills byte by byte even for a double-byte item.
		if (source.isDoubleByte() && triggerArray.length > 1) {
			// Double-byte data item; copy the two value bytes into every other entry.
			byte[] settingArray = source.toByteArray (srcIndex);
			int x = startIndexSource + offsetSource -1;
			for (int i = startIndexSource-1; i < x; i+=2) {
				settingArray[i] = triggerArray[0];
				settingArray[i+1] = triggerArray[1];
			}
			source.setElementFromBytes (srcIndex, settingArray, 0);
		}
		else {
			// Single-byte data item; replace the value in every location of the index array.
			byte replacement = triggerArray[0];
			byte[] settingArray = source.toByteArray (srcIndex);
			int x = startIndexSource + offsetSource -1;
			for (int i = startIndexSource-1; i < x; i++) {
				settingArray[i] = replacement;
			}
			source.setElementFromBytes (srcIndex, settingArray, 0);
		}	
		finishWithoutError (app);
		traceReturn (t, "setSubStr");	
	}

	/**
	 * Return the length of the given item's contents without trailing blanks and nulls.
	 * <p>
	 * @param source The data item to return the length of.
	 * @return the length of the contents.
	 */
	public static Bin4Int $eglstrLen (App app, ChaItem source, int srcIndex) throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		Bin4Int toReturn = new Bin4Int("strLen()", app, null, 1, 1, 0, 0, 0);
		StringFunctions.EZESTLEN(app,source,srcIndex,toReturn,0);
		return toReturn;
	}
		
	/**
	 * @param source  dereferenced item to get the length of
	 * @throws InvalidIndexException if an index into the item is illegal
	 */
	public static void EZESTLEN(App app, JavartDataItem source, int srcIndex, NumericItem target, int targetIndex) 
	throws InvalidIndexException, ResourceAccessException, UserOverflowException 
	{
		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "strLen");
		source.checkIndex(srcIndex);
		target.checkIndex (targetIndex);
		
		// Dereference the argument item and measure that.
		int length = StringFunctions.ezeStringLength(source.toByteArray(srcIndex),									
									source.getFillerBytes());
		target.assign (targetIndex, length);
		finishWithoutError (app);
		traceReturn (trace, "strLen");
	}
	
	public static void EZESTLEN(App app, JavartStringLiteral source, NumericItem target, int targetIndex) 
	throws InvalidIndexException, ResourceAccessException, UserOverflowException 
	{
		Trace trace = app.getRunUnit ().getTrace ();
		traceCall (trace, "strLen");
		target.checkIndex (targetIndex);
		
		// Encode the literal and measure that.
		int length = StringFunctions.ezeStringLength(getEncodedBytes(source.toString()), source.getFillerBytes());
		target.assign (targetIndex, length);
		finishWithoutError (app);
		traceReturn (trace, "strLen");
	}

	/**
	 * Get the next token in a string.
	 * @param target A ChaItem that gets updated with the next token in the source.
	 * @param source A ChaItem whose contents are scanned for the next token.
	 * @param startIndex A Bin4Int with the 1-based position where the scan begins;
	 *                   set to the position after the token.
	 * @param bytes A Bin4Int with the number of bytes to scan; set to the number of
	 *               bytes left after the token.
	 * @param delimiters A ChaItem whose characters separate the tokens.
	 * @return the length of the token, 0 if none was found, or -1 if it was truncated.
	 */
	public static Bin4Int $eglgetNextToken (App app, ChaItem target, int targetIndex, ChaItem source, int srcIndex, Bin4Int startIndex, int startIndexIndex, Bin4Int bytes, int bytesIndex, ChaItem delimiters, int delimitersIndex) throws DataFormatException, EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException {
		Bin4Int toReturn = new Bin4Int("getNextToken()", app, null, 1, 1, 0, 0, 0);
		// startIndex and bytes are passed as items, so the next scan position and the remaining
		// length are written back for repeated calls.
		StringFunctions.EZESTOKN(app,target,targetIndex,source,srcIndex,startIndex,startIndexIndex,bytes,bytesIndex,delimiters,delimitersIndex,toReturn,0);
		return toReturn;
	}

 	public static void EZESTOKN(App app, JavartDataItem target, int targetIndex, JavartDataItem source, int srcIndex, Bin4Int startIndex, int startIndexIndex, Bin4Int bytes, int bytesIndex, JavartDataItem delimiters, int delimitersIndex, NumericItem rc, int rcIndex) throws
		DataFormatException, EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		traceCall (app.getRunUnit ().getTrace (), "getNextToken");
		target.checkIndex(targetIndex);
		source.checkIndex(srcIndex);
		startIndex.checkIndex(startIndexIndex);
		bytes.checkIndex(bytesIndex);							
		delimiters.checkIndex(delimitersIndex);
		rc.checkIndex(rcIndex);

		// Each overload reduces its arguments to bytes plus double-byte flags. Literals are
		// encoded, and their flags come from the literal.
		EZESTOKNInternal(app, target, targetIndex, source.toByteArray (srcIndex), source.isDoubleByte (),
				startIndex, startIndexIndex, bytes, bytesIndex,
				delimiters.toByteArray (delimitersIndex), delimiters.isDoubleByte (), rc, rcIndex);
	}
	
	public static void EZESTOKN(App app, JavartDataItem target, int targetIndex, JavartDataItem source, int srcIndex, Bin4Int startIndex, int startIndexIndex, Bin4Int bytes, int bytesIndex, JavartStringLiteral delimiters, NumericItem rc, int rcIndex) throws
		DataFormatException, EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		traceCall (app.getRunUnit ().getTrace (), "getNextToken");
		target.checkIndex(targetIndex);
		source.checkIndex(srcIndex);
		startIndex.checkIndex(startIndexIndex);
		bytes.checkIndex(bytesIndex);
		rc.checkIndex(rcIndex);

		EZESTOKNInternal(app, target, targetIndex, source.toByteArray (srcIndex), source.isDoubleByte (),
				startIndex, startIndexIndex, bytes, bytesIndex,
				getEncodedBytes (delimiters.toString ()), delimiters.isDoubleByte (), rc, rcIndex);
	}
	
	public static void EZESTOKN(App app, JavartDataItem target, int targetIndex, JavartStringLiteral source, Bin4Int startIndex, int startIndexIndex, Bin4Int bytes, int bytesIndex, JavartDataItem delimiters, int delimitersIndex, NumericItem rc, int rcIndex) throws
		DataFormatException, EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		traceCall (app.getRunUnit ().getTrace (), "getNextToken");
		target.checkIndex(targetIndex);
		startIndex.checkIndex(startIndexIndex);
		bytes.checkIndex(bytesIndex);							
		delimiters.checkIndex(delimitersIndex);
		rc.checkIndex(rcIndex);

		EZESTOKNInternal(app, target, targetIndex, getEncodedBytes (source.toString ()), source.isDoubleByte (),
				startIndex, startIndexIndex, bytes, bytesIndex,
				delimiters.toByteArray (delimitersIndex), delimiters.isDoubleByte (), rc, rcIndex);
	}

	public static void EZESTOKN(App app, JavartDataItem target, int targetIndex, JavartStringLiteral source, Bin4Int startIndex, int startIndexIndex, Bin4Int bytes, int bytesIndex, JavartStringLiteral delimiters, NumericItem rc, int rcIndex) throws
		DataFormatException, EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		traceCall (app.getRunUnit ().getTrace (), "getNextToken");
		target.checkIndex(targetIndex);
		startIndex.checkIndex(startIndexIndex);
		bytes.checkIndex(bytesIndex);
		rc.checkIndex(rcIndex);

		EZESTOKNInternal(app, target, targetIndex, getEncodedBytes (source.toString ()), source.isDoubleByte (),
				startIndex, startIndexIndex, bytes, bytesIndex,
				getEncodedBytes (delimiters.toString ()), delimiters.isDoubleByte (), rc, rcIndex);
	}

	private static void EZESTOKNInternal(App app, JavartDataItem target, int targetIndex, byte[] triggerArray,
			boolean sourceIsDoubleByte, Bin4Int startIndex, int startIndexIndex, Bin4Int bytes, int bytesIndex,
			byte[] delimiterBytes, boolean delimitersIsDoubleByte, NumericItem rc, int rcIndex) throws
		DataFormatException, EZEException, InvalidIndexException, ResourceAccessException, UserOverflowException
	{
		Trace t = app.getRunUnit ().getTrace ();
		int startByte = startIndex.intValue (startIndexIndex);
		int length = bytes.intValue (bytesIndex);

		// A negative remaining length is an error, but zero is allowed.
		if (length < 0) {
			finishWithError(app, STRING_LENGTH_ERROR, "VGJ0201E", "getNextToken");
			return;
		}

		// A length of zero means nothing is left to scan. The start is forced to 1 so the index
		// check passes, and the token is then reported as not found.
		if (length == 0)
			startByte = 1;
													
		// Check if the arguments are valid
		if (startByte < 1 || startByte > triggerArray.length) {
			finishWithError(app, STRING_INDEX_ERROR, "VGJ0200E", "getNextToken");
			return;
		}
		// The scan range is clamped to the source. For example, start 4 with length 10 on 8 bytes
		// gives length 5.
		if (length+startByte-1 > triggerArray.length)
			length = triggerArray.length - startByte + 1;

		// Check if start index and length are valid for DBCS
		if (sourceIsDoubleByte && startByte % 2 == 0) {
			finishWithError(app, DOUBLE_BYTE_INDEX_ERROR, "VGJ0203E", "getNextToken");
			return;
		}
		if (sourceIsDoubleByte && length % 2 == 1) {
			finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR, "VGJ0204E", "getNextToken");		
			return;
		}			
				
		// Substract 1 from start index since indexes are handled as 0-based here
		int position = startByte-1;
		// last is the exclusive 0-based end of the scan range.
		int last = position+length;
		
		// Skip the leading disposition characters
		if (delimitersIsDoubleByte) {
			if (sourceIsDoubleByte) {
				// Both are double-byte; step a whole character at a time.
				while (position < last) {
					// A double-byte source with double-byte separators tests each character's pair
					// against every offset in delimiterBytes, and steps two bytes at a time.
					if (indexOf(triggerArray, position, delimiterBytes) == -1)
						break;
					position+=2; 
				}
			}
			else {
				// A single-byte source with double-byte separators tests the pair starting at
				// every byte.
				while (position != last) {
					if (indexOf(triggerArray, position, delimiterBytes) == -1)
						break;
					position++;
				}
			}
		}
		else {
			// The disposition characters are single-byte, so just compare the values individually.
			while (position != last) {
				// Single-byte separators are matched as a set of individual byte values.
				if (indexOf(triggerArray[position], delimiterBytes) != -1)
					position++;
				else
					break;
			}
		}
		
		// If only disposition characters were found, initialize the target with blanks and return 0.
		if (position >= last) {
			// The blank array is sized to the whole target, so any earlier token is erased.
			byte[] resetArray = new byte[target.getLengthInBytes ()];
			byte[] blanks = target.getFillerBytes ();
			if (target.isDoubleByte ()) {
				for (int i = 0; i < resetArray.length; i+=2) {
					resetArray[i] = blanks[0];
					resetArray[i+1] = blanks[1];
				}
			}
			else {
				byte b = blanks[0];
				for (int i = 0; i < resetArray.length; i++) 
					resetArray[i] = b;
			}

			target.setElementFromBytes (targetIndex, resetArray, 0);
			rc.assign(rcIndex, (long) TOKEN_NOT_FOUND);
			finishWithoutError (app);
			traceReturn (t, "getNextToken");
			return;
		}		

		// Scan through until the end of the token is reached (a disposition character is found).
		int end = position + 1;
		if (delimitersIsDoubleByte) {
			if (sourceIsDoubleByte) {
				// For double-byte text the whole first character is part of the token, so the scan
				// moves to the next character boundary.
				end++; // head over to the next character
				while (end < last) {
					if (indexOf(triggerArray, end, delimiterBytes) == -1)
						end+=2; // read the next two bytes
					else
						break;
				}
			}
			else {
				while (end != last) {
					if (indexOf(triggerArray, end, delimiterBytes) == -1)
						end++;
					else
						break;
				}
			}
		}
		else {
			while (end != last) {
				if (indexOf(triggerArray[end], delimiterBytes) == -1)
					end++;
				else
					break;
			}
		} 	

		// Copy the token into the target, truncating it if the target is too small.
		byte[] array = new byte[target.getLengthInBytes ()];
		// The token length is end minus position in bytes. For example, "ab,cd" scanned from 1
		// gives position 0, end 2 and a token length of 2.
		int tokenLength = end - position;
		// The copy is limited by the target's size. The rest of the target is padded with its
		// filler.
		int assign = Math.min(triggerArray.length-position, Math.min(tokenLength, array.length));
		StringFunctions.copyAndPadString(
			array,
			0,
			triggerArray,
			position,
			target.getFillerBytes (),
			assign);
			
		target.setElementFromBytes (targetIndex, array, 0);

		try {
			// The next scan starts right after the token and covers the rest of the searched part.
			startIndex.assign(startIndexIndex, end+1);
			bytes.assign(bytesIndex, last-end);
		}
		catch (UserOverflowException e) {
			// Nothing to do.
		}
			
		// rc is the token's byte length when it fit whole, otherwise TRUNCATION (-1). The
		// truncated token is still stored.
		if (assign == tokenLength)
			rc.assign(rcIndex, tokenLength);
		else
			rc.assign(rcIndex, (long) TRUNCATION);
		
		finishWithoutError (app);
		traceReturn (t, "getNextToken");
	}
	
}
