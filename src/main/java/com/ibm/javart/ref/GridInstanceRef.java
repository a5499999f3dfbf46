/*
 * Holds a named, nullable reference to an EzeGridInstance from the report layer. Both buffer
 * methods are empty and the size is zero, so nothing about the value is stored in or restored from
 * a buffer. createNewValue replaces the value with a fresh instance under a fixed name, and clone
 * gives the copy its own clone of the instance.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeGridInstance;

public class GridInstanceRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    private EzeGridInstance value;

    public GridInstanceRef(String name) {
        this.name = name;
    }

    public GridInstanceRef(String name, EzeGridInstance value) {
        this.name = name;
        this.value = value;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public EzeGridInstance value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public EzeGridInstance checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public GridInstanceRef update(EzeGridInstance newValue) {
        this.value = newValue;
        return this;
    }

    public GridInstanceRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    /**
     * Reads nothing, matching storeInBuffer, so the surrounding buffer stays aligned.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {}

    public int sizeInBytes() { return 0; }

    public void createNewValue(Program program) throws JavartException {
		// Overwrites any existing value; the second constructor argument is always null here.
		value = new EzeGridInstance("gridInstance", null);
	}

    public void storeInBuffer(ByteStorage buffer) throws JavartException {}

    public String signature() { return "Tegl/report/birt/GridInstance;"; }

    public Object clone() throws CloneNotSupportedException {
        GridInstanceRef cloned = (GridInstanceRef)super.clone();
        // Clones the instance so the copy does not share it with this reference.
        if (this.value != null)
            cloned.value = (EzeGridInstance)this.value.clone();
        return cloned;
    }

}
