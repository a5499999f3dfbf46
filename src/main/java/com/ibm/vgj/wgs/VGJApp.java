package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOAlternateCallOptions;
import com.ibm.vgj.cso.CSOCallOptions;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Stack;

/**
 * This abstract class is used to represent a VGJ4GL Program or Library.
 * 
 */
public abstract class VGJApp implements VGJ4GLPart, CSOAlternateCallOptions {
	// constants
	/**
	 * Field COPYRIGHT
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

	/**
	 * Field VERSION
	 */
	public static final String VERSION = "4.5 fp 2";

	/**
	 * Field NORMAL_MODE
	 */
	public static final int NORMAL_MODE = 1;

	/**
	 * Field EZECLOS_MODE
	 */
	public static final int EZECLOS_MODE = 2;

	/**
	 * Field EZEFLO_MODE
	 */
	public static final int EZEFLO_MODE = 3;

	/**
	 * Field EQUAL
	 */
	public static final int EQUAL = 1;

	/**
	 * Field NOT_EQUAL
	 */
	public static final int NOT_EQUAL = 2;

	/**
	 * Field LESS_THAN
	 */
	public static final int LESS_THAN = 3;

	/**
	 * Field GREATER_THAN
	 */
	public static final int GREATER_THAN = 4;

	/**
	 * Field LESS_OR_EQUAL
	 */
	public static final int LESS_OR_EQUAL = 5;

	/**
	 * Field GREATER_OR_EQUAL
	 */
	public static final int GREATER_OR_EQUAL = 6;

	// private instance variables
	private VGJRunUnit ru;

	private String appName;

	/**
	 * Field appTrace
	 */
	protected VGJTrace appTrace;

	/**
	 * Field EZERT2_NORMAL_STRING. value is "00"
	 */
	protected static final String EZERT2_NORMAL_STRING = "00";

	/**
	 * Field EZERT8_NORMAL_STRING. value is "00000000"
	 */
	protected static final String EZERT8_NORMAL_STRING = "00000000";

	private int funcLevel;

	private Stack funcStack;

	private static final String[] FUNCTION_INDENTS = { "", // level 1
			"  ", // level 2
			"    ", // level 3
			"      ", // level 4
			"        ", // level 5
			"          ", // level 6
			"            ", // level 7
			"              ", // level 8
			"                ", // level 9
			"                  ", // level 10
			"                    ", // level 11
			"                      ", // level 12
			"                        ", // level 13
			"                          ", // level 14
			"                            " // etc
	};

	/**
	 * Field recordTableList. recordTableList is a Hashtable for all
	 * ItemContainer. The Records of each program/library are maintained as this
	 * Hashtable.
	 */
	protected Hashtable recordTableList;

	private int pgmState;

	private VGJPowerServerSession psSession;
	// Special item EZEAID is used to hold the aid key value.
	/**
	 * Field EZEAID. Gives the value of the key pressed by the user.
	 */
	public VGJEZEAID EZEAID;

	// Special item EZEAPP is used to hold the name of the application to be
	// started.
	/**
	 * Field EZEAPP. VG system variable.
	 */
	public VGJCha EZEAPP;

	// Special item EZECONVT is used to hold the name of the alternate
	// conversion table.
	/**
	 * Field EZECONVT. VG system variable.
	 */
	public VGJCha EZECONVT;

	/**
	 * Field EZEDAYitem. VG system variable.
	 */
	protected VGJNumInt EZEDAYitem;

	/**
	 * Field EZEDAYLitem. VG system variable.
	 */
	protected VGJNumInt EZEDAYLitem;

	/**
	 * Field EZEDTEitem. VG system variable.
	 */
	protected VGJNumInt EZEDTEitem;

	/**
	 * Field EZEDTELitem. VG system variable.
	 */
	protected VGJNumInt EZEDTELitem;

	/**
	 * Field EZEFEC. VG system variable.
	 */
	public VGJNumInt EZEFEC;

	// Special item EZELOC is used to hold the alternate location.
	/**
	 * Field EZELOC. VG system variable.
	 */
	public VGJCha EZELOC;

	/**
	 * Field EZEMNO. VG system variable.
	 */
	public VGJBin2Int EZEMNO;

	/**
	 * Field EZEOVER. VG system variable.
	 */
	public VGJNumInt EZEOVER;

	/**
	 * Field EZEOVERS. VG system variable.
	 */
	public VGJNumInt EZEOVERS;

	/**
	 * Field EZEREPLY. VG system variable.
	 */
	public VGJNumInt EZEREPLY;

	/**
	 * Field EZERT2. VG system variable.
	 */
	public VGJCha EZERT2;

	/**
	 * Field EZERT8. VG system variable.
	 */
	public VGJCha EZERT8;

	/**
	 * Field EZESYS. VG system variable.
	 */
	public VGJCha EZESYS;

	/**
	 * Field EZETST. VG system variable.
	 */
	public VGJBin2Int EZETST;

	private VGJMessageTableAsResourceBundle messageTable;

	/**
	 * The constructor. The constructor for the abstract VGJApp class.
	 * 
	 * @param runUnit VGJRunUnit
	 * @param name String name of the program or Library
	 * @param noRecords int The number of records that are used in the program/Library.  The value is used for intializing
	 * the recordTableList (a java Hashtable).  Providing an initial capacity value
	 * to the hashtable can improve performance by allowing for less reorganization due
	 * to capacity problem.  If value is 0 or less than 0, the table will be intialized to 1.
	 */
	protected VGJApp(VGJRunUnit runUnit, String name, int noRecords) {
		this.ru = runUnit;
		constructApp(name, noRecords);
	}

	/**
	 * @return false
	 */
	public final boolean alwaysFalse() {
		return false;
	}

	/**
	 * @return true
	 */
	public final boolean alwaysTrue() {
		return true;
	}

	/**
	 * Method callCSO
	 * 
	 * @param serviceName
	 *            String
	 * @param params
	 *            CSOParameter[]
	 * @param callOptions
	 *            CSOCallOptions
	 * @param exceptionAllowed
	 *            boolean
	 * @throws VGJException
	 */
	public void callCSO(String serviceName, CSOParameter[] params, CSOCallOptions callOptions, boolean exceptionAllowed)
			throws VGJException {
		boolean traceOn = appTrace.traceIsOn(VGJTrace.GENERAL_TRACE);
		try {
			if (traceOn)
				appTrace.put("       CALL(" + serviceName + ")" + " REPLY(" + exceptionAllowed + ")");
			getPowerServerSessionProxy().getPowerServer().call(serviceName, params, callOptions, this);
			if (traceOn)
				appTrace.put("       CALL(" + serviceName + ")" + " returned OK.");
			// EZERT8 is only reset on success when a reply was requested. Otherwise it keeps
			// whatever value it had before.
			if (exceptionAllowed)
				EZERT8.assign(0, EZERT8_NORMAL_STRING);
		} catch (CSOException e) {
			String rc = e.getMessageID();
			String data = e.getMessage();

			if (traceOn)
				appTrace.put("       CALL(" + serviceName + ")" + " failed: " + data);
			// Without a reply, a CSO failure becomes VGJ0350E, carrying the service name and the
			// CSO message ID. With a reply, the message ID is stored in EZERT8 instead.
			if (!exceptionAllowed) {
				String containers[] = { serviceName, rc };
				throw new VGJCSOException(this, "VGJ0350E", containers, e);
			}
			EZERT8.assign(0, rc);
		}
	}

	/**
	 * Method callExecutable
	 * 
	 * @param serviceName
	 *            String
	 * @param params
	 *            CSOParameter[]
	 * @param altttGuiProgName
	 *            String
	 * @param exceptionAllowed
	 *            boolean
	 * @throws VGJException
	 */
	public void callExecutable(String serviceName, CSOParameter[] params, String altttGuiProgName,
			boolean exceptionAllowed) throws VGJException {
		String gui = null;
		if (altttGuiProgName != null && altttGuiProgName.length() != 0)
			gui = altttGuiProgName;
		else
			gui = serviceName;

		boolean traceOn = appTrace.traceIsOn(VGJTrace.GENERAL_TRACE);
		if (traceOn)
			appTrace.put("       CALL(" + serviceName + ":" + altttGuiProgName + ")" + " REPLY(" + exceptionAllowed + ")");

		// The first slot holds the program to run, and each parameter becomes one further argument
		// in order.
		String[] command = new String[params.length + 1];
		command[0] = gui;

		for (int i = 0; i < params.length; i++) {
			try {
				// A VGJException from converting a parameter is rethrown, while any other
				// exception is dropped and leaves that argument null.
				byte[] b = params[i].getBytes(3);
				command[i + 1] = new String(b);
			}
			catch (VGJException vge) {
				throw vge;
			}
			catch (Exception e) {
			}
		}
		int exitValue = 0;
		boolean processIsNotFinished = true;
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			// A failure to start the process is reported with the return code 00000001.
			String rc8 = "00000001";

			if (traceOn)
				appTrace.put("       CALL(" + serviceName + ")" + " failed with error code " + rc8 + " ("
						+ e.getClass().getName() + ")");

			// When a reply is allowed, the failure is returned through EZERT8 and the caller goes
			// on; otherwise it is raised as VGJ0416E.
			if (exceptionAllowed) {
				EZERT8.assign(0, rc8);
				return;
			} else {
				String containers[] = { serviceName, rc8, e.toString()};
				throw new VGJJavaException(this, "VGJ0416E", containers, null, e);
			}
		}

		// Release the child's input and read its output so it cannot block on a full pipe
		try {
			proc.getOutputStream().close();
		} catch (IOException iox) {
		}
		drainStream(proc.getInputStream());
		drainStream(proc.getErrorStream());
		// Allow the native process to finish.
		while (processIsNotFinished)
			try {
				exitValue = proc.waitFor();
				processIsNotFinished = false;
			} catch (InterruptedException e1) {
			}
		if (traceOn)
			appTrace.put("       CALL(" + serviceName + ")" + " returned " + exitValue);

		// The exit value is only traced. When a reply is allowed, EZERT8 is set to the normal code
		// whatever the process returned.
		if (exceptionAllowed) {
			EZERT8.assign(0, "00000000");
		}
	}

	/**
	 * Reads a stream to its end on a daemon thread, then closes it.
	 */
	public static void drainStream(final InputStream in) {
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					while (in.read(buf) != -1) {
					}
				} catch (IOException iox) {
				} finally {
					try {
						in.close();
					} catch (IOException iox) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/* Commit the transaction.*/
	/**
	 * Method commit
	 * 
	 * @throws VGJException
	 */
	public void commit() throws VGJException {
		VGJCSOException retException = null;
		String rc8Value = null;
		boolean traceOn = appTrace.traceIsOn(VGJTrace.GENERAL_TRACE);
		try {
			if (traceOn)
				appTrace.put("   EZECOMIT()");
			// commit cso session
			if (traceOn)
				appTrace.put("       committing CSO Session ...");
			// The CSO session is committed before the recoverable resources. If the CSO commit
			// throws, the recoverable resources are not committed.
			getPowerServerSessionProxy().getPowerServer().commit();

			// commit recoverable resources
			if (traceOn)
				appTrace.put("       committing Recoverable Resources ...");
			getRunUnit().getRecoverableResourceManager().commit();

		}
		catch (CSOException csoe) {
			String keys[] = { csoe.getMessage()};
			rc8Value = csoe.getMessageID();
			retException = new VGJCSOException(this, "VGJ0351E", keys, csoe);
		}
		catch (Exception e) {
			String keys[] = { e.getMessage()};
			// A non-CSO failure has no message ID, so the fixed code 00000173 is used for EZERT8.
			rc8Value = "00000173";
			retException = new VGJCSOException(this, "VGJ0351E", keys, null);
		}
		finally {
			// The result is decided in finally, so a stored failure either goes to EZERT8, when
			// EZEREPLY is nonzero, or is thrown. An exception not caught above is still propagated
			// unless this block throws first.
			if (retException == null) {
				if (traceOn)
					appTrace.put("   <-- EZECOMIT()   rc = 0");
			} else { // retException != null
				if (traceOn)
					appTrace.put("   <-- EZECOMIT()   rc <> 0 ");

				if (EZEREPLYIsTrue()) {
					EZERT8.assign(0, rc8Value);
				} else
					throw retException;
			} // end of retException == null
		} // finally
	} // commit

	/* put the App in to operating condition */
	/**
	 * Method constructApp
	 * 
	 * @param name
	 *            String
	 * @param appSize
	 *            int
	 */
	protected void constructApp(String name, int appSize) {
		// The trace must be fetched before anything is logged. The run unit has to be set before
		// this runs, which the constructor does first.
		this.appTrace = ru.getTrace();
		if (this.appTrace.traceIsOn())
			appTrace.put(" --> " + name + " (" + getTypeInString() + ")");
		setName(name);
		funcLevel = 0;
		funcStack = new Stack();
		// Hashtable needs a positive capacity, so a record count of zero or less is raised to 1.
		recordTableList = new Hashtable(Math.max(appSize, 1));
		setPgmState(NORMAL_MODE);
		messageTable = null;
		// The EZE items must exist before the two init methods assign their starting values.
		constructEZEWords();
		initSavedEZEWords();
		initUnsavedEZEWords();
	}

	/**
	 * Method constructEZEWords
	 */
	protected void constructEZEWords() {
		EZEAID = new VGJEZEAID();
		EZEAPP = new VGJCha("EZEAPP", this, null, 1, 1, 0, 0, 0, 8);
		EZECONVT = new VGJCha("EZECONVT", this, null, 1, 1, 0, 0, 0, 8);
		EZEDAYitem = new VGJNumInt("EZEDAY", this, null, 1, 1, 0, 0, 0, 5);
		EZEDAYLitem = new VGJNumInt("EZEDAYL", this, null, 1, 1, 0, 0, 0, 7);
		EZEDTEitem = new VGJNumInt("EZEDTE", this, null, 1, 1, 0, 0, 0, 6);
		EZEDTELitem = new VGJNumInt("EZEDTEL", this, null, 1, 1, 0, 0, 0, 8);
		EZEFEC = new VGJNumInt("EZEFEC", this, null, 1, 1, 0, 0, 0, 1);
		EZELOC = new VGJCha("EZELOC", this, null, 1, 1, 0, 0, 0, 8);
		EZEMNO = new VGJBin2Int("EZEMNO", this, null, 1, 1, 0, 0, 0);
		EZEOVER = new VGJNumInt("EZEOVER", this, null, 1, 1, 0, 0, 0, 1);
		EZEOVERS = new VGJNumInt("EZEOVERS", this, null, 1, 1, 0, 0, 0, 1);
		EZEREPLY = new VGJNumInt("EZEREPLY", this, null, 1, 1, 0, 0, 0, 1);
		EZERT2 = new VGJCha("EZERT2", this, null, 1, 1, 0, 0, 0, 2);
		EZERT8 = new VGJCha("EZERT8", this, null, 1, 1, 0, 0, 0, 8);
		EZESYS = new VGJCha("EZESYS", this, null, 1, 1, 0, 0, 0, 8);
		EZETST = new VGJBin2Int("EZETST", this, null, 1, 1, 0, 0, 0);
	}

	/**
	 * Method errorInfoMessage
	 * 
	 * @return String
	 */
	public String errorInfoMessage() {
		String errMsg;

		// With no function on the stack, only the program name goes into the message (VGJ0005I).
		// Otherwise the current function name is added as well (VGJ0004I).
		if (funcStack.isEmpty()) {
			Object o[] = { getName()};
			errMsg = VGJUtil.buildMessage(getRunUnit(), "VGJ0005I", o);        
		} else {
			Object o[] = { getName(), getCurrentFunction()};
			errMsg = VGJUtil.buildMessage(getRunUnit(), "VGJ0004I", o);        
		}
		return getLineBreak() + errMsg;
	}

	/**
	 * Method EZEDAY. VG system function to get the Julian Date in the form of
	 * yyddd (numeric item: 5 digits) yy: year portion ddd: day of the year
	 * 
	 * @return VGJNumInt
	 */
	public VGJNumInt EZEDAY() {
		GregorianCalendar currTime = VGJUtil.getCalendar();

		currTime.setTime(new java.util.Date());
		int year = currTime.get(Calendar.YEAR);
		int day = currTime.get(Calendar.DAY_OF_YEAR);
		// yyddd example: day 45 of 2001 gives 1 * 1000 + 45 = 1045. Leading zeros are not kept in
		// the int, so the item's own formatting decides how it is shown.
		int curr = year % 100 * 1000 + day;
		// Assignment failures are swallowed; the item then keeps its previous value and is still
		// returned.
		try {
			EZEDAYitem.assign(0, curr);
		}
		catch (VGJInvalidIndexException e) {
		}
		catch (VGJResourceAccessException e) {
		}
		catch (VGJUserOverflowException e) {
		}
		return EZEDAYitem;
	}

	/**
	 * Method EZEDAYL. VG system function to get the Julian Date in the form of
	 * yyyyddd (numeric item: 7 digits) yyyy: year portion (e.g. 2000 for year
	 * 2000, and 1999 for year 1999) ddd: day of the year
	 * 
	 * @return VGJNumInt
	 */
	public VGJNumInt EZEDAYL() {
		GregorianCalendar currTime = VGJUtil.getCalendar();

		currTime.setTime(new java.util.Date());

		int year = currTime.get(Calendar.YEAR);
		int day = currTime.get(Calendar.DAY_OF_YEAR);
		// yyyyddd example: day 45 of 2001 gives 2001045.
		int curr = year * 1000 + day;
		try {
			EZEDAYLitem.assign(0, curr);
		}
		catch (VGJInvalidIndexException e) {
		}
		catch (VGJResourceAccessException e) {
		}
		catch (VGJUserOverflowException e) {
		}
		return EZEDAYLitem;
	}

	/**
	 * Method EZEDAYLC. VG system function to get the long Julian Date formatted
	 * with the localized long Julian date mask. Masks starting with 'Y' give
	 * the year first; any other mask gives the day of the year first.
	 * 
	 * @return String
	 * @throws VGJEZEException
	 */
	public String EZEDAYLC() throws VGJEZEException {
		String dteMask = ru.getLocalizedText().getLongJulianDateMask("DDD/YYYY");

		// The mask is dereferenced below, so a null mask is reported as VGJ0216E instead of
		// failing with a NullPointerException.
		if (dteMask == null) {
			throw new VGJEZEException(this, "VGJ0216E", new Object[] { dteMask, "EZEDAYLC" });
		}
		GregorianCalendar currTime = VGJUtil.getCalendar();
		currTime.setTime(new java.util.Date());

		int year = currTime.get(Calendar.YEAR);
		int day = currTime.get(Calendar.DAY_OF_YEAR);

		String yearStr = String.valueOf(year);
		String dayStr = String.valueOf(day);
		// The day of the year is padded to three digits so it always fills the DDD part of the
		// mask: day 7 becomes "007", day 45 becomes "045".
		if (day < 10)
			dayStr = "00" + dayStr;
		else if (day < 100)
			dayStr = "0" + dayStr;
		StringBuffer returnString;
		// The separator is read from a fixed position: index 4 for "YYYY?DDD" masks, index 3 for
		// "DDD?YYYY" masks. With "DDD/YYYY" on day 5 of 2001 the result is "005/2001".
		if (dteMask.charAt(0) == 'Y') {
			returnString = new StringBuffer(yearStr + dteMask.substring(4, 5) + dayStr);
		} else {
			returnString = new StringBuffer(dayStr + dteMask.substring(3, 4) + yearStr);
		}
		return returnString.toString();
	}

	/**
	 * Method EZEDTE. VG system function to get the date in the form yymmdd
	 * (numeric item: 6 digits) yy: year portion (e.g. for year 2000, the value
	 * would be 00 and for year 1999 the value would be 99) mm: month portion
	 * dd: day portion
	 * 
	 * @return VGJNumInt
	 */
	public VGJNumInt EZEDTE() {
		GregorianCalendar currTime = VGJUtil.getCalendar();

		currTime.setTime(new java.util.Date());

		int year = currTime.get(Calendar.YEAR);
		int month = currTime.get(Calendar.MONTH) + /** MONTH is java is 0- indexed * */
		1;

		int day = currTime.get(Calendar.DAY_OF_MONTH);

		// yymmdd example: Feb 17, 1998 gives 98 * 10000 + 2 * 100 + 17 = 980217. For year 2000 the
		// year part is 0, so the int is 217.
		int curr = year % 100 * 10000 + month * 100 + day;
		try {
			EZEDTEitem.assign(0, curr);
		}
		catch (VGJInvalidIndexException e) {
		}
		catch (VGJResourceAccessException e) {
		}
		catch (VGJUserOverflowException e) {
		}
		return EZEDTEitem;
	}

	/**
	 * Method EZEDTEL. VG system function to get the long date in the from
	 * yyyymmdd (numeric item: 8 digits) yyyy: year portion mm: month portion
	 * dd: day portion
	 * 
	 * @return VGJNumInt
	 */
	public VGJNumInt EZEDTEL() {
		GregorianCalendar currTime = VGJUtil.getCalendar();
		currTime.setTime(new java.util.Date());

		int year = currTime.get(Calendar.YEAR);
		int month = currTime.get(Calendar.MONTH) + /** MONTH is java is 0- indexed * */
		1;
		int day = currTime.get(Calendar.DAY_OF_MONTH);

		// yyyymmdd example: Feb 17, 1998 gives 19980217.
		int curr = year * 10000 + month * 100 + day;
		try {
			EZEDTELitem.assign(0, curr);
		}
		catch (VGJInvalidIndexException e) {
		}
		catch (VGJResourceAccessException e) {
		}
		catch (VGJUserOverflowException e) {
		}
		return EZEDTELitem;
	}

	/**
	 * Method EZEDTELC. VG system function to get the long date formatted with
	 * the localized long Gregorian date mask. The order of year, month and day
	 * and the separator characters are taken from the mask; for example, with
	 * the mask MM/DD/YYYY the value for Feb 17, 1998 would be 02/17/1998.
	 * 
	 * @return String
	 * @throws VGJEZEException
	 */
	public String EZEDTELC() throws VGJEZEException {
		String dteMask = ru.getLocalizedText().getLongGregorianDateMask("MM/DD/YYYY");

		if (dteMask == null) {
			throw new VGJEZEException(this, "VGJ0216E", new Object[] { dteMask, "EZEDTELC" });
		}
		GregorianCalendar currTime = VGJUtil.getCalendar();
		currTime.setTime(new java.util.Date());

		int year = currTime.get(Calendar.YEAR);
		int month = currTime.get(Calendar.MONTH) + 1;
		int day = currTime.get(Calendar.DAY_OF_MONTH);

		String yearStr = String.valueOf(year);

		String monthStr = String.valueOf(month);
		if (month < 10)
			monthStr = "0" + monthStr;

		String dayStr = String.valueOf(day);
		if (day < 10)
			dayStr = "0" + dayStr;

		int index = 0;
		StringBuffer returnString;

		// Each of the three passes reads the part letter at index and advances past the part plus
		// its one separator, 5 for a four-digit year and 3 for month or day. For "MM/DD/YYYY": 0
		// -> 3 -> 6, giving "02/" + "17/" + "1998".
		if (dteMask.charAt(index) == 'Y') {
			returnString = new StringBuffer(yearStr + dteMask.substring(index + 4, index + 5));

			index += 5;
		} else if (dteMask.charAt(index) == 'M') {
			returnString = new StringBuffer(monthStr + dteMask.substring(index + 2, index + 3));

			index += 3;
		} else { // 'D'
			// Masks are assumed to hold YYYY then a separator, or MM/DD then a separator, each
			// part followed by exactly one separator character; a mask shorter than 10 characters
			// or with other part widths throws StringIndexOutOfBoundsException here.
			returnString = new StringBuffer(dayStr + dteMask.substring(index + 2, index + 3));

			index += 3;
		}
		if (dteMask.charAt(index) == 'Y') {
			returnString.append(yearStr).append(dteMask.substring(index + 4, index + 5));

			index += 5;
		} else if (dteMask.charAt(index) == 'M') {
			returnString.append(monthStr).append(dteMask.substring(index + 2, index + 3));

			index += 3;
		} else { // 'D'
			returnString.append(dayStr).append(dteMask.substring(index + 2, index + 3));

			index += 3;
		}
		// The last part has no trailing separator, so nothing is appended after it. Any letter
		// other than Y or M falls through to the day value.
		if (dteMask.charAt(index) == 'Y')
			returnString.append(yearStr);
		else if (dteMask.charAt(index) == 'M')
			returnString.append(monthStr);
		else // 'D'
			returnString.append(dayStr);

		return returnString.toString();

	}

	/**
	 * EZEREPLYIsTrue returns true if EZEREPLY has a nonzero value and false
	 * if it is 0 or cannot be read.
	 * 
	 * @return boolean
	 */
	public boolean EZEREPLYIsTrue() {
		// An unreadable EZEREPLY is treated as 0, meaning no reply requested, so commit and
		// rollBack then throw rather than set EZERT8.
		int replyValue = 0;
		try {
			replyValue = EZEREPLY.intValue(0);
		}
		catch (VGJDataFormatException e) {
		}
		catch (VGJInvalidIndexException e) {
		}
		catch (VGJResourceAccessException e) {
		}
		if (replyValue != 0)
			return true;
		else
			return false;
	}

	/**
	 * Method EZEUIERR
	 * 
	 * @param item
	 *            VGJUiRecordItem
	 * @param layer
	 *            int
	 * @param errorMessageID
	 *            String
	 * @param substVars
	 *            Object[]
	 * @throws VGJInvalidIndexException
	 * @throws VGJResourceAccessException
	 */
	public void EZEUIERR(VGJUiRecordItem item, int layer, String errorMessageID, Object[] substVars)
			throws VGJInvalidIndexException, VGJResourceAccessException {
		item.setInputError(layer, errorMessageID, substVars);
	}

	/**
	 * Method EZEUIERR
	 * 
	 * @param item
	 *            VGJUiRecordItem
	 * @param errorMessageID
	 *            String
	 * @param substVars
	 *            Object[]
	 * @throws VGJInvalidIndexException
	 * @throws VGJResourceAccessException
	 */
	public void EZEUIERR(VGJUiRecordItem item, String errorMessageID, Object[] substVars)
			throws VGJInvalidIndexException, VGJResourceAccessException {
		EZEUIERR(item, 0, errorMessageID, substVars);
	}

	/**
	 * Method EZEUILOC - interface to Java locale setting
	 * 
	 * @param language
	 * @param country
	 */
	public void EZEUILOC(String language, String country) {
		ru.setNlsEnvironment(language, country);
		// A message table that already exists is moved to the new locale. A table created later
		// takes the locale from setMessageTable.
		if (messageTable != null)
			messageTable.setLocale(ru.getNlsEnvironment().getLocale());
	}

	/**
	 * Method funcPop
	 */
	public void funcPop() {
		// funcLevel is shown before it is lowered, so the exit line lines up with the matching
		// entry line. Popping an empty stack throws EmptyStackException.
		String funcName = funcStack.pop().toString();
		if (this.appTrace.traceIsOn(VGJTrace.GENERAL_TRACE)) {
			appTrace.put("   " + getFunctionIndent() + "<-- (" + funcLevel + ") " + getName() + "." + funcName);
		}
		--funcLevel;
	}

	/**
	 * Method funcPush
	 * 
	 * @param name
	 *            String
	 */
	public void funcPush(String name) {
		// Entering any function puts the program state back to NORMAL_MODE.
		setPgmState(NORMAL_MODE);
		// The level is raised before the trace so the entry line shows the new depth and indent.
		++funcLevel;
		funcStack.push(name);
		if (this.appTrace.traceIsOn(VGJTrace.GENERAL_TRACE)) {
			appTrace.put("   " + getFunctionIndent() + "--> (" + funcLevel + ") " + getName() + "." + name);
		}
	}

	/**
	 * Method getAlternateConversionTable
	 * 
	 * @return String
	 */
	public String getAlternateConversionTable() {
		try {
			// The conversion table name is upper-cased. An unreadable item yields null.
			return EZECONVT.toString(0).toUpperCase();
		}
		catch (VGJInvalidIndexException e) {
			return null;
		}
		catch (VGJResourceAccessException e) {
			return null;
		}
	}

	/**
	 * Method getAlternateLocation
	 * 
	 * @return String
	 */
	public String getAlternateLocation() {
		try {
			return EZELOC.toString(0);
		}
		catch (VGJInvalidIndexException e) {
			return null;
		}
		catch (VGJResourceAccessException e) {
			return null;
		}
	}

	/**
	 * Returns the password of the current power server session.
	 * @return String
	 * @see CSOAlternateCallOptions
	 */
	public String getAlternatePassword() {
		return getPowerServerSessionProxy().getPassword();
	}

	/**
	 * Returns the user id of the current power server session.
	 * @return String
	 * @see CSOAlternateCallOptions
	 */
	public String getAlternateUserId() {
		return getPowerServerSessionProxy().getUserId();
	}

	/**
	 * Method getApp
	 * 
	 * @return VGJApp
	 */
	public VGJApp getApp() {
		return this;
	}

	/**
	 * Method getCurrentFunction
	 * 
	 * @return String
	 */
	public String getCurrentFunction() {
		if (funcStack.isEmpty()) {
			return "";
		}
		return funcStack.peek().toString();
	}

	/**
	 * Method getEZEFEC
	 * 
	 * @return int
	 */
	public int getEZEFEC() {
		int ret = 0;
		try {
			ret = EZEFEC.intValue(0);
		}
		catch (VGJException e) {}
		return ret;
	}

	/**
	 * Method getFileResource
	 * 
	 * @param fileRecord
	 *            VGJFileRecord
	 * @return VGJFile
	 * @throws VGJResourceAccessException
	 */
	public VGJFile getFileResource(VGJFileRecord fileRecord)
			throws VGJResourceAccessException {
		return getRunUnit().getFile(fileRecord);
	}

	/**
	 * Method getFunctionIndent
	 * 
	 * @return String
	 */
	String getFunctionIndent() {
		// funcLevel counts from 1 after the first push, so level 1 maps to index 0 with no indent.
		// Deeper levels stop at the last entry. This relies on funcPush having run, because level
		// 0 would give index -1.
		int level = funcLevel - 1;

		if (level >= FUNCTION_INDENTS.length)
			level = FUNCTION_INDENTS.length - 1;
		return (FUNCTION_INDENTS[level]);
	}

	/**
	 * Method getLineBreak
	 * Returns the 'line.separator' system property, or (char) 10 if it
	 * cannot be read.
	 * @return String
	 */
	protected String getLineBreak() {
		try {
			return System.getProperty("line.separator", (char)10 + "");
		}
		catch (SecurityException e) {
			return (char)10 + "";
		}
	}

	/**
	 * Method getMessageTable
	 * 
	 * @return VGJMessageTableAsResourceBundle
	 * @throws VGJMessageTableNotDefinedException
	 */
	public VGJMessageTableAsResourceBundle getMessageTable() throws VGJMessageTableNotDefinedException {
		if (messageTable != null) {
			return messageTable;
		} else { // error handling code that writes to the trace
			VGJTrace trc = getRunUnit().getTrace();
			if (trc.traceIsOn()) {
				trc.put(" *** VGJMessageTableNotDefinedException occurs ... ");
				trc.put("     Message Table has not been associated with program: " + getName());
			}
			Object[] o = { getName()};
			throw new VGJMessageTableNotDefinedException(getApp(), "VGJ0511E", o);
		}
	}

	/**
	 * Method getName
	 * 
	 * @return String
	 */
	public String getName() {
		return appName;
	}

	/**
	 * @return VGJPowerServerSession
	 */
	public VGJPowerServerSession getPowerServerSession() {
		// Every call builds a new session from the configured location. It is not stored, so
		// callers manage its lifetime.
		String psLocation = ru.getProperties().get("vgj.powerserver.location");
		if (appTrace.traceIsOn())
			appTrace.put("   new PowerServerSession (" + psLocation + ")");
		return new VGJPowerServerSession(psLocation, appTrace, getRunUnit().getProperties().getProgramProperties());
	}

	/**
	 * @return VGJPowerServerSession
	 */
	public VGJPowerServerSession getPowerServerSessionProxy() {
		return ru.getCsoPowerServerSession();
	}

	/**
	 * Method getRunUnit
	 * 
	 * @return VGJRunUnit
	 */
	public VGJRunUnit getRunUnit() {
		return ru;
	}

	/**
	 * Method getType
	 * 
	 * @return int
	 */
	public abstract int getType();

	/**
	 * Method getTypeInString
	 * 
	 * @return String
	 */
	public abstract String getTypeInString();

	/**
	 * Method initApp
	 * 
	 * @param callType
	 *            int
	 * @param object
	 *            String
	 */
	public void initApp(int callType, String object) {
	}

	/**
	 * Method initSavedEZEWords
	 */
	protected void initSavedEZEWords() {
		// One failed assignment skips every later one in this block, and the failure is not
		// reported.
		try {
			EZEAPP.setEmpty();
			EZECONVT.setEmpty();
			EZEFEC.assign(0, 0L);
			EZELOC.setEmpty();
			EZEOVER.assign(0, 0L);
			EZEOVERS.assign(0, 0L);
			EZERT2.assign(0, "00");
			EZERT8.assign(0, "00000000");
			// EZESYS is set from the operating system, with the GUI form when this app is a
			// VGJGuiApp.
			EZESYS.assign(0, VGJSystem.getOS(this instanceof VGJGuiApp));
		}
		catch (VGJInvalidIndexException e) {
		}
		catch (VGJResourceAccessException e) {
		}
		catch (VGJUserOverflowException e) {
		}
	}

	/**
	 * Method initUnsavedEZEWords
	 */
	protected void initUnsavedEZEWords() {
		// These items are reset to empty or zero.
		try {
			EZEAID.setKey(0);
			EZEMNO.assign(0, 0L);
			EZEREPLY.assign(0, 0L);
			EZETST.setEmpty();
		}
		catch (VGJInvalidIndexException e) {
		}
		catch (VGJResourceAccessException e) {
		}
		catch (VGJUserOverflowException e) {
		}

	}

	/**
	 * Method notifyChangeForItem
	 * 
	 * @param changeItem
	 *            VGJDataItem
	 */
	public void notifyChangeForItem(VGJDataItem changeItem) {
	}

	/**
	 * Method pgmStateIsEnd
	 * 
	 * @return boolean
	 */
	public boolean pgmStateIsEnd() {
		// Only EZECLOS_MODE counts as ended. EZEFLO_MODE is neither ended nor normal.
		if (pgmState == EZECLOS_MODE) { return true; }
		return false;
	}

	/**
	 * Method pgmStateIsNormal
	 * 
	 * @return boolean
	 */
	public boolean pgmStateIsNormal() {
		if (pgmState == NORMAL_MODE) { return true; }
		return false;
	}

	/**
	 * @param name
	 *            String name of a record or table
	 * @return the ItemContainer that putRecord stored for the name, or null
	 */
	public VGJItemContainer getRecord(String name) {
		return (VGJItemContainer) recordTableList.get(name);
	}

	/**
	 * @param name
	 *            String name of the record
	 * @param itemCont
	 *            ItemContainer to associate with name.
	 *            <br>
	 *            This method is called to stored an ItemContainer for a
	 *            given record name.
	 */
	public void putRecord(String name, VGJItemContainer itemCont) {
		// A second record under the same name replaces the first.
		recordTableList.put(name, itemCont);
	}

	/**
	 * Resets the function stack and the pgm state.
	 */
	public void reset() {
		resetFuncStack();
		// set the pgm state to "normal"
		setPgmState(NORMAL_MODE);
	}

	/**
	 * Clears the stack used for keeping track of funcPush and funcPop info
	 */
	public void resetFuncStack() {
		funcLevel = 0;
		funcStack.removeAllElements();
	}

	/**
	 * Method rollBack
	 * 
	 * @throws VGJException
	 */
	public void rollBack() throws VGJException {
		VGJCSOException retException = null;
		String rc8Value = null;
		boolean traceOn = appTrace.traceIsOn(VGJTrace.GENERAL_TRACE);
		try {
			if (traceOn)
				appTrace.put("   EZEROLLB()");
			// reset cso session
			if (traceOn)
				appTrace.put("       resetting CSO Session ...");
			// The same order as commit applies: the CSO session is rolled back first, and a CSO
			// failure skips the recoverable resources.
			getPowerServerSessionProxy().getPowerServer().rollBack();

			// reset recoverable resources
			if (traceOn)
				appTrace.put("       resetting Recoverable Resources ...");

			getRunUnit().getRecoverableResourceManager().rollBack();

		}
		catch (CSOException csoe) {
			String keys[] = { csoe.getMessage()};
			rc8Value = csoe.getMessageID();
			retException = new VGJCSOException(this, "VGJ0352E", keys, csoe);
		}
		catch (Exception e) {
			String keys[] = { e.getMessage()};
			// A non-CSO failure has no message ID, so the fixed code 00000174 is used for EZERT8.
			rc8Value = "00000174";
			retException = new VGJCSOException(this, "VGJ0352E", keys, null);
		}
		finally {
			if (retException == null) {
				if (traceOn)
					appTrace.put("   <-- EZEROLLB()   rc = 0");
			} else { // retException != null
				if (traceOn)
					appTrace.put("   <-- EZEROLLB()   rc <> 0 ");

				if (EZEREPLYIsTrue()) {
					EZERT8.assign(0, rc8Value);
				} else
					throw retException;
			}
		} // finally
	}

	/**
	 * Creates the message table with the given name for the current locale.
	 * 
	 * @param tableName
	 */
	public void setMessageTable(String tableName) {
		messageTable = new VGJMessageTableAsResourceBundle(tableName, getRunUnit().getNlsEnvironment().getLocale());
	}

	/**
	 * Method setName
	 * 
	 * @param str
	 *            String
	 */
	public void setName(String str) {
		appName = str;
	}

	/**
	 * Set program state, e.g. VGJApp.NORMAL_MODE or VGJApp.EZECLOS_MODE
	 * 
	 * @param i
	 *            int
	 */
	public void setPgmState(int i) {
		pgmState = i;
	}

	/**
	 * @param ps
	 */
	public void setPowerServerSession(VGJPowerServerSession ps) {
		psSession = ps;
	}
}
