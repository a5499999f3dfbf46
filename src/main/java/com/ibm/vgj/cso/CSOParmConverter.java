package com.ibm.vgj.cso;

import java.io.ByteArrayOutputStream;

/**
 * This class is used to convert input parameter strings to and from UNICODE and
 * ASCII/EBCDIC based on the string descriptor.
 *
 */

final class CSOParmConverter {
	//CSO byte arrays
	private byte[] _parameter;
	/**
	 * Layout inferred from the offsets below: a 5-byte header, then item entries whose first byte
	 * is a type code; plain items take 3 bytes, occurs groups 5 and skipped entries 6, and -1 ends
	 * the list.
	 */
	private byte[] _descriptor;
	/**
	 * _pOffset walks the parameter bytes and _dOffset walks the descriptor; each item moves both
	 * forward together.
	 */
	private int _pOffset, _dOffset;
	private int _byteOrder;
	private String _encoding;
	/**
	 * The conversion state lives in fields, so one instance must not be used by two calls at the
	 * same time.
	 */
	private ByteArrayOutputStream _buf;
	private static final String ENCODING = "CSO UNICODE ASCII";
    public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999";

	/**
	 * Converts the given parameter from UNICODE to the given encoding.
	 * Returns the byte array of the resulting (converted) parameter.
	 */
	public byte[] convertFromUnicode(byte[] parameter, byte[] descriptor, String encoding, int byteOrder) {
		/* Initialize the variables */
		_parameter = parameter;
		_descriptor = descriptor;
		_encoding = encoding;
		_byteOrder = byteOrder;
		/* Reads the 4-byte value after the first descriptor byte; the result is not used */
		CSOIntConverter.intFrom4Bytes(_descriptor, 1, _byteOrder);
		/* Buffer to hold the resulting bytes */
		_buf = new ByteArrayOutputStream();
		_pOffset = 0;
		_dOffset = 0;
		/* Convert the actual parmater */
		convertParameterFromUnicode();
		return _buf.toByteArray();
	}

	/**
	 * Converts the item at the current descriptor offset according to its type code.
	 */
	private void convertItemFromUnicode() {
		switch (_descriptor[_dOffset]) {
			case -7:
			case -5:
				/* skip a 6-byte descriptor entry */
				_dOffset += 6;
				break;
			case -4:
			case -3:
				convertOccursFromUnicode();
				break;
			case 0:
			case 1:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
				noConvert();
				break;
			case 2:
			case 3:
			case 5:
				convertStringFromUnicode();
				break;
	   }
	}

	/**
	 * Converts the item at the current descriptor offset according to its type code.
	 */
	private void convertItemToUnicode(){
		switch (_descriptor[_dOffset]) {
			case -7:
			case -5:
				/* skip a 6-byte descriptor entry */
				_dOffset += 6;
				break;
			case -4:
			case -3:
				convertOccursToUnicode();
				break;
			case 0:
			case 1:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
				noConvert();
				break;
			case 2:
			case 3:
			case 5:
				convertStringToUnicode();
				break;
	 }
	}

	/**
	 * Converts each occurrence of an occurs group.
	 */
	private void convertOccursFromUnicode() {
		int oSize, oOcc, loc; /* location of occurs descriptor */
		oSize = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		oOcc = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 3, _byteOrder);
		loc = _dOffset;
		// Every occurrence resets _dOffset to the first nested entry, so the same oSize entries
		// are read again for each occurrence while _pOffset keeps moving forward.
		for (int i = 0; i < oOcc; i++) {
			// When the loop ends, _dOffset sits just past the nested entries; if oOcc is 0 they
			// are skipped after the loop.
			_dOffset = loc + 5;
			for (int j = 0; j < oSize; j++)
				convertItemFromUnicode();
		} 
		if (oOcc == 0)
			skipItem();
	}

	/**
	 * Converts each occurrence of an occurs group.
	 */
	private void convertOccursToUnicode() {
		// Mirrors convertOccursFromUnicode; the two must keep the same descriptor layout.
		int oSize, oOcc, loc; /* location of occurs descriptor */
		oSize = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		oOcc = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 3, _byteOrder);
		loc = _dOffset;
		for (int i = 0; i < oOcc; i++) {
			_dOffset = loc + 5;
			for (int j = 0; j < oSize; j++)
				convertItemToUnicode();
		}
		if (oOcc == 0)
			skipItem();
	}

	/**
	 * Moves _dOffset past the descriptor entry at _dOffset without producing output.
	 */
	private void skipItem() {
		int oSize;
		switch (_descriptor[_dOffset]) {
			case -4:
			case -3:
				oSize = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
				_dOffset += 5;
				for (int j = 0; j < oSize; j++)
					skipItem();
				break;
			case -7:
			case -5:
				_dOffset += 6;
				break;
			default:
				_dOffset += 3;
		}
	}

	/**
	 * Converts all items of the parameter until the end marker (-1);
	 * type code 12 copies the parameter unchanged.
	 */
	private void convertParameterFromUnicode() {
		byte endDesc;
		// The first 5 descriptor bytes are a header; item entries start at offset 5.
		_dOffset += 5; /* skip the descriptor header */
		endDesc = _descriptor[_dOffset];
		// Type code 12 passes the whole parameter through without reading any item entries.
		if (endDesc == 12) {
			_buf.write(_parameter, 0, _parameter.length);	
		} else {
			// The walk stops only at a -1 type code; a type code matching no case leaves _dOffset
			// where it is and the loop does not end.
			while (endDesc != -1) { 	
				convertItemFromUnicode();
				endDesc = _descriptor[_dOffset];
			}
		}
	}

	/**
	 * Converts all items of the parameter until the end marker (-1);
	 * type code 12 copies the parameter unchanged.
	 */
	private void convertParameterToUnicode() {
		byte endDesc;
		_dOffset += 5; /* skip the descriptor header */
		endDesc = _descriptor[_dOffset];
		if (endDesc == 12) {
			_buf.write(_parameter, 0, _parameter.length);	
		} else {
			while (endDesc != -1) { 	
				convertItemToUnicode();
				endDesc = _descriptor[_dOffset];
			}
		}
	}

	/**
	 * Convert a String from UNICODE to ASCII or to EBCDIC
	 * based on encoding
	 * 
	 */
	private void convertStringFromUnicode() {
		int strcd;
		strcd = _descriptor[_dOffset];
		int len = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		// Unless the code is 3, the descriptor length counts characters, and each Unicode
		// character takes 2 bytes; a length of 10 reads 20 bytes.
		if(strcd != 3) len = len * 2;
		_dOffset += 3;
		String temp = CSOStrConverter.toString(_parameter, _pOffset, len, ENCODING);
		byte[] converted = CSOStrConverter.toBytes(temp, _encoding);
		_pOffset += len;
		if (strcd != 3){
			// Writes len/2 bytes, one per character; for a length of 10 that is 10 output bytes.
			_buf.write(converted, 0, len/2);
		} else{
			/* Unless ASCII, skip the first byte of the converted string */
			if (CSOStrConverter.isASCIIEncoding(_encoding)){
				_buf.write(converted, 0, len);
			}else{
				// Code 3 in a non-ASCII encoding drops the first converted byte and writes len
				// bytes from offset 1, so converted must hold at least len + 1 bytes.
				_buf.write(converted, 1, len);
			}
		}
	}

	/**
	 * Convert an string fromProgram ASCII/EBCDIC to UNICODE
	 * based on encoding
	 */
	private void convertStringToUnicode() {
		byte[]  tempBytes = _parameter; 
		int strcd;
		int length = 0;
		strcd = _descriptor[_dOffset];
		int len = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		int start = _pOffset;
		/* Wrap the data in shift-out/shift-in for non-ASCII encodings */
		if((strcd == 3) 
			&& (!CSOStrConverter.isASCIIEncoding(_encoding))){ 
			// For code 3 in a non-ASCII encoding the data is wrapped with 0x0E before and 0x0F
			// after before it is decoded, so the decoder sees one extra byte at each end.
			length = 2;
			tempBytes = new byte[len + length];
			tempBytes[0] = 0x0E; //SHIFT-OUT
			tempBytes[len + 1] = 0x0F;	//SHIFT-IN
			System.arraycopy(_parameter, _pOffset, tempBytes, 1, len);
			start = 0;
		}
		_dOffset += 3; /*strin length */
		// Once wrapped, the decode starts at 0 in tempBytes, not at _pOffset in the parameter.
		String temp0 =	CSOStrConverter.toString(tempBytes, start, len + length, _encoding);
		byte[] converted = CSOStrConverter.toBytes(temp0, ENCODING);
		// _pOffset moves by the raw length only; the two added shift bytes are not part of the
		// parameter.
		_pOffset += len; 
		/* Skip the first 2 converted bytes when shift characters were added */
		if (length == 2){
			// The first 2 converted bytes are dropped, the width of one character in the Unicode
			// form.
			_buf.write(converted, 2, converted.length - 2);
		} else{
			_buf.write(converted, 0, converted.length);
		}
		/* Pad the length for varying data with blanks */
		if (strcd == 5) {
			// Code 5 pads short results with blanks up to len characters; len 8 converted to 10
			// bytes gives (16 - 10) / 2 = 3 blanks. A result longer than 2 * len bytes gives a
			// negative count, and no blanks are added.
			int padding = len * 2 - converted.length;
			padding = padding/2;
			byte[] bSpace = CSOStrConverter.toBytes(" ", ENCODING);
			for (int ii = 0; ii < padding; ii++) {
				_buf.write(bSpace, 0, bSpace.length);
			}
		}
	}

	/**
	 * Convert the parameter from ASCII/EBCDIC to UNICODE
	 * 
	 */
	public byte[] convertToUnicode(byte[] parameter, byte[] descriptor, String encoding, int byteOrder) {
		/* Initialize the variables */
		_parameter = parameter;
		_descriptor = descriptor;
		_encoding = encoding;
		_byteOrder = byteOrder;
		/* Buffer to hold the resulting bytes */
		_buf = new ByteArrayOutputStream();
		_pOffset = 0;
		_dOffset = 0;
		/* Convert the actual parmater */
		convertParameterToUnicode();
		return _buf.toByteArray();
	}
	/**
	 * Copies the item's bytes from the parameter to the buffer unchanged.
	 */
	private void noConvert() {
		// Copies exactly len bytes from the parameter; the parameter must hold _pOffset + len
		// bytes.
		int len = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		_dOffset += 3;
		_buf.write(_parameter, _pOffset, len);
		_pOffset += len;
	}
}
