package com.ibm.javart;

import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

/**
 * Numeric item whose value lives either in a field (cache mode) or as bytes at offset in the
 * container's buffer. In buffer mode its two-byte null status sits at offset-4 and offset-3, so
 * offset must be at least 4 whenever cache is false.
 */
public class OverlayBigNumericItem extends BigNumericValue implements OverlayValue {

  private static final long serialVersionUID = 70L;
  /**
   * Transient, so writeObject and readObject carry this value by hand.
   */
  private transient BigInteger value;
  protected boolean isLeaf;
  private boolean cache;
  protected int offset;
  protected int maxBufferOffset;
  private OverlayContainer container;

  public OverlayBigNumericItem(String name, OverlayContainer container, int nullStatus, int length,
      byte type, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature) {
    this(name, container, nullStatus, length, type, isLeaf, cache, offset, maxBufferOffset,
        signature, true);
  }

  public OverlayBigNumericItem(String name, OverlayContainer container, int nullStatus, int length,
      byte type, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature,
      boolean init) {
    super(name, nullStatus, length, type, signature);
    this.container = container;
    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;
    // A cached item starts at zero and never touches the buffer. The init flag only matters for
    // buffer-backed leaves; false keeps whatever bytes the buffer already holds.
    if (cache) {
      value = BigInteger.ZERO;
    } else if (isLeaf && init) {
      byte[] buffer = container.buffer();
      switch (type) {
        case 6:
          FlatNumericItem.setNumEmpty(buffer, offset, lengthInBytes);
          break;
        case 7:
          FlatNumericItem.setNumcEmpty(buffer, offset, lengthInBytes);
          break;
        case 9:
          FlatNumericItem.setPacfEmpty(buffer, offset, lengthInBytes);
          break;
        default:
          // DECIMAL type
          FlatNumericItem.setDecimalEmpty(buffer, offset, lengthInBytes);
      }
    }
  }

  // JAVART RUNTIME INTERFACE

  @Override
  public BigInteger getValue(Program program) throws JavartException {
    if (cache) {
      // While a shadow is set, the cached value cannot be read and a data format exception is
      // raised instead.
      if (shadow == null) {
        return value;
      } else {
        JavartUtil.throwDataFormatException(name(), program);
      }
    }
    byte[] buffer = container.buffer();
    switch (type) {
      case 6:
      case 7:
        return NumericUtil.numToBigInteger(buffer, offset, length,
            NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
            NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
      default:
        return NumericUtil.decimalToBigInteger(buffer, offset, length, this, program);
    }
  }

  @Override
  public void setValue(BigInteger value) {
    if (cache) {
      this.value = value;
      // Setting a cached value clears the shadow, so getValue can return it again.
      shadow = null;
    } else {
      byte[] buffer = container.buffer();
      switch (type) {
        case 6:
          NumericUtil.toNum(value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
              NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
          break;
        case 7:
          NumericUtil.toNum(value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
              NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
          break;
        case 9:
          NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes,
              (byte) 15);
          break;
        default: // DECIMAL type
          NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes,
              (byte) 12);
      }
    }
  }

  @Override
  public void setValue(byte[] srcBuf, int srcOffset, Program program) {
    // Only the buffer branch turns an unset status of -1 into 0; the cached branch leaves the null
    // status alone.
    if (cache) {
      value = fromBuffer(srcBuf, srcOffset, Platform.IS_ASCII, program);
    } else {
      System.arraycopy(srcBuf, srcOffset, container.buffer(), offset, lengthInBytes);
      if (getNullStatus() == -1) {
        setNullStatus(0);
      }
    }
  }

  public boolean usesCache() {
    return cache;
  }

  public boolean isLeaf() {
    return isLeaf;
  }

  // LOCAL CONVERSION

  public void storeInBuffer(ByteStorage buffer) {
    // A cached value is formatted straight into the storage bytes, so capacity is ensured first
    // and the position is moved by hand.
    int start = buffer.getPosition();
    if (cache) {
      if (shadow == null) {
        buffer.ensureCapacity(start + lengthInBytes);
        byte[] bytes = buffer.getBytes();
        switch (type) {
          case 6:
            NumericUtil.toNum(value, bytes, start, length, buffer.isAscii(),
                true);
            break;
          case 7:
            NumericUtil.toNum(value, bytes, start, length, buffer.isAscii(),
                false);
            break;
          case 9:
            NumericUtil.toDecimal(value, bytes, start, length, lengthInBytes,
                (byte) 15);
            break;
          default: // DECIMAL type
            NumericUtil.toDecimal(value, bytes, start, length, lengthInBytes,
                (byte) 12);
        }
        buffer.setPosition(start + lengthInBytes);
      } else {
        buffer.storeBytes(shadow);
      }
    } else {
      // Bytes are copied unchanged when the storage uses the platform's encoding, or for types 8,
      // 99 and 9. Every other type goes through numToRemote.
      if ((buffer.isAscii() == Platform.IS_ASCII) || (type == 8) || (type == 99)
          || (type == 9)) {
        buffer.storeBytes(container.buffer(), offset, lengthInBytes);
      } else {
        buffer.ensureCapacity(start + lengthInBytes);
        NumericUtil.numToRemote(container.buffer(), offset, lengthInBytes, type == 6,
            buffer.getBytes(), start);
        buffer.setPosition(start + lengthInBytes);
      }
    }
  }

  public void loadFromBuffer(ByteStorage buffer, Program program) {
    buffer.ensureAvailable(lengthInBytes);

    int start = buffer.getPosition();
    if (cache) {
      value = fromBuffer(buffer.getBytes(), start, buffer.isAscii(), program);
      buffer.setPosition(start + lengthInBytes);
    } else {
      if ((buffer.isAscii() == Platform.IS_ASCII) || (type == 8) || (type == 99)
          || (type == 9)) {
        buffer.loadBytes(container.buffer(), offset, lengthInBytes);
      } else {
        NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), lengthInBytes, type == 6,
            container.buffer(), offset);
        buffer.setPosition(buffer.getPosition() + lengthInBytes);
      }
      // Loading a value turns an unset status of -1 into 0.
      if (getNullStatus() == -1) {
        setNullStatus(0);
      }
    }
  }

  /**
   * Moves a leaf from cache mode to buffer mode at maxBufferOffset. storeInBuffer must run while
   * cache is still true so that it writes the cached value. offset must change before the
   * indicator bytes are written at offset-4 and offset-3.
   */
  public void stopCaching(ByteStorage buffer) {
    if (isLeaf) {
      // Copy the data to the buffer
      buffer.setPosition(maxBufferOffset);
      storeInBuffer(buffer);

      // Set up the new state
      offset = maxBufferOffset;
      cache = false;
      value = null;
      shadow = null;
      // write the indicators to the data buffer
      // (overwriting 'indicators' that may have been loaded from the storage buffer,
      // which make no sense anyway if we are no longer caching)
      int nullStatus = super.getNullStatus();
      // The status is taken from super because cache is already false and getNullStatus would now
      // read the buffer. A status of -2 stays in the field.
      if (nullStatus != -2) {
        byte[] bytes = buffer.getBytes();
        bytes[offset - 4] = (byte) (nullStatus >> 8);
        bytes[offset - 3] = (byte) (nullStatus);
      }
    } else {
      // A non-leaf copies nothing and only takes the new offset.
      offset = maxBufferOffset;
    }
  }

  // SOP
  /**
   * @return Returns the container.
   */
  public OverlayContainer getContainer() {
    return container;
  }

  /**
   * @param container
   *          The container to set.
   */
  public void setContainer(OverlayContainer container) {
    this.container = container;
  }

  public int getMaxBufferOffset() {
    return maxBufferOffset;
  }

  @Override
  public int getOffset() {
    // Returns -1 while caching, since no buffer position is in use.
    return cache ? -1 : offset;
  }

  @Override
  public int getNullStatus() {
    int nullStatus = super.getNullStatus();
    // Two big-endian bytes are read as a signed short, so 0xFF 0xFF gives -1. A status of -2 is
    // always kept in the field.
    if (cache || nullStatus == -2) {
      return nullStatus;
    } else {
      byte[] buffer = container.buffer();
      return (short) (((buffer[offset - 4] & 0xFF) << 8) | (buffer[offset - 3] & 0xFF));
    }
  }

  @Override
  public void setNullStatus(int newStatus) {
    // Cached statuses and -2 stay in the field. Other statuses go to the buffer, where only their
    // low 16 bits are kept.
    if (cache || newStatus == -2) {
      super.setNullStatus(newStatus);
    } else {
      byte[] buffer = container.buffer();
      buffer[offset - 4] = (byte) (newStatus >> 8);
      buffer[offset - 3] = (byte) newStatus;
    }
  }

  // SERIALIZE
  /**
   * We override the serialization methods, so we do not serialize the data from the buffer (this
   * would be horrifically inefficient), but instead we load the decimal value when serializing and
   * re-store it when de-serializing. This also ensures that only the final stored value is
   * serialized, no matter how many times it changed.
   * This method implements 4 cases:
   * (1) we have never been allocated and we are not a leaf node:
   * we write only the super members (and any other members),
   * (2) we have never been allocated, but we are a leaf node:
   * we write the value of this item,
   * (3) we have been allocated, but we are no longer a leaf node:
   * we write the unique members to preserve an invalid state,
   * (4) we have been allocated and we are still a leaf node:
   * we write the super members (and other members) and the value of this item.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The stream order must match readObject: default fields, then the value when cache or isLeaf
    // holds and no shadow is set, then the buffer-held null status for non-cached leaves.
    if (maxSerialize()) {
      if (cache || isLeaf) {
        BigInteger value = null;
        try {
          // If the read fails, value stays null and null is written.
          value = getValue(Program._dummyProgram());
        } catch (JavartException e) {
          // ignore
        }
        out.defaultWriteObject();
        if (shadow == null) {
          out.writeObject(value);
        }
      } else {
        out.defaultWriteObject();
      }
      if (!cache && super.getNullStatus() != -2 && isLeaf) {
        // Read through getNullStatus so that the buffer's indicator bytes are captured.
        out.writeInt(getNullStatus());
      }
    } else {
      // Without maxSerialize only a cached value is written; buffer-backed items write their
      // default fields alone.
      if (cache) {
        BigInteger value = null;
        try {
          value = getValue(Program._dummyProgram());
        } catch (JavartException e) {
          // ignore
        }
        out.defaultWriteObject();
        if (shadow == null) {
          out.writeObject(value);
        }
      } else {
        out.defaultWriteObject();
      }
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    if (maxSerialize()) {
      if (cache || isLeaf) {
        if (shadow == null) {
          // For a non-cached leaf, setValue writes into the container buffer. The container field
          // is not transient and is already restored by defaultReadObject.
          BigInteger restored = (BigInteger) in.readObject();
          if (restored != null) {
            setValue(restored);
          }
        }
      }
      if (!cache && super.getNullStatus() != -2 && isLeaf) {
        setNullStatus(in.readInt());
      }
    } else {
      if (cache && shadow == null) {
        setValue((BigInteger) in.readObject());
      }
    }
  }

  // Subclasses may override to serialize only the cached value
  protected boolean maxSerialize() {
    return true;
  }

  @Override
  public int referencePassable() {
    return 0;
  }
}
