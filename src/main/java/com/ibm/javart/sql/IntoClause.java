package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The INTO clause of a get or open statement: the variables that receive
 * the columns of each row, in column order. A cursor keeps its default INTO
 * clause with its result set, so a later get next without INTO fills the
 * same variables.
 *
 * Generated code may subclass it and fill the variables itself
 * (getValues); the default copies column i+1 into variable i with the
 * runtime's assignment rules, and a SQL NULL sets the variable's null state
 * when it is nullable (as the runtime does for nullable host variables).
 */
public class IntoClause implements Serializable
{
	private static final long serialVersionUID = 70L;

	/** The variables, in column order. */
	protected Object[] targets;

	/** The result set that this clause belongs to, or null. */
	protected transient JavartResultSet resultSet;

	public IntoClause()
	{
		this( new Object[0] );
	}

	public IntoClause( Object[] targets )
	{
		this.targets = targets == null ? new Object[0] : targets;
	}

	public Object[] getTargets()
	{
		return targets;
	}

	public void setTargets( Object[] targets )
	{
		this.targets = targets == null ? new Object[0] : targets;
	}

	public void setResultSet( JavartResultSet resultSet )
	{
		this.resultSet = resultSet;
	}

	public JavartResultSet getResultSet()
	{
		return resultSet;
	}

	/**
	 * Moves the current row of the results into the variables.
	 */
	public void getValues( Program program, ResultSet results ) throws SQLException, JavartException
	{
		int columns = results.getMetaData().getColumnCount();
		for ( int i = 0; i < targets.length && i < columns; i++ )
		{
			Object value = results.getObject( i + 1 );
			Object target = targets[ i ];
			if ( value == null || results.wasNull() )
			{
				if ( target instanceof com.ibm.javart.Value && ((com.ibm.javart.Value)target).getNullStatus() != -2 )
				{
					((com.ibm.javart.Value)target).setNullStatus( -1 );
				}
				continue;
			}
			if ( value instanceof Timestamp || value instanceof java.sql.Date || value instanceof java.sql.Time )
			{
				value = value.toString();
			}
			Assign.run( program, target, value );
		}
	}
}
