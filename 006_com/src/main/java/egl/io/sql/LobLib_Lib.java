/*
 * Exposes large-object operations to EGL programs: attaching a BLOB or CLOB to a named or
 * temporary file, reading its length, truncating it, copying its content to and from files and
 * strings, and freeing it. Each operation takes the calling Program, which is used for
 * null-reference checks and message lookup. Failures inside an operation's try block go through
 * throwLobException. That helper fills a LobProcessingException record with the message, message
 * ID, operation name, resource name and item name, and throws the record's exception. The load and
 * set-from-string operations create a missing value first; most other operations first require a
 * non-null reference through checkedValue.
 */
package egl.io.sql;

import com.ibm.javart.BigintItem;
import com.ibm.javart.BigintValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.LobData;
import com.ibm.javart.LobResource;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

import egl.core.LobProcessingException;
import egl.core.LobProcessingException_Ex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public final class LobLib_Lib extends com.ibm.javart.resources.Program  {
	private static final long serialVersionUID = 70L;

	public LobLib_Lib(RunUnit enclosingRunUnit) throws com.ibm.javart.JavartException {
		// invoke the super constructor
		super("LobLib", "LobLib", enclosingRunUnit, false, true);
	}

	protected void _constructSystemVariables() {
	}

	protected void _initUnsavedFields() throws Exception {
	}

	public void attachBlobToFile(Program _paramProgram,BlobRef param1, StringValue param2) throws Exception  
	{
		// Fails fast if the reference holds no value, before any file work is tried.
		param1.checkedValue(_paramProgram);

		try {
			param1.value().getValue().attachToFile(param2.getValue());
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"attachBlobToFile",_paramProgram);
		}

	}

	public void attachClobToFile(Program _paramProgram,ClobRef param1, StringValue param2) throws Exception  
	{
		param1.checkedValue(_paramProgram);

		try {
			param1.value().getValue().attachToFile(param2.getValue());
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"attachClobToFile",_paramProgram);
		}

	}

	public void attachBlobToTempFile(Program _paramProgram,BlobRef param1) throws Exception  
	{
		param1.checkedValue(_paramProgram);

		try {
			param1.value().getValue().attachToTempFile();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"attachBlobToTempFile",_paramProgram);
		}

	}

	public void attachClobToTempFile(Program _paramProgram,ClobRef param1) throws Exception  
	{
		param1.checkedValue(_paramProgram);

		try {
			param1.value().getValue().attachToTempFile();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"attachClobToTempFile",_paramProgram);
		}

	}

	/**
	 * Returns a new BigintItem on each call, holding the length the resource reports.
	 */
	public BigintValue getBlobLen(Program _paramProgram,BlobRef param1) throws Exception  
	{
		LobData lobValue = param1.checkedValue(_paramProgram).getValue();
		BigintItem returnValue = new BigintItem("getBlobLen", -2,"B;");
		returnValue.setValue( lobValue.getResource().getLength() );

		return returnValue;
	}

	public BigintValue getClobLen(Program _paramProgram,ClobRef param1) throws Exception  
	{
		LobData lobValue = param1.checkedValue(_paramProgram).getValue();
		BigintItem returnValue = new BigintItem("getClobLen", -2, "B;");
		returnValue.setValue( lobValue.getResource().getLength() );

		return returnValue;
	}

	/**
	 * Accepts any new length from 0 up to the current length inclusive. For example, with a
	 * current length of 100, 0 and 100 are accepted and 101 or -1 are rejected with EGL0119E. The
	 * range check sits inside the try, so the exception it raises also goes through
	 * throwLobException.
	 */
	public void truncateBlob(Program _paramProgram,BlobRef param1, BigintValue param2) throws Exception  
	{
		LobData lobValue = param1.checkedValue(_paramProgram).getValue();
		LobResource resource = lobValue.getResource();
		long currentLength = resource.getLength();
		long newLength = 0;

		try {
			newLength = param2.getValue();
			if (newLength<0 || newLength>currentLength) {
				JavartUtil.throwRuntimeException("EGL0119E",
					JavartUtil.errorMessage(_paramProgram, "EGL0119E",
						new Object[] { Long.toString(newLength), param1.name(), Long.toString(currentLength)}),
					_paramProgram);
			}
			resource.setLength(newLength);
		}
		catch ( Exception e ) {
			throwLobException(param1,e,"truncateBlob",_paramProgram);
		}
	}

	public void truncateClob(Program _paramProgram,ClobRef param1, BigintValue param2) throws Exception  
	{
		LobData lobValue = param1.checkedValue(_paramProgram).getValue();
		LobResource resource = lobValue.getResource();
		long currentLength = resource.getLength();
		long newLength = 0;

		try {
			newLength = param2.getValue();
			if (newLength<0 || newLength>currentLength) {
				JavartUtil.throwRuntimeException("EGL0119E",
					JavartUtil.errorMessage(_paramProgram, "EGL0119E",
						new Object[] { Long.toString(newLength), param1.name(), Long.toString(currentLength)}),
					_paramProgram);
			}
			resource.setLength(newLength);
		}
		catch ( Exception e ) {
			throwLobException(param1,e,"truncateClob",_paramProgram);
		}
	}

	/**
	 * Replaces the BLOB's content with the file's bytes, copied one byte at a time. The file is
	 * opened before a missing value is created, so if the file cannot be opened, a null reference
	 * stays null and the error reports the resource as "null".
	 */
	public void loadBlobFromFile(Program _paramProgram,BlobRef param1, StringValue param2) throws Exception  
	{
		try {
			File f = new File(param2.getValue());
			FileInputStream inputStream = new FileInputStream( f );
			
			if (param1.value() == null) {
				param1.createNewValue(_paramProgram);
			}
			LobData lobValue = param1.value().getValue();
			
			// Clears the old content first, so a shorter file does not leave old bytes after the
			// new ones.
			lobValue.getResource().truncateAll();
			OutputStream outputStream = lobValue.getOutputStream();
			int byteRead;
			
			while( (byteRead = inputStream.read()) != -1) {
				outputStream.write(byteRead);
			}
			
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"loadBlobFromFile",_paramProgram);
		}
	}

	/**
	 * Same flow as loadBlobFromFile, but for characters. The InputStreamReader has no charset
	 * argument, so the file is decoded with the platform default charset.
	 */
	public void loadClobFromFile(Program _paramProgram,ClobRef param1, StringValue param2) throws Exception  
	{
		try {
			InputStreamReader reader = new InputStreamReader(new FileInputStream(param2.getValue()));
			
			if (param1.value() == null) {
				param1.createNewValue(_paramProgram);
			}
			LobData lobValue = param1.value().getValue();
			
			lobValue.getResource().truncateAll();

			BufferedWriter writer = new BufferedWriter(lobValue.getWriter());
			int byteRead;			

			while( (byteRead = reader.read()) != -1) {
				writer.write(byteRead);
			}

			writer.flush();
			writer.close();
			reader.close();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"loadClobFromFile",_paramProgram);
		}
	}

	public void updateBlobToFile(Program _paramProgram,BlobRef param1, StringValue param2) throws Exception  
	{
		param1.checkedValue(_paramProgram);

		try {
			// Streams from position 0, so the whole BLOB is written; FileOutputStream replaces any
			// existing content of the target file.
			InputStream inputStream = param1.value().getValue().getInputStream(0);
			FileOutputStream fileOutputStream = new FileOutputStream( param2.getValue() );


			int bTemp = inputStream.read();
				
			while( bTemp >= 0 )
			{
				fileOutputStream.write( bTemp );
				bTemp = inputStream.read();
			}
				
			fileOutputStream.flush();
			fileOutputStream.close();
			inputStream.close();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"updateBlobToFile",_paramProgram);
		}
	}

	public void updateClobToFile(Program _paramProgram,ClobRef param1, StringValue param2) throws Exception  
	{
		param1.checkedValue(_paramProgram);

		try {
			Reader reader = param1.value().getValue().getReader(0);
			// FileWriter without a charset encodes with the platform default and overwrites an
			// existing file.
			FileWriter fileWriter = new FileWriter( param2.getValue() );


			int chTemp = reader.read();

			while( chTemp >= 0 )
			{
				fileWriter.write(chTemp);
				chTemp = reader.read();
			}

			fileWriter.flush();
			fileWriter.close();
			reader.close();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"updateClobToFile",_paramProgram);
		}
	}

	/**
	 * A reference with no value is a no-op rather than a null-reference error.
	 */
	public void freeBlob(Program _paramProgram,BlobRef param1) throws Exception  
	{
		if (param1.value() == null) {
			return;
		}

		try {
			param1.value().getValue().free();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"freeBlob",_paramProgram);
		}
	}

	public void freeClob(Program _paramProgram,ClobRef param1) throws Exception  
	{
		if (param1.value() == null) {
			return;
		}

		try {
			param1.value().getValue().free();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"freeClob",_paramProgram);
		}
	}

	/**
	 * Reads the whole CLOB from position 0 into one string. If reading fails, throwLobException
	 * throws, so the return below is reached only on success.
	 */
	public StringValue getStrFromClob(Program _paramProgram,ClobRef param1) throws Exception  
	{
		LobData lobValue = param1.checkedValue(_paramProgram).getValue();
		StringBuffer theString = new StringBuffer();

		try {
			Reader reader = lobValue.getReader(0);
			int charTemp;
			
			while( (charTemp = reader.read()) != -1 ) {
				theString.append( (char) charTemp );
			}
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"getStrFromClob",_paramProgram);
		}

		StringItem returnValue = new StringItem("getStrFromClob", -2, "S;");
		returnValue.setValue( theString.toString() );

		return returnValue;
	}

	/**
	 * Both checks run outside the try, so their EGL0120E and EGL0119E errors are raised directly
	 * and are not wrapped in a LobProcessingException. The start position is 1-based and must lie
	 * within the CLOB, so an empty CLOB rejects every start. The end position is start + length -
	 * 1 and must not pass the end. For example, with lobLength 10 and start 8, a length of 3 ends
	 * at 10 and is accepted, while a length of 4 ends at 11 and is rejected.
	 */
	public StringValue getSubStrFromClob(Program _paramProgram,ClobRef param1, BigintValue param2, BigintValue param3) throws Exception  
	{
		LobData lobValue = param1.checkedValue(_paramProgram).getValue();
		long start;
		long length;
		long lobLength = lobValue.getResource().getLength();
		
		start = param2.getValue();
		if ( start<1 || start>lobLength ) {
			JavartUtil.throwRuntimeException("EGL0120E",
				JavartUtil.errorMessage(_paramProgram, "EGL0120E",
					new Object[] { Long.toString(start), param1.name(), Long.toString(lobLength)}),
				_paramProgram);
		}

		length = param3.getValue();
		if ( length < 0 || length - 1 + start > lobLength) {
			JavartUtil.throwRuntimeException("EGL0119E",
				JavartUtil.errorMessage(_paramProgram, "EGL0119E",
					new Object[] { Long.toString(length), param1.name(), Long.toString(lobLength)}),
				_paramProgram);
		}

		StringBuffer theString = new StringBuffer();
	
		try {
			// Converts the 1-based start to the zero-based offset the reader expects: start 8
			// opens at offset 7.
			Reader reader = lobValue.getReader(start-1);
			int charTemp;
			long length2 = 0;
			
			// Stops after length characters or at end of data; a length of 0 returns an empty
			// string.
			while((charTemp = reader.read()) != -1 && length2<length) {
				theString.append((char) charTemp);
				length2++;
			}
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"getSubStrFromClob",_paramProgram);
		}

		StringItem returnValue = new StringItem("getSubStrFromClob", -2, "S;");
		returnValue.setValue( theString.toString() );

		return returnValue;
	}

	/**
	 * Creates the value if the reference is null, then clears it so that the CLOB afterwards holds
	 * exactly the given string.
	 */
	public void setClobFromString(Program _paramProgram,ClobRef param1, StringValue param2) throws Exception  
	{
		try {
			if (param1.value() == null) {
				param1.createNewValue(_paramProgram);
			}
			LobData lobValue = param1.value().getValue();
			
			lobValue.getResource().truncateAll();
			BufferedWriter writer = new BufferedWriter(lobValue.getWriter());
			writer.write(param2.getValue());
			writer.flush();
			writer.close();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"setClobFromString",_paramProgram);
		}
	}

	/**
	 * Writes the string starting at the 1-based position. Unlike setClobFromString, it requires an
	 * existing value and does not truncate first. The start must lie between 1 and the current
	 * length, so an empty CLOB rejects every position.
	 */
	public void setClobFromStringAtPosition(Program _paramProgram,ClobRef param1,BigintValue param2, StringValue param3) throws Exception  
	{
		param1.checkedValue(_paramProgram);

		try {
			LobData lobValue = param1.value().getValue();
			LobResource resource = lobValue.getResource();
			long start = param2.getValue();
			long length = resource.getLength();

			if (start<1 || start>length) {
				JavartUtil.throwRuntimeException("EGL0120E",
					JavartUtil.errorMessage(_paramProgram, "EGL0120E",
						new Object[] { Long.toString(start), param1.name(), Long.toString(length)}),
					_paramProgram);
			}

			// Moves the resource to the zero-based offset before the writer is opened; a start of
			// 1 seeks to 0.
			resource.seek(start-1);

			BufferedWriter writer = new BufferedWriter(lobValue.getWriter());
			writer.write(param3.getValue());
			writer.flush();
			writer.close();
		} 
		catch ( Exception e ) {
			throwLobException(param1,e,"setClobFromStringAtPosition",_paramProgram);
		}
	}

	/**
	 * Never returns normally; it always ends by throwing. A JavartException keeps its own message
	 * ID and text; any other exception is reported as EGL0121E, with the exception itself as the
	 * message argument. The resource name is read from the current value, or is the literal "null"
	 * when the reference is empty.
	 */
	private void throwLobException(BlobRef param1,Exception lobException,String methodName,Program runUnit) throws LobProcessingException_Ex, JavartException, IOException {

		LobProcessingException egl = new LobProcessingException("LobException",null,runUnit);

		String messageID;
        String exceptionMessage;

		if (lobException instanceof JavartException) {
			messageID = ((JavartException) lobException).getMessageID();
			exceptionMessage = lobException.getMessage();
		}
		else {
			messageID = "EGL0121E";
			exceptionMessage = JavartUtil.errorMessage(runUnit, messageID, 
				new Object[] {lobException});
		}

		String resourceString;
		if (param1.value() != null) {
			resourceString = param1.value().getValue().getResource().getName();
		} else {
			resourceString = "null";
		}

		egl.message.setValue(exceptionMessage);
		egl.messageID.setValue(messageID);
		egl.operation.setValue(methodName);
		egl.resource.setValue(resourceString);
		egl.itemName.setValue(param1.name());
		throw egl.exception();
	}

	/**
	 * Same as the BlobRef overload, for CLOB references.
	 */
	private void throwLobException(ClobRef param1,Exception lobException,String methodName,Program runUnit) throws LobProcessingException_Ex, JavartException, IOException {

		LobProcessingException egl = new LobProcessingException("LobException",null,runUnit);

        String messageID;
        String exceptionMessage;

		if (lobException instanceof JavartException) {
			messageID = ((JavartException) lobException).getMessageID();
			exceptionMessage = lobException.getMessage();
		}
		else {
			messageID = "EGL0121E";
			exceptionMessage = JavartUtil.errorMessage(runUnit, messageID, 
				new Object[] {lobException});
		}

		String resourceString;
		if (param1.value() != null) {
			resourceString = param1.value().getValue().getResource().getName();
		} else {
			resourceString = "null";
		}

		egl.message.setValue(exceptionMessage);
		egl.messageID.setValue(messageID);
		egl.operation.setValue(methodName);
		egl.resource.setValue(resourceString);
		egl.itemName.setValue(param1.name());
		throw egl.exception();
	}

}
