/*
 * Holds a named, nullable reference to a JavaObjectException record that can be checked, replaced,
 * cloned and serialized. Serialization writes a one-byte presence flag followed by the record.
 * Loading reads that flag back to decide whether to fill the record, create it, or drop it.
 */
package egl.java;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class JavaObjectException_Ref extends Reference {
	private static final long serialVersionUID = 70L;
	
	
	private JavaObjectException value;
	private String name;

	public JavaObjectException_Ref(String name) {
		this.name = name;
	}
	
	public JavaObjectException_Ref(String name, JavaObjectException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}
	
	public JavaObjectException value() {
		return this.value;
	}

	public Object valueObject() {
		return value;
	}

	public JavaObjectException checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		// A null value reports a null-reference error; the null return is reached only if that
		// call returns instead of throwing.
		nullReferenceError(program);
		return null;
	}
	
	public JavaObjectException_Ref update(JavaObjectException value) {
		this.value = value;
		return this;
	}

	public JavaObjectException_Ref update(Null value) {
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		buffer.storeByte((value == null) ? 0 : 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		// Any nonzero byte means a record follows; storeInBuffer writes 1 when a record is present
		// and 0 when it is absent.
		boolean thereIsAValue = (buffer.loadByte() != 0);
		if (thereIsAValue) {
			// An existing record is reused and overwritten in place; a new one is built only when
			// none exists.
			if (value == null) {
				createNewValue(program);
			}
			value.loadFromBuffer(buffer, program);
		} else {
			value = null;
		}
	}
	
	public int sizeInBytes() {
		return 0;
	}
	
	public void createNewValue(Program program) throws JavartException {
		value = new JavaObjectException("JavaObjectException", null, program);
	}
	
	public String signature()	{
		return "Tegl/java/JavaObjectException;";
	}

	public Object clone() throws CloneNotSupportedException {
		JavaObjectException_Ref cloned = (JavaObjectException_Ref)super.clone();
		// The held record is cloned as well, rather than only the field being copied.
		if (value != null) {
			cloned.value = (JavaObjectException)value.clone();
		}
		return cloned;
	}		
}
