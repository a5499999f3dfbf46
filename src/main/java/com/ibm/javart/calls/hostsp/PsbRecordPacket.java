package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

/**
 * Packet type 5 carrying a count of PCB list segments, each an 8-char PCB name, 8-char segment
 * name and a short length.
 */
public class PsbRecordPacket extends HostPacket
{
	/**
	 * One fixed 18-byte entry: 8 + 8 + 2 bytes.
	 */
	public class PcbListSegment
	{
		// 8 char PCB name
		private CharValue pcblistPcbName = new CharItem( "pcblistPcbName", 0, 8, true, "C8;" ); //$NON-NLS-1$

		// 8 char segment name
		private CharValue pcblistSegName = new CharItem( "pcblistSegName", 0, 8, true, "C8;" ); //$NON-NLS-1$

		// short segment length
		private SmallintValue pcblistSegLength = new SmallintItem( "pcblistSegLength", 0, "i;" ); //$NON-NLS-1$

		/**
		 * @param pcbName
		 * @param segName
		 * @param segLength
		 * @param program
		 */
		void setValues( String pcbName, String segName, int segLength, Program program ) throws JavartException
		{
			Assign.run( program, this.pcblistPcbName, pcbName.toUpperCase() );
			Assign.run( program, this.pcblistSegName, segName.toUpperCase() );
			// segLength is stored as a small integer, so values must fit in a short.
			Assign.run( program, this.pcblistSegLength, segLength );
		}

		/**
		 * @param buffer
		 * @param program
		 */
		void loadFromBuffer( ByteStorage buffer, Program program ) throws JavartException
		{
			pcblistPcbName.loadFromBuffer( buffer, program );
			pcblistSegName.loadFromBuffer( buffer, program );
			pcblistSegLength.loadFromBuffer( buffer, program );
		}

		/**
		 * @param buffer
		 */
		void storeInBuffer( ByteStorage buffer ) throws JavartException
		{
			pcblistPcbName.storeInBuffer( buffer );
			pcblistSegName.storeInBuffer( buffer );
			pcblistSegLength.storeInBuffer( buffer );
		}

		/**
		 * @return Returns the pcblistPcbName.
		 */
		public String getPcblistPcbName()
		{
			return pcblistPcbName.getValueAsString();
		}

		/**
		 * @return Returns the pcblistSegLength.
		 */
		public short getPcblistSegLength()
		{
			return pcblistSegLength.getValue();
		}

		/**
		 * @return Returns the pcblistSegName.
		 */
		public String getPcblistSegName()
		{
			return pcblistSegName.getValueAsString();
		}
	}

	// the PCB list segments to follow
	ArrayList pcbs = new ArrayList();

	/**
	 * Clears segments so a reply load does not append to those sent in the request.
	 */
	public void reset4Reply( Program program )
	{
		pcbs = new ArrayList();
	}

	public PsbRecordPacket()
	{
		super( (byte) 5 );
	}

	public void loadFromBuffer( ByteStorage buffer, ConversionAttributeSet attrs, Program program )throws JavartException	{
		// number of PCB lists
		short numPcbLists = buffer.loadShort();
		for( int i = 0; i < numPcbLists; i++ )
		{
			PcbListSegment seg = new PcbListSegment();
			seg.loadFromBuffer( buffer, program );
			// Appends to any existing segments; call reset4Reply before reusing the packet.
			pcbs.add( seg );
		}

	}

	public PcbListSegment[] getPcbListSegments()
	{
		return (PcbListSegment[]) pcbs.toArray( new PcbListSegment[pcbs.size()] );
	}

	public void add( String pcbName, String segName, int segLength, Program program ) throws JavartException
	{
		PcbListSegment seg = new PcbListSegment();
		seg.setValues( pcbName, segName, segLength, program );
		pcbs.add( seg );
	}

	public byte[] storeInBuffer( ByteStorage storage, Program program ) throws JavartException
	{
		// The header is written first and patched with the final length after the body is stored.
		header.storeInBuffer( storage, program );
		// number of PCB lists to follow
		storage.storeShort( pcbs.size() );
		for( int i = 0; i < pcbs.size(); i++ )
			( (PcbListSegment) pcbs.get( i ) ).storeInBuffer( storage );
		// set the len in the header to the len of this buffer
		header.setLen( storage, program );
		return storage.getBytesCopy();
	}

}
