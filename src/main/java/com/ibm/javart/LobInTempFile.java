package com.ibm.javart;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
		super( file.getCanonicalPath() );
		file.deleteOnExit();
	}

	public void free() throws IOException
	{
		super.free();
		new File( getName() ).delete();
	}

	/**
	 * A copy gets its own temporary file with the same bytes, as freeing
	 * either one deletes its file.
	 */
	public LobResource copy() throws IOException
	{
		LobInTempFile copy = new LobInTempFile();
		Files.copy( new File( getName() ).toPath(), new File( copy.getName() ).toPath(),
			StandardCopyOption.REPLACE_EXISTING );
		return copy;
	}
}
