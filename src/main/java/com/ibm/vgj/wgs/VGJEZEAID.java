package com.ibm.vgj.wgs;

/**
 * The system word EZEAID: the aid byte the page sent for the key the user
 * pressed to submit a UI record ('\'' Enter, '1' PF1, ... as VGJUIRecordBean sends them; 0 when reset),
 * and whether that key bypasses the edits.
 */
public class VGJEZEAID {

	private int key;
	private boolean isBypassKey;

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
		// Order matters: setKey clears the bypass mark, so a caller marking a bypass key must call
		// setBypass after setKey, not before.
		isBypassKey = false;
	}
}
