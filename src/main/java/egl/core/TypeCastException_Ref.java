/*
 * A named, nullable slot for one TypeCastException record. value() may return null, while
 * checkedValue() reports a null-reference error instead. update replaces the record or clears it,
 * and serialization writes a presence byte followed by the record's bytes. Cloning copies the held
 * record as well.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class TypeCastException_Ref extends Reference {
	private static final long serialVersionUID = 70L;
	
	private String name;
	private TypeCastException value;

	public TypeCastException_Ref(String name) {
		this.name = name;
	}

	public TypeCastException_Ref(String name, TypeCastException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public TypeCastException value() {
		return value;
	}

	public Object valueObject() {
	  return value;
	}

	public TypeCastException checkedValue(Program ezeProgram) throws JavartException {
		if (value != null) {
			return value;
		}
		// Falls back to returning null only if nullReferenceError returns.
		nullReferenceError(ezeProgram);
		return null;
	}

	public TypeCastException_Ref update(TypeCastException value) {
		this.value = value;
		return this;
	}

	public TypeCastException_Ref update(Null value) {
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// The flag byte comes first so that loadFromBuffer can decide, before reading anything
		// else, whether any record bytes follow.
		buffer.storeByte(value == null ? (byte) 0 : (byte) 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program ezeProgram) throws JavartException {
		if (buffer.loadByte() == (byte) 0) {
			value = null;
		} else {
			// Constructs a TypeCastException only when the slot is empty. A record already held is
			// loaded over in place.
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
		value = new TypeCastException("TypeCastException", null, ezeProgram);
	}

	public String signature() {
		return "Tegl/core/TypeCastException;";
	}

	public Object clone() throws CloneNotSupportedException {
		TypeCastException_Ref string_Ref;
		string_Ref = (TypeCastException_Ref) super.clone();
		if (value != null) {
			// Clones the record so the copy and the original no longer share it.
			string_Ref.value = (TypeCastException) value.clone();
		}
		return string_Ref;
	}
}
