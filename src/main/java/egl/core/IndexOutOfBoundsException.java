/*
 * Extends the base exception record with an integer indexValue field. It keeps its own cached
 * throwable, so exception() returns an IndexOutOfBoundsException_Ex. clone copies indexValue after
 * the base fields.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class IndexOutOfBoundsException extends AnyException {
	private static final long serialVersionUID = 70L;
	
	public IntValue indexValue;
	
	/**
	 * Separate from the superclass's private cache, which this class cannot see.
	 */
	private transient IndexOutOfBoundsException_Ex $exception;

	public IndexOutOfBoundsException() throws JavartException {
		this("IndexOutOfBoundsException", null, Program._dummyProgram());
	}

	public IndexOutOfBoundsException(String baseName, Container parent, Program ezeProgram) throws JavartException {
		super(baseName, parent, ezeProgram);
		this.signature("Tegl/core/IndexOutOfBoundsException;");
		indexValue = new IntItem("indexValue", -2, "I;");
		this.add(indexValue);
	}


	public EglException exception() {
		if ($exception == null) {
			$exception = new IndexOutOfBoundsException_Ex(this);
		}
		return $exception;
	}
		
	public Object clone() throws CloneNotSupportedException {
		IndexOutOfBoundsException clone = (IndexOutOfBoundsException) super.clone();
			clone.indexValue = (IntValue) this.indexValue.clone();
			clone.contents.add(clone.indexValue);
			// Dropping the cache makes the copy build its own throwable on first use.
			clone.$exception = null;
		return clone;
	}
}
