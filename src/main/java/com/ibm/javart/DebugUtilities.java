/*
 * Static helpers for the debug support code: detecting debug mode from system properties, opening
 * the socket pair to the debug engine, turning failures into JavartException, rewriting #{...}
 * value-binding expressions and optional byte tracing. getSocketsToEngine uses connectToEngine to
 * reach the engine's listener, tells it two freshly opened ports and accepts its connections on
 * them. Flags derived from properties are read once, either at class load or on first use.
 */
package com.ibm.javart;

import com.ibm.javart.debug.EGLSocketUtil;
import com.ibm.javart.debug.WASAttach;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A collection of static helper methods used by the debugging code.
 */
public class DebugUtilities
{

    /* Serial ID used for serialized EGL binding objects */
    public static final long SERIAL_VERSION = 70L;
    /**
     * Read once at class load from egl.debug.trace.bytes; any value other than a case-insensitive
     * "true" leaves tracing off.
     */
    private static final boolean traceBytes =
        Boolean.valueOf( System.getProperty( "egl.debug.trace.bytes", "false")).booleanValue();
    public static final boolean FULLTRACE = false;

    /**
     * Private constructor (static class)
     */
    private DebugUtilities()
    {
        super();
    }

    public static final String DEBUGGER_ID = "EGLDEBUG";

    public static final String ONCONSTRUCTION = "_ezeOnConstruction";

    public static final String ONPRERENDER = "_ezeOnPreRender";

    public static final String ONPOSTRENDER = "_ezeOnPostRender";

    public static final String DEBUGOVERRIDE = "egl.jsfhandler.debug";

    public static final String OLDRESOLUTIONOVERRIDE = "egl.jsfhandler.debug.oldresolution";

    public static String VSE_HOST_CP;

    private static Boolean useOldResolution;

    public static boolean useOldResolution()
    {
        // Cached on the first call, so later changes to the property have no effect.
        if (useOldResolution == null)
        {
            if ("true".equals(System.getProperty(OLDRESOLUTIONOVERRIDE)))
                useOldResolution = Boolean.TRUE;
            else
                useOldResolution = Boolean.FALSE;
        }

        return useOldResolution.booleanValue();
    }

    public static boolean isWASDebug()
    {
        // True when was.debug.mode is set to any value, unless egl.jsfhandler.debug is exactly
        // "false".
        if (!"false".equals(System.getProperty(DEBUGOVERRIDE)) && System.getProperty("was.debug.mode") != null)
            return true;
        else
            return false;
    }

    public static boolean isTomcatDebug()
    {
        // The same "false" override disables this check; otherwise any of the three Tomcat
        // properties set to "true" enables it.
        if (!"false".equals(System.getProperty(DEBUGOVERRIDE))
            && ("true".equals(System.getProperty("tomcat.egl.debug.mode"))
                || "true".equals(System.getProperty("tomcat60.egl.debug.mode"))
                || "true".equals(System.getProperty("tomcat70.egl.debug.mode"))))
            return true;
        else
            return false;
    }

    /**
     * Returns the string form of the specified throwable.
     * 
     * @param t The throwable to describe
     * 
     * @return The throwable's toString() value
     */
    public static String getExceptionTrace(Throwable t)
    {

        // Prepare the string buffer
        StringBuilder stringBuf = new StringBuilder();

        // Only the toString form is kept, for example "java.io.IOException: refused"; no stack
        // frames are included.
        stringBuf.append(t.toString());

        return stringBuf.toString();
    }

    public static Socket[] getSocketsToEngine() throws IOException
    {
        // Both server sockets are opened before the listener is contacted, so their ports can be
        // sent to it.
        ServerSocket commandServerSocket = EGLSocketUtil.serve();
        ServerSocket eventServerSocket = EGLSocketUtil.serve();

        /* Do not let the sockets block forever */
        commandServerSocket.setSoTimeout(30000);
        // Each accept below waits at most 30 seconds; a timeout reaches the caller as an
        // IOException.
        eventServerSocket.setSoTimeout(30000);

        Socket socketToListener = connectToEngine();

        // Tell the listener which ports it should connect to
        DataOutputStream dataOut = new DataOutputStream(socketToListener.getOutputStream());
        // The ports go out as two 4-byte big-endian ints, command port first and then event port.
        dataOut.writeInt(commandServerSocket.getLocalPort());
        dataOut.writeInt(eventServerSocket.getLocalPort());
        dataOut.flush();

        // Accept the Command socket
        Socket commandSocket = commandServerSocket.accept();
        // Each server socket is closed after accepting one connection, so no further connections
        // are taken on that port.
        commandServerSocket.close();

        // Accept the Event socket
        Socket eventSocket = eventServerSocket.accept();
        eventServerSocket.close();

        // Allow for a cleaner shutdown of the Event socket
        eventSocket.setSoLinger(true, 3);

        // Close the connection to the listener
        socketToListener.close();

        // Callers rely on this order: index 0 is the event socket and index 1 the command socket.
        return new Socket[] { eventSocket, commandSocket };
    }

    private static Socket connectToEngine() throws IOException
    {

        // An attach registrar configured in WASAttach takes precedence over the port property.
        if (WASAttach.registrarClassName != null && WASAttach.registrarMethodName != null)
        {

            return WASAttach.attach();

        }

        String portStr = System.getProperty("com.ibm.debug.egl.port");
        Integer sysSetting = null;
        if (portStr != null && portStr.length() != 0)
        {
            // Surrounding quotes are stripped, so "\"9000\"" and "9000" both select port 9000.
            // Integer.decode also reads "0x2328" as hex and throws NumberFormatException on text
            // that is not a number.
            if (portStr.startsWith("\""))
            {
                portStr = portStr.substring(1);
            }
            if (portStr.endsWith("\""))
            {
                portStr = portStr.substring(0, portStr.length() - 1);
            }
            sysSetting = Integer.decode(portStr);
        }

        // Used when the port property is missing or empty.
        int port = 8345; // default port
        if (sysSetting != null)
        {
            port = sysSetting.intValue();
        }

        return EGLSocketUtil.connect(InetAddress.getLocalHost(), port, 10);

    }

    /**
     * Always throws. An InvocationTargetException is unwrapped one level, a JavartException is
     * rethrown unchanged, and anything else is wrapped with DEBUGGER_ID and its toString text.
     */
    static void handleDebugProblem(Throwable thrown) throws JavartException
    {

        if (thrown instanceof InvocationTargetException)
        {
            thrown = ((InvocationTargetException) thrown).getTargetException();
        }

        if (thrown instanceof JavartException)
        {
            throw (JavartException) thrown;
        }
        else
        {
            throw new JavartException(
                DEBUGGER_ID,
                DebugUtilities.getExceptionTrace(thrown));
        }

    }

    public static String modifyValueBinding(String bindingString)
    {
        // Visits "#{" openings from the last one backward, so text changed after pos never shifts
        // the positions still to be visited. Bindings that already mention EZEEGLBeanFinder are
        // left alone.
        int pos = bindingString.lastIndexOf("#{", bindingString.length());
        while (pos >= 0)
        {
            int indexOfMatchingBrace = bindingString.indexOf("}", pos);
            if (indexOfMatchingBrace > pos)
            {
                String insideTheBrackets = bindingString.substring(pos + 2, indexOfMatchingBrace);
                if (insideTheBrackets.indexOf("EZEEGLBeanFinder") == -1)
                {
                    // A selectitems binding is rewritten in place. For example,
                    // "#{selectitems.a.b}" becomes "#{selectitems.EZEEGLBeanFinder.a.b}".
                    if (insideTheBrackets.startsWith("selectitems."))
                        bindingString = new StringBuilder(bindingString.substring(0, pos)).append(
                            "#{selectitems.EZEEGLBeanFinder.").append(
                            insideTheBrackets.substring(12)).append(
                            bindingString.substring(indexOfMatchingBrace)).toString();
                    else
                    {

                        // Each dotted path whose first identifier has at least two characters gets
                        // the prefix, so "#{bean.field}" becomes "#{EZEEGLBeanFinder.bean.field}".
                        // A single name such as "#{bean}" and a path such as "a.b" that starts
                        // with a one-letter name stay unchanged.
                        insideTheBrackets = insideTheBrackets.replaceAll(
                            "([a-zA-Z_]\\w+(\\.[a-zA-Z_]\\w*)+)",
                            "EZEEGLBeanFinder\\.$1");
                        bindingString =
                            new StringBuilder(bindingString.substring(0, pos + 2)).append(insideTheBrackets).append(
                                bindingString.substring(indexOfMatchingBrace)).toString();
                    }
                }
            }
            // When pos is 0 the search from -1 returns -1, which ends the loop.
            pos = bindingString.lastIndexOf("#{", pos - 1);
        }
        return bindingString;
    }

    public static void traceBytes( int traceVal )
    {

        if ( !traceBytes )
        {
            return;
        }

        // Prints the four bytes most significant first as signed decimals, so 258 prints "0, 0, 1,
        // 2, ".
        doTraceBytes((byte) ((traceVal >>> 24) & 0xFF));
        doTraceBytes((byte) ((traceVal >>> 16) & 0xFF));
        doTraceBytes((byte) ((traceVal >>> 8) & 0xFF));
        doTraceBytes((byte) ((traceVal >>> 0) & 0xFF));
        System.out.println();
        
    }

    public static void traceBytes( byte traceVal )
    {

        if ( !traceBytes )
        {
            return;
        }

        doTraceBytes( traceVal );       
        System.out.println();
        
    }

    public static void traceBytes( byte[] traceVal, int start, int len )
    {

        if ( !traceBytes )
        {
            return;
        }

        for ( int i = start; i < len; i++ )
        {
            doTraceBytes( traceVal[ i ] );            
        }
        System.out.println();

    }

    public static void traceBytes( byte[] traceVal )
    {
        traceBytes( traceVal, 0, traceVal.length );
    }

    private static void doTraceBytes( byte traceVal )
    {
        // Byte.toString gives the signed value, so the byte 0xFF prints as -1.
        System.out.print(Byte.toString(traceVal) + ", ");       
    }


}
