/*
 * Contract for a record bound to a logical file: it resolves its JavartFile for a program, exposes
 * the logical and physical names, error and null status, and performs add, get-next and close
 * against that file. FlexibleFileRecord implements it by resolving the file lazily through the run
 * unit.
 */
package com.ibm.javart.file;

import com.ibm.javart.IoObject;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;
import java.util.Properties;

public interface FileIoObject extends IoObject {
	JavartFile file(Program program) throws JavartException;
	
	public String physicalFileName() throws JavartException;
	
	String logicalFileName();
	
	JavartFile createFile(Program program, Properties associations) throws JavartException;
	
	public ArrayList contents();
	
	public void add(Program program) throws JavartException;
	
	public boolean hasError() throws JavartException;
	
	public void handleSoftIoError(Program program, boolean force, String operation) throws JavartException;
	
	public int nullStatus();
	
	public void nullStatus(int status);
	
	public void close(Program program) throws JavartException;
	
	public void getNext(Program program) throws JavartException;
	
	int type();
}
