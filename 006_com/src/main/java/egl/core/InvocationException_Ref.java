/*
 * Holds a named, nullable reference to an InvocationException record and serializes it as a
 * presence byte followed by the record's bytes. update swaps in a new record or clears it and
 * returns the holder for chaining. On load, a missing record is first created with createNewValue
 * so the stored bytes have somewhere to go.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class InvocationException_Ref extends Reference {
	private static final long serialVersionUID = 70L;

	private String name;

	private InvocationException value;

	public InvocationException_Ref(String name) {
		this.name = name;
	}

	public InvocationException_Ref(String name, InvocationException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public InvocationException value() {
		return value;
	}

	public Object valueObject() {
		return value;
	}

	public InvocationException checkedValue(Program ezeProgram) throws JavartException {
		if (value != null) {
			return value;
		}

		nullReferenceError(ezeProgram);
		return null;
	}

	public InvocationException_Ref update(InvocationException value) {
		this.value = value;
		return this;
	}

	public InvocationException_Ref update(Null value) {
		// Clearing the value makes a later checkedValue report a null reference.
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		buffer.storeByte((value == null) ? 0 : 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program ezeProgram) throws JavartException {
		// Flag 0 means the record was null when stored; otherwise the record's bytes follow.
		if (buffer.loadByte() == 0) {
			value = null;
		} else {
			if (value == null) {
				createNewValue(ezeProgram);
			}
			value.loadFromBuffer(buffer, ezeProgram);
		}
	}

	public int sizeInBytes() {
		return 0;
	}

	/**
	 * Builds an empty record with no parent, using the type name as its base name.
	 */
	public void createNewValue(Program ezeProgram) throws JavartException {
		value = new InvocationException("InvocationException", null, ezeProgram);
	}

	public String signature() {
		return "Tegl/core/InvocationException;";
	}

	public Object clone() throws CloneNotSupportedException {
		InvocationException_Ref clone = (InvocationException_Ref) super.clone();
		if (value != null) {
			clone.value = (InvocationException) value.clone();
		}
		return clone;
	}
}
