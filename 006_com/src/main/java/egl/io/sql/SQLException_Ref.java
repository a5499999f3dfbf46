/*
 * Holds a named, nullable reference to an SQLException record, with null-checked access,
 * replacement, byte-buffer storage and deep cloning. The stored form is one flag byte (0 when no
 * record is held, 1 otherwise), followed, only when the flag is 1, by the record's own stored
 * bytes. loadFromBuffer reads that form back, creating a fresh record only when none is held.
 */
package egl.io.sql;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Wrapped reference to an SQLException "record" implementing variable.
 */
public class SQLException_Ref extends Reference {
	private static final long serialVersionUID = 70L;

	private String name;
	private SQLException value;
	
	public SQLException_Ref(String name) {
		this.name = name;
	}

	public SQLException_Ref(String name, SQLException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public SQLException value() {
		return value;
	}

	public Object valueObject() {
		return value;
	}
	
	/**
	 * When no record is held, nullReferenceError from Reference reports the error; the trailing
	 * null is reached only if that call returns normally.
	 */
	public SQLException checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}

	public SQLException_Ref update(SQLException value) {
		this.value = value;
		return this;
	}

	public SQLException_Ref update(Null nullity) {
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		buffer.storeByte(value == null ? 0 : 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		// Reads the flag byte that storeInBuffer writes first.
		int first = buffer.loadByte();
		if (first == 0) {
			this.value = null;
		}
		else {
			// An existing record is reused, so its fields are overwritten in place rather than
			// replaced by a new object.
			if (this.value == null) {
				createNewValue(program);
			}
			value.loadFromBuffer(buffer, program);
		}
	}

	public int sizeInBytes() {
		return 0;
	}

	public void createNewValue(Program program) throws JavartException {
		value = new SQLException("SQLException", null, program);
	}
	
	public String signature() {
		return "Tegl/io/sql/SQLException;";
	}

	/**
	 * The record is cloned as well, so the copy and the original never share one SQLException
	 * after cloning.
	 */
	public Object clone() throws CloneNotSupportedException {
		SQLException_Ref clone = (SQLException_Ref)super.clone();
		if (value != null) {
			clone.value = (SQLException)value.clone();
		}
		return clone;
	}
}
