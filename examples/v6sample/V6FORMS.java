package v6sample;

import com.ibm.javart.v6.EventKey;
import com.ibm.javart.v6.forms.TuiFormGroup;

/**
 * Form group V6FORMS, in the form the generator gives a form group of the v6 runtime: the forms
 * of the group are classes of their own; PF3 bypasses the validation of a form.
 */
public class V6FORMS extends TuiFormGroup {

	public V6FORMS() {
		// One bit per key, shifted by the key's number; only the PF3 bit is set, so only PF3 skips
		// the edits of a form.
		setValidationBypassKeys(1 << EventKey.PF3);
	}
}
