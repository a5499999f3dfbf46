package com.ibm.javart.debug;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.io.IOException;

/**
 * A UI program run by the debugger's interpreter from its source.
 */
public interface IUIProgram
{
	/** Runs the program's main function. */
	void interpretMain() throws JavartException, IOException;

	/** The program object that holds the interpreted program's data. */
	Program getProgram();
}
