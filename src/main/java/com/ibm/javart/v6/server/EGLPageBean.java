package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.DataTable;
import com.ibm.javart.v6.EGLUIRecord;
import com.ibm.javart.v6.EditTable;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.format.EGLChaItemFormat;
import com.ibm.javart.v6.format.EGLDataElement;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.format.EGLFormRecordSegment;
import com.ibm.javart.v6.format.EGLInvalidInputException;
import com.ibm.javart.v6.format.EGLNumericItemFormat;
import com.ibm.javart.v6.format.EGLUiTableModel;
import com.ibm.javart.v6.format.EGLValidationInterface;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

public class EGLPageBean extends EGLPageProgram implements Serializable, EGLValidationInterface {

	private String eventValueItemName;

	private int beanType = -1;

	private String viewName;

	public static final String NOGATEWAYURL = "http://NoGatewayURLAvailable/";

	// resources used
	protected App actionApp;

	protected EGLUIRecord recd = null;

	private HashMap hEdits = new HashMap();// keyed by item name

	protected ArrayList vEdits = new ArrayList();

	// table last looked up by setUserMessageKeyTable
	private HashMap userMessageKeyTable = null;

	// property name key, value is a HashMap of message keys
	private HashMap propertyMessageKeyTable = new HashMap();

	private ArrayList fieldList = new ArrayList();

	private ArrayList itemListForErrorHandling = new ArrayList();

	private HashMap errorMap = new HashMap();

	private JavartDataItem _submitValueItem = null;

	private boolean _bypassEdits = false;

	private Throwable _exception = null;

	private boolean _newRunUnit = true;

	private boolean _bFirstBean = false;

	private ArrayList _aidValues = null;

	// maps to an array of aids - see getAIDValues
	private static char[] _aidBytes = { '\'', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', ':', '#', '@', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', '[', '.', '<', '%', '>', ',' };

	private static final char _ENTER = '\'';

	protected char _EZEAID = _ENTER;

	public static final int PAGE_HANDLER = 0;

	public static final int UIRECORD_BEAN = 1;

	private ArrayList _bypassFunctionList = null;
	
	private String _gatewayURL = null;

	private String _applicationName = null;

	private String _sessionID = null;

	public EGLPageBean(EGLPageBean oldbean, String name, int numRecords)
			throws JavartException {
		this(name, numRecords);
		// A null predecessor means this bean starts a new run unit, and only a new run unit
		// accepts setLanguage.
		this._newRunUnit = oldbean == null;
	}

	public EGLPageBean(ServerRunUnit ru, String name, int numRecords)
			throws JavartException {
		super(ru, name, numRecords);
		setRunUnit(ru);
	}

	public EGLPageBean(String name) throws JavartException {
		this(name, 1);
	}

	public EGLPageBean(String name, int numRecords) throws JavartException {
		super(name, numRecords);
	}

	/**
	 * Registers the format of an item under the given name and sets the
	 * component ID of its item.
	 */
	protected void addFormat(String name, EGLDataItemFormat fmt,
			String componentID) {
		hEdits.put(name, fmt);
		// Formats must be registered before use. Lookups by an unregistered name return null, and
		// several setters dereference that without a check.
		fmt.setWeb(true);
		vEdits.add(fmt);

		// set the componentID in the EGLDataItem... this functions in place of
		// the componentTable
		fmt.getItem().setComponentID(componentID);

		// add to a list for handling validation
		if (!itemListForErrorHandling.contains(name)) {
			itemListForErrorHandling.add(name);
		}
	}

	private void clearAllInputErrors() {
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			((EGLDataItemFormat) eds.next()).clearAllInputErrors();
		}
	}

	private void clearAllInputStrings() {
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			((EGLDataItemFormat) eds.next()).clearAllInputStrings();
		}
	}

	private void clearAllModifiedFlags() {
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			((EGLDataItemFormat) eds.next()).clearAllModifiedFlags();
		}
	}

	private void clearAllSelectedFlags() {
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			((EGLDataItemFormat) eds.next()).clearAllSelectedFlags();
		}
	}

	private void setAllRedisplayedFlags() {
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			((EGLDataItemFormat) eds.next()).setAllRedisplayedFlags();
		}
	}
	private void clearAllRedisplayedFlags() {
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			((EGLDataItemFormat) eds.next()).clearAllRedisplayedFlags();
		}
	}

	public EGLDataElement elementNamed(String name) {
		return new EGLDataElement((EGLDataItemFormat) hEdits.get(name));
	}

	public EGLDataItemFormat formatFromItem(Object obj) {
		String itemName = ((JavartDataItem) obj).getName();
		return (EGLDataItemFormat) hEdits.get(itemName);
	}

	/**
	 * Returns the AID key names; each index matches an entry of _aidBytes.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getAIDValues() {

		if (_aidValues == null) {
			String[] values = new String[] { "ENTER", "PF1", "PF2", "PF3",
					"PF4", "PF5", "PF6", "PF7", "PF8", "PF9", "PF10", "PF11",
					"PF12", "PF13", "PF14", "PF15", "PF16", "PF17", "PF18",
					"PF19", "PF20", "PF21", "PF22", "PF23", "PF24", "PA1",
					"PA2", "PA3" };
			_aidValues = new ArrayList();
			for (int i = 0; i < values.length; i++) {
				_aidValues.add(values[i]);
			}
		}
		return _aidValues;
	}

	public String getAppID() {
		if (_applicationName == null) {
			return new String();
		}
		return _applicationName;
	}

	public byte[] getBytes(int byteOrder) {
		return recd.getBytes(byteOrder);
	}

	public String getDateMask() {
		return null;
	}

	public EditTable getEditTable(String name) {
		return (EditTable) this.getActionApp().getRecordTableList().get(name);
	}

	public DataTable getTable(String name) {
		return (DataTable) this.getActionApp().getRecordTableList().get(name);
	}

	public Throwable getException() {
		return _exception;
	}

	public char getEZEAID() {
		return _EZEAID;
	}

	public boolean getFirstBean() {
		return this._bFirstBean;
	}

	public EGLDataItemFormat getFormatNamed(String name) {
		return (EGLDataItemFormat) hEdits.get(name);
	}

	/**
	 * String[] getFormattedTextArrayFor (String name)
	 * 
	 * @return String[] containing the formatted text of the given item
	 * @param name
	 *            the name of the item
	 */
	public String[] getFormattedTextArrayFor(String name)
			throws JavartException, EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			return edit.getFormattedTextArray();
		}
		return new String[0];
	}

	public String getFormattedTextFor(String name) throws JavartException,
			EGLPageBeanException {
		return getFormattedTextFor(name, 0);
	}

	public String getFormattedTextFor(String name, int index)
			throws JavartException, EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			return edit.getFormattedText(index);
		}
		return new String();
	}

	/**
	 * Java.lang.Object getFormattedTextTableFor (EGLDataItemFormat edit )
	 * 
	 * @return Object
	 * @param edit
	 *            EGLDataItemFormat
	 */
	public Object getFormattedTextTableFor(EGLDataItemFormat edit, int index)
			throws JavartException, EGLPageBeanException {
		return getFormattedTextTableForx(edit, index).getTableModel();
	}

	public EGLUiTableModel getFormattedTextTableForx(EGLDataItemFormat edit,
			int index) throws JavartException, EGLPageBeanException {
		EGLUiTableModel table = new EGLUiTableModel();
		if (edit == null)
			return table;

		JavartDataItem item = edit.getItem();
		ArrayList children;
		try {
			children = item.getChildren();
		} catch (ResourceAccessException ex) {
			children = new ArrayList();
		}
		// Leaf items become a single column. An index of -1 means all occurrences, any other index
		// means just that one.
		if (children.size() == 0) {
			// no children, so just get the value
			String[] column = null;

			if (index == -1) {
				column = edit.getFormattedTextArray();
			} else {
				column = new String[1];
				column[0] = edit.getFormattedText(index);
			}
			table.addColumn(item.getName(), column);
		} else {
			// loop thru all children of this item.
			for (int i = 0; i < children.size(); i++) {
				EGLDataItemFormat childEdit = this
						.formatFromItem((JavartDataItem) children.get(i));
				if (childEdit != null) {
					// recursively build the table for the child item and all
					// ITS children. These children are added as new columns
					// within the parent table.
					EGLUiTableModel childTable = this
							.getFormattedTextTableForx(childEdit, index);
					Vector vector = childTable.getDataVector();
					// Each row of the child table's data vector is copied as a new column under
					// the matching column name, which flattens nested children into the parent
					// table.
					for (int j = 0; j < childTable.getRowCount(); j++) {
						table.addColumn(childTable.getColumnName(j),
								(Vector) vector.elementAt(j));
					}
				}
			}
		}
		return table;
	}

	public String getGatewayURL() {
		if (_gatewayURL == null) {
			_gatewayURL = NOGATEWAYURL;
		}
		return _gatewayURL;
	}

	public int getHashCode() {
		return 0;
	}

	/**
	 * Returns the names of the input items of the record; same as
	 * getInputFieldNames.
	 */
	public String[] getInputArrayFieldNames() {
		return this.getInputFieldNames();
	}

	/**
	 * Returns a array of field names from the EGLUIRecord which have input
	 * errors.
	 * 
	 * if no errors exist, the array will be empty (size=0)
	 * 
	 * @return String[]
	 */
	public String[] getInputErrorFieldNames() {
		ArrayList errorEds = new ArrayList();
		Iterator allEdits = hEdits.values().iterator();
		while (allEdits.hasNext()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) allEdits.next();
			for (int i = 0; i < edit.getOccurs(); i++) {
				if (edit.hasInputError(i)) {
					// edit has error
					errorEds.add(edit);
					break;
					// exit-loop, errorEds contains edit
				}
			}
		}

		String[] strings = new String[errorEds.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = ((EGLDataItemFormat) errorEds.get(i)).getItem()
					.getName();
		}
		return strings;
	}

	/**
	 * Returns the first user-input error message for this bean.
	 * 
	 * @return String
	 */
	public String getInputErrorMsg() {
		return getInputErrorMsg(0);
	}

	/**
	 * returns a particular user-input error message for this bean.
	 * 
	 * @return String
	 */
	public String getInputErrorMsg(int index) {
		return getInputErrorMsgs()[index];
	}

	/**
	 * returns a String array of all user-input error messages for this bean. If
	 * no errors exist, the method returns an empty array, size() = 0
	 * 
	 * @return String[]
	 */
	public String[] getInputErrorMsgs() {
		ArrayList errorEds = new ArrayList();
		Iterator allEdits = hEdits.values().iterator();
		while (allEdits.hasNext()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) allEdits.next();
			for (int i = 0; i < edit.getOccurs(); i++) {
				if (edit.hasInputError(i)) {
					// edit has error
					errorEds.add(edit.getErrorMsg(i));
				}
			}
		}

		String[] strings = new String[errorEds.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = (String) errorEds.get(i);
		}
		return strings;
	}

	/**
	 * Returns the names of the input items of the record.
	 */
	public String[] getInputFieldNames() {
		ArrayList list = recd.getInputItemList();
		String[] names = new String[list.size()];
		for(int i = 0; i < names.length; i++) {
			JavartDataItem item = (JavartDataItem) list.get(i);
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

	public HashMap getPropertyMessageKeyTable() {
		return this.propertyMessageKeyTable;
	}

	/**
	 * @return the record of this bean
	 */
	public EGLUIRecord getRecord() {
		return this.recd;
	}

	public String getSessionID() {
		if (_sessionID == null) {
			return new String();
		}
		return _sessionID;
	}

	public ArrayList getSubElements(EGLDataItemFormat edit, int index) {
		if (edit == null) {
			return new ArrayList();
		}
		ArrayList vector = new ArrayList();

		JavartDataItem item = edit.getItem();
		ArrayList children;
		try {
			children = item.getChildren();
		} catch (ResourceAccessException ex) {
			children = new ArrayList();
		}
		for (int i = 0; i < children.size(); i++) {
			EGLDataItemFormat childFormat = this.formatFromItem((JavartDataItem) children.get(i));
			if (childFormat != null) {
				vector.add(new EGLDataElement(childFormat, index));
			}
		}

		return vector;
	}

	public JavartDataItem getSubmitValueItem() {
		return _submitValueItem;
	}

	public String getTemplateName() {
		return new String();
	}

	public int getType() {
		return 507;
	}

	public String getTypeInString() {
		return "EGLJsfPageBean";
	}

	public HashMap getUserMessageKeyTable(String propertyName) {
		return (HashMap) this.propertyMessageKeyTable.get(propertyName);
	}

	String getUserMessage(String msgKey, Object[] inserts)
			throws EGLInvalidInputException, JavartException {
		return "NOT IMPLEMENTED";
	}

	public void handleOutputException(Exception e) {
	}

	public boolean hasInputError() {
		// Returns true if there are any edit errors.
		Iterator allEdits = hEdits.values().iterator();
		while (allEdits.hasNext()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) allEdits.next();
			for (int i = 0; i < edit.getOccurs(); i++) {
				if (edit.hasInputError(i)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if there is a processInput error associated with a field.
	 * 
	 * @param itemName
	 *            string name of the item
	 */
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

	/** Returns the index to the occurrence of offset. */
	public int indexFromOffset(int offset) {
		// for each item and occurrence, check the offset.
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) eds.next();
			JavartDataItem item = edit.getItem();
			int occurs = edit.getOccurs();
			for (int index = 0; index < occurs; index++) {
				// The offset of occurrence n is the logical offset plus n times the occurs offset.
				// With 100 and 8, occurrence 2 is at 116.
				int thisoffset = item.getLogicalOffset() + index
						* item.getOccursOffset();
				if (thisoffset == offset) {
					return index;
				}
			}
		}
		// An unmatched offset gives 0, which is indistinguishable from a match on the first
		// occurrence.
		return 0;
	}

	public void initAuthorTimeValues() {
	}

	public boolean isBypassEdits() {
		return _bypassEdits;
	}


	public boolean isInputDataChanged() {
		return false;
	}

	public boolean isRecordDataChanged() {
		boolean recordDataChanged = false;
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			EGLDataItemFormat dataItemFormat = (EGLDataItemFormat) eds.next();
			for (int i = 0; i < dataItemFormat.getOccurs(); i++) {
				if (dataItemFormat.isModified(i)) {
					recordDataChanged = true;
				}
			}
		}
		return recordDataChanged;
	}

	/** Returns the EGLDataItem whose data starts at the specified offset. */
	public JavartDataItem itemFromOffset(int offset) {
		// for each item, check the offset.
		Iterator eds = hEdits.values().iterator();
		while (eds.hasNext()) {
			EGLDataItemFormat edit = (EGLDataItemFormat) eds.next();
			JavartDataItem item = edit.getItem();
			int occurs = edit.getOccurs();
			for (int index = 0; index < occurs; index++) {
				int thisoffset = item.getLogicalOffset() + index
						* item.getOccursOffset();
				if (thisoffset == offset) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Puts an empty array into the given map as a placeholder for boolean and
	 * selected-index items. NOTE: THIS FUNCTION WILL MODIFY THE HASHMAP TABLE.
	 * 
	 * @return the given map
	 */
	private HashMap padInputForBoolean(HashMap table) {
		HashMap keysAndValues = table;
		// For each registered item, the first map key whose last-dot suffix differs gets an empty
		// array if the item is boolean or selected-index. The loop then breaks, so at most one key
		// is touched per item.
		Iterator keys = hEdits.keySet().iterator();

		// The keys are snapshotted first because the map is written to inside the loop. A key that
		// was replaced now maps to a String[], and the later String casts in setInputFieldData
		// would fail on it.
		Object[] keysAndValuesKeySet = keysAndValues.keySet().toArray();
		int parmCount = keysAndValuesKeySet.length;

		while (keys.hasNext()) {
			String key = (String) keys.next();
			EGLDataItemFormat edit = (EGLDataItemFormat) (hEdits.get(key));

			// compare only the part after the last dot
			String currentItemName = edit.getItem().getName();
			int currentItemDotIndex = currentItemName.lastIndexOf(".");
			if (currentItemDotIndex != -1) {
				currentItemName = currentItemName.substring(currentItemName
						.lastIndexOf(".") + 1, currentItemName.length());

			}

			for (int i = 0; i < parmCount; i++) {
				String newItemName = (String) keysAndValuesKeySet[i];

				String placeHolder = newItemName;
				String newItemValue = (String) keysAndValues.get(newItemName);

				int newItemDotIndex = newItemName.lastIndexOf(".");
				if (newItemDotIndex != -1) {
					newItemName = newItemName.substring(newItemName
							.lastIndexOf(".") + 1, newItemName.length());
				}

				if (!newItemName.equals(currentItemName)) {
					if (edit.isBooleanField() || edit.isSelectedIndexItem()) {
						keysAndValues.put(placeHolder, new String[0]);
					}
					break;
				}
			}
		}
		return keysAndValues;
	}

	/**
	 * Processes the input of all items, then the user edits and the
	 * record-level edits.
	 */
	public boolean processInput() throws EGLPageBeanException {
		boolean success = true;
		// If the bean is set to bypass edits, then skip processing input.
		if (!isBypassEdits()) {
			clearAllInputErrors();
			// Process item and set edit flags and errors.
			Iterator eds = hEdits.values().iterator();
			while (eds.hasNext()) {
				try {
					((EGLDataItemFormat) eds.next()).processInput();
				} catch (JavartException e) {
					throw new EGLPageBeanException(e, e.getMessage());
				}
			}
			// Item-level errors stop processing here, so user edits run only on input that
			// converted cleanly.
			success = !hasInputError();

			// If no edit errors occurred, do the user edits.
			if (success) {
				try {
					this.processUserEdits();
				} catch (JavartException ex) {
					throw new EGLPageBeanException(ex, ex.getMessage());
				}

				// Errors from the user edits stop the processing
				success = getJsfInterfaceObject().getSessionData().getErrorEntryList()
						.isEmpty();
			}

			// Record-level edits run only for changed data without errors
			if (success && this.isRecordDataChanged()
					&& !getJsfInterfaceObject().hasError()) {
				try {
					this.processRecordEdit();
				} catch (JavartException ex) {
					throw new EGLPageBeanException(ex, ex
							.getMessage());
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

	public void resetIndicators() {
		clearAllInputErrors();
		clearAllModifiedFlags();
		clearAllSelectedFlags();
		clearAllInputStrings();

	}

	public void setAppID(String name) {
		_applicationName = name;
	}

	public void setBypassEdits(boolean value) {
		_bypassEdits = value;
	}

	/** Sets the record value using the bytes passed in. */
	public void setBytes(byte[] data, int byteOrder) throws JavartException {
		recd.setFromBytes(data, byteOrder);
		clearAllSelectedFlags();
	}

	public void setException(Throwable e) {
		_exception = e;
	}

	/**
	 * Sets the AID value from the given key name.
	 * 
	 * @param value
	 *            the key name
	 */
	public void setEZEAID(String value) {
		// The index into the AID names matches _aidBytes position for position, so "PF3" selects
		// _aidBytes[3]. Unknown or null values fall back to ENTER.
		if (getAIDValues().indexOf(value) != -1) {
			_EZEAID = _aidBytes[getAIDValues().indexOf(value)];
		} else {
			_EZEAID = _ENTER;
		} // default to enter

		// PA keys bypass the edits.
		if (value != null
				&& (value.equals("PA1") || value.equals("PA2") || value
						.equals("PA3")))
			this.setBypassEdits(true);
	}

	public void setFirstBean(boolean flag) {
		this._bFirstBean = flag;
	}

	public void setGatewayURL(String value) {
		this._gatewayURL = value;
	}

	public void setInitialValues() throws JavartException {
		recd.setInitialValues();
	}

	/**
	 * Sets the input values of the items whose names match keys of the given
	 * map.
	 * 
	 * @param table
	 *            map of item names to input values
	 */
	public void setInputFieldData(HashMap table) throws JavartException,
			EGLPageBeanException {
		// Keys are matched on the text after their last dot, so "form.name" matches an item named
		// "rec.name". The first matching key wins, and only occurrence 0 is set.
		HashMap keysAndValues = padInputForBoolean(table);

		Iterator keys = hEdits.keySet().iterator();
		Object[] keysAndValuesKeySet = keysAndValues.keySet().toArray();
		int parmCount = keysAndValuesKeySet.length;

		while (keys.hasNext()) {
			String key = (String) keys.next();
			EGLDataItemFormat edit = (EGLDataItemFormat) (hEdits.get(key));
			JavartDataItem item = edit.getItem();
			String currentItemName = item.getName();

			// compare only the part after the last dot
			int currentItemDotIndex = currentItemName.lastIndexOf(".");
			if (currentItemDotIndex != -1) {
				currentItemName = currentItemName.substring(currentItemName
						.lastIndexOf(".") + 1, currentItemName.length());

			}

			for (int i = 0; i < parmCount; i++) {
				String newItemName = (String) keysAndValuesKeySet[i];

				String placeHolder = newItemName;
				String newItemValue = (String) keysAndValues.get(newItemName);

				int newItemDotIndex = newItemName.lastIndexOf(".");
				if (newItemDotIndex != -1) {
					newItemName = newItemName.substring(newItemName
							.lastIndexOf(".") + 1, newItemName.length());
				}

				if (newItemName.equals(currentItemName)) {
					if (edit != null) {
						item.setInputValue(0, newItemValue);
					}
					break;
				}
			}
		}
	}

	/**
	 * Sets the input text of all occurrences of the named item.
	 * 
	 * @param input
	 *            String[] the input values
	 * @param name
	 *            String the item name
	 */
	public void setInputTextArrayFor(String[] input, String name)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		String[] inputArray;
		// edit is dereferenced here before the null check further down, so an unknown name throws
		// NullPointerException instead of being skipped.
		JavartDataItem occurrenceItem = edit.getOccurrenceItem();

		try {
			// set the number of occurrences to the number of entries in this array
			if (occurrenceItem != null) {
				if (input.length <= edit.getItem().getOccurs()) {
					occurrenceItem.assign(0, input.length);
				} else {
					occurrenceItem.assign(0, edit.getItem().getOccurs());
				}
			}

			if (edit != null) {
				inputArray = new String[input.length];
				// Stripping happens only for a non-blank fill character on format type 2. The text
				// is cut at the first fill character, so "12**" with fill '*' becomes "12".
				if (edit.getFillCharacter() != ' ') {
					for (int i = 0; i < input.length; i++) {
						String temp = input[i];
						char fillC = edit.getFillCharacter();
						if (temp.indexOf(fillC) != -1) {
							switch (edit.getFormatType()) {
							case 2:
								// Strip off the fill characters
								temp = temp.substring(0, temp.indexOf(fillC));
								break;

							default:
								break;
							}
						}
						inputArray[i] = temp;
					}
				} else {
					inputArray = input;
				}
				edit.setInputTextArray(inputArray);
				edit.setFromHyperLink(false);
				// Every index up to input.length is recorded in fieldList, so getActionErrors can
				// match error keys like "name[3]".
				setFieldArrayListValueWithSize(name, input.length);
			}
		} catch (JavartException e) {
			throw new EGLPageBeanException(e, e.getMessage());
		}
	}

	/**
	 * Sets the input text of one occurrence of the named item.
	 */
	public void setInputTextArrayWithIndex(int index, String input, String name)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			try {
				String inputString = input;
				if ((edit.getFillCharacter() != ' ')
						&& (inputString.indexOf(edit.getFillCharacter()) != -1)) {
					switch (edit.getFormatType()) {
					case 2:
						// Strip off the fill characters
						inputString = inputString.substring(0, inputString
								.indexOf(edit.getFillCharacter()));
						break;

					default:
						break;
					}
				}

				edit.setInputText(index, inputString);

				edit.setFromHyperLink(false);
				this.setFieldArrayListValue(name, index);
			} catch (JavartException e) {
				throw new EGLPageBeanException(e, e.getMessage());
			}
		}
	}

	public void setInputTextFor(String input, String name)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		edit.setFromHyperLink(false);
		setInputTextFor(input, name, 0);
		setFieldArrayListValue(name);
	}

	public void setInputTextFor(String input, String name, int index)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			try {
				String inputString = input;
				if ((edit.getFillCharacter() != ' ')
						&& (inputString.indexOf(edit.getFillCharacter()) != -1)) {
					switch (edit.getFormatType()) {
					case 2:
						// Strip off the fill characters
						inputString = inputString.substring(0, inputString
								.indexOf(edit.getFillCharacter()));
						break;

					default:
						break;
					}
				}

				edit.setInputText(index, inputString);
				edit.setFromHyperLink(false);
			} catch (JavartException e) {
				throw new EGLPageBeanException(e, e.getMessage());
			}
		}
	}

	/*
	 * Sets the NLS environment of the run unit from a language string such as
	 * "en-US".
	 */
	public void setLanguage(String encoding) {
		// Only a new run unit takes the language.
		if (!hasNewRunUnit()) {
			return;
		}
		if (encoding == null) {
			encoding = "en";
		}
		String en = encoding;
		if (en.indexOf(',') != -1) {
			// only get the first locale from the encoding
			en = en.substring(0, en.indexOf(','));
		}
		String language = null;
		String country = null;

		// get language string
		if (en.indexOf('-') != -1) {
			country = en.substring(en.indexOf('-') + 1);
			language = en.substring(0, en.indexOf('-'));
		} else {
			country = new String();
			language = en;
		}
		this.getRunUnit().setNlsEnvironment(language, country);

	}

	public void setMessageTable(String TblName) {
	}

	/**
	 * Handles merging of data from event object into runtime memory area for
	 * form.
	 * 
	 * @param output
	 *            form records to be moved into this bean's record
	 */
	public void setOutputData(EGLFormRecordSegment[] output, int byteOrder,
			String codePage) throws JavartException {
		byte[] hostData = null;
		try {
			// If the code page is unsupported, the raw record bytes are used instead, and the
			// write-back below falls back to setBytes in the same way.
			hostData = recd.getBytes(byteOrder, codePage);
		} catch (UnsupportedEncodingException usee) {
			hostData = new byte[recd.getData().getLength()];
			recd.getData().getBytes(0, hostData);
		}
		// Each segment overwrites its own offset and length within the host copy. A segment that
		// runs past the record length throws IndexOutOfBoundsException.
		for (int i = 0; i < output.length; i++) {
			System.arraycopy(output[i].getData(), 0, hostData, output[i]
					.getOffset(), output[i].getLength());
		}
		try {
			recd.setFromBytes(hostData, byteOrder, codePage);
		} catch (JavartException vgje) {
			throw vgje;
		} catch (UnsupportedEncodingException usee) {
			recd.getData().setBytes(0, hostData);
		}
		clearAllSelectedFlags();
	}

	/**
	 * Sets the message key table of a property.
	 * 
	 * @param propertyName
	 *            property name for this item
	 * @param itemTable
	 *            HashMap of message keys for that property
	 */
	public void setPropertyMessageKeyTable(String propertyName, HashMap itemTable) {
		propertyMessageKeyTable.put(propertyName, itemTable);
	}

	/**
	 * Does nothing.
	 */
	public void setRunUnit(ServerRunUnit ru) {
	}

	/**
	 * Sets bean's session ID
	 * 
	 * @param id
	 */
	public void setSessionID(String id) {
		this._sessionID = id;
	}

	/**
	 * Assigns the value to the submit value item, if any, and sets the AID
	 * value from it.
	 * 
	 * @param value
	 *            the submitted value
	 */
	public void setSubmitValue(String value) {

		if (_submitValueItem != null) {
			try {
				// Assignment failures are swallowed, so the AID is still set from the raw value.
				_submitValueItem.assign(0, value);
			} catch (Exception e) {
				// an invalid value is ignored
			}
		}

		setEZEAID(value);

	}

	/**
	 * Sets the data item that receives the submitted value.
	 * 
	 * @param item
	 *            JavartDataItem may be null
	 */
	public void setSubmitValueItem(JavartDataItem item) {
		
		_submitValueItem = item;
	}

	/**
	 * Method setUserMessageKeyTable puts a key and value into the message key
	 * table of a property
	 * 
	 * @param propertyName
	 *            addresses the HashMap in the propertyMessageKeyTable
	 * @param key
	 *            and value put into that HashMap
	 */
	public void setUserMessageKeyTable(String propertyName, String key,
			String value) {
		userMessageKeyTable = (HashMap) propertyMessageKeyTable
				.get(propertyName);
		if (userMessageKeyTable != null) {
			userMessageKeyTable.put(key, value);
		}
	}

	public App getActionApp() {
		return this;
	}

	public String getSimpleItem(String propertyName) throws EGLPageBeanException {
		EGLDataElement item = this.elementNamed(propertyName);
		return item.getTextValue().trim();
	}

	public String[] getItemStringArray(String propertyName)
			throws EGLPageBeanException {
		EGLDataElement returnFormElement = this.elementNamed(propertyName);
		String[] userArray = new String[returnFormElement.getItemOccursValue()];

		// Retrieve the subscripted form element
		EGLDataElement subscriptedFormElement = null;
		int index = 0;

		Iterator totalFormElements = returnFormElement.occurrences();

		while (totalFormElements.hasNext()) {
			subscriptedFormElement = (EGLDataElement) totalFormElements.next();
			index = subscriptedFormElement.getIndex();

			// Trimmed text is placed at the occurrence's own index, so slots that were not
			// iterated stay null.
			userArray[index] = returnFormElement.getTextValue(index).trim();
		}

		return userArray;
	}

	public String getItemStringWithIndex(String propertyName, int index)
			throws EGLPageBeanException {
		EGLDataElement returnFormElement = this.elementNamed(propertyName);
		int totalElements = 0;
		String indexedFormElement = null;
		returnFormElement.occurrences();
		// Dynamic items always read occurrence 0. Otherwise null is returned when index is past
		// occurs, and getItemAsBooleanArray would then throw on null.
		if (returnFormElement.isDynamic()) {
			indexedFormElement = returnFormElement.getTextValue(0).trim();
		} else if (returnFormElement.getItemOccursValue() > index)
			indexedFormElement = returnFormElement.getTextValue(index).trim();

		return indexedFormElement;
	}

	public ArrayList getFieldArrayList() {
		return fieldList;
	}

	public void setFieldArrayListValueWithSize(String propertyName, int size) {
		for (int index = 0; index < size; index++) {
			if (!fieldList.contains(propertyName + "[" + index + "]")) {
				fieldList.add(propertyName + "[" + index + "]");
			}
		}
	}

	public void setFieldArrayListValue(String propertyName, int indexValue) {
		if (!fieldList.contains(propertyName + "[" + indexValue + "]")) {
			fieldList.add(propertyName + "[" + indexValue + "]");
		}
	}

	public void setFieldArrayListValue(String propertyName) {
		if (!fieldList.contains(propertyName)) {
			fieldList.add(propertyName);
		}
	}

	public void setItemList(String itemName) {
		this.itemListForErrorHandling.add(itemName);
	}

	public ArrayList getItemList() {
		return this.itemListForErrorHandling;
	}

	public void setErrorMessages() throws EGLPageBeanException {

		String propertyName = "";

		ListIterator iterator = itemListForErrorHandling.listIterator();
		while (iterator.hasNext()) {
			propertyName = (String) iterator.next();
			EGLDataElement formElement = this.elementNamed(propertyName);

			// Items with occurs above 1 get a map key per failing occurrence, like "name[0]". All
			// other items are keyed by the bare name.
			if (formElement.getItemOccursValue() > 1) {
				this.setArrayedErrorMessages(propertyName);
			} else {
				this.setUnarrayedErrorMessages(propertyName);
			}
		}

	}

	public HashMap getErrorMap() {
		return this.errorMap;
	}

	public void setErrorMapValue(String keyString, String errorMessage) {
		errorMap.put(keyString, errorMessage);
	}

	public void clearErrorMap() {
		errorMap.clear();
	}

	public void setArrayedErrorMessages(String propertyName)
			throws EGLPageBeanException {

		EGLDataElement formElement = this.elementNamed(propertyName);
		Iterator totalFormElements = formElement.occurrences();
		EGLDataElement subscriptedFormElement = null;

		while (totalFormElements.hasNext()) {
			subscriptedFormElement = (EGLDataElement) totalFormElements.next();
			if (!(formElement.getErrorMessage(subscriptedFormElement.getIndex())
					.equals(""))) {
				int indexValue = subscriptedFormElement.getIndex();
				String keyString = propertyName + "["
						+ (new Integer(indexValue)).toString() + "]";
				setErrorMapValue(keyString,
						formElement.getErrorMessage(subscriptedFormElement
								.getIndex()));
			}
		}
	}

	public void setUnarrayedErrorMessages(String propertyName)
			throws EGLPageBeanException {
		EGLDataElement formElement = this.elementNamed(propertyName);
		if (!(formElement.getErrorMessage().equals(""))) {
			setErrorMapValue(propertyName, formElement.getErrorMessage());
		}
	}

	public boolean validate() {
		boolean isValid = true;

		try {
			isValid = this.getActionErrors();
		} catch (Exception ex) {
			// An exception fails the validation; its message is shown on the page.
			System.out.println(ex.getMessage());
			setError(ex.getMessage());
			isValid = false;
		}
		return isValid;
	}

	public boolean getActionErrors() throws EGLPageBeanException, JavartException {
		String key;

		String[] insert;

		String propertyName = "";
		String keyPropertyName = "";
		HashMap userMessageKeyTable = null;
		String minimumInputMessageKey = null;
		String inputRequiredMessageKey = null;
		String dataTypeMessageKey = null;
		String editTableMessageKey = null;
		String rangeEditMessageKey = null;
		String validatorMessageKey = null;
		String itemIndex = null;
		int itemIndexValue = 0;
		EGLDataItemFormat itemFormat = null;

		// The error map and session errors are cleared before processInput, so only this request's
		// errors are reported.
		this.clearErrorMap();
			
		getJsfInterfaceObject().setErrorFlag(false);
		getJsfInterfaceObject().getSessionData().removeAllErrorEntries();

		processInput();

		this.setErrorMessages();

		// A session error makes the result false before the error map is looked at. Flags are set
		// so the fields are redisplayed.
		if (getJsfInterfaceObject().hasError()) { 
			setAllRedisplayedFlags();
			return false;			
		} else if (errorMap.isEmpty()) {
			clearAllRedisplayedFlags();
			return true;			
		}

		setAllRedisplayedFlags();

		// fieldList holds only names set during this request, so errors on untouched fields are
		// not reported. An entry like "name[2]" is split into the name and index 2.
		for (int j = 0; j < fieldList.size(); j++) {
			key = (String) errorMap.get(fieldList.get(j));
			propertyName = (String) fieldList.get(j);
			if (key != null) {
				int tokenIndex = propertyName.indexOf("[");
				if (tokenIndex != -1) {
					keyPropertyName = propertyName
							.substring(0, propertyName.indexOf("["));
					itemIndex = propertyName.substring(
							propertyName.indexOf("[") + 1, propertyName
									.indexOf("]"));
					itemIndexValue = Integer.parseInt(itemIndex);
				} else {
					keyPropertyName = propertyName;
				}

				// get the appropriate format
				itemFormat = getFormatNamed(keyPropertyName);
				// A name with brackets but no matching format falls back to the full string with
				// index 0.
				if (itemFormat == null) {
					itemFormat = getFormatNamed(propertyName);
					itemIndexValue = 0; // default to the first
				}

				userMessageKeyTable = getUserMessageKeyTable(keyPropertyName);

				if (userMessageKeyTable != null) {
					minimumInputMessageKey = (String) userMessageKeyTable
							.get("MinimumInputMessageKey");
					inputRequiredMessageKey = (String) userMessageKeyTable
							.get("InputRequiredMessageKey");
					dataTypeMessageKey = (String) userMessageKeyTable
							.get("DataTypeMessageKey");
					editTableMessageKey = (String) userMessageKeyTable
							.get("EditTableMessageKey");
					rangeEditMessageKey = (String) userMessageKeyTable
							.get("RangeEditMessageKey");
					validatorMessageKey = (String) userMessageKeyTable
							.get("ValidatorMessageKey");

					if ((minimumInputMessageKey != null && minimumInputMessageKey
							.equals(key))
							|| (inputRequiredMessageKey != null && inputRequiredMessageKey
									.equals(key))
							|| (dataTypeMessageKey != null && dataTypeMessageKey
									.equals(key))
							|| (editTableMessageKey != null && editTableMessageKey
									.equals(key))
							|| (validatorMessageKey != null && validatorMessageKey
									.equals(key))
							|| (rangeEditMessageKey != null && rangeEditMessageKey
									.equals(key))) {

						// the key is a user message key
						setError(keyPropertyName
								.substring(keyPropertyName.indexOf(getName()
										+ ".")
										+ getName().length() + 1), key, null);
					} else {
						insert = new String[1];
						insert[0] = key;
						setError(keyPropertyName
								.substring(keyPropertyName.indexOf(getName()
										+ ".")
										+ getName().length() + 1), null, insert);
					}
				} else {
					insert = new String[1];
					insert[0] = key;
					setError(keyPropertyName
							.substring(keyPropertyName.indexOf(getName() + ".")
									+ getName().length() + 1), null, insert);
				}

			}
		}

		// Reaching this point means at least one error was mapped, so validation always fails
		// here.
		return false;
	}

	public void setPage(String viewPage) {
		this.viewName = viewPage;
	}

	public String getPageBeanName() {
		return this.getActionApp().getName();
	}

	public String getPage() {
		return viewName;
	}

	public String getComponentID(JavartDataItem item, int index) {
		return item.getComponentID();
	}

	public ArrayList getArraySelectItemDescriptions(String name)
			throws EGLPageBeanException {
		ArrayList itemArray = new ArrayList();
		String[] description = getItemStringArray(name);

		for (int i = 0; i < description.length; i++) {
			itemArray.add(new SelectItem(description[i], description[i], ""));
		}
		return itemArray;
	}

	public ArrayList getArraySelectItemIndices(String name)
			throws EGLPageBeanException {
		ArrayList itemArray = new ArrayList();
		String[] description = getItemStringArray(name);

		for (int i = 0; i < description.length; i++) {
			itemArray.add(new SelectItem((new Integer(i+1)).toString(),
					description[i], ""));
		}
		return itemArray;
	}

	public SelectItem getSelectItem(String propertyName)
			throws EGLPageBeanException {
		String itemContent = this.elementNamed(propertyName).getTextValue();
		return new SelectItem(itemContent, itemContent, "");
	}

    public String getEGLTableColumnValue(String tableName, String columnName, int index)
			throws EGLPageBeanException {

		DataTable table = getTable(tableName);
		String value = null;

		try {
            if (!table.isLoaded()) {
                table.setup();
            }
			ArrayList columnList = table.getHighLevelItemList();
			for (int i = 0; i < columnList.size(); i++) {
				JavartDataItem item = (JavartDataItem)columnList.get(i);
				if (item.getName().equals(columnName)) {
                    // Returns null when no column matches. Any DataTable in the table list is
                    // accepted.
                    value = item.getValue(index).toString();
                    return value;
				}
			}
            
            return value;
		} catch (JavartException ex) {
			throw new EGLPageBeanException(ex, ex.getMessage());
		}
	}

	public String[] getEGLTableColumnValues(String tableName, String columnName)
			throws EGLPageBeanException {
		DataTable table = getTable(tableName);
		String[] al = null;
		try {

			ArrayList columnList = table.getHighLevelItemList();
            if (!table.isLoaded()) {
                table.setup();
            }
			for (int i = 0; i < columnList.size(); i++) {
				JavartDataItem item = (JavartDataItem)columnList.get(i);
				if (item.getName().equals(columnName)) {
	                al = new String[(item.getOccurs())];
                    for (int j = 0; j < item.getOccurs(); j++) {
                      al[j] = item.getValue(j).toString().trim();
                    }
                    return al;
                }
			}
            return al;
        } catch (JavartException ex) {
			throw new EGLPageBeanException(ex, ex.getMessage());
		}
	}

	public void addBypassFunction(String funcName) {
		if (_bypassFunctionList == null) {
			_bypassFunctionList = new ArrayList();
		}
		_bypassFunctionList.add(funcName);
	}

	public boolean isBypassFunction(String funcName) {
		boolean bypassValidation = false;
		if (_bypassFunctionList != null) {
			for (Iterator i = _bypassFunctionList.listIterator(); i.hasNext();) {
				String funcInList = (String)i.next();
				if (funcInList.equals(funcName)) {
					bypassValidation = true;
					break;
				}
			}
		}
		return bypassValidation;
	}

	public int beanType() {
		return beanType;
	}

	public void setBeanType(int type) {
		beanType = type;
	}

	public void setEventValueItemName(String formatName) {
		this.eventValueItemName = formatName;
		EGLDataItemFormat format = this.getFormatNamed(formatName);
		if (format != null) {
			JavartDataItem item = format.getItem();
			this.setSubmitValueItem(item);
		}
	}

	public void setEventValueItem(String value) throws Exception {
		setSubmitValue(value);
	}

	public void setEventValueItemArray(ArrayList eventItemValues)
			throws Exception {
		for (int i = 0; i < eventItemValues.size(); i++) {
			setInputTextArrayWithIndex(i, (String)eventItemValues
					.get(i), eventValueItemName);
		}
	}

	/**
	 * converts the value from the property to a boolean, regardless of whether
	 * the property field is char / int or boolean
	 * 
	 * @param formatName
	 * @return boolean
	 */
	public boolean getItemAsBoolean(String formatName)
			throws EGLPageBeanException {
		String valueToBeConverted = null;
		valueToBeConverted = this.getSimpleItem(formatName);

		// length < 3 determines if item is y,n rather than yes,no.
		EGLDataItemFormat format = this.getFormatNamed(formatName);
		// Items shorter than 3 use Y/N, longer ones yes/no. The flag is stored and read later by
		// setItemAsBoolean.
		if (format.getItem().getLength() < 3) {
			format.setAbbreviation(true);
		} else {
			format.setAbbreviation(false);
		}
		if (valueToBeConverted.equalsIgnoreCase("Y")
				|| valueToBeConverted.equalsIgnoreCase("YES")
				|| valueToBeConverted.equalsIgnoreCase("TRUE")
				|| valueToBeConverted.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * converts the value from the property to a boolean, regardless of whether
	 * the property field is char / int or boolean
	 * 
	 * @param formatName
	 * @return boolean
	 */
	public boolean getItemAsBooleanArray(String formatName, int index)
			throws EGLPageBeanException {
		String valueToBeConverted = null;
		valueToBeConverted = this.getItemStringWithIndex(formatName, index);
		if (valueToBeConverted.equalsIgnoreCase("Y")
				|| valueToBeConverted.equalsIgnoreCase("YES")
				|| valueToBeConverted.equalsIgnoreCase("TRUE")
				|| valueToBeConverted.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns an array of booleans, one per occurrence of the item.
	 * 
	 * @param formatName
	 * @return boolean[]
	 */
	public boolean[] getItemAsBooleanArray(String formatName)
			throws EGLPageBeanException {
		String[] arrayToBeConverted = null;
		arrayToBeConverted = this.getItemStringArray(formatName);
		boolean[] arrayToReturn = new boolean[arrayToBeConverted.length];
		for (int i = 0; i < arrayToBeConverted.length; i++) {
			if (arrayToBeConverted[i].equalsIgnoreCase("Y")
					|| arrayToBeConverted[i].equalsIgnoreCase("YES")
					|| arrayToBeConverted[i].equalsIgnoreCase("TRUE")
					|| arrayToBeConverted[i].equals("1")) {
				arrayToReturn[i] = true;
			} else {
				arrayToReturn[i] = false;
			}
		}
		return arrayToReturn;
	}

	public void setItemAsBoolean(boolean newValue, String formatName)
			throws EGLPageBeanException {
		EGLDataItemFormat format = this.getFormatNamed(formatName);
		String valueToBeSet = null;
		if (format instanceof EGLChaItemFormat) {
			if (newValue) {
				if (format.needsAbbreviation()) {
					valueToBeSet = "Y";
				} else {
					valueToBeSet = "yes";
				}
			} else {
				if (format.needsAbbreviation()) {
					valueToBeSet = "N";
				} else {
					valueToBeSet = "no";
				}
			}
		} else if (format instanceof EGLNumericItemFormat) {
			if (newValue) {
				valueToBeSet = "1";
			} else {
				valueToBeSet = "0";
			}
		}
		// Formats that are neither char nor numeric leave the value null, which fails in the
		// fill-character check.
		this.setInputTextFor(valueToBeSet, formatName);
	}

	public void setItemAsBooleanArray(int index, boolean newValue,
			String formatName) throws EGLPageBeanException {
		EGLDataItemFormat format = this.getFormatNamed(formatName);
		String valueToBeSet = null;
		// Array setters always write Y/N and ignore the abbreviation flag.
		if (format instanceof EGLChaItemFormat) {
			if (newValue) {
				valueToBeSet = "Y";
			} else {
				valueToBeSet = "N";
			}
		} else if (format instanceof EGLNumericItemFormat) {
			if (newValue) {
				valueToBeSet = "1";
			} else {
				valueToBeSet = "0";
			}
		}
		this.setInputTextArrayWithIndex(index, valueToBeSet, formatName);
	}

	// explicitly make an array of chars or ints false or true
	public void setItemAsBooleanArray(boolean[] newValues,
			String formatName) throws EGLPageBeanException {
		EGLDataItemFormat format = this.getFormatNamed(formatName);
		String valueToBeSet = null;
		for (int i = 0; i < newValues.length; i++) {
			if (format instanceof EGLChaItemFormat) {
				if (newValues[i]) {
					valueToBeSet = "Y";
				} else {
					valueToBeSet = "N";
				}
			} else if (format instanceof EGLNumericItemFormat) {
				if (newValues[i]) {
					valueToBeSet = "1";
				} else {
					valueToBeSet = "0";
				}
			}
			this.setInputTextArrayWithIndex(i, valueToBeSet, formatName);
		}
	}

	public Integer[] getItemAsIntegerArray(String formatName)
			throws EGLPageBeanException {

		EGLDataElement returnFormElement = this.elementNamed(formatName);
		Integer[] userArray = new Integer[returnFormElement.getItemOccursValue()];

		EGLDataElement subscriptedFormElement = null;
		int index = 0;

		Iterator totalFormElements = returnFormElement.occurrences();

		int intVal = 0;
		while (totalFormElements.hasNext()) {

			subscriptedFormElement = (EGLDataElement) totalFormElements.next();
			index = subscriptedFormElement.getIndex();

			String val = returnFormElement.getTextValue(index).trim();
			if (val.equals("") || val == null) {
				userArray[index] = new Integer(index);
				break;
			} else {
				// Stored values are one-based and are returned zero-based, so the text "3" becomes
				// 2. Non-numeric text throws NumberFormatException.
				intVal = (new Integer(val)).intValue() - 1;
				userArray[index] = new Integer(intVal);

			}
		}
		Integer[] finalArray = null;
		if (userArray.length == 0) {
			// instantiate the finalArray to 0 if the number of occurances is 0
			finalArray = new Integer[0];
		} else {
			// The length comes from the last index visited, not from the occurs count. If
			// occurrences() yields nothing while occurs is above zero, index stays 0 and one null
			// entry is returned.
			finalArray = new Integer[(index + 1)];
		}

		for (int i = 0; i < finalArray.length; i++) {
			finalArray[i] = userArray[i];
		}

		return finalArray;
	}

	/**
	 * Sets the occurrences of the named item from zero-based integers.
	 * 
	 * @param input
	 *            Integer[]
	 * @param name
	 *            item name
	 */
	public void setInputIntegerArrayFor(Integer[] input, String name)
			throws EGLPageBeanException {

		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		JavartDataItem occurrenceItem = edit.getOccurrenceItem();
		try {
			// set the number of occurrences to the number of entries in this array
			if (occurrenceItem != null) {
				if (input.length <= edit.getItem().getOccurs()) {
					occurrenceItem.assign(0, input.length);
				} else {
					occurrenceItem.assign(0, edit.getItem().getOccurs());
				}
			}

			// First, it's possible to pass in an integer array whose length is
			// bigger than the number of occurences when setting the
			// value. In that case, we set only the number of values = number of
			// occurences.
			int occursValue = edit.getOccurs();
			String[] arrayValues = null;
			// Only min(occurs, input.length) values are written, so entries beyond the item's
			// occurs are dropped.
			if (occursValue < input.length) {
				arrayValues = new String[occursValue];
			} else {
				arrayValues = new String[input.length];
			}

			// Then, add one, since EGL uses one-based array indices
			for (int i = 0; i < arrayValues.length; i++) {
				int indexValue = input[i].intValue() + 1;
				arrayValues[i] = (new Integer(indexValue)).toString();
			}
			if (edit != null) {
				edit.setInputTextArray(arrayValues);
				this.setFieldArrayListValueWithSize(name, arrayValues.length);
			}

		} catch (JavartException e) {
			throw new EGLPageBeanException(e, e.getMessage());
		}

	}

	/**
	 * 
	 * @param input
	 * @param name
	 * @throws EGLPageBeanException
	 */
	public void setInputIntegerFor(Integer input, String name)
			throws EGLPageBeanException {

		// Add one because EGL array indexing starts at 1
		int i = input.intValue();
		i++;

		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);

		setInputTextFor(new Integer(i).toString(), name, 0);
		this.setFieldArrayListValue(name);
	}

	/**
	 * Returns the item value as a zero-based Integer.
	 * 
	 * @param propertyName
	 * @return Integer
	 */
	public Integer getItemAsInteger(String propertyName)
			throws EGLPageBeanException {

		EGLDataItemFormat edit = (EGLDataItemFormat) this.hEdits
				.get(propertyName);

		JavartDataItem itm = edit.getItem();

		String str = null;
		try {
			str = itm.toClippedString(0);
			if (str != null && str.equals("")) {
				str = "0";
			}
		} catch (JavartException ex) {
			// safe to ignore this
		}

		// the item value is one-based
		Integer itemContent = new Integer(str);
		int i = itemContent.intValue();
		i--;
		return new Integer(i);
	}

	public void callPageExit() {
		this.pageActionExit(null);
	}

	public byte[] getDataBytes(String propertyName) throws EGLPageBeanException {
		return elementNamed(propertyName).getByteValue();
	}

	public InputStream getDataStream(String propertyName)
			throws EGLPageBeanException {
		return this.elementNamed(propertyName).getDataStream();
	}

	public void setInputBytesFor(byte[] input, String name)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		edit.setFromHyperLink(false);
		this.setInputBytesFor(input, name, 0);
		this.setFieldArrayListValue(name);
	}

	public void setInputBytesFor(byte[] input, String name, int index)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			edit.setInputLobData(index, input);
		}
		edit.setFromHyperLink(false);
	}

	/**
	 * @param input
	 * @param name
	 * @throws EGLPageBeanException
	 */
	public void setInputStreamFor(InputStream input, String name)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		edit.setFromHyperLink(false);
		this.setInputStreamFor(input, name, 0);
		this.setFieldArrayListValue(name);
	}

	public void setInputStreamFor(InputStream input, String name, int index)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			edit.setInputLobData(index, input);
		}
		edit.setFromHyperLink(false);
	}

	public String getDataString(String propertyName)
			throws EGLPageBeanException {
		return this.elementNamed(propertyName).getDataString();
	}

	public Reader getDataReader(String propertyName)
			throws EGLPageBeanException {
		return this.elementNamed(propertyName).getDataReader();
	}

	public void setInputStringFor(String input, String name)
			throws EGLPageBeanException {
		this.setInputStringFor(input, name, 0);
	}

	public void setInputStringFor(String input, String name, int index)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			edit.setInputLobData(index, input);
		}
		edit.setFromHyperLink(false);
	}

	public void setInputReaderFor(Reader input, String name)
			throws EGLPageBeanException {
		this.setInputReaderFor(input, name, 0);
	}

	public void setInputReaderFor(Reader input, String name, int index)
			throws EGLPageBeanException {
		EGLDataItemFormat edit = (EGLDataItemFormat) hEdits.get(name);
		if (edit != null) {
			edit.setInputLobData(index, input);
		}
		edit.setFromHyperLink(false);
	}

	protected UIViewRoot getViewRoot() {
		return FacesContext.getCurrentInstance().getViewRoot();
	}

}
