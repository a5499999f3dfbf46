package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Long-valued counterpart of OverlayNumericDecItem with no scale. The value lives in the transient
 * field while caching and in the container's buffer afterwards.
 */
public class OverlayNumericItem extends NumericValue implements OverlayValue {
  private static final long serialVersionUID = 70L;

  private transient long value;
  private boolean isLeaf;
  private boolean cache;
  private int offset;
  private int maxBufferOffset;
  private OverlayContainer container;
  
  /**
   * Creates a new overlay numeric item.
   */
  public OverlayNumericItem(String name, OverlayContainer buffer, int storageLength, int totalSize, byte dataType, boolean leaf, boolean useCache, int offsetInBytes, int finalOffsetInBytes, String tag) {
    super(name, storageLength, totalSize, dataType, tag);
    container = buffer;
    isLeaf = leaf;
    cache = useCache;
    offset = offsetInBytes;
    maxBufferOffset = finalOffsetInBytes;
	// An uncached leaf has zero written into its slot. Cached items rely on the long field's
	// default of 0.
	if (leaf && !cache) {
		byte[] buf = buffer.buffer();
		switch (dataType) {
			case 6 :
				NumericUtil.toNum(0, buf, offsetInBytes, totalSize, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
		    	break;
			case 7 :
				NumericUtil.toNum(0, buf, offsetInBytes, totalSize, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
		    	break;
			case 9 :
				NumericUtil.toDecimal(0, buf, offsetInBytes, totalSize, lengthInBytes, (byte) 0x0F);
				break;
			default :
				NumericUtil.toDecimal(0, buf, offsetInBytes, totalSize, lengthInBytes, (byte) 0x0C); 
		}
	}
  }

  /**
   * Returns the value currently stored.
   */
  public long getValue(Program program) throws JavartException {
    if (cache) {
      // A non-null shadow means the loaded bytes were not valid digits, so reading raises a data
      // format error.
      if (shadow == null) return value;
      JavartUtil.throwDataFormatException(name(), program);
    }

    byte[] buf = container.buffer();
	switch (type) {
  		    case 6 :
  			case 7 :
  				return NumericUtil.numToLong(buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
  			default :
  				return  NumericUtil.decimalToLong(buf, offset, length, this, program);
  	}
  }

  /**
   * Sets the value.
   */
  public void setValue(long val) {
    if (cache) {
      value = val;
      shadow = null;
    } else {
      byte[] buf = container.buffer();
		switch (type) {
			case 6 :
				NumericUtil.toNum(val, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
		    	break;
			case 7 :
				NumericUtil.toNum(val, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
		    	break;
			case 9 :
				NumericUtil.toDecimal(val, buf, offset, length, lengthInBytes, (byte) 0x0F);
				break;
			default :
				NumericUtil.toDecimal(val, buf, offset, length, lengthInBytes, (byte) 0x0C); 
      	} 
    }
  }
  
  /**
   * Returns true if the value is stored in a local cache, or false if it is stored in a buffer.
   */
  public boolean usesCache() {
    return cache;
  }
  
  /**
   * Returns true if the value is a leaf in the buffer.
   */
  public boolean isLeaf() {
    return isLeaf;
  }
    
  /**
   * Writes the value to the buffer at the current position in the buffer.
   */
  public void storeInBuffer(ByteStorage buffer) {
    if (cache) {
      if (shadow == null) {
        int pos = buffer.getPosition();
        buffer.ensureCapacity(pos + lengthInBytes);
        byte[] b = buffer.getBytes();
		switch (type) {
			case 6 :
				// Written in the target buffer's encoding. The final flag is true only for type 6.
				NumericUtil.toNum(value, b, pos, length, buffer.isAscii(), true);
		    	break;
			case 7 :
				NumericUtil.toNum(value, b, pos, length, buffer.isAscii(), false);
		    	break;
			case 9 :
				NumericUtil.toDecimal(value, b, pos, length, lengthInBytes, (byte) 0x0F);
				break;
			default :
				NumericUtil.toDecimal(value, b, pos, length, lengthInBytes, (byte) 0x0C); 
      	} 
        buffer.setPosition(pos + lengthInBytes);
      }
      else {
        // The shadow's length was set to lengthInBytes in loadFromBuffer, so this writes one whole
        // field.
        buffer.storeBytes(shadow, 0, shadow.length);
      }
    }
    else  {
    	// Types 8, 9 and 99 are copied unchanged; the others are converted between encodings.
    	if (buffer.isAscii() != Platform.IS_ASCII && type != 8 && type != 99 && type != 9) {
    		// the target encoding differs from the local one, so convert the numeric bytes
    		int pos = buffer.getPosition();
    		buffer.ensureCapacity(pos + lengthInBytes);
    		NumericUtil.numToRemote(container.buffer(), offset, lengthInBytes, type == 6, buffer.getBytes(), pos);
    		buffer.setPosition(pos + lengthInBytes);
    	} else {
    		buffer.storeBytes(container.buffer(), offset, lengthInBytes);
    	}
    }
  }
  
  /**
   * Reads the value from the buffer at the current position in the buffer.
   */
  public void loadFromBuffer(ByteStorage buffer, Program program) {
    if (cache) {
      // try to convert it to the native data type
      try { // let the catch do a bytewise copy if we get failures
		int pos = buffer.getPosition();
        byte[] b = buffer.getBytes();
		switch (type) {
  		    case 6 :
  			case 7 :
  				value = NumericUtil.numToLong(b, pos, length, buffer.isAscii(), this, program);
  		    	break;
  			default :
  				value = NumericUtil.decimalToLong(b, pos, length, this, program);
  	    }
        shadow = null;
      	// setPosition comes last in the try, so after a failed conversion the catch reads from the
      	// field's start.
      	buffer.setPosition(pos + lengthInBytes);
      } catch (JavartException t) { // Not valid digits - copy the bytes and we'll fix it up if used
        shadow = new byte[lengthInBytes];
        buffer.loadBytes(shadow);
      }
    }
    else {
    	if (buffer.isAscii() != Platform.IS_ASCII && type != 8 && type != 99 && type != 9) {
    		// the source encoding differs from the local one, so convert the numeric bytes
    		NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), lengthInBytes, type == 6, container.buffer(), offset);
    		buffer.setPosition(buffer.getPosition() + lengthInBytes);
    	} else {
    		buffer.loadBytes(container.buffer(), offset, lengthInBytes);
    	}
    }
    // A null status of -1 becomes 0 after a load.
    if (getNullStatus() == -1) setNullStatus(0);
  }  
  
  /**
   * Writes the value to the buffer at its final offset.
   * Further access to the value (get or set) will use the buffer.
   */
  public void stopCaching(ByteStorage buffer) {
    if (isLeaf) {
      // storeInBuffer has to run before cache is cleared so the cached value or shadow lands at
      // maxBufferOffset.
      buffer.setPosition(maxBufferOffset);
      storeInBuffer(buffer);
      offset = maxBufferOffset;
      cache = false;
      shadow = null;
      int nullStatus = super.getNullStatus();
      // The status goes big-endian into the two bytes four and three before the new offset, unless
      // it is -2, which stays in the superclass.
      if (nullStatus != -2) {
        byte[] b = buffer.getBytes();
        b[offset - 4]=(byte)(nullStatus >> 8);
        b[offset - 3]=(byte)nullStatus;
      }
    } else offset = maxBufferOffset;
  }
  
  /**
   * Returns the buffer containing the value.
   */
  public OverlayContainer getContainer() {
    return container;
  }
  
  /**
   * Sets the buffer containing the value.
   */
  public void setContainer(OverlayContainer container) {
    this.container = container;
  }
  
  /**
   * Returns the offset the value uses in the buffer once caching stops.
   */
  public int getMaxBufferOffset() {
    return maxBufferOffset;
  }
  
  /**
   * Returns the nullstatus of the value.
   */
  public int getNullStatus() {
    int nullStatus = super.getNullStatus();
    if (!cache && nullStatus != -2) {
      byte[] b = container.buffer();
      // The short cast sign-extends. For example, bytes FF FE give -256 | 0xFE = -2.
      return (short)((b[offset - 4] & 0xFF) << 8)
           | (b[offset - 3] & 0xFF);
    }
    return nullStatus;
  }
  
  /**
   * Sets the nullstatus of the value.
   */
  public void setNullStatus(int nullStatus) {
    // -2 never reaches the buffer; getNullStatus relies on finding it in the superclass.
    if (cache || nullStatus == -2) {
      super.setNullStatus(nullStatus);
    } else {
      byte[] b = container.buffer();
      b[offset - 4]=(byte)(nullStatus >> 8);
      b[offset - 3]=(byte)nullStatus;
    }
  }
  
  /**
   * Custom serialization: the value is transient or lives in the container's
   * buffer, so it is written separately after the default fields.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    if (cache || isLeaf) {
      long tval = 0;
      try {
        // If a shadow makes getValue throw, tval is unused because nothing is written for it when
        // shadow is set.
        tval = getValue(Program._dummyProgram());
      } catch (JavartException val_ex) {
        // let the stored field be 0
      }
      out.defaultWriteObject();
      if (shadow == null) out.writeLong(tval);
    } else {
      out.defaultWriteObject();
    }
    // The status int follows the value, and readObject reads them back in the same order.
    if (!cache && super.getNullStatus() != -2 && isLeaf) out.writeInt(getNullStatus());
  }
   
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
     in.defaultReadObject();
     // Runs after defaultReadObject so the container and offset are in place before setValue
     // writes the buffer.
     if ((cache || isLeaf) && shadow == null) setValue(in.readLong());
     if (!cache && super.getNullStatus() != -2 && isLeaf) setNullStatus(in.readInt());
   }
}
