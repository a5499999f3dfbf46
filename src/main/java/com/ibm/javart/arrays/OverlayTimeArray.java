package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.OverlayTimeItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;


/**
 * TimeArray an array of Time items that can overlay a larger structure such as a record.
 */
public class OverlayTimeArray extends TimeArray implements OverlayArray {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * Array is subordinate structure at leaf level of buffer view.
	 */
	private boolean isLeaf;

	/**
	 * Array is available to be cached on demand.
	 */
	private boolean cache;

	/**
	 * Offset of array in buffer view.
	 */
	private int offset;

	/**
	 * Maximum offset of array in future buffer.
	 */
	private int maxBufferOffset;

	/**
	 * Gap between elements.
	 */
	private int gap;

	/**
	 * Data buffer used as a byte storage.
	 */
	private OverlayContainer container;

	/**
	 * Construct a runtime TimeArray without duplicating data container or elements.
	 * @param signature contains the element format		
	 */
	public OverlayTimeArray(String name, Program program, int size, OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {

		super(name, program, size, size, size, -2, signature, true);
		
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		
		// Only a non-cached leaf writes an initial value into the container; otherwise the bytes
		// are left as they are.
		if (!isLeaf || cache) return;
		// Each element is six digit characters HHMMSS, and element i starts at offset + i * (6 +
		// gap).
		byte[] data = container.buffer();
		
		//we have a leaf buffer view; initialize to current time
		long t = System.currentTimeMillis();
		// Shifting by the default zone's offset turns UTC milliseconds into local wall-clock time,
		// so the digits written below are local. Example: 45296 seconds into the local day gives
		// hour 12, minute 34, second 56, stored as "123456".
		t += DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(t);
		t /= 1000;
		int sec = (int)(t % 60);
		t /= 60;
		int min = (int)(t % 60);
		int hour = (int)((t / 60) % 24);
	
		// populate the first element
		data[offset] = (byte)(hour / 10 + Constants.ZERO_CHAR_BYTE);
		data[offset + 1] = (byte)(hour % 10 + Constants.ZERO_CHAR_BYTE);
		data[offset + 2] = (byte)(min / 10 + Constants.ZERO_CHAR_BYTE);
		data[offset + 3] = (byte)(min % 10 + Constants.ZERO_CHAR_BYTE);
		data[offset + 4] = (byte)(sec / 10 + Constants.ZERO_CHAR_BYTE);
		data[offset + 5] = (byte)(sec % 10 + Constants.ZERO_CHAR_BYTE);
		
		// copy this to other elements
		for (int ii = 1; ii < size; ii++) {
			// The first element is copied to every later slot, and gap bytes are left untouched.
			// Example: with gap 2, index 2 begins at offset + 16.
			System.arraycopy(data, offset, data, offset + ii * (6 + gap), 6);
		}	
	}

  /**
   * Fetch the specified item.
   * Fill in empty entries as they are encountered.
   *
   * @param	index    fetch the given item
   * @return resulting single array item
   */
   
	public TimeValue getElement(Program program, int index)
		throws JavartException {

		// getElement takes a 1-based index, while get below takes a 0-based one.
		this.checkIndexRangeForAccess(program, index);
		if (this.elements[index - 1] != null)
			return this.elements[index - 1];
		else // slot is uninitialized
			return this.elements[index - 1] = this.createElement(index - 1, true);
	}
	
	/**
	 * Fixed-length data.
	 */
	protected boolean isFixedLength() {
		return true;
	}	
    

	/**
	 * Creates an item wrapper for the given element offset,
	 */
	private OverlayTimeItem createElement(int index, boolean isCreate) {
		int deltaOffset =  index * (6 + gap);
		// Both the view offset and the future buffer offset are shifted by the same per-element
		// distance.
		return new OverlayTimeItem(this.name(), container, -2, isLeaf, cache, offset + deltaOffset, maxBufferOffset + deltaOffset, this.signature().substring(1), cache && isCreate);
	}	
	
 
  /**
	* Set Item to empty value, uninitializing if there is no wrapper item
	*/
	public void setElementsEmpty(Program program) throws JavartException {

		// clear the wrapper items if cached, otherwise clear the view
		if (cache) {
			int hours = - DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(0L);
			for (int ii = 0; ii < size; ii++) if (elements[ii] != null) elements[ii].setValue(hours);
		}
		else {
			byte[] data = container.buffer();

			// clear the first element to zeros
			System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, data, offset, 6);
		
			// copy this to other elements
			for (int ii = 1; ii < size; ii++) {
				System.arraycopy(data, offset, data, offset + ii * (6 + gap), 6);
			}				
		}	
	}	
	

	/**
	 * Load the array from a buffer.
	 * @param	store  the byte buffer to load from
	 * @param	program  the active run unit
	 * @ if an error occurs during loading
	 */
	 
	public void loadFromBuffer(ByteStorage store, Program program) throws JavartException {

		for (int index = 0; index < size; ++index) {
			
			// move to the next element, taking the gap into account
			if (gap > 0 && index != 0) store.setPosition(store.getPosition() + gap);
			TimeValue element = this.elements[index];
			// A null result means the bytes were copied straight into the container and the
			// position was already advanced, so there is no element to load.
			if (element == null && (element = nullElementInLoad(program, index, store, false)) == null) {
				continue;
			}
			element.loadFromBuffer(store, program);
		}
	}
			
	/**
	 * Element to load is null. 
	 * @param	index	  index of element to load
	 * @param 	store	  byte storage to load from
	 */
	protected TimeValue nullElementInLoad(Program program, int index, ByteStorage store, boolean nullable) {
		
		// if caching don't allocate, otherwise transfer data and adjust position
		if (cache) return elements[index] = createElement(index, false);
		
		// When not caching, no wrapper is created. The six bytes go straight into this element's
		// container slot and the caller gets null.
		int deltaOffset =  (6 + gap) * index;
		int length = 6;

		// store into overlay buffer, canonicalize if required
		byte[] data = container.buffer();
		if (store.isAscii() != Platform.IS_ASCII) {
			final byte[] bufferBytes = store.getBytes();
			// The store uses the other character encoding, so each byte is shifted by 0x40. For
			// digits this is exact: ASCII '0' 0x30 minus 0x40 wraps to 0xF0, the EBCDIC '0', and
			// adding 0x40 reverses it.
			int delta = Platform.IS_ASCII ? 0x40 : -0x40;
			int position = store.getPosition();
			for (int ii = 0; ii < length; ii++) {
				data[offset + deltaOffset + ii] = (byte)(bufferBytes[position++] + delta) ;
			}
			store.advancePosition(length);			
		}
		else store.loadBytes(data, offset + deltaOffset, length);
		return null;	
	}	


	/**
	 * Store the array into the buffer.
	 * @param	store  the byte buffer to be stored into
	 * @ if an error occurs during execution
	 */
	public void storeInBuffer(ByteStorage store) throws JavartException {

		for (int index = 0; index < size; ++index) {
			if (gap > 0 && index != 0) store.setPosition(store.getPosition() + gap);
			TimeValue element = elements[index];
			if (element != null) element.storeInBuffer(store);
			else nullElementInStore(index, store, false);
		}
	}
			
	/**
	 * Element to store is null. 
	 * @param	index	  index of element to store
	 * @param	 	store			byte storage to store into
	 * @param 		nullable		true for the nullable layout
	 */
	protected void nullElementInStore(int index, ByteStorage store, boolean nullable) {
		// With caching on, a missing element is written by the superclass rather than read from
		// the overlay view.
		if (cache) super.nullElementInStore(index, store, nullable);

		// transfer and canonicalize if required
		else {
			int position = store.getPosition();
			int length = 6;
			// Capacity must be ensured before writing directly into the array returned by
			// getBytes.
			store.ensureCapacity(position + length);
			int deltaOffset =  (6 + gap) * index;
			if (store.isAscii() != Platform.IS_ASCII) {
				final byte[] bufferBytes = store.getBytes();
				byte[] data = container.buffer();
				int delta = Platform.IS_ASCII ? -0x40 : 0x40;
				for (int ii = 0; ii < length; ii++) {
					bufferBytes[position + ii] = (byte)(data[offset + deltaOffset + ii] + delta) ;
				}
				store.advancePosition(length);			
			}
			else store.storeBytes(container.buffer(), offset + deltaOffset, length);	
		}						
	}	

	/**
	 * Gap from one element's data to the next.
	 */
	public int getGap() {
		return gap;
	}


	/**
	 * Size of array in bytes, including gap size.
	 */
	public int sizeInBytes() {
		// No gap follows the last element. Example: 3 elements with gap 2 take 3 * 8 - 2 = 22
		// bytes.
		return size * (6 + gap) - gap;
	}
	

	/**
	 * Is array a leaf of record.
	 */
	public boolean isLeaf() {
		return isLeaf;
	}


	/**
	 * Stop caching of wrapped items.
	 * @param	store  the byte buffer to store into
	 */
	public void stopCaching(ByteStorage store)
		throws JavartException {

		// if is leaf array, store contents into file buffer
		if (isLeaf) {
			// This store runs while cache is still true, so missing elements take the cached path.
			// Only afterwards does offset move to maxBufferOffset for direct access.
			store.setPosition(maxBufferOffset);
			this.storeInBuffer(store);
		}
		
		// indicate no cacheing
		offset = maxBufferOffset;
		cache = false;
	}
	

  	/**
	 * Maximum offset of array in future data buffer.
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	

	/**
	 * Byte storage object.
	 */
	public OverlayContainer getContainer() {
		return container;
	}
	

	/**
	 * Set the byte storage object.
	 */
	public void setContainer(OverlayContainer newContainer) {
		container = newContainer;
		// Existing wrappers are repointed as well, so they share the new buffer with the array.
		for (int ii = 0; ii < size; ii++) {
			TimeValue element = this.elements[ii];
			if (element == null) continue;
			((OverlayStorage)element).setContainer(newContainer);	
		}
	}
	/**
	 * Value type
	 */
	public int getValueType() { return 18; }  
	
  
	/**
	 * Get item.
	 * @param	 index index of item to fetch
	 * @return	item at the given index
	 */
	public Object get(final int index) {

		// check index
		if (index >= size) throw new ArrayIndexOutOfBoundsException();

		// fetch or create item
		TimeValue e = elements[index];
		// Only the upper bound is checked; a negative index fails on the array access itself.
		// Wrappers are created on first use and kept.
		if (e == null) e = elements[index] = createElement(index, true);
		return e;
	}	
	public int referencePassable() { return 0; }
	
	/**
	 * Array sizes are fixed.
	 * @return	true if RLH and SLH must be serialized
	 */
	public boolean serializeSizes() { return false; }


}
