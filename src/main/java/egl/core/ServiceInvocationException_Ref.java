/*
 * A named, nullable slot for one ServiceInvocationException record. Reads go through value() or
 * checkedValue(), and the second reports a null-reference error on an empty slot. Writes go
 * through the update overloads, which return the slot itself. Serialization stores a one-byte
 * presence flag followed by the record's data. Cloning also clones the record.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class ServiceInvocationException_Ref extends Reference {
	private static final long serialVersionUID = 70L;
	
	private String name;
	private ServiceInvocationException value;

	public ServiceInvocationException_Ref(String name) {
		this.name = name;
	}

	public ServiceInvocationException_Ref(String name, ServiceInvocationException value) {
		this.name = name;
		this.value = value;
	}

	public String name() {
		return name;
	}

	public ServiceInvocationException value() {
		return value;
	}

	public Object valueObject() {
	  return value;
	}

	public ServiceInvocationException checkedValue(Program ezeProgram) throws JavartException {
		if (value != null) {
			return value;
		}
		// nullReferenceError is expected to stop the call; the null return is reached only if it
		// does not.
		nullReferenceError(ezeProgram);
		return null;
	}

	public ServiceInvocationException_Ref update(ServiceInvocationException value) {
		this.value = value;
		return this;
	}

	public ServiceInvocationException_Ref update(Null value) {
		this.value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// Writes the flag first, before any record data. loadFromBuffer reads in the same order:
		// flag, then the record only when the flag is not 0.
		buffer.storeByte(value == null ? (byte) 0 : (byte) 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program ezeProgram) throws JavartException {
		if (buffer.loadByte() == (byte) 0) {
			value = null;
		} else {
			// A record already in the slot is kept and overwritten from the buffer. A new one is
			// created only when the slot is empty, so it has its fields and the default source
			// before loading.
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
		value = new ServiceInvocationException("ServiceInvocationException", null, ezeProgram);
	}

	public String signature() {
		return "Tegl/core/ServiceInvocationException;";
	}

	public Object clone() throws CloneNotSupportedException {
		ServiceInvocationException_Ref string_Ref;
		string_Ref = (ServiceInvocationException_Ref) super.clone();
		if (value != null) {
			// The copy receives its own cloned record, whose fields were rebuilt by
			// ServiceInvocationException.clone.
			string_Ref.value = (ServiceInvocationException) value.clone();
		}
		return string_Ref;
	}
}
