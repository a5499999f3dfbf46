package com.ibm.javart.debug;

import javax.faces.application.Application;

/**
 * A JSF application wrapped for the debugger: its value and method bindings
 * resolve against the parts the debugger's interpreter runs, and fall back on
 * the wrapped (backing) application.
 */
public interface EGLApplication {

    /**
     * The wrapped application.
     */
    Application getBackingApplication();
}
