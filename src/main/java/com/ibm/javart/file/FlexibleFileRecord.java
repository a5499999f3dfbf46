/*
 * Binds a record to a named file and runs add, get-next and close against it, turning driver
 * exceptions and status bits into EGL errors. The JavartFile is fetched from the run unit on first
 * need, by file(program) or by the operation methods, and cached in a transient field that every
 * later call uses. Hard errors go through handleHardIoError, which raises either a file IO
 * exception or a fatal one depending on the program. Soft errors go through handleSoftIoError,
 * which can also record the failure in the current exception dictionary. Cloning drops the cached
 * file and serialization closes it.
 */
package com.ibm.javart.file;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Properties;

/**
 * A file record whose file is looked up lazily from the run unit by its logical file name.
 */
public abstract class FlexibleFileRecord extends Container implements FileIoObject {
	private static final long serialVersionUID = 70L;
	/**
	 * The logical file name comes from the association name and is the name shown in error
	 * messages and in the exception dictionary.
	 */
	private String logicalFileName;

	public ResourceAssociation resourceAssociation = new ResourceAssociation(this);
	/**
	 * Transient, so a deserialized record starts with null and looks its file up again on first
	 * use.
	 */
	protected transient JavartFile file;
		
	public FlexibleFileRecord(String name, Container owner, String associationName) {
		this(name, owner, -2, associationName);
	}
	
	public FlexibleFileRecord(String name, Container owner, int nullStatus, String associationName) {
		super(name, owner, nullStatus);
		logicalFileName = associationName;
	}
	
	/**
	 * Builds a CSV serial file only when the fileType association resolves to sequential; MQ,
	 * IBMCOBOL or unknown types are reported as EGL0752E.
	 */
	public JavartFile createCsvFile(Program program, Properties assocs) throws JavartException {
		final JavartFile file;
		String fileType = FileIODriverFactory.getFiletypeFromAssociations(program, logicalFileName, assocs);
		
		// The identity check holds because getFiletypeFromAssociations returns the constant itself
		// for both sequential spellings.
		if (fileType == FileIODriverFactory.SEQUENTIAL_FILETYPE) {
			FileIODriver driver = FileIODriverFactory.createCsvFileDriver(program, logicalFileName, fileType, assocs);
			file = new SerialFile(driver);
		}
		else {
			JavartUtil.throwRuntimeException("EGL0752E", JavartUtil.errorMessage(program, "EGL0752E", new Object [] {logicalFileName}), program);
			file = null;
		}
		return file;
	}
	
	public void add(Program program) throws JavartException {
		if (file == null) {
			file = program._runUnit().getFile(program, this);
		}
		try {
			// Any exception from the file, a JavartException included, is passed on as the cause,
			// so its message is either reused or wrapped.
			file.add(program, this, 0);
		} catch (Exception exception) {
			handleHardIoError(program, exception, "ADD");
		}
			
		// hard error bit
		if ((file.getIoStatus() & 0x2000) != 0) {
			// A driver can signal failure through the status without throwing, so bit 0x2000 is
			// also checked after the call; handleHardIoError then builds the message from that
			// status.
			handleHardIoError(program, null, "ADD");
		}
	}
	
	public void close(Program program) throws JavartException {
		if (file == null) {
			file = program._runUnit().getFile(program, this);
		}
		
		try {
			file.close(program, this);
		} catch (Exception exception) {
			handleHardIoError(program, exception, "CLOSE");
		}
		
		if ((file.getIoStatus() & 0x2000) != 0) {
			handleHardIoError(program, null, "CLOSE");
		}
	}
	
	public void getNext(Program program) throws JavartException {
		if (file == null) {
			file = program._runUnit().getFile(program, this);
		}
		
		try {
			file.getNext(program, this, 0);
		} catch (Exception exception) {
			handleHardIoError(program, exception, "GET NEXT");
		}
		
		if ((file.getIoStatus() & 0x2000) != 0) {
			handleHardIoError(program, null, "GET NEXT");
		}
	}

	public String logicalFileName() {
		return logicalFileName;
	}
	
	public String physicalFileName() throws JavartException {
		// Uses the record's own ezeProgram rather than a program from the caller to resolve the
		// file.
		return file(ezeProgram).getPhysicalName();
	}
	
	void physicalFileName(String name) throws JavartException {
		file(ezeProgram).setPhysicalName(name);
	}
		
	/**
	 * Throw an exception to handle a hard IO error detected when accessing a named file
	 */
	public void handleHardIoError(Program program, Exception cause, String verb) throws JavartException {
		String message;
		// With no cause, the message names the status through FileRecord.errorName; a
		// JavartException keeps its own message; any other exception puts its message text into
		// EGL0756E.
		if (cause == null) {
			int status = file(program).getIoStatus();
			message = JavartUtil.errorMessage(program, "EGL0756E", new Object [] {verb, name(), FileRecord.errorName(status)});
		}
		else if (cause instanceof JavartException) {
			message = cause.getMessage();
		}
		else {
			message = JavartUtil.errorMessage(program, "EGL0756E", new Object [] {verb, name(), cause.getMessage()});
		}
		
		// When the program handles hard IO errors, the failure is raised as a file IO exception
		// tagged with the logical file name; otherwise a FatalException is thrown instead.
		if (program._handleHardIoErrors()) {
			JavartUtil.throwFileIOException("EGL0756E", message, logicalFileName, program);
		}
		else {
			throw new FatalException("EGL0756E", message);
		}
	}
	
	/**
	 * Handle a soft IO error detected when accessing a named file: throws unless forced off by
	 * the status bits, and fills in the current exception dictionary under v6.0 exception behavior.
	 */
	public void handleSoftIoError(Program program, boolean force, String verb) throws JavartException {
		int status = file(program).getIoStatus();
		String errorMessage = JavartUtil.errorMessage(program, "EGL0756E", new Object [] {verb, name(), FileRecord.errorName(status)});
		// Bits 1 and 2 of the status suppress the throw unless force is set: e.g. status 1 or 2
		// with force false does not throw, while status 4, or force true, does.
		if (force || ((status & 2) == 0 && (status & 1) == 0)) {
			JavartUtil.throwFileIOException("EGL0756E", errorMessage, logicalFileName, program);
		}

		// Under v6.0 exception behavior, the current exception dictionary is cleared and refilled
		// with code, description, filename and errorCode, so only this error's details remain in
		// it.
		if (program._v60ExceptionBehavior()) {
			program.egl__core__SysLib.checkCurrentExceptionDictionary();
			Dictionary exc = program.egl__core__SysLib.currentException.value();
			exc.clear();
			exc.insert("code", new AnyRef("code", "com.ibm.egl.FileIOException"));
			exc.insert("description", new AnyRef("description", errorMessage));
			exc.insert("filename", new AnyRef("filename", logicalFileName));
			exc.insert("errorCode", new AnyRef("errorCode", program.egl__core__SysVar.errorCode));
		}
	}
	
	public JavartFile file(Program program) throws JavartException {
		if (file == null) {
			file = program._runUnit().getFile(program, this);
		}
		
		return file;
	}
	
	public int ioStatus() throws JavartException {
		return file(ezeProgram).getIoStatus();
	}

	public void ioStatus(int newIoStatus) throws JavartException {
		file(ezeProgram).setIoStatus(newIoStatus);
	}
	
	public boolean hasError() throws JavartException {
		// Any nonzero status counts, so soft conditions that handleSoftIoError let pass also
		// report true here.
		int ioStatus = ioStatus();
		if (ioStatus != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * File records have no result sets: the id is always 0 and the setter ignores its value.
	 */
	public int currentResultSetId() {	
		return 0;
	}
	
	public void currentResultSetId(int value) {
	}
	
	public Object clone() throws CloneNotSupportedException {
		FlexibleFileRecord result = (FlexibleFileRecord) super.clone();
		// The clone must not share the original's file; clearing the field makes the clone look up
		// its own file on first use.
		result.file = null;
		result.resourceAssociation = (ResourceAssociation) resourceAssociation.clone();
		// Points the cloned association back at the clone, so it refers to the new record rather
		// than the original.
		result.resourceAssociation.fileRec = result;
		return result;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Fields are written first, and any open file is then closed, since the transient
		// reference is not serialized; non-IO failures from close are rethrown as an IOException
		// carrying only their message.
		stream.defaultWriteObject();
		try {
			if (file != null) {
				file.close(ezeProgram, this);
			}
		}
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
	
}
