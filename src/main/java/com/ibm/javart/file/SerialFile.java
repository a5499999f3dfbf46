package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

/**
 * Sequential file.
 */
public class SerialFile extends JavartFile {

    /**
     * Constructor.
     */
    public SerialFile(FileIODriver fileDriver) {
        super(fileDriver);
    }

    /**
     * Quietly close the file and unregister it.  It is assumed
     * that some other component has processed the Exception.
     *
     * @param runUnit  The current runUnit  -- used to unregister the driver
     * @param fromRead whether the file is closed from its read state
     */
    public void transferCleanup( RunUnit runUnit, boolean fromRead ) throws JavartException 
    {
      // 1 and 2 match OPEN_READ_STATE and OPEN_WRITE_STATE, though the sequential driver ignores
      // the state.
      try {
        if (fromRead) {
            close(1);
        } else {
            close(2);
        }
      } catch (Exception e) {
        // A close failure is rethrown as a runtime error, so the unregister steps below run only
        // when close succeeds.
        JavartUtil.throwRuntimeException(
          "EGL0099E",
          JavartUtil.errorMessage(runUnit,"EGL0099E",new Object[]{e.toString()}),
          runUnit.activeProgram());
      }             
      
      // Ensure that this file is unregistered.
      runUnit.unregisterResource(this);
      // Both registrations are removed so the run unit no longer closes or looks up this file.
      runUnit.unregisterFile(fileDriver.logicalResourceName);
    }
}
