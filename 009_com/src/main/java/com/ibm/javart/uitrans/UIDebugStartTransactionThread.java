package com.ibm.javart.uitrans;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.debug.IUIProgram;
import com.ibm.javart.util.ServiceUtilities;

/**
 * This is the Program Thread started by the UIDebugUIDriver
 * 
 * @see com.ibm.javart.uitrans.UIDebugUiDriver
 * @see com.ibm.javart.DebugSupport#debugUIProgram(IUIProgram program)
 * 
 */
public class UIDebugStartTransactionThread extends Thread {

	private final IUIProgram program;
	private final UIDebugUiDriver uiDriver;

	/**
	 * Initialize the Thread Object from the UIDriver and the IUIProgram
	 * 
	 * @param uiDriver
	 * @param program
	 * @param uiProgramName
	 */
	public UIDebugStartTransactionThread(UIDebugUiDriver uiDriver, IUIProgram program, String uiProgramName) {
		setName("EGL Debugger: " + uiProgramName);
		this.uiDriver = uiDriver;
		this.program = program;
	}

	public void run() {
		/**
		 * NOTE: Whoever has the TransactionLock has the shared data - so it can
		 * bail anytime - so you have to check the state of the locks.
		 */
		UIDebugUiDriver.TransactionLock lock = uiDriver.getLock();
		// programLocked starts true, so this thread blocks until the gateway calls unlockProgram
		// and notifies. The loop re-checks after every wake-up, and interrupts are ignored.
		synchronized (lock) {
			while (lock.isProgramLocked()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		// The gateway sets the context before unlocking the program. It is stored on this thread
		// so the program runs with it.
		ServiceUtilities.storeContext(lock.getContext());

		try {
			// program is null when createUIProgram returned null. The resulting exception is
			// printed and the thread ends.
			DebugSupport.debugUIProgram(program);
		} catch (Exception e) {
			e.printStackTrace();
			// The program may be null if it could not be created - just fail
		}
	}
}
