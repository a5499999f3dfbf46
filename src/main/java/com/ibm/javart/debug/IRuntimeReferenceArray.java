package com.ibm.javart.debug;

/**
 * An array of references made by the debugger (InterpManagedBean71 keeps
 * such a bean and replaces any other reference array of the same name).
 */
public interface IRuntimeReferenceArray {
}
