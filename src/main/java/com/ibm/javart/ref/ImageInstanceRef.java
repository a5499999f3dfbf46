/*
 * Holds a named, nullable reference to an EzeImageInstance from the report layer. The buffer
 * methods do nothing, so the value is neither written to nor restored from a buffer, and the size
 * is reported as zero. createNewValue replaces the value with a fresh instance under a fixed name,
 * and clone gives the copy its own clone of the instance.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeImageInstance;

public class ImageInstanceRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    private EzeImageInstance value;

    public ImageInstanceRef(String name) {
        this.name = name;
    }

    public ImageInstanceRef(String name, EzeImageInstance value) {
        this.name = name;
        this.value = value;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public EzeImageInstance value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public EzeImageInstance checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public ImageInstanceRef update(EzeImageInstance newValue) {
        this.value = newValue;
        return this;
    }

    public ImageInstanceRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    /**
     * Empty, like storeInBuffer; no null flag is read, so the buffer position is unchanged.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {}

    public int sizeInBytes() { return 0; }

    public void createNewValue(Program program) throws JavartException {
		// Replaces any current value with a new instance; the second constructor argument is
		// always null here.
		value = new EzeImageInstance("imageInstance", null);
	}

    public void storeInBuffer(ByteStorage buffer) throws JavartException {}

    public String signature() { return "Tegl/report/birt/ImageInstance;"; }

    public Object clone() throws CloneNotSupportedException {
        ImageInstanceRef cloned = (ImageInstanceRef)super.clone();
        // Clones the instance so the copy and this reference do not share it.
        if (this.value != null)
            cloned.value = (EzeImageInstance)this.value.clone();
        return cloned;
    }

}
