/*
 * Holds a named, nullable reference to a LobProcessingException record. The value can be read,
 * replaced, cleared, written to and read back from byte storage. Storage writes 0 for an empty
 * reference, or 1 followed by the record. Loading mirrors that, creating a record on demand when
 * the holder is empty.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class LobProcessingException_Ref extends Reference {
	private static final long serialVersionUID = 70L;

	private String name;

	private LobProcessingException value;

	public LobProcessingException_Ref(String name) {
		this.name = name;
	}

	public LobProcessingException_Ref(String name, LobProcessingException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public LobProcessingException value() {
		return value;
	}

	public Object valueObject() {
		return value;
	}

	/**
	 * Callers that need a non-null record use this rather than value(); the error call comes
	 * before the null return.
	 */
	public LobProcessingException checkedValue(Program ezeProgram) throws JavartException {
		if (value != null) {
			return value;
		}

		nullReferenceError(ezeProgram);
		return null;
	}

	public LobProcessingException_Ref update(LobProcessingException value) {
		this.value = value;
		return this;
	}

	public LobProcessingException_Ref update(Null value) {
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

	public void createNewValue(Program ezeProgram) throws JavartException {
		value = new LobProcessingException("LobProcessingException", null, ezeProgram);
	}

	public String signature() {
		return "Tegl/core/LobProcessingException;";
	}

	public Object clone() throws CloneNotSupportedException {
		// Copies the holder, then replaces its value with a clone of the record so the two holders
		// do not share it.
		LobProcessingException_Ref clone = (LobProcessingException_Ref) super.clone();
		if (value != null) {
			clone.value = (LobProcessingException) value.clone();
		}
		return clone;
	}
}
