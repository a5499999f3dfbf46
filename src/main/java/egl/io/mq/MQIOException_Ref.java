/*
 * Nullable, named reference to an MQIOException record, with null-checked access, reassignment and
 * deep cloning. It stores to and loads from a byte buffer as a presence flag byte followed, when
 * the flag is 1, by the record itself.
 */
package egl.io.mq;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class MQIOException_Ref extends Reference {
	private static final long serialVersionUID = 70L;

	public MQIOException_Ref(String name) {
		this.name = name;
	}
	
	public MQIOException_Ref(String name, MQIOException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public MQIOException value() {
		return value;
	}

	public Object valueObject() {
		return value;
	}

	/**
	 * The null return follows nullReferenceError and is reached only if that call returns.
	 */
	public MQIOException checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}

	public MQIOException_Ref update(MQIOException newValue) {
		value = newValue;
		return this;
	}

	public MQIOException_Ref update(Null newValue) {
		value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		buffer.storeByte(value == null ? 0 : 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	/**
	 * A 0 flag clears the reference; otherwise the loaded data goes into the existing record or
	 * into a newly created one.
	 */
	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		if (buffer.loadByte() == 0) {
			value = null;
		}
		else {
			if (value == null) {
				createNewValue(program);
			}
			value.loadFromBuffer(buffer, program);
		}
	}

	public int sizeInBytes() {
		return 0;
	}

	public void createNewValue(Program program) throws JavartException {
		value = new MQIOException("MQIOException", null, program);
	}

	public String signature() {
		return "Tegl/io/mq/MQIOException;";
	}

	/**
	 * Copies the record, so the clone does not share it with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		MQIOException_Ref newObject = (MQIOException_Ref) super.clone();
		if (value != null) {
			newObject.value = (egl.io.mq.MQIOException) value.clone();
		}
		return newObject;
	}

	private String name;
	private egl.io.mq.MQIOException value;
}
