package com.ibm.hpt.gateway;

import com.ibm.javart.webtrans.VGDirectUiDriver;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.server.VGJDirectUiDriver;
import com.ibm.vgj.server.VGJWebApp;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implementation of the Direct call interface to Java programs
 *
 */
public class CsoJavaDirect
{
	/** Version */
	public static final String VERSION = "4.5";

	/** Copyright */
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 1999, 2000";

	/**
	 * lockTable - this is the set of locks for every program running
	 * inside the servlet
	 */
	private static Hashtable lockTable = new Hashtable();

	/**
	* Call the Java program.  If this is the first invocation of the program,
	* the program is started.  The incoming data is then passed to the running
	* program.  Program execution is controlled by the TransactionLock.
	*
	* @param request ServerRequest object
	* @param dataIn incoming data
	* @param linkage ApplicationLinkage object
	* @param dataOut outgoing data
	* @param returnLength length of data
	* @param traceObject GatewaySessionData object
	*/
	public void callServer(
		ServerRequest request,
		byte[] dataIn,
		ApplicationLinkage linkage,
		byte[] dataOut,
		int returnLength,
		GatewaySessionData traceObject)
		throws CSOException
	{
		
		// trace
		String traceFlag = linkage.getTraceFlag();
		boolean tracing = true;
		if (traceFlag.equals("0"))
			tracing = false;
		if (tracing)
		{
			traceObject.trace("==> CsoJavaDirect");
			traceObject.trace("incoming data:");
			traceBuffer(traceObject, dataIn);
		}

		// lock thread and pass the data buffers
		//-----------------------------------------------------------------------------//

		VGJDirectUiDriver.TransactionLock tLockVGI = null;
		// Only one of the two lock variables is set. isVAiProgram picks which driver family is
		// used, both at start and on later calls.
		VGDirectUiDriver.TransactionLock tLockVGJ = null;
		String name = new String(dataIn, 38, 8).trim();

		// Find the Java class
		//-----------------------------------------------------------------------------//
		String packageName = linkage.getProgramPackage();
		// A package prefix with or without a trailing dot gives the same name: "a.b" or "a.b."
		// plus "P" both become "a.b.P".
		String qualifiedName =
			(packageName == null)
				? name
				: ((packageName.endsWith(".")
					? packageName + name
					: packageName + "." + name));
		// A class that cannot be loaded is routed to the VGDirectUiDriver path, and that path
		// still tries to start it by name.
		boolean isVAiProgram = false;
		try
		{
			Class myClass = Class.forName(qualifiedName);
			isVAiProgram = VGJWebApp.class.isAssignableFrom(myClass);
		}
		catch (Exception e)
		{
			// class not found or not loadable: treat as a non-VGJ program
		}

		// add lock to hashtable
		//-----------------------------------------------------------------------------//
		if (request.getSsm() == 0)
		{
			if(isVAiProgram){
			 			
				// Each new conversation gets its own driver and lock. Later calls find the lock
				// again through lockTable, keyed by the request.
				VGJDirectUiDriver driver = new VGJDirectUiDriver();
				Object tLock = driver.getLock();
				tLockVGI =	(VGJDirectUiDriver.TransactionLock) tLock;
	
				// add lock to hashtable
				lockTable.put(request, tLock);
					
				// trace
					if (tracing)
					traceObject.trace(
						"CsoJavaDirect: Inital invokation, name="
							+ qualifiedName
							+ " id="
							+ request.getSessionId());
				
				// Start the program as a thread
			   	try
				{
					tLockVGI.startTransaction(qualifiedName);
				}
				catch (Exception mrx)
				{
					System.err.println(
						"CsoJavaDirect: Error starting program. " + mrx);
					if (tracing)
						traceObject.trace(
							"CsoJavaDirect: Error starting program. " + mrx);
					Object[] exMsgPars =
						{ mrx, "CsoJavaDirect:startTransaction" };
					throw new CSOException("CSO7819E", exMsgPars);
				}
			}
			else{
			 	
				VGDirectUiDriver driver = new VGDirectUiDriver();
				Object tLock = driver.getLock();
				tLockVGJ =	(VGDirectUiDriver.TransactionLock) tLock;
				
				// Only the VGDirectUiDriver lock receives the servlet request context. The VGJ
				// lock does not.
				tLockVGJ.setContext(traceObject.getRequest());
				
				// add lock to hashtable
				lockTable.put(request, tLock);
				
				// trace
		   		if (tracing)
		   			traceObject.trace("CsoJavaDirect: Inital invokation, name=" + qualifiedName + " id=" + request.getSessionId());
		 		
		 		try
		 		{
		 			tLockVGJ.startTransaction(qualifiedName);
		 		}
		 		catch (Exception mrx)
		 		{
			  		System.err.println("CsoJavaDirect: Error starting program. " + mrx);
			  		
			  		if (tracing)
			  			traceObject.trace("CsoJavaDirect: Error starting program. " + mrx);
			  		
			  		Object[] exMsgPars = {mrx,"CsoJavaDirect:startTransaction"};
			  		throw new CSOException(
								"CSO7819E", exMsgPars);	
		 		}
			}
		}
		else
		{
			// trace
			if (tracing)
				traceObject.trace(
					"CsoJavaDirect: Not inital invokation, id="
						+ request.getSessionId());
			// On follow-up calls the lock must already be in the table. If the entry is missing or
			// was removed by a timeout, the lock is null and the synchronized block below throws
			// NullPointerException.
			Object tLock = lockTable.get(request);
			if(isVAiProgram)
				tLockVGI = (VGJDirectUiDriver.TransactionLock) tLock;
			else
				tLockVGJ = (VGDirectUiDriver.TransactionLock) tLock;
			
		}
	
		// pass control of the program to the running thread
		//-----------------------------------------------------------------------------//
		
		if(isVAiProgram)
		{
			// setData must happen under the monitor and before notify(), so the program thread
			// sees the new buffers when it wakes.
			synchronized (tLockVGI)
			{
				// pass data from the incoming data object to the transaction lock
				tLockVGI.unlockProgram();
				((VGJDirectUiDriver) tLockVGI.getDriver()).setData(
					dataIn,
					dataOut);

				tLockVGI.notify();
				while (true)
				{
					// Check to see if the transaction is complete or waiting for a ReadyInput()
					if (!tLockVGI.isGatewayLocked())
					{
						// The VGJ path has no JNDI or locale requests: any unlocked gateway ends
						// the call.
						break;
					}
					else
					{
						try
						{
							// wait for program to complete or ReadyInput()
							tLockVGI.wait();
						}
						catch (InterruptedException iex)
						{
							// An interrupt does not end the call. The loop rechecks the gateway
							// lock and waits again.
							continue;
						}
					}
				}
			}
			dataOut = ((VGJDirectUiDriver) tLockVGI.getDriver()).getData();
		}
		else
		{
            synchronized (tLockVGJ)
            {
                 // pass data from the incoming data object to the  transaction lock
                 tLockVGJ.unlockProgram();
                 ((VGDirectUiDriver) tLockVGJ.getDriver()).setData(dataIn, dataOut);
                
                 tLockVGJ.notify();
                 while (true)
                 {
                      // Check to see if the transaction is complete or waiting for a
                       // ReadyInput()
                       if (!tLockVGJ.isGatewayLocked())
                       {
                       	// A JNDI request is served on this thread. The program is then unlocked
                       	// and notified, and the loop resumes waiting.
                       	if ((tLockVGJ.needJndiLookup()))
                       	{
      						// Program must supply a JNDI binding for execution of a local
   							// program.  Supply this locally and notify waiting program.
      						tLockVGJ.jndiLookup();
      						tLockVGJ.unlockProgram();
      						tLockVGJ.notify();
    
                       	}
                       	else
                       	{
                       		break;
                       	}
                       }
                       else
                       {
                            try
                            {
                                 // wait for program to complete or ReadyInput()
                                 tLockVGJ.wait();
                            }
                            catch (InterruptedException iex)
                            {
                                 continue;
                            }
                       }
                  }
             }
             dataOut = ((VGDirectUiDriver) tLockVGJ.getDriver()).getData();
		
		}

		// look at ssm - remove locks from lock table if the program ends
		//-----------------------------------------------------------------------------//
		byte ssm = dataOut[20];
	
		// Byte 20 of the reply is the ssm. A zero ends the conversation, so the lock entry is
		// dropped.
		if (ssm == 0)
		{
			// remove locks from hashtable
			lockTable.remove(request);
		}

		// trace
		//-----------------------------------------------------------------------------//
		if (tracing)
		{
			traceObject.trace("outgoing data:");
			traceBuffer(traceObject, dataOut);
		}

		// extract the relevant information from the returned data array and store
		// it in the object, so that it may be accessed by the gateway ServerList
		//-----------------------------------------------------------------------------//
		int il = CSOIntConverter.intFrom4Bytes(dataOut, 12, 3);
		// Reply header layout as read below: length at 12, server id at 30 (8 bytes), app name at
		// 38 (8), bean name at 46 (18), interface hashcode at 64 and security key at 78.
		request.setDataLength(il);
		request.setBeanName(
			new String(dataOut, 46, 18).trim()); // for current answerset
		request.setSsm(ssm);
		linkage.setAppName(
			new String(dataOut, 38, 8).trim()); // remember last invoked
		linkage.setServerid(new String(dataOut, 30, 8).trim()); // remember last invoked
		request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(dataOut, 64, 3)); // remember the hashcode of the VAGenInterface
			
		request.setBeanData(dataOut);
	
		request.setSecurityKey(
		CSOIntConverter.intFrom4Bytes(dataOut, 78, 3));
	
		if (tracing)
			traceObject.trace("<== CsoJavaDirect");
	}

	/**
	 * To release driver/lock from lock table on session time out
	 * @param ezeusr
	 */
	public static void releaseLockTableMember(String ezeusr) 
	{
		// Every request whose ezeusr matches, ignoring case, is released. This can be several
		// entries for one user.
		Enumeration e = lockTable.keys();
		
		while (e.hasMoreElements()) 
		{
			ServerRequest sreq = (ServerRequest) e.nextElement();
			// Both sides are compared through toString(), so a null ezeusr on either side throws
			// NullPointerException before the try block.
			if (sreq.getEzeusr().toString().equalsIgnoreCase(ezeusr.toString()))  
			{
				try
				{
					Object dirUiDrv = lockTable.get(sreq);
					Object waitingLock; 
					// Any entry that is not a VGDirectUiDriver lock is cast to the VGJ type. An
					// entry of another type lands in the catch and stays in the table.
					if(!(dirUiDrv instanceof VGDirectUiDriver.TransactionLock))
					{
						waitingLock = (VGJDirectUiDriver.TransactionLock) dirUiDrv;
						VGJDirectUiDriver.TransactionLock tLockVGI = (VGJDirectUiDriver.TransactionLock) waitingLock;
						VGJDirectUiDriver waitingDriver = (VGJDirectUiDriver) tLockVGI.getDriver();
						// Wakes the program thread that is blocked waiting for input, so it can
						// end with the session.
						waitingDriver.notifyWaitingLockOnSessionTimeout();				
					}
					else
					{
						waitingLock = (VGDirectUiDriver.TransactionLock) dirUiDrv;
						VGDirectUiDriver.TransactionLock tLockVGJ = (VGDirectUiDriver.TransactionLock) waitingLock;
						VGDirectUiDriver waitingDriver = (VGDirectUiDriver) tLockVGJ.getDriver();
						waitingDriver.notifyWaitingLockOnSessionTimeout();				
					}
					// The entry is removed while the key Enumeration is still running. Hashtable
					// enumerations are not fail-fast, so the loop goes on.
					lockTable.remove(sreq);
					System.out.println(sreq.getEzeusr().toString() + " removed from lockTable, lockTable count = " + lockTable.size());
				}
				catch(Exception e1)
				{
					// Any failure is only logged, and the entry is left in the table.
					System.out.println("Exception occured for: " + ezeusr.toString());
				}
			}
		}
	}

	/**
	 * Writes the buffer to the trace as rows of hex and character output.
	 */
	private void traceBuffer(GatewaySessionData traceObject, byte[] buffer)
	{
		int il = CSOIntConverter.intFrom4Bytes(buffer, 12, 3);
		short ic = 0;
		short col;
		String hexString;
		String displayString;
		String tstring;
		short ipr = 16; // number of bytes per row

		// Dumps the data length read from offset 12 plus 128 header bytes in rows of 16. A shorter
		// buffer throws ArrayIndexOutOfBoundsException, and ic, a short, overflows beyond 32767
		// bytes.
		while ((ic < (il + 128)))
		{
			displayString = "";
			hexString = "";
			for (col = 0;
				(col < ipr) && ((ic + col) < (il + 128));
				col++)
			{
				byte bR = buffer[ic + col];
				String hexByte;

				if (bR >= 0)
				{
					hexByte = Integer.toHexString((int) bR);
					if ((hexByte.length()) == 1)
					{
						hexByte = "0".concat(hexByte);
					}
				}
				else
				{
					// Adding 256 prints a negative byte such as -1 as "ff".
					hexByte = Integer.toHexString((int) bR + 256);
					if ((hexByte.length()) == 1)
					{
						hexByte = "0".concat(hexByte);
					}
				}
				hexString = hexString.concat(hexByte);
				if (col != ipr - 1)
				{
					hexString = hexString.concat(",");
				}
			}

			for (col = 0;
				(col < ipr) && ((ic + col) < (il + 128));
				col++)
			{
				tstring = new String(buffer, ic + col, 1);
				displayString = displayString.concat(tstring);
			}

			traceObject.trace(
				"buffer["
					+ ic
					+ " - "
					+ (ic + ipr - 1)
					+ "]: "
					+ hexString
					+ "      "
					+ displayString);

			// advance to the next row
			for (col = 1; col < ipr; col += 1)
			{
				ic += 1;
			}

			ic += 1;
		}
	}

}
