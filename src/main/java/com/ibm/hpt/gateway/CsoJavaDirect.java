/*
 * Runs a program in the same JVM as the gateway and exchanges one request/response buffer with it
 * per call. callServer builds the program class name from the 8-character name at offset 38 of the
 * incoming buffer and an optional package. It picks one of two driver lock kinds by whether that
 * class extends VGJWebApp, and keeps the lock in a static table keyed by the ServerRequest while
 * the conversation lasts. Each call hands the bytes to the driver, wakes the program thread and
 * waits on the lock, then copies header fields from the returned buffer into the request and
 * linkage. releaseLockTableMember wakes and drops a user's locks on session timeout.
 */
package com.ibm.hpt.gateway;

import com.ibm.javart.webtrans.VGDirectUiDriver;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.server.VGJDirectUiDriver;

import java.util.Enumeration;
import java.util.Hashtable;

public class CsoJavaDirect {	
	
		/**
		 * Maps each ServerRequest in an ongoing conversation to its TransactionLock, so lookups
		 * depend on ServerRequest's equals and hashCode; entries are added when ssm is 0 and
		 * removed when the returned ssm is 0 or the user is released.
		 */
		private static Hashtable lockTable = new Hashtable();
		
		public static final String COPYRIGHT		
			= "(C) Copyright IBM Corp. 1999, 2000";
	
		public static final String VERSION
			= "4.5";
		
		/**
		 * Cached VGJWebApp class, loaded on first use; two threads loading it at once just store
		 * the same Class.
		 */
		static Class vgjWebAppClass;
		
		public CsoJavaDirect() {
			super();
		}
		
		public void callServer(
			ServerRequest sr,
			byte[] data,
			ApplicationLinkage link,
			byte[] retData,
			int len,
			GatewaySessionData gsd)
			throws CSOException {
				
			// Any trace flag other than "0" turns tracing on.
			boolean traceOn = !link.getTraceFlag().equals("0");
				
			if(traceOn) {
				gsd.trace("==> CsoJavaDirect");
				gsd.trace("incoming data:");
				traceBuffer(gsd, data);
			}	
			
			VGJDirectUiDriver.TransactionLock lockVGJWebApp = null;
			
			VGDirectUiDriver.TransactionLock lockVG = null;
			
			// Decoded with the platform default charset and trimmed; with package "app" or "app."
			// and name "PGM1" the class name becomes "app.PGM1".
			String appName = new String(data, 38, 8).trim();
			/* Fully qualified program class name, prefixed by the program package if set */
			String progName = link.getProgramPackage();
			if (progName == null)
				progName = appName;
			else {
				if (progName.endsWith("."))
					progName = progName + appName;
				else
					progName = progName + "." + appName;
			}	
			
			boolean vgjWebApp;
			
			try {
				Class progClass = Class.forName(progName);
				
				Class vgjWebAppClass = CsoJavaDirect.vgjWebAppClass;
				
				if (vgjWebAppClass == null) {
					try {
						vgjWebAppClass =
							Class.forName("com.ibm.vgj.server.VGJWebApp");
					} catch (ClassNotFoundException e) {
						// NoClassDefFoundError is an Error, so it is not trapped by the catch of
						// Exception below and leaves callServer.
						throw new NoClassDefFoundError(e.getMessage());
					}
					CsoJavaDirect.vgjWebAppClass = vgjWebAppClass;
				}
				vgjWebApp = vgjWebAppClass.isAssignableFrom(progClass);
			} catch (Exception e) {
				// Any failure to load the program class, such as ClassNotFoundException, falls
				// back to the direct JSP driver.
				vgjWebApp = false;
			}
			
			// If not in conversation create a new lock and start the program
			if (sr.getSsm() == 0) {
				if(vgjWebApp) {
					lockVGJWebApp = (new VGJDirectUiDriver()).getLock();
					
					// The lock is stored before the program starts so that later calls carrying
					// the same request find it.
					lockTable.put(sr, lockVGJWebApp);
					
					if(traceOn) {
						gsd.trace("CsoJavaDirect: Inital invokation, name=" + 
									progName +
									" id=" + sr.getSessionId());
					}			
					try {
						lockVGJWebApp.startTransaction(progName);
					} catch (Exception ex) {
						System.err.println(
							"CsoJavaDirect: Error starting program. " + ex);
					
						if(traceOn) {
								gsd.trace("CsoJavaDirect: Error starting program. " + ex);
						}
						Object[] args =
						new Object[]{ ex, "CsoJavaDirect:startTransaction" };
					
						// Start failures surface as CSO7819E with the cause and the failing step
						// as arguments.
						throw new CSOException("CSO7819E", args);
					}
				}
				else
				{
					lockVG = (new VGDirectUiDriver()).getLock();
				
					lockTable.put(sr, lockVG);
				
					if(traceOn) {
						gsd.trace("CsoJavaDirect: Inital invokation, name=" + 
									progName +
									" id=" + sr.getSessionId());
					}			
					try {
						lockVG.startTransaction(progName);
					} catch (Exception ex) {
						System.err.println(
							"CsoJavaDirect: Error starting program. " + ex);
					
						if(traceOn) {
								gsd.trace("CsoJavaDirect: Error starting program. " + ex);
						}
						Object[] args =
						new Object[]{ ex, "CsoJavaDirect:startTransaction" };
					
						throw new CSOException("CSO7819E", args);
					}
				}
			}
			else {
				if(traceOn) {
					gsd.trace("CsoJavaDirect: Not inital invokation, id=" + 
								sr.getSessionId());
				}			
				/* Get previously saved lock */			  	
				Object lockTableObject = lockTable.get(sr);
				// Later calls reuse the first call's lock, cast to the kind chosen by repeating
				// the class check.
				if(vgjWebApp)
					lockVGJWebApp =
					(VGJDirectUiDriver.TransactionLock) lockTableObject;
				else
					lockVG =
					(VGDirectUiDriver.TransactionLock) lockTableObject;					
			}

			byte[] bdata = null;
			
			if(vgjWebApp) {
				
				// wait() releases this monitor so the program thread can enter it; the while
				// re-checks the flag after each wakeup and ignored interrupts just resume waiting.
				synchronized (lockVGJWebApp) {
					lockVGJWebApp.unlockProgram();
					/* save the data from the UI */
					lockVGJWebApp.getDriver().setData(data, retData);
				
					/* wake any threads waiting on the lock */
					lockVGJWebApp.notify();
				
					/* Wait until the gateway is unlocked */
					 while (lockVGJWebApp.isGatewayLocked()) {
						try {
							lockVGJWebApp.wait();
						} catch (InterruptedException e) {
						}
					 }
				}
				
				// The driver's output is read after the monitor is released.
				bdata = lockVGJWebApp.getDriver().getData();
			
			} else // Direct JSP
			{
				synchronized (lockVG) {
					lockVG.unlockProgram();
					/* save the data from the UI */
					lockVG.getDriver().setData(data, retData);
					
					/* wake any threads waiting on the lock */
					lockVG.notify();
				
					/*
					 * Wait until the gateway is unlocked, doing any
					 * requested JNDI lookups in between
					 */
					 
					 while (true) {
						// Besides waiting, this loop serves JNDI lookups on the gateway thread:
						// after each lookup the program is unlocked and notified again, and the
						// loop exits only when the gateway is unlocked and no lookup is pending.
						if (lockVG.isGatewayLocked()) {
							try {
								lockVG.wait();
							} catch (InterruptedException e) {
							}
						} else if (lockVG.needJndiLookup()) {
							lockVG.jndiLookup();
							lockVG.unlockProgram();
							/* wake waiting threads */
							lockVG.notify();
						} else // end of program case
							break;
					}

				}
										
				bdata = lockVG.getDriver().getData();
			}
						
			/* Catch end of program and remove from table */		
			byte ssm = bdata[20];
			// Byte 20 is the ssm; 0 means the program ended, so its lock is dropped, while any
			// other value keeps it for the next call.
			if (ssm == 0) {
				lockTable.remove(sr);
			}

			if(traceOn) {
			    gsd.trace("outgoing data:");
				traceBuffer(gsd, bdata);
			}				
			/* Get ServerRequest fields updated for WGS */
			/* length */
			sr.setDataLength(
				CSOIntConverter.intFrom4Bytes(
					bdata,
					12,
					3));
			/* bean name */
				sr.setBeanName(
				new String(
				bdata,
				46,
				18).trim());
			/* set ssm */
			sr.setSsm(ssm);
			/* And the linkage data */
			link.setAppName(
				new String(
				bdata,
				38,
				8).trim());
			// The returned header carries length at 12, server id at 30..37, app name at 38..45,
			// bean name at 46..63, interface hashcode at 64 and security key at 78.
			link.setServerid(
				(new String(bdata, 30, 8)).trim());
			sr.setInterfaceHashcode(
				CSOIntConverter.intFrom4Bytes(
					bdata,
					64,
					3));
			sr.setBeanData(bdata);

			sr.setSecurityKey(
				CSOIntConverter.intFrom4Bytes(
					bdata,
					78,
					3));
			if(traceOn) {
				gsd.trace("<== CsoJavaDirect");
			}				
	}			
 
	/**
	 * Matches entries by user name ignoring case, wakes each matched driver with its
	 * session-timeout notification and removes the entry; an exception on one entry is logged and
	 * the loop goes on.
	 */
	public static void releaseLockTableMember(String ezeUsr) {
		ServerRequest req;
		int remainingMembers = 0;
		for (Enumeration e = lockTable.keys();e.hasMoreElements();) {
			req = (ServerRequest)e.nextElement(); 
			 if (req.getEzeusr().toString().equalsIgnoreCase(ezeUsr.toString())){
				try {
					Object lockTableObject = lockTable.get(req);
					// The table holds either lock kind; anything not a VGDirectUiDriver lock is
					// cast to the VGJ kind.
					if(lockTableObject instanceof VGDirectUiDriver.TransactionLock)
						((VGDirectUiDriver.TransactionLock)lockTableObject).getDriver().notifyWaitingLockOnSessionTimeout();
					else
						((VGJDirectUiDriver.TransactionLock)lockTableObject).getDriver().notifyWaitingLockOnSessionTimeout();
					
					lockTable.remove(req);
					remainingMembers = lockTable.size();
					System.out.println(req.getEzeusr().toString()+ " removed from lockTable, lockTable count = " + remainingMembers);
				} catch (Exception ex) {
					System.out.println("Exception occured for: " + ezeUsr.toString());
				}				
			}
		}
	}
	
	/**
	 * Dumps the 128-byte header plus the bean data length from offset 12, 16 bytes per line as hex
	 * then characters; with length 20, lines start at 0, 16 … 144 and the last shows 4 bytes
	 * though labelled 144 - 159.
	 */
	private void traceBuffer(GatewaySessionData gsd, byte buffer[]) {
		
		int lenBeanData =
			CSOIntConverter.intFrom4Bytes(
				buffer,
				12,
				3);
				
		String lineDataToPrint;
		String lineCharToPrint;

		int outputColumns = 16;

		//buffer dumped as hex and characters
		for (short i = 0; i < 128 + lenBeanData; i++) {
			lineDataToPrint = "";
			lineCharToPrint = "      ";
			for (short j = 0;
				((j < outputColumns)
					&& ((i + j)
						< 128 + lenBeanData));
				j++) {
				int x;
				String y;
				// Adding 256 to a negative byte makes -1 print as ff instead of ffffffff.
				if (buffer[i + j] >= 0) {
					x = buffer[i + j];
					y = Integer.toHexString(x);
					if (y.length() == 1)
						y = "0".concat(y);
				} else {
					x = buffer[i + j];
					x = x + 256;
					y = Integer.toHexString(x);
					if (y.length() == 1)
						y = "0".concat(y);
				}
				lineDataToPrint = lineDataToPrint.concat(y);
				if (j != outputColumns - 1)
					lineDataToPrint = lineDataToPrint.concat(",");
				y = new String(buffer, i + j, 1);
				lineCharToPrint = lineCharToPrint.concat(y);
			}

			gsd.trace(
				"buffer["
					+ i
					+ " - "
					+ (i + outputColumns - 1)
					+ "]: "
					+ lineDataToPrint
					+ lineCharToPrint);
			// Adds 15 to i, so with the outer i++ the next line starts 16 bytes on.
			for (short k = 1; k < outputColumns; k++)
				i++;
		}
	}
}
