/*
 * A serial file built on VGJFile, handing its I/O driver to the parent and closing on transfer
 * cleanup.
 */
package com.ibm.vgj.wgs;

public class VGJSerialFile
	extends VGJFile
{
	public static final String COPYRIGHT =
		"(C) Copyright Sample Software Ltd. 2000";

	public static final String VERSION = "4.5";

	public VGJSerialFile(VGJFileIODriver driver)
	{
		super(driver);
	}
	
	/**
	 * Passes the cleanup code unchanged to close, and any exception close throws reaches the
	 * caller.
	 */
	public void transferCleanup(int cleanup)
		throws Exception
	{
		close(cleanup);
	}
}
