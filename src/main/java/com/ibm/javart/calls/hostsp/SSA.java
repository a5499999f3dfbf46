/*
 * Builds an IMS-style segment search argument out of fixed-width character fields and writes it to
 * a buffer or a string. The constructor stores the uppercased 8-character segment name;
 * setCommandCodes adds codes prefixed with '*'. setOperator has to be called before setCondition,
 * because each condition copies the current operator when it is created. storeInBuffer writes the
 * name, the codes, and then either "(conditions)" or a single blank; toString builds the same text
 * padded to at least nine characters.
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
	CharValue segmentName;
	CharValue commandCodes;
    CharValue openPar; 
	ArrayList conditions;
	CharValue terminatingChar;
	/**
	 * The operator stays set and is copied into every later condition until it is changed.
	 */
	String operator;
	
	private class Condition
	{
		CharValue operator = null;
		CharValue segKeyName = null;
		CharValue condition = null;
		CharValue segKeyValue = null;
		void storeInBuffer(Program prog, ByteStorage b)
		{
             if (operator != null)
               operator.storeInBuffer(b);
			if (segKeyName != null)
			{
				 segKeyName.storeInBuffer(b);
				 // The comparison is written only together with the key name, because setCondition
				 // sets both at once.
				 condition.storeInBuffer(b);
			}
			segKeyValue.storeInBuffer(b);
		}
	};
	public SSA(Program prog, String segmentName)
	{
		conditions = new ArrayList();
		commandCodes = null;
		operator = null;
		this.segmentName = new CharItem("segmentName", 0, 8, true, "C8;");
		openPar = new CharItem("openPar", 0, 1, true, "C1;");
		terminatingChar = new CharItem("closePar", 0, 1, true, "C1;");
		Assign.run(prog, this.segmentName, segmentName.toUpperCase());
		Assign.run(prog, openPar, "(");
	}
	
	void storeInBuffer(Program prog, ByteStorage b)
	{
		segmentName.storeInBuffer(b);
		if (commandCodes != null)
			commandCodes.storeInBuffer(b);
		if (conditions.size() > 0)
		{
			openPar.storeInBuffer(b);
			for (int i = 0; i < conditions.size(); i++)
			{
				Condition cll = (Condition)conditions.get(i);
				cll.storeInBuffer(prog, b);
			}
			// The terminator is reassigned on each call, so repeated stores stay correct after
			// conditions are added.
			Assign.run(prog, terminatingChar, ")");
			terminatingChar.storeInBuffer(b);
		}
		else 
		{
			Assign.run(prog, terminatingChar, " ");
			terminatingChar.storeInBuffer(b);
		}
	}
	
	public void setCommandCodes(Program prog, String codes)
	{
		// The width is the code length plus one for the '*'; for example, "D" gives a 2-character
		// field holding "*D".
		final int i = 1 + codes.length();
       	commandCodes = new CharItem("commandCodes", 0, i, true, "C" + i + ";");
		Assign.run(prog, commandCodes, "*" + codes);
	}
	
	public void setCondition(Program prog, String seg, String condValue, JavartSerializable operand) throws JavartException
	{
		Condition cond = new Condition();
		// An empty operator string is treated the same as null.
		if (operator != null && operator.length() > 0)
		{
			cond.operator = new CharItem("operator", 0, 1, true, "C1;");			
			Assign.run(prog, cond.operator, operator);
		}
		if (seg != null && seg.length() > 0)
		{
			cond.segKeyName = new CharItem("segKeyName",0, 8, true, "C8;");
			Assign.run(prog, cond.segKeyName, seg.toUpperCase());
			// Padding with two blanks and keeping the last two characters right-aligns the
			// comparison: "=" becomes " =", ">=" stays ">=", and "ABC" becomes "BC".
			String condVal = "  " + condValue;
			cond.condition = new CharItem("operator", 0, 2, true, "C2;");
			Assign.run(prog, cond.condition, condVal.substring(condVal.length() - 2));
		}
		if (operand != null)
		{
			// A StringValue sets the width by its string length; any other operand sets it by its
			// byte size.
			final int i = (operand instanceof StringValue) ? ((StringValue)operand).getValue().length() : operand.sizeInBytes();
			cond.segKeyValue = new CharItem("segKeyValue", 0, i, true, "C" + i + ";");
    		Assign.run(prog, cond.segKeyValue, operand);
		    // A condition without an operand is dropped together with its operator and key name.
		    conditions.add(cond);
		}
	}
	
	public void setOperator(String operator)
	{
		this.operator = operator;
	}
	
	public String toString()
	{
		String s = "";
		// Returns null when there is no segment name or it has zero size.
		if (segmentName != null && segmentName.sizeInBytes() != 0)
		{
			s = segmentName.getValueAsString();
			if(commandCodes != null && commandCodes.sizeInBytes() > 0)
			{
				s += commandCodes.getValueAsString();
				// When there are no conditions, a blank follows the command codes, matching the
				// blank terminator that storeInBuffer writes.
				if (conditions == null || conditions.size() == 0)
					s += " ";
			}
		}
		else 
			return null;
		
		if (conditions != null && conditions.size() > 0)
		{
			s += "(";
			for (int i = 0; i < conditions.size(); i++)
			{
				Condition cnd = (Condition)conditions.get(i);
				
				if (cnd.operator != null)
					s += cnd.operator.getValueAsString();
				// A stored condition may have no key name and comparison operator.
				if (cnd.segKeyName != null)
				{
					s += cnd.segKeyName.getValueAsString();
					s += cnd.condition.getValueAsString();
				}
				s += cnd.segKeyValue.getValueAsString();
			}
			s += ")";
		}
		
		// Pads to nine characters, the width of an 8-character name plus its terminator.
		while (s.length() < 9)
			s += " ";
		
		return s;
	}
	

}
