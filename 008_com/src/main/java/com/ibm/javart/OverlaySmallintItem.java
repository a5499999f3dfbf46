package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A form item which is represented by a SMALLINT field in an overlay array.
 *
 */
public class OverlaySmallintItem extends SmallintValue implements OverlayValue {
	
	/** Serialization version number */
	private static final long serialVersionUID = 70L;
	
	/** true if the item is a leaf in the form structure tree, else false */
	private boolean isLeaf;
	
	/** true if caching is in progress, else false */
	private boolean cache;
	
	/** short value of the item */
	private transient short value;
	
	/** offset of the form item in the containers buffer */
	private int offset;
	
	/** offset in the containers buffer after the form element */
	private int maxBufferOffset;
	
	/** the container the item is owned by */
	private OverlayContainer container;
	
	/**
	 * Constructor for top level values.
	 * 
	 * @param name              item name
	 * @param container         container the item belongs to
	 * @param capacity          capacity of the item in digits
	 * @param isLeaf            indicates whether item is a leaf item or not
	 * @param cache             indicates if cache is used to store values
	 * @param offset            item offset in buffer
	 * @param maxBufferOffset   maximum charcount for this item
	 * @param renderWithCommas  true iff this instance should receive EDIT or MASK formatting
	 */
	public OverlaySmallintItem(String name, OverlayContainer container, int capacity, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String renderWithCommas) {
		super(name, capacity, renderWithCommas);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
	}

	/**
	 * Getter method for the item value.
	 * 
	 * @return  short value
	 */
	public short getValue() {
		if(cache) {
			return value;
		}
		byte bytes[] = container.buffer();
		// Reads a big-endian 16-bit value from offset and offset+1. The short cast restores the
		// sign, so 0xFF 0xFF gives -1 and 0x01 0x02 gives 258.
		short shortValue = (short)(((short)(bytes[offset] &0xFF) << 8) | (bytes[offset + 1] & 0xFF));
		return shortValue;
	}
	
	/**
	 * Setter method for the item value.
	 *
	 * @param newValue  new short value
	 */
	public void setValue(short newValue) {
		if(cache) {
			value = newValue;
		}
		else {
			byte bytes[] = container.buffer();
			// Writes the high byte first, matching getValue. The byte casts keep only the low
			// eight bits, so -1 becomes 0xFF 0xFF.
			bytes[offset] = (byte)(newValue >>> 8);
			bytes[offset + 1] = (byte)newValue;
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
	
	/**
	 * Stores the item into the buffer.
	 * 
	 * @param storage  bytestorage instance used to store the value
	 */	
	public void storeInBuffer(ByteStorage storage) {
		if(cache) {
			storage.storeShort(value);
		}
		else {
			storage.storeShort(container.buffer(), offset);
		}
	}
	
	/**
	 * Loads the item from the buffer.
	 * 
	 * @param storage  bytestorage instance used to load the value
	 * @param program  Program instance which is passsed to lower layers
	 */	
	public void loadFromBuffer(ByteStorage storage, Program program) {
		// Checked before either branch, since both consume two bytes.
		storage.ensureAvailable(2);
		if(cache) {			
			value = storage.loadShort();
		}
		else {
			storage.loadShort(container.buffer(), offset);
		}
		// After a load, a null status of -1 is reset to 0.
		if (getNullStatus() == -1)
			setNullStatus(0);
	}
	
	/**
	 * Performs things when caching stops.
	 * 
	 * @param storage  bytestorage instance
	 */
	public void stopCaching(ByteStorage storage) {
		// Non-leaf items only move to the new offset and keep their cache flag.
		if(!isLeaf) {
			offset = maxBufferOffset;
			return;
		}
		// storeInBuffer must run while cache is still true, so the cached value, not the old
		// buffer bytes, is written at maxBufferOffset.
		storage.setPosition(maxBufferOffset);
		this.storeInBuffer(storage);
		offset = maxBufferOffset;
		cache = false;
		// super.getNullStatus is used here because getNullStatus would now read the buffer. The
		// status sits in the two bytes four and three before the new offset.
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
	 * @param overlayContainer  value overlay container instance
	 */
	public void setContainer(OverlayContainer overlayContainer) {
		container = overlayContainer;
	}
	
	/**
	 * Getter method for the maxBufferOffset member variable.
	 * 
	 * @return int  maximum charcount in buffer
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.SmallintValue#getNullStatus
	 */
	public int getNullStatus()
	{
		int ret_value = super.getNullStatus();
		if(cache || ret_value == -2)
			return ret_value;
	    byte buf[] = container.buffer();
	    // The null status is stored big-endian at offset-4 and offset-3, so offset must be at
	    // least 4. The short cast restores the sign, so bytes 0xFF 0xFF read as -1.
	    return ((short)((buf[offset - 4] & 0xFF) << 8) | (buf[offset - 3] & 0xFF)); 
	}
	
	public void setNullStatus(int status)
	{
		// A status of -2 is always kept in the superclass field, never in the buffer, so
		// getNullStatus can detect it without reading the buffer.
		if (cache || status == -2)
			super.setNullStatus(status);
		else
		{
			byte buf[] = container.buffer();
			buf[offset - 4] = (byte)(status >> 8);
			buf[offset - 3] = (byte)(status);
		}
	}

	/**
	 * Writes the object to a stream.
	 * 
	 * @param out  output stream
	 * @throws IOException  thrown on IO problems
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// value is transient, so it is written by hand. readObject must read the same fields in
		// the same order and under the same conditions.
		if (cache || isLeaf)
			out.writeShort(getValue());
		if (!cache)
		{
			int tmpNullStatus = super.getNullStatus();
			if (isLeaf && tmpNullStatus != -2)
				out.writeInt(getNullStatus());
		}
	}
	
	/**
	 * Reads the object data from a stream.
	 * 
	 * @param in  input stream
	 * @throws IOException  thrown on IO problems
	 * @throws ClassNotFoundException  thrown when a class is not found using this classes classloader
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// defaultReadObject has already restored cache, isLeaf and container, so setValue writes
		// to the right place.
		if (cache || isLeaf)
			setValue(in.readShort());
		if (!cache)
		{
			int tmpNullStatus = super.getNullStatus();
			if (isLeaf && tmpNullStatus != -2)
				setNullStatus(in.readInt());
		}
	}
}
