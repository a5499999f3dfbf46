package com.ibm.javart.debug;

/**
 * An array of records made by the debugger (InterpManagedBean71 keeps such a
 * bean and replaces any other record array of the same name).
 */
public interface IRuntimeContainerArray {
}
