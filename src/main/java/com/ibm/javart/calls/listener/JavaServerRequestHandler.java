package com.ibm.javart.calls.listener;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.Invoker;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * Services requests received by a Java server listener.
 */
public class JavaServerRequestHandler extends RequestHandler
{
    /**
     * Creates an inbound communication handler.
     */

    public JavaServerRequestHandler(Socket socket, DataInputStream input,
            Trace priorTrace, ListenerProperties properties)
            throws java.io.IOException
    {
        super(socket, input, priorTrace, properties);
    }

    /**
     * All that remains is to read the request and start a new process or run unit.
     * 
     */
    protected void handleRequest()
    {
        // Handle the request.
        RunUnit callerRunUnit = null;
        try
        {
            // Get the comm header bytes
            byte[] headerBytes = new byte[9];
            headerBytes[0] = JAVA_SERVER_REQUEST;

            // Receive the remaining 8 bytes of the header
            in.readFully(headerBytes, 1, 8);

            // Create a comm header object from the bytes received
            JavaCommHeader header = new JavaCommHeader(headerBytes);

            // get the length of the called program name and the parm count
            short nameLength = header.getNameLength();
            short parmCount = header.getParmCount();
            // Receive the called program name (in unicode)
            byte[] nameBytes = new byte[(int) nameLength * 2];
            in.readFully(nameBytes);
            char[] nameChars = new char[nameLength];
            int i1 = 0;
            for (short i = 0; i < nameLength; i++)
            {
                nameChars[i] = (char) (nameBytes[i1] << 8);
                nameChars[i] |= nameBytes[i1 + 1] & 0x00FF;
                i1 += 2;
            }
            String programName = new String(nameChars);
            if (tracingOn)
            {
                trace.put(idString + "Server is " + programName);
            }

            // Now get the parm data lengths
            byte[] parmLengthsBytes = new byte[(int) parmCount * 4];
            in.readFully(parmLengthsBytes);
            int[] parmLengths = new int[(int) parmCount];
            boolean[] alwaysReturn = new boolean[(int) parmCount];
            if (parmCount > 0)
            {
                for (int i = 0; i < parmCount; i++)
                {
                    parmLengths[i] = CallerUtil.loadInt(parmLengthsBytes, i * 4);
                    if (parmLengths[i] <= 0)
                    {
                        parmLengths[i] = -parmLengths[i];
                        alwaysReturn[i] = true;
                    }
                }
            }
            if (tracingOn)
            {
                trace
                        .put(idString + "Read lengths of " + parmCount
                                + " parms");
            }
            // Now get each parameter.
            byte[][] parmData = new byte[(int) parmCount][];
            if (parmCount > 0)
            {
                for (int i = 0; i < parmCount; i++)
                {
                    parmData[i] = readParmBytes(parmLengths[i]);
                }
            }
            if (tracingOn)
            {
                trace.put(idString + "Read parameter data");
            }
            // Now it's time to call the requested program. First prepare to
            // receive the results.
            byte[][] returnedData = null;
            Invoker invoker;

            String javaCommand = properties.getJavaCommand();
            if (javaCommand == null)
            {
                if (tracingOn)
                {
                    trace.put(idString + "Making call in thread to "
                            + programName);
                }

                invoker = new Invoker();
                returnedData = invoker.call(programName, parmData, true);
                callerRunUnit = invoker.getRunUnit();

                // Check the return code from the run unit and throw an exception if
                // it isn't set to 0.
                int rc = callerRunUnit.getReturnCode();
                if (rc != 0)
                {
                    throw new JavartException("EGL0079E",
                            ListenerException.makeMessage("EGL0079E",
                                    new Object[] { String.valueOf(rc) }));
                }
            } else if (javaCommand != null)
            {
                if (tracingOn)
                {
                    trace.put(idString + "Making call in process to "
                            + programName);
                }

                returnedData = Invoker.call(javaCommand, programName, parmData,
                        true);
                if (returnedData == null)
                {
                    throw new JavartException("EGL0079E",
                            ListenerException.makeMessage("EGL0079E",
                                    new Object[] { "?" }));
                }
            }
            // Tell the caller it worked
            out.writeByte(ACK);

            // Now write the parms back out
            if (parmCount > 0)
            {
                for (int i = 0; i < parmCount; i++)
                {
                    if (alwaysReturn[i])
                    {
                        out.writeInt(returnedData[i].length);
                        out.write(returnedData[i]);
                    } else
                    {
                        out.write(returnedData[i]);
                        int cacheTail = parmData[i].length
                                - returnedData[i].length;
                        if (cacheTail > 0)
                        {
                            out.write(parmData[i], returnedData[i].length,
                                    cacheTail);
                        }
                    }
                }
            }
            // Output stream flush
            out.flush();

            // Now wait for the client to shake hands and ack that it's received the
            // response and then close the socket connection
            if (tracingOn)
            {
                trace.put(idString + "Sent output");
            }
            byte ack = in.readByte();
            out.writeByte(ack);
            out.flush();
            if (tracingOn)
            {
                trace.put(idString + "Shook hands, finished");
            }
            closeSocket();
        } catch (com.ibm.javart.JavartException e)
        {
            handleException(e);
        } catch (java.lang.Exception e2)
        {
            handleException(e2);
        } finally
        {
            if (callerRunUnit != null)
            {
                callerRunUnit.getTrace().close();
            }
        }
    }

    /**
     * Reads a parameter of the given length, growing the buffer only as the
     * bytes actually arrive.
     */
    private byte[] readParmBytes(int length) throws IOException
    {
        byte[] data = in.readNBytes(length);
        if (data.length < length)
            throw new EOFException();
        return data;
    }
}
