/*
 * Holds a named console field that may be null. The buffer methods do nothing and sizeInBytes
 * reports 0, so a field is never written to or read from a ByteStorage, and a load leaves the
 * current value as it was. createNewValue builds a field named "ConsoleField" whatever this
 * reference is called.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeConsoleField;

/**
 * Named reference to a console field. Byte-buffer storage and loading do nothing.
 */
public class ConsoleFieldRef extends Reference {
	private static final long serialVersionUID = 70L;

	private String name;
	protected EzeConsoleField value;

	public ConsoleFieldRef(String name) {
		this.name = name;
	}

	public ConsoleFieldRef(String name, EzeConsoleField value) {
		this.name = name;
		this.value = value;
	}

	public Object valueObject() {
		return value;
	}

	public String name() {
		return name;
	}

	public String signature() {
		return "Tegl/ui/console/ConsoleField;";
	}

	public EzeConsoleField value() {
		return value;
	}

	public EzeConsoleField checkedValue(Program program) throws JavartException {
		if (value == null) {
			nullReferenceError(program);
		}
		return value;
	}

	public ConsoleFieldRef update(EzeConsoleField newValue) {
		value = newValue;
		return this;
	}

	public ConsoleFieldRef update(Null newValue) {
		value = null;
		return this;
	}

	/**
	 * Unlike the other references, no flag byte is written, which keeps the stored size at the 0
	 * that sizeInBytes reports.
	 */
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
	}

	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
	}

	public int sizeInBytes() {
		return 0;
	}

	/**
	 * Replaces any existing value with a new field named "ConsoleField".
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new EzeConsoleField("ConsoleField", null);
	}
}
