/*
 * Holds the per-field state for a form field bound to a JavartDataItem that may have several
 * occurrences: raw input strings, modified, redisplayed and error flags, labels, and validation
 * settings. Input comes in through setInputText or setInputTextArray, which decide per occurrence
 * whether the value changed. processInput then runs either the required-input check alone or that
 * check plus minimum-length, edit-table and assignment into the item, and stores any failure text
 * in the error array. Output goes the other way: getFormattedText formats the item value, pads it
 * by justification and fill character, and records the result as the current input string so an
 * unchanged resubmission compares equal. initializeInputs must run before any per-index method,
 * and messages and edit tables come from a VG bean or a validation interface depending on the isVG
 * flag.
 */
package com.ibm.javart.v6.format;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.javart.v6.BigNumberException;
import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.DataFormattingException;
import com.ibm.javart.v6.Dbcs;
import com.ibm.javart.v6.EditTable;
import com.ibm.javart.v6.Eze;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.ItemAssignmentException;
import com.ibm.javart.v6.JavartBlob;
import com.ibm.javart.v6.JavartClob;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartSimpleDateFormat;
import com.ibm.javart.v6.LocalizedText;
import com.ibm.javart.v6.MessageTable;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.OverflowException;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.server.EGLPageBean;
import com.ibm.javart.v6.server.EGLPageBeanException;
import com.ibm.javart.v6.server.ServerApp;
import com.ibm.javart.v6.server.VGCmnUIRecordBeanInterface;
import com.ibm.javart.v6.server.VGUIRecordBean;

import java.io.InputStream;
import java.io.Reader;
import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class EGLDataItemFormat {

	/**
	 * Format type codes. getFormatType in this class returns 0, which matches none of them;
	 * getFormattedText compares its result against NUMERIC_ITEM_FORMAT to decide what to store as
	 * input.
	 */
	public static final int CHA_ITEM_FORMAT = 1;
	public static final int NUMERIC_ITEM_FORMAT = 2;
	public static final int HEX_ITEM_FORMAT = 3;
	public static final int DBCS_ITEM_FORMAT = 4;
	public static final int MIX_ITEM_FORMAT = 5;
	public static final int UNICODE_ITEM_FORMAT = 6;
	public static final int TIME_ITEM_FORMAT = 7;
	public static final int DATE_ITEM_FORMAT = 8;
	public static final int TIMESTAMP_ITEM_FORMAT = 9;
	public static final int INTERVAL_ITEM_FORMAT = 10;
	public static final int STRING_ITEM_FORMAT = 11;
	
	/**
	 * When true, input is trimmed on entry, justification and length checks are skipped, and
	 * non-VG message-key setters treat the key as literal text; setVgBean turns it on.
	 */
	private boolean isWeb;
	
	public boolean fromHyperLink = false;

	/**
	 * One flag per occurrence, allocated by initializeInputs together with the other
	 * per-occurrence arrays.
	 */
	private boolean[] setterWasTriggered;

	/**
	 * Justification codes are char values stored in an int; pad and justifyString compare _justify
	 * against them.
	 */
	public static final int JUSTIFY_NONE = 'N';

	public static final int JUSTIFY_LEFT = 'L';

	public static final int JUSTIFY_RIGHT = 'R';

	public static final int JUSTIFY_CENTER = 'C';

	/**
	 * Locale given to the second constructor; getLocale does not read it and asks the VG bean or
	 * the validation interface instead.
	 */
	Locale _locale = Locale.getDefault();

	JavartDataItem _item = null;

	/**
	 * When set, its first value overrides _occurs in getOccurs, and a zero value makes isEmpty()
	 * return true.
	 */
	NumericItem _occurrenceItem = null;

	/**
	 * Holds 1-based occurrence numbers, one per value; isSelected tests index + 1 against each of
	 * them.
	 */
	NumericItem _selectedIndexItem = null;

	boolean _isSelectedIndexItem = false;

	/**
	 * When set, null or whitespace-only input fails both in doUnmodifiedEdits and in
	 * minInputCheck.
	 */
	boolean _inputReq = false;

	/**
	 * Each message is kept as a key/text pair; the setters for one side clear the other, so at
	 * most one of the two is non-null after a setter runs.
	 */
	String _inputRequiredMessageKey = null;

	String _inputRequiredMessage = null;

	String _inputVerifyMessage = null;

	boolean _masked = false;

	protected boolean needsAbbrev = false;

	boolean _boolean = false;

	int _justify = JUSTIFY_NONE;

	/**
	 * A fill character of 0 makes pad return the formatted text without any padding.
	 */
	char _fillCharacter = (char)0; // no fill char

	/**
	 * Zero disables the minimum-length check; otherwise the trimmed input length must be at least
	 * this value.
	 */
	int _minInput = 0;

	/**
	 * Zero disables maxInputCheck; otherwise the trimmed input length must not exceed this value.
	 */
	int _maxInput = 0;

	String _minimumInputMessageKey = null;

	String _minimumInputMessage = null;

	String _editRoutineName = null;

	String _editFunctionMessageKey = null;

	String _editFunctionMessage = null;

	String _editTableName = null;

	String _editTableMessageKey = null;

	String _editTableMessage = null;

	/**
	 * Size of the per-occurrence arrays; it starts at 1, but the arrays stay null until
	 * initializeInputs sets both.
	 */
	int _occurs = 1;

	String _helpKey = null;

	String _helpText = null;
	
	public String _nlsHelpText = null;

	VGCmnUIRecordBeanInterface _vgBean = null;

	boolean _isVG = false;

	EGLValidationInterface _validationInteface = null;

	EGLPageBean _bean = null;

	boolean _uppercase = false;

	boolean _lowercase = false;
	
	boolean _verify = false;
	
	/**
	 * Each value from 1 to 64 is a distinct bit, so input/output/submit kinds and link/form/hidden
	 * UI kinds can be OR-ed into _uiType and tested separately.
	 */
	public static final int ITEMTYPE_INPUT = 1;

	public static final int ITEMTYPE_OUTPUT = 2;

	public static final int ITEMTYPE_SUBMIT = 4;

	public static final int ITEMTYPE_SUBMITBYPASS = 8;

	public static final int ITEMTYPE_NONE = 0;

	public static final int UITYPE_LINK = 16;

	public static final int UITYPE_FORM = 32;
	
	public static final int UITYPE_HIDDEN = 64;

	/**
	 * Bit mask built from ITEMTYPE_* and UITYPE_* values; the is...Field methods test single bits,
	 * and isNoneField tests for no bits at all.
	 */
	int _uiType = ITEMTYPE_NONE;

	String _dataTypeMessageKey = null;

	String _dataTypeMessage = null;

	StringBuffer buffer = null;

	/**
	 * Null means the occurrence has no error; hasInputError tests for null, and getErrorMsg maps
	 * null to an empty string.
	 */
	String[] _errorMsg = null;

	boolean[] _isModified = null;

	/**
	 * When true, setInputText marks the occurrence modified even if the new input equals the
	 * previous input.
	 */
	boolean[] _isRedisplayed = null;

	/**
	 * Last input text per occurrence: either what the user submitted or the padded formatted
	 * output that getFormattedText recorded.
	 */
	String[] _inputString = null;

	/**
	 * Allocated on first use by setInputLobData, with the same length as _inputString; parseInput
	 * reads it for Blob and Clob items.
	 */
	Object[] _inputLobData = null;

	/**
	 * Literal labels go in _labelText; keys in _labelKey are resolved through the VG bean into the
	 * _nlsLabelText cache on first use.
	 */
	String[] _labelKey = null;

	String[] _labelText = null;

	public String[] _nlsLabelText = null;

	boolean[] _full = null;

	boolean _fill = false;

	/**
	 * Makes interrogateLabels run only once, so labels set after the first getLabel call do not
	 * change _useOneLabel.
	 */
	boolean _isCheckedAlready = false;

	boolean _useOneLabel = false;

	String _dateformat = null;

	/**
	 * Compared against 10 for Gregorian and 8 for Julian system formats to choose between the full
	 * system format and the short localized mask.
	 */
	int fieldLength = 0;
	
	boolean systemGregorianDateFormat = false;

	boolean systemJulianDateFormat = false;

	boolean defaultDateFormat = false;

	String _timeformat = null;

	String _timestampformat = null;

	/**
	 * Shared parser/formatter; callers apply a pattern before each parse or format. While it is
	 * null, formatDateTime and validateDateTime return values unchanged.
	 */
	protected JavartSimpleDateFormat _javartSimpleDateFormat = null;
	
	String _pattern = null;

	String _validValuesMessageKey = null;

	String _validValuesMessage = null;

	Object[] _range = null;

	Object[][] _validValues = null;

	boolean isDynamicItem = false;

	public boolean isDynamic() {
		return isDynamicItem;
	}

	public void setDynamic(boolean b) {
		isDynamicItem = b;
	}

	/**
	 * Only the item and the fill character are set here; the per-occurrence arrays stay null until
	 * initializeInputs runs.
	 */
	public EGLDataItemFormat(JavartDataItem dataItem) {
		_item = dataItem;
		setFillCharacter( getDefaultFillCharacter() );
	}

	public EGLDataItemFormat(JavartDataItem editItem, Locale loc) {
		this(editItem);
		setFillCharacter( getDefaultFillCharacter() );
		_locale = loc;
	}

	/**
	 * Passes when the field is not boolean or the input is null; otherwise the trimmed,
	 * upper-cased text must be Y, N, ON, TRUE, FALSE or 1. For example, "yes" throws VGJ0510E with
	 * no inserts, while " true " passes.
	 */
	protected boolean booleanCheck(int index) throws EGLInvalidInputException {
		if (isBooleanField() && (getInputString(index) != null)
				&& (!getInputString(index).trim().toUpperCase().equals("Y"))
				&& (!getInputString(index).trim().toUpperCase().equals("N"))
				&& (!getInputString(index).trim().toUpperCase().equals("ON"))
				&& (!getInputString(index).trim().toUpperCase().equals("TRUE"))
				&& (!getInputString(index).trim().toUpperCase().equals("FALSE"))
				&& (!getInputString(index).trim().toUpperCase().equals("1"))) {
			Object[] inserts = new Object[0];
			throw new EGLInvalidInputException(
				getItem(), "VGJ0510E", inserts);
		}
		return true;
	}

	protected void checkIndex(int index) throws JavartException {
		getItem().checkIndex(index);
	}

	/**
	 * Only the first length characters are checked, and only ASCII '0' to '9' count as digits.
	 */
	private static boolean CheckNum(char[] source, int length) {
		for (int i = 0; i < length; i++) {
			if ((source[i] < '0') || (source[i] > '9'))
				return false;
		}
		return true;
	}

	/**
	 * This loop and the similar clear/set loops below run to _occurs, the array size from
	 * initializeInputs, so an occurrence-count item does not shorten them.
	 */
	public void clearAllInputErrors() {
		for (int i = 0; i < _occurs; i++)
			setErrorMsg(i, null);
	}

	public void clearAllInputStrings() {
		for (int i = 0; i < _occurs; i++)
			setInputString(i, null);
	}

	public void clearAllModifiedFlags() {
		for (int i = 0; i < _occurs; i++)
			setModified(i, false);
	}

	public void setAllRedisplayedFlags() {
		for (int i = 0; i < _occurs; i++)
			setRedisplayed(i, true);
	}

	public void clearAllRedisplayedFlags() {
		for (int i = 0; i < _occurs; i++)
			setRedisplayed(i, false);
	}
	
	protected void clearAllSetterWasTriggeredFlags() {
		for (int i = 0; i < _occurs; i++)
			setSetterWasTriggered(i, false);
	}

	public void clearAllSelectedFlags() {
		for (int i = 0; i < _occurs; i++)
			setSelected(i, false);
	}

	protected void clearAllFullFlags() {
		for (int i = 0; i < _occurs; i++)
			setFull(i, false);
	}

	/**
	 * The error is cleared first so an occurrence that now passes loses its stale message. The
	 * required-input check runs before parseInput, so an empty required field reports that error
	 * instead of a length or table error.
	 */
	protected boolean doModifiedEdits(int index)
			throws EGLInvalidInputException, OverflowException,
			InvalidIndexException, JavartException {

		_errorMsg[index] = null;

		if (!doUnmodifiedEdits(index))
			return false;

		return parseInput(index);
	}

	/**
	 * Only the required-input rule is checked here. VG fields use the bean's message for the key,
	 * or VGJ0500E with an insert such as "NAME[1]" for index 0. Other fields prefer the literal
	 * message, then the key translated through getValidationErrorMessage, then VGJ0500E with no
	 * inserts.
	 */
	protected boolean doUnmodifiedEdits(int index)
			throws EGLInvalidInputException, JavartException {

		if (_inputReq && inputIsEmpty(index)) {
			if(isVG()){
				if(getInputRequiredMessageKey() != null){
					VGUIRecordBean vb = (VGUIRecordBean) getVgBean();
					throw new EGLInvalidInputException(vb.getUserMessage(getInputRequiredMessageKey(), null));
				}
				else{
					Object[] inserts = new Object[] {getItem().getName() + '[' + String.valueOf(index+1) + ']'};			
					throw new EGLInvalidInputException(
							_item, "VGJ0500E", inserts);
				}
			} else {
				if(getInputRequiredMessage() != null){
					throw new EGLInvalidInputException(getInputRequiredMessage());
				} else{
					String msgkey = getInputRequiredMessageKey();
					if(msgkey == null){
						msgkey = "VGJ0500E";
						Object[] inserts = new Object[] {};			
						throw new EGLInvalidInputException(_item, msgkey, inserts);
					} else{
						throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
					}
				}
			}
		}
		return true;
	}

	/**
	 * Web input is trimmed first. Upper-case folding takes precedence when both folding flags are
	 * set, and null input yields an empty string.
	 */
	protected String foldInput(int index) throws EGLInvalidInputException {
		String rawstring = getInputString(index);
		if (rawstring != null) {
			if(isWeb()){
				rawstring = rawstring.trim();
			}
			if (getUpper()) {
				return rawstring.toUpperCase();
			} else if (getLower()) {
				return rawstring.toLowerCase();
			} else
				return rawstring;
		}
		return new String();
	}
	
	/**
	 * The length limit applies only outside the web, and -1 disables it. It compares the trimmed
	 * text: with maxlength 5, "  ABCDEF" trims to 6 characters and throws VGJ1419E with the text,
	 * the item name and the limit.
	 */
	protected String formatData(int index, int maxlength)
	throws JavartException, EGLPageBeanException {

		String retstr = formatData(index);
		if (!isWeb() && (maxlength!=-1)
				&& (retstr.trim().length() > maxlength)) {
			throw new DataFormattingException(getItem(), "VGJ1419E",
					new Object[] { retstr, getItem().getName(),
							new Integer(maxlength) });
		}
		return retstr;
	}

	/**
	 * Web or justified output is trimmed with the DBCS-aware trim; otherwise the item's own padded
	 * text is kept so pad can turn leading blanks into fill characters.
	 */
	protected String formatData(int index) throws JavartException,
			EGLPageBeanException {
		if (isWeb() || getJustify() != JUSTIFY_NONE) {
			
			return trim(_item.toString(index));
		} else
			return _item.toString(index);
	}

	/**
	 * Returns the bean value. 
	 */
	public EGLPageBean getBean() {
		return _bean;
	}

	protected EGLValidationInterface getValidationInterface() {
		return _validationInteface;
	}

	private boolean getBoolean() {
		return _boolean;
	}

	protected String getDataTypeMessage() {
		return _dataTypeMessage;
	}

	protected String getDataTypeMessageKey() {
		return _dataTypeMessageKey;
	}

	public String getEditFunctionMessage() {
		return _editFunctionMessage;
	}

	protected String getEditFunctionMessageKey() {
		return _editFunctionMessageKey;
	}

	public String getEditRoutine() {
		return _editRoutineName;
	}

	public String getEditTableMessage() {
		return _editTableMessage;
	}

	protected String getEditTableMessageKey() {
		return _editTableMessageKey;
	}

	public String getEditTableName() {
		return _editTableName;
	}

	/**
	 * Returns an empty iterator when there is no table name, the table cannot be found, or its
	 * type is not 1. It lists the first validation column, turning an unreadable cell into "", and
	 * yields nothing if the occurrence count cannot be read.
	 */
	protected Iterator getEditTableValues() {
		ArrayList strings = new ArrayList();
		if (getEditTableName() == null) {
			return strings.iterator();
		}
		EditTable table;
		if (isVG())
			table = (EditTable) getVgBean().getEditTableAsObject(
					getEditTableName());
		else
			table = getValidationInterface().getEditTable(getEditTableName());
		if (table == null)
			return strings.iterator();
		if (table.getTableType() != 1)
			return strings.iterator();
		JavartDataItem item = table.getFirstValidationColumn();
		int occurs = 0;
		try {
			occurs = item.getOccurs();
		} catch (JavartException ex) {
		}
		for (int i = 0; i < occurs; i++) {
			try {
				strings.add(item.toString(i));
			} catch (JavartException ex) {
				strings.add("");
			}
		}
		return strings.iterator();
	}

	public String getErrorMsg() {
		return getErrorMsg(0);
	}

	/**
	 * Never returns null; an occurrence without an error yields "".
	 */
	public String getErrorMsg(int index) {

		if (_errorMsg[index] == null) {
			return "";
		} else {
			return _errorMsg[index];
		}
	}

	public char getFillCharacter() {
		return _fillCharacter;
	}

	public String getDateFormat() {
		return _dateformat;
	}

	public String getTimeFormat() {
		return _timeformat;
	}

	public String getTimestampFormat() {
		return _timestampformat;
	}

	public JavartSimpleDateFormat getJavartSimpleDateFormat() {
		return _javartSimpleDateFormat;
	}

	/**
	 * Each format setter stores its pattern and then replaces the shared formatter with a new one;
	 * patterns are applied only when formatting or validating.
	 */
	public void setDateFormat(String pattern) {
		_dateformat = pattern;
		setJavartSimpleDateFormat();
	}

	public void setTimeFormat(String pattern) {
		_timeformat = pattern;
		setJavartSimpleDateFormat();
	}

	public void setTimestampFormat(String pattern) {
		_timestampformat = pattern;
		setJavartSimpleDateFormat();
	}

	/**
	 * If construction throws, the field keeps its previous value, which is null the first time,
	 * and date conversion is then skipped.
	 */
	public void setJavartSimpleDateFormat(){
		try{
			_javartSimpleDateFormat = new JavartSimpleDateFormat();
		}catch(Throwable tt){
		}
	}

	/**
	 * The index is ignored in this class; pad calls this per-occurrence form.
	 */
	protected char getFillCharacter(int index)
			throws EGLPageBeanException, JavartException {
		return getFillCharacter();
	}

	public boolean getUpper() {
		return _uppercase;
	}

	public boolean getLower() {
		return _lowercase;
	}
	
	public String getPattern() {
		return _pattern;
	}
	
	public boolean isMasked() {
		return _masked;
	}

	public String getFormattedText() throws JavartException,
			EGLPageBeanException {
		return getFormattedText(0);
	}

	/**
	 * After a failed edit, the user's rejected text is echoed back so it can be corrected.
	 * Otherwise the value is formatted and padded, and the padded text (or the unpadded text for
	 * numeric web fields) becomes the input string that setInputText later compares new input
	 * against.
	 */
	public String getFormattedText(int index,int maxlength) throws JavartException,
			EGLPageBeanException {

		if (hasInputError(index) == true && getInputString(index) != null) {
			return getInputString(index);
		}
		int formatType = getFormatType();

		String str = formatData(index,maxlength);
		String data = pad(index, str, maxlength);

		// numeric web fields keep the unpadded text as input
		if(isWeb() && (formatType == NUMERIC_ITEM_FORMAT)){
			setInputString(index, str);
		}else{
			setInputString(index, data);
		}
		return data;
	}

	public String getFormattedText(int index) throws JavartException,
			EGLPageBeanException {
		// The item's length serves both as the pad width and as the non-web maximum for the
		// trimmed text.
		return getFormattedText(index,getItem().getLength());
	}

	public String[] getFormattedTextArray() throws JavartException,
			EGLPageBeanException {

		// Sized by getOccurs, so an occurrence-count item limits how many occurrences are
		// formatted.
		String[] text = new String[getOccurs()];

		for (int i = 0; i < text.length; i++) {
			text[i] = getFormattedText(i);
		}

		return text;
	}

	public Object getFormattedTextTable() throws Exception {

		return getFormattedTextTable(0);
	}

	public Object getFormattedTextTable(int index) throws Exception {

		if (isVG())
			return getVgBean().getFormattedTextTableForDIF(this, index);

		return getValidationInterface().getFormattedTextTableFor(this, index);
	}

	public String getGatewayURL() throws JavartException, GatewayException {

		return getVgBean().getGatewayURL();
	}

	public String getGatewayURL(int index) throws JavartException,
			GatewayException {

		return getGatewayURL();
	}

	/**
	 * Returns the helpText.
	 * 
	 * @return String
	 */
	public String getHelpText() {
		// The help key is resolved through the VG bean only once and the result is cached in
		// _nlsHelpText. Resolved text takes precedence over the literal help text, and "" is
		// returned when neither exists.
		if(( _nlsHelpText == null) && ( _helpKey != null)) {
			_nlsHelpText = getVgBean().getResourceString( _helpKey);
		}
		if (_nlsHelpText != null) {
			return _nlsHelpText;
		}
		if (_helpText != null) {
			return _helpText;
		} else {
			return new String();
		}
	}

	public String getInputRequiredMessage() {
		return _inputRequiredMessage;
	}

	public String getVerifyMessageKey() {
		return _inputVerifyMessage;
	}

	public String getInputRequiredMessageKey() {
		return _inputRequiredMessageKey;
	}

	String getInputString() {
		return _inputString[0];
	}

	String getInputString(int index) {
		return _inputString[index];
	}

	/**
	 * @return JavartDataItem
	 */
	public JavartDataItem getItem() {
		return _item;
	}

	public int getJustify() {
		return _justify;
	}

	public String getLabel() throws JavartException, EGLPageBeanException {
		return getLabel(0);
	}

	/**
	 * Precedence order: reuse of the single label at index 0, the cached resolved key, the literal
	 * label, then for submit or link fields the formatted value, else "". For example, with 3
	 * occurrences and only _labelText[0] = "Pick", indexes 1 and 2 also return "Pick".
	 */
	public String getLabel(int index) throws JavartException,
			EGLPageBeanException {

		interrogateLabels();

		if (_useOneLabel && index != 0) {
			return getLabel(0);
		}
		
		if(_nlsLabelText[index] ==  null) {
			if(_labelKey[index] != null) {
				_nlsLabelText[index] = getVgBean().getResourceString( _labelKey[index]);
			}
		}
		
		
		if ( _nlsLabelText[index] != null) {
			return _nlsLabelText[index];
		}

		if (_labelText[index] != null) {
			return _labelText[index];
		}

		if (isSubmitField() || isSubmitBypassField() || isLinkField()) {
			return getFormattedText(index);
		}

		return new String();

	}

	public Locale getLocale(){
		// Chooses the VG bean's locale or the validation interface's locale; _locale is not
		// consulted.
		return ((isVG()) ? getVgBean().getLocale(): getValidationInterface().getLocale());
	}

	public String getMinimumInputMessage() {
		return _minimumInputMessage;
	}

	public String getMinimumInputMessageKey() {
		return _minimumInputMessageKey;
	}

	public int getMinInput() {
		return _minInput;
	}

	public int getMaxInput() {
		return _maxInput;
	}

	/**
	 * Returns the name.
	 * 
	 * @return String
	 */
	protected String getName() throws JavartException {
		return getItem().getName();
	}

	/**
	 * Returns the occurrenceItem.
	 * 
	 * @return NumericItem
	 */
	public NumericItem getOccurrenceItem() {
		return _occurrenceItem;
	}

	/**
	 * Returns the occurs.
	 * 
	 * @return int
	 */
	public int getOccurs() {

		NumericItem occursItem = getOccurrenceItem();
		if (occursItem != null) {
			try {
				return occursItem.intValue(0);
			} catch (DataFormatException dfe) {

			} catch (InvalidIndexException iie) {

			} catch (ResourceAccessException rae) {

			}
		}

		return _occurs;
	}

	public String getValidValuesMessage() {
		return _validValuesMessage;
	}

	public String getValidValuesMessageKey() {
		return _validValuesMessageKey;
	}

	public String getSecureGatewayURL() throws JavartException,
			GatewayException {

		return getVgBean().getGatewayURL();
	}

	public String getSecureGatewayURL(int index) throws JavartException,
			GatewayException {
		return getSecureGatewayURL();
	}

	/**
	 * Returns the selectedIndexItem.
	 * 
	 * @return NumericItem
	 */
	public NumericItem getSelectedIndexItem() {
		return _selectedIndexItem;
	}

	public java.util.ArrayList getSubElements(int index) {

		if (isVG()) {
			// The VG bean returns a Vector, which is copied element by element in order into an
			// ArrayList so both paths return the same type.
			Vector vt = getVgBean().getSubElements(this, index);
			java.util.ArrayList al = new java.util.ArrayList();
			Enumeration e = vt.elements();
			while (e.hasMoreElements())
				al.add(e.nextElement());
			return al;
		} else
			return getValidationInterface().getSubElements(this, index);
	}

	public Vector getSubElementsInVector(int index) {
		return getVgBean().getSubElements(this, index);

	}

	public int getUIType() {
		return _uiType;
	}

	public boolean hasInputError() {
		return hasInputError(0);
	}

	public boolean hasInputError(int index) {
		return (_errorMsg[index] == null) ? false : true;
	}

	// check to see if this element has label text.
	public boolean hasLabel() throws JavartException, EGLPageBeanException {
		return hasLabel(0);
	}

	public boolean hasLabel(int index) throws JavartException,
			EGLPageBeanException {
		String label = getLabel(index);
		return ((label != null) && (label.length() != 0)) ? true : false;
	}

	// check to see if this element has a value.
	public boolean hasValue(int index) throws JavartException,
			EGLPageBeanException {
		String value = getFormattedText(index);
		return ((value != null) && (value.length() != 0)) ? true : false;
	}

	/**
	 * Must run before any per-index method. It replaces every per-occurrence array, which discards
	 * all earlier input, flags, errors and labels; _inputLobData is allocated separately by
	 * setInputLobData.
	 */
	public void initializeInputs(int size) {
		_occurs = size;
		_inputString = new String[size];
		_isModified = new boolean[size];
		_isRedisplayed = new boolean[size];
		setterWasTriggered = new boolean[size];
		_errorMsg = new String[size];
		_labelKey = new String[size];
		_labelText = new String[size];
		_nlsLabelText = new String[size];
		_full = new boolean[size];
	}

	boolean inputIsEmpty() {
		return inputIsEmpty(0);
	}

	/**
	 * Both null and whitespace-only input count as empty.
	 */
	boolean inputIsEmpty(int index) {
		return (((getInputString(index) == null) || (0 == getInputString(index)
				.trim().length())) ? true : false);
	}

	/**
	 * For boolean fields, each input string is reset to on() or off() from the item's current
	 * value, so setInputText compares the submitted state with the stored one. The returned values
	 * map null or off() to off() and anything else to on(). Occurrences past the end of input
	 * become off(); for example, with 3 occurrences and input ["x"], the values are ["Y", " ", "
	 * "]. Selected-index items copy the input, turning null and missing entries into off(), and
	 * multi-occurrence VG input is normalized first.
	 */
	private String[] inputToBoolean(String[] input) {
		if (isBooleanField()) {
			String[] values = new String[_occurs];
			int i = 0;
			for (i = 0; i < input.length && i < _occurs; i++) {
				if (isBooleanSelected(i)) {
					setInputString(i, on());
				} else {
					setInputString(i, off());
				}
				values[i] = ((input[i] == null) || input[i].equals(off())) ? off()
						: on();
			}
			for ( ; i < _occurs; i++) {
				if (isBooleanSelected(i)) {
					setInputString(i, on());
				} else {
					setInputString(i, off());
				}
				values[i] = off();
			}
			return values;
		} else if (isSelectedIndexItem()) {
			String[] values = new String[_occurs];
			if(isVG() && (_occurs > 1)){
				input = parseSelectedIndexedItemInRequestParameterForVGProcessing(input);
			}
			int i = 0;
			for (i = 0; i < input.length && i < _occurs; i++) {
				setInputString(i, input[i]);
				values[i] = (input[i] == null) ? off()
						: input[i];
			}
			for ( ; i < _occurs; i++) {
				setInputString(i, off());
				values[i] = off();
			}
			return values;
		} else {
			return input;
		}
	}
	
	/**
	 * Toggles values: a value submitted once is kept, and a value submitted twice cancels itself.
	 * Each value already held in _inputString then toggles again, so a value previously held and
	 * submitted once is dropped. Values held before but not submitted are not added. The survivors
	 * are packed at the front and sorted as strings, and the remaining slots are "". For example,
	 * request ["2","3"] with "2" already held gives ["3",""]. String sorting puts "10" before "9".
	 */
	private String [] parseSelectedIndexedItemInRequestParameterForVGProcessing(String[] values){ 
		Hashtable ht = new Hashtable(values.length);
		for(int i = 0; i < values.length; i++){
			if((values[i] != null)&&(values[i].length() > 0)){
				if(ht.containsKey(values[i])){ 
					String val = (String)ht.get(values[i]);
					ht.remove(values[i]);
					if(val.length() == 0)ht.put(values[i], values[i]);
					else ht.put(values[i], "");
				}else{
					ht.put(values[i], values[i]);
				}
			}	
		}
		for(int i = 0; i < _inputString.length; i++){
			if((_inputString[i] != null)&&(_inputString[i].length() > 0)){
				if(ht.containsKey(_inputString[i])){ 
					String val = (String)ht.get(_inputString[i]);
					ht.remove(_inputString[i]);
					if(val.length() > 0)ht.put(_inputString[i], "");
					else ht.put(_inputString[i], _inputString[i]);
				}
			}
		}
		
		String [] newValues = new String[values.length];
		for(int i = 0; i < values.length; i++){
			newValues[i] = "";
		}	
		Enumeration en = ht.elements();
		int i = 0;
		while(en.hasMoreElements()){
			String val = (String)en.nextElement();
			if(val.length() > 0){
				newValues[i++] = val;
			}
		}
		if(i > 1) Arrays.sort(newValues, 0, i);
		
		return newValues;
	}
	
	/**
	 * True when any stored input string equals val exactly; null entries are skipped.
	 */
	private boolean selectedIndexIsPreviousSelected(String val){
		for(int i = 0; i < _inputString.length; i++){
			if((_inputString[i] != null)&&(_inputString[i].equals(val))){
				return true;
			}
		}
		return false;
	}

	/**
	 * _useOneLabel becomes true only when exactly one literal label exists and it sits at index 0;
	 * label keys do not affect that decision.
	 */
	private void interrogateLabels() {

		if (_isCheckedAlready)
			return;
		else {
			_isCheckedAlready = true;
		}
		int numLabels = 0;
		int numKeys = 0;
		for (int i = 0; i < _occurs; i++) {
			if (_labelText[i] != null) {
				numLabels++;
			}
			if (_labelKey[i] != null) {
				numKeys++;
			}
		}
		if ((numLabels == 1) && (_labelText[0] != null)) {
			_useOneLabel = true;
		} else {
			_useOneLabel = false;
		}
	}

	/**
	 * Uses getOccurs, so occurrences beyond an occurrence-count item's value are not inspected.
	 */
	public boolean isAnyModified() {
		for (int i = 0; i < getOccurs(); i++) {
			if (isModified(i) == true) {
				return true;
			}
		}
		return false;
	}

	public boolean isBooleanField() {
		return _boolean;
	}

	/**
	 * Selected means the item's trimmed text equals on(). Any failure, including an item that is
	 * not a ChaItem, yields false.
	 */
	public boolean isBooleanSelected(int index) {
		try {
			String value = ((ChaItem) getItem()).toString(index).trim();
			if (value.equals(on()))
				return true;
			else
				return false;
		} catch (Throwable th) {
			return false;
		}
	}

	/**
	 * The checks run in this order, so a field with both a submit bit and the hidden bit follows
	 * the submit rule. Submit fields show only when they have a value, link fields when they have
	 * a label or a value, hidden fields never, and all others always.
	 */
	public boolean isDisplayable(int index) throws JavartException,
			EGLPageBeanException {
		if (isSubmitField() || isSubmitBypassField()) {
			return hasValue(index);
		} else if (isLinkField()) {
			return hasLabel(index) || hasValue(index);
		} else if (isHiddenField()){
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True only when an occurrence item is set and its first value is 0 or cannot be read, because
	 * a read error leaves occurs at 0.
	 */
	public boolean isEmpty() {

		NumericItem occursItem = getOccurrenceItem();
		if (occursItem != null) {
			int occurs = 0;
			try {
				occurs = occursItem.intValue(0);
			} catch (DataFormatException dfe) {

			} catch (InvalidIndexException iie) {

			} catch (ResourceAccessException rae) {

			}
			if (occurs == 0)
				return true;
		}
		return false;
	}

	public boolean isFormField() {

		return ((_uiType & UITYPE_FORM) != 0);
	}

	public boolean isHiddenField() {

		return ((_uiType & UITYPE_HIDDEN) != 0);
	}	
	
	public boolean isInputField() {

		return ((_uiType & ITEMTYPE_INPUT) != 0);
	}

	public boolean isInputRequired() {
		return _inputReq;
	}

	public boolean isLinkField() {

		return ((_uiType & UITYPE_LINK) != 0);
	}

	public boolean isModified() {
		return isModified(0);
	}

	public boolean isModified(int index) {
		return _isModified[index];
	}

	public boolean isRedisplayed(int index) {
		return _isRedisplayed[index];
	}

	public boolean isNoneField() {

		return (_uiType == ITEMTYPE_NONE);
	}

	public boolean isOutputField() {

		return ((_uiType & ITEMTYPE_OUTPUT) != 0);
	}

	/**
	 * Boolean fields use the item's own value. Otherwise the selected-index item lists 1-based
	 * numbers; for example, values {2, 5} select indexes 1 and 4. Any read error returns false.
	 */
	public boolean isSelected(int index) {
		if (isBooleanField()) {
			return isBooleanSelected(index);
		}

		NumericItem selectedIndexItem = getSelectedIndexItem();
		if (selectedIndexItem != null) {
			try {
				int occurs = selectedIndexItem.getOccurs();
				for (int i = 0; i < occurs; i++) {
					if (index + 1 == selectedIndexItem.intValue(i))
						return true;
				}
			} catch (DataFormatException dfe) {
				return false;
			} catch (InvalidIndexException iie) {
				return false;
			} catch (ResourceAccessException rae) {
				return false;
			}
		}
		return false;
	}

	public boolean isSelectedIndexItem() {
		return _isSelectedIndexItem;
	}

	public boolean isSubmitBypassField() {

		return ((_uiType & ITEMTYPE_SUBMITBYPASS) != 0);
	}

	public boolean isSubmitField() {

		return ((_uiType & ITEMTYPE_SUBMIT) != 0);
	}

	/**
	 * With a limit set, null input also fails. For example, with max 4, " ABCDE " trims to 5
	 * characters and throws VGJ0514E.
	 */
	boolean maxInputCheck(int index) throws EGLInvalidInputException {
		if (getMaxInput() != 0) {
			if ((getInputString(index) == null)
					|| (getInputString(index).trim().length() > getMaxInput())) {
				String msgkey = "VGJ0514E";
				Object[] inserts = new Object[]{};
				throw new EGLInvalidInputException(getItem(), msgkey,
						inserts);
			}
		}
		return true;
	}
	
    /**
     * Only non-web ServerApp items translate the key: it is parsed as a short message number and
     * looked up in the app's message table. Any failure, such as a non-numeric key or a missing
     * table, returns the key unchanged, as does the web path.
     */
    public String getValidationErrorMessage(String key){
        String msg = key;
        
        if(!isWeb() && getItem().getApp() instanceof ServerApp){
            try {
                ServerApp sapp = (ServerApp) getItem().getApp();
                
                MessageTable mtab = sapp.getMessageTable();
                
                if(mtab != null){
                    msg = mtab.getMessage(Short.parseShort(key));
                }
                
            } catch (Exception e) {                
            }
        }
        
        return msg;
    }

	boolean minInputCheck(int index) throws EGLInvalidInputException,
			JavartException {
		// VG fields use their own message rules, which carry the field name and occurrence number
		// as inserts.
		if (isVG())
			return vgMinInputCheck(index);

		// The required check comes first, so empty required input never reaches the length check.
		if (isInputRequired() && inputIsEmpty(index)) {
			if (getInputRequiredMessage() != null)
				throw new EGLInvalidInputException(
						getInputRequiredMessage());
			else {
				String msgkey = getInputRequiredMessageKey();
				if(msgkey == null){
					msgkey ="VGJ0500E";
					Object[] inserts = new Object[]{};	
					throw new EGLInvalidInputException(_item, msgkey,
							inserts);
				} else{
				    throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
				}
			}
		}

		// Null input or trimmed input shorter than the minimum fails. For example, with minimum 3,
		// "ab " trims to 2 characters and fails.
		if (0 != getMinInput()
				&& (getInputString(index) == null
						|| getInputString(index).trim().length() < getMinInput())) {
			if (getMinimumInputMessage() != null) {
				throw new EGLInvalidInputException(getMinimumInputMessage());
			} else{
				String msgkey = getMinimumInputMessageKey();
				if(msgkey == null){
					msgkey ="VGJ0505E";
					Object[] inserts = new Object[]{};			
					throw new EGLInvalidInputException(getItem(), msgkey, inserts);
				}
				else{
				    throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
				}
			}
		}
		return true;
	}

	/**
	 * Messages come from the VG bean when keys are set. Otherwise the defaults carry "NAME[n]"
	 * with n = index + 1, and the minimum-length message also carries the minimum as a second
	 * insert.
	 */
	boolean vgMinInputCheck(int index) throws EGLInvalidInputException,
			JavartException {
		VGUIRecordBean vb = (VGUIRecordBean) getVgBean();
		if (isInputRequired() && inputIsEmpty(index)) {
			if (getInputRequiredMessageKey() != null)
				throw new EGLInvalidInputException(vb.getUserMessage(getInputRequiredMessageKey(), null));
			else {
				Object[] inserts = new Object[]{getItem().getName() + '[' + String.valueOf(index+1) + ']'};			
				throw new EGLInvalidInputException(_item, "VGJ0500E",
						inserts);
			}
		}

		if (0 != getMinInput()
				&& (getInputString(index) == null
						|| getInputString(index).trim().length() < getMinInput())) {
			if (getMinimumInputMessageKey() != null) {
				throw new EGLInvalidInputException(vb
						.getUserMessage(getMinimumInputMessageKey(),
								null));
			} else {
				Object[] inserts = new Object[]{getItem().getName() + '[' + String.valueOf(index+1) + ']',String.valueOf(getMinInput())};			
				throw new EGLInvalidInputException(getItem(), "VGJ0505E",
						inserts );
			}

		}
		return true;
	}

	/**
	 * The check runs only when the edit routine names the mod 10 or mod 11 routine: long names
	 * match case-insensitively, short names exactly. The trimmed input needs at least 2
	 * characters, all digits except the last, and the last character must equal the check digit
	 * Eze computes over the preceding ones. For example, for "12345" the digits "1234" are checked
	 * and '5' is compared.
	 */
	boolean modulusCheck(String input, int index)
			throws EGLInvalidInputException, JavartException {
		if (null == getEditRoutine())
			return true;
		String temp = input.trim();
		boolean mod10 = (getEditRoutine().equalsIgnoreCase(
				"verifyChkDigitMod10") || getEditRoutine().equals("EZEC10"));
		boolean mod11 = (getEditRoutine().equalsIgnoreCase(
				"verifyChkDigitMod11") || getEditRoutine().equals("EZEC11"));
		if (mod10 || mod11) {
			boolean bValid = false;
			if (temp.length() > 1) {
				if (CheckNum(temp.toCharArray(), temp.length() - 1)) {
					char iCheckDigit = temp.charAt(temp.length() - 1);
					char cCheckDigit = (char) 0;

					if (mod10)
						cCheckDigit = Eze.mod10CheckDigit(temp.toCharArray(),
								temp.length() - 1);
					else
						cCheckDigit = Eze.mod11CheckDigit(temp.toCharArray(),
								temp.length() - 1);

					if (cCheckDigit == iCheckDigit)
						bValid = true;
				}
			}

			if (false == bValid) {
				
				if(isVG()){
					if(getEditFunctionMessageKey() != null){
						VGUIRecordBean vb = (VGUIRecordBean) getVgBean();
						throw new EGLInvalidInputException(vb.getUserMessage(getEditFunctionMessageKey(), null));
					}
					else{
						Object[] inserts = new Object[] {getItem().getName() + '[' + String.valueOf(index+1) + ']'};			
						throw new EGLInvalidInputException(getItem(), "VGJ0507E",
								inserts);
					}
				} else {
					if(getEditFunctionMessage() != null){
						throw new EGLInvalidInputException(getEditFunctionMessage());
					} else{
						String msgkey = getEditFunctionMessageKey();
						if(msgkey == null){
							msgkey = "VGJ0507E";
							Object[] inserts = new Object[] {};			
							throw new EGLInvalidInputException(getItem(), msgkey, inserts);
						} else{
						    throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * off() is a single space and on() is "Y"; boolean inputs and item values are compared against
	 * these strings.
	 */
	protected String off() {
		return " ";
	}

	protected String on() {
		return "Y";
	}

	/**
	 * A fill character of 0 returns the text unpadded, upper-cased on the web when folding is on.
	 * Non-web, unjustified text turns each leading space into a fill character, then fills on the
	 * right: fill '*', "  AB", length 6 gives "**AB**". Centering puts floor(shortfall / 2) fill
	 * characters on the left and the rest on the right: "ABC" at length 8 gives "**ABC***".
	 * Otherwise right justification fills on the left ("42" at length 5 with '0' gives "00042"),
	 * and all other cases fill on the right.
	 */
	private String pad(int index, String output, int length)
			throws EGLPageBeanException, JavartException {

		String data = output;
		char fillChar = getFillCharacter(index);

		// Web input is uppercased when folding is on
		if (isWeb()) {
			if (getUpper()) {
				data = output.toUpperCase();
			}
		}
		
		// no fill character: nothing to pad
		if(fillChar == (char)0){
			if(isWeb()){
				if(getUpper()) return output.toUpperCase(); else return output;
			}else{
				return output;
			}
		}
		StringBuffer buf = new StringBuffer();

		if (!isWeb() && getJustify() == JUSTIFY_NONE) {
			int padlen = 0;

			while ((padlen < output.length()) && output.charAt(padlen) == ' ') {
				padlen++;
				buf.append(fillChar);
			}
			data = buf.toString() + output.trim();

			while (data.length() < length) {
				data += fillChar;
			}

		} else if (getJustify() == JUSTIFY_CENTER) {
			int pad_length = length - output.length();

			for (int ii = 0; ii < pad_length / 2; ii++) {
				buf.append(fillChar);
			}

			if (buf.length() > 0) {
				data = buf.toString() + output;
			}

			while (data.length() < length) {
				data += fillChar;
			}

		} else {
			for (int i = output.length(); i < length; i++)
				buf.append(fillChar);

			if (buf.length() > 0) {
				data = (getJustify() == JUSTIFY_RIGHT) ? buf.toString()
						+ output : output + buf.toString();
			}
		}

		return data;
	}

	/**
	 * Blob and Clob items take the stored LOB object according to its runtime type, and run no
	 * edits. Other items are assigned only after both performEdits and tableEdits succeed, so a
	 * failed edit leaves the item's value unchanged.
	 */
	boolean parseInput(int index) throws EGLInvalidInputException,
			OverflowException, InvalidIndexException, ItemAssignmentException,
			JavartException {

		if (getItem() instanceof JavartBlob)
		{
			if( _inputLobData[index] instanceof byte[]) {
				((JavartBlob)getItem()).setDataBytes(index,(byte[])_inputLobData[index]);
			}else if( _inputLobData[index] instanceof InputStream) {
				((JavartBlob)getItem()).setDataInputStream(index,(InputStream)_inputLobData[index]);
			}
		} else if (getItem() instanceof JavartClob)
		{
			if( _inputLobData[index] instanceof String) {
				((JavartClob)getItem()).setDataString(index,(String)_inputLobData[index]);
			}else if( _inputLobData[index] instanceof Reader) {
				((JavartClob)getItem()).setDataReader(index,(Reader)_inputLobData[index]);
			}
		} else {
			String result = performEdits(index);
			tableEdits(result, index);
			getItem().setInputValue(index, result);
		}

		return true;
	}

	/**
	 * Length checks use the raw input, but the value returned for table validation and assignment
	 * is trimmed; null input becomes "".
	 */
	String performEdits(int index) throws EGLInvalidInputException,
			JavartException {

		minInputCheck(index);

		return ((getInputString(index) != null) ? getInputString(index).trim()
				: new String());
	}

	/**
	 * Modified occurrences get the full edits; unmodified ones get only the required-input check.
	 * Input, overflow, index and assignment failures are stored as that occurrence's error message
	 * and the loop continues, while any other JavartException propagates and stops it. The result
	 * is always true.
	 */
	public boolean processInput() throws JavartException {

		for (int i = 0; i < getOccurs(); i++) {

			try {

				if (isModified(i)) {
					doModifiedEdits(i);
				} else {
					doUnmodifiedEdits(i);
				}
			} catch (EGLInvalidInputException ine) {
				_errorMsg[i] = ine.getMessage();
			} catch (OverflowException oe) {
				_errorMsg[i] = oe.getMessage();
			} catch (InvalidIndexException iie) {
				_errorMsg[i] = iie.getMessage();
			} catch (ItemAssignmentException iae) {
				_errorMsg[i] = iae.getMessage();
			}
		}

		return true;
	}

	/**
	 * Sets the page bean.
	 */
	public void setBean(EGLPageBean bean) {

		// The page bean also serves as the validation interface, so both getters see the same
		// object afterwards.
		_bean = bean;

		setValidationInterface(bean);
	}

	public void setValidationInterface(EGLValidationInterface validationInterface) {

		_validationInteface = validationInterface;
	}

	/**
	 * Sets whether this is a boolean field.
	 * 
	 * @param value
	 *            true if the field is a boolean field.
	 */
	public void setBoolean(boolean value) {
		_boolean = value;
	}

	/**
	 * The key setters share one rule: for non-VG web fields the key is immediately moved into the
	 * literal message and the key is cleared, so the key text is shown as is rather than looked
	 * up.
	 */
	public void setDataTypeMessageKey(String key) {
		_dataTypeMessageKey = key;
		_dataTypeMessage = null;
		if(!isVG() && isWeb()) setDataTypeMessage(key);
	}

	public void setDataTypeMessage(String msg) {
		_dataTypeMessageKey = null;
		_dataTypeMessage = msg;
	}

	void setDateTimeFormat(DateFormat format) {
	}

	/**
	 * Same key-to-literal rule as the other message-key setters for non-VG web fields.
	 */
	public void setEditFunctionMessageKey(String key) {
		_editFunctionMessageKey = key;
		_editFunctionMessage = null;
		if(!isVG() && isWeb()) setEditFunctionMessage(key);
	}

	public void setEditFunctionMessage(String msg) {
		_editFunctionMessageKey = null;
		_editFunctionMessage = msg;
	}

	public void setEditRoutine(String string) {
		_editRoutineName = string;
	}

	/**
	 * Same key-to-literal rule as the other message-key setters for non-VG web fields.
	 */
	public void setEditTableMessageKey(String key) {
		_editTableMessageKey = key;
		_editTableMessage = null;
		if(!isVG() && isWeb()) setEditTableMessage(key);
	}

	public void setEditTableMessage(String msg) {
		_editTableMessageKey = null;
		_editTableMessage = msg;
	}

	public void setEditTableName(String value) {
		_editTableName = value;
	}

	public void setErrorMsg(int index, String msg) {
		_errorMsg[index] = msg;
	}

	public void setErrorMsg(String msg) {
		setErrorMsg(0, msg);
	}
	
	public void setFillCharacter( char value ) {
		_fillCharacter = value;
	}
	
	/**
	 * Sets the same flag as setUpper.
	 */
	public void setFolding(boolean value) {
		_uppercase = value;
	}
	
	public void setPattern(String value) {
		_pattern = value;
	}
	
	public void setUpper(boolean value) {
		_uppercase = value;
	}
	
	public void setLower(boolean value) {
		_lowercase = value;
	}
	
	public void setMasked(boolean is) {
		_masked = is;
	}
	
	public void setHelpText(String text) {
		_helpText = text;
	}
	
	public void setHelpTextKey( String key) {
		_helpKey = key;
	}
	
	public void setInputRequired(boolean value) {
		_inputReq = value;
	}

	/**
	 * Same key-to-literal rule as the other message-key setters for non-VG web fields.
	 */
	public void setInputRequiredMessageKey(String key) {
		_inputRequiredMessageKey = key;
		_inputRequiredMessage = null;
		if(!isVG() && isWeb()) setInputRequiredMessage(key);
	}

	public void setInputRequiredMessage(String msg) {
		_inputRequiredMessageKey = null;
		_inputRequiredMessage = msg;
	}

	void setInputString(int index, String value) {
		_inputString[index] = value;
	}

	void setInputString(String value) {
		setInputString(0, value);
	}

	/**
	 * For submit fields, the VG path finds the occurrence whose label equals the input and submits
	 * that occurrence's trimmed item value, or the raw input if no label matches. The non-VG path
	 * never breaks out of the loop, so the raw input is submitted again after it. Bypass fields
	 * then turn edit bypass on, and plain submit fields turn it off.
	 */
	public void setInputText(int index, String input)
			throws JavartException, EGLPageBeanException {

		if (isSubmitField() || isSubmitBypassField()) {
			int i = 0;
			for (i = 0; i < getOccurs(); i++) {
				if (isVG()) {
					if ((getLabel(i).length() > 0)) {
						if (input.equals(getLabel(i))) {
							String itemValue = null;
							try {
								itemValue = getItem().toString(i).trim();
							} catch (Exception e) {
								itemValue = new String();
							}
							getVgBean().setSubmitValue(itemValue);
							break;
						}
					}
				} else {
					getValidationInterface().setSubmitValue(input);
				}
			}

			if (i >= getOccurs()) {
				if (isVG()) {
					getVgBean().setSubmitValue(input);
				} else {
					getValidationInterface().setSubmitValue(input);
				}
			}

			if (isSubmitBypassField()) {
				if (isVG())
					getVgBean().setBypassEdits(true);
				else
					getValidationInterface().setBypassEdits(true);
			} else {
				if (isVG())
					getVgBean().setBypassEdits(false);
				else
					getValidationInterface().setBypassEdits(false);
			}
		} else {
			String prevValue = _inputString[index];
			
			// An occurrence counts as unchanged only when it is not already modified, has no
			// error, is not a selected-index item, is not flagged for redisplay, and either the
			// input is null or both values are non-null and equal after trimming. Because an
			// already-modified occurrence stays modified, the flag is cleared only by setModified
			// or clearAllModifiedFlags.
			if(!isModified(index) && !hasInputError(index) && !isSelectedIndexItem() && ((prevValue != null) || (input == null)) && ((null == input) || input.trim().equals(prevValue.trim())) && !isRedisplayed(index)){
				setModified(index,false);
			} else{
				setModified(index,true);
			}
			
			// Web input is stored trimmed, which matches the trimmed comparison above.
			setInputString(index, ((null != input) && isWeb()) ? input.trim()
					: input);
		}
	}

	public void setSetterWasTriggered(int index, boolean b) {
		setterWasTriggered[index] = b;
	}
	
	/**
	 * @return the setterWasTriggered
	 */
	public boolean setterWasTriggered(int index) {
		return setterWasTriggered[index];
	}
	
	public void setInputText(String input) throws JavartException,
			EGLPageBeanException {

		setInputText(0, input);
	}

	/**
	 * Only min(getOccurs(), converted length) occurrences are applied, so extra submitted values
	 * are ignored.
	 */
	public void setInputTextArray(String[] input) throws JavartException,
			EGLPageBeanException {
		String[] bInput = inputToBoolean(input);
		int occurs = getOccurs();
		if (occurs > bInput.length) {
			occurs = bInput.length;
		}
		for (int i = 0; i < occurs; i++) {
			setInputText(i, bInput[i]);
		}
	}

	public void setJustify(int value) {
		_justify = value;
	}

	public void setLabel(String[] labels) {
		for (int i = 0; i < labels.length; i++) {
			setLabel(labels[i], i);
		}
	}

	public void setLabel(String label) {
		setLabel(label, 0);
	}

	/**
	 * An index past the array end is ignored silently; the key setter below follows the same rule.
	 */
	public void setLabel(String label, int index) {
		if (index >= _labelText.length)
			return;
		_labelText[index] = label;
	}

	public void setLabelKey(String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			setLabelKey(keys[i], i);
		}
	}

	public void setLabelKey(String key) {
		setLabelKey(key, 0);
	}

	public void setLabelKey(String key, int index) {
		if (index >= _labelKey.length)
			return;
		_labelKey[index] = key;
	}

	public void setMinimumInputMessageKey(String key) {
		_minimumInputMessageKey = key;
		_minimumInputMessage = null;
		if(!isVG() && isWeb()) setMinimumInputMessage(key);
	}

	public void setMinimumInputMessage(String msg) {
		_minimumInputMessageKey = null;
		_minimumInputMessage = msg;
	}

	public void setMinInput(int value) {
		_minInput = value;
	}

	public void setMaxInput(int value) {
		_maxInput = value;
	}

	/**
	 * The flag is mirrored into the item only when the item has web attributes.
	 */
	public void setModified(int index, boolean b) {
		_isModified[index] = b;
		if (_item.hasWebAttributes())
			_item.setModified(index, b);
	}

	public void setRedisplayed(int index, boolean b) {
		_isRedisplayed[index] = b;
	}

	public void setModified(boolean b) {
		setModified(0, b);
	}

	public void setOccurrenceItem(NumericItem item) {
		_occurrenceItem = item;
	}

	public void setValidValuesMessageKey(String key) {
		_validValuesMessageKey = key;
		_validValuesMessage = null;
		if(!isVG() && isWeb()) setValidValuesMessage(key);
	}

	public void setValidValuesMessage(String msg) {
		_validValuesMessageKey = null;
		_validValuesMessage = msg;
	}

	/**
	 * No local selection state is kept; the flag exists only in the item, and only when it has web
	 * attributes.
	 */
	public void setSelected(int index, boolean b) {

		if (_item.hasWebAttributes())
			_item.setSelected(index, b);
	}

	public void setSelected(boolean b) {
		setSelected(0, b);
	}

	public void setSelectedIndexItem(NumericItem item) {
		_selectedIndexItem = item;
	}

	public void setSelectedIndexItem(boolean b) {
		_isSelectedIndexItem = b;
	}

	public void setItemType(int value) {
		_uiType = value;
	}

	/**
	 * No table name means no check. A table that cannot be found throws VGJ0511E with the table
	 * name and the app name. The table is loaded on first use.
	 */
	boolean tableEdits(String input, int index)
			throws EGLInvalidInputException, JavartException {

		EditTable table;

		if (getEditTableName() != null) {

			if (isVG())
				table = (EditTable) getVgBean().getEditTableAsObject(
						getEditTableName());
			else
				table = getValidationInterface().getEditTable(
						getEditTableName());

			if (table == null) {
				String appName;
				if (isVG())
					appName = getVgBean().getName();
				else
					appName = getValidationInterface().getActionApp().getName();
				Object[] inserts = new Object[] { getEditTableName(), appName };
				throw new EGLInvalidInputException(getItem(), "VGJ0511E",
						inserts);
			}

			try {

				// setup runs inside the try, so a load failure is reported with the same
				// edit-table message as a rejected value.
				if (table.isLoaded() == false) {
					table.setup();
				}
				if (!validateValue(table, input)) {
					if(isVG()){
						if(getEditTableMessageKey() != null){
							VGUIRecordBean vb = (VGUIRecordBean) getVgBean();
							throw new EGLInvalidInputException(vb.getUserMessage(getEditTableMessageKey(), null));
						}
						else{
							Object[] inserts = new Object[] {getItem().getName() + '[' + String.valueOf(index+1) + ']'};			
							throw new EGLInvalidInputException(getItem(), "VGJ0506E",
									inserts);
						}
					} else {
						if(getEditTableMessage() != null){
							throw new EGLInvalidInputException(getEditTableMessage());
						} else{
							String msgkey = getEditTableMessageKey();
							if(msgkey == null){
								msgkey = "VGJ0506E";
								Object[] inserts = new Object[] {};			
								throw new EGLInvalidInputException(getItem(), msgkey, inserts);
							} else{
							    throw new EGLInvalidInputException(this.getValidationErrorMessage(msgkey));
							}
						}
					}
				}
			} catch (Exception e) {
				if(isVG()){
					if(getEditTableMessageKey() != null){
						VGUIRecordBean vb = (VGUIRecordBean) getVgBean();
						throw new EGLInvalidInputException(vb.getUserMessage(getEditTableMessageKey(), null));
					}
					else{
						Object[] inserts = new Object[] {getItem().getName() + '[' + String.valueOf(index+1) + ']'};			
						throw new EGLInvalidInputException(getItem(), "VGJ0506E",
								inserts);
					}					
				} else {
					if(getEditTableMessage() != null){
						throw new EGLInvalidInputException(getEditTableMessage());
					} else{
						String msgkey = getEditTableMessageKey();
						if(msgkey == null){
							msgkey = "VGJ0506E";
							Object[] inserts = new Object[] {};			
							throw new EGLInvalidInputException(getItem(), msgkey, inserts);
						} else{
						    throw new EGLInvalidInputException(this.getValidationErrorMessage(msgkey));
						}						
					}
				}				
			}
		}

		return true;
	}

	protected String trim(String s) throws JavartException,
			EGLPageBeanException {

		JavartDataItem item = getItem();

		if (item instanceof Dbcs) {
			int i;
			for (i = 0; i < s.length() && s.charAt(i) == '\u3000'; i++)
				;
			s = s.substring(i);

			for (i = s.length(); i > 0 && s.charAt(i - 1) == '\u3000'; i--)
				;
			s = s.substring(0, i);

			return s;
		} else {
			return s.trim();
		}

	}

	boolean validateValue(EditTable table, String input)
			throws JavartException, BigNumberException {

		return table.validateValue(input);
	}
	
	
	/**
	 * 0 means no fill character, so pad leaves the text as it is.
	 */
	char getDefaultFillCharacter(){
		//Return default
		return 0x00;
	}

	public boolean isFill() {
		return _fill;
	}

	public void setFill(boolean b) {
		_fill = b;
	}

	public boolean isFull() {
		return _full[0];
	}

	public boolean isFull(int index) {
		return _full[index];
	}

	public void setFull(boolean b) {
		_full[0] = b;
	}

	public void setFull(int index, boolean b) {
		_full[index] = b;
	}

	/**
	 * An empty string, or one that holds only NUL characters and spaces, counts as empty.
	 */
	public boolean isEmpty(int index) throws JavartException,
			EGLPageBeanException {

		String str = _item.toString(index);

		if (str == null || str.length() == 0) {
			return true;
		}

		for (int i = 0; i < str.length(); i++) {
			if (!(str.charAt(i) == (char) 0 || str.charAt(i) == ' '))
				return false;
		}

		return true;
	}

	/**
	 * The date format takes precedence over the time format; validateDateTime quotes this pattern
	 * in its VGJ0508E message.
	 */
	protected String getDatetimePattern() {
		String pattern = getDateFormat();
		if (pattern != null)
			return pattern;
		else
			return getTimeFormat();
	}

	/**
	 * Describes how a display pattern is stored and converted: the Java pattern, date or time,
	 * character or numeric storage, Gregorian or Julian, and two- or four-digit year.
	 */
	private class EGLDatePatternInfo {
		public String pattern = null;

		public boolean isTimePattern;

		public boolean isCharItem;

		public boolean isGregorian = true;

		public boolean isShortYear = false;
	}

	/**
	 * When the field is too short (under 10 for system Gregorian, under 8 for system Julian), the
	 * short localized mask replaces the pattern. The flags are still scanned from the argument:
	 * outside quotes, any 'M' marks Gregorian, otherwise Julian, and isShortYear ends true only
	 * when exactly two 'y' letters occur. For example, "yy/MM/dd" is short-year Gregorian and
	 * "yyyyDDD" is long-year Julian; a doubled quote is a literal.
	 */
	protected EGLDatePatternInfo convertDatePattern(String pattern) {
		if (pattern == null) {
			return null;
		}
		EGLDatePatternInfo retinfo = new EGLDatePatternInfo();
		if (isSystemGregorianDateFormat() && getFieldLength() < 10) {
			retinfo.pattern = getItem().getApp().getRunUnit()
					.getLocalizedText().getShortGregorianDateMask();
		} else if (isSystemJulianDateFormat() && getFieldLength() < 8) {
			retinfo.pattern = getItem().getApp().getRunUnit()
					.getLocalizedText().getShortJulianDateMask();
		} else {
			retinfo.pattern = pattern;
		}
		retinfo.isTimePattern = false;
		retinfo.isCharItem = (getItem() instanceof ChaItem);
		retinfo.isGregorian = false;
		char quoteChar = '\'';
		int length = pattern.length();
		int counter = 0;
		boolean inQuote = false;
		int i = 0;
		// A pair of adjacent quotes is skipped as an escaped quote without changing inQuote; a
		// single quote toggles quoted text.
		while (i < length) {
			char ch = pattern.charAt(i++);
			if (ch == quoteChar) {
				if (i < length) {
					ch = pattern.charAt(i);
					if (ch == quoteChar) {
						i++;
						continue;
					}
				}
				if (!inQuote) {
					inQuote = true;
					continue;
				}
				inQuote = false;
				continue;
			}

			if (inQuote) {
				continue;
			}

			if (ch == 'M') {
				retinfo.isGregorian = true;
				continue;
			}
			if (ch == 'y') {
				counter++;
				if (counter == 2)
					retinfo.isShortYear = true;
				else
					retinfo.isShortYear = false;
				continue;
			}
		}
		return retinfo;
	}

	/**
	 * Time patterns pass through unchanged; only the storage flags are filled in.
	 */
	protected EGLDatePatternInfo convertTimePattern(String pattern) {
		if (pattern == null) {
			return null;
		}
		EGLDatePatternInfo retinfo = new EGLDatePatternInfo();
		retinfo.pattern = pattern;
		retinfo.isTimePattern = true;
		retinfo.isCharItem = (getItem() instanceof ChaItem);
		return retinfo;
	}
	
	/**
	 * Named formats map to fixed Java patterns and keep the defaults isGregorian true and
	 * isShortYear false. System formats read the app's format value or the short mask depending on
	 * field length. Any other date pattern goes through convertDatePattern. A failure reading an
	 * app value is printed and leaves the pattern null.
	 */
	private EGLDatePatternInfo getJavaPattern(int maxlength) {
		if (getDateFormat() == null && getTimeFormat() == null) {
			return null;
		}
		EGLDatePatternInfo retinfo = new EGLDatePatternInfo();
		String pattern = null;
		if (getDateFormat() != null) {
			retinfo.isTimePattern = false;
			pattern = getDateFormat();
		} else {
			retinfo.isTimePattern = true;
			pattern = getTimeFormat();
		}
		retinfo.isCharItem = (getItem() instanceof ChaItem);
		
		if (!retinfo.isTimePattern) { // date format
			if (pattern.equalsIgnoreCase("EURDateFormat")) {
				// eur
				retinfo.pattern = "dd.MM.yyyy";
			} else if (pattern.equalsIgnoreCase("ISODateFormat")) {
				// iso
				retinfo.pattern = "yyyy-MM-dd";
			} else if (pattern.equalsIgnoreCase("JISDateFormat")) {
				// jis
				retinfo.pattern = "yyyy-MM-dd";
			} else if (pattern.equalsIgnoreCase("USADateFormat")) {
				// usa
				retinfo.pattern = "MM/dd/yyyy";
			} else if (pattern.equalsIgnoreCase("systemGregorian")) {
				if (getFieldLength() >= 10) {
					try {
						retinfo.pattern = getItem().getApp().EZESYSTEMGREGORIANDATEFORMAT
								.toString(0);
					} catch (JavartException e) {
						e.printStackTrace();
					}
				} else {
					retinfo.pattern = getItem().getApp().getRunUnit()
							.getLocalizedText().getShortGregorianDateMask();
				}
			} else if (pattern.equalsIgnoreCase("systemJulian")) {
				if (getFieldLength() >= 8) {
					try {
						retinfo.pattern = getItem().getApp().EZESYSTEMJULIANDATEFORMAT
								.toString(0);
					} catch (JavartException e) {
						e.printStackTrace();
					}
				} else {
					retinfo.pattern = getItem().getApp().getRunUnit()
							.getLocalizedText().getShortJulianDateMask();
				}
			} else if (pattern.equalsIgnoreCase("defaultDateFormat")
					|| pattern.equalsIgnoreCase("locale")) {
				try {
					retinfo.pattern = getItem().getApp().EZEDEFAULTDATEFORMAT
							.toString(0);
				} catch (JavartException e) {
					e.printStackTrace();
				}
			} else {
				retinfo = convertDatePattern(pattern);
			}
		} else { // time format
			if (pattern.equalsIgnoreCase("EURTimeFormat")) {
				// eur
				retinfo.pattern = "HH.mm.ss";
			} else if (pattern.equalsIgnoreCase("ISOTimeFormat")) {
				// iso
				retinfo.pattern = "HH.mm.ss";
			} else if (pattern.equalsIgnoreCase("JISTimeFormat")) {
				// jis
				retinfo.pattern = "HH:mm:ss";
			} else if (pattern.equalsIgnoreCase("USATimeFormat")) {
				// usa
				retinfo.pattern = "hh:mm a";
			} else if (pattern.equalsIgnoreCase("defaultTimeFormat")
					|| pattern.equalsIgnoreCase("locale")) {
				try {
					retinfo.pattern = getItem().getApp().EZEDEFAULTTIMEFORMAT
							.toString(0);
				} catch (JavartException e) {
					e.printStackTrace();
				}
			} else {
				retinfo = convertTimePattern(pattern);
			}
		}
		return retinfo;
	}

	/**
	 * Chooses the storage pattern the value is held in. Times use "HH:mm:ss" for character items
	 * and "HHmmss" otherwise. Character dates use the localized long or short, Gregorian or Julian
	 * masks, and numeric dates use yyyyMMdd, yyMMdd, yyyyDDD or yyDDD. The default-date-format
	 * flag forces the long Gregorian form.
	 */
	private String getInternalJavaFormat(EGLDatePatternInfo eglpatinfo) {
		String retval = null;
		if (eglpatinfo.isTimePattern) {
			if (eglpatinfo.isCharItem)
				retval = "HH:mm:ss";
			else
				retval = "HHmmss";
		} else {
			if (eglpatinfo.isCharItem) {
				LocalizedText ltext = getItem().getApp().getRunUnit()
						.getLocalizedText();
				if (isDefaultDateFormat()) {
					retval = ltext.getLongGregorianDateMask();
				} else if (eglpatinfo.isGregorian) {
					if (eglpatinfo.isShortYear)
						retval = ltext.getShortGregorianDateMask();
					else
						retval = ltext.getLongGregorianDateMask();
				} else {
					if (eglpatinfo.isShortYear)
						retval = ltext.getShortJulianDateMask();
					else
						retval = ltext.getLongJulianDateMask();
				}
			} else {
				if(isDefaultDateFormat()){
					retval = "yyyyMMdd";
				}else
				if (eglpatinfo.isGregorian) {
					if (eglpatinfo.isShortYear)
						retval = "yyMMdd";
					else
						retval = "yyyyMMdd";
				} else {
					if (eglpatinfo.isShortYear)
						retval = "yyDDD";
					else
						retval = "yyyyDDD";
				}
			}
		}
		return retval;
	}

	protected String formatDateTime(String internalvalue) {
		return formatDateTime(internalvalue,-1);
	}
	
	/**
	 * Converts a stored value to display text by parsing it with the storage pattern and
	 * formatting it with the display pattern. Numeric values are left-padded with zeros to the
	 * storage pattern's length, so 6 digits against an 8-letter pattern gain two zeros. Longer
	 * values keep the left part for character items and the rightmost digits for numeric ones. Any
	 * failure returns the value unchanged.
	 */
	protected String formatDateTime(String internalvalue,int maxlength) {
		EGLDatePatternInfo eglpatinfo = getJavaPattern(maxlength);
		if ((eglpatinfo == null) || (getJavartSimpleDateFormat()==null))
			return internalvalue;
		String internalPattern = getInternalJavaFormat(eglpatinfo);
		if (internalPattern == null)
			return internalvalue;

		String workval = internalvalue.trim();
		int expectedlength = internalPattern.length();
		boolean ischaritem = (getItem() instanceof ChaItem);
		if (!ischaritem) {
			while (workval.length() < expectedlength)
				workval = '0' + workval;
		}
		if (workval.length() > expectedlength) {
			if (ischaritem) {
				workval = workval.substring(0, expectedlength);
			} else {
				// get expectedlength digits on the right side
				workval = workval.substring(workval.length() - expectedlength);
			}
		}
		
		try {
			getJavartSimpleDateFormat().applyPattern(internalPattern);
			Date date = getJavartSimpleDateFormat().parse(workval);
			
			// reformat
			getJavartSimpleDateFormat().applyPattern(eglpatinfo.pattern);
			return getJavartSimpleDateFormat().format(date);
		} catch (Exception e) {
			return internalvalue;
		}
	}

	/**
	 * Reverse of formatDateTime: parses with the display pattern and formats to the storage
	 * pattern. A parse failure throws VGJ0508E quoting the pattern; other failures return the
	 * value unchanged.
	 */
	String validateDateTime(int index, String value)
			throws EGLInvalidInputException {
		EGLDatePatternInfo patinfo = getJavaPattern(-1);
		if ((patinfo == null) || (getJavartSimpleDateFormat()==null))
			return value; // if there are no date patterns, just bypass it
		try {
			getJavartSimpleDateFormat().applyPattern(patinfo.pattern);
			
			Date date = getJavartSimpleDateFormat().parse(value);
			
			// reformat
			getJavartSimpleDateFormat().applyPattern(getInternalJavaFormat(patinfo));
			
			return getJavartSimpleDateFormat().format(date);
		} catch (ParseException e) {
			Object[] inserts = new Object[] {"\"" + getDatetimePattern()
					+ "\"" };
			throw new EGLInvalidInputException(
					getItem(), "VGJ0508E", inserts);
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Walks the pattern: '#' needs a digit, 'A' needs a letter, 'X' takes any character, and any
	 * other pattern character is a literal that is copied and consumes the next input character
	 * only when they match, so missing separators are inserted. For example, pattern "##/##" turns
	 * "1234" into "12/34". Scanning stops when input runs out ("12" stays "12"), and input beyond
	 * the pattern is dropped. A failed '#' or 'A' returns null.
	 */
	public static String parseString(String value, String patterninfo) {
		StringBuffer sb = new StringBuffer();

		CharacterIterator iter = new StringCharacterIterator(value);
		CharacterIterator iter_pat = new StringCharacterIterator(patterninfo);

		char c1 = iter.first();

		for (char c = iter_pat.first(); c != CharacterIterator.DONE; c = iter_pat
				.next()) {

			if (c1 == CharacterIterator.DONE) {
				break;
			}

			switch (c) {
			case '#': // Numeric input character
				if (Character.isDigit(c1)) {
					sb.append(c1);
					c1 = iter.next();
				} else {
					return null;
				}
				break;

			case 'A': // Alphabetic input character
				if (Character.isLetter(c1)) {
					sb.append(c1);
					c1 = iter.next();
				} else {
					return null;
				}
				break;

			case 'X': // Alphanumeric input character
				sb.append(c1);
				c1 = iter.next();
				break;

			default:
				if (c == c1) {
					sb.append(c);
					c1 = iter.next();

				} else {
					sb.append(c);
				}
			}
		}

		return sb.toString();
	}

	protected String getPatternInfo() {
		return getPattern();
	}

	/**
	 * An empty or null pattern accepts any value; a mismatch throws VGJ0513E quoting the pattern,
	 * and a match returns the reformatted text.
	 */
	public String validatePattern(String value) throws EGLInvalidInputException {
		String patterninfo = getPattern();
		if ((patterninfo == null) || (patterninfo.length() == 0)) {
			return value;
		} else {
			String string_value = parseString(value, patterninfo);
			if (string_value == null) {
				Object[] inserts = new Object[] { "\"" + getPatternInfo() + "\""};
				throw new EGLInvalidInputException(
						getItem(), "VGJ0513E", inserts);
			} else {
				return string_value;
			}
		}
	}

	public boolean isFromHyperLink() {
		return fromHyperLink;
	}

	public void setFromHyperLink(boolean b) {
		this.fromHyperLink = b;
	}

	public void setWeb(boolean value) {
		isWeb = value;
	}

	public boolean isWeb() {
		return isWeb;
	}
	
	/**
	 * Applies only to non-web justified fields. Right justification left-pads the trimmed text
	 * with spaces to the item length. Centering adds only the left half of the shortfall, so "AB"
	 * at length 6 becomes "  AB". Left justification just trims.
	 */
	public String justifyString(String value)
	{
		
		if(isWeb() || getJustify() == JUSTIFY_NONE) return value;
		StringBuffer bufresult = new StringBuffer(value.trim());
		
		if (getJustify() == JUSTIFY_RIGHT) {
			int itemlen = getItem().getLength();
			
			while(bufresult.length() < itemlen){
				bufresult.insert(0,' ');
			}
		}else if(getJustify() == JUSTIFY_CENTER){
			int itemlen = getItem().getLength();
			int pad_length = itemlen - bufresult.length();
			for (int ii = 0; ii < pad_length / 2; ii++) {
				bufresult.insert(0,' ');
			}	
		}
		return bufresult.toString();
	}
	
	public int getFormatType(){
		return 0;
	}	
		
	public void setAbbreviation(boolean value){
		needsAbbrev = value;
	}
	public boolean needsAbbreviation(){
		return needsAbbrev;
	}

	public Object [] getRange() {
		return _range;
	}

	public void setRange(Object [] _range) {
		this._range = _range;
	}

	public Object[][] getValidValues() {
		return _validValues;
	}

	public void setValidValues(Object[][] object) {
		_validValues = object;
	}

	/**
	 * Marking the occurrence modified makes processInput call parseInput, which reads this stored
	 * LOB object.
	 */
	public void setInputLobData(int index, Object input)throws EGLPageBeanException
	{
		if( _inputLobData == null) {
			int sz = _inputString.length;
			_inputLobData = new Object[sz];
		}
		
		_inputLobData[index] = input;
		setModified(index,true);
	}
	
	/**
	 * These LOB accessors cast the item and apply only to Blob or Clob items.
	 */
	public byte[] getByteArray(int index) throws JavartException{
		JavartBlob blbItem = (JavartBlob)getItem();
		return blbItem.getDataBytes(index);
	}
	
	public InputStream getDataStream(int index) throws JavartException{
		JavartBlob blbItem = (JavartBlob)getItem();
		return blbItem.getDataInputStream(index);
	}
	
	public String getDataString(int index) throws JavartException{
		JavartClob clbItem = (JavartClob)getItem();
		return clbItem.getDataString(index);
	}

	public Reader getDataReader(int index) throws JavartException{		
		JavartClob clbItem = (JavartClob)getItem();
		return clbItem.getDataReader(index);
	}
	

	/**
	 * A VG bean switches on both VG mode and web mode, which changes trimming, message selection
	 * and padding throughout.
	 */
	public void setVgBean(VGCmnUIRecordBeanInterface b){
		_vgBean = b;	
		setVG(true);
		setWeb(true);
	}

	public VGCmnUIRecordBeanInterface getVgBean(){
		return _vgBean;	
	}

	public void setVG(boolean f){
		_isVG = f;	
	}

	public boolean isVG(){
		return _isVG;	
	}

	/**
	 * Trace output goes only to the VG bean and is dropped otherwise.
	 */
	protected void trace(String s){

		if(isVG()) getVgBean().trace(s);	
	}

	protected void trace(Throwable th){

		if (isVG()){ getVgBean().trace(th); }
	}

	public boolean isSystemGregorianDateFormat() {
		return systemGregorianDateFormat;
	}

	public void setSystemGregorianDateFormat(boolean systemGregorianDateFormat) {
		this.systemGregorianDateFormat = systemGregorianDateFormat;
	}

	public boolean isSystemJulianDateFormat() {
		return systemJulianDateFormat;
	}

	public void setSystemJulianDateFormat(boolean systemJulianDateFormat) {
		this.systemJulianDateFormat = systemJulianDateFormat;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	public boolean isDefaultDateFormat() {
		return defaultDateFormat;
	}

	public void setDefaultDateFormat(boolean defaultDateFormat) {
		this.defaultDateFormat = defaultDateFormat;
	}
	
}
