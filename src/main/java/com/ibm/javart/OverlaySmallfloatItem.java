package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A basic float item that shares its data buffer with a parent overlay
 */
public class OverlaySmallfloatItem extends SmallfloatValue implements OverlayValue{

    private static final long serialVersionUID = 70;
    protected boolean isLeaf;
    private boolean cache;
    /**
     * Transient; writeObject and readObject carry it by hand.
     */
    private transient float value;
    protected int offset;
    protected int maxBufferOffset;
    private OverlayContainer container;


    public OverlaySmallfloatItem(String name, OverlayContainer container, int nullStatus, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature){

       super(name, nullStatus, signature);
       this.container = container;
       this.isLeaf = isLeaf;
       this.cache = cache;
       this.offset = offset;
       this.maxBufferOffset = maxBufferOffset;

    }


    /**
     * Retrieves this item's float value
     */
    @Override
    public float getValue(){
        if(cache){
            return value;
        }

        byte[] buffer = container.buffer();
        // The container holds the bits big-endian. For example, 1.0f is 0x3F800000, stored as 3F
        // 80 00 00.
        int temp = ((buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16) | ((buffer[offset + 2] & 0xFF) << 8) | ((buffer[offset + 3] & 0xFF));
        return Float.intBitsToFloat(temp);
    }


    /**
     * Sets this item's float value
     */
     @Override
     public void setValue(float value){
        if(cache){
            this.value = value;
        }
        else{
            byte[] buffer = container.buffer();
            // Raw bits keep NaN payloads as they are instead of folding them into one NaN.
            int temp = Float.floatToRawIntBits(value);
            buffer[offset] = (byte)(temp >>> 24);
            buffer[offset + 1] = (byte)(temp >>> 16);
            buffer[offset + 2] = (byte)(temp >>> 8);
            buffer[offset + 3] = (byte)temp;

        }
     }


    /**
     * Indicates whether this item uses the cache
     */
    public boolean usesCache(){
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
    public void storeInBuffer(ByteStorage buffer){
        // An IEEE storage gets the four container bytes copied directly, since they already hold
        // the raw bits. Other storages get the value converted by storeFloat.
        if(cache){
            buffer.storeFloat(value);
        }
        else if(buffer.isIeeeFloat()){
            byte[] myBuffer = container.buffer();
            //Saves a step of converting the data from an int to bytes, can instead do a byte-to-byte transfer
            buffer.storeBytes(myBuffer, offset, 4);
        }
        else{
            buffer.storeFloat(getValue());
        }
    }


    /**
     * Load this item's value from the buffer. Used for dynamic records.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program){
         
         // Fails before either path reads if four bytes are not available.
         buffer.ensureAvailable(4);

         if(cache){
             value = buffer.loadFloat();
         }
         else if(buffer.isIeeeFloat()){
             byte[] myBuffer = container.buffer();
             buffer.loadBytes(myBuffer, offset, 4);
         }
         else{
             setValue(buffer.loadFloat());
         }
         
         // Loading data turns a status of -1 into 0.
         if(getNullStatus()==-1){
             setNullStatus(0);
         }
    }


    /**
     * The data buffer for this item has been finalized, therefore there is no
     * reason to keep it in cache any more.
     */
    public void stopCaching(ByteStorage buffer){
         // storeInBuffer must run while cache is still true, so the cached float is written at
         // maxBufferOffset before the item switches to it.
         if(isLeaf){
            
           //Transfer the data over
           buffer.setPosition(maxBufferOffset);
           this.storeInBuffer(buffer);
           
           //stop caching
           offset = maxBufferOffset;
           cache = false;
           // super.getNullStatus() holds the in-object status. It moves to offset-4 and offset-3
           // unless it is -2, which stays in the object.
           int nullStatus=super.getNullStatus();
           if(nullStatus!=-2){
           //store the nullStatus
           byte[] bytes = buffer.getBytes();
           bytes[offset - 4] = (byte)(nullStatus >> 8);
           bytes[offset - 3] = (byte)nullStatus;
           }
         }else{
           // A non-leaf only moves its offset; its cache flag is unchanged.
           offset = maxBufferOffset;
       }

    }


    /**
     * Gets the overlay container for this item
     */
    public OverlayContainer getContainer(){
        return container;
    }


    /**
     * Sets the overlay container for this item
     */
    public void setContainer(OverlayContainer container){
        this.container = container;
    }


    /**
     * Gets the max buffer offset
     */
    public int getMaxBufferOffset(){
        return maxBufferOffset;
    }


    /**
    * Returns this item's offset in the container's data buffer, or -1 while cached
    */
    @Override
    public int getOffset(){
        return cache ? -1 : offset;
    }

    /**
     * Retrieves the nullStatus
     * @return the nullStatus
     */
    @Override
    public int getNullStatus() {
      int nullStatus=super.getNullStatus();
      // Same two-byte, big-endian layout as the other overlay items; the short cast makes 0xFFFF
      // read as -1.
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
        // Only the low 16 bits are stored.
        if (!cache&&newStatus!=-2) {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte)(newStatus >> 8);
            buffer[offset - 3] = (byte)newStatus;
        } else {
            super.setNullStatus(newStatus);
        }
      }

  /**
   * The order here is the order readObject reads: default fields, then the float when cached or a
   * leaf, then the status of an uncached leaf that is not -2.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {

     // write number values
     out.defaultWriteObject();

     // check desired serial mode
     if (maxSerialize()) {
        // max mode

        // if leaf or using cache,
        // then write independent values to stream
        if (cache || isLeaf) {
            // getValue reads the container when uncached, so a leaf's value comes from the shared
            // buffer.
            out.writeFloat(getValue());
        }
        else {
             // empty
        }
        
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

         // only using cache writes independent value
         if (cache) {
             out.writeFloat(value);
         }
         else {
             // empty
         }
     }

  } // end of writeObject(ObjectOutputStream out)

  private void readObject(ObjectInputStream in)
          throws IOException, ClassNotFoundException {

       // read number values
       in.defaultReadObject();

       // check desired serial mode
       if (maxSerialize()) {
          // max mode

          // if leaf or using cache,
          // then read independent values from stream
          if (cache || isLeaf) {
             // setValue puts an uncached leaf's value back into the restored container.
             setValue(in.readFloat());
          }
          else {
             // empty
          }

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

         // only using cache reads independent value
  	     if (cache) {
             value = in.readFloat();
         }
         else {
             // empty
         }
       }
  } // end of readObject(ObjectInputStream in)

  /**
   * Always true here. A subclass returning false writes the float only when cached and never
   * writes the status.
   */
  protected boolean maxSerialize(){
      return true;
  }

  @Override
  public int referencePassable(){
   return 0;
  }

}
