package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;

/**
 * Interface for EGL record beans that convert to and from byte arrays.
 */
public interface EGLRecdBeanInterface {
	
	/**
	 * Builds an EGL byte array from the bean.
	 */
	public byte [] getBytes() throws JavartException;

	/**
	 * Initializes the bean from the given byte array.
	 */
	public void setFromBytes(byte[] recordContent) throws JavartException;
}
