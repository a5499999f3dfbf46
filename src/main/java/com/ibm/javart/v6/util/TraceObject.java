package com.ibm.javart.v6.util;

import com.ibm.javart.v6.JavartUtil;

/**
 * This abstract class  defines references to
 * output destinations for messages routed to the appropriate 
 * trace object.
 */

public abstract class TraceObject {
	protected boolean isOpen = false;
	
	/**
	 * Prepare text to be added to the destination but 
	 * do not put it.
	 * @return the prepared text
	 */
	public String addHeaderToText(String darkText) {
		// Output looks like "(time> text". The opening bracket is "(" and the closing one is ">".
		StringBuffer returnBuffer = new StringBuffer();
		returnBuffer.append("(");
		returnBuffer.append(JavartUtil.getCurrentTime());
		returnBuffer.append("> ");
		returnBuffer.append(darkText);
		
		return returnBuffer.toString();
	}
	
	/** 
	 * Close the output destination.
	 */
	public abstract void close();
	
	/**
	 * Finalize object.
	 * <p>Close the object to release any resources.
	 */
	protected void finalize() {
		// Relies on finalization to close the destination, so close() may run late or not at all.
		close();
	}
	
	
	/**
	 * Get the name of the output destination.
	 * @return the name of the output destination.
	 */
	public abstract String getName();
	
	/**
	 * Put the message to the destination but keep the message "as is".
	 * 
	 * @param text Message to be printed.
	 */
	public abstract void put(String text);
	
	/**
	 * Put a byte array to the trace.
	 * <p> The byte array is treated as an array of unsigned bytes.
	 * @param arr Array of bytes to be printed.
	 */    
    public void putBytes(byte[] arr) {
        // Dumps the whole array.
        this.putBytes(arr, arr.length);
    }

	/**
	 * Put the contents of a byte array to the trace.
	 * <p> The value of length specifies the number of bytes
	 * from arr which will be output.  If length is less than the
	 * length of the byte array, the first length bytes will
	 * be output.
	 * <p> The byte array is treated as an array of unsigned bytes.
	 * @param arr Array of bytes to be put.
	 * @param length Number of array elements to print.
	 */    
	public void putBytes(byte[] arr, int length) {

        StringBuffer sb = new StringBuffer(" ");
        int nspaces = 0;
        int offset = 0;
        int i=0;
        int bytecount=0;
        
        for(; i<length; i++) {
            // A full line is flushed only when the next byte arrives, so the last line, even a
            // full one, is left for the tail block below.
            if(bytecount == 16) {
                String s = new String(arr, i-16, 16);
                if(offset<16)
                    nspaces = 0;
                else if(offset<256)
                    nspaces =1;
                else if(offset<4096)
                    nspaces =2;
                else nspaces = 3;
                
                // Left-pads the offset to four hex digits. For example, offset 0x30 gives 2
                // spaces, then "30".
                String pad = "   ".substring(nspaces);
                this.put(pad + Integer.toHexString(offset) + " |" + sb + " | " + s);
                sb = new StringBuffer();
                bytecount = 0;
                offset += 16;
            }
            // Because the check uses the absolute index i, lines after the first start with a
            // space before their first group.
            if(i%4 == 0 && i > 0) {sb.append(' ');}
            if((arr[i] & 0xff) < 0x10) {sb.append('0');}
            bytecount ++;
            sb.append(Integer.toHexString(arr[i] & 0xff));
        }
        if(bytecount>0) {
            if(bytecount < 16) {
                String spaces = "                                   ";
                int slack;
                if(bytecount % 4 == 0) {
                    slack = 0;
                }
                else {
                    slack = 4 - (bytecount % 4);
                }
                // Pads a short last line so the text column lines up. For example, with 5 bytes:
                // slack = 3, blocks = 2, giving 2*9+3*2 = 24 spaces.
                int blocks = 3 - ((bytecount-1) / 4);
                sb.append(spaces.substring(0,(blocks*9+slack*2)));
            }
            
            String s = new String(arr, i-bytecount, bytecount);
            
            if(offset<16)
                nspaces = 0;
            else if(offset<256)
                nspaces =1;
            else if(offset<4096)
                nspaces =2;
            else nspaces = 3;
            
            String pad = "   ".substring(nspaces);
            this.put(pad + Integer.toHexString(offset) + " |" + sb + " | " + s);

        }
	}
}
