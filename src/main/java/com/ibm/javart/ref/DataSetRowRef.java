/*
 * Holds a named, nullable reference to an EzeDataSetRow from the report layer. The value never
 * passes through a byte buffer: both buffer methods are empty and the size is zero. createNewValue
 * replaces the value with a fresh row under a fixed name, and clone gives the copy its own clone
 * of the row.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeDataSetRow;

public class DataSetRowRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    private EzeDataSetRow value;

    public DataSetRowRef(String name) {
        this.name = name;
    }

    public DataSetRowRef(String name, EzeDataSetRow value) {
        this.name = name;
        this.value = value;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public EzeDataSetRow value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public EzeDataSetRow checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public DataSetRowRef update(EzeDataSetRow newValue) {
        this.value = newValue;
        return this;
    }

    public DataSetRowRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    /**
     * Empty, like storeInBuffer, so the buffer position is left untouched in both directions and
     * the two stay aligned.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {}

    public int sizeInBytes() { return 0; }

    public void createNewValue(Program program) throws JavartException {
		// Replaces any existing row instead of reusing it; the second constructor argument is
		// always null here.
		value = new EzeDataSetRow("dataSetRow", null);
	}

    public void storeInBuffer(ByteStorage buffer) throws JavartException {}

    public String signature() { return "Tegl/report/birt/DataSetRow;"; }

    public Object clone() throws CloneNotSupportedException {
        DataSetRowRef cloned = (DataSetRowRef)super.clone();
        // Clones the row so the copy does not share it with this reference.
        if (this.value != null)
            cloned.value = (EzeDataSetRow)this.value.clone();
        return cloned;
    }

}
