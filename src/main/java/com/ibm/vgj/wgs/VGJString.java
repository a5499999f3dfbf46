package com.ibm.vgj.wgs;

public final class VGJString{
	
/*===========================================================*/
/* Version Number                                            */
/*===========================================================*/

			public static final String COPYRIGHT = "(C) Copyright Example Vendor 1999, 2000";
			public static final String VERSION = "4.5";

/*===========================================================*/
/* Errors                                                    */
/*===========================================================*/

			public static final String STRING_INDEX_ERROR = "00000008";
			public static final String STRING_LENGTH_ERROR = "00000012";
			public static final String EZESNULT_ERROR = "00000016";
			public static final String DOUBLE_BYTE_INDEX_ERROR = "00000020";
			public static final String DOUBLE_BYTE_LENGTH_ERROR = "00000024";

/*===========================================================*/
/* Filler Bytes                                              */
/*===========================================================*/

			public static final byte NULL_TERMINATOR = 0;

/*===========================================================*/
/* Offsets                                                   */
/*===========================================================*/

			public static final int NO_TRUNCATION = 0;
			public static final int TRUNCATION = -1;
			public static final int STRING_FOUND = 0;
			public static final int STRING_NOT_FOUND = -1;
			public static final int TOKEN_NOT_FOUND = 0;
			public static final int GREATER_THAN = 1;
			public static final int LESS_THAN = -1;
			public static final int EQUAL_TO = 0;

/*===========================================================*/
/* Inserts error code into EZERT8 if EZEREPLY is set,       */
/* otherwise throws exception.                              */
/*===========================================================*/


		private static void finishWithError(
			final VGJApp app, 
			final String code,
			final String messageID, 
			final String routine) 
			throws VGJEZEException 
			{
			// With EZEREPLY set, the code goes into EZERT8 and the caller returns normally.
			// Otherwise an exception carries the message ID and routine name. Write failures on
			// EZERT8 are ignored.
			if (app.EZEREPLYIsTrue())
				{
				try{app.EZERT8.assign(0, code);}
				catch(VGJInvalidIndexException e){
					/* ignored */
					}
				catch(VGJResourceAccessException e){
					/* ignored */
					};
				}
			else
				{
				throw new VGJEZEException(app, messageID,
					new Object[]{ routine });
				}
			}

/*===========================================================*/
/* Clears EZERT8 if EZEREPLY is set                         */
/*===========================================================*/

		private static void finishWithoutError(final VGJApp app)
		{
			if (app.EZEREPLYIsTrue())
				{
				// A successful call resets EZERT8 so that an earlier error code does not remain.
				try{app.EZERT8.assign(0, "00000000");}
				catch(VGJInvalidIndexException e){
					/* ignored */
					}
				catch(VGJResourceAccessException e){
					/* ignored */
					};
				}
			}

/*===========================================================*/
/* Prevents instantiation; all members are static.          */
/*===========================================================*/

		private VGJString(){}

/*===========================================================*/
/* Copies bytes of one array to an offset in another array,  */
/* filling the remainder with the filler bytes.              */
/*===========================================================*/

		private static void copyAndPadString(
			final byte[] output, 
			final int outputIndex, 
			final byte[] input, 
			final int inputIndex, 
			final byte[] filler, 
			final int length)
			{
			int outPos = outputIndex;
			int count = 0;
			int inPos = inputIndex;

			// The caller must keep length within both arrays from their offsets. No bounds are
			// checked here.
			while (count < length)
				{
				output[outPos] = input[inPos];
				count++;
				outPos++;
				inPos++;
				}

			// Filler fills from the end of the copied bytes to the end of output, not just to
			// length. Everything after the copied data is therefore reset.
			if (outPos < output.length)
				{
				if (filler.length == 1)
					{
					final byte fillerByte = filler[0];
					while (outPos < output.length)
						{
						output[outPos] = fillerByte;
						outPos++;
						}
					}
				else
					{
					// A two byte filler is written only in whole pairs. If an odd byte remains at
					// the end, it keeps its old value.
					while (outPos < (output.length - 1))
						{
						output[outPos] = filler[0];
						outPos++;
						output[outPos] = filler[1];
						outPos++;
						}
					}
				}
			}

/*===========================================================*/
/* Copies bytes of one array to an offset in another array.  */
/*===========================================================*/

		private static void copyString(
			final byte[] output, 
			final int outputIndex, 
			final byte[] input, 
			final int inputIndex, 
			final int length)
			{
			int count = 0;
			int outPos = outputIndex;
			int inPos = inputIndex;

			while (count < length)
				{
				output[outPos] = input[inPos];
				count++;
				outPos++;
				inPos++;
				}
			}

		/**
		*  Performs the VisualAge Generator string function EZESBLKT.
		*  <p>
		*  Replaces all bytes from the first binary zero,
		*  <code>0x0000</code> if a double byte item,  <code>0x00</code>  
		*  otherwise, up to the end of the item with the filler bytes of
		*  the item. Items without a binary zero are left unchanged.
		*/

		public static void EZESBLKT
				(final VGJApp app, final VGJDataItem item, final int index)
				throws 	VGJDataFormatException,
						VGJInvalidIndexException,
						VGJResourceAccessException
				{
			    final VGJTrace trace = app.getRunUnit().getTrace();
				traceCall(trace, "EZESBLKT");

				item.checkIndex(index);
				byte itemBytes[] = item.toByteArray(index);
				final byte[] FILLER = item.getFillerBytes();

				// find first NULL_TERMINATOR 
				if (item.isDoubleByte())
					{
					// The loop steps by pairs, so only a double zero on a pair boundary counts as
					// the terminator. Everything from it to the end is set to filler pairs.
					for (int a = 0; a < itemBytes.length; a += 2)
						if ((itemBytes[a] == NULL_TERMINATOR) &&
							(itemBytes[a + 1] == NULL_TERMINATOR))
							{
							// null terminator found; blank remaining bytes
							for (; a < itemBytes.length - 1; a += 2)
								{
								itemBytes[a] = FILLER[0];
								itemBytes[a + 1] = FILLER[1];
								}
							item.setElementFromBytes(index, itemBytes, NO_TRUNCATION);
							break;
							}
					}
				else
					{
					final byte fillerByte = FILLER[0];
					// Every byte from the first zero to the end becomes filler, including data
					// that follows the zero. Items without a zero are not written back.
					for (int a = 0; a < itemBytes.length; a++)
						if (itemBytes[a] == NULL_TERMINATOR)
							{
							// null terminator found; blank remaining bytes
							for (; a < itemBytes.length; a++)
								{
								itemBytes[a] = fillerByte;
								}
							item.setElementFromBytes(index, itemBytes, NO_TRUNCATION);
							break;
							}
					}

				finishWithoutError(app);
				traceReturn(trace, "EZESBLKT");
				}
		
		/**
		 *  Performs the VisualAge Generator string function EZESCCWS.
		 * <p>
		 *  Appends the bytes of <code>stringLengthFlag</code> (only when
		 *  <code>targetItem</code> already holds data) and then the contents
		 *  of <code>sourceItem</code> to the end of <code>targetItem</code>.
		 *  Sets <code>bytesConcatenated</code> to
		 *  <code>VGJString.NO_TRUNCATION</code>, or to
		 *  <code>VGJString.TRUNCATION</code> if not all bytes could be
		 *  concatenated.
		 *
		 * @param targetItem target item for string concatenation
		 * @param sourceItem source item for string concatenation
		 * @param stringLengthFlag bytes placed between the existing target
		 *          contents and the source
		 * @param bytesConcatenated set to the truncation indicator
		 * @exception VGJInvalidIndexException Raised when indexes are invalid.
		 * @exception VGJUserOverflowException Raised when a value could
		 *     not be placed into the bytesConcatenated parameter.
		 */

		public static void EZESCCWS
			(final VGJApp app,
			final VGJDataItem targetItem, 
			final int stringIndex,
			final VGJDataItem sourceItem, 
			final int stringIndex2,
			final VGJDataItem stringLengthFlag,
			final int index2,
			final VGJNumericItem bytesConcatenated,
			final int index3)
			throws 	VGJDataFormatException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESCCWS");
			targetItem.checkIndex(stringIndex);
			sourceItem.checkIndex(stringIndex2);
			stringLengthFlag.checkIndex(index2);
			bytesConcatenated.checkIndex(index3);
			EZESCCWSInternal(app,
				targetItem, stringIndex,
				sourceItem.toByteArray(stringIndex2), 
				sourceItem.getFillerBytes(), 
				stringLengthFlag.toByteArray(index2),
				bytesConcatenated, index3);
			}

		/**
		 * Overloaded for strings constants
		 */
			
		public static void EZESCCWS
			(final VGJApp app,
			final VGJDataItem targetItem, 
			final int stringIndex,
			final VGJDataItem sourceItem,
			final int stringIndex2,
			final VGJStringLiteral stringLengthFlag, 
			final VGJNumericItem bytesConcatenated,
			final int index)
			throws 	VGJDataFormatException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESCCWS");
			targetItem.checkIndex(stringIndex);
			sourceItem.checkIndex(stringIndex2);
			bytesConcatenated.checkIndex(index);
			EZESCCWSInternal(app, 
				targetItem, stringIndex, 
				sourceItem.toByteArray(stringIndex2), 
				sourceItem.getFillerBytes(), 
				stringLengthFlag.toString().getBytes(),
				bytesConcatenated, index);
			}

		/**
		 * Overloaded for strings constants
		 */
			
		public static void EZESCCWS
			(final VGJApp app,
			final VGJDataItem targetItem, 
			final int stringIndex,
			final VGJStringLiteral sourceItem,
			final VGJDataItem stringLengthFlag,
			final int index2,
			final VGJNumericItem bytesConcatenated, 
			final int index3)
			throws VGJDataFormatException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESCCWS");
			targetItem.checkIndex(stringIndex);
			stringLengthFlag.checkIndex(index2);
			bytesConcatenated.checkIndex(index3);
			EZESCCWSInternal(app,
				targetItem, 
				stringIndex, 
				sourceItem.toString().getBytes(), 
				sourceItem.getFillerBytes(), 
				stringLengthFlag.toByteArray(index2),
				bytesConcatenated, index3);
		}

		/**
		 * Overloaded for strings constants
		 */
			
		public static void EZESCCWS
			(final VGJApp app,
			final VGJDataItem targetItem, 
			final int stringIndex,
			final VGJStringLiteral sourceItem,
			final VGJStringLiteral stringLengthFlag, 
			final VGJNumericItem bytesConcatenated,
			final int index)
			throws VGJDataFormatException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESCCWS");
			targetItem.checkIndex(stringIndex);
			bytesConcatenated.checkIndex(index);
			EZESCCWSInternal(app,
				targetItem, stringIndex,
				sourceItem.toString().getBytes(), 
				sourceItem.getFillerBytes(),
				stringLengthFlag.toString().getBytes(),
				bytesConcatenated, index);
			}

/*===========================================================*/
/* Implementation of EZESCCWS.                              */
/* If the target already holds data, the stringLength bytes  */
/* are appended first; then sourceBytes (without trailing    */
/* filler) are appended to the end of the target.            */
/*===========================================================*/

		private static void EZESCCWSInternal(
			final VGJApp app,
			final VGJDataItem targetItem, 
			final int stringIndex,
			final byte[] sourceBytes, 
			final byte[] sourceFillerBytes, 
			final byte[] stringLength,
			final VGJNumericItem bytesConcatenated, 
			final int index)
			throws 	VGJDataFormatException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			byte[] targetBytes = targetItem.toByteArray(stringIndex);
			// This is the index just after the last non-filler byte of the target. It is where
			// appending begins.
			int nexttargetByteIndex = ezeStringLength(targetBytes, targetItem.getFillerBytes());

			// return TRUNCATION if no room in target
			
			if (nexttargetByteIndex == targetBytes.length)
				{
				finishWithoutError(app);
				traceReturn(app.getRunUnit().getTrace(), "EZESCCWS");
				bytesConcatenated.assign(index, TRUNCATION);
				return;
				}

			// append stringLength bytes to target

			int numToBeConcatenated;
			// The separator bytes are placed only between existing data and the source. An empty
			// target receives the source alone.
			if (nexttargetByteIndex > 0)
				{
				numToBeConcatenated = Math.min(stringLength.length,
					targetBytes.length - nexttargetByteIndex);
				copyString(targetBytes, nexttargetByteIndex, stringLength,
						0, numToBeConcatenated);
				// When the separator itself does not fit, the part that fits is stored and the
				// source is not appended.
				if (numToBeConcatenated < stringLength.length)
				{
				targetItem.setElementFromBytes(stringIndex,
					targetBytes, NO_TRUNCATION);
				traceReturn(app.getRunUnit().getTrace(), "EZESCCWS");
				bytesConcatenated.assign(index, TRUNCATION);
				return;
				}
				nexttargetByteIndex += numToBeConcatenated;
				} // stringLength bytes have been concatenated

			// calculate last byte of sourceBytes, ignoring filler

			int numToBeConcatenated2;
			final int lastNonfillerByteSource =
					ezeStringLength(sourceBytes, sourceFillerBytes);

			// naively calculate number of bytes to be concatenated,
			// and then truncate it further if necessary

			numToBeConcatenated2 = Math.min(lastNonfillerByteSource,
				Math.min(
				targetBytes.length - nexttargetByteIndex,
				sourceBytes.length));

			copyAndPadString(targetBytes, nexttargetByteIndex,
				sourceBytes, 0,
				targetItem.getFillerBytes(),
				numToBeConcatenated2);
			targetItem.setElementFromBytes(stringIndex,
				targetBytes, NO_TRUNCATION);

			// Truncation is reported only when fewer than all of the source data bytes were
			// placed.
			if (numToBeConcatenated2 == lastNonfillerByteSource)
				bytesConcatenated.assign(index, NO_TRUNCATION);
			else
				bytesConcatenated.assign(index, TRUNCATION);

			finishWithoutError(app);
			traceReturn(app.getRunUnit().getTrace(), "EZESCCWS");
			}

		/**
		 *  Performs the VisualAge Generator string function EZESCMPR.
		 *  <p>
		 *  Compares <code>item1Size</code> bytes of <code>item1</code>, starting at
		 *  <code>item1Start</code>, to <code>item2Size</code> bytes of <code>item2</code>,
		 *  starting at <code>item2Start</code>.
		 *  Places <code>VGJString.EQUAL_TO</code> into result if strings are
		 *  equal, <code>VGJString.GREATER_THAN</code> if
		 *  <code>item1</code> &gt; <code>item2</code> and <code>VGJString.LESS_THAN</code>
		 *  otherwise. The shorter part is compared as if padded with its filler.
		 *
		 * @param item1 string to be compared to item2
		 * @param item1Index element index of item1
		 * @param item1Start first byte to compare in item1 (1-based)
		 * @param item1Size number of bytes to compare in item1
		 * @param item2 string to be compared to item1
		 * @param item2Index element index of item2
		 * @param item2Start first byte to compare in item2 (1-based)
		 * @param item2Size number of bytes to compare in item2
		 * @param result result of comparison between strings
		 * @exception VGJEZEException Raised on an invalid start or length
		 *     when EZEREPLY is not set.
		 * @exception VGJInvalidIndexException Raised when index values are not valid.
		 * @exception VGJUserOverflowException Raised when a value could
		 *     not be placed into the result parameter.
		 */

		public static void EZESCMPR
			(final VGJApp app, 
			final VGJDataItem item1,
			final int item1Index, 
			final int item1Start,
			final int item1Size,
			final VGJDataItem item2, 
			final int item2Index,
			final int item2Start,
			final int item2Size,
			final VGJNumericItem result,
			final int index3)
			throws 	VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESCMPR");
			item1.checkIndex(item1Index);
			item2.checkIndex(item2Index);
			result.checkIndex(index3);

			// check bounds for item1Start and item2Start; if item1Size or
			// item2Size is beyond bounds of respective item, truncate it
			// to last character

			final int item1Length = item1.getLengthInBytes();
			final int item2Length = item2.getLengthInBytes();

			if ((item1Start < 1) || (item1Start > item1Length) ||
				(item2Start < 1) || (item2Start > item2Length))
				{
				finishWithError(app, STRING_INDEX_ERROR,
					"VGJ0200E", "EZESCMPR");
				return;
				}

			if ((item1Size < 1) || (item2Size < 1))
				{
				finishWithError(app, STRING_LENGTH_ERROR,
					"VGJ0201E", "EZESCMPR");
				return;
				}

			int adjustedLength1 = item1Size;
			int adjustedLength2 = item2Size;

			// A size that reaches past the item is cut to the end. For example, with a length of
			// 8, start 6 and size 5, the size becomes 3. The double byte length check below
			// applies to this cut size.
			if ((adjustedLength1 + item1Start - 1) > item1Length)
				adjustedLength1 = item1Length - item1Start + 1;

			if ((adjustedLength2 + item2Start - 1) > item2Length)
				adjustedLength2 = item2Length - item2Start + 1;


			// check even byte on DB offsets

			if ((item2.isDoubleByte() && (item2Start % 2 == 0)) ||
				(item1.isDoubleByte() && (item1Start % 2 == 0)))
				{
				finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
					"VGJ0203E", "EZESCMPR");
				return;
				}

			// check even byte on DB lengths

			if ((item2.isDoubleByte() && (adjustedLength2 % 2 == 1)) ||
				(item1.isDoubleByte() && (adjustedLength1 % 2 == 1)))
				{
				finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
					"VGJ0204E", "EZESCMPR");
				return;
				}


			// perform the byte compare

			byte[] item1Bytes = item1.toByteArray(item1Index);
			byte[] item1CharsToCompare = new byte[adjustedLength1];
			System.arraycopy(item1Bytes, item1Start - 1,
				item1CharsToCompare, 0, adjustedLength1);

			byte[] item2Bytes = item2.toByteArray(item2Index);
			byte[] item2CharsToCompare = new byte[adjustedLength2];
			System.arraycopy(item2Bytes, item2Start - 1,
				item2CharsToCompare, 0, adjustedLength2);

			// use filler bytes to compare strings
			int compResult;
			// When the lengths differ, the shorter side is treated as padded with its own item's
			// filler. Equal lengths are compared byte by byte.
			if (item1CharsToCompare.length > item2CharsToCompare.length)
				compResult = VGJUtil.compareByteArrays
					(item1CharsToCompare, item2CharsToCompare,
					item2.getFillerBytes());
			else
				if (item1CharsToCompare.length < item2CharsToCompare.length)
					compResult = VGJUtil.compareByteArrays
						(item1CharsToCompare, item2CharsToCompare,
							item1.getFillerBytes());
				else
					compResult = VGJUtil.compareByteArrays
						(item1CharsToCompare, item2CharsToCompare);
				// put 1, -1 or 0 to result based on comparison
			if (compResult > 0)
				compResult = GREATER_THAN;
			else
				if (compResult < 0)
					compResult = LESS_THAN;
				else
					compResult = EQUAL_TO;

			result.assign(index3, compResult);
			finishWithoutError(app);
			traceReturn(trace, "EZESCMPR");
			}
		
		
		/**
		 * Overloaded for string literals.
		 */

		public static void EZESCMPR
			(final VGJApp app, 
			final VGJDataItem item1, 
			final int item1Index, 
			final int item1Start,
			final int item1Size,
			final VGJStringLiteral string1,
			final int string1Index, 
			final int string1Size, 
			final VGJNumericItem result, final int index2)
			throws 	VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESCMPR");
			item1.checkIndex(item1Index);

			// check bounds for item1Start and string1Index; if item1Size or
			// string1Size is beyond bounds of respective item, truncate it
			// to last character

			final int item1Length = item1.getLengthInBytes();
			final String string = string1.toString();
			// For a literal, the bounds use the character count of the string. The bytes compared
			// come from getBytes on a substring of that string.
			final int string1Length = string.length();
			if ((item1Start < 1) || (item1Start > item1Length) ||
				(string1Index < 1) || (string1Index > string1Length))
				{
				finishWithError(app, STRING_INDEX_ERROR,
					"VGJ0200E", "EZESCMPR");
				return;
				}

			if ((item1Size < 1) || (string1Size < 1))
				{
				finishWithError(app, STRING_LENGTH_ERROR,
					"VGJ0201E", "EZESCMPR");
				return;
				}

			int adjustedLength1 = item1Size;
			int adjustedLength2 = string1Size;

			if ((adjustedLength1 + item1Start - 1) > item1Length)
				adjustedLength1 = item1Length - item1Start + 1;

			if ((adjustedLength2 + string1Index - 1) > string1Length)
				adjustedLength2 = string1Length - string1Index + 1;


			// check even byte on DB offsets

			if ((string1.isDoubleByte() && (string1Index % 2 == 0)) ||
				(item1.isDoubleByte() && (item1Start % 2 == 0)))
				{
				finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
					"VGJ0203E", "EZESCMPR");
				return;
				}

			// check even byte on DB lengths

			if ((string1.isDoubleByte() && (adjustedLength2 % 2 == 1)) ||
				(item1.isDoubleByte() && (adjustedLength1 % 2 == 1)))
				{
				finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
					"VGJ0204E", "EZESCMPR");
				return;
				}


			// perform the byte compare

			byte[] item1Bytes = item1.toByteArray(item1Index);
			byte[] item1CharsToCompare = new byte[adjustedLength1];
			System.arraycopy(item1Bytes, item1Start - 1,
				item1CharsToCompare, 0, adjustedLength1);

			byte[] item2Bytes = string.substring(string1Index - 1,
				string1Index - 1 + adjustedLength2).getBytes();

			// use filler bytes to compare strings
			int compResult;
			if (item1CharsToCompare.length > item2Bytes.length)
				compResult = VGJUtil.compareByteArrays
					(item1CharsToCompare, item2Bytes,
					string1.getFillerBytes());
			else
				if (item1CharsToCompare.length < item2Bytes.length)
					compResult = VGJUtil.compareByteArrays
						(item1CharsToCompare, item2Bytes,
							item1.getFillerBytes());
				else
					compResult = VGJUtil.compareByteArrays
						(item1CharsToCompare, item2Bytes);
			// put 1, -1 or 0 to result based on comparison
			if (compResult > 0)
				compResult = GREATER_THAN;
			else
				if (compResult < 0)
					compResult = LESS_THAN;
				else
					compResult = EQUAL_TO;

			result.assign(index2, compResult);
			finishWithoutError(app);
			traceReturn(trace, "EZESCMPR");
			}


		/**
		 *  Performs the VisualAge Generator string function EZESCNCT.
		 * <p> 
		 *  Concatenates <code>item2</code>, without its trailing filler, to the
		 *  end of the data in <code>item1</code>. <code>truncationIndicator</code>
		 *  is set to <code>NO_TRUNCATION</code>, or to <code>TRUNCATION</code>
		 *  if not all bytes of <code>item2</code> could be concatenated.
		 *
		 * @param item1 first String for EZESCNCT operation
		 * @param item2 second String for EZESCNCT operation 
		 * @param truncationIndicator indicates a truncation
		 * @exception VGJInvalidIndexException Raised when an index is invalid
		 * @exception VGJUserOverflowException Raised when a value could
		 *     not be placed into the truncationIndicator parameter.
		 */

		public static void EZESCNCT 
			(final VGJApp app,
			final VGJDataItem item1, 
			final int item1Index,
			final VGJDataItem item2, 
			final int item2Index,
			final VGJNumericItem truncationIndicator,
			final int index3)
			throws 	VGJDataFormatException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESCNCT");
			item1.checkIndex(item1Index);
			item2.checkIndex(item2Index);
			truncationIndicator.checkIndex(index3);

			byte[] item1Bytes = item1.toByteArray(item1Index);
			byte[] item2Bytes = item2.toByteArray(item2Index);
			final byte[] FILLER = item1.getFillerBytes();

			// find number of bytes to concatenate beginning at end
			// of item1 and copy that many bytes at that (item1)
			// offset from item2

			final int lastInItem1 = ezeStringLength(item1Bytes, FILLER);
			final int lastInItem2 = ezeStringLength(item2Bytes, item2.getFillerBytes());
			// The count is the data of item2 without filler, cut to the space after the data of
			// item1. For example, with item1 of 10 bytes holding 7 and item2 data of 5, 3 are
			// copied.
			final int numBytes = Math.min(lastInItem2, Math.min(
				item1Bytes.length - lastInItem1, item2Bytes.length));

			// copyAndPadString also resets every byte after the appended data of item1 to its
			// filler.
			copyAndPadString(item1Bytes,
				lastInItem1, item2Bytes, 0, FILLER, numBytes);

			item1.setElementFromBytes(item1Index, item1Bytes, NO_TRUNCATION);

			int indicatorValue = NO_TRUNCATION;
			// verify that all bytes were placed
			if (numBytes != lastInItem2)
				indicatorValue = TRUNCATION;

			truncationIndicator.assign(index3, indicatorValue);
			finishWithoutError(app);
			traceReturn(trace, "EZESCNCT");
			}

		public static void EZESCNCT
				(final VGJApp app,
				final VGJDataItem item1,
				final int item1Index,
				final VGJStringLiteral item2,
				final VGJNumericItem truncationIndicator, 
				final int index2)
				throws 	VGJDataFormatException,
						VGJInvalidIndexException,
						VGJResourceAccessException,
						VGJUserOverflowException
			{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESCNCT");
			item1.checkIndex(item1Index);
			byte[] item1Bytes = item1.toByteArray(item1Index);
			byte[] item2Bytes = item2.toString().getBytes();
			final byte[] FILLER = item1.getFillerBytes();

			// find number of bytes to concatenate beginning at end
			// of item1 and copy that many bytes at that (item1)
			// offset from item2

			final int lastInItem1 = ezeStringLength(item1Bytes, FILLER);
			final int lastInItem2 = ezeStringLength(item2Bytes, item2.getFillerBytes());
			final int numBytes = Math.min(lastInItem2, Math.min(
				item1Bytes.length - lastInItem1, item2Bytes.length));

			copyAndPadString(item1Bytes,
				lastInItem1, item2Bytes, 0, FILLER, numBytes);

			item1.setElementFromBytes(item1Index, item1Bytes, NO_TRUNCATION);

			int indicatorValue = NO_TRUNCATION;
			// verify that all bytes were placed
			if (numBytes != lastInItem2)
				indicatorValue = TRUNCATION;

			truncationIndicator.assign(index2, indicatorValue);
			finishWithoutError(app);
			traceReturn(trace, "EZESCNCT");
			}

		/**
		 *  Performs the VisualAge Generator string function EZESCOPY.
		 *  <p>
		 *  Copies up to <code>item2Size</code> bytes of item2, starting at
		 *  <code>item2Start</code>, into the <code>destLength</code> bytes of
		 *  item1 starting at <code>item1Start</code>. If the source part is
		 *  shorter, the rest of the target part is filled with the filler of
		 *  item1. Lengths reaching beyond the end of an item are cut to
		 *  the end of that item.
		 */
		public static void EZESCOPY
			(final VGJApp app, 
			final VGJDataItem item1,
			final int item1Index, 
			final int item1Start,
			final int destLength,
			final VGJDataItem item2,
			final int item2Index, 
			final int item2Start,
			final int item2Size)
			throws 	VGJDataFormatException,
					VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException
			{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESCOPY");
			item1.checkIndex(item1Index);
			item2.checkIndex(item2Index);
			
			final int item1Length = item1.getLengthInBytes();
			final int item2Length = item2.getLengthInBytes();

			// check bounds for item1Start and item2Start; if destLength or
			// item2Size is beyond bounds of respective item, truncate it
			// to last character

			if ((item1Start > item1Length) || (item1Start < 1) ||
				(item2Start > item2Length) || (item2Start < 1))
				{
				finishWithError(app, STRING_INDEX_ERROR,
					"VGJ0200E", "EZESCOPY");
				return;
				}

			if ((destLength < 1) || (item2Size < 1))
				{
				finishWithError(app, STRING_LENGTH_ERROR,
					"VGJ0201E", "EZESCOPY");
				return;
				}

			int adjustedLength1 = destLength;
			int adjustedLength2 = item2Size;

			if ((adjustedLength1 + item1Start - 1) > item1Length)
				adjustedLength1 = item1Length - item1Start + 1;

			if ((adjustedLength2 + item2Start - 1) > item2Length)
				adjustedLength2 = item2Length - item2Start + 1;

			// check even byte on dbyte offsets

			if ((item2.isDoubleByte() && (item2Start % 2 == 0)) ||
				(item1.isDoubleByte() && (item1Start % 2 == 0)))
				{
				finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
					"VGJ0203E", "EZESCOPY");
				return;
				}

			// check even byte on dbyte lengths

			if ((item2.isDoubleByte() && (adjustedLength2 % 2 == 1)) ||
				(item1.isDoubleByte() && (adjustedLength1 % 2 == 1)))
				{
				finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
					"VGJ0204E", "EZESCOPY");
				return;
				}

			final byte[] item1Bytes = item1.toByteArray(item1Index);
			final byte[] item2Bytes = item2.toByteArray(item2Index);
			int i = item1Start - 1;
			int j = item2Start - 1;
			final int limit1 = i + adjustedLength1;
			final int limit2 = j + adjustedLength2;

			// The copy ends at whichever range runs out first. Any target bytes still left over
			// are then set to filler.
			while ((i < limit1) && (j < limit2))
				{
				item1Bytes[i] = item2Bytes[j];
				i++;
				j++;
				}

			// if item2Size is less than length, then fill
			// portion of target item with filler

			if (i < limit1)
				{
				final byte[] FILLER = item1.getFillerBytes();
				if (FILLER.length == 1)
					{
					final byte fillerByte = FILLER[0];
					while (i < limit1)
						{
						item1Bytes[i] = fillerByte;
						i++;
						}
					}
				else
					{
					// A two byte filler is written in pairs. If a single byte is left over, it
					// gets the first filler byte.
					while (i < limit1 - 1)
						{
						item1Bytes[i] = FILLER[0];
						item1Bytes[i + 1] = FILLER[1];
						i += 2;
						}
					if (i < limit1)
						item1Bytes[i] = FILLER[0];
					}
				}

			// replace element
			item1.setElementFromBytes(item1Index, item1Bytes, NO_TRUNCATION);

			finishWithoutError(app);
			traceReturn(trace, "EZESCOPY");
			}

//   Overloaded for string literal
		public static void EZESCOPY
					(final VGJApp app, 
					final VGJDataItem item1,
					final int item1Index, 
					final int item1Start,
					final int destLength,
					final VGJStringLiteral item2,
					final int item2Start, 
					final int item2Size)
					throws 	VGJDataFormatException,
							VGJEZEException,
							VGJInvalidIndexException,
							VGJResourceAccessException
			{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESCOPY");
			item1.checkIndex(item1Index);
					final int item1Length = item1.getLengthInBytes();
					final String string = item2.toString();
					final int item2Length = string.length();
		
					// check bounds for item1Start and item2Start; if destLength or
					// item2Size is beyond bounds of respective item, truncate it
					// to last character
		
					if ((item1Start > item1Length) || (item1Start < 1) ||
						(item2Start > item2Length) || (item2Start < 1))
						{
									finishWithError(app, STRING_INDEX_ERROR,
								"VGJ0200E", "EZESCOPY");
									return;
							}
		
					if ((destLength < 1) || (item2Size < 1))
						{
									finishWithError(app, STRING_LENGTH_ERROR,
								"VGJ0201E", "EZESCOPY");
									return;
							}
		
					int adjustedLength1 = destLength;
					int adjustedLength2 = item2Size;
					if ((adjustedLength1 + item1Start - 1) > item1Length)
								adjustedLength1 = item1Length - item1Start + 1;
					if ((adjustedLength2 + item2Start - 1) > item2Length)
								adjustedLength2 = item2Length - item2Start + 1;
		
					// check even byte on dbyte offsets
		
					if ((item2.isDoubleByte() && (item2Start % 2 == 0)) ||
						(item1.isDoubleByte() && (item1Start % 2 == 0)))
						{
								finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
							"VGJ0203E", "EZESCOPY");
								return;
						}
		
					// check even byte on dbyte lengths
		
					if ((item2.isDoubleByte() && (adjustedLength2 % 2 == 1)) ||
						(item1.isDoubleByte() && (adjustedLength1 % 2 == 1)))
						{
								finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
							"VGJ0204E", "EZESCOPY");
								return;
					}
					final byte[] item1Bytes = item1.toByteArray(item1Index);
					byte[] item2Bytes = string.getBytes();
					int i = item1Start - 1;
					int j = item2Start - 1;
					final int limit1 = i + adjustedLength1;
					final int limit2 = j + adjustedLength2;
					
					
					while ((i < limit1) && (j < limit2))
					{
					item1Bytes[i] = item2Bytes[j];
						i++;
						j++;
				}

			// if item2Size is less than length, then fill
			// portion of target item with filler

			if (i < limit1)
				{
				final byte[] FILLER = item1.getFillerBytes();
				if (FILLER.length == 1)
					{
					final byte fillerByte = FILLER[0];
					while (i < limit1)
						{
						item1Bytes[i] = fillerByte;
						i++;
						}
					}
				else
					{
					while (i < limit1 - 1)
						{
						item1Bytes[i] = FILLER[0];
						item1Bytes[i + 1] = FILLER[1];
						i += 2;
						}
					if (i < limit1)
						item1Bytes[i] = FILLER[0];
					}
				}

			// replace element
			item1.setElementFromBytes(item1Index, item1Bytes, NO_TRUNCATION);

			finishWithoutError(app);
			traceReturn(trace, "EZESCOPY");
		}



/*===========================================================*/
/* Implementation of EZESFIND.                              */
/* Finds searchByBytes in searchForBytes. If found, places   */
/* the 1-based index of the match in startIndex and          */
/* STRING_FOUND in searchResult, otherwise STRING_NOT_FOUND. */
/*===========================================================*/
		
		/**
		 * Performs the VisualAge Generator string function EZESFIND.
		 * 	<p>
		 * 	Searches <code>startLength</code> bytes of <code>searchForItem</code>,
		 * 	beginning at the 1-based position held in <code>startIndex</code>, for
		 * 	<code>searchByItem</code> without its trailing filler.
		 * 	If an occurrence is found, <code>searchResult</code> is set to 
		 * 	<code>VGJString.STRING_FOUND</code> and <code>startIndex</code> is set
		 * 	to the 1-based index of the first occurrence. Otherwise
		 * 	<code>searchResult</code> is set to
		 * 	<code>VGJString.STRING_NOT_FOUND</code>.
		 * 
		 * @param searchForItem
		 *            <code>VGJDataItem</code> that will be searched
		 * @param startIndex
		 *            start position in <code>searchForItem</code>
		 * @param startLength
		 *            number of bytes to search in <code>searchForItem</code>
		 * @param searchByItem
		 *            <code>VGJDataItem</code> that will be searched for
		 * @param searchResult
		 *            result of the search operation
		 * @exception VGJEZEException
		 *                Raised when a bad index or length is found and
		 *                EZEREPLY is not set.
		 * @exception VGJInvalidIndexException
		 *                Raised when an index is invalid.
		 * @exception VGJUserOverflowException
		 *                Raised when the result could not be stored.
		 */

		public static void EZESFIND(
				final VGJApp app, 
				final VGJDataItem searchForItem, final int index,
				final VGJBin4Int startIndex, final int index2,
				final int startLength,
				final VGJDataItem searchByItem, final int index4,
				final VGJNumericItem searchResult, final int index5)
				throws 	VGJEZEException,
						VGJInvalidIndexException,
						VGJResourceAccessException,
						VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESFIND");
			searchForItem.checkIndex(index);
			startIndex.checkIndex(index2);
			searchByItem.checkIndex(index4);
			searchResult.checkIndex(index5);

			EZESFINDInternal(app, searchForItem.toByteArray(index),
				searchForItem.isDoubleByte(),
				startIndex, index2, startLength,
				searchByItem.toByteArray(index4),
				searchByItem.getFillerBytes(),
				searchResult, index5);
			}

		/*
		* Overloaded for string constants
		*/

		public static void EZESFIND(
			final VGJApp app, 
			final VGJDataItem searchForItem, 
			final int index, final VGJBin4Int startIndex, final int index2,
			final int startLength, final VGJStringLiteral searchByItem,
			final VGJNumericItem searchResult, final int index3)
			throws 	VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESFIND");
			searchForItem.checkIndex(index);	
			startIndex.checkIndex(index2);
			searchResult.checkIndex(index3);

			EZESFINDInternal(app, 
					searchForItem.toByteArray(index),
					searchForItem.isDoubleByte(),
					startIndex, index2, startLength,
					searchByItem.toString().getBytes(),
					searchByItem.getFillerBytes(),
					searchResult, index3);
			}
			
		public static void EZESFIND(
			final VGJApp app, 
			final VGJStringLiteral searchForItem, 
			final VGJBin4Int startIndex,final int index2,
			final int startLength,
			final VGJDataItem searchByItem, final int index3,
			final VGJNumericItem searchResult, final int index4)
			throws 	VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESFIND");
			startIndex.checkIndex(index2);
			searchByItem.checkIndex(index3);
			searchResult.checkIndex(index4);

	    	EZESFINDInternal(app, 
	    		searchForItem.toString().getBytes(),
				searchForItem.isDoubleByte(),
				startIndex,index2,
				startLength,
				searchByItem.toByteArray(index3), 
				searchByItem.getFillerBytes(),
				 searchResult,index4);
			}

		public static void EZESFIND(
			final VGJApp app, 
			final VGJStringLiteral searchForItem, 
			final VGJBin4Int startIndex, final int startIndex2,
			final int startLength,
			final VGJStringLiteral searchByItem, 
			final VGJNumericItem searchResult, final int index4)
			throws 	VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESFIND");
			startIndex.checkIndex(startIndex2);
			searchResult.checkIndex(index4);

		    EZESFINDInternal(app, 
		   		searchForItem.toString().getBytes(),
				searchForItem.isDoubleByte(),
				startIndex, startIndex2, startLength,
				searchByItem.toString().getBytes(), 
				searchByItem.getFillerBytes(),
				searchResult, index4 );
		}

		private static void EZESFINDInternal(
			final VGJApp app, 
			final byte[] searchForBytes,
			final boolean searchForDB,
			final VGJBin4Int startIndex, final int index2,
			final int startLength,
			final byte[] searchByBytes,
			final byte[] searchByFillerBytes,
			final VGJNumericItem searchResult, final int index3)
			throws 	VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			// startIndex holds a 1-based position. start is the 0-based offset into
			// searchForBytes.
			int start = startIndex.intValue(index2) - 1;

			// return if start index is out of bounds
			if ((start < 0) || (start >= searchForBytes.length))
				{
				finishWithError(app, STRING_INDEX_ERROR,
					"VGJ0200E", "EZESFIND");
				return;
				}

			// check for non-positive length
			if (startLength < 1)
				{
				finishWithError(app, STRING_LENGTH_ERROR,
					"VGJ0201E", "EZESFIND");
				return;
				}

			// adjust length if needed
			int length = startLength;
			// A length that runs past the end is cut to the bytes that remain. For example, with
			// 10 bytes, start 7 and length 8, the length becomes 3. This cut happens before the
			// double byte length check, so that check applies to the cut length.
			if ((length + start) > searchForBytes.length)
				length = searchForBytes.length - start;

			// check for misalignment

			if ((searchForDB && (start % 2 == 1)))
				{
				finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
					"VGJ0203E", "EZESFIND");
				return;
				}

			// check for misalignment

			if ((searchForDB && (length % 2 == 1)))
				{
				finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
					"VGJ0204E", "EZESFIND");
				return;
				}

			// retrieve length of non-filler bytes
			final int searchByLength = ezeStringLength(searchByBytes,
					searchByFillerBytes);

			// perform the find operation; searchByLength = 0 if searchByBytes
			// consists only of filler
			int found;
			// When the search value is entirely filler, its stripped length is 0. In that case the
			// whole value, filler included, is searched for, so that a blank search value still
			// matches blanks in the searched bytes.
			if (searchByLength == 0)
				{
				found = indexOf(
					searchByBytes, searchByBytes.length,
					searchForBytes, start, length);
				}
			else
				{
				found = indexOf(
					searchByBytes, searchByLength,
					searchForBytes, start, length);
				}

			// if found, update offset correspondingly
			int foundFlag;
			if (found > -1)
				{
				// If the found position cannot be stored in startIndex, the error is ignored.
				// searchResult still reports STRING_FOUND.
				try
					{
					// found is 0-based within the whole searched array, not within the window.
					// Adding 1 turns it back into the same 1-based position system that startIndex
					// uses on input.
					startIndex.assign(index2, found + 1);
					}
					catch (VGJUserOverflowException e)
					{
						/* ignored */
					};
				foundFlag = STRING_FOUND;
				}
			else
				{
				foundFlag = STRING_NOT_FOUND;
				}

			// update found flag
			searchResult.assign(index3, foundFlag);
			finishWithoutError(app);
			traceReturn(app.getRunUnit().getTrace(), "EZESFIND");
			}

		
		/**
		 *  Performs the VisualAge Generator string function EZESNULT.
		 *  <p>
		 *  Replaces trailing filler characters of <code>item</code> with nulls.
		 *
		 * @exception VGJDataFormatException Raised when the item is
		 *     	formatted incorrectly.
		 * @exception VGJEZEException Raised when the last character is
		 * 		neither filler nor null and EZEREPLY is not set.
		 * @exception VGJResourceAccessException Raised when resource cannot be 
		 * 		obtained.
		 */

		public static void EZESNULT
			(final VGJApp app,
			final VGJDataItem item,
			final int index)
			throws 	VGJDataFormatException,
					VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException
			{
			VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESNULT");
			item.checkIndex(index);
			byte itemBytes[] = item.toByteArray(index);

			boolean modified = false;
			final byte[] FILLER = item.getFillerBytes();

			if (item.isDoubleByte())
				{
				// verify the string is correct:
				// the last character must be a filler
				// or a double null
				
				int pos = itemBytes.length - 1;
				// The last pair must be filler, a double null, or a filler first byte followed by
				// a null second byte. Any other ending means the item already holds data at its
				// end, and this raises EZESNULT_ERROR.
				if ((itemBytes[pos] != FILLER[1] && itemBytes[pos] != NULL_TERMINATOR)
					|| ((itemBytes[pos - 1] != FILLER[0] && itemBytes[pos - 1] != NULL_TERMINATOR)
					|| ((itemBytes[pos] == NULL_TERMINATOR && itemBytes[pos - 1] != NULL_TERMINATOR))))
					{
					finishWithError(app, EZESNULT_ERROR,
						"VGJ0202E", "EZESNULT");
					return;
					}

				// The loop walks back two bytes at a time through the trailing pairs. A filler
				// pair becomes a double null. Pairs that already hold a null are passed over, so
				// repeated calls leave the result unchanged. The loop stops at the first data
				// pair.
				while (pos > 0)
					{
					// for double byte strings, replace fillerbyte of a dbcs pair
					// with double null
					if ((itemBytes[pos] == FILLER[1]) &&
						itemBytes[pos - 1] == FILLER[0])
						{
						itemBytes[pos] = NULL_TERMINATOR;
						itemBytes[pos - 1] = NULL_TERMINATOR;
						modified = true;
						} else if ((itemBytes[pos] != NULL_TERMINATOR &&
							(itemBytes[pos - 1] != NULL_TERMINATOR)))
							{
							break;
							}
					pos -= 2;
					}
				}
			else
				{
				final byte fillerByte = FILLER[0];
				int pos = itemBytes.length - 1;
				// A last byte that is neither filler nor null means no padding is left to convert.
				// This is reported as EZESNULT_ERROR.
				if ((itemBytes[pos] != fillerByte)
					&& (itemBytes[pos] != NULL_TERMINATOR))
					{
					finishWithError(app, EZESNULT_ERROR,
						"VGJ0202E", "EZESNULT");
					return;
					}
				// Trailing filler bytes become nulls. Nulls that are already there are skipped.
				// The first byte that is neither ends the loop, so filler inside the data is left
				// alone.
				while (pos >= 0)
					{
					if (itemBytes[pos] == fillerByte)
						{
						itemBytes[pos] = NULL_TERMINATOR;
						modified = true;
						} else if (itemBytes[pos] != NULL_TERMINATOR)
							{
							break;
							}
					pos--;
					}
				}
			// only copy if some filler bytes have been replaced
			if (modified == true)
				{
				item.setElementFromBytes(index, itemBytes, NO_TRUNCATION);
				}
			finishWithoutError(app);
			traceReturn(trace, "EZESNULT");
			}

		/**
		 *  Performs the VisualAge Generator string function EZESSET.
		 *  <p>
		 *  Copies the first byte (or, for a double byte target, the first
		 *  two bytes) of <code>newValue</code> into the bytes of 
		 *  <code>target</code> for the specified length beginning at the 
		 *  specified position.
		 *
		 * @param target item in which to change values
		 * @param targetIndex element index of target
		 * @param startIndex first byte to set (1-based)
		 * @param startLength number of bytes to set
		 * @param newValue value to place in target
		 * @exception VGJEZEException Raised on an invalid position or length
		 * 		when EZEREPLY is not set.
		 * @exception VGJDataFormatException Raised when
		 *			source is formatted incorrectly.
		 * @exception VGJInvalidIndexException Raised when an index is not valid
		 */

		public static void EZESSET
			(final VGJApp app, 
			final VGJDataItem target,
			final int targetIndex,
			final int startIndex, 
			final int startLength,
			final VGJDataItem newValue,
			final int index)
			throws 	VGJDataFormatException,
					VGJEZEException,
					VGJInvalidIndexException, 
					VGJResourceAccessException
			{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESSET");
			target.checkIndex(targetIndex);
			newValue.checkIndex(index);
			final int length = target.getLengthInBytes();

			// check index 
					
			if ((startIndex < 1) || (startIndex > length))
				{
				finishWithError(app, STRING_INDEX_ERROR,
					"VGJ0200E", "EZESSET");
				return;
				}
				
			// check startLength

			if (startLength < 1)
				{
				finishWithError(app, STRING_LENGTH_ERROR,
					"VGJ0201E", "EZESSET");
				return;
				}

			int modLength = startLength;
			if (modLength + startIndex - 1 > length)
				modLength = length - startIndex + 1;

			// check even byte on dbyte offsets
					
			if (target.isDoubleByte() && (startIndex % 2 == 0))
				{
				finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
					"VGJ0203E", "EZESSET");
				return;
				}

			// check even byte on dbyte lengths
					
			if (target.isDoubleByte() && (modLength % 2 == 1))
				{
				finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
					"VGJ0204E", "EZESSET");
				return;
				}

			// A double byte target is filled two bytes at a time when the
			// new value has more than one byte; otherwise the first byte
			// of the new value is copied into every position.
				
			if (target.isDoubleByte() && newValue.getLengthInBytes() > 1)
				{
				final byte newBytes[] = newValue.toByteArray(index);
				final byte arrays[] = target.toByteArray(targetIndex);

				//      Copy DB 2 bytes at a time 
					  
				final int to = startIndex + modLength - 1;

				for(int i = startIndex - 1; i < to; i += 2)
					{
					arrays[i] = newBytes[0];
					arrays[i + 1] = newBytes[1];
					}

				target.setElementFromBytes(targetIndex, arrays, NO_TRUNCATION);
				}
			else
				{
				// Do single byte copy only
				byte newByte = newValue.toByteArray(index)[0];

				final byte buffer[] = target.toByteArray(targetIndex);

				final int to = startIndex + modLength - 1;

				for(int i = startIndex - 1; i < to; i++)
					buffer[i] = newByte;

				target.setElementFromBytes(targetIndex, buffer, NO_TRUNCATION);
				}

			finishWithoutError(app);
			traceReturn(trace, "EZESSET");
			}

		public static void EZESSET
		(final VGJApp app,
		final	VGJDataItem target, 
		final int targetIndex,
		final int startIndex, 
		final int startLength,
		final VGJStringLiteral newValue)
		throws 	VGJDataFormatException,
				VGJEZEException,
				VGJInvalidIndexException, 
				VGJResourceAccessException
		{
			final VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESSET");
			target.checkIndex(targetIndex);
			final int length = target.getLengthInBytes();

			// check index 
					
			if ((startIndex < 1) || (startIndex > length))
				{
			   finishWithError(app, STRING_INDEX_ERROR,
					"VGJ0200E", "EZESSET");
					return;
				}
				
			// check startLength

			if (startLength < 1)
				{
				finishWithError(app, STRING_LENGTH_ERROR,
					"VGJ0201E", "EZESSET");
					return;
				}

			int modLength = startLength;
			if (modLength + startIndex - 1 > length)
				modLength = length - startIndex + 1;

			// check even byte on dbyte offsets
					
			if (target.isDoubleByte() && (startIndex % 2 == 0))
				{
				finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
					"VGJ0203E", "EZESSET");
					return;
				}

			// check even byte on dbyte lengths
					
			if (target.isDoubleByte() && (modLength % 2 == 1))
				{
					finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
					"VGJ0204E", "EZESSET");
					return;
				}

			// A double byte target is filled two bytes at a time when the
			// new value has more than one byte; otherwise the first byte
			// of the new value is copied into every position.
			byte newBytes[] = newValue.toString().getBytes();
				
			// getBytes on the literal decides the byte count, and with it whether the pair form is
			// used.
			if (target.isDoubleByte() && newBytes.length > 1)
				{				
				final byte arrays[] = target.toByteArray(targetIndex);

				//      Copy DB 2 bytes at a time 
					  
				final int to = startIndex + modLength - 1;

				for(int i = startIndex - 1; i < to; i += 2)
					{
					arrays[i] = newBytes[0];
					arrays[i + 1] = newBytes[1];
					}

				target.setElementFromBytes(targetIndex, arrays, NO_TRUNCATION);
				}
			else
				{
				// Do single byte copy only

				byte newByte = newBytes[0];

				final byte buffer[] = target.toByteArray(targetIndex);

				final int to = startIndex + modLength - 1;

				for(int i = startIndex - 1; i < to; i++)
					buffer[i] = newByte;

				target.setElementFromBytes(targetIndex, buffer, NO_TRUNCATION);
				}

			finishWithoutError(app);
			traceReturn(trace, "EZESSET");
		}

		/**
		*  Performs the VisualAge Generator string function EZESTLEN.
		*  <p>
		*  Places the length of the string, without trailing filler and
		*  binary zero bytes, into <code>lengthItem</code>.
		*
		* @param sourceString string to find length
		* @param lengthItem item to place length
		* @exception VGJInvalidIndexException Raised when an index is not valid.
		* @exception VGJUserOverflowException Raised when a value could
		*     not be placed into the lengthItem parameter.
		*/

		public static void EZESTLEN 
			(final VGJApp app, 
			final VGJDataItem sourceString,
			final int sourceIndex,
			final VGJNumericItem lengthItem,
			final int lengthIndex)
			throws 	VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESSTLEN");
			sourceString.checkIndex(sourceIndex);
			lengthItem.checkIndex(lengthIndex);
			// The stored length excludes trailing filler and zero bytes, as computed by
			// ezeStringLength.
			lengthItem.assign(lengthIndex, ezeStringLength(
				sourceString.toByteArray(sourceIndex),
				sourceString.getFillerBytes()));
			finishWithoutError(app);
			traceReturn(trace, "EZESSTLEN");
			}

		public static void EZESTLEN 
			(final VGJApp app, 
			final VGJStringLiteral sourceString,
			final VGJNumericItem lengthItem,
			final int lengthIndex)
			throws 	VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
		{
			VGJTrace	trace = app.getRunUnit().getTrace();
			traceCall(trace, "EZESSTLEN");
			lengthItem.checkIndex(lengthIndex);
			lengthItem.assign(lengthIndex, ezeStringLength(
				sourceString.toString().getBytes(),
				sourceString.getFillerBytes()));
			finishWithoutError(app);
			traceReturn(trace, "EZESSTLEN");
		}

	/**
	 * Returns the length of a string, ignoring trailing filler
	 * and binary zero characters.
	*/

		public static int ezeStringLength(final byte[] bytes, final byte[] FILLER)
			{
			// The scan runs from the end backward and stops at the first byte that is neither
			// filler nor zero. Filler or zero bytes inside the data are kept.
			int pos = bytes.length - 1;
			if (FILLER.length == 1)
				{
				byte fillerByte = FILLER[0];
				// A trailing 0x00 counts as padding just like filler. After EZESNULT has turned
				// trailing filler into nulls, the length therefore comes out the same.
				while ((pos >= 0) && ((bytes[pos] == fillerByte) ||
						(bytes[pos] == 0)))
					{
					pos--;
					}
				}
			else
				{
				// double byte filler; values consisting of
				// binary zeroes are skipped as well
				while ((pos > 0) &&
					((bytes[pos - 1] == FILLER[0] &&
							bytes[pos] == FILLER[1]) ||
						(bytes[pos - 1] == 0 && bytes[pos] == 0)))
					{
					pos -= 2;
					}
			}
			// pos is the index of the last byte kept, so pos + 1 is the length in bytes. The
			// result is 0 when every byte is filler or zero.
			return pos + 1;
		}

	/**
	 * Returns the length of a string, ignoring trailing filler
	 * and null characters.
	*/

		public static int ezeStringLength(final char[] bytes, final char FILLER)
			{
			int pos = bytes.length - 1;
			while ((pos >= 0) && ((bytes[pos] == FILLER) || (bytes[pos] == 0)))
				{
				pos--;
				}
			return pos + 1;
		}

	/**
	 * Returns the index in tar of the first instance of the byte pair
	 * src[tarIndex]:src[tarIndex + 1].  If not found, returns -1. 
	*/

		private static int indexOf(final byte[] src, final int tarIndex, final byte[] tar)
			{
			// The search looks for the pair src[tarIndex], src[tarIndex + 1] at any offset of tar,
			// including odd offsets. tarIndex + 1 must lie inside src.
			for(int j = 0; j < tar.length - 1; j++)
				if ((tar[j] == src[tarIndex]) &&
					(tar[j + 1] == src[tarIndex + 1]))
					return j;
			return -1;
		}

	/**
	 * Returns the index of the first instance of the first sLength bytes
	 * of src in tar, searching sourceByteLength bytes starting at
	 * sourceByteIndex.  If not found, returns -1.
	*/

		private static int indexOf(
				final byte[] src,
				final int sLength,
				final byte[] tar,
				final int sourceByteIndex,
				final int sourceByteLength)
			{
			// determine last possible start of a match
			final int stop = Math.min(sourceByteIndex +
				sourceByteLength - sLength, tar.length - 1);

			// stop is the last offset at which a full match of sLength bytes can still begin
			// inside the searched window. For example, with a window starting at 2 of length 6 and
			// a pattern of length 3, stop is 2 + 6 - 3 = 5. A pattern longer than the window makes
			// stop fall below the start, and the method then returns -1 without reading tar.
			if ((stop < 0) || (stop < sourceByteIndex))
				return -1;

			final byte src0 = src[0];
			for(int i = sourceByteIndex; i <= stop; i++)
				if (tar[i] == src0)
					{
					boolean found = true;
					// Only the bytes of src after the first are compared here, because src[0]
					// already matched at i. Since i never exceeds stop, i + j stays inside the
					// window for every j below sLength.
					for(int j = 1; j < sLength; j++)
						if (tar[i + j] != src[j])
							{
							found = false;
							break;
							}
					if (found)
						return i;
					}
			return -1;
		}

	/**
	 * Returns the index of the first instance of src in tar,
	 * -1 if not found.
	*/

		private static int indexOf(final byte src, final byte[] tar)
		{
			for(int j = 0; j < tar.length; j++)
				if (tar[j] == src)
					return j;
			return -1;
		}

		
		/**
		 *  Performs the VisualAge Generator string function EZESTOKN.
		 *  <p>
		 *  Starting at the 1-based position held in <code>beginTokenIndex</code>
		 *  and within the number of bytes held in <code>beginLength</code>,
		 *  skips bytes of <code>scannedItem</code> found in <code>scanList</code>
		 *  and copies the following bytes up to the next separator into
		 *  <code>tokenParsed</code>. <code>beginTokenIndex</code> is then set to
		 *  the position after the separator and <code>beginLength</code> to the
		 *  number of bytes remaining. <code>operationFlag</code> is set to the
		 *  token length, to <code>TOKEN_NOT_FOUND</code> if no token was found
		 *  (and <code>tokenParsed</code> is blanked), or to <code>TRUNCATION</code>
		 *  if the token did not fit.
		 *
		 * @param tokenParsed <code>VGJDataItem</code> that receives the token
		 * @param index element index of <code>tokenParsed</code>
		 * @param scannedItem <code>VGJDataItem</code> that will be scanned 
		 * @param sourceIndex element index of <code>scannedItem</code>
		 * @param beginTokenIndex position in <code>scannedItem</code> to start at
		 * @param beginLength number of bytes of <code>scannedItem</code> to scan
		 * @param scanList separator characters
		 * @param operationFlag flag denoting results
		 * @exception VGJEZEException Raised on an invalid position or length
		 *			when EZEREPLY is not set.
		 * @exception VGJInvalidIndexException Raised when an index is not valid
		 * @exception VGJUserOverflowException Raised when a value could
		 *     not be placed into the operationFlag parameter.
		 */

		public static void EZESTOKN 
			(final VGJApp app,
			final VGJDataItem tokenParsed, 
			final int index,
			final VGJDataItem scannedItem,
			final int sourceIndex,
			final VGJBin4Int beginTokenIndex, 
			final int beginIndex, 
			final VGJBin4Int beginLength, 
			final int beginLengthIndex,
			final VGJDataItem scanList, 
			final int scanListIndex,
			final VGJNumericItem operationFlag, 
			final int index5)
			throws 	VGJDataFormatException,
					VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESTOKN");
			tokenParsed.checkIndex(index);
			scannedItem.checkIndex(sourceIndex);
			beginTokenIndex.checkIndex(beginIndex);
			beginLength.checkIndex(beginLengthIndex);
			scanList.checkIndex(scanListIndex);
			operationFlag.checkIndex(index5);

			EZESTOKNInternal(app, tokenParsed, index, 
				scannedItem.toByteArray(sourceIndex),
				scannedItem.isDoubleByte(), 
				beginTokenIndex, beginIndex, beginLength, beginLengthIndex,
				scanList.toByteArray(scanListIndex),
				scanList.isDoubleByte(), operationFlag, index5);
			}

		/**
		 * Overloaded for string literal scanList
		 */
			
		public static void EZESTOKN 
			(final VGJApp app, 
			final VGJDataItem tokenParsed, 
			final int index,
			final VGJDataItem scannedItem,
			final int index2, 
			final VGJBin4Int beginTokenIndex,
			final int beginIndex2,
			final VGJBin4Int beginLength,
			final int beginLengthIndex2,
			final VGJStringLiteral scanList, 
			final VGJNumericItem operationFlag, 
			final int index3)
			throws 	VGJDataFormatException,
					VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException
			{
			traceCall(app.getRunUnit().getTrace(), "EZESTOKN");
			tokenParsed.checkIndex(index);
			scannedItem.checkIndex(index2);
			beginTokenIndex.checkIndex(beginIndex2);
			beginLength.checkIndex(beginLengthIndex2);
			operationFlag.checkIndex(index3);

			EZESTOKNInternal(app, tokenParsed, index, 
				scannedItem.toByteArray(index2), 
				scannedItem.isDoubleByte(), 
				beginTokenIndex, beginIndex2, beginLength, beginLengthIndex2,
				scanList.toString().getBytes(), 
				scanList.isDoubleByte(),
				operationFlag, index3);
			}
		
		/**
		 * Overloaded for string literal scannedItem
		 */
			
			public static void EZESTOKN 
				(final VGJApp app, 
				final VGJDataItem tokenParsed, 
				final int index,
				final VGJStringLiteral scannedItem,
				final VGJBin4Int beginTokenIndex, 
				final int beginIndex, 
				final VGJBin4Int beginLength, 
				final int beginLengthIndex,
				final VGJDataItem scanList, 
				final int scanListIndex,
				final VGJNumericItem operationFlag, 
				final int index5)
				throws 	VGJDataFormatException,
						VGJEZEException,
						VGJInvalidIndexException,
						VGJResourceAccessException,
						VGJUserOverflowException
			{
				traceCall(app.getRunUnit().getTrace(), "EZESTOKN");
				tokenParsed.checkIndex(index);
				beginTokenIndex.checkIndex(beginIndex);
				beginLength.checkIndex(beginLengthIndex);
				scanList.checkIndex(scanListIndex);
				operationFlag.checkIndex(index5);

				EZESTOKNInternal(app, tokenParsed, index, 
					scannedItem.toString().getBytes(), 
					scannedItem.isDoubleByte(), 
					beginTokenIndex, beginIndex, beginLength, beginLengthIndex,
					scanList.toByteArray(scanListIndex), 
					scanList.isDoubleByte(),
					operationFlag, index5);
			}
			
			/**
			 * Overloaded for string literal scannedItem, scanList 
			 */
				
				public static void EZESTOKN
					(final VGJApp app, 
					final VGJDataItem tokenParsed, 
					final int index,
					final VGJStringLiteral scannedItem,
					final VGJBin4Int beginTokenIndex,
					final int beginIndex2,
					final VGJBin4Int beginLength,
					final int beginLengthIndex2,
					final VGJStringLiteral scanList,
					final VGJNumericItem operationFlag,
					final int index3)
					throws 	VGJDataFormatException,
							VGJEZEException,
							VGJInvalidIndexException,
							VGJResourceAccessException,
							VGJUserOverflowException
				{
					traceCall(app.getRunUnit().getTrace(), "EZESTOKN");
					tokenParsed.checkIndex(index);
					beginTokenIndex.checkIndex(beginIndex2);
					beginLength.checkIndex(beginLengthIndex2);
					operationFlag.checkIndex(index3);

					EZESTOKNInternal(app, tokenParsed, index, 
						scannedItem.toString().getBytes(), 
						scannedItem.isDoubleByte(), 
						beginTokenIndex, beginIndex2, beginLength, beginLengthIndex2,
						scanList.toString().getBytes(), 
						scanList.isDoubleByte(),
						operationFlag, index3);
				}
			
		
		private static void EZESTOKNInternal 
			(final VGJApp app, 
			final VGJDataItem tokenParsed, 
			final int index,
			final byte[] itemBytes,
			final boolean sourceItemDB, 
			final VGJBin4Int beginTokenIndex, 
			final int beginIndex, 
			final VGJBin4Int beginLength,
			final int beginLengthIndex,
			final byte[] scanListBytes, 
			final boolean scanListDB,
			final VGJNumericItem operationFlag, 
			final int index5)
			throws 	VGJDataFormatException,
					VGJEZEException,
					VGJInvalidIndexException,
					VGJResourceAccessException,
					VGJUserOverflowException

		{
			// read beginning index and length into itemBytes
			int currentIndex = beginTokenIndex.intValue(beginIndex);
			int currentLength = beginLength.intValue(beginLengthIndex);

			if (currentLength < 0)
				{
				finishWithError(app, STRING_LENGTH_ERROR,
					"VGJ0201E", "EZESTOKN");
				return;
				}

			// a zero length scans nothing; start at the first byte
			if (currentLength == 0)
				currentIndex = 1;

			// bounds check on index
			if ((currentIndex < 1) || (currentIndex > itemBytes.length))
				{
				finishWithError(app, STRING_INDEX_ERROR,
					"VGJ0200E", "EZESTOKN");
				return;
				}

			// The scan range is cut to the end of the item. For example, with 10 bytes, position 8
			// and length 5, the length becomes 3 and end is 10.
			if ((currentLength + currentIndex - 1) > itemBytes.length)
				currentLength = itemBytes.length - currentIndex + 1;

			// we must be on even byte boundary
			if ((sourceItemDB && (currentIndex % 2 == 0)))
				{
				finishWithError(app, DOUBLE_BYTE_INDEX_ERROR,
					"VGJ0203E", "EZESTOKN");
				return;
				}

			// bounds check on length
			if ((sourceItemDB && (currentLength % 2 == 1)))
				{
				finishWithError(app, DOUBLE_BYTE_LENGTH_ERROR,
					"VGJ0204E", "EZESTOKN");
				return;
				}

			int i = currentIndex - 1;
			// end is an exclusive 0-based bound, and i walks from the start position up to it.
			final int end = i + currentLength;

			// skip leading separators
			if (scanListDB)
				{
				if (sourceItemDB)
					{
					// With a double byte source, each separator is a two byte pair. The position
					// advances by pairs and is compared with <, so an odd step can never pass end
					// unnoticed.
					while ((i < end) &&
						indexOf(itemBytes, i, scanListBytes) != -1)
						{
						i += 2;
						}
					}
				else
					{
					// A single byte source scanned against a double byte list still matches two
					// byte pairs, but moves on one byte at a time.
					while ((i != end) &&
						(indexOf(itemBytes, i, scanListBytes) != -1))
						{
						i++;
						}
					}
				}
			else
				{
				while ((i != end) &&
					(indexOf(itemBytes[i], scanListBytes) != -1))
					{
					i++;
					}
				}

			// no token found
			if (i >= end)
				{
				// blank out the tokenParsed
				byte[] recipientBytes =
					new byte[tokenParsed.getLengthInBytes()];
				final byte[] FILLER = tokenParsed.getFillerBytes();
				if (tokenParsed.isDoubleByte())
					{
					int j = 0;
					while (j < recipientBytes.length)
						{
						recipientBytes[j] = FILLER[0];
						recipientBytes[j + 1] = FILLER[1];
						j += 2;
						}
					}
				else
					{
					int j = 0;
					final byte fillerByte = FILLER[0];
					while (j < recipientBytes.length)
						{
						recipientBytes[j] = fillerByte;
						j++;
						}
					}
				tokenParsed.setElementFromBytes(index, recipientBytes, NO_TRUNCATION);
				operationFlag.assign(index5, TOKEN_NOT_FOUND);
				finishWithoutError(app);
				traceReturn(app.getRunUnit().getTrace(), "EZESTOKN");
				return;
				}

			// record starting index
			final int startIndex = i;

			// find next separator after the token start
			int token = i + 1;
			if (scanListDB)
				{
				if (sourceItemDB)
					{
					// token starts at i + 1 and is moved one more byte here, so that for double
					// byte data it lands on the next pair boundary.
					token++;
					while ((token < end) &&
						(indexOf(itemBytes, token, scanListBytes) == -1))
						{
						token += 2;
						}
					}
				else
					{
					while ((token != end) &&
						(indexOf(itemBytes, token, scanListBytes) == -1))
						{
						token++;
						}
					}
				}
			else
				{
				while ((token != end) &&
					(indexOf(itemBytes[token],
					scanListBytes) == -1))
					{
					token++;
					}
				}

			// copy the token into tokenParsed, padding with filler
			final byte[] tokenBytes =
				new byte[tokenParsed.getLengthInBytes()];
			// tokenLength counts the bytes from the token start up to, but not including, the
			// separator or end. numBytes is that length, cut to the size of tokenParsed.
			final int tokenLength = token - startIndex;
			final int numBytes = Math.min(itemBytes.length - startIndex,
				Math.min(tokenLength, tokenBytes.length));

			copyAndPadString(tokenBytes, 0, itemBytes, startIndex,
					tokenParsed.getFillerBytes(), numBytes);
			tokenParsed.setElementFromBytes(index, tokenBytes, NO_TRUNCATION);

			// update offset and length remaining
			try
				{
				// token is the 0-based index of the separator, so token + 1 is the 1-based index
				// of the separator. The next call starts there and skips it as a leading
				// separator. end - token is the count of bytes remaining from that point.
				beginTokenIndex.assign(beginIndex, token + 1);
				beginLength.assign(beginLengthIndex, end - token);
				}
			catch (VGJUserOverflowException e)
				{
				/* ignored */
				}

			// The flag carries the token length in bytes. It is TRUNCATION (-1) only when
			// tokenParsed was too short. Because a found token has length 1 or more, the flag can
			// never equal TOKEN_NOT_FOUND (0).
			if (numBytes == tokenLength)
				operationFlag.assign(index5, tokenLength);
			else
				operationFlag.assign(index5, TRUNCATION);
			finishWithoutError(app);
			traceReturn(app.getRunUnit().getTrace(), "EZESTOKN");
		}

/*===========================================================*/
/* Trace methods                                             */
/*===========================================================*/

	private static void traceCall (final VGJTrace trace, final String methodName)
		{
		// Trace level 4 records the entry into and exit from each function.
		if (trace.traceIsOn(VGJTrace.EZESTR_TRACE))
			trace.put("   ==> " + methodName);
		}

	private static void traceReturn (final VGJTrace trace, final String methodName)
		{
		if (trace.traceIsOn(VGJTrace.EZESTR_TRACE))
			trace.put("   <== " + methodName);
		}
}
