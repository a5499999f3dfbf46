package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

/**
 * Objects of this class provide support for working with serial file and record
 * descriptions at runtime.
 */
public class SerialFile extends JavartFile {
	
	
	/** 
	 * Constructs a new serial file with the specified driver.
	 * 
	 * @param driver com.ibm.javart.file.FileIODriver the specified driver
	 */
	public SerialFile(FileIODriver driver) {
		super(driver);
	}

	/**
	 * <p>Closes this file as a result of a transfer to another program.</p>
	 * 
	 * @param runUnit The run unit that is being transfered to.
	 * @param keepFilesOpen Whether the already open files should be kept open
	 * or not (close the files) upon program transfer.
	 * @throws JavartException upon error (possibly due to files not closing) 
	 */
	public void transferCleanup(RunUnit runUnit, boolean keepFilesOpen) throws JavartException {
		// close(1) serves the keep-open case and close(2) the other. Any exception from either is
		// reported as EGL0099E with only e.toString() as its detail, so its stack is not passed
		// on.
		try {
			if (keepFilesOpen) {
				this.close(1);
			} else {
				this.close(2);
			}
		} catch (Exception e) {
			JavartUtil.throwRuntimeException(
				"EGL0099E", 
				JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] { e.toString() }),
				runUnit.activeProgram());
		}			
	}	
}
