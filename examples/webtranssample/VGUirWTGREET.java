package webtranssample;

import java.util.Vector;

/**
 * UI record WTGREET of the web transaction WTSAMPLE, in the form the generator gives a UI record
 * of this runtime.
 *
 *   NAME    CHA(20)  input
 *   AGE     NUM(3)   input
 *   MESSAGE CHA(60)  output
 *   KEY     CHA(8)   submit (the key that sends the page: ENTER or PF3)
 */
public class VGUirWTGREET extends com.ibm.javart.webtrans.VGUiRecord {

	private static final long serialVersionUID = 70L;

	public com.ibm.javart.CharValue NAME;
	public com.ibm.javart.NumericValue AGE;
	public com.ibm.javart.CharValue MESSAGE;
	public com.ibm.javart.CharValue KEY;

	public VGUirWTGREET(com.ibm.javart.resources.Program ezeProgram) throws com.ibm.javart.JavartException {
		// 91 is 20 + 3 + 60 + 8. AGE is NUM(3), so MESSAGE starts at 23 and KEY at 83, one byte
		// earlier than in VGUirVGJGREET.
		super("WTGREET", null, -2, 0, 91);
		signature("Twebtranssample.WTGREET");
		this.ezeProgram = ezeProgram;
		NAME = new com.ibm.javart.OverlayCharItem("NAME", this, -2, 20, true, true, true, 0, 0, "C20;");
		add(NAME);
		// Three digits with none after the point (N3:0), so an AGE above 999 does not fit.
		AGE = new com.ibm.javart.OverlayNumericItem("AGE", this, -2, 3, (byte) 6, true, true, 0, 20, "N3:0;");
		add(AGE);
		MESSAGE = new com.ibm.javart.OverlayCharItem("MESSAGE", this, -2, 60, true, true, true, 0, 23, "C60;");
		add(MESSAGE);
		KEY = new com.ibm.javart.OverlayCharItem("KEY", this, -2, 8, true, true, true, 0, 83, "C8;");
		add(KEY);
	}

	public int _getHashCode() {
		// Same value as WTGREETBean.getHashCode.
		return 4711;
	}

	public void _setInitialValues() throws com.ibm.javart.JavartException {
	}

	public Vector _getInputItemList() {
		// Only NAME and AGE are input items; MESSAGE and KEY are left out.
		Vector inputItems = new Vector(2);
		inputItems.addElement(NAME);
		inputItems.addElement(AGE);
		return inputItems;
	}
}
