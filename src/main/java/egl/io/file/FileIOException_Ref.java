/*
 * Nullable, named reference to a FileIOException record. It offers null-checked access,
 * reassignment, deep cloning and a byte-buffer form. In that form a 0 or 1 flag byte says whether
 * a record follows.
 */
package egl.io.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class FileIOException_Ref extends Reference {
	private static final long serialVersionUID = 70L;

	public FileIOException_Ref(String name) {
		this.name = name;
	}
	
	public FileIOException_Ref(String name, FileIOException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public FileIOException value() {
		return value;
	}

	public Object valueObject() {
		return value;
	}

	/**
	 * Reports a null reference through nullReferenceError; the null return is reached only if that
	 * call returns.
	 */
	public FileIOException checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}

	public FileIOException_Ref update(FileIOException newValue) {
		value = newValue;
		return this;
	}

	public FileIOException_Ref update(Null newValue) {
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
	 * Reuses the current record when there is one and creates one only when the flag byte says a
	 * record follows but none exists.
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

	/**
	 * Always reports 0 bytes, whatever the reference holds.
	 */
	public int sizeInBytes() {
		return 0;
	}

	public void createNewValue(Program program) throws JavartException {
		value = new FileIOException("FileIOException", null, program);
	}

	public String signature() {
		return "Tegl/io/file/FileIOException;";
	}

	/**
	 * Copies the record too, so the clone and the original never share field values.
	 */
	public Object clone() throws CloneNotSupportedException {
		FileIOException_Ref newObject = (FileIOException_Ref) super.clone();
		if (value != null) {
			newObject.value = (egl.io.file.FileIOException) value.clone();
		}
		return newObject;
	}

	private String name;
	private egl.io.file.FileIOException value;
}
