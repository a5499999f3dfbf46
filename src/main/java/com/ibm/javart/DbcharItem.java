/*
 * DBCHAR item whose bytes start as DBCS blanks, filled in 100-byte chunks. Serialization writes
 * the string form, and reading it back goes through DbcharValue's setValue(String), which pads or
 * truncates to the item length.
 */
package com.ibm.javart;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A DBCHAR item */
public class DbcharItem
    extends DbcharValue {
    
    private static final long serialVersionUID = 70L; 
    
    public DbcharItem(String aName, int aNullStatus, int aLength,
                  boolean anSqlFixedLen, String aSignature) {
        
        super(aName, aNullStatus, aLength, anSqlFixedLen, aSignature);
        
        // Initialize the array with DBCS blanks
        value = new byte[lengthInBytes];
        
        // Each pass copies the whole FIFTY_DBCS_BLANK_BYTES table, 100 bytes; e.g. 250 bytes takes
        // two full copies and then a 50-byte tail.
        int fifty_full_dbcs_blanks_remaining = lengthInBytes;
        byte[] blank_bytes = FIFTY_DBCS_BLANK_BYTES; 
        int index = 0;
        
        while(fifty_full_dbcs_blanks_remaining >= 100){
    	    System.arraycopy(blank_bytes, 0, value, index, 100);
    	    index += 100;
    	    fifty_full_dbcs_blanks_remaining -= 100;
    	}
    	if(fifty_full_dbcs_blanks_remaining > 0) {
    		System.arraycopy(blank_bytes, 0, value, index, fifty_full_dbcs_blanks_remaining);
    	}
    }
    
    
    public boolean canStoreStringFast(){
        return true;
    }
    
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The string form is written after the default fields, so readObject must read it in the
		// same order.
		out.writeObject(getValueAsString());
	}
    
    private void readObject(java.io.ObjectInputStream in)
        throws IOException, ClassNotFoundException{
    	
    		in.defaultReadObject();
    		String clientString = (String)in.readObject();
    		
    	    // super.setValue runs DbcharValue's version directly, so a subclass override such as
    	    // the substring item's, which writes into another item, is not used here.
    	    super.setValue(clientString);
     }
    
}
