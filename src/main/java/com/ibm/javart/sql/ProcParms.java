package com.ibm.javart.sql;

import com.ibm.javart.resources.Program;

import java.sql.CallableStatement;
import java.sql.ParameterMetaData;

/**
 * The parameters of a stored procedure call: how many there are, and the
 * mode of each (the JDBC ParameterMetaData modes: 0 unknown, 1 in, 2 in/out,
 * 4 out). After the call, the values of in/out and out parameters are read
 * back; a problem reading an "in" parameter is ignored (Sql.procGetterProblem).
 */
public class ProcParms
{
	private final Program program;

	private final CallableStatement statement;

	private final int count;

	/** The modes by parameter (1-based), read when first asked for. */
	private int[] modes;

	public ProcParms( Program program, CallableStatement statement, int count )
	{
		this.program = program;
		this.statement = statement;
		this.count = count;
	}

	public int getCount()
	{
		return count;
	}

	public Program getProgram()
	{
		return program;
	}

	/**
	 * The mode of parameter index (1-based), or 0 (unknown) when the driver
	 * cannot tell or the index is out of range.
	 */
	public int getMode( int index )
	{
		// The array is assigned before the metadata lookup, so a failed lookup is not retried and
		// every later call answers 0.
		if ( modes == null )
		{
			// One slot more than count, so a 1-based index maps straight to its slot.
			modes = new int[ count + 1 ];
			try
			{
				ParameterMetaData meta = statement.getParameterMetaData();
				// Parameters the driver does not describe stay 0, and any extra ones it reports
				// are ignored.
				int n = Math.min( count, meta.getParameterCount() );
				for ( int i = 1; i <= n; i++ )
				{
					modes[ i ] = meta.getParameterMode( i );
				}
			}
			catch ( Exception e )
			{
				// the driver gives no parameter metadata: every mode stays unknown
			}
		}
		return index > 0 && index < modes.length ? modes[ index ] : ParameterMetaData.parameterModeUnknown;
	}

	/**
	 * Whether the value of parameter index is read back into its host variable
	 * after the call: not for an "in" parameter.
	 */
	public boolean updateVariable( int index )
	{
		// An unknown mode (0) is also read back.
		return getMode( index ) != ParameterMetaData.parameterModeIn;
	}
}
