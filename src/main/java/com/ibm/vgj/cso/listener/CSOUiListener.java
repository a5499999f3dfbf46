package com.ibm.vgj.cso.listener;

import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.webtrans.VGTcpipUiDriver;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.server.VGJTcpipUiDriver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * UI listener.  Runs either as a server that hands each connection to a
 * request handler, or as a single transaction connected to a gateway.
 */
public class CSOUiListener extends CSOListener
{

	public static final String COPYRIGHT
		= "(C) Copyright Example Works 2000";

	public static final String VERSION = "4.5";

	public static final String PROP_PREFIX = "uilistener";
	public static final String DEFAULT_PROP_FILE
		= PROP_PREFIX + ".properties";

	// Control information
	static final byte[] OK = { (byte)0x10, (byte)0x04 };

	private ServerSocket serverSocket;

	// Gateway values for transaction mode.
	private int ip1;
	private int ip2;
	private int ip3;
	private int ip4;
	private int gatewayPort;
	private int key;
	private String pkg;

	// Gateway transaction constants.
	private static final byte[] DATA_REQUEST = new byte[]
	{ (byte)0x43, (byte)0x53, (byte)0x4F, (byte)0x54, (byte)0x43, (byte)0x50,
	  (byte)0x55, (byte)0x49, (byte)0x03
	};
	private static final byte[] WEBTRANS_REQUEST = new byte[]
	{ (byte)0x43, (byte)0x53, (byte)0x4F, (byte)0x54, (byte)0x43, (byte)0x50,
	  (byte)0x55, (byte)0x49, (byte)0x01
	};
	/**
	 * The gateway message fills one buffer: a 128-byte header followed by at most 32372 data
	 * bytes.
	 */
	private static final int BUFFER_SIZE = 32500;
	private static final int HEADER_SIZE = 128;
	/**
	 * Header offsets: a 4-byte data length at 12 and an 8-byte server name at 38.
	 */
	private static final int DATA_LENGTH_OFFSET = 12;
	private static final int SERVER_NAME_OFFSET = 38;


	// Used to load the web application class.
	static Class webAppClass;

	/**
	 * Constructs a listener using the default properties file.
	 */
	public CSOUiListener()
		throws CSOException
	{
		this(DEFAULT_PROP_FILE);
	}

	/**
	 * Constructor for transaction/JavaStart mode.
	 * @param args command-line arguments passed from JavaStart
	 */
	public CSOUiListener(String[] args)
		throws CSOException
	{
		// args[7] names the properties file, which this() loads first. A non-numeric value in
		// args[0]-args[5] throws NumberFormatException, which is not a CSOException.
		this(args[7]);
		ip1 = Integer.parseInt(args[0]);
		ip2 = Integer.parseInt(args[1]);
		ip3 = Integer.parseInt(args[2]);
		ip4 = Integer.parseInt(args[3]);
		gatewayPort = Integer.parseInt(args[4]);
		key = Integer.parseInt(args[5]);
		pkg = args[6];
	}


	/**
	 * Package-private constructor used to create a transaction-mode listener.
	 */
	CSOUiListener
		(CSOListenerProperties listenerProperties,
		int ip1, int ip2, int ip3, int ip4, int gatewayPort, int key, String pkg)
		throws CSOException
	{
		super(listenerProperties);
		this.ip1 = ip1;
		this.ip2 = ip2;
		this.ip3 = ip3;
		this.ip4 = ip4;
		this.gatewayPort = gatewayPort;
		this.key = key;
		this.pkg = pkg;
	}


	/**
	 * Constructs a listener using a named properties file.
	 * @param propFileName name of the properties file.
	 */
	public CSOUiListener(String propFileName)
		throws CSOException
	{
		super(loadProperties(propFileName, PROP_PREFIX));
	}

	/**
	 * Cleans up the server socket.
	 */
	protected void finalize()
	{
		// serverSocket is set to null after closing, so a second call does nothing.
		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (IOException ex)
			{
				// Ignore.
			}
			serverSocket = null;
		}
	}

/**
 * Starts the listener.  If a single argument is passed, it is the
 * properties file name.  If eight arguments are passed from an embedded
 * JavaStart process, then those arguments represent the four bytes of the
 * gateway IP address, the port, the key, the Java package name, and
 * the name of a properties file.
 * @param args command-line arguments
 */
public static void main(String args[])
{
	CSOUiListener listener = null;
	try
	{
		// Exactly eight arguments select transaction mode; any other nonzero count uses only
		// args[0], as the properties file.
		if (args.length == 8)
			new CSOUiListener(args).startTransaction();
		else if (args.length > 0)
			new CSOUiListener(args[0]).startServer();
		else
			new CSOUiListener().startServer();
	}
	catch (CSOException exc)
	{
		// The listener could not be created, so report the error
		// through writeFatalError.
		String propFileName = DEFAULT_PROP_FILE;
		if (args.length > 0)
			propFileName = args[0];
		writeFatalError(exc.getMessage(), propFileName, PROP_PREFIX);
	}
}

	public void startServer()
	{
		// Trace the startup settings.
		if (tracingOn)
		{
			trace.put("**** CSOUiListener ****");
			trace.put("Version: " + VERSION);
			trace.put("Port: " + port);
			trace.put("Java command: " + properties.getJavaCommand());
			trace.put("Properties file: " + properties.getPropertiesFileName());
			trace.put("Trace file: " + trace.getName());
			trace.put(" ");
		}

		try
		{
			// Up to 5 pending connections are queued.
			serverSocket = new ServerSocket(port, 5);
		}
		catch (IOException ioException)
		{
			String failMsg = ioException.getMessage();
			if (failMsg == null)
				failMsg = "";

			fail("CSO7978E",
				new Object[] { ioException, failMsg }, null);
			return;
		}

		while (true)
		{
			// Wait for a connection and accept it.
			Socket socket;
			try
			{
				socket = serverSocket.accept();
			}
			catch (IOException ioException)
			{
				String failMsg = ioException.getMessage();
				if (failMsg == null)
					failMsg = "";

				fail("CSO7978E",
					new Object[] { ioException, failMsg }, null);
				// An accept failure ends the loop and closes the server socket; a handler failure
				// drops only that connection.
				break;
			}
			if (tracingOn)
				trace.put("UIL: Accepted connection");

			CSOUiRequestHandler requestHandler = null;
			try
			{
				requestHandler = new CSOUiRequestHandler(socket, trace, properties);
			}
			catch (IOException ioException)
			{
				String failMsg = ioException.getMessage();
				if (failMsg == null)
					failMsg = "";

				fail("CSO7978E",
					new Object[] { ioException, failMsg }, socket);
				continue;
			}
			if (tracingOn)
				trace.put("UIL: Made request handler " + requestHandler.hashCode());
			// Each connection runs on its own handler thread, so the loop goes back to accept at
			// once.
			requestHandler.start();
		}
		// No more new connections? Then clean up and get out.
		finalize();

	}


	public void startTransaction()
	{
		Socket socket = null;
		try
		{
			String gatewayName = ip1 + "."
				+ ip2 + "." + ip3 + "." + ip4;

			// Connect to gateway.
			socket
				= new Socket(InetAddress.getByName(gatewayName),
				gatewayPort);
			if (tracingOn)
				trace.put("UIL2: Connected socket to gateway");
			DataInputStream inputStream
				= new DataInputStream
				(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream outputStream
				= new DataOutputStream
				(new BufferedOutputStream(socket.getOutputStream()));

			// Send request for data.
			outputStream.write(DATA_REQUEST);
			outputStream.flush();
			if (tracingOn)
				trace.put("UIL2: Sent request for data");

			// Send key
			outputStream.writeInt(key);
			// The request and the key are each flushed so they leave the buffer before the
			// blocking header read.
			outputStream.flush();
			if (tracingOn)
				trace.put("UIL2: Sent key");

			// Read header and data.
			byte[] dataArray = new byte[BUFFER_SIZE];
			// The header is read first because it holds the data length.
			inputStream.readFully(dataArray, 0, HEADER_SIZE);
			if (tracingOn)
				trace.put("UIL2: Read header");
			int dataLength = CSOIntConverter.intFrom4Bytes(dataArray,
				DATA_LENGTH_OFFSET, CSOIntConverter.JAVA_ORDER);
			// Keeps the data inside the fixed buffer after the header: at most 32500 - 128 = 32372
			// bytes.
			if (dataLength < 0 || dataLength > BUFFER_SIZE - HEADER_SIZE)
				throw new IOException("Invalid data length " + dataLength);
			inputStream.readFully(dataArray, HEADER_SIZE, dataLength);
			if (tracingOn)
			{
				trace.put("UIL2: Read data:");
				trace.putBytes(dataArray, HEADER_SIZE + dataLength);
			}
			
			// Send OK
			outputStream.write(OK);
			// OK is sent only after the whole message has been read.
			outputStream.flush();
			if (tracingOn)
				trace.put("UIL2: Sent OK");
				
			// Get the server name (8 bytes).
			String prgName
				= new String(dataArray, SERVER_NAME_OFFSET,
					8).trim();
			
			// Get the package name
			String objName;
			// The name is 8 bytes at offset 38, decoded in the platform default charset and
			// trimmed. A non-empty package from the arguments is prefixed to it.
			if (pkg != null && pkg.length() != 0)
				objName = pkg + "." + prgName;
			else
				objName = prgName;
			
			boolean useWebApp;
			// Classes assignable to VGJWebApp run as web apps. A program class that cannot be
			// found takes the other branch.
			try
			{
				// Can we cast the class of the object?
				Class objClass = Class.forName(objName);
				Class webClass;
				// VGJWebApp is looked up once and kept in a static field. If it is missing, a
				// NoClassDefFoundError is thrown, which the catch of Exception below does not
				// handle.
				if (webAppClass != null)
					webClass = webAppClass;
					
				else // have to get the class
				{
					try
					{
						webClass 
							= Class.forName("com.ibm.vgj.server.VGJWebApp");
					}
					catch (ClassNotFoundException e)
					{		
						// We can't perform the cast if the class is not found.
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					// Save class for later use.
					webAppClass = webClass;
				}
				
				// It's a web app if it succeeded in casting.
				useWebApp = webClass.isAssignableFrom(objClass);

			}
			catch (ClassNotFoundException ex)
			{
				// The program class was not found, so it is not a web app.
				useWebApp = false;
			}

			// If the class for the program is a web app, start a web app transaction.
			if (useWebApp)
			{
				// Create a run unit.
				VGJServerRunUnit ru;
				// The run unit is named by prgName without the package, while the web app is
				// started by objName.
				ru = VGJServerRunUnit.getSRU(prgName);
				if (tracingOn)
					trace.put("UIL2: Created run unit");

				try
				{
					// Give the web app a UI driver of type VGJTcpipUiDriver.
					VGJTcpipUiDriver driver 
						= new VGJTcpipUiDriver(socket, dataArray);
					if (tracingOn)
						trace.put("UIL2: Created UI driver");
					
					// Start the web app.
					ru.startWebApp(objName, driver);

				}
				finally
				{
					// Close the run unit's trace file.
					ru.getTrace().close();
				}
			}
			else
			{
				// Give the program a UI driver of type VGTcpipUiDriver.
				VGTcpipUiDriver driver 
					= new VGTcpipUiDriver(socket, dataArray);
				if (tracingOn)
					trace.put("UIL2: Created UI driver, about to start web transaction");				
					
				// Load the program in a new run unit and start the web transaction.
				RunUnit.startWebTransaction(RunUnit.loadProgramByNameInNewRU(objName), driver);
			}
		}
		catch (Exception ex)
		{
			String failMsg = ex.getMessage();
			if (failMsg == null)
				failMsg = "";

			// socket is still null if the connection to the gateway was not made.
			fail("CSO7978E",
				new Object[] { ex, failMsg }, socket);
		}
	}
}
