package com.ibm.javart.v6.cso;

/**
 * This class contains utility functions specifically for use with CICS
 * connection calls.
 * 
 */
public final class CSOCicsUtil {
	/**
	 * Type code written ahead of each dynamic array's element size in the request buffer.
	 */
	public static int DYNAMIC_TYPE_ARRAY = 1;

	/**
	 * Sets the parameter bytes which will then be sent to CICS.
	 * 
	 * @param appName
	 *            The name of the CICS program to call.
	 * @param parameters
	 *            The parameters to pass to the program.
	 * @param descriptions
	 *            The parameter descriptions (such as whether they are send-only
	 *            or return-only parameters)
	 * @param callOptions
	 *            The call options used for the call.
	 * @return Returns the parameter bytes to be send to CICS.
	 * @throws CSOException
	 */
	public static byte[] inputParameters(String appName, byte[][] parameters,
	                                     byte[][] descriptions,
	                                     CSOCallOptions callOptions,
	                                     int descriptorByteOrder) throws CSOException {

		int parmCount = parameters.length;
		int offset = 0;
		int dataLength = 0;
		int[] lengths = new int[parmCount];
		byte[] data;

		boolean containsDynamicArray = false;
		// get the data length of the request
		for (int i = 0; i < parmCount; i++) {
			lengths[i] = parameters[i].length;
			// Description byte 5 equal to 12 marks a dynamic array; bytes 6 to 9 of that
			// description hold the element size.
			if (descriptions[i][5] == 12) {
				// dynamic array with no size prefixed
				containsDynamicArray = true;
				// On the wire the 4-byte count prefix becomes 8 bytes (type and element size), so
				// the parameter grows by 4: a 20-byte parameter (4-byte count plus 16 data bytes)
				// takes 24 bytes.
				lengths[i] += 4; // to fit the size prefix
			}
			dataLength += lengths[i];
		}
		// Parm form 1 is variable and 0 is pointer; only the pointer form has the header that
		// carries dynamic array lengths, so variable form rejects them.
		if (callOptions.getParmForm() == CSOCallOptions.CMPF_COMMDATA) {
			// parmform is variable
			if (containsDynamicArray) {
				CSOException.throwException("CSO8110E",
				                            new Object[] { appName });

			}
			// App type 1 never gets the trailing 12-byte error block; outputParameters relies on
			// the same rule when it checks the block.
			if (callOptions.getAppType() != CSOCallOptions.CMLUW_NONVG) {
				// 12 bytes are reserved for the error block
				data = new byte[dataLength + 12];
			} else {
				// no error block is needed
				data = new byte[dataLength];
			}
		} else {
			// parmform is pointer
			offset = 56 + 4 * parameters.length;
			// The reply size of a dynamic array can't be known in advance, so the maximum buffer
			// of 32659 bytes is used.
			if (containsDynamicArray) {
				// if the parameters contain a dynamic array
				// we can't compute the length of the request
				data = new byte[32659];
			} else {
				// Header of 56 bytes plus 4 per parameter, then the data, then a 12-byte error
				// block: two 10-byte parameters give 64 + 20 + 12 = 96 bytes.
				data = new byte[dataLength + offset + 12];
			}
			// get comm pointer details
			CSOCommPtrHeader commptrHeader = new CSOCommPtrHeader(callOptions,
			                                                      appName,
			                                                      parameters,
			                                                      descriptions);

			// The header fills the start of the buffer; parameter bytes are copied after it,
			// starting at offset.
			commptrHeader.getBytes(data);
		}

		// set the parameters in the buffer
		for (int i = 0; i < parmCount; i++) {
			if (descriptions[i][5] == 12) {
				// dynamic array
				int elementSize = CSOIntConverter.intFrom4Bytes(descriptions[i],
				                                                6,
				                                                descriptorByteOrder);
				// convert dynamic type/element size to bytes
				byte[] dynamicTypeAsBytes = CSOIntConverter.get4Bytes(DYNAMIC_TYPE_ARRAY,
				                                                      callOptions.getByteOrder());
				byte[] elementSizeAsBytes = CSOIntConverter.get4Bytes(elementSize,
				                                                      callOptions.getByteOrder());

				// set dynamic type & element size
				System.arraycopy(dynamicTypeAsBytes, 0, data, offset, 4);
				offset += 4;
				System.arraycopy(elementSizeAsBytes, 0, data, offset, 4);
				offset += 4;
				// set array bytes skipping the 4-byte prefix of the parameter
				System.arraycopy(parameters[i], 4, data, offset, lengths[i] - 8);
				offset += lengths[i] - 8;

			} else {
				System.arraycopy(parameters[i], 0, data, offset, lengths[i]);
				offset += lengths[i];
			}
		}

		if (data.length > 32659) {
			CSOException.throwException("CSO7831E", new Object[] {});

		}

		return data;
	}

	/**
	 * Reads through the data returned by CICS and puts it back into the
	 * paramaters (some parameter bytes may change somewhere down the line)
	 * 
	 * @param data
	 *            The data received from CICS.
	 * @param parameters
	 *            The initial parameter bytes.
	 * @param descriptions
	 *            The descriptions of the parameters (such as whether they are
	 *            send-only/return-only/both) needed to read the received data
	 *            correctly.
	 * @param callOptions
	 *            The call options used for the call.
	 * @throws CSOException
	 */
	public static void outputParameters(String program, byte[] data,
	                                    byte[][] parameters,
	                                    byte[][] descriptions,
	                                    int descriptorByteOrder,
	                                    CSOCallOptions callOptions)
	    throws CSOException {

		// The error block is checked first, so an error is thrown before any parameter array is
		// replaced.
		if (callOptions.getAppType() != CSOCallOptions.CMLUW_NONVG) {
			// the data ends with an error block which has to be checked
			checkErrorBlock(program, data, data.length - 12);
		}

		int parmCount = parameters.length;
		int parameterLength;
		int offset = 0;
		int parameterLengthOffset;
		byte[] newNumberOfElementsAsBytes;

		// Only the pointer form starts with a header; in variable form the parameters start at
		// byte 0.
		if (callOptions.getParmForm() == CSOCallOptions.CMPF_COMMPTR) {
			offset = 56 + 4 * parmCount;
		}

		for (int i = 0; i < parmCount; i++) {

			parameterLength = parameters[i].length;

			if (descriptions[i][5] == 12) {
				// parm length offset = prefix bytes + offset to the size
				// prefixing dynamic array parms
				parameterLengthOffset = 56 + 4 * i;
				// For dynamic arrays the reply length comes from header slot i, which
				// CSOCommPtrHeader writes as a negative value.
				parameterLength = CSOIntConverter.intFrom4Bytes(data,
				                                                parameterLengthOffset,
				                                                callOptions.getByteOrder());
				// the length of a dynamic array is stored as a negative number
				parameterLength = parameterLength < 0 ? -1 * parameterLength
				                                     : parameterLength;

				// The local form is a 4-byte element count plus the elements, i.e. the wire length
				// minus 4.
				parameters[i] = new byte[parameterLength - 4];

				int elementSize = CSOIntConverter.intFrom4Bytes(descriptions[i],
				                                                6,
				                                                descriptorByteOrder);
				int numberOfElements = (parameterLength - 8) / elementSize;

				newNumberOfElementsAsBytes = CSOIntConverter.get4Bytes(numberOfElements,
				                                                       callOptions.getByteOrder());
				// set number of elements
				System.arraycopy(newNumberOfElementsAsBytes, 0, parameters[i],
				                 0, 4);

				// set array bytes skipping the 8 bytes of type and element size
				System.arraycopy(data, offset + 8, parameters[i], 4,
				                 parameterLength - 8);

			} else {
				parameters[i] = new byte[parameterLength];
				System.arraycopy(data, offset, parameters[i], 0,
				                 parameterLength);
			}

			// Advances by the wire length, which for a dynamic array is the header value rather
			// than the size of the rebuilt array.
			offset += parameterLength;
		}

	}

	public static void checkErrorBlock(String program, byte[] buffer,
	                                   int offset) throws CSOException {

		String errorCode;
		String errorDate;
		String errorTime;
		int i;

		// An error block consisting only of zero bytes means no error occurred.
		for (i = offset; (i < offset + 12) && buffer[i] == 0; i++) {
		}
		// The loop stops at the first non-zero byte, so reaching offset + 12 means all 12 bytes
		// are zero; the buffer must hold offset + 12 bytes.
		if (i == offset + 12) {
			return;
		}

		// Get information from the error block
		errorCode = String.valueOf(CSOPackConverter.setIntFromBytes(buffer,
		                                                            offset + 1,
		                                                            5,
		                                                            false));
		// Date and time are decoded from packed fields at offsets 4 and 8 of the block and
		// reported with the program name.
		errorDate = String.valueOf(CSOPackConverter.setIntFromBytes(buffer,
		                                                            offset + 4,
		                                                            7,
		                                                            false));
		errorTime = String.valueOf(CSOPackConverter.setIntFromBytes(buffer,
		                                                            offset + 8,
		                                                            7,
		                                                            false));

		CSOException.throwException("CSO7050E", new Object[] { program,
		                                                      errorDate,
		                                                      errorTime });

	}

}
