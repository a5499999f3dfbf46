/*
 * Base for named references to console widget handlers; nothing goes to or comes from a byte
 * buffer and the reported size is zero.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeConsoleWidget;

/**
 * Top class of the class hierarchy for references to handlers to Console Widgets
 */
public abstract class ConsoleWidgetRef extends Reference {
	private static final long serialVersionUID = 70L;
    protected String name;
    public ConsoleWidgetRef(String name) {
        this.name = name;
    }
    public void storeInBuffer(ByteStorage buffer) {}
    public void loadFromBuffer(ByteStorage buffer, Program program) {}
    public int sizeInBytes() { return 0; }
    public String name() { return name; }
    /**
     * Casts whatever valueObject() returns, so that must be an EzeConsoleWidget or null, or a
     * ClassCastException follows.
     */
    public EzeConsoleWidget getValue() { return (EzeConsoleWidget)valueObject(); }
}
