/*
 * Presents a fixed-point numeric field with a digit length, decimal count and type code, stored at
 * an offset inside a shared byte array. get refills a pooled instance from the run unit's flat
 * item factory or builds a new one, and copy makes another view on the same array. setValue copies
 * raw bytes in from another buffer, setEmpty fills a region through the matching FlatNumericItem
 * helper, and the null status lives in a two-byte indicator before the data.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayNumericDecItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;

public class FlatNumericDecItem extends OverlayNumericDecItem
  implements TemporaryValue
{
  private static final long serialVersionUID = 70L;
  private byte[] buffer;
  private boolean sqlNullable;
  FlatNumericDecItem nextTemp;

  FlatNumericDecItem()
  {
    super("", null, -2, 2, 1, (byte)6, false, false, 0, 0, "N2:1;", false);
  }

  private FlatNumericDecItem(byte[] buffer, int offset, String name, String signature, int length, int decimals, byte type, boolean isLeaf, OverlayContainer container, boolean sqlNullable)
  {
    super(name, container, (sqlNullable ? -1 : -2), length, decimals, type, isLeaf, false, offset, offset, signature, false);
    this.buffer = buffer;
    this.sqlNullable = sqlNullable;
  }

  public static FlatNumericDecItem get(String name, OverlayContainer container, int length, int decimals, byte type, boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable, Program program, boolean reuse)
  {
    if (reuse) {
      FlatNumericDecItem temp = program._runUnit().getFlatItemFactory().nextNumericDec();

      temp.buffer = buffer;
      temp.sqlNullable = sqlNullable;
      temp.offset = offset;
      temp.maxBufferOffset = offset;
      temp.name = name;
      temp.signature = signature;
      temp.isLeaf = isLeaf;

      temp.length = length;
      temp.decimals = decimals;
      temp.type = type;
      temp.setContainer(container);
      // lengthInBytes depends on both length and type, so it is recomputed here; a stale value
      // from the last use would make setValue copy the wrong number of bytes.
      temp.lengthInBytes = NumericUtil.getLengthInBytes(length, type);
      return temp;
    } else {
      return new FlatNumericDecItem(buffer, offset, name, signature, length, decimals, type, isLeaf, container, sqlNullable);
    }
  }

  public FlatNumericDecItem copy()
  {
    return new FlatNumericDecItem(buffer, offset, name, signature, length, decimals, type, isLeaf, getContainer(), sqlNullable);
  }

  @Override
  public BigDecimal getMaxValue()
  {
    // Bounds come from length and decimals on every call, so they follow the values get assigns to
    // a reused instance.
    return Assign.getNumericDecMax(length, decimals);
  }

  @Override
  public BigDecimal getMinValue()
  {
    return Assign.getNumericDecMin(length, decimals);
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

  public static void setEmpty(byte[] buffer, int offset, int sizeInBytes, byte type)
  {
    switch (type) {
    case 6:
      FlatNumericItem.setNumEmpty(buffer, offset, sizeInBytes);
      break;
    case 7:
      FlatNumericItem.setNumcEmpty(buffer, offset, sizeInBytes);
      break;
    case 9:
      FlatNumericItem.setPacfEmpty(buffer, offset, sizeInBytes);
      break;
    case 8:
    // Type code 8 and any code not listed fall through to the decimal helper.
    default:
      FlatNumericItem.setDecimalEmpty(buffer, offset, sizeInBytes);
    }
  }

  // The null indicator is a big-endian short stored four bytes before the data.
  @Override
  public int getNullStatus()
  {
    if (sqlNullable) {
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

  @Override
  public void setValue(byte[] srcBuf, int srcOffset, Program program)
  {
    // Copies exactly lengthInBytes raw bytes with no conversion, so srcBuf must already hold the
    // value in this item's type.
    System.arraycopy(srcBuf, srcOffset, buffer, offset, lengthInBytes);

    // A -1 indicator is cleared to 0 after the copy; other indicator values and non-nullable items
    // are left as they are.
    if (getNullStatus() == -1)
      setNullStatus(0);
  }
}
