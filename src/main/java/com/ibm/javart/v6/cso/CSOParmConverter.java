/*
 * Converts a flat parameter buffer between Unicode and a caller-named encoding, guided by a
 * descriptor that gives each field's type and length. Each public entry resets the shared cursors
 * and output buffer, then walks the descriptor from offset 5 until a 0xff byte, dispatching on
 * each type byte. Fields are copied unchanged, converted as strings, repeated as occurs groups or
 * skipped. _pOffset moves through the parameter data as _dOffset moves through the descriptor, and
 * results accumulate in _buf.
 */
package com.ibm.javart.v6.cso;

import java.io.ByteArrayOutputStream;

final class CSOParmConverter {

	private byte[] _parameter;
	private byte[] _descriptor;
	/**
	 * Both cursors are shared by the recursive item methods, so each helper must leave _dOffset on
	 * the next descriptor entry.
	 */
	private int _pOffset;
	private int _dOffset;
	private int _byteOrder;
	private String _encoding;
	private ByteArrayOutputStream _buf;

	private static final String ENCODING = "CSO UNICODE ASCII";

	/**
	 * All state lives in fields, so one instance must finish a conversion before starting another.
	 */
	public byte[] convertFromUnicode(
		byte[] parameter,
		byte[] description,
		String encoding,
		int byteOrder) {
		_parameter = parameter;
		_descriptor = description;
		_encoding = encoding;
		_byteOrder = byteOrder;

		_buf = new ByteArrayOutputStream();

		_pOffset = 0;
		_dOffset = 0;

		convertParameterFromUnicode();

		return _buf.toByteArray();
	}

	private void convertItemFromUnicode() {
		// Plain and string entries are 3 bytes (type plus 2-byte length); 0xf9 and 0xfb are 6-byte
		// entries that produce no output and consume no parameter bytes.
		switch (_descriptor[_dOffset]) {
			case 0x00 :

			case 0x01 :

			case 0x04 :

			case 0x06 :

			case 0x07 :

			case 0x08 :

			case 0x09 :
			noConvert();
			break;

			case (byte) 0xf9 :

			case (byte) 0xfb :
			_dOffset += 6;
			break;

			case (byte) 0xfc :

			case (byte) 0xfd :
			convertOccursFromUnicode();
			break;

			case 0x02 :

			case 0x03 :

			case 0x05 :
			convertStringFromUnicode();
			break;
		}
	}

	private void convertItemToUnicode() {
		// Same dispatch as convertItemFromUnicode, routing strings and occurs groups to the
		// reverse conversions.
		switch (_descriptor[_dOffset]) {
			case 0x00 :

			case 0x01 :

			case 0x04 :

			case 0x06 :

			case 0x07 :

			case 0x08 :

			case 0x09 :
			noConvert();
			break;

			case (byte) 0xf9 :

			case (byte) 0xfb :
			_dOffset += 6;
			break;

			case (byte) 0xfc :

			case (byte) 0xfd :
			convertOccursToUnicode();
			break;

			case 0x02 :

			case 0x03 :

			case 0x05 :
			convertStringToUnicode();
			break;
		}
	}

	private void convertOccursFromUnicode() {
		// An occurs entry holds a sub-item count at +1 and a repeat count at +3, read in the
		// caller's byte order; its sub-entries start at +5.
		int count = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		int dim = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 3, _byteOrder);

		int offset = _dOffset;
		for (int i = 0; i < dim; i++) {
			// Rewinding to offset + 5 replays the same sub-entries for each repetition: count 2
			// and dim 3 convert six items and leave _dOffset after the second sub-entry.
			_dOffset = offset + 5;
			for (int j = 0; j < count; j++) {
				convertItemFromUnicode();
			}
		}
		// With dim 0 the loop never moves _dOffset, so skipItem steps over the whole group to keep
		// the walk aligned.
		if (dim == 0) {
			skipItem();
		}
	}

	private void convertOccursToUnicode() {
		int count = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		int dim = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 3, _byteOrder);

		int offset = _dOffset;
		for (int i = 0; i < dim; i++) {
			_dOffset = offset + 5;
			for (int j = 0; j < count; j++) {
				convertItemToUnicode();
			}
		}
		if (dim == 0) {
			skipItem();
		}
	}

	// Moves _dOffset past the descriptor entry at _dOffset without producing output.
	private void skipItem() {
		byte type = _descriptor[_dOffset];
		// Nested groups are skipped recursively over their count sub-entries, and their repeat
		// count is ignored because no data is consumed.
		if (type == (byte) 0xfc || type == (byte) 0xfd) {
			int count = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
			_dOffset += 5;
			for (int j = 0; j < count; j++) {
				skipItem();
			}
		} else if (type == (byte) 0xf9 || type == (byte) 0xfb) {
			_dOffset += 6;
		} else {
			_dOffset += 3;
		}
	}

	private void convertParameterFromUnicode() {

		// The first 5 descriptor bytes are a header that is not interpreted here.
		_dOffset += 5;

		byte type = _descriptor[_dOffset];

		while (type != -1) { // 0xff = laatste item
			convertItemFromUnicode();
			type = _descriptor[_dOffset];
		} // eind while-lus
	}

	private void convertParameterToUnicode() {

		_dOffset += 5;

		byte type = _descriptor[_dOffset];

		while (type != -1) { // 0xff = laatste item
			convertItemToUnicode();
			type = _descriptor[_dOffset];
		} // eind while-lus
	}

	private void convertStringFromUnicode() {

		byte type = _descriptor[_dOffset];

		// For types other than 0x03 the length counts characters, so 10 characters read 20 Unicode
		// bytes; type 0x03 lengths are already bytes.
		int length = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);

		if (type != 0x03) { // lengte in tekens, Unicode = 2 bytes per teken
			length = length * 2;
		}

		_dOffset += 3;

		// Convert parameter from UNICODE

		String str = CSOStrConverter.toString(_parameter, _pOffset, length, ENCODING);
		byte[] temp = CSOStrConverter.toBytes(str, _encoding);

		_pOffset += length;

		if (type != 0x03) {
				// Writing length / 2 bytes gives the target field its character length, for
				// example 20 / 2 = 10.
				_buf.write(temp, 0, length / 2);
		} else {
			if (!CSOStrConverter.isASCIIEncoding(_encoding)) {
				// skip the leading shift-out byte
				_buf.write(temp, 1, length);
			} else {
				_buf.write(temp, 0, length);
			}
		}
	}

	private void convertStringToUnicode() {
		byte[] temp = _parameter;

		byte type = _descriptor[_dOffset];
		int length = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);

		int extra = 0; // extra bytes
		int start = _pOffset;
		
		// Under a non-ASCII encoding, type 0x03 bytes are framed with shift-out 0x0E and shift-in
		// 0x0F so the decoder sees a complete double-byte run; length 4 builds a 6-byte array
		// decoded from index 0.
		if (type == 0x03 && !CSOStrConverter.isASCIIEncoding(_encoding)) {

			// Add DBCS shift-out and shift-in bytes
			temp = new byte[length + 2];
			temp[0] = 0x0E;	
			temp[length + 1] = 0x0F;
			extra += 2;
			System.arraycopy(_parameter, _pOffset, temp, 1, length);
			start = 0;

		}
		
		_dOffset += 3;

		String str = CSOStrConverter.toString(temp, start, length + extra, _encoding);
		temp = CSOStrConverter.toBytes(str, ENCODING);

		// The cursor advances by the unframed length, since the two added bytes never came from
		// the parameter.
		_pOffset += length;

		if (extra == 2) {
			// Strip shift-out and shift-in bytes added to Java String
			_buf.write(temp, 2, temp.length - 2);
		} else {
			_buf.write(temp, 0, temp.length);
		}

		if (type == 0x05) {
				
			// Opvullen met spaties tot dubbele itemlengte (Unicode)

			int padlen = (length * 2) - temp.length;
			byte[] pad = CSOStrConverter.toBytes(" ", ENCODING);	
			for (int i = 0; i < (padlen / 2); i++) {			
				_buf.write(pad, 0, pad.length);
			}
		}
	}

	public byte[] convertToUnicode(
		byte[] parameter,
		byte[] description,
		String encoding,
		int byteOrder) {

		_parameter = parameter;
		_descriptor = description;
		_encoding = encoding;
		_byteOrder = byteOrder;

		_buf = new ByteArrayOutputStream();

		_pOffset = 0;
		_dOffset = 0;

		convertParameterToUnicode();

		return _buf.toByteArray();
	}

	/**
	 * Copies length bytes unchanged, for field types that need no character conversion.
	 */
	private void noConvert() {

		int length = CSOIntConverter.intFrom2Bytes(_descriptor, _dOffset + 1, _byteOrder);
		_dOffset += 3;

		_buf.write(_parameter, _pOffset, length);
		_pOffset += length;
	}

}
