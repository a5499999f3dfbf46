package com.ibm.javart.v6.server;

/**
 * Interface for EGL record beans that convert to and from byte arrays.
 */
public interface EGLRecordBeanInterface {

	/**
	 * Builds an EGL byte array from the bean.
	 */
	public byte [] getBytes(int reserializeOption, String sysCodeSet);

	/**
	 * Initializes the bean from the given byte array.
	 */
	public void setFromBytes(byte[] recordContent, int serializeOption, String sysCodeSet);

}
