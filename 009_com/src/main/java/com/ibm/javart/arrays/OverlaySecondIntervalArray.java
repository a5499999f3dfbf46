/*
 * Presents a fixed-length array of second-interval values stored in an overlay container's byte
 * buffer. Each element is a sign byte followed by its day, hour, minute, second and fraction
 * digits, and gap bytes separate elements. Uncached arrays keep values only as those bytes at
 * offset and move them to or from a ByteStorage; when the stream's encoding differs from the
 * platform's, the sign is re-mapped and each digit byte is shifted. Cached arrays build element
 * items on first use and let the items hold the values. stopCaching flushes cached values to
 * maxBufferOffset and switches to byte mode at that position.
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

/**
 * Array for overlays whose elements are 
 * (or contain) second intervals.
 */
public class OverlaySecondIntervalArray extends SecondIntervalArray implements
    OverlayArray {
  private static final long serialVersionUID = 70L;
  /**
   * Only leaf arrays get empty bytes written by the constructor and have their values flushed by
   * stopCaching.
   */
  private boolean isLeaf;
  /**
   * True while element items hold the values; false once values live only as container bytes.
   */
  private boolean cache;
  private int offset;
  private int maxBufferOffset;
  /**
   * Bytes skipped between elements in both the container buffer and ByteStorage streams.
   */
  private int gap;
  private OverlayContainer container;

  public OverlaySecondIntervalArray(String name, Program program, int numElems,
      int days, int hours, int minutes, int seconds, int fractions,
      long maxValue, OverlayContainer container, boolean isLeaf, boolean cache,
      int offset, int maxBufferOffset, int gap, String signature)
      throws JavartException {
    super(name, program, numElems, numElems, numElems, -2, days, hours,
        minutes, seconds, fractions, maxValue, signature, true);
    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;
    this.gap = gap;
    this.container = container;
    // The fields are assigned first since setOverlayElementsEmpty reads gap and size; the element
    // length is the digit counts plus one sign byte, e.g. 2, 2, 2, 2 and 3 give 12 bytes.
    if (isLeaf && !cache) {
      setOverlayElementsEmpty(container.buffer(), offset, days + hours
          + minutes + seconds + fractions + 1);
    }
  }

  @Override
  public SecondIntervalValue getElement(Program program, int index)
      throws JavartException {
    // index is 1-based; the element is created on first access and cached in elements for later
    // calls.
    checkIndexRangeForAccess(program, index);
    SecondIntervalValue element = elements[index - 1];
    if (element == null) {
      elements[index - 1] = createElement(index - 1);
      element = elements[index - 1];
    }
    return element;
  }

  @Override
  protected boolean isFixedLength() {
    return true;
  }

  /**
   * Unlike the numeric arrays, the new item is always built with its final flag false, whatever
   * the caching state.
   */
  private OverlaySecondIntervalItem createElement(int index) {
    int days = getElementDays();
    int hours = getElementHours();
    int minutes = getElementMinutes();
    int seconds = getElementSeconds();
    int fractions = getElementFractions();
    // With 12-byte elements and gap 2, index 3 starts 3*14 = 42 bytes past both offset and
    // maxBufferOffset.
    int increment = index
        * (days + hours + minutes + seconds + fractions + 1 + gap);
    return new OverlaySecondIntervalItem(name(), container, -2, days, hours,
        minutes, seconds, fractions, getElementMaxValue(), isLeaf, cache,
        offset + increment, maxBufferOffset + increment, signature()
            .substring(1), false);
  }

  @Override
  public void setElementsEmpty(Program program) throws JavartException {
    // In cache mode only created elements are reset to a zero interval; null slots are left alone.
    if (cache) {
      for (int i = 0; i < size; ++i) {
        if (elements[i] != null) {
          elements[i].setValue(0L, 0L);
        }
      }
    } else {
      int len = (getElementDays() + getElementHours() + getElementMinutes()
          + getElementSeconds() + getElementFractions() + 1);
      setOverlayElementsEmpty(container.buffer(), offset, len);
    }
  }

  private void setOverlayElementsEmpty(byte[] buffer, int overlayOffset,
      int overlayLen) {
    // Sign byte followed by zero digits, then replicated into every slot
    buffer[overlayOffset] = Constants.PLUS_BYTE;
    // overlayLen - 1 zero bytes come from Constants.HUNDRED_ZERO_CHAR_BYTES, so that count must
    // fit within that array or arraycopy throws.
    System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, buffer,
        overlayOffset + 1, overlayLen - 1);
    for (int i = 1; i < size; ++i) {
      // Copy i lands at overlayOffset + i*(overlayLen + gap), leaving gap bytes untouched.
      System.arraycopy(buffer, overlayOffset, buffer, overlayOffset + i
          * (overlayLen + gap), overlayLen);
    }
  }

  @Override
  public void loadFromBuffer(ByteStorage buffer, Program program)
      throws JavartException {
    for (int i = 0; i < size; ++i) {
      // Skipping gap before each element after the first keeps the stream aligned with the overlay
      // layout.
      if (gap > 0 && i != 0) {
        buffer.setPosition(buffer.getPosition() + gap);
      }
      SecondIntervalValue element;
      // An existing element reads itself; otherwise nullElementInLoad either copies the bytes into
      // the container and returns null, or in cache mode returns a new element that then reads
      // itself.
      if ((element = (SecondIntervalValue) elements[i]) != null
          || (element = nullElementInLoad(program, i, buffer, false)) != null) {
        element.loadFromBuffer(buffer, program);
      }
    }
  }

  @Override
  protected SecondIntervalValue nullElementInLoad(Program program, int index,
      ByteStorage buffer, boolean oneDimensionOnly) {
    if (!cache) {
      int days = getElementDays();
      int hours = getElementHours();
      int minutes = getElementMinutes();
      int seconds = getElementSeconds();
      int fractions = getElementFractions();
      int len = days + hours + minutes + seconds + fractions + 1;
      int convertedOffset = offset + (len + gap) * index;
      byte[] byteArray = container.buffer();
      // With differing encodings, the stream's plus byte becomes the local PLUS_BYTE and any other
      // sign value becomes MINUS_BYTE; each digit byte is shifted by 0x40, upward on an ASCII
      // platform and downward otherwise.
      if (buffer.isAscii() != Platform.IS_ASCII) {
        byte[] remoteBytes = buffer.getBytes();
        int remotePosition = buffer.getPosition();
        byteArray[convertedOffset] = (remoteBytes[remotePosition] == buffer
            .getPlusByte()) ? Constants.PLUS_BYTE : Constants.MINUS_BYTE;
        int increment = (Platform.IS_ASCII) ? 0x40 : -0x40;
        for (int i = 1; i < len; ++i) {
          byteArray[convertedOffset + i] = (byte) (remoteBytes[remotePosition
              + i] + increment);
        }
        // The bytes were read straight from the stream's array, so the position is moved past the
        // whole element, sign included.
        buffer.setPosition(remotePosition + len);
        return null;
      } else {
        // Matching encodings need no conversion, so the element's bytes are copied unchanged.
        buffer.loadBytes(container.buffer(), convertedOffset, len);
        return null;
      }
    } else {
      elements[index] = createElement(index);
      return elements[index];
    }
  }

  public void storeInBuffer(ByteStorage buffer) throws JavartException {
    for (int i = 0; i < size; ++i) {
      if (gap > 0 && i != 0) {
        buffer.setPosition(buffer.getPosition() + gap);
      }
      SecondIntervalValue element = elements[i];
      if (element != null) {
        element.storeInBuffer(buffer);
      } else {
        nullElementInStore(i, buffer, false);
      }
    }
  }

  @Override
  protected void nullElementInStore(final int index, ByteStorage buffer,
      boolean oneDimensionOnly) {
    if (cache) {
      // Cached null slots defer to the base-class store; the rest of this method copies the
      // element's bytes from the container.
      super.nullElementInStore(index, buffer, oneDimensionOnly);
    } else {
      int remotePosition = buffer.getPosition();
      int days = getElementDays();
      int hours = getElementHours();
      int minutes = getElementMinutes();
      int seconds = getElementSeconds();
      int fractions = getElementFractions();
      int len = days + hours + minutes + seconds + fractions + 1;
      // Capacity is ensured up front because the conversion path writes directly into the stream's
      // byte array.
      buffer.ensureCapacity(remotePosition + len);
      int convertedOffset = offset + (len + gap) * index;
      if (buffer.isAscii() != Platform.IS_ASCII) {
        byte[] remoteBytes = buffer.getBytes();
        byte[] byteArray = container.buffer();
        // This reverses the load mapping: local PLUS_BYTE becomes the stream's plus byte, anything
        // else its minus byte, and digits shift by 0x40 the other way, so a load followed by a
        // store gives back the original bytes.
        remoteBytes[remotePosition] = (byteArray[convertedOffset] == Constants.PLUS_BYTE) ? buffer
            .getPlusByte()
            : buffer.getMinusByte();
        int increment = (Platform.IS_ASCII) ? -0x40 : 0x40;
        for (int i = 1; i < len; ++i) {
          remoteBytes[remotePosition + i] = (byte) (byteArray[convertedOffset
              + i] + increment);
        }
        buffer.advancePosition(len);
      } else {
        buffer.storeBytes(container.buffer(), convertedOffset, len);
      }
    }
  }

  public int getGap() {
    return gap;
  }

  public int sizeInBytes() {
    // No trailing gap: 4 elements of 12 bytes with gap 2 give 4*14 - 2 = 54 bytes.
    return size
        * (getElementDays() + getElementHours() + getElementMinutes()
            + getElementSeconds() + getElementFractions() + 1 + gap) - gap;
  }

  public boolean isLeaf() {
    return isLeaf;
  }

  public void stopCaching(ByteStorage buffer) throws JavartException {
    if (isLeaf) {
      // The store runs while cache is still true, so null slots use the base-class store rather
      // than copying container bytes from the old offset.
      buffer.setPosition(maxBufferOffset);
      storeInBuffer(buffer);
    }
    // Afterwards, uncached access addresses the region starting at maxBufferOffset.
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
    // Existing elements switch to the new container; null slots get it when createElement next
    // reads the field.
    this.container = container;
    for (int i = 0; i < size; ++i) {
      SecondIntervalValue element = elements[i];
      if (element != null) {
        ((OverlayStorage) element).setContainer(container);
      }
    }
  }

  public int getValueType() {
    return 24;
  }

  public Object get(int index) {
    // index is 0-based here, unlike getElement; an index at or past size throws before anything is
    // created.
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }
    SecondIntervalValue element = elements[index];
    if (element == null) {
      elements[index] = createElement(index);
      element = elements[index];
    }
    return (Object) element;
  }

  public boolean serializeSizes() {
    return false;
  }

  public int referencePassable() {
    return 0;
  }
}
