package com.ibm.javart.file;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

/**
 * A fixed-layout record read from and written to a file (serial, indexed,
 * relative) or a message queue.  Its file is found in the run unit by the
 * logical file name (the record's resource association), and made from the
 * association's properties on first use.
 */
public abstract class FileRecord extends OverlayContainer implements FileIoObject
{
	private static final long serialVersionUID = 70L;

	/** Kinds of file. */
	public static final int SERIAL = 1;
	public static final int INDEXED = 2;
	public static final int RELATIVE = 3;
	public static final int MQ = 4;

	/** Bits of the I/O status of a file. */
	private static final int[] STATUS_BITS = { 1, 2, 4, 8, 16, 32, 256, 512, 1024, 2048, 8192, 4096 };
	private static final String[] STATUS_NAMES = { "endOfFile", "noRecordFound", "deadLock", "duplicate", "unique",
		"deadLock", "full", "invalidFormat", "fileNotFound", "fileNotAvailable", "hardIoError", "ioError" };

	private int fileKind;

	private String logicalFileName;

	private int maxMQBufferSize;

	private int minMQBufferSize;

	/** The key of an indexed record. */
	protected Value keyItem;

	/** The item that holds the record number of a relative record. */
	public Storage recordNumItem;

	/** The key of the last read, for the next read in key order. */
	public byte[] savedKeyItem;

	protected transient JavartFile file;

	/**
	 * The record's resourceAssociation: the file (queue) name the program set
	 * for the record, which then replaces the logical name, or else its
	 * physical file name.
	 */
	public ResourceAssociationItem resourceAssociation = new ResourceAssociationItem();

	/**
	 * The string item of a record's resourceAssociation: until set, the
	 * record's physical file name.
	 */
	public class ResourceAssociationItem extends com.ibm.javart.StringItem
	{
		private static final long serialVersionUID = 70L;

		public ResourceAssociationItem()
		{
			super( "resourceAssociation", -2, "S;" );
		}

		/** The value, trimmed, or the physical file name when not set. */
		public String getValueAsString()
		{
			String value = getValue() == null ? "" : getValue().trim();
			try
			{
				return value.length() > 0 ? value : physicalFileName();
			}
			catch ( JavartException ex )
			{
				return value;
			}
		}
	}

	/**
	 * @param name              the record's name
	 * @param container         the record that holds it, or null
	 * @param fileKind          SERIAL, INDEXED, RELATIVE or MQ
	 * @param recordLength      the length of the record (of a fixed-length record)
	 * @param index             the index of the record in its container
	 * @param logicalFileName   the logical file name (resource association)
	 * @param maxBufferSize     the length of the longest record
	 * @param maxMQBufferSize   the largest message (MQ)
	 * @param minMQBufferSize   the smallest message (MQ)
	 */
	public FileRecord( String name, Container container, int fileKind, int recordLength, int index,
		String logicalFileName, int maxBufferSize, int maxMQBufferSize, int minMQBufferSize )
	{
		super( name, container, recordLength, maxBufferSize );
		this.fileKind = fileKind;
		this.logicalFileName = logicalFileName;
		this.maxMQBufferSize = maxMQBufferSize;
		this.minMQBufferSize = minMQBufferSize;
	}

	/**
	 * The name of the most important condition of an I/O status.
	 */
	public static String errorName( int status )
	{
		for ( int i = 0; i < STATUS_BITS.length; i++ )
		{
			if ( (status & STATUS_BITS[ i ]) != 0 )
			{
				return STATUS_NAMES[ i ];
			}
		}
		return String.valueOf( status );
	}

	public int type()
	{
		return fileKind;
	}

	public Value keyItem()
	{
		return keyItem;
	}

	public void keyItem( Value item )
	{
		this.keyItem = item;
	}

	public Storage recordNumItem()
	{
		return recordNumItem;
	}

	/**
	 * Whether the records of the file have different lengths.
	 */
	public boolean variableLength()
	{
		return sizeInBytes() != maxBufferSize();
	}

	public int getMaxMQBufferSize()
	{
		return maxMQBufferSize;
	}

	public int getMinMQBufferSize()
	{
		return minMQBufferSize;
	}

	public String logicalFileName()
	{
		return logicalFileName;
	}

	public String physicalFileName() throws JavartException
	{
		return file( ezeProgram ).getPhysicalName();
	}

	/**
	 * Sets the name of the file (queue) of the record; the file is closed
	 * before its next operation when the name changes.
	 */
	public void physicalFileName( String name ) throws JavartException
	{
		file( ezeProgram ).setPhysicalName( name );
	}

	public JavartFile file( Program program ) throws JavartException
	{
		if ( file == null )
		{
			file = program._runUnit().getFile( program, this );
		}
		return file;
	}

	/**
	 * Makes the file of this record from its resource associations (the
	 * fileType property chooses the driver).
	 */
	public JavartFile createFile( Program program, Properties associations ) throws JavartException
	{
		String fileType = FileIODriverFactory.getFiletypeFromAssociations( program, logicalFileName, associations );
		switch ( fileKind )
		{
			case MQ:
				return new MQFile( FileIODriverFactory.createMQFileDriver( program, logicalFileName, fileType, associations ) );
			case INDEXED:
				return new IndexedFile( FileIODriverFactory.createVsamIndexedFileDriver( program, logicalFileName, fileType,
					associations ) );
			case RELATIVE:
				return new RelativeFile( FileIODriverFactory.createVsamRelativeFileDriver( program, logicalFileName,
					fileType, associations ) );
			default:
				if ( fileType == FileIODriverFactory.SEQUENTIAL_FILETYPE )
				{
					return new SerialFile( FileIODriverFactory.createSerialFileDriver( program, logicalFileName, fileType,
						associations, variableLength() ) );
				}
				return new SerialFile( FileIODriverFactory.createVsamSerialFileDriver( program, logicalFileName, fileType,
					associations ) );
		}
	}

	public void add( Program program ) throws JavartException
	{
		try
		{
			file( program ).add( program, this, sizeInBytes() );
		}
		catch ( Exception exception )
		{
			handleHardIoError( program, exception, "ADD" );
		}
		if ( (file( program ).getIoStatus() & 0x2000) != 0 )
		{
			handleHardIoError( program, null, "ADD" );
		}
	}

	public void close( Program program ) throws JavartException
	{
		try
		{
			file( program ).close( program, this );
		}
		catch ( Exception exception )
		{
			handleHardIoError( program, exception, "CLOSE" );
		}
	}

	public void getNext( Program program ) throws JavartException
	{
		try
		{
			file( program ).getNext( program, this, sizeInBytes() );
		}
		catch ( Exception exception )
		{
			handleHardIoError( program, exception, "GET NEXT" );
		}
		if ( (file( program ).getIoStatus() & 0x2000) != 0 )
		{
			handleHardIoError( program, null, "GET NEXT" );
		}
	}

	/**
	 * Ends the program (or raises a FileIOException the program may catch)
	 * for a hard I/O error.
	 */
	public void handleHardIoError( Program program, Exception cause, String verb ) throws JavartException
	{
		String message;
		if ( cause == null )
		{
			message = JavartUtil.errorMessage( program, "EGL0756E",
				new Object[] { verb, name(), errorName( file( program ).getIoStatus() ) } );
		}
		else if ( cause instanceof JavartException )
		{
			message = cause.getMessage();
		}
		else
		{
			message = JavartUtil.errorMessage( program, "EGL0756E", new Object[] { verb, name(), cause.getMessage() } );
		}
		if ( program._handleHardIoErrors() )
		{
			JavartUtil.throwFileIOException( "EGL0756E", message, logicalFileName, program );
		}
		throw new FatalException( "EGL0756E", message );
	}

	/**
	 * Raises a FileIOException for a soft I/O error, unless the status is
	 * one the program tests (end of file, no record found) and force is off.
	 */
	public void handleSoftIoError( Program program, boolean force, String verb ) throws JavartException
	{
		int status = file( program ).getIoStatus();
		String message = JavartUtil.errorMessage( program, "EGL0756E", new Object[] { verb, name(), errorName( status ) } );
		if ( force || ((status & 2) == 0 && (status & 1) == 0) )
		{
			JavartUtil.throwFileIOException( "EGL0756E", message, logicalFileName, program );
		}
		if ( program._v60ExceptionBehavior() )
		{
			program.egl__core__SysLib.checkCurrentExceptionDictionary();
			Dictionary exception = program.egl__core__SysLib.currentException.value();
			exception.clear();
			exception.insert( "code", new AnyRef( "code", "com.ibm.egl.FileIOException" ) );
			exception.insert( "description", new AnyRef( "description", message ) );
			exception.insert( "filename", new AnyRef( "filename", logicalFileName ) );
			exception.insert( "errorCode", new AnyRef( "errorCode", program.egl__core__SysVar.errorCode ) );
		}
	}

	public int ioStatus()
	{
		try
		{
			return file( ezeProgram ).getIoStatus();
		}
		catch ( JavartException ex )
		{
			return 0x2000;
		}
	}

	public void ioStatus( int status )
	{
		try
		{
			file( ezeProgram ).setIoStatus( status );
		}
		catch ( JavartException ex )
		{
			// no file: nothing to set
		}
	}

	public boolean hasError() throws JavartException
	{
		return ioStatus() != 0;
	}

	/**
	 * File records have no result sets.
	 */
	public int currentResultSetId()
	{
		return 0;
	}

	public void currentResultSetId( int value )
	{
	}

	public Object clone() throws CloneNotSupportedException
	{
		FileRecord copy = (FileRecord)super.clone();
		copy.file = null;
		return copy;
	}
}
