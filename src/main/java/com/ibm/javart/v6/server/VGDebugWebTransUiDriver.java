/*
 * Runs a web transaction's screen exchanges under the debugger by passing one shared byte buffer
 * between the program thread and the debugger side. TransactionLock holds a single flag: converse
 * fills the buffer, and sendBuffer hands it over and blocks until the other side clears the flag.
 * startTransaction starts a thread that waits for that flag to clear before it begins debugging
 * the transaction with this driver. setData lets the debugger write the reply into the buffer
 * before the program resumes.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.VGUiRecord;
import com.ibm.javart.v6.cso.CSOIntConverter;

public class VGDebugWebTransUiDriver extends VGUiDriver {
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 1999, 2000";

	public static final String VERSION = "6.0";
	
	//Initial size of the buffer.
	public static final int UIBUF_SIZE = 32500;

	private TransactionLock lock;

	public class TransactionLock {
		/**
		 * Starts true, so the program side counts as locked until unlockProgram is called.
		 */
		private boolean programLocked = true;

		TransactionLock() {}

		public boolean isGatewayLocked() {
			return !programLocked;
		}
		
		public boolean isProgramLocked() {
			return programLocked;
		}
		
		/**
		 * Sets programLocked to true, which is the state sendBuffer waits to see cleared.
		 */
		public void unlockGateway() {
			programLocked = true;
		}
		
		public void unlockProgram() {
			programLocked = false;
		}
		
		public VGDebugWebTransUiDriver getDriver() {
			return VGDebugWebTransUiDriver.this;
		}
		
		public void startTransaction(
			final String packageName, 
			final String appName)
			throws JavartException
		{
                
			// The run unit is named after appName with its package part removed.
			new ServerRunUnit(
                    new StartupInfo().ruName(JavartUtil.removePackageName(appName))); 
               
			// Waits until the program side is unlocked, then starts debugging the transaction
			Thread t = new Thread() {
				public void run() {
					synchronized(TransactionLock.this) {
						// Loops so that a wake-up while the flag is still set goes back to
						// waiting; unlockProgram only changes the flag, so a caller must also
						// notify this lock.
						while (TransactionLock.this.isProgramLocked()) {
							try {
								TransactionLock.this.wait();
							}
							catch (InterruptedException ix) {
								// ignore
							}
						}
					}
					try {
						EGLDebugSupport.debugWebTransaction(
							packageName, 
							appName, 
							VGDebugWebTransUiDriver.this);
					} 
					catch (Exception e) {
						// Any failure of the debug session is printed, and the thread then ends.
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	public VGDebugWebTransUiDriver() {
		buffer = new byte[UIBUF_SIZE];
		initUiHeader();
		lock = new TransactionLock();
		
	}

	/**
	 * Get output buffer size
	 * 
	 * @return output buffer size
	 */
	public int getBufferLength() {
		return UIBUF_SIZE;
	}


	/**
	 * Get the encoded UI data.
	 * 
	 * @return byte[]
	 */
	public byte[] getData() {
		return buffer;
	}

	public TransactionLock getLock() {
		return lock;
	}
	
	protected void sendBuffer(
                RunUnit ru,
	        boolean quit)
		throws VGTimeOutException
	{
           
                Trace trace = ru.getTrace();
                boolean tracing = trace.traceIsOn(Trace.UI_RECORD_TRACE);
			if (tracing) {
				 trace.put("Sending data:");
				 trace.putBytes(buffer, 128 + getCurrentDataSize());
			}
        // Hands the buffer to the other side and wakes a waiter; for quit, no reply is awaited.
        synchronized (lock) {
			lock.unlockGateway();
			lock.notify();
			if (quit) {
				return;
			}
			if (lock.isProgramLocked()) {
				try {
					// Waits up to 30 × 60 × 1000 = 1,800,000 ms for unlockProgram and a notify.
					lock.wait(30 * 60 * 1000);
				}
				catch (InterruptedException ix) {
				    // ignore
				}
			}
		}   
		// A flag still set after the wait means no reply came back in time.
		if (lock.isProgramLocked()) {
			throw new VGTimeOutException("TIMEOUT");
		}
		 if (tracing) {
			// Reads the reply's data length from buffer bytes 12–15.
			int newDataLength = CSOIntConverter.intFrom4Bytes(buffer, 12, CSOIntConverter.JAVA_ORDER);
			trace.put("Got data:");
			trace.putBytes(buffer, 128 + newDataLength);
			}
	}

	/**
	 * Set the encoded header and UI data. This method is called by the
	 * debugger.
	 * 
	 * @param header  new encoded header;
	 * @param uiData  new encoded UI data.
	 */
	public void setData(byte[] header,byte[] uiData)
	{
		int headerLength = header.length;
		// Truncates the data so that the header and data together fit the buffer: with a 128-byte
		// header, 40000 bytes of data become 32372; bytes past the copied data keep their old
		// contents.
		int dataLength   = Math.min(uiData.length,UIBUF_SIZE-headerLength);
		
		System.arraycopy(header,0,buffer,0,headerLength);
		System.arraycopy(uiData,0,buffer,headerLength,dataLength);
	}

	public void converse(VGUiRecord ui) throws JavartException
{
		boolean convErr = false;
		VGWebTransaction app = (VGWebTransaction)ui.getApp();

		// Set the data to ouput
		setItemsUnmodified(ui);

		makeHeaders(ui, app.getName(), false);
		makeSegments(ui);
		app.endSegment();

		// Hand the buffer over and wait for the reply
		try {
			sendBuffer(app.getRunUnit(),false);
		} catch (JavartException e) {
			Object[] subs = {app.getName()};
			// A failed hand-over terminates the run unit and reports the program by name.
			VGUiException eui = new VGUiException(app.getRunUnit(), "VGJ0022E",
				subs);
			terminate(app.getRunUnit());
			throw eui;
		}

		app.startSegment();

		// Read the returned data into the record
		setCurrentDataSize(0);
		// Clears the error flag before reading the reply, so the edit functions below start from a
		// record with no error set.
		ui.setError(false);
		updateRecordFromSegments(ui);
	   
		setItemsUnselected(ui);

		if (!getBypassEdit()) {
			app.runEditFunctions(ui);
		}		
	}

}
