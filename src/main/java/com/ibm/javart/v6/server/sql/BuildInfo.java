/*
 * Exposes the runtime build level; level() returns the constant, and getWSABuildLevel() delegates
 * to level(), so both report the same value.
 */
package com.ibm.javart.v6.server.sql;

/**
 * Holds the build level of the runtime.
 */
public class BuildInfo
{
	public static final String copyright =  
		"Licensed Materials -- Property of Example Vendor" +
		"\n" +
		"(c) Copyright Example Vendor, 2001,2005" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure" +
		" restricted by GSA ADP Schedule Contract with Example Vendor.";
    
	public static final  String	fgBuildLevel = "20050719_1659-RD-V601E-R1";	
	
	public static String level()
	{
		return fgBuildLevel;
	}
	
	public static String getWSABuildLevel()
	{
		// Going through level() keeps both accessors tied to fgBuildLevel.
		return BuildInfo.level();
	}
}
