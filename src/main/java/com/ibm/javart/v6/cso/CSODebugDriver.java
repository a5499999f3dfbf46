package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;

/**
 * Driver that runs a program under the EGL debugger, either remotely over a socket or in process.
 */
public class CSODebugDriver implements CSOPowerServerDriver {

	private static final int DEFAULT_PORT = 8346;

	public CSODebugDriver() {
		super();
	}

	/**
	 * Executes the given program, using the given parameters and descriptors.
	 * @param applName the name of the program
	 * @param parameters array of byte arrays; one per parameter.
	 * @param descriptors array of descriptors.
	 */
	public void call(
		String applName,
		byte[][] parameters,
		byte[][] descriptors,
		CSOCallOptions callOptions)
		throws CSOException {

		// An empty external name falls back to the program name passed in.
		String name = callOptions.getExternalName();
		if (name == null || name.length() <= 0) {
			name = applName;
		}
		String csKey = callOptions.getLibrary();
		String progFileName = callOptions.getPackage();
		if (progFileName == null || progFileName.length() <= 0) {
			// The source path is built as EGLSource/[package/]name.egl.
			progFileName = "EGLSource/";
		} else {
			progFileName = "EGLSource/" + progFileName + '/';
		}
		progFileName += name + ".egl";
		String hostName = callOptions.getLocation();
		String portNumber = callOptions.getServerID();
		int port = DEFAULT_PORT;
		// A location selects the remote socket path. No location means in-process debugging.
		if (hostName != null && hostName.length() > 0) {

			try {
				// A non-numeric or null port keeps DEFAULT_PORT.
				port = Integer.parseInt(portNumber);
			} catch (NumberFormatException nfx) {
			}
			// communicate via socket
			Socket s = null;
			DataOutputStream oStream = null;
			try {
				s = new Socket(hostName, port);
				oStream = new DataOutputStream(s.getOutputStream());
			} catch (IOException iox) {
				CSOException.throwException(
					"CSO8181E",
					new String[] {
						hostName,
						Integer.toString(port),
						iox.getMessage() });
			}

			try {
				// write project name and filename
				oStream.writeUTF(csKey);
				oStream.writeUTF(progFileName);

				// write parameters
				oStream.writeInt(parameters.length);
				for (int i = 0; i < parameters.length; i++) {
					oStream.writeInt(parameters[i].length);
					oStream.write(parameters[i]);
				}
				oStream.flush();

				// read output
				DataInputStream dis = new DataInputStream(s.getInputStream());
				// Exactly one length-prefixed reply is read per parameter, replacing each array in
				// place. A short stream raises EOFException, which is reported as CSO8182E.
				for (int i = 0; i < parameters.length; i++) {
					int size = dis.readInt();
					byte[] b = new byte[size];
					dis.readFully(b);
					parameters[i] = b;
				}
				// send out parms received
				oStream.writeInt(parameters.length);
				oStream.flush();

				oStream.close();
			} catch (IOException iox) {
				CSOException.throwException(
					"CSO8182E",
					new String[] {
						hostName,
						Integer.toString(port),
						iox.getMessage() });
			}

		} else {
			// The in-process path is refused with CSO8180E unless debug mode is on.
			if (!EGLDebugSupport.DEBUG_MODE) {
				// can't debug when DEBUG_MODE is 'false'
				CSOException.throwException("CSO8180E", null);
			}
			try {
				byte[][] myBytes =
					EGLDebugSupport.debug(
						name,
						progFileName,
						csKey,
						parameters);
				// Each returned parameter is copied into a new array before it replaces the
				// caller's entry.
				for (int i = 0; i < parameters.length; i++) {
					byte[] b = myBytes[i];
					byte[] buf;
					buf = new byte[b.length];
					// copy each returned parameter into a new array
					System.arraycopy(b, 0, buf, 0, b.length);
					parameters[i] = buf;
				}
			} catch (InvocationTargetException itx) {
				CSOException.throwException(itx.getTargetException());
			} catch (Exception ex) {
				CSOException.throwException(ex);
			} catch (ExceptionInInitializerError eiie) {
				CSOException.throwException(eiie.getException());
			}
		}
	}

	/**
	 * Closes any connection or other resources allocated in type hook.
	 */
	public void close() throws CSOException {
		// no connection resources to return
	}

	/**
	 * Commits current transaction.
	 */
	public void commit() throws CSOException {
		// no commit required.
	}

	/**
	 * Fixed byte-order code for descriptors, used for both the remote and the in-process path.
	 */
	public int descriptorByteOrder() {
		return 3;
	}

	/**
	 * Rolls back current transaction.
	 */
	public void rollBack() throws CSOException {
		// no rollback required.
	}

	public CSOCallOptions validateCallOptions(CSOCallOptions options) {
		// The CSOJAVA conversion table is always forced onto the options passed in, which are
		// returned modified.
		options.setConversionTable("CSOJAVA");
		return options;
	}
}
