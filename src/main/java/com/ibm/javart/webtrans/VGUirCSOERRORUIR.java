package com.ibm.javart.webtrans;

import java.util.Vector;

/**
 * UI record sent when a web transaction terminates because of an error.
 * 
 */
public class VGUirCSOERRORUIR extends VGUiRecord {

	/**
	 * Serialization level
	 */
    private static final long serialVersionUID = 70L;

	/**
	 * EGL field PGMNAME, length is 50.  Same as short name.
	 */
	public com.ibm.javart.CharValue PGMNAME;
	/**
	 * EGL field ERRDATE, length is 15.  Same as short name.
	 */
	public com.ibm.javart.CharValue ERRDATE;
	/**
	 * EGL field ERRTIME, length is 8.  Same as short name.
	 */
	public com.ibm.javart.CharValue ERRTIME;
	/**
	 * EGL field MSGCOUNT, length is 4.  Same as short name.
	 */
	public com.ibm.javart.IntValue MSGCOUNT;
	/**
	 * Array EGL field ERRMSG, size is 40, element length is 250.  Same as short name.
	 */
	public com.ibm.javart.arrays.CharArray ERRMSG;


	/**
	 * Create a new VGUirCSOERRORUIR and add its items.
	 * @param ezeProgram The enclosing program.
	 * @throws com.ibm.javart.JavartException if an error occurs.
	 */
	public VGUirCSOERRORUIR(com.ibm.javart.resources.Program ezeProgram) throws com.ibm.javart.JavartException {
		// 10077 is the end of the last ERRMSG element: 77 + 40 × 250.
		super("CSOERRORUIR", null, -2, 0, 10077);
		signature("Twebtrans.server.CSOERRORUIR");
		this.ezeProgram = ezeProgram;
		PGMNAME = new com.ibm.javart.OverlayCharItem(
				"PGMNAME",
				this,
				-2,
				50, true, true, true,
				0, 0, "C50;");
		add(PGMNAME);
		ERRDATE = new com.ibm.javart.OverlayCharItem(
				"ERRDATE",
				this,
				-2,
				15, true, true, true,
				0, 50, "C15;");
		add(ERRDATE);
		ERRTIME = new com.ibm.javart.OverlayCharItem(
				"ERRTIME",
				this,
				-2,
				8, true, true, true,
				0, 65, "C8;");
		add(ERRTIME);
		// MSGCOUNT takes the 4 bytes 73 to 76, so ERRMSG starts at 77.
		MSGCOUNT = new com.ibm.javart.OverlayIntItem(
				"MSGCOUNT",
				this,
				-2,
				true, true,
				0, 73, "I;"); 
		add(MSGCOUNT);
		ERRMSG = new com.ibm.javart.arrays.CharArray(
				"ERRMSG",
				this.ezeProgram,
				0,
                40, 40,
				-2,
				250, "1C250;");
		// Elements sit at 77, 327, and so on, up to 77 + 39 × 250 = 9827, and end at 10077.
		$appendTo_ERRMSG(0, 77, 250, 40, ERRMSG);
	}

	public void $appendTo_ERRMSG(
		int lineNumber,
		int startingOffset,
		int characterLen,
		int occurs,
		com.ibm.javart.arrays.CharArray chararray)
		throws com.ibm.javart.JavartException {
		for (int i = 0; i < occurs; i++) {
			com.ibm.javart.OverlayCharItem charitem =
				new com.ibm.javart.OverlayCharItem(
					"ERRMSG",
					this,
					-2,
					250, true, true, true,
					lineNumber, startingOffset, "C250;");
			chararray.appendElement(null, charitem);
			// Both positions advance by the element length, so elements are contiguous and do not
			// overlap.
			lineNumber += characterLen;
			startingOffset += characterLen;

			// Each element is also a separate top-level item, so selection and modified checks
			// treat each message line on its own.
			add(charitem);
		} // for each occurs.
	}

	/**
	 * Return the hash code.
	 * @return hash code
	 */
	public int _getHashCode() {
		return 1671;
	}


	/**
	 * Sets the initial values for this record
	 */
	public void _setInitialValues() throws com.ibm.javart.JavartException {
		// No initial values.
	}

	/**
	 * @return an empty vector.
	 */
	public Vector _getInputItemList() {
		// A new empty vector is returned on every call, so the record has no input items.
		return new Vector(1);
	}

}
