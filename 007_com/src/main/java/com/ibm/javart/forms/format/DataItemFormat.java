package com.ibm.javart.forms.format;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.javart.DataTable;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.operations.NullableCompare;
import com.ibm.javart.operations.NullableSubstring;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;

import egl.ui.AlignKind;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

/**
 * Generated code support for a dataItem to format and validate data.
 */
public class DataItemFormat implements Serializable
{
	private static final long serialVersionUID = 70L;

	protected Program program;
	
	/**
	 * length of the field on the screen
	 */
	protected int fieldLength;

	/**
	 * true when the program was compiled to a TUI
	 *
	 */
	protected boolean tui;

	/**storage is the program variable, either a reference
	  * to a dynamic array or a basic data item
	  */
	protected Storage storage;

	protected String[] inputString;

	/**inputValue is a copy of storage that receives the
	  * validated inputString values
	  */
	protected Storage inputValue;

	protected String[] errorMsg;

	/**
	 * Array to mark modified entries, set in setInputString
	 */
	protected boolean[] modified;

	protected String dateFormat;
	protected String numericFormat;
	protected String timeFormat;
	protected String timestampFormat;

	/**
	 * InputRequired means that the field cannot be blank,
	 */
	protected boolean inputRequired;

	/**
	 * the message to be displayed if the field input is required
	 */
	protected String inputRequiredMessage;
	protected String inputRequiredMessageKey;

	/**
	 * minimumInput specifies the length that the input
	 * must have in order to be accepted, -1 if not set
	 */
	protected int minimumInput = -1;
	/**
	 * the message to be displayed when a minimum input is not provided
	 */
	protected String minimumInputMessage;
	protected String minimumInputMessageKey;
	protected String typeChkMsgKey;
	/**
	 * maximumInput specifies the length that the input
	 * must not exceed in order to be accepted, -1 if not set
	 */
	protected int maximumInput = -1;
	/**
	 * the message to be displayed when the character count exceeds the maximum
	 */
	protected String maximumInputMessage;
	protected String maximumInputMessageKey;

	/**
	 * valid Values array represent Value values that are acceptable
	 */
	protected Value[][] validValues;
	/**
	 * the validValues Message is the message to display when validValues is violated
	 */
	protected String validValuesMessage;
	protected String validValuesMessageKey;

	/**
	 * name of the validator function
	 */
	private String validatorFunction;
	private String validatorFunctionMsg;
	private String validatorFunctionMsgKey;
	
	/**
	 * name of the program-level validation dataTable
	 */
	protected String validatorDataTable;
	protected String validatorDataTableMsg;
	protected String validatorDataTableMsgKey;

	/**
	 * the item holds a boolean value
	 */
	protected boolean isBoolean;

	/**
	 * The separator character should be inserted into the data
	 */
	protected boolean separator;

	/**
	 * Numeric item is a money field
	 * The currency symbol should be placed into presentation data
	 */
	protected boolean currency;

	protected String currencySymbol;

	/**
	 * kind of sign to display
	 */
	protected int sign;

	/**
	 * The field should print zero's as a value
	 */
	protected boolean zeroFormat;

	/**
	 * input may contain only decimal digits
	 */
	protected boolean decimalDigit;

	/**
	 * input may contain only hexadecimal digits
	 */
	protected boolean hexDigit;
	
	/**
	 * the input must fill the whole field length
	 */
	protected boolean fill;
	protected boolean[] full;
	protected char fillCharacter;

	/**
	 * alpha fields may be justified left, right, center, or none
	 */
	protected int justify;

	/**
	 * alpha fields may be forced to upperCase or lowerCase
	 */
	protected boolean upperCase;
	protected boolean lowerCase;

	public DataItemFormat(Program program, Storage storage) 
	{
		this.program = program;
		this.storage = storage;

		try
		{
			// inputValue must be a separate copy so that rejected input never reaches the program
			// variable. If cloning fails, inputValue stays null and any later validation fails.
			this.inputValue = ( Storage ) storage.clone();
		}
		catch ( CloneNotSupportedException e ) 
		{
			//continue
		}

		// The per-occurrence arrays are sized here, and processInput grows them if a dynamic
		// array later gains elements.
		int occurs = occurs();
		errorMsg = new String[ occurs ];
		inputString = new String[ occurs ];
		modified = new boolean[ occurs ];
		full = new boolean[ occurs ];
	}

	public Program getProgram()
	{
		return this.program;
	}
	
	public int getFieldLength()
	{
		return this.fieldLength;
	}

	public void setFieldLength(int fieldLength)
	{
		this.fieldLength = fieldLength;
	}

	public boolean isTui()
	{
		return tui;
	}

	public void setTui(boolean tui)
	{
		this.tui = tui;
	}

	public Storage getStorage()
	{
		return this.storage;
	}

	public Value getStorage(int occurence) throws JavartException
	{
		if (this.storage instanceof Reference)
		{
			// EGL subscripts are 1-based, so occurrence 0 reads element 1.
			return (Value)Subscript.run(this.program, ((Reference)this.storage).valueObject(), occurence + 1);
		}
		else
		{
			return (Value)this.storage;
		}
	}

	/**
	 * Replaces the target storage of this format.
	 */
	public void setItem(Storage item)
	{
		this.storage = item;
	}

	/**
	 * @param dateFormat the dateFormat to set
	 */
	public void setDateFormat(String dateFormat) 
	{
		this.dateFormat = dateFormat;
	}

	/**
	 * Gets the dateFormat
	 */
	public String getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * @param numericFormat the numericFormat to set
	 */
	public void setNumericFormat(String numericFormat) 
	{
		this.numericFormat = numericFormat;
	}

	/**
	 * Gets the numericFormat
	 */
	public String getNumericFormat() 
	{
		return numericFormat;
	}

	/**
	 * @param timeFormat the timeFormat to set
	 */
	public void setTimeFormat(String timeFormat) 
	{
		this.timeFormat = timeFormat;
	}
	public String getTimeFormat() 
	{
		return this.timeFormat;
	}

	/**
	 * @param timestampFormat the timestampFormat to set
	 */
	public void setTimestampFormat(String timestampFormat) 
	{
		this.timestampFormat = timestampFormat;
	}

	/**
	 * Gets the timestampFormat
	 */
	public String getTimestampFormat() 
	{
		return timestampFormat;
	}
	
	public void setValidatorFunction( String validationFunction )
	{
		this.validatorFunction = validationFunction;
	}
	public String getValidatorFunction()
	{
		return this.validatorFunction;
	}
	
	public void setValidatorFunctionMsg( String message )
	{
		this.validatorFunctionMsg = message;
	}
	public String getValidatorFunctionMsg()
	{
		return this.validatorFunctionMsg;
	}

	public void setValidatorFunctionMsgKey( String messageKey )
	{
		this.validatorFunctionMsgKey = messageKey;
	}
	public String getValidatorFunctionMsgKey()
	{
		return this.validatorFunctionMsgKey;

	}
	public String getInputString(int occurence)
	{
		return this.inputString[occurence];
	}

	/**
	 * set the input string of an occurrence and mark it as modified
	 */
	public void setInputString(int occurence, String inputString) throws JavartException
	{
		this.inputString[occurence] = inputString;
		setModified(occurence, true);
	}

	/**
	 * @return the inputValue
	 */
	protected Value getInputValue(int occurence) throws JavartException
	{
		if ( this.inputValue instanceof Reference )
		{
			return (Value)Subscript.run( this.program, ((Reference)this.inputValue).valueObject(), occurence +1 );
		}
		else
		{
			return (Value) this.inputValue;
		}
	}

	/**
	 * assign the input string of an occurrence to its input value
	 * used when validating an input field
	 */
	protected void setInputValue(int occurence) throws JavartException
	{
		Assign.run(this.getProgram(), this.getInputValue(occurence), this.getInputString(occurence));
	}

	/**
	 * @return true if the input value has an error
	 */
	public boolean hasInputError(int occurence)
	{
		if ( this.errorMsg[occurence] != null )
		{
			return true;
		}
		return false;
	}

	public String getErrorMessage(int occurence)
	{
		return this.errorMsg[occurence];
	}
	
	/**
	 * return the formatted data and store it as the input string
	 */
	public String formattedText(int occurence) throws JavartException
	{
		//if there is an input error, the input data is as expected by the user
		if(this.hasInputError(occurence))
		{
			return this.getInputString(occurence);
		}

		String data = this.formatData(occurence);

		String paddedText = this.pad(occurence, data);

		//numeric items keep the unpadded text as input string
		if(this instanceof NumericItemFormat)
		{
			setInputString(occurence, data);
		}
		else
		{
			setInputString(occurence, paddedText);
		}

		//return the padded data
		return paddedText;
	}

	/**
	 * pad the text so that its length corresponds to the field length
	 */
	protected String pad(int occurence, String data) throws JavartException
	{
		//determine if there is a fill character to use
		char fillCharacter = this.getFillCharacter(occurence);

		//if we're not a tui or there is no fillChar, the data doesn't need to be padded
		if ( ! this.isTui() || fillCharacter == '\0' )
		{
			return data;
		}

		//start building a string buffer holding the data
		String paddedText = data;

		//set up a stringbuffer to hold a portion of the full fieldLength fill
		StringBuffer fill = new StringBuffer();

		//no justification specified, pad the right side of the data
		if (this.getJustify() == AlignKind.none.getValue())
		{
			//replace leading spaces by the fill character
			int i = 0;
			// Each leading space becomes a fill character, and the rest of the text is trimmed
			// before right-side fill is added.
			while( i < data.length() && data.charAt(i) == ' ' )
			{
				i++;
				fill.append(fillCharacter);
			}

			// append the fill at the beginning of the data, then remove any remaining leading or trailing spaces
			paddedText = new StringBuffer( fill.toString() ).append( data.trim() ).toString();

			// fill the rest of the field to the right of the data
			while ( paddedText.length() < this.getFieldLength() )
			{
				paddedText = new StringBuffer( paddedText ).append( fillCharacter ).toString();
			}
		}

		//pad the data so the resulting length matches the fieldLength
		else
		{
			//we have to pad both sides, put some around the top-level data
			if (this.getJustify() == AlignKind.center.getValue())
			{
				// find out how many characters we need to add to make all the fill equal the same size as the field
				int remain = this.getFieldLength() - data.length();

				//get the left hand padding, the right hand should be the same or one off
				for( int i=0; i < (remain / 2); i++ )
				{
					fill.append( fillCharacter );
				}

				//put some padding around the top-level data buffer before completing the padding
				if( fill.length() > 0 )
				{
					paddedText = new StringBuffer( fill.toString() ).append( data ).toString();
				}

				//get the remaining padding
				while( paddedText.length() < this.getFieldLength() )
				{
					paddedText = new StringBuffer( paddedText ).append( fillCharacter ).toString();
				}
			}

			//otherwise only pad the left side (to right-justify) or the right side (to left-justify)
			//figure out how much fill is needed, put it in a buffer, and then copy the fill and the text to the padBuff
			else
			{
				// This covers left and right justification; data that already fills the field is
				// returned unchanged.
				for(int i = data.length(); i < this.getFieldLength(); i++)
				{
					fill.append(fillCharacter);
				}

				if(fill.length() > 0)
				{
					//if we're right-justified, the fill goes at the beginning
					if(this.getJustify() == AlignKind.right.getValue())
					{
						paddedText = new StringBuffer( fill.toString() ).append( data ).toString();
					}
					//otherwise we're left-justified, and the data goes at the beginning
					else
					{
						paddedText = new StringBuffer( data ).append( fill.toString() ).toString();
					}
				}
			}
		}

		//finally when the padding is complete, return the data to the caller
		return paddedText;
	}

	/**
	 * @return data represented as a string, not yet formatted
	 */
	protected String formatData(int occurence) throws JavartException
	{
		return ConvertToString.run(this.getProgram(), this.getStorage(occurence));
	}

	private void growOccurrenceArrays(int occurs)
	{
		if ( occurs > this.errorMsg.length )
		{
			this.errorMsg = Arrays.copyOf( this.errorMsg, occurs );
			this.inputString = Arrays.copyOf( this.inputString, occurs );
			this.modified = Arrays.copyOf( this.modified, occurs );
			this.full = Arrays.copyOf( this.full, occurs );
		}
	}

	public void processInput()
	{
		this.growOccurrenceArrays(this.occurs());
		int occurence = 0;
		while (occurence < this.occurs())
		{
			try
			{
				this.errorMsg[occurence] = null;

				// An unmodified occurrence is still checked when input is required, so an
				// untouched blank field still reports an error.
				if(this.isModified(occurence) || this.isInputRequired())
				{
					// Each stage runs only if the previous one left no error, so at most one
					// message is recorded per occurrence.
					this.basicEdits(occurence);

					//check against the validator dataTable
					if( ! hasInputError( occurence ) )
					{
						this.tableEdits( occurence );
					}

					//if the input value is ok to process store it to the linked item
					if(!this.hasInputError(occurence))
					{
						//assign the program variable only if the input is validated, and leave the old value if not
						Assign.run(this.getProgram(), this.getStorage(occurence), this.getInputValue(occurence));
					}
				}
			}
			catch (JavartException jex)
			{
				//an egl-based javartexception in assigning the input value, set the error message in the errorMsg array
				this.errorMsg[occurence] = jex.getMessage();
			}

			occurence++;
		}
	}

	/**
	 * @return the number of occurrences
	 */
	public int occurs()
	{
		if ( this.storage instanceof Reference )
		{
			return ((DynamicArray)((Reference)this.storage).valueObject()).size();
		}
		return 1;
	}

	/**
	 * Check the input (required input, minimum and maximum length, fill),
	 * assign it to the input value and check the valid values.
	 */
	protected void basicEdits(int occurence) throws JavartException
	{
		if(!this.hasInputError(occurence))
		{
			this.inputCheck(occurence);
		}

		//if there was no error, assign the input value
		if( ! this.hasInputError(occurence) )
		{
			//an empty inputString on a nullable value sets it to null
			if ( this.getInputString( occurence ).length() == 0 && this.getInputValue(occurence).getNullStatus() != -2 )
			{
				this.getInputValue(occurence).setNullStatus(-1);
			}
			else
			{
				//call setInputValue to assign the inputString to the inputValue
				this.setInputValue(occurence);
			}
		}

		//if there was no error, and we have valid values to check, do that now
		if(!this.hasInputError(occurence))
		{
			//check valid-values condition
			this.validValueCheck(occurence);
		}
	}

	/**
	 * Nullable values need NullableCompare, because plain Compare does not handle the null state.
	 */
	private boolean useNullableCompare(Value inputValue)
	{
		// -2 marks a non-nullable value
		if ( inputValue.getNullStatus() != -2 )
		{
			return true;
		}
		return false;
	}

	private void validValueCheck(int occurence) throws JavartException
	{
		// A null or empty validValues means there is no restriction.
		if(this.getValidValues() == null || this.getValidValues().length == 0)
		{
			return;
		}
		Value input = this.getInputValue( occurence );
		boolean isNullable = useNullableCompare( input );

		//check whether the value is amongst the valid values
		for(int ix = 0; ix < this.getValidValues().length; ix++)
		{
			//lowBound represents a Value referencing a Value
			Value lowBound = this.getValidValues()[ix][0];

			//compare returns == -1 if less than the lowBound, == 1 if greater, == 0 if equal
			int compare = isNullable ? NullableCompare.run(this.getProgram(), input, lowBound, 1) : Compare.run( this.getProgram(), input, lowBound, 1);

			//check is ok if greater than or equal to the lowBound
			if(compare >= 0)
			{
				//a single value is not a range
				if(this.getValidValues()[ix].length == 1)
				{
					//valid if we have an exact match
					if(compare == 0)
					{
						return;
					}
					//continue to the next valid-values
					else
					{
						continue;
					}
				}

				//lowBound and highBound represent a Value referencing a Value
				Value highBound = this.getValidValues()[ix][1];

				//similarly, compare returns -1 if less than the highBound, 1 if greater, 0 if equal
				compare = isNullable ? NullableCompare.run( this.getProgram(), input, highBound, 1) : Compare.run( this.getProgram(), input, highBound, 1);

				//if the input Value is less than or equal to the highBound, we're valid
				if(compare <= 0)
				{
					return;
				}

				//special case: alpha, e.g. if the Item's value is clip("ABCDEF"), and the user's input is clip("ABCHKF"), 
				//neither of which is the same length as the highBound... in this case we want to take a substring
				//of the user's input based on the length of clip(highBound), i.e. "ABCHK", and then compare
				if (this.isCharItem() // data in field is alpha based, like clip("ABCDEF")
					&& this.getProgram().egl__core__StrLib.clip( this.getProgram(), input.toConcatString(this.getProgram())).length() > this.getProgram().egl__core__StrLib.clip( this.getProgram(), highBound.toConcatString(this.getProgram())).length() //eg "ABCHKF"
					&& NullableCompare.run( this.getProgram(), NullableSubstring.run(this.getProgram(), input, Integer.valueOf(1), Integer.valueOf(this.getProgram().egl__core__StrLib.clip( this.getProgram(), highBound.toConcatString(this.getProgram())).length())), highBound, 1) == 0) // clip( "ABCDEF" )
				{
					return;
				}
			}
		}

		//set error message if any
		if(this.getValidValuesMessage() != null)
		{
			this.errorMsg[occurence] = this.getValidValuesMessage();
		}
		else
		{
			String messageKey = this.getValidValuesMessageKey();
			//use default message
			if(messageKey == null)
			{
				this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL1230E");
			}
			//use message from the messageDataTable
			else
			{
				this.errorMsg[occurence] = this.getValidationErrorMessage(messageKey);
			}
		}
	}

	/**
	 * check whether the item can be found inside a program-level DataTable
	 */
	private void tableEdits(int occurence) throws JavartException
	{
		if ( this.getValidatorDataTable() != null )
		{
			//whether or not the input value is accepted by the specified table
			boolean isValid = false;
			try
			{
				DataTable vdt = this.getProgram()._getDataTable( this.getValidatorDataTable() );
				if ( vdt == null )
				{
					String[] messageInserts = new String[] { this.getValidatorDataTable(), this.getProgram()._name() };
					this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL0711E", messageInserts );
				}
				else
				{
					// Only table types 3, 4 and 5 can set isValid; any other type leaves it false
					// and always reports an error.
					switch (vdt.getType())
					{
						case 3: // match valid
						{
							isValid = this.validateMatchValid( vdt, getInputValue( occurence ) );
							break;
						}
						case 4: // match invalid
						{
							isValid = !this.validateMatchValid( vdt, getInputValue( occurence ) );
							break;
						}
						case 5: // range check
						{
							isValid = this.validateRangeCheck( vdt, getInputValue( occurence ) );
							break;
						}
						default:
						{
						}
					}
				}
			}
			catch ( Exception e )
			{
				//a failed lookup or comparison leaves the input invalid
			}
			finally
			{
				// This runs in finally, so a missing table, an unknown type or any exception
				// during comparison all end up reporting the table message. For a missing table,
				// that replaces the EGL0711E text set above.
				if ( ! isValid )
				{
					if ( this.getValidatorDataTableMsg() != null )
					{
						this.errorMsg[occurence] = this.getValidatorDataTableMsg();
					}
					else
					{
						String messageKey = this.getValidatorDataTableMsgKey();

						//use default message
						if ( messageKey == null )
						{
							this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL0706E");
						}
						//use message from the messageDataTable
						else
						{
							this.errorMsg[occurence] = this.getValidationErrorMessage( messageKey );
						}
					}
				}
			}
		}
	}

	private boolean validateMatchValid( DataTable vdt, Value inputValue ) throws JavartException
	{
		boolean isNullable = useNullableCompare( inputValue );
		Object column = vdt.firstColumn();
		int length = Array.getLength( column );
		for (int i=0; i < length; i++)
		{
			int compare = isNullable ? NullableCompare.run( this.getProgram(), inputValue, Array.get(column, i), 1) : Compare.run( this.getProgram(), inputValue, Array.get(column, i), 1);
			
			if ( compare == 0 )
			{
				return true;
			}
		}
		return false;
	}

	private boolean validateRangeCheck( DataTable vdt, Value inputValue ) throws JavartException
	{
		boolean isNullable = useNullableCompare( inputValue );
		Object low = vdt.firstColumn();
		Object high = vdt.secondColumn();
		
		//check whether the value is within one of the ranges
		int length = Array.getLength( low );
		for ( int i=0; i < length; i++)
		{
			//compare returns == -1 if less than the bound, == 1 if greater, == 0 if equal
			int lowCompare = isNullable ? NullableCompare.run( this.getProgram(), inputValue, Array.get( low, i ), 1) : Compare.run( this.getProgram(), inputValue, Array.get( low, i ), 1);
			int highCompare = isNullable ? NullableCompare.run( this.getProgram(), inputValue, Array.get( high, i ), 1) : Compare.run( this.getProgram(), inputValue, Array.get( high, i ), 1);
	
			//valid if greater than or equal to the low bound and less than or equal to the high bound
			if( lowCompare >= 0 && highCompare <= 0 )
			{
				return true;
			}
		}
		return false;
	}

	private void inputCheck(int occurence) throws JavartException
	{
		//open a string to validate the incoming data
		String checkInput = this.getInputString(occurence);

		//no input is treated as an empty string
		if(checkInput == null)
		{
			checkInput = "";
		}
		else
		{
			//leading and trailing spaces are not counted
			checkInput = checkInput.trim();
		}

		//store the input length
		int inputLength = checkInput.length();

		if(!this.hasInputError(occurence) && this.isInputRequired())
		{
			//check whether the input is required
			if ( inputLength == 0 ||									// input has no length
				( this instanceof NumericItemFormat &&					// numericItemFormat and inputNum == 0
				  ( useNullableCompare(this.getInputValue( occurence )) ? 
						NullableCompare.run( this.getProgram(), checkInput, 0, 1) :
						Compare.run( this.getProgram(), checkInput, 0, 1) ) == 0 ))	
			{
				//set error message if any
				if(this.getInputRequiredMessage() != null)
				{
					this.errorMsg[occurence] = this.getInputRequiredMessage();
				}
				else
				{
					String messageTableKey = this.getInputRequiredMessageKey();

					//use default message
					if(messageTableKey == null)
					{
						this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL0700E");
					}
					//use message from the messageDataTable
					else
					{
						this.errorMsg[occurence] = this.getValidationErrorMessage(messageTableKey);
					}
				}
			}
		}

		//check the minimum input length
		if(!this.hasInputError(occurence) && this.getMinimumInput() > -1 && inputLength < this.getMinimumInput())
		{
			//set error message if any
			if(this.getMinimumInputMessage() != null)
			{
				this.errorMsg[occurence] = this.getMinimumInputMessage();
			}
			else
			{
				String messageKey = this.getMinimumInputMessageKey();

				//use default message
				if(messageKey == null)
				{
					this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL1267W", new Object[]{Integer.valueOf(this.getMinimumInput())});
				}
				//use message from the messageDataTable
				else
				{
					this.errorMsg[occurence] = this.getValidationErrorMessage(messageKey);
				}
			}
		}

		//check for fill characters
		if( ! this.hasInputError( occurence ) )
		{
			//require the field length to be filled
			if ( this.isFill() && inputLength != this.getFieldLength() )
			{
				this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL1267W", new Object[]{Integer.valueOf(this.getFieldLength())});
			}
		}

		//check the maximum input length
		if(!this.hasInputError(occurence) && this.getMaximumInput() > -1 && inputLength > this.getMaximumInput())
		{
			//set error message if any
			if(this.getMaximumInputMessage() != null)
			{
				this.errorMsg[occurence] = this.getMaximumInputMessage();
			}
			else
			{
				String messageKey = this.getMaximumInputMessageKey();

				//use default message
				if(messageKey == null)
				{
					this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL1268W",new Object[]{Integer.valueOf(this.getMaximumInput())});
				}
				//use message from the messageDataTable
				else
				{
					this.errorMsg[occurence] = this.getValidationErrorMessage(messageKey);
				}
			}
		}
	}

	/**
	 * @return the error message identified by a messageKey
	 */
	public String getValidationErrorMessage(String messageKey)
	{
		//return the error message defined in the messageDataTable,
		//or else just return the messageKey
		String msg = messageKey;
		try {
			//get the program's message table
			DataTable messageDataTable = this.getProgram()._getMessageTable();
			if(messageDataTable != null)
			{
				//get a field in the dataTable
				msg = messageDataTable.message(Integer.parseInt(messageKey));
			}
		} catch (Exception e) {}

		return msg;
	}

	public boolean isInputRequired()
	{
		return inputRequired;
	}

	public void setInputRequired(boolean inputRequired)
	{
		this.inputRequired = inputRequired;
	}

	public String getInputRequiredMessage()
	{
		return inputRequiredMessage;
	}

	public void setInputRequiredMessage(String inputRequiredMessage)
	{
		this.inputRequiredMessage = inputRequiredMessage;
	}

	public String getInputRequiredMessageKey()
	{
		return inputRequiredMessageKey;
	}

	public void setInputRequiredMessageKey(String inputRequiredMessageKey)
	{
		this.inputRequiredMessageKey = inputRequiredMessageKey;
	}

	public int getMinimumInput()
	{
		return minimumInput;
	}

	public void setMinimumInput(int minimumInput)
	{
		this.minimumInput = minimumInput;
	}

	public int getMaximumInput()
	{
		return maximumInput;
	}

	public void setMaximumInput(int maximumInput)
	{
		this.maximumInput = maximumInput;
	}

	public String getMaximumInputMessage()
	{
		return maximumInputMessage;
	}

	public void setMaximumInputMessage(String maximumInputMessage)
	{
		this.maximumInputMessage = maximumInputMessage;
	}

	public String getMaximumInputMessageKey()
	{
		return maximumInputMessageKey;
	}

	public void setMaximumInputMessageKey(String maximumInputMessageKey)
	{
		this.maximumInputMessageKey = maximumInputMessageKey;
	}

	public Value[][] getValidValues()
	{
		return validValues;
	}

	public void setValidValues(Object[][] validValues) throws JavartException 
	{
		this.validValues = new Value[validValues.length][];
		for (int ix = 0; ix < validValues.length; ix++)
		{
			this.validValues[ix] = new Value[validValues[ix].length];
			for (int jx = 0; jx < validValues[ix].length; jx++)
			{
				try {
					//get the clone
					this.validValues[ix][jx] = (Value)this.getStorage(0).clone();
					Assign.run( this.getProgram(), this.validValues[ix][jx], validValues[ix][jx]);
				} catch (CloneNotSupportedException e) {
				}
			}
		}
	}

	public boolean isModified(int occurence)
	{
		return this.modified[occurence];
	}

	public void setModified(int occurence, boolean modified)
	{
		this.modified[occurence] = modified;
	}

	public String getMinimumInputMessage()
	{
		return minimumInputMessage;
	}

	public void setMinimumInputMessage(String minimumInputMessage)
	{
		this.minimumInputMessage = minimumInputMessage;
	}

	public String getMinimumInputMessageKey()
	{
		return minimumInputMessageKey;
	}

	public void setMinimumInputMessageKey(String minimumInputMessageKey)
	{
		this.minimumInputMessageKey = minimumInputMessageKey;
	}

	public String getTypeChkMsgKey()
	{
		return typeChkMsgKey;
	}

	public void setTypeChkMsgKey(String typeChkMsgKey)
	{
		this.typeChkMsgKey = typeChkMsgKey;
	}

	public boolean isBoolean()
	{
		return isBoolean;
	}

	public void setBoolean(boolean isBoolean)
	{
		this.isBoolean = isBoolean;
	}

	public boolean isSeparator()
	{
		return separator;
	}

	public void setSeparator(boolean separator)
	{
		this.separator = separator;
	}

	public boolean isCurrency()
	{
		return currency;
	}

	public void setCurrency(boolean currency)
	{
		this.currency = currency;
	}

	public String getCurrencySymbol()
	{
		//defaults to the locale's currency symbol
		if(this.currencySymbol == null)
		{
			// Formatting 0 with the pattern "¤0" and dropping the trailing digit leaves the
			// locale's currency symbol, which is cached after the first call.
			DecimalFormat moneyFormatter = new DecimalFormat();
			moneyFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(this.getProgram()._runUnit().getLocalizedText().getLocale()));
			moneyFormatter.applyPattern("\u00A40");
			String localeFormat = moneyFormatter.format(0L);
			this.currencySymbol = localeFormat.substring(0, localeFormat.length() - 1);
		}
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol)
	{
		this.currencySymbol = currencySymbol;
	}

	public int getSign()
	{
		return sign;
	}

	public void setSign(int sign)
	{
		this.sign = sign;
	}

	public boolean isZeroFormat()
	{
		return zeroFormat;
	}

	public void setZeroFormat(boolean zeroFormat)
	{
		this.zeroFormat = zeroFormat;
	}

	public String getValidValuesMessage()
	{
		return validValuesMessage;
	}

	public void setValidValuesMessage(String validValuesMessage)
	{
		this.validValuesMessage = validValuesMessage;
	}

	public String getValidValuesMessageKey()
	{
		return validValuesMessageKey;
	}

	public void setValidValuesMessageKey(String validValuesMessageKey)
	{
		this.validValuesMessageKey = validValuesMessageKey;
	}

	public boolean isDecimalDigit() 
	{
		return decimalDigit;
	}

	public void setDecimalDigit(boolean decimalDigit) 
	{
		this.decimalDigit = decimalDigit;
	}

	public boolean isHexDigit()
	{
		return hexDigit;
	}

	public void setHexDigit(boolean hexDigit)
	{
		this.hexDigit = hexDigit;
	}
	
	public String getValidatorDataTable()
	{
		return this.validatorDataTable;
	}
	
	public void setValidatorDataTable( String validatorDataTable )
	{
		this.validatorDataTable = validatorDataTable;
	}
	
	public String getValidatorDataTableMsg()
	{
		return this.validatorDataTableMsg;
	}
	
	public void setValidatorDataTableMsg( String message )
	{
		this.validatorDataTableMsg = message;
	}
	
	public String getValidatorDataTableMsgKey()
	{
		return this.validatorDataTableMsgKey;
	}
	
	public void setValidatorDataTableMsgKey( String messageKey )
	{
		this.validatorDataTableMsgKey = messageKey;
	}

	public boolean isFill()
	{
		return this.fill;
	}
	
	public void setFill( boolean fill )
	{
		this.fill = fill;
	}
	
	public char getFillCharacter()
	{
		return this.fillCharacter;
	}
	
	public void setFillCharacter( char fillCharacter )
	{
		this.fillCharacter = fillCharacter;
	}
	
	/**
	 * full flag of the first occurrence
	 */
	public boolean isFull()
	{
		// Only occurrence 0 is used, for single items.
		return this.full[ 0 ];
	}
	
	/**
	 * full flag of a single occurrence
	 */
	public boolean isFull( int occurrence )
	{
		return this.full[ occurrence ];
	}
	
	public void setFull( boolean full )
	{
		this.full[ 0 ] = full;
	}
	
	public void setFull( int occurrence, boolean full )
	{
		this.full[ occurrence ] = full;
	}
	
	/**
	 * the justification as an AlignKind value
	 */
	public int getJustify()
	{
		return this.justify;
	}
	
	public void setJustify( int justify )
	{
		this.justify = justify;
	}

	public boolean isLowerCase() {
		return lowerCase;
	}

	public void setLowerCase(boolean lowerCase) {
		this.lowerCase = lowerCase;
	}

	public boolean isUpperCase() {
		return upperCase;
	}

	public void setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
	}
	
	private class EGLDatePatternInfo 
	{
		public String pattern = null;	// Java pattern
		public boolean isTimePattern;	// true if represents a time or false if it represents a date
		public boolean isCharItem;		// true if the item is of one of the character-held types
		public boolean isGregorian=true;// true if a Gregorian date or false if a Julian date
		public boolean isShortYear = false;	// true if a two digit year is used or false if a four digit year
	}
	/**
	 * Returns null when neither a date nor a time format is set, and callers treat that as "pass
	 * the data through". A dateFormat wins over a timeFormat if both are set.
	 */
	private EGLDatePatternInfo getJavaPattern() throws JavartException
	{
		String pattern = null;
		
		//neither time nor date formats are defined
		if ((this.getDateFormat() == null) && (this.getTimeFormat() == null))
		{
			return null;
		}

		EGLDatePatternInfo patternInfo = new EGLDatePatternInfo();
		//the dateFormat is used if it is set
		if ( this.getDateFormat() != null )
		{
			patternInfo.isTimePattern = false;
			pattern = this.getDateFormat();
		}
		//dateFormat is not set, so the timeFormat is used
		else
		{
			patternInfo.isTimePattern = true;
			pattern = this.getTimeFormat();
		}

		patternInfo.isCharItem = isCharItem();
		if (!patternInfo.isTimePattern)
		{
			if ( pattern.equalsIgnoreCase( "EURDateFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "dd.MM.yyyy" ; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "ISODateFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "yyyy-MM-dd" ; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "JISDateFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "yyyy-MM-dd" ; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "USADateFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "MM/dd/yyyy" ; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "systemGregorian") ) //$NON-NLS-1$
			{
				// A field narrower than 10 cannot hold the long system Gregorian pattern, so the
				// short localized mask is used instead.
				if( this.getFieldLength() >= 10 ) 
				{
					patternInfo.pattern = this.getProgram().egl__vg__VGVar.systemGregorianDateFormat.getValueAsString(); 
				}
				else
				{
					patternInfo.pattern =  this.getProgram()._runUnit().getLocalizedText().getShortGregorianDateMask();
				}
			}
			
			else if ( pattern.equalsIgnoreCase( "systemJulian") ) //$NON-NLS-1$
			{
				// Likewise, a field narrower than 8 falls back to the short Julian mask.
				if( this.getFieldLength() >= 8  )
				{
					patternInfo.pattern = this.getProgram().egl__vg__VGVar.systemJulianDateFormat.getValueAsString();
				}
				else
				{
					patternInfo.pattern = this.getProgram()._runUnit().getLocalizedText().getShortJulianDateMask();
				}
			}
			
			else if ( pattern.equalsIgnoreCase( "defaultDateFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = this.getProgram().egl__core__StrLib.defaultDateFormat.getValue();
			}
			else if ( pattern.equalsIgnoreCase( "locale") ) //$NON-NLS-1$
			{
				patternInfo.pattern = this.getProgram().egl__core__StrLib.defaultDateFormat.getValue();
			}
			else
			{
				// This replaces patternInfo, so isTimePattern and isCharItem are set again inside
				// convertDatePattern.
				patternInfo = convertDatePattern(pattern);
			}
		}
		else
		{
			if ( pattern.equalsIgnoreCase( "EURTimeFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "HH.mm.ss"; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "ISOTimeFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "HH.mm.ss" ; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "JISTimeFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "HH:mm:ss" ; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "USATimeFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = "hh:mm a" ; //$NON-NLS-1$
			}
			else if ( pattern.equalsIgnoreCase( "defaultTimeFormat") ) //$NON-NLS-1$
			{
				patternInfo.pattern = this.getProgram().egl__core__StrLib.defaultTimeFormat.getValue();
			}
			else if ( pattern.equalsIgnoreCase( "locale") ) //$NON-NLS-1$
			{
				patternInfo.pattern = this.getProgram().egl__core__StrLib.defaultTimeFormat.getValue();
			}
			else
			{
				patternInfo = convertTimePattern(pattern);
			}
		}
		return patternInfo;
	}

	private boolean isCharItem() throws JavartException
	{
		// Only occurrence 0 is inspected; every occurrence of an array shares one value type.
		switch ( this.getStorage(0).getValueType())
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 22:
		{
			return true;
		}
		}
		return false;
	}
	
	/**
	 * This function converts c_format to the Java date/time syntax
	 */
	protected EGLDatePatternInfo convertDatePattern(String c_format) throws JavartException
	{
		if (c_format == null )
		{
			return null;
		}
		EGLDatePatternInfo patternInfo = new EGLDatePatternInfo();
		if ( this.isSystemGregorianDateFormat(c_format)  && ( this.getFieldLength() < 10 ) )
		{
			patternInfo.pattern =  this.getProgram()._runUnit().getLocalizedText().getShortGregorianDateMask();
		}
		else if ( this.isSystemJulianDateFormat( c_format) && ( this.getFieldLength() < 8 ) )  
		{
			patternInfo.pattern = this.getProgram()._runUnit().getLocalizedText().getShortJulianDateMask();
		}
		else
		{
			patternInfo.pattern = c_format;
		}
		patternInfo.isTimePattern = false;
		patternInfo.isCharItem = this.isCharItem();
		// The pattern counts as Julian until an unquoted 'M' proves it Gregorian.
		patternInfo.isGregorian = false;

		// Did the ' appear before this character
		boolean symbolQuoted = false;
		int yearOccur = 0;
		int ix = 0;
		int patternLength = c_format.length();
		while ( ix < patternLength )
		{
			char character = c_format.charAt( ix++ );
			if ( character == '\'' )
			{
				//two quotes in a row stand for a literal quote
				if ( ix < patternLength && c_format.charAt( ix ) == '\'' )
				{
					ix++;
					continue;
				}
				// Text between single quotes is literal, so letters inside it set no flags.
				symbolQuoted = !symbolQuoted;
				continue;
			}

			//ignore quoted text
			if ( symbolQuoted )
			{
				continue;
			}

			//a month marks a Gregorian date
			if ( character == 'M' )
			{
				patternInfo.isGregorian = true;
				continue;
			}

			//exactly two y's mark a short year
			if ( character == 'y' )
			{
				// isShortYear is true only while exactly two unquoted 'y's have been seen: "yy" is
				// short, while "yyyy" and "y" are not.
				yearOccur++;
				if ( yearOccur == 2 )
				{
					patternInfo.isShortYear = true;
				}
				else
				{
					patternInfo.isShortYear = false;
				}
			}
		}

		return patternInfo;
	}
	
	private boolean isSystemJulianDateFormat( String c_format )
	{
		return this.getProgram().egl__vg__VGVar.systemJulianDateFormat.getValueAsString().equals( c_format );
	}
	
	private boolean isSystemGregorianDateFormat( String c_format )
	{
		return this.getProgram().egl__vg__VGVar.systemGregorianDateFormat.getValueAsString().equals( c_format );
	}
	
	private boolean isDefaultDateFormat( String c_format )
	{
		return this.getProgram().egl__core__StrLib.defaultDateFormat.getValue().equals( c_format );
	}

	/**
	 * This function wraps c_format as a time pattern
	 */
	protected EGLDatePatternInfo convertTimePattern(String c_format)
		throws JavartException
	{
		if (c_format == null )
		{
			return null;
		}
		EGLDatePatternInfo patternInfo = new EGLDatePatternInfo();
		patternInfo.pattern = c_format;
		patternInfo.isTimePattern = true;
		patternInfo.isCharItem = this.isCharItem();
		
		return patternInfo;
	}
	
	/**
	 * Chooses the layout of the stored value. Character items use the localized masks or
	 * "HH:mm:ss", and other items use digit-only layouts whose length sets the padding in
	 * formatDateTime.
	 */
	private String getInternalJavaFormat( EGLDatePatternInfo patternInfo )
	{
		String format;
		
		//we are a time pattern data type
		if ( patternInfo.isTimePattern )
		{
			if ( patternInfo.isCharItem )
			{
				format = "HH:mm:ss"; //$NON-NLS-1$
			}
			else 
			{
				format = "HHmmss"; //$NON-NLS-1$
			}
		}
		else
		{
			if ( patternInfo.isCharItem )
			{
				LocalizedText localizedText = this.getProgram()._runUnit().getLocalizedText();
				if ( isDefaultDateFormat( patternInfo.pattern ) ) 
				{
					format = localizedText.getLongGregorianDateMask(); 
				}
				else 
				{
					if ( patternInfo.isGregorian )
					{
						if ( patternInfo.isShortYear )
						{ 
							format = localizedText.getShortGregorianDateMask(); 
						}
						else
						{ 
							format = localizedText.getLongGregorianDateMask(); 
						}

					}
					else 
					{
						if ( patternInfo.isShortYear )
						{ 
							format = localizedText.getShortJulianDateMask(); 
						}
						else
						{ 
							format = localizedText.getLongJulianDateMask(); 
						}
					}
				}
			}
			else 
			{
				if ( isDefaultDateFormat( patternInfo.pattern ) ) 
				{
					format = "yyyyMMdd";
				} 
				else 
				{
					//format set to short gregorian
					if ( patternInfo.isGregorian ) 
					{
						if ( patternInfo.isShortYear )
						{ 
							format = "yyMMdd";
						} 
						else
						{ 
							format = "yyyyMMdd";
						}

					}
					else 
					{
						if ( patternInfo.isShortYear )
						{ 
							format = "yyDDD";
						}
						else
						{  
							format = "yyyyDDD";
						}
					}
				}
			}
		}
		return format;
	}

	/**
	 * Validate the date or time and return a String
	 */
	String validateDateTime(int occurence) throws JavartException
	{
		EGLDatePatternInfo patternInfo = this.getJavaPattern();
		if ( patternInfo == null )
		{
			// no date or time format, the input is returned unchanged
			return this.getInputString( occurence );
		}
		
		//the date formats are shared, so access is serialized
		synchronized( DateTimeUtil.LOCK )
		{
			try
			{
				Date d = DateTimeUtil.getDateFormat( patternInfo.pattern ).parse( this.getInputString( occurence ) );
				// Parses with the display pattern and reformats into the internal layout used for
				// the stored value. Example: "31.01.2024" under EURDateFormat becomes "20240131"
				// for a numeric item.
				return DateTimeUtil.getDateFormat( this.getInternalJavaFormat( patternInfo ) ).format( d );
			}
			catch (ParseException e)
			{
				// The message names whichever format was in force, dateFormat taking precedence,
				// in double quotes. The raw input is returned so that the caller still has the
				// user's text.
				Object[] msgArgs = new Object[1];
				msgArgs[0] = "\"" + (this.getDateFormat() != null ? this.getDateFormat() : this.getTimeFormat()) + "\"";
				this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage( "EGL0708E", msgArgs);
				// the input does not match the format
				return this.getInputString( occurence );
			}
		}
	}
		
	protected String formatDateTime(String data)
	{
		String str;
		try 
		{
			EGLDatePatternInfo patternInfo = this.getJavaPattern();
			if ( patternInfo == null )
			{
				// no date or time format, the data is returned unchanged
				return data;
			}
			
			//make sure we have a valid
			String internalFormat = this.getInternalJavaFormat( patternInfo );
			if ( internalFormat == null )
			{
				return data;
			}

			//trim blanks
			String input = data.trim();	
			// The internal format's character count is the expected input width, e.g. 8 for
			// "yyyyMMdd". A numeric 20240131 fits as is, a shorter value is padded with leading
			// zeros, and a longer one keeps its rightmost digits.
			int format = internalFormat.length();

			//prepend zeros for non-Char types
			if ( ! this.isCharItem() )
			{
				//pad with zeros to match the internal format
				while( input.length() < format )
				{
					input = "0" + input; //$NON-NLS-1$
				}
			}
			
			//truncate to match the internal format
			if ( input.length() > format )
			{
				//truncate chars
				if ( this.isCharItem() )
				{
					// Character data keeps its leftmost characters, because the separators sit at
					// fixed positions from the start.
					input = input.substring( 0, format );
				}
				//truncate integers from the left
				else
				{
					input = input.substring( input.length() - format );
				}
			}

			//the date formats are shared, so access is serialized
			synchronized( DateTimeUtil.LOCK )
			{
				// format to Java DateFormat
				Date d = DateTimeUtil.getDateFormat( internalFormat ).parse( input );
				str = DateTimeUtil.getDateFormat( patternInfo.pattern ).format( d );
			}
		} 
		catch ( Exception e )	
		{
			// data that cannot be formatted is returned unchanged
			return data;
		}

		return str;
	}

	protected void modulusCheck(String node, int occurence) throws JavartException
	{
		if ( this.getValidatorFunction() == null ) {
			return;
		}

		//calculate and trim node
		node = node.trim();

		//identify the checks to be performed
		boolean retVal = false;
		// The "verifyChkDigit" names match in any case, while the short names match only exactly.
		// Any other validator function name leaves errorMsg untouched.
		boolean modulus10 = this.getValidatorFunction().equalsIgnoreCase("verifyChkDigitMod10") || this.getValidatorFunction().equals("EZEC10");
		boolean modulus11 = this.getValidatorFunction().equalsIgnoreCase("verifyChkDigitMod11") || this.getValidatorFunction().equals("EZEC11");

		if( modulus10 || modulus11 ) {
			//the input needs digits followed by a check digit
			if( node.length() > 1 && CheckNum(node.toCharArray(), node.length() - 1) ) {
				char TestDigit = node.charAt( node.length() - 1 );
				char charMod;
				//get the modulus function
				if (modulus10)
					charMod = mod10CheckDigit( node.toCharArray(), node.length() - 1 );
				else
					charMod = mod11CheckDigit( node.toCharArray(), node.length() - 1 );
				if( charMod == TestDigit ) {
					retVal = true;
				}
			}

			//if the modulus check did not pass.. get a message
			if(!retVal)
			{
				if ( this.getValidatorFunctionMsg() != null )
				{
					this.errorMsg[occurence] = this.getValidatorFunctionMsg();	
				}
				else
				{
					String messageKey = this.getValidatorFunctionMsgKey();

					//use default message
					if(messageKey == null)
					{
						this.errorMsg[occurence] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL0707E");
					}
					//use message from the messageDataTable
					else
					{
						this.errorMsg[occurence] = this.getValidationErrorMessage(messageKey);
					}
				}
			}
		}
	}

    /**
     * @return true if the first length characters are all decimal digits
     */
    private static boolean CheckNum( char[] element, int length )
	{
		for ( int ix = 0; ix < length; ix++ ) {
			if ( element[ ix ] < '0' || element[ ix ] > '9' ) {
				return false;
			}
		}
		return true;
	}

    /**
     * This function determines the Modulus 10 Check Digit for ELEMENT.
     * The elements length is specifies in LENGTH.
     * The check digit is returned as the function result.
     */
    public char mod10CheckDigit( char[] element, int length)
	{
		//Index of last digit in ELEMENT
		int  	Digp = length - 1;
		int  	Mult = 2;
		//Sum of weighted digits in ELEMENT
		int  	Sum  = 0;
		int digitRemain = 0;
		//Loop thru each characters in ELEMENT backward
		for ( int ix = length; ix > 0; ix--) {
			//Multiply last digit by 2 and see if it is >= 10, if so
			//Then subtract 9 to get 1 as units of 2 X 5
			digitRemain = ( element[ Digp] - '0' ) *2;
			Digp--;
			
			// This second decrement, with the loop's own, steps over the unweighted digit of each
			// pair; a length of 1 doubles one digit and stops.
			ix--;
			if (digitRemain >= 10 ) digitRemain -= 9;
			Sum += digitRemain;
			//add the "next" digit if there is one
			if (ix > 0) {
				Sum += element[ Digp] - '0';
				Digp--;
			}
		}
		//Subtract part of sum left over after dropping 10's from modulus 10 / that is it
		digitRemain = 10 - Sum % 10;
		if (  digitRemain == 10 ) digitRemain = 0;
		return (char) (digitRemain + '0');
	}

    /**
     * This function determines the Modulus 11 Check Digit for ELEMENT.
     * The elements length is specifies in LENGTH.
     * The check digit is returned as the function result.
     */
    public char mod11CheckDigit( char[] element, int length)
	{
		// Index of last digit in ELEMENT
		int	Digp = length - 1;
		// Weight for ELEMENT digits, cycling from 2 to 7
		int	Mult = 2;
		// Sum of weighted digits in ELEMENT
		int Sum = 0;
		//Loop thru the characters in ELEMENT backward
		for ( int ix = length; ix > 0; ix--) {
			// Mult 2,3,4,5,6,7,2,3,...
			if ( Mult > 7 ) Mult = 2;

			// Weights run 2,3,4,5,6,7 from the rightmost digit and then start again at 2. Example
			// "1234": 4*2 + 3*3 + 2*4 + 1*5 = 30, 30 % 11 = 8, check digit 11 - 8 = 3.
			Sum += (element[ Digp] - '0') * Mult;
			Digp--;
			Mult++;
		}

		//Compute modulus
		 Sum = Sum % 11;
		// Remainders 0 and 1 would give 11 or 10, which are not single digits, so both map to '0'.
		if ( (Sum == 0) || (Sum == 1) ) {  
			return '0';
		} 
		
		//we have a number
		return (char) ((11 - Sum) + '0'); 
	}
	
    /**
     * single point for fill character
     */
    protected char getFillCharacter(int occurence) throws JavartException
    {
    	return this.getFillCharacter();
    }
}
