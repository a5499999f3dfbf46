/*
 * An exception record for service-invocation failures. It adds four data fields to the record's
 * contents, in this order: an integer source and three string details. initialize then sets source
 * to the value of ServiceKind.EGL. exception() creates a ServiceInvocationException_Ex once and
 * caches it. clone rebuilds each field in the copy and drops the cached wrapper.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

public class ServiceInvocationException extends AnyException {
	private static final long serialVersionUID = 70L;

	/* data */
	public IntValue source;
	public StringValue detail1;
	public StringValue detail2;
	public StringValue detail3;
	/* end of data */

	private transient ServiceInvocationException_Ex cached_EglException;

	public ServiceInvocationException() throws JavartException {
		this("ServiceInvocationException", null, Program._dummyProgram());
	}

	public ServiceInvocationException(String baseName, Container parent, Program ezeProgram) throws JavartException {
		super(baseName, parent, ezeProgram);
		signature("Tegl/core/ServiceInvocationException;");
		// Each field is created and then added to the record, which puts it into the record's
		// contents in the order source, detail1, detail2, detail3.
		source = new IntItem("source", -2, "I;");
		add(source);
		detail1 = new StringItem("detail1", -2, "S;");
		add(detail1);
		detail2 = new StringItem("detail2", -2, "S;");
		add(detail2);
		detail3 = new StringItem("detail3", -2, "S;");
		add(detail3);
		// Must come after the fields are built, because initialize assigns to source and would
		// otherwise find it null.
		initialize(ezeProgram);
	}

	public void initialize(Program ezeProgram) throws JavartException {
		// source starts as the value of ServiceKind.EGL. The wrapper reports that value as "EGL"
		// and any other value as "WEB".
		Assign.run(ezeProgram, source, ServiceKind.EGL.getValue());
	}

	public EglException exception() {
		if (cached_EglException == null) {
			cached_EglException = new ServiceInvocationException_Ex(this);
		}
		return cached_EglException;
	}

	public Object clone() throws CloneNotSupportedException {
		ServiceInvocationException copy = (ServiceInvocationException) super.clone();
		// Clones each field and appends the clone to the copy's contents, so the copy's fields are
		// its own items and not the original's.
		copy.source = (IntValue) source.clone();
		copy.contents.add(copy.source);
		copy.detail1 = (StringValue) detail1.clone();
		copy.contents.add(copy.detail1);
		copy.detail2 = (StringValue) detail2.clone();
		copy.contents.add(copy.detail2);
		copy.detail3 = (StringValue) detail3.clone();
		copy.contents.add(copy.detail3);
		// Dropping the cached wrapper makes the copy build one that refers to itself.
		copy.cached_EglException = null;
		return copy;
	}
}
