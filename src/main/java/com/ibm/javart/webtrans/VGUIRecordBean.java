/*
 * Binds a record to a web page: it holds one item format per displayed field and moves data
 * between the record's byte buffer, the request's text values and the page. Subclasses register
 * formats through _addFormat, which feeds a lookup table keyed by item name and an ordered list. A
 * request usually flows through setInputFieldData, which stores the submitted text per item and
 * may switch locale. Then processInput runs format edits and then the overridable hooks. Then
 * getInputData serializes the record and returns byte segments for changed items. Output flows
 * back through setOutputData or setBytes, and a locale change clears the cached label, help and
 * title text.
 */
package com.ibm.javart.webtrans;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.hpt.gateway.GatewayRequestHandler;
import com.ibm.hpt.gateway.GatewayServlet;
import com.ibm.hpt.gateway.GatewaySessionData;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.DataTable;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface;
import com.ibm.javart.webtrans.format.EGLArrayItem;
import com.ibm.javart.webtrans.format.EGLDataItemFormat;
import com.ibm.javart.webtrans.format.EGLNonArrayItem;
import com.ibm.javart.webtrans.format.VGDataItemFormatWrapper;
import com.ibm.vgj.uibean.UIRecordSegment;
import com.ibm.vgj.uibean.VGCmnDataItemFormatInterface;
import com.ibm.vgj.uibean.VGDataElement;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The handler, gateway and session data are transient, so after deserialization they are null
 * until set again. Until then, trace calls do nothing and isTraceable reports true.
 */
public class VGUIRecordBean extends Program implements
	VGCmnUIRecordBeanInterface {
    
    // Added for Serialization
    private static final long serialVersionUID = 70L;

    /**
     * Returned by getGatewayURL whenever no URL has been set, and used as the fallback of the
     * named lookup.
     */
    public static final String NOGATEWAYURL = "http://NoGatewayURLAvailable/";

    /**
     * Record whose buffer is read by getBytes and getInputData and written by setBytes and
     * setOutputData. It must be assigned before any of these run.
     */
    protected VGUiRecord recd;

    /**
     * Keyed by the item's short name, the text after its last '.'. Every lookup by name and every
     * error or modified-flag scan uses this table, so it visits formats in Hashtable order.
     */
    private Hashtable hEdits = new Hashtable();

    /**
     * Keeps the order in which formats were registered. getInputData and the locale reset walk
     * this list, so segment order follows registration order.
     */
    private Vector vEdits = new Vector();

    private String _rscBundleName;

    /**
     * Loaded at most once per locale: _rscLoadAttempted stops retries after a missing bundle until
     * _EZEUILOC clears the flag.
     */
    private ResourceBundle _rscBundle;

    private boolean _rscLoadAttempted;

    /**
     * When set, every occurrence of the format whose element 0 is this item's element 0 is always
     * included in getInputData's segments.
     */
    private CmnEglArrayOrNonArrayItemInterface _submitValueItem;

    /**
     * Title and help each resolve as follows: the key's bundle text is cached in the _nls field,
     * else the plain text field, else "".
     */
    private String _titleKey;

    private String _titleText;

    private String _nlsTitleText;

    private String _helpKey;

    private String _helpText; // created to store value in constructor

    private String _nlsHelpText; // will consider NLS

    /**
     * AID character used for ENTER and for any name _setEZEAID does not recognize.
     */
    private static final char _ENTER = '\'';

    private char _EZEAID = _ENTER;

    /**
     * Parallel to _aidValues: the name at index i maps to the character at index i. For example,
     * "PF12" is at index 12 and gives '@'. Both tables hold 29 entries and must keep the same
     * order.
     */
    final static char[] _aidBytes = { _ENTER, '1', '2', '3', '4', '5', '6',
	    '7', '8', '9', ':', '#', '@', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
	    'H', 'I', '\u00A2', '.', '<', '%', '>', ',', '_' };

    private final static ArrayList<String> _aidValues;

    /**
     * When true, processInput returns valid without running any edit, and getInputData no longer
     * includes occurrences just because they are modified.
     */
    private boolean _bypassEdits;

    private String _gatewayURL;

    private String _pageID;

    private String _applicationName;

    private String _sessionID;

    transient private GatewayRequestHandler _handler;

    transient private GatewayServlet _gateway;

    transient private GatewaySessionData _sessionData;

    private Throwable _exception;

    static {
	// Insertion order is the index used against _aidBytes, so entries cannot be reordered or
	// inserted independently.
	_aidValues = new ArrayList<String>(_aidBytes.length);
	_aidValues.add("ENTER");
	_aidValues.add("PF1");
	_aidValues.add("PF2");
	_aidValues.add("PF3");
	_aidValues.add("PF4");
	_aidValues.add("PF5");
	_aidValues.add("PF6");
	_aidValues.add("PF7");
	_aidValues.add("PF8");
	_aidValues.add("PF9");
	_aidValues.add("PF10");
	_aidValues.add("PF11");
	_aidValues.add("PF12");
	_aidValues.add("PF13");
	_aidValues.add("PF14");
	_aidValues.add("PF15");
	_aidValues.add("PF16");
	_aidValues.add("PF17");
	_aidValues.add("PF18");
	_aidValues.add("PF19");
	_aidValues.add("PF20");
	_aidValues.add("PF21");
	_aidValues.add("PF22");
	_aidValues.add("PF23");
	_aidValues.add("PF24");
	_aidValues.add("PA1");
	_aidValues.add("PA2");
	_aidValues.add("PA3");
	_aidValues.add("CLEAR");
    }

    /**
     * Starts true; setLanguage returns without changing anything when this is false.
     */
    private boolean _newRunUnit = true;

    /**
     * When true, getInputData returns the whole serialized record as one segment instead of
     * per-item segments.
     */
    private boolean _bFirstBean;
    
    /**
     * In debug mode processInput still runs each format's own processInput but skips
     * processUserEdits and processRecordEdit.
     */
    private boolean _isDebug;
    
    /**
     * Null until setMessageTable is called; message lookups then fail with EGL0332E from
     * _getMessageTableAsResourceBundle.
     */
    private VGMessageTableAsResourceBundle _messageTable;

    private ConversionAttributeSet _conversionAttrSet;

    /**
     * Edit tables by name, filled by _addTableToList and read through getEditTableAsObject; a
     * later entry with the same name replaces the earlier one.
     */
    protected HashMap _tableList = new HashMap();

    /**
     * @param programName
     * @param recordName
     * @param startupInfo
     * @throws JavartException
     */
    public VGUIRecordBean(String programName, String recordName,
	    StartupInfo startupInfo, boolean traceable) throws JavartException {
	// Each bean gets its own RunUnit built from startupInfo.
	super(programName, recordName, new RunUnit(startupInfo), false,
		traceable, 0);
    }

    /**
     * @param programAndRecordName
     * @param startupInfo
     * @throws JavartException
     */
    public VGUIRecordBean(String programAndRecordName, StartupInfo startupInfo,
	    boolean traceable) throws JavartException {
	// Uses the one name both as program name and as record name.
	this(programAndRecordName, programAndRecordName, startupInfo, traceable);
    }

    /**
     * @param programAndRecordName
     * @throws JavartException
     */
    public VGUIRecordBean(String programAndRecordName) throws JavartException {
	// Builds a StartupInfo from the name alone and turns tracing on.
	this(programAndRecordName, programAndRecordName, new StartupInfo(
		programAndRecordName, null, false), true);
    }

    /**
     * A duplicate name replaces the entry in hEdits, but the list keeps both. Walks over vEdits
     * would then still visit the replaced format.
     */
    protected void _addFormat(String name, EGLDataItemFormat fmt) {
	hEdits.put(name, fmt);
	vEdits.addElement(fmt);
    }

    private void _clearAllInputErrors() {
	Enumeration enumeration = hEdits.elements();
	while (enumeration.hasMoreElements()) {
	    ((EGLDataItemFormat) enumeration.nextElement())
		    .clearAllInputErrors();
	}
    }

    private void _clearAllInputStrings() {
	Enumeration enumeration = hEdits.elements();
	while (enumeration.hasMoreElements()) {
	    ((EGLDataItemFormat) enumeration.nextElement())
		    .clearAllInputStrings();
	}
    }

    private void _clearAllModifiedFlags() {
	Enumeration enumeration = hEdits.elements();
	while (enumeration.hasMoreElements()) {
	    ((EGLDataItemFormat) enumeration.nextElement())
		    .clearAllModifiedFlags();
	}
    }

    private void _clearAllSelectedFlags() {
	Enumeration enumeration = hEdits.elements();
	while (enumeration.hasMoreElements()) {
	    ((EGLDataItemFormat) enumeration.nextElement())
		    .clearAllSelectedFlags();
	}
    }

    /**
     * An unknown name gives a wrapper around a null format rather than null.
     */
    public VGDataElement elementNamed(String targetItemName) {
	EGLDataItemFormat targetFmt = (EGLDataItemFormat) hEdits
		.get(targetItemName);
	return new VGDataElement(new VGDataItemFormatWrapper(targetFmt));
    }

    /**
     * The item must have a registered format, found by short name. With a key, the message is
     * looked up as given, then trimmed. If both fail, the last exception's text becomes the error
     * message. Without a key, the parameters are joined with single spaces: {"A", 5} gives "A 5",
     * and null parameters give "".
     */
    public void _EZEUIERR(Value item, int occurance, String msgKey,
	    Object[] parms) throws JavartException {
	EGLDataItemFormat targetFmt = _formatFromItem(item);
	String msg = null;
	if (msgKey != null && msgKey.trim().length() > 0) {
	    try {
		msg = findMessage(msgKey, parms);
	    } catch (JavartException jex) {
		trace("JavartException, " + jex.toString());
		try {
		    trace("Trying msgKey.trim()");
		    msg = findMessage(msgKey.trim(), parms);
		} catch (JavartException j) {
		    trace("I give up");
		    // The field still receives an error text, namely the lookup failure, so the input
		    // error is not lost.
		    msg = j.getMessage();
		}
	    }
	} else {
	    StringBuilder sb = new StringBuilder();
	    if (parms != null) {
		for (int i = 0; i < parms.length; ++i) {
		    if (i != 0)
			sb.append(' ');
		    sb.append(parms[i]);
		}
	    }
	    msg = sb.toString();
	}
	targetFmt.setErrorMsg(occurance, msg);
    }

    private String findMessage(String msgKey, Object[] parms)
	    throws JavartException {
	trace("Get message with key: \"" + msgKey + "\"", isTraceable());
	String jmsg = getUserMessage(msgKey, parms);
	trace("Message found: " + jmsg, isTraceable());

	return jmsg;

    }

    /**
     * The item must be a Value; anything else fails with ClassCastException before any lookup.
     */
    public void EZEUIERRDelegator(Object item, int occurance, String msgKey,
	    Object[] parms) throws Exception {
	_EZEUIERR((Value) item, occurance, msgKey, parms);
    }

    public void _EZEUIERR(Value item, String msgKey, Object[] parms)
	    throws JavartException {
	// Targets occurrence 0, the only one for a non-array item.
	_EZEUIERR(item, 0, msgKey, parms);
    }

    public void _setError(Value item, int occurance, String msgKey,
	    Object[] parms) throws JavartException {
	_EZEUIERR(item, occurance, msgKey, parms);
    }

    /**
     * A null variant becomes "" because java.util.Locale rejects null arguments. The run unit
     * switches first; then the message table follows the new locale, and every cached NLS text is
     * dropped and refilled.
     */
    public void _EZEUILOC(String iso2lang, String iso2country, String iso2vari) {
	if (iso2vari == null) {
	    iso2vari = "";
	}
	Locale locale = new Locale(iso2lang, iso2country, iso2vari);
	RunUnit runUnit = _runUnit();
	runUnit.switchLocale(locale);
	// setLocale for the message table too.
	try {
	    // Having no message table raises an exception that is ignored, so the locale still
	    // switches for beans without one.
	    _getMessageTableAsResourceBundle().setLocale(locale);
	} catch (com.ibm.javart.JavartException exc) {
	}
        
        // Reset cached title, help text and resource bundle after a locale change.
        insertNullHelpText();
        insertNullTitleText();
        _rscBundle = null;
        // Clearing the flag lets getResourceBundle retry, under the new locale, a bundle that was
        // missing before.
        _rscLoadAttempted = false; 
      
	//Empty NLS cached data 
	Enumeration fe = vEdits.elements();
	while (fe.hasMoreElements()) {
	    EGLDataItemFormat fdf = (EGLDataItemFormat) fe.nextElement();
	    // Formats with zero occurrences get no label reset; only help text is refreshed for them.
	    for (int i = 0; i < fdf.getOccurs(); i++) {

		fdf._nlsLabelText[i] = null;
		// getLabel(i) throws if the label is not defined.
		try {
		    fdf.getLabel(i);
		} catch (JavartException jex) {
		    // Empty String backup for empty eglDataItemFormat
		    fdf._nlsLabelText[i] = "";
		}
	    }
	    fdf._nlsHelpText = null;
	    // Refills the help cache at once for the new locale rather than on the next read.
	    fdf.getHelpText();
	}
    }

    public void _setLocale(String iso2lang, String iso2country, String iso2vari) {
	_EZEUILOC(iso2lang, iso2country, iso2vari);
    }

    /**
     * Qualified names are reduced to their last segment, so "rec.cust.name" looks up "name". Items
     * of other types, and names without a format, give null. Two items with the same last segment
     * therefore share one format entry.
     */
    public EGLDataItemFormat _formatFromItem(Object item) {
	if (item instanceof Value) {
	    String name = ((Value) item).name();
	    int i = name.lastIndexOf('.');
	    if (i != -1)
		name = name.substring(i + 1);
	    return (EGLDataItemFormat) hEdits.get(name);
	} else if (item instanceof com.ibm.javart.arrays.DynamicArray) {
	    String name = ((com.ibm.javart.arrays.DynamicArray) item).name();
	    int i = name.lastIndexOf('.');
	    if (i != -1)
		name = name.substring(i + 1);
	    return (EGLDataItemFormat) hEdits.get(name);
	}
	return null;
    }

    public Object getFormatFromItem(Object item) {
	return _formatFromItem(item);
    }

    public String getAppID() {
	if (_applicationName == null)
	    return ""; //$NON-NLS-1$
	else
	    return _applicationName;
    }

    /**
     * Serializes the record through the conversion attributes into a buffer of maxBufferSize. If
     * conversion fails, it returns an unconverted copy of the record's own storage instead.
     */
    public byte[] getBytes(ConversionAttributeSet cas) {
	ByteStorage bs = new ByteStorage(recd.maxBufferSize());
	cas.apply(bs);
	byte[] busBuff;
	try {
	    recd.storeInBuffer(bs);
	    busBuff = bs.getBytes();

	} catch (JavartException exc) {
	    // string conversion problem--use the raw buffer
	    busBuff = recd.byteStorage().getBytesCopy();
	}
	return busBuff;
    }

    /**
     * Returns null for an unknown name; any other stored type fails the cast.
     */
    public com.ibm.javart.DataTable _getEditTable(String name) {
	return (com.ibm.javart.DataTable) getEditTableAsObject(name);
    }

    public Object getEditTableAsObject(String name) {
	return _tableList.get(name);
    }

    public char getEZEAID() {
	return _EZEAID;
    }

    public boolean getFirstBean() {
	return _bFirstBean;
    }

    public EGLDataItemFormat getFormatNamed(String item) {
	return (EGLDataItemFormat) hEdits.get(item);
    }

    public VGCmnDataItemFormatInterface getFormatNamedDelegator(String targetItem) {
	return new VGDataItemFormatWrapper(getFormatNamed(targetItem));
    }

    /**
     * Unknown names give an empty array rather than null.
     */
    public String[] getFormattedTextArrayFor(String targetItemName)
	    throws JavartException {
	EGLDataItemFormat targetFmt = (EGLDataItemFormat) hEdits
		.get(targetItemName);
	if (targetFmt != null)
	    return targetFmt.getFormattedTextArray();
	return new String[0];
    }

    public String getFormattedTextFor(String targetItemName)
	    throws JavartException {
	return getFormattedTextFor(targetItemName, 0);
    }

    /**
     * Unknown names give ""; occurs selects the occurrence passed to the format.
     */
    public String getFormattedTextFor(String targetItemName, int occurs)
	    throws JavartException {
	EGLDataItemFormat targetFmt = (EGLDataItemFormat) hEdits
		.get(targetItemName);
	if (targetFmt != null)
	    return targetFmt.getFormattedText(occurs);
	return ""; //$NON-NLS-1$
    }

    public Object getFormattedTextTableFor(EGLDataItemFormat targetFmt,
	    int occurs) throws JavartException {
	return getFormattedTextTableForx(targetFmt, occurs).getTableModel();
    }

    public Object getFormattedTextTableForDIF(Object targetFmt,
	    int occurs) throws Exception {
	return getFormattedTextTableFor((EGLDataItemFormat) targetFmt, occurs);
    }

    /**
     * Return a wrapper class for the scrollerTableModel for input targetFmt.
     * If the input targetFmt has children, a column is added for each child.
     * @param targetFmt -
     *            data item format to build the table for.
     * @return wrapper to the scrollerTableModel.
     * @throws JavartException
     */
    public VGUiTableModel getFormattedTextTableForx(EGLDataItemFormat targetFmt,
	    int occurs) throws JavartException {
	VGUiTableModel uiTabMdl = VGUiTableModel.getInstance(this);
	if (targetFmt == null)
	    return uiTabMdl;
	CmnEglArrayOrNonArrayItemInterface targetItem = targetFmt.getItem();
	ArrayList list = null;

	try {
	    list = EGLWTUtil.getItemChildren(targetItem);
	} catch (JavartException ignore) {
	    list = new ArrayList();
	}
	int size = list.size();
	if (size != 0) {
	    for (int lx = 0; lx < list.size(); lx++) {
		EGLDataItemFormat hold = _formatFromItem(list.get(lx));
		if (hold == null || hold.isNoneField())
		    continue;
		VGUiTableModel uiTbMdl = getFormattedTextTableForx(hold,
			occurs);
		Vector v = uiTbMdl.getDataVector();
		// The child's rows are vectors of cells, so each column cx is rebuilt by taking element cx
		// from every row.
		int columns = ((javax.swing.table.TableModel) uiTbMdl.getTableModel())
			.getColumnCount();
		for (int cx = 0; cx < columns; cx++) {
		    Vector column = new Vector();
		    for (int rx = 0; rx < v.size(); rx++)
			column.add(((Vector) v.elementAt(rx)).elementAt(cx));
		    uiTabMdl.addColumn(uiTbMdl.getColumnName(cx), column);
		}
	    }
	    return uiTabMdl;
	}
	String[] formatedText = null;
	// -1 means all occurrences; any other value yields a one-row column.
	if (occurs == -1)
	    formatedText = targetFmt.getFormattedTextArray();
	else {
	    formatedText = new String[1];
	    formatedText[0] = targetFmt.getFormattedText(occurs);
	}
	uiTabMdl.addColumn(targetItem.name(), formatedText);
	return uiTabMdl;

    }

    public GatewayServlet getGateway() {
	return _gateway;
    }

    /**
     * A missing URL is replaced once by NOGATEWAYURL and kept from then on.
     */
    public String getGatewayURL() {
	if (_gatewayURL == null) {
	    _gatewayURL = NOGATEWAYURL;
	}
	return _gatewayURL;
    }

    /**
     * Resolves the URL of a named linkage through the gateway. A null name, no gateway, a null URL
     * or a GatewayException all fall back to the bean's own URL.
     */
    public String getGatewayURL(String name) {
	if (name == null || getGateway() == null)
	    return getGatewayURL();
	try {
	    String URL = getGateway().getLinkage(name).getURL();
	    if (URL != null)
		return URL;
	} catch (GatewayException e) {
	}
	return getGatewayURL();
    }

    public GatewayRequestHandler getHandler() {
	return _handler;
    }

    public int getHashCode() {
	return 0;
    }

    public int getV6HashCode() {
	return 0;
    }

    /**
     * A key whose bundle entry is missing leaves the cache null, so the lookup is repeated on
     * every call until it succeeds.
     */
    public String getHelpText() {
	if (_nlsHelpText == null && _helpKey != null)
	    _nlsHelpText = getResourceString(_helpKey);
	if (_nlsHelpText != null) {
	    return _nlsHelpText;
	}
	if (_helpText != null)
	    return _helpText;
	return ""; //$NON-NLS-1$
    }

    public String getHelpTextFor(String targetItemName) {
	return ""; //$NON-NLS-1$
    }

    public String[] getInputArrayFieldNames() {
	return getInputFieldNames();
    }

    /**
     * Serializes the whole record first and then cuts one segment per qualifying occurrence. An
     * occurrence qualifies if it was modified while edits are not bypassed, if it is selected, or
     * if it belongs to the submit item. Each segment takes the occurrence's buffer offset and
     * size; an item at offset 10 with size 4 yields bytes 10 through 13.
     */
    public UIRecordSegment[] getInputData(ConversionAttributeSet cas) {
	if (getFirstBean()) {
	    return getInputDataAsSingle(cas);
	}
	byte[] actualBytes = null;
	ByteStorage bs;
	try {
	    bs = new ByteStorage(recd.maxBufferSize());
	    cas.apply(bs);
	    recd.storeInBuffer(bs);
	    actualBytes = bs.getBytes();
	} catch (JavartException ex) {
	    // Falls back to the raw storage bytes, so the segments then carry data in the record's
	    // default encoding.
	    trace(" --- Fails to convert input data to host format ----  msg: "
		    + ex.getMessage());
	    trace(" ---      use record data with default encoding ---");
	    actualBytes = recd.byteStorage().getBytesCopy();
	}
	Vector v = new Vector();
	Enumeration enumeration = vEdits.elements();
	while (enumeration.hasMoreElements()) {
	    EGLDataItemFormat fmt = (EGLDataItemFormat) enumeration
		    .nextElement();
	    CmnEglArrayOrNonArrayItemInterface targetItem = fmt.getItem();
	    for (int ox = 0; ox < fmt.getOccurs(); ox++) {
		OverlayValue lowLevelItem = (OverlayValue) targetItem.elementAt(ox);
		// && binds tighter than ||, so bypassing edits only suppresses the modified test; selected
		// occurrences and the submit item still qualify.
		if (!isBypassEdits() && fmt.isModified(ox)
			|| targetItem.isSelected(ox)
			|| (getSubmitValueItem() != null && targetItem
				.elementAt(0) == getSubmitValueItem()
				.elementAt(0))) {
		    UIRecordSegment currentSegment = new UIRecordSegment();
		    currentSegment
			    .setOffset(lowLevelItem.getMaxBufferOffset());
		    currentSegment.setLength(lowLevelItem.sizeInBytes());
		    byte[] currentSegmentData = new byte[lowLevelItem
			    .sizeInBytes()];
		    System.arraycopy(actualBytes, currentSegment.getOffset(),
			    currentSegmentData, 0, lowLevelItem.sizeInBytes());
		    currentSegment.setData(currentSegmentData);
		    v.addElement(currentSegment);
		}

	    }
	}
	UIRecordSegment segments[] = new UIRecordSegment[v.size()];
	for (int i = 0; i < segments.length; i++) {
	    segments[i] = (UIRecordSegment) v.elementAt(i);
	}
	return segments;
    }

    /**
     * Same serialization and fallback as getInputData, returned as a single segment at offset 0
     * that covers the full buffer.
     */
    public UIRecordSegment[] getInputDataAsSingle(ConversionAttributeSet cas) {
	byte[] actualBytes = null;
	ByteStorage bs;
	try {
	    bs = new ByteStorage(recd.maxBufferSize());
	    cas.apply(bs);
	    recd.storeInBuffer(bs);
	    actualBytes = bs.getBytes();

	} catch (JavartException ex) {
	    actualBytes = recd.byteStorage().getBytesCopy();
	}
	UIRecordSegment segments[] = new UIRecordSegment[1];
	segments[0] = new UIRecordSegment();
	segments[0].setOffset(0);
	segments[0].setLength(actualBytes.length);
	segments[0].setData(actualBytes);
	return segments;
    }

    /**
     * Each item name appears once, however many occurrences are in error, because the scan stops
     * at the first one.
     */
    public String[] getInputErrorFieldNames() {
	Vector iFieldNames = new Vector();
	Enumeration fieldEnum = hEdits.elements();
	while (fieldEnum.hasMoreElements()) {
	    EGLDataItemFormat fdf = (EGLDataItemFormat) fieldEnum.nextElement();
	    for (int i = 0; i < fdf.getOccurs(); i++) {
		if (fdf.hasInputError(i)) {
		    iFieldNames.addElement(fdf);
		    break;
		}
	    }
	}
	String[] iErrorFieldNames = new String[iFieldNames.size()];
	for (int i = 0; i < iErrorFieldNames.length; i++) {
	    iErrorFieldNames[i] = ((EGLDataItemFormat) iFieldNames.elementAt(i))
		    .getItem().name();
	}
	return iErrorFieldNames;
    }

    public String getInputErrorMsg() {
	return getInputErrorMsg(0);
    }

    /**
     * The index counts into the flat list of all error messages across all items, not the
     * occurrences of one item. With fewer messages than occurs + 1, it throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getInputErrorMsg(int occurs) {
	return getInputErrorMsgs()[occurs];
    }

    /**
     * Collects one message per erroring occurrence, in hEdits order.
     */
    public String[] getInputErrorMsgs() {
	Vector iMsg = new Vector();
	Enumeration fieldEnum = hEdits.elements();
	while (fieldEnum.hasMoreElements()) {
	    EGLDataItemFormat fdf = (EGLDataItemFormat) fieldEnum.nextElement();

	    for (int i = 0; i < fdf.getOccurs(); i++) {
		if (fdf.hasInputError(i)) {
		    iMsg.addElement(fdf.getErrorMsg(i));
		}
	    }
	}
	String[] iErrorMsgs = new String[iMsg.size()];
	for (int i = 0; i < iErrorMsgs.length; i++) {
	    iErrorMsgs[i] = (String) iMsg.elementAt(i);
	}
	return iErrorMsgs;
    }

    /**
     * A dynamic array is named after its element 0. Entries of any other type stay null in the
     * result.
     */
    public String[] getInputFieldNames() {
	Vector vItems = recd._getInputItemList();
	String[] sItemNames = new String[vItems.size()];
	for (int i = 0; i < sItemNames.length; i++) {
	    Object oItem = vItems.elementAt(i);
	    if (oItem instanceof Value) {
		sItemNames[i] = ((Value) oItem).name();
	    } else if (oItem instanceof com.ibm.javart.arrays.DynamicArray) {
		sItemNames[i] = ((Value) ((com.ibm.javart.arrays.DynamicArray) oItem)
			.get(0)).name();
	    }

	}
	return sItemNames;
    }

    protected String getLineBreak() {
	return "<BR>"; //$NON-NLS-1$
    }

    public Locale getLocale() {
	return getRunUnit().getLocalizedText().getLocale();
    }

    public String getPageID() {
	if (_pageID == null)
	    return ""; //$NON-NLS-1$
	else
	    return _pageID;
    }

    public VGUiRecord getRecord() {
	return recd;
    }

    /**
     * Tries the bundle only once. After the attempt, whether it succeeded or not, it writes the
     * current locale into occurrence 0 of the HPT_VGPAGELOCALE element. setInputFieldData later
     * compares the value the page sends back for that element with the current locale.
     */
    public ResourceBundle getResourceBundle() {
	if (_rscBundle == null && !_rscLoadAttempted) {
	    _rscLoadAttempted = true;
	    try {
		_rscBundle = ResourceBundle.getBundle(getResourceBundleName(),
			getLocale());
		trace("Resource Bundle Loaded: " + _rscBundle.toString(),
			isTraceable());
	    } catch (MissingResourceException ex) {
		trace("UI Record, \"" + getName()
			+ "\": Unable to find resource bundle, \""
			+ getResourceBundleName() + "\"");
		_rscBundle = null;
	    }
	    try {
		// get the page Locale from compoment and save it in the JSP
		// component
		elementNamed("HPT_VGPAGELOCALE")
			.setTextValue(0, getLocale().toString());
	    } catch (GatewayException e) {
		trace(" *** locale could not be stored in JSP page");
	    }
	}
	return _rscBundle;
    }

    /**
     * Defaults to the program name plus "RBundle", so program "ABC" uses "ABCRBundle". The name is
     * cached after the first call.
     */
    protected String getResourceBundleName() {
	if (_rscBundleName == null) {
	    _rscBundleName = getName() + "RBundle";
	    trace("Using Default Bundle name, \"" + _rscBundleName + "\"",
		    isTraceable());
	}
	return _rscBundleName;
    }

    /**
     * Returns null both when no bundle could be loaded and when the key is absent.
     */
    public String getResourceString(String key) {
	ResourceBundle rb = getResourceBundle();
	if (rb == null)
	    return null;
	try {
	    return rb.getString(key);
	} catch (MissingResourceException ex) {
	    trace("UI Record, \"" + getName() + "\": Unable to find key, \""
		    + key + "\", in resource bundle, \""
		    + getResourceBundleName() + "\"");
	}
	return null;
    }

    public RunUnit getRunUnit() {
	return _runUnit();
    }

    public GatewaySessionData getSessionData() {
	return _sessionData;
    }

    public String getSessionID() {
	if (_sessionID == null)
	    return ""; //$NON-NLS-1$
	else
	    return _sessionID;
    }

    public Vector getSubElements(Object parentDif, int occurs) {
	return getSubElements((EGLDataItemFormat) parentDif, occurs);
    }

    /**
     * Wraps each child that has a registered format that is not a none field, tagged with
     * topLevel. Children are found the same way as in getFormattedTextTableForx, and a failed
     * child lookup yields an empty vector.
     */
    public Vector getSubElements(EGLDataItemFormat parentDif, int topLevel) {
	if (parentDif == null)
	    return new Vector();
	Vector v = new Vector();
	CmnEglArrayOrNonArrayItemInterface ai = parentDif.getItem();
	ArrayList list;
	try {
	    list = EGLWTUtil.getItemChildren(ai);
	} catch (JavartException ignore) {
	    list = new ArrayList();
	}
	for (int lx = 0; lx < list.size(); lx++) {
	    EGLDataItemFormat hold = _formatFromItem(list.get(lx));
	    if (hold != null && !hold.isNoneField()) {
		VGDataItemFormatWrapper wfmt = new VGDataItemFormatWrapper(hold);
		v.addElement(new VGDataElement(wfmt, topLevel));
	    }
	}
	return v;
    }

    public CmnEglArrayOrNonArrayItemInterface getSubmitValueItem() {
	return _submitValueItem;
    }

    public String getTemplateName() {
	return ""; //$NON-NLS-1$
    }

    /**
     * Resolves like getHelpText: bundle text via the key, then the plain title, then "".
     */
    public String getTitle() {
	if (_nlsTitleText == null && _titleKey != null)
	    _nlsTitleText = getResourceString(_titleKey);
	if (_nlsTitleText != null) {
	    return _nlsTitleText;
	}
	if (_titleText != null)
	    return _titleText;
	return ""; //$NON-NLS-1$
    }

    /**
     * Null parameters become an empty array. A key missing from the table raises JavartException
     * EGL0330E naming the key and the table. With no table at all, the helper raises EGL0332E
     * instead.
     */
    public String getUserMessage(String key, Object[] parms)
	    throws JavartException {
	if (parms == null)
	    parms = new Object[0];

	VGMessageTableAsResourceBundle mtbl = _getMessageTableAsResourceBundle();
	try {
	    return mtbl.getMessage(key, parms);
	} catch (java.util.MissingResourceException mex) {
	  
	    String jmsg = JavartUtil.errorMessage(this,
		    "EGL0330E", new Object[] { key,
			    _getMessageTableAsResourceBundle().getName() });
	    JavartException jex = new JavartException(
		    "EGL0330E", jmsg);
	    throw jex;
	}
    }

    public void handleOutputException(Exception outputException) {
    }

    /**
     * Stops at the first occurrence that has an input error.
     */
    public boolean hasInputError() {
	Enumeration fieldEnum = hEdits.elements();
	while (fieldEnum.hasMoreElements()) {
	    EGLDataItemFormat fdf = (EGLDataItemFormat) fieldEnum.nextElement();
	    for (int i = 0; i < fdf.getOccurs(); i++) {
		if (fdf.hasInputError(i)) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Unknown names report no error.
     */
    public boolean hasInputErrorFor(String targetItemName) {
	EGLDataItemFormat fdf = (EGLDataItemFormat) hEdits.get(targetItemName);
	if (fdf == null)
	    return false;
	for (int i = 0; i < fdf.getOccurs(); i++) {
	    if (fdf.hasInputError(i)) {
		return true;
	    }
	}
	return false;
    }

    private boolean hasNewRunUnit() {
	return _newRunUnit;
    }

    /**
     * Returns the occurrence index of the first occurrence, in hEdits order, whose buffer offset
     * equals offset. No match also returns 0, so it cannot be told apart from a match at index 0.
     */
    public int indexFromOffset(int offset) {
	Enumeration fe = hEdits.elements();
	while (fe.hasMoreElements()) {
	    EGLDataItemFormat fdf = (EGLDataItemFormat) fe.nextElement();
	    CmnEglArrayOrNonArrayItemInterface targetItem = fdf.getItem();
	    int occurs = fdf.getOccurs();
	    for (int i = 0; i < occurs; i++) {
		OverlayValue v = (OverlayValue) targetItem.elementAt(i);
		if (v.getMaxBufferOffset() == offset)
		    return i;
	    }

	}
	return 0;
    }

    public void initAuthorTimeValues() {

    }

    public void insertNullHelpText() {
	_nlsHelpText = null;
    }

    public void insertNullTitleText() {
	_nlsTitleText = null;
    }

    public boolean isBypassEdits() {
	return _bypassEdits;
    }

    public boolean isInputDataChanged() {
	return false;
    }

    /**
     * True when any occurrence of any format is modified.
     */
    public boolean isRecordDataChanged() {
	boolean bChanged = false;
	Enumeration enumeration = hEdits.elements();
	while (enumeration.hasMoreElements()) {
	    EGLDataItemFormat fmt = (EGLDataItemFormat) enumeration
		    .nextElement();
	    for (int ox = 0; ox < fmt.getOccurs(); ox++) {
		if (fmt.isModified(ox)) {
		    bChanged = true;
		}
	    }
	}
	return bChanged;
    }

    /**
     * Without session data, tracing is treated as enabled.
     */
    private boolean isTraceable() {
	if (getSessionData() == null)
	    return true;
	return getSessionData().isTraceable();
    }

    /**
     * Unlike indexFromOffset, it only matches leaf values. A format with an occurrence item and
     * zero occurrences is still checked at index 0. Without a match it returns null.
     */
    public Value itemFromOffset(int offset) {
	Enumeration fe = hEdits.elements();
	while (fe.hasMoreElements()) {
	    EGLDataItemFormat fdf = (EGLDataItemFormat) fe.nextElement();
	    CmnEglArrayOrNonArrayItemInterface targetItem = fdf.getItem();
	    int occurs = fdf.getOccurs();
	    if (fdf.getOccurrenceItem() != null && occurs == 0)
		occurs = 1;
	    for (int i = 0; i < occurs; i++) {
		OverlayValue v = (OverlayValue) targetItem.elementAt(i);
		if (v.getMaxBufferOffset() == offset && v.isLeaf())
		    return (Value) v;
	    }

	}
	return null;
    }

    public Object itemFromOffsetDelegator(int offset) {
	return itemFromOffset(offset);
    }

    /**
     * Changes the given table in place and returns it. Boolean and selected-index formats absent
     * from the input get an empty array, so setInputFieldData still passes them to
     * setInputTextArray instead of skipping them.
     */
    private Hashtable padInputForBoolean(Hashtable input) {
	Hashtable maskedInput = input;
	Enumeration unique = hEdits.keys();
	while (unique.hasMoreElements()) {
	    String lastItem = (String) unique.nextElement();
	    String[] v = (String[]) maskedInput.get(lastItem);
	    if (v == null) {
		EGLDataItemFormat fmt = (EGLDataItemFormat) hEdits
			.get(lastItem);
		if (fmt.isBooleanField() || fmt.isSelectedIndexItem())
		    maskedInput.put(lastItem, new String[] {});
	    }
	}

	return maskedInput;
    }

    /**
     * With edits bypassed, it returns true without touching any format. Otherwise it clears errors
     * and then runs each format's edit. A JavartException there aborts everything as a
     * GatewayException. processUserEdits runs only if no errors were found, and processRecordEdit
     * only if the input is still valid and some item was modified. Validity is re-read from the
     * formats after each stage.
     */
    public boolean processInput() throws GatewayException {
	boolean valid = true;
	if (!isBypassEdits()) {
	    _clearAllInputErrors();
	    Enumeration enumeration = hEdits.elements();
	    while (enumeration.hasMoreElements()) {
		try {
		    ((EGLDataItemFormat) enumeration.nextElement())
			    .processInput();
		} catch (JavartException jex) {
		    trace(jex);
		    throw new GatewayException(jex.getMessage());

		}
	    }
	    valid = !hasInputError();
	    if (valid) {
		try {
		    if(!_isDebug)
			processUserEdits();
		} catch (Exception ex) {
		    trace(ex);
		    throw new GatewayException(ex.getMessage());

		}
		valid = !hasInputError();
	    }
	    if (valid && isRecordDataChanged()) {
		try {
		    if(!_isDebug)
			processRecordEdit();
		} catch (Exception ex) {
		    trace(ex);
		    throw new GatewayException(ex.getMessage());
		}
		valid = !hasInputError();
	    }
	}

	return valid;
    }

    /**
     * Hook for subclasses; it does nothing here and runs only after all field and user edits
     * succeed.
     */
    protected void processRecordEdit() throws Exception {
    }

    protected void processUserEdits() throws Exception {

    }

    /**
     * Clears errors, modified flags, selected flags and input strings on every registered format.
     */
    public void resetIndicators() {
	_clearAllInputErrors();
	_clearAllModifiedFlags();
	_clearAllSelectedFlags();
	_clearAllInputStrings();
    }

    public void setAppID(String appID) {
	_applicationName = appID;
    }

    public void setBypassEdits(boolean yn) {
	_bypassEdits = yn;

    }

    /**
     * Loads the record from bytes through the conversion attributes. Selected flags are cleared
     * afterwards, because getInputData would otherwise send those occurrences again.
     */
    public void setBytes(byte[] bytes, ConversionAttributeSet cas)
	    throws JavartException {
	ByteStorage bs = new ByteStorage(recd.maxBufferSize());
	cas.apply(bs);
	bs.reset(bytes);
	recd.loadFromBuffer(bs, this);
	_clearAllSelectedFlags();
    }

    /**
     * Matching ignores case: "pf3" becomes "PF3", index 3, which gives '3'. Unknown names give
     * ENTER.
     */
    public void _setEZEAID(String s) {
	trace("Setting EZEAID:" + '"' + s + '"', isTraceable());
	String aid = s.toUpperCase();
	int i = _aidValues.indexOf(aid);
	if (i != -1)
	    _EZEAID = _aidBytes[i];
	else
	    _EZEAID = _ENTER;
	// These keys only ever turn bypass on; nothing in this method turns it back off.
	if (aid.equals("PA1") || aid.equals("PA2") || aid.equals("PA3")
		|| aid.equals("CLEAR"))
	    setBypassEdits(true);
    }

    public void setFirstBean(boolean b) {
	_bFirstBean = b;
    }

    public void setGateway(GatewayServlet gateway) {
	_gateway = gateway;
    }

    public Throwable getException() {
	return _exception;
    }

    public void setException(Throwable t) {
	_exception = t;
    }

    public void setGatewayURL(String gatewayURL) {
	_gatewayURL = gatewayURL;
    }

    public void setHandler(GatewayRequestHandler handler) {
	_handler = handler;
    }

    public void setHelpText(String text) {
	_helpText = text;
    }

    protected void setHelpTextKey(String key) {
	_helpKey = key;
    }

    public void setInitialValues() throws JavartException {
	recd._setInitialValues();
    }

    /**
     * Only the first value of HPT_VGPAGELOCALE is read, and it must be present if the key is. A
     * non-empty value that differs from the current locale is split on '_'; "de_DE" calls
     * _EZEUILOC("de", "DE", "") and drops any variant. Only registered item names receive input;
     * other request keys are ignored.
     */
    public void setInputFieldData(Hashtable inputFieldData)
	    throws JavartException {
	String[] tmp = (String[]) inputFieldData
		.get("HPT_VGPAGELOCALE");
	String usedLocale = tmp == null ? null : tmp[0].trim();
	if (usedLocale != null && usedLocale.length() > 0
		&& !usedLocale.equals(getLocale().toString())) {
	    trace("HPT_VGPAGELOCALE found " + usedLocale, isTraceable());
	    StringTokenizer st = new StringTokenizer(usedLocale, "_");
	    String iso2lang = st.hasMoreTokens() ? st.nextToken() : "";
	    String iso2country = st.hasMoreTokens() ? st.nextToken() : "";
	    _EZEUILOC(iso2lang, iso2country, "");
	}
	Hashtable maskedInputFieldData = padInputForBoolean(inputFieldData);
	Enumeration vars = hEdits.keys();
	while (vars.hasMoreElements()) {
	    String lastItem = (String) vars.nextElement();
	    String[] v = (String[]) maskedInputFieldData.get(lastItem);
	    if (v != null) {
		EGLDataItemFormat fmt = (EGLDataItemFormat) hEdits
			.get(lastItem);
		if (fmt != null)
		    fmt.setInputTextArray(v);
	    }
	}
    }

    /**
     * Unknown item names are ignored.
     */
    public void _setInputTextArrayFor(String[] inputTextArray, String item)
	    throws JavartException {
	EGLDataItemFormat fmt = (EGLDataItemFormat) hEdits.get(item);
	if (fmt != null)
	    fmt.setInputTextArray(inputTextArray);
    }

    /**
     * Sets occurrence 0, and any JavartException is dropped.
     */
    public void _setInputTextFor(String inputText, String targetItemName) {
	try {
	    _setInputTextFor(inputText, targetItemName, 0);
	} catch (JavartException noop) {
	}
    }

    public void _setInputTextFor(String inputText, String targetItemName,
	    int occurs) throws JavartException {
	EGLDataItemFormat targetFmt = (EGLDataItemFormat) hEdits
		.get(targetItemName);
	if (targetFmt != null)
	    targetFmt.setInputText(occurs, inputText);
    }

    /**
     * Uses only the part before the first comma and splits it at the first '-'. "fr-CA,en" gives
     * language "fr" and country "CA", and null is treated as "en". Unlike _EZEUILOC, it switches
     * only the run unit and leaves the message table and cached texts untouched.
     */
    public void setLanguage(String lang) {
	if (!hasNewRunUnit())
	    return;
	if (lang == null) {
	    lang = "en";
	}

	String s1 = lang;
	if (s1.indexOf(',') != -1) {
	    s1 = s1.substring(0, s1.indexOf(','));
	}

	// accepts "language" or "language-country", for example en-US
	String country = null, language = null;
	if (s1.indexOf('-') != -1) {
	    country = s1.substring(s1.indexOf('-') + 1);
	    language = s1.substring(0, s1.indexOf('-'));
	} else {
	    country = "";
	    language = s1;
	}

	trace("Setting language: " + '"' + language + '"' + ", country: "
		+ '"' + country + '"', isTraceable());
	java.util.Locale locale = new java.util.Locale(language, country);

	RunUnit runUnit = _runUnit();
	runUnit.switchLocale(locale);

	trace("Set language: "
		+ '"'
		+ _runUnit().getLocalizedText().getLocale().getLanguage()
		+ '"'
		+ ", country: "
		+ '"'
		+ _runUnit().getLocalizedText().getLocale().getCountry()
		+ '"', isTraceable());
    }

    /**
     * Serializes the current record, overlays each segment at its offset, then reloads the record
     * from the patched buffer. A segment with offset 20 and length 5 replaces bytes 20 through 24.
     * Each segment must fit inside the buffer and carry at least length bytes, or arraycopy
     * throws.
     */
    public void setOutputData(UIRecordSegment[] segments,
	    ConversionAttributeSet cas) throws JavartException {
	ByteStorage bs = new ByteStorage(recd.maxBufferSize());
	cas.apply(bs);
	recd.storeInBuffer(bs);
	byte[] b = bs.getBytes();
	for (int x = 0; x < segments.length; x++) {
	    System.arraycopy(segments[x].getData(), // src
		    0, // src pos
		    b, // dest
		    segments[x].getOffset(), // dest pos
		    segments[x].getLength()); // length
	}

	bs.reset(b);
	recd.loadFromBuffer(bs, this);
	_clearAllSelectedFlags();
    }

    public void setPageID(String ID) {
	_pageID = ID;
    }

    protected void _setResourceBundleName(String s) {
	_rscBundleName = s;
    }

    public void setSessionData(GatewaySessionData data) {
	_sessionData = data;
    }

    public void setSessionID(String sessionID) {
	_sessionID = sessionID;
    }

    /**
     * The text is first assigned to the submit item's element 0, if there is one, where failures
     * are only traced. It is then mapped to the AID, which may turn on bypass.
     */
    public void setSubmitValue(String aid) {
	trace("Setting Submit Value: " + '"' + aid + '"', isTraceable());
	if (_submitValueItem != null)
	    try {
		Assign.run(this, _submitValueItem.elementAt(0), aid);
	    } catch (Exception e) {
		trace("Problem Setting Submit Value:" + '"' + aid + '"');
	    }
	_setEZEAID(aid);
    }

    /**
     * Storage that is neither a Value nor a DynamicArray leaves the current submit item unchanged.
     */
    public void _setSubmitValueItem(Storage targetItem) {
	if (targetItem instanceof Value)
	    _submitValueItem = new EGLNonArrayItem((Value) targetItem);
	else if (targetItem instanceof DynamicArray)
	    _submitValueItem = new EGLArrayItem((DynamicArray) targetItem);
    }

    protected void setTitle(String text) {
	_titleText = text;
    }

    protected void setTitleKey(String key) {
	_titleKey = key;
    }

    /**
     * Does nothing while no handler is set.
     */
    public void trace(String s) {
	if (getHandler() != null)
	    getHandler().trace(s);
    }

    public void trace(String str, boolean cond) {
	if (cond)
	    trace(str);
    }

    public void trace(Throwable t) {
	if (getHandler() != null)
	    getHandler().trace(t);
    }

    // Returns the message table, or throws if none has been associated.
    public VGMessageTableAsResourceBundle _getMessageTableAsResourceBundle()
	    throws JavartException {
	// Writes the missing-table notice only when run-unit tracing is on. The EGL0332E exception is
	// thrown in either case.
	VGMessageTableAsResourceBundle mtbl = _messageTable;
	if (mtbl == null) {
	    RunUnit tu = _runUnit();
	    Trace put = tu.getTrace();
	    if (put.traceIsOn()) {
		put.put("  *** MessageTableNotDefinedException occurs ... ");
		put.put("         Message Table has not been associated with program: "
			+ _name());
	    }

	    String jmsg = JavartUtil.errorMessage(this,
		    "EGL0332E", new Object[] { _name() });
	    JavartException jex = new JavartException(
		    "EGL0332E", jmsg);
	    throw jex;

	}
	return mtbl;
    }

    /**
     * Captures the locale at creation time; later changes reach the table only through _EZEUILOC.
     */
    public void setMessageTable(String messageTableName) {
	_messageTable = new VGMessageTableAsResourceBundle(messageTableName,
		_runUnit().getLocalizedText().getLocale());
    }

    public String getName() {
	return _name();
    }

    /**
     * Created on first use and reused for the bean's lifetime.
     */
    public ConversionAttributeSet _conversionAttrSet() {
	if (_conversionAttrSet == null) {
	    _conversionAttrSet = new ConversionAttributeSet();
	}
	return _conversionAttrSet;
    }

    public void _addTableToList(String tableName, DataTable dataTable) {
	_tableList.put(tableName, dataTable);
    }

    /**
     * Read by processInput to skip the user and record edit hooks.
     */
    public void setDebug(boolean isDebug) {
	this._isDebug = isDebug;
    }

    public boolean isDebug() {
	return _isDebug;
    }
}
