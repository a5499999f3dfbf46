/*
 * Runs generated programs' DL/I calls against a remote VSE system through the VSE connector,
 * keeping one connection, one scheduled PSB and one PCB listener in static fields that every
 * caller shares. setConnection must run first to record host, user, password, port and trace
 * state. allocate then connects and schedules the PSB named by the proxy, and getPCBNames can
 * switch PCB lookup to the host's PCB list. doDLI performs each call, and finalize commits or
 * rolls back, terminates the PSB and disconnects. Errors reach callers as FatalException carrying
 * EGL message codes.
 */
package com.ibm.javart.vse;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharValue;
import com.ibm.javart.FatalException;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.Storage;
import com.ibm.javart.calls.hostsp.DliPacket;
import com.ibm.javart.calls.hostsp.Proxy;
import com.ibm.javart.calls.hostsp.PsbPcbNames;
import com.ibm.javart.calls.hostsp.SSA;
import com.ibm.javart.debug.RuntimeOverlayContainer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteFormatter;
import com.ibm.javart.util.JavartUtil;
import com.ibm.vse.connector.InvalidPasswordException;
import com.ibm.vse.connector.InvalidUserException;
import com.ibm.vse.connector.LogonDeniedException;
import com.ibm.vse.connector.NotConnectedException;
import com.ibm.vse.connector.PasswordExpiredException;
import com.ibm.vse.connector.VSEConnectionSpec;
import com.ibm.vse.connector.VSEConnectorTrace;
import com.ibm.vse.connector.VSEDli;
import com.ibm.vse.connector.VSEDliPcb;
import com.ibm.vse.connector.VSEDliPsb;
import com.ibm.vse.connector.VSESystem;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

public class VSEDLI {

	/**
	 * Passes connector trace output into writeTrace. It is inner, not static, so setConnection
	 * builds it through a throwaway VSEDLI instance.
	 */
	class VSEDLITrace implements VSEConnectorTrace {
		public void writeTrace(String msg) {
			VSEDLI.writeTrace(msg);
		}
	}

	/**
	 * The one connection. connect reuses it while isExistent is true and builds a new one
	 * otherwise.
	 */
	private static VSESystem vse;

	/**
	 * Set by allocate. doDLI's name lookup, getPCBNames and finalize all act on it, so a PSB must
	 * have been scheduled first.
	 */
	private static VSEDliPsb myPSB = null;

	private static String user;

	private static String pwd;

	private static String port;

	private static String host;

	private static Trace vseDliTrace;

	private static boolean isTraceOn = false;

	/**
	 * Becomes true only after getPCBNames finishes without error. From then on, doDLI takes PCBs
	 * by index from myListener rather than by name from myPSB.
	 */
	private static boolean useHostPcb = false;

	private static VSEDLIListener myListener;

	/**
	 * vseDliTrace is read only when setConnection found tracing on, so this is a no-op otherwise.
	 */
	static void writeTrace(String msg) {
		if (isTraceOn) {
			vseDliTrace.put(msg);
		}
	}

	/**
	 * Renders the version as hex, treats the last four digits as minor and the rest as major, and
	 * parses each as decimal. For example, 0x10003 gives "10003", which becomes "1.3". A failure
	 * to parse returns "unknown version", for example on a hex letter or fewer than five digits.
	 */
	private static String getConnectorServerVersion() {
		try {
			String version = Integer.toHexString(vse.getServerVersion());
			int majorEnd = version.length() - 4;
			String minor = new Integer(version.substring(majorEnd)).toString();
			String major = new Integer(version.substring(0, majorEnd)).toString();
			return (major + "." + minor);
		} catch (Exception e) {
			return "unknown version";
		}
	}

	/**
	 * Splits the hex form into major (all but the last four digits), minor (the next two) and
	 * release (the last two). For example, 0x40102 gives "40102", which becomes "4.1.2". Any
	 * failure returns "unknown version".
	 */
	private static String getVSEVersion() {
		try {
			String version = Integer.toHexString(vse.getSystemVersion());
			int minorEnd = version.length() - 4;
			int releaseEnd = version.length() - 2;

			String release = (new Integer(version.substring(releaseEnd))).toString();
			String minor = (new Integer(version.substring(minorEnd, releaseEnd))).toString();
			String major = (new Integer(version.substring(0, minorEnd))).toString();

			return (major + "." + minor + "." + release);
		} catch (Exception e) {
			return "unknown version";
		}
	}

	/**
	 * Dumps the bytes using the proxy's attributes for formatting, but only while tracing is on.
	 */
	private static void printArea(String name, byte[] b, Proxy entryPCB) throws JavartException {
		if (isTraceOn) {
			if (b != null) {
				VSEDLI.writeTrace("Area Size: " + b.length + " Bytes");
				ByteFormatter.traceBytes(b, name, entryPCB.getAttrs(), vseDliTrace);
			} else
				VSEDLI.writeTrace(name + ": Area Is Null");
		}
	}

	/**
	 * Perform the VSE DLI call of type aerFunction for input ioArea
	 * (OverlayContainer or HexValue) on pcb with VSE PCB pcbName
	 * 
	 * @throws JavartException
	 * 
	 * @see com.ibm.vse.connector.VSEDliPcb
	 */

	public static boolean doDLI(Proxy vsePCB, DliPacket pkt, String pcbName, int pcbIndex, Program program) throws JavartException {
		// A PSB that was never allocated makes the call report false without touching the packet.
		if (!vsePCB.isAllocated()) {
			return false;
		}

		VSEDLI.writeTrace("About to perform DL/I");
		VSEDliPcb myPCB;

		RuntimeOverlayContainer dliPcb = (RuntimeOverlayContainer) pkt.getPcb();

		// This one buffer serializes the I/O area before the call and is refilled with the reply
		// afterwards. The proxy's attributes are applied to it before any data goes in.
		ByteStorage eglVal = new ByteStorage(5);

		OverlayContainer ioArea = null;

		HexValue ioHexArea = null;

		// At most one of ioArea and ioHexArea is set. If the packet holds neither, inBytes stays
		// null and the call sends no I/O area.
		if (pkt.getIoArea() instanceof OverlayContainer)
			ioArea = (OverlayContainer) pkt.getIoArea();

		if (pkt.getIoArea() instanceof HexValue)
			ioHexArea = (HexValue) pkt.getIoArea();

		byte[] inBytes = (byte[]) null;

		vsePCB.getAttrs().apply(eglVal);

		if (ioArea != null) {
			ioArea.storeInBuffer(eglVal);
			inBytes = eglVal.getBytesCopy();
		} else if (ioHexArea != null) {
			ioHexArea.storeInBuffer(eglVal);
			inBytes = eglVal.getBytesCopy();
		}

		if (inBytes != null) {
			printArea("I/O Area Before Call", inBytes, vsePCB);
		}

		// Each SSA may be a String or an SSA object, and both are turned into strings for the
		// connector.
		ArrayList ssasAL = pkt.getSsas();
		Iterator ssas = ssasAL.iterator();
		// When the runtime codepage differs from file.encoding, each SSA is encoded in that
		// codepage and then converted to ASCII. An SSA whose conversion throws ends the call with
		// EGL2407E. One of another type is dropped; later ones move up, and the array ends in null
		// slots.
		String[] realssasStrings = new String[ssasAL.size()];
		int count = 0;
		while (ssas.hasNext()) {
			Object ssa = ssas.next();
			try {
				if (ssa instanceof String) {
					if (!com.ibm.javart.DebugSupport.codepage.equalsIgnoreCase(System.getProperty("file.encoding")))
						realssasStrings[count++] = new String(VSEDliPcb.toAscii((new String((String) ssa).getBytes(com.ibm.javart.DebugSupport.codepage))));
					else
						realssasStrings[count++] = (String) ssa;
				} else if (ssa instanceof SSA) {
					if (!com.ibm.javart.DebugSupport.codepage.equalsIgnoreCase(System.getProperty("file.encoding")))
						realssasStrings[count++] = new String(VSEDliPcb.toAscii(((SSA) ssa).toString().getBytes(com.ibm.javart.DebugSupport.codepage)));	
					else
						realssasStrings[count++] = ((SSA) ssa).toString();

				} 
		
			} catch (Exception ex) {
				VSEDLI.writeTrace(ex.getLocalizedMessage());
				throw new FatalException("EGL2407E", JavartUtil.errorMessage("EGL2407E", ex.getLocalizedMessage(), program));
			}
		}
		String[] actualSSAs = realssasStrings;

		for (String actualSSA : actualSSAs) {
			VSEDLI.writeTrace("Actual SSA: " + actualSSA);
		}

		byte[] retMsg = (byte[]) null;

		Object ioArea2Pass = null;
		try {
			writeTrace("Using PCB " + pcbName + ", Index " + pcbIndex + (useHostPcb ? " in host PSB" : " in EGL PSB"));
			// An index of -1 always falls back to lookup by name. A PCB that cannot be found fails
			// on the next line and is reported as EGL2407E, as is any failure of the call itself.
			if (pcbIndex != -1 && useHostPcb)
				myPCB = myListener.getVSEPCB(pcbIndex);
			else
				myPCB = myPSB.getVSEDliPcb(pcbName);

			VSEDLI.writeTrace("about to perform call " + pkt.getAerFunction() + " on PCB " + myPCB.getDBDName());

			retMsg = myPCB.call(pkt.getAerFunction(), inBytes, actualSSAs);

			VSEDLI.writeTrace("call performed. status code " + myPCB.getStatus());
		} catch (Exception ex) {
			VSEDLI.writeTrace(ex.getLocalizedMessage());
			throw new FatalException("EGL2407E", JavartUtil.errorMessage("EGL2407E", ex.getLocalizedMessage(), program));
		}
		// The packet is reset for the reply before the I/O area and PCB record are reloaded from
		// the results.
		pkt.reset4Reply(program);

		printArea("I/O Area After Call", retMsg, vsePCB);

		// With no reply bytes, the buffer is refilled with the bytes that were sent, so the I/O
		// area reloads its own prior contents.
		if (retMsg != null) {
			eglVal.reset(retMsg);
		} else {
			eglVal.reset(inBytes);
		}


		if (ioArea != null) {
			ioArea.loadFromBuffer(eglVal, program);
		} else if (ioHexArea != null) {
			ioHexArea.loadFromBuffer(eglVal, program);
		}

		// The PCB record must hold the new status before handleErrors examines the packet.
		updatePCB(vsePCB, program, myPCB, dliPcb);

		// A status of two blanks is success. Any other status sets the AIB return code to 2304 so
		// handleErrors treats the call as failed, and only a zero AIB return code afterwards
		// yields true.
		if (!myPCB.getStatus().equals("  ")) {
			pkt.setAibRetrn(2304);
		}

		pkt.handleErrors(vsePCB.getAttrs(), vsePCB, program);
		if (pkt.getAibretrn() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Copies the connector PCB's feedback into the packet's PCB record, matching fields by name.
	 * When the packet has no record, it writes into the program's DLIVar fields instead.
	 */
	private static void updatePCB(Proxy entryPCB, Program program, VSEDliPcb myPCB, RuntimeOverlayContainer dliPcb) throws JavartException {
		if (dliPcb != null) {
			for (int i = 0; i < dliPcb.size(); i++) {
				String fieldName = dliPcb.content(i).name();
				Storage fieldStorage = dliPcb.content(i);
				// Fields with other names, including keyArea.keyAreaHex, are left unchanged.
				if (fieldName.equals("dbName")) {
					((CharValue) fieldStorage).setValue(myPCB.getDBDName());
				} else if (fieldName.equals("segmentLevel")) {
					((SmallNumericValue) fieldStorage).setValue(new Integer(myPCB.getLevel()).intValue());
				} else if (fieldName.equals("statusCode")) {
					((CharValue) fieldStorage).setValue(myPCB.getStatus());
				} else if (fieldName.equals("procOptions")) {
					((CharValue) fieldStorage).setValue(myPCB.getProcessingOptions());
				} else if (fieldName.equals("segmentName")) {
					((CharValue) fieldStorage).setValue(myPCB.getSegment());
				} else if (fieldName.equals("keyAreaLen")) {
					((IntValue) fieldStorage).setValue(myPCB.getLengthOfKeyFeedbackArea());
				} else if (fieldName.equals("numSensitiveSegs")) {
					((IntValue) fieldStorage).setValue(myPCB.getNumberOfSensitiveSegments());
				} else if (fieldName.equals("keyArea")) {
					printArea("Key Area", myPCB.getKeyFeedbackArea(), entryPCB);
					// The key feedback bytes are wrapped in a buffer sized to the reported key
					// length, and the proxy's attributes are applied before the char field loads
					// from it.
					ByteStorage LVstore = new ByteStorage(myPCB.getLengthOfKeyFeedbackArea());
					entryPCB.getAttrs().apply(LVstore);
					LVstore.reset(myPCB.getKeyFeedbackArea());
					((CharValue) fieldStorage).loadFromBuffer(LVstore, program);
				} else if (!fieldName.equals("keyArea.keyAreaHex")) {
				}
			}
		} else {
			program.egl__io__dli__DLIVar.dbName.setValue(myPCB.getDBDName());
			program.egl__io__dli__DLIVar.segmentLevel.setValue(new Integer(myPCB.getLevel()).intValue());
			program.egl__io__dli__DLIVar.statusCode.setValue(myPCB.getStatus());
			program.egl__io__dli__DLIVar.procOptions.setValue(myPCB.getProcessingOptions());
			program.egl__io__dli__DLIVar.segmentName.setValue(myPCB.getSegment());
			program.egl__io__dli__DLIVar.keyAreaLen.setValue(myPCB.getLengthOfKeyFeedbackArea());
			program.egl__io__dli__DLIVar.numSensitiveSegs.setValue(myPCB.getNumberOfSensitiveSegments());
			ByteStorage LVstore = new ByteStorage(myPCB.getLengthOfKeyFeedbackArea());
			entryPCB.getAttrs().apply(LVstore);
			LVstore.reset(myPCB.getKeyFeedbackArea());
			program.egl__io__dli__DLIVar.keyArea.loadFromBuffer(LVstore, program);
		}
	}

	/**
	 * A null port uses the connector's default. Otherwise the port string is parsed as a decimal
	 * integer.
	 */
	private static boolean connect(Program program) throws JavartException {
		int portInt;
		if (port == null) {
			portInt = VSEConnectionSpec.DEFAULT_PORT;
		} else {
			portInt = (new Integer(port)).intValue();
		}
		try {
			if ((vse == null) || (!vse.isExistent())) {
				VSEDLI.writeTrace("Attempting connection to " + host + " with userid " + user + " on port " + portInt);
				vse = new VSESystem(InetAddress.getByName(host), portInt, user, pwd);

				vse.setConnectionMode(true);

				vse.connect();
				// allocate turns a false result into EGL2407E.
				if (vse.isExistent()) {
					VSEDLI.writeTrace("Successfully Connected To " + host + " (z/VSE " + getVSEVersion() + ") via VSE Connector Server " + getConnectorServerVersion());
					return true;
				} else {
					VSEDLI.writeTrace("Failed to connect to " + host);
					return false;
				}
			}

			return true;
		} catch (java.net.UnknownHostException e) {
			throw new FatalException("EGL0081E", JavartUtil.errorMessage("EGL0081E", "Host " + host + " does not exist or cannot be reached. Please check your build descriptor", program));
		} catch (InvalidUserException e) {
			throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E", "User ID " + user + " is not valid on " + host + ". Please check your build descriptor", program));
		} catch (InvalidPasswordException e) {
			throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E", "Password invalid. Check that your password is correct in the build descriptor", program));
		} catch (PasswordExpiredException e) {
			throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E", "Password expired. Change your password on VSE and update the build descriptor", program));
		} catch (LogonDeniedException e) {
			throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E", "Logon denied. Please check that your userid is valid and not revoked, and check that your password is valid", program));
		} catch (NotConnectedException e) {
			throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E", "Connection Failed. Check that the VSE Connector Server is running, and the specified port is correct", program));
		} catch (Exception e) {
			throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E", e.getLocalizedMessage(), program));
		}
	}

	/**
	 * A failed disconnect is only traced, and cleanup still runs whenever a connection object
	 * exists.
	 */
	private static void disconnect() {
		if (vse != null) {
			try {
				if (vse.isExistent()) {
					vse.disconnect();
				}
			} catch (Exception e) {
				VSEDLI.writeTrace(e.getLocalizedMessage());
			}
			vse.cleanup();
		}
	}

	/**
	 * The PSB name ATRCMIT takes a checkpoint and ATRBACK rolls back. Any other name only
	 * terminates the PSB. Whatever happens, the proxy is marked unallocated and the connection
	 * dropped. Only an IOException or ResourceException is then rethrown as EGL2406E; other
	 * failures are just traced.
	 */
	public static void finalize(Proxy vsePCB, String psbName, Program program) throws JavartException {
		Exception exp = null;
		if (vsePCB.isAllocated()) {
			try {
				if (psbName.equals("ATRCMIT")) {
					VSEDLI.writeTrace("About to take checkpoint");
					myPSB.checkpoint();
					VSEDLI.writeTrace("Checkpoint taken");
				} else if (psbName.equals("ATRBACK")) {
					VSEDLI.writeTrace("About to roll back");
					myPSB.rollback();
					VSEDLI.writeTrace("Rolled back");
				}

				VSEDLI.writeTrace("About to terminate PSB " + myPSB.getPSBName());
				myPSB.terminate();

				VSEDLI.writeTrace("PSB terminated");
			} catch (Exception ex) {
				if ((ex instanceof java.io.IOException) || (ex instanceof javax.resource.ResourceException)) {
					exp = ex;
				}
				VSEDLI.writeTrace(ex.getLocalizedMessage());
			} finally {
				vsePCB.setAllocated(false);
				disconnect();
				if (exp != null) {
					throw new FatalException("EGL2406E", JavartUtil.errorMessage("EGL2406E", exp.getLocalizedMessage(), program));
				}
			}
		}
	}

	/**
	 * Does nothing when the proxy is already allocated. The proxy is marked allocated only after
	 * schedule succeeds.
	 */
	public static void allocate(Proxy vsePCB, DliPacket pkt, Program program) throws JavartException {
		if (!vsePCB.isAllocated()) {
			if (!connect(program)) {
				throw new FatalException("EGL2407E", JavartUtil.errorMessage("EGL2407E", "Unable to conenct to VSE", program));
			}

			VSEDli vseDli = vse.getVSEDli();
			String psbName = vsePCB.getPsbName();
			try {
				VSEDLI.writeTrace("PSB " + psbName);
				myPSB = vseDli.getDliPsb(psbName);
				// The proxy's IMS id is given to the PSB as its applid before scheduling.
				myPSB.setApplid(vsePCB.getImsId());
				VSEDLI.writeTrace("About to schedule PSB " + psbName);
				myPSB.schedule();
				vsePCB.setAllocated(true);
				VSEDLI.writeTrace("PSB scheduled");
			} catch (Exception ex) {
				vsePCB.setAllocated(false);
				throw new FatalException(
					"EGL2407E",
					JavartUtil.errorMessage(
						"EGL2407E",
						"Unable to schedule PSB "
							+ psbName
							+ ". Check that "
							+ psbName
							+ " is defined in your CICS DL/I online nucleus and that program DLZBPC00 has access to it in the CICS ACT.\n"
							+ ex.getLocalizedMessage(),
						program));
			}
		}
	}

	/**
	 * The listener is attached only while getPCBList runs and is removed in every case. A failure
	 * from getPCBList takes precedence over one the listener stored. Only when neither occurred
	 * are the names marked as coming from the host and index lookup switched on.
	 */
	public static void getPCBNames(Proxy vsePCB, PsbPcbNames psbPCBNames, Program program) throws JavartException {
		Exception exp = null;
		if (vsePCB.isAllocated()) {
			myListener = new VSEDLIListener(psbPCBNames, program);
			myPSB.addVSEResourceListener(myListener);
			try {
				myPSB.getPCBList();
			} catch (Exception ex) {
				exp = ex;
			} finally {
				myPSB.removeVSEResourceListener(myListener);
				if (exp == null) {
					exp = myListener.getException();
					if (exp == null) {
						psbPCBNames.setPcbNamesFromHost(true);
						useHostPcb = true;
					}
				}
				if (exp != null) {
					throw new FatalException("EGL2408E", JavartUtil.errorMessage("EGL2408E", exp.getLocalizedMessage(), program));
				}
			}
		}
	}

	/**
	 * Only stores the settings; the next connect uses them. Connector-level tracing is installed
	 * only when the run unit's trace is on at level 128.
	 */
	public static void setConnection(Program program, String connectHost, String connectUser, String connectPWD, String connectPort) {
		host = connectHost;
		user = connectUser;
		pwd = connectPWD;
		port = connectPort;

		vseDliTrace = program._runUnit().getTrace();
		if (vseDliTrace != null) {
			if (vseDliTrace.traceIsOn()) {
				isTraceOn = true;
				if (vseDliTrace.traceIsOn(128))
					VSESystem.setTrace(new VSEDLI().new VSEDLITrace());
			} else {
				isTraceOn = false;
			}
		} else
			isTraceOn = false;
	}
}
