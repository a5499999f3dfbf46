/*
 * Extends the base exception record with a name string and an integer returnValue, added after the
 * inherited messageID and message. The constructor then calls initialize with the program.
 * exception() caches an InvocationException_Ex, and clone copies both new fields and clears that
 * cache.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

public class InvocationException extends AnyException {
	private static final long serialVersionUID = 70L;
	
	public StringValue name;
	public IntValue returnValue;
	
	/**
	 * Transient and private to this class, so it is rebuilt lazily after deserialization or
	 * cloning.
	 */
	private transient InvocationException_Ex $exception; 
	
	public InvocationException() throws JavartException {
		// The no-argument form uses the runtime's dummy program and no parent.
		this("InvocationException", null, Program._dummyProgram());
	}

	public InvocationException(
		String baseName,
		Container parent,
		Program ezeProgram)
		throws JavartException {
		super(baseName, parent, ezeProgram);
		this.signature("Tegl/core/InvocationException;");
		name = new StringItem("name", -2, "S;");
		this.add(name);
		returnValue = new IntItem("returnValue", -2, "I;");
		this.add(returnValue);
		initialize(ezeProgram);
	}
	
	public EglException exception() {
		if ($exception == null) {
			$exception = new InvocationException_Ex(this);
		}
		return $exception;
	}

	public Object clone() throws CloneNotSupportedException {
		InvocationException clone = (InvocationException) super.clone();
		clone.name = (StringValue)this.name.clone();
		clone.contents.add(clone.name);
		clone.returnValue = (IntValue)this.returnValue.clone();
		clone.add(clone.returnValue);
		clone.$exception = null;
		return clone;
	}
}
