package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DateValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayDateItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;

import java.util.Calendar;

/**
 * An array of DateValue where elements are overlay one (within a parent container like a record or an array).
 * Can also be cached to optimize access. 
 *
 */
public class OverlayDateArray extends DateArray implements OverlayArray {
	
	private static final long serialVersionUID = 70L;
	
	/** is the array a child of a container? */
	private boolean isLeaf;
	/** are the elements cached? */
	private boolean cache;
	/** offset of the first element of the array within the [parent] container */
	private int offset;
	/** offset relative to a container buffer where data of this array comes from when array is cached */
	private int maxBufferOffset;
	/** number of intermediate reserved bytes between two successive arrays elements in the container */
	private int gap;
	/** the container (nested arrays, structures) where array elements are stored when not cached */
	private OverlayContainer container;
	
	/**
	 * Constructor for TS generated code
	 * @param name system name of the variable in the TS code
	 * @param program reference to the program executing the code, for call to a defaultinializer
	 * @param size dimension
	 * @param container the container (nested arrays, structures) if array is not cached, null otherwise
	 * @param isLeaf is the array a leaf with respect to container hierarchy?
	 * @param cache are the arrays elements cached ?
	 * @param offset of the first array element in the[parent] container
	 * @param maxBufferOffset buffer offset relative to a container buffer where array data should come from when it is uncached
	 * @param gap intermediate reserved bytes between two successive arrays elements
	 * @param signature type signature of the variable in the TS code
	 * @throws JavartException if allocation error occurs
	 */
	public OverlayDateArray(String name, Program program, int size, OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
		// allocation is resizable and delayed, ie elements are created on demand
		super(name, program, size, size, size, -2, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache ;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// A leaf that is not cached fills its container bytes with defaultValue() at construction.
		if (isLeaf && !cache) {
			// init overlayed element
			setOverlayElementsEmpty(container.buffer(), offset, defaultValue());
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.DateArray#getElement(com.ibm.javart.resources.Program, int)
	 */
	public DateValue getElement(Program program, int i) throws JavartException {
          checkIndexRangeForAccess(program, i);
          // The index here is 1-based while elements is 0-based.
          DateValue elem = elements[i-1];
          if (elem == null) {
               elem = elements[i-1] = createElement(i-1);
          }
          return elem;
	}
	
	/**
	 * @see com.ibm.javart.arrays.DateArray#isFixedLength()
	 */
	protected boolean isFixedLength() {
		return true;
	}
	
	/**
	 * Method to create one of this arrays elements
	 * @param i the index for whom an element is created
	 * @return an Overlay element 
	 */
  private OverlayDateItem createElement(int i) {
    // Each date takes 8 bytes plus gap. For example, with gap 2, element 3 starts at offset + 30.
    int length = 8 + gap;
    int offset1 = offset + i * length;
    int offset2 = maxBufferOffset + i * length;
    // The last argument is always false for date elements.
    return new OverlayDateItem(
      name(), container, -2, isLeaf, cache, offset1, offset2,
      signature().substring(1), false);
  }
	
	/**
	 * Bulk prologue empty of array
	 * @param program current executing program (context attribute)
	 * @throws JavartException if an element cannot be reset
	 * @see com.ibm.javart.arrays.DateArray#setElementsEmpty(com.ibm.javart.resources.Program)
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		Calendar date = DateTimeUtil.getNewCalendar();
		if (cache) {
			// Cached elements get today's date truncated to midnight, with hours, minutes, seconds
			// and milliseconds all zero.
			date.set(Calendar.MILLISECOND, 0);
			date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
					date.get(Calendar.DATE), 0, 0, 0);
			// The first assigned element receives date itself and every later one gets a clone, so
			// no two elements share one mutable Calendar.
			boolean first = false;
			// set all elements to zero date (Date POJO instance is shared once it is loaded in storage)
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					if (first) {
						elements[i].setValue((Calendar) date.clone());
					} else {
						elements[i].setValue(date);
						first = true;
					}
							
				}
			}
		} else {
			// Uncached elements take only the year, month and day from the current calendar, so
			// the time fields need no clearing.
			setOverlayElementsEmpty(container.buffer(), offset, date);
		}
	}
	
	/**
	 * initialize overlayed array elements with zero-date
	 * @param byteArray container buffer
	 * @param start offset for first elements
	 * @param dateValue zero-date 
	 */
	private void  setOverlayElementsEmpty(byte[] byteArray, int start, Calendar dateValue) {
		int year = dateValue.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the + 1.
		int month =  dateValue.get(Calendar.MONTH) + 1;
		int day = dateValue.get(Calendar.DAY_OF_MONTH);
		// Writes eight digit bytes: a 4-digit year, a 2-digit month and a 2-digit day, each offset
		// from ZERO_CHAR_BYTE. The year must be below 10000 for year / 1000 to stay a single
		// digit.
		byteArray[start] = (byte) (year / 1000 + Constants.ZERO_CHAR_BYTE); 
		byteArray[start + 1] = (byte) (year / 100 % 10 + Constants.ZERO_CHAR_BYTE); 
		byteArray[start + 2] = (byte) (year / 10 % 10 + Constants.ZERO_CHAR_BYTE); 
		byteArray[start + 3] = (byte) (year % 10 + Constants.ZERO_CHAR_BYTE);
		byteArray[start + 4] = (byte) (month / 10 + Constants.ZERO_CHAR_BYTE);
		byteArray[start + 5] = (byte) (month % 10 + Constants.ZERO_CHAR_BYTE); 
		byteArray[start + 6] = (byte) (day / 10 + Constants.ZERO_CHAR_BYTE);
		byteArray[start + 7] = (byte) (day % 10 + Constants.ZERO_CHAR_BYTE);	
		// store the same date value as start in other element positions
		for (int i = 1; i < size; i++) {
			// The first 8 bytes are copied to each later element at stride 8 + gap; gap bytes are
			// left untouched.
			System.arraycopy(byteArray, start, byteArray, start + i * (8 + gap), 8);
		}	
	}
	
	/**
	 * @see com.ibm.javart.types.ArrayValue#loadFromBuffer(com.ibm.javart.ByteStorage)
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException {
		for (int i = 0; i < size; i++) {
			// The gap is skipped before every element except the first, matching sizeInBytes.
			if (gap > 0 && i != 0) {
				// intermediate gap bytes not used by cobol between two successive elements
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			DateValue elem = elements[i];
			if (elem == null) {
				// Returns null after copying the bytes straight into the container, so the element
				// is not loaded again.
				elem = nullElementInLoad(program, i, byteStorage, false);
			}
			if (elem != null) {
				elem.loadFromBuffer(byteStorage, program);
			}
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.DateArray#nullElementInLoad(int, com.ibm.javart.ByteStorage)
	 */
	protected DateValue nullElementInLoad(Program program, int i, ByteStorage byteStorage, boolean nullable) {
		if (cache){
               return elements[i] = createElement(i);
          }
		int start = offset +  i * (8 + gap); 
		byte[] bytesArray = container.buffer();
		// When the storage's character set differs from the platform's, each of the 8 bytes is
		// shifted by delta (+64 on an ASCII platform, -64 otherwise) instead of being copied raw.
		if (byteStorage.isAscii() != Platform.IS_ASCII){
			// import message from other platform
			byte[] msgBytes = byteStorage.getBytes();
			int delta = Platform.IS_ASCII ? 64 : -64;				
			int pos = byteStorage.getPosition();
			for (int j = 0; j < 8; j++) {
				byte b = msgBytes[pos + j];
				bytesArray[start + j] = (byte) (b + delta);
			}
			// The bytes were read directly from the storage's array, so the position must be
			// advanced by hand.
			byteStorage.advancePosition(8);
		} else {
			byteStorage.loadBytes(bytesArray, start, 8);
		}
		return null;
	}
	
	/**
	 * @see com.ibm.javart.types.ArrayValue#storeInBuffer(com.ibm.javart.ByteStorage)
	 */
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				// intermediate gap bytes not used by cobol between two successive elements
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			DateValue elem = elements[i];
			if (elem != null) {
				elem.storeInBuffer(byteStorage);
			} else {
				nullElementInStore(i, byteStorage, false);
			} 
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.DateArray#nullElementInStore(int, com.ibm.javart.ByteStorage)
	 */
	protected void nullElementInStore(int i, ByteStorage byteStorage, boolean nullable) {
		if (cache){
			// A cached missing element is written exactly as DateArray writes one.
			super.nullElementInStore(i, byteStorage, nullable);
          }else{
               int start = byteStorage.getPosition();
               // The bytes are written directly into getBytes(), so capacity for 8 bytes must be
               // ensured first.
               byteStorage.ensureCapacity(start + 8);
               int idx = offset + i * (8 + gap);
               if (byteStorage.isAscii() != Platform.IS_ASCII) {
                    // export message to other platform
                    byte[] msgBytes = byteStorage.getBytes();
                    byte[] srcBytes = container.buffer();
                    int delta = Platform.IS_ASCII ? -64 : 64;
                    for (int j = 0; j < 8; j++) {
                         byte b = srcBytes[idx + j];
                         msgBytes[start + j] = (byte) (b + delta);
                    }
                    byteStorage.advancePosition(8);
               } else {
                    byteStorage.storeBytes(container.buffer(), idx, 8);
               }
          }
	}
	
	/**
	 * @return the gap used to overlay array elements
	 */
	public int getGap() {
		return gap;
	}
	
	/**
	 * @return the storage size for this array
	 */
	public int sizeInBytes() {
		// The last element has no trailing gap. For example, size 3 with gap 2 gives 3 * 10 - 2 =
		// 28 bytes.
		return size * (8 + gap) - gap;
	}
	
	/**
	 * @return if the array is the leaf for a parent or represents the parent 
	 */
	public boolean isLeaf() {
		return isLeaf;
	}
	
	/**
	 * Stop caching the array elements
	 * @param byteStorage buffer storage in which to write the array
	 * @throws JavartException if store operation fails
	 */
	public void stopCaching(ByteStorage byteStorage) throws JavartException {
		// keep content of cache if it is a leaf of the container
		if (isLeaf) {
			// This must run while cache is still true; offset then points where the cached
			// contents were written.
			byteStorage.setPosition(maxBufferOffset);
			storeInBuffer(byteStorage);
		}
		offset = maxBufferOffset;
		cache = false;
	}
	
	/**
	 * @return maxBufferOffset
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	
	/**
	 * @return the container (for nested arrays, structures) or null if array is not uncached.
	 */
	public OverlayContainer getContainer() {
		return container;
	}
	
	/**
	 * set the container  for the array elements.
	 * @param container the parent container.
	 */
	public void setContainer(OverlayContainer container) {
		this.container = container;
		for (int i = 0; i < size; i++) {
               // Every created element must be an OverlayStorage, otherwise the cast throws.
               DateValue item = elements[i];
			if (item != null) {
				((OverlayStorage) item).setContainer(container);
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.javart.arrays.DateArray#getValueType()
	 */
	public int getValueType() {
		return 17;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.arrays.DateArray#get(int)
	 */
	public Object get(int i) {
		// The index here is 0-based. A negative index fails on the array access itself.
		if (i >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		DateValue value = elements[i];
		if (value == null) {
			elements[i] = value = createElement(i);
		}
		return value;
	}
	
	public int referencePassable() {
		return 0; 
		
	}
	
	public boolean serializeSizes() {
		return false; 
	}

}
