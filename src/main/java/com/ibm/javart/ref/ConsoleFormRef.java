/*
 * Base for named references to ConsoleForm objects: buffer storage does nothing in either
 * direction, the size is zero, and the signature is a fixed string.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;

/**
 * Top class of the class hierarchy for references to ConsoleForm objects
 */
public abstract class ConsoleFormRef extends Reference {
	private static final long serialVersionUID = 70L;
    protected String name;
    public ConsoleFormRef(String name) {
        this.name = name;
    }
    public void loadFromBuffer(ByteStorage buffer, Program program) {}
    public void storeInBuffer(ByteStorage buffer) {}
    public int sizeInBytes() { return 0; }
    public String name() { return name; }
    public String signature() {return "Tegl/ui/console/ConsoleForm;"; }
}
