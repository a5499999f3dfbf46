/*
 * A named, nullable slot for one RuntimeException record. Code reads it through value() or
 * checkedValue(), and the second reports a null-reference error when the slot is empty. It changes
 * the slot through the update overloads and serializes it as a presence byte, followed by the
 * record's data only when a record is present. Cloning copies the record too.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class RuntimeException_Ref extends Reference {
	private static final long serialVersionUID = 70L;
	
	private String name;
	private RuntimeException value;

	public RuntimeException_Ref(String name) {
		this.name = name;
	}

	public RuntimeException_Ref(String name, RuntimeException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public RuntimeException value() {
		return value;
	}

	public Object valueObject() {
	  return value;
	}

	public RuntimeException checkedValue(Program ezeProgram) throws JavartException {
		if (value != null) {
			return value;
		}
		// If nullReferenceError returns instead of throwing, null is what the caller receives.
		nullReferenceError(ezeProgram);
		return null;
	}

	public RuntimeException_Ref update(RuntimeException value) {
		this.value = value;
		return this;
	}

	public RuntimeException_Ref update(Null value) {
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// Writes 0 for an empty slot and 1 for a filled one. The loader branches on this byte
		// before it reads any record data.
		buffer.storeByte(value == null ? (byte) 0 : (byte) 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program ezeProgram) throws JavartException {
		if (buffer.loadByte() == (byte) 0) {
			value = null;
		} else {
			// Builds a fresh record only when none is held. An existing record is loaded over in
			// place.
			if (value == null) {
				createNewValue(ezeProgram);
			}
			value.loadFromBuffer(buffer, ezeProgram);
		}
	}

	public int sizeInBytes() {
		return 0;
	}

	public void createNewValue(Program ezeProgram) throws JavartException {
		value = new RuntimeException("RuntimeException", null, ezeProgram);
	}

	public String signature() {
		return "Tegl/core/RuntimeException;";
	}

	public Object clone() throws CloneNotSupportedException {
		RuntimeException_Ref string_Ref;
		string_Ref = (RuntimeException_Ref) super.clone();
		if (value != null) {
			// Gives the copy its own cloned record instead of a shared one.
			string_Ref.value = (RuntimeException) value.clone();
		}
		return string_Ref;
	}
}
