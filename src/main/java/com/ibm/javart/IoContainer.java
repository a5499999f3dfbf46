package com.ibm.javart;

/**
 * A record used in I/O.  When it is stored in a buffer, every value in it is
 * followed by its null indicator, whether or not the value is nullable.
 */
public class IoContainer extends Container implements IoObject
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * The status of the last I/O operation, 0 when it succeeded.
	 */
	private int ioStatus;

	/**
	 * The ID of the result set that the record reads.
	 */
	private int currentResultSetId;

	/**
	 * ioStatus and currentResultSetId start at 0, which ioStatus reads as success.
	 */
	public IoContainer( String name, Container container )
	{
		super( name, container );
	}

	public IoContainer( String name, Container container, int nullStatus )
	{
		super( name, container, nullStatus );
	}

	public int ioStatus()
	{
		return ioStatus;
	}

	/**
	 * Replaces the previous status; only the status of the last operation is kept.
	 */
	public void ioStatus( int ioStatus )
	{
		this.ioStatus = ioStatus;
	}

	public int currentResultSetId()
	{
		return currentResultSetId;
	}

	public void currentResultSetId( int currentResultSetId )
	{
		this.currentResultSetId = currentResultSetId;
	}
}
