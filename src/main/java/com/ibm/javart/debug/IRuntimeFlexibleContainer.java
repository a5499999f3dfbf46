/*
 * Declares a debug container that accepts variables flagged as constants or system variables.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Storage;

public interface IRuntimeFlexibleContainer 
extends DebugContainer {
	public void add(Storage var, boolean isConstant, boolean isSystemVar);
}
