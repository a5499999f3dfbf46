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
 * Character array laid over a shared record buffer. Each element takes getElementLength() bytes,
 * followed by gap bytes before the next element.
 */
public class OverlayCharArray extends CharArray implements OverlayArray {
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

  public OverlayCharArray(
    String name,
    Program program,
    int size,
    int itemLength,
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
      itemLength,
      signature,
      true);

    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;
    this.gap = gap;
    this.container = container;
    // A leaf array that writes straight into the buffer blanks its region at construction. Cached
    // arrays leave the buffer untouched.
    if (isLeaf && !cache) {
      setOverlayElementsEmpty(container.buffer(), offset, itemLength);
    }
  }

  @Override
  public CharValue getElement(Program program, int index)
    throws JavartException {

    checkIndexRangeForAccess(program, index);

    CharValue result = elements[index - 1];
    if (result == null) {
      return (elements[index - 1] = createElement(index - 1));
    } else {
      return result;
    }
  }

  @Override
  protected boolean isFixedLength() {
    return true;
  }

  private OverlayCharItem createElement(int i) {

    // Example: element length 10, gap 2 and i 3 give a step of 36.
    int step = (getElementLength() + gap) * i;

    OverlayCharItem theElement =
      new OverlayCharItem(
        name(),
        container,
        -2,
        getElementLength(),
        true,
        isLeaf,
        cache,
        offset + step,
        maxBufferOffset + step,
        this.signature().substring(1),
        false);
    return theElement;
  }

  @Override
  public void setElementsEmpty(Program theProgram) throws JavartException {

    if (cache) {
      // reset every element that has already been created
      for (int i = 0; i < size; ++i) {

        if (elements[i] != null) {
          SetEmpty.run(theProgram, elements[i]);
        }
      }
    } else {
      setOverlayElementsEmpty(container.buffer(), offset, getElementLength());
    }
  }

  /**
   * The offset parameter shadows the field and is only advanced locally; the field stays
   * unchanged.
   */
  private void setOverlayElementsEmpty(byte[] buffer, int offset, int itemLength) {

    byte[] source = Constants.HUNDRED_BLANK_BYTES;
    int bytesRemaining = 0;

    if (gap == 0) {
      // if no gap, can simply blast the entire thing
      // 100 bytes at a time.
      bytesRemaining = itemLength * size;
      while (bytesRemaining >= 100) {
        System.arraycopy(
          source,
          0,
          buffer,
          offset,
          100);
        offset += 100;
        bytesRemaining -= 100;
      }

      // leftover bytes (less than 100)
      if (bytesRemaining > 0) {
        System.arraycopy(
          source,
          0,
          buffer,
          offset,
          bytesRemaining);
      }
    } else {
      // gap between elements of init'd array; write one element at a time.
      for (int i = 0; i < size; ++i) {

        // Each element is blanked in 100-byte chunks, and then the gap is skipped. Example: item
        // length 250 and gap 4 give copies of 100, 100 and 50, then 4 bytes skipped.
        bytesRemaining = itemLength;

        // move 100 bytes at a time
        while (bytesRemaining >= 100) {
          System.arraycopy(
            source,
            0,
            buffer,
            offset,
            100);
          offset += 100;
          bytesRemaining -= 100;
        }

        // leftover bytes (less than 100)
        if (bytesRemaining > 0) {
          System.arraycopy(
            source,
            0,
            buffer,
            offset,
            bytesRemaining);
          offset += bytesRemaining;
        }

        offset += gap;
      }
    }
  }

  public void loadFromBuffer(ByteStorage ostor, Program theProgram)
    throws JavartException {

    CharValue element = null;

    // loop through to each element and set its value from buffer
    for (int i = 0; i < size; ++i) {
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

  protected CharValue nullElementInLoad(
    Program theProgram,
    int index,
    ByteStorage ostor,
    boolean ignorePackedChar) {

    CharValue element = null;

    // Raw bytes are copied only when the storage has no encoding and is not Unicode. Otherwise an
    // element is created even when not caching, so the element handles the conversion.
    if (cache == false && ostor.getEncoding() == null && !ostor.isUnicode()) {

      final int elemLength = getElementLength();
      final int start = this.offset + ((elemLength + this.gap) * index);

      // load directly into the buffer at array position
      ostor.loadBytes(container.buffer(), start, elemLength);

    } else {

      // load value for element of array in case where array is caching values
      // locally
      element = (elements[index] = createElement(index));
    }
    return element;
  }

  public void storeInBuffer(ByteStorage ostor) throws JavartException {

    CharValue element = null;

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
    boolean ignorePackedChar) {

    if (cache == true) {
      // While caching, uncreated elements are written as blanks of the element length.
      ostor.storeBlanks(getElementLength());

    } else {

      final int elemLength = getElementLength();
      final int start = this.offset + ((elemLength + this.gap) * index);

      // Without an encoding or Unicode, the buffer bytes go out verbatim. Otherwise they are
      // decoded with DebugSupport.codepage and stored as a string, and an unsupported codepage
      // stores an empty string.
      if (ostor.getEncoding() == null && !ostor.isUnicode()) {
        ostor.storeBytes(container.buffer(), start, elemLength);

      } else {
        String chars;
        try {
          chars = new String(container.buffer(), start, elemLength,
              DebugSupport.codepage);
        } catch (UnsupportedEncodingException e) {
          chars = "";
        }

        final int ombase = ostor.getPosition();
        ostor.storeString(chars);

        // For bidi storage, a string shorter than the element is padded with blanks (0x20 for
        // ASCII, 0x40 otherwise). The position is then set to the element's end, keeping the next
        // element at its fixed offset.
        if (ostor.isBidi() && (ostor.getPosition() - ombase) < elemLength) {
          final byte[] b = ostor.getBytes();
          final int blank = ostor.isAscii() ? 0x20 : 0x40;
          for (int p = ostor.getPosition(); p < ombase + elemLength; p++) {
            b[p] = (byte) blank;
          }
          ostor.setPosition(ombase + elemLength);
        }
      }
    }
  }

  public int sizeInBytes() {
    // Example: size 4, element length 10 and gap 2 give 4 * 12 - 2 = 46 bytes.
    return size * (getElementLength() + gap) - gap;
  }

  public boolean isLeaf() {
    return isLeaf;
  }

  public void stopCaching(ByteStorage ostor) throws JavartException {

    // copy all the local state into the buffer.
    if (isLeaf) {
      // This store runs while cache is still true, so uncreated elements write blanks rather than
      // buffer contents.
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

    // Created elements hold their own container reference, so each one is repointed.
    for (int i = 0; i < size; ++i) {
      CharValue item = elements[i];
      if (item != null) {
        ((OverlayStorage) item).setContainer(container);
      }
    }
  }

  public int getValueType() {
    return 2;
  }

  @Override
  public Object get(int index) {
    // The index is 0-based here; getElement takes a 1-based index.
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }

    CharValue result = elements[index];
    if (result == null) {
      return (elements[index] = createElement(index));
    } else {
      return result;
    }
  }
}
