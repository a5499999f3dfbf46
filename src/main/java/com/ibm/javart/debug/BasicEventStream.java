/*
 * Runs a request/reply exchange with the debug engine over a pair of byte streams: each message
 * starts with an int code from the constants below, the request is flushed, and the reply is read
 * from the same connection. Nothing matches a reply to its request, so callers must keep them in
 * order. EGLDebuggerClassLoader calls sendGetJarLocations and then sendTerminated(null) on one
 * stream.
 */
package com.ibm.javart.debug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

public class BasicEventStream {
    
    /**
     * Codes sent as the leading int of a message; the methods here send only GET_JAR_LOCATIONS,
     * TERMINATED and GET_CALLED_PROGRAM_PANEL.
     */
    public static final int INITIALIZED = 0;

    public static final int SUSPEND = 2;

    public static final int TERMINATED = 4;

    public static final int ERROR = 5;

    public static final int GET_BUILD_DESCRIPTOR = 6;

    public static final int GET_PART = 7;

    public static final int WARNING = 10;

    public static final int ADD_CHANGE_LISTENERS = 11;

    public static final int GET_J2EE_PART_INFO = 12;

    public static final int GET_CALLED_PROGRAM_PANEL = 13;

    public static final int GET_SERVICE_REFERENCE_PANEL = 14;

    public static final int SET_JAVA_EXIT_POINT = 15;

    public static final int JAVA_ENTRY_POINT = 16;

    public static final int DATABASE_LOGON_REQUEST = 17;

    public static final int GET_JAR_LOCATIONS = 18;

    public static final int GET_IMS_PSB_NAME = 19;

    public static final int GET_INTERFACE_MAPPING = 20;

    public static final int GET_WORKBENCH_OPTIONS = 21;

    public static final int CONVERSE_ENDED = 22;

    public static final int CREATE_CONTEXTUAL_IR = 23;

    public static final int CONDITIONAL_BREAKPOINT_ERROR = 24;

    public static final int SAVE_DATABASE_LOGON_REQUEST = 25;

    public static final int REMOTE_LOGON_REQUEST = 26;

    public static final int SAVE_REMOTE_LOGON_REQUEST = 27;

    public static final int GET_SAVED_DATABASE_LOGON_REQUEST = 28;

    public static final int GET_SAVED_REMOTE_LOGON_REQUEST = 29;

    protected DataInputStream in;

    protected DataOutputStream out;

    public BasicEventStream(OutputStream outStream, InputStream inStream) {
        in = new DataInputStream(inStream);
        out = new DataOutputStream(outStream);
    }

    public final String[] sendGetJarLocations() throws IOException {
        out.writeInt(GET_JAR_LOCATIONS);
        out.flush();
        // The reply is a count followed by that many modified-UTF-8 strings, so a count of 2 gives
        // two readUTF calls and a two-element array; a negative count makes the array allocation
        // throw.
        int size = in.readInt();
        String[] jarLocArray = new String[size];
        for(int i = 0; i < size; i++) jarLocArray[i] = in.readUTF();
        return jarLocArray;
    }
    
    public final void sendTerminated(byte[][] optionalRemainingStreamData) throws IOException {
        out.writeInt(TERMINATED);
        // Each array goes out length-first, so arrays of 3 and 5 bytes are sent as TERMINATED, 2,
        // 3, three bytes, 5, five bytes; null sends only TERMINATED and 0.
        int size = optionalRemainingStreamData == null ? 0 : optionalRemainingStreamData.length;
        out.writeInt(size);
        for(int i = 0; i < size; i++) {
            out.writeInt(optionalRemainingStreamData[i].length);
            out.write(optionalRemainingStreamData[i]);
        }
        out.flush();
        
        // Wait for the engine's reply; the byte read is discarded
        in.readByte();
    }

    public CalledProgramPanel sendGetCalledProgramPanel() throws IOException, ClassNotFoundException {
        out.writeInt(GET_CALLED_PROGRAM_PANEL);
        out.flush();

        // A new ObjectInputStream first reads a serialization header from in, so the engine's
        // reply must be a complete Java-serialized CalledProgramPanel.
        return (CalledProgramPanel) new ObjectInputStream(in).readObject();
    }

}
