package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOParameter;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * VGJDataItem is the base class for all data items.  Data items implement
 * the CSOParameter interface so they can be passed as parameters.
 * @see VGJItemContainer
 */
public abstract class VGJDataItem implements CSOParameter, VGJ4GLPart {                 
/**
 * Copyright string.
 */
public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
        
/**
 * Version of the class.
 */
public final static String VERSION = "4.5";

// instance variables
private int level;
/**
 * Length in character units as given by the user; getLengthInBytes() derives the byte size from it
 * in each subclass.
 */
private int length;
/**
 * Number of occurrences; for an item in a VGJTable this is only valid once occursSet is true.
 */
private int occurs;
/**
 * Byte distance between consecutive occurrences, used by getOffset.
 */
private int occursOffset;
/**
 * Byte position of occurrence 0 in the internal data; mutate() resets it to logicalOffset.
 */
private int physicalOffset;
/**
 * Position of the item in its container's layout; getChildren uses it to find direct children.
 */
private int logicalOffset;
private VGJItemContainer parent;
/**
 * Lazily filled by getOccurs or setupInternalData; stays null until one of them runs.
 */
VGJInternalData internalData;  
private VGJApp app;           
private String name;
/**
 * Position of this item in the parent's item list, set through setIndex; getChildren scans from
 * index + 1.
 */
private int index;
/**
 * False for items in a VGJTable, so the table must be set up before occurs can be used.
 */
private boolean occursSet;


/**
 * 0 constant
 */
final static char ZERO_CHAR = '0';

/**
 * zero constant as native byte
 */
final static byte ZERO_CHAR_BYTE = VGJUtil.charToNativeByte('0');

/**
 * indicates if running in ASCII or EBCDIC environment
 */
public final static boolean IS_ASCII = VGJSystem.isASCII();


// internal data item levels

// standard levels
/**
 * internal level - single item
 */
public final static int SINGLE = 1;

/**
 * internal level - shared single item
 */
public final static int SHARED_SINGLE = 2;

/**
 * internal level - union item
 */
public final static int UNION = 3;

/**
 * internal level - group item
 */
public final static int GROUP = 4;

/**
 * internal level - group member item
 */
public final static int MEMBER = 5;


// special levels
/**
 * special level - level 77
 */
public final static int LEVEL_77 = 77;

// constructors
 
/**
 * VGJDataItem constructor.
 * Sets up the object and registers it with its parent.
 * @param name - item name
 * @param app - application associated with the item.
 * @param parent - container of the item.
 * Can be null if no parent.
 * @param level - internal data item level
 * @param occurs - occurrences
 * @param occursOffset - occurrence offset
 * @param physicalOffset - physical offset
 * @param logicalOffset - logical offset
 * @param length - length of the item
 */
protected VGJDataItem(String name,
                   VGJApp app, 
                   VGJItemContainer parent,
                   int level, 
                   int occurs, 
                   int occursOffset, 
                   int physicalOffset, 
                   int logicalOffset, 
                   int length)
{
    // Fields are assigned before addItem so the parent sees a fully initialised item when
    // registering it.
    this.name = name;
    this.app = app;
    this.parent = parent;
    this.level = level;
    this.occurs = occurs;
    this.occursOffset = occursOffset;
    this.physicalOffset = physicalOffset;
    this.logicalOffset = logicalOffset;
    this.length = length;
    internalData = null;
    
    // Registration happens inside the constructor, so every constructed item with a parent is
    // already in its list; a null parent skips it.
    if (this.parent != null)
        this.parent.addItem(this);
    
    // Table items get their occurrence count only after table setup, so occurs is treated as
    // unknown until setOccurs runs.
    if (this.parent instanceof VGJTable)
        occursSet = false;
    else
        occursSet = true;
    
    // if this item uses a cache, allocate it.
    if (usesCache())
        allocCache();
}


// protected methods

/**
 * Allocate a cache.
 */
protected abstract void allocCache();


// public methods

/**
 * Assignment to a data item (not implemented in VGJDataItem).
 * 
 * @param index - index of the element to set
 * @param num - value to set
 * @exception VGJInvalidIndexException - invalid index
 * @exception VGJItemAssignmentException - item cannot be assigned
 * @exception VGJResourceAccessException - Error accessing a resource
 * @exception VGJUserOverflowException - value too big
 */
public void assign(int index, long num)
    throws VGJInvalidIndexException,
      VGJItemAssignmentException,
      VGJResourceAccessException,
      VGJUserOverflowException
{
    // not supported -- raise exception
    String code = "VGJ0116E";
    // Every base assign overload throws; subclasses that support a value type must override the
    // matching overload.
    Object[] args = {getQualifiedName(), Long.toString(num)};
    throw new VGJItemAssignmentException(this, code, args);
}

/**
 * Assignment of a VGJBigNumber to a data item (not implemented in
 * VGJDataItem).
 * @param index - index of the element to set
 * @param num - value to set
 * @exception VGJInvalidIndexException - invalid index
 * @exception VGJItemAssignmentException - item cannot be assigned
 * @exception VGJResourceAccessException - Error accessing a resource
 * @exception VGJUserOverflowException - value too big
 */
public void assign(int index, VGJBigNumber num)
    throws VGJInvalidIndexException,
      VGJItemAssignmentException,
      VGJResourceAccessException,
      VGJUserOverflowException
{
    // not supported -- raise exception
    String code = "VGJ0116E";
    // num.toString() is called when the message is built, so a null num throws
    // NullPointerException instead of the assignment exception.
    Object[] args = {getQualifiedName(), num.toString()};
    throw new VGJItemAssignmentException(this, code, args);
}

/**
 * Assignment to a character data item (not implemented in VGJDataItem).
 * @param index - index of the element to set
 * @param str - value to set
 * @exception VGJInvalidIndexException - invalid index
 * @exception VGJItemAssignmentException - item cannot be assigned
 * @exception VGJResourceAccessException - Error accessing a resource
 */
public void assign(int index, String str)
    throws VGJInvalidIndexException,
      VGJItemAssignmentException,
      VGJResourceAccessException
{
    // not supported -- raise exception
    String code = "VGJ0115E";
    // A null str is passed into the message arguments as is.
    Object[] args = {getQualifiedName(), str};
    throw new VGJItemAssignmentException(this, code, args);
}

/**
 * Check if an index is valid.  If the index is outside the
 * valid range (0 to occurs - 1), raise an exception.
 * @param idx - index
 * @exception VGJInvalidIndexException - index outside valid range
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public void checkIndex(int idx)
    throws VGJInvalidIndexException, VGJResourceAccessException
{
    // determine the size
    int numOccurs = this.occurs;
    // For table items getOccurs() sets the table up first, so the bound is right even before
    // setOccurs has been called.
    if (!occursSet)
        numOccurs = this.getOccurs();
        
    // if the index isn't in the valid range, raise exception
    if (idx < 0 || idx >= numOccurs)
    {
        // The valid range is 0 to occurs - 1; with occurs of 3, index 3 or -1 is rejected here.
        String code = "VGJ0105E";
        Object args[] = {String.valueOf(idx), getQualifiedName()};
        throw new VGJInvalidIndexException(this, code, args);
    }
}

/**
 * Convert the data item bytes from one format to another.
 * @param source - source bytes
 * @param srcOffset - offset for first byte in source bytes to be converted
 * @param dest - the destination array of bytes
 * @param destOffset - offset for first destination byte that will be set
 * @param flags - flags to control the conversion
 *
 * @see com.ibm.vgj.cso.CSOStrConverter
 */
protected abstract void convert(byte[] source, int srcOffset,
                                byte[] dest, int destOffset, int flags);

/**
 * Convert the local bytes of this item into bytes with the given encoding.
 * @param sourceBytes - source bytes to convert
 * @param srcOffset - offset of source bytes for first byte to be converted
 * @param destBytes - destination bytes
 * @param destOffset - offset for the first destination byte that will
 * be set.
 * @param length - length
 * @param encoding - encoding
 * 
 * @exception UnsupportedEncodingException - the encoding is not supported
 *     
 * @see com.ibm.vgj.cso.CSOStrConverter
 */
protected abstract void convertFromLocal(byte[] sourceBytes,
                                         int srcOffset,
                                         byte[] destBytes,
                                         int destOffset,
                                         int length,
                                         String encoding)
    throws UnsupportedEncodingException;

/**
 * Convert a byte array into the bytes of this item.
 * The bytes have an encoding identified by encoding.
 * @param sourceBytes - source bytes
 * @param srcOffset - offset to first source byte to be converted
 * @param destBytes - destination array of bytes.
 * @param destOffset - offset to first destination byte that will be set
 * @param length - length
 * @param encoding - encoding
 *
 * @exception UnsupportedEncodingException - the conversion
 * program does not support the encoding
 *
 * @see com.ibm.vgj.cso.CSOStrConverter
 */
protected abstract void convertToLocal(byte[] sourceBytes,
                                       int srcOffset,
                                       byte[] destBytes,
                                       int destOffset,
                                       int length,
                                       String encoding)
    throws UnsupportedEncodingException;

/**
 * Free the associated cache.
 */
protected abstract void freeCache();

/**
 * Gets the application associated with the data item.  
 */
public VGJApp getApp()
{
    // No null check; app is whatever the constructor received.
    return this.app;
}

/**
 * Gets the bytes for an item.
 * @param bytes - Destination byte array
 * @param destBeginIdx - offset in the bytes array for the first location
 * that will be set.
 * @param beginIdx - index of the data item element for the first bytes
 * to be obtained
 * @param length - bytes to move
 *
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
abstract void getBytes(byte[] bytes, int destBeginIdx,
                       int beginIdx, int length)
    throws VGJResourceAccessException;

/**
 * Gets the bytes for an item, with the character encoding given by
 * encoding.
 * @param bytes - Destination byte array
 * @param destBeginIdx - offset in the bytes array for the first location
 * that will be set.
 * @param beginIdx - index of the data item element for the first bytes
 * to be obtained
 * @param encoding - encoding for the output bytes.
 * @param length - bytes to move
 *
 * @exception UnsupportedEncodingException - invalid encoding
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
abstract void getBytes(byte[] bytes, int destBeginIdx,
                       int beginIdx, String encoding, int length)
    throws UnsupportedEncodingException, VGJResourceAccessException;

/**
 * Returns a vector containing the data items that are children of a group
 * or union.  If the item is of another level, an empty vector is returned.
 *
 * @return vector with children.  If empty, no children.
 *
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public Vector getChildren()
    throws VGJResourceAccessException
{
    // vector to return
    Vector nextLevel = new Vector();
    
    // must be a group or union
    if (this.parent == null ||
         (this.level != UNION && this.level != GROUP)) {
        // Only groups and unions that have a container have children; anything else gets an empty
        // vector, never null.
        return nextLevel;                                       
    }

    // get children.  note that the user may call before the item is
    // set up, so setup if needed.  doing a getOccurs() will do this when
    // called from a table.
    int occurs = getOccurs();
    // In a table every child covers one occurrence, so child occurrences are not counted when
    // walking offsets.
    boolean is_table = (this.parent instanceof VGJTable);
        
    // find next level
    int cur_logical_offset = this.logicalOffset;
    // Scanning stops at the end of this item; for a 20-byte group at logical offset 10, the
    // children fill offsets 10 to 29.
    int last_logical_offset =
         cur_logical_offset + this.getLengthInBytes();  
    Vector list = this.parent.getItemList();
    int max = list.size();
    // Children always follow their parent in the container list, so the search starts just after
    // this item.
    int i = this.index + 1;
    VGJDataItem cur_item;
    // The loop also ends at the end of the list, so a layout that never reaches
    // last_logical_offset still terminates.
    for (; i < max && cur_logical_offset < last_logical_offset; i++) {
        cur_item = (VGJDataItem) list.elementAt(i);
        // if the item is on the next level, add it to the list
        if (cur_item.logicalOffset == cur_logical_offset) {
            nextLevel.addElement(cur_item);
            // increment to the next item
            // if no dimensions and not in a table, advance the entire item.
            if (occurs > 1 || is_table)
                cur_logical_offset += cur_item.getLengthInBytes();
            else
                cur_logical_offset += (cur_item.getOccurs() *
                                       cur_item.getLengthInBytes());
        }
    }
    
    return nextLevel;
}

/**
 * Gets the container (VGJItemContainer instance) of this data item.
 */
public VGJItemContainer getContainer()
{
    // May be null for items created without a container.
    return this.parent;
}

/**
 * Returns the data item's CSO type byte.
 */
public abstract byte getCSOType();

/**
 * Builds the parameter descriptor for this item.
 * @param byteOrder - passed on when encoding the length fields.
 *
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public byte[] getDescription(int byteOrder)
    throws VGJResourceAccessException 
{
    // determine the item length
    int len = this.getLengthInBytes() * this.getOccurs();

    // build the descriptor
    byte[] head = new byte[9];
    // The 9-byte descriptor has a fixed marker in byte 0, a 4-byte length at 1 to 4, the CSO type
    // at 5, a 2-byte length at 6 to 7 and 0xff at 8.
    head[0] = -13;
    head[5] = this.getCSOType();
    head[8] = (byte)0xff;
    // The same total length (bytes per occurrence times occurrences) is written in both the 4-byte
    // and the 2-byte fields; for 10 bytes times 3 occurrences that is 30.
    CSOIntConverter.get4Bytes(len, byteOrder,
                              head, 1);
    CSOIntConverter.get2Bytes(len, byteOrder,
                              head, 6);

    return head;
}

/**
 * Gets the fill bytes to pad character strings.
 * Override for items that use other fill bytes (e.g., double-byte).
 */
protected byte[] getFillerBytes()
{
    // Single-byte blank by default; VGJDbcs overrides this with its double-byte blank.
    return VGJChaItem.BLANK_BYTES;
}

/**
 * Retrieves the bytes of the given occurrence from the internal data.
 * @param index - index of the occurrence
 *
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
protected byte[] getGroupData(int index)
    throws VGJResourceAccessException
{
    // Returns a fresh array of one occurrence's length, so callers can keep it.
    byte[] bytes = new byte[getLengthInBytes()];
    // Make sure InternalData is set up.
    if(internalData == null)
    {
        // Internal data is resolved lazily; if the parent has no data, internalData can stay null
        // and the next line throws.
        setupInternalData();
    }
    // The position of the occurrence is physicalOffset + index * occursOffset.
    internalData.getBytes(getOffset(index), bytes);
    return bytes;
}

/**
 * Gets the length in character units (length user-specified)
 */
public int getLength()
{
    return this.length;
}

/**
 * Gets the length of a single occurrence of the data item in bytes.
 */
public abstract int getLengthInBytes();

/**
 * Gets the level (internal type)
 */
public int getLevel()
{
    return this.level;
}

/**
 * Gets the logical offset of the data item
 */
public int getLogicalOffset()
{
    return this.logicalOffset;
}

/**
 * Gets the name of the item.
 */
public String getName()
{
    return this.name;
}

/**
 * Get the number of occurrences of this data item
 * @return occurrences
 */
public int getOccurs()
    throws VGJResourceAccessException
{
    // The first call on a table item sets the table up and caches its data; occursSet is not
    // changed here, so later calls repeat this until setOccurs runs.
    if (!this.occursSet && this.parent instanceof VGJTable) {
        // cache the InternalData for future use
        VGJTable table = (VGJTable) this.parent;
        table.setup();
        this.internalData = table.getData();
    }

    // For non-table items this is the constructor value, with no setup.
    return this.occurs;
}

/**
 * Gets the occurrence offset (bytes from occurrence to occurrence)
 */
public int getOccursOffset()
{
    return this.occursOffset;
}

/**
 * Gets the offset in bytes for an occurrence.
 *
 * @param idx occurrence index
 */
int getOffset(int idx)
{
    // For physicalOffset 100 and occursOffset 8, occurrence 2 starts at byte 116. The index is not
    // range-checked here.
    return (this.physicalOffset + (idx * this.occursOffset));
}

/**
 * Gets the name of the data item -- qualified by the item's container.
 *
 * @return qualified name of the item
 */
public String getQualifiedName()
{
    // A qualified name has a single level: container name, a dot, then the item name.
    if (this.parent != null)
        return this.parent.getName() + "." + this.name;
    else
        return this.name;
}

/**
 * Gets the data item's type.
 */
public abstract int getType();

/**
 * Gets the value of the element *elem*.
 */
public abstract Object getValue(int elem)
    throws VGJDataFormatException, 
           VGJInvalidIndexException, 
           VGJResourceAccessException;

/**
 * Returns true for double-byte items.
 * Default implementation returns false.
 */
boolean isDoubleByte()
{
    // Overridden by double-byte subclasses.
    return false;
}

/**
 * Tests if this item is a group
 *
 * @return true if the data item is a group
 */
public boolean isGroup()
{
    // A return of true means the item's level is GROUP.
    if (this.level == GROUP)
        return true;
    return false;
}

/**
 * Tests if this is a level 77 item
 *
 * @return boolean true if the item is level 77
 */
public boolean isLevel77()
{
    // Level 77 is separate from the internal levels 1 to 5 and also uses a cache.
    if (this.level == LEVEL_77) 
        return true;
    return false;
}

/**
 * Tests if item is a low level item (single, shared single, or member)
 * @return true if low-level item.
 */
public boolean isLowLevel()
{
    // Union, group and level 77 items are not low level.
    if (this.level == SINGLE ||
        this.level == SHARED_SINGLE ||
        this.level == MEMBER) {
        return true;
    }
    return false;
}

/**
 * Tests if this is a group member item
 *
 * @return boolean true if the item is a group member
 */
public boolean isMember()
{
    // A return of true means the item's level is MEMBER.
    if (this.level == MEMBER) 
        return true;
    return false;
}

/**
 * Tests whether a data item has a NULL value.
 * This is equivalent to calling isNull(0); returns false if that
 * index is invalid.
 *
 * @return - boolean indicating if item is null 
 */
public boolean isNull() 
{
    // An invalid element 0 reports false instead of throwing.
    try {
        return isNull(0);
    }
    catch (VGJInvalidIndexException e) {
        // Swallowed so the no-argument form never throws.
        return false;
    }
}

/**
 * Tests whether a data item has a NULL value.
 * Default implementation returns false.
 * @param index index into SQL null indicator array
 * @return boolean indicating if item is null
 * @exception VGJInvalidIndexException
 */
public boolean isNull(int index) throws VGJInvalidIndexException
{
  // The base class has no null indicators.
  return false;
}

/**
 * Tests if this is a shared single item.
 *
 * @return boolean true if the item is a shared single
 */
public boolean isSharedSingle()
{
    // Items change to this level through mutate().
    if (this.level == SHARED_SINGLE)
        return true;
    return false;
}

/**
 * Tests if item is a NORMAL single item.
 *
 * @return boolean true if the item is a single
 */
public boolean isSingle()
{
    // Only SINGLE counts; a shared single returns false.
    if (this.level == SINGLE)
        return true;
    return false;
}

/**
 * Tests if truncation was done during last data transfer.
 * This is equivalent to calling isTrunc(0); returns false if that
 * index is invalid.
 *
 * @return boolean indicator of truncation
 */
public boolean isTrunc()
{
  // An invalid element 0 reports false instead of throwing.
  try {
    return isTrunc(0);
  }
  catch (VGJInvalidIndexException e) {
    // Swallowed so the no-argument form never throws.
    return false;
  }
}

/**
 * Tests if truncation was done during last data transfer.
 * Default implementation returns false.
 * @param index into SQL null indicator area
 * @return boolean indicator if truncation occurred
 */
public boolean isTrunc(int index) throws VGJInvalidIndexException
{
  // The base class never records truncation.
  return false;
}

/**
 * Tests if this is a union.
 *
 * @return boolean true if the item is a union
 */
public boolean isUnion()
{
    // A return of true means the item's level is UNION.
    if (this.level == UNION)
        return true;
    return false;
}

/**
 * Called after the item has been changed.  Notifies the application
 * unless the item's container is local.
 * @param index - index of element
 */
protected void itemChanged(int index)
{
    // Items without a container and items in a local container do not notify the application; the
    // index is not used.
    if (this.parent != null && !this.parent.isLocal())
        this.app.notifyChangeForItem(this);
}


/**
 * Gets the value of the element as a long (not supported in
 * VGJDataItem).
 *
 * @param elem - index of the element 
 *
 * @return long
 *
 * @exception VGJConversionException - item type prevents this conversion
 * @exception VGJDataFormatException - cannot be coerced into a long
 * @exception VGJInvalidIndexException - index of subscript invalid
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public long longValue(int elem)
    throws VGJConversionException,
           VGJDataFormatException,
           VGJInvalidIndexException,
           VGJResourceAccessException
{
    // not supported -- raise exception
    String code = "VGJ0117E";
    // Numeric types override this; in the base class it always throws.
    Object[] args = {getQualifiedName()};
    throw new VGJConversionException(this, code, args);
}

/**
 * Sets the physical offset to the logical offset and turns a single
 * item into a shared single, freeing its cache.
 */
void mutate()
{
    // After this, getOffset uses the logical layout, so the item addresses the shared storage.
    this.physicalOffset = this.logicalOffset;
    // Only a single has a cache to free; other levels just get the new offset. The cache is freed
    // before the level changes.
    if (this.level == SINGLE) {
        // Freed while the level is still SINGLE, so the cache belongs to the level it was
        // allocated for.
        freeCache(); 
        this.level = SHARED_SINGLE;
    }
}

/**
 * Sets the element at index *elem* from bytes located starting at
 * location *beginIdx* in the *bytes* array.
 * @param elem - index of the data item element to set
 * @param bytes - source bytes
 * @param beginIdx - offset in the bytes array for the first source byte
 * @exception VGJDataFormatException - invalid data
 * @exception VGJInvalidIndexException - invalid index
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public abstract void setElementFromBytes(int elem, byte[] bytes, int beginIdx)
    throws VGJDataFormatException,
           VGJInvalidIndexException,
           VGJResourceAccessException;

/**
 * Sets the data item to its empty value.
 *   
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public abstract void setEmpty()
    throws VGJResourceAccessException;

/**
 * Sets data item bytes.
 *
 * @param bytes - source byte array
 * @param beginIdx - starting offset in the bytes array
 *
 * @exception VGJResourceAccessException - Error accessing a resource 
 * @exception VGJDataFormatException - invalid data
 */
abstract void setFromBytes(byte[] bytes, int beginIdx, int row, int endCol)
    throws VGJDataFormatException, VGJResourceAccessException;

/**
 * Sets data item bytes from source bytes encoded in 'encoding'.
 *
 * @param bytes - source byte array
 * @param beginIdx - starting offset in the bytes array
 * @param encoding - encoding for the input bytes.
 *
 * @exception UnsupportedEncodingException - invalid encoding
 * @exception VGJDataFormatException - invalid data
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
abstract void setFromBytes(byte[] bytes,
                           int beginIdx,
                           int row,
                           String encoding, int endCol)
    throws UnsupportedEncodingException,
           VGJDataFormatException, VGJResourceAccessException;

/**
 * Sets the position of this item in its container's item list.
 */
void setIndex(int index)
{
    // getChildren relies on this matching the item's real position in the parent's list.
    this.index = index;
}

/**
 * Sets the SQL NULL/NOT NULL indicator array element state.
 * Default implementation does nothing.
 * @param numIndicator - index into the SQL null indicator array
 * @param isNull - boolean flag to set element to NULL or NOT NULL state
 * @exception VGJInvalidIndexException - invalid index was passed.
 */
public void setNull(int numIndicator, boolean isNull)
  throws VGJInvalidIndexException
{
  
}

/**  
 * Sets the first SQL NULL/NOT NULL indicator array element state.
 * An invalid index is ignored.
 * @param isNull -- boolean flag to set element to NULL or NOT NULL state
 */
public void setNull(boolean isNull)  
{
  // An invalid index 0 is silently ignored.
  try {
    setNull(0,isNull);
  }
  catch (VGJInvalidIndexException e) {
  }
}

/**  
 * Set the SQL null indicator to be the given value.
 * Default implementation does nothing.
 * @param num - the index into the SQL null indicator array.
 * @param value - the value to set the element to.
 */
public void setNullIndicator(int num, short value)
{
  
}
  
/**
 * Sets the occurrences.  After this point, occursSet is true.
 * @param occurs - number of occurrences
 */
void setOccurs(int occurs)
{
    // After this call the table-driven lazy setup in getOccurs and checkIndex no longer runs.
    this.occurs = occurs;
    // After this call the table-driven lazy setup in getOccurs and checkIndex no longer runs.
    this.occursSet = true;
}

/**
 * Set up internalData.
 *
 * @exception VGJResourceAccessException - may be thrown by table setup
 */
void setupInternalData()
    throws VGJResourceAccessException
{
    // Does nothing if data is already cached or there is no container.
    if(internalData == null && parent != null)
    {
        // The container's data is tried first; only a table with no data yet is set up.
        internalData = parent.getData();
        if (internalData == null && parent instanceof VGJTable) {
            // table has no data yet, so set it up first
            VGJTable table = (VGJTable) parent;
            // Setup runs before the second getData so the table's storage exists.
            table.setup();
            internalData = parent.getData();
        }
    }
}

/**
 * Gets a CSOParameter that represents a single occurrence of the data item.
 *
 * @param dimension  index of the occurrence
 *
 * @return CSOParameter - a single occurrence of the data item.
 */
public CSOParameter subscriptedParameter(int dimension)
    throws VGJInvalidIndexException, VGJResourceAccessException
{
    // create VGJSubscriptedParameter object
    return new VGJSubscriptedParameter(this, dimension);
}

/**
 * Gets a byte array for an element's data.
 *
 * @param elem  index of the element
 *
 * @return byte array containing the bytes
 */
protected abstract byte[] toByteArray(int elem)
    throws VGJInvalidIndexException, VGJResourceAccessException;

/**
 * Gets a string of the form "(class name) qualified name".
 */
public String toString()
{
    // The result has the form "(com.x.Cls) Rec.Item".
    return new StringBuffer("(")
            .append(getClass().getName())
            .append(") ")
            .append(this.getQualifiedName()).toString();
}

/**
 * Converts an element to a Java string.
 * @param elem  element to build string from
 *
 * @return string containing item's contents
 *
 * @exception VGJDataFormatException - cannot be converted to a String
 * @exception VGJInvalidIndexException - index of specified element 
 * is invalid
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public abstract String toString(int elem)
    throws VGJDataFormatException,
           VGJInvalidIndexException,
           VGJResourceAccessException;

/**
 * Converts an element to VGJBigNumber format (not supported in
 * VGJDataItem).
 *
 * @param elem - index of element
 *
 * @return VGJBigNumber equivalent of item
 *
 * @exception VGJConversionException - item type prevents this conversion
 * @exception VGJDataFormatException - cannot be converted to a number
 * @exception VGJInvalidIndexException - invalid index
 * @exception VGJMaximumValueOverflowException - value too big
 * @exception VGJResourceAccessException - Error accessing a resource 
 */
public VGJBigNumber toVGJBigNumber(int elem)
    throws VGJConversionException,
           VGJDataFormatException,
           VGJInvalidIndexException,
           VGJMaximumValueOverflowException,
           VGJResourceAccessException
{
    // not supported -- raise exception
    String code = "VGJ0118E";
    // Numeric types override this; in the base class it always throws.
    Object[] args = {getQualifiedName()};
    throw new VGJConversionException(this, code, args);
}

/**
 * Returns true if an item uses a cache: single items and level 77 items.
 */
boolean usesCache()
{
    // Checked in the constructor, so only singles and level 77 items allocate a cache; mutate
    // frees it.
    if ((this.level == SINGLE) ||
        (this.level == LEVEL_77)) {
        return true;
    }
    return false;
}

/**
 * Tests if an assignment of the value is valid.  Default returns false.
 */
public boolean validForAssignment(long value)
{
    // Subclasses that accept long values override this.
    return false;
}

/**
 * Tests if an assignment of the value is valid.  Default returns false.
 */
public boolean validForAssignment(VGJBigNumber value)
{
    // Subclasses that accept VGJBigNumber values override this.
    return false;
}

/**
 * Tests if an assignment of the value is valid.  Default returns false.
 */
public boolean validForAssignment(String value)
{
    // Subclasses that accept string values override this.
    return false;
}
}
