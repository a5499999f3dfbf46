/*
 * Lays out a 136-byte SQL communication area as one byte buffer, with named fields that are views
 * at fixed offsets into it: the whole area as hex, sqlcode at 12, sqlerrmc at 18–87, six sqlerrd
 * ints at 96–119, eleven one-byte sqlwarn flags at 120–130 and sqlstate at 131–135. The
 * constructor registers every view with the container and then fills the buffer from a
 * per-encoding initial image. The _set helpers write the most common values (code 0 or 100, state
 * 00000 or 02000, blank or W warning, zero row count) straight into the buffer, and fall back to
 * the typed field for any other value.
 */
package egl.core;

import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.Storage;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.resources.Platform;

public
class SqlData extends com.ibm.javart.OverlayContainer {
	private static final long serialVersionUID = 70L;

	/**
	 * Spans all 136 bytes (272 hex digits), so a write through it changes every other field, which
	 * is how initialize resets the area in one step.
	 */
	public HexValue sqlca;
	public IntValue sqlca__sqlcode;
	public CharValue sqlca__sqlerrmc;
	public IntArray sqlca__sqlerrd;
	public CharArray sqlca__sqlwarn;
	public CharValue sqlca__sqlstate;

	public SqlData(String name, com.ibm.javart.Container container, com.ibm.javart.resources.Program ezeProgram, int depth, String containerSignature)
		throws com.ibm.javart.JavartException {
		// The two 136 figures size the overlay; every field offset below must stay inside bytes
		// 0–135.
		super(name, container, depth, 136, 136);
		signature(containerSignature);
		// 21 is the number of add calls below: sqlca, sqlcode, sqlerrmc, six sqlerrd elements,
		// eleven sqlwarn elements and sqlstate.
		ensureCapacity(21);
		add(sqlca = new com.ibm.javart.OverlayHexItem(
			"sqlca",
			this,
			-2,
			272,
			false,
			false,
			0,
			0,
			"X272;"));

		add(sqlca__sqlcode = new com.ibm.javart.OverlayIntItem(
			"sqlcode",
			this,
			-2,

			true, false, 12, 12, "I;"));
		add(sqlca__sqlerrmc = new com.ibm.javart.OverlayCharItem(
			"sqlerrmc",
			this,
			-2,
			70,
			true,
			true,
			false,
			18,
			18,
			"C70;"));
		// The array itself is never added to the container; only its elements are, each both
		// appended to the array and added as a view of the buffer.
		sqlca__sqlerrd = new com.ibm.javart.arrays.IntArray("sqlerrd", ezeProgram, 0, 6, 6, -2, "1I;");

		// Elements sit 4 bytes apart starting at 96, so sqlerrd[n] starts at 92 + 4n; for example
		// sqlerrd[3] is 104–107, the bytes _setErrd30 clears.
		OverlayIntItem element = new com.ibm.javart.OverlayIntItem(
			"sqlerrd[1]",
			this,
			-2,
			true, false, 96, 96, "I;");
		sqlca__sqlerrd.fixedAppend(element);
		add(element);

		element = new com.ibm.javart.OverlayIntItem(
			"sqlerrd[2]",
			this,
			-2,
			true, false, 100, 100, "I;");
		sqlca__sqlerrd.fixedAppend(element);
		add(element);

		element = new com.ibm.javart.OverlayIntItem(
			"sqlerrd[3]",
			this,
			-2,
			true, false, 104, 104, "I;");
		sqlca__sqlerrd.fixedAppend(element);
		add(element);

		element = new com.ibm.javart.OverlayIntItem(
			"sqlerrd[4]",
			this,
			-2,
			true, false, 108, 108, "I;");
		sqlca__sqlerrd.fixedAppend(element);
		add(element);

		element = new com.ibm.javart.OverlayIntItem(
			"sqlerrd[5]",
			this,
			-2,
			true, false, 112, 112, "I;");
		sqlca__sqlerrd.fixedAppend(element);
		add(element);

		element = new com.ibm.javart.OverlayIntItem(
			"sqlerrd[6]",
			this,
			-2,
			true, false, 116, 116, "I;");
		sqlca__sqlerrd.fixedAppend(element);
		add(element);

		// The sqlwarn elements are one byte each, from 120 for sqlwarn[1] to 130 for sqlwarn[11],
		// so sqlwarn[2] is byte 121.
		sqlca__sqlwarn = new com.ibm.javart.arrays.CharArray("sqlwarn", ezeProgram, 0, 11, 11, -2, 1, "1C1;");

		OverlayCharItem celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[1]",
			this,
			-2,
			1,
			true,
			true,
			false,
			120,
			120,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[2]",
			this,
			-2,
			1,
			true,
			true,
			false,
			121,
			121,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[3]",
			this,
			-2,
			1,
			true,
			true,
			false,
			122,
			122,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[4]",
			this,
			-2,
			1,
			true,
			true,
			false,
			123,
			123,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[5]",
			this,
			-2,
			1,
			true,
			true,
			false,
			124,
			124,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[6]",
			this,
			-2,
			1,
			true,
			true,
			false,
			125,
			125,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[7]",
			this,
			-2,
			1,
			true,
			true,
			false,
			126,
			126,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[8]",
			this,
			-2,
			1,
			true,
			true,
			false,
			127,
			127,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[9]",
			this,
			-2,
			1,
			true,
			true,
			false,
			128,
			128,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[10]",
			this,
			-2,
			1,
			true,
			true,
			false,
			129,
			129,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		celement = new com.ibm.javart.OverlayCharItem(
			"sqlwarn[11]",
			this,
			-2,
			1,
			true,
			true,
			false,
			130,
			130,
			"C1;");
		sqlca__sqlwarn.fixedAppend(celement);
		add(celement);

		add(sqlca__sqlstate = new com.ibm.javart.OverlayCharItem(
			"sqlstate",
			this,
			-2,
			5,
			true,
			true,
			false,
			131,
			131,
			"C5;"));

		// Runs only after every view is added, so the initial image lands on the fully built
		// layout.
		initialize(ezeProgram);

	}

	/**
	 * Chosen once per class load from Platform.IS_ASCII; the table must stay exactly 136 bytes
	 * long, because initialize copies it over the whole area.
	 */
	private static byte[] INITIAL_VALUE;
	static {
		if (Platform.IS_ASCII) {
			// Bytes 8–11 hold 0, 0, 0, 136, the same 136 as the container length; the sqlcode and
			// sqlerrd ranges start as zero bytes and the character ranges start as blanks.
			INITIAL_VALUE = new byte[] {
				(byte)'S', (byte)'Q', (byte)'L', (byte)'C', (byte)'A', (byte)' ', (byte)' ', (byte)' ', 0 , 0 , 0 , (byte)136 ,
				// offsets 12-17
				0 , 0 , 0 , 0 , 0 , 0 ,
				// sqlerrmc, offsets 18-87
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				// offsets 88-119
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				// sqlwarn and sqlstate, offsets 120-135
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
				(byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ', (byte)' ',
			};

			byte b;
			try {
				// W is encoded in the runtime's configured codepage so that sqlwarn[2] compares
				// equal to a W written through the field; the literal in the catch is used only
				// when that codepage is unsupported.
				b = "W".getBytes(com.ibm.javart.DebugSupport.codepage)[0];
			} catch (java.io.UnsupportedEncodingException e) {
				b = (byte)'W';
			}
			W_BYTE = b;

			TWO_BYTE = (byte)'2';
		} else {
			// EBCDIC encoding
			INITIAL_VALUE = new byte[] {
				(byte)0xE2, (byte)0xD8, (byte)0xD3, (byte)0xC3, (byte)0xC1, (byte)0x40, (byte)0x40, (byte)0x40, 0 , 0 , 0 , (byte)136 ,
				// offsets 12-17
				0 , 0 , 0 , 0 , 0 , 0 ,
				// sqlerrmc, offsets 18-87
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				// offsets 88-119
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
				// sqlwarn and sqlstate, offsets 120-135
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
				(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
			};

			byte b;
			try {
				b = "W".getBytes(com.ibm.javart.DebugSupport.codepage)[0];
			} catch (java.io.UnsupportedEncodingException e) {
				b = (byte)0xE6;
			}
			W_BYTE = b;

			TWO_BYTE = (byte)0xf2;
		}
	}

	/**
	 * Declared after the static block but assigned inside it; Java allows that, and each branch
	 * assigns both values exactly once, as final requires.
	 */
	private static final byte W_BYTE, TWO_BYTE;

	/**
	 * Overwrites the whole buffer, so every field returns to its initial value together, including
	 * the 136 in bytes 8–11.
	 */
	public void initialize(com.ibm.javart.resources.Program ezeProgram) throws com.ibm.javart.JavartException {

		sqlca.setValue(INITIAL_VALUE);
	}

	public Object clone() throws java.lang.CloneNotSupportedException {
		// super.clone leaves the copied field references pointing at views of the original
		// container, so each view is cloned, re-pointed at the copy with setContainer and added to
		// it.
		SqlData result = (SqlData)super.clone();

		result.sqlca = (HexValue)this.sqlca.clone();
		((OverlayHexItem)result.sqlca).setContainer(result);
		result.add(result.sqlca);

		result.sqlca__sqlcode = (IntValue)this.sqlca__sqlcode.clone();
		((OverlayIntItem)result.sqlca__sqlcode).setContainer(result);
		result.add(result.sqlca__sqlcode);

		result.sqlca__sqlerrmc = (CharValue)this.sqlca__sqlerrmc.clone();
		((OverlayCharItem)result.sqlca__sqlerrmc).setContainer(result);
		result.add(result.sqlca__sqlerrmc);

		result.sqlca__sqlerrd = (IntArray)this.sqlca__sqlerrd.clone();
		// Array elements are re-pointed one by one, because the cloned array still holds the
		// element views that belong to the original.
		for(int i = 0; i < result.sqlca__sqlerrd.size(); i++) {
			((OverlayIntItem)result.sqlca__sqlerrd.get(i)).setContainer(result);
			result.add((Storage)result.sqlca__sqlerrd.get(i));
		}

		result.sqlca__sqlwarn = (CharArray)this.sqlca__sqlwarn.clone();
		for(int i = 0; i < result.sqlca__sqlwarn.size(); i++) {
			((OverlayCharItem)result.sqlca__sqlwarn.get(i)).setContainer(result);
			result.add((Storage)result.sqlca__sqlwarn.get(i));
		}

		result.sqlca__sqlstate = (CharValue)this.sqlca__sqlstate.clone();
		((OverlayCharItem)result.sqlca__sqlstate).setContainer(result);
		result.add(result.sqlca__sqlstate);
		return result;
	}

	/**
	 * Reads sqlcode's four bytes (12–15) directly instead of through the int field, so no value
	 * conversion takes place.
	 */
	public boolean codeIs0() {
		byte[] buf = buffer();
		if
			(buf[12] == (byte)'\0' && buf[13] == (byte)'\0' && buf[14] == (byte)'\0' && buf[15] == (byte)'\0')
			return true;
		return false;
	}
	/**
	 * 100 written high byte first is 00 00 00 64, and 'd' is byte value 100, so this matches
	 * exactly the bytes _setCode100 writes.
	 */
	public boolean codeIs100() {
		byte[] buf = buffer();
		if
			(buf[12] == (byte)'\0' && buf[13] == (byte)'\0' && buf[14] == (byte)'\0' && buf[15] == (byte)'d')
			return true;
		return false;
	}

	/**
	 * 0 and 100 take the direct byte writes; any other value, negative ones included, goes through
	 * the sqlcode field's setValue.
	 */
	public void _setCode(int value) {
		if (value == 0)
			_setCode0();
		else if(value == 100)
			_setCode100();
		else
			sqlca__sqlcode.setValue(value);
	}

	public void _setCode0() {
		byte[] buf = buffer();
		buf[12] = (byte)'\0';
		buf[13] = (byte)'\0';
		buf[14] = (byte)'\0';
		buf[15] = (byte)'\0';
	}
	/**
	 * Byte 15 gets 'd' (value 100) and bytes 12–14 get zero, giving 100 in the same byte order
	 * codeIs100 checks.
	 */
	public void _setCode100() {
		byte[] buf = buffer();
		buf[12] = (byte)'\0';
		buf[13] = (byte)'\0';
		buf[14] = (byte)'\0';
		buf[15] = (byte)'d';
	}

	/**
	 * A single blank or W is written directly to byte 121; any other string goes through element 2
	 * of the sqlwarn array. A null value throws a NullPointerException at equals.
	 */
	public void _setWarn2(String value) throws com.ibm.javart.JavartException {
		if (value.equals(" "))
			_setWarn2Blank();
		else if(value.equals("W"))
			_setWarn2W();
		else
			sqlca__sqlwarn.getElement(ezeProgram, 2).setValue(value);
	}

	public void _setWarn2Blank() {
		buffer()[121] = Constants.BLANK_BYTE;
	}

	public void _setWarn2W() {
		// Uses the codepage-derived W_BYTE, not a literal, so the byte matches what the character
		// field would store.
		buffer()[121] = W_BYTE;
	}

	/**
	 * A null value throws at equals, the same as in _setWarn2; strings other than the two
	 * fast-path values are handed to the five-byte sqlstate field.
	 */
	public void _setState(String value) {
		if
			(value.equals("00000"))
			_setState00000();
		else if
			(value.equals("02000"))
			_setState02000();
		else
			sqlca__sqlstate.setValue(value);
	}

	public void _setState00000() {
		byte[] buf = buffer();
		buf[131] = Constants.ZERO_CHAR_BYTE;
		buf[132] = Constants.ZERO_CHAR_BYTE;
		buf[133] = Constants.ZERO_CHAR_BYTE;
		buf[134] = Constants.ZERO_CHAR_BYTE;
		buf[135] = Constants.ZERO_CHAR_BYTE;
	}

	/**
	 * Writes 0,2,0,0,0 into bytes 131–135, taking the 2 from TWO_BYTE so the digit is right for
	 * the platform encoding.
	 */
	public void _setState02000() {
		byte[] buf = buffer();
		buf[131] = Constants.ZERO_CHAR_BYTE;
		buf[132] = TWO_BYTE;
		buf[133] = Constants.ZERO_CHAR_BYTE;
		buf[134] = Constants.ZERO_CHAR_BYTE;
		buf[135] = Constants.ZERO_CHAR_BYTE;
	}

	/**
	 * Only zero takes the direct path; sqlerrd index 3 is the element at bytes 104–107.
	 */
	public void _setErrd3(int value) throws com.ibm.javart.JavartException {
		if (value == 0)
			_setErrd30();
		else
			sqlca__sqlerrd.getElement(ezeProgram, 3).setValue(value);
	}

	public void _setErrd30() {
		byte[] buf = buffer();
		buf[104] = 0;
		buf[105] = 0;
		buf[106] = 0;
		buf[107] = 0;
	}
}
