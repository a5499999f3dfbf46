/*
 * Represents one running program inside a RunUnit: it holds the program's name, alias and flags,
 * plus references to system libraries. Some of those libraries are built per program and the rest
 * are borrowed from the RunUnit. SQL result sets and prepared statements live in arrays addressed
 * by index, with case-insensitive name maps alongside, and are closed on cleanup, at end of
 * segment and after serialization. Transfer and show calls trace the request, clean up the run
 * unit and then throw a Transfer, so they never return normally. Function push, pop and reset keep
 * the RunUnit's shared function stack in step with call depth and indent trace lines by that
 * depth.
 */
package com.ibm.javart.resources;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.DataTable;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.forms.tui.Tui3270PrintJob;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.sql.JavartPreparedStatement;
import com.ibm.javart.sql.JavartResultSet;
import com.ibm.javart.util.JavartUtil;

import egl.core.AnyException_Ref;
import egl.core.DateTimeLib_Lib;
import egl.core.MathLib_Lib;
import egl.core.ServiceLib_Lib;
import egl.core.StrLib_Lib;
import egl.core.SysLib_Lib;
import egl.core.SysVar_Lib;
import egl.io.dli.DLILib_Lib;
import egl.io.dli.DLIVar_Lib;
import egl.io.sql.LobLib_Lib;
import egl.io.sql.SQLLib_Lib;
import egl.java.J2EELib_Lib;
import egl.java.JavaLib_Lib;
import egl.java.JavaObjectException;
import egl.java.PortalLib_Lib;
import egl.ui.console.ConsoleLib_Lib;
import egl.ui.jasper.ReportLib_Lib;
import egl.ui.text.ConverseLib_Lib;
import egl.ui.text.ConverseVar_Lib;
import egl.ui.text.TextForm;
import egl.ui.text.TuiField;
import egl.vg.VGLib_Lib;
import egl.vg.VGVar_Lib;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

public class Program implements Serializable {

	/**
	 * Java serialization compares this value when reading a stored Program; changing it makes
	 * earlier serialized objects unreadable.
	 */
	private static final long serialVersionUID = 70L;

	private String name;

	private String alias;
	private RunUnit runUnit;

	private boolean segmented;
	/**
	 * Starts at 0 and changes only through _dbms(int).
	 */
	private int dbms;

	public final boolean ezeTruncateDecimals;

	/**
	 * Drives _defaultNullStatus: true gives -1, false gives -2.
	 */
	private boolean itemsNullable;

	private boolean spacesZero;

	// system libraries
	public SysLib_Lib egl__core__SysLib;
	/**
	 * _constructSystemVariables assigns only SysVar, VGVar, ConverseVar, SysLib, StrLib and
	 * SQLLib; in this class the other library fields here stay null.
	 */
	public MathLib_Lib egl__core__MathLib;
	public StrLib_Lib egl__core__StrLib;
	public DateTimeLib_Lib egl__core__DateTimeLib;
	public SysVar_Lib egl__core__SysVar;
	public VGVar_Lib egl__vg__VGVar;
	public ServiceLib_Lib egl__core__ServiceLib;
	public VGLib_Lib egl__vg__VGLib;
	public SQLLib_Lib egl__io__sql__SQLLib;
	public LobLib_Lib egl__io__sql__LobLib;
	public ConsoleLib_Lib egl__ui__console__ConsoleLib;
	public ConverseLib_Lib egl__ui__text__ConverseLib;
	public ConverseVar_Lib egl__ui__text__ConverseVar;
	public JavaLib_Lib egl__java__JavaLib;
	public J2EELib_Lib egl__java__J2EELib;
	public PortalLib_Lib egl__java__PortalLib;
	public ReportLib_Lib egl__ui__jasper__ReportLib;

	/**
	 * Both DLI accessors return null here; a subclass can override them.
	 */
	public DLILib_Lib egl__io__dli__DLILib() { return null; }
	public DLIVar_Lib egl__io__dli__DLIVar() { return null; }

	// Returns a pre-constructed Program object that can be used whenever a Program
	// object is needed but is not available in context.
	private static Program dummy;
	/**
	 * Builds the shared instance on first call, with empty name and alias, a new RunUnit, no
	 * segmentation and decimal truncation on; every later call returns that same object.
	 */
	public static Program _dummyProgram() throws JavartException
	{
		if ( dummy == null )
			dummy = new Program( "", "", new RunUnit(new StartupInfo("", "", false)), false, true );
		return dummy;
	}

	private String remoteUser;
	private String remotePassword;
	private boolean vagCompatibility;
	/**
	 * Transient fields are skipped by serialization, so after deserialization these stay null
	 * until _sqlSetup runs again; _sqlCleanup and the name-from-index lookups allow for null.
	 */
	protected transient JavartResultSet[] resultSets;
	protected transient JavartPreparedStatement[] preparedStatements;
	protected transient HashMap resultSetNamesMap;
	protected transient HashMap statementNamesMap;

	/**
	 * Set to -1 by the constructor; nothing else in this class changes it.
	 */
	public int ezeCurrentLine;

	public Program(String name, String alias, RunUnit runUnit, boolean segmented, boolean ezeTruncateDecimals) throws JavartException {
		this.name = name;
		this.alias = alias;
		this.runUnit = runUnit;
		this.segmented = segmented;
		this.ezeTruncateDecimals = ezeTruncateDecimals;
		ezeCurrentLine = -1;
		// Must come after runUnit is assigned, because _constructSystemVariables passes runUnit to
		// VGVar_Lib and reads its syslib, strlib and sqllib.
		_constructSystemVariables();
	}

	/**
	 * SysVar, VGVar and ConverseVar are created fresh for each program, while SysLib, StrLib and
	 * SQLLib are the run unit's shared objects; saved variables are initialised before unsaved
	 * ones.
	 */
	protected void _constructSystemVariables() throws JavartException {
		egl__core__SysVar = new SysVar_Lib();
		egl__vg__VGVar = new VGVar_Lib(runUnit);
		egl__ui__text__ConverseVar = new ConverseVar_Lib();
		egl__core__SysLib = runUnit.syslib;
		egl__core__StrLib = runUnit.strlib;
		egl__io__sql__SQLLib = runUnit.sqllib;

		// Initialize saved system variables for the current program
		_initSavedSysVars();

		// Initialize unsaved system variables for the current program.
		_initUnsavedSysVars();
	}

	/**
	 * Initialize system variables that need to be saved in case of transfer.
	 * Every program, upon receiving control, should set these to their
	 * default values.
	 */
	protected void _initSavedSysVars() throws JavartException {
		egl__core__SysVar.initSavedSysVars();
		egl__vg__VGVar.initSavedSysVars();
		egl__ui__text__ConverseVar.initSavedSysVars(this);
	}

	/**
	 * Initialize unsaved system variables.
	 */
	protected void _initUnsavedSysVars() throws JavartException {
		egl__core__SysVar.initUnsavedSysVars();
		egl__vg__VGVar.initUnsavedSysVars();
		egl__ui__text__ConverseVar.initUnsavedSysVars(this);
	}

	public String _name() {
		return name;
	}

	public String _alias() {
		return alias;
	}

	public void _start() throws Exception { }

	public void _finishTransfer() throws Exception { }

	public int _dbms() {
		return dbms;
	}

	public void _dbms(int dbms) {
		this.dbms = dbms;
	}

	/**
	 * Each array gets one extra slot so that indexes 1 through count fit; for example 3 result
	 * sets give an array of length 4 (indexes 0 to 3). The maps are stored by reference as given.
	 */
	public void _sqlSetup(int resultSetCount, int statementCount, HashMap resultSetNamesMap, HashMap statementNamesMap) {
		this.resultSets = new JavartResultSet[resultSetCount+1];
		this.preparedStatements = new JavartPreparedStatement[statementCount+1];
		this.resultSetNamesMap = resultSetNamesMap;
		this.statementNamesMap = statementNamesMap;
	}

	/**
	 * Closes every non-null entry in both arrays and swallows each SQLException, so one failing
	 * close does not stop the rest. Entries are not cleared afterwards, and null arrays (before
	 * setup or after deserialization) are skipped.
	 */
	public void _sqlCleanup() {
		if (resultSets != null) {
			for (int ndx = 0; ndx < resultSets.length; ndx++) {
				JavartResultSet resultSet = resultSets[ndx];
				if (resultSet != null) {
					try {
						resultSet.close();
					} catch (SQLException e) {
						// keep trying
					}
				}
			}
		}
		if (preparedStatements != null) {
			for (int ndx = 0; ndx < preparedStatements.length; ndx++) {
				JavartPreparedStatement preparedStatement = preparedStatements[ndx];
				if (preparedStatement != null) {
					try {
						preparedStatement.close();
					} catch (SQLException e) {
						// keep trying
					}
				}
			}
		}
	}

	public JavartResultSet[] _resultSets() { return this.resultSets; }
	public JavartPreparedStatement[] _preparedStatements() { return this.preparedStatements; }

	// These functions look results up in a case-INSENSITIVE manner;
	// they also return 0 on a failed lookup instead of throwing an exception.
	public int _resultSetIndex( String name )
	{
		// The name is uppercased before lookup, so keys must be stored in uppercase; "cust" finds
		// the Integer stored under "CUST", and a missing key gives 0.
		Object obj = resultSetNamesMap.get( name.toUpperCase() );
		if ( obj != null )
			return ((Integer)obj).intValue();
		else
			return 0;
	}

	/**
	 * Reverse lookup by linear scan, comparing each mapped Integer with the index and returning
	 * the first matching key in HashMap iteration order; a null map or no match gives "?".
	 */
	public String _resultSetName( int index )
	{
		// Returns "?" if no match is found.
		if ( resultSetNamesMap != null )
		{
			Iterator it = resultSetNamesMap.keySet().iterator();
			Integer indexObj = new Integer(index);
			Object key;
			while ( it.hasNext() )
			{
				key = it.next();
				if ( resultSetNamesMap.get( key ).equals(indexObj) )
					return (String)key;
			}
		}
		return "?";
	}

	public int _statementIndex( String name )
	{
		// Same uppercase rule and 0-on-miss result as _resultSetIndex, applied to the statement
		// map.
		Object obj = statementNamesMap.get( name.toUpperCase() );
		if ( obj != null )
			return ((Integer)obj).intValue();
		else
			return 0;
	}

	public String _statementName( int index )
	{
		// Returns "?" if no match is found.
		if ( statementNamesMap != null )
		{
			// Same scan and "?" fallback as _resultSetName, over the statement map.
			Iterator it = statementNamesMap.keySet().iterator();
			Integer indexObj = new Integer(index);
			Object key;
			while ( it.hasNext() )
			{
				key = it.next();
				if ( statementNamesMap.get( key ).equals(indexObj) )
					return (String)key;
			}
		}
		return "?";
	}

	/**
	 * Fifty characters of alternating space and plus, so the trace indent is capped at 50
	 * characters.
	 */
	private static String FUNC_INDENT_STRING = " + + + + + + + + + + + + + + + + + + + + + + + + +";
	
	public void _funcPush(String szFuncName)
	{
		// The push happens before the trace so the indent counts the new entry: depth 1 uses " ",
		// depth 3 uses " + ", followed by "--> name".
		runUnit.functionStack.add(szFuncName);
		int nIndent;

		// Log the function activation, indented to reflect calling depth
		if (runUnit.getTrace().traceIsOn()) {
			nIndent = runUnit.functionStack.size();
			if (nIndent > 50)
				nIndent = 50;

			runUnit.getTrace().put(FUNC_INDENT_STRING.substring(0, nIndent) + "--> " + szFuncName);
		}
	}

	public void _funcPop()
	{
		// Requires a non-empty stack; on an empty one the remove call fails with an index
		// exception.
		Object obj = runUnit.functionStack.remove(runUnit.functionStack.size() - 1);
		int nIndent;
	
		// Log the function return, indented to reflect calling depth
		if (runUnit.getTrace().traceIsOn()) {
			// Size after removal plus one equals the depth used when the same name was pushed, so
			// each "<--" line aligns with its "-->" line.
			nIndent = runUnit.functionStack.size() + 1;
			if (nIndent > 50)
				nIndent = 50;			

			runUnit.getTrace().put(FUNC_INDENT_STRING.substring(0, nIndent) + "<-- " + obj);
		}
	}

	/**
	 * Removes entries from the top until the size equals nDepth; for example size 5 and nDepth 2
	 * removes indexes 4, 3 and 2. An nDepth at or above the size changes nothing, and
	 * _funcStackDepth supplies a depth that can later be passed here.
	 */
	public void _funcReset( int nDepth )
	{
		// Remove entries deeper than nDepth from the function stack
		for ( int nIdx = runUnit.functionStack.size(); nIdx > nDepth; nIdx-- )
			runUnit.functionStack.remove( nIdx - 1 );
	}

	public RunUnit _runUnit() {
		return runUnit;
	}

	public void _commit() throws JavartException {
		runUnit.commit();
	}

	public void _rollback() throws JavartException {
		runUnit.rollback();
	}

	public Container _inputRecord() {
		return null;
	}

	public TextForm _inputForm() {
		return null;
	}

	public void _setInputForm(TextForm newForm) throws JavartException {
		TextForm currForm = _inputForm();
		// Since _inputForm returns null in this class, the method returns here unless a subclass
		// overrides _inputForm.
		if (currForm == null || newForm == null) {
			return;
		}

		if (!currForm.name().equals(newForm.name())) {
			// A form-name mismatch is reported as EGL1419E with the program, current and new form
			// names.
			JavartUtil.errorMessage(this, "EGL1419E", new Object[] {
				_name(),
				currForm.name(),
				newForm.name() });
		}

		// Copies the new form into the current one, then sets EZEAID's key and its
		// validation-bypass flag from the new form's user key.
		Assign.run(this, currForm, newForm);
		int key = newForm.getUserKey();
		egl__ui__text__ConverseVar.EZEAID.setKey(key);
		egl__ui__text__ConverseVar.EZEAID.setBypass(newForm.isValidationBypassKey(key));

		// For each variable field of the new form, the first variable field of the current form
		// with the same identifier takes its properties. Constant new fields skip the inner loop
		// through its condition, and unmatched fields are left alone.
		for (Iterator it = newForm.getFields().iterator(); it.hasNext();) {
			TuiField newField = (TuiField) it.next();
			for (Iterator itCurr = currForm.getFields().iterator(); newField.isVariable()
				&& itCurr.hasNext();) {
				TuiField currField = (TuiField) itCurr.next();
				if (currField.isVariable()
					&& newField.getIdentifier().equals(currField.getIdentifier())) {
					currField.replaceFieldProperties(newField.getFieldProperties());
					break;
				}
			}
		}
	}

	public JavartSerializable[] _parameters() 
		throws JavartException
	{
		return null;
	}

	protected DataTable[] _tablesToKeep()
	{
		return null;
	}
	
	protected DataTable[] _tablesToDelete()
	{
		return null;
	}

	public boolean _itemsNullable() {
		return itemsNullable;
	}

	public void _itemsNullable( boolean itemsNullable ) {
		this.itemsNullable = itemsNullable;
	}

	public boolean _spacesZero() {
		return this.spacesZero;
	}

	public void _spacesZero( boolean spacesZero ) {
		this.spacesZero = spacesZero;
	}

	public int _defaultNullStatus()
	{
		return itemsNullable ? -1 : -2;
	}

	public boolean _vagCompatibility() {
		return vagCompatibility;
	}

	public void _vagCompatibility(boolean vagCompatibility) {
		this.vagCompatibility = vagCompatibility;
	}

	public void _transferToProgram(String targetProgram, Container record) throws Exception {
		targetProgram = targetProgram.trim();
		// If a package isn't specified, assume it's asked for relative to the current program, and thus in the current package.
		if (targetProgram.indexOf('.') == -1) {
			String thisProgram = this.getClass().getName();
			int index = thisProgram.lastIndexOf('.');
			if (index != -1) {
				targetProgram = thisProgram.substring(0, index) + '.' + targetProgram;
			}
		}

		if (runUnit.getTrace().traceIsOn()) {
			String vpsMsg =  "TRANSFER TO PROGRAM " + targetProgram + ", with record ";
			if (record == null)
				vpsMsg += "(null)";
			else
				vpsMsg += record.name();
			runUnit.getTrace().put(vpsMsg);			
		}

		// Cleanup runs before the throw, with false marking a program rather than a transaction
		// transfer; the Transfer carries this program's alias.
		runUnit.transferCleanup(false);

		throw new Transfer(targetProgram, record, false, _alias());
	}

	public void _transferToTransaction(String targetTransaction, Container record, boolean commit) throws Exception {
		// only packagify a non-empty transaction name
		targetTransaction = targetTransaction.trim();
		// Only non-empty, unqualified names are qualified, so an empty transaction name is passed
		// on empty.
		if (targetTransaction != null && targetTransaction.length() > 0 && targetTransaction.indexOf('.') == -1) {
			String thisProgram = this.getClass().getName();
			int index = thisProgram.lastIndexOf('.');
			if (index != -1) {
				targetTransaction = thisProgram.substring(0, index) + '.' + targetTransaction;
			}
		}

		if (runUnit.getTrace().traceIsOn()) {
			String vpsMsg =  "TRANSFER TO TRANSACTION " + targetTransaction + ", with record ";
			if (record == null)
				vpsMsg += "(null)";
			else
				vpsMsg += record.name();
			runUnit.getTrace().put(vpsMsg);			
		}

		// When requested, the commit happens before cleanup, and the Transfer carries no alias.
		if (commit) {
			runUnit.commit();
		}

		runUnit.transferCleanup(true);

		throw new Transfer(targetTransaction, record, true, null);
	}

	public void _show(String targetProgram,
					  Container record,
					  Container showRecord,
					  boolean commit)
		throws Exception
	{
		// only packagify a non-empty program name
		targetProgram = targetProgram.trim();
		// Same qualification rule as _transferToTransaction; the Transfer thrown below also
		// carries showRecord.
		if (targetProgram != null && targetProgram.length() > 0 && targetProgram.indexOf('.') == -1) {
			String thisProgram = this.getClass().getName();
			int index = thisProgram.lastIndexOf('.');
			if (index != -1) {
				targetProgram = thisProgram.substring(0, index) + '.' + targetProgram;
			}
		}

		if (runUnit.getTrace().traceIsOn())
		{
			String vpsMsg =  "SHOW ";
			if (showRecord == null)
				vpsMsg += "(null)";
			else
				vpsMsg += showRecord.name();

			vpsMsg += " to program " + targetProgram + ", with record ";
			if (record == null)
				vpsMsg += "(null)";
			else
				vpsMsg += record.name();

			runUnit.getTrace().put(vpsMsg);			
		}
		
		if (commit)
			runUnit.commit();

		runUnit.transferCleanup(true);

		throw new Transfer(targetProgram, record, showRecord, true);
	}

	public void _remoteLogonInfo( String remoteUser, String remotePassword )
	{
		this.remoteUser = remoteUser;
		this.remotePassword = remotePassword;
	}

	public String _remoteUser()
	{
		return remoteUser;
	}

	public String _remotePassword()
	{
		return remotePassword;
	}

	public boolean _v60ExceptionBehavior()
	{
		return false;
	}

	public boolean _throwSysFuncExceptions()
	{
		return true;
	}

	public boolean _handleHardIoErrors()
	{
		return true;
	}

	public void _caughtInV60Mode(Exception e) throws JavartException {
		JavaObjectException excn = new JavaObjectException("JavaObjectException", null, this);
		String msg = e.getMessage();
		String type = e.getClass().getName();
		// A missing or blank message falls back to the class name, so a NullPointerException
		// without text gets "java.lang.NullPointerException".
		if (msg == null || msg.trim().length() == 0)
			msg = type;
		excn.message.setValue(msg);
		excn.exceptionType.setValue(type);
		excn.messageID.setValue("EGL0099E");
		excn.exception().caughtInV60Mode(this);
	}
	
	/**
	 * Builds the same JavaObjectException as _caughtInV60Mode but returns it bound to
	 * catchVariable instead of handing it on.
	 */
	public AnyException_Ref _caughtInV70Mode(String catchVariable, Exception e) throws JavartException
	{
		JavaObjectException excn = new JavaObjectException("JavaObjectException", null, this);
		String msg = e.getMessage();
		String type = e.getClass().getName();
		if (msg == null || msg.trim().length() == 0)
			msg = type;
		excn.message.setValue(msg);
		excn.exceptionType.setValue(type);
		excn.messageID.setValue("EGL0099E");
		
		return new AnyException_Ref(catchVariable, excn);
	}

	public int _funcStackDepth() {
		return runUnit.functionStack.size();
	}

	public void _convert(JavartSerializable obj, String from, String to) throws JavartException
	{
		// The conversion attributes come from the target name `to`.
		ConversionAttributeSet attrs = CallerUtil.getConversionAttrs(this, to);
		int size = obj.sizeInBytes();
		// An object reporting zero size still gets a 64-byte buffer.
		if (size == 0)
			size = 64;
		ByteStorage b = new ByteStorage(size);
		
		// With "L" in either case, the attributes are applied before storing and conversion is
		// switched off before reloading. Otherwise the raw bytes are stored and the attributes
		// applied only before reloading.
		if (from.equalsIgnoreCase("L"))
		{
			attrs.apply(b);
			obj.storeInBuffer(b);
			b.setPosition(0);
			b.setNoConversion();
			obj.loadFromBuffer(b, this);
		}
		else
		{
			obj.storeInBuffer(b);
			b.setPosition(0);
			attrs.apply(b);
			obj.loadFromBuffer(b, this);
		}
	}

	// Does nothing by default; subclasses may override.
	public void _setModified(Container record, String name, Object oldValue, Object newValue) {
	}

	
	///////////////////
	// MESSAGE TABLE //
	///////////////////
	private String msgTablePrefix;
	/**
	 * This method sets the prefix of the message table that the EGL runtime must
	 * use to get messages for the current program.
	 */
	public void _setMsgTablePrefix(String value) {
		// Must be set before the first _getMessageTable call, because that table is looked up once
		// and then cached.
		msgTablePrefix = value;
	}

	protected DataTable messageTable;
	/**
	 * Returns the message table associated with this program.
	 */
	public DataTable _getMessageTable()
	throws JavartException
	{
		if (messageTable == null)
		{
			// The table name is the prefix followed by the NLS code; for example prefix "MSG" with
			// code "ENU" gives "MSGENU".
			messageTable = this._runUnit().lookupTable(this, msgTablePrefix + _runUnit().getLocalizedText().getNlsCode(), true);
		}
		return messageTable;
	}

	
	///////////////////
	// DATA  TABLES //
	///////////////////
	/**
	* Return a local datatable from this Program impl which has the same name
	* as the one supplied.
	*/
	public DataTable _getDataTable(String tableName)
		throws Exception
	{
		// getField finds only public fields, including inherited ones, and throws
		// NoSuchFieldException when none matches; the value is cast to DataTable.
		Field f = this.getClass().getField(tableName);
		if (f != null)
		{
			return (DataTable) f.get(this);
		}
		return null;
	}
	/**
	* Perform any segment processing.
	*/
	public void _startSegment()
		throws JavartException
	{
		// do nothing, so far...
	}
	/**
	* Perform any segment processing.
	*/
	public void _endSegment()
		throws JavartException
	{
		// End-of-segment work runs when segmentedMode or commitOnConverse is nonzero, and it
		// always commits. Full resets happen only in segmented mode.
		if (	egl__ui__text__ConverseVar.segmentedMode.getValue() != 0
			||	egl__ui__text__ConverseVar.commitOnConverse.getValue(this) != 0)
		{
			if (runUnit.getTrace().traceIsOn())
					runUnit.getTrace().put("==> End-of-segment processing, ConverseVar.segmentedMode=" +
									egl__ui__text__ConverseVar.segmentedMode.getValue());

			this._commit();

			if (egl__ui__text__ConverseVar.segmentedMode.getValue() != 0) {
				// sysVars reset
				this._initUnsavedSysVars();

				// delete program scoped temp. tables.
				runUnit.releaseTables(this,this._tablesToDelete(),false);

				// close all sql connections
				if ( runUnit.hasDoneSQL() )
				{
					// This program's statements and result sets are closed before the run unit's
					// connections are disconnected.
					this._sqlCleanup();
					// keep errorCode unchanged across the disconnect
					String saveErrorCode = egl__core__SysVar.errorCode.getValueAsString();
					egl__io__sql__SQLLib.disconnectAll(this);
					egl__core__SysVar.errorCode.setValue(saveErrorCode);
				}

				// unload dynamic libraries
				runUnit.unloadLibraries();

				// close opened files
				runUnit.closeFiles();
			}

			// TUI print jobs are closed whether or not segmented mode is on.
			if (runUnit.isTuiPrintingActive())
				Tui3270PrintJob.closeAll();

			if (runUnit.getTrace().traceIsOn())
				runUnit.getTrace().put("<== End-of-segment processing");
		}

		// set the global isSegmented flag
		if (this._isSegmented())
			egl__ui__text__ConverseVar.segmentedMode.setValue(1);
		else
			egl__ui__text__ConverseVar.segmentedMode.setValue(0);
	}
	/**
	* @return true if this program is segmented; otherwise false.
	*/
	public boolean _isSegmented()
	{
		return segmented;
	}

	/**
	 * Prepare a java.io.Serializable object for Java Serialization.
	 * <p>
	 * After the object state has been written, any JavartPreparedStatement or
	 * JavartResultSet objects of this Program are closed.
	 * </p>
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// First off, write out object state as normal.
		out.defaultWriteObject();
		
		// Then, close off all our JavartResultSet and JavartPreparedStatement objects associated
		// with this Program.
		this._sqlCleanup();
	}
}
