/*
 * The driver passes a 32500-byte UI buffer between a running web transaction program and another
 * thread, using a shared TransactionLock as the monitor. The program side sets the lock's flag,
 * notifies, and blocks until unlockProgram clears it. sendBuffer, jndiLookup and switchLocale all
 * use this handoff. The lock also carries pending JNDI names and results and locale requests,
 * which the other side can poll with needJndiLookup and needLocaleSwitch.
 */
package com.ibm.javart.webtrans;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

public class VGDebugWebTransUiDriver extends com.ibm.javart.webtrans.VGUiDriver implements com.ibm.javart.resources.JndiResolver{
	private static final long serialVersionUID = 70L;

	public class TransactionLock implements java.io.Serializable
	{
		private static final long serialVersionUID = 70L;
		/**
		 * True means the program thread must wait. It starts true, unlockGateway sets it true, and
		 * only unlockProgram releases the program.
		 */
		private boolean programLocked = true;
		/**
		 * Set only by startTransaction, and only when the program's run unit reports a J2EE
		 * startup.
		 */
		private javax.naming.InitialContext ic;
		private String jndiName;
		private Object jndiValue;
		private java.util.Locale newLocale;

		TransactionLock() {
		}

		public boolean isGatewayLocked() {
			return !programLocked;
		}

		public boolean isProgramLocked() {
			return programLocked;
		}

		public void unlockGateway() {
			this.programLocked = true;
		}

		public void unlockProgram() {
			this.programLocked = false;
		}
		
		public com.ibm.javart.webtrans.VGDebugWebTransUiDriver getDriver()
		{
			return com.ibm.javart.webtrans.VGDebugWebTransUiDriver.this;
		}

		/**
		 * Captures the naming context before starting the transaction thread, so later lookups run
		 * against it.
		 */
		public void startTransaction(com.ibm.javart.debug.WebTransaction program) throws JavartException, com.ibm.javart.debug.EGLSourceNotFoundException
		{
			if (program != null)
			{
				Program pgm = program.getProgram();
				if (pgm != null && pgm._runUnit().getStartupInfo().isJ2EE())
				{
					ic = pgm._runUnit().getInitialContext();
				}
			}
			new com.ibm.javart.webtrans.VGDebugStartTransactionThread(VGDebugWebTransUiDriver.this, program).start();
		}

		void initJndiLookup(String name)
		{
			this.jndiName = name;
		}

		public boolean needJndiLookup()
		{
			if (jndiName != null)
			{
				return true;
			}
			return false;
		}

		/**
		 * Stores either the lookup result or the thrown NamingException, so jndiResult can hand
		 * either back.
		 */
		public void jndiLookup()
		{
			try
			{
				jndiValue = ic.lookup(jndiName);
			}
			catch (javax.naming.NamingException e)
			{
				jndiValue = e;
			}
		}

		/**
		 * Clears the name and value before returning, so needJndiLookup reports false again and
		 * each result is consumed once.
		 */
		Object jndiResult() throws javax.naming.NamingException
		{
			Object value = jndiValue;
			jndiValue = null;
			jndiName = null;

			if (value instanceof javax.naming.NamingException)
			{
				throw (javax.naming.NamingException) value;
			}

			return value;
		}

		void setNewLocale(java.util.Locale newLocale)
		{
			this.newLocale = newLocale;
		}

		public java.util.Locale getNewLocale()
		{
			return newLocale;
		}

		public boolean needLocaleSwitch()
		{
			if (newLocale != null)
			{
				return true;
			}
			return false;
		}
	}

	private TransactionLock lock;

	public VGDebugWebTransUiDriver() {
		super();
		buffer = new byte[32500];
		initUiHeader();
		lock = new TransactionLock();
	}

	public byte[] getData() {
		return buffer;
	}

	public TransactionLock getLock() {
		return lock;
	}

	/** The size of the UI buffer (32500 bytes, as made by the constructor). */
	public int getBufferLength() {
		return buffer.length;
	}

	protected void sendBuffer(RunUnit ru, boolean jumpOut) throws JavartException
	{
		Trace trc = ru.getTrace();
		boolean isOn = trc.traceIsOn(64);
		if (isOn)
		{
			trc.put("Sending data:");
			// Dumps the current data size plus 128 bytes.
			trc.putBytes(buffer, getCurrentDataSize() + 128);
		}

		synchronized (lock)
		{
			lock.unlockGateway();
			lock.notify();
			if (jumpOut)
			{
				return;
			}
			else if (lock.isProgramLocked())
			{
				try
				{
					// Waits at most 1800000 ms (30 minutes). An interrupt or early wake-up falls
					// through to the timeout check below.
					lock.wait(1800000);
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		// If the flag is still set, no reply came before the wait ended.
		if (lock.isProgramLocked())
		{
			throw new JavartException(null, "TIMEOUT");
		}

		if (isOn)
		{
			ByteStorage bs = new ByteStorage(buffer);
			// data size of the received data
			bs.setPosition(12);
			int ic = bs.loadInt();
			trc.put("Got data:");
			trc.putBytes(buffer, ic + 128);
		}
	}

	public void setData(byte[] hdr, byte[] msg) {
		int hdrLen = hdr.length;
		// Truncates the message so header plus message fit in 32500 bytes. For example, a 128-byte
		// header leaves room for 32372 message bytes.
		int len = Math.min(msg.length, 32500 - hdrLen);
		System.arraycopy(hdr, 0, buffer, 0, hdrLen);
		System.arraycopy(msg, 0, buffer, hdrLen, len);
	}
	
	public void converse(VGUiRecord recObject) throws Exception {
		VGWebTransaction app = (VGWebTransaction) recObject.program();

		makeSegments(recObject);

		app._endSegment();

		try {
			sendBuffer(app._runUnit(), false);
		} catch (JavartException err) {
			String msg = JavartUtil.errorMessage(app, "EGL2153E",
					new Object[] { app._name() });
			err = new JavartException("EGL2153E", msg);
			terminate(app._runUnit());
			throw err;
		}

		app._startSegment();

		// After the reply arrives, the record is rebuilt from the returned segments, selections
		// are cleared, and edits run unless bypassed.
		setCurrentDataSize(0);
		recObject._setError(false);
		updateRecordFromSegments(recObject);
		setItemsUnselected(recObject);
		if (!getBypassEdit())
		{
			app._runEditFunctions(recObject);
		}
	}

	public void setItemsUnmodified(VGUiRecord record) throws JavartException
	{
		super.setItemsUnmodified(record);
	}

	public void makeHeaders(VGUiRecord record, String programName, boolean isTerminating)
	{
		super.makeHeaders(record, programName, isTerminating);
	}
	
	public Object jndiLookup(String name) throws javax.naming.NamingException
	{
		lock.initJndiLookup(name);
		synchronized (lock)
		{
			lock.unlockGateway();
			lock.notify();
			// Loops until unlockProgram is called, unlike sendBuffer, which gives up after a
			// timeout.
			while (lock.isProgramLocked())
			{
				try
				{
					lock.wait();
				}
				catch (java.lang.InterruptedException e)
				{
				}
			}
		}
		return lock.jndiResult();
	}

	public void switchLocale(java.util.Locale newLocale)
	{
		lock.setNewLocale(newLocale);
		synchronized (lock)
		{
			lock.unlockGateway();
			lock.notify();
			while (lock.isProgramLocked())
			{
				try
				{
					lock.wait();
				}
				catch (java.lang.InterruptedException e)
				{
				}
			}
		}
		// Clears the request so needLocaleSwitch reports false after the switch.
		lock.setNewLocale(null);
	}
}
