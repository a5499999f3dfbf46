/*
 * Runs a background thread that sleeps for the given interval and then flips a toggle, looping
 * while running stays true; setRunStatus stops that loop or starts a new thread.
 */
package com.ibm.javart.v6.forms.common;

class BlinkTimer implements Runnable {
	GenericEmulator emulator = null;
	private Thread runner = null;
	private int interval = 500;
	private boolean toggle = false;
	/**
	 * Volatile so the looping thread sees changes made by setRunStatus.
	 */
	private volatile boolean running = true;

	/**
	 * The thread starts at once; delay is the sleep in milliseconds.
	 */
	public BlinkTimer(GenericEmulator ge, int delay) {
		emulator = ge;
		interval = delay;

		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	public void run() {

		while (running) {
			try {
				Thread.sleep(interval);
			} catch (Exception ignore) {
			}
			;

			if (emulator.isCursorOn()) {
			}
			;

			toggle = !toggle;
		}
	}

	/**
	 * Setting the current state again does nothing; clearing runner on stop lets a later start
	 * create a fresh thread.
	 */
	public synchronized void setRunStatus(boolean run) {
		if (running == run) {
			return;
		}
		running = run;
		if (!running) {

			runner = null;
		} else {
			if (runner != null) {
				runner.notify();
			} else {
				runner = new Thread(this);
				runner.start();
			}
		}
	}
}
