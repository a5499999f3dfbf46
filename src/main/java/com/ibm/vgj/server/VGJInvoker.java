package com.ibm.vgj.server;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOParameter;
import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJRecord;
import com.ibm.vgj.wgs.VGJUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class VGJInvoker {

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";

	public static final String VERSION = "4.5 fp 1";

	/**
	 * Calls a program within this VM from another program running in this VM,
	 * using the given run unit.
	 *  
	 * The parameters of the called program are passed by byte content: the
	 * contents of the byte arrays are set into the called program's parameters
	 * before the call, and the parameters are read back as byte arrays after it.
	 * A byte array shorter than its parameter only overwrites the leading bytes
	 * of the parameter's current content.
	 * 
	 * The parameters must be compatible with the called program, but the
	 * compatibility is NOT verified.
	 * 
	 * @param sru the RunUnit of the current execution
	 * @param calledProgram this can be not qualified name or a fully qualified name
	 * @param parmBytes the array corresponding to the parameters of the called program
	 * @return an array byte array of the parameters returned by the called program
	 * @throws VGJException
	 */
	public static byte[][] call(
		VGJServerRunUnit sru,
		String calledProgram,
		byte[][] parmBytes)
		throws Exception, VGJException{

		// The called program's parameters are filled before the app is pushed and started, and
		// read back afterwards.
		VGJServerApp app = sru.loadAppByName(calledProgram);
		// Before the call is done, the parameters must be set to the input parameters
		setBytesOfParameters(app.getCalledParameters(), parmBytes);
		sru.appPush(app);
		sru.startApp(app);
		// After the call, get the parameters of the application
		return getBytesFromParameters(app.getCalledParameters());	
	}
	
	/**
	 * Calls a program in a different VM: the shell command starts a VGJInvoker
	 * VM which calls the program. The parameters are sent to the process's
	 * standard input and the returned parameters are read from its standard output.
	 * 	  
	 * @param javaCmd the command which starts the Java VM
	 * @param calledProgram can be qualified or unqualified.
	 * @param paramInBytes array of parameters of the called program
	 * @return parameters returned by the called program, or null if the returned
	 *         parameter count is not between 0 and 30.
	 * @throws IOException i/o errors during comm between the two VMs 
	 * @throws SecurityException
	 * @throws VGJCalledResultException 
	 */
	public static byte[][] call(
		String javaCmd,
		String calledProgram, 
		byte[][] paramInBytes)
		throws
			IOException,
			SecurityException,
			VGJCalledResultException
			{
		byte [][] remoteRet = null;
		// The child VM reads the parameters from its standard input and writes the results to its
		// standard output.
		Process p = Runtime.getRuntime().exec(buildCommand(javaCmd, calledProgram, null));
		VGJApp.drainStream(p.getErrorStream());
		try {
			sendData(p.getOutputStream(), paramInBytes);
			// Blocks until the child VM writes a parameter count, or throws EOFException if it ends
			// without output, as on a nonzero return code.
			remoteRet = readDataAfterCall(p.getInputStream());
		} finally {
			try { p.getOutputStream().close(); } catch (IOException e) { }
			try { p.getInputStream().close(); } catch (IOException e) { }
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return remoteRet;
	}

	/**
	 * Variant of the former call method, in that the called program is CREATEd rather
	 * than CALLed: the program is started in a new VM with the given input buffer,
	 * and no result is read back.
	 * @param javaCmd the command which starts the Java VM
	 * @param calledProgram can be qualified or unqualified.
	 * @param paramInBytes content of the input buffer
	 * @throws IOException 
	 * @throws SecurityException 
	 */
	public static void creatx(
		String javaCmd,
		String calledProgram, 
		byte[] paramInBytes)
		throws
			IOException,
			SecurityException{
		// The process is not waited for and its output is never read.
		Process p = Runtime.getRuntime().exec(buildCommand(javaCmd, calledProgram, "-creatx"));
		// First parameter contains the content of the input buffer
		sendData(p.getOutputStream(), new byte [][] {paramInBytes});

		}

	/**
	 * Builds the command line of the invoked VM: the Java command split at
	 * white space, then the invoker class and the program name as one argument.
	 */
	private static String[] buildCommand(String javaCmd, String calledProgram, String option) {
		StringTokenizer st = new StringTokenizer(javaCmd);
		// Two slots follow the Java command tokens, the class name and the program; a third is
		// added only for the option.
		String[] cmd = new String[st.countTokens() + (option != null ? 3 : 2)];
		int i = 0;
		while (st.hasMoreTokens()) {
			cmd[i++] = st.nextToken();
		}
		cmd[i++] = "com.ibm.vgj.server.VGJInvoker";
		// The program name is one element, so it is never split at white space.
		cmd[i++] = calledProgram;
		if (option != null) {
			cmd[i] = option;
		}
		return cmd;
	}


	protected static byte[][] getBytesFromParameters(CSOParameter[] parms)
		throws Exception{
		int parameterNumber = parms.length;
		byte[][] parametersInBytes = new byte[parameterNumber][];
		// An empty parameter list yields an empty array, never null.
		if (parameterNumber > 0) {
			for (int i = 0; i < parameterNumber; i++) {
				parametersInBytes[i] =
					parms[i].getBytes(
						3,
						"CSO BIG UNICODE ");
			}
			return parametersInBytes;
		} else {
			return parametersInBytes;
		}
	}

	public static void main(String[] args) {
		try {
			VGJInvoker v = new VGJInvoker();
			v.start(args);
		} catch (Exception e) {
			// errors end the invoked VM silently
		}

	}
	/**
	* Reads the program name and the call mode from the arguments, the parameters
	* from standard input, and gets the VGJServerRunUnit for the program.
	*/
	protected void processArgs(String[] args)
		throws IOException, VGJMissingResourceException {

		// Only "-creatx" as the second argument selects create mode; any other value or no second
		// argument means call.
		if(args.length > 1 && args[1].equals("-creatx")) {
			call = false;
		} else {
			call = true;
		}

		qualifiedName = args[0];
			
		String shortname = VGJUtil.removePackageName(qualifiedName);
				
		// Standard input must carry the parameter stream in the sendData format.
		input = readDataBeforeCall(System.in);
		
		sru = VGJServerRunUnit.getSRU(shortname);
	}

	protected static byte[][] readDataAfterCall(InputStream in) throws IOException {		
		DataInputStream dis = new DataInputStream(new BufferedInputStream(in));
		int parameterNumber = dis.readInt();
		// Counts outside 0 to 30 are treated as an invalid stream and give null rather than an
		// exception.
		if (parameterNumber > 30 || parameterNumber < 0)
			return null;
		byte[][] parametersInBytes = new byte[parameterNumber][];
		byte[] buf;
		int len;
		if (parameterNumber > 0) {
			for (int i = 0; i < parameterNumber; i++) {
				// A negative length makes the array allocation throw NegativeArraySizeException.
				len = dis.readInt();
				buf = new byte[len];
				dis.readFully(buf);
				parametersInBytes[i] = buf;
			}
			return parametersInBytes;
		} else {
			return parametersInBytes;
		}
	}
	
	protected static byte[][] readDataBeforeCall(InputStream in) throws IOException {			
		DataInputStream dis = new DataInputStream(new BufferedInputStream(in));
		int parameterNumber = dis.readInt();
		// A negative count or length is rejected here before any array is allocated.
		if (parameterNumber < 0)
			throw new IOException("Invalid parameter count: " + parameterNumber);
		byte[][] parametersInBytes = new byte[parameterNumber][];
		byte[] buf;
		int len;
		if (parameterNumber > 0) {
			for (int i = 0; i < parameterNumber; i++) {
				len = dis.readInt();
				if (len < 0)
					throw new IOException("Invalid parameter length: " + len);
				buf = new byte[len]; 
				dis.readFully(buf);
				parametersInBytes[i] = buf;
			}
			return parametersInBytes;
		} else {
			return parametersInBytes;
		}
	}

	/**
	 * Stream format: a 4-byte big-endian count, then for each parameter a 4-byte length and its
	 * bytes; a null element throws NullPointerException.
	 */
	protected static void sendData(OutputStream out, byte[][] parametersInBytes)	throws IOException {

		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out));
		int parameterNumber = parametersInBytes.length;
		dos.writeInt(parameterNumber);
		if (parameterNumber > 0) {
			for (int i = 0; i < parameterNumber; i++) {
				dos.writeInt(parametersInBytes[i].length);
				dos.write(parametersInBytes[i]);
			}
		} 
		// Flush is required, or the buffered bytes may never reach the other VM.
		dos.flush();
	}
	
	protected static void setBytesOfParameters(
		CSOParameter[] parms,
		byte[][] parmBytes)
		throws Exception {
		// Extra bytes arrays or extra parameters beyond the shorter of the two are ignored.
		int parameterNumber =
			Math.min(parms.length, parmBytes.length);
			
		if (parameterNumber == 0) {
			return;
		}
		for (int i = 0; i < parameterNumber; i++) {
			CSOParameter p = parms[i];
			int parm_length;

			byte[] b = parmBytes[i];
			if (p instanceof VGJRecord)
				parm_length = ((VGJRecord) p).getLengthInBytes();
			else if (p instanceof VGJDataItem)
				parm_length = ((VGJDataItem) p).getLengthInBytes();
			else {
				// For other parameter types the byte length is read from the description starting
				// at offset 1.
				byte[] d = p.getDescription(3);
				parm_length =
					CSOIntConverter.intFrom4Bytes(d, 1, CSOIntConverter.JAVA_ORDER);
			}

			// Input at least as long as the parameter replaces it entirely.
			if ((parm_length <= b.length))
				p.setFromBytes(
					b,
					3,
					"CSO BIG UNICODE ");
			else {
				// A shorter input overwrites only the leading bytes of the current content,
				// keeping the rest; for example 4 bytes into a 10-byte record change bytes 0 to 3.
				byte[] bb = p.getBytes(3, "CSO BIG UNICODE ");
				System.arraycopy(b, 0, bb, 0, b.length);
				p.setFromBytes(bb, 3, "CSO BIG UNICODE ");
			}
		}
	}

	/**
	 * @param calledProgram could be a fully qualified or shortname
	 * @param input the receiving parameter array of bytes
	 * @param endian the byte order used for the parameters
	 * @param codepage the code page used for the parameters
	 */
	public static byte[][] call(
			VGJServerRunUnit sru,
			String calledProgram,
			byte[][] input,
			int endian,
			String codepage)
			throws Exception, VGJException{
			VGJServerApp app = sru.loadAppByName(calledProgram);
			// Before the call is done, the parameters must be set to the input parameters
			setBytesOfParameters(app.getCalledParameters(), input, endian, codepage);
			sru.appPush(app);
			sru.startApp(app);
			// After the call, get the parameters of the application
			return getBytesFromParameters(app.getCalledParameters(), endian, codepage);	
		}
	
	protected static byte[][] getBytesFromParameters(CSOParameter[] parms, int endian, String codepage)
		throws Exception{
		int parameterNumber = parms.length;
		byte[][] parametersInBytes = new byte[parameterNumber][];
		if (parameterNumber > 0) {
			for (int i = 0; i < parameterNumber; i++) {
				parametersInBytes[i] =
					parms[i].getBytes(endian, codepage);
			}
			return parametersInBytes;
		} else {
			return parametersInBytes;
		}
	}
	
	public void start(String[] args) throws Exception, IOException, VGJException {
	
		processArgs(args);
		if(call) {
			byte[][] params = call(sru, qualifiedName, input);				
			// A nonzero return code is reported by exception, so no parameters are written to
			// standard output.
			if(sru.getReturnCode() != 0) {
				String args2 [] = {sru.getName(), String.valueOf(sru.getReturnCode()), ""};
				String errMsg = VGJUtil.buildMessage(sru, "VGJ0055E", args2);
				throw new VGJCalledResultException(errMsg);
			} else {
				sendData(System.out, params);	
			}
		} else {
			// Create mode uses only the first parameter as the input buffer; with no parameters
			// this throws ArrayIndexOutOfBoundsException.
			sru.startMainApp(qualifiedName, input[0]);
		}
	}

	protected static void setBytesOfParameters(
		CSOParameter[] parms,
		byte[][] parmBytes,
		int endian,
		String codepage)
		throws Exception {
		int parameterNumber =
			Math.min(parms.length, parmBytes.length);
			
		if (parameterNumber == 0) {
			return;
		}
		for (int i = 0; i < parameterNumber; i++) {
			CSOParameter p = parms[i];
			int parm_length;

			byte[] b = parmBytes[i];
			if (p instanceof VGJRecord)
				parm_length = ((VGJRecord) p).getLengthInBytes();
			else if (p instanceof VGJDataItem)
				parm_length = ((VGJDataItem) p).getLengthInBytes();
			else {
				byte[] d = p.getDescription(endian);
				parm_length =
					CSOIntConverter.intFrom4Bytes(d, 1, endian);
			}

			if ((parm_length <= b.length))
				p.setFromBytes(
					b,
					endian,
					codepage);
			else {
				byte[] bb = p.getBytes(endian, codepage);
				System.arraycopy(b, 0, bb, 0, b.length);
				p.setFromBytes(bb, endian, codepage);
			}
		}
	}
	
	protected boolean call; // call or create
	protected String qualifiedName;
	protected byte [][] input;
	protected VGJServerRunUnit sru;
		
}
