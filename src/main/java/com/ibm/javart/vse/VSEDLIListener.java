package com.ibm.javart.vse;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.hostsp.PsbPcbNames;
import com.ibm.javart.resources.Program;
import com.ibm.vse.connector.VSEDliPcb;
import com.ibm.vse.connector.VSEResourceEvent;
import com.ibm.vse.connector.VSEResourceListener;

import java.util.LinkedList;

/**
 * Handles a VSE resource event when information is gathered from the system.
 * 
 */

class VSEDLIListener implements VSEResourceListener {

    /**
     * Collects the PCBs reported during a PSB's PCB listing, in the order they arrive.
     */
    private PsbPcbNames pcbNames;
    private Program program;
    private JavartException e = null;
    private LinkedList <VSEDliPcb> vsePcbs;
    
    /*
     * Constructor of class
     */
    VSEDLIListener(PsbPcbNames hostPsbPcbNames, Program program) {
        this.pcbNames = hostPsbPcbNames;
        this.program = program;
    }

    /*
     * Add the indicated resource to the correct collection.
     */

    public void listAdded(VSEResourceEvent event) {
        // Events that are not PCBs are ignored. The name and the PCB are recorded together so a
        // host index refers to the same PCB in both lists.
        if (event.getData() instanceof VSEDliPcb) {
            VSEDliPcb hostPCB = event.getData();
            String hostPcbName = hostPCB.getDBDName(); 
            VSEDLI.writeTrace("Found VSE PCB: " + hostPcbName);
            try {
                pcbNames.add(hostPcbName, program);
                vsePcbs.addLast(hostPCB);
            } catch (JavartException e) {
                // The listing continues; only the last error is kept for getPCBNames to report.
                this.e = e;
            }
        }
    }

    /*
     * return PCB object at index
     */
    
    protected VSEDliPcb getVSEPCB (int index) {
        // vsePcbs is null until listStarted, and the index must be within the listed PCBs.
        return vsePcbs.get(index);
    }


    protected Exception getException() {
        return e;
    }

    /*
     * Trace the event
     */

    public void listEnded(VSEResourceEvent event) {
        VSEDLI.writeTrace("Found " + vsePcbs.size() + " PCBs");
    }

    /*
     * Start a new PCB list
     */

    public void listStarted(VSEResourceEvent event) {
        // Each new listing discards PCBs from any earlier one.
        vsePcbs = new LinkedList <VSEDliPcb> ();
    }

}
