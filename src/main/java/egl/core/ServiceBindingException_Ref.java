/*
 * A named, nullable slot for one ServiceBindingException record. value() may return null, while
 * checkedValue() reports a null-reference error instead. The update overloads set or clear the
 * record, and each returns this slot. Serialization writes a presence byte and then the record's
 * own data. A clone carries a cloned record, not the same object.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class ServiceBindingException_Ref extends Reference {
	private static final long serialVersionUID = 70L;
	
	private String name;
	private ServiceBindingException value;

	public ServiceBindingException_Ref(String name) {
		this.name = name;
	}

	public ServiceBindingException_Ref(String name, ServiceBindingException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public ServiceBindingException value() {
		return value;
	}

	public Object valueObject() {
	  return value;
	}

	public ServiceBindingException checkedValue(Program ezeProgram) throws JavartException {
		if (value != null) {
			return value;
		}
		// When nullReferenceError does not throw, execution falls through and returns null.
		nullReferenceError(ezeProgram);
		return null;
	}

	public ServiceBindingException_Ref update(ServiceBindingException value) {
		this.value = value;
		return this;
	}

	public ServiceBindingException_Ref update(Null value) {
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// The 0/1 flag lets loadFromBuffer tell an empty slot from a stored record without reading
		// any further bytes.
		buffer.storeByte(value == null ? (byte) 0 : (byte) 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program ezeProgram) throws JavartException {
		if (buffer.loadByte() == (byte) 0) {
			value = null;
		} else {
			// Reuses the record already held, if there is one. Only an empty slot gets a newly
			// constructed ServiceBindingException before loading.
			if (value == null) {
				createNewValue(ezeProgram);
			}
			value.loadFromBuffer(buffer, ezeProgram);
		}
	}

	public int sizeInBytes() {
		// Always reports 0, whether or not a record is held.
		return 0;
	}

	public void createNewValue(Program ezeProgram) throws JavartException {
		value = new ServiceBindingException("ServiceBindingException", null, ezeProgram);
	}

	public String signature() {
		return "Tegl/core/ServiceBindingException;";
	}

	public Object clone() throws CloneNotSupportedException {
		ServiceBindingException_Ref string_Ref;
		string_Ref = (ServiceBindingException_Ref) super.clone();
		if (value != null) {
			// Clones the referenced record so that changing the copy's record leaves the
			// original's record unchanged.
			string_Ref.value = (ServiceBindingException) value.clone();
		}
		return string_Ref;
	}
}
