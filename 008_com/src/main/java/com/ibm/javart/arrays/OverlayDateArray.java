/*
 * Holds a fixed-size array of dates laid over a shared record buffer, where each element takes 8
 * digit bytes followed by gap bytes. While cache is true, elements are created lazily with the
 * cache flag set; while it is false, uncreated elements are read and written straight in the
 * container's buffer at offset. stopCaching switches modes: a leaf array first stores its elements
 * at maxBufferOffset, then offset moves there. Load and store walk the elements in order, skipping
 * gap bytes between them, and copy raw bytes for elements never created.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DateValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayDateItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;

import java.util.Calendar;

public class OverlayDateArray extends DateArray implements OverlayArray {

  private static final long serialVersionUID = 70L;

  private boolean isLeaf;
  private boolean cache;
  private int offset;
  private int maxBufferOffset;
  private int gap;
  private OverlayContainer container;

  public OverlayDateArray(
    String name,
    Program program,
    int size,
    OverlayContainer container,
    boolean isLeaf,
    boolean cache,
    int offset,
    int maxBufferOffset,
    int gap,
    String signature) throws JavartException {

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
    // A leaf array that starts uncached fills every slot with the default date, so the buffer
    // bytes hold a valid date before any element exists.
    if (isLeaf && !cache) {
      setOverlayElementsEmpty(container.buffer(), offset, defaultValue());
    }
  }

  public DateValue getElement(Program program, int index)
    throws JavartException {

    checkIndexRangeForAccess(program, index);

    // The index is one-based and checked by checkIndexRangeForAccess; each element object is built
    // on first access and then reused.
    DateValue result = elements[index - 1];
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

  private OverlayDateItem createElement(int index) {

    // Each element takes 8 bytes plus gap; with gap 2, element index 3 starts at offset + 30.
    int step = (gap + 8) * index;

    OverlayDateItem theElement =
      new OverlayDateItem(
        name(),
        container,
        -2,
        isLeaf,
        cache,
        offset + step,
        maxBufferOffset + step,
        this.signature().substring(1),
        false);

    return theElement;
  }

  public void setElementsEmpty(Program program) throws JavartException {

    final Calendar calendar = DateTimeUtil.getNewCalendar();

    if (cache == true) {
      // reset every element that has already been created to today's date

      calendar.set(Calendar.MILLISECOND, 0);
      // Clears the time of day so cached elements get midnight of the current date.
      calendar.set(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH),
        0,
        0,
        0);
      // The first created element receives the calendar itself and each later one a clone, so no
      // two elements share one Calendar instance.
      boolean cloneCalendar = false;
      for (int i = 0; i < size; ++i) {

        if (elements[i] != null) {
          if (cloneCalendar) {
            elements[i].setValue((Calendar) calendar.clone());
          } else {
            elements[i].setValue(calendar);
            cloneCalendar = true;
          }
        }
      }
    } else {
      setOverlayElementsEmpty(container.buffer(), offset, calendar);
    }
  }

  private void setOverlayElementsEmpty(
    byte[] buffer,
    int offset,
    Calendar calendar) {

    // Calendar months are zero-based, hence the +1. The fields are written as eight digit
    // characters, year, month, then day, each zero-padded; a year of 987 gives the digits 0, 9, 8,
    // 7.
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    buffer[offset] = (byte) ((year / 1000) + Constants.ZERO_CHAR_BYTE);
    buffer[offset + 1] = (byte) (((year / 100) % 10) + Constants.ZERO_CHAR_BYTE);
    buffer[offset + 2] = (byte) (((year / 10) % 10) + Constants.ZERO_CHAR_BYTE);
    buffer[offset + 3] = (byte) ((year % 10) + Constants.ZERO_CHAR_BYTE);
    buffer[offset + 4] = (byte) ((month / 10) + Constants.ZERO_CHAR_BYTE);
    buffer[offset + 5] = (byte) ((month % 10) + Constants.ZERO_CHAR_BYTE);
    buffer[offset + 6] = (byte) ((day / 10) + Constants.ZERO_CHAR_BYTE);
    buffer[offset + 7] = (byte) ((day % 10) + Constants.ZERO_CHAR_BYTE);
    // The first slot is copied to every later slot at stride 8 + gap, so all elements hold the
    // same date.
    for (int i = 1; i < size; ++i) {
      System.arraycopy(
        buffer,
        offset,
        buffer,
        offset + (i * (8 + gap)),
        8);
    }
  }

  public void loadFromBuffer(ByteStorage ostor, Program theProgram)
    throws JavartException {

    DateValue element = null;

    // Loop through to each element and set its value from buffer.
    for (int i = 0; i < size; ++i) {
      // ostor only skips gap bytes between elements, never before the first or after the last.
      if (gap > 0 && i != 0) {
        ostor.setPosition(ostor.getPosition() + gap);
      }

      // For a missing element, nullElementInLoad copies bytes straight into the buffer and returns
      // null when uncached, so the element's own load is skipped.
      if ((element = elements[i]) != null
        || (element =
          nullElementInLoad(theProgram, i, ostor, false)) != null) {
        element.loadFromBuffer(ostor, theProgram);
      }
    }
  }

  protected DateValue nullElementInLoad(
    Program program,
    int index,
    ByteStorage ostor,
    boolean ignorePackedChar) {

    final DateValue element;

    if (cache == false) {
      // load directly into the buffer at array position
      int localOffset = offset + ((gap + 8) * index);
      byte[] buffer = container.buffer();
      // When ostor's ASCII setting differs from the platform's, each digit byte is shifted by 64
      // here and by the opposite amount on store. The bytes are read directly, so ostor's position
      // is advanced by hand; the local offset here is ostor's position, not the field.
      if (ostor.isAscii() != Platform.IS_ASCII) {
        byte[] bytes = ostor.getBytes();
        int offset = ostor.getPosition();
        final int xlation = Platform.IS_ASCII ? 64 : -64;
        for (int j = 0; j < 8; ++j) {
          buffer[localOffset + j] = (byte) (bytes[offset + j] + xlation);
        }
        ostor.setPosition(offset + 8);
      } else {
        ostor.loadBytes(buffer, localOffset, 8);
      }

      element = null;
    } else {
      // load value for element of array in case where array is caching values
      // locally
      element = (elements[index] = createElement(index));
    }

    return element;
  }

  public void storeInBuffer(ByteStorage ostor) throws JavartException {

    DateValue element;

    // Loop through to each element and store its value in buffer.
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
      // A cached array defers to the parent class for elements that were never created.
      super.nullElementInStore(index, ostor, ignorePackedChar);
    } else {
      int ombase = ostor.getPosition();
      // Makes room for 8 more bytes before they are written directly into ostor's byte array.
      ostor.ensureCapacity(ombase + 8);
      int localOffset = offset + ((gap + 8) * index);
      if (ostor.isAscii() != Platform.IS_ASCII) {
        byte[] bytes = ostor.getBytes();
        byte[] buffer = container.buffer();
        final int xlation = Platform.IS_ASCII ? -64 : 64;
        for (int j = 0; j < 8; ++j) {
          bytes[ombase + j] = (byte) (buffer[localOffset + j] + xlation);
        }
        ostor.setPosition(ombase + 8);
      } else {
        ostor.storeBytes(container.buffer(), localOffset, 8);
      }
    }
  }

  public int sizeInBytes() {
    // Counts element bytes plus the gaps between them but not after the last; 3 elements with gap
    // 2 span 3 * 10 - 2 = 28 bytes.
    return size * (8 + gap) - gap;
  }

  public boolean isLeaf() {
    return isLeaf;
  }

  public void stopCaching(ByteStorage ostor) throws JavartException {

    // copy all the local state into the buffer.
    if (isLeaf) {
      // A leaf array writes its current values at the post-caching location before offset moves
      // there, so values held while caching reach the buffer.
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

  /**
   * Created elements are repointed to the new container as well, since each keeps its own
   * reference.
   */
  public void setContainer(OverlayContainer container) {

    this.container = container;

    for (int i = 0; i < size; ++i) {
      DateValue item = elements[i];
      if (item != null) {
        ((OverlayStorage) item).setContainer(container);
      }
    }
  }

  public int getValueType() {
    return 17;
  }

  @Override
  public Object get(int index) {
    // This index is zero-based, unlike getElement, and also creates elements on demand.
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }

    DateValue result = elements[index];
    if (result == null) {
      return (elements[index] = createElement(index));
    } else {
      return result;
    }
  }
}
