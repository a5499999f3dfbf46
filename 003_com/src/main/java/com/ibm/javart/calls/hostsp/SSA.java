/*
 * Builds a segment qualifier as bytes: an upper-cased 8-character segment name, optional command
 * codes led by "*", then either a parenthesized run of conditions closed by ")" or a single blank
 * when there are none. setCondition reads the operator stored by setOperator at the moment it is
 * called, so setOperator must come before the setCondition it should apply to.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

public class SSA
{
	private class Condition
	{
		/**
		 * The logical operator, can be an optional field.
		 */
		CharValue operator = null;

		/**
		 * can be an optional field.
		 */
		CharValue segKeyName = null;

		/**
		 * can be an optional field.
		 */
		CharValue condition = null;

		/**
		 * can be an optional field.
		 */
		CharValue segKeyValue = null;

		/**
		 * @param program
		 * @param storage
		 */
		void storeInBuffer( Program program, ByteStorage storage )
		{
			// Parts are written only when set; the key name and its two-character comparison go
			// together because setCondition fills both or neither.
			if( operator != null )
				operator.storeInBuffer( storage );
			if( segKeyName != null )
			{
				segKeyName.storeInBuffer( storage );
				condition.storeInBuffer( storage );
			}
			// setCondition only adds a condition once its value is set, so this field is never
			// null here.
			segKeyValue.storeInBuffer( storage );
		}
	}
	// segment name
	CharValue segmentName = new CharItem( "segmentName", 0, 8, true, "C8;" );
	CharValue commandCodes = null;
	CharValue openPar = new CharItem( "openPar", 0, 1, true, "C1;" );
	ArrayList conditions = new ArrayList();
	/**
	 * One field is reused for both endings; its content is assigned each time storeInBuffer runs.
	 */
	CharValue terminatingChar = new CharItem( "closePar", 0, 1, true, "C1;" );

	/**
	 * The operator stays in effect for every later setCondition until it is changed.
	 */
	String operator = null;

	public SSA( Program program, String segName )
	{
		Assign.run( program, segmentName, segName.toUpperCase() );
		Assign.run( program, openPar, "(" );
	}

	void storeInBuffer( Program program, ByteStorage storage )
	{
		segmentName.storeInBuffer( storage );
		if( commandCodes != null )
			commandCodes.storeInBuffer( storage );
		if( conditions.size() > 0 )
		{
			openPar.storeInBuffer( storage );
			for( int i = 0; i < conditions.size(); i++ )
				( (Condition) conditions.get( i ) ).storeInBuffer( program, storage );
			Assign.run( program, terminatingChar, ")" );
			terminatingChar.storeInBuffer( storage );
		}
		else
		{
			Assign.run( program, terminatingChar, " " );
			terminatingChar.storeInBuffer( storage );
		}
	}

	/**
	 * Sets the command codes, stored preceded by an asterisk (*).
	 * 
	 * @param program
	 * @param commands
	 */
	public void setCommandCodes( Program program, String commands )
	{
		// allocate one extra for the leading *
		int length = commands.length() + 1;
		// For commands "D" the length is 2, the format is "C2;" and the stored value is "*D".
		commandCodes = new CharItem( "commandCodes", 0, length, true, "C" + length + ";" );
		Assign.run( program, commandCodes, "*" + commands );
	}

	public void setCondition( Program program, String segKeyName, String condition,
		JavartSerializable segKeyValue ) throws JavartException
	{
		Condition cond = new Condition();
		if( operator != null && operator.length() > 0 )
		{
			cond.operator = new CharItem( "operator", 0, 1, true, "C1;" );
			Assign.run( program, cond.operator, operator );
		}
		if( segKeyName != null && segKeyName.length() > 0 )
		{
			cond.segKeyName = new CharItem( "segKeyName", 0, 8, true, "C8;" );
			Assign.run( program, cond.segKeyName, segKeyName.toUpperCase() );
			// Two leading blanks followed by taking the last two characters right-aligns the
			// comparison: "=" becomes " =", while "GE" stays "GE".
			condition = "  " + condition;
			cond.condition = new CharItem( "operator", 0, 2, true, "C2;" );
			Assign.run( program, cond.condition, condition.substring( condition.length() - 2 ) );
		}
		if( segKeyValue != null )
		{
			// use the string length for a StringValue, otherwise its size in bytes
			int length = segKeyValue instanceof StringValue ? ( (StringValue) segKeyValue ).getValue()
				.length() : segKeyValue.sizeInBytes();
			cond.segKeyValue = new CharItem( "segKeyValue", 0, length, true, "C" + length + ";" );
			Assign.run( program, cond.segKeyValue, segKeyValue );
			// A condition with a null value is dropped, even if an operator or key name was set
			// for it.
			conditions.add( cond );
		}
	}

	public void setOperator( String operator )
	{
		this.operator = operator;
	}
}
