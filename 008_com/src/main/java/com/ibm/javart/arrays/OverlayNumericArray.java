/*
 * Presents a fixed-size numeric array whose elements sit in a shared OverlayContainer byte buffer,
 * starting at offset and separated by gap bytes. In cached mode each slot is backed by an
 * OverlayNumericItem created on first access; in uncached mode, slots without an item are read and
 * written straight in the container buffer. loadFromBuffer and storeInBuffer walk the slots in
 * order, skipping gaps, and hand empty slots to nullElementInLoad or nullElementInStore.
 * stopCaching writes a leaf array out at maxBufferOffset, then switches to uncached mode.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayNumericItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

public class OverlayNumericArray extends NumericArray implements
    OverlayArray {

  private static final long serialVersionUID = 70L;

  private OverlayContainer container;

  private boolean isLeaf;

  private boolean cache;

  // Offset of the first element within the container's buffer. Set to
  // maxBufferOffset when caching is stopped
  private int offset;

  // Keep it in order to set offset point to the next buffer position when
  // caching is stopped (see stopCaching() method)
  private int maxBufferOffset;

  /**
   * Bytes between the end of one element and the start of the next; added to every stride but
   * never after the last element.
   */
  private int gap;

  public OverlayNumericArray(String name, Program program, int size,
      int elementLength, byte elementType, OverlayContainer container,
      boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap,
      String signature) throws JavartException {

    // The size of the fixed-size array *is* fixed
    super(name, program, size, size, size, -2, elementLength,
        elementType, signature, true);

    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;
    this.gap = gap;
    this.container = container;

    if (isLeaf && !cache) {

      // If the array is not cached, element state is not managed thru OverlayNumericItems,
      // so the elements are initialized directly in the container's buffer
      setOverlayElementsEmpty(container.buffer(), elementLength, elementType);
    }
  }

  public NumericValue getElement(Program program, int index)
      throws JavartException {

    checkIndexRangeForAccess(program, index);
    // The range check has validated a 1-based index, so slot index-1 is used; the item is created
    // once and kept, so later calls return the same object.
    NumericValue element = elements[index - 1];
    if (element == null) {
      element = elements[index - 1] = createElement(index - 1);
    }
    return element;
  }

  protected boolean isFixedLength() {

    return true;
  }

  private OverlayNumericItem createElement(int dimensionIndex) {

    // Stride between element starts, e.g. 4 element bytes plus a gap of 2 gives 6, so element 2
    // (0-based) of an array at offset 10 begins at 22.
    int itemSize = NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap;
    // The same stride shifts both offset and maxBufferOffset, and the item gets the array
    // signature minus its first character.
    return new OverlayNumericItem(name(), container, -2, getElementLength(),
        getElementType(), isLeaf, cache, this.offset + (dimensionIndex * itemSize), this.maxBufferOffset
        + (dimensionIndex * itemSize), signature().substring(1), false);
  }

  public void setElementsEmpty(Program program) throws JavartException {

    // Cached mode resets only items already created and leaves untouched slots alone, while
    // uncached mode rewrites every slot in the buffer.
    if (this.cache) {
      for (int i = 0; i < size; i++) {
        if (elements[i] != null) {
          elements[i].setValue(0L);
        }
      }
    } else {
      setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());
    }
  }

  private void setOverlayElementsEmpty(byte[] buffer, int length, byte type) {

    // Set first index to zero ...
    int size = NumericUtil.getLengthInBytes(length, type);
    // The element type picks the sign mask and zero difference passed to toZero; types 6 and 7 use
    // NumericUtil constants, type 9 and all other types use fixed byte pairs.
    switch (type) {
      case 6:
        NumericUtil.toZero(buffer, offset,
            size, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
            NumericUtil.LOCAL_ZERO_DIFF);
        break;
      case 7:
        NumericUtil.toZero(buffer, offset,
            size, NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
            NumericUtil.LOCAL_ZERO_DIFF);
        break;
      case 9:
        NumericUtil.toZero(buffer, offset, size,
            (byte) 15, (byte) 0);
        break;
      default:
        NumericUtil.toZero(buffer, offset, size,
            (byte) 12, (byte) 0);
        break;
    }

    // ... and copy this value on all the other elements
    for (int i = 1; i < this.size; ++i) {
      // The local size is one element's byte length and shadows the field, while this.size is the
      // element count.
      System.arraycopy(buffer, this.offset, buffer, this.offset + (size + gap) * i, size);
    }
  }

  // The gap bytes between elements are skipped
  public void loadFromBuffer(ByteStorage storage, Program program)
      throws JavartException {

    NumericValue element;
    for (int i = 0; i < this.size; ++i) {

      // The gap is skipped before every element but the first, so the storage position must start
      // at element 0 and ends right after the last one.
      if ((gap > 0) && (i != 0)) {
        storage.setPosition(storage.getPosition() + gap);
      }
      element = elements[i];
      // In uncached mode nullElementInLoad copies the slot itself and returns null, so the element
      // load runs only for an existing or newly created item.
      if (element != null || (element = nullElementInLoad(program, i, storage, false)) != null) {
        element.loadFromBuffer(storage, program);
      }
    }
  }

  protected NumericValue nullElementInLoad(Program program, int index, ByteStorage storage, boolean recursive) {

    if (!this.cache) {
      byte elementType = getElementType();
      int elemLength = NumericUtil.getLengthInBytes(getElementLength(), elementType);
      int dstPos = offset + index * (elemLength + gap);
      // Conversion happens only when the storage encoding differs from the platform and the type
      // is not 8, 99 or 9; otherwise bytes are copied unchanged.
      if ((storage.isAscii() != Platform.IS_ASCII) && elementType != 8
          && elementType != 99 && elementType != 9) {
        NumericUtil.numToLocal(storage.getBytes(), storage.getPosition(), elemLength,
            elementType == 6, container.buffer(), dstPos);
        // numToLocal reads the storage array directly, so the position is advanced here by one
        // element.
        storage.setPosition(storage.getPosition() + elemLength);
      } else {
        storage.loadBytes(container.buffer(), dstPos, elemLength);
      }
      return null;
    }
    return elements[index] = createElement(index);
  }

  // The gap bytes between elements are skipped
  public void storeInBuffer(ByteStorage storage) throws JavartException {

    NumericValue element;
    for (int i = 0; i < this.size; ++i) {

      if ((gap > 0) && (i != 0)) {
        storage.setPosition(storage.getPosition() + gap);
      }
      element = elements[i];
      if (element != null) {
        element.storeInBuffer(storage);
      } else {
        nullElementInStore(i, storage, false);
      }
    }
  }

  protected void nullElementInStore(int index, ByteStorage storage, boolean recursive) {

    byte elementType = getElementType();
    int elemLength = NumericUtil.getLengthInBytes(getElementLength(), elementType);
    // Uncached arrays copy from the slot's buffer position, converting under the same conditions
    // as a load.
    if (this.cache) {
      super.nullElementInStore(index, storage, recursive);
    } else {
      int srcPos = offset + index * (elemLength + gap);
      if ((storage.isAscii() != Platform.IS_ASCII) && elementType != 8
          && elementType != 99 && elementType != 9) {
        NumericUtil.numToRemote(container.buffer(), srcPos, elemLength,
            elementType == 6, storage.getBytes(), storage.getPosition());
        storage.setPosition(storage.getPosition() + elemLength);
      } else {
        storage.storeBytes(container.buffer(), srcPos, elemLength);
      }
    }
  }

  public int sizeInBytes() {

    // The trailing gap is subtracted, e.g. 3 elements of 4 bytes with a gap of 2 give 3 * 6 - 2 =
    // 16 bytes.
    return this.size * (NumericUtil.getLengthInBytes(getElementLength(), getElementType())
        + gap) - gap;
  }

  public boolean isLeaf() {

    return this.isLeaf;
  }

  public void stopCaching(ByteStorage storage) throws JavartException {

    // storeInBuffer runs while cache is still true, so each created item writes itself and empty
    // slots go to the superclass; only leaf arrays write anything.
    if (isLeaf) {
      storage.setPosition(this.maxBufferOffset);
      this.storeInBuffer(storage);
    }
    // Later uncached slot positions are computed from maxBufferOffset, where a leaf array has just
    // written its elements.
    this.offset = this.maxBufferOffset;
    this.cache = false;
  }

  public int getMaxBufferOffset() {
    return this.maxBufferOffset;
  }

  public OverlayContainer getContainer() {

    return this.container;
  }

  public void setContainer(OverlayContainer container) {

    // Created items follow the new container; the cast relies on every stored element implementing
    // OverlayStorage.
    this.container = container;
    NumericValue element;
    for (int i = 0; i < this.size; ++i) {
      if ((element = elements[i]) != null) {
        ((OverlayStorage) element).setContainer(container);
      }
    }
  }

  public int getValueType() {

    return 14;
  }

  public Object get(int dimensionId) {

    // dimensionId is 0-based here, unlike getElement, and only the upper bound is checked.
    if (dimensionId >= this.size) {
      throw new ArrayIndexOutOfBoundsException();
    }
    NumericValue element = elements[dimensionId];
    if (element == null) {
      element = elements[dimensionId] = createElement(dimensionId);
    }
    return element;
  }
}
