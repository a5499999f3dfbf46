package com.ibm.javart.file;

import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;

import egl.io.file.CSVStyle;

import java.io.IOException;

/**
 * Represents a CSV file entry.
 */
public abstract class CsvRecord extends FlexibleFileRecord {

	private static final long serialVersionUID = 70L;

	private char delimiter;
	
	private char textQualifier;
	
	private IntValue style;


	public CsvRecord(
		String fileVarName,
		Container fileItem,
		String sqlName
	){
		super(fileVarName, fileItem, sqlName);
	}
	
	
	public CsvRecord(
		String fileVarName,
		Container fileItem,
		int nullStatus,
		String sqlName
	){
		super(fileVarName, fileItem, nullStatus, sqlName);
	}
	
	
	public int type(){
		return 5;
	}
	
	
	/**
	 * Converts a single item to a string and appends it to a line
	 * being generated.
	 * 
	 * @param value The value to convert to a string.
	 * @param line The line buffer that the processed item can be appended to.
	 * @param context Program where this was invoked
	 * @throws JavartException
	 */
	public void addToLine(Value value, StringBuilder line, Program context) throws JavartException
	{
		// The style is compared by reference to CSVStyle.quoted. Any other value, including null,
		// uses the escaped form. Reading must use the same style the file was written with.
		if(this.style == CSVStyle.quoted){
			((CsvIODriver)file.fileDriver).addToQuotedLine(value, line, delimiter, textQualifier, context);
		}
		else{
			((CsvIODriver)file.fileDriver).addToEscapedLine(value, line, delimiter, textQualifier, context);
		}
	}
	
	
	/**
	 * Reads single field value from a line of text in the CSV file
	 * 
	 * @param line Line buffer to fill input into
	 * @return 0: end of line reached, 1: more fields follow on the line, -1: EOF
	 * @throws IOException
	 */
	public int readLineSegment(StringBuilder line) throws IOException
	{
		// The same style test as addToLine, so reading and writing stay symmetric.
		if(this.style == CSVStyle.quoted){
			return ((CsvIODriver)file.fileDriver).readQuotedLineSegment(delimiter, textQualifier, line);
		}
		else{
			return ((CsvIODriver)file.fileDriver).readEscapedLineSegment(delimiter, textQualifier, line);
		}
	}
	
	
	/*==================================================*\ 
	|*            Special Attribute Functions           *|
	\*==================================================*/
	public char delimiter(){
		return this.delimiter;
	}
	/**
	 * Only subclasses set the delimiter, style and qualifier. These must be in place before any
	 * read or write.
	 */
	protected void delimiter(char ch){
		this.delimiter = ch;
	}

	
	public IntValue style(){
		return this.style;
	}
	protected void style(IntValue style){
		this.style = style;
	}

	
	public char textQualifier(){
		return this.textQualifier;
	}
	protected void textQualifier(char ch){
		this.textQualifier = ch;
	}

}
