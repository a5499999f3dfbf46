package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallfloatItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;

/**
 * Array of 4-byte smallfloats inside an overlay record. Element i sits at offset + (4+gap)*i in
 * the container's buffer. The container always keeps IEEE bits in big-endian byte order, whatever
 * format the buffer uses.
 */
public class OverlaySmallfloatArray extends SmallfloatArray implements OverlayArray {
	private static final long serialVersionUID = 70L;
	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private int gap;
	private OverlayContainer container; // parent record of this array

	public OverlaySmallfloatArray(String name, Program program, int size,
			OverlayContainer container,
			boolean isLeaf, boolean cache, int offset,
			int maxBufferOffset, int gap, String signature) throws JavartException {
		super(name, program, size, size, size, -2, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}

	public SmallfloatValue getElement(Program prog, int index) throws JavartException {
		checkIndexRangeForAccess(prog, index);
		SmallfloatValue element = elements[index-1];
		if(element == null) {
			elements[index-1] = element = createElement(index-1);
		}
		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}

	private OverlaySmallfloatItem createElement(int index) {
		// Byte offset from the start of the array. With gap 2, index 3 gives 18. The element's
		// signature is the array's signature without its first character.
		int elementOffset = (4+gap)*index;
		return new OverlaySmallfloatItem(name(), container, -2,isLeaf, cache,offset+elementOffset,maxBufferOffset+elementOffset, signature().substring(1));
	}

	/**
	 * Mark all elements in the array as not set.  When the array is cached,
	 * every existing element is set to zero; otherwise the array's bytes
	 * in the container's buffer are filled with zeros.
	 */
	public void setElementsEmpty(Program program) throws JavartException {
	  if(cache) {	    
	    for(int i = 0; i < size; i++) {
	      if(elements[i] != null)
	        elements[i].setValue(0.0F);
	    }
	  } else {
	    byte[] buffer = container.buffer();
	    int insertAt = offset;
	    byte[] zeros = Constants.HUNDRED_ZERO_BYTES;
	    // deal with the common case of gap = 0 specially

	    if(gap == 0) {
	      // zero the whole lot out
	      int zerosNeeded = size * 4;
	      // Zeros are copied in chunks of at most 100 bytes. For example, size 30 needs 120 bytes:
	      // 100, then 20.
	      while(zerosNeeded >= 100) {
	        System.arraycopy(zeros, 0, buffer, insertAt, 100);
	        insertAt += 100;
	        zerosNeeded -= 100;
	      }
	      if(zerosNeeded > 0) {
	        System.arraycopy(zeros, 0, buffer, insertAt, zerosNeeded);
	      }
	    } else {
	      // zero it out element by element, skipping the gaps
	      for(int i = 0, delta = 4+gap; i < size; i++, insertAt+=delta) {
	        System.arraycopy(zeros, 0, buffer, insertAt, 4);          
	      }
	    }
	  }
	}
        
        
	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		SmallfloatValue item;
		for (int ii = 0; ii < size; ii++) {
		  // A gap sits between elements but never after the last one, which matches sizeInBytes.
		  if (gap > 0 && ii != 0) { // if not first item, add trailing gap, if present 
		    buffer.setPosition(buffer.getPosition() + gap);
		  }
		  if ((item = elements[ii]) != null) {
		    item.loadFromBuffer(buffer, program);
		  }
		  else if ((item = nullElementInLoad(program, ii, buffer, false)) != null) {
		    item.loadFromBuffer(buffer, program);
		  }
		}
	}
	protected SmallfloatValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
		if (!cache) {
		  int pos = offset + (4+gap)*index;
                  byte[] rec = container.buffer();
                  if (buffer.isIeeeFloat()) {
                    // simply copy from buffer to buffer, smallfloats are of
                    // fixed length, so this is ok
                    buffer.loadBytes(rec, pos, 4); 
                  }
                  else {
                    // need to load an ibmsf and store as an ieesf in the cache.
                    int bits = Float.floatToRawIntBits(buffer.loadFloat());
                    // Bytes are stored most significant first. For example, 1.0f has bits
                    // 0x3F800000 and is stored as 3F 80 00 00.
                    rec[pos] = (byte)(bits >> 24);
                    rec[pos + 1] = (byte)(bits >> 16);
                    rec[pos + 2] = (byte)(bits >> 8);
                    rec[pos + 3] = (byte)bits;
                  }
                  return null;
		}
		else {
		  return elements[index] = createElement(index);
		}
	}
        
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		SmallfloatValue item;
		for (int ii = 0; ii < size; ii++) {
		  if (gap > 0 && ii != 0) { // if not first item, add trailing gap, if present 
		    buffer.setPosition(buffer.getPosition() + gap);
		  }
		  if ((item = elements[ii]) != null) {
		    item.storeInBuffer(buffer);
		  }
		  else {
		    nullElementInStore(ii, buffer, false);
		  }
		}
	}
	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
		if (cache) {
		  // A cached array with no element object writes 4 zero bytes, which is the IEEE encoding
		  // of 0.0f.
		  buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 4);
		}
		else {
		  int pos = offset + (4+gap)*index;
                  byte[] rec = container.buffer();
                  if (buffer.isIeeeFloat()) {
                    buffer.storeBytes(rec, pos, 
                                      4);
                  }
                  else {
                    // need to load an ieesf and store as an ibmsf in a buffer
                    int bits = (rec[pos] & 0xff) << 24 |
                               (rec[pos + 1] & 0xff) << 16 |
                               (rec[pos + 2] & 0xff) << 8 |
                               rec[pos + 3] & 0xff;
                    buffer.storeFloat(Float.intBitsToFloat(bits));
                  }
		}
	}
	/**
	 * Returns the gap.
	 * @return int
	 */
	public int getGap() {
		return gap;
	}
  /**
   * Size this array occupies in bytes given the element length
   * (4 bytes per smallfloat), the number of elements and any gap.
   */
  public int sizeInBytes() {
    // There is no trailing gap. For example, 3 elements with gap 2 take 3*6-2 = 16 bytes.
    return size * (4+gap)-gap;
  }
  	/**
	 * Returns whether this array is a leaf item of its record.
	 * @return boolean
	 */
	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * Stop caching: a leaf array stores its data into the given buffer
	 * at maxBufferOffset, and the array then uses that offset.
	 */
	public void stopCaching(ByteStorage buffer) throws JavartException {
		// storeInBuffer runs while cache is still true, so unset elements are written as zeros.
		// The switch to maxBufferOffset comes afterwards.
		if (isLeaf) {
		  buffer.setPosition(maxBufferOffset);
		  storeInBuffer(buffer);
		}
		offset = maxBufferOffset;
		cache = false;
	}

	/**
	 * Returns the maxBufferOffset.
	 * @return int
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	/**
	 * return parent record
	 */
	public OverlayContainer getContainer() {
		return container;
	}

	/**
	 * Sets the container of this array and of any existing array elements.
	 * @param container The container to set
	 */
	public void setContainer(OverlayContainer container) {
		this.container = container;
		// Existing elements keep their own container reference and must be switched too. Elements
		// created later take the new field.
		for (int i = 0; i < size; i++) {
			Value item;
			if ((item = (Value)elements[i]) != null) {
				((OverlayStorage)item).setContainer(container);
			}
		}
	}
	  public int getValueType() {
	  	return 12;
	  }
          
	public Object get(int index) {
		// index is 0-based here, unlike getElement.
		if (index >= size) {
		  throw new ArrayIndexOutOfBoundsException();
		}
		SmallfloatValue element = elements[index];
		if (element == null) {
		// create an element on demand
			elements[index] = element = createElement(index);			
		}
		return element;
	}

        
	public float[] toPrimitiveArray() {
		float[] vals = new float[size];
		for (int i = 0; i < size; i++) {
		    SmallfloatValue element = (SmallfloatValue)get(i);
		    if (element != null)
		      vals[i] = element.getValue();
		    else
                      if (!cache) {
                        ByteStorage bs = container.byteStorage();
                        bs.setPosition(offset + (4+gap)*i);
                        vals[i] = bs.loadFloat();
                      }
		}
		return vals;
	}


	public int referencePassable() {
		return 0;
	}

	public boolean serializeSizes() {
		return false;
	}
}
