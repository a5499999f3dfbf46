/*
 * Exposes a file record's physical file name as an overlay character item, so reading the item
 * reads the record's name and assigning it renames the record's resource. Each setter and
 * loadFromBuffer first stores the value in the superclass, then passes its trimmed text to the
 * record. Each getter asks the record first and falls back to the stored value when the record
 * throws JavartException. Serialization writes the current name as an extra string after the
 * default fields.
 */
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

public class OverlayResourceAssociation extends OverlayCharItem {
	private static final long serialVersionUID = 70L;
	
	FileRecord fileRec;
	
    OverlayResourceAssociation(FileRecord fileRec) {
        super("resourceAssociation", fileRec, -2, 300, false, true, true, 0, 0, "C300;");
        this.fileRec = fileRec;
    }
    
    public void setValue(byte[] value) {        
        super.setValue(value);              
        try {
        	// Trimming drops the blank padding of the fixed-length text, so "data.txt" followed by
        	// blanks reaches the record as "data.txt"; a JavartException from the record is
        	// ignored, leaving only the stored value changed.
        	fileRec.physicalFileName(super.getValueAsString().trim());
        } catch (JavartException je) {
        }
    }

    public void setValue(String value) {
        super.setValue(value);
        try {
        	fileRec.physicalFileName(valueAsString.trim());
        } catch (JavartException je) {
        }
    }

    public byte[] getValue() {
    	byte[] rc = null;
    	
        try {
        	// If the codepage is unsupported, rc stays null and null is returned.
        	rc = fileRec.physicalFileName().getBytes(DebugSupport.codepage);
        } catch (JavartException je) {
        	rc = super.getValue();
        } catch (UnsupportedEncodingException uee) {        }
        
        return rc;
    }

    public String getValueAsString() {
    	try {
    		return fileRec.physicalFileName();
    	} catch (JavartException je) {
    	}
    	
    	return super.getValueAsString();
    }

    public void loadFromBuffer(ByteStorage buffer, Program ezeProgram) {
        // keep the file record's physical name in step with the loaded value
        super.loadFromBuffer(buffer, ezeProgram);       

        try {
        	fileRec.physicalFileName(super.getValueAsString().trim());
        } catch (JavartException je) {
        }
    }

    /**
     * Marshals a serialized ResourceAssociation.
     */
    private void writeObject(ObjectOutputStream out)throws IOException{
        out.defaultWriteObject();                        
        out.writeObject(getValueAsString());
    }//end writeObject

    /**
     * Unmarshals a serialized ResourceAssociation.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
    	Object lVal;    	
        in.defaultReadObject();
        lVal = in.readObject();
        // The name that was read is applied through setValue, and so reaches the file record, only
        // when cache or isLeaf is set; otherwise it is discarded.
        if (this.cache || this.isLeaf) {
        	this.setValue((String)lVal);
        }
    } 
    
    protected void restoreSerializedValue(String value) {}    
}
