/*
 * Wraps a nullable EzeReportData under a name so it can be handled as a Reference with a fixed
 * signature. Callers read it through value() or checkedValue() and set or clear it with the update
 * overloads. createNewValue passes this reference's name and the program to the new EzeReportData.
 * The buffer methods read and write nothing.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.jasper.EzeReportData;

public class ReportDataRef extends Reference {

	private static final long serialVersionUID = 70L;

	private String name;
	private EzeReportData value;

	public ReportDataRef(String name) {
		this.name = name;

	}

	public ReportDataRef(String name, EzeReportData value) {
		this.name = name;

		this.value = value;
	}

	public Object valueObject() {
		return value;
	}

	public String name() {
		return name;
	}

	public EzeReportData value() {
		return value;
	}

	/**
	 * Returns the data, or calls nullReferenceError and then returns null when none is held.
	 */
	public EzeReportData checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}

	public ReportDataRef update(EzeReportData newValue) {
		this.value = newValue;
		return this;
	}

	public ReportDataRef update(Null newValue) {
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
		// Replaces any data already held with a new instance.
		value = new EzeReportData(this.name, program);
	}

	@Override
	public String signature() {
		return "Tegl/ui/jasper/ReportData;";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ReportDataRef dup = (ReportDataRef) super.clone();
		if (this.value != null) {
			// The copy gets its own cloned data; a null value stays null.
			dup.value = (EzeReportData) this.value.clone();
		}
		return dup;
	}

}
