/*
 * Represents a bean item's data type as a serializable wrapper around a one-byte code, with one
 * shared constant for each known type, from BIGINT (1) through ANY (37). typeOf turns a stored
 * code back into an object by testing the constants one after another. getType reads the code
 * back, and toString prints it in decimal. The constructor is private, so instances come only from
 * the constants or from typeOf. A code with no constant still yields a usable object, but a fresh
 * one on each call, so only known codes can be compared with == against the constants.
 */
package com.ibm.javart;

import java.io.Serializable;

public class EglBeanItemType implements Serializable
{

    private static final long serialVersionUID = 70;

	/**
	 * The code this instance stands for. It is final, so an instance never changes after
	 * construction, which is what lets the constants be shared.
	 */
	private final byte _type;
	private EglBeanItemType( byte type )
	{
	    this._type = type;
	}

	/**
	 * Gives the code in decimal, for example "19" for INT. A byte is signed, so a code made from a
	 * value above 127 prints as a negative number.
	 */
	public String toString(){
	    return Integer.toString(_type);
	}

	public byte getType()
	{
		return _type;
	}

	/**
	 * Checks each constant in declaration order and returns the first one whose code matches. For
	 * example, typeOf((byte) 20) fails the nineteen earlier tests and returns INT_NULLABLE. Since
	 * the codes are distinct, the order affects only speed. Any other value, such as 0 or 38,
	 * falls through to a new instance holding that code.
	 */
	public static EglBeanItemType typeOf( byte type )
	{
		if (type == BIGINT._type) return BIGINT;
		if (type == BIGINT_NULLABLE._type) return BIGINT_NULLABLE;
		if (type == BIN4._type) return BIN4;
		if (type == BIN4_NULLABLE._type) return BIN4_NULLABLE;
		if (type == BIN9._type) return BIN9;
		if (type == BIN9_NULLABLE._type) return BIN9_NULLABLE;
		if (type == BIN18._type) return BIN18;
		if (type == BIN18_NULLABLE._type) return BIN18_NULLABLE;
		if (type == BIN._type) return BIN;
		if (type == BOOLEAN._type) return BOOLEAN;
		if (type == BOOLEAN_NULLABLE._type) return BOOLEAN_NULLABLE;
		if (type == CHAR._type) return CHAR;
		if (type == DATE._type) return DATE;
		if (type == DBCHAR._type) return DBCHAR;
		if (type == DECIMAL._type) return DECIMAL;
		if (type == FLOAT._type) return FLOAT;
		if (type == FLOAT_NULLABLE._type) return FLOAT_NULLABLE;
		if (type == HEX._type) return HEX;
		if (type == INT._type) return INT;
		if (type == INT_NULLABLE._type) return INT_NULLABLE;
		if (type == INTERVAL._type) return INTERVAL;
		if (type == MBCHAR._type) return MBCHAR;
		if (type == MONEY._type) return MONEY;
		if (type == NUM._type) return NUM;
		if (type == NUMC._type) return NUMC;
		if (type == PACF._type) return PACF;
		if (type == SMALLFLOAT._type) return SMALLFLOAT;
		if (type == SMALLFLOAT_NULLABLE._type) return SMALLFLOAT_NULLABLE;
		if (type == SMALLINT._type) return SMALLINT;
		if (type == SMALLINT_NULLABLE._type) return SMALLINT_NULLABLE;
		if (type == STRING._type) return STRING;
		if (type == TIME._type) return TIME;
		if (type == TIMESTAMP._type) return TIMESTAMP;
		if (type == UNICODE._type) return UNICODE;
		if (type == BLOB._type) return BLOB;
		if (type == CLOB._type) return CLOB;
		if (type == ANY._type) return ANY;
		// An unknown code is not cached, so two calls with the same code give two distinct
		// objects. Since equals is not overridden here, those objects differ under equals as well
		// as under ==.
		return new EglBeanItemType(type);
	}

	/**
	 * Codes 1 to 37 follow declaration order, and each code belongs to exactly one constant.
	 * typeOf depends on that uniqueness, so a new constant needs an unused code and a matching
	 * test in typeOf.
	 */
	public static final EglBeanItemType BIGINT = new EglBeanItemType((byte) 1);
	public static final EglBeanItemType BIGINT_NULLABLE = new EglBeanItemType((byte) 2);
	public static final EglBeanItemType BIN4 = new EglBeanItemType((byte) 3);
	public static final EglBeanItemType BIN4_NULLABLE = new EglBeanItemType((byte) 4);
	public static final EglBeanItemType BIN9 = new EglBeanItemType((byte) 5);
	public static final EglBeanItemType BIN9_NULLABLE = new EglBeanItemType((byte) 6);
	public static final EglBeanItemType BIN18 = new EglBeanItemType((byte) 7);
	public static final EglBeanItemType BIN18_NULLABLE = new EglBeanItemType((byte) 8);
	public static final EglBeanItemType BIN = new EglBeanItemType((byte) 9);
	public static final EglBeanItemType BOOLEAN = new EglBeanItemType((byte) 10);
	public static final EglBeanItemType BOOLEAN_NULLABLE = new EglBeanItemType((byte) 11);
	public static final EglBeanItemType CHAR = new EglBeanItemType((byte) 12);
	public static final EglBeanItemType DATE = new EglBeanItemType((byte) 13);
	public static final EglBeanItemType DBCHAR = new EglBeanItemType((byte) 14);
	public static final EglBeanItemType DECIMAL = new EglBeanItemType((byte) 15);
	public static final EglBeanItemType FLOAT = new EglBeanItemType((byte) 16);
	public static final EglBeanItemType FLOAT_NULLABLE = new EglBeanItemType((byte) 17);
	public static final EglBeanItemType HEX = new EglBeanItemType((byte) 18);
	public static final EglBeanItemType INT = new EglBeanItemType((byte) 19);
	public static final EglBeanItemType INT_NULLABLE = new EglBeanItemType((byte) 20);
	public static final EglBeanItemType INTERVAL = new EglBeanItemType((byte) 21);
	public static final EglBeanItemType MBCHAR = new EglBeanItemType((byte) 22);
	public static final EglBeanItemType MONEY = new EglBeanItemType((byte) 23);
	public static final EglBeanItemType NUM = new EglBeanItemType((byte) 24);
	public static final EglBeanItemType NUMC = new EglBeanItemType((byte) 25);
	public static final EglBeanItemType PACF = new EglBeanItemType((byte) 26);
	public static final EglBeanItemType SMALLFLOAT = new EglBeanItemType((byte) 27);
	public static final EglBeanItemType SMALLFLOAT_NULLABLE = new EglBeanItemType((byte) 28);
	public static final EglBeanItemType SMALLINT = new EglBeanItemType((byte) 29);
	public static final EglBeanItemType SMALLINT_NULLABLE = new EglBeanItemType((byte) 30);
	public static final EglBeanItemType STRING = new EglBeanItemType((byte) 31);
	public static final EglBeanItemType TIME = new EglBeanItemType((byte) 32);
	public static final EglBeanItemType TIMESTAMP = new EglBeanItemType((byte) 33);
	public static final EglBeanItemType UNICODE = new EglBeanItemType((byte) 34);
	public static final EglBeanItemType BLOB = new EglBeanItemType((byte) 35);
	public static final EglBeanItemType CLOB = new EglBeanItemType((byte) 36);
	public static final EglBeanItemType ANY = new EglBeanItemType((byte) 37);
}
