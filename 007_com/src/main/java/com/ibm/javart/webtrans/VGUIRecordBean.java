/*
 * Links a UI record to a web gateway request cycle through one EGLDataItemFormat per page field.
 * The formats are held by simple name in hEdits and in registration order in vEdits, and the bean
 * routes user input, validation, error messages, localization and host byte conversion through
 * them. Input goes from setInputFieldData, which puts the submitted strings into the formats, to
 * processInput, which runs the field edits, then processUserEdits, then processRecordEdit, and
 * stops at the first stage that leaves an input error. Byte exchange always uses a ByteStorage
 * sized to recd.maxBufferSize() with the ConversionAttributeSet applied before the record is
 * stored or loaded. Labels, titles and help text come lazily from a resource bundle, and _EZEUILOC
 * clears those caches so they reload under a new locale.
 */
package com.ibm.javart.webtrans;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.hpt.gateway.GatewayRequestHandler;
import com.ibm.hpt.gateway.GatewayServlet;
import com.ibm.hpt.gateway.GatewaySessionData;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.DataTable;
import com.ibm.javart.DebugSupport;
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

public class VGUIRecordBean extends Program implements VGCmnUIRecordBeanInterface {

	private static final long serialVersionUID = 70;
	
	/**
	 * getGatewayURL() returns this placeholder when no URL has been set, and getGatewayURL(String)
	 * falls back to it when a link lookup gives nothing.
	 */
	public static final String NOGATEWAYURL = "http://NoGatewayURLAvailable/";

	/**
	 * Nothing in this class assigns the record, so it must be set before getBytes, getInputData,
	 * setBytes, setOutputData or getInputFieldNames runs; each of them dereferences it.
	 */
	protected VGUiRecord recd;
	/**
	 * Formats keyed by simple item name. Name lookups, error scans and input distribution use this
	 * table, so those loops follow Hashtable order, not registration order.
	 */
	private Hashtable hEdits;
	/**
	 * Holds the same formats in the order _addFormat received them; _EZEUILOC and getInputData
	 * walk this one, so input segments come out in registration order.
	 */
	private Vector vEdits;
	private String _rscBundleName;
	private ResourceBundle _rscBundle;
	/**
	 * Limits bundle loading to one attempt. After a failed load _rscBundle stays null and is not
	 * retried until _EZEUILOC resets this flag.
	 */
	private boolean _rscLoadAttempted;
	private CmnEglArrayOrNonArrayItemInterface _submitValueItem;
	/**
	 * The _titleText and _helpText fields are literal fallbacks. The key fields name bundle
	 * entries, and the resolved text is cached in the _nls fields until insertNullTitleText or
	 * insertNullHelpText clears them.
	 */
	private String _titleKey;
	private String _titleText;
	private String _nlsTitleText;
	private String _helpKey;
	private String _helpText;
	private String _nlsHelpText;

	private static final char _ENTER = '\'';
	private char _EZEAID;
	private Vector _aidValues;
	/**
	 * Indexed in parallel with the names from _getAIDValues: _setEZEAID finds a key name's
	 * position in that list and takes the character at the same position here. Both lists hold 28
	 * entries, and they must stay the same length and order.
	 */
	private static char[] _aidBytes = {
		// Enter	Pf1 	Pf2 	Pf3 	Pf4 	Pf5 	Pf6 	Pf7 	Pf8 	Pf9 	Pf10 	Pf11
		'\'', 	'1' , 	'2',  	'3', 	'4' , 	'5' , 	'6' , 	'7' , 	'8' , 	'9' , 	':' , 	'#' ,
		//Pf12 	Pf13 	Pf14 	Pf15 	Pf16 	Pf17 	Pf18 	Pf19 	Pf20 	Pf21 	Pf22 	Pf23
		'@' , 	'A' , 	'B' , 	'C' , 	'D' , 	'E' , 	'F' , 	'G' , 	'H' , 	'I' , 	'[' , 	'.' , 
		//Pf24 	Pa1 	Pa2 	Pa3
		'<' , 	'%' , 	'>' , 	',' , 
		};
	
	/**
	 * Set directly or by _setEZEAID for the PA keys. When true, processInput skips every edit and
	 * getInputData ignores modified flags.
	 */
	private boolean _bypassEdits;
	private String _gatewayURL;
	private String _pageID;
	private String _applicationName;
	private String _sessionID;
	/**
	 * These three are transient, so they are null after deserialization until set again. trace
	 * then does nothing and isTraceable defaults to true.
	 */
	private transient GatewayRequestHandler _handler;
	private transient GatewayServlet _gateway;
	private transient GatewaySessionData _sessionData;
	private Throwable _exception;
	/**
	 * setLanguage returns at once when this is false; nothing in this class changes it from true.
	 */
	private boolean _newRunUnit = true;
	/**
	 * When true, getInputData returns the whole converted record as a single segment instead of
	 * only the active fields.
	 */
	private boolean _bFirstBean;

	/**
	 * Null until setMessageTable runs; while it is null, every message lookup fails with EGL0332E.
	 */
	private VGMessageTableAsResourceBundle _messageTable;
	
	private ConversionAttributeSet _conversionAttrSet;
	
	protected HashMap _tableList; // DataTables by name

	/**
	 * Each bean gets its own RunUnit built from the startup info. The AID starts at Enter, and the
	 * format and table collections start empty so that registration calls can fill them.
	 */
	public VGUIRecordBean(String pgmName, String logName, StartupInfo info, boolean traceable) throws JavartException {
		super(pgmName, logName, new RunUnit(info), false, traceable);
		_EZEAID = _ENTER;
		hEdits = new Hashtable();
		vEdits = new Vector();
		_tableList = new HashMap();
	}

	public VGUIRecordBean(String pgmName, StartupInfo info, boolean traceable) throws JavartException {
		this(pgmName, pgmName, info, traceable);
	}

	public VGUIRecordBean(String pgmName) throws JavartException {
		// Uses the program name for both names, builds a StartupInfo from it, and turns tracing
		// on.
		this(pgmName, pgmName, new StartupInfo(pgmName, null, false), true);
	}

	/**
	 * Registering a name a second time replaces its hEdits entry but appends a second vEdits
	 * entry, so loops over vEdits would visit both formats.
	 */
	protected void _addFormat(String itemName, EGLDataItemFormat format) {
		hEdits.put(itemName, format);
		vEdits.addElement(format);
	}

	/**
	 * Each of the four clear helpers walks hEdits and calls the matching clear method on every
	 * format; resetIndicators calls all four.
	 */
	private void _clearAllInputErrors() {
		Enumeration enumeration = hEdits.elements();
		while (enumeration.hasMoreElements()) {
			((EGLDataItemFormat) enumeration.nextElement()).clearAllInputErrors();
		}
	}

	private void _clearAllInputStrings() {
		Enumeration enumeration = hEdits.elements();
		while (enumeration.hasMoreElements()) {
			((EGLDataItemFormat) enumeration.nextElement()).clearAllInputStrings();
		}
	}

	private void _clearAllModifiedFlags() {
		Enumeration enumeration = hEdits.elements();
		while (enumeration.hasMoreElements()) {
			((EGLDataItemFormat) enumeration.nextElement()).clearAllModifiedFlags();
		}
	}

	private void _clearAllSelectedFlags() {
		Enumeration enumeration = hEdits.elements();
		while (enumeration.hasMoreElements()) {
			((EGLDataItemFormat) enumeration.nextElement()).clearAllSelectedFlags();
		}
	}

    /**
     *Returns data element for the field identified by the specified name.
     *@param  itemName Name of field. 
     */
    public VGDataElement elementNamed(String itemName){
		// The lookup result is not checked: a name absent from hEdits passes null to the wrapper
		// constructor.
		Object format = this.hEdits.get(itemName);
		VGDataItemFormatWrapper wrapper = new VGDataItemFormatWrapper((EGLDataItemFormat)format);		
		VGDataElement elt = new VGDataElement(wrapper);
		return elt;
    }

	/**
	 * A non-blank key is looked up in the message table and retried once with the key trimmed; if
	 * both attempts fail, the exception's own message becomes the error text. A null or blank key
	 * instead joins the arguments with single spaces, so {"Amount", 5} gives "Amount 5".
	 */
	public void _EZEUIERR(Value varRef, int iFieldIdx, String msgKey, Object[] aArgValueTable) throws JavartException {
		EGLDataItemFormat f = _formatFromItem(varRef);
		String sMsg = null;
		if ((msgKey != null) && (msgKey.trim().length() > 0)) {
			try {
				sMsg = findMessage(msgKey, aArgValueTable);
			} catch (JavartException e1) {
				// With no message table set, both attempts throw EGL0332E, so the field shows that
				// exception's message.
				trace("JavartException, " + e1.toString());
				try {
					trace("Trying msgKey.trim()");
					sMsg = findMessage(msgKey.trim(), aArgValueTable);
				} catch (JavartException e2) {
					trace("I give up");
					sMsg = e2.getMessage();
				}
			}
		} else {
			StringBuffer sb = new StringBuffer();
			if (aArgValueTable != null) {
				for (int i = 0; i < aArgValueTable.length; ++i) {
					if (i != 0) {
						sb.append(' ');
					}
					sb.append(aArgValueTable[i]);
				}
			}
			sMsg = sb.toString();
		}
		// f is null when varRef names no registered format, so the item must have gone through
		// _addFormat before an error is set on it.
		f.setErrorMsg(iFieldIdx, sMsg);
	}
	
	/**
	 * Traces the key and the result only when isTraceable() allows. Failures from getUserMessage
	 * propagate so that _EZEUIERR can retry or fall back.
	 */
	private String findMessage(String aMsgKey, Object[] aArgValueTable) throws JavartException {
		trace("Get message with key: \"" + aMsgKey + "\"", isTraceable());
		String msg = getUserMessage(aMsgKey, aArgValueTable);		
		trace("Message found: " + msg, isTraceable());
		return msg;
	}	
	
	/**
	 * Untyped entry point; o must be a Value, or the cast throws ClassCastException.
	 */
	public void EZEUIERRDelegator(Object o, int iFieldIdx, String msgKey, Object[] aArgValueTable) throws Exception {
		_EZEUIERR((Value)o, iFieldIdx, msgKey, aArgValueTable);
	}

	/**
	 * Targets occurrence 0, which is the only occurrence of a non-array field.
	 */
	public void _EZEUIERR(Value varRef, String msgKey, Object[] aArgValueTable) throws JavartException {
		_EZEUIERR(varRef, 0, msgKey, aArgValueTable);
	}
	

	public void _setError(Value valRef, int occursIdx, String sMsgKey, Object[] aArgValueTable) throws JavartException {
		_EZEUIERR(valRef, occursIdx, sMsgKey, aArgValueTable);
	}

	/**
	 * Switches the run unit's locale and retargets the message table if one exists. It then drops
	 * every cached localized string (page title, page help, the bundle, and each field's labels
	 * and help) and reloads the field texts under the new locale.
	 */
	public void _EZEUILOC(java.lang.String pLangCode, java.lang.String pCountryCode, java.lang.String pPlatformCode) {
		// null pPlatformCode means that we do not want to express it
		if (pPlatformCode == null) {
			pPlatformCode = "";
		}
		// For example, ("de", "CH", null) gives locale de_CH with an empty variant.
		Locale locale = new Locale(pLangCode, pCountryCode, pPlatformCode);
		_runUnit().switchLocale(locale);
		try {
			_getMessageTableAsResourceBundle().setLocale(locale);
		} catch (JavartException e1) {
			// Nothing to do; a missing message table is reported when a message is looked up.
		}

		// The page title and help are only cleared here; getTitle and getHelpText resolve them
		// again lazily.
		insertNullHelpText();
		insertNullTitleText();

		// blank out, then reload the labels and help text of the fields
		_rscBundle = null;
		// Resetting the flag lets getResourceBundle try again under the new locale; without it, an
		// earlier failed load would stick.
		_rscLoadAttempted = false;
		
		Enumeration enumeration = vEdits.elements();
		while (enumeration.hasMoreElements()) {
			EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
			
			for ( int i = 0; i < f.getOccurs(); i++ ) 
			{	
				f._nlsLabelText[i] = null;			
				try
                {
					// getLabel is called only for its side effect, and its result is discarded; if
					// it throws, the cache entry becomes an empty string instead of staying null.
					f.getLabel(i);
                }
                catch (JavartException e)
                {
                    f._nlsLabelText[i] = new String();
                }
			}

			f._nlsHelpText = null; 
			f.getHelpText();
		}
	}

	public void _setLocale(java.lang.String pLangCode, java.lang.String pCountryCode, java.lang.String pPlatformCode) {
		_EZEUILOC(pLangCode, pCountryCode, pPlatformCode);
	}

	/**
	 * Keeps only the text after the last dot, so "rec.customer.name" is looked up as "name";
	 * hEdits must therefore be keyed by simple names. Any target other than a Value or
	 * DynamicArray gives null, as does a name with no registered format.
	 */
	public EGLDataItemFormat _formatFromItem(Object target) {
		if (target instanceof Value) {
			String sItemName = ((Value) target).name();
			int i = sItemName.lastIndexOf('.');
			if ( i != -1 ) {
				sItemName = sItemName.substring( i + 1 );
			}
			return (EGLDataItemFormat) hEdits.get(sItemName);
		   }
		   else if (target instanceof DynamicArray) {
			   String itemName = ((DynamicArray)target).name();
			   int i = itemName.lastIndexOf('.');
				if ( i != -1 ) {
					itemName = itemName.substring( i + 1 );
				}			   
			   return (EGLDataItemFormat) hEdits.get(itemName);			   
		   }
		   else {
			   return null;   
		   }		
			
	}
	
	
	public Object getFormatFromItem(Object target) 
	{
		return _formatFromItem(target);		
	}

	/**
	 * Built once and then cached. Each name's position is the index into _aidBytes that _setEZEAID
	 * uses.
	 */
	public Vector _getAIDValues() {
		if (_aidValues == null) {
			String[] dispNames = {"ENTER", "PF1", "PF2", "PF3", "PF4", "PF5", "PF6", "PF7", "PF8", "PF9", "PF10", "PF11", "PF12", "PF13", "PF14", "PF15", "PF16", "PF17", "PF18", "PF19", "PF20", "PF21", "PF22", "PF23", "PF24", "PA1", "PA2", "PA3"};
			_aidValues = new Vector();
			for ( int i = 0; i < dispNames.length; i++ ) {
				_aidValues.addElement( dispNames[i] );
		   }
		}
		return _aidValues;
	}

	public String getAppID() 
	{
		// Returns an empty string rather than null while unset; getPageID and getSessionID follow
		// the same rule.
		if ( _applicationName == null ) {
			return new String();
		}
		return _applicationName;
	}

	/**
	 * The conversions are applied to the buffer before the record is stored, so the stored bytes
	 * are converted. If storing fails, a copy of the record's own byte storage is returned
	 * instead.
	 */
	public byte[] getBytes(ConversionAttributeSet conversions) {
		//It deals with byte array with proper attribute Set.
		ByteStorage bs = new ByteStorage(recd.maxBufferSize());
		conversions.apply(bs);
		
		try {
			recd.storeInBuffer(bs);
		} catch (JavartException e) {
			// fall back to the record's own bytes
			return recd.byteStorage().getBytesCopy();			
		}
		return bs.getBytes();
	}        	

	/**
	 * Returns null for an unknown name.
	 */
	public DataTable _getEditTable(String itemName){
		return (DataTable)getEditTableAsObject(itemName);
	}

	public Object getEditTableAsObject(String tableName)
	{
		return _tableList.get(tableName);
	}
		
	public char getEZEAID() {
		return _EZEAID;
	}

	public boolean getFirstBean() {
		return _bFirstBean;
	}

	/**
	 * Needs the exact simple name and returns null when it is absent; getFormatNamedDelegator then
	 * wraps that null.
	 */
	public EGLDataItemFormat getFormatNamed(String itemName) {
		return (EGLDataItemFormat) hEdits.get(itemName);
	}

	
	public VGCmnDataItemFormatInterface 
			 getFormatNamedDelegator(String itemName){
		EGLDataItemFormat format = getFormatNamed(itemName);
		VGDataItemFormatWrapper wrapper = new VGDataItemFormatWrapper(format);
		return wrapper;
	}	
	
    /**
     * An unknown name yields an empty array rather than null, and getFormattedTextFor likewise
     * yields an empty string.
     */
    public String[] getFormattedTextArrayFor(String itemName) throws JavartException {        
		EGLDataItemFormat f = (EGLDataItemFormat) hEdits.get(itemName);
		if (f != null) {
			return f.getFormattedTextArray();
		} else {
			return new String[0];			
		}        	
    }	

	public String getFormattedTextFor(String itemName) throws JavartException
    {
	   return getFormattedTextFor( itemName, 0 );
    }

	public String getFormattedTextFor(String itemName, int occursIdx) throws JavartException
    {
		EGLDataItemFormat f = (EGLDataItemFormat) hEdits.get(itemName);
		if (f != null) {
			return f.getFormattedText(occursIdx);
		} else {
			return new String();			
		}
    }

    /**
     * Return the table model for the formatted text, for one array element; treatment depends on the type of data element.
     *@param f The EGLDataItemFormat for the array element
     *@param occursIdx Index for the array element. If this index is -1, get values for all array elements.
     *@return Object which has ability to provide getRowCount, getColumnCount etc. 
     */
	public Object getFormattedTextTableFor(EGLDataItemFormat f, int occursIdx) throws JavartException {
		return getFormattedTextTableForx(f, occursIdx).getTableModel();
	}		

	public Object getFormattedTextTableForDIF(Object dif, int occursIdx) 
								throws Exception {
 		return getFormattedTextTableFor((EGLDataItemFormat)dif, occursIdx);
	}
	

    /**
     * Return the table model for the formatted text, for one array element; treatment depends on the type of data element.
     *@param f The EGLDataItemFormat for the array element
     *@param occursIdx Index for the array element. If this index is -1, get values for all array elements.
     */
	public VGUiTableModel getFormattedTextTableForx(EGLDataItemFormat f, int occursIdx) throws JavartException {
		
		// Builds the model column by column. A field with no child items adds one column named
		// after the item, holding either every occurrence (occursIdx -1) or only the requested
		// one. A structured field recurses into each registered child that is not a none field and
		// copies all of that child's columns, so nested structures flatten into leaf columns.
		VGUiTableModel tableModel = VGUiTableModel.getInstance(this);
		// A null format gives an empty model rather than an error.
		if (f == null) {
			return tableModel;
		}

		CmnEglArrayOrNonArrayItemInterface item = f.getItem();
		ArrayList subItemList;
		try {
			subItemList = EGLWTUtil.getItemChildren(item);
		} catch (JavartException e) {
			subItemList = new ArrayList();
		}		

		if (subItemList.size() == 0){
		    String[] text = null;
		    if (occursIdx == -1)
		       text =  f.getFormattedTextArray();
		    else {
			   text = new String[1];
		       text[0] = f.getFormattedText(occursIdx);	
		    }
		    tableModel.addColumn(item.name(),text);
		}
 		else {
			for (int i = 0; i < subItemList.size(); i++) {
				EGLDataItemFormat subItemFormat = _formatFromItem(subItemList.get(i));
				if (subItemFormat != null && !subItemFormat.isNoneField()) {
					// recursive call
					VGUiTableModel subTableModel = getFormattedTextTableForx(subItemFormat, occursIdx);
							
					// The child's data vector is row-major, so column j is rebuilt by taking
					// element j of each row. A child with 2 columns and 3 rows contributes 2
					// columns of 3 values each.
					Vector dataVector = subTableModel.getDataVector();
					int columns = ((javax.swing.table.TableModel) subTableModel.getTableModel()).getColumnCount();
					for (int j=0; j<columns; j++) {
						// each column of the table is a sub item
						Vector column = new Vector();
						for (int r = 0; r < dataVector.size(); r++)
							column.add(((Vector) dataVector.elementAt(r)).elementAt(j));
						tableModel.addColumn(
							subTableModel.getColumnName(j), 
								column);	
					}
				}
			}
        }
		
		return tableModel;
        
	}

    public GatewayServlet getGateway() {
		return _gateway;
	}

	/**
	 * Stores the placeholder on first use, so after any call the field is never null, even if
	 * setGatewayURL never ran.
	 */
	public String getGatewayURL() {
		if (_gatewayURL == null) {
			_gatewayURL = NOGATEWAYURL;
		}
		return _gatewayURL;
	}

	/**
	 * Falls back to the default URL when the link name is null, no gateway is set, the linkage has
	 * a null URL, or the lookup throws GatewayException.
	 */
	public String getGatewayURL(String gwLinkName) {
		if ((gwLinkName != null) && (getGateway() != null)) {
			try {
				String serviceUrl = getGateway().getLinkage(gwLinkName).getURL();
				if (serviceUrl != null) {
					return serviceUrl;
				}
			} catch (GatewayException e) {
				// fall back to the default gateway URL
			}
		}
		return getGatewayURL();
	}

	public GatewayRequestHandler getHandler() {
		return _handler;
	}

	/**
	 * Both hash-code accessors return a constant 0.
	 */
	public int getHashCode() {
		return 0;
	}
	
	public int getV6HashCode() {
		return 0;
	}

	/**
	 * Resolution order is the cached localized text, then the literal help text, then an empty
	 * string. A key missing from the bundle leaves the cache null, so the key is looked up again
	 * on every call.
	 */
	public String getHelpText() {
		if ( (_nlsHelpText == null) && (_helpKey != null) ) _nlsHelpText = getResourceString(_helpKey);
		if ( _nlsHelpText != null ) return _nlsHelpText;
		else if ( _helpText != null ) return _helpText;
		else return new String();
	}

	public String getHelpTextFor(String formatName) {
		return new String();
	}
	
	public String[] getInputArrayFieldNames() {
		 return getInputFieldNames();
	}
	
	/**
	 * Otherwise the record is converted to host bytes once, and vEdits is walked. Each occurrence
	 * yields a segment (offset, length, copied bytes) when it is modified and edits are not
	 * bypassed, when it is selected, or when the field holds the submit value. For example, an
	 * occurrence at buffer offset 40 with size 10 yields a segment copying hostValue[40..49].
	 */
	public UIRecordSegment[] getInputData(ConversionAttributeSet conversions) {
		
		if (this.getFirstBean()==true) {
			return this.getInputDataAsSingle(conversions);
		}		
	   
		Vector activeSegmentVector = new Vector();
		byte[] hostValue = null;
		try {
			ByteStorage bs = new ByteStorage(recd.maxBufferSize());
			conversions.apply(bs);
			recd.storeInBuffer(bs);
			hostValue = bs.getBytes(); 		   	
		} catch (JavartException e) {
			//conversion failed;
			trace(" --- Fails to convert input data to host format ----  msg: " + e.getMessage());
			trace(" ---      use record data with default encoding ---");
			hostValue = recd.byteStorage().getBytesCopy();
		}
		Enumeration enumeration = vEdits.elements();		
		while (enumeration.hasMoreElements()) {//for each item
			EGLDataItemFormat itemFormat = (EGLDataItemFormat) enumeration.nextElement();
			CmnEglArrayOrNonArrayItemInterface item = itemFormat.getItem();		
			for (int i = 0; i < itemFormat.getOccurs(); i++) {				
				// Every element of a registered item is assumed to be an OverlayValue, whose
				// max-buffer offset indexes into hostValue.
				OverlayValue targetRefItem = (OverlayValue)itemFormat.getItem().elementAt(i);
				// The submit-value test compares element 0 by identity and does not depend on i,
				// so every occurrence of that field is sent.
				if ((!this.isBypassEdits() && itemFormat.isModified(i))
							|| item.isSelected(i)
				   || ( getSubmitValueItem() != null && item.elementAt( 0 ) == getSubmitValueItem().elementAt( 0 )) ) {					
					UIRecordSegment activeSegment = new UIRecordSegment();
					activeSegment.setOffset(targetRefItem.getMaxBufferOffset());
					activeSegment.setLength(targetRefItem.sizeInBytes());
					byte[] activeByteValue = new byte[targetRefItem.sizeInBytes()];
					System.arraycopy(hostValue, activeSegment.getOffset(), activeByteValue,0,targetRefItem.sizeInBytes());
					activeSegment.setData(activeByteValue);
					activeSegmentVector.addElement(activeSegment);					
				}				
			}
		}

		// Segments keep the order in which they were collected, which is vEdits order and then
		// occurrence order.
		UIRecordSegment[] rvSegment = new UIRecordSegment[activeSegmentVector.size()]; 
		for (int i = 0; i < rvSegment.length; i++) {
			rvSegment[i]= (UIRecordSegment)activeSegmentVector.elementAt(i);			
		}
		return rvSegment;
	}
	
	
	/**
	 * when this program works as the firstBean in UIRecord Family, 
	 * we will simply return all data.
	 * The data is the entire data for UIRecord
	 * based on the localized bytes convertion.
	 * 
	 * @param conversions
	 * @return data for the entire record
	 */
	public UIRecordSegment[] getInputDataAsSingle(ConversionAttributeSet conversions){
	   // Uses the same conversion and fallback as getBytes, and wraps the result as one segment at
	   // offset 0 covering the full buffer length.
	   byte[] hostValue = null;	   
	   try {
			ByteStorage bs = new ByteStorage(recd.maxBufferSize());
			conversions.apply(bs);
			recd.storeInBuffer(bs);
			hostValue = bs.getBytes();		   	
	   } catch (JavartException e) {
		//conversion failed;
		hostValue = recd.byteStorage().getBytesCopy();
	   }
	   UIRecordSegment[] all = new UIRecordSegment[1];
	   all[0] = new UIRecordSegment();
	   all[0].setOffset(0);
	   all[0].setLength(hostValue.length);
	   all[0].setData(hostValue);
	   return all;		
	}

	/**
	 * A field appears once even if several occurrences fail, because the inner loop breaks at the
	 * first error. The names follow hEdits iteration order.
	 */
	public String[] getInputErrorFieldNames() {
		Vector vFldName = new Vector();
		Enumeration enumeration = hEdits.elements();
		while ( enumeration.hasMoreElements() ) {
			EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
			for ( int i = 0; i < f.getOccurs(); i++ ) {
				if ( f.hasInputError( i ) ) {
					vFldName.addElement( f );
					break;
				}
			}
		}
		String[] sFldName = new String[vFldName.size()];
		for ( int i = 0; i < sFldName.length; i++ ) {
			sFldName[i] = (((EGLDataItemFormat) vFldName.elementAt(i)).getItem().name());
		}
		return sFldName;
	}

	public String getInputErrorMsg() {
		return getInputErrorMsg( 0 );
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when idx is not below the number of messages, so the
	 * no-argument form needs at least one error.
	 */
	public String getInputErrorMsg(int idx) {
		return getInputErrorMsgs()[idx];
	}

	/**
	 * Collects one message per failing occurrence, so a field with two bad occurrences contributes
	 * two entries.
	 */
	public String[] getInputErrorMsgs() {
		Vector vFldName = new Vector();
		Enumeration enumeration = hEdits.elements();
		while ( enumeration.hasMoreElements() ) {
			EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
			for ( int i = 0; i < f.getOccurs(); i++ ) {
				if ( f.hasInputError( i ) == false) continue;
				vFldName.addElement( f.getErrorMsg( i ) );
			}
		}
		String[] sFldName = new String[vFldName.size()];
		for ( int i = 0; i < sFldName.length; i++ ) {
			sFldName[i] = (String) vFldName.elementAt(i);
		}
		return sFldName;
	}
	
	
	/**
	 * A dynamic array is named after its first element. Entries of any other kind leave a null
	 * slot in the result.
	 */
	public String[] getInputFieldNames() {
		Vector inputData = recd._getInputItemList();
		String inputFieldNames[] = new String[inputData.size()];
		
		for ( int i = 0; i < inputFieldNames.length; i++ ) {
			Object inputObj = inputData.elementAt(i);
			if ( inputObj instanceof Value )
			{
				inputFieldNames[i] = ((Value)inputObj).name();
			}
			else if ( inputObj instanceof DynamicArray )
			{
				Object arrayElement = ((DynamicArray)inputObj).get(0);
				inputFieldNames[i] = ((Value)arrayElement).name();
			}
		}
		return inputFieldNames;
	}	

	protected String getLineBreak() {
		return "<BR>";
	}

	public java.util.Locale getLocale() {
		return getRunUnit().getLocalizedText().getLocale();
	}

	public String getPageID() {
		if ( _pageID == null ) {
			return new String();
		}
		return _pageID;
	}

	public VGUiRecord getRecord() {
		return recd;
	}
	
	/**
	 * Loads at most once until _EZEUILOC resets the flag, and a missing bundle is remembered as
	 * null. The first attempt also writes the current locale into the HPT_VGPAGELOCALE field,
	 * which setInputFieldData later reads back from the submitted page.
	 */
	public java.util.ResourceBundle getResourceBundle() {
		if (_rscBundle == null && !_rscLoadAttempted) {
			_rscLoadAttempted = true;
			try {
				_rscBundle = ResourceBundle.getBundle(getResourceBundleName(), getLocale());
				trace("Resource Bundle Loaded: " + _rscBundle.toString(), isTraceable());
			} catch (java.util.MissingResourceException e) {
				trace("UI Record, \"" + getName() + "\": Unable to find resource bundle, \"" + getResourceBundleName() + "\"");
				_rscBundle = null;
			}
			
			try {
				elementNamed( "HPT_VGPAGELOCALE" ).setTextValue( 0, getLocale().toString() );
			} catch ( GatewayException e) {
				trace(" *** locale could not be stored in JSP page");				
			}								
			
		}
		return _rscBundle;
	}

	/**
	 * Defaults to the program name plus "RBundle", so program ORDERS uses ORDERSRBundle unless
	 * _setResourceBundleName ran first.
	 */
	protected String getResourceBundleName() {
		if (_rscBundleName == null) {
			_rscBundleName = getName() + "RBundle";
			trace("Using Default Bundle name, \"" + _rscBundleName + "\"", isTraceable());
		}
		return _rscBundleName;
	}

	/**
	 * Returns null for a missing bundle or a missing key, so getTitle and getHelpText fall back to
	 * their literal text.
	 */
	public String getResourceString(String key) {
		ResourceBundle rscBundle = getResourceBundle();
		if (rscBundle == null)
			return null;
		try {
			return rscBundle.getString(key);
		} catch (MissingResourceException e) {
			trace("UI Record, \"" + getName() + "\": Unable to find key, \"" + key + "\", in resource bundle, \"" + getResourceBundleName()
				+ "\"");
			return null;
		}
	}
	
	public RunUnit getRunUnit() {
		return _runUnit();
	}
	
	public GatewaySessionData getSessionData() {
		return _sessionData;
	}
	
	
	
	public String getSessionID() {
		if ( _sessionID == null ) {
			return new String();
		}
		return _sessionID;
	}
	
	
	public Vector getSubElements(Object format, int radioIndex) {
		return getSubElements((EGLDataItemFormat)format, radioIndex);
	}
	
	
	/**
	 * Get the array of sub-items for a field in a record.
	 * <p>
	 * @param  format	- the parent record field
	 * @param  radioIndex	- the index of the record 
	 * @return A Vector of VGDataElements
	 */
	public Vector getSubElements(EGLDataItemFormat format, int radioIndex) {
		// Only children with a registered format that is not a none field become elements, each
		// tied to radioIndex. A null format or children that cannot be read give an empty vector.
		Vector vElements = new Vector();
		if (format==null) {
			return vElements;
		}
		
		CmnEglArrayOrNonArrayItemInterface btv = format.getItem();
		
		ArrayList subItems;
		try {
			subItems = EGLWTUtil.getItemChildren(btv);
		} catch (JavartException e) {
			subItems = new ArrayList(); 
		}		
		
		
		for (int i = 0; i < subItems.size(); i++) {
			EGLDataItemFormat dataFormat = _formatFromItem(subItems.get(i));
			if ((dataFormat != null) && (!dataFormat.isNoneField())) {				
				VGDataItemFormatWrapper wrapper = new VGDataItemFormatWrapper(dataFormat);
				VGDataElement element = new VGDataElement(wrapper, radioIndex);
				vElements.addElement(element);
			}
		}
		return vElements;
	}

	public CmnEglArrayOrNonArrayItemInterface getSubmitValueItem() {
		return this._submitValueItem;
	}

	public String getTemplateName() {
		return new String();
	}
	
	/**
	 * Same resolution order and caching as getHelpText, using the title key and title text.
	 */
	public String getTitle() {
		if ( (_nlsTitleText == null) && (_titleKey != null) ) {
			_nlsTitleText = getResourceString(_titleKey);
		}
		if ( _nlsTitleText != null ) {
			return _nlsTitleText;
		} else if ( _titleText != null ) {
			return _titleText;
		} else {
			return new String();
		}
	}

	/**
	 * Null arguments become an empty array. With no table set, the accessor throws EGL0332E; a key
	 * missing from the table becomes a JavartException with id EGL0330E that names both the key
	 * and the table.
	 */
	public String getUserMessage(String sMsgKey, Object[] aArgVal) throws JavartException {
		if (aArgVal == null) {
			aArgVal = new Object[] {};
		}
		VGMessageTableAsResourceBundle vgMessageTable = _getMessageTableAsResourceBundle();
		String sMsg;
		try {
		 	sMsg = vgMessageTable.getMessage(sMsgKey, aArgVal);
		} catch (MissingResourceException mre) {
			String sMessage = JavartUtil.errorMessage(this, "EGL0330E", new Object[] {sMsgKey, _getMessageTableAsResourceBundle().getName()});
			throw new JavartException("EGL0330E", sMessage);
		}

		return sMsg;
	}
	
	public void handleOutputException(Exception exc ) {
	}
	
	/**
	 * Returns true at the first failing occurrence of any field.
	 */
	public boolean hasInputError() {
		Enumeration enumeration = hEdits.elements();
		while ( enumeration.hasMoreElements() ) {
			EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
			for ( int i = 0; i < f.getOccurs(); i++ ) {
				if (f.hasInputError( i )) return true;
			}
		}
		return false;
	}

	/**
	 * An unknown name counts as having no error.
	 */
	public boolean hasInputErrorFor(String itemName) {
		EGLDataItemFormat f = (EGLDataItemFormat) hEdits.get(itemName);
		if (f == null) {            
			return false;
		}
		for ( int i = 0; i < f.getOccurs(); i++ ) {
			if (f.hasInputError(i)) {
					return true;
			}
		}
		return false;
	}

	private boolean hasNewRunUnit() {
		return _newRunUnit;
	}

	/**
	 * Returns the occurrence index of the first element found at that buffer offset, searching
	 * formats in hEdits order. It returns 0 both for a match at occurrence 0 and for no match at
	 * all.
	 */
	public int indexFromOffset(int offset) {
		Enumeration enumeration = hEdits.elements();
		while ( enumeration.hasMoreElements() ) {
			EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
			CmnEglArrayOrNonArrayItemInterface td = f.getItem();
			int iOccurs = f.getOccurs();
			for ( int i = 0; i < iOccurs; i++ ) {
				OverlayValue v = (OverlayValue)td.elementAt(i);
				if ( v.getMaxBufferOffset() == offset ) return i;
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
	 * Checks every occurrence without stopping early; processInput runs the record edit only when
	 * this is true.
	 */
	public boolean isRecordDataChanged() {
		boolean bRecDataChanged = false;
		Enumeration enumeration = hEdits.elements();
		while ( enumeration.hasMoreElements() ) {
			EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
			for ( int i = 0; i < f.getOccurs(); i++ ) {
				if (f.isModified( i )) bRecDataChanged = true;
			}
		}
		return bRecDataChanged;
	}
	
	/**
	 * Traces everything when there is no session data; otherwise the session decides.
	 */
	private boolean isTraceable(){
		
		if (this.getSessionData() == null){
			// trace when no session data is available
			return true;
		}
		else {
			return getSessionData().isTraceable();
		}
		
	}


	/**
	 * Get the Value object corresponding to an offset.
	 * @param offset Offset within the record.
	 * @return Value that starts at offset.
	 */
	public Value itemFromOffset(int offset) 
	{		
		// Unlike indexFromOffset, only leaf values match, and null means no match. A field whose
		// occurs count is 0 but which has an occurrence item still has its first element checked.
		Enumeration enumeration = hEdits.elements();
		while ( enumeration.hasMoreElements() ) {
			EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
			CmnEglArrayOrNonArrayItemInterface td = f.getItem();
			int iOccurs = f.getOccurs();
			if (f.getOccurrenceItem() != null && iOccurs == 0)
			{
				iOccurs = 1;
			}
			for ( int i = 0; i < iOccurs; i++ ) {
				OverlayValue ov = (OverlayValue)td.elementAt(i);
				
				if ( ( ov.getMaxBufferOffset() == offset ) && ( ov.isLeaf() ) )
				{
					return (Value)ov;
				}
			}
		}
		return null;
	}	
	

	public Object itemFromOffsetDelegator(int offset) {
		return itemFromOffset(offset);
	}
		


	/**
	 * Adds an empty array for each boolean or selected-index field missing from the input, so
	 * setInputFieldData still hands those fields an input array. It changes and returns the
	 * caller's table itself.
	 */
	private Hashtable padInputForBoolean(Hashtable input) {	
		Hashtable rv = input;
		Enumeration enumeration = hEdits.keys();        
		while ( enumeration.hasMoreElements() ) {
		    String itemName = (String)enumeration.nextElement();
			 String [] a = (String[])rv.get(itemName);
			 if (a == null) {
				 EGLDataItemFormat f = (EGLDataItemFormat)hEdits.get(itemName);
				 if (f.isBooleanField() || f.isSelectedIndexItem()) {
					 rv.put(itemName, new String[0]);
				 }
			 }
		}
		return rv;
	}
	 
	/**
	 * Process the user's edits; includes edits defined for page items; user edits, if any; and record edits, if any.
	 * @return true if there are no errors and further operations can be done.
	 */
	public boolean processInput() throws GatewayException {	
		// With bypass on, returns true without touching any field. A JavartException from a
		// field's own edit stops the remaining fields and is rethrown as a GatewayException
		// carrying only its message. User edits are skipped in DebugSupport.DEBUG_MODE, and the
		// record edit runs only when some field was modified.
		boolean b = true;
		if (! isBypassEdits()) {
			// Errors are cleared first so that hasInputError reflects only this pass, not errors
			// left from an earlier request.
			_clearAllInputErrors();
			Enumeration enumeration = hEdits.elements();
			while ( enumeration.hasMoreElements() ) {
				try {
					EGLDataItemFormat f = (EGLDataItemFormat) enumeration.nextElement();
					f.processInput();
				} catch(JavartException jre) {
					trace(jre);					
					throw new GatewayException(jre.getMessage());					
				}
			}
			if (hasInputError())
				b = false;
			if (b) {
				try {
					if (!com.ibm.javart.DebugSupport.DEBUG_MODE) {
						processUserEdits();
					}
				} catch (Exception e) {
					trace(e);
					throw new GatewayException(e.getMessage());
				}				
				if (hasInputError())
					b = false;
			}
			if (b && this.isRecordDataChanged()) {
				try {
					processRecordEdit();				
				} catch (Exception e) {
					trace(e);					
					throw new GatewayException(e.getMessage());
				}
				if (hasInputError())
					b = false;
			}
		}
		return b;	
	}


	/**
	 * Hook that processInput calls last, only when no errors remain and some field changed; the
	 * default does nothing.
	 */
	protected void processRecordEdit() throws Exception {
		 // no record edit by default
	}

	/**
	 * Hook that processInput calls after the field edits pass; errors it sets on fields stop the
	 * record edit.
	 */
	protected void processUserEdits() throws Exception {
		// no user edit by default
	}

	public void resetIndicators() {
		_clearAllInputErrors();
		_clearAllModifiedFlags();
		_clearAllSelectedFlags();
		_clearAllInputStrings();
	}

	public void setAppID(String sAppID) {
		this._applicationName = sAppID;
	}

	public void setBypassEdits(boolean bBypassEdits) {
		this._bypassEdits = bBypassEdits;
	}

	/**
	 * Loads host bytes into the record through a buffer set up with the conversions, then clears
	 * the selected flags so no field reports as selected after a load.
	 */
	public void setBytes(byte[] hostValues, ConversionAttributeSet conversions) throws JavartException 
	{
		ByteStorage bs = new ByteStorage(recd.maxBufferSize());
		conversions.apply(bs);
		
		bs.reset(hostValues);
		recd.loadFromBuffer(bs, this);
		_clearAllSelectedFlags();
		
	}

	/**
	 * Known names map by position, so "PF3" at index 3 selects _aidBytes[3]; unknown names fall
	 * back to Enter. PA1, PA2 and PA3 also turn on bypass edits, which nothing here turns off
	 * again. pEZEAID must not be null, since equals is called on it.
	 */
	public void _setEZEAID( String pEZEAID ) {
		trace( "Setting EZEAID:\"" + pEZEAID + "\"", isTraceable() );
 		if ( this._getAIDValues().indexOf( pEZEAID ) != -1 ) {
			this._EZEAID = this._aidBytes[ this._getAIDValues().indexOf( pEZEAID ) ];
		} else {
			this._EZEAID = _ENTER;
		}
		if (pEZEAID.equals("PA1") || pEZEAID.equals("PA2")  || pEZEAID.equals("PA3") ) {
			this.setBypassEdits(true);
		}

	}

	public void setFirstBean(boolean bFirstBean) {
		this._bFirstBean = bFirstBean;
	}

	public void setGateway(GatewayServlet gw) {
		this._gateway = gw;
	}
	
	public Throwable getException() {
		return this._exception;
	}
	
	public void setException(Throwable th) {
		this._exception = th;
	}

	public void setGatewayURL(String sGatewayURL) {
		this._gatewayURL = sGatewayURL;
	}

	public void setHandler(GatewayRequestHandler pHandler) {
		this._handler = pHandler;
	}

	public void setHelpText(String text) {
		_helpText = text;
	}

	protected void setHelpTextKey(String helpTextRBKey) {
		_helpKey = helpTextRBKey;		
	}
	
	public void setInitialValues() throws JavartException
	{
		recd._setInitialValues();
	}	
	
	/**
	 * Put the user's input into the page items
	 * @param inputData User's input
	 */
	public void setInputFieldData(Hashtable inputData) throws JavartException {
		// Takes the first submitted value of HPT_VGPAGELOCALE, trimmed. When it is non-empty, it
		// is split on underscores into language and country and applied through _EZEUILOC, so
		// "fr_CA" switches to fr_CA and reloads the labels.
		String sLocale = ((String[]) inputData.get("HPT_VGPAGELOCALE")) == null ? null : ((String[]) inputData.get("HPT_VGPAGELOCALE"))[0].trim();

		if ((sLocale != null) && (sLocale.length() > 0) && (!sLocale.equals(getLocale()))) {
			trace("HPT_VGPAGELOCALE found " + sLocale, isTraceable());
			StringTokenizer sLocaleArgs = new StringTokenizer(sLocale, "_");
			_EZEUILOC(sLocaleArgs.hasMoreTokens() ? sLocaleArgs.nextToken() : "", sLocaleArgs.hasMoreTokens() ? sLocaleArgs.nextToken() : "", "");
		}
       
		// Only names present in both hEdits and the input reach a format; other input keys are
		// ignored.
		inputData = padInputForBoolean( inputData );
		Enumeration enumeration = hEdits.keys();
		while ( enumeration.hasMoreElements() ) {
			String itemName = (String) enumeration.nextElement();
			String[] inputText = (String[]) inputData.get( itemName );
			if ( inputText != null ) {
				EGLDataItemFormat f = (EGLDataItemFormat) hEdits.get(itemName);
				if (f != null) {                    
					f.setInputTextArray(inputText);
				}
			}
		}
	}
	

	
	/**
	 * Put user's input into a array page item
	 * @param itemName Name of the item
	 * @param inputArrayText User's input array for one field
	 */	    	
    public void _setInputTextArrayFor(String[] inputArrayText, String itemName) throws JavartException 
    {
		//set user's input text to item's EGLDataItemFormat object
		EGLDataItemFormat f = (EGLDataItemFormat) hEdits.get(itemName);
		if (f != null) {                    
			f.setInputTextArray(inputArrayText);
		}
    } 	      
	
	/**
	 * Put the user's input into an indexed page item
	 * @param inputText User's input for one field
	 * @param itemName Name of the item
	 */
	public void _setInputTextFor( String inputText, String itemName ) {
		// Any JavartException from the indexed form is swallowed, so a bad value is dropped
		// without notice.
		try
		{
			_setInputTextFor( inputText, itemName, 0 );
		}
		catch (JavartException e)
		{	
			return;
		}	
	}

	/**
	 * Put user's input into a page item which can be an indexed
	 * @param inputText User's input for one field
	 * @param name Name of the item
	 * @param index The index to item
	 */
	public void _setInputTextFor( String inputText, String name, int index ) throws JavartException {
		//set user's input text to item's EGLDataItemFormat object
		EGLDataItemFormat f = (EGLDataItemFormat) hEdits.get(name);
		if (f != null) {                    
			f.setInputText(index,inputText);
		}
	}

	/**
	 * Keeps the text before the first comma and splits it at the first hyphen, so "fr-CA,en" gives
	 * language "fr" and country "CA". A null value becomes "en", and a value with no hyphen gets
	 * an empty country.
	 */
	public void setLanguage( String language ) {
		if ( ! this.hasNewRunUnit() ) return;
		if ( language == null ) {
			language = "en";
		}
		if ( language.indexOf(',') != -1 ) {
			language = language.substring( 0, language.indexOf(',') );
		}
		String country = null;
		if ( language.indexOf('-') != -1 ) {
			country = language.substring( language.indexOf('-') + 1 );
			language = language.substring( 0, language.indexOf('-') );
		} else {
			country = new String();
		}
		trace( "Setting language: \"" + language + "\", country: \"" + country + "\"", isTraceable() );
		Locale locale = new Locale( language, country );
		this._runUnit().switchLocale( locale );
		trace( "Set language: \"" + _runUnit().getLocalizedText().getLocale().getLanguage() + "\", country: \"" + _runUnit().getLocalizedText().getLocale().getCountry() + "\"", isTraceable() );
	}
	/**
	 * Starts from the record's current converted bytes, overlays each segment at its offset, and
	 * reloads the whole buffer, so bytes outside the segments keep their current values. Unlike
	 * getBytes, a failure to store the record propagates, and a segment reaching past the buffer
	 * makes arraycopy throw.
	 */
	public void setOutputData(UIRecordSegment[] aSeg, ConversionAttributeSet conversions) throws JavartException 
	{
	
		ByteStorage bs = new ByteStorage(recd.maxBufferSize());
		conversions.apply(bs);
		recd.storeInBuffer(bs);		
		byte[] targetValue = bs.getBytes();
		for (int i = 0; i < aSeg.length; i++) {
				System.arraycopy(aSeg[i].getData(),0,targetValue,aSeg[i].getOffset(),aSeg[i].getLength());
		}

		bs.reset(targetValue);
		recd.loadFromBuffer(bs, this);
		_clearAllSelectedFlags();	
	}	
		
	public void setPageID(String sPageID) {
		this._pageID = sPageID;
	}
	protected void _setResourceBundleName(String rscBundleName) {
		_rscBundleName = rscBundleName;
	}	
	
	public void setSessionData(GatewaySessionData sessionData) {
		this._sessionData = sessionData;
	}	


	public void setSessionID(String sSessionID) {
		this._sessionID = sSessionID;
	}

	/**
	 * Stores the value of the pressed submit button and sets the AID key from it
	 */
	public void setSubmitValue( String pKeyPressed ) {
		// Assigns the pressed key's value to element 0 of the submit item when one is registered,
		// and a failed assignment is only traced. The same string is then mapped to the AID
		// character.
		trace( "Setting Submit Value: \"" + pKeyPressed + "\"", isTraceable() );		
		if ( this._submitValueItem != null ) {
			try {
				Assign.run(this, this._submitValueItem.elementAt(0), pKeyPressed);	
			} catch (Exception e) {
				trace("Problem Setting Submit Value:\"" + pKeyPressed + "\"");
			}
			
		}
		this._setEZEAID( pKeyPressed );
	}
	
	/**
	 * Any other kind of storage leaves the previous submit item unchanged.
	 */
	public void _setSubmitValueItem(Storage s) 
	{
		if (s instanceof Value) {
			this._submitValueItem = new EGLNonArrayItem((Value)s); 
		}
		else if (s instanceof DynamicArray) {
			this._submitValueItem = new EGLArrayItem((DynamicArray)s);
		}		
	}

	protected void setTitle(String title) {
		this._titleText = title;
	}

	protected void setTitleKey(String titleKey) {
		this._titleKey = titleKey;
	}

	/**
	 * Output goes only to the request handler, so nothing is traced while no handler is set.
	 */
	public void trace(String text) {
		if ( getHandler() != null ) getHandler().trace( text );
	}

	public void trace(String msg, boolean traceThis) {
		if (traceThis)
			trace(msg);
	}

	public void trace(Throwable throwable) {
		if ( getHandler() != null ) getHandler().trace( throwable );
	}

	/**
	 * Writes a note to the run unit's trace when tracing is on, then throws EGL0332E naming the
	 * program whenever no table has been set.
	 */
	public VGMessageTableAsResourceBundle _getMessageTableAsResourceBundle() throws JavartException {
		if (_messageTable == null) {
			Trace trace = _runUnit().getTrace();
			if (trace.traceIsOn()) {
				trace.put("  *** MessageTableNotDefinedException occurs ... ");
				trace.put("         Message Table has not been associated with program: " + _name());
			}
			final String MSGID = "EGL0332E";
			throw new JavartException(MSGID, JavartUtil.errorMessage(this, MSGID, new Object[] {_name()}));
		}
		return _messageTable;
	}
	/**
	 * The table is bound to the run unit's locale at the time of this call; a later _EZEUILOC
	 * switches it.
	 */
	public void setMessageTable(String messageTable) {
		this._messageTable = new VGMessageTableAsResourceBundle(messageTable,
			this._runUnit().getLocalizedText().getLocale());
	}
	
	public String getName() {
		return _name();
	}
	
	/**
	 * Created once on first use and then reused for the life of the bean.
	 */
	public ConversionAttributeSet _conversionAttrSet()
	{
		if (_conversionAttrSet == null)
		{
			_conversionAttrSet = new ConversionAttributeSet();
		}
		return _conversionAttrSet;
	}
	
	/**
	 * A table added under an existing name replaces the earlier one.
	 */
	public void _addTableToList(String tableName, DataTable dTable){
		_tableList.put(tableName, dTable);
	}	
}
