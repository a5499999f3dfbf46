package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

/**
 * Binary decimal of 2, 4 or 8 bytes holding an unscaled integer with decimals implied places. It
 * uses the same cache/buffer split and null-status bytes at offset-4 and offset-3 as the other
 * overlay items.
 */
public class OverlayBinDecItem extends BinDecValue implements OverlayValue {
  
  private static final long serialVersionUID = 70L;
  private transient BigDecimal value;  // value of the bindec
  protected boolean isLeaf;
  private boolean cache;
  protected int offset;
  protected int maxBufferOffset;
  private OverlayContainer container;

  public OverlayBinDecItem(String name, OverlayContainer container, int nullStatus, int length, int decimals, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature) {
    super(name, nullStatus, length, decimals, signature);
    this.container = container;
    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;  
    if (cache) {
      value = Constants.BIG_DECIMAL_ZERO;
    }
    // we don't initialize bindecs to zero, they inherit the container's value
}

  // JAVART RUNTIME INTERFACE
  
  public BigDecimal getValue() {
    if (cache) 
      return value;
    
    byte[] buffer = container.buffer();
    // Any lengthInBytes other than 2, 4 or 8 reads as zero.
    long unscaled = 0;
		switch (lengthInBytes) {
		case 2:
			// The short cast sign-extends, so bytes FF FE give -2; with decimals 2 that reads as
			// -0.02.
			unscaled = (short) (((buffer[offset] & 0xFF) << 8) | 
				(buffer[offset + 1] & 0xFF));
			break;
		case 4:
			// This is an int expression, so its sign survives the widening to long.
			unscaled =
				((buffer[offset] & 0xFF) << 24)
				| ((buffer[offset + 1] & 0xFF) << 16)
				| ((buffer[offset + 2] & 0xFF) << 8)
				| (buffer[offset + 3] & 0xFF);
			break;
		case 8:
			unscaled = ((buffer[offset] & 0xFFL) << 56)
				| ((buffer[offset + 1] & 0xFFL) << 48)
				| ((buffer[offset + 2] & 0xFFL) << 40)
				| ((buffer[offset + 3] & 0xFFL) << 32)
				| ((buffer[offset + 4] & 0xFFL) << 24)
				| ((buffer[offset + 5] & 0xFFL) << 16)
				| ((buffer[offset + 6] & 0xFFL) << 8) 
				| (buffer[offset + 7] & 0xFFL);
			break;
		}
    return BigDecimal.valueOf(unscaled, decimals);
	}
  
  public void setValue(BigDecimal value) {
    if (cache) {
      this.value = value;
    }else{
      byte[] buffer = container.buffer();
      // When scale is below decimals, the unscaled digits are multiplied up. For example, 1.5
      // (unscaled 15, scale 1) with decimals 3 stores 1500, which getValue reads back as 1.500.
      int scale = value.scale();
      switch (lengthInBytes) {
      case 2:
      	int shortVal;
      	// intValue and longValue keep only the low-order bits, and the 2-byte case writes only the
      	// low 16, so wider values wrap.
      	if (scale == 0)
      		shortVal = value.intValue();
      	else shortVal = value.unscaledValue().intValue();
      	if (scale < decimals)
      		shortVal *= NumericUtil.POWERS_OF_TEN[decimals - scale];
      	buffer[offset] = (byte) (shortVal >>> 8);
      	buffer[offset + 1] = (byte) shortVal;
      	break;
      case 4:
      	int intVal;
      	if (scale == 0)
      		intVal = value.intValue();
      	else intVal = value.unscaledValue().intValue();
      	if (scale < decimals)
      		intVal *= NumericUtil.POWERS_OF_TEN[decimals - scale];
      	buffer[offset] = (byte) (intVal >>> 24);
      	buffer[offset + 1] = (byte) (intVal >>> 16);
      	buffer[offset + 2] = (byte) (intVal >>> 8);
      	buffer[offset + 3] = (byte) intVal;
      	break;
      case 8:
      	long longVal;
      	if (scale == 0)
      		longVal = value.longValue();
      	else longVal = value.unscaledValue().longValue();
      	if (scale < decimals)
      		longVal *= NumericUtil.LONG_POWERS_OF_TEN[decimals - scale];
      	buffer[offset] = (byte) (longVal >>> 56);
      	buffer[offset + 1] = (byte) (longVal >>> 48);
      	buffer[offset + 2] = (byte) (longVal >>> 40);
      	buffer[offset + 3] = (byte) (longVal >>> 32);
      	buffer[offset + 4] = (byte) (longVal >>> 24);
      	buffer[offset + 5] = (byte) (longVal >>> 16);
      	buffer[offset + 6] = (byte) (longVal >>> 8);
      	buffer[offset + 7] = (byte) longVal;
      	break;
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
    if (cache) {
    	// Same rescaling as setValue, but written to the storage instead of the container.
    	int scale = value.scale();
      switch (lengthInBytes) {
      case 2:
      	int shortVal;
      	if (scale == 0)
        	shortVal = value.intValue();
        else shortVal = value.unscaledValue().intValue();
      	if (scale < decimals)
      		shortVal *= NumericUtil.POWERS_OF_TEN[decimals - scale];
      	buffer.storeShort(shortVal);
        break;
      case 4:
      	int intVal;
      	if (scale == 0)
      		intVal = value.intValue();
      	else intVal = value.unscaledValue().intValue();
      	if (scale < decimals)
      		intVal *= NumericUtil.POWERS_OF_TEN[decimals - scale];
      	buffer.storeInt(intVal);
        break;
      case 8:
      	long longVal;
      	if (scale == 0)
      		longVal = value.longValue();
      	else longVal = value.unscaledValue().longValue();
      	if (scale < decimals)
      		longVal *= NumericUtil.LONG_POWERS_OF_TEN[decimals - scale];
      	buffer.storeLong(longVal);
        break;
      }
    } else {
      switch (lengthInBytes) {
      case 2:
        buffer.storeShort(container.buffer(), offset);
        break;
      case 4:
        buffer.storeInt(container.buffer(), offset);
        break;
      case 8:
        buffer.storeLong(container.buffer(), offset);
        break;
      }
    }
  }

  public void loadFromBuffer(ByteStorage buffer, Program program) {
    buffer.ensureAvailable(lengthInBytes);
    
    if (cache) {
    	long unscaled = 0;
      switch (lengthInBytes) {
      case 2:
      	unscaled = buffer.loadShort();
        break;
      case 4:
      	unscaled = buffer.loadInt();
        break;
      case 8:
      	unscaled = buffer.loadLong();
        break;
      }
      // The storage holds the unscaled integer; decimals restores the scale, so 150 with decimals
      // 2 becomes 1.50.
      value = BigDecimal.valueOf(unscaled, decimals);
    } else {
      switch (lengthInBytes) {
      case 2:
        buffer.loadShort(container.buffer(), offset);
        break;
      case 4:
        buffer.loadInt(container.buffer(), offset);
        break;
      case 8:
        buffer.loadLong(container.buffer(), offset);
        break;
      }
    }
    // In either mode, a load turns an unset status of -1 into 0.
    if (getNullStatus() == -1) {
      setNullStatus(0);
    }
  }

  /**
   * storeInBuffer must run while cache is still true so that it writes the cached value. offset
   * must change before the indicators are written at offset-4 and offset-3.
   */
  public void stopCaching(ByteStorage buffer) {
    if (isLeaf) {
      // Copy the data to the buffer
      buffer.setPosition(maxBufferOffset);
      storeInBuffer(buffer);

      // Set up new state
      offset = maxBufferOffset;
      cache = false;
      value = null;

      // write the indicators to the data buffer
      // (overwriting 'indicators' that may have been loaded from the storage
      // buffer,
      // which make no sense anyway if we are no longer caching)
      int nullStatus = super.getNullStatus();
      // super is used because cache is now false and getNullStatus would read the buffer. A status
      // of -2 stays in the field.
      if (nullStatus != -2) {
        byte[] bytes = buffer.getBytes();
        bytes[offset - 4] = (byte) (nullStatus >> 8);
        bytes[offset - 3] = (byte) (nullStatus);
      }
    } else {
      offset = maxBufferOffset;
      cache = false;
      value = null;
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

  public int getOffset() {
    // Returns -1 while caching, since no buffer position is in use.
    return cache ? -1 : offset;
  }

  public int getNullStatus() {
    int nullStatus = super.getNullStatus();
    // Two big-endian bytes are read as a signed short, so 0xFF 0xFF gives -1.
    return (cache || nullStatus == -2) ? nullStatus : ((short) ((((byte[]) container
        .buffer())[offset - 4] & 0xFF) << 8) | (((byte[]) container.buffer())[offset - 3] & 0xFF));
  }

  public void setNullStatus(int newStatus) {
    if (cache || newStatus == -2)
      super.setNullStatus(newStatus);
    else {
      byte[] buffer = container.buffer();
      buffer[offset - 4] = (byte) (newStatus >> 8);
      buffer[offset - 3] = (byte) (newStatus);
    }
  }

  // SERIALIZE
  /**
   * We override the serialization methods, so we do not serialize the data
   * from the buffer (this would be horrifically inefficient), but instead we
   * load the decimal value when serializing and re-store it when
   * de-serializing. This also ensures that only the final stored value is
   * serialized, no matter how many times it changed.
   * 
   * This method implements 4 cases:
   * 
   * (1) we have never been allocated and we are not a leaf node: we write
   * only the super members (and any other members),
   * 
   * (2) we have never been allocated, but we are a leaf node: we write the
   * value of this item,
   * 
   * (3) we have been allocated, but we are no longer a leaf node: we write
   * the unique members to preserve an invalid state,
   * 
   * (4) we have been allocated and we are still a leaf node: we write the
   * super members (and other members) and the value of this item.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The stream order must match readObject: default fields, then the value for cached items or
    // leaves, then the buffer-held null status for non-cached leaves.
    if (maxSerialize()) {
      if (cache || isLeaf) {
        out.defaultWriteObject();
        out.writeObject(getValue());
      } else
        out.defaultWriteObject();
      if (!(cache) && super.getNullStatus() != -2 && isLeaf)
        out.writeInt(getNullStatus());
    } else {
      if (cache) {
        out.defaultWriteObject();
        out.writeObject(value);
      } else {
        out.defaultWriteObject();
      }
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    if (maxSerialize()) {
      if (cache || isLeaf) {
        // For a non-cached leaf this writes into the container buffer. The container field is not
        // transient and is already restored by defaultReadObject.
        setValue((BigDecimal) in.readObject());
      }
      if (!(cache) && super.getNullStatus() != -2 && isLeaf)
        setNullStatus(in.readInt());
    } else {
      if (cache) {
        this.setValue((BigDecimal) in.readObject());
      }
    }
  }

  // Subclasses may override to serialize only the cached value
  protected boolean maxSerialize() {
    return true;
  }

  public int referencePassable() {
    return 0;
  }
}
