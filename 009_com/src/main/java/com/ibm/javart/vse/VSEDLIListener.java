/*
 * Collects the PCBs a VSE resource listing reports. listStarted makes a new list, and each
 * listAdded event whose data is a VSEDliPcb registers its DBD name with pcbNames for the program
 * and then appends it, so list positions match registration order. listEnded traces the count.
 */
package com.ibm.javart.vse;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.hostsp.PsbPcbNames;
import com.ibm.javart.resources.Program;
import com.ibm.vse.connector.VSEDliPcb;
import com.ibm.vse.connector.VSEResourceEvent;
import com.ibm.vse.connector.VSEResourceListener;

import java.util.LinkedList;

class VSEDLIListener implements VSEResourceListener {

	private PsbPcbNames pcbNames;

	private Program program;

	private LinkedList<VSEDliPcb> vsePcbs;

	/**
	 * A registration failure is kept here for getException instead of being thrown, and that PCB
	 * is not appended.
	 */
	private JavartException e = null;

	VSEDLIListener(PsbPcbNames ns, Program pgm) {
		pcbNames = ns;
		program = pgm;
	}

	public void listAdded(VSEResourceEvent ev) {
		if (ev.getData() instanceof VSEDliPcb) {
			VSEDliPcb pcb = (VSEDliPcb) ev.getData();
			String name = pcb.getDBDName();
			VSEDLI.writeTrace("Found VSE PCB: " + name);
			try {
				this.pcbNames.add(name, this.program);
				vsePcbs.addLast(pcb);
			} catch (JavartException iex) {
				e = iex;
				return;
			}
		}
	}

	protected VSEDliPcb getVSEPCB(int index) {
		return vsePcbs.get(index);
	}

	protected Exception getException() {
		return e;
	}

	public void listEnded(VSEResourceEvent ev) {
		VSEDLI.writeTrace("Found " + vsePcbs.size() + " PCBs");
	};

	public void listStarted(VSEResourceEvent ev) {
		vsePcbs = new LinkedList<VSEDliPcb>();
	};
}
