/*
 * Sends debugger requests as integer command codes over a pair of byte streams and reads each
 * reply synchronously from the input side. Every request method writes its code and any payload,
 * flushes, and then blocks reading the answer. Calls must therefore not interleave on one
 * instance, and the peer must reply in exactly the layout each method expects.
 */
package com.ibm.javart.debug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

/**
 * Handles all necessary IP communications between debugging systems.
 * 
 * 
 */
public class BasicEventStream
{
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

    protected DataInputStream in;
    protected DataOutputStream out;

    /**
     * Both streams are wrapped as Data streams, so integers go out big-endian in four bytes and
     * strings use the modified UTF-8 form with a two-byte length prefix.
     */
    public BasicEventStream(OutputStream out, InputStream in)
    {
        this.in = new DataInputStream(in);
        this.out = new DataOutputStream(out);
    }

    /**
     * Asks for the locations of the jar files.
     */
    public final String[] sendGetJarLocations() throws IOException
    {
        out.writeInt(GET_JAR_LOCATIONS);
        out.flush();

        // The reply is a count followed by that many UTF strings; a count of zero yields an empty
        // array.
        int count = this.in.readInt();
        String[] locations = new String[count];
        for (int i = 0; i < count; i++)
        {
            locations[i] = this.in.readUTF();
        }

        return locations;
    }

    /**
     * Sends the parameter information when a program exits.
     */

    public final void sendTerminated(byte[][] parmData) throws IOException
    {
        out.writeInt(TERMINATED);
        // A null array is sent as zero parameters. Each parameter is then written as its length
        // followed by its bytes; for example, two parameters of 3 and 5 bytes give the ints 4, 2,
        // 3, then 3 bytes, then 5, then 5 bytes.
        int parmCount = (parmData == null ? 0 : parmData.length);
        out.writeInt(parmCount);
        for (int i = 0; i < parmCount; i++)
        {
            out.writeInt(parmData[i].length);
            out.write(parmData[i]);
        }
        out.flush();
        // Wait for a handshake so that when the caller ends, output has been written.
        in.readByte();
    }

    /**
     * Requests the information to build a panel for a called program.
     */

    public CalledProgramPanel sendGetCalledProgramPanel() throws IOException,
            ClassNotFoundException
    {
        out.writeInt(GET_CALLED_PROGRAM_PANEL);
        out.flush();
        // The panel arrives as a Java serialized object, read from the same stream right after the
        // command is flushed.
        ObjectInputStream objIn = new ObjectInputStream(this.in);
        CalledProgramPanel panel = (CalledProgramPanel) objIn.readObject();
        return panel;
    }
}
