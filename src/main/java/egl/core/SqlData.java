/*
 * Fixed 136-byte record laid out as an SQL communication area, where each field is an overlay item
 * that views one shared buffer at a set offset. The constructor creates sqlca as a hex view of all
 * 136 bytes at offset 0, then sqlcode at 12, the 70-character sqlerrmc at 18, six 4-byte sqlerrd
 * elements from 96, eleven 1-byte sqlwarn elements from 120 and the 5-character sqlstate at 131.
 * It then fills the buffer from INITIAL_VALUE. Because the views share storage, a write through
 * any item or through the raw byte helpers is seen by the others. The _set* and codeIs* helpers
 * read or write bytes directly for common values instead of going through the typed items.
 */
package egl.core;

import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
import com.ibm.javart.Container;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.Storage;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

public class SqlData extends OverlayContainer
{
	private static final long serialVersionUID = 70L;
	/**
	 * Hex view over the whole record: 272 hex digits for 136 bytes. initialize writes through it
	 * to reset every field at once.
	 */
	public HexValue sqlca;
	public IntValue sqlca__sqlcode;
	public CharValue sqlca__sqlerrmc;
	public IntArray sqlca__sqlerrd;
	public CharArray sqlca__sqlwarn;
	public CharValue sqlca__sqlstate;
	
	public SqlData(String pName, Container pContainer, Program pProgram, int pNullStatus, String pDisplayName)
		throws JavartException
	{
		// Both size arguments are 136, where the layout ends: sqlstate, the last item, starts at
		// 131 and is 5 bytes long.
		super(pName, pContainer, pNullStatus, 136, 136);
		signature(pDisplayName);
		sqlca =
			new OverlayHexItem(
				"sqlca",
				this,
				-2,
				272,
				false,
				false,
				0,
				0,
				"X272;");
		this.add(sqlca);
		sqlca__sqlcode =
			new OverlayIntItem(
				"sqlcode",
				this,
				-2,
				true,
				false,
				12,
				12,
				"I;");
		this.add(sqlca__sqlcode);
		// sqlerrmc spans bytes 18 to 87. Bytes 16–17 and 88–95 are covered by no named item except
		// sqlca.
		sqlca__sqlerrmc =
			new OverlayCharItem(
				"sqlerrmc",
				this,
				-2,
				70,
				true,
				true,
				false,
				18,
				18,
				"C70;");
		this.add(sqlca__sqlerrmc);
		// The array object only groups its elements. Each element is also added to this container,
		// so it sits in the shared buffer at offset 96 + 4 × (index − 1); for example, sqlerrd[6]
		// is at 116.
		sqlca__sqlerrd =
			new IntArray("sqlerrd", pProgram, 0, 6, 6, -2, "1I;");
		OverlayIntItem lOrderableArrayElement_sqlca__sqlerrd__1 =
			new OverlayIntItem(
				"sqlerrd[1]",
				this,
				-2,
				true,
				false,
				96,
				96,
				"I;");
		sqlca__sqlerrd.appendElement(null, lOrderableArrayElement_sqlca__sqlerrd__1);
		this.add(lOrderableArrayElement_sqlca__sqlerrd__1);
		OverlayIntItem lOrderableArrayElement_sqlca__sqlerrd__2 =
			new OverlayIntItem(
				"sqlerrd[2]",
				this,
				-2,
				true,
				false,
				100,
				100,
				"I;");
		sqlca__sqlerrd.appendElement(null, lOrderableArrayElement_sqlca__sqlerrd__2);
		this.add(lOrderableArrayElement_sqlca__sqlerrd__2);
		OverlayIntItem lOrderableArrayElement_sqlca__sqlerrd__3 =
			new OverlayIntItem(
				"sqlerrd[3]",
				this,
				-2,
				true,
				false,
				104,
				104,
				"I;");
		sqlca__sqlerrd.appendElement(null, lOrderableArrayElement_sqlca__sqlerrd__3);
		this.add(lOrderableArrayElement_sqlca__sqlerrd__3);
		OverlayIntItem lOrderableArrayElement_sqlca__sqlerrd__4 =
			new OverlayIntItem(
				"sqlerrd[4]",
				this,
				-2,
				true,
				false,
				108,
				108,
				"I;");
		sqlca__sqlerrd.appendElement(null, lOrderableArrayElement_sqlca__sqlerrd__4);
		this.add(lOrderableArrayElement_sqlca__sqlerrd__4);
		OverlayIntItem lOrderableArrayElement_sqlca__sqlerrd__5 =
			new OverlayIntItem(
				"sqlerrd[5]",
				this,
				-2,
				true,
				false,
				112,
				112,
				"I;");
		sqlca__sqlerrd.appendElement(null, lOrderableArrayElement_sqlca__sqlerrd__5);
		this.add(lOrderableArrayElement_sqlca__sqlerrd__5);
		OverlayIntItem lOrderableArrayElement_sqlca__sqlerrd__6 =
			new OverlayIntItem(
				"sqlerrd[6]",
				this,
				-2,
				true,
				false,
				116,
				116,
				"I;");
		sqlca__sqlerrd.appendElement(null, lOrderableArrayElement_sqlca__sqlerrd__6);
		this.add(lOrderableArrayElement_sqlca__sqlerrd__6);
		// Same pattern for sqlwarn: eleven one-character elements at offsets 120 through 130, so
		// sqlwarn[2] is at 121.
		sqlca__sqlwarn =
			new CharArray("sqlwarn", pProgram, 0, 11, 11, -2, 1, "1C1;");
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__1 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__1);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__1);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__2 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__2);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__2);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__3 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__3);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__3);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__4 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__4);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__4);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__5 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__5);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__5);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__6 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__6);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__6);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__7 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__7);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__7);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__8 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__8);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__8);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__9 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__9);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__9);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__10 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__10);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__10);
		OverlayCharItem lOrderableArrayElement_sqlca__sqlwarn__11 =
			new OverlayCharItem(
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
		sqlca__sqlwarn.appendElement(null, lOrderableArrayElement_sqlca__sqlwarn__11);
		this.add(lOrderableArrayElement_sqlca__sqlwarn__11);
		sqlca__sqlstate =
			new OverlayCharItem(
				"sqlstate",
				this,
				-2,
				5,
				true,
				true,
				false,
				131,
				131,
				"C5;");
		this.add(sqlca__sqlstate);
		// Runs last, after every item has been added, so the initial bytes are visible through all
		// the views.
		this.initialize(pProgram);
	}
	
	/**
	 * Copies the platform-specific INITIAL_VALUE into the record through the sqlca hex view.
	 */
	public void initialize(Program pProgram) throws JavartException
	{
		sqlca.setValue(INITIAL_VALUE);
	}
	
	/**
	 * The fields of the copy made by super.clone still refer to this object's items. So each item
	 * is cloned, pointed at the copy with setContainer and added to it, in the constructor's
	 * order.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		SqlData clone = (SqlData)super.clone();
		clone.sqlca = (HexValue)sqlca.clone();
		((OverlayHexItem)clone.sqlca).setContainer(clone);
		clone.add(clone.sqlca);
		clone.sqlca__sqlcode = (IntValue)sqlca__sqlcode.clone();
		((OverlayIntItem)clone.sqlca__sqlcode).setContainer(clone);
		clone.add(clone.sqlca__sqlcode);
		clone.sqlca__sqlerrmc = (CharValue)sqlca__sqlerrmc.clone();
		((OverlayCharItem)clone.sqlca__sqlerrmc).setContainer(clone);
		clone.add(clone.sqlca__sqlerrmc);
		clone.sqlca__sqlerrd = (IntArray)sqlca__sqlerrd.clone();
		// Every element of the cloned array is pointed at the copy and registered with it, just as
		// the single fields are.
		for (int i = 0; i < clone.sqlca__sqlerrd.size(); i++)
		{
			((OverlayIntItem)clone.sqlca__sqlerrd.get(i)).setContainer(clone);
			clone.add((Storage)clone.sqlca__sqlerrd.get(i));
		}
		clone.sqlca__sqlwarn = (CharArray)sqlca__sqlwarn.clone();
		for (int i = 0; i < clone.sqlca__sqlwarn.size(); i++)
		{
			((OverlayCharItem)clone.sqlca__sqlwarn.get(i)).setContainer(clone);
			clone.add((Storage)clone.sqlca__sqlwarn.get(i));
		}
		clone.sqlca__sqlstate = (CharValue)sqlca__sqlstate.clone();
		((OverlayCharItem)clone.sqlca__sqlstate).setContainer(clone);
		clone.add(clone.sqlca__sqlstate);
		return clone;
	}
	
	/**
	 * Reads sqlcode straight from bytes 12–15; zero in all four bytes means code 0 whatever the
	 * byte order.
	 */
	public boolean codeIs0()
	{
		byte[] buffer = buffer();
		if (buffer[12] == (byte) 0
			&& buffer[13] == (byte) 0
			&& buffer[14] == (byte) 0
			&& buffer[15] == (byte) 0)
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Matches 100 only in the layout with the low byte last (0, 0, 0, 100), which is the layout
	 * _setCode100 writes.
	 */
	public boolean codeIs100()
	{
		byte[] buffer = buffer();
		if (buffer[12] == (byte) 0
			&& buffer[13] == (byte) 0
			&& buffer[14] == (byte) 0
			&& buffer[15] == (byte) 100)
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * 0 and 100 take the byte-level shortcuts; every other value goes through the typed sqlcode
	 * item.
	 */
	public void _setCode(int pValue)
	{
		if (pValue == 0)
		{
			_setCode0();
		}
		else if (pValue == 100)
		{
			_setCode100();
		}
		else
		{
			sqlca__sqlcode.setValue(pValue);
		}
	}
	
	public void _setCode0()
	{
		byte[] buffer = buffer();
		buffer[12] = (byte) 0;
		buffer[13] = (byte) 0;
		buffer[14] = (byte) 0;
		buffer[15] = (byte) 0;
	}
	
	/**
	 * Writes 100 as 0, 0, 0, 100 in bytes 12–15, so codeIs100 recognises it.
	 */
	public void _setCode100()
	{
		byte[] buffer = buffer();
		buffer[12] = (byte) 0;
		buffer[13] = (byte) 0;
		buffer[14] = (byte) 0;
		buffer[15] = (byte) 100;
	}
	
	/**
	 * sqlwarn[2] sits at offset 121 because sqlwarn[1] is at 120, so a blank or "W" is written as
	 * a single byte. Any other string goes through element 2 of the array.
	 */
	public void _setWarn2(String pValue) throws JavartException
	{
		if (pValue.equals(" "))
		{
			_setWarn2Blank();
		}
		else if (pValue.equals("W"))
		{
			_setWarn2W();
		}
		else
		{
			sqlca__sqlwarn.getElement(ezeProgram, 2).setValue(pValue);
		}
	}
	
	public void _setWarn2Blank()
	{
		byte[] buffer = buffer();
		buffer[121] = Constants.BLANK_BYTE;
	}
	
	public void _setWarn2W()
	{
		byte[] buffer = buffer();
		// W_BYTE is the first byte of "W2" encoded in DebugSupport.codepage, set once by the
		// static block.
		buffer[121] = W_BYTE;
	}
	
	/**
	 * sqlstate occupies bytes 131–135. "00000" and "02000" are written byte by byte, and any other
	 * value goes through the character item.
	 */
	public void _setState(String pValue)
	{
		if (pValue.equals("00000"))
		{
			_setState00000();
		}
		else if (pValue.equals("02000"))
		{
			_setState02000();
		}
		else
		{
			sqlca__sqlstate.setValue(pValue);
		}
	}
	
	public void _setState00000()
	{
		byte[] buffer = buffer();
		buffer[131] = Constants.ZERO_CHAR_BYTE;
		buffer[132] = Constants.ZERO_CHAR_BYTE;
		buffer[133] = Constants.ZERO_CHAR_BYTE;
		buffer[134] = Constants.ZERO_CHAR_BYTE;
		buffer[135] = Constants.ZERO_CHAR_BYTE;
	}
	
	public void _setState02000()
	{
		byte[] buffer = buffer();
		buffer[131] = Constants.ZERO_CHAR_BYTE;
		// Only the second position differs from 00000; it is set to TWO_BYTE.
		buffer[132] = TWO_BYTE;
		buffer[133] = Constants.ZERO_CHAR_BYTE;
		buffer[134] = Constants.ZERO_CHAR_BYTE;
		buffer[135] = Constants.ZERO_CHAR_BYTE;
	}
	
	/**
	 * sqlerrd[3] lies at offset 96 + 4 × 2 = 104, so zero is written as four zero bytes at
	 * 104–107.
	 */
	public void _setErrd3(int pValue) throws JavartException
	{
		if (pValue == 0)
		{
			_setErrd30();
		}
		else
		{
			sqlca__sqlerrd.getElement(ezeProgram, 3).setValue(pValue);
		}
	}
	
	public void _setErrd30()
	{
		byte[] buffer = buffer();
		buffer[104] = 0;
		buffer[105] = 0;
		buffer[106] = 0;
		buffer[107] = 0;
	}

	/**
	 * Byte table and characters chosen once per class load by the static block, depending on
	 * whether the platform is ASCII.
	 */
	private static byte[] INITIAL_VALUE;
	private static byte W_BYTE;
	private static byte TWO_BYTE;
	static
	{
		// Both branches build a 136-byte table with the same field layout. In each table, the
		// sqlcode bytes 12–15 start at zero, so codeIs0 is true right after initialize.
		if (Platform.IS_ASCII)
		{
			INITIAL_VALUE =
				new byte[] {
					0x53, 0x51, 0x4c, 0x43, 0x41, 0x20, 0x20, 0x20,
					0x00, 0x00, 0x00, (byte) 0x88, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20
				};
			byte[] b;
			try
			{
				// Derives W_BYTE and TWO_BYTE from "W2" in DebugSupport.codepage. If that code
				// page name is not supported, fixed bytes are used instead.
				b = "W2".getBytes(DebugSupport.codepage);
			}
			catch (UnsupportedEncodingException e)
			{
				b = new byte[] { 0x57, 0x32 };
			}
			W_BYTE = b[0];
			TWO_BYTE = b[1];
		}
		else
		{
			INITIAL_VALUE =
				new byte[] {
					(byte) 0xe2, (byte) 0xd8, (byte) 0xd3, (byte) 0xc3, (byte) 0xc1, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					0x00, 0x00, 0x00, (byte) 0x88, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40,
					(byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40, (byte) 0x40
				};
			byte[] b;
			try
			{
				// Same derivation for the non-ASCII branch, with its own fixed fallback bytes.
				b = "W2".getBytes(DebugSupport.codepage);
			}
			catch (UnsupportedEncodingException e)
			{
				b = new byte[] { (byte) 0xe6, (byte) 0xf2 };
			}
			W_BYTE = b[0];
			TWO_BYTE = b[1];
		}
	}

}
