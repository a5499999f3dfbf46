package com.ibm.javart.calls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.resource.cci.Record;
import javax.resource.cci.Streamable;

/**
 * The bytes of a message to or from an IMS transaction, as a connector
 * record.  An input record also tells which argument (1-based, 0 for none)
 * is the PSB record.
 */
public class ImsTcpRecord implements Record, Streamable
{
	/**
	 * The record is Serializable through the connector Record interface, and this value fixes its
	 * stream version.
	 */
	private static final long serialVersionUID = 70L;

	private byte[] data;

	/**
	 * This is 0 when the record was built with the one-argument constructor, as output records
	 * are.
	 */
	private int psbParameterIndex;

	private String recordName = "ImsTcpRecord";

	private String description = "IMS message";

	public ImsTcpRecord( byte[] data )
	{
		this.data = data;
	}

	public ImsTcpRecord( byte[] data, int psbParameterIndex )
	{
		this.data = data;
		this.psbParameterIndex = psbParameterIndex;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData( byte[] data )
	{
		this.data = data;
	}

	public int getPsbParameterIndex()
	{
		return psbParameterIndex;
	}

	/**
	 * Reads the message: as many bytes as the record holds, or fewer at the
	 * end of the stream.
	 */
	public void read( InputStream in ) throws IOException
	{
		int total = 0;
		// The loop stops once the array is full or read returns 0 or -1. Bytes past the last read
		// keep their earlier contents.
		for ( int n; total < data.length && (n = in.read( data, total, data.length - total )) > 0; )
		{
			total += n;
		}
	}

	public void write( OutputStream out ) throws IOException
	{
		out.write( data );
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
		ImsTcpRecord copy = (ImsTcpRecord)super.clone();
		// The byte array is copied so that the clone and the original never share message bytes.
		// The name strings are shared, since strings are immutable.
		copy.data = data.clone();
		return copy;
	}
}
