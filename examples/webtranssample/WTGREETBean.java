package webtranssample;

import com.ibm.javart.JavartException;
import com.ibm.javart.webtrans.format.EGLChaItemFormat;
import com.ibm.javart.webtrans.format.EGLDataItemFormat;
import com.ibm.javart.webtrans.format.EGLNumericItemFormat;
import com.ibm.vgj.uibean.VGDataElement;

/**
 * UI record bean of WTGREET, in the form the generator gives a UI record bean of this runtime: the
 * gateway makes it by the record's name (WTGREET + "Bean"), the page WTGREET.jsp reads it, and it
 * edits the page's input before the program gets it (AGE must be a number).
 */
public class WTGREETBean extends com.ibm.javart.webtrans.VGUIRecordBean {

	private static final long serialVersionUID = 70L;

	VGUirWTGREET WTGREET = null;

	public WTGREETBean() throws JavartException {
		// The name given must be the record's own, WTGREET, since the gateway finds this bean as
		// WTGREET + "Bean".
		super("WTGREET");
		// recd and WTGREET refer to the same record, which must exist before setupEdits builds the
		// formats from its items.
		this.recd = this.WTGREET = new VGUirWTGREET(this);
		_setResourceBundleName("webtranssample.WTGREETRBundle");
		setMessageTable("webtranssample.WTGREETRBundle");
		setTitleKey("WTGREET.title");
		setupEdits();
		_setSubmitValueItem(WTGREET.KEY);
	}

	private void setupEdits() {
		EGLChaItemFormat NAME = new EGLChaItemFormat(WTGREET.NAME, getLocale());
		NAME.setBean(this);
		NAME.initializeInputs(1);
		NAME.setLabelKey("WTGREET.NAME");
		// The lengths set in these formats, 20, 3, 60 and 8, match the record's items.
		NAME.setLength(20);
		NAME.setItemType(EGLDataItemFormat.ITEMTYPE_INPUT | EGLDataItemFormat.ITEMTYPE_OUTPUT);
		_addFormat("NAME", NAME);
		EGLNumericItemFormat AGE = new EGLNumericItemFormat(WTGREET.AGE, getLocale());
		AGE.setBean(this);
		AGE.initializeInputs(1);
		AGE.setLabelKey("WTGREET.AGE");
		// Three digits, as AGE is NUM(3); the numeric format rejects input that is not a number.
		AGE.setLength(3);
		AGE.setItemType(EGLDataItemFormat.ITEMTYPE_INPUT | EGLDataItemFormat.ITEMTYPE_OUTPUT);
		_addFormat("AGE", AGE);
		EGLChaItemFormat MESSAGE = new EGLChaItemFormat(WTGREET.MESSAGE, getLocale());
		MESSAGE.setBean(this);
		MESSAGE.initializeInputs(1);
		MESSAGE.setLength(60);
		// Output only, so MESSAGE is never taken from the page's input.
		MESSAGE.setItemType(EGLDataItemFormat.ITEMTYPE_OUTPUT);
		_addFormat("MESSAGE", MESSAGE);
		EGLChaItemFormat KEY = new EGLChaItemFormat(WTGREET.KEY, getLocale());
		KEY.setBean(this);
		KEY.initializeInputs(1);
		KEY.setLength(8);
		KEY.setItemType(EGLDataItemFormat.ITEMTYPE_SUBMIT);
		_addFormat("KEY", KEY);
	}

	public int getHashCode() {
		// Same value as VGUirWTGREET._getHashCode.
		return 4711;
	}

	public String getTemplateName() {
		return "/gateway/WTGREET.jsp";
	}

	public VGDataElement getNAME() {
		return elementNamed("NAME");
	}

	public VGDataElement getAGE() {
		return elementNamed("AGE");
	}

	public VGDataElement getMESSAGE() {
		return elementNamed("MESSAGE");
	}
}
