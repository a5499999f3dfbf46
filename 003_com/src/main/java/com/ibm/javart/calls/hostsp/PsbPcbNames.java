/*
 * Builds a request body that names a PSB and its PCBs. The constructor sets the 8-character PSB
 * name in upper case, and add appends upper-cased 8-character PCB names. storeInBuffer then writes
 * the PSB name, a short count of PCBs and each PCB name in the order it was added.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

public class PsbPcbNames
{
	// alphanumeric string (8)
	// A character value that identifies the program specification block (PSB)
	private CharValue psbName = new CharItem( "psbName", 0, 8, true, "C8;" );
	// the PCB names to follow
	ArrayList pcbs = new ArrayList();

	public PsbPcbNames( String psbName, Program program ) throws JavartException
	{
		Assign.run( program, this.psbName, psbName.toUpperCase() );
	}

	public void reset4Reply()
	{
		// Starts a new empty PCB list, so a later storeInBuffer writes a count of zero; the PSB
		// name is kept.
		pcbs = new ArrayList();
	}

	public void add( String name, Program program ) throws JavartException
	{
		// Each item's name takes the current list size as a suffix, so the third name added is
		// called "pcbName2".
		pcbs.add( Assign.run( program, new CharItem( "pcbName" + pcbs.size(), 0, 8, true, "C8;" ), name
			.toUpperCase() ) );
	}

	public byte[] storeInBuffer( ByteStorage storage ) throws JavartException
	{
		psbName.storeInBuffer( storage );
		storage.storeShort( pcbs.size() );
		for( int i = 0; i < pcbs.size(); i++ )
			( (CharValue) pcbs.get( i ) ).storeInBuffer( storage );

		return storage.getBytesCopy();
	}

}
