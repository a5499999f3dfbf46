package com.ibm.javart.v6.server;

import net.sf.jasperreports.engine.JRDefaultScriptlet;

/**
 * The thread that fills a report while a program runs under the debugger. The report calls
 * back into its report handler; EGLDebugSupport.fillReportFunction stores the request in this
 * thread's fields and wakes the main (debugged) thread, which runs the function and records
 * any failure in caught.
 */
public class EGLDebugReportFiller extends Thread {

	/** the failure of the last function run for the report, or null */
	public Throwable caught;

	/** the library of the report handler */
	public CalledApp reportHandlerLib;

	/** the scriptlet of the report */
	public JRDefaultScriptlet reportHandler;

	/** the name of the report handler */
	public String handlerName;

	/** the package and project of the report handler */
	public String packageName;

	/**
	 * fillReportFunction sets this together with packageName on every request.
	 */
	public String projectName;

	/** the name of the function to run */
	public String function;

	/** the thread of the debugged program */
	private Thread mainThread;

	/**
	 * @param fill what fills the report
	 * @param mainThread the thread of the debugged program, which runs the report functions
	 */
	public EGLDebugReportFiller(Runnable fill, Thread mainThread) {
		// Runs fill on this thread. fillReportFunction casts the current thread to this class, so
		// report code that reaches it must run here.
		super(fill, "EGLDebugReportFiller");
		this.mainThread = mainThread;
	}

	/**
	 * fillReportFunction interrupts this thread to hand over a request, then joins it to wait.
	 */
	public Thread getMainThread() {
		return mainThread;
	}
}
