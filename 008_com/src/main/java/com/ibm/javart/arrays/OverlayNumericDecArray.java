/*
 * Presents a fixed-size decimal numeric array whose elements sit in a shared OverlayContainer
 * buffer, starting at offset with gap bytes between them. Cached arrays back each slot with an
 * OverlayNumericDecItem, made lazily and carrying the element decimals; uncached arrays move bytes
 * for empty slots directly between storage and buffer. Serialization walks slots in order,
 * skipping gaps, and defers empty slots to nullElementInLoad and nullElementInStore. stopCaching
 * flushes a leaf array to maxBufferOffset and makes all later slot positions start there.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayNumericDecItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;

public class OverlayNumericDecArray extends NumericDecArray implements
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
   * Padding bytes between consecutive elements; part of the stride but not of the array's trailing
   * size.
   */
  private int gap;

  public OverlayNumericDecArray(String name, Program program, int size,
      int elementLength, int decimals, byte elementType, OverlayContainer container,
      boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap,
      String signature) throws JavartException {

    // The size of the fixed-size array *is* fixed
    super(name, program, size, size, size, -2, elementLength,
        decimals, elementType, signature, true);

    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;
    this.gap = gap;
    this.container = container;

    // Cached or non-leaf arrays do not touch the buffer at construction.
    if (isLeaf && !cache) {

      // If the array is not cached, element state is not managed thru OverlayNumericDecItems,
      // so the elements are initialized directly in the container's buffer
      setOverlayElementsEmpty(container.buffer(), elementLength, elementType);
    }
  }

  public NumericDecValue getElement(Program program, int index)
      throws JavartException {

    checkIndexRangeForAccess(program, index);
    // index is 1-based after the range check; the slot is filled on first use and reused
    // afterwards.
    NumericDecValue element = elements[index - 1];
    if (element == null) {
      element = elements[index - 1] = createElement(index - 1);
    }
    return element;
  }

  protected boolean isFixedLength() {

    return true;
  }

  private OverlayNumericDecItem createElement(int dimensionIndex) {

    // Stride example: a 5-byte element with a gap of 3 gives 8, so element 1 (0-based) starts at
    // offset + 8.
    int itemSize = NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap;
    // Both the working offset and maxBufferOffset advance by the same stride, keeping the item
    // aligned with either region.
    return new OverlayNumericDecItem(name(), container, -2, getElementLength(),
        getElementDecimals(), getElementType(), isLeaf, cache, this.offset + (dimensionIndex * itemSize), this.maxBufferOffset
        + (dimensionIndex * itemSize), signature().substring(1), false);
  }

  public void setElementsEmpty(Program program) throws JavartException {

    // With caching, only created items are reset to BigDecimal.ZERO; without it the whole buffer
    // region is rezeroed.
    if (this.cache) {
      for (int i = 0; i < size; i++) {
        if (elements[i] != null) {
          elements[i].setValue(BigDecimal.ZERO);
        }
      }
    } else {
      setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());
    }
  }

  private void setOverlayElementsEmpty(byte[] buffer, int length, byte type) {

    // Set first index to zero ...
    int size = NumericUtil.getLengthInBytes(length, type);
    // Only the first element is zeroed, with a sign mask and zero difference chosen by type, then
    // copied to the others.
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
      // Copy i goes to offset + i * (element bytes + gap); the local size here is bytes per
      // element, not the element count.
      System.arraycopy(buffer, this.offset, buffer, this.offset + (size + gap) * i, size);
    }
  }

  // The gap bytes between elements are skipped
  public void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {

    NumericDecValue element;
    for (int i = 0; i < this.size; ++i) {

      // No gap precedes element 0, so reading starts at the first element and stops just past the
      // last.
      if ((gap > 0) && (i != 0)) {
        storage.setPosition(storage.getPosition() + gap);
      }
      element = elements[i];
      // A null return means the uncached slot was already copied into the buffer, so no item load
      // is needed.
      if (element != null || (element = nullElementInLoad(program, i, storage, false)) != null) {
        element.loadFromBuffer(storage, program);
      }
    }
  }

  protected NumericDecValue nullElementInLoad(Program program, int index, ByteStorage storage,
      boolean doCreate) {

    if (!this.cache) {
      byte elementType = getElementType();
      int elemLength = NumericUtil.getLengthInBytes(getElementLength(), elementType);
      // Slot position in the container, e.g. offset 20, 5 bytes, gap 3 and index 2 give 20 + 2 * 8
      // = 36.
      int dstPos = offset + index * (elemLength + gap);
      // Types 8, 99 and 9, or storage in the platform encoding, are copied raw; other types go
      // through numToLocal.
      if ((storage.isAscii() != Platform.IS_ASCII) && elementType != 8
          && elementType != 99 && elementType != 9) {
        NumericUtil.numToLocal(storage.getBytes(), storage.getPosition(), elemLength,
            elementType == 6, container.buffer(), dstPos);
        storage.setPosition(storage.getPosition() + elemLength);
      } else {
        storage.loadBytes(container.buffer(), dstPos, elemLength);
      }
      return null;
    }
    // In cached mode the item is created and stored so the caller can load it.
    return elements[index] = createElement(index);
  }

  // The gap bytes between elements are skipped
  public void storeInBuffer(ByteStorage storage) throws JavartException {

    NumericDecValue element;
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

  protected void nullElementInStore(int index, ByteStorage storage, boolean doCreate) {

    byte elementType = getElementType();
    int elemLength = NumericUtil.getLengthInBytes(getElementLength(), elementType);
    if (this.cache) {
      // Cached arrays defer empty slots to the superclass; uncached ones write the slot bytes,
      // converting with numToRemote when encodings differ.
      super.nullElementInStore(index, storage, doCreate);
    } else {
      int srcPos = offset + index * (elemLength + gap);
      if ((storage.isAscii() != Platform.IS_ASCII) && elementType != 8
          && elementType != 99 && elementType != 9) {
        NumericUtil.numToRemote(container.buffer(), srcPos, elemLength,
            elementType == 6, storage.getBytes(), storage.getPosition());
        // numToRemote writes into the storage array directly, so the position moves forward by one
        // element here.
        storage.setPosition(storage.getPosition() + elemLength);
      } else {
        storage.storeBytes(container.buffer(), srcPos, elemLength);
      }
    }
  }

  public int sizeInBytes() {

    // For 4 elements of 5 bytes with a gap of 3: 4 * 8 - 3 = 29 bytes.
    return this.size * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap) - gap;
  }

  public boolean isLeaf() {

    return this.isLeaf;
  }

  public void stopCaching(ByteStorage storage) throws JavartException {

    // Only leaf arrays write their elements, starting at maxBufferOffset and while cache is still
    // true.
    if (isLeaf) {
      storage.setPosition(this.maxBufferOffset);
      this.storeInBuffer(storage);
    }
    // Resetting offset afterwards makes uncached slot positions refer to the flushed region.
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

    this.container = container;
    NumericDecValue element;
    for (int i = 0; i < this.size; ++i) {
      // Each created item is repointed at the new container; slots still null pick it up when
      // created.
      if ((element = elements[i]) != null) {
        ((OverlayStorage) element).setContainer(container);
      }
    }
  }

  public int getValueType() {

    return 16;
  }

  public Object get(int dimensionId) {

    // 0-based access; a negative id is not rejected here.
    if (dimensionId >= this.size) {
      throw new ArrayIndexOutOfBoundsException();
    }
    NumericDecValue element = elements[dimensionId];
    if (element == null) {
      element = elements[dimensionId] = createElement(dimensionId);
    }
    return element;
  }
}
