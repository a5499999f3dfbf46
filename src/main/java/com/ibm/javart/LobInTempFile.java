package com.ibm.javart;

import java.io.File;
import java.io.IOException;

/**
 * LOB data kept in a temporary file, which is deleted when the LOB is freed
 * or the JVM ends.
 */
public class LobInTempFile extends LobInFile
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	public LobInTempFile() throws IOException
	{
		this( File.createTempFile( "Egl", ".tmp" ) );
	}

	private LobInTempFile( File file ) throws IOException
	{
		// The canonical path is the name, so free deletes the same file that deleteOnExit covers.
		super( file.getCanonicalPath() );
		file.deleteOnExit();
	}

	public void free() throws IOException
	{
		super.free();
		// The file is closed by super.free before it is deleted.
		new File( getName() ).delete();
	}
}
