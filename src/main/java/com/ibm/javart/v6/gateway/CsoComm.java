package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOStrConverter;

/**
 * <p>
 * Common helpers shared by the CSO communication classes.
 * <p>
 *
 */

public class CsoComm {

	/**
	 * Handles the formatting and displaying trace entries
	 */
	protected void traceBuffer(byte[] buffer, int length, int byteOrder, String codePage, GatewaySessionData dataObject)
		throws CSOException {
		dataObject.trace("Tracing " + buffer.toString() + " for length " + length);

		int dataLength = length;
		// A zero or negative length still dumps the first 500 bytes, so the buffer must hold at
		// least that many.
		if (dataLength <= 0) {
			dataObject.trace("Data Length is not greater than 0." + " Tracing for the first 500 bytes.");
			dataLength = 500;
		}

		short numPerRow = 16;
		// Each pass prints one 16-byte row; ic is advanced the remaining 15 positions at the end,
		// e.g. rows start at 0, 16, 32.
		for (short ic = 0; ic < dataLength; ic++) {
			short i2;
			String hexOutput;
			StringBuffer lineOutput = new StringBuffer();
			StringBuffer asciiOutput = new StringBuffer();

			// calculate ASCII output
			asciiOutput.append("  *");

			Byte b;
			for (i2 = 0; i2 < numPerRow && ic + i2 < dataLength; i2++) {
				b = new Byte(buffer[ic + i2]);

				if (b.intValue() >= 0) {
					hexOutput = Integer.toHexString(b.intValue());
					if (hexOutput.length() == 1) {
						String zero = new String("0");
						hexOutput = zero.concat(hexOutput);
					}
				} else {
					// Negative bytes are shifted by 256 to print as two hex digits, e.g. -1 prints
					// as ff.
					hexOutput = Integer.toHexString(b.intValue() + 256);
					if (hexOutput.length() == 1) {
						String zero = new String("0");
						hexOutput = zero.concat(hexOutput);
					}
				}

				if (i2 % 4 == 0) {
					lineOutput.append(" ");

				}
				lineOutput.append(hexOutput);

				byte[] bA = new byte[1];
				bA[0] = buffer[ic + i2];
				try {
					String s;
					s = CSOStrConverter.toString(bA, codePage);
					// convert the character to the local representation
					String tempString;
					// Re-encodes the character in the platform default charset so the dump shows
					// it locally.
					tempString = new String(s.getBytes());
					asciiOutput.append(tempString);
				} catch (Exception e) {
					dataObject.trace("Error " + e);
					Object[] msgInserts = { " ", " " };
					msgInserts[0] = e;
					msgInserts[1] = "CsoTcpip:traceHeader()";
					CSOException.throwException("CSO7819E", msgInserts);
				}
			} // END FOR

			// A short final row is padded with "00" and "." so every row has the same width.
			for (; i2 < numPerRow; i2++) {
				// pad the last line with zeros if necessary
				if (i2 % 4 == 0) {
					lineOutput.append(" ");
				}
				lineOutput.append("00");
				asciiOutput.append(".");
			}

			// calculate line offset
			String offset = Integer.toHexString(ic);
			// "00000000" will be used to calculate the line offset
			offset = ("00000000" + offset).substring(offset.length());

			// output the line
			dataObject.trace(
				"buffer["
					+ offset
					+ "]:"
					+ lineOutput.toString()
					+ asciiOutput.toString()
					+ "*");

			// skip to the next 16 byte boundary for output
			for (i2 = 1; i2 < numPerRow; i2++) {
				ic++;
			}

		} // end for

		dataObject.trace("");
		return;
	} // END traceBuffer()

} // END CsoComm Class
