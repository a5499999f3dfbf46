package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayMbcharItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.Value;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

/**
 * Array of <code>MBCHAR</code> that is part of an overlay record.
 * Its element data lives in an <code>OverlayContainer</code>.
 */
public class OverlayMbcharArray extends MbcharArray implements OverlayArray {
	/**
	 * Elements are getElementLength() bytes each. Element i starts at offset + (length+gap)*i in
	 * the container's buffer.
	 */
	private static final long serialVersionUID = 70L;
	/** Is this mbchar array in the leaf of a record? */
	private boolean isLeaf;
	/** Whether the elements are cached rather than kept in the container's buffer */
	private boolean cache;
	/** Offset into the container's buffer */
	private int offset;
	/** Offset into logical form of container's buffer */
	private int maxBufferOffset;
	/** Bytes between elements, if any */
	private int gap;
	/** The parent record of this array */
	private OverlayContainer container;
        

	public OverlayMbcharArray(String name, Program program, int size, int elementLength, 
			OverlayContainer container,
			boolean isLeaf, boolean cache, int offset,
			int maxBufferOffset, int gap, String signature) throws JavartException {
		super(name, program, size, size, size, -2, elementLength, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// Only an uncached leaf writes into the container's buffer here. A cached array leaves the
		// buffer untouched.
		if(isLeaf && !cache) {
                  // an uncached leaf array starts out as blanks in the
                  // container's buffer
                  setOverlayElementsEmpty(container.buffer(), offset, elementLength);
		}
	}

	public MbcharValue getElement(Program prog, int index) throws JavartException {
		checkIndexRangeForAccess(prog, index);
		MbcharValue element = elements[index-1];
		if(element == null) {
		// create an element on demand
			elements[index-1] = element = createElement(index-1, true);			
		}
		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}

	private OverlayMbcharItem createElement(int index, boolean initCache) {
		int elementOffset = (getElementLength()+gap)*index;
		// initCache takes effect only when the array is cached. Loading passes false because the
		// new element is filled from the buffer right away.
		return new OverlayMbcharItem(name(), container, -2, getElementLength(), true, isLeaf, cache, offset+elementOffset, maxBufferOffset+elementOffset, signature().substring(1), cache && initCache);
	}

	/**
	 * Mark all elements in the array as not set.  When the array is cached,
	 * every existing element is set empty; otherwise the array's bytes
	 * in the container's buffer are filled with blanks.
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		if(cache) {		      
                  for(int i = 0; i < size; i++) {
                    if(elements[i] != null)
                      SetEmpty.run(program, elements[i]);
                  }
		} else {
                  // The per-element length is passed, because setOverlayElementsEmpty multiplies
                  // by size itself.
                  setOverlayElementsEmpty(container.buffer(), offset, getElementLength());
                }
        }

	private void setOverlayElementsEmpty(byte[] buffer, int insertAt, 
                                             int length) {
          byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
          // deal with the common case of gap = 0 specially
          int blanksNeeded;
          if(gap == 0) {
            // blank the whole lot out
            blanksNeeded = length * size;
            // Blanks are copied in chunks of at most 100 bytes from HUNDRED_BLANK_BYTES.
            while (blanksNeeded >= 100) {
              System.arraycopy(blanks, 0, buffer, insertAt, 100);
              insertAt += 100;
              blanksNeeded -= 100;
            }
            if (blanksNeeded > 0) {
              System.arraycopy(blanks, 0, buffer, insertAt, blanksNeeded);
            }
          } else {
            // blank it out element by element, skipping the gaps
            for(int i = 0; i < size; i++) {
              // An element longer than 100 bytes is blanked in pieces. With length 150 and gap 2,
              // the code copies 100 bytes, then 50, then skips 2, so the next element starts 152
              // bytes after the previous one.
              for (blanksNeeded = length; blanksNeeded >= 100;
                   insertAt += 100, blanksNeeded -= 100) {
                System.arraycopy(blanks, 0, buffer, insertAt, 100);          
              }
              if (blanksNeeded > 0) {
                System.arraycopy(blanks, 0, buffer, insertAt, blanksNeeded);          
                insertAt += blanksNeeded;
              }
              insertAt += gap;
            }
          }
        }
        
        
	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		MbcharValue item;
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
	protected MbcharValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
	  // A raw byte copy is only valid when the buffer has no encoding and is not Unicode.
	  // Otherwise an element is created so that it can do its own conversion.
	  if (!cache && buffer.getEncoding() == null && ! buffer.isUnicode()) {
            // can simply copy from buffer. no encoding associated with the
            // buffer, so the bytes can be copied into the underlying
            // buffer without tampering with the encoding.
	    int length = getElementLength();
	    int elementOffset = offset + (length+gap)*index;
	    buffer.loadBytes(container.buffer(), elementOffset, length);
	    return null;
	  } else {
	    // initCache is false because loadFromBuffer fills this element immediately afterwards.
	    return elements[index] = createElement(index, false);
	  }
	}
        
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
          MbcharValue item;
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
	    // A cached array with no element object writes a blank element of full length.
	    buffer.storeBlanks(getElementLength());
	  }
	  else {
	    int length = getElementLength();
	    int elementOffset = offset + (length+gap)*index;
            if (buffer.getEncoding() == null && ! buffer.isUnicode()) {
              // no byte encoding - so we can simply copy bytes from the
              // container's buffer into the buffer's byte array.
              buffer.storeBytes(container.buffer(), elementOffset, length);
            }
            else  {
              // need to unpack the container's contents and convert it to a string
              String value;
              try {
                // If the codepage is not supported, an empty string is written and the padding
                // below is the only output.
                value = new String(container.buffer(), 
                                   elementOffset, length, DebugSupport.codepage);
              }
              catch (UnsupportedEncodingException e) {
                value = "";
              }
              int startPos = buffer.getPosition();
              buffer.storeString(value);
              // need to make sure that element length bytes
              // are written out even if not all were needed for the
              // conversion to the java string.
              if (buffer.isBidi() && buffer.getPosition()-startPos < length) {
                byte[] bytes = buffer.getBytes();
                // ASCII or EBCDIC blank
                byte blank = buffer.isAscii() ? 
                  (byte)32 : (byte)64;
                for (int i = buffer.getPosition(); i < startPos + length; ++i) {
                  bytes[i] = blank;
                }
                buffer.setPosition(startPos + length);
              }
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
   * (as an mbchar array), the number of elements and any gap.
   */
  public int sizeInBytes() {
    // There is no trailing gap. For example, 3 elements of length 10 with gap 2 take 3*12-2 = 34
    // bytes.
    return size * (getElementLength()+gap)-gap;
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
		// storeInBuffer runs while cache is still true, so unset elements are written as blanks.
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
                // must switch container for existing array items
		for (int i = 0; i < size; i++) {
			Value item;
			if ((item = (Value)elements[i]) != null) {
				((OverlayStorage)item).setContainer(container);
			}
		}
	}
	  public int getValueType() {
	  	return 3;
	  }
        
	public Object get(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		MbcharValue element = elements[index];
	  if (element == null) {
			// create an element on demand
			elements[index] = element = createElement(index, true);			
		}
		return element;
	}
	public int referencePassable() {
		return 0;
	}
	public boolean serializeSizes() {
		return false;
	}
}
