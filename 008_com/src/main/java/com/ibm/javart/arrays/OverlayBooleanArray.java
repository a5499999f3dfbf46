package com.ibm.javart.arrays;

import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayBooleanItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Program;

/**
 * Boolean array laid over a shared record buffer. Each element takes one byte, and consecutive
 * elements are gap bytes apart. While cache is true, values live in the element objects; once
 * caching stops, the buffer at offset holds them.
 */
public class OverlayBooleanArray extends BooleanArray implements OverlayArray {

  private static final long serialVersionUID = 70L;

  // marks whether this array writes its cached values into the buffer when
  // caching stops.
  private boolean isLeaf;

  // marks whether this array is backed by an overlay or a real (albeit cached)
  // array.
  private boolean cache;

  // indicates this array's offset within the shared record buffer (valid when
  // cache == false).
  private int offset;

  // indicates the offset within shared record buffer used for this array once
  // caching stops.
  private int maxBufferOffset;

  // indicates the distance between elements of this array within the shared
  // record buffer.
  private int gap;

  private OverlayContainer container;

  public OverlayBooleanArray(
    String name,
    Program program,
    int size,
    OverlayContainer container,
    boolean isLeaf,
    boolean cache,
    int offset,
    int maxBufferOffset,
    int gap,
    String signature)
    throws JavartException {

    super(
      name,
      program,
      size,
      size,
      size,
      -2,
      signature,
      true);

    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;
    this.gap = gap;
    this.container = container;
  }

  @Override
  public BooleanValue getElement(Program program, int index)
    throws JavartException {

    checkIndexRangeForAccess(program, index);

    // The index is 1-based here. Elements are created on first access and kept, so later calls
    // return the same object.
    BooleanValue result = elements[index - 1];
    if (result == null) {
      return (elements[index - 1] = createElement(index - 1));
    } else {
      return result;
    }
  }

  protected boolean isFixedLength() {
    return true;
  }

  private OverlayBooleanItem createElement(int i) {
    // Each element takes one byte plus gap bytes. Example: gap 3 and i 2 give offset + 8 and
    // maxBufferOffset + 8.
    OverlayBooleanItem theElement =
      new OverlayBooleanItem(
        name(),
        container,
        -2,
        isLeaf,
        cache,
        offset + (1 + gap) * i,
        maxBufferOffset + (1 + gap) * i,
        this.signature().substring(1));
    return theElement;
  }

  /**
   * Sets the elements of array to empty values.
   *
   * @param theProgram reference to top-level Program object for the current
   *        unit of execution.
   */
  public void setElementsEmpty(Program theProgram) throws JavartException {

    // If we are caching values locally, simply iterate over
    // each element and reset its value.

    if (cache) {
      // Only elements already created are reset. Uncreated ones already read as false, because
      // nullElementInStore writes zero for them while caching.
      for (int i = 0; i < size; ++i) {
        if (elements[i] != null) {
          elements[i].setValue(false);
        }
      }
    } else {

      byte[] buffer = container.buffer();
      int localOffset = offset;

      if (gap == 0) {
        // if no gap, can simply blast the entire thing
        // 100 zeros at a time.
        int bytesRemaining = size;
        // The source holds only 100 zero bytes, so larger arrays are cleared in chunks. Example:
        // size 250 takes two 100-byte copies and one of 50.
        byte[] source = Constants.HUNDRED_ZERO_BYTES;
        while (bytesRemaining >= 100) {
          System.arraycopy(
            source,
            0,
            buffer,
            localOffset,
            100);
          localOffset += 100;
          bytesRemaining -= 100;
        }

        // leftover bytes (less than 100)
        if (bytesRemaining > 0) {
          System.arraycopy(
            source,
            0,
            buffer,
            localOffset,
            bytesRemaining);
        }
      } else {
        // gap between elements of init'd array; write one byte at a time.
        for (int i = 0; i < size; ++i, localOffset += gap + 1) {
          buffer[localOffset] = (byte) 0;
        }
      }
    }
  }

  public void loadFromBuffer(ByteStorage ostor, Program theProgram)
    throws JavartException {

    BooleanValue element = null;

    // loop through to each element and set its value from buffer
    for (int i = 0; i < size; ++i) {
      // The gap is skipped between elements, never before the first. So ostor must start at the
      // first element, and each element load must advance it by exactly one byte.
      if (gap > 0 && i != 0) {
        ostor.setPosition(ostor.getPosition() + gap);
      }

      if ((element = elements[i]) != null
        || (element =
          nullElementInLoad(theProgram, i, ostor, false)) != null) {
        element.loadFromBuffer(ostor, theProgram);
      }
    }
  }

  protected BooleanValue nullElementInLoad(
    Program program,
    int index,
    ByteStorage ostor,
    boolean isLHSValue) {

    BooleanValue element = null;

    // Returning null when not caching tells loadFromBuffer the byte is already in place. When
    // caching, the new element is returned so the caller loads into it.
    if (cache == false) {
      // load directly into the buffer at array position
      container.buffer()[offset + (1 + gap) * index] = ostor.loadByte();
    } else {
      // load value for element of array in case where array is caching values
      // locally
      element =
        (elements[index] = createElement(index));
    }
    return element;
  }

  public void storeInBuffer(ByteStorage ostor) throws JavartException {

    BooleanValue element = null;

    // loop through to each element and store its value in buffer
    for (int i = 0; i < size; ++i) {
      if (gap > 0 && i != 0) {
        ostor.setPosition(ostor.getPosition() + gap);
      }

      if ((element = elements[i]) != null) {
        element.storeInBuffer(ostor);
      } else {
        nullElementInStore(i, ostor, false);
      }
    }
  }

  protected void nullElementInStore(
    int index,
    ByteStorage ostor,
    boolean isRHSValue) {

    // While caching, uncreated elements are written as zero, that is, false.
    if (cache == true) {
      ostor.storeByte((byte) 0);
    } else {
      ostor.storeByte(container.buffer()[offset + (1 + gap) * index]);
    }
  }

  public int sizeInBytes() {
    // There is no trailing gap after the last element. Example: size 3 and gap 2 give 3 * 3 - 2 =
    // 7 bytes.
    return size * (1 + gap) - gap;
  }

  public boolean isLeaf() {
    return isLeaf;
  }

  public void stopCaching(ByteStorage ostor) throws JavartException {

    // copy all the local state into the buffer.
    if (isLeaf) {
      // This store runs while cache is still true, so uncreated elements write zero instead of
      // reading the buffer. Non-leaf arrays only switch their offset.
      ostor.setPosition(maxBufferOffset);
      storeInBuffer(ostor);
    }

    // stop caching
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

    // Created elements hold their own container reference, so each one is repointed to the new
    // container.
    for (int i = 0; i < size; ++i) {
      BooleanValue item = elements[i];
      if (item != null) {
        ((OverlayStorage) item).setContainer(container);
      }
    }
  }

  public int getValueType() {
    return 25;
  }

  @Override
  public Object get(int index) {
    // The index is 0-based here, unlike in getElement.
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }

    BooleanValue result = elements[index];
    if (result == null) {
      return (elements[index] = createElement(index));
    } else {
      return result;
    }
  }

  @Override
  public boolean[] toPrimitiveArray() {
    boolean[] array = new boolean[size];

    for (int i = 0; i < size; ++i) {
      if (elements[i] != null) {
        array[i] = elements[i].getValue();
      } else if (cache == false){
        // Values come from the container's byte storage, and any nonzero byte is true. While
        // caching, uncreated elements stay false.
        byte[] record = container.byteStorage().getBytes();
        array[i] = record[offset + (1 + gap) * i] != 0;
      }
    }

    return array;
  }
}
