/*
 * Turns a runtime value into a JSON node tree by recursion: records and dictionaries become
 * objects whose pairs hold each converted field or entry, dynamic arrays become arrays of
 * converted elements, and scalar values become number, boolean or string nodes. The order of the
 * type tests decides the branch, so a value that passes several tests takes the first one.
 */
package com.ibm.javart.services;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.json.ArrayNode;
import com.ibm.javart.json.BooleanNode;
import com.ibm.javart.json.DecimalNode;
import com.ibm.javart.json.FloatingPointNode;
import com.ibm.javart.json.IntegerNode;
import com.ibm.javart.json.NameValuePairNode;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.StringNode;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

/**
 * Converts data to JSON: a record or dictionary to an object (one pair a
 * field or entry), an array to an array, a number to a number, a boolean to
 * true or false, any other value to a string; null to null.
 */
public class EGLToJSONConverter
{
	public static ValueNode convertToJson( Program program, Object egl ) throws JavartException
	{
		if ( egl instanceof Reference )
		{
			// A reference is unwrapped once to the value it holds; if that value is null, the next
			// test turns it into a JSON null.
			egl = ((Reference)egl).valueObject();
		}
		if ( egl == null )
		{
			return new NullNode();
		}
		if ( egl instanceof Dictionary )
		{
			Dictionary dictionary = (Dictionary)egl;
			ObjectNode object = new ObjectNode();
			String[] keys = dictionary.getKeyArray();
			Object[] values = dictionary.getValueArray();
			// Keys and values are read as parallel arrays, so entry i pairs keys[i] with
			// values[i], and the pairs are added in that order.
			for ( int i = 0; i < keys.length; i++ )
			{
				object.addPair( new NameValuePairNode( new StringNode( keys[ i ], false ), convertToJson( program, values[ i ] ) ) );
			}
			return object;
		}
		if ( egl instanceof Container )
		{
			ObjectNode object = new ObjectNode();
			ArrayList fields = ((Container)egl).contents();
			for ( int i = 0; i < fields.size(); i++ )
			{
				Storage field = (Storage)fields.get( i );
				// Each field is passed on as the storage object itself, so nested records and
				// arrays recurse and scalar fields reach the value branches.
				object.addPair( new NameValuePairNode( new StringNode( field.name(), false ), convertToJson( program, field ) ) );
			}
			return object;
		}
		if ( egl instanceof DynamicArray )
		{
			ArrayNode array = new ArrayNode();
			DynamicArray elements = (DynamicArray)egl;
			for ( int i = 0; i < elements.size(); i++ )
			{
				array.addValue( convertToJson( program, elements.get( i ) ) );
			}
			return array;
		}
		// This null test comes after the dictionary, record and array branches, so values that
		// match those branches never reach it.
		if ( egl instanceof Value && ((Value)egl).isNull() )
		{
			return new NullNode();
		}
		if ( egl instanceof BooleanValue )
		{
			return new BooleanNode( ((BooleanValue)egl).getValue() );
		}
		if ( egl instanceof IntValue || egl instanceof SmallintValue || egl instanceof BigintValue )
		{
			// The text form is trimmed before it becomes the integer node's digits.
			return new IntegerNode( ConvertToString.run( program, (Value)egl ).trim() );
		}
		if ( egl instanceof FloatValue || egl instanceof SmallfloatValue )
		{
			double d = egl instanceof FloatValue ? ((FloatValue)egl).getValue() : ((SmallfloatValue)egl).getValue();
			return new FloatingPointNode( d );
		}
		if ( egl instanceof NumericDecValue )
		{
			return new DecimalNode( ((NumericDecValue)egl).getValue( program ) );
		}
		if ( egl instanceof NumericValue || egl instanceof SmallNumericValue || egl instanceof BigNumericValue
			|| egl instanceof BinDecValue )
		{
			String text = ConvertToString.run( program, (Value)egl ).trim();
			// The decimal point decides the node: text "42" gives an integer node, text "3.50" a
			// decimal node.
			return text.indexOf( '.' ) < 0 ? (ValueNode)new IntegerNode( text ) : new DecimalNode( text );
		}
		if ( egl instanceof Value )
		{
			// Any other runtime value is written as its converted string, without trimming.
			return new StringNode( ConvertToString.run( program, (Value)egl ), false );
		}
		// Objects that are not runtime values fall back to String.valueOf.
		return new StringNode( String.valueOf( egl ), false );
	}
}
