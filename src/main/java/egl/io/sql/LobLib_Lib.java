/*
 * Exposes LOB operations on BLOB and CLOB references to generated programs: attaching a LOB to a
 * named or temporary file, reading lengths, truncating, copying between files and LOBs, freeing,
 * and reading or writing CLOB text. Most operations take the calling program and a BlobRef or
 * ClobRef, resolve it to its LobData and LobResource, and act through that resource's length,
 * seek, truncate, stream, reader or writer. Each StringValue or BigintValue overload unwraps its
 * argument and delegates to the plain Java overload. Failures inside the try blocks are turned by
 * one of the two throwLobException overloads into a LobProcessingException that carries the
 * operation name.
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
import java.io.Writer;

public final class LobLib_Lib extends Program {

	private static final long serialVersionUID = 70L;
	


	
	/**
	 * Registers the library with the run unit under the name LobLib; the class keeps no
	 * per-instance state beyond what Program holds.
	 */
	public LobLib_Lib(RunUnit runUnit) throws JavartException {
		
		super("LobLib", "LobLib", runUnit, false, true);
	}


	
		

	/**
	 * Left empty: the library declares no system variables of its own.
	 */
	@Override
	protected void _constructSystemVariables(int flags)  {
		
		
	}

	@Override
	protected void _initUnsavedFields() throws Exception  {


		
				
	}
	

	

	
	/**
	 * Unwraps the EGL string to a Java String and delegates to the String overload, which does the
	 * checking and error wrapping.
	 */
	public void attachBlobToFile(Program _thisProgram, BlobRef lobRef, StringValue fName) throws Exception {		
		
		attachBlobToFile(_thisProgram, lobRef ,fName.getValue());
		
	}
	
	

	
	public void attachClobToFile(Program _thisProgram, ClobRef lobRef, StringValue fName) throws Exception {		
		
		attachClobToFile(_thisProgram, lobRef ,fName.getValue());
		
	}
	
	

	
	public void attachBlobToFile(Program _thisProgram, BlobRef lobRef, String fName) throws Exception {
		
		// Called outside the try, so whatever checkedValue raises for an unset reference reaches
		// the caller directly instead of being wrapped as a LobProcessingException.
		lobRef.checkedValue(_thisProgram);		
		try {					
			
			// The LobData itself binds to the named file; any failure there is rethrown through
			// throwLobException tagged with the operation name attachBlobToFile.
			lobRef.value().getValue().attachToFile(fName);
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(lobRef, e, "attachBlobToFile", _thisProgram);
			
		}
		
	}
	


	
	public void attachClobToFile(Program _thisProgram, ClobRef lobRef, String fName) throws Exception {
		
		lobRef.checkedValue(_thisProgram);		
		try {					
			
			lobRef.value().getValue().attachToFile(fName);
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(lobRef, e, "attachClobToFile", _thisProgram);
			
		}
		
	}
	


	
	/**
	 * Same flow as attachBlobToFile, except the LobData picks the file itself.
	 */
	public void attachBlobToTempFile(Program _thisProgram, BlobRef lobRef) throws Exception {
		
		lobRef.checkedValue(_thisProgram);		
		try {					
			
			lobRef.value().getValue().attachToTempFile();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(lobRef, e, "attachBlobToTempFile", _thisProgram);
			
		}
		
	}
	


	
	public void attachClobToTempFile(Program _thisProgram, ClobRef lobRef) throws Exception {
		
		lobRef.checkedValue(_thisProgram);		
		try {					
			
			lobRef.value().getValue().attachToTempFile();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(lobRef, e, "attachClobToTempFile", _thisProgram);
			
		}
		
	}
	


	/**
	 * Builds a new BigintItem on each call, so every caller gets its own result item; checkedValue
	 * is outside any try, so its errors are not rewrapped.
	 */
	public BigintValue getBlobLen(Program _thisProgram, BlobRef lobRef) throws Exception {
		
		BigintItem retValue =  new BigintItem
				("getBlobLen", -2, "B;");
		long v = lobRef.checkedValue(_thisProgram).getValue().getResource().getLength();
		retValue.setValue(v);
		return retValue;
		
	}
	


	public BigintValue getClobLen(Program _thisProgram, ClobRef lobRef) throws Exception {
		
		BigintItem retValue =  new BigintItem
				("getClobLen", -2, "B;");
		long v = lobRef.checkedValue(_thisProgram).getValue().getResource().getLength();
		retValue.setValue(v);
		return retValue;
		
	}
	


	
	public void truncateBlob(Program _thisProgram, BlobRef lobRef, BigintValue newLen) throws Exception {
		
		truncateBlob(_thisProgram, lobRef ,newLen.getValue());
		
	}
	
	

	
	public void truncateBlob(Program _thisProgram, BlobRef lobRef, long newLen) throws Exception {
		
		// The reference is resolved and the current length read before the try, so errors at this
		// point propagate unwrapped.
		LobResource lr = lobRef.checkedValue(_thisProgram).getValue().getResource();
		long len = lr.getLength();
		
		try {					
			
			// Only shrinking or keeping the size is allowed: with len 100, newLen 0 through 100
			// pass, while -1 or 101 raise EGL0119E with the requested length, item name and
			// current length. The check sits inside the try, so its error passes through
			// throwLobException; a JavartException there keeps its own message ID and text.
			if ( ( newLen < 0 ) || ( newLen > len ) ) {
				
				JavartUtil.throwRuntimeException("EGL0119E", JavartUtil.errorMessage(_thisProgram, "EGL0119E", new Object[] { Long.toString(newLen), lobRef.name(), Long.toString(len)}), _thisProgram);
				
			}
			
			lr.setLength(newLen);			
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(lobRef, e, "truncateBlob", _thisProgram);
			
		}
		
	}
	


	
	public void truncateClob(Program _thisProgram, ClobRef lobRef, BigintValue newLen) throws Exception {
		
		truncateClob(_thisProgram, lobRef ,newLen.getValue());
		
	}
	
	

	
	/**
	 * Mirrors truncateBlob for CLOBs, with the same 0 to current length range.
	 */
	public void truncateClob(Program _thisProgram, ClobRef lobRef, long newLen) throws Exception {
		
		LobResource lr = lobRef.checkedValue(_thisProgram).getValue().getResource();
		long len = lr.getLength();
		
		try {					
			
			if ( ( newLen < 0 ) || ( newLen > len ) ) {
				
				JavartUtil.throwRuntimeException("EGL0119E", JavartUtil.errorMessage(_thisProgram, "EGL0119E", new Object[] { Long.toString(newLen), lobRef.name(), Long.toString(len)}), _thisProgram);
				
			}
			
			lr.setLength(newLen);			
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(lobRef, e, "truncateClob", _thisProgram);
			
		}
		
	}
	


	
	
	public void loadBlobFromFile(Program _thisProgram, BlobRef bRef, StringValue fName) throws Exception {		
		
		loadBlobFromFile(_thisProgram, bRef ,fName.getValue());
		
	}
	
	

	
	public void loadBlobFromFile(Program _thisProgram, BlobRef bRef, String fName) throws Exception {
		
		try {
			// The file is opened before the reference is touched, so a missing or unreadable file
			// fails without creating or emptying the LOB.
			File f = new File (fName);
			FileInputStream fIS = new FileInputStream(f);

			
			// Unlike the attach and update methods, a null reference is accepted here: a fresh
			// value is created to receive the data.
			if(bRef.value() == null) {				
				bRef.createNewValue(_thisProgram);
			} 
			
			// truncate all
			bRef.value().getValue().getResource().truncateAll();

			//Preparing LOB output stream for this LOB
			OutputStream lOS = bRef.value().getValue().getOutputStream();

			//transferring file contents into LOB
			byte[] buffer= new byte[8192];
			// Copies in 8192-byte chunks until read returns -1; a 20000-byte file is written as
			// 8192, 8192 and 3616 bytes, and an empty file leaves the LOB empty.
			int readCount=0;
			while((readCount = fIS.read(buffer, 0, 8192))!=-1)
				lOS.write(buffer,0,readCount);

			//closing the output stream and the file input stream
			lOS.flush();
			// Both streams are closed once the copy has finished and the LOB stream has been
			// flushed.
			lOS.close();
			fIS.close();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(bRef, e, "loadBlobFromFile", _thisProgram);
			
		}
		
	}
	



	
	public void loadClobFromFile(Program _thisProgram, ClobRef cRef, StringValue fName) throws Exception {		
		
		loadClobFromFile(_thisProgram, cRef, fName.getValue());
		
	}
	
	

	
	public void loadClobFromFile(Program _thisProgram, ClobRef cRef, String fName) throws Exception {
		
		try {
			// InputStreamReader is built without a charset, so the file is decoded with the
			// platform default encoding.
			InputStreamReader isr = new InputStreamReader(new FileInputStream(fName));
			
			if(cRef.value() == null) {				
				cRef.createNewValue(_thisProgram);
			} 
			
			// truncate all
			cRef.value().getValue().getResource().truncateAll();

			//Preparing LOB character stream for this CLOB
			java.io.Writer wO = cRef.value().getValue().getWriter();

			//transferring file contents into CLOB
			char[] buffer= new char[8192];
			int readCount=0;
			// Copies in 8192-character chunks until the reader reports end of file.
			while((readCount = isr.read(buffer, 0, 8192))!=-1)
				wO.write(buffer,0,readCount);

			//closing the CLOB writer and the file reader
			wO.flush();
			wO.close();
			isr.close();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(cRef, e, "loadClobFromFile", _thisProgram);
			
		}
		
	}
	



	
	
	public void updateBlobToFile(Program _thisProgram, BlobRef bRef, StringValue fName) throws Exception {		
		
		updateBlobToFile(_thisProgram, bRef ,fName.getValue());
		
	}
	
	

	
	public void updateBlobToFile(Program _thisProgram, BlobRef bRef, String fName) throws Exception {

		// Requires an existing value; the check is outside the try, so its error is not rewrapped.
		bRef.checkedValue(_thisProgram);		
		try {
			
			// Reading input from Source Reference
			BlobRef source = bRef;
			// Reading starts at offset 0, so the whole BLOB is copied.
			InputStream istream = source.value().getValue().getInputStream((long)0);	

			// Writing to Target FileName
			FileOutputStream fOS = new FileOutputStream(fName);
			// The target file is opened with FileOutputStream, which replaces any existing content
			// rather than appending to it.
			byte[] buffer = new byte[8192];
			int readCount = 0;

			// One read primes the loop, then each pass writes the chunk and reads again until read
			// returns -1.
			readCount = istream.read(buffer, 0, 8192);
			while(readCount>=0)
			{
				fOS.write(buffer, 0, readCount);
				readCount = istream.read(buffer, 0, 8192);
			}
			fOS.flush();

			//releasing all the system resources
			fOS.close();
			istream.close();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(bRef, e, "updateBlobToFile", _thisProgram);
			
		}
		
	}
	



	
	public void updateClobToFile(Program _thisProgram, ClobRef cRef, StringValue fName) throws Exception {		
		
		updateClobToFile(_thisProgram, cRef ,fName.getValue());
		
	}
	
	

	
	public void updateClobToFile(Program _thisProgram, ClobRef cRef, String fName) throws Exception {

		cRef.checkedValue(_thisProgram);		
		try {
			
			// Reading input from Source Reference
			ClobRef source = cRef;
			// Reads the CLOB from offset 0; the FileWriter below uses the platform default
			// encoding and overwrites any existing file.
			Reader r = source.value().getValue().getReader((long)0);	

			// Writing to Target FileName
			java.io.Writer wR = new FileWriter(fName);
			char[] buffer = new char[8192];
			int readCount = 0;

			readCount = r.read(buffer, 0, 8192);
			while(readCount >= 0)
			{
				wR.write(buffer, 0, readCount);
				readCount = r.read(buffer, 0, 8192);
			}
			wR.flush();

			//releasing all the system resources
			wR.close();
			r.close();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(cRef, e, "updateClobToFile", _thisProgram);
			
		}
		
	}
	


	
	public void freeBlob(Program _thisProgram, BlobRef bRef) throws Exception {

		// A null reference counts as already freed and returns quietly, unlike most operations,
		// which go through checkedValue.
		if(bRef.value() == null)
			return;
				
		try {					
			
			bRef.value().getValue().free();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(bRef, e, "freeBlob", _thisProgram);
			
		}
		
	}
	


	
	public void freeClob(Program _thisProgram, ClobRef cRef) throws Exception {

		if(cRef.value() == null)
			return;
				
		try {					
			
			cRef.value().getValue().free();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(cRef, e, "freeClob", _thisProgram);
			
		}
		
	}
	

	
	public StringValue getStrFromClob(Program _thisProgram, ClobRef cRef) throws Exception {
		
		// Fails before any reading if the reference has no value.
		cRef.checkedValue(_thisProgram);
		StringBuilder strB = new StringBuilder();
		
		
		try {					
			
			java.io.Reader r = cRef.value().getValue().getReader((long)0); 
			try {
				int c=0;
				// Reads one character at a time from offset 0 to the end, so an empty CLOB yields
				// an empty string; the finally closes the reader even when a read fails.
				while((c = r.read()) != -1) 
					strB.append((char) c); 
			} finally {
				r.close();
			}
				
		}		
		catch ( Exception e ) {	
			
			throwLobException(cRef, e, "getStrFromClob", _thisProgram);
			
		}
		
		// Reached only on success, because throwLobException always throws.
		StringItem retValue =  new StringItem
								("getStrFromClob", -2, "S;");
		retValue.setValue(strB.toString());
		return retValue;
		
	}
	



	
	public StringValue getSubStrFromClob(Program _thisProgram, ClobRef cRef, BigintValue start, BigintValue len) throws Exception {
		
		return getSubStrFromClob(_thisProgram, cRef, start.getValue(), len.getValue()); 
	}
	
	

	
	public StringValue getSubStrFromClob(Program _thisProgram, ClobRef cRef, long start, long len) throws Exception {
		
		
		LobData lobData = cRef.checkedValue(_thisProgram).getValue();
		LobResource lr = lobData.getResource();
		long size = lr.getLength();
		
		// Positions are 1-based: with size 10, start must be 1 through 10, so start 0 or 11 raises
		// EGL0120E. These checks are outside the try, so their errors reach the caller without
		// being wrapped.
		if ( ( start < 1 ) || ( start > size ) ) {
			
			JavartUtil.throwRuntimeException("EGL0120E", JavartUtil.errorMessage(_thisProgram, "EGL0120E", new Object[] { Long.toString(start), cRef.name(), Long.toString(size)}), _thisProgram);
			
		}
		
		// The requested span must end within the CLOB: with size 10 and start 3, len 8 ends at
		// (3-1)+8 = 10 and passes, while len 9 reaches 11 and raises EGL0119E. len 0 is allowed
		// and returns an empty string.
		if ( ( len < 0 ) || ( ( start - 1 ) + len > size ) ) {
			
			JavartUtil.throwRuntimeException("EGL0119E", JavartUtil.errorMessage(_thisProgram, "EGL0119E", new Object[] { Long.toString(len), cRef.name(), Long.toString(size)}), _thisProgram);
			
		}
		
		
		
		StringBuilder strB = new StringBuilder();
		
		try {					
			
			// positions are 1-based, the reader offset is 0-based
			java.io.Reader r = lobData.getReader(start - 1);
			try {
				int c = 0;
				long count = 0;
				// Stops once len characters have been appended or the data runs out, whichever
				// comes first.
				while((((c = r.read()) != -1) && (count < len)))
				{
					strB.append((char)c);
					count++;
				}
			} finally {
				r.close();
			}
		}		
		catch ( Exception e ) {	
			
			throwLobException(cRef, e, "getSubStrFromClob", _thisProgram);
			
		}
		
		StringItem retValue =  new StringItem
		("getSubStrFromClob", -2, "S;");
		retValue.setValue(strB.toString());
		return retValue;
		
		
	}
	



	
	public void setClobFromString(Program _thisProgram, ClobRef cRef, StringValue data) throws Exception {		
		
		setClobFromString(_thisProgram, cRef ,data.getValue());
		
	}
	
	

	
	/**
	 * No checkedValue here: a null reference gets a new value, and existing content is cleared
	 * before the string is written.
	 */
	public void setClobFromString(Program _thisProgram, ClobRef cRef, String data) throws Exception {
		
		
		try {					
			
			if(cRef.value() == null) {
				cRef.createNewValue(_thisProgram);
			} 
			
			LobData lobData = cRef.value().getValue();
			
			//Mark the LOB as empty
			lobData.getResource().truncateAll();
			
			// Closing the BufferedWriter after the flush also closes the LOB writer it wraps.
			BufferedWriter bWriter=new BufferedWriter(lobData.getWriter());
			bWriter.write(data);
			bWriter.flush();
			bWriter.close();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(cRef, e, "setClobFromString", _thisProgram);
			
		}
		
	}
	


	
	public void setClobFromStringAtPosition(Program _thisProgram, ClobRef cRef, BigintValue pos, StringValue data) throws Exception {		
		
		setClobFromStringAtPosition(_thisProgram, cRef ,pos.getValue(), data.getValue());
		
	}
	
	

	
	/**
	 * Overwrites starting at a 1-based position without clearing the CLOB first, in contrast to
	 * setClobFromString.
	 */
	public void setClobFromStringAtPosition(Program _thisProgram, ClobRef cRef, long pos, String data) throws Exception {
		
		cRef.checkedValue(_thisProgram);
		
		try {					
			
			LobData lobData = cRef.value().getValue();
			
			LobResource lr = lobData.getResource();
			long size = lr.getLength();
			
			// pos must lie inside the current content: for size 10, pos 1 through 10 pass and seek
			// to offset pos-1, so pos 1 starts at offset 0; pos 11 is rejected. The check is
			// inside the try, so its error goes through throwLobException.
			if ( ( pos < 1 ) || ( pos > size ) ) {
				
				JavartUtil.throwRuntimeException("EGL0120E", JavartUtil.errorMessage(_thisProgram, "EGL0120E", new Object[] { Long.toString(pos), cRef.name(), Long.toString(size)}), _thisProgram);
			}
			
			lr.seek(pos - 1); 
			
			BufferedWriter bWriter = new BufferedWriter(lobData.getWriter());
			bWriter.write(data);
			bWriter.flush();
			bWriter.close();
			
		}		
		catch ( Exception e ) {	
			
			throwLobException(cRef, e, "setClobFromStringAtPosition", _thisProgram);
			
		}
		
	}
	

	/**
	 * Builds a LobProcessingException record and always throws it, so callers' catch blocks never
	 * fall through. A JavartException keeps its message ID and text; any other exception is
	 * reported as EGL0121E with the exception as the message argument. The resource is the LOB
	 * resource's name, or the text null when the reference has no value; itemName is the reference
	 * name and operation is the caller's method name.
	 */
	private void throwLobException(BlobRef ref, Exception e, String op, Program _thisProgram) throws LobProcessingException_Ex, JavartException, IOException {
		
		LobProcessingException lobEx = new LobProcessingException("LobException", null, _thisProgram);
		
		String msgID = null;
		String msg = null;
		
		if ( e instanceof JavartException ) {
			
			msgID = ((JavartException) e).getMessageID();
			
			msg = ((JavartException) e).getMessage();
			
		}
		else {			
			
			msgID = "EGL0121E";
			
			msg = JavartUtil.errorMessage(_thisProgram, msgID, new Object[] { e });
			
		}
		
		String resource = null;
		
		if ( ref.value() != null ) {
			
			resource = ref.value().getValue().getResource().getName();

			
		}
		else {
			
			resource = "null";
			
		}
		
		lobEx.message.setValue(msg);
		lobEx.messageID.setValue(msgID);
		lobEx.operation.setValue(op);
		lobEx.resource.setValue(resource);
		lobEx.itemName.setValue(ref.name());
		throw lobEx.exception();
		
	}
	

	/**
	 * Same mapping as the BlobRef overload, applied to CLOB references.
	 */
	private void throwLobException(ClobRef ref, Exception e, String op, Program _thisProgram) throws LobProcessingException_Ex, JavartException, IOException {
		
		LobProcessingException lobEx = new LobProcessingException("LobException", null, _thisProgram);
		
		String msgID = null;
		String msg = null;
		
		if ( e instanceof JavartException ) {
			
			msgID = ((JavartException) e).getMessageID();
			
			msg = ((JavartException) e).getMessage();
			
		}
		else {			
			
			msgID = "EGL0121E";
			
			msg = JavartUtil.errorMessage(_thisProgram, msgID, new Object[] { e });
			
		}
		
		String resource = null;
		
		if ( ref.value() != null ) {
			
			resource = ref.value().getValue().getResource().getName();

			
		}
		else {
			
			resource = "null";
			
		}
		
		lobEx.message.setValue(msg);
		lobEx.messageID.setValue(msgID);
		lobEx.operation.setValue(op);
		lobEx.resource.setValue(resource);
		lobEx.itemName.setValue(ref.name());
		throw lobEx.exception();
		
	}
	
	
}
