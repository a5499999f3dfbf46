package com.ibm.javart.calls.listener;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TcpipListener is a simple server application that accepts TCP/IP
 * requests and hands each one to a separate request handler thread.
 *
 */
public class TcpipListener extends Listener
{
	/**
	 * Prefix of every property key, e.g. "tcpiplistener.port".
	 */
	public static final String PROP_PREFIX = "tcpiplistener";
	public static final String DEFAULT_PROP_FILE = PROP_PREFIX + ".properties";
	protected ServerSocket serverSocket;

	/**
	 * Main constructor. The properties file name is "tcpiplistener.properties".
	 */
	public TcpipListener() throws ListenerException
	{
		this(DEFAULT_PROP_FILE);
	}

	/** 
	 * Constructor that takes already loaded properties.
	 */
	public TcpipListener(ListenerProperties listenerProperties) throws ListenerException
	{
		super(listenerProperties);
	}

	/**
	 * Constructor that allows the properties file name to be specified.
	 */
	public TcpipListener(String propFileName) throws ListenerException
	{
		super(loadProperties(propFileName, PROP_PREFIX));
	}

	/**
	 * finalize method
	 */
	protected void finalize()
	{
		// Also called directly when the accept loop ends. Setting the field to null keeps a later
		// call from closing the socket twice.
		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			} catch (IOException ex)
			{
			}
			serverSocket = null;
		}
	}

	/** 
	 * Start TcpipListener from command line. 
	 */
	public static void main(String[] args)
	{
		TcpipListener listener = null;
		try
		{
			// The first argument, if there is one, names the properties file.
			if (args.length > 0)
				listener = new TcpipListener(args[0]); // properties file name is first argument
			else
				listener = new TcpipListener(); // otherwise default properties file name

			listener.startServer();
		} catch (ListenerException ex)
		{
			// Same naming rule as above, so the fatal error names the file that was tried.
			String fileName = "tcpiplistener.properties";
			if (args.length > 0)
				fileName = args[0];
			writeFatalError(ex.getMessage(), fileName, "tcpiplistener");
		}
	}

	/**
	 * Starts the server socket listening. When a connection is accepted,
	 * a separate thread is created to handle the request.
	 */
	public void startServer()
	{
		if (tracingOn)
		{
			trace.put("**** "+this.getClass().getName()+" ****");
			trace.put("Port: " + port);
			trace.put("Java command: " + this.properties.getJavaCommand());
			trace.put("Properties file: " + this.properties.getPropertiesFileName());
			trace.put(trace.getInfo());
			trace.put(" ");
		}
		try
		{
			serverSocket = new ServerSocket(port, 5); // max 5 connections queue
		} catch (IOException ex)
		{
			String msg = ex.getMessage();
			if (msg == null)
				msg = "";
			// If the port cannot be bound, startServer returns without entering the loop.
			fail("EGL0008E", new Object[] { ex, msg }, null);
			return;
		}
		while (true)
		{
			Socket requestSocket;
			try
			{
				requestSocket = serverSocket.accept();
			} catch (IOException ex)
			{
				String msg = ex.getMessage();
				if (msg == null)
					msg = "";
				fail("EGL0008E", new Object[] { ex, msg }, null);
				// A failed accept ends the loop; the server socket is then closed.
				break;
			}

			if (tracingOn)
			{
				trace.put("TCPL: Accepted connection");
			}
			// Create a new RequestHandler to handle the request
			RequestHandlerFactory handlerTh;
			try
			{
				handlerTh = new RequestHandlerFactory(requestSocket, trace, properties);
			} catch (IOException ex)
			{
				String msg = ex.getMessage();
				if (msg == null)
					msg = "";
				// The request's socket is passed to fail, and the listener goes on accepting.
				fail("EGL0008E", new Object[] { ex, msg }, requestSocket);
				continue;
			}
			if (tracingOn)
			{
				trace.put("TCPL: Made request handler " + handlerTh.hashCode());
			}
			// Each request runs on its own thread, so accept resumes at once.
			handlerTh.start();
		}
		// exiting, so clean up serverSocket
		finalize();
	}
}
