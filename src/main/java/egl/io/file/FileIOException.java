/*
 * Defines the file I/O exception record, which adds a filename string to the fields it inherits
 * from AnyException. It also builds and caches the throwable FileIOException_Ex for the record.
 * Its clone gives the copy its own filename field and no cached exception.
 */
package egl.io.file;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

import egl.core.AnyException;

public class FileIOException extends AnyException {
	private static final long serialVersionUID = 70L;

	public StringValue filename;
	
	/**
	 * Builds a standalone record bound to Program._dummyProgram() when no real program is
	 * available.
	 */
	public FileIOException() throws JavartException {
		this("FileIOException", null, Program._dummyProgram());
	}

	public FileIOException(String baseName, Container parent,
		Program program) throws JavartException
	{
		super(baseName, parent, program);
		signature("Tegl/io/file/FileIOException;");
		filename = new StringItem("filename", -2, "S;");
		add(filename);
		initialize(program);
	}

	/**
	 * Creates the throwable lazily and returns that same instance on later calls for this record.
	 */
	public EglException exception() {
		if (cachedException == null) {
			cachedException = new egl.io.file.FileIOException_Ex(this);
		}
		return cachedException;
	}
	
	/**
	 * Clears the cache so the copy builds its own throwable bound to itself rather than to the
	 * original record.
	 */
	public Object clone() throws CloneNotSupportedException {
		FileIOException newObject = (FileIOException) super.clone();
		newObject.filename = (StringValue) filename.clone();
		newObject.contents.add(newObject.filename);
		newObject.cachedException = null;
		return newObject;
	}
	
	/**
	 * Being transient, this is null after deserialization, and exception() rebuilds it.
	 */
	private transient egl.io.file.FileIOException_Ex cachedException;
}
