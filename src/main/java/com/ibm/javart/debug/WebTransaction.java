package com.ibm.javart.debug;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.io.IOException;

/**
 * Implementations run the interpreted main entry point.
 */
public interface WebTransaction {
	public void interpretMain() throws JavartException, IOException;

	/**
	 * The qualified name of the interpreted program (for traces).
	 */
	public String getQualifiedName();

	/**
	 * The program object that holds the interpreted program's data.
	 */
	public Program getProgram();
}
