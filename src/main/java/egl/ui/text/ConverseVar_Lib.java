package egl.ui.text;

import java.io.Serializable;
import java.util.Properties;

import com.ibm.javart.CharItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.forms.tui.EventKey;
import com.ibm.javart.resources.Program;

/**
 * The ConverseVar system variables of a text-UI program (one set per Program, made by its
 * constructor unless flag 0x04 is set). Follows the v6 EZE words: EZEAID (the key that ended the
 * last converse), EZECNVCM (commitOnConverse, num(1)), EZESEGM (segmentedMode), EZEMNO
 * (validationMsgNum) and the printer association.
 */
public class ConverseVar_Lib implements Serializable {

	private static final long serialVersionUID = 70L;

	/** The key that ended the last converse, with its bypass flag (v6 EZEAID). */
	public EventKey EZEAID = new EventKey(EventKey.ENTER);

	/** 1 when a converse commits the unit of work (v6 EZECNVCM, num(1)). */
	public SmallNumericItem commitOnConverse = new SmallNumericItem("ConverseVar.commitOnConverse", -2, 1,
			(byte) 6, "N1:0;");

	/** 1 while the program runs in segmented mode (v6 EZESEGM). */
	public IntItem segmentedMode = new IntItem("ConverseVar.segmentedMode", -2, "I;");

	/** The name of the key in EZEAID ("ENTER", "PA1".."PA3", "PF1".."PF24"). */
	public CharItem eventKey = new CharItem("ConverseVar.eventKey", -2, 5, true, "C5;");

	/** "jobname:destination" or a bare job name; where printed forms go. */
	public CharItem printerAssociation = new CharItem("ConverseVar.printerAssociation", -2, 256, true, "C256;");

	/** Message to show when the form is shown again; non-zero means validation failed (v6 EZEMNO). */
	public IntItem validationMsgNum = new IntItem("ConverseVar.validationMsgNum", -2, "I;");

	public ConverseVar_Lib() {
	}

	/**
	 * Saved variables: commitOnConverse starts equal to the program's segmented flag, and the
	 * printer association comes from the "printer" resource association's systemName (blank when
	 * there is none).
	 */
	public void initSavedSysVars(Program program) throws JavartException {
		// commitOnConverse is num(1), and this line only ever stores 1 or 0.
		commitOnConverse.setValue(program._isSegmented() ? 1 : 0);

		// A single blank is kept when the run unit, its properties or the printer association is
		// absent.
		String printer = " ";
		if (program._runUnit() != null && program._runUnit().getProperties() != null) {
			Properties assoc = program._runUnit().getProperties().getResourceAssociations("printer");
			if (assoc != null) {
				// An association without systemName also yields the blank.
				printer = assoc.getProperty("systemName", " ");
			}
		}
		printerAssociation.setValue(printer);
	}

	/**
	 * Unsaved variables: the event key goes back to ENTER, the message number to 0, and
	 * segmentedMode follows the program's segmented flag.
	 */
	public void initUnsavedSysVars(Program program) throws JavartException {
		EZEAID.setKey(EventKey.ENTER);
		// The key is reset first and eventKey is copied from it, so the two stay in step; swapping
		// these lines would store the old key's name.
		eventKey.setValue(EZEAID.toString());
		// 0 means no failure is pending from an earlier converse.
		validationMsgNum.setValue(0);
		segmentedMode.setValue(program._isSegmented() ? 1 : 0);
	}
}
