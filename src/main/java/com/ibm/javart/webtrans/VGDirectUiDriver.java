/*
 * Runs a web transaction directly and passes a 32500-byte UI buffer between its thread and a
 * gateway through a TransactionLock monitor and turn flag. startTransaction loads the program in a
 * new run unit and launches it on a CICS thread or the thread pool. The launched task first waits
 * for unlockProgram. sendBuffer and jndiLookup hand control over and wait with no time limit.
 * notifyWaitingLockOnSessionTimeout releases every waiter and sets a flag that sendBuffer reports
 * as TIMEOUT.
 */
package com.ibm.javart.webtrans;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.jcics.JCICSUtil;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class VGDirectUiDriver extends VGUiDriver implements JndiResolver {
	
	private static final long serialVersionUID = 70L;
	public static final int UIBUF_SIZE = 32500;
	
	/**
	 * programLocked starts true and means the program side must wait. sessionTimeout, once set, is
	 * not cleared by any code in this class.
	 */
	public class TransactionLock implements Serializable {
		
		private static final long serialVersionUID = 70L;
		private boolean programLocked = true;
		private boolean sessionTimeout = false;
		private InitialContext ic;
		private String jndiName;
		private Object jndiValue;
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
		
		public void setSessionTimeout() {
			sessionTimeout = true;
		}
		
		public boolean isSessionTimeout() {
			return sessionTimeout;
		}
		
		public VGDirectUiDriver getDriver() {
			return VGDirectUiDriver.this;
		}

		/**
		 * The program is loaded on the calling thread. In J2EE its InitialContext gets the stored
		 * request under an environment key and is kept for JNDI lookups.
		 */
		public void startTransaction(final String moduleNameDotWebTransactionName) throws JavartException, NamingException{
			
			final Program webtrans = RunUnit.loadProgramByNameInNewRU(moduleNameDotWebTransactionName);
			if (webtrans._runUnit().getStartupInfo().isJ2EE()) {
				ic = webtrans._runUnit().getInitialContext();
				ic.addToEnvironment("com.ibm.javart.webtran.context", getContext());
			}
			
			Runnable thread = new Runnable() {
				public void run() {
					synchronized (TransactionLock.this) {
						// The task does not start the web transaction until the gateway calls
						// unlockProgram, or until a session timeout unlocks the program.
						while (TransactionLock.this.isProgramLocked()) {
							try {
								TransactionLock.this.wait();
							} catch (InterruptedException ignore) {
							}
						}
					}
					
					RunUnit.startWebTransaction(webtrans, VGDirectUiDriver.this);
				}
			};
			
			// A CICS thread is used only when both the JCICS plugin and JCICS are available;
			// otherwise the task goes to the shared thread pool.
			if (JavartUtil.isJCICSPluginAvailable() && JCICSUtil.isJCICSAvailable()) {
				JCICSUtil.startCICSThread(thread);
			} else {
				JavartUtil.getThreadPool().execute(thread);
			}
		}
		
			void initJndiLookup(String jndiName) {
				this.jndiName = jndiName;
			}

			public boolean needJndiLookup() {
				return (jndiName != null) ? true : false;
			}

			/**
			 * A NamingException is stored as the value so that jndiResult rethrows it on the
			 * program thread.
			 */
			public void jndiLookup() {
				try {
					this.jndiValue = ic.lookup(jndiName);
				} catch (NamingException e) {
					this.jndiValue = e;
				}
			}

			/**
			 * Clearing both fields makes needJndiLookup false until the next request.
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

		public void setContext(HttpServletRequest thecontext) {
			context = thecontext;
		}
		
		public HttpServletRequest getContext() {
			return context;
		}

	}
	
	private TransactionLock lock;
	
	public VGDirectUiDriver() {	
		super();
		
		// EZE UI buffer for a UI program
		this.buffer = new byte[UIBUF_SIZE];
		initUiHeader();
		
		this.lock = new TransactionLock();
	}
	
	public int getBufferLength() {
		return UIBUF_SIZE;
	}
	
	public byte[] getData() {
		return buffer;
	}
	
	public TransactionLock getLock() {
		return lock;
	}
	
	/**
	 * Marks the session as timed out and unlocks the program. notifyAll wakes every thread waiting
	 * on the lock, including a task that has not yet started its transaction.
	 */
	public void notifyWaitingLockOnSessionTimeout() {
		synchronized(lock) {
			try{
				lock.setSessionTimeout();
				lock.unlockProgram();
				lock.notifyAll();
			}catch(Exception e){
				System.out.println(" Exception i Notification.");
			}
		}
	}
	
	/**
	 * When trace level 64 is on, the 128-byte header plus the current data is dumped. The reply is
	 * dumped using the payload length read as an int at offset 12.
	 */
	protected void sendBuffer(RunUnit ru, boolean noWait) throws JavartException {
		Trace trace = ru.getTrace();
		boolean traceOn = trace.traceIsOn(64);
		
		if (traceOn) {
			trace.put("Sending data:");
			trace.putBytes(buffer, 128 + this.getCurrentDataSize());
		}
		
		synchronized (lock) {
			lock.unlockGateway();
			lock.notify();
			if (noWait)
				return;
			// Waits without a time limit until unlockProgram, looping so that a wakeup while still
			// locked waits again.
			while (lock.isProgramLocked()) {
				try {
					lock.wait();
				} catch (InterruptedException ignore) {
				}
			}
		}
		
		// Only a session timeout turns the hand-back into an exception; a normal reply continues.
		if (lock.isSessionTimeout()) {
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
	
	public void setData(byte headerDataBuffer[], byte[] userDataBuffer) {
			
		int lenUIHeaderDataBuffer = headerDataBuffer.length;
				
		// User data is cut to the space left after the header. Example: a 128-byte header leaves
		// room for 32372 bytes.
		int userDataBufferCopyLength = Math.min(userDataBuffer.length, UIBUF_SIZE - lenUIHeaderDataBuffer);
		
		System.arraycopy(headerDataBuffer, 0, buffer, 0, lenUIHeaderDataBuffer);
		System.arraycopy(userDataBuffer, 0, buffer, lenUIHeaderDataBuffer, userDataBufferCopyLength);
	}

	/**
	 * Records the name, releases the gateway and waits for unlockProgram. It then returns the
	 * looked-up value or rethrows the stored NamingException.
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
	
}
