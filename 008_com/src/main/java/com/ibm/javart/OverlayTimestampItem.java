package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * A form item which is represented by a TIMESTAMP field in an overlay array.
 *
 */
public class OverlayTimestampItem extends TimestampValue implements OverlayValue {
	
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
	 * @param name				item name
	 * @param container			container the item belongs to
	 * @param capacity			capacity of the item
	 * @param scale				the number of digits in the fractional part of the item
	 * @param dateGroups		the options which define the capacity and granularity of the Timestamp field
	 * @param isLeaf			indicates whether the item is a leaf item in the record structure
	 * @param cache				indicates whether cache is used to store the values or not
	 * @param offset			item offset in buffer
	 * @param maxBufferOffset	maximum charcount for this item
	 * @param renderWithCommas  true iff this instance should receive EDIT or MASK formatting
	 */
	public OverlayTimestampItem(String name, OverlayContainer container, int capacity, int scale, int dateGroups, int length, String timeGranularity, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String renderWithCommas) {
		this(name, container, capacity, scale, dateGroups, length, timeGranularity, isLeaf, cache, offset, 
				maxBufferOffset, renderWithCommas, true);
	}

	/**
	 * Constructor for top level values.
	 * 
	 * @param name				item name
	 * @param container			container the item belongs to
	 * @param capacity			capacity of the item
	 * @param scale				the number of digits in the fractional part of the item
	 * @param dateGroups		the options which define the capacity and granularity of the Timestamp field
	 * @param isLeaf			indicates whether the item is a leaf item in the record structure
	 * @param cache				indicates whether cache is used to store the values or not
	 * @param offset			item offset in buffer
	 * @param maxBufferOffset	maximum charcount for this item
	 * @param renderWithCommas  true iff this instance should receive EDIT or MASK formatting
	 * @param init				true iff a non-cached leaf item is to be written into the buffer
	 */
	public OverlayTimestampItem(String name, OverlayContainer container, int capacity, int scale, int dateGroups, int length, String timeGranularity, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String renderWithCommas, boolean init) {
		super(name, capacity, scale, dateGroups, length, timeGranularity, renderWithCommas);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		
		// Writes the data held after superclass construction into the container buffer, so the
		// buffer and data agree from the start.
		if (!cache && isLeaf && init)
			this.setValue(data.calendar, data.microseconds);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.TimestampValue#getValue
	 */
	public TimestampData getValue(Program program) throws JavartException{
		if(cache) {
			if(shadow == null)
				return data;
			else 
			{
				JavartUtil.throwDataFormatException(name(), program);
				return null;
			}
		}
		
		// The container's shared byte storage is positioned at this item before the superclass
		// parses it into data.
		container.byteStorage().setPosition(offset);
		super.loadFromBuffer(container.byteStorage());
		
		if (shadow == null) 
			return data;
		else 
		{
			// A non-null shadow after the load means the bytes did not parse. It is cleared before
			// the error so the next call parses afresh.
			shadow = null;
			JavartUtil.throwDataFormatException(name(), program);
			return null;
		}
	}
	
	/*
	 * (non-Javadoc) 
	 * @see com.ibm.javart.TimestampValue#setValue
	 */
	public void setValue(Calendar cal, int micros) {
		if(cache) {
			super.setValue(cal, micros);
		}
		else {
			// data is updated before storing because the store writes from data. The calendar is
			// kept by reference, not copied.
			data.calendar = cal;
			data.microseconds = micros;
			container.byteStorage().setPosition(offset);
			this.storeInBuffer(container.byteStorage(), data);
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
	 * @see com.ibm.javart.TimestampValue#storeInBuffer
	 */
	public void storeInBuffer(ByteStorage storage) {
		if(cache) {
			super.storeInBuffer(storage);
		}
		else {
			byte buff[] = container.buffer();
			// Copies length raw characters. The charset fix below assumes storeBytes advanced the
			// position by length.
			storage.storeBytes(buff, offset, length);
			
			//EBCDIC swap
			if(!storage.isAscii() && Platform.IS_ASCII)	{
				byte[] storageBytes = storage.getBytes();
				int startOffset = storage.getPosition()-length;
				for(int i = 0;i<length;i++)
					storageBytes[startOffset+i] |= (byte) 0xF0;
			} else if(storage.isAscii() && !Platform.IS_ASCII) {
				byte[] storageBytes = storage.getBytes();
				int startOffset = storage.getPosition()-length;
				for (int i = 0;i<length;i++)
					storageBytes[startOffset+i] &= (byte) 0x3F;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.TimestampValue#loadFromBuffer
	 */
	public void loadFromBuffer(ByteStorage storage, Program program) {
		if(cache) {
			super.loadFromBuffer(storage, program);
		}
		else {
			byte buff[] = container.buffer();
			// Checks that length bytes remain before copying them into the container buffer.
			storage.ensureAvailable(length);
			storage.loadBytes(buff, offset, length);
			
			//EBCDIC swap
			if(!storage.isAscii() && Platform.IS_ASCII)	{
				for(int i = 0;i<length;i++)
					buff[offset+i] &= (byte) 0x3F;
			} else if(storage.isAscii() && !Platform.IS_ASCII) {
				for (int i = 0;i<length;i++)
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
		// storeInBuffer must run before cache is cleared, so the cached data is what gets written
		// at maxBufferOffset.
		storage.setPosition(maxBufferOffset);
		this.storeInBuffer(storage);
		offset = maxBufferOffset;
		cache = false;
		shadow = null;
		int tmpNullStatus = super.getNullStatus();
		// super.getNullStatus is used because getNullStatus would now read the buffer. A status of
		// -2 stays in the superclass field.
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
	 * @see com.ibm.javart.TimestampValue#getNullStatus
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
	 * @see com.ibm.javart.TimestampValue#setNullStatus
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
		if (cache || isLeaf) {
			// If getValue fails, a null value is written, and readObject then leaves the item
			// unchanged.
			TimestampData value = null;
			try {
				value = getValue(Program._dummyProgram());
			}
			catch (JavartException je) { /* ignore */ }
			out.defaultWriteObject();
			if (shadow == null)
				out.writeObject(value);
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
		// The value is read only when shadow is null, matching the check in writeObject.
		if ((cache || isLeaf) && shadow == null)
		{
			TimestampData td = (TimestampData)(in.readObject());
			if (td != null)
				setValue(td.calendar, td.microseconds);
		}
		if (!cache)
		{
			int tmpNullStatus = super.getNullStatus();
			if (isLeaf && tmpNullStatus != -2)
				setNullStatus(in.readInt());
		}
	}
}
