/*
 * Presents a fixed-length multibyte character field stored at an offset inside a shared byte array
 * instead of its own storage. get either refills a pooled instance from the run unit's flat item
 * factory or builds a new one, and copy makes another view on the same array. set blank-pads short
 * values and hands longer ones to truncate, while setEmpty blanks a region with no item at all.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayMbcharItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

public class FlatMbcharItem extends OverlayMbcharItem implements TemporaryValue
{
  private static final long serialVersionUID = 70L;
  private byte[] buffer;
  private boolean sqlNullable;
  FlatMbcharItem nextTemp;

  FlatMbcharItem()
  {
    super("", null, -2, 1, true, false, false, 0, 0, "M1;", false);
  }

  private FlatMbcharItem(byte[] buffer, int offset, int length, String name, String signature, boolean isLeaf, OverlayContainer container, boolean sqlNullable)
  {
    // Non-nullable items start with status -2, the value getNullStatus returns for them.
    super(name, container, (sqlNullable ? -1 : -2), length, true, isLeaf,
        false, offset, offset, signature, false);
    this.buffer = buffer;
    this.sqlNullable = sqlNullable;
  }

  public static FlatMbcharItem get(String name, OverlayContainer container, int length, boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable, Program program, boolean reuse)
  {
    if (reuse) {
      // A pooled instance keeps every field from its last use, so each one below is overwritten
      // before it is returned.
      FlatMbcharItem temp = program._runUnit().getFlatItemFactory().nextMbchar();

      temp.buffer = buffer;
      temp.sqlNullable = sqlNullable;
      temp.offset = offset;
      temp.maxBufferOffset = offset;
      temp.length = length;
      temp.name = name;
      temp.signature = signature;
      temp.isLeaf = isLeaf;
      temp.setContainer(container);
      return temp;
    } else {
      return new FlatMbcharItem(buffer, offset, length, name, signature, isLeaf, container, sqlNullable);
    }
  }

  public FlatMbcharItem copy()
  {
    // The new item shares the same buffer array, so writes through either item change the same
    // bytes.
    return new FlatMbcharItem(buffer, offset, length, name, signature, isLeaf, getContainer(), sqlNullable);
  }

  @Override
  public byte[] getValue()
  {
    byte[] value = new byte[length];
    System.arraycopy(buffer, offset, value, 0, length);
    return value;
  }

  @Override
  public String getValueAsString()
  {
    try {
      return new String(buffer, offset, length, DebugSupport.codepage);
    } catch (UnsupportedEncodingException uex) {
      return "";
    }
  }

  @Override
  protected void set(byte[] newValue, int valueStart, int valueLength, String newValueString, Program program)
  {
    if (valueLength == length) {
      System.arraycopy(newValue, valueStart, buffer, offset, valueLength);
    } else {
      // A shorter value is copied, then the rest is padded with blanks 100 at a time; for length
      // 250 and valueLength 20 the loop writes 100 and 100 and the last copy writes 30.
      if (valueLength <= length) {
        System.arraycopy(newValue, valueStart, buffer, offset, valueLength);
        int blanksNeeded = length - valueLength;
        int insertAt = offset + valueLength;
        byte[] blanks = Constants.HUNDRED_BLANK_BYTES;

        while (blanksNeeded > 100) {
          System.arraycopy(blanks, 0, buffer, insertAt, 100);
          blanksNeeded -= 100;
          insertAt += 100;
        }
        System.arraycopy(blanks, 0, buffer, insertAt, blanksNeeded);
      } else {
        truncate(newValue, valueStart, buffer, offset, Platform.IS_ASCII, program);
      }
    }
  }

  @Override
  protected boolean maxSerialize()
  {
    return false;
  }

  @Override
  public boolean hasValueAsString()
  {
    return false;
  }

  @Override
  public void stopCaching(ByteStorage buffer)
  {
  }

  public static void setEmpty(byte[] buffer, int offset, int length)
  {
    byte[] blanks = Constants.HUNDRED_BLANK_BYTES;

    while (length >= 100) {
      System.arraycopy(blanks, 0, buffer, offset, 100);
      offset += 100;
      length -= 100;
    }
    if (length > 0)
      System.arraycopy(blanks, 0, buffer, offset, length);
  }

  public static String toString(byte[] buffer, int offset, int lengthInBytes) {
    try {
      return new String(buffer, offset, lengthInBytes, DebugSupport.codepage);
    } catch (UnsupportedEncodingException uex) {
    }
    return "";
  }

  // The null indicator is a big-endian short stored four bytes before the data.
  @Override
  public int getNullStatus()
  {
    if (sqlNullable) {
      // setNullStatus(-1) stores 0xFF 0xFF, and the short cast sign-extends the high byte so this
      // returns -1 again; nullable items therefore need an offset of at least 4.
      return (short) ((buffer[offset - 4] & 0xff) << 8) | buffer[offset - 3] & 0xff;
    }
    return -2;
  }

  @Override
  public void setNullStatus(int newStatus)
  {
    if (sqlNullable) {
      buffer[offset - 4] = (byte) (newStatus >> 8);
      buffer[offset - 3] = (byte) newStatus;
    }
  }
}
