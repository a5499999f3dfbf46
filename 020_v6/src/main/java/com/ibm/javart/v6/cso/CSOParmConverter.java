package com.ibm.javart.v6.cso;

import java.io.ByteArrayOutputStream;

/** Is used to convert CSO parameters from/to UNICODE */
final class CSOParmConverter {
	private byte[] _parameter;
	private byte[] _descriptor;
	private int _pOffset;
	private int _dOffset;
	private int _byteOrder;
	private String _encoding;
	private ByteArrayOutputStream _buf;

	private static final String ENCODING = "CSO UNICODE ASCII";

	/** Convert the parameter/descriptor from Unicode
	 * 
	 * @param parm the parameter to convert
	 * @param desc the parameter descriptor
	 * @param encoding the target encoding
	 * @param byteOrder the byte order of the integers in the descriptor
	 * @return the converted buffer */
	public byte[] convertFromUnicode(byte[] parm, byte[] desc, String encoding, int byteOrder) {
		_parameter = parm;
		_descriptor = desc;
		_encoding = encoding;
		_byteOrder = byteOrder;
		_buf = new ByteArrayOutputStream();
		_pOffset = 0;
		_dOffset = 0;
		/* Convert the input buffer using the descriptor depending on the last
		 * descriptor type */
		convertParameterFromUnicode();
		return _buf.toByteArray();
	}

	/**
	 * Every data entry is a type byte followed by a 2-byte length, so it advances _dOffset by 3.
	 * Section markers -7 and -5 take 6 bytes and produce no output.
	 */
	private void convertItemFromUnicode() {
		/* Convert the parameter depending on the descriptor */
		switch (_descriptor[_dOffset]) {
			case 0: // Integer
			case 1: // Short
			case 4: // Byte
			case 6: // Float
			case 7: // Scaled decimal
			case 8: // FRS internal date
			case 9: // DECIMAL
				noConvert();
				break;
			case 2: // Blank padded, containing DBCS
			case 3: // Variable char, containing DBCS
			case 5: // Blank padded, containing SBCS
				convertStringFromUnicode();
				break;
			case -7: // CSOSEC
			case -5: // CSOCOMPRESS
				_dOffset = _dOffset + 6;
				break;
			case -4: // Occurs Start
			case -3: // Format Start
				convertOccursFromUnicode();
				break;
		}
	}

	private void convertItemToUnicode() {
		/* Convert the parameter depending on the descriptor */
		switch (_descriptor[_dOffset]) {
			case 0: // Integer
			case 1: // Short
			case 4: // Byte
			case 6: // Float
			case 7: // Scaled decimal
			case 8: // FRS internal date
			case 9: // DECIMAL
				noConvert();
				break;
			case 2: // Blank padded, containing DBCS
			case 3: // Variable char, containing DBCS
			case 5: // Blank padded, containing SBCS
				convertStringToUnicode();
				break;
			case -7: // CSOSEC
			case -5: // CSOCOMPRESS
				_dOffset = _dOffset + 6;
				break;
			case -4: // Occurs Start
			case -3: // Format Start
				convertOccursToUnicode();
				break;
		}
	}

	/**
	 * An occurs header is 5 bytes: the type, then the number of entries in the group, then the
	 * repeat count. The same entries are walked again on each repeat. After the last repeat,
	 * _dOffset is past the group.
	 */
	private void convertOccursToUnicode() {
		int number = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		int noOccurs = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 3, _byteOrder);
		// Save the offset so that we can start the occurs structure over again
		int save;
		save = _dOffset;
		/* Iterate over the number of times that the Occurs is specified */
		for (int x = 0; x < noOccurs; x++) {
			/* Set back to the beginning desriptor offset. */
			_dOffset = save + 5;
			/* Within the occurs structure, we will iterate over each structure
			 * and evaulate them. */
			for (int y = 0; y < number; y++) {
				convertItemToUnicode();
			}
		}
		if (noOccurs == 0) {
			skipItem();
		}
	}

	private void convertOccursFromUnicode() {
		int number = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		int noOccurs = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 3, _byteOrder);
		// Save the offset so that we can start the occurs structure over again
		int save;
		save = _dOffset;
		/* Iterate over the number of times that the Occurs is specified */
		for (int x = 0; x < noOccurs; x++) {
			/* Set back to the beginning desriptor offset. */
			_dOffset = save + 5;
			/* Within the occurs structure, we will iterate over each structure
			 * and evaulate them. */
			for (int y = 0; y < number; y++) {
				convertItemFromUnicode();
			}
		}
		if (noOccurs == 0) {
			skipItem();
		}
	}

	/** Moves _dOffset past the descriptor entry at _dOffset without producing output. */
	private void skipItem() {
		byte type = _descriptor[_dOffset];
		if (type == -4 || type == -3) {
			int number = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
			_dOffset = _dOffset + 5;
			for (int y = 0; y < number; y++) {
				skipItem();
			}
		} else if (type == -7 || type == -5) {
			_dOffset = _dOffset + 6;
		} else {
			_dOffset = _dOffset + 3;
		}
	}

	private void convertParameterFromUnicode() {
		// The first 5 descriptor bytes are a header; the entries start after it.
		_dOffset = _dOffset + 5; // Move to Descriptor
		/* Set the last descriptor field */
		byte lastType = _descriptor[_dOffset];
		/* Special binary data */
		if (lastType == 12) {
			_buf.write(_parameter, 0, _parameter.length);
		} else {
			/* Iterate over the descriptor until the end. */
			while (lastType != -1) {
				convertItemFromUnicode();
				lastType = _descriptor[_dOffset];
			}
		}
	}

	private void convertParameterToUnicode() {
		_dOffset = _dOffset + 5; // Move to Descriptor
		/* Set the last descriptor field */
		byte lastType = _descriptor[_dOffset];
		/* Special binary data */
		if (lastType == 12) {
			_buf.write(_parameter, 0, _parameter.length);
		} else {
			/* Iterate over the descriptor until the end. */
			while (lastType != -1) {
				convertItemToUnicode();
				lastType = _descriptor[_dOffset];
			}
		}
	}

	private void convertStringFromUnicode() {
		byte[] parameter;
		byte type = _descriptor[_dOffset];
		int length = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		// For fixed fields the descriptor length counts characters, and each takes 2 Unicode
		// bytes. For example, length 10 reads 20 bytes and writes 10.
		if (type != 3) {
			length = length * 2;
		}
		_dOffset = _dOffset + 3;
		parameter = CSOStrConverter.toBytes(CSOStrConverter.toString(_parameter, _pOffset, length, ENCODING),
				_encoding);
		_pOffset = _pOffset + length;
		if (type != 3) {
			_buf.write(parameter, 0, length / 2);
		} else if (CSOStrConverter.isASCIIEncoding(_encoding)) {
			_buf.write(parameter, 0, length);
		} else {
			// Skip the leading shift-out byte
			_buf.write(parameter, 1, length);
		}
	}

	private void convertStringToUnicode() {
		byte[] parameter = _parameter;
		byte type = _descriptor[_dOffset];
		int increment = 0;
		int length = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		// A variable DBCS field in a non-ASCII encoding is wrapped in shift-out 0x0E and shift-in
		// 0x0F, so the decoder reads it in double-byte mode. The first two converted bytes are
		// then skipped.
		if (type == 3 && !CSOStrConverter.isASCIIEncoding(_encoding)) {
			// if buffer is DBCS with multi-byte encoding, increment length and
			// add SO and SI bytes
			increment = 2;
			parameter = new byte[length + 2];
			parameter[0] = 0x0E;
			parameter[length + 1] = 0x0F;
			System.arraycopy(_parameter, _pOffset, parameter, 1, length);
		}
		_dOffset = _dOffset + 3;
		parameter = CSOStrConverter.toBytes(
				CSOStrConverter.toString(parameter, increment == 2 ? 0 : _pOffset, length + increment, _encoding),
				ENCODING);
		// The input advances by the descriptor length, not by the wrapped copy's length.
		_pOffset = _pOffset + length;
		if (increment == 2) {
			_buf.write(parameter, 2, parameter.length - 2);
		} else {
			_buf.write(parameter, 0, parameter.length);
		}
		if (type == 5) {
			/* Pad with Unicode blanks up to the field length */
			int differenceLength = length * 2 - parameter.length;
			byte[] spaceBuffer;
			spaceBuffer = CSOStrConverter.toBytes(" ", ENCODING);
			for (int i = 0; i < differenceLength / 2; i++) {
				_buf.write(spaceBuffer, 0, spaceBuffer.length);
			}
		}
	}

	/**
	 * Same descriptor walk as convertFromUnicode, but string fields are decoded from the given
	 * encoding into Unicode.
	 */
	public byte[] convertToUnicode(byte[] parm, byte[] desc, String encoding, int byteOrder) {
		_parameter = parm;
		_descriptor = desc;
		_encoding = encoding;
		_byteOrder = byteOrder;
		_buf = new ByteArrayOutputStream();
		_pOffset = 0;
		_dOffset = 0;
		/* Convert the input buffer using the descriptor depending on the last
		 * descriptor type */
		convertParameterToUnicode();
		return _buf.toByteArray();
	}

	/**
	 * Numeric, date and decimal fields are copied byte for byte in both directions.
	 */
	private void noConvert() {
		int length = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		_dOffset = _dOffset + 3;
		_buf.write(_parameter, _pOffset, length);
		_pOffset = _pOffset + length;
	}
}
