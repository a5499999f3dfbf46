/*
 * Stores a form's device position (row 1, column 1 by default), the emulator it draws on and three
 * field lists. addLabel and addField append to labels and fields; getAllFields returns allfields,
 * which neither touches. The getters return the live lists, so changes made through them change
 * the form.
 */
package com.ibm.javart.v6.forms.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class GenericForm {

	protected GenericEmulator emulator = null;

	protected ArrayList allfields = null;
	protected ArrayList labels = null;
	protected ArrayList fields = null;
	protected int devrow = 1;
	protected int devcol = 1;

	public GenericForm() {
		allfields = new ArrayList();
		labels = new ArrayList();
		fields = new ArrayList();
	}

	public void setEmulator(GenericEmulator emulator) {
		this.emulator = emulator;
	}

	public GenericEmulator getEmulator() {
		return emulator;
	}

	public Collection getAllFields() {
		return allfields;
	}

	public void setPosition(int row, int col) {
		devrow = row;
		devcol = col;
	}

	public int getRow() {
		return devrow;
	}

	public int getCol() {
		return devcol;
	}

	protected void addLabel(GenericField label) {
		labels.add(label);
	}

	protected List getLabels() {
		return labels;
	}

	protected void addField(GenericField field) {
		fields.add(field);
	}

	public List getFields() {
		return fields;
	}

}
