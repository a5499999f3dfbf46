/*
 * Extends the base exception record with operation, resource and itemName string fields, added in
 * that order after the inherited ones, then calls initialize. exception() caches a
 * LobProcessingException_Ex, and clone gives the copy its own three fields and drops that cache.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

public class LobProcessingException extends AnyException {
	private static final long serialVersionUID = 70L;
	
	public StringValue operation;
	public StringValue resource;
	public StringValue itemName;
	
	private transient LobProcessingException_Ex $exception; 
	
	public LobProcessingException() throws JavartException {
		// The no-argument form names the record LobException, not the class name, with the dummy
		// program and no parent.
		this("LobException", null, Program._dummyProgram());
	}

	public LobProcessingException(
		String baseName,
		Container parent,
		Program ezeProgram)
		throws JavartException {
		super(baseName, parent, ezeProgram);
		this.signature("Tegl/core/LobProcessingException;");
		operation = new StringItem("operation", -2, "S;");
		this.add(operation);
		resource = new StringItem("resource", -2, "S;");
		this.add(resource);
		itemName = new StringItem("itemName", -2, "S;");
		this.add(itemName);
		initialize(ezeProgram);
	}
	
	public EglException exception() {
		if ($exception == null) {
			$exception = new LobProcessingException_Ex(this);
		}
		return $exception;
	}

	public Object clone() throws CloneNotSupportedException {
		LobProcessingException clone = (LobProcessingException) super.clone();
		clone.operation = (StringValue)this.operation.clone();
		clone.contents.add(clone.operation);
		clone.resource = (StringValue)this.resource.clone();
		clone.contents.add(clone.resource);
		clone.itemName = (StringValue)this.itemName.clone();
		clone.contents.add(clone.itemName);
		// Without clearing, the copy would hand out a throwable bound to the original record.
		clone.$exception = null;
		return clone;
	}
}
