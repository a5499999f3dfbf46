/*
 * Contract for running tasks: execute returns nothing, while submit returns a ThreadResult handle
 * for cancelling the task.
 */
package com.ibm.javart.util;

public interface ThreadPool {

	public void execute(Runnable r);
	public ThreadResult submit(Runnable r);
}
