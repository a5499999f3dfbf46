/*
 * Defines the base exception record, whose messageID and message string fields are added as
 * children of a container. Each subclass adds its own fields and overrides exception() to build a
 * matching throwable. clone gives each copy its own field objects.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

public class AnyException extends Container {
	private static final long serialVersionUID = 70L;

	public StringValue messageID;
	public StringValue message;
	
	/**
	 * Transient, so after deserialization it is null and exception() rebuilds it.
	 */
	private transient AnyException_Ex $exception;

	public AnyException() throws JavartException {
		this("AnyException", null, Program._dummyProgram());
	}

	public AnyException(String baseName, Container parent, Program ezeProgram) throws JavartException {
		super(baseName, parent, -2);
		this.signature("Tegl/core/AnyException;");
		this.ezeProgram = ezeProgram;
		messageID = new StringItem("messageID", -2, "S;");
		this.add(messageID);
		message = new StringItem("message", -2, "S;");
		this.add(message);
	}

	public Object clone() throws CloneNotSupportedException {
		AnyException clone = (AnyException) super.clone();
		clone.messageID = (StringValue) this.messageID.clone();
		clone.add(clone.messageID);
		clone.message = (StringValue) this.message.clone();
		clone.add(clone.message);
		// Cleared so the copy builds a throwable tied to itself, not to the original record.
		clone.$exception = null;
		return clone;
	}

	/**
	 * Built once and cached. Its message ID and text are read from this record when asked for, so
	 * later field changes reach it.
	 */
	public EglException exception() {
		if ($exception == null) {
			$exception = new AnyException_Ex(this);
		}
		return $exception;
	}
}
