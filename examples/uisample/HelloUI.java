package uisample;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Concat;
import com.ibm.javart.resources.RunUnit;

/**
 * A UI program, as the UI gateway runs it: it takes the name of the first
 * request, then greets and converses until a request brings an empty name.
 * The count of visits is its own and lives as long as the program does,
 * from request to request of one HTTP session.
 */
public class HelloUI extends com.ibm.javart.uitrans.UIProgram {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final HelloUI ezeProgram = this;

	public IntValue visits = new IntItem("visits", -2, "I;");
	public HelloForm form;

	public HelloUI(RunUnit ru) throws Exception {
		super("HelloUI", "HelloUI", ru, false, true, 0);
		form = new HelloForm("form", null, ezeProgram, -2, "Tuisample/HelloForm;");
	}

	public void _start() throws Exception {
		_funcPush("main");
		_getInputData(form);
		// clip drops trailing blanks, so a name of only blanks also ends the loop. An empty first
		// name means no converse at all.
		while (ezeProgram.egl__core__StrLib.clip(ezeProgram, form.name.getValue()).length() > 0) {
			// The count lives in the program, not the form, so new form data does not reset it. It
			// is copied into the form on every pass.
			Assign.run(ezeProgram, visits, visits.getValue() + 1);
			Assign.run(ezeProgram, form.visits, visits);
			Assign.run(ezeProgram, form.greeting, Concat.run(ezeProgram, "Hello ", form.name));
			// The form is then filled from the next request, and the loop condition tests the name
			// it brought.
			_converse(form, "uisample.HelloUI");
		}
		_funcPop();
	}
}
