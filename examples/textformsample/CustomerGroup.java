package textformsample;

import egl.ui.text.TuiFormGroup;

/**
 * The form group of the text-form example: the screen form CustomerMap and the print form
 * CustomerPrint, with the standard screen and print sizes.
 */
public class CustomerGroup extends TuiFormGroup {

	/**
	 * Each form is registered under the same name its class passes to its super constructor.
	 */
	public CustomerGroup() {
		addFormInfo("CustomerMap", "CustomerMap", "textformsample");
		addFormInfo("CustomerPrint", "CustomerPrint", "textformsample");
	}
}
