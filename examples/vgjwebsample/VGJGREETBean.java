/*
 * Defines the page form of the UI record VGJGREET. The constructors build the record, name the
 * resource bundle that gives its title, labels and messages, and give each of its four items a
 * format. NAME and AGE are both input and output. MESSAGE is output only, and KEY carries the
 * submit value. The getters fetch elements by item name.
 */
package vgjwebsample;

import com.ibm.vgj.uibean.VGDataElement;
import com.ibm.vgj.uibean.VGJChaItemFormat;
import com.ibm.vgj.uibean.VGJDataItemFormat;
import com.ibm.vgj.uibean.VGJNumericItemFormat;
import com.ibm.vgj.uibean.VGJUIRecordBean;
import com.ibm.vgj.wgs.VGJException;

/**
 * UI record bean of VGJGREET, in the form the generator gives a UI record bean of this runtime:
 * the gateway makes it by the record's name, the page VGJGREET.jsp reads it, and it edits the
 * page's input (AGE must be a number) before the program gets it.
 */
public class VGJGREETBean extends VGJUIRecordBean {

	VGUirVGJGREET VGJGREET = null;

	public int getHashCode() {
		return 4712;
	}

	public VGJGREETBean() throws VGJException {
		// The no-argument form goes through the name constructor, which asks for one occurrence,
		// to the full constructor with a null parent.
		this("VGJGREET");
	}

	public VGJGREETBean(VGJUIRecordBean parent, String name, Integer recdOccurs) throws VGJException {
		super(parent, name, recdOccurs.intValue());
		this.recd = this.VGJGREET = new VGUirVGJGREET(this);
		setResourceBundleName("vgjwebsample.VGJGREETRBundle");
		setTitleKey("VGJGREET.title");
		setMessageTable("vgjwebsample.VGJGREETRBundle");
		// setupEdits must come after VGJGREET is made, because each format wraps one of its items;
		// KEY is then marked as the item that gets the submit value.
		setupEdits();
		setSubmitValueItem(VGJGREET.KEY);
	}

	public VGJGREETBean(String name) throws VGJException {
		this(name, new Integer(1));
	}

	public VGJGREETBean(String name, Integer recdOccurs) throws VGJException {
		this(null, name, recdOccurs);
	}

	private void setupEdits() {
		VGJChaItemFormat NAME = new VGJChaItemFormat(VGJGREET.NAME);
		NAME.setBean(this);
		NAME.initializeInputs(1);
		NAME.setLabelKey("VGJGREET.NAME");
		NAME.setFill(' ');
		NAME.setUIType(VGJDataItemFormat.UITYPE_INPUT | VGJDataItemFormat.UITYPE_OUTPUT);
		addFormat("NAME", NAME);
		VGJNumericItemFormat AGE = new VGJNumericItemFormat(VGJGREET.AGE);
		AGE.setBean(this);
		AGE.initializeInputs(1);
		AGE.setLabelKey("VGJGREET.AGE");
		AGE.setUIType(VGJDataItemFormat.UITYPE_INPUT | VGJDataItemFormat.UITYPE_OUTPUT);
		addFormat("AGE", AGE);
		VGJChaItemFormat MESSAGE = new VGJChaItemFormat(VGJGREET.MESSAGE);
		MESSAGE.setBean(this);
		MESSAGE.initializeInputs(1);
		MESSAGE.setFill(' ');
		// MESSAGE takes no input from the page, so it gets the output type alone and no label key.
		MESSAGE.setUIType(VGJDataItemFormat.UITYPE_OUTPUT);
		addFormat("MESSAGE", MESSAGE);
		VGJChaItemFormat KEY = new VGJChaItemFormat(VGJGREET.KEY);
		KEY.setBean(this);
		KEY.initializeInputs(1);
		KEY.setUIType(VGJDataItemFormat.UITYPE_SUBMIT);
		addFormat("KEY", KEY);
	}

	public String getTemplateName() {
		return "/gateway/VGJGREET.jsp";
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
