package com.ibm.javart.webtrans;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * UiDriver for debugging web transactions.
 */
public class VGDebugWebTransUiDriver extends VGUiDriver implements JndiResolver {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Wait/notify monitor shared by the program thread and the debugger side; every handoff
	 * synchronizes on this object.
	 */
	private TransactionLock lock;
	
	/**
	 * Used for locking between debugger and ui driver until communication area (data buffer) is full.
	 */
	public class TransactionLock implements Serializable {
		
		private static final long serialVersionUID = 70L;
		/**
		 * True means the program side waits and the debugger side may act; it starts true, so
		 * nothing runs until unlockProgram is called.
		 */
		private boolean programLocked = true;
		private InitialContext ic;
		private String jndiName;
		private Object jndiValue;
		private Locale newLocale;
		
		TransactionLock() {}
		
		public boolean isGatewayLocked() {
			return !programLocked;
		}
		
		public boolean isProgramLocked() {
			return programLocked;
		}
		
		public void unlockGateway() {
			programLocked = true;
		}
		
		public void unlockProgram() {
			programLocked = false;
		}
		
		public VGDebugWebTransUiDriver getDriver() {
			return VGDebugWebTransUiDriver.this;
		}
		
		/**
		 * Starts debugging the web transaction.
		 */
		public void startTransaction(WebTransaction program) throws JavartException, EGLSourceNotFoundException {
			// Keep the J2EE initial context for later JNDI lookups
			if (program != null) {
				Program webProgram = program.getProgram();
				if (webProgram != null) {
					if (webProgram._runUnit().getStartupInfo().isJ2EE()) {
						// Set only for J2EE run units; otherwise ic stays null and jndiLookup
						// below cannot resolve names.
						ic = webProgram._runUnit().getInitialContext();
					}
				}
			}
			new VGDebugStartTransactionThread(VGDebugWebTransUiDriver.this, program).start();
		}
		
		void initJndiLookup(String jndiName) {
			this.jndiName = jndiName;
		}
		
		public boolean needJndiLookup() {
			return (jndiName != null);
		}
		
		public void jndiLookup() {
			try {
				jndiValue = ic.lookup(jndiName);
			} catch (NamingException e) {
				// The exception is stored rather than thrown so that jndiResult can rethrow it on
				// the program thread.
				jndiValue = e;
			}
		}
		
		Object jndiResult() throws NamingException {
			// Clearing the name and value makes needJndiLookup false again before the result is
			// returned, ready for the next request.
			Object o = jndiValue;
			jndiValue = null;
			jndiName = null;
			if (o instanceof NamingException) {
				throw (NamingException)o;
			}
			else {
				return o;
			}
		}
		
		void setNewLocale(Locale locale) {
			newLocale = locale;
		}
		
		public Locale getNewLocale() {
			return newLocale;
		}
		
		public boolean needLocaleSwitch() {
			return (newLocale != null);
		}
	}
	
	/**
	 * The driver uses its own data buffer to communicate with the internal (non-debugger) code. 
	 * A wrapper (the TransactionLock) is used to synchronize access between the debugger and the program.
	 */
	public VGDebugWebTransUiDriver() {
		super();
		// Same 32500-byte capacity that setData clips against.
		buffer = new byte[32500];
		initUiHeader();
		lock = new TransactionLock();
	}

	/**
	 * Internal caller expects to get InSegment data from here.
	 * @see com.ibm.javart.webtrans.VGUiDriver#getData()
	 */
	@Override
	public byte[] getData() {
		return buffer;
	}

	public TransactionLock getLock() {
		return lock;
	}
	
	/** 
	 * Called by the Program Thread, e.g. from converse(VGUiRecord)
	 * @param runUnit the run unit used for tracing
	 * @param noWait If true do not wait after sending buffer.
	 */
	@Override
	protected void sendBuffer(RunUnit runUnit, boolean noWait) throws JavartException {
		Trace trace = runUnit.getTrace();
		// Trace shows the 128 header bytes plus the current data.
		boolean printLog = trace.traceIsOn(64);
		if (printLog) {
			trace.put("Sending data:");
			trace.putBytes(buffer, 128 + getCurrentDataSize());
		}
		synchronized(lock) {
			lock.unlockGateway();
			lock.notify();
			if (noWait) {
				return;
			}
			if (lock.isProgramLocked()) {
				try {
					// Waits at most 1800000 ms (30 minutes) for the debugger to hand control back.
					lock.wait(1800000);
				} catch (InterruptedException e) {}
			}
		}
		// Still locked after the wait means no reply arrived, so the call fails with TIMEOUT.
		if (lock.isProgramLocked()) {
			throw new JavartException(null,"TIMEOUT");
		}
		if (printLog) {
			ByteStorage bsto = new ByteStorage(buffer);
			// The returned data length is read from offset 12 of the reply.
			bsto.setPosition(12);
			int cdl = bsto.loadInt();
			trace.put("Got data:");
			trace.putBytes(buffer, 128 + cdl);
		}
	}
	
	/**
	 * Prepare to receive a new communication area from the debugger.
	 * @param recvBuf Data buffer
	 * @param recvCsaBuf Buffer to hold communication storage area 
	 */
	@Override
	public void setData(byte[] recvBuf, byte[] recvCsaBuf) {
		int recBufLen = recvBuf.length;
		// Only as much CSA data as fits is copied. For example, a 32000-byte recvBuf leaves room
		// for 500 CSA bytes. A recvBuf longer than 32500 makes the copies throw.
		int csaBufLen = Math.min(recvCsaBuf.length,32500 - recBufLen); 
		System.arraycopy(recvBuf,0,buffer,0,recBufLen);
		System.arraycopy(recvCsaBuf,0,buffer,recBufLen,csaBufLen);
	}

	/**
	 * Called by the generated code.  Place this record's data in the communications area.
	 */
	@Override
	public void converse(VGUiRecord record) throws Exception {
		VGWebTransaction program = (VGWebTransaction)record.program();
		
		// place this record's data in the comm area then receive a new comm area

		makeSegments(record); 
		
		// The segment is closed while control is with the debugger and reopened only after a
		// successful reply.
		program._endSegment();

		try {
			sendBuffer(program._runUnit(), false);
		}
		catch (JavartException e) {
			String errorText = JavartUtil.errorMessage(program, "EGL2153E", new Object[] { program._name()} );
			JavartException exc = new JavartException("EGL2153E", errorText);
			// The run unit is terminated before the error is raised, so the program does not
			// continue after a failed exchange.
			terminate(program._runUnit());
			throw exc;
		}

		program._startSegment();
		
		// prepare for the new communication area slots
		setCurrentDataSize(0);
		
		// update the record to contain the new data
		// then process any edit funcs

		record._setError(false);
		
		updateRecordFromSegments(record);
		setItemsUnselected(record);

		// run edit funcs
		if (!getBypassEdit()) {
			program._runEditFunctions(record);
		}
	}

	/*
	 **********************************************************************************************
	 * 
	 *  JNDI support
	 * 
	 **********************************************************************************************
	 */
	
	/**
	 * Queues up a new JNDI name to look for and waits for the result.
	 */
	public Object jndiLookup(String name) throws NamingException {
		
		lock.initJndiLookup(name);
		
		synchronized(lock) {
			lock.unlockGateway();
			lock.notify();
			while (lock.isProgramLocked()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {}
			}
		}
		
		return lock.jndiResult();
	}
	
	/*
	 **********************************************************************************************
	 * 
	 *  Support for changing locale
	 * 
	 **********************************************************************************************
	 */
	
	/** Hands the new locale to the debugger and waits until it has been processed.
	 * 
	 * @param newLocale the locale to switch to
	 */
	public void switchLocale(Locale newLocale) {

		lock.setNewLocale(newLocale);
		
		synchronized(lock) {
			lock.unlockGateway();
			lock.notify();
			while (lock.isProgramLocked()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {}
			}
		}

		// Cleared so needLocaleSwitch is false once the switch has been handled.
		lock.setNewLocale(null);

	}
	
	@Override
	public void setItemsUnmodified(VGUiRecord uiRecord) throws JavartException {
		super.setItemsUnmodified(uiRecord);
	}

	@Override
	public void makeHeaders(VGUiRecord record, String uiMap, boolean immediateParse) {
		super.makeHeaders(record, uiMap, immediateParse);
	}	
	
}
