package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * Base class of every runtime value: a named item of one of the primitive
 * types, with a signature that describes its type and a null status.
 * <p>
 * The null status is -2 for an item that is not nullable, -1 for a nullable
 * item whose value is null, and 0 for a nullable item that holds a value.
 */
public abstract class Value implements Storage, JavartSerializable
{
	/**
	 * Changing this value makes previously serialized objects of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 70L;

	/** 50 double-byte blanks (100 bytes), and the two bytes of one */
	public static final byte[] FIFTY_DBCS_BLANK_BYTES = Constants.FIFTY_DBCS_BLANK_BYTES;
	/**
	 * These two constants are the first and second byte of one double-byte blank, taken from the
	 * shared table when the class loads.
	 */
	public static final byte DBCS_BLANK_BYTE_1 = FIFTY_DBCS_BLANK_BYTES[0];
	public static final byte DBCS_BLANK_BYTE_2 = FIFTY_DBCS_BLANK_BYTES[1];

	/** name of the item */
	protected String name;

	/** signature of the item's type, for example "S;" or "?I;" */
	protected String signature;

	/** -2 not nullable, -1 null, 0 not null */
	private int nullStatus;

	/** true when the value of a field of a UI record was changed by the user */
	private boolean modified;

	/** true when a field of a UI record was selected by the user */
	private boolean selected;

	/**
	 * The null status is kept as given, so a nullable item starts out null only when -1 is passed.
	 */
	public Value(String name, int nullStatus, String signature)
	{
		this.name = name;
		this.nullStatus = nullStatus;
		this.signature = signature;
	}

	/**
	 * @return the name of the item
	 */
	public String name()
	{
		return name;
	}

	/**
	 * @return the signature of the item
	 */
	public String signature()
	{
		return signature;
	}

	public int getNullStatus()
	{
		return nullStatus;
	}

	/**
	 * The value is not checked, so callers must pass only -2, -1 or 0. Setting -1 on an item that
	 * was -2 makes isNull return true.
	 */
	public void setNullStatus(int nullStatus)
	{
		this.nullStatus = nullStatus;
	}

	/**
	 * @return true if the item is nullable and currently null
	 */
	public boolean isNull()
	{
		// Only -1 counts as null; both -2 (not nullable) and 0 (holds a value) give false.
		return getNullStatus() == -1;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * @return the offset of the value in the buffer of an overlay container,
	 *	or -1 when the value is held in the item itself
	 */
	public int getOffset()
	{
		// Subclasses that live in an overlay buffer override this to return their offset.
		return -1;
	}

	/**
	 * How the value may be passed to a called program of the same run unit:
	 * 0 when it lies in the fixed layout of an overlay container, 1 for a
	 * value of its own.
	 */
	public int referencePassable()
	{
		// The base default of 1 describes a value that owns its storage.
		return 1;
	}

	/**
	 * @return one of the type bytes of the item (see <code>TypeUtils</code>)
	 */
	public abstract byte getEglType();

	/**
	 * @return one of the value type codes: 1 string, 2 char, 3 mbchar,
	 *	4 dbchar, 5 unicode, 6 hex, 7 smallint, 8 int, 9 bigint, 10 bin with
	 *	decimals, 11 float, 12 smallfloat, 13-16 numeric, 17 date, 18 time,
	 *	19 timestamp, 20 blob, 21 clob, 22 limited string, 23 month interval,
	 *	24 second interval, 25 boolean
	 */
	public abstract int getValueType();

	/**
	 * @return the string form of the value used in concatenation
	 */
	public abstract String toConcatString(Program program) throws JavartException;

	/**
	 * @return the number of bytes used to store the item
	 */
	public abstract int sizeInBytes();

	/**
	 * @return the fixed length in characters of a fixed-length text item, 0 for other items
	 */
	public int getFixedStringLength()
	{
		return 0;
	}

	/**
	 * Values have a fixed data length unless a subclass says otherwise.
	 */
	public boolean isVariableDataLength()
	{
		return false;
	}

	/**
	 * Store and load must write and read the same bytes in the same order, or a stored value will
	 * not load back.
	 */
	public abstract void storeInBuffer(ByteStorage buffer) throws JavartException;

	public abstract void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException;

	/**
	 * The null indicator of a value is written by its container, so the
	 * nullable form is the plain one.
	 */
	public void storeInBufferNullable(ByteStorage buffer) throws JavartException
	{
		storeInBuffer(buffer);
	}

	public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException
	{
		loadFromBuffer(buffer, program);
	}

	public Object clone() throws CloneNotSupportedException
	{
		// This is a shallow field copy. A subclass that holds mutable state must copy that state
		// itself in its own clone.
		return super.clone();
	}
}
