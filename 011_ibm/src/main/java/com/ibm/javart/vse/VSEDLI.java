/*
 * Runs DL/I database calls against a z/VSE system through the VSE Connector client, keeping one
 * connection, one scheduled PSB and the trace settings in static fields shared by every caller.
 * The expected order is setConnection to record host, user, password, port and trace mode, then
 * allocate to connect and schedule the proxy's PSB, optionally getPCBNames to fetch the host PCB
 * list, then doDLI for each call. Last comes finalize, which checkpoints or rolls back, terminates
 * the PSB and disconnects. The proxy's allocated flag gates each step, and connector failures
 * become FatalException with EGL message ids.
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

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.resource.ResourceException;

/**
 * <pre>
 * 
 *    GENERAL VSE DLI ROUTINES
 * </pre>
 * 
 */
public class VSEDLI {
    /**
     * Live connection; connect reuses it while isExistent reports true, and disconnect leaves the
     * object in place.
     */
    private static VSESystem vse;
    /**
     * PSB scheduled by allocate; doDLI, finalize and getPCBNames dereference it and rely on the
     * proxy's allocated flag to show it exists.
     */
    private static VSEDliPsb myPSB = null;
    private static String user;
    private static String pwd;
    /**
     * Port kept as text; null selects the connector default in connect.
     */
    private static String port;
    private static String host;
    private static Trace vseDliTrace;
    /**
     * True only when setConnection found a non-null trace that was on, so writeTrace never touches
     * a missing trace.
     */
    private static boolean isTraceOn = false;
    /**
     * Set by a successful getPCBNames, after which doDLI takes PCBs from the listener by index
     * instead of by name.
     */
    private static boolean useHostPcb = false;
    /**
     * Listener from the last getPCBNames call; it holds the host PCB objects in the order the
     * server reported them.
     */
    private static VSEDLIListener myListener;

    /**
     * Forwards connector-level trace lines into the run unit trace; as an inner class it needs a
     * VSEDLI instance, which setConnection supplies.
     */
    class VSEDLITrace implements VSEConnectorTrace {

        public void writeTrace(String message) {
            VSEDLI.writeTrace(message);
        }

    }

    /**
     * Package visible so VSEDLIListener can trace through the same switch.
     */
    static void writeTrace(String message) {
        if (isTraceOn) {
            vseDliTrace.put(message);
        }
    }

    /**
     * Reads the server version as hex digits: the last four form the minor part and the rest the
     * major part, each parsed as decimal. For example 0x10002 gives hex 10002, so a is 1, b is
     * 0002 parsed as 2, and the result is 1.2. A hex letter, or fewer than four digits, makes
     * parsing or substring throw, which yields unknown version.
     */
    private static String getConnectorServerVersion() {
        try {
            String version = Integer.toHexString(vse.getServerVersion());
            int point = version.length() - 4;
            String b = new Integer(version.substring(point)).toString();
            String a = new Integer(version.substring(0, point)).toString();
            return a + "." + b;
        } catch (Exception e) {
            return "unknown version";
        }
    }

    /**
     * Same scheme in three parts, split four and two digits from the end: 0x40101 gives hex 40101,
     * parts 4, 01 and 01, so 4.1.1.
     */
    private static String getVSEVersion() {
        try {
            String version = Integer.toHexString(vse.getSystemVersion());
            int point1 = version.length() - 4;
            int point2 = version.length() - 2;
            String c = new Integer(version.substring(point2)).toString();
            String b = new Integer(version.substring(point1, point2)).toString();
            String a = new Integer(version.substring(0, point1)).toString();
            return a + "." + b + "." + c;
        } catch (Exception e) {
            return "unknown version";
        }
    }

    /**
     * Does nothing unless tracing is on; a null area is reported by its header instead of being
     * dumped.
     */
    private static void printArea(String header, byte[] area, Proxy proxy) throws JavartException {
        if (isTraceOn) {
            if (area != null) {
                writeTrace("Area Size: " + area.length + " Bytes");
                ByteFormatter.traceBytes(area, header, proxy.getAttrs(), vseDliTrace);
            } else {
                writeTrace(header + ": Area Is Null");
            }
        }
    }

    /**
     * Performs one DL/I call and reports success. The I/O area is serialized under the run unit
     * attributes, the SSAs become strings, and the call runs on the chosen PCB. The returned bytes
     * are then loaded back before the PCB fields are mirrored and errors handled. Returns false at
     * once when the proxy is not allocated, and false afterwards when the AIB return code is
     * nonzero.
     */
    public static boolean doDLI(Proxy proxy, DliPacket dli, String pcbName, int hostPcbIndex, Program program)
            throws JavartException {

        // stop right now if not connected
        if (!proxy.isAllocated())
            return false;
        writeTrace("About to perform DL/I");

        // pcb values
        RuntimeOverlayContainer pcbContainer = (RuntimeOverlayContainer) dli.getPcb();

        // io values
        ByteStorage ioStorage = new ByteStorage(5);
        // Stays null when the I/O area is neither type; null is then sent as the area and nothing
        // is loaded back.
        JavartSerializable myio = null;
        if (dli.getIoArea() instanceof OverlayContainer) // host io area
            myio = (OverlayContainer) dli.getIoArea();
        else if (dli.getIoArea() instanceof HexValue)   // egl io area
            myio = (HexValue) dli.getIoArea();
        byte[] ioarea = (byte[]) null;

        // apply run unit attributes
        proxy.getAttrs().apply(ioStorage);

        // convert input values to byte arrays
        if (myio != null) {
            myio.storeInBuffer(ioStorage);
            // The bytes are copied out so the same storage can be reset with the reply later, and
            // this copy is also the fallback when the call returns no bytes.
            ioarea = ioStorage.getBytesCopy();
            // debug
            printArea("I/O Area Before Call", ioarea, proxy);
        }

        // get the ssa list
        ArrayList ssasAL = dli.getSsas();
        Iterator ssaList = ssasAL.iterator();
        // One slot per list entry, filled in list order: a String is used as is and an SSA object
        // through its toString.
        String[] ssas = new String[ssasAL.size()];
        int index = 0;
        while (ssaList.hasNext()) {
            Object ssa = ssaList.next();
            if (ssa instanceof String)
                ssas[index++] = (String) ssa;
            else if (ssa instanceof SSA)
                ssas[index++] = ((SSA) ssa).toString();

        }

        // debugging
        for (String s : ssas)
            writeTrace("Actual SSA: " + s);

        /*
         * now for the actual call to DLI!!!
         */
        byte[] returnedIo = (byte[]) null;
        VSEDliPcb myPCB = null;
        // With a host PSB list and a real index, the PCB is taken from the listener by position;
        // an index of -1 or the EGL PSB case looks it up by name in the scheduled PSB. Any
        // exception in the lookup or the call is traced and rethrown as EGL2407E.
        try {
            // which PCB?
            writeTrace("Using PCB " + pcbName + ", Index " + hostPcbIndex + (useHostPcb ? " in host PSB" : " in EGL PSB"));

            // if using host PSB, we have the PCB already, need to find the name in VSE by index
            if (hostPcbIndex != -1 && useHostPcb)
                myPCB = myListener.getVSEPCB(hostPcbIndex);

            // otherwise get PCB by name
            else
                myPCB = myPSB.getVSEDliPcb(pcbName);

            // perform the call
            writeTrace("about to perform call " + dli.getAerFunction() + " on PCB " + myPCB.getDBDName());
            returnedIo = myPCB.call(dli.getAerFunction(), ioarea, ssas);
            writeTrace("call performed. status code " + myPCB.getStatus());
        } catch (Exception e) {
            writeTrace(e.getLocalizedMessage());
            throw new FatalException("EGL2407E", JavartUtil.errorMessage("EGL2407E", e.getLocalizedMessage(), program));
        }

        // reset the packet for the reply
        dli.reset4Reply(program);

        // debug
        printArea("I/O Area After Call", returnedIo, proxy);

        // Update the IO Field
        if (myio != null) {
            // When the call returns no bytes, the I/O area is reloaded from the bytes that were
            // sent, so the caller's record keeps its content.
            if (returnedIo != null)
                ioStorage.reset(returnedIo);
            else
                ioStorage.reset(ioarea);
            myio.loadFromBuffer(ioStorage, program);
        }

        // simulate all the IMS pcb fields
        updatePCB(proxy, program, myPCB, pcbContainer);
        // A status of two blanks means a normal call; any other status sets the AIB return code to
        // 2304 before handleErrors applies the error rules.
        if (!myPCB.getStatus().equals("  "))
            dli.setAibRetrn(2304);

        // check the status code and
        // handle it according to our error handling rules
        dli.handleErrors(proxy.getAttrs(), proxy, program);

        // set the response indicator
        if (dli.getAibretrn() == 0)
            return true;
        return false;
    }

    /**
     * Copies the connector PCB's feedback into the program. With a PCB record, each field is
     * matched by name and set from the connector PCB, and names not listed are skipped. Without
     * one, the same values go to the program's DLIVar fields.
     */
    private static void updatePCB(Proxy proxy, Program program, VSEDliPcb sourcePCB, RuntimeOverlayContainer targetPCB)
        throws JavartException {
        
        // if updating an actual PCB, simulate IMS PCB
        if (targetPCB != null)
            {
            for (int i=0; i < targetPCB.size(); i++) {
                // find the field to put
                String pcbFieldName = targetPCB.content(i).name();
                Object pcbField = targetPCB.content(i);
                
                if (pcbFieldName.equals("dbName"))                                  //$NON-NLS-1$
                    ((CharValue) pcbField).setValue(sourcePCB.getDBDName());
                else if (pcbFieldName.equals("segmentLevel"))                       //$NON-NLS-1$
                    ((SmallNumericValue) pcbField).setValue(new Integer(sourcePCB.getLevel()).intValue());
                else if (pcbFieldName.equals("statusCode"))                         //$NON-NLS-1$
                    ((CharValue) pcbField).setValue(sourcePCB.getStatus());
                else if (pcbFieldName.equals("procOptions"))                        //$NON-NLS-1$
                    ((CharValue) pcbField).setValue(sourcePCB.getProcessingOptions());
                else if (pcbFieldName.equals("segmentName"))                        //$NON-NLS-1$
                    ((CharValue) pcbField).setValue(sourcePCB.getSegment());
                else if (pcbFieldName.equals("keyAreaLen"))                         //$NON-NLS-1$
                    ((IntValue) pcbField).setValue(sourcePCB.getLengthOfKeyFeedbackArea());
                else if (pcbFieldName.equals("numSensitiveSegs"))                   //$NON-NLS-1$
                    ((IntValue) pcbField).setValue(sourcePCB.getNumberOfSensitiveSegments());
                
                else if (pcbFieldName.equals("keyArea")) {                          //$NON-NLS-1$
                    printArea("Key Area", sourcePCB.getKeyFeedbackArea(), proxy);   //$NON-NLS-1$
                    // The key feedback bytes pass through a buffer sized to the reported key
                    // length and set up with the run unit attributes, so loadFromBuffer reads them
                    // under the same attributes as the I/O area.
                    ByteStorage keyAreaStorage = new ByteStorage(sourcePCB.getLengthOfKeyFeedbackArea());
                    proxy.getAttrs().apply(keyAreaStorage);
                    keyAreaStorage.reset(sourcePCB.getKeyFeedbackArea());
                    ((CharValue) pcbField).loadFromBuffer(keyAreaStorage, program);
                } else if (pcbFieldName.equals("keyArea.keyAreaHex")) {             //$NON-NLS-1$
                    // nothing to copy for this field
                }
            }
            
            }
        else {
            // DL/I variables
            program.egl__io__dli__DLIVar.dbName.setValue(sourcePCB.getDBDName());
            program.egl__io__dli__DLIVar.segmentLevel.setValue(new Integer(sourcePCB.getLevel()).intValue());
            program.egl__io__dli__DLIVar.statusCode.setValue(sourcePCB.getStatus());
            program.egl__io__dli__DLIVar.procOptions.setValue(sourcePCB.getProcessingOptions());
            program.egl__io__dli__DLIVar.segmentName.setValue(sourcePCB.getSegment());
            program.egl__io__dli__DLIVar.keyAreaLen.setValue(sourcePCB.getLengthOfKeyFeedbackArea());
            program.egl__io__dli__DLIVar.numSensitiveSegs.setValue(sourcePCB.getNumberOfSensitiveSegments());
            ByteStorage keyAreaStorage = new ByteStorage(sourcePCB.getLengthOfKeyFeedbackArea());
            proxy.getAttrs().apply(keyAreaStorage);
            keyAreaStorage.reset(sourcePCB.getKeyFeedbackArea());
            program.egl__io__dli__DLIVar.keyArea.loadFromBuffer(keyAreaStorage, program);
        }
    }

    /**
     * Returns true when a live connection exists or a new one is confirmed, and false when connect
     * finishes but the system is not reported as existent. The port is parsed outside the try
     * block, so a non-numeric port escapes as NumberFormatException rather than FatalException. An
     * unknown host maps to EGL0081E and every other failure to EGL2409E.
     */
    private static boolean connect(Program p) throws JavartException {

        // default port
        int portNum;
        if (port == null)
            portNum = VSEConnectionSpec.DEFAULT_PORT;
        else
            portNum = new Integer(port).intValue();

        // perform the connection
        try {
            // already connected
            if ((vse != null) && (vse.isExistent()))
                return true;

            // output the userdata
            writeTrace("Attempting connection to " + host + " with userid " + user + " on port " + portNum);

            // connect
            vse = new VSESystem(InetAddress.getByName(host), portNum, user, pwd);
            vse.setConnectionMode(true);
            vse.connect();

            // give confirmation message
            if (vse.isExistent()) {
                writeTrace("Successfully Connected To " + host + " (z/VSE " + getVSEVersion() + ") via VSE Connector Server "
                    + getConnectorServerVersion());
                return true;
            }
            writeTrace("Failed to connect to " + host);
        } catch (UnknownHostException e) {
            throw new FatalException("EGL0081E", JavartUtil.errorMessage("EGL0081E",
                "Host " + host + " does not exist or cannot be reached. Please check your build descriptor", p));
        } catch (InvalidUserException e) {
            throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E",
                "User ID " + user + " is not valid on " + host + ". Please check your build descriptor", p));
        } catch (InvalidPasswordException e) {
            throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E",
                "Password invalid. Check that your password is correct in the build descriptor", p));
        } catch (PasswordExpiredException e) {
            throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E",
                "Password expired. Change your password on VSE and update the build descriptor", p));
        } catch (LogonDeniedException e) {
            throw new FatalException(
                "EGL2409E",
                JavartUtil
                    .errorMessage(
                        "EGL2409E",
                        "Logon denied. Please check that your userid is valid and not revoked, and check that your password is valid",
                        p));
        } catch (NotConnectedException e) {
            throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E",
                "Connection Failed. Check that the VSE Connector Server is running, and the specified port is correct", p));
        } catch (Exception e) {
            throw new FatalException("EGL2409E", JavartUtil.errorMessage("EGL2409E", e.getLocalizedMessage(), p));
        }
        return false;
    }

    /*
     * Disconnect from VSE, if we are connected
     */

    private static void disconnect() {
        // Errors from disconnect are only traced, and cleanup runs whenever a system object
        // exists; because vse is not cleared, connect uses isExistent to decide whether to
        // reconnect.
        if (vse != null) {
            // disconnect
            try {
                if (vse.isExistent())
                    vse.disconnect();
            } catch (Exception e) {
                writeTrace(e.getLocalizedMessage());
            }
            vse.cleanup();
        }
    }

    /**
     * A static method with its own parameters, not an override of Object.finalize. ATRCMIT takes a
     * checkpoint, ATRBACK rolls back, and any other action only terminates the PSB. Only
     * IOException and ResourceException are kept and rethrown as EGL2406E, while other failures
     * are just traced. The finally block clears the allocation and disconnects in every case,
     * before any rethrow.
     */
    public static void finalize(Proxy proxy, String action, Program program) throws JavartException {

        Exception eStore = null;

        // stop right now if not connected
        if (!proxy.isAllocated())
            return;

        try {
            // checkpoint or rollback if appropriate
            if (action.equals("ATRCMIT")) {
                writeTrace("About to take checkpoint");
                myPSB.checkpoint();
                writeTrace("Checkpoint taken");
            } else if (action.equals("ATRBACK")) {
                writeTrace("About to roll back");
                myPSB.rollback();
                writeTrace("Rolled back");
            }

            // terminate the PSB
            writeTrace("About to terminate PSB " + myPSB.getPSBName());
            myPSB.terminate();
            writeTrace("PSB terminated");
        } catch (Exception e) {
            if (e instanceof IOException || e instanceof ResourceException)
                eStore = e;
            writeTrace(e.getLocalizedMessage());
        } finally {

            // set local allocation flag
            proxy.setAllocated(false);

            // drop the connection
            disconnect();

            // if there is a local exception, throw it
            if (eStore != null)
                throw new FatalException("EGL2406E", JavartUtil.errorMessage("EGL2406E", eStore.getLocalizedMessage(), program));
        }
    }

    /**
     * Does nothing if already allocated. Otherwise it connects, looks up the proxy's PSB, sets its
     * application id from the proxy's IMS id and schedules it. The allocated flag is set only
     * after scheduling succeeds, and a failure in these steps clears it and raises EGL2407E.
     */
    public static void allocate(Proxy proxy, DliPacket dli, Program program) throws JavartException {
        // if we are already allocated, do not allocate again
        if (proxy.isAllocated())
            return;

        // connect to VSE
        boolean haveConnection = connect(program);
        if (!haveConnection)
            throw new FatalException("EGL2407E", JavartUtil.errorMessage("EGL2407E", "Unable to conenct to VSE", program));

        // get DL/I client object
        VSEDli dliSystem = vse.getVSEDli();
        String psbname = proxy.getPsbName();
        try {
            // get the proper PSB and schedule it
            writeTrace("PSB " + psbname);
            myPSB = dliSystem.getDliPsb(psbname);

            // modification for IMS ID if there
            myPSB.setApplid(proxy.getImsId());

            writeTrace("About to schedule PSB " + psbname);
            myPSB.schedule();
            proxy.setAllocated(true);
            writeTrace("PSB scheduled");

        } catch (Exception e) {
            proxy.setAllocated(false);
            throw new FatalException("EGL2407E", JavartUtil.errorMessage("EGL2407E", "Unable to schedule PSB " + psbname + "."
                + " Check that " + psbname + " is defined in your CICS DL/I online nucleus and that program DLZBPC00 has access to it in the CICS ACT.\n"
                + e.getLocalizedMessage(), program));
        }
    }

    /**
     * Requests the scheduled PSB's PCB list while a new listener adds each PCB name to
     * hostPsbPcbNames and keeps the PCB in its own list. The listener is removed in finally,
     * whatever happens. An exception from the request takes precedence over one the listener
     * recorded. With neither, the names are marked as from the host and useHostPcb switches doDLI
     * to index lookup; otherwise EGL2408E is thrown.
     */
    public static void getPCBNames(Proxy proxy, PsbPcbNames hostPsbPcbNames, Program program) throws JavartException {

        // store the first error encountered
        Exception eStore = null;

        // stop right now if not connected
        if (!proxy.isAllocated())
            return;

        // register a listener for the PSB's PCB list
        myListener = new VSEDLIListener(hostPsbPcbNames, program);
        myPSB.addVSEResourceListener(myListener);

        try {

            // get the PCB list from the VSE server
            myPSB.getPCBList();
        } catch (Exception e) {
            eStore = e;
        } finally {
            // don't listen
            myPSB.removeVSEResourceListener(myListener);

            // check for exceptions in the PCB list for the throw operation
            if (eStore == null) {
                eStore = myListener.getException();
                if (eStore == null) {
                    hostPsbPcbNames.setPcbNamesFromHost(true);
                    useHostPcb = true;
                }
            }

            // if a local exception,
            if (eStore != null)
                throw new FatalException("EGL2408E", JavartUtil.errorMessage("EGL2408E", eStore.getLocalizedMessage(), program));

        }
    }

    /**
     * Must run before allocate, because connect reads these fields. Tracing is on only when the
     * run unit has a trace that is switched on, and connector tracing is routed through
     * VSEDLITrace only when that trace also reports level 128.
     */
    public static void setConnection(Program program, String servername, String uid, String pass, String portnum) {
        // store the connection data
        VSEDLI.host = servername;
        VSEDLI.user = uid;
        VSEDLI.pwd = pass;
        VSEDLI.port = portnum;
        vseDliTrace = program._runUnit().getTrace();

        if (vseDliTrace != null)
            if (vseDliTrace.traceIsOn()) {
                isTraceOn = true;
                if (vseDliTrace.traceIsOn(128)) // this is the 8th bit
                    VSESystem.setTrace(new VSEDLI().new VSEDLITrace());
            } else
                isTraceOn = false;
        else
            isTraceOn = false;
    }
}
