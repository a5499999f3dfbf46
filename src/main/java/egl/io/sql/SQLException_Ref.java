package egl.io.sql;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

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

	/**
	 * @return - this reference's name.
	 */
	@Override
	public String name() {
		return name;
	}

	/**
	 * @return - the value for this reference.
	 */
	public SQLException value() {
		return value;
	}
	
	/**
	 * @return - the value for this reference.
	 */
	@Override
	public Object valueObject() {
		return value;
	}

	/**
	 * @param program - Program context for this operation.
	 * @return - the value for this reference.
	 * @throws JavartException - if value is null
	 */
	public SQLException checkedValue(Program program) throws JavartException {
		if (null == value) {
			nullReferenceError(program);
		}
		return value;
	}
	
	public SQLException_Ref update(SQLException newValue) {
		value = newValue;
		return this;
	}
	
	public SQLException_Ref update(Null nullLiteral) {
		// Clears the value, so checkedValue will then report a null reference.
		value = null;
		return this;
	}
	
	/**
	 * Stores this reference in the specified buffer. 
	 * 
	 * @param buffer - Storage area into which the reference content is 
	 * copied. 
	 * @throws JavartException - if the value cannot be stored in the buffer.
	 */
	@Override
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// A leading flag byte marks the value as present: 0 means null and 1 means the value's own
		// data follows. loadFromBuffer reads the same layout, so the two must change together.
		if (value == null) {
			buffer.storeByte(0);

		} else {
			buffer.storeByte(1);
			value.storeInBuffer(buffer);
		}
	}

	/**
	 * Loads this reference from the specified buffer. Updates the referenced
	 * value.
	 * 
	 * @param buffer - Storage area from which the reference content is read.
	 * @param program - Program context for this operation.
	 * @throws JavartException - if the reference cannot be loaded
	 */
	@Override
	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		if (buffer.loadByte() == 0) {
			value = null;
		} else {
			// A value is created only when none exists. An existing value is loaded in place.
			if (value == null) {
				createNewValue(program);
			}
			value.loadFromBuffer(buffer, program);
		}
	}

	@Override
	public int sizeInBytes() {
		return 0;
	}

	@Override
	public void createNewValue(Program program) throws JavartException {
		value = new SQLException("SQLException", null, program);
	}
			
	@Override
	public String signature() {
		return "Tegl/io/sql/SQLException;";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		SQLException_Ref result = (SQLException_Ref)super.clone();
		if (value != null) {
			// The clone gets the result of value.clone() instead of sharing this reference's
			// SQLException.
			result.value = (SQLException)value.clone();
		}
		return result;
	}
}
