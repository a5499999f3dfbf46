/*
 * Exposes a fixed set of system variables to a debugger by mapping each public name onto a field
 * or method of the ServerApp given to the constructor. Reads go through toDebugString and writes
 * through assignDebugValue, which checks the allowed values of the three numeric handler flags and
 * mqConditionCode before passing the value on. getAttributes, getOccurs and getVariables describe
 * the names so a client can list and display them. Names not recognised give an empty string when
 * read or described, and a VGJ0801E message when assigned.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.EZEException;
import com.ibm.javart.v6.Eze;
import com.ibm.javart.v6.JavartUtil;

public class VGVarVariableList implements VariableList {
/**
 * Owner of every variable read or written here; set once in the constructor and used on every call
 * without a null check.
 */
private ServerApp serverApp;
/**
 * Returned verbatim by getVariables; each name must match the string compared in the methods
 * below, or it reads as "" and cannot be assigned.
 */
private static final String EZE_NAMES =
	"currentFormattedGregorianDate,currentFormattedJulianDate,currentFormattedTime,"
		+ "currentGregorianDate,currentJulianDate,currentShortGregorianDate,currentShortJulianDate,"
		+ "handleHardIOErrors,handleOverflow,handleSysLibraryErrors,"
		+ "mqConditionCode,"
		+ "sqlerrd,sqlerrmc,sqlIsolationLevel,sqlwarn,"
		+ "systemGregorianDateFormat,systemJulianDateFormat";
public VGVarVariableList(ServerApp theServerApp) {
	super();
	serverApp = theServerApp;
}
/**
 * Accepts text that, once trimmed, parses to 0 or 1, so " 1 " passes while "2" or "x" fails; any
 * exception, including one from a null argument, yields false.
 */
private static boolean ezefecIsValid(String numToCheck) {
	try {
		int value = Integer.parseInt(numToCheck.trim());
		if (value != 0
			&& value != 1) {
			return false;
		}
		return true;
	} catch (Exception e) {
		return false;
	}
}
/**
 * Same parsing as ezefecIsValid, widened to 0, 1 or 2; "2" passes here but "3" fails.
 */
private static boolean ezeoverIsValid(String numToCheck) {
	try {
		int value = Integer.parseInt(numToCheck.trim());
		if (value != 0
			&& value != 1
			&& value != 2) {
			return false;
		}
		return true;
	} catch (Exception e) {
		return false;
	}
}
/**
 * Same rule as ezefecIsValid: only 0 or 1 after trimming.
 */
private static boolean ezereplyIsValid(String numToCheck) {
	try {
		int value = Integer.parseInt(numToCheck.trim());
		if (value != 0
			&& value != 1) {
			return false;
		}
		return true;
	} catch (Exception e) {
		return false;
	}
}
/**
 * Compares the exact text with no trimming or parsing, so only "00", "01" and "02" pass; "1" fails
 * the length test and " 1" fails the equality tests.
 */
private static boolean ezert2IsValid(String strToCheck) {
	if (strToCheck.length() != 2
		|| (!strToCheck.equals("00")
			&& !strToCheck.equals("01")
			&& !strToCheck.equals("02"))) {
		return false;
	}
	return true;
}
/**
 * Assigns a new value to the named variable after validating it.
 * @return the debug string of the variable, or an error message
 */
public String assignDebugValue(String varName, String value, int index) {
	// For the four validated names, a rejected value returns VGJ0800E carrying the name and value,
	// and the variable's assignDebugValue is not called, so it keeps its old value.
	if (varName.equals("handleHardIOErrors")) {
		if (ezefecIsValid(value)) {
			return serverApp.EZEFEC.assignDebugValue(index, value);
		}
		return JavartUtil.buildMessage(
			serverApp.getRunUnit(),
			"VGJ0800E",
			new String[] { varName, value });
	} else if (varName.equals("handleOverflow")) {
		if (ezeoverIsValid(value)) {
			return serverApp.EZEOVER.assignDebugValue(index, value);
		}
		return JavartUtil.buildMessage(
			serverApp.getRunUnit(),
			"VGJ0800E",
			new String[] { varName, value });
	} else if (varName.equals("handleSysLibraryErrors")) {
		if (ezereplyIsValid(value)) {
			return serverApp.EZEREPLY.assignDebugValue(index, value);
		}
		return JavartUtil.buildMessage(
			serverApp.getRunUnit(),
			"VGJ0800E",
			new String[] { varName, value });
	} else if (varName.equals("mqConditionCode")) {
		if (ezert2IsValid(value)) {
			return serverApp.EZERT2.assignDebugValue(index, value);
		}
		return JavartUtil.buildMessage(
			serverApp.getRunUnit(),
			"VGJ0800E",
			new String[] { varName, value });
	} else if (varName.equals("sqlerrd")) {
		// The remaining six names hand the value to the variable's own assignDebugValue with no
		// check in this class.
		return serverApp.ezeSqlerrd.assignDebugValue(index, value);
	} else if (varName.equals("sqlerrmc")) {
		return serverApp.EZESQRRM.assignDebugValue(index, value);
	} else if (varName.equals("sqlIsolationLevel")) {
		return serverApp.EZESQISL.assignDebugValue(index, value);
	} else if (varName.equals("sqlwarn")) {
		return serverApp.ezeSqlwarn.assignDebugValue(index, value);
	} else if (varName.equals("systemGregorianDateFormat")) {
		return serverApp.EZESYSTEMGREGORIANDATEFORMAT.assignDebugValue(
			index,
			value);
	} else if (varName.equals("systemJulianDateFormat")) {
		return serverApp.EZESYSTEMJULIANDATEFORMAT.assignDebugValue(
			index,
			value);
	} else {
		// Reached for unknown names and for the seven current date and time names, which have no
		// assignment branch.
		return JavartUtil.buildMessage(
			serverApp.getRunUnit(),
			"VGJ0801E",
			new String[] { varName });
	}
}
/**
 * Returns the type and length of the named variable.
 * @return java.lang.String
 * @param name java.lang.String
 */
public String getAttributes(String name) {
	// Results take the form "type (length)", except for "int" and "string" which carry no length;
	// unknown names give "".
	if (name.equals("currentGregorianDate")) {
		return "num (8)";
	} else if (name.equals("currentFormattedGregorianDate")) {
		return "char (10)";
	} else if (name.equals("currentFormattedJulianDate")) {
		return "char (8)";
	} else if (name.equals("currentFormattedTime")) {
		return "char (8)";
	} else if (name.equals("currentJulianDate")) {
		return "num (7)";
	} else if (name.equals("currentShortGregorianDate")) {
		return "num (6)";
	} else if (name.equals("currentShortJulianDate")) {
		return "num (5)";
	} else if (name.equals("handleHardIOErrors")) {
		return "num (1)";
	} else if (name.equals("handleOverflow")) {
		return "num (1)";
	} else if (name.equals("handleSysLibraryErrors")) {
		return "num (1)";
	} else if (name.equals("mqConditionCode")) {
		return "char (2)";
	} else if (name.equals("sqlerrd")) {
		return "int";
	} else if (name.equals("sqlerrmc")) {
		return "char (70)";
	} else if (name.equals("sqlIsolationLevel")) {
		return "num (1)";
	} else if (name.equals("sqlwarn")) {
		return "char (1)";
	} else if (name.equals("systemGregorianDateFormat")) {
		return "string";
	} else if (name.equals("systemJulianDateFormat")) {
		return "string";
	} else {
		return "";
	}
}
/**
 * @return comma-separated list of the VGVar variable names
 */
public String getVariables() {
	return EZE_NAMES;
}
/**
 * Lists the same ten names that have assignment branches in assignDebugValue, so the two must
 * change together.
 */
public static boolean isModifiable(String varName) {
	if (varName.equals("handleHardIOErrors")
		|| varName.equals("handleOverflow")
		|| varName.equals("handleSysLibraryErrors")
		|| varName.equals("mqConditionCode")
		|| varName.equals("sqlerrd")
		|| varName.equals("sqlerrmc")
		|| varName.equals("sqlIsolationLevel")
		|| varName.equals("sqlwarn")
		|| varName.equals("systemGregorianDateFormat")
		|| varName.equals("systemJulianDateFormat")) {
		return true;
	}
	return false;
}
/**
 * Returns the value of the named variable in String form.
 * @return java.lang.String
 */
public String toDebugString(String varName, int index) {
	// The three date or time values read through EZEDTEL, EZEDAYL, EZEDTE and EZEDAY call
	// ServerApp methods on each request, so each read reflects the current date.
	if (varName.equals("currentGregorianDate")) {
		return serverApp.EZEDTEL().toDebugString(index);
	} else if (varName.equals("currentFormattedGregorianDate")) {
		try {
			// An EZEException is not rethrown; its message becomes the displayed value.
			return serverApp.EZEDTELC();
		} catch (EZEException e) {
			return e.getMessage();
		}
	} else if (varName.equals("currentFormattedJulianDate")) {
		try {
			return serverApp.EZEDAYLC();
		} catch (EZEException e) {
			return e.getMessage();
		}
	} else if (varName.equals("currentFormattedTime")) {
		// Comes from a static Eze call, so the stack index is ignored.
		return Eze.EZETIM();
	} else if (varName.equals("currentJulianDate")) {
		return serverApp.EZEDAYL().toDebugString(index);
	} else if (varName.equals("currentShortGregorianDate")) {
		return serverApp.EZEDTE().toDebugString(index);
	} else if (varName.equals("currentShortJulianDate")) {
		return serverApp.EZEDAY().toDebugString(index);
	} else if (varName.equals("handleHardIOErrors")) {
		return serverApp.EZEFEC.toDebugString(index);
	} else if (varName.equals("handleOverflow")) {
		return serverApp.EZEOVER.toDebugString(index);
	} else if (varName.equals("handleSysLibraryErrors")) {
		return serverApp.EZEREPLY.toDebugString(index);
	} else if (varName.equals("mqConditionCode")) {
		return serverApp.EZERT2.toDebugString(index);
	} else if (varName.equals("sqlerrd")) {
		return serverApp.ezeSqlerrd.toDebugString(index);
	} else if (varName.equals("sqlerrmc")) {
		return serverApp.EZESQRRM.toDebugString(index);
	} else if (varName.equals("sqlIsolationLevel")) {
		return serverApp.EZESQISL.toDebugString(index);
	} else if (varName.equals("sqlwarn")) {
		return serverApp.ezeSqlwarn.toDebugString(index);
	} else if (varName.equals("systemGregorianDateFormat")) {
		return serverApp.EZESYSTEMGREGORIANDATEFORMAT.toDebugString(index);
	} else if (varName.equals("systemJulianDateFormat")) {
		return serverApp.EZESYSTEMJULIANDATEFORMAT.toDebugString(index);
	} else {
		return "";
	}
}
/** 
 * getOccurs method 
 * @return occurs
 */
public int getOccurs(String name) {
	// sqlerrd reports 6 elements and sqlwarn 11; every other name, known or not, reports 1.
	if(name.equals("sqlerrd")){
		return 6;
	}
	else if(name.equals("sqlwarn")){
		return 11;
	}
	else
	return 1; //default occurs value
}
/**
 * Fixed label for this list, matching the VGVar object named in the VariableList documentation.
 */
public String getName(){
	return "VGVar";
}
}
