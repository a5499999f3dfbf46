package com.ibm.javart.util;

import java.util.concurrent.ExecutorService;

/**
 * A ThreadPool that runs its work on an ExecutorService.
 */
class ThreadPool_15 implements ThreadPool {

	private ExecutorService executor;

	ThreadPool_15(ExecutorService executor) {
		this.executor = executor;
	}

	public void execute(Runnable r) {
		// execute gives no handle to the work; submit wraps the Future in a ThreadResult.
		executor.execute(r);
	}

	public ThreadResult submit(Runnable r) {
		return new ThreadResult_15(executor.submit(r));
	}
}
