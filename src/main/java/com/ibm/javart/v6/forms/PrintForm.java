/*
 * TuiForm for printed output that accepts two default device sizes and carries a SoSi spacing
 * flag. print hands the form to the application's current Tui3270PrintJob, and close ends
 * whichever print job is current.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;

public class PrintForm extends TuiForm {
	private boolean addSpaceForSoSi = false;
	
    public PrintForm(String name, App app, int newnum, int logicalSize) {
    	super(name, app, newnum, logicalSize);
    }
    
    // Set the device types that this PrintForm should accept.
    public void addDefaultDeviceSizes() {
    	addDeviceSize(255, 132);
    	addDeviceSize(255, 158);
    } //addDefaultDeviceSizes
    
    public boolean isAddSpaceForSoSi() {
    	return addSpaceForSoSi;
    } //isAddSpaceForSoSi	
	
  public void setIsAddSpaceForSoSi(boolean addSoSi) {
	  addSpaceForSoSi = addSoSi;
    } //setIsAddSpaceForSoSi
	
    public void print() throws JavartException {
        // updateCurrentValues runs before the form is handed to the job, so the job receives the
        // form after that update.
        updateCurrentValues();
        Tui3270PrintJob.getCurrentPrintJob(getServerApp()).printForm(this);
    } //print

    public void close() throws JavartException {
      Tui3270PrintJob job = Tui3270PrintJob.getCurrentPrintJob();
      // With no current print job, close does nothing.
      if (job != null)
        job.close();
    }    // close    
} //class PrintForm
