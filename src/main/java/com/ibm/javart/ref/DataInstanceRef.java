/*
 * Holds a named, nullable reference to an EzeDataInstance from the report layer. Byte-buffer
 * storage does nothing in either direction, so the value is neither written nor restored there and
 * the size is reported as zero. createNewValue builds a fresh instance under a fixed name, and
 * clone gives the copy its own clone of the instance.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeDataInstance;

public class DataInstanceRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    private EzeDataInstance value;

    public DataInstanceRef(String name) {
        this.name = name;
    }

    public DataInstanceRef(String name, EzeDataInstance value) {
        this.name = name;
        this.value = value;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public EzeDataInstance value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public EzeDataInstance checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public DataInstanceRef update(EzeDataInstance newValue) {
        this.value = newValue;
        return this;
    }

    public DataInstanceRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    /**
     * Reads nothing, matching storeInBuffer, which writes nothing, not even a null flag.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {}

    public int sizeInBytes() { return 0; }

    public void createNewValue(Program program) throws JavartException {
		// Overwrites any current value with a new instance; the second constructor argument is
		// always null here.
		value = new EzeDataInstance("dataInstance", null);
	}

    public void storeInBuffer(ByteStorage buffer) throws JavartException {}

    public String signature() { return "Tegl/report/birt/DataInstance;"; }

    public Object clone() throws CloneNotSupportedException {
        DataInstanceRef cloned = (DataInstanceRef)super.clone();
        // Clones the instance so the copy does not share it with this reference.
        if (this.value != null)
            cloned.value = (EzeDataInstance)this.value.clone();
        return cloned;
    }

}
