/*
 * Presents a 1-based inclusive character range of another MbcharValue as an item of its own. Reads
 * copy that range out of the underlying value. Writes rebuild the whole underlying value with the
 * range replaced and store it back through the item's own setValue.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

public class MbcharSubstringItem extends MbcharItem {

	private static final long serialVersionUID = 70L;

	protected MbcharValue item;
	protected int startIndex, endIndex;

	public MbcharSubstringItem(MbcharValue item, int startIndex, int endIndex) {
		// The length is the size of the range, so startIndex 3 and endIndex 5 give length 3.
		super(item.name(), -2, endIndex-startIndex+1, true, item.signature());
		this.item = item;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	public void setValue(String substringValue, Program program) {
		// The text passes through checkSubstringValue with the range bounds and a blank fill
		// character. The replace then uses startIndex-1 and endIndex, covering exactly the 1-based
		// inclusive range.
		substringValue = JavartUtil.checkSubstringValue(substringValue, startIndex, endIndex, ' ');
		StringBuilder buf = new StringBuilder(item.getValueAsString());
		buf.replace(startIndex-1, endIndex, substringValue);
		item.setValue(buf.toString(), program);
		// set item null status to 0 unless it is -2
		if (item.getNullStatus() != -2) {
			item.setNullStatus(0);
		}
	}
	
	public void setValue(byte[] substringValue, Program program) {
		if (substringValue.length > this.length) {
            byte[] newBytes = new byte[this.length];
            truncate(substringValue, 0, newBytes, 0, Platform.IS_ASCII, program);
            substringValue = newBytes;
		}
		// pad with blanks
        else if (substringValue.length < this.length) {
            byte[] newBytes = new byte[this.length];
            System.arraycopy(substringValue, 0, newBytes, 0, substringValue.length);

            // Copy the predefined blank bytes until the remaining characters fit
            int blanksNeeded = this.length - substringValue.length;
            int insertAt = substringValue.length;
            byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
            while (blanksNeeded > 100) {
                System.arraycopy(blanks, 0, newBytes, insertAt, 100);
                insertAt += 100;
                blanksNeeded -= 100;
            }

            // Copy the remaining blanks
            System.arraycopy(blanks, 0, newBytes, insertAt, blanksNeeded);

            substringValue = newBytes;
        }
        byte[] value = item.getValue();
        // The underlying item's byte array receives the range at offset startIndex-1 and is then
        // stored back whole.
        System.arraycopy(substringValue, 0, value, this.startIndex-1, substringValue.length);
        item.setValue(value, program);
        // set item null status to 0 unless it is -2
		if (item.getNullStatus() != -2) {
			item.setNullStatus(0);
		}
	}
	
	public String getValueAsString() {
		return item.getValueAsString().substring(startIndex-1, endIndex);
	}

	public byte[] getValue() {
        byte[] value = new byte[length];
        System.arraycopy(item.getValue(), startIndex-1, value, 0, length);
        return value;
	}
}
