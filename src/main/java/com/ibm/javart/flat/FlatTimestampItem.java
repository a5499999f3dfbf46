/*
 * Handles a timestamp whose layout is set by startCode, endCode, length, pattern and signature,
 * stored in a shared byte array at a fixed offset. A two-byte null indicator sits four bytes
 * earlier when the item is SQL-nullable. Formatting is left to the inherited setValue(calendar,
 * microseconds), and setEmpty uses it to fill the area.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayTimestampItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;

import java.util.Calendar;

public class FlatTimestampItem extends OverlayTimestampItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;

	private byte[] buffer;
	
	private boolean sqlNullable;
	
	FlatTimestampItem nextTemp;
	
	FlatTimestampItem() {
		// These defaults are codes 0 to 0 with length 4 and pattern yyyy, no container, offset 0
		// and null status -2.
		super("", null, -2, 0, 0, 4, "yyyy", false, false, 0, 0, "J'yyyy';", false);
	}
	
	private FlatTimestampItem(byte[] buffer, int offset, String name, String signature, boolean isLeaf, int startCode,
			int endCode, int length, String pattern, OverlayContainer container, boolean sqlNullable) {
		super(name, container, (sqlNullable) ? -1 : -2, startCode, endCode, length, pattern, isLeaf,
				false, offset, offset, signature, false);
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	public static FlatTimestampItem get(String name, OverlayContainer container, int startCode, int endCode, int length,
			String pattern, boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable,
			Program program, boolean reuse) {
		if (reuse) {
			// Besides the location fields, reuse also overwrites startCode, endCode, length,
			// pattern and signature, which fix the layout the item reads and writes.
			FlatTimestampItem temp = program._runUnit().getFlatItemFactory().nextTimestamp();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.signature = signature;
			temp.isLeaf = isLeaf;
			temp.startCode = startCode;
			temp.endCode = endCode;
			temp.length = length;
			temp.pattern = pattern;
			temp.setContainer(container);
			return temp;
		} else {
			return new FlatTimestampItem(buffer, offset, name, signature, isLeaf, startCode, endCode, length, pattern,
				container, sqlNullable);
		}
	}

	public FlatTimestampItem copy() {
		return new FlatTimestampItem(buffer, offset, name, signature, isLeaf, startCode, endCode, length, pattern,
			getContainer(), sqlNullable);
	}
	
	@Override
	public void stopCaching(ByteStorage item) {
		//do nothing
	}

	/**
	 * Fills the area with a calendar value rather than zeros. A throwaway non-nullable item over
	 * the same buffer and offset writes the calendar returned by DateTimeUtil.getNewCalendar.
	 */
	public static void setEmpty(byte[] buffer, int offset, OverlayContainer container, int startCode, int endCode,
			int length, String pattern, String signature) {
		FlatTimestampItem item = new FlatTimestampItem(buffer, offset, "", signature, false, startCode, endCode, length,
				pattern, container, false);
		Calendar calendar = DateTimeUtil.getNewCalendar();
		// The millisecond field is moved into the microsecond argument and cleared on the
		// calendar, so 250 ms becomes 250000 microseconds with the millisecond field set to 0.
		int microseconds = calendar.get(Calendar.MILLISECOND) * 1000;
		calendar.set(Calendar.MILLISECOND, 0);
		item.setValue(calendar, microseconds);
	}
	
	@Override
	public int getNullStatus() {
		if(sqlNullable) {
			return ((short) (((buffer[offset - 4] & 0xFF) << 8) | (buffer[offset - 3] & 0xFF)));
		} else {
			return -2;
		}
	}

	@Override
	public void setNullStatus(int newStatus) {
		if(sqlNullable) {
			buffer[offset - 4] = (byte) (newStatus >> 8);
			buffer[offset - 3] = (byte) newStatus;
		}
	}

	@Override
	protected boolean maxSerialize() {
		return false;
	}
	
}
