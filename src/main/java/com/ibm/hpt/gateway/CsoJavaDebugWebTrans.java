/*
 * Hands UI data to a debug-mode program that runs on its own thread, then waits for the reply; the
 * two sides coordinate through the driver's TransactionLock. On the first call (ssm 0) the lock is
 * stored in the shared table and the transaction is started. Every call then unlocks the program,
 * passes the data and waits until the gateway lock is released, meanwhile serving the JNDI lookups
 * and locale switches the program asks for. The returned buffer is then unpacked into the request
 * and linkage, and the table entry is dropped when the new ssm is 0.
 */
package com.ibm.hpt.gateway;

import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;
import com.ibm.javart.webtrans.VGUIRecordBean;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;

import java.util.Hashtable;
import java.util.Locale;

public class CsoJavaDebugWebTrans {
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION = "4.5";

	/**
	 * Shared by all instances and keyed by client request; an entry is added on a first invocation
	 * and removed when the returned ssm byte is 0.
	 */
	public static Hashtable lockTable = new Hashtable();

	public void callServer(
		ServerRequest clientRequest,
		byte [] sTransId,
		ApplicationLinkage linkage,
		byte [] sUiData,
		int sDataSize,
		GatewaySessionData sessionData,
		VGDebugWebTransUiDriver uiDriver,
		WebTransaction superClass)
		 throws CSOException
	{		
		boolean bTrace;
		// Any trace flag value other than "0" turns trace on.
		if (linkage.getTraceFlag().equals("0"))
			bTrace = false;
		else
			bTrace = true;	

		if (bTrace)
		{
			sessionData.trace("==> CsoJavaDebugWebTrans");
			sessionData.trace("incoming data:");
			traceBuffer(sessionData, sTransId);
		}
	
		VGDebugWebTransUiDriver.TransactionLock lock = uiDriver.getLock();

		if (clientRequest.getSsm() == 0) {
			// inital invokation - start the program
			lockTable.put(clientRequest,lock);
			
			if (bTrace)
				sessionData.trace("CsoJavaDebugWebTrans: Inital invokation, name="+superClass.getQualifiedName()+" id="+clientRequest.getSessionId());
								
			try {
				lock.startTransaction(superClass);
			} catch (Exception e) {
				System.err.println("CsoJavaDebugWebTrans: Error starting program. " + e);
				if (bTrace)
					sessionData.trace("CsoJavaDebugWebTrans: Error starting program. " + e);
				
				Object [] values = new Object[2];
				values[0] = e;
				values[1] = "CsoJavaDebugWebTrans:startTransaction";

				throw new CSOException("CSO7819E",values);				
			}
		} else {
			if (bTrace)
				sessionData.trace("CsoJavaDebugWebTrans: Not inital invokation, id="+clientRequest.getSessionId());
		}						
		
		// The data is set and notify is called while the monitor is held, so the program thread
		// cannot resume before the data is in place; wait() releases the monitor until the program
		// notifies back.
		synchronized (lock) {	
			lock.unlockProgram();	
			uiDriver.setData(sTransId, sUiData);
			lock.notify();

			// wait while the gateway is locked; once unlocked, serve jndi and locale requests from the program
			while (true) {				
				// An interrupt is ignored and the state is checked again, so the method returns
				// only once the gateway is unlocked and no JNDI or locale request is pending.
				try { 
					if (lock.isGatewayLocked()) {
						lock.wait(); 
					} else if (lock.needJndiLookup())
					{
						// Perform the jndi lookup here, on this thread
						lock.jndiLookup();
						lock.unlockProgram();	
						lock.notify();
					} else if (lock.needLocaleSwitch()) {
						VGUIRecordBean currBean = clientRequest.getDebugCurrBean();
						if (currBean != null) {
							Locale newLocale = lock.getNewLocale();
							if (newLocale != null) {
								currBean._setLocale(newLocale.getLanguage(), newLocale.getCountry(), newLocale.getVariant());
							}
						}						
						lock.unlockProgram();	
						lock.notify();						
					} else {
						break;
					}
				} catch (InterruptedException x) {}
			}						
		}
		byte buffer[] = uiDriver.getData();
		// Byte 20 of the returned buffer is the new ssm; 0 ends the conversation and frees the
		// table entry.
		byte newSsm = buffer[20];
		if (newSsm == 0)
			lockTable.remove(clientRequest);
		if (bTrace)
		{
			sessionData.trace("outgoing data:");
			traceBuffer(sessionData, buffer);
		}
		// Fixed offsets are read: data length at 12, server id at 30-37, app name at 38-45, bean
		// name at 46-63, hash code at 64, security key at 78. Every int uses byte order 3, and the
		// strings use the platform default charset.
		clientRequest.setDataLength(CSOIntConverter.intFrom4Bytes(buffer,12,3));			
		String beanName = new String(buffer, 46, 18);

		clientRequest.setBeanName(beanName.trim());
		clientRequest.setSsm(newSsm);
		
		String newAppName = new String(buffer, 38, 8);
		String newServerid = new String(buffer, 30, 8);
		
		linkage.setAppName(newAppName.trim());
		linkage.setServerid(newServerid.trim());
		
                int hashcode = CSOIntConverter.intFrom4Bytes(buffer, 64, 3);
                clientRequest.setInterfaceHashcode(hashcode);
		clientRequest.setBeanData(buffer);	
        int securityKey = CSOIntConverter.intFrom4Bytes(buffer, 78, 3);                
        clientRequest.setSecurityKey(securityKey);                
        
	clientRequest.setDebug(true);	

		if (bTrace)
			sessionData.trace("<== CsoJavaDebugWebTrans");
	}

	private void traceBuffer(final GatewaySessionData sessionData, final byte[] data) {
  		final int HEADER_LENGTH = 128;	
  	
		// Dumps the 128-byte header plus the data length read at offset 12, 16 bytes per line. For
		// example, a length of 20 gives 148 bytes on 10 lines; the last line is labelled 144-159
		// but shows only 4 bytes.
		int ssmLen = CSOIntConverter.intFrom4Bytes(data, 12, 3);
		short i, j, len = 16;
		String out, ascii, hex;

		for (i=0; i < HEADER_LENGTH + ssmLen; i++ )
		{
		out = "";
      		ascii = "      ";
			for (j = 0; j < len && (i+j) < HEADER_LENGTH + ssmLen; j++)
      		{
         		int b = ( (int) data[i+j]);
	         	if ( b >= 0) {
            		hex = Integer.toHexString(b);
            		if (hex.length() == 1) hex = "0" + hex;
				} else {
					hex = Integer.toHexString(b+256);
            		if (hex.length() == 1) hex = "0" + hex;
				}
				out += hex;
				if (j != len-1) out += ",";				
	         	ascii += new String(data,i+j,1);
			}

			sessionData.trace("buffer[" + i   + " - " + (i+len-1) + "]: " + out + ascii);
			// together with the loop increment this advances to the next line of len bytes
			for (j = 1; j < len; j++) 
				i++;   			
		}
	}        
}
