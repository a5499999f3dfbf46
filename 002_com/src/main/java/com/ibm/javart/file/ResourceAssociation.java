/*
 * Exposes a flexible file record's physical file name as a character item. Setters and
 * loadFromBuffer store the value, then pass its trimmed text to the record. Getters read the
 * record's name and fall back to the stored value if the record throws JavartException.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

public class ResourceAssociation extends CharItem {
	private static final long serialVersionUID = 70L;
	
	FlexibleFileRecord fileRec;

    ResourceAssociation(FlexibleFileRecord fileRec) {
        super("resourceAssociation", -2, 300, false, "C300;");
        this.fileRec = fileRec;
    }
    
    public void setValue(byte[] value) {        
        super.setValue(value);        
        try {
        	// The stored text is read back rather than the byte array, so the record receives the
        	// value as the superclass holds it, minus blank padding.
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
        	rc = fileRec.physicalFileName().getBytes(DebugSupport.codepage);
        } catch (JavartException je) {
        	rc = super.getValue();
        } catch (UnsupportedEncodingException uee) {}
        
        // Null when the codepage is unsupported.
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
}
