/*
 * Runs a call in debug mode by driving a program inside this process through a transaction lock,
 * instead of sending it to a server. callServer builds a class name from header bytes 38-45 and
 * the linkage package, then picks one of two UI drivers. When the ssm is 0 it starts the program
 * and stores the lock in a static table keyed by the request, and calls with a nonzero ssm reuse
 * that stored lock. Each call hands the header and commarea to the driver, wakes the program and
 * waits under the lock until the gateway is released. The returned buffer is then parsed back into
 * the request and the linkage, and the lock is dropped when the returned ssm byte is 0.
 */
package com.ibm.hpt.gateway;

import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.server.VGJDirectUiDriver;

import java.util.Hashtable;

public class CsoJavaDebugWebTrans {
	
	
  	public static final String COPYRIGHT =
  	  "(C) Copyright Example Corp. 1999, 2000";

  	//Version
  	public static final String VERSION = "4.5";

	// Transaction locks of running programs, keyed by request
	private static Hashtable lockTable = new Hashtable();

    public CsoJavaDebugWebTrans() {
    	super();
    }

    public void callServer( ServerRequest request, 
                            byte[] headerData,
                            ApplicationLinkage linkage, 
                            byte[] commarea,
                            int maxCommarea,
                            GatewaySessionData sessionData)
        throws CSOException, EGLSourceNotFoundException {

    	// Tracing is on for any flag value other than "0".
    	boolean trace = !(linkage.getTraceFlag().equals("0"));

    	if (trace){
          sessionData.trace("==> CsoJavaDebugWebTrans");			 
          sessionData.trace("incoming data:");
          traceBuffer(sessionData, headerData);
		}        

    	boolean javaWebApp;

		String packageName;
    	String programName;
    	String className;
    	
	    // The program name is decoded with the platform default charset, not the remote code page.
	    programName = new String(headerData, 38, 8).trim();
	    packageName = linkage.getProgramPackage();

	    // For example, package "com.x" and program "PGM1" give "com.x.PGM1", and package "com.x."
	    // gives the same result.
	    if (packageName == null) {
	        className = programName;
	    } else if (packageName.endsWith(".")) {
	        className = new StringBuffer().append(packageName).append(programName).toString();
	    } else {
	        className = new StringBuffer().append(packageName).append(".").append(programName).toString();
	    }

	    // Web app programs run through the direct UI driver
	    try {
	        // Any failure to load either class, including a missing program class, falls back to
	        // the non-web-app driver.
	        Class programClass = Class.forName(className);
	        javaWebApp = Class.forName("com.ibm.vgj.server.VGJWebApp").isAssignableFrom(programClass);
	    } catch (Exception e) {
	        javaWebApp = false;
	    }

        Object vgTransLock;
		
      	if (request.getSsm() == 0){

		  // Initial invocation: create the lock and start the program
          if (javaWebApp){
          	vgTransLock = new VGJDirectUiDriver().getLock();
			// The lock is stored under the request object, so a later call finds it only when it
			// passes the same key.
			lockTable.put(request, vgTransLock);
		  }
		  else{
          	vgTransLock = new VGDebugWebTransUiDriver().getLock();

			lockTable.put(request, vgTransLock);
		  }
          	if (trace)
     			sessionData.trace(new StringBuffer().append("CsoJavaDebugWebTrans: Inital invokation, name=").
		          		   		append(className).append(" id=" ).
     							append(request.getSessionId()).toString());
     					
    	    try {
          	    if (javaWebApp){
			    	((VGJDirectUiDriver.TransactionLock) vgTransLock).startTransaction(className);
		      	}else{
               		((VGDebugWebTransUiDriver.TransactionLock) vgTransLock).startTransaction(packageName, programName);
          	    }
            }
			catch (EGLSourceNotFoundException e){
				// Removing the lock before rethrowing leaves no entry behind when the caller falls
				// back to the normal transport.
				lockTable.remove(request);
				throw e;
			}
            catch (Exception e) {
             
             System.err.println( new StringBuffer().append("CsoJavaDebugWebTrans: Error starting program. ").append(e).toString());
			 if (trace)
				sessionData.trace(new StringBuffer().append("CsoJavaDebugWebTrans: Error starting program. ").append(e).toString());
			 Object[] objArray = { e, "CsoJavaDebugWebTrans:startTransaction" };
			 throw new CSOException("CSO7819E", objArray);
            }	  			

		}else{

		//	Later invocation: retrieve the lock
		        vgTransLock = lockTable.get(request);

			// A nonzero ssm with no stored lock means the program was not started here, so the
			// same exception sends the caller to the normal transport.
			if (vgTransLock == null){
			  if (trace)
        	  	sessionData.trace("CsoJavaDebugWebTrans: switching to generated program");
	  		  throw new EGLSourceNotFoundException();
			}
			if (trace)
        	  sessionData.trace(new StringBuffer().append("CsoJavaDebugWebTrans: Not inital invokation, id=").
					append(request.getSessionId()).toString());
		};

		byte[] interceptOut;
		
    	if(javaWebApp){
			VGJDirectUiDriver.TransactionLock lock = (VGJDirectUiDriver.TransactionLock) vgTransLock;

			// Unlocking, setting the data and notifying all happen under the lock's monitor, so
			// the woken program sees the new data. The gateway thread then waits until the lock
			// reports the gateway unlocked, and an interrupt only restarts the wait.
			synchronized(lock){
				lock.unlockProgram();

				lock.getDriver().setData(headerData, commarea);
				// wake up the program.
				lock.notify();
				
				while (lock.isGatewayLocked()){
			  		try {
			       	 	lock.wait();
			     	} catch(InterruptedException e) {
					}
				}
			}				
			interceptOut = lock.getDriver().getData();
    	}
    	else{
			VGDebugWebTransUiDriver.TransactionLock lock = (VGDebugWebTransUiDriver.TransactionLock) vgTransLock;

			synchronized(lock){
				lock.unlockProgram();
				lock.getDriver().setData(headerData, commarea);
				// wake up the program.
				lock.notify();

			  	// Besides waiting, this loop services JNDI lookup requests on this thread, then
			  	// unlocks and wakes the program again before waiting on.
			  	while(true) {
					if (lock.isGatewayLocked()){
						try {
				         	lock.wait();
				     	} catch(InterruptedException e) {}
				  	} else if (lock.needJndiLookup()) {
						lock.jndiLookup();
						lock.unlockProgram();
						lock.notify();
					} else {
						break;
					}
			  	}
			}				
    
			interceptOut = lock.getDriver().getData();
    	}

    	// Byte 20 of the reply is the ssm, and a zero value ends the conversation by dropping the
    	// stored lock.
    	byte temp = interceptOut[20];
    	if (temp == 0)
    	{
        	lockTable.remove(request);
    	}

        if (trace){
          sessionData.trace("outgoing data:");
          traceBuffer(sessionData, interceptOut);
		}        

		headerData = interceptOut;

		// A fixed byte-order value is used for every integer read from the reply, independent of
		// linkage.getByteOrder().
		int byteOrder = 3;

        int ioLength = CSOIntConverter.intFrom4Bytes(headerData, 12, byteOrder );
        request.setDataLength(ioLength);


        String tempText = new String(headerData, 46, 18);
		tempText = tempText.trim();
		request.setBeanName(tempText);
				
		request.setSsm(temp);
			   
		tempText = new String(headerData, 38, 8);
		tempText = tempText.trim();
		linkage.setAppName(tempText);

		tempText = new String(headerData, 30, 8);
		tempText = tempText.trim();
		linkage.setServerid(tempText);

		request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(headerData, 64, byteOrder));
              
	 	request.setBeanData(headerData);

      /*
       *  Save Security Key
       */
      
      request.setSecurityKey(CSOIntConverter.intFrom4Bytes(headerData, 78, 3));

      if (trace){
 		 sessionData.trace("<== CsoJavaDebugWebTrans");
	  }
	}

	/**
	 * Dumps 128 plus the data length bytes in rows of 16, each as comma-separated two-digit hex
	 * followed by the raw characters. The length comes from bytes 12-15, so the buffer must be at
	 * least that long.
	 */
	private void traceBuffer(GatewaySessionData sessionData, byte[] buffer){
		String bufferData;
		
		int len = CSOIntConverter.intFrom4Bytes(buffer,12, 3);
		int maxbytes = 16;
		String temp2;
		String temp;

		int i;
		for (short k = 0; k < 128+len; k++) {
			bufferData = "";
			temp = "";
			temp2 = "      ";
	        for (i = 0; (i < maxbytes) && ((k + i)< 128+len); i++) {
	         if (buffer[k+i] >= 0) {
	           temp = Integer.toHexString(buffer[k+i]);
	           if (temp.length() == 1)
				{
		  			temp = "0".concat(temp);
				}       
			} else {
	          // Negative bytes are shifted by 256, so -1 becomes 255 and prints as "ff".
	          int work = buffer[k+i]+256;
			  temp = Integer.toHexString(work);
			  if (temp.length() == 1)
			  {
		  		temp = "0".concat(temp);
			  }
			}
	        
			bufferData = bufferData.concat(temp);
        
			if (i != (maxbytes-1)){
	 	  		bufferData = bufferData.concat(",");
			}
			String temp3 = new String(buffer, k+i, 1);
            temp2 = temp2.concat(temp3);
	 	}
          sessionData.trace(new StringBuffer().append("buffer[").append(k).append(" - ").append(k + (maxbytes-1)).
              append("]: ").append(bufferData).append(temp2).toString());
		  
		  // Fifteen increments here plus the outer k++ move k on by 16, to the start of the next
		  // row.
		  for (short m = 1; m < maxbytes; m++){
	  		k++;
		  }
		}

	}


}
