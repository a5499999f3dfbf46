package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A basic smallint item that shares its data buffer with a parent overlay
 */
public class OverlaySmallintItem extends SmallintValue implements OverlayValue{

    private static final long serialVersionUID = 70;
    protected boolean isLeaf;
    private boolean cache;
    /**
     * Transient; writeObject and readObject carry it by hand.
     */
    private transient short value;
    protected int offset;
    protected int maxBufferOffset;
    private OverlayContainer container;

    /**
     * Creates a new instance of OverlaySmallintItem
     */
    public OverlaySmallintItem(String name, OverlayContainer container, int nullStatus, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature){

        super(name, nullStatus, signature);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;

    }

    /**
     * Returns this item's short value
     */
    @Override
    public short getValue(){
        if(cache){
            return value;
        }

        byte[] buffer = container.buffer();
        // Big-endian, two bytes. For example, -2 is stored as FF FE, and the short cast gives -2
        // back.
        return (short)(((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF));

    }


    /**
     * Sets this item's short value
     */
    @Override
    public void setValue(short value){
        if(cache){
           this.value = value;
        }
        else{
           byte[] buffer = container.buffer();
           // The short is sign-extended before >>> 8, but the byte cast keeps only the high byte,
           // so negative values encode correctly.
           buffer[offset] = (byte)(value >>> 8);
           buffer[offset + 1] = (byte)value;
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
        if(cache){
            buffer.storeShort(value);
        }
        else{
             // An uncached item hands its two container bytes to the storage.
             buffer.storeShort(container.buffer(), offset);
        }
    }


    /**
     * Load this item's value from the buffer. Used for dynamic records.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program){
        // Fails before reading if two bytes are not available.
        buffer.ensureAvailable(2);

        if(cache){
            value = buffer.loadShort();
        }
        else{
            buffer.loadShort(container.buffer(), offset);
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
        // storeInBuffer must run while cache is still true, so the cached short is written at
        // maxBufferOffset before the item switches to it.
        if(isLeaf){
         //Transfer the data over
         buffer.setPosition(maxBufferOffset);
         this.storeInBuffer(buffer);
         
         //stop caching
         offset = maxBufferOffset;
         cache = false;
         // The in-object status moves to offset-4 and offset-3 unless it is -2, which stays in the
         // object.
         int nullStatus=super.getNullStatus();
         if(nullStatus!=-2){
         //store the nullStatus
         byte[] bytes = buffer.getBytes();
         bytes[offset - 4] = (byte)(nullStatus >> 8);
	     bytes[offset - 3] = (byte)nullStatus;
         }
        }
        else{
            // A non-leaf moves its offset and reads from the finalized buffer from now on.
            offset = maxBufferOffset;
            cache = false;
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
    public void setContainer(OverlayContainer container){
        this.container = container;
    }


    /**
     * Get the max buffer offset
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
      // A status of -2 is always read from the object; otherwise an uncached item reads it from
      // the two bytes before offset-2.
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
        if (!cache&&newStatus!=-2) {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte)(newStatus >> 8);
            buffer[offset - 3] = (byte)newStatus;
        } else {
            super.setNullStatus(newStatus);
        }
    }

    /**
     * The order must match readObject: default fields, then the short when cached or a leaf, then
     * the status of an uncached leaf that is not -2.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

       // write number values
       out.defaultWriteObject();

        // check desired serial mode
       if (maxSerialize()) {
          // max mode

          // if leaf or using cache,
          // then write independent value to stream
          if (cache || isLeaf) {
             out.writeShort(getValue());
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
               out.writeShort(value);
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

           // if leaf or using cache.
           // then read independent value from stream
           if (cache || isLeaf) {
              // For an uncached leaf, the short is written back into the restored container.
              setValue(in.readShort());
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
               value=in.readShort();
            }
            else {
               // empty
            }
        }

     } // end of readObject(ObjectInputStream in)

     /**
      * Always true here. A subclass returning false writes the short only when cached.
      */
     protected boolean maxSerialize() {
         return true;
     }

    @Override
    public int referencePassable(){
        return 0;
    }

}
