/*
 * Builds the byte records sent to an IMS server and copies the reply back into the caller's
 * argument buffers. Each request starts with a header: a length short at offset 0, a zero short at
 * 2 and a space-padded transaction name at 4, followed by a payload whose layout depends on the
 * remote program type. For type 0 the payload is a comm area. For type 3 with exactly two buffers,
 * the first buffer is sent and the second receives the reply. Otherwise every buffer is sent back
 * to back. getInputRecord, getOutputRecord and processOutputRecord must see the same options and
 * buffers, because each picks the same layout from them.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import egl.io.dli.PSBDataRecord;

/**
 *  This is a utility class to assist in building and unpacking IMS call records.
 */

public class ImsUtil
{
    // Length of size field "LL" and other related constants.
    private static final int MAX_DATA_SIZE = 32767 - 12;
    /**
     * Equals the largest signed short, so the length that finalizeImsHeader stores fits in the
     * 2-byte LL field; ImsTcpCaller rejects input records longer than this.
     */
    static final int MAX_RECORD_SIZE = 32767;
    private static short IMS_LL_LENGTH = 2;
    private static short IMS_ZZ_LENGTH = 2;
    /**
     * The name follows the LL and ZZ shorts (2 + 2), matching the positions written by
     * getHeaderBuffer.
     */
    private static short IMS_TRANSACTION_NAME_START_INDEX = (short)(0x4);
    /**
     * Type 0 calls and two-buffer type 3 calls pad or cut the server ID to 8 characters. Other
     * calls use the 10-character form below, which processOutputRecord and the boolean
     * getOutputRecord overload also assume.
     */
    private static short EGL_TRANSACTION_NAME_LENGTH = (byte)(0x8);
    private static short TRANSACTION_NAME_LENGTH = (byte)(0xa);
    public static short OUTPUT_HEADER_START_INDEX = (byte)(0x5);
    

    /**
     * Only the type 0 path sets the PSB index. For other types the returned record carries 0, so
     * ImsTcpCaller takes no PSB snapshot.
     */
    public static ImsTcpRecord getInputRecord(String callee, JavartSerializable[] arguments, byte[][] argumentBytes, CallOptions options,
                                     ConversionAttributeSet cas, Program caller) throws JavartException
    {
        ByteStorage storage;
       
        String tran_name;
        
        short rc = 0;
        
           
        if (options.getRemotePgmType() == 0)
        {
            tran_name = getTransactionNameOfLength(EGL_TRANSACTION_NAME_LENGTH, options.getServerID());
            storage = getHeaderBuffer(cas, tran_name);
         
            // rc is the PSB argument index, which both the comm area and the record carry.
            rc = getpsbParameterIndex(arguments);
            // The comm area is given the same PSB index as the record, and its size is bounded by
            // MAX_DATA_SIZE.
            storage.storeBytes(CicsCallerUtil.buildCommArea(caller, CicsCallerUtil.getProgramName(callee, options.getAlias()), 
            		                    		            tran_name, rc, arguments,
                                                            argumentBytes, 1,	// 1 = take all the parms 
                                                            options, cas, (byte)1,//1 = IMS.
                                                            MAX_DATA_SIZE));
        }
        else
        {             
            // Allocate a storage area to hold the input record.
            if(options.getRemotePgmType() == 3 && argumentBytes.length == 2) 
            
            {
            	// Request/reply form: only the first buffer is sent, and getOutputRecord sizes the
            	// reply from the second.
            	tran_name = getTransactionNameOfLength(EGL_TRANSACTION_NAME_LENGTH, options.getServerID());
                storage = getHeaderBuffer(cas, tran_name);
                
            	storage.storeBytes(argumentBytes[0]);
            	           	
             } else {
            	// Buffers are appended in argument order, and processOutputRecord reads them back
            	// from offset 4 + 10 = 14 in that same order.
            	tran_name = getTransactionNameOfLength(TRANSACTION_NAME_LENGTH, options.getServerID());
                storage = getHeaderBuffer(cas, tran_name);
            	storeParamBytes(storage, argumentBytes);
            }
            
        }
        // The current position is the end of the data, which gives the
        // length to store in the header.
        
        byte[] dataBytes = finalizeImsHeader(storage);
        
        return new ImsTcpRecord(dataBytes, rc);
    }

    /**
     * In the two-buffer type 3 case the reply is the 4 header bytes plus the second buffer. For
     * example, a 20-byte second buffer gives 24 bytes. In every other case the reply buffer is the
     * same size as the request.
     */
    public static ImsTcpRecord getOutputRecord(ImsTcpRecord input, byte[][]argumentBytes, CallOptions options) throws JavartException
    {
        int length;
        
        if(options.getRemotePgmType() == 3 && argumentBytes.length == 2) 
            length = IMS_LL_LENGTH + IMS_ZZ_LENGTH + argumentBytes[1].length;
        else
            length = input.getData().length;
            
        return new ImsTcpRecord(new byte[length]);
    }

    /**
     * With MAX_DATA set the record has the full 32767 bytes. Otherwise it is header plus data; for
     * example, buffers of 4 and 6 bytes give 2 + 2 + 10 + 10 = 24.
     */
    public static ImsTcpRecord getOutputRecord(byte[][]argumentBytes, boolean MAX_DATA) throws JavartException
    {
        // Size defaults to the maximum record size.
     
        if(MAX_DATA) 
        	return new ImsTcpRecord(new byte[ImsUtil.MAX_RECORD_SIZE]);
        
        // Otherwise the size is the header plus all the argument data.
        
        int size = 0;

        for(int i = 0;i<argumentBytes.length;i++){size+=argumentBytes[i].length;}

        return new ImsTcpRecord(new byte[IMS_LL_LENGTH + IMS_ZZ_LENGTH + TRANSACTION_NAME_LENGTH + size]);
    }
    /**
     * Pads with spaces or truncates to exactly len characters, and treats null as empty. For
     * example, "ABC" with 8 becomes "ABC" followed by five spaces, and "PAYROLL01X" with 8 becomes
     * "PAYROLL0".
     */
    public static String getTransactionNameOfLength(int len, String serverId)
	{
	    // Set the transaction name.
	    if(serverId == null) serverId = "";
		
	    if (serverId.length() <= len)
	    {
	        while  (serverId.length() < len)
	            serverId = new StringBuffer(serverId).append(" ").toString();
	    } else
	    {
	        serverId = serverId.substring(0, len);
	    }
	    
	    return serverId;
	   
	}
    
    private static void storeParamBytes(ByteStorage storage, byte[][] argumentBytes) throws JavartException
    {
    	for(int i=0; i< argumentBytes.length; i++)
    		storage.storeBytes(argumentBytes[i]);    	    		
    }
    
    /**
     * First checks the error block that follows the 8-character name at offset 12, then skips a
     * further 0x38 bytes. At that point there is a table of 4-byte lengths, one per argument,
     * followed by the data. Each arguments entry is replaced by a new array of the read length.
     * For example, with two arguments the lengths sit at offset+0 and offset+4, and the data
     * starts at offset+8.
     */
    public static void outputParameters(String callee, byte[] output, byte[][] arguments, String callerName, CallOptions options, Program caller) throws JavartException{
    	int offset=IMS_TRANSACTION_NAME_START_INDEX + EGL_TRANSACTION_NAME_LENGTH;
    	CicsCallerUtil.checkErrorBlockCommPtr(caller, callerName, output , offset, options,false);
    	offset = offset + 0x38;
    	
    	ConversionAttributeSet outputCompression = CallerUtil.getConversionAttrs(caller, options.getConversionTable());
    	outputCompression.eglJavaFormat = false;
    	
    	int commLength = arguments.length;
    	ByteStorage dumpStorage = new ByteStorage(output);
    	outputCompression.apply(dumpStorage);
    	ByteStorage commAreaSTG = new ByteStorage(0);
    	outputCompression.apply(commAreaSTG);
    	commAreaSTG.reset(output);


    	// Two cursors over the same reply bytes: commAreaSTG walks the length table while
    	// dumpStorage walks the data that follows it.
    	commAreaSTG.setPosition(offset);
    	dumpStorage.setPosition(offset + (commLength*4));
    	for (int ci = 0;ci < commLength; ci++){
    	    int psbLen = commAreaSTG.loadInt();
    	    // A negative stored length is taken by its magnitude.
    	    if (psbLen < 0) psbLen = psbLen*-1;
    	    arguments[ci] = new byte[psbLen];
    	    dumpStorage.loadBytes(arguments[ci]);
    	}
    }
    
    /**
     * If all 12 bytes from offset are zero, the method returns normally. Otherwise it decodes
     * three decimal fields, reporting 0 for each if decoding fails, and raises EGL0080E with those
     * values.
     */
    public static void checkErrorBlock(String callerName, byte[] cicsCallOutput, int offset, String callee, Program caller) throws JavartException{
		int echo;
    	for(echo=offset; echo < offset +12; echo++){
    		if (cicsCallOutput[echo] != 0) break;
    	}
    	
    	if (echo == offset+12) return;
    	
    	int abcode;
    	int ebrcode;
    	int rcode;
    	
    	try {
    	
        	abcode=NumericUtil.decimalToInt(cicsCallOutput, offset + 1, 5, null, caller);
        	ebrcode=NumericUtil.decimalToInt(cicsCallOutput, offset + 4, 7, null, caller);
        	rcode=NumericUtil.decimalToInt(cicsCallOutput, offset + 8, 7, null, caller);
    	} catch (Exception e){
    		abcode=0;
    		ebrcode=0;
    		rcode=0;
    		}
    	
    	CallerUtil.callError(callee, "EGL0080E", new Object[] {String.valueOf(abcode), String.valueOf(ebrcode), String.valueOf(rcode)}, caller);    	
    }
    
    /**
     * Mirrors the layouts chosen in getInputRecord, writing reply bytes into argumentBytes in
     * place. In the type 0 case the arrays are instead replaced with new ones.
     */
    public static void processOutputRecord(ImsTcpRecord output, String callee, byte[][] argumentBytes, CallOptions options, Program caller) throws JavartException
    {
        // Copy the output data into the argument buffers
        short count; 
        byte[] newbuffer = output.getData();
        
        if (options.getRemotePgmType() == 0)
        {
        	outputParameters(callee, newbuffer, argumentBytes, callee, options, caller);
        	
         }
         else
         {
        	 if(options.getRemotePgmType() == 3 && argumentBytes.length == 2) 
             
        	 {
                 // Only the second buffer is filled, and only up to its own length; the first
                 // buffer keeps its sent content.
                 System.arraycopy(newbuffer, IMS_LL_LENGTH + IMS_ZZ_LENGTH, argumentBytes[1], 0, argumentBytes[1].length);         		                   	   
        	 	
        	 } else {

        		 count = (short)argumentBytes.length;
        		 
        		 // Each buffer takes exactly its own length from the reply, at the same offset it
        		 // had in the request. For example, buffers of 4 and 6 bytes are read from offsets
        		 // 14 and 18.
        		 int putStart = IMS_TRANSACTION_NAME_START_INDEX + TRANSACTION_NAME_LENGTH;
        		 int posGo;
        		
        		 for(int i=0; i< count; i++)
        		 {
        			 posGo=putStart;
        			 System.arraycopy(newbuffer, posGo, argumentBytes[i], 0, argumentBytes[i].length);
        			 putStart+=argumentBytes[i].length;
        			 
        		 }
        	 }
         }         	        
        
    }

    /**
     * The end position is the whole record length, including the LL and ZZ fields themselves. It
     * is written into the first short, and the position is then moved back to the end.
     */
    private static byte[] finalizeImsHeader(ByteStorage storage) throws JavartException
    {
        int length = storage.getPosition();
        storage.setPosition(0); 
        storage.storeShort(length);
        storage.setPosition(length);
        
        byte[] source = storage.getBytesCopy();

        return source;
    }

    /**
     * Get a header buffer to send to the server. The length field is
     * followed by a zero short and the transaction name.
     */
    private static ByteStorage getHeaderBuffer(ConversionAttributeSet cas, String tran_name) throws JavartException
    {
        // The conversion settings are applied before any store, so the name and later data use
        // them. Position 2 leaves the LL field for finalizeImsHeader to fill.
        ByteStorage storage = new ByteStorage(100);
        cas.apply(storage);
        storage.setPosition(2);
        storage.storeShort(0);
        storage.storeString(tran_name);
        return storage;
    }

    /**
     * Returns the 1-based position of the first PSBDataRecord, or 0 if there is none. For example,
     * arguments [record, psb] give 2.
     */
    private static short getpsbParameterIndex(JavartSerializable[] arguments)
	{
	
		for(int ai = 0; ai < arguments.length; ai++)
		{
			// Returns the 1-based position of the first PSBDataRecord argument.
		
			if(arguments[ai] instanceof PSBDataRecord) return(short)(ai+1);
		}
		return (short)0;
	} 

}
