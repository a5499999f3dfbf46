package com.ibm.javart.calls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.resource.cci.Record;
import javax.resource.cci.Streamable;

/**
 * The COMMAREA of a CICS program called over J2C, as a connector record.
 * The same record is sent and receives the reply (the interaction is
 * executed with it as both input and output).
 */
public class CicsJ2CRecord implements Record, Streamable
{
	private static final long serialVersionUID = 70L;

	private byte[] contents;

	private String recordName = "CicsJ2CRecord";

	private String description = "CICS COMMAREA";

	public CicsJ2CRecord()
	{
		// An empty record writes nothing and reads nothing, whatever the stream holds.
		this( new byte[0] );
	}

	public CicsJ2CRecord( byte[] contents )
	{
		// The array is kept as given. read fills this same array, so a holder of the array sees
		// the reply.
		this.contents = contents;
	}

	public byte[] getContents()
	{
		return contents;
	}

	public void setContents( byte[] contents )
	{
		this.contents = contents;
	}

	/**
	 * Reads the reply: at most as many bytes as were sent; a shorter reply
	 * leaves the rest of the COMMAREA as it was.
	 */
	public void read( InputStream in ) throws IOException
	{
		int total = 0;
		// The loop stops when the COMMAREA is full or when read returns 0 or -1. A longer reply is
		// left unread.
		for ( int n; total < contents.length && (n = in.read( contents, total, contents.length - total )) > 0; )
		{
			total += n;
		}
	}

	public void write( OutputStream out ) throws IOException
	{
		out.write( contents );
	}

	public String getRecordName()
	{
		return recordName;
	}

	public void setRecordName( String name )
	{
		recordName = name;
	}

	public String getRecordShortDescription()
	{
		return description;
	}

	public void setRecordShortDescription( String description )
	{
		this.description = description;
	}

	public Object clone() throws CloneNotSupportedException
	{
		CicsJ2CRecord copy = (CicsJ2CRecord)super.clone();
		// The contents are copied so that reading into the clone does not overwrite the original
		// record's bytes.
		copy.contents = contents.clone();
		return copy;
	}
}
