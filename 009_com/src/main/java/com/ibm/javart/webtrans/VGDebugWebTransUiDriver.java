/*
 * Passes a 32500-byte UI buffer back and forth between the program thread and a gateway side, with
 * a shared TransactionLock as both the monitor and the turn flag. The program fills the buffer,
 * calls unlockGateway and notify, then waits until the gateway calls unlockProgram. JNDI lookups
 * and locale switches travel through the same handshake: the program records the request in the
 * lock, and the gateway side checks needJndiLookup or needLocaleSwitch and acts on it.
 * startTransaction launches the program on its own thread.
 */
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
import javax.servlet.http.HttpServletRequest;

public class VGDebugWebTransUiDriver extends VGUiDriver implements JndiResolver {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * programLocked starts true. unlockGateway sets it to true, so the program waits and the
	 * gateway may run. unlockProgram clears it, which releases the program.
	 */
	public class TransactionLock implements Serializable {
		
		private static final long serialVersionUID = 70L;
		
		private boolean programLocked = true;
		
		/* Support for InitialContext passing */
		
		private InitialContext ic;
		private String jndiName;
		private Object jndiValue;
		private Locale newLocale;
		private HttpServletRequest context;
		
		TransactionLock() {
		}
		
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
		 * In a J2EE run unit it keeps the run unit's InitialContext and adds the stored request
		 * under an environment key so code using that context can reach it. A null transaction or
		 * program skips this step, but the thread is still started.
		 */
		public void startTransaction(WebTransaction webtrans) throws JavartException, EGLSourceNotFoundException, NamingException{
			if (webtrans != null) {
				Program program = webtrans.getProgram();
				if (program != null) {
					if (program._runUnit().getStartupInfo().isJ2EE()) {
						ic = program._runUnit().getInitialContext();
						ic.addToEnvironment("com.ibm.javart.webtran.context", getContext());
					}
				}
			}
			Thread t = new VGDebugStartTransactionThread(VGDebugWebTransUiDriver.this, webtrans);
			t.start();
		}
		
		void initJndiLookup(String jndiName) {
			this.jndiName = jndiName;
		}

		public boolean needJndiLookup() {
			return (jndiName != null) ? true : false;
		}

		/**
		 * Uses the context saved by startTransaction. A NamingException is kept as the value so
		 * that jndiResult can rethrow it on the program thread.
		 */
		public void jndiLookup() {
			try {
				this.jndiValue = ic.lookup(jndiName);
			} catch (NamingException e) {
				this.jndiValue = e;
			}
		}

		/**
		 * Both fields are cleared before returning, so needJndiLookup is false until the next
		 * request.
		 */
		Object jndiResult() throws NamingException {
			Object result = jndiValue;
			jndiValue = null;
			jndiName = null;
			if (result instanceof NamingException) {
				throw (NamingException) result;
			} else
				return result;
		}	
		
		void setNewLocale(Locale newLocale){
			this.newLocale = newLocale;
		}
		
		public Locale getNewLocale(){
			return newLocale;
		}
		
		public boolean needLocaleSwitch(){
			return (newLocale != null) ? true : false;
		}
		
		public void setContext(HttpServletRequest thecontext) {
			context = thecontext;
		}
		
		public HttpServletRequest getContext() {
			return context;
		}

	}
	
	private TransactionLock lock;
	
	public VGDebugWebTransUiDriver() {	
		super();
		
		// EZE UI buffer for a UI program
		this.buffer = new byte[32500];
		initUiHeader();
		
		this.lock = new TransactionLock();
	}
	
	public byte[] getData() {
		return buffer;
	}
	
	public TransactionLock getLock() {
		return lock;
	}
	
	/**
	 * When trace level 64 is on, the 128-byte header plus the current data is dumped before
	 * sending. Afterward the reply is dumped using the payload length read as an int at offset 12.
	 */
	protected void sendBuffer(RunUnit ru, boolean noWait) throws JavartException {
		Trace trace = ru.getTrace();
		boolean traceOn = trace.traceIsOn(64);
		
		if (traceOn) {
			trace.put("Sending data:");
			trace.putBytes(buffer, 128 + this.getCurrentDataSize());
		}
		
		synchronized(lock) {
			lock.unlockGateway();
			lock.notify();
			// With noWait the gateway is released and the program continues at once without
			// waiting for a reply.
			if (noWait)
				return;
			if (lock.isProgramLocked()) {
				// A single wait of at most 1800000 ms, which is 30 minutes, for the gateway to
				// call unlockProgram.
				try {lock.wait(1800000); } catch (InterruptedException ignore) {}
			}
		}
		
		// If the program is still locked after the wait, the gateway never handed control back,
		// and this is reported as TIMEOUT.
		if (lock.isProgramLocked()) {
			throw new JavartException(null, "TIMEOUT");
		}
		
		if (traceOn) {
			ByteStorage bs = new ByteStorage(buffer);
			bs.setPosition(12); // offset to payload length field
			int payloadLength = bs.loadInt();
			trace.put("Got data:");
			trace.putBytes(buffer, 128 + payloadLength);
		}
		
	}
	
	/**
	 * The header is copied to offset 0 and the user data right after it, cut to the space left in
	 * 32500 bytes. Example: a 128-byte header and 40000 bytes of user data copies 32372 bytes.
	 */
	public void setData(byte headerDataBuffer[], byte[] userDataBuffer) {
			
		int lenUIHeaderDataBuffer = headerDataBuffer.length;
				
		int userDataBufferCopyLength = Math.min(userDataBuffer.length, 32500 - lenUIHeaderDataBuffer);
		
		System.arraycopy(headerDataBuffer, 0, buffer, 0, lenUIHeaderDataBuffer);
		System.arraycopy(userDataBuffer, 0, buffer, lenUIHeaderDataBuffer, userDataBufferCopyLength);
	}

	/**
	 * Builds segments from the form, ends the segment and blocks until the gateway replies. A send
	 * failure becomes EGL2153E naming the program, and the run unit is terminated first.
	 */
	public void converse(VGUiRecord formVar) throws Exception {
		VGWebTransaction webtrans = (VGWebTransaction)formVar.program();
		makeSegments(formVar);
		webtrans._endSegment();
		try {
			sendBuffer(webtrans._runUnit(), false);
		} catch (JavartException caughtException) {
			String chains[] = {webtrans._name()};
			String msg = JavartUtil.errorMessage(webtrans, "EGL2153E", chains);
			JavartException throwException = new JavartException("EGL2153E", msg);
			terminate(webtrans._runUnit());
			throw throwException;
		}
		// After the reply, the current data size is reset and the error flag cleared before the
		// record is refilled from the returned segments. Edit functions then run unless bypass is
		// set.
		webtrans._startSegment();
		setCurrentDataSize(0);
		formVar._setError(false);
		
		updateRecordFromSegments(formVar);
		setItemsUnselected(formVar);// Clear selected flags between SHOW statements
		if (!getBypassEdit())
			webtrans._runEditFunctions(formVar);
	}

	public void setItemsUnmodified(VGUiRecord recordValue) throws JavartException {
		super.setItemsUnmodified(recordValue);
	}

	public void makeHeaders(VGUiRecord form, String eventKey, boolean connecting) {
		super.makeHeaders(form, eventKey, connecting);
	}

	/**
	 * Records the name, hands control to the gateway and waits with no time limit. jndiResult then
	 * returns the value or rethrows the stored NamingException.
	 */
	public Object jndiLookup(String jndiName) throws NamingException {
		lock.initJndiLookup(jndiName);
		
		synchronized(lock) {
			lock.unlockGateway();
			lock.notify();
			while (lock.isProgramLocked()) {
				/* wait for GUI to process */
				try { lock.wait(); } catch (InterruptedException ignore) { }
			}
		}
		return lock.jndiResult();
	}
	
	public void switchLocale(Locale newLocale){	
		lock.setNewLocale(newLocale);
		
		synchronized(lock) {
			lock.unlockGateway();
			lock.notify();
			while (lock.isProgramLocked()) {
				try { lock.wait(); } catch (InterruptedException ignore) { }
			}
		}
		// The locale is cleared after the gateway answers, so needLocaleSwitch is false again.
		lock.setNewLocale(null);
	}
}
