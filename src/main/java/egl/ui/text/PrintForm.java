/*
 * Lays out a form for printed output rather than the screen. It registers two print device sizes,
 * refreshes the field values and then hands the form to the program's current Tui3270PrintJob.
 * close() ends that job only if one exists.
 */
package egl.ui.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.tui.Tui3270PrintJob;

public class PrintForm extends TuiForm {
    private static final long serialVersionUID = 70L;
    public com.ibm.javart.BooleanValue addSpaceForSOSI = new com.ibm.javart.BooleanItem("addSpaceForSOSI", -2, "0;");

    public PrintForm(com.ibm.javart.resources.Program myproc, String formName) {
        super(myproc, formName);
    }

    public void addDefaultDeviceSizes(){
        addDeviceSize(255,132);
        addDeviceSize(255,158);
    }

    public void print() throws JavartException{
        updateCurrentValues();
        // Values must be refreshed before printing so that the job sees the current field
        // contents.
        Tui3270PrintJob.getCurrentPrintJob(program()).printForm(this);
    }
    
    public void close() throws JavartException{
        Tui3270PrintJob job = Tui3270PrintJob.getCurrentPrintJob();
        if(job != null){
            job.close();
        }
    }
}
