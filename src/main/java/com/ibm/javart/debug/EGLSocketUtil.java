/*
 * Opens listening and client sockets with bounded retries, pausing 250 milliseconds after each
 * failed attempt, and closes streams and sockets while discarding any close errors.
 */
package com.ibm.javart.debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class EGLSocketUtil {
	
	public static final int EGL_DEBUG_PORT = 8345;
	
	private static final int MAX_ATTEMPTS = 10;
	
	/**
	 * Tries ports port through port+9, each up to ten times, and returns the first socket that
	 * binds. If all hundred attempts fail, the last exception is thrown after about 25 seconds of
	 * pauses.
	 */
	public static ServerSocket serve(int port) throws IOException {
		IOException e = null;
		for (int i = port; i < MAX_ATTEMPTS+port; i++) {
			// Only attempt MAX_ATTEMPTS
			for (int tries = 0; tries < MAX_ATTEMPTS; tries++) {
				
				try {
					return new ServerSocket(i);
				} catch(IOException ae) {
					try {
						Thread.sleep(250);
					} catch(InterruptedException int_e) {
					}
					e = ae;
				}

			}
		}
		throw e;
	}
	
	
	/**
	 * Binds only the given port. An attempts value of zero or less still allows one try, because
	 * the count is checked only after a failure.
	 */
	public static ServerSocket serve(int port, int attempts) throws IOException {
		int tries = 0;
		while(true) {
			try {
				++tries;
				return new ServerSocket(port);
			} catch(IOException e) {
				if (tries >= attempts) {
					throw e;
				} else {
					try {
						Thread.sleep(250);
					} catch(InterruptedException int_e) {
					}
				}
			}
		}
	}
	
	/**
	 * Example: attempts 3 allows up to three connection tries with two pauses, then rethrows the
	 * third failure.
	 */
	public static Socket connect(InetAddress addr, 
			int port, int attempts) throws IOException {
		IOException thrown = null;
		int tries = 0;
		while(true) {
			try {
				++tries;
				return new Socket(addr, port);
			} catch(IOException e) {
				if (tries >= attempts) {
					throw e;
				} else {
					try {
						Thread.sleep(250);
					} catch(InterruptedException int_e) {
					}
				}
			}
		}
	}
	
	/**
	 * Binds a free port with a backlog of two and keeps it only if a connection is accepted within
	 * two seconds. Otherwise the socket is closed and a new port is picked, with no limit on
	 * retries. The previous accept timeout is restored before returning.
	 */
	public static ServerSocket serve() throws IOException {

		ServerSocket ss;
		while(true) {
			//Find an available port....
			ss = new ServerSocket(0, 2);
			//Test the available port...
			int ss_timeout = ss.getSoTimeout();
			ss.setSoTimeout(2000);
			
			//We will timeout this socket after 2 seconds.
			ServerSocketTester tester = 
				new ServerSocketTester(ss.getLocalPort());
			tester.start();
			
			Socket testSocket = null;
			try {
				testSocket = ss.accept();
			}
			catch(InterruptedIOException e) {
				ss.close();
				continue;
			}
			try {
				testSocket.close();
			}
			catch(IOException e) {
				//Ignore close exceptions. 
			}
			//Set up the SO_TIMEOUT...
			ss.setSoTimeout(ss_timeout);
			break;
		}
		return ss;
	}
	
	
	public static void close(OutputStream o) {
		if (o != null) {
			try {
				o.close();
			}
			catch(IOException e) {
				
			}
		}
	}

	public static void close(InputStream i) {
		if (i != null) {
			try {
				i.close();
			}
			catch(IOException e) {
				
			}
		}
	}
	
	public static void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			}
			catch(IOException e) {
				/* Ignore */
			}
		}
	}
}
