/*
 * Connects the program to a native C library: it loads the library, passes arguments to a named C
 * function through one shared static argument stack, and reads the results back from that stack. A
 * call runs in a set order: initializeStack, then push the arguments, then callCFunction, then pop
 * or load each result. All state is static and shared by every caller. Each failure prints a
 * message built by getMessage and ends the JVM with exit status 0 instead of throwing.
 */
package com.ibm.javart.v6;

public class NativeCallLib {
	/**
	 * One stack is used for both directions: arguments are pushed before the call, and results are
	 * popped or loaded from it afterwards.
	 */
	private static I4glArgumentStack argumentStack = new I4glArgumentStack();

	private static I4glLocatorStack locatorStack = new I4glLocatorStack();

	/**
	 * Set by callCFunction so that throwException can name the function in its VGJ0929E message.
	 */
	private static String currentFunction;

	/**
	 * getMessage reads this field, so it must be set by loadNativeLibrary or callCFunction before
	 * any error is reported.
	 */
	private static App cInterfaceApp;

	/**
	 * Returns a count that callCFunction checks against the number of return values the caller
	 * expects.
	 */
	private static native int callFunction(String functionName, int nPass); // call the C function

	/**
	 * The name "defaultI4GLNativeLibrary" (in any case) is resolved through the system property
	 * vgj.defaultI4GLNativeLibrary. Any other name goes to System.loadLibrary unchanged. The app
	 * is stored first so that the error messages can be built.
	 */
	public static void loadNativeLibrary(String name, App app) { // load the
		// native
		// library
		cInterfaceApp = app;
		String libName = null;
		if (name.equalsIgnoreCase("defaultI4GLNativeLibrary")) {
			libName = System.getProperty("vgj.defaultI4GLNativeLibrary");
			// An unset property and an empty property are both treated as missing.
			if (libName == null || libName.equals("")) { // property not defined
				// report the VGJ0936E error
				System.out.println(getMessage("NONE", "VGJ0936E"));
				System.exit(0);
			}
		} else { // use the name as it is
			libName = name;
		}
		try {
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			// report the VGJ0937E error
			System.out.println(getMessage(libName, "VGJ0937E"));
			System.exit(0);
		}
	}

	/**
	 * If the function reports a different count from nReturn, the program exits. For example,
	 * nReturn 2 with a returned count of 1 gives VGJ0932E, naming fName.
	 */
	public static void callCFunction(int nPass, String fName, int nReturn,
			App app) { // call the C function
		cInterfaceApp = app;
		// Also passes the app statically to I4glStackElement before the native code runs.
		I4glStackElement.app = app;
		currentFunction = fName;

		int i = callFunction(fName, nPass); // call the C function
		if (i != nReturn) {
			System.out.println(getMessage(currentFunction, "VGJ0932E"));
			System.exit(0);
		}
	}

	public static void initializeStack() {
		argumentStack.initialize();
	}

	public static void pushValue(JavartDataItem data, int idx) {
		argumentStack.pushElement(idx, data);
	}

	/**
	 * Always pushes at index 0, the same index that assignValue(JavartDataItem) uses.
	 */
	public static void pushValue(Any value) {
		argumentStack.pushElement(0, value);
	}

	public static void assignValue(JavartDataItem destData) {
		loadValue(destData, 0);
	}

	public static void assignValue(Any value) {
		loadValue(value);
	}

	/**
	 * Picks a typed loader from destData.getType(). Several codes share one loader. Any code not
	 * listed prints VGJ0924E and exits. The interval and timestamp loaders take their arguments in
	 * reverse order (item, then index).
	 */
	public static void loadValue(JavartDataItem destData, int destIndex) {
		int type = destData.getType();

		// dispatch on the item's type code
		switch (type) {
		case 1:
		case 4:
		case 59:
			argumentStack.loadString(destIndex, destData);
			break;
		case 10:
			argumentStack.loadShort(destIndex, destData);
			break;
		case 12:
			argumentStack.loadInt(destIndex, destData);
			break;
		case 14:
			argumentStack.loadLong(destIndex, destData);
			break;
		case 40:
		case 41:
			argumentStack.loadDecimal(destIndex, destData);
			break;
		case 50:
			argumentStack.loadFloat(destIndex, destData);
			break;
		case 51:
			argumentStack.loadDouble(destIndex, destData);
			break;
		case 52:
			argumentStack.loadDate(destIndex, destData);
			break;
		case 53:
		case 56:
			argumentStack.loadInterval(destData, destIndex);
			break;
		case 55:
			argumentStack.loadTimestamp(destData, destIndex);
			break;
		default:
			System.out.println(getMessage("UNKNOWN", "VGJ0924E"));
			System.exit(0);
		}
	}

	public static void loadValue(Any value) {
		argumentStack.loadAny(value);
	}

	/**
	 * Saves the element's locator details on the locator stack first, then pops the argument
	 * stack.
	 */
	public static I4glLocatorInfo popLocator() {
		locatorStack.saveLocator(argumentStack.getStackElementLoc());// save
		// locator
		// details
		// from
		// argument
		// stack
		return argumentStack.popLocator();
	}

	public static String popTimestamp(byte destStartTime, byte destEndTime) {
		return argumentStack.popTimestamp(destStartTime, destEndTime);
	}

	public static String popInterval(byte destLen, byte destStartTime,
			byte destEndTime) {
		return argumentStack.popInterval(destLen, destStartTime, destEndTime);
	}

	public static String popDecimal() {
		return argumentStack.popDecimal();
	}

	public static String popLong() {
		return argumentStack.popLong();
	}

	public static int popInt() {
		return argumentStack.popInt();
	}

	public static short popShort() {
		return argumentStack.popShort();
	}

	public static float popFloat() {
		return argumentStack.popFloat();
	}

	public static double popDouble() {
		return argumentStack.popDouble();
	}

	/**
	 * Drops trailing characters until the default-charset byte length is no more than len. A len
	 * of 0 or less keeps the whole string. For example, "abcde" with len 3 gives diff 2, so 'e'
	 * and then 'd' are removed, giving "abc". A trailing multi-byte character is removed whole, so
	 * the result can be shorter than len.
	 */
	public static String popString(int len) {
		int diff = 0, strLen, cnt = 0;
		String str = argumentStack.popString();
		strLen = str.length();
		if (len > 0)
			diff = str.getBytes().length - len;
		if (diff > 0) {
			while (diff > cnt) {
				cnt = cnt + str.substring(strLen - 1, strLen).getBytes().length;
				strLen--;
			}
		}
		return str.substring(0, strLen);
	}

	public static int popDate() {
		return argumentStack.popDate();
	}

	public static void pushTimestamp(String str, byte startTime, byte endTime) {
		argumentStack.pushTimestamp(str, startTime, endTime);
	}

	public static void pushInterval(String str, byte len, byte startTime,
			byte endTime) {
		argumentStack.pushInterval(str, len, startTime, endTime);
	}

	public static void pushDecimal(String str, byte prec, byte scale) {
		argumentStack.pushDecimal(str, prec, scale);
	}

	public static void pushLong(String str) {
		argumentStack.pushLong(str);
	}

	public static void pushInt(int value) {
		argumentStack.pushInt(value);
	}

	public static void pushShort(short value) {
		argumentStack.pushShort(value);
	}

	public static void pushFloat(float value) {
		argumentStack.pushFloat(value);
	}

	public static void pushDate(int value) {
		argumentStack.pushDate(value);
	}

	public static void pushDouble(double value) {
		argumentStack.pushDouble(value);
	}

	public static void pushString(String str) {
		argumentStack.pushString(str);
	}

	public static void replicateLocator(I4glLocatorInfo loc) {
		locatorStack.replicateLocator(loc);// replicate the locator before
		// freeing
	}

	/**
	 * Puts type in as the only substitution for msgID, then appends the app's error information
	 * text.
	 */
	public static String getMessage(String type, String msgID) {
		Object[] subs = { type };
		String message = JavartUtil.buildMessage(cInterfaceApp.getRunUnit(),
				msgID, subs);
		String errorInfo = cInterfaceApp.errorInfoMessage();
		message = message + errorInfo;

		return message;

	}

	/**
	 * Only six specific codes lead to a message and exit, and only -513 names the current
	 * function. Any other code, 0 included, returns without doing anything.
	 */
	public static void throwException(int err) {

		if (err == -406) {
			// report VGJ0926E error
			System.out.println(getMessage("NONE", "VGJ0926E"));
			System.exit(0);
		} else if (err == -1213) {
			// report VGJ0921E error
			System.out.println(getMessage("NONE", "VGJ0921E"));

			System.exit(0);
		} else if (err == -1268) {
			// report VGJ0927E error
			System.out.println(getMessage("NONE", "VGJ0927E"));
			System.exit(0);
		} else if (err == -1235) {
			// report VGJ0928E error
			System.out.println(getMessage("NONE", "VGJ0928E"));
			System.exit(0);
		} else if (err == -513) {
			// report VGJ0929E error
			System.out.println(getMessage(currentFunction, "VGJ0929E"));
			System.exit(0);
		} else if (err == -617) {
			// report VGJ0930E error
			System.out.println(getMessage("NONE", "VGJ0930E"));
			System.exit(0);
		}
	}
}
