/*
 * A named, nullable slot holding one NullValueException record. value() may return null, while
 * checkedValue reports a null-reference error instead. The two update overloads replace the record
 * or clear it, and each returns the slot so calls can be chained. storeInBuffer and loadFromBuffer
 * write and read a one-byte presence flag, followed by the record's own bytes only when a record
 * is present.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class NullValueException_Ref extends Reference {
	private static final long serialVersionUID = 70L;
	
	private String name;
	private NullValueException value;

	public NullValueException_Ref(String name) {
		this.name = name;
	}

	public NullValueException_Ref(String name, NullValueException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public NullValueException value() {
	    return value;
	}

	public Object valueObject() {
	  return value;
	}

	public NullValueException checkedValue(Program ezeProgram) throws JavartException {
		if (value != null) {
			return value;
		}
		// If nullReferenceError returns rather than throwing, the caller gets null.
		nullReferenceError(ezeProgram);
		return null;
	}

	public NullValueException_Ref update(NullValueException value) {
		this.value = value;
		return this;
	}

	public NullValueException_Ref update(Null value) {
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// A flag of 0 stands for null and 1 for a present record. loadFromBuffer reads the flag
		// back first, so the two methods must stay in step.
		buffer.storeByte(value == null ? (byte) 0 : (byte) 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program ezeProgram) throws JavartException {
		if (buffer.loadByte() == (byte) 0) {
			value = null;
		} else {
			// A record already in the slot is loaded over in place. A new one is built only when
			// the slot is empty.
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
		value = new NullValueException("NullValueException", null, ezeProgram);
	}

	public String signature() {
		return "Tegl/core/NullValueException;";
	}

	public Object clone() throws CloneNotSupportedException {
		NullValueException_Ref string_Ref;
		string_Ref = (NullValueException_Ref) super.clone();
		if (value != null) {
			// Clones the held record as well, so the copy does not point at the same record
			// object.
			string_Ref.value = (NullValueException) value.clone();
		}
		return string_Ref;
	}
}
