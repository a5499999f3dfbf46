package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.Storage;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

/**
 * Traces how parameters are laid out in the buffers of a call to a COBOL
 * program: each field with its offset in the buffer, indented by the records
 * and arrays it is in.
 */
public class StorageTracer
{
	private Trace trace;

	private int bufferOffset;

	private int depth;

	public StorageTracer( Program program )
	{
		this.trace = program._runUnit().getTrace();
	}

	/**
	 * Sets the offset in the buffer of the next field.
	 */
	public void setBufferOffset( int offset )
	{
		this.bufferOffset = offset;
	}

	/**
	 * Traces the parameters of a call.
	 */
	public void trace( MethodParameter[] parameters, String direction )
	{
		trace.put( "  " + direction + ": " + parameters.length + " parameters" );
		for ( int i = 0; i < parameters.length; i++ )
		{
			trace( parameters[ i ], direction, i );
			// Resetting depth after each parameter keeps an unmatched level in one parameter from
			// indenting the next.
			endParm();
		}
	}

	/**
	 * Traces one parameter (its number, kind and type).
	 */
	public void trace( MethodParameter parameter, String direction, int index )
	{
		Object value = parameter.parameter();
		String signature = value instanceof Storage ? ((Storage)value).signature() : String.valueOf( value );
		trace.put( "  " + direction + " parm " + index + " kind " + parameter.parameterKind() + " "
			+ JavartUtil.getEglTypeFromSignature( signature ) );
		// Depth 1 puts the parameter's fields one level under its parm line.
		depth = 1;
	}

	/**
	 * Traces a field at the current offset; the contents of a record, array
	 * or reference follow one level deeper (until the matching pop).
	 */
	public void trace( Storage field )
	{
		print( field );
		// Only these types open a level, and each needs its matching pop call.
		if ( field instanceof Container || field instanceof DynamicArray || field instanceof Reference )
		{
			depth++;
		}
	}

	/**
	 * Traces a record whose fields follow, one level deeper.
	 */
	public void traceExpand( Container record )
	{
		print( record );
		depth++;
	}

	private void print( Storage field )
	{
		trace.put( indent() + field.name() + " " + JavartUtil.getEglTypeFromSignature( field.signature() )
			+ " @" + bufferOffset );
	}

	public void popContainer()
	{
		pop();
	}

	public void popArray()
	{
		pop();
	}

	public void popReference()
	{
		pop();
	}

	/**
	 * Ends the trace of a parameter.
	 */
	public void endParm()
	{
		depth = 0;
	}

	private void pop()
	{
		// Depth never drops below 1, so an extra pop keeps fields at parameter level.
		if ( depth > 1 )
		{
			depth--;
		}
	}

	private String indent()
	{
		// Four blanks plus two per level: depth 2 gives eight blanks.
		StringBuilder s = new StringBuilder( "    " );
		for ( int i = 0; i < depth; i++ )
		{
			s.append( "  " );
		}
		return s.toString();
	}
}
