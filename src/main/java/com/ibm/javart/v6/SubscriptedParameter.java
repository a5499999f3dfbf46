/*
 * Wraps one element of an array-valued data item, chosen by an index, so that the element can be
 * used as a single content value, for example as a parameter passed by reference to a called
 * program and copied back afterwards. Most value operations forward to the item with the stored
 * index added. The byte methods move the element between its local form and a requested byte order
 * or encoding using the item's conversion routines. Calls that would need a further index, and the
 * state queries at the end, throw an invalid-index error instead.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.forms.PrintForm;
import com.ibm.javart.v6.forms.TextForm;
import com.ibm.javart.v6.forms.TuiField;
import com.ibm.javart.v6.server.sql.JdbcRecord2;

import java.io.UnsupportedEncodingException;

/**
 *	Wrapper for subscripted variables passed by reference
 *	in a program call followed by copy-back.
 */
public class SubscriptedParameter extends ContentImpl
{
	/**
	 * Set only by the constructor. Every forwarding call passes index back to this item.
	 */
	private JavartDataItem item;
	private int index;

	public int getIndex()
	{
		return index;
	}
	public JavartDataItem getItem()
	{
		return item;
	}

/**
 * Constructor for SubscriptedParameter.
 */
SubscriptedParameter(JavartDataItem item, int index)
	throws InvalidIndexException, ResourceAccessException
{
	// The index is checked before any field is set, so an out-of-range index throws and no wrapper
	// is created.
	item.checkIndex(index); // test index
	this.item = item;
	this.index = index;
}

/**
 * @see ProgramParameter#getApp()
 */
public App getApp() 
{
	return item.getApp();
}

public String getName()
{
	return item.getName();
}
/**
 * @see ProgramParameter#getBytes(int)
 */
public byte[] getBytes(int byteOrder)
{
	byte[] bytes = null;
	try
	{
		bytes = item.toByteArray(index);
	}
	catch (InvalidIndexException iix)
	{
	}
	catch (ResourceAccessException rax)
	{
	}
	// The result is sized by item.getLengthInBytes(). convert writes the element's bytes into it
	// in the requested byte order and leaves the array from toByteArray unchanged.
	byte[] newBytes = new byte[item.getLengthInBytes()];
	item.convert(bytes, 0, newBytes, 0, byteOrder);
	return newBytes;
}

/**
 * @see ProgramParameter#getBytes(int, String)
 */
public byte[] getBytes(int byteOrder, String encoding)
	throws UnsupportedEncodingException
{
	byte[] bytes = null;
	try
	{
		bytes = item.toByteArray(index);
	}
	catch (InvalidIndexException iix)
	{
	}
	catch (ResourceAccessException rax)
	{
	}

	//check if we need a buffer for the converted items bigger than the original ones
	byte[] outBytes;
	// A CSO encoding on a CHA item whose Unicode expansion factor is not 1 needs a larger buffer.
	// For example, a length of 10 with a factor of 2 gives 20 bytes. In every other case the
	// output reuses the input array.
	if (encoding.startsWith("CSO ") && item instanceof ChaItem && ((ChaItem)item).getUnicodeExpansionFactor() != 1) {
		int expandedLength = item.getLengthInBytes() * ((ChaItem)item).getUnicodeExpansionFactor();
		outBytes = new byte[expandedLength];
	} else
		outBytes = bytes;

	// When outBytes is bytes, the conversion runs in place on the element's byte copy.
	item.convertFromLocal(bytes, 0, outBytes, 0, byteOrder, encoding);
	return outBytes;
}

/**
 * @see ProgramParameter#getDescription(int)
 */
public byte[] getDescription(int byteOrder)
{
	int totalByteLength = item.getLengthInBytes();
	// The 9-byte description holds a fixed first byte, the length as 4 bytes at offsets 1 to 4,
	// the CSO type at 5, the length again as 2 bytes at 6 and 7, and a fixed last byte at 8. Both
	// lengths follow byteOrder.
	byte[] description = new byte[9];
	description[0] = (byte)0xf3;
	description[5] = item.getCSOType();
	description[8] = (byte)0xff;
	CSOIntConverter.get4Bytes(
		totalByteLength,
		byteOrder,
		description,
		1);
	CSOIntConverter.get2Bytes(
		totalByteLength,
		byteOrder,
		description,
		6);
	return description;
}

/**
 * @see ProgramParameter#setFromBytes(byte[], int)
 */
public void setFromBytes(byte[] bytes, int byteOrder) throws DataFormatException
{
	// Incoming bytes are converted into a fresh buffer of the item's length before they are stored
	// at this element.
	byte[] newBytes = new byte[item.getLengthInBytes()];
	item.convert(bytes, 0, newBytes, 0, byteOrder);
	try
	{
		item.setElementFromBytes(index, newBytes, 0);
	}
	catch (InvalidIndexException iix)
	{
	}
	catch (ResourceAccessException rax)
	{
	}
}

/**
 * @see ProgramParameter#setFromBytes(byte[], int, String)
 */
public void setFromBytes(byte[] bytes, int byteOrder, String encoding)
	throws UnsupportedEncodingException, DataFormatException
{
	// The conversion writes back into the caller's array, so the caller's bytes are overwritten
	// with the local form before they are stored.
	item.convertToLocal(bytes, 0, bytes, 0, byteOrder, encoding);
	try
	{
		item.setElementFromBytes(index, bytes, 0);
	}
	catch (InvalidIndexException iix)
	{
	}
	catch (ResourceAccessException rax)
	{
	}
}

/**
 * @see ProgramParameter#invalidOnCall()
 */
public boolean invalidOnCall()
{
	return item.invalidOnCall();
}

public String getAttributes()
{
	return item.getAttributes();
}

/**
 * @see Content#containerPosition(int)
 */
public void containerPosition(int pos)
{
	// Forwarded without the index, so this acts on the item as a whole.
	item.containerPosition(pos);
}

public Container getContainer()
	throws DynamicAccessException
{
	return item.getContainer();
}

/**
 * @see Content#get(String)
 */
public Content get(String key)
	throws DynamicAccessException, ResourceAccessException
{
	return item.get(key);
}

/**
 * @see JavartDataItem#getAt(int)
 */
public Content getAt(int i)
	throws InvalidIndexException
{
	// The wrapper already stands for one element, so any further index is refused. The message
	// shows index + 1, so index 2 appears as the qualified name followed by [3].
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

/**
 * @see JavartDataItem#setContent(int, Object)
 */
public void setContent(int i, Object o)
	throws JavartException
{
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

/**
 * @see JavartDataItem#setContent(int, long)
 */
public void setContent(int i, long l)
	throws JavartException
{
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

/**
 * @see JavartDataItem#setContent(Object)
 */
public void setContent(Object o) throws JavartException
{
	item.setContent(index, o);
}

/**
 * @see JavartDataItem#setContent(long)
 */
public void setContent(long l)
	throws JavartException
{
	// The long is boxed so it takes the same object path as setContent(Object).
	item.setContent(index, new Long(l));
}

/**
 * @see JavartDataItem#compareTo(Object)
 */
public int compareTo(Object o) throws JavartException
{
	return item.compareTo(index, o);
}

/**
 * @see JavartDataItem#compareTo(long)
 */
public int compareTo(long l) throws JavartException
{
	return item.compareTo(index, l);
}

/**
 * @see JavartDataItem#contains(int, Object)
 */
public boolean contains(int start, Object o)
	throws JavartException
{
	// Only start 0 is accepted, and it searches this element. Any other start throws.
	if (start == 0)
	{
		return item.contains(index, o);
	}
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

/**
 * @see JavartDataItem#contains(int, long)
 */
public boolean contains(int start, long l)
	throws JavartException
{
	if (start == 0)
	{
		return item.contains(index, l);
	}
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

/**
 * @see JavartDataItem#getContent()
 */
public Object getContent() throws JavartException
{
	return item.getContent(index);
}

/**
 * @see JavartDataItem#getContent(int)
 */
public Object getContent(int i)
	throws JavartException
{
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

public Object getActualContent() throws JavartException
{
	// The element's value is returned through getContent, not a separate actual-content lookup.
	return getContent();
}

public TuiField getContentsTuiField()
	throws DynamicAccessException
{
	return item.getContentsTuiField();
}

/**
 * @see JavartDataItem#setContentNull()
 */
public void setContentNull() throws JavartException
{
	item.setNull(index, true);
}

/**
 * @see JavartDataItem#setContentNullOrEmpty()
 */
public void setContentNullOrEmpty()
	throws JavartException
{
	// The container decides the outcome. With no container the element is set to null. A text or
	// print form gets empty. An ItemContainer gets null only when it is a JdbcRecord2, otherwise
	// empty. Any other container gets null.
	boolean doSetNull = true;
	Container parent = item.getContainer();
	if (parent != null)
	{
		if (parent instanceof TextForm
			|| parent instanceof PrintForm)
		{
			doSetNull = false;
		}
		else if (parent instanceof ItemContainer)
		{
			doSetNull = parent instanceof JdbcRecord2;
		}
	}
	if (doSetNull)
	{
		setContentNull();
	}
	else
	{
		setContentEmpty();
	}
}

/**
 * @see JavartDataItem#setContentEmpty()
 */
public void setContentEmpty() throws JavartException
{
	item.setContentEmpty(index);
}

/**
 * @see JavartDataItem#setContentPosition()
 */
public void setContentPosition() throws JavartException
{
	// Unlike the other setters, this one passes no index, so it applies to the whole item.
	item.setContentPosition();
}

public void setContentInitial() throws JavartException
{
	// When the item has a TUI field, that field's initial state is restored for this element.
	// Otherwise the element is simply emptied.
	if (item.getTuiField() != null)
	{
		item.getTuiField().setInitialState(index);
	}
	else
	{
		item.setContentEmpty(index);
	}
}

public String getContentSubstring(int start, int end)
	throws DynamicAccessException, InvalidIndexException, ResourceAccessException, DataFormatException
{
	// Substrings are supported only for string, CHA and large-object items, each reading this
	// element. Any other item type throws a dynamic-access error.
	if (item instanceof JavartString) {
		return ((JavartString) item).substring(index, start, end);
	}
	else if (item instanceof ChaItem) {
		return ((ChaItem) item).substring(index, start, end);
	}
	else if (item instanceof LargeObjectItem) {
		return ((LargeObjectItem) item).substring(index, start, end);
	}
	else {
		throw new DynamicAccessException(this, "VGJ0123E", new Object[] {item.getQualifiedName()});
	}
}

public void setContentSubstring(int start, int end, Object value)
	throws JavartException
{
	// A CHA item's own setContentSubstring writes its first element, so this element is written
	// here; content other than a reference is unwrapped first, as the item does.
	if (item instanceof ChaItem && value instanceof Content && !((Content) value).isRef()) {
		// The unwrapped value re-enters this method. If it is a String, it then reaches the assign
		// branch for this element.
		setContentSubstring(start, end, ((Content) value).getActualContent());
	}
	else if (item instanceof ChaItem && value instanceof String) {
		((ChaItem) item).assign(index, start, end, (String) value);
	}
	else {
		// Other combinations go to the item's own method, which takes no element index.
		item.setContentSubstring(start, end, value);
	}
}

public boolean isa(String qName)
{
	return (item.isa(qName));
}

/**
 * @see JavartDataItem#getContentString()
 */
public String getContentString() throws JavartException
{
	// Trailing content is clipped by the item's toClippedString for this element.
	return item.toClippedString(index);
}

/**
 * @see Content#copy(Container)
 */
public Content copy(Container parent)
	throws JavartException
{
	return item.copy(parent, index);
}

/**
 * @see Content#isRef()
 */
public boolean isRef()
{
	// An element wrapper is never a reference and never nil. That is why setNil and
	// setActualContent both refuse.
	return false;
}

/**
 * @see Content#isNil()
 */
public boolean isNil()
{
	return false;
}

public void setNil()
	throws DynamicAccessException
{
	// The error names the item and the attempted value, given here as the literal "Nil".
	throw new DynamicAccessException(
		this,
		"VGJ0010E",
		new Object[] { item.getQualifiedName(), "Nil" });
}

public Ref setActualContent(Content c) throws JavartException
{
	// Rebinding is refused. The error names the content that was offered.
	throw new DynamicAccessException(
		this,
		"VGJ0010E",
		new Object[] { item.getQualifiedName(), c.getName() });
}

public void setApp(App newApp)
{
	item.setApp(newApp);
}

public boolean isModified() throws JavartException
{
	// Modified, null, numeric, blank and truncated state are not answered per element here. Each
	// of these queries throws the same one-based subscript error as getAt.
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

public boolean isNull() throws JavartException
{
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

public boolean isNumeric() throws JavartException
{
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

public boolean isBlank() throws JavartException
{
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}

public boolean isTrunc() throws JavartException
{
	throw new InvalidIndexException(
		this,
		"VGJ0014E",
		new Object[] {
			item.getQualifiedName()
				+ "["
				+ (index + 1)
				+ "]" });
}
}
