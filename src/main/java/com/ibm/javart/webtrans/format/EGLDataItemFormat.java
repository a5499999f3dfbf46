/*
 * Formats one web-record field's value for display on an HTML page and checks the text submitted
 * back for it, one slot per occurrence when the field is an array. initializeInputs(count) must
 * run before any per-occurrence method, because it allocates the shared arrays for input text,
 * modified flags, errors, labels and full flags. Input goes through setInputTextArray, then
 * inputToBoolean, then setInputText, which stores trimmed text and marks changed occurrences.
 * processInput then runs the required, length, pattern, table and check-digit edits; parseInput
 * writes the value to the item only after all edits pass. Output goes through getFormattedText,
 * which formats and pads the item value and stores the result so an unchanged round trip can be
 * detected.
 */
package com.ibm.javart.webtrans.format;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.javart.DataTable;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.ConvertToInt;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartDateFormat;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.webtrans.VGUIRecordBean;

import java.io.Serializable;
import java.lang.reflect.Array;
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

/**
 * EGLDataItemFormat is used by WebTransaction to format the output and
 * validate the input from and to HTML pages. It contains a reference to the
 * appropriate Value object in WebTransaction storage. Each field declared in a
 * web record which is displayed on an HTML page has its own
 * EGLDataItemFormat.
 */
public class EGLDataItemFormat implements Serializable {
    private static final long serialVersionUID = 70L;

    // Format types
    public static final int CHA_ITEM_FORMAT = 1;
    /**
     * Format type codes are compared against getFormatType(). This class returns 0, which matches
     * none of them, so the NUMERIC_ITEM_FORMAT branch in getFormattedText only runs when an
     * override returns that code.
     */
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

    // Whether the setter was already triggered.
    private boolean[] setterWasTriggered;

    // Justify type
    public static final int JUSTIFY_NONE = 'N';
    /**
     * Justify codes are character values held as ints, so _justify is compared against 'N', 'L',
     * 'R' or 'C'. pad treats every value other than CENTER and RIGHT as left justification,
     * JUSTIFY_NONE included.
     */
    public static final int JUSTIFY_LEFT = 'L';
    public static final int JUSTIFY_RIGHT = 'R';
    public static final int JUSTIFY_CENTER = 'C';

    /**
     * The Locale constructor replaces this default. getLocale() returns the bean's locale, not
     * this field.
     */
    Locale _locale = Locale.getDefault();

    // NonArrayItem or ArrayItem based on whether the programmer used an array or not
    CmnEglArrayOrNonArrayItemInterface _item;

    // The value of this item holds the occurs for arrays
    Value _occurrenceItem;

    // The value of this item has the index for selected items
    CmnEglArrayOrNonArrayItemInterface _selectedIndexItem;

    // True if setter properties are included for selectedIndexItem or selectAllItem
    boolean _isSelectedIndexItem;

    // Input required
    boolean _inputReq; // Setter & getter properties
    // If _inputReq, will contain an optional user message when checkInputRequired is true
    String _inputRequiredMessageKey;

    // Optional user message key for verification
    String _inputVerifyMessage;

    // Masked
    boolean _masked; // Setter & getter properties.

    /**
     * Read and written only through setAbbreviation and needsAbbreviation.
     */
    protected boolean needsAbbrev ;  // Setter & getter properties.
    
    /**
     * Marks a checkbox-style field. inputToBoolean, booleanCheck and isSelected take their boolean
     * branches when this is set.
     */
    boolean _boolean;
    int _justify = JUSTIFY_NONE;

    /**
     * Display width. getFormattedText(int) pads to it and justifyString aligns to it; a value of 0
     * means no padding is added.
     */
    int _length;  //additional attribute for EGL V2 syntax
    
    // Fill character, none if not set - Setter & getter properties
    char _fillCharacter = '\0';

    
    // Min input error
    int _minInput;  // Min length compared to input string length.
    /**
     * A value of 0 turns off maxInputCheck. Otherwise the trimmed input length must not exceed it.
     */
    int _maxInput;  // Max length compared to input string length.
    /**
     * When set, minInputCheck reports this user message instead of EGL0705E.
     */
    String _minimumInputMessageKey; // User customizable check error message if not null.

    // Edit routine error
    String _editRoutineName;
    /**
     * When set, modulusCheck reports this user message instead of EGL0707E after a failed check
     * digit.
     */
    String _editFunctionMessageKey;

    // Edit table error
    String _editTableName; // Setter & getter properties.

    /**
     * When set, tableEdits reports this user message instead of EGL0706E after a failed table
     * validation.
     */
    String _editTableMessageKey; // Setter & getter properties.

    // Labels & Prompts
    int _occurs = 1;
    /**
     * Resolved through the bean's resources the first time getHelpText runs; the result is cached
     * in _nlsHelpText.
     */
    String _helpKey;
    String _helpText;  // Setter & getter properties.
    /**
     * Once non-null, this takes precedence over the literal _helpText.
     */
    public String _nlsHelpText; // Gatherable

    // For caching.
    VGUIRecordBean _bean;

    // Upper and/or lower case?
    boolean _uppercase, _lowercase; // Setter & getter properties for both.

    // Verify on input?
    boolean _verify;

    // UI Types
    public static final int ITEMTYPE_INPUT = 1;
    /**
     * These item type bits share _uiType with the UITYPE bits below. All are distinct powers of
     * two, so they combine by OR: for example, 1 | 32 = 33 is an input form field. isNoneField is
     * true only when the whole value is 0.
     */
    public static final int ITEMTYPE_OUTPUT = 2;
    public static final int ITEMTYPE_SUBMIT = 4;
    public static final int ITEMTYPE_SUBMITBYPASS = 8;
    public static final int ITEMTYPE_NONE = 0;

    /**
     * The presentation bits are tested with a bitwise AND, so a field can be a link or a hidden
     * field as well as having an item type.
     */
    public static final int UITYPE_LINK = 16;
    public static final int UITYPE_FORM = 32;
    public static final int UITYPE_HIDDEN = 64;

    int _uiType = ITEMTYPE_NONE;

    /**
     * Stored and returned as is; getDataTypeMessageKey returns null until a key is set.
     */
    String _dataTypeMessageKey;

    StringBuffer buffer;

    // Error message
    String[] _errorMsg;

    // Updated & redisplayed
    boolean[] _isModified; // Setter & getter properties.
    /**
     * A true entry makes setInputText mark that occurrence modified, whatever text is submitted.
     */
    boolean[] _isRedisplayed;

    // User input buffer;
    String[] _inputString;  // Before and after edits

    Object[] _inputLobData;

    // Default labels
    String[] _labelKey;
    /**
     * Literal label text for each occurrence. getLabel consults it after the NLS label.
     */
    String[] _labelText;

    // NLS label
    public String[] _nlsLabelText;

    // Cached flag for processing table
    boolean[] _full;  // Setter & getter properties.
    /**
     * Only read and written through isFill and setFill.
     */
    boolean _fill;  // For fill parameter of processing table
    /**
     * Makes interrogateLabels run a single time. Labels must therefore be set before the first
     * getLabel call for _useOneLabel to reflect them.
     */
    boolean _isCheckedAlready;

    /**
     * True when only occurrence 0 has literal label text. getLabel then answers every index with
     * label 0.
     */
    boolean _useOneLabel;

    /**
     * Either a named format such as "ISODateFormat" or a literal pattern. It takes precedence over
     * _timeformat in getJavaPattern and getDatetimePattern.
     */
    String _dateformat;
    
    /**
     * Width of the field. It is compared against 10 for Gregorian and 8 for Julian to choose
     * between the long system masks and the short localized masks.
     */
    int fieldLength ;
    
    // session based setting theses two variables when date item is part of accessing variable
    boolean systemGregorianDateFormat;
	boolean systemJulianDateFormat;
	
	/**
	 * When set, getInternalJavaFormat uses the long Gregorian storage format whatever the pattern
	 * scan found.
	 */
	boolean defaultDateFormat;
    
    String _timeformat;
    /**
     * Kept only through its getter and setter. The date and time conversion paths read _dateformat
     * and _timeformat.
     */
    String _timestampformat;
    
    /**
     * Mask applied by validatePattern through parseString. A null or empty value turns the check
     * off.
     */
    String _pattern ;
    
    /**
     * When set, checkInputForValidValues reports this user message instead of EGL0716E.
     */
    String _validValuesMessageKey;
    
    /**
     * Stored and returned through getRange and setRange only.
     */
    Object[] _range; // EGL v2 - range attribute
    /**
     * Each row is either a single value or a lower and upper bound, both Strings.
     * checkInputForValidValues casts the entries to String.
     */
    Object[][]  _validValues; // EGL v2 - validValues attribute
    
    boolean isDynamicItem;
    
    /**
     * @return Returns the isDynamicItem.
     */
    public boolean isDynamic() {
        return isDynamicItem;
    }
    /**
     * @param isDynamicItem The isDynamicItem to set.
     */
    public void setDynamic(boolean isDynamicItem) {
        this.isDynamicItem = isDynamicItem;
    }
    
    /**
     * DataItemFormat constructor comment.
     */
    public EGLDataItemFormat(Storage item) {
        super();
        // A Value is wrapped as a single occurrence and a DynamicArray as an array. Any other
        // Storage leaves _item null. The per-occurrence arrays are not allocated here; that is
        // done by initializeInputs.
        if (item instanceof Value) {
            _item = new EGLNonArrayItem((Value)item);
        }
        else if (item instanceof DynamicArray) {
            _item = new EGLArrayItem((DynamicArray)item);
        }
        // getDefaultFillCharacter returns '\0' here, meaning no padding. It is called through the
        // method so that a subclass's default applies from construction on.
        setFillCharacter(getDefaultFillCharacter());
    }
    
    /**
     * constructor with item as parameter and locale
     */
    public EGLDataItemFormat(Storage item, Locale locale) {
        this(item);
        // this(item) has already set the default fill; the locale argument is then kept in _locale
        // only.
        setFillCharacter(getDefaultFillCharacter());
        _locale = locale;
    }

    /**
     * Null input passes. Otherwise the trimmed, upper-cased text must be Y, N, ON, TRUE, FALSE or
     * 1: " true " passes, while "yes" throws EGL2151E. Fields that are not boolean always return
     * true.
     */
    protected boolean booleanCheck(int index) throws EGLInvalidInputException {
        if (isBooleanField()) {
            if (getInputString(index)!=null && !getInputString(index).trim().toUpperCase().equals("Y") &&
                !getInputString(index).trim().toUpperCase().equals("N") && !getInputString(index).trim().toUpperCase().equals("ON") &&
                !getInputString(index).trim().toUpperCase().equals("TRUE") &&
                !getInputString(index).trim().toUpperCase().equals("FALSE") &&
                !getInputString(index).trim().toUpperCase().equals("1") ){
                //There is a mismatch between the user input buffer (boolean).
                Object[] obj = new Object[]{};
                String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL2151E", obj);
                throw new EGLInvalidInputException("EGL2151E", msg);
            }
        }
        return true;
    }
    
    protected void checkIndex(int index) throws JavartException {
        getItem().checkIndex(index);
    }
    
    /**
     * Checks that the first len characters are digits; len 0 returns true. modulusCheck passes
     * length - 1, so the last character, the check digit, is not tested here.
     */
    private static boolean CheckNum(final char[] s, final int len) {
        for (int i = 0; i < len; i++)
            if (s[i] < '0' || s[i] > '9')
                return false;
        return true;
    }
    
    /**
     * These clear loops run to _occurs, the count given to initializeInputs, not to getOccurs(),
     * which may come from an occurrence item.
     */
    public void clearAllInputErrors() {
        for (int i = 0; i < _occurs; i++) {
            setErrorMsg(i, null);
        }
    }

    public void clearAllInputStrings() {
        for (int i = 0; i < _occurs; i++) {
            setInputString(i, null);
        }
    }
    
    public void clearAllModifiedFlags() {
        for (int i = 0; i < _occurs; i++) {
            setModified(i, false);
        }
    }
    
    protected void clearAllSetterWasTriggeredFlags() {
        for (int i = 0; i < _occurs; i++) {
            setSetterWasTriggered(i, false);
        }
    }

    /**
     * Selection is held by the underlying item, so this clears the item's flags rather than an
     * array in this object.
     */
    public void clearAllSelectedFlags() {
        for (int i = 0; i < _occurs; i++) {
            setSelected(i, false);
        }
    }

    protected void clearAllFullFlags() {
        for (int i = 0; i < _occurs; i++) {
            setFull(i, false);
        }
    }
    
    /**
     * The previous error is cleared first. The required-input check then runs through
     * doUnmodifiedEdits, and parseInput performs the remaining edits before writing the value to
     * the item. A false return from doUnmodifiedEdits skips parsing; here it only returns true or
     * throws.
     */
    protected boolean doModifiedEdits(int index) throws EGLInvalidInputException, JavartException {
        _errorMsg[index] = null;
        if (! doUnmodifiedEdits(index))
            return false;
        return parseInput(index);
    }

    protected void checkInputRequired(int index) throws EGLInvalidInputException {
        // A user message key takes priority over EGL0700E. If looking that message up fails, the
        // JavartException's id and text become the input error instead.
        if (_inputReq && inputIsEmpty(index)) {
            String key = getInputRequiredMessageKey();
            if (key != null) {
                try {
                    String msg = getBean().getUserMessage(key, null); 
                    throw new EGLInvalidInputException(key, msg);
                }
                catch (JavartException e) {
                    throw new EGLInvalidInputException(e.getMessageID(), e.getMessage());
                }
            }
            String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0700E", null);
            throw new EGLInvalidInputException("EGL0700E", msg);
        }
    }
    
    /**
     * An unchanged occurrence is still subject to input-required, but it is not parsed, so the
     * item keeps its current value.
     */
    protected boolean doUnmodifiedEdits(int index) throws EGLInvalidInputException, JavartException {
        checkInputRequired(index);
        return true;
    }
    
    /**
     * Trims the input, then folds it. Upper-case folding wins when both upper and lower are set,
     * and null input gives an empty string.
     */
    protected String foldInput(int index) throws EGLInvalidInputException {
        String str = getInputString(index);
        if (str != null) {
            str = str.trim();
            if (getUpper())
                return str.toUpperCase();
            if (getLower())
                return str.toLowerCase();
            return str;
        }
        return new String();
    }

    protected String formatData(int index) throws JavartException {
        // Uses this class's trim, which strips ideographic spaces rather than ASCII blanks for
        // DBCS items.
        return trim(getItem().toString(index));
    }
    
    public VGUIRecordBean getBean() {
        return _bean;
    }

    /**
     * return null if setDataTypeMessageKey() has not been set.
     */
    protected String getDataTypeMessageKey() {
        return _dataTypeMessageKey;
    }

    protected String getEditFunctionMessageKey() {
        return _editFunctionMessageKey;
    }
    
    public String getEditRoutine() {
        return _editRoutineName;
    }

    protected String getEditTableMessageKey() {
        return _editTableMessageKey;
    }

    public String getEditTableName() {
        return _editTableName;
    }

    /**
     * Returns an empty iterator when no table name is set, when the bean finds no table, or when
     * the table is not match-valid. Otherwise it yields the first column of each row as a string.
     * If a conversion fails, the values converted so far are kept.
     */
    protected Iterator getEditTableValues() {
        ArrayList list = new ArrayList();
        String table_name = getEditTableName();
        if (table_name == null)
            return list.iterator();
        DataTable edittbl = getBean()._getEditTable(table_name);
        if (edittbl == null)
            return list.iterator();
        // Only match-valid tables provide a list of values
        if (edittbl.getType() != DataTable.TYPE_MATCH_VALID)
            return list.iterator(); 
        int tblsize = edittbl.rowCount();
        try
        {
            Program pgm= getItem().getProgram();
            Object obj = edittbl.firstColumn();
            for (int i = 0; i < tblsize; i ++)
            {   
                // firstColumn returns an array whose element type is not fixed, so reflection
                // reads each row before ConvertToString turns it into text.
                String s = ConvertToString.run(pgm, Array.get(obj, i));
                list.add(s);
            }
        }
        catch (JavartException e) {
        }
        return list.iterator();
    }

    public String getErrorMsg() {
        return getErrorMsg(0);
    }

    public String getErrorMsg(int index) {
        // Returns an empty string instead of null, so a page can output the message directly.
        if (_errorMsg[index] == null)
            return "";
        return _errorMsg[index];
    }

    public char getFillCharacter() {
        return _fillCharacter;
    }

    /**
     * @return Returns the _dateformat.
     */
    public String getDateFormat() {
        return _dateformat;
    }
    
    /**
     * @return Returns the _timeformat.
     */
    public String getTimeFormat() {
        return _timeformat;
    }
    
    /**
     * @return Returns the _timestampformat.
     */
    public String getTimestampFormat() {
        return _timestampformat;
    }

    /**
     * @param format The _dateFormat to set.
     */
    public void setDateFormat(String format) {
        _dateformat = format;
    }
    
    /**
     * @param format The _timeformat to set.
     */
    public void setTimeFormat(String format) {
        _timeformat = format;
    }
    
    /**
     * @param format The _timestampformat to set.
     */
    public void setTimestampFormat(String format) {
        _timestampformat = format;
    }

    /**
     * The fill character may be set on a field by field basis.  If not set,
     * then the default fill character is used which is based on 
     * the type of user interface in effect.
     * @return char the current fill character
     */
     protected char getFillCharacter(int index) throws JavartException {
        // The index is not used here; an override can give each occurrence its own fill character.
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

    /**
     * The format text is computed here and stored in the input buffer, so
     * that it can be recognized when it is submitted back unmodified.
     * @return is the string formatted according to user interface 
     */
    public String getFormattedText() throws JavartException {
        return getFormattedText(0);
    }

    /**
     * When the occurrence has an error and a buffered input, the user's raw text is shown
     * unchanged so it can be corrected. The error check looks at the occurrence index itself.
     */
    public String getFormattedText(int index, int length) throws JavartException {
        // The raw buffered text is shown only when that occurrence both has an error and has
        // buffered input; otherwise the value is formatted afresh.
        String text;
        if (hasInputError(index) && getInputString(index) != null)
            text = getInputString(index);
        else {
            // The displayed text is stored as the input buffer. setInputText later compares a
            // submission with it, so text sent back unchanged, apart from surrounding blanks, is
            // not flagged as modified.
            String data = formatData(index);
            text = pad(index, data, length);
            // Numeric items keep the unpadded text in the input buffer
            if (getFormatType() == NUMERIC_ITEM_FORMAT)
                setInputString(index, data);
            else
                setInputString(index, text);
        }
        return text;
    }
    
    public String getFormattedText(int index) throws JavartException {
        // Pads to getLength(). With a length of 0, the text is returned without padding.
        return getFormattedText(index, getLength());
    }

    public String[] getFormattedTextArray() throws JavartException {
        // Sized by getOccurs(). Each element also refreshes that occurrence's input buffer through
        // getFormattedText.
        String[] out = new String[getOccurs()];
        for (int i = 0; i < out.length; i ++) 
            out[i] = getFormattedText(i);
        return out;
    }
    
    public Object getFormattedTextTable() throws Exception {
        return getFormattedTextTable(0);
    }

    public Object getFormattedTextTable(int fillIn) throws Exception {
        return getBean().getFormattedTextTableForDIF(this, fillIn);
    }

    public String getGatewayURL() throws JavartException, GatewayException {
        return getBean().getGatewayURL();
    }
    
    public String getGatewayURL(int index) throws JavartException, GatewayException {
        return getGatewayURL();
    }
    
    public String getHelpText() {
        // Looks for NLS text first, then literal help text, then returns an empty string. When the
        // resource lookup returns null, it is repeated on each call.
        if (_nlsHelpText == null && _helpKey != null)
            _nlsHelpText = getBean().getResourceString(_helpKey);
        if (_nlsHelpText != null)
            return _nlsHelpText;
        if (_helpText != null)
            return _helpText;    
        return new String();
    }

    public String getVerifyMessageKey() {
        return _inputVerifyMessage;
    }
    
    /**
     * @return the user message key used when required input is missing. 
     */
    public String getInputRequiredMessageKey() {
        return _inputRequiredMessageKey;
    }
    
    // Used within the framework package only.
    String getInputString() {
        // Reads occurrence 0.
        return _inputString[0];
    }
    
    String getInputString(int index) {
        return _inputString[index];
    }
    
    /**
     * @return Returns the _item.
     */
    public CmnEglArrayOrNonArrayItemInterface getItem() {
        return _item;
    }
    /**
     * @return Returns the _justify.
     */
    public int getJustify() {
        return _justify;
    }
    
    public String getLabel() throws JavartException {
        return getLabel(0);
    }
    
    public String getLabel(int index) throws JavartException {
        // Label precedence: cached or resolved NLS text, then literal text, then the formatted
        // value for submit and link fields, then an empty string. For example, with _labelText
        // {"Name", null, null}, getLabel(2) returns "Name" through the single-label rule.
        interrogateLabels();
        
        if (_useOneLabel && index != 0)
            return getLabel(0);
        
        // First check for an NLS label and then the label text.
        if (_nlsLabelText[index] == null && _labelKey[index] != null)
            _nlsLabelText[index] = getBean().getResourceString(_labelKey[index]);
        if (_nlsLabelText[index] != null)
            return _nlsLabelText[index];
        if (_labelText[index] != null)
            return _labelText[index];
        
        // Submit and link fields without a label use their formatted value.
        if (isSubmitField() || isSubmitBypassField() || isLinkField())
            return getFormattedText(index);
        return new String();
    }
    
    public Locale getLocale() {
        // Reads the locale from the bean rather than from _locale.
        return getBean().getLocale();
    }

    /**
     * @return the user message key used when the minimum input check fails 
     */
    public String getMinimumInputMessageKey() {
        return _minimumInputMessageKey;
    }

    /**
     * @return numerical minimum length of input string 
     */
    public int getMinInput() {
        return _minInput;
    }

    public int getMaxInput() {
        return _maxInput;
    }

    protected String getName() throws JavartException {
        return getItem().name();
    }

    public Value getOccurrenceItem() {
        return _occurrenceItem;
    }

    /**
     * @return maximum number of occurrences 
     */
    
    public int getOccurs() {
        // A set occurrence item wins over _occurs. For example, an occurrence item holding 3 with
        // _occurs 10 gives 3. If the conversion fails, it falls back to _occurs.
        Value v = getOccurrenceItem();
        if (v != null) {
            try {
                return ConvertToInt.run(getBean(), v); 
            }
            catch (JavartException e) {
            }
        }
        return _occurs;
    }

    public String getValidValuesMessageKey(){
        return _validValuesMessageKey;
    }

    public String getSecureGatewayURL() throws JavartException, GatewayException {
        // Returns the same URL as getGatewayURL; the index overload below ignores its index.
        return getBean().getGatewayURL();
    }

    public String getSecureGatewayURL(int index) throws JavartException, GatewayException {
        return getSecureGatewayURL();
    }

    public CmnEglArrayOrNonArrayItemInterface getSelectedIndexItem() {
        return _selectedIndexItem;
    }

    public ArrayList getSubElements(int i)
    {
        // Copies the bean's Vector into an ArrayList for callers that want a List.
        // getSubElementsInVector returns the Vector itself.
        Vector vect = getBean().getSubElements(this, i);
        ArrayList list = new ArrayList();
        Enumeration enum1 = vect.elements();
        while (enum1.hasMoreElements()) 
            list.add(enum1.nextElement());
 
        return list;
    }

    public Vector getSubElementsInVector(int occursIndex) {
        return getBean().getSubElements(this, occursIndex);
    }

    /**
     * @return int _uiType
     */
    public int getUIType() {
        return _uiType;
    }

    public boolean hasInputError() {
        return hasInputError(0);
    }

    public boolean hasInputError(int i) {
        // Any non-null message counts, including an empty string.
        if (_errorMsg[i] != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasLabel() throws JavartException {
        return hasLabel(0);
    }

    public boolean hasLabel(int index) throws JavartException  {
        // An empty label is treated as no label.
        String s = getLabel(index);
        if (s == null || s.length() == 0)
            return false;
        return true;
    }

    public boolean hasValue(int index) throws JavartException {
        // Text that is only whitespace counts as having no value. This call also stores the
        // formatted text in the input buffer.
        String s =getFormattedText(index);
        if (s == null || s.trim().length() == 0){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Replaces every per-occurrence array with a fresh one sized to count. Earlier input, errors,
     * labels and flags are dropped, and count becomes _occurs.
     */
    public void initializeInputs(int count) {
        _occurs = count;
        _inputString = new String[count];
        _isModified = new boolean[count];
        _isRedisplayed = new boolean[count];
        setterWasTriggered = new boolean[count];
        _errorMsg = new String[count];
        _labelKey = new String[count];
        _labelText = new String[count];
        _nlsLabelText = new String[count];
        _full = new boolean[count];
    }

    boolean inputIsEmpty() {
        return inputIsEmpty(0);
    }

    boolean inputIsEmpty(int i) {
        // Null and whitespace-only text both count as empty.
        if ((getInputString(i) == null) || (getInputString(i).trim().length() == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the raw submitted values into the text that setInputText will store. For a boolean
     * field with _occurs 3 and text {"Y"}, the result is {"Y", " ", " "}.
     */
    private String[] inputToBoolean(String[] text) {
        // The heavy lifting for booleans is done here.
        if (isBooleanField()) {
            String[] booleanText = new String[_occurs];
            int i = 0;
            for (i = 0; i < text.length && i < _occurs; i ++) {
                // Handle multiple select
                if (isBooleanSelected(i))
                    setInputString(i, on());
                else
                    setInputString(i, off());
                // A null entry, or one equal to off(), gives off(); any other submitted text gives
                // on().
                booleanText[i] = (text[i] == null || text[i].equals(off())) ? off() : on();
            }
            // Occurrences past the end of the submitted array are reported as off.
            for (; i < _occurs; i ++) {
                // Handle multiple select
                if (isBooleanSelected(i))
                    setInputString(i, on());
                else
                    setInputString(i, off());
                booleanText[i] = off();
            }
            return booleanText;
        }
        else if (isSelectedIndexItem()){
            String[] result = new String[_occurs];
            // Note: when there is only one index item, there is no need to parse. 
            if (_occurs > 1) { 
                text = parseSelectedIndexedItemInRequestParameterForVGProcessing(text);
            }
            int i = 0;
            for (i = 0; i < text.length && i < _occurs; i ++) {
                // Handle multiple select
                setInputString(i, text[i]);
                result[i] = text[i] == null?off():text[i];
            }
            for (; i < _occurs; i ++) {
                setInputString(i, off());
                result[i] = off();
            }
            return result;
        }
        else return text;
    }
    
    /**
     * Toggles each distinct non-empty value once per appearance, first among the submitted items
     * and then among the previous buffer entries already seen. A value survives when its toggles
     * leave it present. Survivors are packed to the front of an array as long as items, sorted as
     * strings, and the rest is filled with "". For example, submitted {"1", "2"} with buffer {"2",
     * " "} gives {"1", ""}.
     */
    private String[] parseSelectedIndexedItemInRequestParameterForVGProcessing(String[] items) {       
        
        Hashtable uniqueItems = new Hashtable(items.length);
        
        for(int i=0;i<items.length;++i) {
            if (items[i] == null || items[i].length() <= 0) continue;
            if (uniqueItems.containsKey(items[i])) {
                String cntString = (String) uniqueItems.get(items[i]);
                uniqueItems.remove(items[i]);
                if (cntString.length() == 0) {
                    uniqueItems.put(items[i], items[i]);    
                }
                else {
                    uniqueItems.put(items[i], "");
                }
            }
            else {
                uniqueItems.put(items[i], items[i]);
            }   
        }
        
        // Buffer values that were not submitted are skipped, because only keys already in the
        // table are toggled.
        for(int i=0;i<_inputString.length;++i) {
            if (_inputString[i] == null || _inputString[i].length() <= 0) continue;
            if (uniqueItems.containsKey(_inputString[i])) {
                String cntString = (String) uniqueItems.get(_inputString[i]);
                uniqueItems.remove(_inputString[i]);
                if (cntString.length() > 0) {
                    uniqueItems.put(_inputString[i], "");    
                }
                else {
                    uniqueItems.put(_inputString[i], _inputString[i]);
                }
            }
        }
         
        String[] uniqueItemsArray = new String[items.length];
        
        for(int i=0;i<items.length;++i) { 
            uniqueItemsArray[i] = "";
        }
        int count = 0;
        
        // The Hashtable's enumeration order is arbitrary, which is why the survivors are sorted.
        // The sort is lexicographic, so "10" comes before "9".
        for(Enumeration e = uniqueItems.elements(); e.hasMoreElements();) {
            String element =(String) e.nextElement();
            if (element.length() > 0) uniqueItemsArray[count++] = element;
        }
        
        if (count > 1) Arrays.sort(uniqueItemsArray, 0, count);
        
        return uniqueItemsArray;
    }

    private void interrogateLabels() {
        if (_isCheckedAlready)
            return;
        _isCheckedAlready = true;
        int night = 0;
        int day = 0;
        int i;
        for (i = 0; i < _occurs; i ++) {
            if (_labelText[i] != null)
                night ++;
            if (_labelKey[i] != null)
                day ++;
        }
        // Only literal label texts decide this. Exactly one must exist and it must be at
        // occurrence 0.
        if (night == 1 && _labelText[0] != null)
            _useOneLabel = true;
        else
            _useOneLabel = false;
    }

 /**
   * @return true if any input value is modified; else, false 
   */
    public boolean isAnyModified() {
        // Uses getOccurs(), so an occurrence item can limit how many flags are checked.
        for (int i = 0; i < getOccurs(); i ++) {
            if (isModified(i))
                return true;
        }
        return false;
    }

    /**
     * @return _boolean
     */
    public boolean isBooleanField() {
        return _boolean;
    }

    /**
     * The "selected" boolean for a boolean field is based on
     * whether it is set to the retrieved on() value by the form.
     */
    public boolean isBooleanSelected(int index) {
        // Compares the item's trimmed current value with on(), "Y", and sets the input buffer to
        // match. Any exception, such as an index out of range, makes the result false.
        try {
            if (!getItem().toString(index).trim().equals(on())) {
                setInputString(index, off());
                return false;
            }
            setInputString(index, on());
            return true;
        }
        catch (Throwable e) {
        }
        return false;
    }

    public boolean isDisplayable(int index) throws JavartException {
        // Submit types are checked first, so a field that is both submit and hidden is judged as a
        // submit field. Links need a label or a value, hidden fields are never shown, and
        // everything else is shown.
        if (isSubmitField() || isSubmitBypassField())
            return hasValue(index);
        if (isLinkField())
            return (hasLabel(index) || hasValue(index));
        if (isHiddenField())
            return false;
        return true;
    }

    public boolean isEmpty() {
        // True only when an occurrence item exists and converts to 0. A failed conversion also
        // leaves count 0, and without an occurrence item the result is always false.
        Value occ = getOccurrenceItem();
        if (occ != null) {
            int count = 0;
            try {
                count = ConvertToInt.run(getBean(), occ);
            }
            catch (JavartException e) {
            }
            if (count == 0)
                return true;
        }
        return false;
    }

    public boolean isFormField() {
        if ((_uiType & UITYPE_FORM) != 0)
            return true;
        return false;
    }

    public boolean isHiddenField() {
        if ((_uiType & UITYPE_HIDDEN) != 0)
            return true;
        return false;
    }

    public boolean isInputField() {
        if ((_uiType & ITEMTYPE_INPUT) != 0)
            return true;
        return false;
    }

    /**
     * @return true if an input value is required
     */
    public boolean isInputRequired() {
        return _inputReq;
    }

    public boolean isLinkField() {
        if ((_uiType & UITYPE_LINK) != 0)
            return true;
        return false;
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
        if (_uiType == ITEMTYPE_NONE)
            return true;
        return false;
    }

    public boolean isOutputField() {
        if ((_uiType & ITEMTYPE_OUTPUT) != 0)
            return true;
        return false;
    }

    public  boolean isSelected(int index) {
        // Boolean fields decide from the item value. Otherwise the selected-index item holds
        // 1-based positions: index 2 is selected when any element equals 3. Without an index item
        // the result is false.
        if (isBooleanField())
            return isBooleanSelected(index);
        CmnEglArrayOrNonArrayItemInterface idx = getSelectedIndexItem();
        if (idx != null) {
            int len = idx.getOccurs();
            for (int i = 0; i < len; i++) {
                if ((index + 1) == idx.intValue(i))
                    return true;
            }
            return false;
        }
        return false;
    }

    public boolean isSelectedIndexItem() {
        return _isSelectedIndexItem;
    }

    public boolean isSubmitBypassField() {
        if ((_uiType & ITEMTYPE_SUBMITBYPASS) != 0)
            return true;
        return false;
    }

    public boolean isSubmitField() {
        if ((_uiType & ITEMTYPE_SUBMIT) != 0)
            return true;
        return false;
    }

    boolean maxInputCheck(int index) throws EGLInvalidInputException {
        // A limit of 0 turns the check off. Once a limit is set, null input fails too; for
        // example, "abcdef" with a maximum of 5 throws EGL0714E.
        if (getMaxInput() != 0) {
            if ((getInputString(index) == null)
                || (getInputString(index).trim().length() > getMaxInput())) {
                Object[] obj = new Object[]{};
                String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0714E", obj);
                throw new EGLInvalidInputException("EGL0714E", msg);
            }
        }
        return true;
    }

    boolean minInputCheck(int index) throws EGLInvalidInputException, JavartException {
        VGUIRecordBean bean = getBean();
        String key;

        // Input-required is checked first, so an empty required field reports EGL0700E (or its
        // user message) rather than a length error.
        checkInputRequired(index);
        // Minimum input check
        if (getMinInput() != 0) {
            // Checks the trimmed length, so with a minimum of 3, " ab " fails. Null input fails
            // whenever a minimum is set.
            if ((getInputString(index) == null)
                || (getInputString(index).trim().length() < getMinInput())) {
                key = getMinimumInputMessageKey();
                if (key != null) {
                    // User-defined message
                    throw new EGLInvalidInputException(key, bean.getUserMessage(key, null));
                }
                Object[] obj = null;
                String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0705E", obj);
                throw new EGLInvalidInputException("EGL0705E", msg);
            }
        }
        return true;
    }

	boolean modulusCheck(String valuein, int index) throws EGLInvalidInputException, JavartException {
		if(getEditRoutine() != null){
			String values = valuein.trim();
			boolean modcheck_successful = true;
			// The Verify names are matched ignoring case, while EZEC10 and EZEC11 must match
			// exactly. Any other edit routine name passes unchecked.
			boolean mod10edit = getEditRoutine().equalsIgnoreCase("verifyChkDigitMod10") ||
			getEditRoutine().equals("EZEC10");
			boolean mod11edit = getEditRoutine().equalsIgnoreCase("verifyChkDigitMod11") ||
			getEditRoutine().equals("EZEC11");

			if (mod10edit || mod11edit)
			{
				boolean check_ok = false;
				// Needs at least two characters, with every character before the last a digit. For
				// "12345", the digits "1234" go to the check-digit routine and the result must
				// equal '5'.
				if ((values.length() > 1) && CheckNum(values.toCharArray(), values.length() - 1))
				{
					char mod = values.charAt(values.length() - 1);
					char mod_calc;
					if (mod10edit){
						mod_calc = JavartUtil.mod10CheckDigit(values.toCharArray(), values.length() - 1);  
					}
					else{
						mod_calc = JavartUtil.mod11CheckDigit(values.toCharArray(), values.length() - 1);  
					}

					if (mod_calc == mod)
						check_ok = true;
				}

				if (!check_ok)
				{
					// Modulus error check
					String key = getEditFunctionMessageKey();
					if (key != null) {
						VGUIRecordBean bean = getBean();
						// user defined message
						throw new EGLInvalidInputException(key, bean.getUserMessage(key, null));
					}
					String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0707E", null);
					throw new EGLInvalidInputException("EGL0707E", msg);
				}
			}
		}	
		return true;
	}

    /**
     * These markers are overridable. " " and "Y" are the stored off and on states for boolean
     * items and the placeholders for empty selections.
     */
    protected String off() {
        return " ";
    }
    
    protected String on() {
        return "Y";
    }

    /**
     * A '\0' fill returns the text as is, upper-cased when required. Text longer than length is
     * neither padded nor cut.
     */
    private String pad(int index, String text, int length) throws JavartException {

        // Only pad if there is a fill character;
        // otherwise the text is returned as is (upper-cased if required).
        String value = text;

        if (text != null && getUpper())
            value = text.toUpperCase();

        char c = getFillCharacter(index);
        if (c == '\0')
            return value;

        StringBuffer pad = new StringBuffer();

        // Puts floor(gap / 2) fill characters on the left and fills the right up to length. For
        // example, "ab" with length 7 and '*' gives "**ab***".
        if (getJustify() == JUSTIFY_CENTER) {
            int gap = length - text.length();
            int i;
            for (i = 0; i < gap / 2; i ++)
                pad.append(c);
            if (pad.length() > 0)
                value = pad.toString() + text;
            for (; value.length() < length;) {
                value = value + c;
            }
        }
        else {
            // Right justification puts the fill in front; every other justify value puts it after
            // the text.
            for (int i = text.length(); i < length; ++ i)
                pad.append(c);

            if (pad.length() > 0)
                value = (getJustify() == JUSTIFY_RIGHT) ? (pad.toString() + text) : (text + pad.toString());
        }

        return value;
    }

    boolean parseInput(int index) throws EGLInvalidInputException, JavartException {
        // An exception from either edit aborts before setInputValue, so the item changes only once
        // every edit has passed.
        String value = performEdits(index);
        tableEdits(value, index);
        getItem().setInputValue(index, value);
        return true;
    }

    String performEdits(int index) throws EGLInvalidInputException, JavartException {
        // Returns the trimmed input, or an empty string for null, after minInputCheck, which also
        // enforces input-required.
        minInputCheck(index);
        return getInputString(index) != null ? getInputString(index).trim() : new String();
    }

    public boolean processInput() throws JavartException {
        // Edits each occurrence on its own. An error message is recorded for that occurrence and
        // the loop goes on, so one bad entry does not hide the others. A JavartException is not
        // caught and ends the loop.
        for (int i = 0; i < getOccurs(); ++ i) {
            try {
                if (isModified(i))
                    doModifiedEdits(i);
                else
                    doUnmodifiedEdits(i);
            }
            catch(EGLInvalidInputException e) {
                _errorMsg[i] = e.getMessage();
                trace(" processInput() error for " + getItem().name() + ".   Error = " + e.getMessage());
            }
        }
        return true;
    }

    public void setBean(VGUIRecordBean bean) {
        _bean = bean;
    }

    public void setBoolean(boolean b) {
        _boolean = b;
    }

    public void setDataTypeMessageKey(String message) {
        _dataTypeMessageKey = message;
    }    

    void setDateTimeFormat(DateFormat x) {
    }

    public void setEditFunctionMessageKey(String message) {
        _editFunctionMessageKey = message;
    }    

    public void setEditRoutine(String name) {
        _editRoutineName = name;
    }

    public void setEditTableMessageKey(String message) {
        _editTableMessageKey = message;
    }    

    public void setEditTableName(String name) {
        _editTableName = name;
    }

    public void setErrorMsg(int index, String msg) {
        _errorMsg[index] = msg;
    }

    public void setErrorMsg(String msg) {
        setErrorMsg(0, msg);
    }

    public void setFillCharacter(char fillCharacter) {
        _fillCharacter = fillCharacter;
    }

    /**
     * Folding sets only the upper-case flag.
     */
    public void setFolding(boolean fold) {
        _uppercase = fold;
    }

    public void setPattern(String pattern){
        _pattern = pattern;
    }

    public void setUpper(boolean upper) {
        _uppercase = upper;
    }

    public void setLower(boolean lower) {
        _lowercase = lower;
    }

    public void setMasked(boolean mask) {
        _masked = mask;
    }

    public void setHelpText(String value) {
        _helpText = value;
    }

    public void setHelpTextKey(String key) {
        _helpKey = key;
    }

    public void setInputRequired(boolean inputRequired) {
        _inputReq = inputRequired;
    }

    public void setInputRequiredMessageKey(String message) {
        _inputRequiredMessageKey = message;
    }

    void setInputString(int index, String inputString) {
        _inputString[index] = inputString; 
    }

    void setInputString(String inputString) {
        setInputString(0, inputString);
    }

    /**
     * setInputText - sets the text data in the item attribute of the dataItem.
     */
    public void setInputText(int index, String text) throws JavartException {
        // For submit fields, the submitted text is a button caption. If it equals the label of an
        // occurrence, that occurrence's item value is submitted instead. For example, labels
        // {"Save", "Delete"} with values {"S", "D"} turn "Delete" into "D". This path leaves the
        // input buffer and modified flags untouched.
        if (isSubmitField() || isSubmitBypassField()) {
            // Search the array for matching substitute text.
            int i;
            for (i = 0; i < getOccurs(); i ++) {
                if (getLabel(i).length() > 0 && text.equals(getLabel(i))) {
                    String substitute = null;
                    try {
                        substitute = getItem().toString(i).trim();
                    }
                    catch (Exception e) {
                        substitute = new String();
                    }
                    getBean().setSubmitValue(substitute);
                    break;
                }
            }
            
            // No match.  Just feed through.
            if (i >= getOccurs())
                getBean().setSubmitValue(text);
            
            // Handle bypass edits.
            getBean().setBypassEdits(isSubmitBypassField());
            return;
        }
        // Compare with the previous input to allow an unmodified round trip.
        String prevText = _inputString[index];
        // Once set, modified stays true, and errors, selected-index items and redisplay all force
        // it. Otherwise a change is judged on trimmed text: buffer "ABC" with submission " ABC "
        // is unmodified. A null submission is never a change by itself.
        if (isModified(index) || hasInputError(index) || isSelectedIndexItem() ||
            ((prevText == null && text != null) || (text != null && ! text.trim().equals(prevText.trim()))) ||
            isRedisplayed(index))
            setModified(index, true);
        else
            setModified(index, false);
        
        // The trimmed text is stored; it is what performEdits and the later comparisons read.
        setInputString(index, text != null ? text.trim() : text);
    }

    /**
     * Per-occurrence flags, allocated in initializeInputs and cleared by
     * clearAllSetterWasTriggeredFlags.
     */
    public void setSetterWasTriggered(int index, boolean value) {
    	setterWasTriggered[index] = value;
	}
    public boolean setterWasTriggered(int index) {
    	return setterWasTriggered[index];
	}

    public void setInputText(String text) throws JavartException {
        setInputText(0, text);
    }

    public void setInputTextArray(String[] text) throws JavartException {
        // Converts first, then handles min(getOccurs(), text length) entries. Extra submitted
        // values are ignored, and later occurrences keep their earlier state.
        text = inputToBoolean(text);
        int len = getOccurs();
        if (len > text.length)
            len = text.length;
        for (int i = 0; i < len; i ++) {
            setInputText(i, text[i]);
        }
    }

    /**
     * Allows setting the justification which can be one of
     * JUSTIFY_NONE, JUSTIFY_LEFT, JUSTIFY_RIGHT, JUSTIFY_CENTER.
     */
    public void setJustify(int justify) {
        _justify = justify;
    }

    public void setLabel(String[] value) {
        // Indexes past the allocated label array are skipped by setLabel(value, index), so a
        // longer array does not throw.
        for (int i = 0; i < value.length; i ++) 
            setLabel(value[i], i);
    }

    public void setLabel(String value) {
        setLabel(value, 0);
    }

    public void setLabel(String value, int index) {
        if (index >= _labelText.length)
            return;
        _labelText[index] = value;  
    }

    public void setLabelKey(String[] value) {
        for (int i = 0; i < value.length; i ++) 
            setLabelKey(value[i], i);
    }

    public void setLabelKey(String value) {
        setLabelKey(value, 0);
    }

    public void setLabelKey(String value, int index) {
        // Out-of-range indexes are ignored, as in setLabel.
        if (index >= _labelKey.length)
            return;
        _labelKey[index] = value;
    }

    public void setMinimumInputMessageKey(String message) {
        _minimumInputMessageKey = message;
    }

    public void setMinInput(int min) {
        _minInput = min;
    }

    public void setMaxInput(int max) { 
        _maxInput = max;
    }

  /**
    * Records whether the property variable itemName was modified or not. If it was
    * modified, then modified is true; otherwise, it is false.
    */
    public void setModified(int index, boolean modified) {
        _isModified[index] = modified;

        // Keep the underlying item's modified flag in step.
        getItem().setModified(index, modified); 
    }

    public void setModified(boolean modified) {
        setModified(0, modified);
    }

    public void setOccurrenceItem(Value value) {
        _occurrenceItem = value;
    }
    
    public void setValidValuesMessageKey(String validValuesMessageKey) {
        this._validValuesMessageKey = validValuesMessageKey;
    }

    public void setSelected(int index, boolean flag) {
        getItem().setSelected(index, flag);
    }

    public void setSelected(boolean flag) {
        setSelected(0, flag);
    }

    public void setSelectedIndexItem(Value intValue) {
        // The Value and DynamicArray forms set the item that isSelected reads. The boolean form
        // sets only the flag that inputToBoolean and setInputText check.
        _selectedIndexItem = new EGLNonArrayItem(intValue);
    }

    public void setSelectedIndexItem(DynamicArray IntArray) {
        _selectedIndexItem = new EGLArrayItem(IntArray);
    }

    public void setSelectedIndexItem(boolean value) {
        _isSelectedIndexItem = value;
    }

    public void setItemType(int type) {
        _uiType = type;
    }

    boolean tableEdits(String valuein, int index) throws EGLInvalidInputException, JavartException {
        // With no edit table name the check passes. A name the bean cannot find gives EGL0711E,
        // which names the table and the program.
        if (getEditTableName() != null) {
            VGUIRecordBean bean = getBean();
            DataTable tab = bean._getEditTable(getEditTableName());
            if (tab == null) {
                String prgName = bean.getName();
                Object[] objs = new Object[] {getEditTableName(), prgName};
                String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0711E", objs);
                throw new EGLInvalidInputException("EGL0711E", msg);
            }
            // Table check using the given value
            try
            {
                // A failed match gives the user message when a key is set, otherwise EGL0706E.
                if (! validateValue(tab, valuein)) {
                    String key = getEditTableMessageKey();
                    if (key != null) {
                        VGUIRecordBean xbean = getBean();
                        throw new EGLInvalidInputException(key, xbean.getUserMessage(getEditTableMessageKey(), null));
                    }
                    Object[] objs = null;
                    String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0706E", objs);
                    throw new EGLInvalidInputException("EGL0706E", msg);
                }
            }
            catch (Exception e)
            {
                String key = getEditTableMessageKey();
                if (key != null) {
                    VGUIRecordBean xbean = getBean();
                    throw new EGLInvalidInputException(key, xbean.getUserMessage(getEditTableMessageKey(), null));
                }
                Object[] objs = null;
                String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0706E", objs);
                throw new EGLInvalidInputException("EGL0706E", msg);
            }

        }  
        return true;
    }
    
    protected String trim(String valuein) throws JavartException {
        if (getItem().isDbcsItem()) {
            // Remove and "ideographicSpace"
            final char ideographicSpace = '\u3000';
            
            int place;  // The place of the last "ideographicSpace"

            // Trim the left edge.
            for (place = 0;
                 place < valuein.length()
                     && valuein.charAt(place) == ideographicSpace; ) 
                ++ place;
            String value = valuein.substring(place);
                
            // Trim the right edge.
            for (place = value.length();
                 place > 0
                     && value.charAt(place - 1) == ideographicSpace; )
                -- place;
            return value.substring(0, place);
            
        }
        return valuein.trim();   
    }
 
    boolean validateValue(DataTable table, String value) throws JavartException {
        // Match-valid needs the value to be in the table and match-invalid needs it to be absent.
        // Range check uses the table's ranges, and any other table type accepts every value.
        switch(table.getType()) {
            case DataTable.TYPE_MATCH_VALID: // match valid
                return JavartUtil.validateMatchValid(getItem().getProgram(), table, value);
            case DataTable.TYPE_MATCH_INVALID: // match invalid
                return ! JavartUtil.validateMatchValid(getItem().getProgram(), table, value);
            case DataTable.TYPE_RANGE_CHECK: // range check
                return JavartUtil.validateRangeCheck(getItem().getProgram(), table, value);
            default:
                return true;
        }
    }

    char getDefaultFillCharacter() {
        // '\0' means no fill, so pad returns the text without padding.
        return '\0';
    }

    /**
     * Method getFill.
     * @return boolean
     */
    public boolean isFill() {
        return _fill;
    }

    /**
     * Method setFill.
     * @param fill boolean
     */
    public void setFill(boolean fill) {
        _fill = fill;
    }

    public boolean isFull() {
        // These single-argument forms use occurrence 0.
        return _full[0];
    }    

    public boolean isFull(int occurIndex) {
        return _full[occurIndex];
    }

    public void setFull(boolean flag) {
        _full[0] = flag;
    }

    public void setFull(int occurIndex, boolean flag) {
        _full[occurIndex] = flag;
    }

    public boolean isEmpty(int index) throws JavartException {
        // Reads _item directly. Text made only of NUL characters and spaces counts as empty, so "
        // \0" is empty and " 0" is not.
        String bufferText = _item.toString(index);
        if (bufferText == null || bufferText.length()==0) return true;
        for (int i =0; i< bufferText.length(); ++i) {
            if (bufferText.charAt(i) != '\0' && bufferText.charAt(i) != ' ') return false;
        }
        return true;
    }
    
/*
 * Date and time patterns
 */

    protected String getDatetimePattern() {
        // The date format wins when both are set. The returned pattern is quoted in the EGL0708E
        // message.
        String fmt = getDateFormat();
        if (fmt != null)
            return fmt;
        return getTimeFormat();
    }

    /**
     * Carries the display pattern plus the flags that getInternalJavaFormat uses to choose the
     * storage format.
     */
    private class EGLDatePatternInfo implements Serializable {
        private static final long serialVersionUID = 70L;
        public String pattern;
        public boolean isTimePattern;
        public boolean isCharItem;
        public boolean isGregorian = true;
        public boolean isShortYear;
    }

    protected EGLDatePatternInfo convertDatePattern(String fmt) {
        if (fmt == null)
            return null;

        EGLDatePatternInfo patternInfo = new EGLDatePatternInfo();
        // When the system Gregorian or Julian flag is set and the field is too short for a
        // four-digit year, the display pattern becomes the short localized mask. The flags below
        // are still taken from fmt.
        if(isSystemGregorianDateFormat() && getFieldLength() < 10){
            patternInfo.pattern = getItem().getProgram()._runUnit().getLocalizedText().getShortGregorianDateMask();    
        } else if(isSystemJulianDateFormat() &&  getFieldLength() < 8){                
            patternInfo.pattern = getItem().getProgram()._runUnit().getLocalizedText().getShortJulianDateMask();
        } else {
            patternInfo.pattern = fmt;
        }
        patternInfo.isTimePattern = false;
        patternInfo.isCharItem = getItem().isCharItem();
        patternInfo.isGregorian = false;

        // The quote character both opens and closes literal sections, and a doubled quote is a
        // literal quote that does not toggle quoting.
        int last = '\'';
        int len = fmt.length();
        int count = 0;
        boolean inQuote = false;
        /*
         * Walk the pattern string and look for formatting characters
         */
        for (int ix = 0; ix < len;) {
            int next = fmt.charAt(ix++);
            if (next == last) {
                if (ix < len && fmt.charAt(ix) == last)
                    ix++;
                else
                    inQuote = !inQuote;
                continue;
            }
            if (inQuote)
                continue;
            // Any M outside quotes makes the pattern Gregorian. Without one it is treated as
            // Julian.
            if (next == 'M') {
                patternInfo.isGregorian = true;
                continue;
            }
            if (next == 'y') {
                // The last y seen sets the flag, so isShortYear ends true only when the pattern
                // has exactly two y's. "MM/dd/yy" gives short Gregorian, and "yyyyDDD" gives long
                // Julian.
                if (++count == 2)
                    patternInfo.isShortYear = true;
                else
                    patternInfo.isShortYear = false;
            }
        }

        return patternInfo;
    }

    protected EGLDatePatternInfo convertTimePattern(String fmt) {
        if (fmt == null)
            return null;

        EGLDatePatternInfo patternInfo = new EGLDatePatternInfo();
        // Time formats are used as the display pattern unchanged. Whether the item is
        // character-based still decides the storage format.
        patternInfo.pattern = fmt;
        patternInfo.isTimePattern = true;
        patternInfo.isCharItem = getItem().isCharItem();

        return patternInfo;
    }

    private EGLDatePatternInfo getJavaPattern(int occIndex) {
        if (getDateFormat() == null && getTimeFormat() == null)
            return null;
        EGLDatePatternInfo patternInfo = new EGLDatePatternInfo();
        String fmt;
        // A date format takes precedence, and the time branch is used only when no date format is
        // set.
        if (getDateFormat() != null) {
            patternInfo.isTimePattern = false;
            fmt = getDateFormat();
        }
        else {
            patternInfo.isTimePattern = true;
            fmt = getTimeFormat();
        }
        patternInfo.isCharItem = getItem().isCharItem();
        if (!patternInfo.isTimePattern) {
            // Named formats map to fixed or system patterns. Their info keeps isGregorian true and
            // isShortYear false, so the storage format is the long Gregorian one. For example,
            // "USADateFormat" displays as "MM/dd/yyyy".
            if (fmt.equalsIgnoreCase("EURDateFormat")) {
                patternInfo.pattern = "dd.MM.yyyy";
            }
            else if (fmt.equalsIgnoreCase("ISODateFormat")) {
                patternInfo.pattern = "yyyy-MM-dd";
            }
            else if (fmt.equalsIgnoreCase("JISDateFormat")) {
                patternInfo.pattern = "yyyy-MM-dd";
            }
            else if (fmt.equalsIgnoreCase("USADateFormat")) {
                patternInfo.pattern = "MM/dd/yyyy";
            }
            else if (fmt.equalsIgnoreCase("systemGregorian")) {
            	// Fields of at least 10 characters use the system Gregorian format variable;
            	// shorter ones use the short localized mask. For Julian the threshold is 8.
            	if (getFieldLength() >= 10 ){
            		patternInfo.pattern = getItem().getProgram().egl__vg__VGVar.systemGregorianDateFormat.getValueAsString();
            	}
            	else{
            		patternInfo.pattern = getItem().getProgram()._runUnit().getLocalizedText().getShortGregorianDateMask();
            	}
            }
            else if (fmt.equalsIgnoreCase("systemJulian")) {
            	if(getFieldLength() >= 8){
            		patternInfo.pattern = getItem().getProgram().egl__vg__VGVar.systemJulianDateFormat.getValueAsString();
            	}
            	else{
            		patternInfo.pattern = getItem().getProgram()._runUnit().getLocalizedText().getShortJulianDateMask();
            	}	
            }
            else if(fmt.equalsIgnoreCase("defaultDateFormat") || fmt.equalsIgnoreCase("locale")){
            	patternInfo.pattern = getItem().getProgram().egl__core__StrLib.defaultDateFormat.getValue();
            }
            else
                patternInfo = convertDatePattern(fmt);
        }
        else {
            if (fmt.equalsIgnoreCase("EURTimeFormat")) {
                patternInfo.pattern = "HH.mm.ss";
            }
            else if (fmt.equalsIgnoreCase("ISOTimeFormat")) {
                patternInfo.pattern = "HH.mm.ss";
            }
            else if (fmt.equalsIgnoreCase("JISTimeFormat")) {
                patternInfo.pattern = "HH:mm:ss";
            }
            else if (fmt.equalsIgnoreCase("USATimeFormat")) {
                patternInfo.pattern = "hh:mm a";
            }
            else if(fmt.equalsIgnoreCase("defaultTimeFormat") || fmt.equalsIgnoreCase("locale")){
				patternInfo.pattern = getItem().getProgram().egl__core__StrLib.defaultTimeFormat.getValue();
			}
            else
                patternInfo = convertTimePattern(fmt);
        }

        return patternInfo;
    }

    /**
     * Picks the storage format that parse and format convert between. Time values are "HH:mm:ss"
     * for character items and "HHmmss" otherwise. Character dates use the localized masks; numeric
     * dates use fixed masks, so "MM/dd/yy" on a numeric item stores as "yyMMdd".
     */
    private String getInternalJavaFormat(EGLDatePatternInfo patternInfo) {
        String ymdFormat = null;
        if (patternInfo.isTimePattern) {
                if (patternInfo.isCharItem)
                        ymdFormat = "HH:mm:ss";
                else
                        ymdFormat = "HHmmss";
        }
        else if (patternInfo.isCharItem) {
            LocalizedText lt = getItem().getProgram()._runUnit().getLocalizedText();
        	if (isDefaultDateFormat())
        		ymdFormat = lt.getLongGregorianDateMask();
        	else if (patternInfo.isGregorian) {
                if (patternInfo.isShortYear)
                        ymdFormat = lt.getShortGregorianDateMask();
                else
                        ymdFormat = lt.getLongGregorianDateMask();
            }
            else {
                if (patternInfo.isShortYear)
                        ymdFormat = lt.getShortJulianDateMask();
                else
                        ymdFormat = lt.getLongJulianDateMask();
            }
        }
        else {
            if (isDefaultDateFormat())
            	ymdFormat = "yyyyMMdd";
            else if (patternInfo.isGregorian) {
                if (patternInfo.isShortYear)
                        ymdFormat = "yyMMdd";
                else
                        ymdFormat = "yyyyMMdd";
            }
            else {
                if (patternInfo.isShortYear)
                        ymdFormat = "yyDDD";
                else
                        ymdFormat = "yyyyDDD";
            }
        }

        return ymdFormat;
    }

    protected String formatDateTime(String strValue) {
        return formatDateTime(strValue, -1);
    }

    /**
     * Converts a stored value into display text by parsing it with the storage format and
     * reformatting it with the display pattern. If no pattern applies, or parsing or formatting
     * fails, the value is returned unchanged.
     */
    protected String formatDateTime(String strValue, int occIndex) {
        EGLDatePatternInfo patternInfo = getJavaPattern(occIndex);
        if (patternInfo == null)
            return strValue;

        String ymdFormat = getInternalJavaFormat(patternInfo);
        if (ymdFormat == null)
            return strValue;

        JavartDateFormat fmt, fmt2;
        Date aDate;
        String rtnDate = null;

        String timeString = strValue.trim();
        int plen = ymdFormat.length();
        boolean isCharItem = getItem().isCharItem();

        // Numeric values lose leading zeros, so they are left-padded to the storage format's
        // length: "10203" with "HHmmss" becomes "010203".
        if (isCharItem == false) {
            // Pad, if needed
            while (timeString.length() < plen)
                timeString = "0" + timeString;
        }
        // Overlong values are cut to the storage length, keeping the leading characters for
        // character items and the trailing digits for numeric ones.
        if (timeString.length() > plen) {
            if (isCharItem == true) 
                timeString = timeString.substring(0, plen);
            else 
                timeString = timeString.substring(timeString.length() - plen);
        }

        try {
            // The formatter lookup, applyPattern, parse and format all run while DateTimeUtil.LOCK
            // is held, so they do not interleave with other code that holds that lock.
            synchronized(DateTimeUtil.LOCK) {
                fmt = DateTimeUtil.getDateFormat(ymdFormat);
                fmt.applyPattern(ymdFormat);
    
                aDate = fmt.parse(timeString);
                
                fmt2 = DateTimeUtil.getDateFormat(patternInfo.pattern);
                fmt2.applyPattern(patternInfo.pattern);
                rtnDate = fmt2.format(aDate);
            }
        } catch (Exception ex) {
            // Ignore any date format exceptions and just move the string 
            return strValue;
        }

        return rtnDate;
    }

    String validateDateTime(int occIndex, String href) throws EGLInvalidInputException {
        // Parses the input with the display pattern and reformats it
        // to the internal format of the item.
        
        EGLDatePatternInfo patternInfo = getJavaPattern(-1);
        if (patternInfo == null)
            return href;
        
        try{
            synchronized(DateTimeUtil.LOCK) {
                // have to parse the input string to Date 
                JavartDateFormat fmt = DateTimeUtil.getDateFormat(patternInfo.pattern);
                fmt.applyPattern(patternInfo.pattern);
                Date aDate = fmt.parse(href);
                // format back to the internal format
                String internalFormat = getInternalJavaFormat(patternInfo);
                fmt = DateTimeUtil.getDateFormat(internalFormat);
                fmt.applyPattern(internalFormat);
                return fmt.format(aDate);
           }
        } catch (ParseException ee) {
            String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0708E", 
                new Object[] {"\"" + getDatetimePattern() + "\""});
            throw new EGLInvalidInputException("EGL0708E", msg);
        } catch (Exception e) {
            // Ignore any date format exceptions and just move the string 
            return href;
        }
    }

    /*
     * PatternString Algorithm
     *
     * Return null if the text does not match the format specified.
     * If the text matches the format, then the string returned contains the original string text,
     * but with all non-masked parts of the format incorporated at the correct index. For example,
     *
     * If input string text is: abc123
     * and pattern is        : A/A/AXX
     * the returned text string will be a/b/c12
    */
    
    public static String parseString(String text, String format) {
        StringBuffer out = new StringBuffer();

        CharacterIterator txtIter = new StringCharacterIterator(text);
        CharacterIterator fmtIter = new StringCharacterIterator(format);

        char txtChar = txtIter.first();

        // 'A' takes a letter, '#' a digit and 'X' any character. Any other format character is a
        // literal: it is copied, and it consumes the text character only when the two are equal.
        // "1234" with "##-##" gives "12-34", and "12a" with "###" gives null.
        for (char fmtChar = fmtIter.first(); fmtChar != CharacterIterator.DONE; fmtChar = fmtIter.next()) {
            // The loop stops as soon as the text runs out, so trailing literals are dropped: "12"
            // with "##-##" gives "12". Text past the end of the format is dropped as well.
            if (txtChar == CharacterIterator.DONE)
                break;

            switch (fmtChar){
            case 'A':
                if (Character.isLetter(txtChar)) {
                    out.append(txtChar);
                    txtChar = txtIter.next();
                } else {
                    return null;
                }
                break;
            case '#':
                if (Character.isDigit(txtChar)) {
                    out.append(txtChar);
                    txtChar = txtIter.next();
                } else {
                    return null;
                }
                break;
            case 'X':
                out.append(txtChar);
                txtChar = txtIter.next();
                break;
            default:
                if (fmtChar == txtChar) {
                    out.append(fmtChar);
                    txtChar = txtIter.next();
                }
                else
                    out.append(fmtChar);
                break;
            }
        }

        return out.toString();
    }
    
    
    protected String getPatternInfo() {
        return getPattern();
    }
    
    public String validatePattern(String inputString) throws EGLInvalidInputException{
        // With no pattern the input is returned unchanged. A mismatch throws EGL0713E, and a match
        // returns the reformatted text.
        String format = getPattern();
        if (format == null || format.length() == 0)
            return inputString;
        
        String ret = parseString(inputString, format);
        if (ret == null) {
            String msg = JavartUtil.errorMessage(getItem().getProgram(), "EGL0713E", null);
            throw new EGLInvalidInputException("EGL0713E", msg);
        }
        
        return ret;
    }
    
    /**
     * Trims the text, then applies the justification. Right pads with leading spaces up to
     * getLength(); center adds floor(half the gap) leading spaces and no trailing ones, so "ab"
     * with length 6 gives "  ab". Left only trims, and JUSTIFY_NONE returns the text as is.
     */
    public String justifyString(String text) {
        String returnString;
        int lengthOut;
        if (getJustify() != JUSTIFY_NONE) {
            StringBuffer buf = new StringBuffer(text.trim());
            if (getJustify() == JUSTIFY_RIGHT) {
                lengthOut = getLength();
                while (buf.length() < lengthOut) {
                    buf.insert(0, ' ');
                }
            }
            else if (getJustify() == JUSTIFY_CENTER) {
                lengthOut = getLength() - buf.length();
                for (int i = 0; i < lengthOut / 2; i ++)
                    buf.insert(0,  ' ');
            }
            returnString = buf.toString();
        }
        else {
            returnString = text;
        }
        return returnString;
    }
    
    public int getFormatType(){
        // Matches none of the format type constants.
        return 0;
    }
    
    public void setAbbreviation(boolean needsAbb) {
        this.needsAbbrev = needsAbb;
    }

    public boolean needsAbbreviation() {
        return needsAbbrev;
    }
    
    // EGL v2 support features
    public Object[] getRange(){
        return this._range;
    }
    
    public void setRange(Object[] range){
        this._range = range;
    }
    public Object[][] getValidValues()
    {
        return this._validValues;
    }

    public void setValidValues(Object[][] validValues)
    {
        this._validValues = validValues;
    }
    protected void trace(String s) {
        // Both trace methods forward to the bean, so one must be set before tracing.
        getBean().trace(s);
    }

    protected void trace(Throwable e) {
        getBean().trace(e);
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
	
	protected void checkInputForValidValues(String inputString, Value outputValue,Value tempValue) throws EGLInvalidInputException, JavartException 
	{
		// A null or empty list skips the check. Otherwise the input is assigned into outputValue,
		// so the comparisons use the item's type, and the rows are tried until one matches.
		if (getValidValues() != null && getValidValues().length!=0)
		{
			Assign.run( getItem().getProgram(), outputValue, inputString );
			
			boolean inputMatchChecked = false;
			
			Object[][] vv = getValidValues();
			
			for (int j = 0; !inputMatchChecked && j < vv.length; j ++) 
			{
				// A one-element row must compare equal; a two-element row is an inclusive lower
				// and upper bound.
				if ( vv[j].length == 1 ) 
				{
					 if ( Compare.run( getItem().getProgram(), outputValue, (String)( vv[j] )[0], 0 ) == 0 )
					 {
						 inputMatchChecked = true;
					 }
				} 
				else 
				{	
					
					String upperStr = (String)( vv[j] )[1];
					if ( ( Compare.run( getItem().getProgram(), outputValue, (String) vv[j][0], 0 ) >= 0 )
							&& ( Compare.run( getItem().getProgram(), outputValue, upperStr, 0 ) <= 0 )
					)
					{
						inputMatchChecked = true;
					}
					else if ( Compare.run( getItem().getProgram(), outputValue, upperStr, 0 ) > 0 ) {
						// eg. if input is less than max but input's substring is more than max
                        if (inputString.length() > upperStr.length())
                        {
                            int maxLen = upperStr.length();
                            Assign.run(getItem().getProgram(), tempValue, inputString.substring(0, maxLen));
                            
                            if (Compare.run(getItem().getProgram(), tempValue, upperStr, 0) <= 0)
                            {
                            	inputMatchChecked = true;
                            }
                        }
                    }
				}
			
			}
			
			if (!inputMatchChecked)
			{
				// With no user key the error is EGL0716E; otherwise the user message for the key
				// is used.
				String msgKey = getValidValuesMessageKey();
				if(msgKey == null) {
					msgKey = "EGL0716E";	
					String msg = JavartUtil.errorMessage(getItem().getProgram(), msgKey, null);
					throw new EGLInvalidInputException(msgKey, msg);	
				}
				else {
					VGUIRecordBean bean = getBean();
					throw new EGLInvalidInputException(msgKey, bean.getUserMessage(msgKey, null));
				}
			}
		}
	}
	
	

	/**
	 * The width used by getFormattedText(int) for padding and by justifyString.
	 */
	public void setLength(int length) {
		this._length = length;
	}

	
	public int getLength() {
		return _length;
	}	 
    
}
