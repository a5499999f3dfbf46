package com.ibm.javart;

/**
 * A record or record array used in I/O: it keeps the status of its last I/O
 * operation and, for SQL, the result set that it reads.
 */
public interface IoObject
{
	/**
	 * @return the name of the variable.
	 */
	String name();

	/**
	 * @return the status of the last I/O operation, 0 when it succeeded.  A
	 * file record reads it from its file, which it may have to open first.
	 */
	int ioStatus() throws JavartException;

	/**
	 * Sets the status of the last I/O operation.
	 */
	void ioStatus( int ioStatus ) throws JavartException;

	/**
	 * @return the ID of the result set that the record reads.
	 */
	int currentResultSetId();

	/**
	 * Sets the ID of the result set that the record reads.
	 */
	void currentResultSetId( int currentResultSetId );
}
