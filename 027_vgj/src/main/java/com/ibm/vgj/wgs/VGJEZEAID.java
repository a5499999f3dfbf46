package com.ibm.vgj.wgs;

/**
 * The system word EZEAID: the key the user pressed to submit a UI record
 * (0 ENTER, 1 to 3 PA1 to PA3, 4 to 27 PF1 to PF24), and whether that key
 * bypasses the edits.
 */
public class VGJEZEAID {

	public static final int ENTER = 0;

	private int key;
	private boolean isBypassKey;

	/**
	 * Creates EZEAID set to ENTER.
	 */
	public VGJEZEAID() {
		setKey(ENTER);
	}

	public int getKey() {
		return key;
	}

	/**
	 * Returns true if the key bypasses the edits.
	 */
	public boolean isBypass() {
		return isBypassKey;
	}

	public void setBypass(boolean bypass) {
		isBypassKey = bypass;
	}

	/**
	 * Sets the key; the bypass mark is cleared.
	 */
	public void setKey(int key) {
		this.key = key;
		isBypassKey = false;
	}
}
