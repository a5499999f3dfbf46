package com.ibm.javart.calls;

import com.ibm.connector2.ims.ico.IMSConnection;
import com.ibm.connector2.ims.ico.IMSConnectionFactory;
import com.ibm.connector2.ims.ico.IMSConnectionSpec;
import com.ibm.connector2.ims.ico.IMSInteraction;
import com.ibm.connector2.ims.ico.IMSInteractionSpec;
import com.ibm.connector2.ims.ico.IMSManagedConnectionFactory;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteFormatter;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;

/**
 * This class provides for TCP-style calling to an IMS back-end.
 */
public class ImsTcpCaller implements Caller
{
    private static final long serialVersionUID = 70L;
    
    private byte[] psbRecordBytes;

    /**
     * Call to a program.
     *
     * @param callee the name of the program to call
     * @param arguments the arguments to send to the program
     * @param callOptions the options on the call
     * @param caller the active program
     */
    public void call(String callee, JavartSerializable[] arguments,
                     CallOptions callOptions, Program caller)
        throws JavartException
    {
        // Finalize the call options.
        callOptions = CallerUtil.finalizeOptions(callOptions, caller);

        // Setup runtime information.
        if (callOptions.getConversionTable() == null ||
            callOptions.getConversionTable().length() == 0)
        {
            callOptions.setConversionTable(CallerUtil.defaultConversionTable());
        }

        // Trace program call.
        Trace trace = caller._runUnit().getTrace();
        boolean traceOn = trace.traceIsOn(1);
        if (traceOn)
            trace.put("    CALL " + protocol() + '(' + callee + ')');
        if (trace.traceIsOn(32))
            trace.put(callOptions);

        // Initialize the driver, if necessary.
        initializeDriver(callOptions, callee, caller);

        // Allocate temporary space to hold the called program arguments (and results).
        ByteStorage[] tempSpaces = new ByteStorage[arguments.length];
        byte[][] argumentBytes = new byte[arguments.length][];

       // Allocate the conversion settings.
        ConversionAttributeSet cas = null;
        try
        {
            cas = CallerUtil.getConversionAttrs(caller, callOptions.getConversionTable());
            // The remote side expects host number formats, so IEEE floats and the Java format are
            // turned off for this call.
            cas.isIeeeFloat = false;
            cas.eglJavaFormat = false;
        }
        catch (JavartException e)
        {
            CallerUtil.callError(callee, e, caller);
        }

        // Pass the arguments to the program.
        if (arguments.length > 0)
        {
            try
            {
            	// psbRecordBytes is an instance field, so it is cleared here first; otherwise
            	// bytes kept from an earlier call on this caller would be restored into this
            	// call's arguments.
            	psbRecordBytes = null;
           
                // Remote program type 0 uses the Cso7 byte layout, which the call record build and
                // the result unpacking below must both follow.
                if (callOptions.getRemotePgmType() == 0)
                    ByteStorageUtil.argsToBytesCso7(caller, arguments, tempSpaces, cas, argumentBytes);
                else	
                	CallerUtil.argsToBytes(arguments, tempSpaces, cas, argumentBytes);
            }
            catch (JavartException e)
            {
                CallerUtil.paramPassingError(callee, e, caller);
            }
        }

        // Trace the argument data.
        if (trace.traceIsOn(16))
        {
            trace.put("Data before the call.");
            for (int parm = 0; parm < argumentBytes.length; parm++)
            {
                trace.put("Argument Data");
                trace.putBytes(argumentBytes[parm]);
            }
        }

        // Index of the PSB record argument, if one was passed.
        int pos = 0;

        // Initialize the connection variables before acting on them
        IMSConnection connection = null;
        IMSInteraction interaction = null;
        // Set to true only after the output has been copied into the arguments, so a close failure
        // after a failed call does not hide the first error.
        boolean callSucceeded = false;

        // The IMS call occurs here.
        try
        {
            // Throw the data out to the server.  
            connection = createIMSConnection(callOptions, callee, caller);
            interaction = createIMSInteraction(connection, callee, caller);
               
            ImsTcpRecord output = null;
            ImsTcpRecord input = ImsUtil.getInputRecord(callee, arguments, argumentBytes, callOptions,  cas, caller);
            // A record over MAX_RECORD_SIZE (32767) cannot be described by the signed 2-byte LL
            // length field, so it is rejected before sending.
            if (input.getData().length > ImsUtil.MAX_RECORD_SIZE)
            {
                CallerUtil.callError(callee,
                    new JavartException("EGL0147E",
                        JavartUtil.errorMessage(caller, "EGL0147E",
                            new String[] { String.valueOf(input.getData().length),
                                           String.valueOf(ImsUtil.MAX_RECORD_SIZE)})), caller);
            }
            // trace the data we sent to the server
            if ( trace.traceIsOn(32) )
                ByteFormatter.traceBytes(input.getData(), "data to the server", cas, trace);

            // Allocate a storage area to hold the output record.
            output = ImsUtil.getOutputRecord(input, argumentBytes, callOptions);
            
            // Keep a copy of the PSB record bytes so they can be restored after the call.
            if(input.getPsbParameterIndex() > 0)
            {
            	// getPsbParameterIndex is 1-based with 0 meaning none, so subtract one to get the
            	// array index; pos stays 0 when there is no PSB record.
            	pos = input.getPsbParameterIndex() - 1;
            	
                // The PSB record bytes are copied before the call because processOutputRecord
                // overwrites argumentBytes with the server's reply; they are put back before
                // unpacking for type 0.
                psbRecordBytes = new byte[argumentBytes[pos].length];
                System.arraycopy(argumentBytes[pos], 0, psbRecordBytes, 0, argumentBytes[pos].length);            
            }
            
            // Call the program through the IMS interaction.
            if ( ! interaction.execute(createIMSInteractionSpec(connection, interaction,callee, caller), input, output))
            {
                CallerUtil.callError(callee, "EGL0157E", null, caller);
            }
 
            // trace the data we received back from the server
            if ( trace.traceIsOn(32) )
                ByteFormatter.traceBytes(output.getData(), "data from the server", cas, trace);
           
            // Copy the output data into the argument buffers
            ImsUtil.processOutputRecord(output, callee, argumentBytes, callOptions, caller);

            // Signal that the call succeeded.
            callSucceeded = true;
        }
        catch (ResourceException e)
        {
            // A resource exception occurred - create an exception.
            CallerUtil.callError(callee, "EGL0156E", new Object[]{e}, caller);
        }
        finally
        {
            // Runs on both success and failure; callSucceeded decides whether a failed close
            // raises an error or is ignored.
            closeConnection(connection, interaction, callSucceeded, callee,  caller);
        }

        // Trace the argument data.
        if (trace.traceIsOn(16))
        {
            trace.put("Data after the call.");
            for (int parm = 0; parm < argumentBytes.length; parm++)
            {
                trace.put("Argument Data");
                trace.putBytes(argumentBytes[parm]);
            }
        }
          
        // Get the results of the call.
        if (arguments.length > 0)
        {
            try
            {
                if (callOptions.getRemotePgmType() == 0)
                {
                	// Restore the PSB record bytes saved before the call.
                	if(psbRecordBytes != null)
                		argumentBytes[pos] = psbRecordBytes;
                	
                	ByteStorageUtil.bytesToArgsCso7(argumentBytes, arguments, tempSpaces, caller, cas);                                 	
                }
                else
                {
                    CallerUtil.bytesToArgs(argumentBytes, arguments, tempSpaces, caller);
                }
            }
            catch (JavartException e)
            {
                CallerUtil.paramPassingError(callee, e, caller);
            }
        }

        // Finish up.  
        caller.egl__core__SysVar.errorCode.setValue("00000000");

        // Trace the program return.
        if (traceOn)
            trace.put("    CALL(" + callee + ") returned OK");
    }

    /**
     * Close down the connection to IMS. 
     */
    private void closeConnection(IMSConnection connection, IMSInteraction interaction, boolean callSucceeded,
            String callee, Program caller) throws JavartException
    {
        try
        {
            if (interaction != null)
                interaction.close();
            if (connection != null)
                connection.close();
        } catch (ResourceException e)
        {
            // close is best-effort -- if the call did not succeed, don't
            // throw an exception.
            if (callSucceeded)
                CallerUtil.callError(callee, "EGL0152E", new Object[]{e}, caller);
        }
    }

    /**
     * Setup the factory and allocate a connection to the IMS Connect counterpart.
     */
    private IMSConnection createIMSConnection(CallOptions callOptions, String callee, Program caller)
        throws JavartException
    {
        // callError is expected to throw, so a null return is not reached by the normal flow.
        IMSConnection connection = null;
        IMSConnectionSpec spec = null;
        String userID = null;
        String password = null;
        // Get the user and password for connecting to the server.
        try
        {
            userID = CallerUtil.getRemoteUserId(callOptions.getUserId(), caller);
            password = CallerUtil.getRemotePassword(callOptions.getPassword(), caller);
        }
        catch (JavartException e)
        {
            CallerUtil.callError(callee, e, caller);
        }
        
        // Create the Connector ConnectionFactory.
        ConnectionFactory connectionFactory = createConnectionFactory(callOptions, callee, caller);
        
        // Get the connection to the server.
        try
        {
            // Check for user and password -- don't create if not required.
            if (userID != null || password != null)
            {
                spec = new IMSConnectionSpec();
                if (userID != null)
                    spec.setUserName(userID);
                if (password != null)
                    spec.setPassword(password);
                if (caller._runUnit().getTrace().traceIsOn())
                    caller._runUnit().getTrace().put("\tRemote User ID: " + userID);
            }
            if (spec == null)
                connection = (IMSConnection) connectionFactory.getConnection();
            else
                connection = (IMSConnection) connectionFactory.getConnection(spec);
        } catch (ResourceException e)
        {
            // Can't get to the server -- throw an exception.
            CallerUtil.callError(callee, "EGL0153E", new Object[]{e}, caller);
        }
        
        return connection;
    }

    /**
     * Create an interaction on the IMS connection.
     */
    private IMSInteraction createIMSInteraction(IMSConnection connection, String callee, Program caller)
        throws JavartException
    {
        IMSInteraction interaction = null;
        
        try
        {
            // Create an interaction to the server.
            interaction = (IMSInteraction) connection.createInteraction();
        } catch (Exception e)
        {
            // Can't create -- throw an exception.
            CallerUtil.callError(callee, "EGL0154E", new Object[]{e}, caller);
        }
        return interaction;
    }

    /**
     * Format an interaction specification for the IMS call.
     */
    protected IMSInteractionSpec createIMSInteractionSpec(IMSConnection connection, IMSInteraction interaction, String callee, Program caller)
        throws JavartException
    {
        IMSInteractionSpec spec = new IMSInteractionSpec();
        
        try
        {
            // Both values are fixed to 1 for every call made by this caller.
            spec.setInteractionVerb(1);
            spec.setImsRequestType(1);
        } catch (Exception e)
        {
            // Can't set -- throw an exception.
            CallerUtil.callError(callee, "EGL0155E", new Object[]{e}, caller);
        }
        
        return spec;
    }

    //Creates a ConnectionFactory, which is needed to get a Connection
    //the host, port and datastore name are taken from the location option
    protected ConnectionFactory createConnectionFactory(CallOptions options, String callee, Program caller)
        throws JavartException
    {
        IMSManagedConnectionFactory managedConnectionFactory = new IMSManagedConnectionFactory();
        IMSConnectionFactory connectionFactory = null;
        try
        {
            parseLocation(options, managedConnectionFactory);
            connectionFactory = (IMSConnectionFactory) managedConnectionFactory.createConnectionFactory();
        }
        catch (Exception e)
        {
            // Can't create -- throw an exception.
            String message = JavartUtil.errorMessage(caller, "EGL0151E", new Object[]{e});
            CallerUtil.callError(callee, new JavartException("EGL0151E", message), caller);
       }
        return connectionFactory;
    }

    //Parses options.getLocation() in the form host:port/datastore and sets the host, port number
    //and datastore name on the managed connection factory.
    private void parseLocation(CallOptions options, IMSManagedConnectionFactory managedConnectionFactory) throws Exception 
    {
        // Stays -1 when the location has no numeric port between ':' and '/'.
        int portNumber = -1;
        String location = options.getLocation();

        if (location == null || location.length() <= 0)
            return;

        int index = location.indexOf(':');
        // A ':' at index 0 or 1 is treated as having no usable host, and the factory is left
        // unconfigured.
        if (index <= 1)
            return;

        String host = location.substring(0, index);
        // Moves past the ':'; a location ending in ':' sets nothing.
        if ((++index) >= location.length())
            return;

        int startIndex = index;
        index = location.indexOf('/', startIndex);
        // For example, "host:9999/IMSA" gives port 9999 and the datastore "IMSA".
        if (index > 0 && index >= startIndex)
        {
            try
            {
                portNumber = Integer.parseInt(location.substring(startIndex, index));
            }
            catch (NumberFormatException e)
            {
                // in case there is no portnumber but the '/' is still there
                portNumber = -1;
            }
            index++;
        }
        // Without a datastore part nothing is set, not even the host or the port.
        if (index >= location.length())
            return;

        String datastoreName = location.substring(index, location.length());

        managedConnectionFactory.setHostName(host);
        managedConnectionFactory.setDataStoreName(datastoreName);
        managedConnectionFactory.setPortNumber(portNumber);
    }
    
    /**
     * @see Caller#protocol()
     */
    protected String protocol()
    {
        return "imstcp";
    }

    /**
     * @see Caller#initializeDriver(CallOptions, String, Program)
     */
    protected void initializeDriver(CallOptions calllOptions, String callee, Program caller)
        throws JavartException
    {}
}
