package com.ibm.vgj.uibean;

import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when a UI bean part cannot be set up, e.g. no table model class can be loaded.
 */
public class VGJUiException extends VGJException {

	/**
	 * The message is handed unchanged to VGJException.
	 */
	public VGJUiException(String message) {
		super(message);
	}
}
