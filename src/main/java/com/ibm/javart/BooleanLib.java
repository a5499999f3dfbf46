/*
 * Maps booleans to 1 or 0, and any nonzero int to true.
 */
package com.ibm.javart;

public class BooleanLib
{

	public static int booleanToInt(boolean b)
	{
		return b ? 1 : 0;
	}
	
	public static boolean intToBoolean(int i)
	{
		return !(i == 0);
	}
	
}
