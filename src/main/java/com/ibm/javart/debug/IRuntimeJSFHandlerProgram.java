package com.ibm.javart.debug;

/**
 * A JSF handler run by the debugger (InterpManagedBean71 keeps such a bean
 * and replaces any other one of the same name).
 */
public interface IRuntimeJSFHandlerProgram extends IRuntimeProgram {
}
