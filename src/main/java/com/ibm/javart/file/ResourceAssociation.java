package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

/**
 * A pseudo variable provided by record based file objects.
 *
 * This pseudo variable holds the physical file name used to
 * assign a record to a specific file.
 *
 */
public class ResourceAssociation extends CharItem {

	private static final long serialVersionUID = 70L;
    FlexibleFileRecord fileRec;

    /**
     * Constructs a ResourceAssociation object.
     */
    ResourceAssociation(FlexibleFileRecord fileRec) {
        // The value is declared as a 300-character item.
        super("resourceAssociation", -2, 300, false, "C300;");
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
            // The flexible file record's physical file name is kept in step with this item,
            // trimmed of fixed-length padding. Errors from the record are ignored and leave only
            // the stored value changed.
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
            // The record's name takes precedence over the stored bytes; a JavartException falls
            // back to the stored value, while an unsupported codepage yields null.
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
           // After loading from the buffer, the trimmed value is pushed to the record, so the
           // buffer contents become the physical file name.
           fileRec.physicalFileName(super.getValueAsString().trim());
        }
        catch (JavartException e){
        }
    }
}
