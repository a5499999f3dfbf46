/*
 * Runs a debug UI program on its own thread once the driver's transaction lock releases it. The
 * thread waits until the program is unlocked, stores the lock's context for the EGL program, then
 * passes the program to the debugger, printing any exception instead of rethrowing it.
 */
package com.ibm.javart.uitrans;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.debug.IUIProgram;
import com.ibm.javart.util.ServiceUtilities;

public class UIDebugStartTransactionThread extends Thread {
	private final UIDebugUiDriver uiDriver;
	  private final IUIProgram program;
	  
	  
	public UIDebugStartTransactionThread(UIDebugUiDriver uiDriver, IUIProgram program, String uiProgramName) {
		super();
		setName("EGL Debugger: " + uiProgramName);
	    this.uiDriver = uiDriver;
	    this.program = program;
	}

	public void run() {
		UIDebugUiDriver.TransactionLock transactionLock = uiDriver.getLock();

	    synchronized (transactionLock) {
		      // Rechecking after each wake keeps waiting when a notify, such as one sent after
		      // unlockGateway, leaves the program locked.
		      while (transactionLock.isProgramLocked()) try {
		        transactionLock.wait();
		      }
		      catch (InterruptedException signall) {}
	    }
	      
		// Store the context so I can pull it out from the EGL program
	    ServiceUtilities.storeContext(transactionLock.getContext());

	    
	    try {
	    	
	    	DebugSupport.debugUIProgram(program);  	
	    	
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
		
	}

}
