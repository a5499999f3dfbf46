package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.cso.CSOIntConverter;

/**
 * A VGUiDriver that hands its UI buffer to a gateway running in
 * another thread of the same process, synchronized by a transaction lock.
 */
public class VGDirectUiDriver extends VGUiDriver {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	/**
	 * Version number
	 */
	public static final String VERSION = "6.0";
	
	/**
	 * Size of the buffer
	 */
	public static final int UIBUF_SIZE = 32500;
	
	/**
	 * Defines the transaction lock
	 */
	private TransactionLock lock;
	
	/**
	 * @return the array of bytes with which the UI request is sent.
	 */
	public byte[] getData(){
		
		return buffer;
	}
	
	
	/**
	 * @return the transaction lock of this driver.
	 */
	public TransactionLock getLock()
	{
		return lock;
	}
	
	/**
	 * Creates the driver with an empty UI buffer and a new transaction lock.
	 */
	public  VGDirectUiDriver()
	{
		
		buffer = new byte[UIBUF_SIZE];
		initUiHeader();
		lock =  new TransactionLock();
	}
	
	/**
	 * Passes control between the program and the gateway.
	 */
	public class TransactionLock {
		
		/**
		 * true while the program has to wait for the gateway
		 */
		private boolean programLocked;
		
		TransactionLock()
		{
			programLocked = true;
		}
		
		/**
		 * @return true if the gateway has to wait for the program
		 */
		public boolean isGatewayLocked() {
			return !programLocked;	
		}
		
		/**
		 * @return true if the program has to wait for the gateway
		 */
		public boolean isProgramLocked() {
			return programLocked;	
		}
		
		/**
		 * Gives control to the gateway; the program has to wait.
		 */
		public void unlockGateway() {
			programLocked = true;
		}
		
		/**
		 * Gives control to the program.
		 */
		public void unlockProgram() {
			programLocked = false;
		}
		
		/**
		 * Returns the creator driver
		 */
		public VGDirectUiDriver getDriver() {
			return VGDirectUiDriver.this;	
		}
		
		/**
		 * Starts a new thread that waits until the program is unlocked
		 * and then starts the web application
		 * @param name The web application's name
		 * @throws JavartException
		 */
		public void startTransaction(final String name) throws JavartException {
			// The run unit is built on the calling thread, so a failure here reaches the caller as
			// a JavartException before any thread starts.
			final ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName(JavartUtil.removePackageName(name)));
			Thread t = new Thread() { 
				public void run() {
					synchronized(TransactionLock.this) {
						// Interrupts are swallowed, and only the flag ends the wait; the loop also
						// covers spurious wakeups.
						while(TransactionLock.this.isProgramLocked()) {
							try {
								TransactionLock.this.wait();	
							} catch (InterruptedException ix) {};
						}
					}					 
					sru.startWebApp(name,VGDirectUiDriver.this);
				}
			};
			t.start();			
		}
	}
	
	/**
	 * This method returns the size of the buffer
	 */
	public int getBufferLength() {
		
		return UIBUF_SIZE;
	}
	
	/**
	 * This method sends the current buffer to the Gateway
	 * and waits for its reply
	 */
	protected void sendBuffer(RunUnit ru, boolean quit) throws VGTimeOutException {
		
		Trace trace = ru.getTrace();
		boolean tracing = trace.traceIsOn(Trace.UI_RECORD_TRACE);
		if (tracing) {
			trace.put("Sending data:");
			trace.putBytes(buffer, 128 + getCurrentDataSize());
		}
		synchronized(lock){
			lock.unlockGateway();
			lock.notify();			
			// On quit the method returns at once, with no wait and no timeout check.
			if (quit) 
				return;
			// wait releases the monitor, which lets the gateway take the lock, call unlockProgram
			// and notify.
			if (lock.isProgramLocked()){
					try {
						//The buffer is locked for at most 30 minutes
						lock.wait(30*60*1000);
					}
					catch (InterruptedException ix){}	
			}
		}
		//Still locked: the Gateway didn't reply in 30 minutes
		if (lock.isProgramLocked())
			throw new VGTimeOutException("TIMEOUT");
		
		if (tracing) {
			// The reply length is a 4-byte integer in Java order at header offset 12. The dump
			// covers the 128-byte header plus that length.
			int newDataLength = CSOIntConverter.intFrom4Bytes(buffer, 12, CSOIntConverter.JAVA_ORDER);
			trace.put("Got data:");
			trace.putBytes(buffer, 128 + newDataLength);
		}	
	}
	
	/**
	 * Method for setting the buffer
	 * @param header the header to be put at the start of the buffer
	 * @param uiData the data to be set after the header
	 */
	public void setData(byte[] header, byte[] uiData) {
		int uiHeaderSize = header.length; 
		// A header longer than UIBUF_SIZE makes the first arraycopy throw.
		int uiDataSize = Math.min(
						uiData.length, VGDirectUiDriver.UIBUF_SIZE - uiHeaderSize);
        System.arraycopy(header, 0, buffer, 0, uiHeaderSize);
        System.arraycopy(uiData, 0, buffer, uiHeaderSize, uiDataSize);
	}

}
