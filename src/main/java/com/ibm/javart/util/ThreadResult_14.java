/*
 * Cancels by interrupting the wrapped thread, then forcibly stopping it with Thread.stop.
 */
package com.ibm.javart.util;

class ThreadResult_14 implements ThreadResult {
	
	private Thread t;
	
	ThreadResult_14(Thread t) {
		this.t = t;
	}

	public void cancel() {
		t.interrupt();
		t.stop();
	}
}
