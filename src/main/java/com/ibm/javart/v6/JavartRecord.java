package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements a VisualAge Generator record
 */
public abstract class JavartRecord extends ItemContainer {
    // boolean indicating the record when defined is local
    private boolean isLocal = false;

    // flag to indicate the record is mutant/dirty
    // one form of the data is up to date
    private boolean isMutant;

    // the logical length of the record
    private int logicalSize;

    // the bean name associated with this record
    private String recordBeanName = null;

    // package name for java classes
    private String _packageName = null;

    // will hold the characteristics describing the record
    protected byte[] descriptor;

/**
 * Constructor
 *
 * @param name the name of the record
 * @param pgm the binding code for this run unit
 * @param newNum the number of the record
 * @param newLogicalSize the logical size of the record
 */
protected JavartRecord(
    String name,
    App pgm,
    int newNum,
    int newLogicalSize) {
    super(name, pgm, newNum);
    logicalSize = newLogicalSize;
    descriptor = null;
    isMutant = false;
    isLocal = false;
}

/**
 * Set the beanName of the associated record bean
 *
 * @param defName the beanName to be set
 */
public void setRecordBeanName(String defName) {
    recordBeanName = defName;
}

/**
 * Get the beanName associated with this record
 *
 * @return the String representing the beanName
 */
public String getRecordBeanName() {
    return recordBeanName;
}

/**
 * Set the package name for classes related to the record
 *
 * @param packageName the name of the package
 */
public void setPackageName(String packageName) {
    _packageName = packageName;
}

/**
 * Retrieve the package name for classes related to the record
 *
 * @return the name of the package, or null if none
 */
public String getPackageName() {
    return _packageName;
}

/**
 * Return the number of item description entries for the record.
 * Subclasses may override this to add entries of their own.
 *
 * @param entries the original number of entries
 * @return the adjusted number of entries
 */
protected int adjustDescriptorItemCount(int entries) {
    return entries;
}

/**
 * Set the contents of this record from a ChaItem.
 *
 * @param item the ChaItem that will define the data to be placed into the rec
 * @param index the index of the element within the ChaItem to assign
 * @exception DataFormatException thrown if the bytes cannot be interpreted
 * @exception InvalidIndexException thrown if the index of the
 *                source item/array is not valid
 * @exception ResourceAccessException thrown if the calling of the set method
 *                of the source fails
 */
public void assign(ChaItem item, int index)
    throws DataFormatException, InvalidIndexException, ResourceAccessException {
    // validate the index of the source
    item.checkIndex(index);

    // size of destination
    int mySize = getLengthInBytes();

    // get the actual binary data of the item
    byte[] sourceData = item.getData(index);

    // do we have enough data?
    if (sourceData.length >= mySize)
        // we have enough data
        setFromBytes(sourceData, 3);
    else {
        // need to expand the string
        byte[] newData = new byte[mySize];
        System.arraycopy(sourceData, 0, newData, 0, sourceData.length);
        // A shorter source is padded with blanks up to the record length. A longer one is passed
        // whole.
        byte blank = ChaItem.BLANK_CHAR_BYTE;

        for (int i = sourceData.length; i < mySize; i++)
            newData[i] = blank;
        setFromBytes(newData, 3);
    }
}

/**
 * Set the contents of this record from a Hex.
 *
 * @param item the Hex item that will define the data to be placed into the rec
 * @param index the index of the element within the Hex item
 * @exception DataFormatException thrown if the bytes cannot be interpreted
 * @exception InvalidIndexException thrown if the index of the
 *                source item/array is not valid
 * @exception ResourceAccessException thrown if the calling of the set method
 *                of the source fails
 */
public void assign(Hex item, int index)
    throws DataFormatException, InvalidIndexException, ResourceAccessException {
    // validate the index of the source
    item.checkIndex(index);

    // size of destination
    int mySize = getLengthInBytes();

    // get the actual binary data of the hex item as an sbcs byte array
    byte[] sourceData = Hex.hexBytesToSbcsBytes(item.getData(index));

    // do we have enough data?
    if (sourceData.length >= mySize)
        // we have enough data
        setFromBytes(sourceData, 3);
    else {
        // need to expand the Hex character
        byte[] newData = new byte[mySize];
        System.arraycopy(sourceData, 0, newData, 0, sourceData.length);
        // Hex input is padded with the zero character rather than blanks.
        byte blank = JavartDataItem.ZERO_CHAR_BYTE;

        for (int i = sourceData.length; i < mySize; i++)
            newData[i] = blank;
        setFromBytes(newData, 3);
    }
}

/**
 * Set the contents of this record from another.
 *
 * @param item the JavartRecord that will define the data to be placed into this
 * @exception DataFormatException thrown if the bytes cannot be interpreted
 */
public void assign(JavartRecord item) throws DataFormatException {
    // size of destination
    int mySize = getLengthInBytes();

    // get the actual binary data of the item
    byte[] sourceData = item.getBytes(3);

    // do we have enough data?
    if (sourceData.length >= mySize)
        // we have enough data
        setFromBytes(sourceData, 3);
    else {
        // need to expand the string
        byte[] newData = new byte[mySize];
        System.arraycopy(sourceData, 0, newData, 0, sourceData.length);
        // Padding is the same as for character items: a short source record is filled out with
        // blanks.
        byte blank = ChaItem.BLANK_CHAR_BYTE;

        for (int i = sourceData.length; i < mySize; i++)
            newData[i] = blank;
        setFromBytes(newData, 3);
    }
}

/**
 * Set the contents of this record from a Java String.
 *
 * @param item the String that will define the data to be placed into the rec
 * @exception DataFormatException thrown if the bytes cannot be interpreted
 */
public void assign(String item) throws DataFormatException {
    // size of destination
    int mySize = getLengthInBytes();

    // get the actual binary data of the item
    byte[] sourceData = item.getBytes();

    // do we have enough data?
    if (sourceData.length >= mySize)
        // we have enough data
        setFromBytes(sourceData, 3);
    else {
        // need to expand the string
        byte[] newData = new byte[mySize];
        // String.getBytes() uses the platform default charset, so the byte count can differ from
        // the character count.
        System.arraycopy(sourceData, 0, newData, 0, sourceData.length);
        byte blank = ChaItem.BLANK_CHAR_BYTE;

        for (int i = sourceData.length; i < mySize; i++)
            newData[i] = blank;
        setFromBytes(newData, 3);
    }
}


/**
 * Complete the building of the descriptor area
 * @param byteOrder the byte order of the binary fields in the descriptor
 * @param buildPos the current position/length of the descriptor
 *
 * @return the new current position/length of the descriptor
 */
protected int buildDescriptor(int byteOrder, int buildPos) {
    // Read once through the overridable getter so subclasses can supply a different marker byte.
    byte occursIndicator = getCmOccIndicator();

    try {
        Iterator e = getItemList().iterator();

        while (e.hasNext()) {
            JavartDataItem vgjDi = (JavartDataItem) e.next();

            // Only low-level components are listed in descriptor
            if (vgjDi.isLowLevel()) {
                // The condition must match the one used in getDescriptorLength, which reserves 5
                // bytes for every such item.
                if (vgjDi.getOccurs() > 1) {
                    // An occurs entry is the indicator byte, a 2-byte value of 1 and a 2-byte
                    // occurs count. It comes before the item's own 3-byte entry.
                    descriptor[buildPos++] = occursIndicator;
                    CSOIntConverter.get2Bytes(1, byteOrder, descriptor, buildPos);
                    buildPos += 2;
                    CSOIntConverter.get2Bytes(vgjDi.getOccurs(), byteOrder, descriptor,buildPos);
                    buildPos += 2;
                    // 5 bytes total
                }

                buildPos = buildDescriptorFor(vgjDi, byteOrder, buildPos);
            }
        }
    } catch (ResourceAccessException vgjx) {
    }
	
    return buildPos;
}


protected int buildDescriptorFor(JavartDataItem vgjDi, int byteOrder, int buildPos) {
    // Each entry is a type byte and a 2-byte length. The 3 bytes must stay in step with the
    // multiplier of 3 in getDescriptorLength.
    descriptor[buildPos++] = vgjDi.getCSOType();

    // Provide a 2 byte length
    CSOIntConverter.get2Bytes(vgjDi.getLengthInBytes(), byteOrder, descriptor, buildPos);
    buildPos += 2; // 3 bytes total

    return buildPos;
}



/**
 * Get a copy of the data as an array of bytes.
 *
 * @param byteOrder the big/little endian-ness of any binary data in the result
 *
 * @return the record data as a byte[]
 */
public byte[] getBytes(int byteOrder) {
    byte[] dataOut = null;

    try {
        // A null encoding selects the default form. If the exception were thrown, null would be
        // returned.
        dataOut = getBytes(byteOrder, null);
    } catch (UnsupportedEncodingException unsuppEncEx) {
        // never occurs with Java default codepage
    }

    return dataOut;
}

/**
 * Get a copy of the data as an array of bytes.
 *
 * @param byteOrder the big/little endian-ness of any binary data in the result
 * @param encoding the encoding of the result, or null for the default
 *
 * @return the record data as a byte[]
 */
public byte[] getBytes(int byteOrder, String encoding) throws UnsupportedEncodingException {
    // Encodings named with the "CSO " prefix, including the space, use the Unicode layout, in
    // which types 1 and 3 expand.
    if ((encoding != null) && (encoding.startsWith("CSO ")))
        return getUnicodeBytes(byteOrder, encoding);

    // Buffer is sized to the logical size and items write at their own offsets. Bytes no item
    // covers stay zero.
    byte[] dataOut = new byte[logicalSize];

    // Copy the children item contents (at their adjusted offsets)
    Iterator e = getItemList().iterator();

    while (e.hasNext()) {
        JavartDataItem vgjDi = (JavartDataItem) e.next();

        // Only low-level items are copied. Structured items cover the same storage through their
        // children.
        if (vgjDi.isLowLevel())
            getBytesFor(vgjDi, byteOrder, encoding, dataOut);
	}  // end while

	return dataOut;
}

public void getBytesFor(JavartDataItem vgjDi, int byteOrder, String encoding, byte[] dataOut) throws UnsupportedEncodingException {
    try {
        // A null encoding selects the overload without an encoding argument.
        if (encoding != null)
            vgjDi.getOffsetBytes(dataOut, byteOrder, encoding);
        else
            vgjDi.getOffsetBytes(dataOut, byteOrder);
    } catch (ResourceAccessException resAccEx) {
    }
}

/**
 * Returns the descriptor byte that marks an occurs entry.
 */

protected byte getCmOccIndicator() {
    return (byte) 0xFD;
}

/**
 * Set the descriptor for the record.
 *
 * @param byteOrder Byte order (big or little)
 *
 * @return the descriptor for the record
 */
public byte[] getDescription(int byteOrder) {
    // The descriptor is built only on the first call and then cached, so later calls return the
    // same array whatever byteOrder they pass.
    if (descriptor == null) {
        int totalBytes = getDescriptorLength();
        descriptor = new byte[totalBytes];
        descriptor[0] = (byte) 0xF3; // Record descriptor
        CSOIntConverter.get4Bytes(logicalSize, byteOrder, descriptor, 1);
        // Item entries start after the type byte and the 4-byte logical size.
        int buildPos = 5; // 5 byte preamble

        buildPos = buildDescriptor(byteOrder, buildPos);
        // When the counts in getDescriptorLength agree with what was written, buildPos is the last
        // index and holds the terminator.
        descriptor[buildPos] = (byte) 0xFF;
    }
	
    return descriptor;
}

protected int getDescriptorLength() {
    int recordItems = 0;
    int recordOccurs = 0;

    try {
        Iterator e = getItemList().iterator();

        while (e.hasNext()) {
            JavartDataItem vgjDi = (JavartDataItem) e.next();

            if (vgjDi.isLowLevel()) {
                ++recordItems;

                if (vgjDi.getOccurs() > 1)
                    ++recordOccurs;
            }
        }
    } catch (ResourceAccessException vgjx) {
    }

    // Subclasses that add descriptor entries must raise this count by exactly what their
    // buildDescriptor writes, or the fixed-size array built from this length overflows or ends
    // short.
    recordItems = adjustDescriptorItemCount(recordItems);

    // Size is a 5-byte preamble (type byte and 4-byte logical size), 3 bytes per low-level item, 5
    // more per item with occurs above 1, and 1 terminator byte. For example, 4 items with one
    // array gives 5 + 12 + 5 + 1 = 23.
    return 5 + (recordItems * 3) + (recordOccurs * 5) + 1;
}

/**
 * Get the amount of the current item that will be used to store info for the item
 * The default is 0, but is overridden in other implementations.
 */

protected  int getItemPrefixLength (){
      return 0;
}


/**
 * Return the length of the record.
 *
 * @return the length in bytes
 */
public int getLengthInBytes() {
    return logicalSize;
}

/**
 * Return the logical length of the content. This is usually the defined length.
 *
 * @return the length in bytes
 */
protected int getLogicalSize() {
    return logicalSize;
}

/**
 * Get a byte[] representation of the contents
 * from a running unit where the encoding is CSO Unicode (UCS2).
 *
 * @param byteOrder the big/little endian-ness of any binary data in the result
 * @param encoding  the encoding representation of the result
 *
 * @return byte[] contents from a Unicode environment
 *
 * @exception java.io.UnsupportedEncodingException if an invalid encoding is used
 */
private byte[] getUnicodeBytes(int byteOrder, final String encoding) throws UnsupportedEncodingException {
    // is this a sql record?
    final boolean isSqlRecord = (this instanceof SqlRecord);

    // initial buffer size for the resulting serialized bytes
    ByteArrayOutputStream baos = new ByteArrayOutputStream(getLogicalSize());

    // Only an unsupported encoding is rethrown. Any other failure stops serialization and returns
    // what was written so far.
    try {
        Iterator it = getHighLevelItemList().iterator();

        while (it.hasNext()) {
            JavartDataItem vgjDi = (JavartDataItem) it.next();

            // structured items are serialized through their children, level 77 items are skipped
            if (!vgjDi.isLowLevel()) {
                if (!vgjDi.isLevel77()) {
                    ArrayList children = vgjDi.getChildren();
                    int occurs = vgjDi.getOccurs();
                    // A repeated top-level structure descends as dimension 2, so only children
                    // whose dimension count is 2 are expanded as arrays.
                    int nextDimension = occurs > 1 ? 2 : 1;
                    for (int i = 0; i < occurs; i++)
                        getUnicodeBytesFromOverlay(i, nextDimension, children, baos, byteOrder, encoding);
                }
                continue;
            }

            // if the record is a SqlRecord, then the current item has an associated
            // null indicator field, we need to handle this
            if (isSqlRecord) {
                // Every low-level item of a SqlRecord is cast to SqlItem. A failed cast falls into
                // the catch below and the bytes written so far are returned.
                SqlItem sqlItem = (SqlItem) vgjDi;
                short nullVal = sqlItem.getNullIndicator(0);
                // Null indicator written high byte first, followed by two zero bytes, so 4 bytes
                // precede each item's data.
                baos.write((byte) (nullVal >> 8));
                baos.write((byte) nullVal);
                baos.write(0);
                baos.write(0);
            }

            // convert to unicode
            byte[] converted = vgjDi.getBytes(byteOrder, encoding);
            baos.write(converted);
		} // end while
	} catch (UnsupportedEncodingException uex) {
	    // propogate the unsupported encoding exception
        throw uex;
    } catch (Exception ex) {
		// ignore any other just return what has been serialized up to this point
    }

	return baos.toByteArray();
}

/**
 * Write the contents of an overlay for a single row
 * from a running unit where the encoding is CSO Unicode (UCS2).
 *
 * @param occurs the occurrence index of the structured record/text variable that will be written
 * @param level the level (dimension) of the occurs clause
 * @param itemList the items of the overlay;
 *             these will be processed recursively until they are bottom level items
 * @param baos the ByteArrayOutputStream that this data will be written to
 * @param byteOrder the (big/little endian) order of the serialized representation
 * @param encoding  the encoding representation of the result
 *
 * @exception java.io.UnsupportedEncodingException if an invalid encoding is used
 */
private void getUnicodeBytesFromOverlay(int occurs, int level, ArrayList itemList, ByteArrayOutputStream baos, int byteOrder, final String encoding) throws UnsupportedEncodingException {
    Iterator itemListIter = itemList.iterator();
    try {
        while (itemListIter.hasNext()) {
            JavartDataItem item = (JavartDataItem)itemListIter.next();
            byte[] converted;
            int elementLength;
            int dimensions = item.getLowestDimensionOccurs();
            boolean isArray = false;
            // An item is expanded only when its dimension count equals the current level and its
            // lowest dimension repeats. Otherwise the row index passes through unchanged.
            if (dimensions > 1 && item.getDimensions() == level)
                isArray = true;

            if (item.isLowLevel()) {
                // set the size of the new byte[]
                // for types 1 and 3 the size is * 2
                elementLength = item.getLengthInBytes();
                // Types 1 and 3 double in size when converted, so the output buffer is sized for
                // the converted form.
                if (item.getType() == 1 || item.getType() == 3)
                    elementLength *= 2;
                converted = new byte[elementLength];
                if (isArray) {
                    // we need to iterate over the occurs
                    int occursBase = occurs * dimensions;
                    for (int i = 0; i < dimensions; i++) {
                        byte[] data = item.toByteArray(occursBase + i);
                        item.convertFromLocal(data, 0, converted, 0, byteOrder, encoding);
                        baos.write(converted, 0, converted.length);
                    }
                    continue;
                }
                // not an array...
                byte[] data = item.toByteArray(occurs);
                item.convertFromLocal(data, 0, converted, 0, byteOrder, encoding);
                baos.write(converted, 0, converted.length);
                continue;
            }
            // process the children items, have to iterate if it is an array
            ArrayList childItems = item.getChildren();
            if (isArray) {
                int occursBase = occurs * dimensions;
                // Nested arrays recurse one level deeper, so their own children are matched
                // against the next dimension.
                for (int i = 0; i < dimensions; i++)
                    getUnicodeBytesFromOverlay(occursBase + i, level+1, childItems, baos, byteOrder, encoding);
                continue;
            }
            getUnicodeBytesFromOverlay(occurs, level, childItems, baos, byteOrder, encoding);
        }
    } catch (JavartException vgjx) {
    }
}

/**
 * Indicate whether the content was locally declared
 *
 * @return true when local, false otherwise
 */
public boolean isLocal() {
	return isLocal;
}

/**
 * Convert the content into a serialized form.
 */
void mutate() {
	// avoid recursive calls
	if (isMutant)
		return;

	// Once mutant, further calls return at once. The flag is only set after all items are mutated.
	byte[] newData = null;
	newData = getBytes(3);
	// The record storage is replaced with the serialized bytes before the items are mutated.
	getData().setData(newData);

	// mutate the items of the record
	Iterator e = getItemList().iterator();

	while (e.hasNext()) {
		JavartDataItem vgjDi = (JavartDataItem) e.next();

		// 77 items are not mutated
		if (vgjDi.isLevel77())
			continue;

		vgjDi.mutate();
	} // end while

	// Marks the serialized data as the current form.
	isMutant = true;
}

/**
 * Clear the contents of all items in the content
 */
public void setEmpty() {
    // Level 77 items keep their values. Only setup clears them as well.
    setEmptyInternal(false);
}

/**
 * Clear the contents of all items in the content
 * @param includeLevel77Items flag indicating to additionally empty/reset the level 77 items of the record
 */
protected void setEmptyInternal(boolean includeLevel77Items) {
    Iterator e = getItemList().iterator();	
    while (e.hasNext()) {
	    try {
		JavartDataItem vgjDi = (JavartDataItem) e.next();
		// Only low-level items are cleared, because structured items share their children's
		// storage.
		if (vgjDi.isLowLevel() && (includeLevel77Items || !vgjDi.isLevel77()))
		    vgjDi.setEmpty();
	    } catch (ResourceAccessException resAccEx) {
		// not gonna happen!
	    }
	}
}

/**
 * Sets the contents of the record according to the provided bytes This is for
 * users that want to instantiate a new record appropriate for CSO-written files.
 *
 * @param newData is the new array to set.
 * @param byteOrder The desired byte order
 *
 * @exception DataFormatException If the data bytes cannot be interpreted
 */
public void setFromBytes(byte[] newData, int byteOrder)
    throws DataFormatException {
    try {
        setFromBytes(newData, byteOrder, null);
    } catch (UnsupportedEncodingException unsuppEncEx) {
        // never occurs with Java default codepage
    }
}

/**
 * Sets the contents of the record according to the provided bytes. This is for
 * users that want to instantiate a new record appropriate for OS-written files.
 *
 * @param newData is the new array to set.
 * @param byteOrder The desired byte order
 * @param encoding The byte data encoding scheme
 *
 * @exception UnsupportedEncodingException If the passed encoding is not supported
 * @exception DataFormatException If the data bytes cannot be interpreted
 */
public void setFromBytes(byte[] newData, int byteOrder, String encoding)
    throws UnsupportedEncodingException, DataFormatException {
    // Same "CSO " prefix test as getBytes, so both directions pick the same layout.
    if ((encoding != null) && (encoding.startsWith("CSO "))) {
        setFromUnicodeBytes(newData, byteOrder, encoding);
        return;
    }

    // Copy the children item contents (at their adjusted offsets)
    Iterator e = getItemList().iterator();

    while (e.hasNext()) {
        JavartDataItem vgjDi = (JavartDataItem) e.next();

        // Only process low-level items
        if (!vgjDi.isLowLevel())
            continue;

        // Each item takes its bytes from its own offsets in newData, using its occurs count.
        setFromBytesFor(vgjDi, byteOrder, encoding, newData);
    } // end while
}

public void setFromBytesFor(JavartDataItem vgjDi, int byteOrder, String encoding, byte[] newData) throws UnsupportedEncodingException, DataFormatException {
    try {
        if (encoding != null)
            vgjDi.setFromOffsetBytes(newData, byteOrder, encoding, vgjDi.getOccurs());
        else
            vgjDi.setFromOffsetBytes(newData, byteOrder, vgjDi.getOccurs());
    } catch (ResourceAccessException resAccEx) {
    }
}

/**
 * Sets the contents of the record according to the provided bytes.
 * The byte data is assumed to have have the Unicode Character String
 * format as defined by the Common Server Option.
 *
 * @param newData is the new array to set.
 * @param byteOrder The desired byte order
 * @param encoding The byte data encoding scheme
 *
 * @exception UnsupportedEncodingException If the passed encoding is not supported
 * @exception DataFormatException If the data bytes cannot be interpreted
 */
protected void setFromUnicodeBytes(byte[] newData, int byteOrder, String encoding)
    throws UnsupportedEncodingException, DataFormatException {
    // is this a sql record
    final boolean isSqlRecord = (this instanceof SqlRecord);
    // Index or access failures stop the loop silently, leaving the remaining items unchanged.
    try {
        Iterator it = getHighLevelItemList().iterator();
        /*
         * extraSpace accounts for the additional bytes taken
         * by items whose data expands in the Unicode form.
         */
        int extraSpace = 0;
        while (it.hasNext()) {
            JavartDataItem item = (JavartDataItem) it.next();
            int occurs = item.getOccurs();
            if (item.isLowLevel()) {
                int itemLength = item.getLengthInBytes();
                byte[] converted = new byte[itemLength];
                boolean savedLocal = (((item.getType() == 1) ||
                                       (item.getType() == 3)));              
                // set or reset as needed the item contents
                for (int i = 0; i < occurs; i++) {
                    // In the Unicode form, items of type 1 and 3 take twice their local length.
                    // Each element read shifts every later offset by itemLength. The offset is
                    // taken before the increment, so this element is read at its own shifted
                    // position. For example, with a length of 4 and 3 elements, extraSpace grows
                    // by 12.
                    int itemOffset = item.getLogicalOffset(i) + extraSpace;
                    if (savedLocal)
                        extraSpace += itemLength;

                    item.convertToLocal(newData, itemOffset, converted, 0, byteOrder, encoding);
                    item.setElementFromBytes(i, converted, 0);
                }
                // process the Null Indicator field of a record line
                if (isSqlRecord) {
                    // The null indicator takes the 4 bytes before the item's first element.
                    // extraSpace has already grown for this item here, so one itemLength is taken
                    // back out for types 1 and 3.
                    int nullIndicatorOffset = item.getLogicalOffset(0) + extraSpace - 4;
                    if (savedLocal)
                        nullIndicatorOffset -= itemLength;
                    // Read with the record's byteOrder.
                    short nullValue = CSOIntConverter.shortFrom2Bytes(newData, nullIndicatorOffset, byteOrder);
                    SqlItem sqlItem = (SqlItem) item;
                    sqlItem.setNullIndicator(0, nullValue);
                }
                continue;
            }
            // skip over level 77 items
            if (item.isLevel77())
                continue;
            // we have something of a structured type, process the children
            ArrayList children = item.getChildren();
            int dimensions = 1;
            // Same dimension rule as getUnicodeBytes, so reading walks items in the same order
            // that writing produced them.
            if (occurs > 1)
                dimensions = 2;
            for (int i = 0; i < occurs; i++) {
                extraSpace = setOverlayFromUnicodeBytes(i, dimensions, children, extraSpace,
                                                        newData, byteOrder, encoding);
            }
        }
    } catch (InvalidIndexException iix) {
    } catch (ResourceAccessException rax) {
    }
}

/**
 * Indicate that the record was locally declared
 */
public void setLocal() {
	isLocal = true;
}

/**
 * Set the mutancy of the Record. The caller assumes that the 'data' contains
 * the latest representation of the contents.
 */
void setMutant() {
	isMutant = true;
}

/**
 * Puts the data from an overlaying structure into the items of the
 * record. Called recursively until the data level has been reached.
 * @param occurs the (row) that the data should be written into (for arrays)
 * @param level the current dimension of the overlay
 * @param itemList the list of items within the overlay
 * @param extraSpace the extra space needed if unicode conversion (built-up in calling method)
 * @param data the actual 'raw' data to be moved into the overlaying structure
 * @return the updated extra space
 * @throws DataFormatException
 * @throws UnsupportedEncodingException
 */
private int setOverlayFromUnicodeBytes(int occurs, int level, ArrayList itemList, int extraSpace,
							byte[] data, int byteOrder, String encoding) throws UnsupportedEncodingException, DataFormatException {
	Iterator itemListIter = itemList.iterator();
	try {
		while (itemListIter.hasNext()) {
			JavartDataItem item = (JavartDataItem)itemListIter.next();
			int dimensions = item.getLowestDimensionOccurs();
			boolean isArray = false;
			// Same array test as getUnicodeBytesFromOverlay; both must agree for offsets to line
			// up.
			if (dimensions > 1 && item.getDimensions() == level)
				isArray = true;
			// handle the low level items
			if (item.isLowLevel()) {
				int itemLength = item.getLengthInBytes();
				byte[] converted = new byte[itemLength];
				boolean savedLocal = (((item.getType() == 1) ||
									   (item.getType() == 3)));
				// set or reset as needed the item contents
				int itemOffset;
				if (isArray) {
					// process each occurrence of the item
					int occursBase = occurs * dimensions;
					for (int i = 0; i < dimensions; i++) {
						itemOffset = item.getLogicalOffset(occursBase + i) + extraSpace;
						if (savedLocal)
							extraSpace += itemLength;
						item.convertToLocal(data, itemOffset, converted, 0, byteOrder, encoding);
						item.setElementFromBytes(occursBase + i, converted, 0);
					}
					continue;
				}
				// this is not an array, process as is
				itemOffset = item.getLogicalOffset(occurs) + extraSpace;	
				if (savedLocal)
					extraSpace += itemLength;		
				item.convertToLocal(data, itemOffset, converted, 0, byteOrder, encoding);
				item.setElementFromBytes(occurs, converted, 0);
				continue;
			}
			// we have something of a structured type, process the children
			ArrayList childItems = item.getChildren();
			if (isArray) {
				// we need to recursively process each occurrence of the array...
				int occursBase = occurs * dimensions;
				// Each row of a nested array is read one level deeper, carrying the growing
				// extraSpace through the recursion.
				for (int i = 0; i < dimensions; i++)
					extraSpace = setOverlayFromUnicodeBytes(occursBase + i, level+1, childItems, extraSpace, data, byteOrder, encoding);
				continue;
			}
			extraSpace = setOverlayFromUnicodeBytes(occurs, level, childItems, extraSpace,
							data, byteOrder, encoding);
		}
	}
    catch (InvalidIndexException iix) {
    }
    catch (ResourceAccessException rax) {
    }
	// Callers must take this return value, because later offsets depend on all expansion done
	// below.
	return extraSpace;
}

/**
 * Set the runtime position in the environment
 *
 */
public void setPosition() throws ResourceAccessException, IOFailedException {
}

/**
 * Set up space for the record. Override so we can clean up after
 * @param physicalSize Physical size of the data
 */
public void setup(int physicalSize) {
    super.setup(physicalSize);
    // Freshly set-up storage is cleared including level 77 items.
    setEmptyInternal(true);
}

/**
 * Sets the container/parent reference
 *
 * @param container the container the content is within
 */
public void setContainer(Container container) {
	this.container = container;
	// A non-null container also gets this record added to its contents.
	if (container != null)
		container.addContent(this);
}

/**
 * Should never be called for this object.
 *
 * @param key the name of the object to be returned
 *
 * @exception DynamicAccessException thrown to indicate an attempt to subscript this object
 */
public Content get(String key) throws DynamicAccessException {
	// Records cannot be subscripted by name, so this always throws.
	throw new DynamicAccessException(this, "VGJ0018E", new Object[] { getName()});
}

/**
 * Retrieve the item from the list of items that has the provided qualified name
 *
 * @param qualifiedName the name of the item to retrieve
 * @return the item with the provided name, or null if not found
 */
public JavartDataItem getItemNamed(String qualifiedName) {

	ArrayList allItems = getItemList();

	// A null item list is treated as empty. Names match ignoring case and the first match wins.
	int numItems = allItems == null ? 0 : allItems.size();
	for (int i=0; i < numItems; i++) {
		JavartDataItem thisItem = (JavartDataItem) allItems.get(i);

		if (thisItem.getQualifiedName().equalsIgnoreCase(qualifiedName))
			return thisItem;
	}
	return null;
}

/**
 * Sets a new value of this record.
 *
 * @param value the new value, must compatible to record
 *
 * @exception JavartException thrown if the value cannot be assigned
 * 
 */
public void setContent(Object value) throws JavartException {
	// Hex is tested first so a Hex value always goes through the hex-to-character conversion.
	if (value instanceof Hex)
		assign((Hex)value, 0);
	else
		if (value instanceof Content) {
			
			Content content = (Content)value;
			// References are rejected. Other content is unwrapped and dispatched again by its
			// actual value.
			if (content.isRef())
				throw new DynamicAccessException(
					this,
					"VGJ0010E",
					new Object[] { getName(), content.getName()});
			setContent(content.getActualContent());
		} else if (value instanceof String)
			assign((String)value);
		else if (value instanceof byte[]) {
			// Raw bytes are taken with the same byte order as the other assign paths.
			setFromBytes((byte[]) value, 3);
		} else 
			throw new ConversionException(
	            this,
	            "VGJ0010E",
	            new Object[] {
	                getName(),
	                JavartUtil.asString(value)});
    }

/**
 * Does not set new value.
 * Always throws a ConversionException.
 */
public void setContent(long value) throws ConversionException {
	// A numeric value can never be assigned to a record.
	throw new ConversionException(
		this,
        "VGJ0010E",
        new Object[] { getName(), Long.toString(value)});
}

/**
 * Returns this record.
 *
 * @return this record
 */
public Object getContent() throws JavartException {
	return this;
}

/**
 * Returns the contents of the record as bytes.
 *
 * @return the actual 'whole' content of the record
 */
public Object getActualContent() throws JavartException {
	// The whole record is returned as bytes, not as the record object itself.
	return getBytes(3);
}

/**
 * Clears the contents of all items in the record.
 */
public void setContentEmpty() {
	setEmpty();
}

/**
 * Sets the runtime position in the environment
 *
 */
public void setContentPosition() throws JavartException {
	setPosition();
}

/**
 * Clears the contents of all items in the record.
 */
public void setContentInitial() {
	setEmpty();
}

/**
 * Do nothing.
 * Record content can never be invalid.
 *
 * @return always false
 */
public boolean invalidOnCall() {
	return false;
}
}
