package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds a scaled decimal either in the transient value field while caching, or in the container's
 * shared buffer at offset once caching stops. Leaves store their null status as a big-endian
 * 16-bit value in the two bytes starting four bytes before offset.
 */
public class OverlayNumericDecItem extends NumericDecValue implements OverlayValue {
  private static final long serialVersionUID = 70L;

  /**
   * Transient because writeObject and readObject carry it separately. It is null once stopCaching
   * has moved the value into the buffer.
   */
  private transient BigDecimal value;
  private boolean isLeaf;
  private boolean cache;
  private int offset;
  private int maxBufferOffset;
  private OverlayContainer container;
  
  /**
   * Creates a new overlay decimal item.
   */
  public OverlayNumericDecItem(String name, OverlayContainer buffer, int storageLength, int totalSize, int scale, byte dataType, boolean leaf, boolean useCache, int offsetInBytes, int finalOffsetInBytes, String tag) {
	super(name, storageLength, totalSize, scale, dataType, tag);
	container = buffer;
	isLeaf = leaf;
	cache = useCache;
    offset = offsetInBytes;
    maxBufferOffset = finalOffsetInBytes;
    // A new item reads as zero either way: cached items start from a zero field, and uncached
    // leaves write zero into their buffer slot. Non-leaf uncached items leave the buffer
    // untouched.
    if (cache) {
      this.value = Constants.BIG_DECIMAL_ZERO;
    } else if (leaf) {
		byte[] buf = buffer.buffer();
		switch (dataType) {
			case 6 :
				NumericUtil.toNum(0, buf, offsetInBytes, totalSize, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
		    	break;
			case 7 :
				NumericUtil.toNum(0, buf, offsetInBytes, totalSize, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
		    	break;
			case 9 :
				// Type 9 passes 0x0F as the final argument and every other decimal type passes
				// 0x0C. This split repeats in every write below.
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
  public BigDecimal getValue(Program program) throws JavartException {
	if (cache) {
      // A non-null shadow holds raw bytes that failed to convert in loadFromBuffer, so reading
      // reports a data format error instead of returning a stale value.
      if (shadow == null) return value;
      JavartUtil.throwDataFormatException(name(), program);
	}
		
	byte[] buf = container.buffer();

    // values shorter than 18 digits fit in a long
	if (length < 18) {
		long lval;
		switch (type) {
		    case 6 :
			case 7 :
				lval = NumericUtil.numToLong(buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
					break;
			default :
				lval = NumericUtil.decimalToLong(buf, offset, length, this, program);
				break;
		}						
		// The stored digits are the unscaled value. For example, digits 12345 with decimals 2 give
		// 123.45.
		return BigDecimal.valueOf(lval, decimals);
	}

    BigInteger biv;
	switch (type) {
	    case 6 :
		case 7 :
			biv = NumericUtil.numToBigInteger(buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
				break;
		default :
			biv = NumericUtil.decimalToBigInteger(buf, offset, length, this, program);
			break;
	}						
	return new BigDecimal(biv, decimals);
  }

  /**
   * Sets the value.
   */
  public void setValue(BigDecimal val) {
	if (cache) {
	    value = val;
	    shadow = null;
	} else {
	    byte[] buf = container.buffer();
	    int valScale = val.scale();
	    long lval;
	    if (length < 18) {
	        // The unscaled digits are raised to the item's scale. For example, val 1.5 (scale 1)
	        // with decimals 3 gives 15 * 10^2 = 1500, which is stored as 1.500.
	        lval = valScale == 0 ? val.longValue() : val.unscaledValue().longValue();
	        if (valScale < decimals) {
		      lval = lval * NumericUtil.LONG_POWERS_OF_TEN[decimals - valScale];
	        }
			switch (type) {
				case 6 :
					NumericUtil.toNum(lval, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
			    	break;
				case 7 :
					NumericUtil.toNum(lval, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
			    	break;
				case 9 :
				    NumericUtil.toDecimal(lval, buf, offset, length, lengthInBytes, (byte) 0x0F);
					break;
				default :
				    NumericUtil.toDecimal(lval, buf, offset, length, lengthInBytes, (byte) 0x0C); 
			}
	    } else {
	        BigInteger biVal = val.unscaledValue();
	        if (valScale < decimals) {
				biVal = biVal.multiply(NumericUtil.BI_POWERS_OF_TEN[decimals - val.scale()]);
	        }
			switch (type) {
				case 6 :
					NumericUtil.toNum(biVal, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
			    	break;
				case 7 :
					NumericUtil.toNum(biVal, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
			    	break;
				case 9 :
				    NumericUtil.toDecimal(biVal, buf, offset, length, lengthInBytes, (byte) 0x0F);
					break;
				default :
				    NumericUtil.toDecimal(biVal, buf, offset, length, lengthInBytes, (byte) 0x0C); 
			}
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
      int pos = buffer.getPosition();
      // Capacity is ensured before getBytes so the array written to is the one the storage finally
      // holds.
      buffer.ensureCapacity(pos + lengthInBytes);
      byte[] b = buffer.getBytes();
      if (shadow == null) {
        // the cached value is valid, so convert it into the buffer
        int vscale = value.scale();
        long mySLong = vscale==0? value.longValue() : value.unscaledValue().longValue();
        // Only the long path is rescaled here; the BigInteger branch below rescales on its own.
        if (vscale < decimals && length < 18) {
            mySLong = mySLong * NumericUtil.LONG_POWERS_OF_TEN[decimals - vscale];
	    }							
        if (length < 18) {
			switch (type) {
				case 6 :
					// Cached values are written straight in the target buffer's encoding. The
					// final flag is true for type 6 and false for type 7.
					NumericUtil.toNum(mySLong, b, pos, length, buffer.isAscii(), true);
			    	break;
				case 7 :
					NumericUtil.toNum(mySLong, b, pos, length, buffer.isAscii(), false);
			    	break;
				case 9 :
				    NumericUtil.toDecimal(mySLong, b, pos, length, lengthInBytes, (byte) 0x0F);
					break;
				default :
				    NumericUtil.toDecimal(mySLong, b, pos, length, lengthInBytes, (byte) 0x0C); 
			}
        } else {                
            BigInteger biVal = value.unscaledValue();
            if (vscale < decimals) {
				biVal = biVal.multiply(NumericUtil.BI_POWERS_OF_TEN[decimals - value.scale()]);
	        }
			switch (type) {
				case 6 :
					NumericUtil.toNum(biVal, b, pos, length, buffer.isAscii(), true );
			    	break;
				case 7 :
					NumericUtil.toNum(biVal, b, pos, length, buffer.isAscii(), false );
			    	break;
				case 9 :
				    NumericUtil.toDecimal(biVal, b, pos, length, lengthInBytes, (byte) 0x0F);
					break;
				default :
				    NumericUtil.toDecimal(biVal, b, pos, length, lengthInBytes, (byte) 0x0C);
			}
        }
        buffer.setPosition(pos + lengthInBytes);
      }
      else {
        // Bytes that never converted are passed through unchanged, so invalid data round-trips
        // byte for byte.
        buffer.storeBytes(shadow, 0, lengthInBytes);
      }
    }
    else  if (buffer.isAscii() != Platform.IS_ASCII && type != 8 && type != 99 && type != 9) {
      // the target encoding differs from the local one, so convert the numeric bytes
		int pos = buffer.getPosition();
        buffer.ensureCapacity(pos + lengthInBytes);
		// The slot at offset is read in the local encoding and written at pos in the target
		// encoding.
		NumericUtil.numToRemote(container.buffer(), offset, lengthInBytes, type == 6, buffer.getBytes(), pos);
		buffer.setPosition(pos + lengthInBytes);
    }
    else buffer.storeBytes(container.buffer(), offset, lengthInBytes);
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
	        if (length < 18) {
				switch (type) {
				    case 6 :
					case 7 :
						value = BigDecimal.valueOf(NumericUtil.numToLong(b, pos, length, buffer.isAscii(), this, program), decimals);
					    	break;
					default :
						value = BigDecimal.valueOf(NumericUtil.decimalToLong(b, pos, length, this, program), decimals);
						break;
				}						
			} else {
				switch (type) {
				    case 6 :
					case 7 :
						value = new BigDecimal(NumericUtil.numToBigInteger(b, pos, length, buffer.isAscii(), this, program), decimals);
							break;
					default :
						value = new BigDecimal(NumericUtil.decimalToBigInteger(b, pos, length, this, program), decimals);
						break;
				}						
			}
	        shadow = null;
			// Position is advanced only after a successful conversion. If conversion throws, the
			// position is still at the start of the field, so the catch copies exactly this
			// field's bytes.
			buffer.setPosition(pos + lengthInBytes);
        } catch (JavartException t) { // Not valid digits - copy the bytes and we'll fix it up if used
          shadow = new byte[lengthInBytes];
          buffer.loadBytes(shadow);
        }
    }
    else if (buffer.isAscii() != Platform.IS_ASCII && type != 8 && type != 99 && type != 9) {
      // the source encoding differs from the local one, so convert the numeric bytes
		NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), lengthInBytes, type == 6, container.buffer(), offset);
		buffer.setPosition(buffer.getPosition() + lengthInBytes);
    }
    else {
      buffer.loadBytes(container.buffer(), offset, lengthInBytes);
    }
    // A null status of -1 is cleared to 0 once data has been loaded. In uncached mode this reads
    // and writes the buffer bytes before offset.
    if (getNullStatus() == -1) setNullStatus(0);
  }  

  /**
   * Writes the value to the buffer at its final offset.
   * Further access to the value (get or set) will use the buffer.
   */
  public void stopCaching(ByteStorage buffer) {
    if (isLeaf) {
      // storeInBuffer must run while cache is still true so it writes the cached value or shadow.
      // Only then are offset and mode switched to the buffer.
      buffer.setPosition(maxBufferOffset);
      storeInBuffer(buffer);
      offset = maxBufferOffset;
      cache = false;
      value = null;
      shadow = null;
      int nullStatus = super.getNullStatus();
      // A status of -2 stays in the superclass and never occupies the buffer bytes before offset.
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
      // The cast sign-extends the high byte. For example, bytes FF FF give (short)0xFF00 = -256,
      // then OR 0xFF gives -1.
      return (short)((b[offset - 4] & 0xFF) << 8)
           | (b[offset - 3] & 0xFF);
    }
    return nullStatus;
  }
  
  /**
   * Sets the nullstatus of the value.
   */
  public void setNullStatus(int nullStatus) {
    // -2 is always kept in the superclass, even when uncached, because getNullStatus checks the
    // superclass for -2 before looking at the buffer.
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
      BigDecimal tval = null;
      try {
        // The value is fetched before the default fields are written. If a shadow makes getValue
        // throw, nothing is written for the value, matching the shadow check in readObject.
        tval = getValue(Program._dummyProgram());
      } catch (JavartException val_ex) {
        // let the stored field be null
      }
      out.defaultWriteObject();
      if (shadow == null) out.writeObject(tval);
    } else {
      out.defaultWriteObject();
    }
    // The null status is written last, only for uncached leaves, and readObject must read these
    // extras in exactly this order.
    if (!cache && super.getNullStatus() != -2 && isLeaf) out.writeInt(getNullStatus());
  }
   
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
     in.defaultReadObject();
     // Runs after defaultReadObject so container, offset and the mode flags are restored before
     // setValue writes into the buffer.
     if ((cache || isLeaf) && shadow == null) {
       BigDecimal tval = (BigDecimal)in.readObject();
       if (tval != null) setValue(tval);
     }
     if (!cache && super.getNullStatus() != -2 && isLeaf) setNullStatus(in.readInt());
   }
}
