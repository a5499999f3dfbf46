package com.ibm.javart;

import com.ibm.javart.util.JavartUtil;

/** 
 * A substring [startIndex..endIndex] of a DbcharValue.
 * Setting its value modifies the original item.
 */
public class DbcharSubstringItem
    extends DbcharItem {

    private static final long serialVersionUID = 70L; 
    
    /** The original DbcharItem */
    protected DbcharValue item;
    
    /** The startIndex within the DbcharItem */
    protected int startIndex;
    
    /** The endIndex within the DbcharItem */
    protected int endIndex;
    
    public DbcharSubstringItem(DbcharValue anItem, 
                             int aStartIndex, 
                             int anEndIndex) {
        // Length is a count of characters, endIndex - startIndex + 1, e.g. 3..5 gives 3.
        super(anItem.name(),
                -2, 
                anEndIndex - aStartIndex + 1, 
                anItem.sqlFixedLen, 
                anItem.signature());
        item = anItem; 
        startIndex = aStartIndex;
        endIndex = anEndIndex;
    }                         
            
    public void setValue(String aValue) {
        
        // pad values with DBCS blank characters
        aValue = JavartUtil.checkSubstringValue(
                aValue, 
                startIndex, 
                endIndex,
                '\u3000');
        
        // The 1-based inclusive range maps to replace(startIndex - 1, endIndex), e.g. 3..5
        // replaces indices 2..4.
        StringBuffer original = new StringBuffer(item.getValueAsString());
        
        // Replace the substring in the original string
        original.replace(
             startIndex - 1, 
             endIndex, 
             aValue);
        
        // Modify the value of the original DbcharItem        
        item.setValue(original.toString());

        // The parent's null status becomes 0 unless it is -2.
        if(item.getNullStatus() != -2){
            item.setNullStatus(0);
        }
    }
    
    public void setValue(byte[] aValue){
    	
    	byte[] originalValue = item.getValue();
    	  
    	// Pad byte[] values with DBCS blank bytes
    	byte[] clientValue = JavartUtil.checkSubstringValue(aValue,
    			new byte[] {DBCS_BLANK_BYTE_1, DBCS_BLANK_BYTE_2}, lengthInBytes);

    	// Each DBCS character is two bytes, so the byte offset is (startIndex - 1) * 2; startIndex
    	// 3 starts at byte 4.
    	System.arraycopy(clientValue, 0, originalValue,
		 	((startIndex - 1) << 1), clientValue.length);
    	
    	item.setValue(originalValue);
    	
    	if(item.getNullStatus() != -2){
    		item.setNullStatus(0);
    	}
    }
    
    /**
     * A 1-based inclusive range read from the parent's current value.
     */
    public String getValueAsString() {
    	return item.getValueAsString().substring(startIndex - 1, endIndex);
    }

    public byte[] getValue(){ 
    	
        // The result is a fresh array, so writing into it doesn't change the parent item.
        byte[] outVal = new byte[lengthInBytes];
    	
    	System.arraycopy(item.getValue(), ((startIndex - 1) << 1), outVal, 0, lengthInBytes);
        
        return outVal;
    }
    
}
