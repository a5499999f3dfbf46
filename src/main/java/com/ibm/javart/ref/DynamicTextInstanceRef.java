/*
 * Holds a named, nullable reference to an EzeDynamicTextInstance from the report layer. Neither
 * buffer method reads or writes anything, so the value does not survive a buffer round trip and
 * the reported size is zero. createNewValue builds a fresh instance under a fixed name,
 * checkedValue routes a missing value to nullReferenceError, and clone gives the copy its own
 * clone of the instance.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeDynamicTextInstance;

public class DynamicTextInstanceRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    private EzeDynamicTextInstance value;

    public DynamicTextInstanceRef(String name) {
        this.name = name;
    }

    public DynamicTextInstanceRef(String name, EzeDynamicTextInstance value) {
        this.name = name;
        this.value = value;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public EzeDynamicTextInstance value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public EzeDynamicTextInstance checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public DynamicTextInstanceRef update(EzeDynamicTextInstance newValue) {
        this.value = newValue;
        return this;
    }

    public DynamicTextInstanceRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    /**
     * Empty, like storeInBuffer: nothing, not even a null flag, is read, so the buffer position is
     * unchanged.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {}

    public int sizeInBytes() { return 0; }

    public void createNewValue(Program program) throws JavartException {
		// Replaces any current value with a new instance; the second constructor argument is
		// always null here.
		value = new EzeDynamicTextInstance("dynamicTextInstance", null);
	}

    public void storeInBuffer(ByteStorage buffer) throws JavartException {}

    public String signature() { return "Tegl/report/birt/DynamicTextInstance;"; }

    public Object clone() throws CloneNotSupportedException {
        DynamicTextInstanceRef cloned = (DynamicTextInstanceRef)super.clone();
        // Clones the instance so the copy does not share it with this reference.
        if (this.value != null)
            cloned.value = (EzeDynamicTextInstance)this.value.clone();
        return cloned;
    }

}
