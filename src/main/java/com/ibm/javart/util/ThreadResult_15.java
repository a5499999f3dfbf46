/*
 * Cancels through the wrapped Future, passing true so a running task is interrupted.
 */
package com.ibm.javart.util;

import java.util.concurrent.Future;

class ThreadResult_15 implements ThreadResult {
	
	private Future f;
	
	ThreadResult_15(Future f) {
		this.f = f;
	}

	public void cancel() {
		f.cancel(true);
	}
}
