package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * A form item which is represented by a TIME field in an overlay array.
 *
 */
public class OverlayTimeItem extends TimeValue implements OverlayValue {
	
	/** Serialization version number */
	private static final long serialVersionUID = 70L;

	/** used to mark an item as a leaf in the record structure */
	private boolean isLeaf;

	/** indicates whether caching is in progress or not */
	private boolean cache;

	/** contains the form items offset in the containers buffer */
	private int offset;
	
	/** contains the offset in the containers buffer after the form element */
	private int maxBufferOffset;
	
	/** the containers that owns this item */
	private OverlayContainer container;
		
	/**
	 * Constructor for top level values.
	 * 
	 * @param name			item name
	 * @param container		container the item belongs to
	 * @param capacity		capacity of the item in digits
	 * @param isLeaf		indicates whether item is a leaf item or not
	 * @param cache			indicates if cache is used to store values
	 * @param offset		item offset in buffer
	 * @param maxBufferOffset	maximum charcount for this item
	 * @param renderWithCommas  true iff this instance should receive EDIT or MASK formatting
	 */
	public OverlayTimeItem(String name, OverlayContainer container, int capacity, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String renderWithCommas) {
		this(name, container, capacity, isLeaf, cache, offset, maxBufferOffset, renderWithCommas, true);
	}

	/**
	 * Constructor for top level values.
	 * 
	 * @param name			item name
	 * @param container		container the item belongs to
	 * @param capacity		capacity of the item in digits
	 * @param isLeaf		indicates whether item is a leaf item or not
	 * @param cache			indicates if cache is used to store values
	 * @param offset		item offset in buffer
	 * @param maxBufferOffset	maximum charcount for this item
	 * @param renderWithCommas  true iff this instance should receive EDIT or MASK formatting
	 * @param init			iff true, initialize the contents of a non-cached leaf item with the current time
	 */
	public OverlayTimeItem(String name, OverlayContainer container, int capacity, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String renderWithCommas, boolean init) {
		super(name, capacity, renderWithCommas);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		if (cache)
		{
			// Cached values keep whole seconds only, so 12345678 ms becomes 12345000.
			millis = System.currentTimeMillis() / 1000 * 1000;
		}
		else
		{
			// Non-cached items need a calendar in getValue to turn the stored digits back into
			// milliseconds.
			cal = DateTimeUtil.getNewCalendar();
			if (isLeaf && init)
			{
				byte[] buf = container.buffer();
				millis = System.currentTimeMillis();
				// The zone offset shifts UTC milliseconds to local time before the time of day is
				// taken. For example, 45296 seconds gives 12 hours, 34 minutes and 56 seconds.
				int milliOffset = DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(millis);
				long secondsTotal = (millis + milliOffset) / 1000;
				int secs = (int)(secondsTotal % 60);
				long minutes = (secondsTotal / 60);
				int mins = (int)(minutes % 60);
				int hours = (int)((minutes / 60) % 24);
				// The buffer holds six digit characters HHMMSS, so 12:34:56 is stored as the
				// characters 123456.
				buf[offset]     = (byte)((hours / 10) + Constants.ZERO_CHAR_BYTE);
				buf[offset + 1] = (byte)((hours % 10) + Constants.ZERO_CHAR_BYTE);
				buf[offset + 2] = (byte)((mins  / 10) + Constants.ZERO_CHAR_BYTE);
				buf[offset + 3] = (byte)((mins  % 10) + Constants.ZERO_CHAR_BYTE);
				buf[offset + 4] = (byte)((secs  / 10) + Constants.ZERO_CHAR_BYTE);
				buf[offset + 5] = (byte)((secs  % 10) + Constants.ZERO_CHAR_BYTE);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.TimeValue#getValue
	 */
	public long getValue(Program program) throws JavartException{
		if(cache) {
			// A non-null shadow means the cached value is not a valid time, which is reported as a
			// data format error.
			if(shadow == null)
				return millis;
			else
			{
				JavartUtil.throwDataFormatException(name(), program);
				return 0;
			}
		}

		byte buf[] = container.buffer();
		int hours =   10 * (buf[offset]     - Constants.ZERO_CHAR_BYTE) + 
					  (buf[offset + 1] - Constants.ZERO_CHAR_BYTE);
		int minutes = 10 * (buf[offset + 2] - Constants.ZERO_CHAR_BYTE) + 
					  (buf[offset + 3] - Constants.ZERO_CHAR_BYTE);
		int seconds = 10 * (buf[offset + 4] - Constants.ZERO_CHAR_BYTE) + 
					  (buf[offset + 5] - Constants.ZERO_CHAR_BYTE);
		// Only the time fields are set. The date fields keep whatever the calendar already holds,
		// and milliseconds are always zero.
		cal.set(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.MINUTE, minutes);
		cal.set(Calendar.SECOND, seconds);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	/*
	 * (non-Javadoc) 
	 * @see com.ibm.javart.TimeValue#setValue
	 */
	public void setValue(long val) {
		if(cache) {
			millis = val;
			// Clearing shadow makes the newly set millis readable by getValue again.
			shadow = null;
		}
		else {
			byte buf[] = container.buffer();
			// Same conversion as the constructor, so the date and any fraction of a second are
			// dropped.
			long seconds = ((val + DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(val)) / 1000);
			int secs = (int)(seconds % 60);
			long minutes = (seconds / 60);
			int mins = (int)(minutes % 60);
			int hours = (int)((minutes / 60) % 24);
			buf[offset]     = (byte)((hours / 10) + Constants.ZERO_CHAR_BYTE);
			buf[offset + 1] = (byte)((hours % 10) + Constants.ZERO_CHAR_BYTE);
			buf[offset + 2] = (byte)((mins  / 10) + Constants.ZERO_CHAR_BYTE);
			buf[offset + 3] = (byte)((mins  % 10) + Constants.ZERO_CHAR_BYTE);
			buf[offset + 4] = (byte)((secs  / 10) + Constants.ZERO_CHAR_BYTE);
			buf[offset + 5] = (byte)((secs  % 10) + Constants.ZERO_CHAR_BYTE);
		}
	}
	
	/**
	 * Returns state of the cache flag.
	 * 
	 * @return  true if caching is in progress, else false
	 */
	public boolean usesCache() {
		return cache;
	}
	
	/**
	 * Getter method for the isLeaf member variable.
	 * 
	 * @return  true if the item is a leaf item, else false
	 */	
	public boolean isLeaf() {
		return isLeaf;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.TimeValue#storeInBuffer
	 */
	public void storeInBuffer(ByteStorage storage) {
		if(cache) {
			super.storeInBuffer(storage);
		}
		else {
			// Copies the six digit characters. The charset fix below assumes storeBytes advanced
			// the position by six.
			storage.storeBytes(container.buffer(), offset, 6);
			
			//EBCDIC swap
			if(!storage.isAscii() && Platform.IS_ASCII)	{
				byte[] storageBytes = storage.getBytes();
				int startOffset = storage.getPosition()-6;
				for(int i = 0;i<6;i++)
					storageBytes[startOffset+i] |= (byte) 0xF0;
			} else if(storage.isAscii() && !Platform.IS_ASCII) {
				byte[] storageBytes = storage.getBytes();
				int startOffset = storage.getPosition()-6;
				for (int i = 0;i<6;i++)
					storageBytes[startOffset+i] &= (byte) 0x3F;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.TimeValue#loadFromBuffer
	 */
	public void loadFromBuffer(ByteStorage storage, Program program) {
		if(cache) {
			super.loadFromBuffer(storage, program);
		}
		else {
			byte buff[] = container.buffer();
			storage.ensureAvailable(6);
			storage.loadBytes(buff, offset, 6);
			
			//EBCDIC swap
			if(!storage.isAscii() && Platform.IS_ASCII)	{
				for(int i = 0;i<6;i++)
					buff[offset+i] &= (byte) 0x3F;
			} else if(storage.isAscii() && !Platform.IS_ASCII) {
				for (int i = 0;i<6;i++)
					buff[offset+i] |= (byte) 0xF0;
			}
			// After a load, a null status of -1 is reset to 0.
			if (getNullStatus() == -1)
				setNullStatus(0);
		}
	}
	
	/**
	 * Performs things when caching stops.
	 * 
	 * @param storage		bytestorage instance
	 */
	public void stopCaching(ByteStorage storage) {
		if(!isLeaf) {
			offset = maxBufferOffset;
			return;
		}
		// storeInBuffer must run before cache is cleared, so the cached millis are what gets
		// written.
		storage.setPosition(maxBufferOffset);
		this.storeInBuffer(storage);
		offset = maxBufferOffset;
		cache = false;
		shadow = null;
		// Items created in cache mode have no calendar, but getValue needs one once caching stops.
		if (cal == null)
			cal = DateTimeUtil.getNewCalendar();
		int tmpNullStatus = super.getNullStatus();
		if (tmpNullStatus != -2)
		{
			byte[] buf = storage.getBytes();
			buf[offset - 4] = (byte)(tmpNullStatus >> 8);
			buf[offset - 3] = (byte)(tmpNullStatus);
		}
	}
	
	/**
	 * Getter method for the container member variable.
	 * 
	 * @return  container instance 
	 */	
	public OverlayContainer getContainer() {
		return container;
	}
	
	/**
	 * Setter method for the container member variable.
	 * 
	 * @param overlayContainer	value overlay container instance
	 */
	public void setContainer(OverlayContainer overlayContainer) {
		container = overlayContainer;
	}
	
	/**
	 * Getter method for the maxBufferOffset member variable.
	 * 
	 * @return int	maximum charcount in buffer
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.TimeValue#getNullStatus
	 */
	public int getNullStatus() {
		int ret_value = super.getNullStatus();
		if(cache || ret_value == -2)
			return ret_value;
		byte buf[] = container.buffer();
		return ( (short)((buf[offset - 4] & 0xFF) << 8) | (buf[offset - 3] & 0xFF)); 
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.TimeValue#setNullStatus
	 */
	public void setNullStatus(int status) {
		if(cache || status == -2) {
			super.setNullStatus(status);
		}
		else {
			byte buf[] = container.buffer();
			buf[offset - 4] = (byte)(status >> 8);
			buf[offset - 3] = (byte)(status);
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The value is fetched before defaultWriteObject. If getValue fails, 0 is written instead.
		if (cache || isLeaf) {
			long value = 0;
			try {
				value = getValue(Program._dummyProgram());
			}
			catch (JavartException je) { /* ignore */ }
			out.defaultWriteObject();
			// readObject reads the long only under the same shadow check, so both sides must
			// agree.
			if (shadow == null)
				out.writeLong(value);
		}
		else out.defaultWriteObject();
		if (!cache)
		{
			int tmpNullStatus = super.getNullStatus();
			if (isLeaf && tmpNullStatus != -2)
				out.writeInt(getNullStatus());
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if ((cache || isLeaf) && shadow == null)
			setValue(in.readLong());
		if (!cache)
		{
			int tmpNullStatus = super.getNullStatus();
			if (isLeaf && tmpNullStatus != -2)
				setNullStatus(in.readInt());
		}
	}
}
