package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

import java.io.UnsupportedEncodingException;

/**
 * This Class implements the List of Descriptors ( Delimiter, ArgType, ArgLen)
 * which is necessary for the creation of the Prefix in Java0Cobol.
 *
 */
public class SqlRecord extends IORecord {

	  /** SqlRecord Pseudo Status.
	  */

	  private int ioStatus;

	  /**
	   * The logical size passed in must already include the 4 prefix bytes for each item.
	   */
	  protected SqlRecord(String name, App pgm, int newNum, int newLogicalSize) {
		  super(name, pgm, newNum, newLogicalSize);
	  }
	  
	  public int getIoStatus() {
	    return ioStatus;
	  }

	  public void setIoStatus(int ioStatus) {
	    this.ioStatus = ioStatus;
	  }
	/**
	 * @see com.ibm.javart.v6.JavartDataItem#adjustDescriptorItemCount(int)
	 */
	  protected int adjustDescriptorItemCount(int itemCount) {
	      // Each item takes three descriptor entries here: the argument delimiter, the list
	      // delimiter and the entry added by the superclass.
	      return itemCount * 3;
	  }

	  /**
	 * @see com.ibm.javart.v6.JavartDataItem#buildDescriptorFor(JavartDataItem, int, int)
	 */
	  protected int buildDescriptorFor(JavartDataItem item, int byteOrder, int curOffset) {
	      // Each item gets two 3-byte headers, a delimiter byte plus a 2-byte length of 2. That is
	      // 6 bytes before the superclass writes its own part.
	      descriptor[curOffset++] = 1; // argument delimiter
	      CSOIntConverter.get2Bytes(2, byteOrder, descriptor, curOffset);
	      curOffset += 2;
	      descriptor[curOffset++] = 1; // list delimiter
	      CSOIntConverter.get2Bytes(2, byteOrder, descriptor, curOffset);
	      curOffset += 2;
	      return super.buildDescriptorFor(item, byteOrder, curOffset);
	  }

	  /**
	 * @see com.ibm.javart.v6.JavartDataItem#getBytesFor(JavartDataItem, int, String, byte[])
	 */
	public void getBytesFor(
		JavartDataItem item,
		int byteOrder,
		String encoding,
		byte[] dataOut)
		throws UnsupportedEncodingException {
		SqlItem sqlItem = (SqlItem)item;
		// Only occurrence 0's indicator goes into the prefix, so any other occurrences are not
		// sent.
		int nullVal = sqlItem.getNullIndicator(0);
		// The prefix sits in the 4 bytes just before the item. With a logical offset of 20, the
		// null indicator goes at 16-17 and the length field at 18-19.
		CSOIntConverter.get2Bytes(nullVal, byteOrder, dataOut, item.getLogicalOffset() - 4);
		// The length field is always written as 0.
		CSOIntConverter.get2Bytes(0, byteOrder, dataOut, item.getLogicalOffset() - 2);
		super.getBytesFor(item, byteOrder, encoding, dataOut);
	    
	}
	  protected int getItemPrefixLength() {
	      // This must match the -4 and -2 offsets used in getBytesFor and setFromBytesFor.
	      return 4; // two 2-byte numbers, one for size and one for null indicator
	  }

	  public void setFromBytesFor(JavartDataItem item, int byteOrder, String encoding, byte[] newData)
		throws UnsupportedEncodingException, DataFormatException {
			// Read the data first and only then the indicator, so the indicator is not overwritten
			// by the itemChanged reset of the null flag.
			super.setFromBytesFor(item, byteOrder, encoding, newData);
			short nullValue = CSOIntConverter.shortFrom2Bytes(newData, item.getLogicalOffset() - 4, byteOrder);
			((SqlItem) item).setNullIndicator(0, nullValue);
	  }

	  public void setup(byte[] data) {
	      setup(new InternalData(data));
	  }

	  public void setup(int physicalSize) {
	      super.setup(physicalSize);
	  }
}
