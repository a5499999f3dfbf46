/*
 * Backs one UI record page: it keeps a format object for each record item, moves submitted form
 * values into those formats, checks them, and turns the record's bytes into segments to send on
 * and back again. Formats are registered through addFormat in two collections: a name-keyed table
 * used for lookups and an ordered vector used wherever order matters. A request usually goes
 * setInputFieldData, then processInput, then getInputData, and the reply comes back through
 * setOutputData. The run unit's locale drives the resource bundle, the message table and the
 * cached title, help and label texts. EZEUILOC resets all of these so they are looked up again.
 */
package com.ibm.javart.v6.server;

import com.ibm.hpt.gateway.ApplicationLinkage;
import com.ibm.hpt.gateway.GatewayException;
import com.ibm.hpt.gateway.GatewayRequestHandler;
import com.ibm.hpt.gateway.GatewayServlet;
import com.ibm.hpt.gateway.GatewaySessionData;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.EditTable;
import com.ibm.javart.v6.InitException;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.MessageTableNotDefinedException;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.VGMessageTableAsResourceBundle;
import com.ibm.javart.v6.VGUiRecord;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.format.VGDataItemFormatWrapper;
import com.ibm.vgj.uibean.UIRecordSegment;
import com.ibm.vgj.uibean.VGCmnDataItemFormatInterface;
import com.ibm.vgj.uibean.VGDataElement;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class VGUIRecordBean extends VGUIRBeanApp
	implements Serializable, VGCmnUIRecordBeanInterface {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 1999, 2004";
	public static final String NOGATEWAYURL = "http://NoGatewayURLAvailable/";
	protected VGUiRecord recd = null;
	/**
	 * Format objects keyed by item name. Hashtable enumeration order is unspecified, so any method
	 * that walks this table reports fields in no fixed order.
	 */
	private Hashtable hEdits = new Hashtable();
	/**
	 * The same formats in the order addFormat received them. getInputData and the locale reset
	 * walk this vector so that their order is stable.
	 */
	private Vector vEdits = new Vector();
	private String _rscBundleName = null;
	private ResourceBundle _rscBundle = null;
	/**
	 * Stops a missing bundle from being searched for again on every text lookup. EZEUILOC clears
	 * it together with _rscBundle so that the next lookup retries for the new locale.
	 */
	private boolean _rscLoadAttempted = false;
	private JavartDataItem _submitValueItem = null;
	private String _titleKey = null;
	private String _titleText = null;
	private String _nlsTitleText = null;
	private String _helpKey = null;
	private String _helpText = null;
	private String _nlsHelpText = null;

	// default AID value, used when the submitted value is not a known AID
	private static final char _ENTER = '\'';
	/**
	 * Current AID character, set by setEZEAID. It falls back to _ENTER for any submitted value
	 * that is not a known AID name.
	 */
	private char _EZEAID = _ENTER;
	/**
	 * Built lazily by getAIDValues. A name's position in this vector is its index into _aidBytes.
	 */
	private Vector _aidValues = null;

	// AID characters, in the same order as the names in getAIDValues()
	private static char[] _aidBytes = {
		_ENTER,
		'1',
		'2',
		'3',
		'4',
		'5',
		'6',
		'7',
		'8',
		'9',
		':',
		'#',
		'@',
		'A',
		'B',
		'C',
		'D',
		'E',
		'F',
		'G',
		'H',
		'I',
		'[',
		'.',
		'<',
		'%',
		'>',
		',' };
	private boolean _bypassEdits = false;
	private String _gatewayURL = null;
	private String _pageID = null;
	private String _applicationName = null;
	private String _sessionID = null;
	private RunUnit _ru = null;
	private GatewayRequestHandler _handler = null;
	private GatewayServlet _gateway = null;
	private GatewaySessionData _sessionData = null;
	private Throwable _exception = null;

	/**
	 * False only when the bean was built from an older bean and so shares that bean's run unit.
	 * setLanguage then leaves the shared locale alone.
	 */
	private boolean _newRunUnit = true;
	private String _tblName = null;
	/**
	 * Becomes true once getUserMessage has pushed _tblName to the superclass. setMessageTable sets
	 * it back to false so that a new name is applied on the next message lookup.
	 */
	private boolean _bTableSet = false;

	/**
	 * Holds value of field _bFirstBean.
	 */
	private boolean _bFirstBean = false;

	/**
	 * Reuses the older bean's run unit when one is given, so both beans share one NLS environment.
	 * Without an older bean it starts a fresh run unit.
	 */
	public VGUIRecordBean(
		VGUIRecordBean oldbean,
		String name,
		int numRecords)
		throws JavartException {
		this(
			oldbean != null ? oldbean.getRunUnit() : new RunUnit(new StartupInfo()),
			name,
			numRecords);
		// Set after the this(...) call, because a delegated constructor call must be the first
		// statement.
		_newRunUnit = oldbean == null;
	}

	public VGUIRecordBean(RunUnit ru, String name, int numRecords)
		throws JavartException {
		super(ru, name, numRecords);
		// Stores the run unit locally so that getRunUnit, getLocale and EZEUILOC use the same
		// instance the superclass was given.
		setRunUnit(ru);
	}

	public VGUIRecordBean(String name) throws JavartException {
		this(name, 1);
	}

	public VGUIRecordBean(String name, int numRecords) throws JavartException {
		this(new RunUnit(new StartupInfo()), name, numRecords);
	}

	/**
	 * formatFromItem finds formats by the item's getName(), so the name given here must match the
	 * item name. Adding the same name twice replaces the entry in hEdits but leaves both entries
	 * in vEdits.
	 */
	protected void addFormat(String name, EGLDataItemFormat fmt) {
		hEdits.put(name, fmt);
		vEdits.addElement(fmt);
	}

	private void clearAllInputErrors() {
		Enumeration eds = hEdits.elements();
		while (eds.hasMoreElements()) {
			((EGLDataItemFormat) eds.nextElement()).clearAllInputErrors();
		}
	}

	private void clearAllInputStrings() {
		Enumeration eds = hEdits.elements();
		while (eds.hasMoreElements()) {
			((EGLDataItemFormat) eds.nextElement()).clearAllInputStrings();
		}
	}

	private void clearAllModifiedFlags() {
		Enumeration eds = hEdits.elements();
		while (eds.hasMoreElements()) {
			((EGLDataItemFormat) eds.nextElement()).clearAllModifiedFlags();
		}
	}

	private void clearAllSelectedFlags() {
		Enumeration eds = hEdits.elements();
		while (eds.hasMoreElements()) {
			((EGLDataItemFormat) eds.nextElement()).clearAllSelectedFlags();
		}
	}

	public VGDataElement elementNamed(String name) {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		return new VGDataElement(new VGDataItemFormatWrapper(edit));
	}

	public void EZEUIERR(
		JavartDataItem uiItem,
		int index,
		String msgKey,
		Object[] inserts)
		throws InvalidIndexException, ResourceAccessException {
		// Throws ClassCastException if the object is not a JavartDataItem.
		EGLDataItemFormat ed = formatFromItem(uiItem);
		/* the trimmed key is tried first, then the key as given */
		String msg = null;
		// With a usable key, the message comes from the message table. A blank or null key makes
		// the message the inserts joined by single spaces, so {"Amount", 5} gives "Amount 5", and
		// null inserts give an empty message.
		if (msgKey != null && msgKey.trim().length() > 0) {
			String[] keys = new String[2];
			keys[1] = msgKey;
			keys[0] = msgKey.trim();
			boolean bFound = false;
			for (int i = 0; i < keys.length && !bFound; i++) {
				try {
					trace("Get message with key:\"" + keys[i] + "\"");
					msg = getUserMessage(keys[i], inserts);
					trace("Message found: " + msg);
					bFound = true;
				} catch (JavartException e) {
					trace("VGJException, " + e.toString());
					// If both key forms fail, the exception text from the second lookup becomes
					// the field's error message, so an error is always recorded.
					if (i == keys.length - 1) {
						trace("I give up");
						msg = e.getMessage();
						bFound = true;
					} else {
						trace("Trying another");
					}
				}
			}
		} else {
			StringBuffer msgBuffer = new StringBuffer();
			if (inserts != null) {
				for (int i = 0; i < inserts.length; i++) {
					if (i != 0) {
						msgBuffer.append(" ");
					}
					msgBuffer.append(inserts[i]);
				}
			}
			msg = msgBuffer.toString();
		}
		ed.setErrorMsg(index, msg);
	}

	public void EZEUIERRDelegator(
		Object uiItem,
		int index,
		String msgKey,
		Object[] inserts)
		throws Exception {
		// Untyped entry point. The item must be a JavartDataItem or the cast throws.
		EZEUIERR((JavartDataItem) uiItem, index, msgKey, inserts);
	}

	public void EZEUIERR(JavartDataItem uiItem, String msgKey, Object[] inserts)
		throws InvalidIndexException, ResourceAccessException {
		// Puts the error on occurrence 0.
		EZEUIERR(uiItem, 0, msgKey, inserts);
	}

	public void setError(JavartDataItem uiItem, int index, String msgKey, Object[] inserts) throws InvalidIndexException, ResourceAccessException {
		EZEUIERR(uiItem, index, msgKey, inserts);
	}

	public void $eglsetError(JavartDataItem uiItem, int index, String msgKey, Object[] inserts) throws InvalidIndexException, ResourceAccessException {
		EZEUIERR(uiItem, index, msgKey, inserts);
	}


	/*
	 * Sets the locale from Language and Country codes
	 */
	public void EZEUILOC(
		String languageCode,
		String countryCode) {
			EZEUILOC(languageCode, countryCode, "");
	}

	/*
	 * Sets the locale from Language, Country and Variant codes and resets
	 * the locale dependent texts of the bean
	 */
	public void EZEUILOC(
		String languageCode,
		String countryCode,
		String variantCode) {
		// The order matters here. The NLS environment changes first, so every later lookup
		// (message table, bundle, labels, help, date and time formats) resolves against the new
		// locale.
		_ru.setNlsEnvironment(languageCode, countryCode, variantCode);
		// A bean without a message table still changes locale. Only the message table step is
		// skipped.
		try {
			getMessageTable().setLocale(_ru.getNlsEnvironment().getLocale());
		} catch (MessageTableNotDefinedException e) {
		}
		insertNullHelpText();
		insertNullTitleText();

		// Dropping both the bundle and the attempt flag makes the next getResourceBundle call load
		// the bundle for the new locale.
		_rscBundle = null;
		_rscLoadAttempted = false;

		Enumeration eds = vEdits.elements();
		while (eds.hasMoreElements()) {
			EGLDataItemFormat dif = (EGLDataItemFormat) eds.nextElement();
			// Each label occurrence is cleared and then read back at once, so the new-locale text
			// is cached now. A lookup failure caches an empty string instead of leaving null.
			for (int i = 0; i < dif.getOccurs(); i++) {
				dif._nlsLabelText[i] = null;
				try {
					dif.getLabel(i);
				} catch (JavartException e) {
					dif._nlsLabelText[i] = new String();
				} catch (EGLPageBeanException ge) {
					dif._nlsLabelText[i] = new String();
				}
			}
			// Help text is refreshed the same way, through the format's own getHelpText.
			dif._nlsHelpText = null;
			dif.getHelpText();
		}
		// reset runUnit default date and time formats to the ones for the given locale
		try {
			setDefaultDateFormat();
			setDefaultTimeFormat();
		} catch (JavartException ex) {}
	}

	/**
	 * Sets the current locale of the runUnit from language, country and variant.
	 * @param language
	 * @param languageIndex
	 * @param country
	 * @param countryIndex
	 * @param variant
	 * @param variantIndex
	 */
	public void $eglsetLocale(Cha language, int languageIndex, Cha country, int countryIndex, Cha variant, int variantIndex) {
		try {
			// Each code is the Cha value at its index with clipping applied. A conversion failure
			// makes the whole locale change silently do nothing.
			EZEUILOC(
				language.toClippedString(languageIndex),
				country.toClippedString(countryIndex),
				variant.toClippedString(variantIndex));
		} catch (JavartException ex) {}
	}
	
	/**
	 * Sets the current locale of the runUnit from language and country.
	 * @param language
	 * @param languageIndex
	 * @param country
	 * @param countryIndex
	 */	
	public void $eglsetLocale(Cha language, int languageIndex, Cha country, int countryIndex) {
			try {
				EZEUILOC(
					language.toClippedString(languageIndex),
					country.toClippedString(countryIndex),
					"");
			} catch (JavartException ex) {}		
	}

	/**
	 * Sets the current locale of the runUnit from language and country.
	 * @param language
	 * @param country
	 */
	public void $eglsetLocale(String language, String country) {
		EZEUILOC(language, country);		
	}

	/**
	 * Finds the format by the item's name. Returns null for an item with no format, and throws
	 * ClassCastException for anything that is not a JavartDataItem.
	 */
	public EGLDataItemFormat formatFromItem(Object obj) {
		String itemName = ((JavartDataItem) obj).getName();
		return (EGLDataItemFormat) hEdits.get(itemName);
	}

	public Object getFormatFromItem(Object obj) {
		return this.formatFromItem(obj);
	}

	/**
	 * Built once per bean. Index 0 is ENTER, 1 to 24 are PF1 to PF24, and 25 to 27 are PA1 to PA3,
	 * matching _aidBytes position for position.
	 */
	public Vector getAIDValues() {
		if (_aidValues == null) {
			String[] values =
				{
					"ENTER",
					"PF1",
					"PF2",
					"PF3",
					"PF4",
					"PF5",
					"PF6",
					"PF7",
					"PF8",
					"PF9",
					"PF10",
					"PF11",
					"PF12",
					"PF13",
					"PF14",
					"PF15",
					"PF16",
					"PF17",
					"PF18",
					"PF19",
					"PF20",
					"PF21",
					"PF22",
					"PF23",
					"PF24",
					"PA1",
					"PA2",
					"PA3" };
			_aidValues = new Vector();
			for (int i = 0; i < values.length; i++) {
				_aidValues.addElement(values[i]);
			}
		};
		return _aidValues;
	}

	public String getAppID() {
		if (_applicationName == null) {
			return new String();
		}
		return _applicationName;
	}

	public byte[] getBytes(int byteOrder) {
		return this.recd.getBytes(byteOrder);
	}

	/**
	 * Throws a NullPointerException if setHandler has not been called.
	 */
	String getDateMask() {
		return this.getHandler().getDateMask();
	}

	public EditTable getEditTable(String name) {
		return (EditTable) recordTableList.get(name);
	}

	public Object getEditTableAsObject(String name) {
		return this.getEditTable(name);
	}

	public Throwable getException() {
		return _exception;
	}

	String getExDateMask() {
		return this.getHandler().getExDateMask();
	}

	public char getEZEAID() {
		return _EZEAID;
	}

	public boolean getFirstBean() {
		return _bFirstBean;
	}

	public EGLDataItemFormat getFormatNamed(String name) {
		return (EGLDataItemFormat) hEdits.get(name);
	}

	public VGCmnDataItemFormatInterface getFormatNamedDelegator(String name) {
		VGDataItemFormatWrapper wEdit =
			new VGDataItemFormatWrapper(this.getFormatNamed(name));
		return wEdit;
	}

	/**
	 * An unknown name gives an empty array instead of failing.
	 */
	public String[] getFormattedTextArrayFor(String name)
		throws JavartException, EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			return edit.getFormattedTextArray();
		} else {
			return new String[0];
		}
	}

	public String getFormattedTextFor(String name)
		throws JavartException, EGLPageBeanException {
		return this.getFormattedTextFor(name, 0);
	}

	/**
	 * An unknown name gives an empty string. A known name passes index straight to the format.
	 */
	public String getFormattedTextFor(String name, int index)
		throws JavartException, EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			return edit.getFormattedText(index);
		} else {
			return new String();
		}
	}

	public Object getFormattedTextTableFor(EGLDataItemFormat edit, int index)
		throws JavartException, EGLPageBeanException {
		return this.getFormattedTextTableForx(edit, index).getTableModel();
	}

	public Object getFormattedTextTableForDIF(Object edit, int index)
		throws Exception {
		return this.getFormattedTextTableFor((EGLDataItemFormat) edit, index);
	}
	
	/**
	 * Builds a table of formatted texts. A leaf item adds one column named after the item. That
	 * column holds every occurrence when index is -1, or only the given occurrence otherwise. A
	 * structured item recurses into each child that has a format and is not a none field. It
	 * copies the child's columns in, so nested leaves become flat columns. For example, children A
	 * and B with index -1 give columns A and B.
	 */
	public VGUiTableModel getFormattedTextTableForx(
		EGLDataItemFormat edit,
		int index)
		throws JavartException, EGLPageBeanException {
		VGUiTableModel table = VGUiTableModel.getInstance(this);
		if (edit == null)
			return table;
		JavartDataItem item = edit.getItem();
		ArrayList children;
		try {
			children = item.getChildren();
		} catch (ResourceAccessException ex) {
			children = new ArrayList();
		}
		if (children.size() == 0) {
			String[] column = null;
			if (index == -1) {
				column = edit.getFormattedTextArray();
			} else {
				column = new String[1];
				column[0] = edit.getFormattedText(index);
			}
			table.addColumn(item.getName(), column);
		} else {
			for (int i = 0; i < children.size(); i++) {
				EGLDataItemFormat childEdit =
					formatFromItem((JavartDataItem) children.get(i));
				if (childEdit != null) {
					if (!childEdit.isNoneField()) {
						VGUiTableModel childTable = getFormattedTextTableForx(childEdit, index);
						Vector vector = childTable.getDataVector();
						// The column count is read through the Swing TableModel interface. The
						// rows come from getDataVector, one Vector per row.
						int columns = ((javax.swing.table.TableModel) childTable.getTableModel()).getColumnCount();
						for (int j = 0; j < columns; j++) {
							Vector column = new Vector();
							// Each row vector is read at position j to rebuild column j of the
							// child table.
							for (int r = 0; r < vector.size(); r++)
								column.add(((Vector) vector.elementAt(r)).elementAt(j));
							table.addColumn(childTable.getColumnName(j), column);
						}
					}
				}
			}
		}
		return table;
	}

	public GatewayServlet getGateway() {
		return this._gateway;
	}

	public String getGatewayURL() {
		// The placeholder is stored so that later calls return the same value.
		if (_gatewayURL == null) {
			_gatewayURL = NOGATEWAYURL;
		};
		return _gatewayURL;
	}

	/**
	 * Uses the URL from the application's gateway linkage. It falls back to this bean's URL when
	 * there is no name or gateway, when the lookup throws, or when the linkage has no URL.
	 */
	public String getGatewayURL(String appName) {
		if (appName == null || getGateway() == null) {
		} else {
			try {
				ApplicationLinkage linkage = getGateway().getLinkage(appName);
				String url = linkage.getURL();
				if (url != null) {
					return url;
				}
			} catch (GatewayException e) {
			}
		}
		return getGatewayURL();
	}

	public GatewayRequestHandler getHandler() {
		return _handler;
	}

	public int getHashCode() {
		return 0;
	}

	/**
	 * Gets the full help text of the UI Record.
	 *
	 * @return full help text
	 */
	public String getHelpText() {
		// Precedence is: the localized text from the bundle under _helpKey, then plain _helpText,
		// then "". If the key is missing from the bundle, nothing is cached, so the bundle is
		// asked again on each call.
		if (_nlsHelpText == null && _helpKey != null) {
			_nlsHelpText = getResourceString(_helpKey);
		}
		if (_nlsHelpText != null) {
			return _nlsHelpText;
		}
		if (_helpText != null) {
			return _helpText;
		}
		return new String();
	}

	public String getHelpTextFor(String name) {
		return new String();
	}

	public String[] getInputArrayFieldNames() {
		return getInputFieldNames();
	}


	/**
	 * The first bean sends the whole record. Every other bean sends only occurrences that are
	 * modified (unless edits are bypassed), selected, or belong to the submit value item.
	 */
	public UIRecordSegment[] getInputData(int byteOrder, String codePage) {
		if(this.getFirstBean()) {
			return this.getInputDataAsSingle(byteOrder, codePage);
		}		
		byte[] hostData = null;
		try {
			// If the code page is not supported, the record's raw bytes are copied unconverted.
			hostData = recd.getBytes(byteOrder, codePage);
		} catch (UnsupportedEncodingException usee) {
			hostData = new byte[recd.getData().getLength()];
			recd.getData().getBytes(0, hostData);
		}
		Vector vector = new Vector();
		Enumeration eds = vEdits.elements();
		while (eds.hasMoreElements()) {
			EGLDataItemFormat dif = (EGLDataItemFormat) eds.nextElement();
			JavartDataItem item = dif.getItem();
			for (int i = 0; i < dif.getOccurs(); i++) {
				if ((!this.isBypassEdits() && dif.isModified(i))
					|| item.isSelected(i)
					|| item == this.getSubmitValueItem()) {
					UIRecordSegment segment = new UIRecordSegment();
					// The offset is the item's logical offset plus the occurrence number times the
					// occurrence stride. With logical offset 10, stride 4 and occurrence 2, the
					// offset is 18. The segment length is the item's byte length.
					segment.setOffset(
						item.getLogicalOffset() + i * item.getOccursOffset());
					segment.setLength(item.getLengthInBytes());
					byte[] idata = new byte[item.getLengthInBytes()];
					System.arraycopy(
						hostData,
						segment.getOffset(),
						idata,
						0,
						item.getLengthInBytes());
					segment.setData(idata);
					vector.addElement(segment);
				}
			}
		}
		// Segment order follows vEdits and then the occurrence number.
		UIRecordSegment[] regSeg = new UIRecordSegment[vector.size()];
		for (int i = 0; i < regSeg.length; i++) {
			regSeg[i] = (UIRecordSegment) vector.elementAt(i);
		}
		return regSeg;

	}

	/**
	 * One segment with offset 0 covering all converted record bytes.
	 */
	public UIRecordSegment[] getInputDataAsSingle(int byteOrder, String codePage) {
		byte[] hostData = null;
		try {
			hostData = recd.getBytes(byteOrder, codePage);
		} catch (UnsupportedEncodingException usee) {
			hostData = new byte[recd.getData().getLength()];
			recd.getData().getBytes(0, hostData);
		}
		UIRecordSegment[] regSeg = new UIRecordSegment[1];
		regSeg[0] = new UIRecordSegment();
		regSeg[0].setOffset(0);
		regSeg[0].setLength(hostData.length);
		regSeg[0].setData(hostData);
		return regSeg;
	}

	/**
	 * Each field is listed once, however many occurrences have errors, because the loop breaks at
	 * the first one.
	 */
	public String[] getInputErrorFieldNames() {
		Vector errorEds = new Vector();
		Enumeration allEdits = hEdits.elements();
		while (allEdits.hasMoreElements()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) allEdits.nextElement();
			for (int i = 0; i < edit.getOccurs(); i++) {
				if (edit.hasInputError(i)) {
					errorEds.addElement(edit);
					break;
				}
			}
		}
		String[] strings = new String[errorEds.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] =
				((EGLDataItemFormat) errorEds.elementAt(i)).getItem().getName();
		}
		return strings;
	}

	public String getInputErrorMsg() {
		return this.getInputErrorMsg(0);
	}
	/**
	 * The index counts erroneous occurrences, not fields. With no errors, even index 0 is outside
	 * the array and the access throws.
	 */
	public String getInputErrorMsg(int index) {
		return this.getInputErrorMsgs()[index];
	}

	/**
	 * One message per erroneous occurrence, so a field with two bad occurrences contributes two
	 * entries.
	 */
	public String[] getInputErrorMsgs() {
		Vector errorEds = new Vector();
		Enumeration allEdits = hEdits.elements();
		while (allEdits.hasMoreElements()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) allEdits.nextElement();
			for (int i = 0; i < edit.getOccurs(); i++) {
				if (edit.hasInputError(i)) {
					errorEds.addElement(edit.getErrorMsg(i));
				}
			}
		}
		String[] strings = new String[errorEds.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = (String) errorEds.elementAt(i);
		}
		return strings;
	}

	public String[] getInputFieldNames() {
		Vector list = recd.getInputItemList();
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			JavartDataItem item = (JavartDataItem) list.elementAt(i);
			names[i] = item.getName();
		}
		return names;
	}

	protected String getLineBreak() {
		return "<BR>";
	}

	public Locale getLocale() {
		return this.getRunUnit().getNlsEnvironment().getLocale();
	}

	public String getPageID() {
		if (_pageID == null) {
			return new String();
		}
		return _pageID;
	}

	public VGUiRecord getRecord() {
		return recd;
	}

	/**
	 * Looks the bundle up at most once per locale. On that first attempt it also writes the locale
	 * string into the HPT_VGPAGELOCALE element, whether or not the bundle was found.
	 * setInputFieldData reads that element back from the next submit.
	 */
	public ResourceBundle getResourceBundle() {
		if (_rscBundle == null && !_rscLoadAttempted) {
			_rscLoadAttempted = true;
			try {
				_rscBundle =
					ResourceBundle.getBundle(this.getResourceBundleName(), this.getLocale());
				this.trace("Resource Bundle Loaded: "+_rscBundle.toString());				
			} catch (MissingResourceException mre) {
				this.trace(
					"UI Record, \""
						+ this.getName()
						+ "\": Unable to find resource bundle, \""
						+ this.getResourceBundleName()
						+ "\"");
				_rscBundle = null;
			}
			try {
				this.elementNamed("HPT_VGPAGELOCALE").setTextValue(0, this.getLocale().toString());
			} catch (GatewayException ge) {
				this.trace(" *** locale could not be stored in JSP page ");
			}
		}
		return _rscBundle;
	}

	protected String getResourceBundleName() {
		if (_rscBundleName == null) {
			// The default is the record name plus "RBundle", so a record named Customer uses
			// "CustomerRBundle".
			_rscBundleName = new StringBuffer().append(getName()).append("RBundle").toString();
			this.trace("Using Default Bundle name, \"" + _rscBundleName + "\"");
		}
		return _rscBundleName;
	}

	/**
	 * Returns null both when no bundle could be loaded and when the key is missing. Callers such
	 * as getTitle then fall back to plain text.
	 */
	public String getResourceString(String key) {
		ResourceBundle bundle = getResourceBundle();
		if (bundle == null) {
			return null;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			this.trace(
				"UI Record, \""
					+ this.getName()
					+ "\": Unable to find key, \""
					+ key
					+ "\", in resource bundle, \""
					+ this.getResourceBundleName()
					+ "\"");
		}
		return null;
	}

	public RunUnit getRunUnit() {
		// A run unit is created lazily. If creation fails, the error is printed and null is
		// returned.
		if (_ru == null) {
			try {
				_ru = new RunUnit(new StartupInfo());
			} catch (MissingResourceException e) {
				System.out.println(" *** EGL getRunUnit Error:  "+e.getMessage());
			} catch (InitException e) {
				System.out.println(" *** EGL getRunUnit Error:  "+e.getMessage());
			}
		}
		return _ru;
	}

	public GatewaySessionData getSessionData() {
		return _sessionData;
	}

	public String getSessionID() {
		if (_sessionID == null) {
			return new String();
		} else {
			return _sessionID;
		}
	}

	/**
	 * Use this method to get a Vector of sub elements to an element within the page
	 * bean.
	 * 
	 * @param edit <b>IN</b> the edit format to get sub-elements from.
	 * @param index <b>IN</b> the element index of the edit to get sub elements of.
	 * 
	 * @return Vector of sub elements
	 */
	public Vector getSubElements(Object edit, int index) {
		return this.getSubElements((EGLDataItemFormat) edit, index);
	}

	/**
	 * Wraps each child that has a format and is not a none field, all at the same occurrence
	 * index. A null format or unreadable children give an empty vector.
	 */
	public Vector getSubElements(EGLDataItemFormat edit, int index) {
		if (edit == null) {
			return new Vector();
		} else {
			Vector vector = new Vector();
			JavartDataItem item = edit.getItem();
			ArrayList children;
			try {
				children = item.getChildren();
			} catch (ResourceAccessException ex) {
				children = new ArrayList();
			}
			for (int i = 0; i < children.size(); i++) {
				EGLDataItemFormat childFormat = formatFromItem((JavartDataItem) children.get(i));
				if (childFormat != null) {
					if (!childFormat.isNoneField()) {
						VGDataItemFormatWrapper wChildFormat = new VGDataItemFormatWrapper(childFormat);
						vector.addElement(new VGDataElement(wChildFormat, index));
					}
				}
			}
			return vector;
		}
	}

	public JavartDataItem getSubmitValueItem() {
		return _submitValueItem;
	}

	/**
	 * May be overridden by extended beans to supply a template name.
	 *
	 * @return default of empty string for template name
	 */
	public String getTemplateName() {
		return new String();
	}

	/**
	 * Gets the title text of the UI Record.
	 *
	 * @return title text
	 */
	public String getTitle() {
		// Uses the same precedence as getHelpText: localized text from _titleKey, then _titleText,
		// then "".
		if (_nlsTitleText == null && _titleKey != null) {
			_nlsTitleText = getResourceString(_titleKey);
		}
		;
		if (_nlsTitleText != null) {
			return _nlsTitleText;
		}
		if (_titleText != null) {
			return _titleText;
		}
		return new String();
	}

	/**
	 * Use this method to get the type of this page bean.
	 * 
	 * @return type of this page bean.
	 */
	public int getType() {
		return 1504;
	}

	public String getTypeInString() {
		return "VGUIRecordBean";
	}

	/**
	 * Null inserts become an empty array. A pending setMessageTable name is applied to the
	 * superclass only now, once, before the message table is read.
	 */
	public String getUserMessage(String msgKey, Object[] inserts)
		throws JavartException {
		Object[] fillers;
		if (inserts == null) {
			fillers = new Object[0];
		} else {
			fillers = inserts;
		} if (!this._bTableSet && this._tblName != null) {
			this._bTableSet = true;
			super.setMessageTable(this._tblName);
		}
		VGMessageTableAsResourceBundle msgBundle = getMessageTable();
		String value = null;
		// A missing key is rethrown as a JavartMissingResourceException carrying the key and the
		// message table name. EZEUIERR relies on this to try its second key.
		try {
			value = msgBundle.getMessage(msgKey, fillers);
		} catch (MissingResourceException e) {
			Object[] subs = new Object[2];
			subs[0] = msgKey;
			subs[1] = getMessageTable().getName();
			throw new JavartMissingResourceException(
				this,
				"VGJ0330E",
				subs);
		}
		return value;
	}

	/**
	 * Hook for output exceptions; does nothing by default.
	 *
	 * @param e the output exception
	 */
	public void handleOutputException(Exception e) {
	}

	/**
	 * Stops at the first occurrence of any format that reports an input error.
	 */
	public boolean hasInputError() {
		Enumeration allEdits = hEdits.elements();
		while (allEdits.hasMoreElements()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) allEdits.nextElement();
			for (int i = 0; i < edit.getOccurs(); i++) {
				if (edit.hasInputError(i)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasInputErrorFor(String itemName) {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(itemName);
		if (edit == null) {
			return false;
		}
		for (int i = 0; i < edit.getOccurs(); i++) {
			if (edit.hasInputError(i)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasNewRunUnit() {
		return _newRunUnit;
	}

	/**
	 * Returns the occurrence number whose start equals the offset. With logical offset 20 and
	 * stride 5, offset 30 gives 2. If nothing matches it returns 0, which looks the same as a real
	 * match at occurrence 0.
	 */
	public int indexFromOffset(int offset) {
		Enumeration eds = hEdits.elements();
		while (eds.hasMoreElements()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) eds.nextElement();
			JavartDataItem item = edit.getItem();
			int occurs = edit.getOccurs();
			for (int index = 0; index < occurs; index++) {
				int thisoffset =
					item.getLogicalOffset() + index * item.getOccursOffset();
				if (thisoffset == offset) {
					return index;
				}
			}
		}
		return 0;
	}

	/**
	 * May be overridden by extended beans to initialize authoring time values.
	 */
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

	public boolean isRecordDataChanged() {
		boolean recordDataChanged = false;
		Enumeration eds = hEdits.elements();
		while (eds.hasMoreElements()) {
			EGLDataItemFormat dataItemFormat =
				(EGLDataItemFormat) eds.nextElement();
			for (int i = 0; i < dataItemFormat.getOccurs(); i++) {
				if (dataItemFormat.isModified(i)) {
					recordDataChanged = true;
				}
			}
		}
		return recordDataChanged;
	}

	/**
	 * Matches the same way as indexFromOffset but also requires a low-level item. Returns null if
	 * nothing matches.
	 */
	public JavartDataItem itemFromOffset(int offset) {
		Enumeration eds = hEdits.elements();
		while (eds.hasMoreElements()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) eds.nextElement();
			JavartDataItem item = edit.getItem();
			int occurs = edit.getOccurs();
			for (int index = 0; index < occurs; index++) {
				int thisoffset =
					item.getLogicalOffset() + index * item.getOccursOffset();
				if (thisoffset == offset && item.isLowLevel()) {
					return item;
				}
			}
		}
		return null;
	}

	public Object itemFromOffsetDelegator(int offset) {
		return itemFromOffset(offset);
	}

	/**
	 * Find all fields represented by this bean that are boolean (check boxes)
	 * or selected index items and set a hashtable entry for the fields that have
	 * no passed values to a zero or no value String[].
	 *
	 * @param table passed values to uiRecord
	 * @return complete hashtable passed values
	 */
	private Hashtable padInputForBoolean(Hashtable table) {
		// The caller's table itself is changed and returned, not a copy.
		Hashtable keysAndValues = table;
		Enumeration keys = hEdits.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String[] values = (String[]) keysAndValues.get(key);
			if (values == null) {
				EGLDataItemFormat edit =
					(EGLDataItemFormat) hEdits.get(key);
				if (edit.isBooleanField()
					|| edit.isSelectedIndexItem()) {
					// An empty array makes setInputFieldData still assign to that field, so a
					// field that sent no value is set from an empty input.
					keysAndValues.put(key, new String[0]);
				}
			};
		}
		return keysAndValues;
	}

	/**
	 * With edits bypassed, it returns true and touches nothing. Otherwise it clears old errors,
	 * then runs each format's check. User edits run only if there are no field errors. The record
	 * edit runs only if there are still none and some field is modified. The first JavartException
	 * aborts the rest as a GatewayException.
	 */
	public boolean processInput() throws GatewayException {
		boolean success = true;
		if (!isBypassEdits()) {
			clearAllInputErrors();
			Enumeration eds = hEdits.elements();
			while (eds.hasMoreElements()) {
				try {
					((EGLDataItemFormat) eds.nextElement()).processInput();
				} catch (JavartException e) {
					this.trace(e);
					throw new GatewayException(e.getMessage());
				}
			}
			success = !hasInputError();
			if (success) {
				try {
					processUserEdits();
				} catch (JavartException ex) {
					this.trace(ex);
					throw new GatewayException(ex.getMessage());
				}
				success = !hasInputError();
			}
			if (success && isRecordDataChanged()) {
				try {
					processRecordEdit();
				} catch (JavartException ex) {
					this.trace(ex);
					throw new GatewayException(ex.getMessage());
				}
				success = !hasInputError();
			}
		}
		return success;
	}

	protected void processRecordEdit() throws JavartException {
	}

	protected void processUserEdits() throws JavartException {
	}

	/**
	 * Clears errors, modified flags, selected flags and input strings on every format, so the next
	 * getInputData sends only new changes.
	 */
	public void resetIndicators() {
		this.clearAllInputErrors();
		this.clearAllModifiedFlags();
		this.clearAllSelectedFlags();
		this.clearAllInputStrings();
	}

	public void setAppID(String name) {
		_applicationName = name;
	}

	/**
	 * Sets whether to bypass edits.
	 *
	 * @param value true to bypass edits
	 */
	public void setBypassEdits(boolean value) {
		_bypassEdits = value;
	}

	public void setBytes(byte[] data, int byteOrder) throws JavartException {
		recd.setFromBytes(data, byteOrder);
		// Selected flags are cleared after loading so that getInputData does not send those
		// occurrences again.
		this.clearAllSelectedFlags();
	}

	public void setException(Throwable e) {
		_exception = e;
	}

	/**
	 * The value must not be null. A known name selects the character at the same position, so
	 * "PF3" at index 3 gives _aidBytes[3]. Any other name selects _ENTER.
	 */
	public void setEZEAID(String value) {
		trace("Setting EZEAID:\"" + value + "\"");
		if (getAIDValues().indexOf(value) != -1) {
			_EZEAID = _aidBytes[getAIDValues().indexOf(value)];
		} else {
			_EZEAID = _ENTER;
		}
		// PA1 to PA3 also turn on bypass, which skips processInput checks and modified-flag
		// segments. Nothing in this method turns bypass off again.
		if (value.equals("PA1")
			|| value.equals("PA2")
			|| value.equals("PA3")) {
			setBypassEdits(true);
		}
	}

	/**
	 * Use this method to set whether this is the first page bean.
	 * 
	 * @param flag <b>IN</b> boolean flag
	 */
	public void setFirstBean(boolean flag) {
		this._bFirstBean = flag;
	}

	public void setGateway(GatewayServlet gateway) {
		_gateway = gateway;
	}
	public void setGatewayURL(String value) {
		_gatewayURL = value;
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
		recd.setInitialValues();
	}

	/**
	 * Use this method to set the passed valued to the fields of the template
	 * represented by this bean.
	 * 
	 * @param table <b>IN</b> hashtable containing values to be set to the bean
	 * @throws JavartException  if set fails
	 */
	public void setInputFieldData(Hashtable table) throws JavartException, EGLPageBeanException {
		// The hidden locale field is split at underscores into language and country, so "fr_CA"
		// gives "fr" and "CA". Any further part is dropped. The array must contain at least one
		// entry.
		String[] s = (String[]) table.get("HPT_VGPAGELOCALE");
		String locale  = (s==null?null:s[0].trim());
		if (locale != null && locale.length() > 0 && !locale.equals(this.getLocale())) {
			trace("HPT_VGPAGELOCALE found "+locale);
			StringTokenizer st = new StringTokenizer(locale, "_");
			EZEUILOC(
				(st.hasMoreTokens() ? st.nextToken() : ""),
				(st.hasMoreTokens() ? st.nextToken() : ""));
		}
		// Only formats that received a value, including padded empty arrays, are assigned. Fields
		// missing from the input keep their current text.
		Hashtable keysAndValues = padInputForBoolean(table);
		Enumeration keys = hEdits.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String[] values = (String[]) keysAndValues.get(key);
			if (values != null) {
				EGLDataItemFormat ed =
					(EGLDataItemFormat) hEdits.get(key);
				if (ed != null) {
					ed.setInputTextArray(values);
				}
			}
		}
	}

	/**
	 * Use this method to set array of passed values to a field represented by this
	 * bean.
	 * 
	 * @param input <b>IN</b> String array containing values to be set to the bean
	 * @param name <b>IN</b> name of the field to set the values into
	 * 
	 * @throws JavartException  if set fails
	 * @throws EGLPageBeanException if set fails
	 */
	public void setInputTextArrayFor(String[] input, String name)
		throws JavartException, EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			edit.setInputTextArray(input);
		}
	}

	/**
	 * Errors from the indexed overload are swallowed here.
	 */
	public void setInputTextFor(String input, String name) {
		try {
			this.setInputTextFor(input, name, 0);
		} catch (JavartException vge) {
		} catch (EGLPageBeanException ge) {
		}
	}

	public void setInputTextFor(String input, String name, int index)
		throws JavartException, EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			edit.setInputText(index, input);
		}
	}

	public void setLanguage(String encoding) {
		// A bean that shares an older bean's run unit never changes that unit's language here.
		if (!hasNewRunUnit()) {
			return;
		}
		if (encoding == null) {
			encoding = "en";
		}
		// Only the first comma-separated entry is used, split at its hyphen. "fr-CA,en" gives
		// language "fr" and country "CA", "en" gives an empty country, and null is treated as
		// "en".
		String en = encoding;
		if (en.indexOf(',') != -1) {
			en = en.substring(0, en.indexOf(','));
		}
		String language = null;
		String country = null;
		if (en.indexOf('-') != -1) {
			country = en.substring(en.indexOf('-') + 1);
			language = en.substring(0, en.indexOf('-'));
		} else {
			country = new String();
			language = en;
		}
		trace("Setting language: \"" + language + "\", country: \"" + country + "\"");
		getRunUnit().setNlsEnvironment(language, country);
		trace(
			"Set language: \""
				+ getRunUnit().getNlsEnvironment().getLocale().getLanguage()
				+ "\", country: \""
				+ getRunUnit().getNlsEnvironment().getLocale().getCountry()
				+ "\"");
	}

	public void setMessageTable(String TblName) {
		// The table is only recorded here. getUserMessage applies it on the next message lookup.
		this._tblName = TblName;
		this._bTableSet = false;
	}

	public void setOutputData(
		UIRecordSegment[] output,
		int byteOrder,
		String codePage)
		throws JavartException {
		// Segments are laid over the current record bytes, so bytes that no segment covers keep
		// their present values. The combined bytes are then parsed back into the record.
		byte[] hostData = null;
		try {
			hostData = recd.getBytes(byteOrder, codePage);
		} catch (UnsupportedEncodingException usee) {
			hostData = new byte[recd.getData().getLength()];
			recd.getData().getBytes(0, hostData);
		};
		for (int i = 0; i < output.length; i++) {
			// Each segment's offset plus its length must lie within the record bytes, or arraycopy
			// throws.
			System.arraycopy(
				output[i].getData(),
				0,
				hostData,
				output[i].getOffset(),
				output[i].getLength());
		}
		try {
			recd.setFromBytes(hostData, byteOrder, codePage);
		} catch (JavartException vgje) {
			throw vgje;
		} catch (UnsupportedEncodingException usee) {
			// Mirrors the read fallback: on an unsupported code page, the bytes are stored raw.
			recd.getData().setBytes(0, hostData);
		}
		this.clearAllSelectedFlags();
	}

	public void setPageID(String id) {
		_pageID = id;
	}

	protected void setResourceBundleName(String name) {
		_rscBundleName = name;
	}

	public void setRunUnit(RunUnit ru) {
		_ru = ru;
	}

	public void setSessionData(GatewaySessionData sessionData) {
		_sessionData = sessionData;
	}

	public void setSessionID(String id) {
		_sessionID = id;
	}

	/**
	 * The value goes into occurrence 0 of the submit value item, and a failure there is only
	 * traced. The AID is set whether or not that assign works, so submitting "PA2" also enables
	 * bypass.
	 */
	public void setSubmitValue(String value) {
		trace("Setting Submit Value: \"" + value + "\"");
		if (_submitValueItem != null) {
			try {
				_submitValueItem.assign(0, value);
			} catch (Exception e) {
				trace("Problem Setting Submit Value:\"" + value + "\"");
			}
		}
		setEZEAID(value);
	}

	public void setSubmitValueItem(JavartDataItem item) {
		_submitValueItem = item;
	}

	protected void setTitle(String title) {
		_titleText = title;
	}

	protected void setTitleKey(String key) {
		_titleKey = key;
	}

	/**
	 * Tracing does nothing until setHandler has provided a handler.
	 */
	public void trace(String s) {
		if (this.getHandler() != null) {
			this.getHandler().trace(s);
		}
	}

	public void trace(Throwable t) {
		if (this.getHandler() != null) {
			this.getHandler().trace(t);
		}
	}
}
