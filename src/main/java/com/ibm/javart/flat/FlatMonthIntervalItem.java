/*
 * Presents a month-based interval field, sized by year and month digit counts with a maximum
 * value, stored at an offset inside a shared byte array. get refills a pooled instance from the
 * run unit's flat item factory or builds a new one, copy makes another view on the same array, and
 * setEmpty writes an empty value with no item. Nullable items keep a two-byte indicator four bytes
 * before the data.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayMonthIntervalItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

public class FlatMonthIntervalItem extends OverlayMonthIntervalItem
  implements TemporaryValue
{
  private static final long serialVersionUID = 70L;
  private byte[] buffer;
  private boolean sqlNullable;
  FlatMonthIntervalItem nextTemp;

  FlatMonthIntervalItem()
  {
    super("", null, -2, 0, 1, 9L, false, false, 0, 0, "Q'M';", false);
  }

  private FlatMonthIntervalItem(byte[] buffer, int offset, String name, String signature, int yearDigits, int monthDigits, long maxValue, boolean isLeaf, OverlayContainer container, boolean sqlNullable)
  {
    super(name, container, (sqlNullable ? -1 : -2), yearDigits, monthDigits, maxValue, isLeaf, false, offset, offset, signature, false);
    this.buffer = buffer;
    this.sqlNullable = sqlNullable;
  }

  public static FlatMonthIntervalItem get(String name, OverlayContainer container, int yearDigits, int monthDigits, long maxValue, boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable, Program program, boolean reuse)
  {
    if (reuse) {
      // The pooled instance keeps fields from its last use, so the digit counts and maxValue are
      // reset along with the location.
      FlatMonthIntervalItem temp = program._runUnit().getFlatItemFactory().nextMonthInterval();

      temp.buffer = buffer;
      temp.sqlNullable = sqlNullable;
      temp.offset = offset;
      temp.maxBufferOffset = offset;
      temp.name = name;
      temp.signature = signature;
      temp.isLeaf = isLeaf;

      temp.yearDigits = yearDigits;
      temp.monthDigits = monthDigits;
      temp.maxValue = maxValue;
      temp.setContainer(container);
      return temp;
    } else {
      return new FlatMonthIntervalItem(buffer, offset, name, signature, yearDigits, monthDigits, maxValue, isLeaf, container, sqlNullable);
    }
  }

  public FlatMonthIntervalItem copy()
  {
    return new FlatMonthIntervalItem(buffer, offset, name, signature, yearDigits, monthDigits, maxValue, isLeaf, getContainer(), sqlNullable);
  }

  @Override
  protected boolean maxSerialize()
  {
    return false;
  }

  @Override
  public void stopCaching(ByteStorage buffer)
  {
  }

  public static void setEmpty(byte[] buffer, int offset, int totalDigits)
  {
    // Writes a plus sign then totalDigits zero characters, so totalDigits 6 fills seven bytes
    // starting at offset.
    buffer[offset] = Constants.PLUS_BYTE;
    System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, buffer, offset + 1, totalDigits);
  }

  // The null indicator is a big-endian short stored four bytes before the data.
  @Override
  public int getNullStatus()
  {
    if (sqlNullable) {
      // Reads back what setNullStatus wrote; the two bytes between the indicator and the data are
      // left untouched.
      return (short) ((buffer[offset - 4] & 0xff) << 8) | buffer[offset - 3] & 0xff;
    }
    return -2;
  }

  @Override
  public void setNullStatus(int newStatus)
  {
    if (sqlNullable) {
      // Stores only the low 16 bits, high byte first; nothing is written for non-nullable items.
      buffer[offset - 4] = (byte) (newStatus >> 8);
      buffer[offset - 3] = (byte) newStatus;
    }
  }
}
