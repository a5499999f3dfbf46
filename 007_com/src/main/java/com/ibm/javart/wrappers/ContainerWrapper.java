package com.ibm.javart.wrappers;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;

/**
 * Base class for serializable container wrappers.
 */
public abstract class ContainerWrapper extends JavaWrapper implements JavartSerializable {
	
	public static final String changeLevel = "A0";
	
	protected Program prog;
	
	public ContainerWrapper() {
		super();
	}
	
	/**
	 * The program may be null. _program then substitutes a dummy program.
	 */
	public ContainerWrapper(Program prog) {
		this.prog = prog;
	}
	
	
	// Reported length of wrapper instances is always 0.

	public int sizeInBytes() {
		return 0;
	}
	
	// Container wrapper instances always report themselves as having a variable data length.

	public boolean isVariableDataLength() {
		return true;
	}
	
	// Simple accessor to the associated Program object.
	
	/**
	 * _program: recovers the associated program object, creating a dummy program
	 * if none was given. The '_' at the beginning of this method's identifier is
	 * intended to prevent conflicts with other identifiers.
	 * 
	 * @return the program in context to which this container belongs
	 */
	public Program _program() {
		// The dummy program is created on first use and kept. The exception is rethrown unchecked
		// because _program declares no checked exceptions.
		if(prog == null) {
			try {
				prog = Program._dummyProgram();
			} catch(JavartException jex) {
				throw new RuntimeException(jex);
			}
		}
		
		return prog;
	}
	
}
