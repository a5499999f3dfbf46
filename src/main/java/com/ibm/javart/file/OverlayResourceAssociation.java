package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A pseudo variable provided by record based file objects.
 *
 * This pseudo variable holds the physical file name used to
 * assign a record to a specific file.
 *
 */
public class OverlayResourceAssociation extends OverlayCharItem {

	private static final long serialVersionUID = 70L;
    FileRecord fileRec;

    /**
     * Constructs an OverlayResourceAssociation object.
     */
    OverlayResourceAssociation(FileRecord fileRec) {
        // The value is declared as a 300-character item; the overlay is tied to fileRec as its
        // parent.
        super("resourceAssociation", fileRec, -2, 300, false, true, true, 0, 0, "C300;");
        this.fileRec = fileRec;
    }

    /**
     * Sets this pseudo variable to a specified value
     * @param  newValue  new resource association value
     */
    public void setValue(byte[] newValue) {
        super.setValue(newValue);
        // Must update the parent
        
        try
        {    
            // The file record's physical file name is kept in step with this item, trimmed of the
            // padding from the fixed-length item. Failures from the record are ignored, leaving
            // only the stored value changed.
            fileRec.physicalFileName(super.getValueAsString().trim());
        }
        catch (JavartException e){
        }
    }
    
     /**
     * Sets this pseudo variable to a specified value
     * @param  newValue  new resource association value
     */
    public void setValue(String newValue) {
        super.setValue(newValue);
        // Must update the parent
        
        try
        {
            fileRec.physicalFileName(valueAsString.trim());
        }
        catch (JavartException e){
       }
    }    

    /**
     * Retrieves the parents' resource association value. If it is not available
     * the stored value is returned.
     * @return a byte array representing the resource association
     */
    public byte[] getValue()
    {
        byte[] bytes = (byte[]) null;
        try
        {
            // The record's file name takes precedence over the stored bytes; if the codepage is
            // unsupported, null is returned.
            bytes = fileRec.physicalFileName().getBytes(DebugSupport.codepage);
        }
        catch (JavartException e)
        {
            // fall back to the stored value
            bytes = super.getValue();
        }
        catch(UnsupportedEncodingException encodingExceptionError)
        {
            // ignored; null is returned
        }
        return bytes;
    }
    
    /**
     * Retrieves the parents' resource association value. If it is not available
     * the stored value is returned.
     */
    public String getValueAsString()
    {
       String value;
        try
        {
            value = fileRec.physicalFileName();
        }
        catch (JavartException e)
        {
            // fall back to the stored value
            value = super.getValueAsString();
        }
        return value;
    }

    /**
     * Retrieves the resource association value from a byte buffer.
     * @param  bis  buffer containing resource association value
     * @param program
     */
    public void loadFromBuffer(ByteStorage bis, Program program)
    {
        super.loadFromBuffer(bis, program);
        try
        {
           fileRec.physicalFileName(super.getValueAsString().trim());
        }
        catch (JavartException e){
        }
    }
    
	/**
	 * The physical file name is written after the default fields because it comes from the file
	 * record and is not part of this object's own state.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		
		String physicalFileName = this.getValueAsString();
		out.writeObject(physicalFileName);
	}
	
    private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
    	in.defaultReadObject();
    	// The name is always read to keep the stream aligned, but it is applied only for cached or
    	// leaf items.
    	Object physicalFileName = in.readObject();
    	
		if(this.cache || this.isLeaf)
		{   			
			this.setValue((String)physicalFileName);
		}
	} 
    
    // Serialization; the value is restored in readObject
   @Override 
    protected void restoreSerializedValue(String newValue)
    {

    }
    

}
