/*
 * Presents a fixed-size array of second-based intervals whose elements are stored in a shared
 * OverlayContainer buffer as one sign byte followed by digit characters for days, hours, minutes,
 * seconds and fractions, separated by gap bytes. Cached arrays create an OverlaySecondIntervalItem
 * per slot on first access; uncached arrays copy empty slots straight between storage and buffer,
 * translating the sign and shifting digit bytes when storage and platform encodings differ.
 * loadFromBuffer and storeInBuffer walk slots in order, skipping gaps, and stopCaching flushes a
 * leaf array to maxBufferOffset before switching to uncached mode.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySecondIntervalItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

public class OverlaySecondIntervalArray extends SecondIntervalArray
    implements OverlayArray {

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
   * Bytes between consecutive elements, counted in every stride but not after the last element.
   */
  private int gap;

  public OverlaySecondIntervalArray(String name, Program program, int size, int days,
      int hours, int mins, int secs, int fractions,
      long maxNumValue, OverlayContainer container, boolean isLeaf,
      boolean cache, int offset, int maxBufferOffset, int gap,
      String signature) throws JavartException {

    // The size of the fixed-size array *is* fixed
    super(name, program, size, size, size, -2, days, hours, mins, secs,
        fractions, maxNumValue, signature, true);

    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;
    this.gap = gap;
    this.container = container;

    // If array is not cached, initialize it.
    if (isLeaf && !cache) {
      // One byte per digit of each field plus one sign byte, e.g. 2 + 2 + 2 + 2 + 0 + 1 = 9.
      int leafLength = days + hours + mins + secs + fractions + 1;
      setOverlayElementsEmpty(container.buffer(), offset, leafLength);

    }
  }

  public SecondIntervalValue getElement(Program program, int index)
      throws JavartException {

    checkIndexRangeForAccess(program, index);
    // Slot index-1 holds the 1-based element; it is created once and then reused.
    SecondIntervalValue element = elements[index - 1];
    if (element == null) {
      element = elements[index - 1] = createElement(index - 1);
    }
    return element;
  }

  protected boolean isFixedLength() {

    return true;
  }

  private OverlaySecondIntervalItem createElement(int dimensionIndex) {

    int elementDays = getElementDays();
    int elementHours = getElementHours();
    int elementMinutes = getElementMinutes();
    int elementSeconds = getElementSeconds();
    int elementFractions = getElementFractions();

    // Element length includes the sign byte and the gap
    int elementLength = elementDays + elementHours + elementMinutes + elementSeconds + elementFractions + 1 + this.gap;
    return new OverlaySecondIntervalItem(this.name(), container, -2, elementDays, elementHours,
        elementMinutes, elementSeconds, elementFractions, getElementMaxValue(), this.isLeaf,
        this.cache, this.offset + dimensionIndex * elementLength, this.maxBufferOffset
        + dimensionIndex * elementLength, this.signature().substring(1), false);
  }

  public void setElementsEmpty(Program program) throws JavartException {

    // Cached arrays zero only items already created; uncached arrays rewrite every slot in the
    // buffer.
    if (this.cache) {
      for (int i = 0; i < size; i++) {
        if (elements[i] != null) {
          elements[i].setValue(0L, 0L);
        }
      }
    } else {
      int elementDays = getElementDays();
      int elementHours = getElementHours();
      int elementMinutes = getElementMinutes();
      int elementSeconds = getElementSeconds();
      int elementFractions = getElementFractions();

      int length = elementDays + elementHours + elementMinutes + elementSeconds + elementFractions + 1;
      setOverlayElementsEmpty(container.buffer(), this.offset, length);
    }
  }

  private void setOverlayElementsEmpty(byte[] buffer, int offset, int length) {

    // Set first index to zero ...
    buffer[offset] = Constants.PLUS_BYTE;
    System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, buffer, offset + 1, length - 1);

    // ... and copy this value on all the other elements
    for (int i = 1; i < this.size; ++i) {
      // The parameter offset shadows the field; copy i lands at offset + i * (length + gap), e.g.
      // 9 bytes and gap 1 put copy 2 at offset + 20.
      System.arraycopy(buffer, offset, buffer, offset + (length + this.gap) * i, length);
    }
  }

  // The gap bytes between elements are skipped
  public void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {

    SecondIntervalValue element;
    for (int i = 0; i < this.size; ++i) {

      // Elements after the first are preceded by a gap, so the storage position must start at
      // element 0.
      if ((this.gap > 0) && (i != 0)) {
        storage.setPosition(storage.getPosition() + this.gap);
      }
      element = elements[i];
      // A null return from nullElementInLoad means the bytes were already placed in the buffer.
      if (element != null || (element = nullElementInLoad(program, i, storage, false)) != null) {
        element.loadFromBuffer(storage, program);
      }
    }
  }

  protected SecondIntervalValue nullElementInLoad(Program program, int index, ByteStorage storage,
      boolean doCreate) {

    // No need to create the element if the array is not cached, as the
    // task is performed in this method
    if (!this.cache) {
      int elementDays = getElementDays();
      int elementHours = getElementHours();
      int elementMinutes = getElementMinutes();
      int elementSeconds = getElementSeconds();
      int elementFractions = getElementFractions();

      int elementLength = elementDays + elementHours + elementMinutes + elementSeconds + elementFractions + 1;
      // Position of the slot inside the container, independent of the storage position.
      int dstPos = this.offset + index * (elementLength + gap);
      byte[] buffer = container.buffer();

      if (storage.isAscii() != Platform.IS_ASCII) {

        byte[] srcBuffer = storage.getBytes();
        int srcPos = storage.getPosition();
        // Any sign byte other than the storage's plus byte becomes a minus.
        buffer[dstPos] = (srcBuffer[srcPos] == storage.getPlusByte()) ? Constants.PLUS_BYTE
            : Constants.MINUS_BYTE;

        // Shift the digits between the ASCII and EBCDIC encodings
        int offset = Platform.IS_ASCII ? 0x40 : -0x40;
        for (int i = 1; i < elementLength; i++) {
          // The byte sum wraps, e.g. on an ASCII platform a remote digit 0xF0 (-16) plus 0x40
          // gives 0x30.
          buffer[dstPos + i] = (byte) (srcBuffer[srcPos + i] + offset);
        }
        // The bytes were read straight from the storage array, so the position is moved past the
        // element here.
        storage.setPosition(srcPos + elementLength);
        return null;
      }
      // Same encoding on both sides: the element is copied unchanged, sign byte included.
      storage.loadBytes(buffer, dstPos, elementLength);
      return null;
    }
    // Cached arrays create and keep the item so the caller can load it.
    return elements[index] = createElement(index);
  }

  // The gap bytes between elements are skipped
  public void storeInBuffer(ByteStorage storage) throws JavartException {

    SecondIntervalValue element;
    for (int i = 0; i < this.size; ++i) {

      if ((this.gap > 0) && (i != 0)) {
        storage.setPosition(storage.getPosition() + this.gap);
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

    if (this.cache) {

      // Cached arrays let the superclass handle a slot with no item.
      super.nullElementInStore(index, storage, doCreate);
    } else {
      // The write position is captured before any bytes are written.
      int dstPos = storage.getPosition();
      int elementDays = getElementDays();
      int elementHours = getElementHours();
      int elementMinutes = getElementMinutes();
      int elementSeconds = getElementSeconds();
      int elementFractions = getElementFractions();

      int elementLength = elementDays + elementHours + elementMinutes + elementSeconds + elementFractions + 1;

      // Enlarge the storage to hold the element
      storage.ensureCapacity(dstPos + elementLength);

      int srcPos = this.offset + index * (elementLength + this.gap);
      if (storage.isAscii() != Platform.IS_ASCII) {

        byte[] dstBuffer = storage.getBytes();
        byte[] srcBuffer = container.buffer();
        // The local plus byte maps to the storage plus byte; anything else is written as the
        // storage minus byte.
        dstBuffer[dstPos] = (srcBuffer[srcPos] == Constants.PLUS_BYTE) ? storage.getPlusByte()
            : storage.getMinusByte();

        // Shift the digits between the ASCII and EBCDIC encodings
        int offset = Platform.IS_ASCII ? -0x40 : 0x40;
        for (int i = 1; i < elementLength; i++) {
          // The shift runs opposite to the load, e.g. on an ASCII platform 0x30 minus 0x40 wraps
          // to 0xF0.
          dstBuffer[dstPos + i] = (byte) (srcBuffer[srcPos + i] + offset);
        }
        // The storage position is advanced by hand, because it is written directly rather than
        // through storeBytes.
        storage.setPosition(dstPos + elementLength);
        return;
      }
      // Encodings match, so the slot is copied as is.
      storage.storeBytes(container.buffer(), srcPos, elementLength);
    }
  }

  public int sizeInBytes() {

    int elementDays = getElementDays();
    int elementHours = getElementHours();
    int elementMinutes = getElementMinutes();
    int elementSeconds = getElementSeconds();
    int elementFractions = getElementFractions();

    // For 3 elements of 9 bytes with a gap of 1: 3 * 10 - 1 = 29 bytes.
    return this.size * (elementDays + elementHours + elementMinutes + elementSeconds + elementFractions + 1 + this.gap) - this.gap;
  }

  public boolean isLeaf() {

    return this.isLeaf;
  }

  public void stopCaching(ByteStorage storage) throws JavartException {

    // Only leaf arrays write, starting at maxBufferOffset; cache is still true, so created items
    // store themselves.
    if (isLeaf) {
      storage.setPosition(this.maxBufferOffset);
      this.storeInBuffer(storage);
    }
    // Afterwards uncached slot positions are computed from maxBufferOffset.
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
    SecondIntervalValue element;
    for (int i = 0; i < this.size; ++i) {
      // Only created items are updated; the cast assumes each implements OverlayStorage.
      if ((element = elements[i]) != null) {
        ((OverlayStorage) element).setContainer(container);
      }
    }
  }

  public int getValueType() {
    return 24;
  }

  public Object get(int dimensionId) {
    // The index is 0-based and only its upper bound is checked.
    if (dimensionId >= this.size) {
      throw new ArrayIndexOutOfBoundsException();
    }
    SecondIntervalValue element = elements[dimensionId];
    if (element == null) {
      element = elements[dimensionId] = createElement(dimensionId);
    }
    return element;
  }
}
