/*
 * Copies a parsed JSON value into an EGL runtime value in place, choosing the path by the target's
 * type. JSON null assigns null to any target. A record matches object pairs to its fields by pair
 * name; an overlay record hands the JSON to its helper. A dynamic array is resized to the JSON
 * array's length and filled element by element. A dictionary gets entries whose types come from
 * the JSON values through createField. A reference gets a fresh value first. A simple value takes
 * the JSON scalar through Assign, with date, time and timestamp strings parsed first. Nested
 * structures recurse through convertToEgl.
 */
package com.ibm.javart.services;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.Dictionary;
import com.ibm.javart.FloatItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.json.ArrayNode;
import com.ibm.javart.json.BooleanNode;
import com.ibm.javart.json.DecimalNode;
import com.ibm.javart.json.DefaultJsonVisitor;
import com.ibm.javart.json.FloatingPointNode;
import com.ibm.javart.json.IntegerNode;
import com.ibm.javart.json.NameValuePairNode;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.StringNode;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.operations.Access;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.ServiceUtilities;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONToEGLConverter
{

	/**
	 * Only static methods are used, so no instances are made.
	 */
	private JSONToEGLConverter()
	{
	}

	public static void convertToEgl(final Program program, final Object eglType, ValueNode jsonValue) throws JavartException
	{
		// Null is handled first, so a JSON null never reaches the casts below.
		if(jsonValue instanceof NullNode)
		{
			Assign.run(program, eglType, null);
			return;
		}
		if(eglType instanceof Container)
		{
			// A status of -2 is left as is; any other status is set to 0 before the fields are
			// filled.
			if(((Container)eglType).nullStatus() != -2)
				((Container)eglType).nullStatus(0);
			if(!(eglType instanceof OverlayContainer))
			{
				// A non-overlay record expects a JSON object here; an array or scalar fails the
				// cast.
				List pairs = ((ObjectNode)jsonValue).getPairs();
				for(Iterator iterator = pairs.iterator(); iterator.hasNext();)
				{
					NameValuePairNode pairNode = (NameValuePairNode)iterator.next();
					String jsonName = pairNode.getName().getJavaValue();
					// The parameter is reused for each pair's value; this is safe because the
					// method returns after the loop.
					jsonValue = pairNode.getValue();
					// A name that matches no field finds none, and its value is skipped.
					Storage field = getField(program, (Container)eglType, jsonName);
					if(field != null)
						convertToEgl(program, field, jsonValue);
				}

			} else
			{
				((OverlayContainer)eglType).helper().fromJSON(jsonValue, (Container)eglType);
			}
			return;
		}
		if(eglType instanceof DynamicArray)
		{
			List nodes = ((ArrayNode)jsonValue).getValues();
			((DynamicArray)eglType).resize(program, nodes.size());
			for(int i = 0; i < nodes.size(); i++)
			{
				ValueNode node = (ValueNode)nodes.get(i);
				convertToEgl(program, ((DynamicArray)eglType).get(i), node);
			}

			return;
		}
		if(eglType instanceof Dictionary)
		{
			List pairs = ((ObjectNode)jsonValue).getPairs();
			for(Iterator iterator1 = pairs.iterator(); iterator1.hasNext();)
			{
				NameValuePairNode pairNode = (NameValuePairNode)iterator1.next();
				String jsonName = pairNode.getName().getJavaValue();
				ValueNode jsonValue1 = pairNode.getValue();
				// lookup gives a reference to the entry. When it holds no value, createField first
				// puts in an empty item of the type the JSON value implies.
				AnyRef newValue = ((Dictionary)eglType).lookup(jsonName, program);
				if(newValue.valueObject() == null)
					createField(newValue, jsonValue1);
				// Each element of a JSON array must be an object. Each becomes a new dictionary
				// stored under its index as key, so [{"a":1},{"a":2}] gives keys "0" and "1". The
				// filled dictionary is then written back under the pair name.
				if(pairNode.getValue() instanceof ArrayNode)
				{
					Dictionary newArrayField = (Dictionary)newValue.valueObject();
					List list = ((ArrayNode)pairNode.getValue()).getValues();
					for(int count = 0; count < list.size(); count++)
					{
						ObjectNode objectNode = (ObjectNode)list.get(count);
						Dictionary record = new Dictionary("", false, 0);
						convertToEgl(program, record, objectNode);
						Access.run(program, newArrayField, String.valueOf(count)).update(record);
					}

					Access.run(program, eglType, pairNode.getName().getJavaValue()).update(newArrayField);
				} else
				{
					// Other values fill the entry's current value, which was created just above if
					// it was absent.
					convertToEgl(program, newValue.valueObject(), pairNode.getValue());
				}
			}

			return;
		}
		if(eglType instanceof Reference)
		{
			((Reference)eglType).createNewValue(program);
			convertToEgl(program, ((Reference)eglType).valueObject(), jsonValue);
		} else
		if(eglType instanceof Value)
			jsonValue.accept(new DefaultJsonVisitor() {

            public boolean visit(BooleanNode node) throws JavartException
					{
						Assign.run(program, eglType, Boolean.valueOf(node.toJava()));
						return false;
					}

            public boolean visit(DecimalNode node) throws JavartException
					{
						Assign.run(program, eglType, node.getDecimalValue());
						return false;
					}

            public boolean visit(IntegerNode node) throws JavartException
					{
						Assign.run(program, eglType, node.getBigIntegerValue());
						return false;
					}

            public boolean visit(FloatingPointNode node) throws JavartException
					{
						Assign.run(program, eglType, Double.valueOf(node.getDoubleValue()));
						return false;
					}

            public boolean visit(StringNode node) throws JavartException
					{
						if(eglType instanceof DateValue)
						{
							try
							{
								// Dates are parsed with the program's ISO date format. On a
								// ParseException the raw string is assigned instead, leaving the
								// conversion to Assign.
								Assign.run(program, eglType, DateValue.convert(node.getJavaValue(), program.egl__core__StrLib.isoDateFormat.getValueAsString()));
							}
							catch(ParseException pe)
							{
								Assign.run(program, eglType, node.getJavaValue());
							}
							return false;
						}
						if(eglType instanceof TimeValue)
						{
							try
							{
								((TimeValue)eglType).setValue(TimeValue.convert(node.getJavaValue(), "HH:mm:ss"));
							}
							catch(ParseException pe)
							{
								Assign.run(program, eglType, node.getJavaValue());
							}
							return false;
						}
						if(eglType instanceof TimestampValue)
						{
							try
							{
								// Timestamps expect 14 digits: year, month, day, hour, minute and
								// second, with no separators.
								Assign.run(program, eglType, TimestampValue.convert(node.getJavaValue(), "yyyyMMddHHmmss"));
							}
							catch(ParseException pe)
							{
								Assign.run(program, eglType, node.getJavaValue());
							}
						} else
						{
							Assign.run(program, eglType, node.getJavaValue());
						}
						return false;
					}

			});
	}

	// Returns the field whose pair name matches, or null when none does
	private static Storage getField(Program program, Container structure, String fieldName)
	{
		ArrayList contents = structure.contents();
		for(int i = 0; i < contents.size(); i++)
		{
			Storage retField = (Storage)contents.get(i);
			// The match is case-insensitive against each field's pair name, and the first match in
			// contents order wins.
			if(fieldName.equalsIgnoreCase(ServiceUtilities.getPairName(program, structure, retField)))
				return retField;
		}

		return null;
	}

	/**
	 * Puts an empty item of the type the JSON value implies into the entry. A JSON array gets an
	 * empty dictionary.
	 */
	private static void createField(final AnyRef field, ValueNode jsonValue) throws JavartException
	{
		jsonValue.accept(new DefaultJsonVisitor() {

        public boolean visit(NullNode aNullNode) throws JavartException
				{
					field.update(null);
					return false;
				}

        public boolean visit(BooleanNode booleanNode) throws JavartException
				{
					field.update(new BooleanItem("", -2, "0;"));
					return false;
				}

        public boolean visit(IntegerNode intNode) throws JavartException
				{
					field.update(new IntItem("", -2, "I;"));
					return false;
				}

        public boolean visit(StringNode stringNode) throws JavartException
				{
					field.update(new StringItem("", -2, "S;"));
					return false;
				}

        public boolean visit(FloatingPointNode fpNode) throws JavartException
				{
					field.update(new FloatItem("", -2, "F;"));
					return false;
				}

        public boolean visit(DecimalNode decimalNode) throws JavartException
				{
					BigDecimal jsonDecimal = decimalNode.getDecimalValue();
					// A negative scale counts as 0 decimals. E.g. 12.345 has scale 3 and gives the
					// type string d32:3.
					int decimals = jsonDecimal.scale() >= 0 ? jsonDecimal.scale() : 0;
					field.update(new NumericDecItem("", -2, 32, decimals, (byte)8, (new StringBuffer("d32:")).append(String.valueOf(decimals)).toString()));
					return false;
				}

        public boolean visit(ObjectNode node) throws JavartException
				{
					field.update(new Dictionary("", false, 0));
					return false;
				}

        public boolean visit(ArrayNode node) throws JavartException
				{
					field.update(new Dictionary("", false, 0));
					return false;
				}

			});
	}


}
