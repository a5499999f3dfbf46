/*
 * Lets a debugger list, read and set a fixed set of string-format variables held on a ServerApp,
 * through the VariableList interface. getVariables supplies the names as one comma-separated
 * string. assignDebugValue and toDebugString match a name case-sensitively against a chain of
 * equals tests and delegate to the matching ServerApp field. Each variable is reported as a
 * single, non-array string. The two system date-format names are also accepted by both
 * dispatchers, although getVariables does not list them.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartUtil;

public class StrLibVariableList implements VariableList {

	/**
	 * Fifteen names, separated by commas with no spaces; this string is returned exactly as
	 * written.
	 */
	private static final String EZE_NAMES = 
	"db2TimeStampFormat,defaultDateFormat,defaultMoneyFormat,defaultNumericFormat,defaultTimeFormat,defaultTimeStampFormat,eurDateFormat,eurTimeFormat,isoDateFormat,isoTimeFormat,jisDateFormat,jisTimeFormat,odbcTimeStampFormat,usaDateFormat,usaTimeFormat"; 
	/**
	 * Set once by the constructor; every dispatch path reads it, including the unknown-name
	 * message path.
	 */
	private ServerApp serverApp;
	

    public StrLibVariableList(ServerApp sApp) {
		serverApp = sApp;		
	}

    /**
     * The name is not checked, so unknown names are also reported as "string".
     */
    public String getAttributes(String var) {
    	return "string";
    }

    /**
     * A null var throws NullPointerException at the first equals test. A known name returns
     * whatever that field's assignDebugValue returns, with index passed before value; for example,
     * "isoDateFormat" calls EZEISODATEFORMAT.assignDebugValue(index, value). Any other name
     * returns message VGJ0801E built with var as its one parameter.
     */
    public String assignDebugValue(String var, String value, int index) {
	    if (var.equals("db2TimeStampFormat"))
	    	return serverApp.EZEDB2TIMESTAMPFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("defaultDateFormat"))
	    	return serverApp.EZEDEFAULTDATEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("systemGregorianDateFormat"))
	    	return serverApp.EZESYSTEMGREGORIANDATEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("systemJulianDateFormat"))
	    	return serverApp.EZESYSTEMJULIANDATEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("defaultTimeFormat"))
	    	return serverApp.EZEDEFAULTTIMEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("defaultMoneyFormat"))
	    	return serverApp.EZEDEFAULTMONEYFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("defaultNumericFormat"))
	    	return serverApp.EZEDEFAULTNUMERICFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("defaultTimeStampFormat"))
	    	return serverApp.EZEDEFAULTTIMESTAMPFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("eurDateFormat"))
	    	return serverApp.EZEEURDATEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("eurTimeFormat"))
	    	return serverApp.EZEEURTIMEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("isoDateFormat"))
	    	return serverApp.EZEISODATEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("isoTimeFormat"))
	    	return serverApp.EZEISOTIMEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("jisDateFormat"))
	    	return serverApp.EZEJISDATEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("jisTimeFormat"))
	    	return serverApp.EZEJISTIMEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("odbcTimeStampFormat"))
	    	return serverApp.EZEODBCTIMESTAMPFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("usaDateFormat"))
	    	return serverApp.EZEUSADATEFORMAT.assignDebugValue(index, value);
	    else
	    if (var.equals("usaTimeFormat"))
	    	return serverApp.EZEUSATIMEFORMAT.assignDebugValue(index, value);
	    else
	    	return JavartUtil.buildMessage(serverApp.getRunUnit(), "VGJ0801E", new String[] { var });
	}

    public String getVariables() {
	    return EZE_NAMES;
    	}

    /**
     * Static and name-independent: it returns true even for names this list does not hold.
     */
    public static boolean isModifiable(String var) {
	    return true;
	}

    /**
     * Uses the same name matching as assignDebugValue. An unknown name returns an empty string
     * rather than an error message, so callers cannot tell it apart from a field whose debug text
     * is empty.
     */
    public String toDebugString(String var, int index) {
	    if (var.equals("db2TimeStampFormat"))
	    	return serverApp.EZEDB2TIMESTAMPFORMAT.toDebugString(index);
	    else
	    if (var.equals("defaultDateFormat"))
	    	return serverApp.EZEDEFAULTDATEFORMAT.toDebugString(index);
	    else
	    if (var.equals("systemGregorianDateFormat"))
	    	return serverApp.EZESYSTEMGREGORIANDATEFORMAT.toDebugString(index);
	    else
	    if (var.equals("systemJulianDateFormat"))
	    	return serverApp.EZESYSTEMJULIANDATEFORMAT.toDebugString(index);
	    else
	    if (var.equals("defaultTimeFormat"))
	    	return serverApp.EZEDEFAULTTIMEFORMAT.toDebugString(index);
	    else
	    if (var.equals("defaultMoneyFormat"))
	    	return serverApp.EZEDEFAULTMONEYFORMAT.toDebugString(index);
	    else
	    if (var.equals("defaultNumericFormat"))
	    	return serverApp.EZEDEFAULTNUMERICFORMAT.toDebugString(index);
	    else
	    if (var.equals("defaultTimeStampFormat"))
	    	return serverApp.EZEDEFAULTTIMESTAMPFORMAT.toDebugString(index);
	    else
	    if (var.equals("eurDateFormat"))
	    	return serverApp.EZEEURDATEFORMAT.toDebugString(index);
	    else
	    if (var.equals("eurTimeFormat"))
	    	return serverApp.EZEEURTIMEFORMAT.toDebugString(index);
	    else
	    if (var.equals("isoDateFormat"))
	    	return serverApp.EZEISODATEFORMAT.toDebugString(index);
	    else
	    if (var.equals("isoTimeFormat"))
	    	return serverApp.EZEISOTIMEFORMAT.toDebugString(index);
	    else
	    if (var.equals("jisDateFormat"))
	    	return serverApp.EZEJISDATEFORMAT.toDebugString(index);
	    else
	    if (var.equals("jisTimeFormat"))
	    	return serverApp.EZEJISTIMEFORMAT.toDebugString(index);
	    else
	    if (var.equals("odbcTimeStampFormat"))
	    	return serverApp.EZEODBCTIMESTAMPFORMAT.toDebugString(index);
	    else
	    if (var.equals("usaDateFormat"))
	    	return serverApp.EZEUSADATEFORMAT.toDebugString(index);
	    else
	    if (var.equals("usaTimeFormat"))
	    	return serverApp.EZEUSATIMEFORMAT.toDebugString(index);
	    else
	    	return "";
	}

	/**
	 * Always 1, for known and unknown names alike, so every variable is treated as a single
	 * occurrence.
	 */
	public int getOccurs(String var) {
		return 1;
	}

	/**
	 * Fixed label under which this variable list is identified.
	 */
	public String getName() {
    	
		return "StrLib";
	}


}
