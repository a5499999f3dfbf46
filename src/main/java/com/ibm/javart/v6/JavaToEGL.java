/*
 * Converts between Java primitives or strings and runtime item types. Each fromJava method builds
 * a new single-element Sql item named "temp" under the given App and assigns the value at index 0.
 * Each toJava method reads the element at the given index of an existing item.
 */
package com.ibm.javart.v6;

import java.math.BigInteger;

public class JavaToEGL {

	public static SqlBin4Int fromJavaint(int data, App theApp) throws JavartException {
		SqlBin4Int temp = new SqlBin4Int("temp",theApp,null,1, 1, 0, 0, 0);
		temp.assign(0,data);
		return temp;
	}

	public static int toJavaint(Bin4Int data , int index) throws JavartException {
		return data.intValue(index);
	}

	public static SqlBin4Int fromJavaboolean(boolean data, App theApp) throws JavartException {
		SqlBin4Int temp = new SqlBin4Int("temp",theApp,null,1, 1, 0, 0, 0);
		
		// Booleans are stored as 1 for true and 0 for false.
		if(data)
		  temp.assign(0,(long)1);
		else
		  temp.assign(0,(long)0);
		return temp;
	}

	public static boolean toJavaboolean(Bin4Int data , int index) throws JavartException {
		// Any nonzero value reads as true, so both 2 and -1 give true.
		if(data.intValue(index)==0)
			return false;
		else
			return true;
	}


	public static boolean toJavaboolean(int data) throws JavartException {
		if(data==0)
			return false;
		else
			return true;
	}

	public static SqlBin2Int fromJavashort(short data, App theApp) throws JavartException {
		SqlBin2Int temp = new SqlBin2Int("temp",theApp,null,1, 1, 0, 0, 0);
		temp.assign(0,data);
		return temp;
	}

	public static short toJavashort(Bin2Int data , int index) throws JavartException {
		return data.shortValue(index);
	}

	public static SqlBin8Int fromJavalong(long data, App theApp) throws JavartException {
		SqlBin8Int temp = new SqlBin8Int("temp",theApp,null,1, 1, 0, 0, 0);
		temp.assign(0,data);
		return temp;
	}

	public static long toJavalong(Bin8Int data , int index) throws JavartException {
		return data.longValue(index);
	}

	public static SqlJavartString fromJavastring(String data, App theApp) throws JavartException {
		SqlJavartString temp = new SqlJavartString("temp",theApp,null);
		// A null string sets the item's null state instead of assigning text, and toJavastring
		// maps that state back to null.
		if (data == null)
			temp.setContentNull();
		else
			temp.assign(0,data);
		return temp;
	}

	public static String toJavastring(JavartString data , int index) throws JavartException {
		if(data.isNull(index))
			return null;
		else
		  return data.toString(index);
	}

	public static SqlSmallFloat fromJavafloat(float data, App theApp) throws JavartException {
		SqlSmallFloat temp = new SqlSmallFloat("temp",theApp,null,1, 1, 0, 0, 0, 4, 0);
		temp.assign(0,data);
		return temp;
	}

	public static float toJavafloat(SmallFloat data , int index) throws JavartException {
		return data.floatValue(index);
	}

	public static SqlJavartFloat fromJavadouble(double data, App theApp) throws JavartException {
		SqlJavartFloat temp = new SqlJavartFloat("temp",theApp,null,1, 1, 0, 0, 0, 8, 0);
		temp.assign(0,data);
		return temp;
	}

	public static double toJavadouble(JavartFloat data , int index) throws JavartException {
		return data.doubleValue(index);
	}

	public static byte toJavabyte(Hex data , int index) throws JavartException {
		// Only the first byte is used, and an empty array gives 0.
		byte arry[] = data.toByteArray(index);
		if(arry.length!=0)
			return arry[0];
		else
			return (byte)0;
	}

	public static SqlHex fromJavabyte(byte data, App theApp) throws JavartException {

		SqlHex temp = new SqlHex("temp",theApp,null,1, 1, 0, 0, 0, 2);
		// Leading three zero bytes make BigInteger read the byte as unsigned 0..255, so -1 becomes
		// 255 and gives "ff", while 10 gives "a".
		String str = Integer.toHexString((new BigInteger(new byte[]{(byte)0,(byte)0,(byte)0,data})).intValue());
		// Single hex digits are padded to two, so 10 ends as "0a".
		if (str.length() < 2)
			str = "0" + str;
		temp.assign(0,str);
		return temp;
	}

	public static char toJavachar(Cha data , int index) throws JavartException {
		// Only the first character is used, and an empty array gives a space.
		char arry[] = data.toCharArray(index);
		if(arry.length!=0)
			return arry[0];
		else
			return ' ';
	}

	public static SqlCha fromJavachar(char data, App theApp) throws JavartException {
		SqlCha temp = new SqlCha("temp",theApp,null,1, 1, 0, 0, 0, 1);
		// The char becomes a one-character string before it is assigned.
		String str = "" + data;
		temp.assign(0,str);
		return temp;
	}

}
