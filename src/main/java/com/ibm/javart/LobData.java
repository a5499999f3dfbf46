package com.ibm.javart;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

/**
 * The value of a BLOB or CLOB: its resource, which starts empty in memory and
 * can be attached to a file or a temporary file.  A CLOB's characters are
 * kept as bytes in the platform's encoding, as in a text file.
 */
public class LobData implements Serializable, Cloneable
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	private LobResource resource = new LobInMemory();

	public LobResource getResource()
	{
		return resource;
	}

	/**
	 * Keeps the data in the named file from now on, with the file's contents.
	 */
	public void attachToFile( String fileName ) throws IOException
	{
		resource.free();
		resource = new LobInFile( fileName );
	}

	/**
	 * Keeps the data in a new, empty temporary file from now on.
	 */
	public void attachToTempFile() throws IOException
	{
		resource.free();
		resource = new LobInTempFile();
	}

	/**
	 * Lets go of the resource; the value is empty in memory again.
	 */
	public void free() throws IOException
	{
		resource.free();
		resource = new LobInMemory();
	}

	/**
	 * @return all of the bytes.
	 */
	public byte[] getBytes() throws IOException
	{
		return resource.getBytes();
	}

	/**
	 * @return a stream of the bytes from offset on.
	 */
	public InputStream getInputStream( long offset ) throws IOException
	{
		resource.seek( offset );
		return new InputStream()
		{
			public int read() throws IOException
			{
				return resource.read();
			}
		};
	}

	/**
	 * @return a stream that writes bytes at the resource's pointer.
	 */
	public OutputStream getOutputStream()
	{
		return new OutputStream()
		{
			public void write( int b ) throws IOException
			{
				resource.write( b );
			}
		};
	}

	/**
	 * @return a reader of the characters from offset on.
	 */
	public Reader getReader( long offset ) throws IOException
	{
		return new InputStreamReader( getInputStream( offset ) );
	}

	/**
	 * @return a writer of characters at the resource's pointer.
	 */
	public Writer getWriter()
	{
		return new OutputStreamWriter( getOutputStream() );
	}

	/**
	 * @return a copy; data in memory or a temporary file is copied, a file
	 * is shared.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		LobData copy = (LobData)super.clone();
		try
		{
			copy.resource = resource.copy();
		}
		catch ( IOException e )
		{
			throw new CloneNotSupportedException( e.getMessage() );
		}
		return copy;
	}
}
