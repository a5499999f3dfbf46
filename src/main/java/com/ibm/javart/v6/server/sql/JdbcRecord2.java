package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.SqlRecord;

/**
 * A JDBC record
 */
public class JdbcRecord2 extends SqlRecord implements SqlContainer
{
	/**
	 * 0 until setCurrentResultSetId() is called.
	 */
	private int currentResultSetId;
	
	/**
	 * Sizes are passed unchanged to SqlRecord.
	 */
	protected JdbcRecord2(String name, App app, int numRows, int numCols)
	{
		super(name, app, numRows, numCols);
	}

	/**
	 * Return the id of the result set on which this container is current.
	 * @return the currentResultSetId
	 */
	public int getCurrentResultSetId() 
	{
		return currentResultSetId;
	}
	
	/**
	 * Set the result set id on which this container is current.
	 */
	public void setCurrentResultSetId(int currentResultSetId) 
	{
		this.currentResultSetId = currentResultSetId;
	}
}
