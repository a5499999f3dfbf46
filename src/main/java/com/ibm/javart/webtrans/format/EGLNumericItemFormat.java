package com.ibm.javart.webtrans.format;

import com.ibm.javart.BinDecValue;
import com.ibm.javart.DataTable;
import com.ibm.javart.FloatValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.webtrans.EGLWTUtil;
import com.ibm.javart.webtrans.VGUIRecordBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * EGLNumericItemFormat provides access to the format properties of a numeric item.
 * This class is not intended for general use, and may be changed. Do not use this class in your EGL\BMS program, or in generated code.
 */
public class EGLNumericItemFormat extends EGLDataItemFormat {
	private static final long serialVersionUID = 70;

	public static final int
		SIGN_NONE = 'N',
		SIGN_LEADING = 'L',
		SIGN_TRAILING = 'T',
		SIGN_PARENS = 'P';

	DecimalFormat _outFormatter;
	int _groupingSize;
	DecimalFormat _inFormatter;
	String _inCurrencySymbol;
	
	//behavior/edit flags
	boolean 
		_bCurrency,
		_bPercent,
		_bSeparator,
		_bZeroEdit;
	
	int _signEdit = SIGN_LEADING;
	
	String _numericformat;
	
	/**
	 * Intended for runtime use only - do not call directly.
	 */
	public EGLNumericItemFormat(Storage item) {
		super(item);
	}
	
	/**
	 * Intended for runtime use only - do not call directly.
	 */
	public EGLNumericItemFormat(Storage item, Locale locale) {
		super(item, locale);

		_inCurrencySymbol = getItem().getProgram()._runUnit().getLocalizedText().getCurrencySymbol();
		
	}

	protected String formatData( int index) throws JavartException {
	
		int target;
	   
		target = getLength();
		Value value = getItem().elementAt( index);
		BigDecimal bigdec;
            //extract the data out of the value
            if (value instanceof BinDecValue) {
                    bigdec = ((BinDecValue)value).getValue();
            } else if (value instanceof NumericDecValue) {
                    bigdec = ((NumericDecValue)value).getValue(getItem().getProgram());
            } else {
                    bigdec = new BigDecimal(value.toConcatString(getItem().getProgram()));
            }
		// signum is -1, 0 or 1 and decides which sign characters are counted.
		int signum = Compare.run(getItem().getProgram(), bigdec, 0L, 0);
		
		//compute the smallest print field suitable for this item
		if (_bCurrency) target += getCurrencySymbol().length();
		// Width is added only for sign characters that will really be printed. Parentheses add two
		// and a leading minus adds one, but only for negative values; a trailing sign adds one
		// always, because a '+' is printed for zero and positive values.
		if (_signEdit != SIGN_NONE) {
			if (_signEdit == SIGN_PARENS) {
				if (signum<0) target += 2;
			}
			else if (_signEdit == SIGN_LEADING) {
				if (signum < 0) target += 1;
			}
			else if (_signEdit == SIGN_TRAILING) target += 1;
		}
		if ( _bSeparator ) {
			int totalCommas = 0;
			// compute how many commas
			int intDigits = getLength() - getItem().getDecimals();

			// Grouping separators needed for intDigits integer digits: 1-3 need none, 4-6 need
			// one, 7-9 need two. Eight digits give 8/3 = 2 with remainder 2, so two separators;
			// six digits give 6/3 = 2 with remainder 0, so one.
			int remainder = intDigits % 3;
			int leftoverCommas = intDigits / 3;

			// commas are needed only when you have more than 3 digits
			if (leftoverCommas > 0) {
				// if there is no remainder after dividing by 3
				// then the number of commas must be reduced by 1
				if (remainder == 0) {
					totalCommas = leftoverCommas - 1;
				}
				// if there is a remainder then the number of commas
				// is equal to the integer portion of the division by 3
				else {
					totalCommas = leftoverCommas;
				}
			}

			target += totalCommas;
		}
		
		return formatData(index, target);
	}
	
	protected String formatData(int index, int targetSize) throws JavartException {
		return formatDataConstrained(index, targetSize);
	}
	
	private String formatDataConstrained(int index, int targetSize) throws JavartException {
			
		// call the original code
		return formatDataUnconstrained(index, targetSize);
	}
	
	public boolean getCurrency() {
		return _bCurrency;
	}
	
	public String getCurrencySymbol() {
		if ( _inCurrencySymbol == null ) {
			DecimalFormat formatter = new DecimalFormat();
			formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));
			// The pattern prints the locale currency sign followed by "0". Cutting off the final
			// character leaves just the symbol, which is then cached.
			formatter.applyPattern("\u00A40");	// Unicode general currency sign
			String currStr = formatter.format(0L);
			_inCurrencySymbol = currStr.substring(0, currStr.length() - 1);
		}
		return _inCurrencySymbol;
	}
	
	/**
	 * Returns the LUW-Native DecimalFormat used by this item to format input
	 */
	private DecimalFormat getInputFormatter() {
		if(_inFormatter == null) {
			_inFormatter = new DecimalFormat();
			_inFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));

			// Items without decimals that are not floating point only accept integers
			if (getItem().getDecimals() == 0 && !(getItem().elementAt(0) instanceof FloatValue)&&
			!(getItem().elementAt(0) instanceof SmallfloatValue)){
				_inFormatter.setParseIntegerOnly(true);
			} else {
				_inFormatter.setParseIntegerOnly(false);
			}
	
			_inFormatter.applyPattern("#0");
			
			// grouping follows the separator setting
			if (getSeparator() == false) {
				_inFormatter.setGroupingUsed(false);
			} else {
				_inFormatter.setGroupingUsed(true);
			}

			/* Setup the sign handling
	
				Expect input string to look like:
					positive value: 				optPos + value
					positive Leading value: 		"+"+value
					positive trailing value: 		value+"+"
					negative value: 				optNeg + value
					negative leading value: 		"-"+value
					negative trailing value: 		value+"-"
					negative/positive parens value: "("value")"
			*/
			
			// if sign edit is Trailing
			if ( SIGN_TRAILING == getSignEdit() ) {
				// trailing sign uses "+" and "-" as the positive and negative suffix
				_inFormatter.setNegativeSuffix("-");
				_inFormatter.setPositiveSuffix("+");
				// The negative prefix is set to the positive prefix so that a negative value is
				// told apart only by its '-' suffix.
				_inFormatter.setNegativePrefix(_inFormatter.getPositivePrefix());
			}
			// if sign edit is (parens)
			else if ( SIGN_PARENS == getSignEdit() ) {
				_inFormatter.setNegativeSuffix(")");
				_inFormatter.setNegativePrefix("(");
			}
			// for leading, need to specify the given expected negative prefix
			else if ( SIGN_LEADING == getSignEdit() ) {
				// The leading minus is put in front of the positive prefix.
				_inFormatter.setNegativePrefix( "-"
												+ _inFormatter.getPositivePrefix() );
			}
		}
		return _inFormatter;
	}
	
	/**
	 * Returns the LUW-Native DecimalFormat used by this item to modify output
	 */
	private DecimalFormat getOutputFormatter() {
		_outFormatter = new DecimalFormat();
		_groupingSize =  _outFormatter.getGroupingSize();
        _outFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));
		return _outFormatter;
	}
	
	public String getValidValuesMessageKey() {
		return _validValuesMessageKey;
	}
	
	
	public boolean getSeparator() {
		return _bSeparator;
	}
	
	public int getSignEdit() {
		return _signEdit;
	}
	
	public boolean getZeroEdit() {
		return _bZeroEdit;
	}

	public boolean isBooleanSelected(int location) {
		try {
			//Return whether or not the value of this item at the specified
			//position matches the value that would indicate it's "on"
			if(0 == Compare.run(getItem().getProgram(), getItem().elementAt(location),
							new BigDecimal(this.on()), 0))
				return true;
			else
				return false;
		}
		catch( Throwable t ) {
		}
		
		return false;
	}
	// remove the first '-' and the first '+' before the modulus check
	boolean modulusCheck(String amount, int location) throws EGLInvalidInputException, JavartException {
		 // Only the first '-' and the first '+' are removed, so any sign is left out of the
		 // modulus check.
		 amount = amount.trim(); //It may have trailing whitespace
		 int index;
		 index = amount.indexOf('-');
		 if( -1 != index ) {
			 amount = amount.substring(0,index) + amount.substring(index + 1  );
		 }
		 index = amount.indexOf('+');
		 if( -1 != index ) {
			 amount = amount.substring(0,index) + amount.substring(index + 1  );
		 }
		
		 super.modulusCheck( amount, location );
		
		 return true;
	 }
	 
	 protected String off() {
		return "0";
	}
		
	protected String on() {
		return "1";			
	}

	String performEdits(int location) throws EGLInvalidInputException, JavartException {
		String temp = "";
		String amount = getInputString( location );
		
		amount = amount.trim();
		if (amount == null) {			
			amount = new String();			
		}
		
		//Case for validating DateTime and Interval items.	

		if ((getDateFormat() != null) || (getTimeFormat() != null)) {
			 return validateDateTime(location,amount);
		}
		else {
		
	
		BigDecimal bigDecimalRep = BigDecimal.valueOf( 0 );
		BigDecimal zeroBigDec = BigDecimal.valueOf( 0 );
		BigDecimal oneBigDec = BigDecimal.valueOf( 1 );
		
		if ( amount.trim().length() != 0 ) {
		
			if (getNumericFormat()!=null){
					
					DecimalFormatSymbols	fmt = new DecimalFormatSymbols(getLocale());
					
					int i;
					
					boolean sign = false;
					boolean leadingZero =true; 
					
					StringBuffer result = new StringBuffer();
					
					// keep digits without leading zeroes and the decimal point, note any sign
					for(i=0; i<amount.length(); i++) {	

						if (Character.isDigit(amount.charAt(i))) {
							if (amount.charAt(i) != '0') {
								leadingZero = false;
								result.append(amount.charAt(i));
							} else if (!leadingZero) {
								result.append(amount.charAt(i));
							}
						}
						else if(amount.charAt(i)==fmt.getDecimalSeparator()){
							leadingZero = false;
							result.append('.');	
						}
						else if(amount.charAt(i)=='-' ||amount.charAt(i)=='(' ){
							
							sign = true;

						}
					}
					
					// Input made only of zeros or symbols leaves nothing behind, so it is read as
					// zero.
					if( 0 == result.length() ){
						result.append('0');
					}
					
					if ( sign ) {
						amount = new StringBuffer().append('-').append(result.toString()).toString();
					} else {
						amount = result.toString();
					}
					
					try{
						bigDecimalRep = new BigDecimal(amount);
			
					} catch (NumberFormatException e) {				
						String msgKey = getDataTypeMessageKey();
						if( msgKey == null )
						{
							msgKey = "EGL0702E";
							String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
							throw new EGLInvalidInputException( msgKey, msg );
						}
						else
						{
							VGUIRecordBean _bean = getBean();
							throw new EGLInvalidInputException( msgKey, _bean.getUserMessage( msgKey, null ));
						}
					}

			} else {
				DecimalFormat formatter = getInputFormatter();

				if(getCurrency()){
					
					//Getting rid of the currency symbol
					int index = amount.indexOf(getCurrencySymbol());
					if( -1 != index ) {
						amount = amount.substring(0,index) + amount.substring(index + getCurrencySymbol().length()  );					
					}
				}
								
				try{									
					
					Number nmbr = null;
					ParsePosition currPos = new ParsePosition(0);
					boolean trailingSign = false;
					boolean isTrailingPlus = false;
					boolean isLeadingPlus = false;

					// Removing the leading '+' for the leading sign
					
					isTrailingPlus = getSignEdit() == SIGN_LEADING & amount.indexOf("+") != -1;
					if(isTrailingPlus){
						amount = amount.substring(1);
					}
					
					// Adding a '+' for an unsigned value with the trailing sign
					isLeadingPlus = getSignEdit() == SIGN_TRAILING & amount.indexOf("+") == -1 & amount.indexOf("-") == -1;
					if(isLeadingPlus){
						amount = amount + "+";
					}
					
					nmbr = formatter.parse(amount,currPos);
					
					// A value that stops parsing before the end of the string is rejected, so
					// trailing characters that are not part of the number fail instead of being
					// ignored.
					if( currPos.getIndex() != amount.length() ) {						
						throw new ParseException( amount, currPos.getIndex() );
					}
					if(isTrailingPlus){
						amount = "+" + amount;
						trailingSign = true;
					}
					if( null == nmbr ) {
						throw new ParseException( amount, currPos.getIndex() );
					}

					try {
						// A Long result is used directly. Any other result is rebuilt from the
						// text so that decimal digits keep their exact value rather than passing
						// through a double.
						if (nmbr instanceof Long){
							bigDecimalRep = BigDecimal.valueOf(nmbr.longValue());
						}			
						else
						{
							String bigDecimalStr;
							
							// Putting the Trailing sign at the beginning of the string
							if (SIGN_TRAILING == getSignEdit() &&
								"+-".indexOf(amount.charAt(amount.length()-1)) >= 0 ) {
									
								bigDecimalStr = amount.charAt(amount.length()-1)+amount.substring(0,amount.length()-1);
								
							}
							else if (SIGN_PARENS == getSignEdit() && amount.charAt(0) == '('){
								//Replacing the paranthesis with a minus sign
								bigDecimalStr = "-" + amount.substring(1,amount.length()-1);
							
							}
							else {
								bigDecimalStr = amount;
							}
							
							if(getSeparator()){
								//This phase removes all the grouping separators
							char ch = formatter.getDecimalFormatSymbols().getGroupingSeparator();
							int indexChar = bigDecimalStr.indexOf(ch);
							while (indexChar != -1){
								bigDecimalStr = bigDecimalStr.substring(0,indexChar)+bigDecimalStr.substring(indexChar+1);
								indexChar = bigDecimalStr.indexOf(ch);
							}
							}
														
							// The locale's decimal separator is turned into '.', which is the only
							// decimal point BigDecimal accepts.
							bigDecimalStr = bigDecimalStr.replace(
								formatter.getDecimalFormatSymbols().getDecimalSeparator(), '.' );
							bigDecimalRep = new BigDecimal( bigDecimalStr );
						}
					}
					catch(Exception e)
					{					
						String msgKey = getDataTypeMessageKey();
						if( msgKey == null )
						{
							msgKey = "EGL0702E";
							String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
							throw new EGLInvalidInputException( msgKey, msg );
						}
						else
						{
							VGUIRecordBean _bean = getBean();
							throw new EGLInvalidInputException( msgKey, _bean.getUserMessage( msgKey, null ));
						}
					}
				}
				catch( ParseException  e ) {
					String msgKey = getDataTypeMessageKey();
					if( msgKey == null )
					{
						msgKey = "EGL0702E";
						String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
						throw new EGLInvalidInputException( msgKey, msg );
					}
					else
					{
						VGUIRecordBean _bean = getBean();
						throw new EGLInvalidInputException( msgKey, _bean.getUserMessage( msgKey, null ));
					}				
				}
			}
			// Checked only when input is not blank. Blank input stays zero for the required,
			// boolean and valid-value checks that follow.
			sigDigitCheck(bigDecimalRep, location);
		}
		if ( isBooleanField() &&
				(!bigDecimalRep.equals(zeroBigDec) &&
				 !bigDecimalRep.equals(oneBigDec)) ) {
			String msgKey = "EGL0710E";
			String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
			throw new EGLInvalidInputException( msgKey, msg );
		}	
		if ( isInputRequired() && ( bigDecimalRep.equals(zeroBigDec)) ) {
			String msgKey = getInputRequiredMessageKey();
			if( msgKey == null )
			{
				msgKey = "EGL0700E";
				String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
				throw new EGLInvalidInputException( msgKey, msg );
			}
			else
			{
				VGUIRecordBean _bean = getBean();
				throw new EGLInvalidInputException( msgKey, _bean.getUserMessage( msgKey, null ));
			}	
		}
		if( getMinInput() != 0 )
		{
			// The length check uses the edited string, so sign and currency characters that were
			// removed do not count toward the minimum.
			if( amount.trim().length() < getMinInput() )
			{
				String msgKey = getMinimumInputMessageKey();
				if( msgKey == null )
				{
					msgKey = "EGL0705E";
					String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
					throw new EGLInvalidInputException( msgKey, msg );
				}
				else
				{
					VGUIRecordBean _bean = getBean();
						throw new EGLInvalidInputException( msgKey, _bean.getUserMessage( msgKey, null ));
				}
			}
		}
		if( getValidValues() != null )
		{
			if( getValidValues().length != 0 )
			{
				boolean validated = false;
				Object[][] vvs = getValidValues();
				for( int i = 0; i < vvs.length && !validated; i++ )
				{
					// A single-element entry must match exactly; otherwise the entry is an
					// inclusive range from element 0 to element 1.
					if( vvs[i].length == 1 )
					{
						if( 0 == Compare.run(getItem().getProgram(), bigDecimalRep, (BigDecimal) vvs[i][0], 0 ) )
						{
							validated = true;
						}
					}
					else
					{
						if( Compare.run(getItem().getProgram(), bigDecimalRep, (BigDecimal)vvs[i][0], 0 ) >= 0 &&
							Compare.run(getItem().getProgram(), bigDecimalRep, (BigDecimal)vvs[i][1], 0 ) <= 0 )
						{
							validated = true;			
						}
					}
				}
				if( !validated )			
				{
					String msgKey = getValidValuesMessageKey();
					if( msgKey == null )
					{
						msgKey = "EGL0716E";
						String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
						throw new EGLInvalidInputException( msgKey, msg );
					}
					else
					{
						VGUIRecordBean _bean = getBean();
						throw new EGLInvalidInputException( msgKey, _bean.getUserMessage( msgKey, null ));
					}
								
				}
			}
		}
		if ( amount.trim().length() != 0 ) {
			modulusCheck(amount, location );
		}		
		temp = JavartUtil.toPlainString(bigDecimalRep);
	}		
		return temp;
	}
	
	public void setCurrency( boolean currency ) {
		_bCurrency = currency;	
	}
	
	public void setCurrencySymbol(String currSymb) {
		_inCurrencySymbol = currSymb;
	}
	
	public void setPercent( boolean percent ) {
		_bPercent = percent;
	}
	
	public void setSeparator( boolean separator ) {
		_bSeparator = separator;
	}
	
	public void setSignEdit( int signEdit ) {
		_signEdit = signEdit;
	}
	
	public void setZeroEdit( boolean zeroEdit ) {
		_bZeroEdit = zeroEdit;
	}
	
	private void sigDigitCheck(BigDecimal bigDecimalRep, int location) throws EGLInvalidInputException {
		Value val = getItem().elementAt(0);
		if (val instanceof FloatValue || val instanceof SmallfloatValue)
			return;

		try{
			int decimals = getItem().getDecimals();
			
			// The range 0..32 limits the shift. If the shift or the long conversion fails, the
			// value is checked as it is.
			if(decimals < 0 || decimals > 32)
					throw new NumberFormatException("Illegal shift:  " + decimals);

			// truncate to the item's decimal places
			bigDecimalRep = BigDecimal.valueOf(
					bigDecimalRep.movePointRight(decimals).longValue(
						)).movePointLeft(decimals);    
		}catch(Exception ex){
			// the value is checked unchanged
		}
		
		int decimals = 0;
		boolean absoluteValue = false;
		// Only decimal types are checked with their decimal count; other types are checked as
		// integers. Bin values are checked on their absolute value.
		if (val instanceof NumericDecValue || val instanceof BinDecValue)
			decimals = getItem().getDecimals();
		if (val instanceof BinDecValue)
			absoluteValue = true;

		if(EGLWTUtil.hasNumericOverflow(bigDecimalRep,getLength(),decimals,absoluteValue)){
			String msgKey = "EGL0703E";
			String msg = JavartUtil.errorMessage( getItem().getProgram(), msgKey, null );
			throw new EGLInvalidInputException( msgKey, msg );
		}
	}
	
	boolean checkAssignOverFlow(BigDecimal bigDec, Value asItem) {
		return false;
	}

	boolean validateValue(DataTable vt, String strVal)
		throws JavartException {
		BigDecimal lngVal;

		lngVal = new BigDecimal( strVal );
		
		if( vt.getType() == DataTable.TYPE_RANGE_CHECK )
		{
			return JavartUtil.validateRangeCheck(getItem().getProgram(), vt,lngVal);
		}
		else //in between set
		{
			return JavartUtil.validateMatchValid(getItem().getProgram(), vt,lngVal);
		}
	}
	
	/**
	 * Returns '*' instead of the default fill character when zero edit is off
	 * and the field is both empty and full.
	 */
	protected char getFillCharacter( int location ) throws JavartException {
		
		int theChar = getFillCharacter();
		
		// The '*' fill is used only when no explicit fill character was set.
		if ((theChar == getDefaultFillCharacter()) && !getZeroEdit()) {
			if (isEmpty( location) && isFull(location)) {
				theChar = '*';
			}
		}
		
		return (char) theChar;
	}
	
	public boolean isEmpty(int location) throws JavartException {

		Value val = getItem().elementAt(location);

		if (Compare.run(getItem().getProgram(), val, 0L, 0) == 0) {
			return true;
		} else {
			return false;
		}
	}

	char getDefaultFillCharacter() {
		return ' ';
	}
	
	public int getFormatType() {
		return NUMERIC_ITEM_FORMAT;
	}

	protected String removeSeparator(String amount) throws JavartException
	{

		DecimalFormat formatter = getInputFormatter();
		String sepaParamString = "";
		String sepa = "";
		
		
		sepaParamString += formatter.getDecimalFormatSymbols().getGroupingSeparator();
		
		
		StringTokenizer sep_sc = new StringTokenizer(amount, sepaParamString);
		
		while(sep_sc.hasMoreTokens()) {				
			sepa += sep_sc.nextToken(); 
		}
		amount = sepa;
		
		return amount;
	
	}
	
	public String addSeparator(String amount) {
		
		int length = amount.length();
		int remainder = length % 3;
		String temp = "";
		String temp1 = null;
		
		char c = getOutputFormatter().getDecimalFormatSymbols().getGroupingSeparator();
		int j = 0;
		
		//commas are needed only when you have more than 3 digits
		if(length/3 == 0) {
			temp = amount;
		}
		else {
			if(remainder != 0){
				temp = temp + amount.substring(0, remainder) + c;
			
			}
			for(j = remainder; j < amount.length(); j = j + 3) {
				if(j + 3 < amount.length()) {
					temp = temp + amount.substring(j, j + 3) + c;
				} 
			}
			
			if(remainder == 0){
				temp1 = amount.substring(j - 3, j);
			} else {
				temp1 = amount.substring(j - 3, amount.length());
			}
			temp = temp + temp1;
		 }
		
		return temp;
	}
	
	public String getNumericFormat() {
		return _numericformat;
	}
	
	public void setNumericFormat(String numericformat) {
		_numericformat= numericformat;
	}
	
	/**
	 *  Read-only format function (yields String).
	 * <p>Gets a formatted image of a variable, considering
	 * sign and currency logic.
	 */
	protected String formatDataUnconstrained( int location, int targetSize) throws JavartException {
		
		Value v = null;
		String currLeading = "";
		String currTrailing = "";
		String signLeading = "";
		String signMid = "";
		String beforeDec = "";
		String afterDec = "";
		String signTrailing = "";
		

		//extract the data out of the storage and into a decimal
		v = getItem().elementAt(location);

		//extract the BigDecimal version of this value
		BigDecimal bigDec;
		if (v instanceof BinDecValue) {
			bigDec = ((BinDecValue)v).getValue();
		} else if (v instanceof NumericDecValue) {
			bigDec = ((NumericDecValue)v).getValue(getItem().getProgram());
		} else {
			bigDec = new BigDecimal(v.toConcatString(getItem().getProgram()));
		}
		
		char fillChar;
		fillChar = getFillCharacter( location );

		//compute the signum of the data (LT=-1, GT=1, and EQ=0)
		int signum = Compare.run(getItem().getProgram(), bigDec, 0L, 0);

		//If EQ 0 and don't want zeros then return nothing
		if (signum == 0 && ! getZeroEdit() && ( fillChar == 0 || fillChar == ' ' ) ) {
			return "";
		}
			
		//figure out the prefix and suffix of the print field
		//currency logic
		if (getCurrency()) {
			// With zero fill, currency and sign go in front of the zeros; otherwise they go next
			// to the digits, inside the blank padding.
			if(fillChar == '0'){
				currLeading = getCurrencySymbol();
			}
			else{
				currTrailing = getCurrencySymbol();
			}
		}
		//check the sign logic
		switch (getSignEdit()) {
			case SIGN_LEADING :
				if (signum < 0){
					if (fillChar == '0')
				      signLeading = "-";
					else 
	                  signMid = "-";
				}
				break;
			case SIGN_TRAILING :
				if (signum < 0)
					signTrailing = "-";
				if (signum >= 0)
					signTrailing = "+";
				break;
			case SIGN_PARENS :
				if (signum < 0){
					if (fillChar == '0')
					  signLeading = "(";
					else
					  signMid = "(";
						
					  signTrailing = ")";
				}
				break;
		}
		
		//Parse the BigDecimal
		BigDecimal intPart = null;
		BigDecimal fractPart = null;
		try {
			// The integer and fraction parts are split as absolute values; the sign characters
			// chosen above carry the sign.
			intPart = new BigDecimal(bigDec.toBigInteger().toString());
			fractPart = bigDec.subtract(intPart).abs();
			intPart = intPart.abs();
		} catch (Exception e) {
			return "";
		}
		
		//Prepare to convert data to String forms
		//Handle the decimal parts
		String fStr = "";
		DecimalFormatSymbols symbols = getOutputFormatter().getDecimalFormatSymbols();
		char decimalSeparator = symbols.getDecimalSeparator();			
		String digits;
		char groupingSeparator = symbols.getGroupingSeparator();
	
		if (getItem().getDecimals() > 0) {
			StringBuffer sb = new StringBuffer();
			// Get the plainString
			String fractPlainString = JavartUtil.toPlainString(fractPart);
			int index = fractPlainString.indexOf('.');
			
			if(index >= 0) {
				fractPlainString = fractPlainString.substring(index + 1);
			}
			// Put the plainString onto the StringBuffer
			sb.append(fractPlainString);
			// Add as many zeroes to the StringBuffer, as the required decimals
			int i = getItem().getDecimals() - fractPlainString.length();
			while(i-- > 0){
				sb.append('0');		
			}
			// Add a decimalSeparator on the beginning
			sb.insert(0, decimalSeparator);
			
			fStr = sb.toString();
		}
		
		int paddingCnt = 0;
		int constLen = new StringBuffer(signLeading).append(currLeading).append(fStr).append(
				signTrailing).toString().length();
		// Padding is computed only for a non-blank fill character and only when the target is
		// wider than the fixed parts.
		if((_fillCharacter != ' ' && _fillCharacter != 0) && targetSize > 0
		    && targetSize > constLen) {
			paddingCnt = targetSize - constLen;
		}
		
		//Handle the integer part
		if (paddingCnt > 0
			|| getZeroEdit()
			|| intPart.compareTo(BigDecimal.valueOf(0)) != 0
			|| fractPart.compareTo(BigDecimal.valueOf(0)) != 0) {

			digits =
				JavartUtil.toPlainString(intPart);
			// Get rid of the Fractional Part
			int index = digits.indexOf(decimalSeparator);
			if(index >=0){
				digits = digits.substring(0,index);
			}
			
			digits =
				addGroupSeparators(
					digits,
					new StringBuffer(signMid).append(currTrailing).toString(),
					groupingSeparator,
					paddingCnt);
		} else {
			digits = "";
		}
		
		String fullString = new StringBuffer(signLeading).append(currLeading).append(digits).append(fStr).append(signTrailing).toString();
		if ((getDateFormat() == null) && (getTimeFormat() == null)) {
			return fullString;
		} else {
			return formatDateTime(fullString,getLength());
		}
	}

	/**
	 * Adds grouping separators (comma or period) and currency signs
	 * when grouping and currency are enabled
	 */
	public String addGroupSeparators(String in, String currency, char fSep, int padSize) {
		StringBuffer out = new StringBuffer(in);
		int digitCount = 0;

		if ( getSeparator() ) {
			// Puts a separator every _groupingSize digits from the right, counting down so that
			// earlier inserts do not shift later positions. For "1234567" with size 3 the inserts
			// land at 4 and then 1, giving "1,234,567". _groupingSize is set only by
			// getOutputFormatter, which formatDataUnconstrained calls before this.
			digitCount = in.length() - _groupingSize;
	
			while ( digitCount > 0 ) {
				out.insert(digitCount, fSep);
				digitCount -= _groupingSize;
			}
		}

		out.insert(0,currency);

		// Add any leading separators, if the grouping size has been reached,
		// and leading zero's enabled, and there is enough room in the target.
		// Use digitCount, since it is not positive at this point.
		digitCount += _groupingSize;
		char emptyChar = (_fillCharacter == '\0') ? ' ' : _fillCharacter;
		boolean isZeroFilled = (emptyChar == '0');
		//if there still is any room to place the group separators or fill
		while(padSize > 0 && out.length() < padSize){
			//place the separator if it needs to
			if(isZeroFilled && getSeparator()
					&& digitCount == _groupingSize){
				// if the number is zero filled and there are any separators to add
				//  then add one right before the currency
				out.insert(0, fSep);
				digitCount = 0;
			}
			//just add padding char
			else {
				out.insert(0, emptyChar);
				digitCount++;
			}
		}

		// If we are zero-filling and have added characters to match the length, remove a separator
		if(out.charAt(0) == fSep){
			//this is in the target size, and not only the actual
			if(padSize > 0 && out.length() <= padSize){
				//need to simply replace the leading separator with the padding
				out.setCharAt(0,emptyChar);
			}
			else{
				out.deleteCharAt(0);
			}
		}

		return out.toString();
	}
	
	String convertItemToStringWOLocalization(Value amount, Program program )
	throws JavartException
	{
	    String strAmnt = amount.toConcatString(program);
	    
		if( amount instanceof BinDecValue || amount instanceof NumericDecValue )
		{
			char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
			
			if ( decimalSymbol != '.' )
			{
			 	strAmnt = strAmnt.replace(decimalSymbol,'.');
			 }
		}

		return strAmnt;
	}

}
