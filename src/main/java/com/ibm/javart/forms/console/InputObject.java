/*
 * Describes one input action for a command: run an event handler, step through a form, or move to
 * a form item, a row or an array field. The private constructor forces creation through the static
 * factories. Each factory sets the type and only the arguments that type uses, leaving the others
 * at 0 or null. toString renders the action for debugging.
 */
package com.ibm.javart.forms.console;

public class InputObject {

	public static final int TYPE_RUNHANDLER = 1;
	public static final int TYPE_ADVANCE_IN_FORM = 2;
	public static final int TYPE_MOVE_TO_FORM_ITEM = 3;
	public static final int TYPE_MOVE_TO_ROW = 4;
	public static final int TYPE_MOVE_TO_ARRAY_FIELD = 5;

	public int type = 0;
	/**
	 * Holds the event key for a run-handler action, the direction for an advance (positive means
	 * forward), or the array index for row and array-field moves.
	 */
	public int intarg = 0;
	public int intarg2 = 0;
	public ITabbable fieldarg = null;

	// ----- static generators ------------------

	private InputObject(int type) {
		this.type = type;
	}

	public static InputObject runHandler(int eventKey) {

		InputObject obj = new InputObject(TYPE_RUNHANDLER);
		obj.intarg = eventKey;
		return obj;
	}

	public static InputObject advanceToField(int dir) {

		InputObject obj = new InputObject(TYPE_ADVANCE_IN_FORM);
		obj.intarg = dir;
		return obj;
	}

	public static InputObject moveToField(ITabbable field) {

		InputObject obj = new InputObject(TYPE_MOVE_TO_FORM_ITEM);
		obj.fieldarg = field;
		return obj;
	}

	public static InputObject moveToRow(int arrayIndex) {

		InputObject obj = new InputObject(TYPE_MOVE_TO_ROW);
		obj.intarg = arrayIndex;
		return obj;
	}

	public static InputObject moveToField(int arrayIndex, int dispIndex) {

		InputObject obj = new InputObject(TYPE_MOVE_TO_ARRAY_FIELD);
		obj.intarg = arrayIndex;
		obj.intarg2 = dispIndex;
		return obj;
	}

	// ----- debugging ------------------

	public String toString() {
		StringBuffer buf = new StringBuffer("InputObject(");
		switch (type) {
		case TYPE_RUNHANDLER:
			buf.append("RUN HANDLER, ").append(intarg).append(")");
			break;
		case TYPE_ADVANCE_IN_FORM:
			// Any intarg that is not positive, zero included, prints as BACK.
			buf.append("FORM ADVANCE, ").append(intarg > 0 ? "FWD" : "BACK").append(")");
			break;
		case TYPE_MOVE_TO_FORM_ITEM:
			buf.append("MOVETO FORM ITEM, ").append(ConsoleEmulator.getItemName(fieldarg)).append(")");
			break;
		case TYPE_MOVE_TO_ROW:
			buf.append("MOVETO ROW, ").append(intarg).append(")");
			break;
		case TYPE_MOVE_TO_ARRAY_FIELD:
			buf.append("MOVETO ARRAY FIELD, ").append(intarg).append(", ").append(intarg2).append(")");
			break;
		default:
			// An unknown type appends its raw number.
			buf.append(type);
		}

		return buf.toString();
	}

}
