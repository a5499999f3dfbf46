package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.util.Arrays;

/**
 * Provides a set of utility functions for various decimal operations.
 *
 */
public class DecimalOperations {
	/**
	 * Constructor declared private to block instantiation
	 */
	private DecimalOperations() {}
	
	/**
	 * Assign an EGL decimal value to another EGL decimal value
	 * 
	 * @param runUnit the runUnit
	 * @param tgt buffer for target
	 * @param targetStart location of value in buffer
	 * @param targetPrecision precision of target
	 * @param src buffer for source value
	 * @param srcStart location of value in buffer
	 * @param srcPrecision precision of source
	 * @param errorCheck TRUE if error checking should be done
	 * @param srcName name of source value
	 * @param tgtName name of target value
	 * @param decimalPoint position of decimal point
	 * @throws JavartException if errorCheck is TRUE and either the source contains invalid data or it overflows.  
	 */
	public static void move(
		Program runUnit,
		byte[] tgt,
		int targetStart,
		int targetPrecision,
		byte[] src,
		int srcStart,
		int srcPrecision,
		boolean errorCheck,
		String srcName,
		String tgtName,
		int decimalPoint) throws JavartException {
		// if error checking is turned on
		if (errorCheck) {
			// Here decimalPoint counts the leading source digits that have no room in the target,
			// and all of them must be zero. A lone nibble at either end is tested on its own, so
			// the rest can be tested as whole bytes. Example: srcPrecision 5 (bytes d1d2 d3d4 d5s)
			// with decimalPoint 3 tests d3 first, then byte 0 for d1 and d2.
			boolean overflow = false;
			int lastByteIdx = -1;
			// verify the source
			checkDecimal(runUnit, src, srcStart, srcPrecision, srcName);
			// check for overflow
			if (decimalPoint > 0) {
				// With an even precision, the first byte holds a pad nibble and then the first
				// digit in its low nibble. That digit is tested alone and the byte is skipped,
				// leaving byte-aligned digits.
				boolean isEven = (srcPrecision % 2) == 0;
				// start with position of first digit
				int startSrc = srcStart;
				// end at an even position if both are even or both are odd
				if (isEven == ((decimalPoint % 2) == 0)) {
					// When both counts have the same parity, the last digit to test sits in a high
					// nibble, at byte index decimalPoint / 2. Example: precision 5 and
					// decimalPoint 3 give index 1, which holds d3.
					lastByteIdx = precisionToByteLength(decimalPoint) - 1;
				}
				if (isEven) {
					// check the the digit not included in the decimal point
					if ((src[srcStart] & 0x0F) != 0) {
						overflow = true;
					}
					startSrc++;
					decimalPoint--;
				}
				// check for overflow
				if (!overflow && lastByteIdx >= 0) {
					// check the high order nibble in the last byte
					if ((src[srcStart + lastByteIdx] & 0xF0) != 0) {
						overflow = true;
					}
					decimalPoint--;
				}
				// check for overflow
				if (!overflow && decimalPoint > 0) {
					// set up the number of bytes to be validated
					int byteCount =
						(decimalPoint == 1 ? 1 : decimalPoint / 2);
					// verify that the high order digits are all zeros
					for (int c = 0; c < byteCount; c++) {
						if (src[c + startSrc] != 0) {
							overflow = true;
							break;
						}
					}
				}
				// On overflow the indicator is always set when SysVar exists, but the exception is
				// raised only under the two run unit settings. Otherwise execution falls through
				// to the copy, which drops the high-order digits.
				if (overflow) {
					if (runUnit.egl__core__SysVar != null){
						runUnit.egl__core__SysVar.overflowIndicator
							.setValue(1);
                    }
                    if (runUnit._checkNumericOverflow()){
						//when VG binding is loaded, check the handleOverflow property of VGVar
						if (!runUnit._v60ExceptionBehavior() || (runUnit.egl__vg__VGVar.handleOverflow.getValue(runUnit) == 1)){
	                        JavartUtil.throwRuntimeException(
	                        	"EGL0049E",
	                        	JavartUtil.errorMessage(runUnit, "EGL0049E", new Object[]{srcName, tgtName}),
	                        	runUnit);
						}
                    }
				}
			}
		}
		// get the index of the last byte containing a digit
		int srcDigitsLastByteIdx = (srcPrecision + 2) / 2 - 1;
		// get the index of the last byte containing a digit
		int tgtDigitsLastByteIdx = (targetPrecision + 2) / 2 - 1;
		// copy the sign of the source into the target
		tgt[targetStart + tgtDigitsLastByteIdx] =
			(byte) ((tgt[targetStart + tgtDigitsLastByteIdx] & 0xF0)
				| (src[srcStart + srcDigitsLastByteIdx] & 0x0F));
		// source byte index
		int srcIndex = srcDigitsLastByteIdx;
		// target byte index
		int tgtIndex = tgtDigitsLastByteIdx;
		// high order nibble yes or no
		boolean isSrcHighNibble = true;
		// The copy starts at the units digit, which is the high nibble of the last byte, and works
		// right to left. This right-aligns the two values: missing source digits become 0 and
		// source digits beyond targetPrecision are dropped. For an even targetPrecision, the pad
		// nibble of the first target byte is never written.
		boolean isTgtHighNibble = true;
		// number of digits to copy
		int numDigitToCopy = targetPrecision;
		// loop until indicies are exhausted
		while (tgtIndex >= 0 && numDigitToCopy > 0) {
			int digit = 0;
			// if there is a source digit left
			if (srcIndex >= 0) {
				// if we need to copy from the high order nibble
				if (isSrcHighNibble) {
					// get the high order digit
					digit = (src[srcStart + srcIndex] >> 4) & 0x0F;
					// decrement the index
					srcIndex--;
					// copy the low order digit next
					isSrcHighNibble = false;
				} else {
					// get the low order digit
					digit = src[srcStart + srcIndex] & 0x0F;
					// copy the high order digit next
					isSrcHighNibble = true;
				}
			}
			// if the target nibble is high order nibble
			if (isTgtHighNibble) {
				// copy next digit into target
				tgt[targetStart + tgtIndex] =
					(byte) (tgt[targetStart + tgtIndex] & 0x0F | digit << 4);
				// set to copy next into low order nibble
				isTgtHighNibble = false;
				// decrement the index
				tgtIndex--;
			} else {
				// get copy digit into low order digit
				tgt[targetStart + tgtIndex] =
					(byte) (tgt[targetStart + tgtIndex] & 0xF0 | digit);
				// set to copy next into high order
				isTgtHighNibble = true;
			}
			// decrement the number of digits to be copied
			numDigitToCopy--;
		}
	}

	/**
	 * Aligns the source's fraction digits to targetDecimalPoint, then moves. The last argument is
	 * passed on unchanged as move's count of high-order digits to check for overflow.
	 */
	public static void moveUnaligned(
		Program runUnit,
		byte[] tgt,
		int targetStart,
		int targetPrecision,
		int targetDecimalPoint,
		byte[] src,
		int srcStart,
		int srcPrecision,
		int srcDecimalPoint,
		boolean errorCheck, 
		String srcName, 
		String tgtName,
		int decimalPoint) throws JavartException {

		if (srcDecimalPoint > targetDecimalPoint) {
			// Source has more digits after the decimal point than target, so
			//   we must do a decimal point truncation before we do the move
			byte[] decimalBuff = runUnit._runUnit().getFlatItemFactory().decimalBuffer;
			// Example: precision 7 with 2 fraction digits moved to 0 fraction digits drops the
			// last 2 digits, leaving precision 5.
			int shiftAmount = srcDecimalPoint - targetDecimalPoint;

			// The run unit's shared decimalBuffer is used at offset 66, clear of offsets 0 and 33
			// used by moveNumUnaligned. Each region holds up to 33 bytes, which is 64 digits.
			int tBuffStart = 66;

			truncate(decimalBuff, tBuffStart, src, srcStart, srcPrecision, shiftAmount);

			// The new source
			src = decimalBuff;
			srcStart = tBuffStart;
			// Truncation drops digits after the decimal point, so the
			//   total precision decreases
			srcPrecision -= shiftAmount;
		} else if (srcDecimalPoint < targetDecimalPoint) {
			// Source has fewer digits after the decimal point than target, so
			//   we must do a decimal point shift before we do the move

			// Get shift amount
			byte[] decimalBuff = runUnit._runUnit().getFlatItemFactory().decimalBuffer;
			// Example: precision 5 with 1 fraction digit moved to 3 fraction digits appends two
			// zero digits, giving precision 7.
			int shiftAmount = targetDecimalPoint - srcDecimalPoint;

			// The left-hand precision DOES NOT change, but the right-hand side
			//   gets more digits, so total precision increases
			int shiftedPrecision = srcPrecision + shiftAmount;

			int tBuffStart = 66;

			shiftLeft(decimalBuff, tBuffStart, shiftedPrecision, src, srcStart, srcPrecision,
					shiftAmount);

			// The new source
			src = decimalBuff;
			srcStart = tBuffStart;
			srcPrecision = shiftedPrecision;
		}

		// Do the move
		move(runUnit, tgt, targetStart, targetPrecision, src, srcStart, srcPrecision, errorCheck,
				srcName, tgtName, decimalPoint);
	}

	/**
	 * Zoned NUM/NUMC values are converted to packed decimal, moved with the usual overflow rules,
	 * and converted back. The packed copies live at offsets 0 and 33 of the shared decimalBuffer.
	 */
	public static void moveNum(Program runUnit, byte[] tgt, int tgtStart, int tgtPrecision, byte tgtType,
			byte[] src, int srcStart, int srcPrecision, byte srcType, boolean checkData,
			String srcName, String tgtName, int decimalPoint) throws JavartException {

		if (checkData) {
			if (!NumericUtil.verify(src, srcStart, srcPrecision, srcType, runUnit)) {
				JavartUtil.throwDataFormatException(srcName, runUnit);
			}
		}

		byte[] decimalBuff = runUnit._runUnit().getFlatItemFactory().decimalBuffer;
		int tBuffStart = 33;

		byte posNumNumc;

		// type 6 is NUM, anything else is treated as NUMC
		if (srcType == 6) {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUM_MASK;
		} else {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUMC_MASK;
		}

		// Negative values get sign 0x0D, which is one of the signs checkDecimal accepts, so the
		// check in move passes for converted data.
		convertNumToDecimal(src, srcStart, decimalBuff, 0, srcPrecision, posNumNumc,
				(byte) 13);

		// Source and target share one buffer. Their byte ranges stay apart only while the source
		// fits in 33 bytes.
		move(runUnit, decimalBuff, tBuffStart, tgtPrecision, decimalBuff, 0, srcPrecision,
				checkData, srcName, tgtName, decimalPoint);

		if (tgtType == 6) {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUM_MASK;
		} else {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUMC_MASK;
		}

		convertDecimalToNum(decimalBuff, tBuffStart, tgt, tgtStart, tgtPrecision, posNumNumc,
				NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK);
	}

	public static void moveNumUnaligned(Program runUnit, byte[] tgt, int tgtStart, int tgtPrecision,
			int tgtDecimalPoint, byte tgtType, byte[] src, int srcStart, int srcPrecision,
			int srcDecimalPoint, byte srcType, boolean checkData, String srcName, String tgtName,
			int decimalPoint) throws JavartException {

		if (checkData) {
			if (!NumericUtil.verify(src, srcStart, srcPrecision, srcType, runUnit)) {
				JavartUtil.throwDataFormatException(srcName, runUnit);
			}
		}

		byte[] decimalBuff = runUnit._runUnit().getFlatItemFactory().decimalBuffer;
		int tBuffStart = 33;

		byte posNumNumc;
		// type 6 is NUM, anything else is treated as NUMC
		if (srcType == 6) {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUM_MASK;
		} else {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUMC_MASK;
		}
		convertNumToDecimal(src, srcStart, decimalBuff, 0, srcPrecision, posNumNumc,
				(byte) 13);

		// moveUnaligned may use offset 66 as well, so all three regions of the buffer are in use
		// during this call.
		moveUnaligned(runUnit, decimalBuff, tBuffStart, tgtPrecision, tgtDecimalPoint, decimalBuff,
				0, srcPrecision, srcDecimalPoint, checkData, srcName, tgtName, decimalPoint);

		if (tgtType == 6) {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUM_MASK;
		} else {
			posNumNumc = NumericUtil.LOCAL_POSITIVE_NUMC_MASK;
		}

		convertDecimalToNum(decimalBuff, tBuffStart, tgt, tgtStart, tgtPrecision,
				posNumNumc, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK);
	}

	/**
	 * Packs one digit per zoned byte into nibbles, with the sign in the low nibble of the last
	 * byte. Example: precision 4 with digits 1 2 3 4 and a positive zone gives 0x01 0x23 0x4C. An
	 * even precision leaves the leading nibble 0.
	 */
	public static void convertNumToDecimal(byte[] num, int numStart, byte[] decimal, int decimalStart, int precision, byte numPosMask, byte decimalNegSign) {

		int lastByteOfDec = decimalStart + precisionToByteLength(precision) - 1;

		// Need to pull off the first digit to get byte alignment for the rest
		//   of the number.
		if (precision % 2 == 0) {
			decimal[decimalStart++] = (byte) (num[numStart++] & 0x0F);
		}

		for (int i = decimalStart; i < lastByteOfDec; i++) {
			decimal[i] =
				(byte) (((num[numStart++] & 0x0F) << 4) | (num[numStart++] & 0x0F));
		}

		decimal[lastByteOfDec] = (byte) ((num[numStart] & 0x0F) << 4);
		// Only a zone equal to numPosMask counts as positive. Any other zone gets decimalNegSign.
		if ((num[numStart] & 0xF0) == numPosMask) {
			decimal[lastByteOfDec] |= 0x0C;
		} else {
			decimal[lastByteOfDec] |= decimalNegSign;
		}
	}

	/**
	 * Unpacks each nibble into a byte with a zone nibble, then replaces the zone of the last byte
	 * with the sign. Example: 0x01 0x23 0x4D with precision 4 and zone 0x30 gives 0x31 0x32 0x33,
	 * then 0x34 with numNegSign as its zone.
	 */
	public static void convertDecimalToNum(byte[] decimal, int decimalStart, byte[] num, int numStart, int precision, byte numPosSign, byte numNegSign) {
		int lastByteOfNum = numStart + precision - 1;
		int lastByteOfDec = decimalStart + precisionToByteLength(precision) - 1;

		int decimalSign = decimal[lastByteOfDec] & 0x0F;
		byte numSign = numNegSign;
 		// Sign nibbles 0x0C and 0x0F are positive. Every other value, including 0x0B and 0x0D,
 		// gives numNegSign.
 		if(decimalSign == 0x0C || decimalSign == 0x0F){
 			numSign = numPosSign;
  	 	}

		int tempSign;
		// Zone 0x30 is kept for numPosSign 0x30. Otherwise the low byte of 0xFFFFFFF0 supplies
		// zone 0xF0, and the cast drops the upper bits.
		if (numPosSign == 0x30) {
			tempSign = 0x30;
		} else {
			// Zone nibble 0xF in the high order bits
			tempSign = 0xFFFFFFF0;
		}

		// Need to pull off the first digit to get byte alignment for the rest
		//   of the number.
		if (precision % 2 == 0) {
			num[numStart++] = (byte) (tempSign | (decimal[decimalStart++] & 0x0F));
		}

		for (int i = decimalStart; i < lastByteOfDec; i++) {
			num[numStart++] = (byte) (tempSign | ((decimal[i] & 0xF0) >> 4) & 0x0F);
			num[numStart++] = (byte) (tempSign | (decimal[i] & 0x0F));
		}

		num[numStart] = (byte) (tempSign | ((decimal[lastByteOfDec] & 0xF0) >> 4) & 0x0F);
		// the sign goes into the zone of the last digit
		num[lastByteOfNum] = (byte) ((num[lastByteOfNum] & 0x0F) | numSign);
	}

	/**
	 * Tests the argument operands for equality
	 * 
	 * @param runUnit the runUnit
	 * @param buff1 source buffer for first value
	 * @param start1 location of first value in buffer
	 * @param precision1 precision of first value
	 * @param src1Name name of first value for error processing
	 * @param buff2 source buffer for second value
	 * @param start2 location of second value in buffer
	 * @param precision2 precision of second value
	 * @param src2Name name of second value for error processing
	 * @return true if and only if src1 == src2
	 * @throws JavartException if either src1 or src2 does not contain EGL decimal values
	 */
	public static boolean equals(
		Program runUnit,
		byte[] buff1,
		int start1,
		int precision1,
		String src1Name,
		byte[] buff2,
		int start2,
		int precision2,
		String src2Name)
		throws JavartException {
		// verify that the source contains a decimal value
		checkDecimal(runUnit, buff1, start1, precision1, src1Name);
		// verify that target contains a decimal value
		checkDecimal(runUnit, buff2, start2, precision2, src2Name);
		// get the index of the last byte of each value
		int tgtIndex = (precision1 + 2) / 2 - 1;
		int srcIndex = (precision2 + 2) / 2 - 1;
		// get the sign of each value
		boolean isTgtPositive = true;
		boolean isSrcPositive = true;
		// Sign nibbles 0x0B and 0x0D are negative. checkDecimal lets only those two and 0x0C and
		// 0x0F through.
		if ((buff1[start1 + tgtIndex] & 0x0F) == 0x0B
			|| (buff1[start1 + tgtIndex] & 0x0F) == 0x0D) {
			isTgtPositive = false;
		}
		if ((buff2[start2 + srcIndex] & 0x0F) == 0x0B
			|| (buff2[start2 + srcIndex] & 0x0F) == 0x0D) {
			// the sign of the source value is negative
			isSrcPositive = false;
		}
		// Different signs are only decided after the digits, since a negative zero equals zero.
		boolean isZero = true;
		int numDigitToCompare;
		if (precision1 > precision2) {
			numDigitToCompare = precision1;
		} else {
			numDigitToCompare = precision2;
		}
		int index;
		index = tgtIndex;
		if (srcIndex > index) {
			index = srcIndex;
		}
		// numDigitToCompare is the digit position counted from the units digit, compared most
		// significant first. index always equals numDigitToCompare / 2, the byte distance back
		// from the last byte. Odd positions are high nibbles and even positions are low nibbles.
		// Positions beyond a value's precision read as 0, so precisions 3 and 5 compare as if both
		// were 5.
		while (numDigitToCompare > 0) {
			int digit1;
			int digit2;
			if (numDigitToCompare % 2 == 0) {
				if (numDigitToCompare > precision1) {
					// don't go off the end of the target
					digit1 = 0;
				} else {
					digit1 = buff1[start1 + tgtIndex - index] & 0x0F;
				}
				if (numDigitToCompare > precision2) {
					// don't go off the end of the target
					digit2 = 0;
				} else {
					digit2 = buff2[start2 + srcIndex - index] & 0x0F;
				}
				index--;
			} else {
				if (numDigitToCompare > precision1) {
					// don't go off the end of the target
					digit1 = 0;
				} else {
					digit1 = (buff1[start1 + tgtIndex - index] >> 4) & 0x0F;
				}
				if (numDigitToCompare > precision2) {
					// don't go off the end of the target
					digit2 = 0;
				} else {
					digit2 = (buff2[start2 + srcIndex - index] >> 4) & 0x0F;
				}
			}
			if (digit2 != digit1) {
				// the digits are not equal the values are not equal
				return false;
			} else if (digit1 != 0) {
				// a non zero digit was found
				isZero = false;
			}
			// decrement the number of digits to compare
			numDigitToCompare--;
		}
		if (!isZero && (isTgtPositive != isSrcPositive)) {
			// the values are not the same
			return false;
		}
		// the values are the same
		return true;
	}
	/**
	 * Tests the argument operands for inequality
	 * 
	 * @param runUnit the runUnit
	 * @param buff1 source buffer for first value
	 * @param start1 location of first value in buffer
	 * @param precision1 precision of first value
	 * @param src1Name name of first value for error processing
	 * @param buff2 source buffer for second value
	 * @param start2 location of second value in buffer
	 * @param precision2 precision of second value
	 * @param src2Name name of second value for error processing
	 * @return true if and only if src1 != src2
	 * @throws JavartException if either src1 or src2 does not contain EGL decimal values
	 */
	public static boolean notEquals(
		Program runUnit,
		byte[] buff1,
		int start1,
		int precision1,
		String src1Name,
		byte[] buff2,
		int start2,
		int precision2,
		String src2Name)
		throws JavartException {
		// do an equality test
		return !equals(
			runUnit,
			buff1,
			start1,
			precision1,
			src1Name,
			buff2,
			start2,
			precision2,
			src2Name);
	}
	
	/**
	 * Tests the argument operands for value a > value b
	 * result is true if and only if operand 1 greater than operand 2
	 * 
	 * @param runUnit the runUnit
	 * @param buff1 source buffer for first value
	 * @param start1 location of first value in buffer
	 * @param precision1 precision of first value
	 * @param src1Name name of first value for error processing
	 * @param buff2 source buffer for second value
	 * @param start2 location of second value in buffer
	 * @param precision2 precision of second value
	 * @param src2Name name of second value for error processing
	 * @return true if and only if src1 > src2
	 * @throws JavartException if either src1 or src2 does not contain EGL decimal values
	 */
	public static boolean greaterThan(
		Program runUnit,
		byte[] buff1,
		int start1,
		int precision1,
		String src1Name,
		byte[] buff2,
		int start2,
		int precision2,
		String src2Name)
		throws JavartException {
		// verify that the source contains a decimal value
		checkDecimal(runUnit, buff1, start1, precision1, src1Name);
		// verify that target contains a decimal value
		checkDecimal(runUnit, buff2, start2, precision2, src2Name);
		// get the index of the last byte of each value
		int tgtIndex = (precision1 + 2) / 2 - 1;
		int srcIndex = (precision2 + 2) / 2 - 1;
		// get the sign of each value
		boolean isTgtPositive = true;
		boolean isSrcPositive = true;
		if ((buff1[start1 + tgtIndex] & 0x0F) == 0x0B
			|| (buff1[start1 + tgtIndex] & 0x0F) == 0x0D) {
			isTgtPositive = false;
		}
		if ((buff2[start2 + srcIndex] & 0x0F) == 0x0B
			|| (buff2[start2 + srcIndex] & 0x0F) == 0x0D) {
			// the sign of the source value is negative
			isSrcPositive = false;
		}
		// The digit loop compares magnitudes only; the signs are applied after it, where zeros of
		// either sign count as equal.
		boolean ret = false;
		boolean isZero = true;
		int numDigitToCompare;
		if (precision1 > precision2) {
			numDigitToCompare = precision1;
		} else {
			numDigitToCompare = precision2;
		}
		int index;
		index = tgtIndex;
		if (srcIndex > index) {
			index = srcIndex;
		}
		while (numDigitToCompare > 0) {
			int digit1;
			int digit2;
			if (numDigitToCompare % 2 == 0) {
				if (numDigitToCompare > precision1) {
					// don't go off the end of the target
					digit1 = 0;
				} else {
					digit1 = buff1[start1 + tgtIndex - index] & 0x0F;
				}
				if (numDigitToCompare > precision2) {
					// don't go off the end of the target
					digit2 = 0;
				} else {
					digit2 = buff2[start2 + srcIndex - index] & 0x0F;
				}
				index--;
			} else {
				if (numDigitToCompare > precision1) {
					// don't go off the end of the target
					digit1 = 0;
				} else {
					digit1 = (buff1[start1 + tgtIndex - index] >> 4) & 0x0F;
				}
				if (numDigitToCompare > precision2) {
					// don't go off the end of the target
					digit2 = 0;
				} else {
					digit2 = (buff2[start2 + srcIndex - index] >> 4) & 0x0F;
				}
			}
			if (digit1 != 0 || digit2 != 0) {
				// a non zero digit was found
				isZero = false;
			}
			if (digit2 > digit1) {
				// not greater than
				break;
			} else if (digit1 > digit2) {
				// greater than
				ret = true;
				break;
			}
			// decrement the number of digits to compare
			numDigitToCompare--;
		}
		// If the loop ran to zero, all digits matched and the values are equal. For two negatives
		// the larger magnitude is the smaller value, so ret is inverted.
		if (isTgtPositive == isSrcPositive) {
			if (numDigitToCompare == 0) {
				return false;
			} else if (isTgtPositive) {
				return ret;
			} else {
				return !ret;
			}
		} else {
			return !isZero && isTgtPositive;
		}
	}
	
	/**
	 * Tests the argument operands for value a >= value b
	 * result is true if and only if operand 1 >= operand 2
	 * 
	 * @param runUnit the runUnit
	 * @param buff1 source buffer for first value
	 * @param start1 location of first value in buffer
	 * @param precision1 precision of first value
	 * @param src1Name name of first value for error processing
	 * @param buff2 source buffer for second value
	 * @param start2 location of second value in buffer
	 * @param precision2 precision of second value
	 * @param src2Name name of second value for error processing
	 * @return true if and only if src1 >= src2
	 * @throws JavartException if either src1 or src2 does not contain EGL decimal values
	 */
	public static boolean greaterThanOrEquals(
		Program runUnit,
		byte[] buff1,
		int start1,
		int precision1,
		String src1Name,
		byte[] buff2,
		int start2,
		int precision2,
		String src2Name)
		throws JavartException {
		// Data checks happen inside lessThan, so invalid operands still throw here.
		return !lessThan(
			runUnit,
			buff1,
			start1,
			precision1,
			src1Name,
			buff2,
			start2,
			precision2,
			src2Name);
	}
	
	/**
	 * Tests the argument operands for value a < value b
	 * result is true if and only if operand 1 less than operand 2
	 * 
	 * @param runUnit the runUnit
	 * @param buff1 source buffer for first value
	 * @param start1 location of first value in buffer
	 * @param precision1 precision of first value
	 * @param src1Name name of first value for error processing
	 * @param buff2 source buffer for second value
	 * @param start2 location of second value in buffer
	 * @param precision2 precision of second value
	 * @param src2Name name of second value for error processing
	 * @return true if and only if src1 < src2
	 * @throws JavartException if either src1 or src2 does not contain EGL decimal values
	 */
	public static boolean lessThan(
		Program runUnit,
		byte[] buff1,
		int start1,
		int precision1,
		String src1Name,
		byte[] buff2,
		int start2,
		int precision2,
		String src2Name)
		throws JavartException {
		// verify that the source contains a decimal value
		checkDecimal(runUnit, buff1, start1, precision1, src1Name);
		// verify that target contains a decimal value
		checkDecimal(runUnit, buff2, start2, precision2, src2Name);
		// get the index of the last byte of each value
		int tgtIndex = (precision1 + 2) / 2 - 1;
		int srcIndex = (precision2 + 2) / 2 - 1;
		// get the sign of each value
		boolean isTgtPositive = true;
		boolean isSrcPositive = true;
		if ((buff1[start1 + tgtIndex] & 0x0F) == 0x0B
			|| (buff1[start1 + tgtIndex] & 0x0F) == 0x0D) {
			isTgtPositive = false;
		}
		if ((buff2[start2 + srcIndex] & 0x0F) == 0x0B
			|| (buff2[start2 + srcIndex] & 0x0F) == 0x0D) {
			// the sign of the source value is negative
			isSrcPositive = false;
		}
		// ret starts true and stays true when the first differing digit of operand 2 is larger,
		// meaning operand 1 has the smaller magnitude. The signs are applied after the loop, where
		// zeros of either sign count as equal.
		boolean ret = true;
		boolean isZero = true;
		int numDigitToCompare;
		if (precision1 > precision2) {
			numDigitToCompare = precision1;
		} else {
			numDigitToCompare = precision2;
		}
		int index;
		index = tgtIndex;
		if (srcIndex > index) {
			index = srcIndex;
		}
		while (numDigitToCompare > 0) {
			int digit1;
			int digit2;
			if (numDigitToCompare % 2 == 0) {
				if (numDigitToCompare > precision1) {
					// don't go off the end of the target
					digit1 = 0;
				} else {
					digit1 = buff1[start1 + tgtIndex - index] & 0x0F;
				}
				if (numDigitToCompare > precision2) {
					// don't go off the end of the target
					digit2 = 0;
				} else {
					digit2 = buff2[start2 + srcIndex - index] & 0x0F;
				}
				index--;
			} else {
				if (numDigitToCompare > precision1) {
					// don't go off the end of the target
					digit1 = 0;
				} else {
					digit1 = (buff1[start1 + tgtIndex - index] >> 4) & 0x0F;
				}
				if (numDigitToCompare > precision2) {
					// don't go off the end of the target
					digit2 = 0;
				} else {
					digit2 = (buff2[start2 + srcIndex - index] >> 4) & 0x0F;
				}
			}
			if (digit1 != 0 || digit2 != 0) {
				// a non zero digit was found
				isZero = false;
			}
			if (digit2 > digit1) {
				// not greater than
				break;
			} else if (digit1 > digit2) {
				// greater than
				ret = false;
				break;
			}
			// decrement the number of digits to compare
			numDigitToCompare--;
		}
		if (isTgtPositive == isSrcPositive) {
			if (numDigitToCompare == 0) {
				return false;
			} else if (isTgtPositive) {
				return ret;
			} else {
				return !ret;
			}
		} else {
			return !isZero && !isTgtPositive;
		}
	}
	
	/**
	 * Tests the argument operands for value a <= value b
	 * result is true if and only if operand 1 <= operand 2
	 * 
	 * @param runUnit the runUnit
	 * @param buff1 source buffer for first value
	 * @param start1 location of first value in buffer
	 * @param precision1 precision of first value
	 * @param src1Name name of first value
	 * @param buff2 source buffer for second value
	 * @param start2 location of second value in buffer
	 * @param precision2 precision of second value
	 * @param src2Name name of second value
	 * @return true if and only if src1 <= src2
	 * @throws JavartException if either src1 or src2 does not contain EGL decimal values
	 */
	public static boolean lessThanOrEquals(
		Program runUnit,
		byte[] buff1,
		int start1,
		int precision1,
		String src1Name,
		byte[] buff2,
		int start2,
		int precision2,
		String src2Name)
		throws JavartException {
		// Data checks happen inside greaterThan, so invalid operands still throw here.
		return !greaterThan(
			runUnit,
			buff1,
			start1,
			precision1,
			src1Name,
			buff2,
			start2,
			precision2,
			src2Name);
	}
	
	/**
	 * Shift digits to the left.
	 * 
	 * @param tgt target buffer
	 * @param targetStart location of value in buffer
	 * @param targetPrecision precision of target
	 * @param src source buffer
	 * @param srcStart location of value in buffer
	 * @param srcPrecision precision of source
	 * @param decimalPoint position of decimal point
	 */
	public static void shiftLeft(
		byte[] tgt,
		int targetStart,
		int targetPrecision,
		byte[] src,
		int srcStart,
		int srcPrecision,
		int decimalPoint) {
		// shift by an even amount then it is possible to do a quicker copy
		if (decimalPoint % 2 == 0) {
			// calculate how big the source is
			int srcLengthInBytes = precisionToByteLength(srcPrecision);
			// calculate how big the target is
			int targetLengthInBytes = precisionToByteLength(targetPrecision);
			// retain the sign of the source
			byte tgtSign =
				(byte) (src[srcStart + srcLengthInBytes - 1]
					& 0x0F);
			// do a fast copy
			int numToCopy = Math.min(srcLengthInBytes, targetLengthInBytes);
			// An even shift keeps the nibble layout, so the source bytes are copied as they are.
			// The old sign nibble is zeroed to become a digit, and the sign is moved to the new
			// last byte. Example: 0x12 0x3C shifted by 2 into precision 5 gives 0x12 0x30 0x0C.
			System.arraycopy(src, srcStart, tgt, targetStart, numToCopy);
			// Mask out the sign nibble of the last copied byte
			tgt[targetStart + numToCopy - 1] &= (byte) 0xF0;
			// calculate where to start filling in zeros
			int zeroPos = targetStart + precisionToByteLength(targetPrecision) - 1;
			// if the shift is only 2 the above copy did the entire job
			if (decimalPoint > 2) {
				// fill in zeros
				Arrays.fill(tgt, targetStart + numToCopy, zeroPos, (byte) 0);
			}
			// put in the sign of the value
			tgt[zeroPos] = tgtSign;
		} else {
			// An odd shift moves every digit across a nibble boundary, so the value is rebuilt one
			// nibble at a time from the right.
			int srcIndex = (srcPrecision + 2) / 2 - 1;
			// get the index of the last byte containing a digit
			int tgtIndex = (targetPrecision + 2) / 2 - 1;
			// if the calling array is the same as the target is the same array
			if (tgt == src) {
				// allocate a new temporary array
				byte[] tmp = new byte[srcIndex + 1];
				// Targets are written right to left while sources are read from a different
				// offset. With the same array, writes could overwrite source digits not yet read,
				// so the source is copied first.
				byte[] old = src;
				System.arraycopy(old, srcStart, tmp, 0, srcIndex + 1);
				srcStart = 0;
				src = tmp;
			}
			// copy the sign of the source into the target
			tgt[targetStart + tgtIndex] =
				(byte) ((tgt[targetStart + tgtIndex] & 0xF0)
					| (src[srcStart + srcIndex] & 0x0F));
			// high order nibble yes or no
			boolean isSrcHighNibble = true;
			boolean isTgtHighNibble = true;
			// number of digits to copy
			int numDigitToCopy = targetPrecision;
			// loop until indicies are exhausted
			while (tgtIndex >= 0 && numDigitToCopy > 0) {
				int digit = 0;
				// The first decimalPoint target digits, the new low-order ones, are written as 0
				// before any source digit is read.
				if (decimalPoint == 0) {
					// if there is a source digit left
					if (srcIndex >= 0) {
						// if we need to copy from the high order nibble
						if (isSrcHighNibble) {
							// get the high order digit
							digit = (src[srcStart + srcIndex] >> 4) & 0x0F;
							// decrement the index
							srcIndex--;
							// copy the low order digit next
							isSrcHighNibble = false;
						} else {
							// get the low order digit
							digit = src[srcStart + srcIndex] & 0x0F;
							// copy the high order digit next
							isSrcHighNibble = true;
						}
					}
				} else if (decimalPoint > 0) {
					decimalPoint--;
				}
				// if the target nibble is high order nibble
				if (isTgtHighNibble) {
					// copy next digit into target
					tgt[targetStart + tgtIndex] =
						(byte) (tgt[targetStart + tgtIndex] & 0x0F | digit << 4);
					// set to copy next into low order nibble
					isTgtHighNibble = false;
					// decrement the index
					tgtIndex--;
				} else {
					// get copy digit into low order digit
					tgt[targetStart + tgtIndex] =
						(byte) (tgt[targetStart + tgtIndex] & 0xF0 | digit);
					// set to copy next into high order
					isTgtHighNibble = true;
				}
				// decrement the number of digits to be copied
				numDigitToCopy--;
			}
		}
	}
	
	/**
	 * Remove digits from the right.
	 * 
	 * @param tgt target buffer
	 * @param tgtStart location of value in buffer
	 * @param src source buffer
	 * @param srcStart location of value in buffer
	 * @param srcPrecision precision of source
	 * @param decimalPoint position of decimal point
	 */
	public static void truncate(
		byte[] tgt,
		int tgtStart,
		byte[] src,
		int srcStart,
		int srcPrecision,
		int decimalPoint) {
		// Drops the decimalPoint low-order digits and keeps the source sign nibble.
		int tgtPrecision = srcPrecision - decimalPoint;
		// keep the sign nibble of the source
		byte signNibble = (byte) (src[srcStart +
		                              precisionToByteLength(srcPrecision) - 1] & 0x0F) ;
		// An odd count changes the parity of the precision, so every kept digit moves to the other
		// nibble of its byte.
		if(decimalPoint % 2 != 0){
			// set up a source nibble count
			int srcNibCnt = 0;
			// odd precision: clear the first target byte before filling its low nibble
			if(srcPrecision % 2 == 1){
				// An odd source precision gives an even target precision. The target's first byte
				// starts as a zero pad nibble, and its low nibble receives the first digit.
				srcNibCnt = 1;
				tgt[tgtStart] = 0;
			}
			// loop until all the target nibbles are copied
			while(tgtPrecision > 0){
				if(srcNibCnt == 1){
					// copy into a low nibble
					tgt[tgtStart] |= (byte)((src[srcStart] & 0xF0) >> 4);
					// next one goes into the next position
					tgtStart++;
				}else{
					// copy into a high nibble
					tgt[tgtStart] = (byte)((src[srcStart] & 0x0F) << 4);
					// next one comes from the next position
					srcStart++;
				}
				// switch the nibble counter
				srcNibCnt = srcNibCnt == 1 ? 0: 1;
				// decrement the number of target digits
				tgtPrecision--;
			}
			// tgtStart now points at the last target byte, whose high nibble holds the last kept
			// digit.
			tgt[tgtStart] = (byte)((tgt[tgtStart] & 0xF0) | signNibble);
		}else{
			// calculate how much of the target we are going to touch
			int touchLen = precisionToByteLength(tgtPrecision);
			// do a fast copy
			System.arraycopy(src, srcStart, tgt, tgtStart, touchLen);
			// get the position of the last byte
			int lastIdx = tgtStart + touchLen - 1;
			// set up the sign in the final byte
			tgt[lastIdx] = (byte)((tgt[lastIdx] & 0xF0) | signNibble);
		}
	}
	
	/*
	 * Convert from precision to size; need to make room for a zero
	 * in the leading nibble if the precision is EVEN.
	 * @param precision number of digits in the number
	 * @return number of bytes needed in decimal for the value
	 */
	private static int precisionToByteLength(int precision){
		/* For EVEN precisions, the high order nibble of the first
		 * byte is ZERO and thus wasted. For odd precisions all
		 * nibbles are used.
		 */
		// number of bytes is roughly 1/2 precision plus the sign nibble
		return ((precision + 1) / 2) + (precision % 2 == 0 ? 1 : 0);
	}
	
	/**
	 * @param runUnit the runUnit in which this is being run
	 * @param buff buffer containing the source data
	 * @param start location of the source data in the buffer
	 * @param precision the number of digits
	 * @param srcName name of source for error processing
	 * @throws JavartException if the source is not
	 * good decimal value
	 */
	private static void checkDecimal(
		Program runUnit,
		byte[] buff,
		int start,
		int precision,
		String srcName)
		throws JavartException {
		// A valid value needs decimal digits 0 to 9 in every digit nibble and a sign in the last
		// low nibble. The pad nibble of an even precision is not examined.
		int index = start;
		// validate the LH nibble on even precisions
		if (precision % 2 == 0) {
			if ((buff[index] & 0x0F) > 9) {
				JavartUtil.throwDataFormatException(srcName, runUnit);
			}
			index++;
		}
		// iterate over the number of bytes in the source
		for (; index < start + (precision + 2) / 2 - 1; index++) {
			// if either nibble is bad
			if ((buff[index] & 0xF0) >> 4 > 9
				|| (buff[index] & 0x0F) > 9) {
				// not a good decimal number
				JavartUtil.throwDataFormatException(srcName, runUnit);
			}
		}
		// check MSN of last byte
		if ((buff[index] & 0xF0) >> 4 > 9) {
			// not a good decimal number
			JavartUtil.throwDataFormatException(srcName, runUnit);
		}
		// Only 0x0B, 0x0C, 0x0D and 0x0F are accepted as signs.
		switch (buff[index] & 0x0F) {
			case 11 :
			case 12 :
			case 13 :
			case 15 : {
				// low nibble of the last byte is a valid sign
				break;
			}
			default : {
				// not a good decimal number
				JavartUtil.throwDataFormatException(srcName, runUnit);
			}
		}
	}
}
