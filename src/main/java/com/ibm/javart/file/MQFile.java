package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

/**
 * A Javart MQFile represents a MQSeries queue.
 * 
 */
public class MQFile extends JavartFile {

	/**
	 * Creates a new Javart MQFile Object.
	 * @param driver The File IO driver.
	 */
	public MQFile(FileIODriver driver) {
		super(driver);	
	}
	
	/** 
	 * <p>Closes this file as a result of a transfer to another program.</p>
	 *
	 * <p>The close is only done when the files are kept open upon
	 * program transfer; otherwise there is nothing to do here.</p> 
	 * 
	 * @param runUnit The run unit that is being transfered to.
	 * @param keepFilesOpen Whether the already open files should be kept open
	 *                      upon program transfer or not (close the files).
	 * 
	 * @throws JavartException upon error (possibly due to files not closing).
	 */
	public void transferCleanup(RunUnit runUnit, boolean keepFilesOpen) throws JavartException {
		if (keepFilesOpen) {
			try {
				this.close(1);
			} catch (Exception e) {
				// Any exception from close is reported as EGL0099E with only its toString() text.
				// The exception object itself is not handed on, and nothing at all is done when
				// files are not kept open.
				JavartUtil.throwRuntimeException(
					"EGL0099E", 
					JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] { e.toString() }),
					runUnit.activeProgram());
			}	
		}
	}
}
