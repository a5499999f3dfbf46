package com.ibm.javart.v6;

/**
 * Manages file resources attached to sequential I/O.
 */
public class SerialFile extends JavartFile {

  /**
   * @param ioDrv the driver to use for this file
   */
  public SerialFile(FileIODriver ioDrv) {
    // Serial files only wrap a driver; all I/O goes through it.
    super(ioDrv);
  }

  /**
   * @see JavartFile#transferCleanup(int, RunUnit)
   */
  public void transferCleanup(int options, RunUnit ru) throws Exception {
    // Transfer cleanup simply closes the file with the given options.
    close(options);
  }
}
