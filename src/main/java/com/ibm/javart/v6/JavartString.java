/*
 * Wraps one Java String as a single-element EGL string item, with an optional character limit
 * where 0 means unbounded. Every assignment path ends by replacing the value, cutting it to the
 * limit when one is set, and calling itemChanged. Date, time, timestamp and interval values are
 * turned into text through format patterns before they are stored. Comparison, LIKE/MATCHES and
 * substring operations all work on the current value. Every element index except 0 is rejected
 * with VGJ0105E.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.forms.TuiField;

import java.io.UnsupportedEncodingException;

/**
 * an EGL String.
 *
 */
public class JavartString extends JavartDataItem {

	/**
	 * Filler character passed to compareCharArrays for blank-filled comparisons.
	 */
	static final char BLANK_CHAR = ' ';
	static final byte BLANK_CHAR_BYTE = JavartUtil.charToNativeByte(BLANK_CHAR);
	
	/**
	 * Starts empty; the assign paths replace it, and copy sets it directly.
	 */
	private String value = "";
	/**
	 * A value of 0 means unbounded. A positive value caps the number of characters on assignment,
	 * switches compareTo(String) to the blank-filled comparison, bounds substring indices, and
	 * turns on padding in getContentInPlus for nullable apps.
	 */
	private int lengthLimit;
	
/**
 * Picks the SQL-capable subclass when the app makes items nullable; either way the result is
 * unbounded.
 */
public static JavartString create(String iName, App iApp, Container iParent) {
	if(iApp.itemsNullable()) return new SqlJavartString(iName, iApp, iParent, 0);
	else return new JavartString(iName, iApp, iParent, 0);
}

public JavartString(String iName, App iApp, Container iParent) {
	this(iName, iApp, iParent, 0);
}

public JavartString(String iName, App iApp, Container iParent, int lengthLimit) {
	
	super(iName, iApp, iParent, 1, 1, 0, 0, 0, 0);
	
	
	this.lengthLimit = lengthLimit;
}

/**
 * The level, occurs and offset arguments are dropped; only the length limit is kept.
 */
public JavartString(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int lengthLimit) {
	this(iName, iApp, iParent, lengthLimit);
}

public int compareTo(String str) {
	// An unbounded string uses plain String.compareTo. A bounded one goes through
	// compareCharArrays with a blank filler, so for values that differ only in trailing blanks the
	// two paths can give different results.
	if(lengthLimit == 0) return value.compareTo(str);
	char[] thisData = value.toCharArray();
	char[] thatData = str.toCharArray();
	return JavartUtil.compareCharArrays(thisData, thatData, BLANK_CHAR);
}

public int compareTo(int index, Hex source, int sourceIndex)
throws InvalidIndexException, ItemCompareException, ResourceAccessException {
		
	// The Hex item compares itself against this string, so its sign is flipped to give
	// this-versus-source ordering.
	return -source.compareTo(sourceIndex, this);
}
public int compareTo(int index, Hex source, int sourceIndex, int dummy)
throws InvalidIndexException, ItemCompareException, ResourceAccessException {
		
	return compareTo(index,source, sourceIndex);
}
public int compareTo (int index, String val) throws InvalidIndexException, ResourceAccessException{
	checkIndex(index);
	return compareTo(val);
}

/**
 * Always uses the blank-filled comparison, whatever the length limit. Only the other item's index
 * is checked here.
 */
public int compareTo (ChaItem val, int valIndex)
throws InvalidIndexException, ResourceAccessException, DataFormatException {
	
	val.checkIndex(valIndex);
	
	char[] thisData = toString().toCharArray();
	char[] valData = val.toString(valIndex).toCharArray();
	
	return JavartUtil.compareCharArrays(thisData, valData, BLANK_CHAR);
}

public int compareTo (int index, ChaItem val, int valIndex, int dummy)
throws InvalidIndexException, ResourceAccessException, DataFormatException {
	
	checkIndex(index);
	return compareTo(val, valIndex);
}

/**
 * The trailing dummy parameter only tells the overloads apart. Here valIndex is not checked, and
 * val is compared through its whole string.
 */
public int compareTo (int index, JavartString val, int valIndex, int dummy)
throws InvalidIndexException, ResourceAccessException, DataFormatException {
	
	checkIndex(index);
	return compareTo(val.toString());
}

public int compareTo(int index, JavartString str)
throws InvalidIndexException, ResourceAccessException {

	checkIndex(index);
	return compareTo(str.toString());
}


/**
 * No index check is done here, and the change is reported for element 0. Example: with a limit of
 * 5, assigning "abcdefg" stores "abcde".
 */
public void assign(String str) {
	value = str;
	if(lengthLimit > 0 && value.length() > lengthLimit) {
		value = value.substring(0, lengthLimit);
	}
	itemChanged(0);
}

public void assign(int index, DateValue value, int dummy)
throws InvalidIndexException, ResourceAccessException, UserOverflowException,
	ItemAssignmentException, DataFormatException {
		
	// Formats the date with element 0 of the app's default date format.
	assign(index, value.toString(getApp().EZEDEFAULTDATEFORMAT.toString(0)));
}

public void assign(int index, DateValue value)
throws InvalidIndexException, ResourceAccessException, UserOverflowException,
	ItemAssignmentException, DataFormatException {
		
	assign(index, value, 0);
}

public void assign(int index, TimeValue value, int dummy)
throws InvalidIndexException, ResourceAccessException, UserOverflowException,
	ItemAssignmentException, DataFormatException {
		
	assign(index, value.toString(getApp().EZEDEFAULTTIMEFORMAT.toString(0)));
}

public void assign(int index, TimeValue value)
throws InvalidIndexException, ResourceAccessException, UserOverflowException,
	ItemAssignmentException, DataFormatException {
		
	assign(index, value, 0);
}

/**
 * Builds a format pattern from the interval's start and end codes. Codes 5, 7 and 9 add nothing.
 * Example: start 6, end 13, precision 2 gives hh, then mm, then ss, then 13-11+1 = 3 f's, which
 * yields "+hhmmssfff".
 */
public void assign(int index, IntervalDFValue value, int dummy)
throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
	
		
	
	//create pattern based upon start/stop codes and precision.
	
	StringBuffer pattern = new StringBuffer();
	
	pattern.append("+");
	
	for (byte code=value.getStartCode(); code <= value.getEndCode(); code++) {
		if (code == 4) {
			
			// Only the leading field takes its width from the interval precision; each later field
			// is a fixed two characters wide.
			int count = code == value.getStartCode() ? (int)value.getIntervalPrecision() : 2;
			
			for(;count > 0; count--) {
				pattern.append('d');    //pattern char for day
			}
		} else if (code == 6) {
			
			int count = code == value.getStartCode() ? (int)value.getIntervalPrecision() : 2;
			
			for(;count > 0; count--) {
				pattern.append('h');    //pattern char for hour
			}
				
		} else if (code == 8) {
			
			int count = code == value.getStartCode() ? (int)value.getIntervalPrecision() : 2;
			
			for(;count > 0; count--) {
				pattern.append('m');    //pattern char for minute
			}
		
		} else if (code == 10) {
			
			int count = code == value.getStartCode() ? (int)value.getIntervalPrecision() : 2;
			
			for(;count > 0; count--) {
				pattern.append('s');    //pattern char for seconds
			}
				
		} else if (code == 11 ||
				   code == 12 ||
				   code == 13 ||
				   code == 14 ||
				   code == 15 ||
				   code == 16) {
			
			int count = value.getEndCode() - code + 1;  //add one, so example code=11 to 16 will have 16 - 11 + 1 = 6 'f' in pattern
			
			for(;count > 0; count--) {
				pattern.append('f');    //pattern char for fractions of a second
			}
			
			// Stops the loop, so the fraction digits are written only once, covering every code
			// from here to the end code.
			break;
		}
	}
	
	//convert to string based on pattern and assign to this string.
	assign(index, value.toString(pattern.toString()));

}

public void assign(int index, IntervalDFValue value)
throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {

	assign(index, value, 0);
}

/**
 * Year-month intervals use codes 0 and 2. The leading field takes its width from the precision;
 * otherwise years are 4 wide and months 2. Example: start 0, end 2, precision 3 gives "+yyymm".
 */
public void assign(int index, IntervalYMValue value, int dummy)
throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
	
	
	//create pattern based upon start/stop codes and precision.
	
	StringBuffer pattern = new StringBuffer();
	
	pattern.append("+");
	
	for (byte code=value.getStartCode(); code <= value.getEndCode(); code++) {
		if (code == 0) {
			
			int count = code == value.getStartCode() ? (int)value.getIntervalPrecision() : 4;
			
			for(;count > 0; count--) {
				pattern.append('y');    //pattern char for year
			}
		} else if (code == 2) {
			
			int count = code == value.getStartCode() ? (int)value.getIntervalPrecision() : 2;
			
			for(;count > 0; count--) {
				pattern.append('m');    //pattern char for month
			}
			
		}
	}
	
	//convert to string based on pattern and assign to this string.
	assign(index, value.toString(pattern.toString()));
}

public void assign(int index, IntervalYMValue value)
throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {

	assign(index, value, 0);			
}

public void assign(int index, TimestampValue value, int dummy)
throws InvalidIndexException, ResourceAccessException, UserOverflowException,
	ItemAssignmentException, DataFormatException {
		
	// With no default timestamp format, null is passed, so TimestampValue chooses the formatting.
	if(getApp().EZEDEFAULTTIMESTAMPFORMAT == null || getApp().EZEDEFAULTTIMESTAMPFORMAT.length() == 0)
		assign(index, value.toString(null));
	else
		assign(index, value.toString(getApp().EZEDEFAULTTIMESTAMPFORMAT.toString(0)));
}

public void assign(int index, TimestampValue value)
throws InvalidIndexException, ResourceAccessException, UserOverflowException,
	ItemAssignmentException, DataFormatException {
		
	assign(index, value, 0);
}

public void assign(int index, String str)
throws InvalidIndexException, ResourceAccessException{
	
	// Because only index 0 passes this check, this path behaves like assign(String) and then
	// reports the change for that index.
	checkIndex(index);
	value = str;
	if(lengthLimit > 0 && value.length() > lengthLimit) {
		value = value.substring(0, lengthLimit);
	}
	itemChanged(index);
}

public void assign(int index, Hex source, int sourceIndex)
throws InvalidIndexException, ResourceAccessException {
		
	checkIndex(index);
	source.checkIndex(sourceIndex);
	// The hex digits are turned into single-byte bytes, then decoded with the platform default
	// charset.
	byte[] bytes = Hex.hexBytesToSbcsBytes(source.getData(sourceIndex));
	assign(new String( bytes ));
}

public void assign(int index, ChaItem val, int valIndex)
throws InvalidIndexException, ResourceAccessException {
	
	checkIndex(index);
	assign(val, valIndex);
}

public void assign(ChaItem val, int valIndex)
throws InvalidIndexException, ResourceAccessException {
	
	val.checkIndex(valIndex);
	
	// The source text is clipped before the limit cut. Only valIndex is checked here.
	value = StringFormattingFunctions.clip(getApp(), val.toString(valIndex) );
	if(lengthLimit > 0 && value.length() > lengthLimit) {
		value = value.substring(0, lengthLimit);
	}
	itemChanged(0);
}

/**
 * Overwrites the zero-based range from startSubstring (inclusive) to endSubstring (exclusive),
 * growing the value with blanks when needed.
 */
public void assign(
	int index,
	int startSubstring,
	int endSubstring,
	String str)
	throws InvalidIndexException, ResourceAccessException {

	checkIndex(index);
	
	if (lengthLimit == 0) {
		// With no limit, the bound is the current length, so the first two branches below can only
		// be reached by a bounded string.
		checkSubstringIndices(startSubstring, endSubstring, getLength());
	}
	else {
		checkSubstringIndices(startSubstring, endSubstring, lengthLimit);
	}

	// The replacement is blank-padded or cut to exactly the width of the range. Example: a range
	// of 2 and str "XYZ" gives "XY"; a range of 2 and "X" gives "X ".
	int copyLength = endSubstring - startSubstring;
	if (copyLength > str.length()) {
		int blanksToAdd = copyLength - str.length();		
		char[] padding = new char[blanksToAdd];
		for(int i = 0; i<blanksToAdd; i++) {
			padding[i] = ' ';
		}
		str = (new StringBuffer().append(str).append(new String(padding))).toString();
	}
	else if(str.length() > copyLength) {
		str = str.substring(0, copyLength);
	}

	int length = value.length();
	// Example with limit 10: value "abc", start 5, end 7, str "X" becomes "abc" plus 2 blanks plus
	// "X ", which is "abc  X ".
	if (startSubstring > length) {
		int blanksToAdd = startSubstring - length;		
		char[] padding = new char[blanksToAdd];
		for(int i = 0; i<blanksToAdd; i++) {
			padding[i] = ' ';
		}
		assign(
			(new StringBuffer().append(value).append(new String(padding))).append(str).toString());
	} else if (endSubstring > length) {
		assign((new StringBuffer().append(value.substring(0, startSubstring))).append(str).toString());
	} else {
		assign(
			(new StringBuffer()
				.append(value.substring(0, startSubstring))
				.append(str)
				.append(value.substring(endSubstring)))
				.toString());
	}
	
}

public void assign ( int index, int startSubstring, int endSubstring, NullableResult value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {

	assign( index, startSubstring, endSubstring, value.toString() );
	
}

public void assign(JavartString str){
	assign(str.toString());
}

public void assign(int index, JavartString str){
	assign(str.toString());
}

public String toString(){
	return value;
}

/**
 * startIndex must be 0. The result is true only when the whole value compares equal under
 * compareTo(String).
 */
public boolean contains(int startIndex, String str) throws JavartException {
	
	checkIndex(startIndex);
	return (compareTo(str) == 0);
}

public boolean contains(int startIndex, JavartString str, int dummy) throws JavartException {
	
	return contains(startIndex, str.toString());
}

public boolean contains(int startIndex, ChaItem val, int valIndex) throws JavartException {
	
	checkIndex(startIndex);
	return (compareTo(val, valIndex) == 0);
}

/**
 * Equality is decided by the Hex item's own comparison against this string.
 */
public boolean contains(int startIndex, Hex val, int valIndex) throws JavartException {
	
	checkIndex(startIndex);
	return ( val.compareTo(valIndex, this) == 0);
}

public Object getContent(int index) throws JavartException {
	checkIndex(index);
	return toString();
}

public String getContentString() throws JavartException {
	return (String) getContentInPlus();
}

/**
 * Example: a nullable app, limit 5 and value "ab" give "ab   ". When padding does not apply, the
 * text goes through toClippedString(0), which trims only var-length items.
 */
public Object getContentInPlus() throws JavartException {
	/* 
	 * If we are dealing with nullable string,
	 * then we always want to pad the string
	 * with blanks to avoid trimming 
	 * the string if the strings original value
	 * ended with blanks.
	 */
	if (lengthLimit > 0 && getApp().itemsNullable()) {
	
		int padAmount = lengthLimit - value.length();
		if ( padAmount > 0 ) {
			char[] padding = new char[padAmount];
		
			for ( int i = 0; i < padAmount; i++ ) {
				padding[i] = ' ';
			}		
			return (new StringBuffer()).append(value).append(new String(padding)).toString();
		} else {
			return value;  //to avoid extra creation of StringBuffer object
		}
	}
	
	return toClippedString(0);
}

/**
 * The byte order is ignored, and encoding uses the platform default charset.
 */
public byte[] getBytes(int byteOrder) {
	return toString().getBytes();
}

/**
 * The encoding argument is ignored as well; the default charset is used.
 */
public byte[] getBytes(int byteOrder, String enc) {
	return getBytes(byteOrder);
}

/**
 * Decodes with the platform default charset and ignores the byte order.
 */
public void setFromBytes(byte[] bytes, int byteOrder) throws DataFormatException, ResourceAccessException {

	assign(new String(bytes));
}

public void setFromBytes(byte[] bytes, int byteOrder, String enc)
throws UnsupportedEncodingException, DataFormatException, ResourceAccessException {
	
	setFromBytes(bytes, byteOrder);
}

protected void allocCache() {
}

public String assignDebugValue(int index, String value) {
	assign(value);
	return null;
}

/**
 * Copies raw bytes with no character conversion, as many as fit after both offsets. Example: input
 * of 10 bytes at offset 2 and output of 5 bytes at offset 0 copies 5 bytes.
 */
protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset,
	int byteOrder) {
	
	int byteLength = Math.min(inData.length - inOffset, outData.length - outOffset);
	System.arraycopy(inData, inOffset, outData, outOffset, byteLength);
}

protected void convertFromLocal(byte[] inData, int inOffset, byte[] outData,
	int outOffset, int byteOrder, String encoding)
	throws UnsupportedEncodingException {
	 
		convert(inData, inOffset, outData, outOffset, byteOrder);
	}

protected void convertToLocal(byte[] inData, int inOffset, byte[] outData,
	int outOffset, int byteOrder, String encoding)
	throws UnsupportedEncodingException {
	
	convert(inData, inOffset, outData, outOffset, byteOrder);
}

protected void freeCache() {
}

/**
 * Example: a limit of 20 gives "string(20)".
 */
public String getAttributes() {
	if (lengthLimit > 0)
		return new StringBuffer("string(").append(lengthLimit).append(')').toString();
	else
		return "string"; // unbounded strings have no attributes	
}

public byte getCSOType() { return 23; }

/**
 * Counts bytes in the platform default charset, so for multi-byte characters it can exceed
 * getLength.
 */
public int getLengthInBytes() {
	return toString().getBytes().length;
}

public int getLength() {
	return toString().length();
}

public int getLengthLimit(){
	return this.lengthLimit;
}

void getOffsetBytes(
	byte[] data,
	int byteOrder,
	String encoding)
	throws UnsupportedEncodingException, ResourceAccessException {
}

void getOffsetBytes(byte[] data, int byteOrder) throws ResourceAccessException {
	
}

public int getType() {
	return 59;
}

public Object getValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException {
	checkIndex(index);
	return toString();
}

/**
 * After the check, index is 0, and it is passed as the byte order, which setFromBytes ignores; the
 * whole data array is decoded and offset is not used.
 */
public void setElementFromBytes(int index, byte[] data, int offset) throws DataFormatException, InvalidIndexException, ResourceAccessException {
	checkIndex(index);
	setFromBytes(data, index);
}

public void setEmpty() throws ResourceAccessException {
	assign("");	
}

public void setInputValue(int index, String value)
	throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
	checkIndex(index);
	assign(value);
}

protected byte[] toByteArray(int index) throws InvalidIndexException, ResourceAccessException {
	checkIndex(index);
	return toString().getBytes();
}

public String toString(int index)
	throws DataFormatException, InvalidIndexException, ResourceAccessException {
	checkIndex(index);
	return toString();
}

/**
 * A string item has no text-UI field, so this method always throws VGJ0125E.
 */
public TuiField getContentsTuiField() throws DynamicAccessException {

	throw new DynamicAccessException( 
		this,
		"VGJ0125E",
		new Object[]{getName()} );
}
/**
 * The bounds rules match the ranged assign. Example with limit 10 and value "abc": start 1, end 6
 * gives "bc"; start 5 gives "".
 */
public String substring(int index, int startSubstring, int endSubstring) throws InvalidIndexException, ResourceAccessException {

	checkIndex(index);

	int length = value.length();
	
	if (lengthLimit == 0) {
		checkSubstringIndices(startSubstring, endSubstring, length);
	}
	else {
		checkSubstringIndices(startSubstring, endSubstring, lengthLimit);
	}
	

	if (startSubstring > length) {
		return "";
	}
	else if (endSubstring > length) {
		return value.substring(startSubstring);
	}
	else {
		return value.substring(startSubstring, endSubstring);
	}
}

public String getContentSubstring(int startSubString, int endSubString) throws InvalidIndexException, ResourceAccessException, DataFormatException {
    return substring(0, startSubString, endSubString);
}

/**
 * A String is written directly. A non-reference Content is unwrapped, and this method runs again
 * on its actual content. A reference Content, or any other type, is rejected with VGJ0010E.
 */
public void setContentSubstring(int startSubString, int endSubString, Object o) throws JavartException {
	if(o instanceof String) {
		assign(0, startSubString, endSubString, (String)o);
	} else if(o instanceof Content) {
		Content content = (Content)o;
		if(content.isRef()) {			
			throw new DynamicAccessException( 
				this,
				"VGJ0010E",
				new Object[]{getName(), content.getName()} );
		} else {
			setContentSubstring(startSubString, endSubString, content.getActualContent());
		}
	} else {
		throw new DynamicAccessException( 
			this,
			"VGJ0010E",
			new Object[]{getName(), JavartUtil.asString(o)} );
	}
}

/**
 * The checks run in order: reversed range, then start, then end. Messages show start+1 and end,
 * which gives the 1-based inclusive positions. Example: start 0, end 0 with bound 5 fails the end
 * check (VGJ0121E), so an empty range is rejected. Start 3, end 2 gives VGJ0122E with "4" and "2".
 */
protected void checkSubstringIndices(int startSubstring, int endSubstring, int upperBound) throws InvalidIndexException {

	if (endSubstring < startSubstring) {
		String id = "VGJ0122E";
		Object[] subs =
			{ 
				getQualifiedName(),
				String.valueOf(startSubstring + 1),
				String.valueOf(endSubstring)
				};
		throw new InvalidIndexException(this, id, subs);
	} else if (startSubstring < 0 || startSubstring > upperBound) {
		String id = "VGJ0120E";
		Object[] subs = { String.valueOf(startSubstring + 1), getQualifiedName() };
		throw new InvalidIndexException(this, id, subs);
	} else if (endSubstring <= 0 || endSubstring > upperBound) {
		String id = "VGJ0121E";
		Object[] subs = { String.valueOf(endSubstring), getQualifiedName() };
		throw new InvalidIndexException(this, id, subs);
	}
}

protected char getFillerChar() {
	return ' ';
}

/**
 * Only element 0 exists; the error reports the index as 1-based.
 */
public void checkIndex(int index) throws InvalidIndexException, ResourceAccessException {
	if (index != 0) {
		String id = "VGJ0105E";
		Object[] subs = { String.valueOf(index + 1), getQualifiedName() };
		throw new InvalidIndexException(this, id, subs);
	}
}
/**
 * Trailing blanks are trimmed only for var-length items.
 */
public String toClippedString(int index) throws InvalidIndexException, ResourceAccessException {
	
	if (isVarLength()){
		return StringFormattingFunctions.trim(getApp(), this.toString());
	}
	else{
		return this.toString();
	}
}
/**
 * The index is zero-based. An out-of-range position is reported as VGJ0105E with its 1-based
 * value.
 */
public char charAt(int index) throws InvalidIndexException {
	try {
		return this.toString().charAt(index);
	}catch (IndexOutOfBoundsException ex) {
		String id = "VGJ0105E";
		Object[] subs = { String.valueOf(index + 1), getQualifiedName() };
		throw new InvalidIndexException(this, id, subs);
	}
}
public boolean equalsIgnoreCase(String str){
	return toString().equalsIgnoreCase(str);
}
public int length(){
	return toString().length();
}
public String substitute(char oldchar, char newchar){
	return this.toString().replace(oldchar,newchar);
}
/**
 * This string is the input, and the ChaItem's characters are the pattern.
 */
public int isLike(int index,ChaItem pattern, int patternIndex, char escapeChar) 
	throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);
	pattern.checkIndex(patternIndex);
	
	String input = toString();
	return JavartUtil.isLike(input, pattern.getCharacters(patternIndex), escapeChar);
}
public int isLike(int index, String pattern, char escapeChar) 
throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);

	return JavartUtil.isLike(toString(), pattern, escapeChar);
}
public int isLike(int index, JavartString pattern, char escapeChar) 
throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);

	return JavartUtil.isLike(toString(), pattern.toString(), escapeChar);
}
public int isLike(int index, JavartString pattern, int dummy, char escapeChar) 
throws InvalidIndexException, ResourceAccessException{

	return isLike(index, pattern, escapeChar);
}

public int isMatches(int index,ChaItem pattern, int patternIndex, char escapeChar) 
throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);
	pattern.checkIndex(patternIndex);
	
	String input = toString();
	return JavartUtil.isMatches(input, pattern.getCharacters(patternIndex), escapeChar);
}
public int isMatches(int index, String pattern, char escapeChar) 
throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);

	return JavartUtil.isMatches(toString(), pattern, escapeChar);
}
public int isMatches(int index, JavartString pattern, char escapeChar) 
throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);

	return JavartUtil.isMatches(toString(), pattern.toString(), escapeChar);
}
public int isMatches(int index, JavartString pattern, int dummy, char escapeChar) 
throws InvalidIndexException, ResourceAccessException{

	return isMatches(index, pattern, escapeChar);
}

/**
 * The roles are reversed: this string is the pattern, and the argument is the input.
 */
public int isPatternForLikeExpression(int index,String input, char escapeChar)
	throws InvalidIndexException, ResourceAccessException{
	
	checkIndex(index);
	
	return JavartUtil.isLike(input, toString().toCharArray(), escapeChar);
	
}

public int isPatternForMatchesExpression(int index,String input, char escapeChar)
throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);
	
	return JavartUtil.isMatches(input, toString().toCharArray(), escapeChar);
	
}


public boolean isBlank() throws InvalidIndexException, ResourceAccessException{
	return isBlank(0);
}
/**
 * Only the space character counts as blank, so an empty value is blank and a tab is not.
 */
public boolean isBlank(int index) throws InvalidIndexException, ResourceAccessException{

	checkIndex(index);
	
	char[] chars = this.toString().toCharArray();
	
	for(int i = 0; i < chars.length; i++){
		if(chars[i] != ' '){
			return false;
		}
	}
	return true;
}

/**
 * The copy keeps the SQL subclass when this item is an SqlItem, along with the same name and
 * limit. The value is set directly rather than through assign, so no change is reported.
 */
public Content copy(Container container) throws JavartException {

	JavartString copy;
	if(this instanceof SqlItem) copy = new SqlJavartString(getName(), getApp(), container, this.lengthLimit);
	else copy = new JavartString(getName(), getApp(), container, this.lengthLimit);
	copy.value = new String(this.value);
	
	return copy;
}

public Content copy(Container container, int index) throws JavartException {
	checkIndex(index);	
	return copy(container);
}
}
