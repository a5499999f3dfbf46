package vgjwebsample;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUiBin4Int;
import com.ibm.vgj.wgs.VGJUiCha;
import com.ibm.vgj.wgs.VGJUiRecord;

import java.util.Vector;

/**
 * UI record VGJGREET of the web program VGJWEB, in the form the generator gives a UI record of
 * this runtime.
 *
 *   NAME    CHA(20)  input
 *   AGE     BIN(9)   input
 *   MESSAGE CHA(60)  output
 *   KEY     CHA(8)   submit (ENTER or PF3)
 */
public class VGUirVGJGREET extends VGJUiRecord {

	public VGJUiCha NAME = null;
	public VGJUiBin4Int AGE = null;
	public VGJUiCha MESSAGE = null;
	public VGJUiCha KEY = null;

	public VGUirVGJGREET(VGJApp app) throws VGJException {
		// 92 is 20 + 4 + 60 + 8: NAME at 0, AGE at 20, MESSAGE at 24, KEY at 84.
		super("VGJGREET", app, 4, 92, true);
		NAME = new VGJUiCha("NAME", app, this, 1, 1, 20, 0, 0, 20);
		AGE = new VGJUiBin4Int("AGE", app, this, 1, 1, 4, 0, 20);
		MESSAGE = new VGJUiCha("MESSAGE", app, this, 1, 1, 60, 0, 24, 60);
		KEY = new VGJUiCha("KEY", app, this, 1, 1, 8, 0, 84, 8);
		setUp(0);
	}

	public int getHashCode() {
		return 4712;
	}

	public Vector getInputItemList() {
		// Only NAME and AGE are input items; MESSAGE and KEY are left out.
		Vector inputItems = new Vector(2);
		inputItems.addElement(NAME);
		inputItems.addElement(AGE);
		return inputItems;
	}

	/**
	 * Empty: no item is given an initial value here.
	 */
	public void setInitialValues() throws VGJException {
	}
}
