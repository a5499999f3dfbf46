package com.ibm.javart;

import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A small numeric item that might be sharing the data buffer of a parent overlay.
 */
public class OverlaySmallNumericItem extends SmallNumericValue implements OverlayValue{

    private static final long serialVersionUID = 70;
    /**
     * Holds the value only while cache is true. It is transient, so writeObject and readObject
     * carry it by hand.
     */
    private transient int value;
    protected boolean isLeaf;
    /**
     * When true the value lives in this object. When false it lives in container.buffer() from
     * offset, with a two-byte null status at offset-4 and offset-3.
     */
    private boolean cache;
    protected int offset;
    /**
     * The offset the item takes once stopCaching runs.
     */
    protected int maxBufferOffset;
    private OverlayContainer container;

    /**
     * Creates a new OverlaySmallNumericItem
     * @param name the element's name
     * @param container information about the overlaid data
     * @param nullStatus some number that indicates whether there is null data
     * @param length the item's length in digits
     * @param type the item's type constant
     * @param isLeaf whether this item is a leaf of the overlay
     * @param cache whether this item uses a cache
     * @param offset where the item starts
     * @param maxBufferOffset the offset the item uses once caching stops
     * @param signature the item's signature
     */
    public OverlaySmallNumericItem(String name, OverlayContainer container, int nullStatus, int length, byte type, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature){
         // Delegates with init true, so a non-cached leaf clears its bytes in the container.
         this(name, container, nullStatus, length, type, isLeaf, cache, offset, maxBufferOffset, signature,true);

     }

    /**
     * Creates a new OverlaySmallNumericItem; when init is true, a leaf item that
     * doesn't use the cache sets its part of the container's buffer to empty.
     */
    public OverlaySmallNumericItem(String name, OverlayContainer container, int nullStatus, int length, byte type, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature,boolean init){
        super(name, nullStatus, length, type, signature);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        // Only a leaf that already has bytes in the container is cleared. Cached items have none
        // there yet, and init false leaves existing data as it is.
        if(isLeaf && !cache && init){
           byte[] buf=container.buffer();
           // Type 6 gets the num empty form, 7 numc, 9 pacf, and any other type the decimal form.
           switch(type){
               case 6:
                   FlatNumericItem.setNumEmpty(buf,offset,lengthInBytes);
                break;
               case 7:
                   FlatNumericItem.setNumcEmpty(buf,offset,lengthInBytes);
                   break;
               case 9:
                   FlatNumericItem.setPacfEmpty(buf,offset,lengthInBytes);
                   break;
               default:
                   FlatNumericItem.setDecimalEmpty(buf,offset,lengthInBytes);
                   break;
           }
        }
    }


    /**
     * Retrieves the numeric representation of this item as an int
     */
    @Override
    public int getValue(Program program) throws JavartException{
        // A cached value with shadow set is not returned as an int; it is reported through
        // throwDataFormatException instead.
        if (cache) {
            if (shadow == null) {
                return value;
            }
            JavartUtil.throwDataFormatException(name(), program);
        }
        byte[] buffer = container.buffer();
        // Types 6 and 7 share one reader and the masks tell them apart. Every other type, 9
        // included, is read as decimal.
        switch (type) {
            case 7:
            case 6:
                return NumericUtil.numToInt(buffer, offset, length,
                        NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                        NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                        Platform.IS_ASCII, this, program);
            default:
                return NumericUtil.decimalToInt(buffer, offset, length,
                        this, program);
        }
    }


    /**
     * Sets the int value for this item
     */
    @Override
    public void setValue(int value) {
        // Both paths clear shadow, so later reads and storeInBuffer see the new int.
        if (cache) {
            this.value = value;
            shadow = null;
        } else {
            byte[] buffer = container.buffer();
            switch (type) {
                case 6:
                    NumericUtil.toNum(value, buffer, offset, length,
                            NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                            NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                            NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toNum(value, buffer, offset, length,
                            NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                            NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                            NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toDecimal(value, buffer, offset, length,
                            lengthInBytes, (byte)0xF);
                    break;
                default:
                    NumericUtil.toDecimal(value, buffer, offset, length,
                            lengthInBytes, (byte)0xC);
            }
            shadow = null;
        }
    }

    /**
     * Sets the item's value from the bytes at srcOffset in srcBuf.
     */
    @Override
    public void setValue(byte[] srcBuf, int srcOffset, Program program) {
        // Cached items decode the bytes in the platform encoding. Uncached items copy
        // lengthInBytes raw bytes with no conversion.
        if (cache) {
            value = fromBuffer(srcBuf, srcOffset, Platform.IS_ASCII, program);
        } else {
            System.arraycopy(srcBuf, srcOffset, container.buffer(), offset,
                    lengthInBytes);

            // Loading data turns a status of -1 into 0. Any other status is kept.
            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }


    /**
     * Indicates whether this item uses the cache
     */
    public boolean usesCache() {
         return cache;
     }


    /**
     * Indicates whether this item is a leaf of the overlay
     */
     public boolean isLeaf(){
         return isLeaf;
     }

    /**
     * Copy this item's value into the buffer. Used for dynamic records.
     */
    public void storeInBuffer(ByteStorage buffer) {
        int start = buffer.getPosition();
        // With no shadow, the int is encoded straight into the storage's bytes in the storage's
        // encoding, and the position moves by lengthInBytes. With shadow set, the shadow bytes are
        // written as they are.
        if (cache) {
            if (shadow == null) {
                buffer.ensureCapacity(start + lengthInBytes);
                byte[] bytes = buffer.getBytes();
                switch (type) {
                    case 6:
                        NumericUtil.toNum(value, bytes, start, length,
                                             buffer.isAscii(), true);
                        break;
                    case 7:
                        NumericUtil.toNum(value, bytes, start, length,
                                             buffer.isAscii(), false);
                        break;
                    case 9:
                        NumericUtil.toDecimal(value, bytes, start, length,
                                lengthInBytes, (byte)0xF);
                        break;
                    default:
                        NumericUtil.toDecimal(value, bytes, start, length,
                                lengthInBytes, (byte)0xC);
                }

                buffer.setPosition(start + lengthInBytes);
            } else {
                buffer.storeBytes(shadow, 0, shadow.length);
            }
        } else {
            // Bytes are converted only when the storage encoding differs from the platform's and
            // the type is not 8, 99 or 9. Those three types are always copied unchanged.
            if (buffer.isAscii() != Platform.IS_ASCII && type != 8
                    && type != 99 && type != 9) {
                buffer.ensureCapacity(start + lengthInBytes);
                NumericUtil.numToRemote(container.buffer(), offset, lengthInBytes,
                                           type == 6, buffer.getBytes(),
                                           start);

                buffer.setPosition(start + lengthInBytes);
            } else {
                buffer.storeBytes(container.buffer(), offset, lengthInBytes);
            }
        }
    }

    /**
     * Load this item's value from the buffer. Used for dynamic records.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) {
        int start = buffer.getPosition();
        // Checked before either path reads, so a short storage fails before any byte is taken.
        buffer.ensureAvailable(lengthInBytes);

        if (cache) {
            value = fromBuffer(buffer.getBytes(), start,
                               buffer.isAscii(), program);
            buffer.setPosition(start + lengthInBytes);
        } else {
            if (buffer.isAscii() != Platform.IS_ASCII && type != 8
                    && type != 99 && type != 9) {
                // The conversion reads at the current position, which is then moved past
                // lengthInBytes by hand.
                NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(),
                                          lengthInBytes, type == 6, container.buffer(),
                                          offset);

                buffer.setPosition(buffer.getPosition() + lengthInBytes);
            } else {
                buffer.loadBytes(container.buffer(), offset, lengthInBytes);
            }

            if (getNullStatus() == -1) {
                setNullStatus(0);
            }
        }
    }


    /**
     * The data buffer for this item has been finalized, therefore there is no
     * reason to keep it in cache any more.
     */
    public void stopCaching(ByteStorage buffer) {
        // Order matters. storeInBuffer must run while cache is still true, so it writes the cached
        // value or shadow at maxBufferOffset; only after that is the item pointed at that spot.
        if(isLeaf){
            
            //Transfer the data over
            buffer.setPosition(maxBufferOffset);
            this.storeInBuffer(buffer);
           
            //stop caching
            offset = maxBufferOffset;
            cache = false;
            shadow=null;
            // super.getNullStatus() is used because the override would now read the buffer. The
            // in-object status goes to offset-4 and offset-3, where getNullStatus reads it from
            // now on. A status of -2 stays in the object.
            int nullStatus=super.getNullStatus();
            if(nullStatus!=-2){
           //store the nullStatus
            byte[] bytes = buffer.getBytes();
            bytes[offset - 4] = (byte)(nullStatus >> 8);
            bytes[offset - 3] = (byte)nullStatus;
            }
        }else{
           // A non-leaf only moves its offset; its cache flag is left as it was.
           offset = maxBufferOffset;
       }
    }

    /**
     * Get the overlay container for this item
     */
    public OverlayContainer getContainer(){
        return container;
    }
    

    /**
     * Set the overlay container for this item
     */
    public void setContainer(OverlayContainer container) {
        this.container = container;
    }


    /**
     * Get the max buffer offset
     */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }


    /**
     * Returns this item's offset in the container's data buffer, or -1 while cached
     */
    @Override
    public int getOffset() {
        return cache ? -1 : offset;
    }

    /**
     * Retrieves the nullStatus
     * @return the nullStatus
     */
    @Override
    public int getNullStatus() {
      // Bytes 0xFF 0xFF read back as -1 because of the short cast, and 0x01 0x02 reads as 258. A
      // cached status, or one of -2, comes from the object.
      int nullStatus=super.getNullStatus();
      if (!cache&&nullStatus!=-2) {
          byte[] buffer = container.buffer();
          return (short)(((buffer[offset - 4] & 0xFF) << 8) | (buffer[offset - 3] & 0xFF));
      }
      return nullStatus;
    }


    /**
     * Sets the nullStatus
     * @param newStatus
     */
    @Override
    public void setNullStatus(int newStatus) {
        // Only the low 16 bits reach the buffer, so a status outside the short range does not read
        // back unchanged.
        if (!cache&&newStatus!=-2) {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte)(newStatus >> 8);
            buffer[offset - 3] = (byte)newStatus;
        } else {
            super.setNullStatus(newStatus);
        }
    }
    /**
     * The stream layout must match readObject. It writes the default fields, then the int when
     * cache or isLeaf is set and shadow is null, then the status of an uncached leaf whose status
     * is not -2.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
            // check desired serial mode
            if (maxSerialize()) {
               // max mode
        
               // serialize the value if using cache or if leaf
               if (cache || isLeaf) {
                   // If getValue fails, the exception is swallowed and 0 goes to the stream.
                   int value = 0;
                   try {
                       value = this.getValue(Program._dummyProgram());
                   } catch (com.ibm.javart.JavartException e) {}
        
                   // write number values
                   out.defaultWriteObject();
        
                   // write independent value to stream unless shadowed
                   if (shadow==null) {
                       out.writeInt(value);
                   }
        
               }
               else {
                   // write number values
                   out.defaultWriteObject();
               }
               
               // Only an uncached leaf keeps its status in the container bytes, so only then is
               // the status written separately.
               if (cache||super.getNullStatus()==-2||!isLeaf) {
                   // empty
               }
               else {
                   // write nullStatus
                   out.writeInt(getNullStatus());
               }
        
            }
            else {
               // shumdown mode
        
               // serialize values found in stream only if using cache
               if (cache) {
                   int value = 0;
                   try {
                       value = this.getValue(Program._dummyProgram());
                   } catch (com.ibm.javart.JavartException e) {}
        
                   // write number values
                   out.defaultWriteObject();
        
                   // write independent number value to stream
                   if (shadow==null) {
                       out.writeInt(value);
                   }
               }
               else {
                   // write number values
                   out.defaultWriteObject();
               }
            }
       } // end of writeObject(ObjectOutputStream out)

       /**
        * The conditions test fields already restored by defaultReadObject, so they match what
        * writeObject saw.
        */
       private void readObject(ObjectInputStream in)
               throws IOException, ClassNotFoundException {
       
            // read number values
            in.defaultReadObject();
       
            // check desired serial mode
            if (maxSerialize()) {
               // max mode
       
               // if leaf or using cache,
               // then set values from stream
               if (cache || isLeaf) {
                   // For an uncached leaf, setValue writes into the container restored by default
                   // serialization.
                   if (shadow!=null) {
                       // empty
                   }
                   else {
                       // read independent values from stream
                       setValue(in.readInt());
                   }
               }
               else {
                    // empty
               }

               // Read after the value, in the same order writeObject uses.
               if (cache||super.getNullStatus()==-2||!isLeaf) {
                   // empty
               }
               else {
                   // read nullStatus
                   setNullStatus(in.readInt());
               }
      
          }
          else {
              // shumdown mode
  
              // only using cache looks for values in stream
              if (cache) {
        
                  if (shadow!=null) {
                      // empty
                  }
                  else {
                      // read independent values from stream
                      value = in.readInt();
                  }
              }
              else {
                  // empty
              }
          }

      } // end of readObject(ObjectInputStream in)

      /**
       * Always true here. A subclass returning false writes the value only for cached items and
       * never writes the null status.
       */
      protected boolean maxSerialize() {
          return true;
      }

    @Override
    public int referencePassable(){
        return 0;
    }
    
}
