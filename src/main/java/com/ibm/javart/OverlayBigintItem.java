package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Eight-byte integer item held either in a field (cache mode) or as big-endian bytes at offset in
 * the container's buffer. In buffer mode its null status is in the two bytes at offset-4 and
 * offset-3.
 */
public class OverlayBigintItem extends BigintValue implements OverlayValue {
  
  private static final long serialVersionUID = 70L;
  protected boolean isLeaf;
  private boolean cache;
  private transient long value;  // value of the bigint
  protected int offset;
  protected int maxBufferOffset;
  private OverlayContainer container;

  public OverlayBigintItem(String name, OverlayContainer container, int nullStatus, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature) {
  	super(name, nullStatus, signature);
    this.container = container;
    this.isLeaf = isLeaf;
    this.cache = cache;
    this.offset = offset;
    this.maxBufferOffset = maxBufferOffset;  
}

  // JAVART RUNTIME INTERFACE
  
  public long getValue() {
    if (cache) 
      return value;
    
    byte[] buffer = container.buffer();
		// Masking with 0xFFL stops each byte from sign-extending. Bytes 00 00 00 00 00 00 01 02
		// give 258.
		return ((buffer[offset] & 0xFFL) << 56)
                | ((buffer[offset + 1] & 0xFFL) << 48)
                | ((buffer[offset + 2] & 0xFFL) << 40)
                | ((buffer[offset + 3] & 0xFFL) << 32)
                | ((buffer[offset + 4] & 0xFFL) << 24)
                | ((buffer[offset + 5] & 0xFFL) << 16)
                | ((buffer[offset + 6] & 0xFFL) << 8) 
                | (buffer[offset + 7] & 0xFFL);
	}
  
  public void setValue(long value) {
    if (cache) {
      this.value = value;
    }else{
      byte[] buffer = container.buffer();
      // The high byte is written first, in the order getValue reads them.
      buffer[offset] = (byte) (value >>> 56);
      buffer[offset + 1] = (byte) (value >>> 48);
      buffer[offset + 2] = (byte) (value >>> 40);
      buffer[offset + 3] = (byte) (value >>> 32);
      buffer[offset + 4] = (byte) (value >>> 24);
      buffer[offset + 5] = (byte) (value >>> 16);
      buffer[offset + 6] = (byte) (value >>> 8);
      buffer[offset + 7] = (byte) value;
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
      buffer.storeLong(value);
    } else {
      buffer.storeLong(container.buffer(), offset);
    }
  }

  public void loadFromBuffer(ByteStorage buffer, Program program) {
    buffer.ensureAvailable(8);
    if (cache) {
      value = buffer.loadLong();
    } else {
      buffer.loadLong(container.buffer(), offset);
    }
    // In either mode, a load turns an unset status of -1 into 0.
    if (getNullStatus() == -1) {
      setNullStatus(0);
    }
  }
  
  /**
   * storeInBuffer must run before cache is cleared so that it writes the cached value. offset must
   * change before the indicators are written at offset-4 and offset-3.
   */
  public void stopCaching(ByteStorage buffer) {
    if (isLeaf) {
      // Copy the data to the buffer
      buffer.setPosition(maxBufferOffset);
      storeInBuffer(buffer);
      
      // Set up the new state
      offset = maxBufferOffset;
      cache = false;
      
      // write the indicators to the data buffer
      // (overwriting 'indicators' that may have been loaded from the storage buffer,
      //  which make no sense anyway if we are no longer caching)
      int nullStatus = super.getNullStatus();
      // super is used because cache is now false and getNullStatus would read the buffer. A status
      // of -2 stays in the field.
      if (nullStatus != -2) {
        byte[] bytes = buffer.getBytes();
        bytes[offset - 4] = (byte) (nullStatus >> 8);
        bytes[offset - 3] = (byte) (nullStatus);
      }
    }else{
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

  public int getOffset() {
    // Returns -1 while caching, since no buffer position is in use.
    return cache ? -1 : offset;
  }
  
  public int getNullStatus() {
    int nullStatus = super.getNullStatus();
    // Two big-endian bytes are read as a signed short, so 0xFF 0xFF gives -1.
    return (cache || nullStatus == -2) ? nullStatus : ((short) (((container.buffer())[offset - 4] & 0xFF) << 8) |
	    ((container.buffer())[offset - 3] & 0xFF));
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
   * load the value when serializing and re-store it when
   * de-serializing. This also ensures that only the final stored value is
   * serialized, no matter how many times it changed.
   * 
   * This method implements 4 cases:
   * 
   * (1) we have never been allocated and we are not a leaf node:
   * we write only the super members (and any other members),
   * 
   * (2) we have never been allocated, but we are a leaf node:
   * we write the value of this item, 
   * 
   * (3) we have been allocated, but we are no longer a leaf node:
   * we write the unique members to preserve an invalid state, 
   * 
   * (4) we have been allocated and we are still a leaf node:
   * we write the super members (and other members) and the value of this
   * item.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The stream order must match readObject: default fields, then the value for cached items or
    // leaves, then the buffer-held null status for non-cached leaves.
    if (maxSerialize()) {
      if (cache || isLeaf) {
        out.defaultWriteObject();
        out.writeLong(getValue());
      } else
        out.defaultWriteObject();
      if (!(cache) && super.getNullStatus() != -2 && isLeaf)
        out.writeInt(getNullStatus());      
    } else {
      if (cache) {
        out.defaultWriteObject();
        out.writeLong(value);
      } else {
        out.defaultWriteObject();
      }
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    if (maxSerialize()) {
      if (cache || isLeaf) {
            setValue(in.readLong());
      }
      if (!(cache) && super.getNullStatus() != -2 && isLeaf)
        setNullStatus(in.readInt());      
    } else {
      if (cache) {
        // The item is cached here, so assigning the field equals calling setValue.
        this.value = in.readLong();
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
