/*
 * An exception record that sets its type signature when constructed. exception() builds its
 * throwable counterpart, a RuntimeException_Ex, on the first call and returns that same object
 * afterwards. The no-argument constructor passes Program._dummyProgram() as the owning program.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class RuntimeException extends AnyException {
	private static final long serialVersionUID = 70L;

	private transient RuntimeException_Ex cached_EglException;

	public RuntimeException() throws JavartException {
		this("RuntimeException", null, Program._dummyProgram());
	}

	public RuntimeException(String baseName, Container parent, Program ezeProgram) throws JavartException {
		super(baseName, parent, ezeProgram);
		signature("Tegl/core/RuntimeException;");
		this.ezeProgram = ezeProgram;
	}

	public Object clone() throws CloneNotSupportedException {
		RuntimeException copy = (RuntimeException) super.clone();
		// Clears the cached wrapper, so the copy builds its own wrapper on demand instead of
		// reusing one that refers to the original record.
		copy.cached_EglException = null;
		return copy;
	}

	public EglException exception() {
		if (cached_EglException == null) {
			cached_EglException = new RuntimeException_Ex(this);
		}
		return cached_EglException;
	}
}
