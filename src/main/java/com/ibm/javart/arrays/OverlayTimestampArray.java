package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.OverlayTimestampItem;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;


/**
 * TimestampArray an array of Timestamp items that can overlay a larger structure such as a record.
 */
public class OverlayTimestampArray extends TimestampArray implements OverlayArray {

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
	 * Construct a runtime TimestampArray.
	 * 	@param	startCode 			start code for timestamp
	 * 	@param	endCode				end code for timestamp
	 * 	@param	elementLength	pic element length
	 * 	@param	pattern			pic pattern.
	 * 	@param	container		user storage area
	 * @param	isLeaf transient array that does not store in persistent buffer outside of record
 	* @param 	cache false if already allocated persistent buffer offset
 	* @param 	offset element data start within container
	 * @param	maxBufferOffset of current or future container (for initial maxima)
	 * @param	gap gap between elements
	 */
	public OverlayTimestampArray(String name, Program program, int size, int startCode, int endCode, int elementLength, String pattern, OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {

		super(name, program, size, size, size, -2, startCode, endCode, elementLength, pattern, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		
		// Only a non-cached leaf writes the default value into the container at construction.
		if (!isLeaf || cache) return;
		setOverlayElementsEmpty(container.byteStorage(), offset, defaultValue());
	}

	

  /**
   * Fetch the specified item.
   * Fill in empty entries as they are encountered.
   *
   * @param	index    fetch the given item
   * @return resulting single array item
   */
   
	public TimestampValue getElement(Program program, int index)
		throws JavartException {

		this.checkIndexRangeForAccess(program, index);
		// getElement takes a 1-based index, while get below takes a 0-based one.
		if (this.elements[index - 1] != null)
			return this.elements[index - 1];
		else // slot is uninitialized
			return this.elements[index - 1] = this.createElement(index - 1);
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
	private OverlayTimestampItem createElement(int index) {
		int elementLength = getElementLength();
		// Element length comes from the array's format, so the stride varies with the pattern.
		int deltaOffset =  index * (elementLength + gap);
		return new OverlayTimestampItem(this.name(), container, -2, getStartCode(), getEndCode(), elementLength, getPattern(),  isLeaf, cache, offset + deltaOffset, maxBufferOffset + deltaOffset, this.signature().substring(1), false);
	}	
	
 
  /**
	* Set elements to empty value, uninitializing as caching.
	*/
	public void setElementsEmpty(Program program) throws JavartException {
		
		// clear the wrapper items if cached, otherwise clear the view
		TimestampData empty = defaultValue();
		if (cache) {
			// Cached wrappers take the default value, and slots with no wrapper stay null.
			for (int ii = 0; ii < size; ii++) if (elements[ii] != null) elements[ii].setValue(empty.calendar, empty.microseconds);
		}
		else setOverlayElementsEmpty(container.byteStorage(), offset, empty);
	}	
	
	/**
	 * Set elements to empty in byte storage.
	 * 
	 * @param store byte storage
	 */
	 private void setOverlayElementsEmpty(ByteStorage store, int position, TimestampData empty) {
	 
		// The first element is encoded once at position, then its bytes are copied to each later
		// slot at a stride of elementLength + gap. Gap bytes are left as they are. Example: with
		// length 26 and gap 2, index 3 starts at position + 84.
		store.setPosition(position);
		storeInBuffer(store, empty);
		// The copy reads from the storage's own array, which is where the first element was just
		// written.
		byte[] data = store.getBytes();
		int elementLength = getElementLength();
	
		// copy first element out to the other elements
		for (int ii = 1; ii < size; ii++) {
			System.arraycopy(data, position, data, position + ii * (elementLength + gap), elementLength);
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
			TimestampValue element = this.elements[index];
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
	protected TimestampValue nullElementInLoad(Program program, int index, ByteStorage store, boolean nullable) {
		
		// if caching don't allocate, otherwise transfer data and adjust position
		if (cache) return elements[index] = createElement(index);
		
		// When not caching, no wrapper is created. The element's bytes go straight into its
		// container slot and the caller gets null.
		int elementLength = getElementLength();
		int deltaOffset =  (elementLength + gap) * index;
		int length = elementLength;

		// store into overlay buffer, canonicalize if required
		byte[] data = container.buffer();
		// The store uses the other character encoding, so each byte is shifted by 0x40. For digits
		// this is exact: ASCII '0' 0x30 minus 0x40 wraps to 0xF0, the EBCDIC '0', and adding 0x40
		// reverses it.
		if (store.isAscii() != Platform.IS_ASCII) {
			final byte[] bufferBytes = store.getBytes();
			int delta = Platform.IS_ASCII ? 0x40 : -0x40;
			int position = store.getPosition();
			for (int ii = 0; ii < length; ii++) {				
				data[offset + deltaOffset + ii] = (byte)(bufferBytes[position++] + delta);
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
			TimestampValue element = elements[index];
			if (element != null) element.storeInBuffer(store);
			else nullElementInStore(index, store, false);
		}
	}
			
	/**
	 * Store element to buffer when the element is null. 
	 * @param	index	  index of element to store
	 * @param 	store	  byte storage to store into
	 * @param	nullable  true for the nullable layout
	 */
	protected void nullElementInStore(int index, ByteStorage store, boolean nullable) {
		// With caching on, a missing element is written as the default value instead of being read
		// from the view.
		if (cache) storeInBuffer(store, defaultValue());

		// transfer and canonicalize if required
		else {
			int position = store.getPosition();
			int elementLength = getElementLength();
			int length = elementLength;
			// Capacity must be ensured before writing directly into the array returned by
			// getBytes.
			store.ensureCapacity(position + length);
			int deltaOffset =  (elementLength + gap) * index;
			if (store.isAscii() != Platform.IS_ASCII) {
				final byte[] bufferBytes = store.getBytes();
				byte[] data = container.buffer();
				int delta = Platform.IS_ASCII ? -0x40 : 0x40;
				for (int ii = 0; ii < length; ii++) {
					bufferBytes[position + ii] = (byte)(data[offset + deltaOffset + ii] + delta);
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
		// No gap follows the last element. Example: 3 elements of 26 bytes with gap 2 take 3 * 28
		// - 2 = 82 bytes.
		return size * (getElementLength() + gap) - gap;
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
			// This store runs while cache is still true, so missing elements are written as the
			// default value. Only afterwards does offset move to maxBufferOffset for direct
			// access.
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
			TimestampValue element = this.elements[ii];
			if (element == null) continue;
			((OverlayStorage)element).setContainer(newContainer);	
		}
	}
	/**
	 * Value type
	 */
	public int getValueType() { return 19; }  
	
  
	/**
	 * Get item.
	 * @param	 index index of item to fetch
	 * @return	item at the given index
	 */
	public Object get(final int index) {

		// check index
		if (index >= size) throw new ArrayIndexOutOfBoundsException();

		// fetch or create item
		TimestampValue e = elements[index];
		// Only the upper bound is checked; a negative index fails on the array access itself.
		if (e == null) e = elements[index] = createElement(index);
		return e;
	}	
	public int referencePassable() { return 0; }
	
	/**
	 * Array sizes are fixed.
	 * @return	true if RLH and SLH must be serialized
	 */
	public boolean serializeSizes() { return false; }

}
