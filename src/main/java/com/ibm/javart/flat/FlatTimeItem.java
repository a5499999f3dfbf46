/*
 * Keeps a time of day as six digit bytes, hours, minutes and seconds (HHMMSS), at an offset inside
 * a byte buffer that can be shared with other items. Instances either come from the run unit's
 * flat item factory for reuse, through get, or are built directly; the static methods work on raw
 * buffers without any instance. getValue and setValue convert between those digits and a
 * millisecond value, reading through the inherited Calendar field cal and writing through the
 * default time zone. When the top-level item is SQL-nullable, a two-byte null indicator sits four
 * bytes before the digits.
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
	FlatTimeItem nextTemp;

	private static final long serialVersionUID = 70L;
	
	// The buffer of the top-level item (not necessarily of this FlatItem)
	private byte[] buffer;
	// True if the top-level item is SQLNullable
	private boolean sqlNullable;
	
	@Override
	protected boolean maxSerialize() {
		return false;
	}
    /**
     * Constructor for temporary items handed out by the flat item factory.
     */
    FlatTimeItem() {
    	// Fields are left at placeholder values here; get overwrites the buffer, nullability,
    	// offset, name, leaf flag and container before handing the item out.
    	super("", null, -2, false, false, 0, 0, "L;", false); 
    }
	
	/**
	 * Creates a FlatTimeItem with the given settings.
	 */
    private FlatTimeItem(
    	byte[] buffer,
    	int offset,
    	String name,
		boolean isLeaf,
		OverlayContainer container,
		boolean sqlNullable)
    {
		super(
			name,
			container,
			sqlNullable ? -1 : -2, // initial null status
			isLeaf,
			false, // topLevelItem
			offset,
			offset, // maxBufferOffset
			"L;", // protectedGeneratedSignature (not applicable)
			false);

		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
    }
    
	/**
	 * A factory item is reused, so every per-item field is reset here and nothing from its
	 * previous use remains; without the factory a fresh item is allocated.
	 */
	public static FlatTimeItem get(
		String name,
		OverlayContainer container,
		boolean isLeaf,
		int offset,
		byte[] buffer,
		boolean sqlNullable,
		Program program,
		boolean useNewFactory)
	{
		if (useNewFactory) {
			FlatTimeItem temp = program._runUnit().getFlatItemFactory().nextTime();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.isLeaf = isLeaf;
			temp.setContainer(container);
			
			return temp;
		}
		else {
			return new FlatTimeItem(buffer, offset, name, isLeaf, container, sqlNullable);
		}
	}
    
	/**
	 * The copy refers to the same buffer array, so a write through the copy is seen through the
	 * original.
	 */
	public FlatTimeItem copy() {
		return new FlatTimeItem(
	    	buffer,
	    	offset,
	    	name,
			isLeaf,
			getContainer(),
			sqlNullable);
	}
	
	public long getValue(Program program) throws JavartException {
		
		// Each pair of digit bytes becomes a number, e.g. bytes "093015" give hours 9, minutes 30
		// and seconds 15. The digits are not range-checked here; only an exception from the
		// Calendar calls leads to the data format exception.
		int hours = (buffer[offset] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer[offset + 1] - Constants.ZERO_CHAR_BYTE);
		int minutes = (buffer[offset+2] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer[offset+3] - Constants.ZERO_CHAR_BYTE);
		int seconds = (buffer[offset + 4] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer[offset + 5] - Constants.ZERO_CHAR_BYTE);
		
		try
		{
			cal.set(Calendar.HOUR_OF_DAY, hours);
			cal.set(Calendar.MINUTE, minutes);
			cal.set(Calendar.SECOND, seconds);
			cal.set(Calendar.MILLISECOND, 0); 
			return cal.getTimeInMillis();
		}
		catch (Exception e) {			
			JavartUtil.throwDataFormatException(name(), program);
		}
		// Needed for compilation, since the catch block ends without a return.
		return 0;
	}
	
	public void setValue(long value)
	{		
		// Adding the zone offset for this instant turns UTC milliseconds into local clock time.
		// For example, a local value of 34,215,000 ms gives 34215 s, so seconds 15, then 570
		// minutes, so minutes 30 and hours 9, written as "093015".
		int utcOffset = DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(value);
		long slicedValue = (value + utcOffset) / 1000;
		int seconds = (int) (slicedValue % 60);
		slicedValue = slicedValue / 60;
		int minutes = (int) (slicedValue % 60);
		// Taking the remainder mod 24 drops the whole days, so only the time of day remains.
		int hours = (int) ((slicedValue / 60) % 24);
		
		this.buffer[this.offset] = (byte)(hours/10 + Constants.ZERO_CHAR_BYTE);
		this.buffer[this.offset+1] = (byte)(hours%10 + Constants.ZERO_CHAR_BYTE);
		this.buffer[this.offset+2] = (byte)(minutes/10 + Constants.ZERO_CHAR_BYTE);
		this.buffer[this.offset+3] = (byte)(minutes%10 + Constants.ZERO_CHAR_BYTE);
		this.buffer[this.offset+4] = (byte)(seconds/10 + Constants.ZERO_CHAR_BYTE);
		this.buffer[this.offset+5] = (byte)(seconds%10 + Constants.ZERO_CHAR_BYTE);
	}
	
	public void stopCaching(ByteStorage buffer) {
		// by design nothing will be cached
	}
	
    /**
     * Writes "000000", that is midnight.
     */
    public static void setEmpty(byte[]buffer, int offset) {
    	buffer[offset] = Constants.ZERO_CHAR_BYTE;
    	buffer[offset+1] = Constants.ZERO_CHAR_BYTE;
    	buffer[offset+2] = Constants.ZERO_CHAR_BYTE;
    	buffer[offset+3] = Constants.ZERO_CHAR_BYTE;
    	buffer[offset+4] = Constants.ZERO_CHAR_BYTE;
    	buffer[offset+5] = Constants.ZERO_CHAR_BYTE;
    }
    
    /**
     * Copies exactly six bytes and accepts only digit bytes, so an hour of "99" still passes. If a
     * byte is not a digit, the bytes before it have already been written to the destination.
     */
    public static void setValue(Program pgm, String myName, byte[] srcBuf, int srcOff, byte[] buffer/*dest*/, int offset/*dest*/) throws JavartException {
    	byte nine = (byte) (Constants.ZERO_CHAR_BYTE + 9);
    	
    	for (int i = 0; i < 6; i++) {
    		byte data = srcBuf[srcOff + i];
    		if (Constants.ZERO_CHAR_BYTE <= data && data <= nine) {
    			buffer[offset + i] = data;
    		}
    		else { 
    			JavartUtil.throwDataFormatException(myName, pgm);
    		}
    	}
    }
    
    /**
     * Both times are decoded and range-checked (hours 0-23, minutes and seconds 0-59), then
     * compared field by field from hours down, returning -1, 0 or 1. For example, 100500 against
     * 095959 differs in hours, so the result is 1.
     */
    public static int compare(Program runUnit, String name1, byte[] buffer1, int offset1, String name2, byte[] buffer2, int offset2) throws JavartException {
    	        
        // Post-increments walk offset1 through its six bytes; the last read uses offset1 without
        // advancing it.
        int hour1 = (buffer1[offset1++] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer1[offset1++] - Constants.ZERO_CHAR_BYTE);
        int minutes1 = (buffer1[offset1++] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer1[offset1++] - Constants.ZERO_CHAR_BYTE);
        int seconds1 = (buffer1[offset1++] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer1[offset1] - Constants.ZERO_CHAR_BYTE);

        if (hour1 < 0 || hour1 > 23 || minutes1 < 0 || minutes1 > 59 || seconds1 < 0 || seconds1 > 59) {
           	JavartUtil.throwDataFormatException(name1, runUnit);	
        }
        
        int hour2 = (buffer2[offset2++] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer2[offset2++] - Constants.ZERO_CHAR_BYTE);
        int minutes2 = (buffer2[offset2++] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer2[offset2++] - Constants.ZERO_CHAR_BYTE);
        int seconds2 = (buffer2[offset2++] - Constants.ZERO_CHAR_BYTE) * 10 + (buffer2[offset2] - Constants.ZERO_CHAR_BYTE);

        if (hour2 < 0 || hour2 > 23 || minutes2 < 0 || minutes2 > 59 || seconds2 < 0 || seconds2 > 59) {
           	JavartUtil.throwDataFormatException(name2, runUnit);
        }
        
        if (hour1 == hour2){
        	if(minutes1 == minutes2){
        		if(seconds1 == seconds2){
        			return 0;
        		}else{
        			return  seconds1 > seconds2 ?1 : -1;
        		}
        	}else{
        		return minutes1 > minutes2 ? 1 : -1;
        	}
        }else {
        	return hour1 > hour2 ? 1 : -1;
        } 
	}
	/**
	 * The indicator is read big-endian from offset-4 and offset-3; the short cast sign-extends it,
	 * so bytes 0xFF 0xFF give -1.
	 */
	public int getNullStatus(){
		if(sqlNullable){					
			short a = 0;			
			a = (short) ((buffer[offset - 4] & 0xFF) << 8);		    
			a = (short) (a| (((buffer[offset - 3] & 0xFF))));	
			return a;
		}
		return -2;
	}
	
	public void setNullStatus(int status){
		if (sqlNullable) {			
			// High byte first, then low byte, mirroring getNullStatus; when the item is not
			// nullable nothing is written.
			buffer[offset - 4]= (byte) (status >> 8);   
			buffer[offset - 3]= (byte) status;     
		}
	}
}
