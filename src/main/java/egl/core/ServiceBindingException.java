/*
 * An exception record for service-binding failures. The constructor sets the type signature and
 * then runs the inherited initialize. exception() creates a ServiceBindingException_Ex on its
 * first call and returns that cached object on later calls.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class ServiceBindingException extends AnyException {
	private static final long serialVersionUID = 70L;

	private transient ServiceBindingException_Ex cached_EglException;

	public ServiceBindingException() throws JavartException {
		this("ServiceBindingException", null, Program._dummyProgram());
	}

	public ServiceBindingException(String baseName, Container parent, Program ezeProgram) throws JavartException {
		super(baseName, parent, ezeProgram);
		signature("Tegl/core/ServiceBindingException;");
		// Runs after signature() has been set, as the last step of construction.
		initialize(ezeProgram);
	}

	public EglException exception() {
		if (cached_EglException == null) {
			cached_EglException = new ServiceBindingException_Ex(this);
		}
		return cached_EglException;
	}

	public Object clone() throws CloneNotSupportedException {
		ServiceBindingException copy = (ServiceBindingException) super.clone();
		// Clears the cached wrapper so the copy never hands back a wrapper built around the
		// original record.
		copy.cached_EglException = null;
		return copy;
	}
}
