package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stand-alone program that runs an EGL program by executing its JVM, loading the program's class,
 * and running one of the program's functions.
 * 
 */

public class Invoker {
	/**
	 * True unless args[1] is "-creatx". It is set together with input and qualifiedName by
	 * processArgs before start reads them.
	 */
	protected boolean call;
	protected byte[][] input;
	protected String qualifiedName;
	protected ServerRunUnit sru;

	/**
	 * This method is for calling the EGL program within the JVM
	 * 
	 * @param qualifiedName
	 *            The fully qualified package.class name of the program to call
	 * @param input
	 *            The parameters to pass to the program
	 * @return The -parameters- after running the program
	 */
	public byte[][] call(String qualifiedName, byte[][] input) throws Exception, JavartException {

		// Load the app by name in a new run unit.
		ServerApp app = ServerRunUnit.loadAppByNameInNewSRU(qualifiedName);

		// Kept in a field so start can check the run unit's return code after the call.
		sru = app.getServerRunUnit();
		// Parameters must be filled before the app is pushed and started so the program sees its
		// input. Results are read back only after startApp returns.
		setBytesOfParameters(app.getCalledParameters(), input);
		sru.appPush(app);
		sru.startApp(app);
		return getBytesFromParameters(app.getCalledParameters());
	}

	/**
	 * Starts the java process to invoke a program and prepares data to be passed to the process
	 * through stdin/stdout
	 * 
	 * @param qualifiedName
	 *            Fully qualified name of the program to be invoked
	 * @param data
	 *            Data that the program requires
	 * @return byte[][] containing data from stdout after the program executes
	 * @throws IOException
	 *             If there is an exception while getting the output stream
	 * @throws SecurityException
	 *             If there is an exception while getting the program output stream
	 * @throws CalledResultException
	 *             If there is an exception while executing the program
	 */
	public static byte[][] call(String jvmexe, String qualifiedName, byte[][] data) throws IOException, SecurityException,
			CalledResultException {
		// Get an output stream to the process which will run the invoker
		// information

		String command = jvmexe + " com.ibm.javart.v6.server.Invoker " + qualifiedName;
		// The child runs Invoker.main with qualifiedName as args[0]. exec splits the command on
		// whitespace, so none of the parts may contain spaces.
		Process p = Runtime.getRuntime().exec(command);
		// The parent writes all input before reading any output, in the same count-and-lengths
		// format that readDataBeforeCall expects.
		App.drainStream(p.getErrorStream());
		try {
			sendData(p.getOutputStream(), data);
			return readDataAfterCall(p.getInputStream());
		} finally {
			try { p.getOutputStream().close(); } catch (IOException e) { }
			try { p.getInputStream().close(); } catch (IOException e) { }
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Methods used to deal with unicode
	 */
	public byte[][] call(String qualifiedName, byte[][] input, int byteOrder, String encoding) throws Exception, JavartException {
		ServerApp app = ServerRunUnit.loadAppByNameInNewSRU(qualifiedName);
		sru = app.getServerRunUnit();
		setBytesOfParameters(app.getCalledParameters(), input, byteOrder, encoding);
		sru.appPush(app);
		sru.startApp(app);
		return getBytesFromParameters(app.getCalledParameters(), byteOrder, encoding);
	}

	/**
	 * Starts the java process to build a program and prepares data to be passed to the process
	 * through stdin/stdout
	 * 
	 * @param qualifiedName
	 *            Fully qualified name of the program to be built
	 * @param data
	 *            Data that the program requires
	 */
	public static void creatx(String jvmexe, String qualifiedName, byte[] data) throws IOException, SecurityException {
		// Get an output stream to the process which will run the invoker
		String command = jvmexe + " com.ibm.javart.v6.server.Invoker " + qualifiedName + " -creatx";
		Process p = Runtime.getRuntime().exec(command);
		// Wrapped in a one-element array because the creatx path in start uses only input[0].
		byte[][] sendE = new byte[1][];
		sendE[0] = data;
		sendData(p.getOutputStream(), sendE);
	}

	/**
	 * Converts an array of CSOParameters to a 2D array of bytes
	 * 
	 * @param parms
	 *            The CSOParameters to convert to bytes
	 * @return A 2D byte array of the parameters that were input
	 */
	protected static byte[][] getBytesFromParameters(CSOParameter[] parms) throws Exception {
		int numParms = parms.length;
		byte data[][] = new byte[numParms][];
		// An empty parms array yields a zero-length result.
		if (numParms > 0) {
			for (int i = 0; i < numParms; i++) {
				// Uses the same fixed byte order code and encoding as setBytesOfParameters, so
				// values round-trip unchanged.
				data[i] = parms[i].getBytes(3, "CSO BIG UNICODE ");
			}
		}
		return data;
	}

	/**
	 * Converts an array of CSOParameters to a 2D array of bytes while taking into account byte order
	 * and encoding of the server
	 * 
	 * @param parms
	 *            The CSOParameters to convert to bytes
	 * @param byteOrder
	 *            The byte order of the server
	 * @param encoding
	 *            The encoding of the server
	 * @return A 2D byte array of the parameters that were input
	 */
	protected static byte[][] getBytesFromParameters(CSOParameter[] parms, int byteOrder, String encoding) throws Exception {
		int numParms = parms.length;
		byte data[][] = new byte[numParms][];
		if (numParms > 0) {
			for (int i = 0; i < numParms; i++) {
				data[i] = parms[i].getBytes(byteOrder, encoding);
			}
		}
		return data;
	}

	/**
	 * Returns the ServerRunUnit for subclasses.
	 */
	public ServerRunUnit getServerRunUnit() {
		return sru;
	}

	/**
	 * Initializes the program using Invoker's start method. If start throws an exception,
	 * it will be ignored.
	 * 
	 * @param args
	 *            Arguments to be passed to the Invoker's start method.
	 */
	public static void main(String[] args) {
		// Every exception, including CalledResultException, is swallowed here, so a failed child
		// ends without writing a result. The parent's readInt then throws EOFException.
		try {
			new Invoker().start(args);
		} catch (Exception e) {
			// Ignored.
		}
	}

	/**
	 * Processes arguments from the start method and determines how the program should run and which
	 * data should be passed to the app.
	 * 
	 * @param args
	 *            Arguments to be passed to the new SRU through the Invoker's start method.
	 */
	protected void processArgs(String[] args) throws IOException, JavartMissingResourceException {
		// args[0] is required. With no arguments, stdin is still read first, and the failure then
		// comes from the args[0] access.
		if (args.length > 1 && args[1].equals("-creatx")) {
			call = false;
		} else {
			call = true;
		}
		// Each byte array should be preceded by an int for how long the byte
		// array is
		input = readDataBeforeCall(System.in);
		qualifiedName = args[0];
	}

	/**
	 * Returns data read from an inputStream after calling the invoked program.
	 * @param readStream InputStream to be read from
	 * @throws IOException If an i/o exception occurs
	 */
	protected static byte[][] readDataAfterCall(InputStream readStream) throws IOException {
		byte[][] returnByteData;
		int index = 0;
		DataInputStream dis = new DataInputStream(new BufferedInputStream(readStream));
		int numParms = dis.readInt();
		// A count below 0 or above 30 returns null instead of an array, and callers must allow for
		// it.
		if (numParms > 30 || numParms < 0) {
			return null;
		}
		returnByteData = new byte[numParms][];
		if (numParms > 0) {
			for (int i = 0; i < numParms; i++) {
				index = dis.readInt();
				// A negative length throws NegativeArraySizeException. A stream shorter than the
				// declared length makes readFully throw EOFException.
				byte[] tempData = new byte[index];
				dis.readFully(tempData);
				returnByteData[i] = tempData;
			}
		}
		return returnByteData;
	}

	/**
	 * Returns data read from an inputStream before calling the invoked program.
	 * @param readStream InputStream to be read from
	 * @throws IOException If an i/o exception occurs
	 */
	protected static byte[][] readDataBeforeCall(InputStream readStream) throws IOException {
		byte[][] returnByteData;
		int index = 0;
		DataInputStream dis = new DataInputStream(new BufferedInputStream(readStream));
		int numParms = dis.readInt();
		// A count of zero or less still yields one empty entry, so input[0] exists for the creatx
		// path.
		if (numParms > 0) {
			returnByteData = new byte[numParms][];
			for (int i = 0; i < numParms; i++) {
				index = dis.readInt();
				byte[] tempData = new byte[index];
				dis.readFully(tempData);
				returnByteData[i] = tempData;
			}
		} else {
			returnByteData = new byte[1][0];
		}
		return returnByteData;
	}

	/**
	 * Sends data to a output stream of the current program
	 * @param writeStream OutputStream to be written to
	 * @param data Data to be written to OutputStream
	 * @throws IOException If an i/o exception occurs
	 */
	protected static void sendData(OutputStream writeStream, byte[][] data) throws IOException {
		// Wire format is a big-endian int count, then for each item an int length and its bytes.
		// For example, items of 4 and 0 bytes take 4+4+4+4+0 = 16 bytes. The stream is flushed,
		// not closed.
		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(writeStream));
		int numParms = data.length;
		dos.writeInt(numParms);
		if (numParms > 0) {
			for (int i = 0; i < numParms; i++) {
				dos.writeInt(data[i].length);
				dos.write(data[i]);
			}
		}
		dos.flush();
	}

	/**
	 * Assigns the values of the parameters to the CSOParameters while taking into account
	 * conversion of raw bytes to data.
	 * 
	 * @param parms
	 *            The CSOParameters to be set
	 * @param data
	 *            The bytes with which the CSOParameters are set
	 */
	protected static void setBytesOfParameters(CSOParameter[] parms, byte[][] data) throws Exception {
		// Extra data entries are ignored, and parameters without data keep their current values.
		int parmsToSet = Math.min(parms.length, data.length);
		if (parmsToSet == 0)
			return;
		for (int i = 0; i < parmsToSet; i++) {
			CSOParameter parm = parms[i];
			byte[] bytesOfParm = data[i];
			int correctLength;
			if (parm instanceof JavartRecord) {
				correctLength = ((JavartRecord) parm).getLengthInBytes();
			} else if (parm instanceof JavartDataItem) {
				correctLength = ((JavartDataItem) parm).getLengthInBytes();
			} else if (parm instanceof DynamicArray) {
				// A dynamic array is always expected to take 8 bytes.
				correctLength = 8;
			} else {
				// Read the length from the parm's byte description.
				byte[] desc = parm.getDescription(3);
				// The expected length is read from the description bytes starting at offset 1.
				correctLength = CSOIntConverter.intFrom4Bytes(desc, 1, CSOIntConverter.JAVA_ORDER);
			}
			int receivedLength = bytesOfParm.length;
			// Input at least as long as the parameter is passed whole. A longer array is not
			// trimmed.
			if (correctLength <= receivedLength) {
				parm.setFromBytes(bytesOfParm, 3, "CSO BIG UNICODE ");
			} else {
				// The received length, and bytes, are too short.
				// Create a buffer with the correct length of the parm and
				// copy the array of bytes to the beginning of the buffer.
				byte[] correctBuffer = parm.getBytes(3, "CSO BIG UNICODE ");
				System.arraycopy(bytesOfParm, 0, correctBuffer, 0, bytesOfParm.length);

				parm.setFromBytes(correctBuffer, 3, "CSO BIG UNICODE ");
			}
		}
	}

	/**
	 * Same as the fixed-format version, but uses the caller's byte order and encoding for the
	 * description, the padding buffer and the conversion.
	 */
	protected static void setBytesOfParameters(CSOParameter[] parms, byte[][] data, int byteOrder, String encoding) throws Exception {
		int parmsToSet = Math.min(parms.length, data.length);
		if (parmsToSet == 0)
			return;
		for (int i = 0; i < parmsToSet; i++) {
			CSOParameter parm = parms[i];
			byte[] bytesOfParm = data[i];
			int correctLength;
			if (parm instanceof JavartRecord) {
				correctLength = ((JavartRecord) parm).getLengthInBytes();
			} else if (parm instanceof JavartDataItem) {
				correctLength = ((JavartDataItem) parm).getLengthInBytes();
			} else if (parm instanceof DynamicArray) {
				correctLength = 8;
			} else {
				// Read the length from the parm's byte description.
				byte[] desc = parm.getDescription(byteOrder);
				correctLength = CSOIntConverter.intFrom4Bytes(desc, 1, byteOrder);
			}
			int receivedLength = bytesOfParm.length;
			if (correctLength <= receivedLength) {
				parm.setFromBytes(bytesOfParm, byteOrder, encoding);
			} else {
				// The received length, and bytes, are too short.
				// Create a buffer with the correct length of the parm and
				// copy the array of bytes to the beginning of the buffer.
				byte[] correctBuffer = parm.getBytes(byteOrder, encoding);
				System.arraycopy(bytesOfParm, 0, correctBuffer, 0, bytesOfParm.length);

				parm.setFromBytes(correctBuffer, byteOrder, encoding);
			}
		}
	}

	/**
	 * Starts the process of executing a program.
	 * 
	 * @param args
	 *            Arguments to be passed to the new SRU through the Invoker's start method.
	 */
	public void start(String[] args) throws Exception, IOException, JavartException {
		processArgs(args);
		if (call) {
			byte[][] output = null;
			output = call(qualifiedName, input);

			// A nonzero return code from the called program becomes a CalledResultException, so no
			// output is written to stdout and the parent's read then fails at end of stream.
			if (sru.getReturnCode() != 0) {
				String[] insertData = { sru.getName(), String.valueOf(sru.getReturnCode()), "" };
				String msg = JavartUtil.buildMessage(sru, "VGJ0055E", insertData);

				throw new CalledResultException(msg);
			}

			sendData(System.out, output);
		} else { // 'creatx' command
			// The run unit name comes from removePackageName. The properties path replaces dots
			// with slashes, so a.b.Prog becomes a/b/Prog.properties.
			String pkgName = JavartUtil.removePackageName(qualifiedName);
			StartupInfo si = new StartupInfo().ruName(pkgName);
			si.propertyFilePath(qualifiedName.replace('.', '/') + ".properties");
			sru = new ServerRunUnit(si);
			// Only the first input array is passed to the main app.
			sru.startMainApp(qualifiedName, input[0]);
		}

	}
}
