/*
 * Presents a fixed-size array of 4-byte ints whose bytes sit inside an overlay container's byte
 * buffer, element i at offset + (4+gap)*i. Element objects are made on first access and share the
 * container, their own offsets and the cache flag. Load and store walk the elements in order,
 * skipping gap bytes between them; a missing element has its raw bytes copied between the stream
 * and the container buffer, or is created or zero-filled when caching. stopCaching moves the array
 * onto its maxBufferOffset position and turns caching off.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;

public class OverlayIntArray extends IntArray implements OverlayArray {
	private static final long serialVersionUID = 70L;
	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private int gap;
	private OverlayContainer container; // parent record of this array

	public OverlayIntArray(String name, Program program, int size,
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

	/**
	 * Index is 1-based here; the range check runs before the subtraction, and a missing slot is
	 * filled with a new element that later calls reuse.
	 */
	public IntValue getElement(Program prog, int index) throws JavartException {
		checkIndexRangeForAccess(prog, index);
		IntValue element = elements[index-1];
		if(element == null) {
			elements[index-1] = element = createElement(index-1);
		}
		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}

	private OverlayIntItem createElement(int index) {
		// Index is 0-based; with gap 2 and index 3 the element starts 18 bytes past both offset
		// and maxBufferOffset.
		int elementOffset = (4+gap)*index;
		return new OverlayIntItem(name(), container, -2,isLeaf, cache,offset+elementOffset,maxBufferOffset+elementOffset, signature().substring(1));
	}

	/**
	 * Mark all elements in the array as not set.  When the array is cached,
	 * every existing element is set to zero; otherwise the array's bytes
	 * in the container's buffer are filled with zeros.
	 */
	public void setElementsEmpty(Program program) throws JavartException {
	  if(cache) {	    
	    // Only elements already created are reset; slots still null are left alone.
	    for(int i = 0; i < size; i++) {
	      if(elements[i] != null)
	        elements[i].setValue(0);
	    }
	  } else {
	    byte[] buffer = container.buffer();
	    int insertAt = offset;
	    byte[] zeros = Constants.HUNDRED_ZERO_BYTES;
	    // deal with the common case of gap = 0 specially

	    if(gap == 0) {
	      // zero the whole lot out
	      int zerosNeeded = size * 4;
	      // The zero source holds 100 bytes, so larger spans go in 100-byte chunks; 30 elements
	      // need 120 bytes, one chunk of 100 then 20.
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
	        // Only each element's 4 bytes are zeroed; with gap 2 writes land at offset, offset+6,
	        // offset+12 and the gap bytes keep their contents.
	        System.arraycopy(zeros, 0, buffer, insertAt, 4);          
	      }
	    }
	  }
	}
        
        
	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		IntValue item;
		for (int ii = 0; ii < size; ii++) {
		  // Skipping the gap before every element but the first keeps the stream cursor on each
		  // element's start without passing the end of the last one.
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
	protected IntValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullMethod) {
	  if (!cache) {
            // can simply copy from buffer
	    int elementOffset = offset + (4+gap)*index;
	    buffer.loadInt(container.buffer(), elementOffset);
	    // The slot stays null, so later reads still go through the container's bytes.
	    return null;
	  } else {
	    // The new element is stored in its slot before the caller loads into it.
	    return elements[index] = createElement(index);
	  }
	}
        
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		IntValue item;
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
	protected void nullElementInStore(int index, ByteStorage buffer, boolean nullMethod) {
		if (cache) {
		  // A cached element never created has no value, so 4 zero bytes keep the stream aligned.
		  buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 4);
		}
		else {
		  int elementOffset = offset + (4+gap)*index;
		  buffer.storeInt(container.buffer(), elementOffset);
		}
	}
	public int getGap() {
		return gap;
	}
	public int sizeInBytes() {
		// No gap follows the last element: 3 elements with gap 2 take 3*6-2 = 16 bytes.
		return size * (4 + gap) - gap;
	}
	public boolean isLeaf() {
		return isLeaf;
	}
	public void stopCaching(ByteStorage buffer) throws JavartException {
		if (isLeaf) {
		  // Storing runs while cache is still true, so missing elements are written as zeros
		  // rather than read from the container at the old offset.
		  buffer.setPosition(maxBufferOffset);
		  storeInBuffer(buffer);
		}
		offset = maxBufferOffset;
		cache = false;
	}
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	public OverlayContainer getContainer() {
		return container;
	}
	public void setContainer(OverlayContainer container) {
		this.container = container;
		for (int i = 0; i < size; i++) {
		  Value item;
		  // Each element holds its own container reference, so created elements must be switched
		  // too.
		  if ((item = (Value)elements[i]) != null) {
		    ((OverlayStorage)item).setContainer(container);
		  }
		}
	}
	public int getValueType() {
		return 8;
	}

	public Object get(int index) {
		// Index is 0-based; only the upper bound is checked here.
		if (index >= size) {
		  throw new ArrayIndexOutOfBoundsException();
		}
		IntValue element = elements[index];
		if (element == null) {
		// create an element on demand
			elements[index] = element = createElement(index);			
		}
		return element;
	}

	
	/**
	 * Each index is read through get, which creates any missing element first.
	 */
	public int[] toPrimitiveArray() {
		int[] vals = new int[size];
		for (int i = 0; i < size; i++) {
		    IntValue element = (IntValue)get(i);
		    if (element != null)
		      vals[i] = element.getValue();
		    else
                      if (!cache) {
                        ByteStorage bs = container.byteStorage();
                        bs.setPosition(offset + (4+gap)*i);
                        vals[i] = bs.loadInt();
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
