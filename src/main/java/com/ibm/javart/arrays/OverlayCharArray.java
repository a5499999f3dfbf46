package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

/**
 * An array of CharValue where elements are overlay one (within a parent container like a record or an array).
 * Can also be cached to optimize access. 
 *
 */
public class OverlayCharArray extends CharArray implements OverlayArray {
	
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
	 * @param elementLength bytes length of each element
	 * @param container the container (nested arrays, structures) if array is not cached, null otherwise
	 * @param isLeaf is the array a leaf with respect to container hierarchy?
	 * @param cache are the arrays elements cached ?
	 * @param offset of the first array element in the[parent] container
	 * @param maxBufferOffset buffer offset relative to a container buffer where array data should come from when it is uncached
	 * @param gap intermediate reserved bytes between two successive arrays elements
	 * @param signature type signature of the variable in the TS code
	 * @throws JavartException if allocation error occurs
	 */
	public OverlayCharArray(String name, Program program, int size, int elementLength, OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
		// allocation is resizable and delayed, ie elements are created on demand
		super(name, program, size, size, size, -2, elementLength, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache ;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// Only a leaf that is not cached blanks its region of the container at construction.
		if (isLeaf && ! cache) {
			// init overlayed element
			setOverlayElementsEmpty(container.buffer(), offset, elementLength);
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.CharArray#getElement(int)
	 */
	public CharValue getElement(Program program, int i) throws JavartException {
          checkIndexRangeForAccess(program, i);
          CharValue elem = elements[i-1];
          if (elem == null) {
               // The index here is 1-based while elements is 0-based.
               elem = elements[i-1] = createElement(i-1, true);
          }
          return elem;
	}
	
	/**
	 * @see com.ibm.javart.arrays.CharArray#isFixedLength()
	 */
	protected boolean isFixedLength() {
		return true;
	}
	
	/**
	 * Method to create one of this arrays elements
	 * @param i the index for whom an element is created
	 * @return an Overlay element 
	 */
	private OverlayCharItem createElement(int i, boolean fromNative) {
		// The stride is elementLength + gap. For example, with length 10 and gap 2, element 3
		// starts at offset + 36.
		int length = getElementLength() + gap;
		int offset1 = offset + i * length;
		int offset2 = maxBufferOffset + i * length;
		// The last argument is true only for a cached element created through get or getElement;
		// the load path passes false.
		return new OverlayCharItem(name(), container, -2, getElementLength(),  true, isLeaf, cache, offset1, offset2, signature().substring(1), cache && fromNative);
	}
	
	/**
	 * Bulk prologue empty of array
	 * @param program current executing program (context attribute)
	 * @throws JavartException if an element cannot be set empty
	 * @see com.ibm.javart.arrays.CharArray#setElementsEmpty(com.ibm.javart.resources.Program)
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		if (cache) {
			// set all allocated elements to empty
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
                    SetEmpty.run(program, elements[i]);
				}
			}
		} else {
			setOverlayElementsEmpty(container.buffer(), offset, getElementLength());
		}
	}
	
	/**
	 * initialize container bytes with blanks
	 * @param byteArray container buffer
	 * @param start offset of the first element
	 * @param elementLength bytes length of each element
	 */
	private void setOverlayElementsEmpty(byte[] byteArray, int start, int elementLength) {
		byte[] empty = Constants.HUNDRED_BLANK_BYTES;
		if (gap == 0) {
			// copy per block of 100 bytes
			int remainingLength = elementLength * size;
			while (remainingLength >= 100) {
				System.arraycopy(empty, 0, byteArray, start, 100);
				start += 100;
				remainingLength -= 100;
			}
			if (remainingLength > 0) {
				System.arraycopy(empty, 0, byteArray, start, remainingLength);
			}				
		} else {
			// Each element's elementLength bytes are blanked, then gap bytes are skipped
			// unchanged.
			int i = 0;
			while (i < size) {
				int remainingLength = elementLength;
				while (remainingLength >= 100) {
					System.arraycopy(empty, 0, byteArray, start, 100);
					start += 100;
					remainingLength -= 100;
				}
				if (remainingLength > 0) {
					System.arraycopy(empty, 0, byteArray, start, remainingLength);
					start += remainingLength;
				}
				i++;
				start += gap;
			}	
		}
	}
	
	/**
	 * @see com.ibm.javart.types.ArrayValue#loadFromBuffer(com.ibm.javart.ByteStorage)
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				// intermediate gap bytes not used by cobol between two successive elements
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			CharValue elem = elements[i];
			if (elem == null) {
				elem = nullElementInLoad(program, i, byteStorage, false);
			}
			if (elem != null) {
				elem.loadFromBuffer(byteStorage, program);
			}
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.CharArray#nullElementInLoad(int, com.ibm.javart.ByteStorage)
	 */
	protected CharValue nullElementInLoad(Program program, int i, ByteStorage byteStorage,boolean nullable) {
		// Encoded or Unicode storage needs an element object to do the conversion. Otherwise the
		// raw bytes go directly into the container and null is returned, so loadFromBuffer does
		// not load the element again.
		if (cache || (byteStorage.getEncoding() != null || byteStorage.isUnicode() != false)) {
			return elements[i] = createElement(i, false);
      	} else {
           	int elementLength = getElementLength();
           	int idx = offset + i * (elementLength + gap);
           	byteStorage.loadBytes(container.buffer(), idx, elementLength);
           	return null;
		}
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
			CharValue elem = elements[i];
			if (elem != null) {
				elem.storeInBuffer(byteStorage);
			} else {
				nullElementInStore(i, byteStorage,false);
			} 
		}
	}
	
	/**
	 * @see com.ibm.javart.arrays.CharArray#nullElementInStore(int, com.ibm.javart.ByteStorage)
	 */
	protected void nullElementInStore(int i, ByteStorage byteStorage, boolean nullable) {
		if (cache) {
			// A cached array with no element object writes elementLength blanks for it.
			byteStorage.storeBlanks(getElementLength());
		} else {
			int elementLen = getElementLength();
			int idx = offset + i * (elementLen + gap);
			// With an explicit encoding or Unicode, the container bytes are decoded using
			// DebugSupport.codepage and re-encoded by the storage. If the codepage is unsupported,
			// an empty string is stored.
			if (byteStorage.getEncoding() != null || byteStorage.isUnicode() != false) {
				// storage with explicit encoding or unicode: convert through a string
				String charValue = null;
				try {
					charValue = new String(container.buffer(), idx, elementLen, DebugSupport.codepage);
				} catch (UnsupportedEncodingException e) {
					charValue = "";
				}
				int position = byteStorage.getPosition();
				byteStorage.storeString(charValue);
				// Under bidi the stored string may take fewer than elementLen bytes. The rest is
				// padded with space bytes (32 in ASCII, 64 otherwise) so the next element still
				// starts at position + elementLen.
				if (byteStorage.isBidi()) {
					int nbBytesInMessage = byteStorage.getPosition() - position;
					if (nbBytesInMessage < elementLen) {
						byte[] bytes = byteStorage.getBytes();
						int charSpaceByte = byteStorage.isAscii() ? 32 : 64;
						for (int i1 = byteStorage.getPosition(); i1 < position + elementLen; i1++) {
							bytes[i1] = (byte) (charSpaceByte);
						}
						byteStorage.setPosition(position + elementLen);
					}	
				}
			} else {
				byteStorage.storeBytes(container.buffer(), idx, elementLen);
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
		// The last element has no trailing gap. For example, 3 elements of 10 bytes with gap 2
		// give 34 bytes.
		return size * (getElementLength() + gap) - gap;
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
			// This must run while cache is still true, so that missing elements are written as
			// blanks; offset then points where the data was written.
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
               CharValue item = elements[i];
			if (item != null) {
				((OverlayStorage) item).setContainer(container);
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.javart.arrays.CharArray#getValueType()
	 */
	public int getValueType() {
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.arrays.CharArray#get(int)
	 */
	public Object get(int i) {
		// The index here is 0-based. A negative index fails on the array access itself.
		if (i >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		CharValue charValue = elements[i];
		if (charValue == null) {
			elements[i] = charValue = createElement(i, true);
		}
		return charValue;
	}
	
	public int referencePassable() {
		return 0; 
		
	}
	
	public boolean serializeSizes() {
		return false; 
	}

}
