/*
 * Defines the MQ I/O exception record, which adds queueName and mqCompletionCode strings to the
 * AnyException fields. Its throwable MQIOException_Ex is built on first request and then cached.
 * The constructor adds the two fields before calling initialize(program). The clone copies both
 * fields, adds them to the copy's contents in that same order, and drops the cached throwable.
 */
package egl.io.mq;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

import egl.core.AnyException;

public class MQIOException extends AnyException {
	private static final long serialVersionUID = 70L;
	
	public StringValue queueName;
	public StringValue mqCompletionCode;
	
	public MQIOException() throws JavartException {
		this("MQIOException", null, Program._dummyProgram());
	}

	public MQIOException(String baseName, Container parent, Program program)
			throws JavartException {
		super(baseName, parent, program);
		signature("Tegl/io/mq/MQIOException;");
		queueName = new StringItem("queueName", -2, "S;");
		add(queueName);
		mqCompletionCode = new StringItem("mqCompletionCode", -2, "S;");
		add(mqCompletionCode);
		initialize(program);
	}

	/**
	 * Creates the throwable lazily and returns the same instance afterwards.
	 */
	public EglException exception() {
		if (cachedException == null) {
			cachedException = new MQIOException_Ex(this);
		}
		return cachedException;
	}
	
	public Object clone() throws CloneNotSupportedException {
		MQIOException newObject = (MQIOException) super.clone();
		newObject.queueName = (StringValue) queueName.clone();
		newObject.contents.add(newObject.queueName);
		newObject.mqCompletionCode = (StringValue) mqCompletionCode.clone();
		newObject.contents.add(newObject.mqCompletionCode);
		// Resetting the cache keeps the clone from throwing an exception bound to the original
		// record.
		newObject.cachedException = null;
		return newObject;
	}

	private transient MQIOException_Ex cachedException;
}
