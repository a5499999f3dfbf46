/*
 * Defines an exception record with no fields beyond the inherited messageID and message. It sets
 * its own type signature and caches a NullValueException_Ex from exception(). clone only clears
 * that cache, since there are no extra fields to copy.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class NullValueException extends AnyException {
	private static final long serialVersionUID = 70L;

	private transient NullValueException_Ex $exception;

	public NullValueException() throws JavartException {
		this("NullValueException", null, Program._dummyProgram());
	}

	public NullValueException(
		String baseName,
		Container parent,
		Program ezeProgram) throws JavartException {
		super(baseName, parent, ezeProgram);
		this.signature("Tegl/core/NullValueException;");
		// Sets the program again after the superclass constructor has already assigned it.
		this.ezeProgram = ezeProgram;
	}

	public Object clone() throws CloneNotSupportedException {
		NullValueException clone = (NullValueException) super.clone();
		clone.$exception = null;
		return clone;
	}
	
	public EglException exception() {
		if ($exception == null) {
			$exception = new NullValueException_Ex(this);
		}
		return $exception;
	}
}
