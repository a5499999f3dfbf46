package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOException;

/**
 * Extends the operations on a JavartFile to include support for committing and rolling back MQ transactions.
 */
public class MQSeriesFile extends JavartFile {

    public MQSeriesFile(FileIODriver fileDriver) {
        super(fileDriver);
    }

    /**
     * The run unit is not used here. The commit is sent to the driver, which must be an
     * MQSeriesIODriver, or the cast throws ClassCastException.
     */
    public void commit(RunUnit ru) throws CSOException {
        ((MQSeriesIODriver) fileDriver).commit();
    }

    public void rollBack(RunUnit ru) throws CSOException {
        ((MQSeriesIODriver) fileDriver).rollBack();
    }
    
    /**
     * Any cleanup option other than 1 leaves the queue open.
     */
    public void transferCleanup(int option, RunUnit ru) throws Exception{
        //Only cleanup option 1 closes the queue.
        if(option == 1){
            this.close(option);
        }
    }
}
