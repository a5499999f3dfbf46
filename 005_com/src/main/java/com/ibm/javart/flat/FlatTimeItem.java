/*
 * Reads and writes a time held as six digit bytes, hours then minutes then seconds, at a fixed
 * offset in a shared byte array. When the item is SQL-nullable, a two-byte null indicator sits
 * four bytes before the value. get either builds a new item or, on request, repoints an instance
 * from the run unit's flat item factory. getValue converts the digits to Calendar millis through
 * the inherited cal, and setValue converts millis back using the default time zone. The static
 * setValue, setEmpty and compare work directly on raw buffers, without an item.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayTimeItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.util.Calendar;

public class FlatTimeItem extends OverlayTimeItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;

	/**
	 * The array is shared, not copied: the six time digits start at offset, and a nullable item
	 * keeps its indicator at offset-4 and offset-3.
	 */
	private byte[] buffer;
	
	private boolean sqlNullable;
	
	FlatTimeItem nextTemp;
	
	FlatTimeItem() {
		//hhmmss
		super("", null, -2, false, false, 0, 0, "L;", false);
	}
	
	private FlatTimeItem(byte[] buffer, int offset, String name, boolean isLeaf,
			OverlayContainer container, boolean sqlNullable) {
		super(name, container, (sqlNullable) ? -1 : -2, isLeaf, false, offset, offset, "L;", false);
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	public static FlatTimeItem get(String name, OverlayContainer container, boolean isLeaf, int offset,
			byte[] buffer, boolean sqlNullable, Program program, boolean reuse) {
		// The reuse path rewrites buffer, nullability, both offsets, name, leaf flag and container
		// on a factory instance instead of allocating a new one.
		if (reuse) {
			FlatTimeItem temp = program._runUnit().getFlatItemFactory().nextTime();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.isLeaf = isLeaf;
			temp.setContainer(container);
			return temp;
		} else {
			return new FlatTimeItem(buffer, offset, name, isLeaf, container, sqlNullable);
		}
	}

	public FlatTimeItem copy() {
		return new FlatTimeItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public void stopCaching(ByteStorage item) {
		//do nothing
	}

	@Override
	public long getValue(Program callerProgram) throws JavartException {
		// Each pair of bytes is one two-digit field read relative to ZERO_CHAR_BYTE. For the
		// digits 143005, hours is 1*10+4=14, minutes is 30 and seconds is 5. The fields are not
		// range-checked here.
		int hours = (buffer[offset] - Constants.ZERO_CHAR_BYTE) * 10;
		hours += buffer[offset + 1] - Constants.ZERO_CHAR_BYTE;
		int minutes = (buffer[offset + 2] - Constants.ZERO_CHAR_BYTE) * 10;
		minutes += buffer[offset + 3] - Constants.ZERO_CHAR_BYTE;
		int seconds = (buffer[offset + 4] - Constants.ZERO_CHAR_BYTE) * 10;
		seconds += buffer[offset + 5] - Constants.ZERO_CHAR_BYTE;
		
		// Only the time-of-day fields are set, so the date part is whatever cal already holds. Any
		// exception is reported as a data-format error under this item's name, and return 0 runs
		// only if that call returns.
		try {
			cal.set(Calendar.HOUR_OF_DAY, hours);
			cal.set(Calendar.MINUTE, minutes);
			cal.set(Calendar.SECOND, seconds);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTimeInMillis();
		} catch(Exception ex) {
			JavartUtil.throwDataFormatException(name(), callerProgram);
			return 0;
		}
	}

	@Override
	public void setValue(long value) {
		// Adding the default zone's offset at that instant turns UTC millis into local wall-clock
		// millis, and dividing by 1000 drops the milliseconds.
		int offsetInMillis = DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(value);
		long slicedValue = (value + offsetInMillis) / 1000L;
		
		// For a local time of 14:30:05, the seconds are slicedValue%60 = 5. After /60 the minutes
		// are 30, and the remaining count /60 %24 gives 14, discarding whole days.
		int seconds = (int)(slicedValue % 60L);
		slicedValue /= 60L;
		
		int minutes = (int)(slicedValue % 60L);
			
		int hours = (int)((slicedValue / 60L) % 24L);

		buffer[offset] = (byte) (hours / 10 + Constants.ZERO_CHAR_BYTE);
		buffer[offset + 1] = (byte) (hours % 10 + Constants.ZERO_CHAR_BYTE);
		buffer[offset + 2] = (byte) (minutes / 10 + Constants.ZERO_CHAR_BYTE);
		buffer[offset + 3] = (byte) (minutes % 10 + Constants.ZERO_CHAR_BYTE);
		buffer[offset + 4] = (byte) (seconds / 10 + Constants.ZERO_CHAR_BYTE);
		buffer[offset + 5] = (byte) (seconds % 10 + Constants.ZERO_CHAR_BYTE);
	}
	
	public static void setEmpty(byte[] buffer, int offset) {
		buffer[offset] = Constants.ZERO_CHAR_BYTE;
		buffer[offset + 1] = Constants.ZERO_CHAR_BYTE;
		buffer[offset + 2] = Constants.ZERO_CHAR_BYTE;
		buffer[offset + 3] = Constants.ZERO_CHAR_BYTE;
		buffer[offset + 4] = Constants.ZERO_CHAR_BYTE;
		buffer[offset + 5] = Constants.ZERO_CHAR_BYTE;
	}
	
	/**
	 * Accepts only bytes from ZERO_CHAR_BYTE to ZERO_CHAR_BYTE+9. At the first other byte it
	 * raises a data-format error naming the source, and the digits before that byte have already
	 * been copied into destBuf.
	 */
	public static void setValue(Program callerProgram, String srcItemName, byte[] srcBuf, int srcOffset,
			byte[] destBuf, int destOffset) throws JavartException {
		byte maxZeroChar = (byte) (Constants.ZERO_CHAR_BYTE + 9);
		for(int i = 0; i < 6; ++i) {
			byte currentChar = srcBuf[srcOffset + i];
			if(Constants.ZERO_CHAR_BYTE <= currentChar && currentChar <= maxZeroChar) {
				destBuf[destOffset + i] = currentChar;
			} else {
				JavartUtil.throwDataFormatException(srcItemName, callerProgram);
			}
		}
	}
	
	public static int compare(Program callerProgram, String op1Name, byte[] op1Buffer, int op1Offset,
			String op2Name, byte[] op2Buffer, int op2Offset) throws JavartException {
		int op1Hour = (op1Buffer[op1Offset++] - Constants.ZERO_CHAR_BYTE) * 10;
		op1Hour += op1Buffer[op1Offset++] - Constants.ZERO_CHAR_BYTE;
		int op1Minute = (op1Buffer[op1Offset++] - Constants.ZERO_CHAR_BYTE) * 10;
		op1Minute += op1Buffer[op1Offset++] - Constants.ZERO_CHAR_BYTE;
		int op1Second = (op1Buffer[op1Offset++] - Constants.ZERO_CHAR_BYTE) * 10;
		op1Second += op1Buffer[op1Offset] - Constants.ZERO_CHAR_BYTE;

		// Hours must fall in 0..23 and minutes and seconds in 0..59. A non-digit byte that yields
		// a negative or oversized field raises a data-format error naming op1.
		if(op1Hour < 0 || op1Hour > 23 || op1Minute < 0 || op1Minute > 59 || op1Second < 0 || op1Second > 59) {
			JavartUtil.throwDataFormatException(op1Name, callerProgram);
		}
		
		int op2Hour = (op2Buffer[op2Offset++] - Constants.ZERO_CHAR_BYTE) * 10;
		op2Hour += op2Buffer[op2Offset++] - Constants.ZERO_CHAR_BYTE;
		int op2Minute = (op2Buffer[op2Offset++] - Constants.ZERO_CHAR_BYTE) * 10;
		op2Minute += op2Buffer[op2Offset++] - Constants.ZERO_CHAR_BYTE;
		int op2Second = (op2Buffer[op2Offset++] - Constants.ZERO_CHAR_BYTE) * 10;
		op2Second += op2Buffer[op2Offset] - Constants.ZERO_CHAR_BYTE;

		if(op2Hour < 0 || op2Hour > 23 || op2Minute < 0 || op2Minute > 59 || op2Second < 0 || op2Second > 59) {
			JavartUtil.throwDataFormatException(op2Name, callerProgram);
		}

		// Fields are compared most significant first, returning -1, 0 or 1. Comparing 09:15:00
		// with 09:14:59, the hours are equal and minute 15 > 14, so the result is 1.
		if(op1Hour == op2Hour) {
			if(op1Minute == op2Minute) {
				if(op1Second == op2Second) {
					return 0;
				} else {
					return (op1Second > op2Second) ? 1 : -1;
				}
			} else {
				return (op1Minute > op2Minute) ? 1 : -1;
			}
		} else {
			return (op1Hour > op2Hour) ? 1 : -1;
		}
	}
	
	@Override
	public int getNullStatus() {
		// The indicator is two big-endian bytes, sign-extended through the short cast. A
		// non-nullable item reports -2.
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
