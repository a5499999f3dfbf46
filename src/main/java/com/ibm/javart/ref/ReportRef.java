/*
 * Wraps a nullable EzeReport under a name so it can be handled as a Reference with a fixed
 * signature. Callers read it through value() or checkedValue() and set or clear it with the update
 * overloads. createNewValue passes this reference's name and the program to the new EzeReport. The
 * buffer methods read and write nothing.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.jasper.EzeReport;

public class ReportRef extends Reference {

	private static final long serialVersionUID = 70L;

	private String name;
	private EzeReport value;

	public ReportRef(String name) {
		this.name = name;

	}

	public ReportRef(String name, EzeReport value) {
		this.name = name;

		this.value = value;
	}

	public Object valueObject() {
		return value;
	}

	public String name() {
		return name;
	}

	public EzeReport value() {
		return value;
	}

	/**
	 * Returns the report, or calls nullReferenceError and then returns null when none is held.
	 */
	public EzeReport checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}

	public ReportRef update(EzeReport newValue) {
		this.value = newValue;
		return this;
	}

	public ReportRef update(Null newValue) {
		this.value = null;
		return this;
	}

	@Override
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
	}

	@Override
	public void loadFromBuffer(ByteStorage byteStorage, Program program)
			throws JavartException {
	}

	@Override
	public int sizeInBytes() {
		return 0;
	}

	@Override
	public void createNewValue(Program program) throws JavartException {
		// Replaces any report already held with a new instance.
		value = new EzeReport(this.name, program);
	}

	@Override
	public String signature() {
		return "Tegl/ui/jasper/Report;";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ReportRef dup = (ReportRef) super.clone();
		if (this.value != null) {
			// The copy gets its own cloned report; a null value stays null.
			dup.value = (EzeReport) this.value.clone();
		}
		return dup;
	}

}
