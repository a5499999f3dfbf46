package com.ibm.javart;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * LOB data kept in a file, which is created if it doesn't exist.
 */
public class LobInFile extends LobResource
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * The path of the file.
	 */
	private String name;

	/**
	 * The open file; reopened after deserialization.
	 */
	private transient RandomAccessFile file;

	public LobInFile( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return the length of the file; writes through the open file show at
	 * once.
	 */
	public long getLength()
	{
		return new File( name ).length();
	}

	public void setLength( long newLength ) throws IOException
	{
		file().setLength( newLength );
	}

	public void seek( long pos ) throws IOException
	{
		file().seek( pos );
	}

	public int read() throws IOException
	{
		return file().read();
	}

	public void write( int b ) throws IOException
	{
		file().write( b );
	}

	public void free() throws IOException
	{
		if ( file != null )
		{
			file.close();
			file = null;
		}
	}

	public LobResource copy() throws IOException
	{
		return new LobInFile( name );
	}

	private RandomAccessFile file() throws IOException
	{
		if ( file == null )
		{
			file = new RandomAccessFile( name, "rw" );
		}
		return file;
	}
}
