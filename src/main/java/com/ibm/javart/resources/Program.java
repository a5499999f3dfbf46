package com.ibm.javart.resources;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.DataTable;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.forms.tui.Tui3270Form;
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
import egl.core.XMLLib_Lib;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Program implements Serializable
{
	private static final long serialVersionUID = 70L;

	private String name;
	private String alias;
	private RunUnit runUnit;
	private boolean segmented;
	private int dbms;

	/**
	 * Whether decimal values are truncated rather than rounded.
	 */
	public final boolean ezeTruncateDecimals;

	/**
	 * Boolean indicating if all data items in the program should
	 * have null status.
	 */
	private boolean itemsNullable;

	/**
	 * Whether spaces are treated as zero.
	 */
   private boolean spacesZero;

	/**
	 * The SysLib object.
	 */
	public SysLib_Lib egl__core__SysLib;
	
	/**
	 * The MathLib object.
	 */
	public MathLib_Lib egl__core__MathLib;
	
	/**
	 * The StrLib object.
	 */
	public StrLib_Lib egl__core__StrLib;
	
	/**
	 * The DateTimeLib object.
	 */
	public DateTimeLib_Lib egl__core__DateTimeLib;
	
	/**
	 * The SysVar object.
	 */
	public SysVar_Lib egl__core__SysVar;
	
	/**
	 * The VGVar object.
	 */
	public VGVar_Lib egl__vg__VGVar;
	
	/**
	 * The ServiceLib object.
	 */
	public ServiceLib_Lib egl__core__ServiceLib;
	
	/**
	 * The XMLLib object.
	 */
	public XMLLib_Lib egl__core__XMLLib;
	
	/**
	 * The VGLib object.
	 */
	public VGLib_Lib egl__vg__VGLib;
	
	/**
	 * The SQLLib object.
	 */
	public SQLLib_Lib egl__io__sql__SQLLib;

	/**
	 * The LobLib object.
	 */
	public LobLib_Lib egl__io__sql__LobLib;
	
	/**
	 * The ConsoleLib object.
	 */
	public ConsoleLib_Lib egl__ui__console__ConsoleLib;
	
	/**
	 * The ConverseLib object.
	 */
	public ConverseLib_Lib egl__ui__text__ConverseLib;
	
	/**
	 * The ConverseVar object.
	 */
	public ConverseVar_Lib egl__ui__text__ConverseVar;
	
	/**
	 * The JavaLib object.
	 */
	public JavaLib_Lib egl__java__JavaLib;

	/**
	 * The J2EELib object.
	 */
	public J2EELib_Lib egl__java__J2EELib;

	/**
	 * The PortalLib object.
	 */
	public PortalLib_Lib egl__java__PortalLib;
	
	/**
	 * The ReportLib object.
	 */
	public ReportLib_Lib egl__ui__jasper__ReportLib;

	/**
	 * The DLILib object.
	 */
	public DLILib_Lib egl__io__dli__DLILib;

	/**
	 * The DLIVar object.
	 */
	public DLIVar_Lib egl__io__dli__DLIVar;

	/** User ID for remote logon. */
	private String remoteUser;

	/** Password for remote logon. */
	private String remotePassword;
	
	/** Generating code with V6 compatibility */
	private boolean vagCompatibility;
	
	
	/** SQL result sets for the program. */
	protected transient JavartResultSet[] resultSets;

	/** SQL statements for the program. */
	protected transient JavartPreparedStatement[] preparedStatements;

	/** Maps EGL names for SQL result sets to numeric indexes*/
	protected transient HashMap resultSetNamesMap;
	
	/** Maps EGL names for SQL statements to numeric indexes.*/
	protected transient HashMap statementNamesMap;

	/** Line number of the current EGL statement. */
	public int ezeCurrentLine;

	/**
	 * Default program instance for code that has no program available.
	 */
	private static Program dummy;
	/**
	 * Built once on first use and then reused by every caller. It has an empty name and alias, is
	 * not segmented, truncates decimals, and constructs all system variables.
	 */
	public static Program _dummyProgram()								throws JavartException {
		if (dummy == null) {
			dummy = new Program("", "",
								new RunUnit(new StartupInfo("", "", false)),
								false, true);
		}
		
		return dummy;
	}
	//Prefix of the name of the localized message table.
	private String msgTablePrefix;	
	
	//Localized texts table. (TextMsg, for instance)
	protected DataTable messageTable;
	
	private static String FUNC_INDENT_STRING = " + + + + + + + + + + + + + + + + + + + + + + + + +";


	public Program(String name,
			String alias,
			RunUnit runUnit,
			boolean segmented,
			boolean ezeTruncateDecimals)							throws JavartException {
		this(name, alias, runUnit, segmented, ezeTruncateDecimals, 0);
	}
	
	// Bits set in flags suppress the construction of SysVar, VGVar and ConverseVar.
	public Program(String name,
			String alias,
			RunUnit runUnit,
			boolean segmented,
			boolean ezeTruncateDecimals,
			int flags)												throws JavartException {
		// runUnit must be assigned before _constructSystemVariables runs, because VGVar and the
		// shared libraries are read from it.
		this.name = name;
		this.alias = alias;
		this.runUnit = runUnit;
		this.segmented = segmented;
		this.ezeTruncateDecimals = ezeTruncateDecimals;
		// -1 means no EGL statement has run yet.
		ezeCurrentLine = -1;
		_constructSystemVariables(flags);
	}
	
	/**
	 * Constructs the system variables not suppressed by the flags and
	 * initializes them.
	 */
	protected void _constructSystemVariables(int flags)				throws JavartException {
		// A set bit leaves that field null: 0x01 for SysVar, 0x02 for VGVar, 0x04 for ConverseVar.
		// For example, flags 0x05 builds only VGVar. The init methods below skip null fields.
		if ((flags & 0x01) == 0) {											// construct SysVar
			egl__core__SysVar = new SysVar_Lib();
		}
		if ((flags & 0x02) == 0) {									// construct VGVar
			egl__vg__VGVar = new VGVar_Lib(runUnit);
		}
		if ((flags & 0x04) == 0) {									// construct ConverseVar
			egl__ui__text__ConverseVar = new ConverseVar_Lib();
		}
		//these libraries are shared through the runUnit
		egl__core__SysLib = 	runUnit.syslib;
		egl__core__StrLib = 	runUnit.strlib;
		egl__io__sql__SQLLib = 	runUnit.sqllib; 
		egl__io__dli__DLILib = _runUnit().dlilib;
		// Both groups are initialized once at construction; _initUnsavedFields later resets only
		// the unsaved group.
		_initSavedSysVars();
		_initUnsavedSysVars();
	}
	/**
	 * Initializes the saved fields of SysVar, VGVar and ConverseVar.
	 */
	protected void _initSavedSysVars()								throws JavartException {
		if (egl__core__SysVar != null) {
			egl__core__SysVar.initSavedSysVars();
		}
		if (egl__vg__VGVar != null) {
			egl__vg__VGVar.initSavedSysVars();
		}
		if (egl__ui__text__ConverseVar != null) {
			egl__ui__text__ConverseVar.initSavedSysVars(this);
		}
	}
	/**
	 * Sets default values in the fields of the SysVar, VGVar and ConverseVar
	 * objects associated with this program.
	 */
	protected void _initUnsavedSysVars()							throws JavartException {
		if (egl__core__SysVar != null) {
			egl__core__SysVar.initUnsavedSysVars();
		}
		if (egl__vg__VGVar != null) {
			egl__vg__VGVar.initUnsavedSysVars();
		}
		if (egl__ui__text__ConverseVar != null) {
			egl__ui__text__ConverseVar.initUnsavedSysVars(this);
		}
	}
	
	
	/**
	 * Initializes the unsaved fields of this program; by default only the
	 * unsaved system variables.
	 */
	protected void _initUnsavedFields()							throws Exception {		
		

		_initUnsavedSysVars();
	}
	
	/**
	 * Returns the name of this program.
	 */
	public String _name() {
		return this.name;
	}
	
	/**
	 * Returns the alias of this program.
	 */
	public String _alias() {
		return this.alias;
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void _start() throws Exception {			/* subclasses to override. */	

	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void _finishTransfer()							throws Exception {			

	}

	/**
	 * Whether a decimal move that overflows its target raises EGL0049E
	 * (generated programs may override this).
	 */
	public boolean _checkNumericOverflow() {
		return true;
	}

	public int _dbms() {
		return this.dbms;
	}
	
	public void _dbms(int dbms) {
		this.dbms = dbms;
	}

	public void _sqlSetup(
		int maxResultSetIndex,
		int maxStatementIndex,
		HashMap resultSetNamesMap,
		HashMap statementNamesMap) {
			// Each array gets one slot more than its highest index, so both 0 and the maximum
			// index are valid. Unknown names resolve to 0 in the lookups below.
			this.resultSets = new JavartResultSet[maxResultSetIndex + 1];
			this.preparedStatements = new JavartPreparedStatement[maxStatementIndex + 1];
			this.resultSetNamesMap = resultSetNamesMap;
			this.statementNamesMap = statementNamesMap;
	
	}
	
	/** 
	 * Closes result sets and prepared statements.  Ignore close exceptions.
	 */
	public void _sqlCleanup() {								
		if (this.resultSets != null) {
			for (int i=0; i< this.resultSets.length; i++) {
				JavartResultSet rs = this.resultSets[i]; 
				if (rs != null) {
					try {
						rs.close();
					}
					catch (SQLException se) {
					}
					// The slot is cleared even when close threw, so a later cleanup never tries to
					// close the same object again.
					this.resultSets[i] = null;
				}
			}
		}
	
		if (this.preparedStatements != null) {
			for (int i=0; i< this.preparedStatements.length; i++) {
				JavartPreparedStatement ps = this.preparedStatements[i]; 
				if (ps != null) {
					try {
						ps.close();
					}
					catch (SQLException se) {
					}
					this.preparedStatements[i] = null;
				}
			}
		}
	}

	public JavartResultSet[] _resultSets() {
		return this.resultSets;
	}
	
	public HashMap _resultSetNamesMap() {
		return this.resultSetNamesMap;
	}
	
	public void _resultSetNamesMap(HashMap resultSetNamesMap) {
		this.resultSetNamesMap = resultSetNamesMap;
	}
	
	public JavartPreparedStatement[] _preparedStatements() {
		return this.preparedStatements;
	}
	
	public HashMap _statementNamesMap() {
		return this.statementNamesMap;
	}
	
	public void _statementNamesMap(HashMap statementNamesMap) {
		this.statementNamesMap = statementNamesMap;
	}

	public int _resultSetIndex(String resultSetName) {
		// Names are upper-cased before lookup, so the map keys must be upper case. An unknown name
		// yields 0. The map must have been set by _sqlSetup or the setter first.
		Integer result = (Integer) this.resultSetNamesMap.get(resultSetName.toUpperCase());
		
		return (result == null) ? 0 : result.intValue();
	}

	public String _resultSetName(int resultSetIndex) {
		String result = "?";
		
		if (this.resultSetNamesMap != null) {
			// This is a linear reverse lookup. It returns "?" when the map is null or no name has
			// this index. If several names share an index, the one the iterator reaches first
			// wins.
			Iterator it = this.resultSetNamesMap.keySet().iterator();
			
			Object key;
			Integer resultSetIndexInt = new Integer(resultSetIndex);
			while (it.hasNext()) {
				if (this.resultSetNamesMap.get((key = it.next())).equals(resultSetIndexInt)) {
					result = (String) key;
					break;
				}
			}
		}
		
		return result; 
	}
	
	public int _statementIndex(String statementName) {
		// Same rules as _resultSetIndex: keys are upper case, an unknown name gives 0, and the map
		// must already be set.
		Integer result = (Integer) this.statementNamesMap.get(statementName.toUpperCase());
		
		return (result == null) ? 0 : result.intValue();
	}
	
	public String _statementName(int statementIndex) {
		String result = "?";
		
		if (this.statementNamesMap != null) {
			Iterator it = this.statementNamesMap.keySet().iterator();
			
			Object key;
			Integer statementIndexInt = new Integer(statementIndex);
			while (it.hasNext()) {
				if (this.statementNamesMap.get((key = it.next())).equals(statementIndexInt)) {
					result = (String) key;
					break;
				}
			}
		}
		
		return result; 
	}
	
	/**
	 * Hook for subclasses to initialize their I/O records.
	 */
	public void _initIoRecords() throws Exception { /* subclasses to override. */ }

	/**
	 * Hook for subclasses to initialize their non-I/O data.
	 */
	public void _initNonIoData() throws Exception { /* subclasses to override. */ }

	public void _funcPush(String funcName) {
		this.runUnit.functionStack.add(funcName);
		
		if (runUnit.getTrace().traceIsOn()) {
			int displayDepth = this.runUnit.functionStack.size();

			// Capped at 50 so the substring never runs past the end of FUNC_INDENT_STRING, however
			// deep the calls nest.
			if (displayDepth > 50) {
				displayDepth = 50;
			}
			
			runUnit.getTrace().put(FUNC_INDENT_STRING.substring(0, displayDepth) + "--> " + funcName);
		}
				
	}
	
	public void _funcPop() {
		// Must be paired with an earlier _funcPush. On an empty stack the index is -1 and the
		// remove fails.
		Object funcName = this.runUnit.functionStack.remove(this.runUnit.functionStack.size() - 1);

		if (runUnit.getTrace().traceIsOn()) {
			// The +1 makes the pop line match the indent of its push line. A push that leaves the
			// stack at depth 3 indents 3; after the pop the size is 2, so 2 + 1 gives 3 again.
			int displayDepth = this.runUnit.functionStack.size() + 1;

			if (displayDepth > 50) {
				displayDepth = 50;
			}
			
			runUnit.getTrace().put(FUNC_INDENT_STRING.substring(0, displayDepth) + "<-- " + funcName);
		}
	}
	
	public void _funcReset(int resetDepth) {
		int i = this.runUnit.functionStack.size();

		// Removes from the top down until the size equals resetDepth. A resetDepth at or above the
		// current size removes nothing.
		for (; i > resetDepth; i--) {
			this.runUnit.functionStack.remove(i - 1);
		}
	}
	
	/**
	 * Returns the runUnit to which this Program belongs.
	 */
	public RunUnit _runUnit() {
		return this.runUnit;
	}
    
	public void _commit() throws JavartException {
		runUnit.commit();
	}
	
	public void _rollback() throws JavartException {
		runUnit.rollback();
	}
	 
	/**
	 * Returns the Container associated with the input of this program.
	 * The base implementation returns <code>null</code>.
	 */
	public Container _inputRecord() {
		return null;
	}
	
	/**
	 * Returns the TextForm associated with the input of this program.
	 * The base implementation returns <code>null</code>.
	 */
	public TextForm _inputForm() {
		return null;
	}
	
	/**
	 * Copies the contents and field properties of a received TextForm
	 * into the program's input form.
	 */
	public void _setInputForm(TextForm inputForm) throws JavartException {
		TextForm currentForm = _inputForm();
		
		// A null current or received form makes this a no-op.
		if (currentForm == null || inputForm == null) {
			return;
		}
		
		// A mismatched form name is reported as EGL1419E before the copy is attempted.
		if (!currentForm.name().equals(inputForm.name())) {
			JavartUtil.errorMessage(this, "EGL1419E", new Object [] { _name(),
			 currentForm.name(),
			 inputForm.name()
			});
		}
		
		Assign.run(this, currentForm, inputForm);
			/* This copies the data over any compatible fields. */
			
		int key = inputForm.getUserKey();
		// Requires ConverseVar to have been constructed, that is, flag 0x04 clear at construction.
		this.egl__ui__text__ConverseVar.EZEAID.setKey(key);
		this.egl__ui__text__ConverseVar.EZEAID.setBypass(inputForm.isValidationBypassKey(key));
		
		for (final TuiField inputField : (List<TuiField>) inputForm.getFields()) {
			// The isVariable() test sits in the loop condition, so a non-variable input field
			// skips the scan entirely. Only the first form field with the same identifier takes
			// its properties.
			for (final Iterator<?> fieldIterator = currentForm.getFields().iterator();
			     inputField.isVariable() && fieldIterator.hasNext();)
			{
				TuiField formField = (TuiField) fieldIterator.next();
				if (formField.isVariable()
					&& inputField.getIdentifier().equals(formField.getIdentifier()))
				{
					formField.replaceFieldProperties(inputField.getFieldProperties());
					break;
				}
			}
		}
	}

	/**
	 * Returns the parameters of the program; <code>null</code> by default.
	 */
	public JavartSerializable[] _parameters() throws JavartException {
		return null;
	}

	/**
	 * Tells whether the program can receive parameters locally;
	 * <code>false</code> by default.
	 */
	public boolean _canPassParamsLocal() {
		return false;
	}

	/**
	 * Receives a parameter locally; does nothing by default.
	 */
	public void _passParamLocal(int index, Object param) {
	}

	/**
	 * Tells whether an argument of this program can be passed by reference
	 * to a parameter of a called program: it allows it, and is of the
	 * parameter's class.
	 */
	public boolean _isReferencePassable(JavartSerializable arg, JavartSerializable param) {
		return arg.referencePassable() != 0 && arg.getClass() == param.getClass();
	}
	
	/**
	 * Returns the <code>DataTables</code> to keep; <code>null</code> by default.
	 */
	protected DataTable[] _tablesToKeep() { return null; }
	
	/**
	 * Returns the <code>DataTables</code> released at end of segment;
	 * <code>null</code> by default.
	 */
	protected DataTable[] _tablesToDelete() { return null; }
							
	/**
	 * Returns <code>true</code> if data items should have null status
	 * by default.
	 */
	public boolean _itemsNullable() {
		return this.itemsNullable;
	}
	/**
	 * Sets the flag that controls whether data items have NULL status
	 * by default.
	 *
	 * @see #_itemsNullable()
	 */
	public void _itemsNullable(boolean flag) {
		this.itemsNullable = flag;
	}

	public boolean _spacesZero() {
		return spacesZero;
	}

	/**
	 * @see #_spacesZero()
	 */
	public void _spacesZero(boolean spacesZero) {
		this.spacesZero = spacesZero;
	}
	
	/**
	 * Equivalent to (_itemsNullable() ? -1 : -2).
	 */
	public int _defaultNullStatus() {
		return this.itemsNullable ? -1 : -2;
	}
	
	/**
	 * Tells whether the program runs with V6 compatibility.
	 */
	public boolean _vagCompatibility() {								/* API */
		return vagCompatibility;
	}
	
	public void _vagCompatibility(boolean vagCompatibility)				/* API */
	{
		this.vagCompatibility = vagCompatibility;											
	}
	
	/**
	 * Tells whether data is retained on a local exit; <code>false</code>
	 * by default.
	 */
	public boolean _retainOnLocalExit(int lid) throws JavartException {	/* API */
		return false;
	}
	
	/**
	 * Transfers control to a program by cleaning up the run unit and
	 * throwing a <code>Transfer</code>.  A program name without a package
	 * is qualified with the package of this class.
	 */
	public void _transferToProgram(String programName, Container dataRecord)
																	throws Exception {
		// The name is only trimmed; its case is kept. An unqualified name gets the package of the
		// runtime class. For example, "PGM2" called from com.x.Prog becomes "com.x.PGM2". A class
		// in the default package adds no prefix.
		String lowerCasedName = programName.trim();
		
		if (lowerCasedName.indexOf('.') == -1) {
			String thisName = this.getClass().getName();
			int lastDotIndex = thisName.lastIndexOf('.');
			if (lastDotIndex != -1) {
				lowerCasedName = thisName.substring(0, lastDotIndex) + '.' + lowerCasedName;
			}
		}
	
		if (runUnit.getTrace().traceIsOn()) {
			runUnit.getTrace().put("TRANSFER TO PROGRAM " + lowerCasedName + ", with record " +
				(dataRecord == null ? "(null)" : dataRecord.name()));
		}
		
		// The run unit is cleaned up before the throw. This method never returns normally; the
		// Transfer carries the target to the caller's handler.
		runUnit.transferCleanup(false);
		
		throw new Transfer(lowerCasedName, dataRecord, false, _alias());
	}
	/**
	 * Transfers control to another transaction.
	 * 
	 * @param programName String literal that is the program's name
	 * @param dataRecord Record to pass
	 * @param commit Indicates whether to commit prior to the transfer
	 */
	public void _transferToTransaction(String programName, Container dataRecord, boolean commit)
																			throws Exception {
		String lowerCasedName = programName.trim();
		
		// An empty name is left as it is and not qualified with a package.
		if (lowerCasedName != null && lowerCasedName.length() > 0) {
			if (lowerCasedName.indexOf('.') == -1) {
				String thisName = this.getClass().getName();
				int lastDotIndex = thisName.lastIndexOf('.');
				if (lastDotIndex != -1) {
					lowerCasedName = thisName.substring(0, lastDotIndex) + '.' + lowerCasedName;
				}
			}
		}						
	
		if (runUnit.getTrace().traceIsOn()) {
			runUnit.getTrace().put("TRANSFER TO TRANSACTION " + lowerCasedName + ", with record " +
				(dataRecord == null ? "(null)" : dataRecord.name()));
		}
		
		// The commit, when requested, happens before cleanup, so work done in this program is
		// committed before the transfer.
		if (commit) {
			runUnit.commit();
		}
		
		runUnit.transferCleanup(true);
		
		// Unlike a program transfer, no alias is passed for a transaction transfer.
		throw new Transfer(lowerCasedName, dataRecord, true, null);
	}

	/**
	 * Shows a form to a program by cleaning up the run unit and
	 * throwing a <code>Transfer</code>.
	 *
	 * @param programName String literal that is the program's name
	 * @param dataRecord Record to pass
	 * @param formToShow an optional Form
	 * @param commit Indicates whether to commit prior to the transfer
	 */
	public void _show(
		String programName,
		Container dataRecord,
		Container formToShow,
		boolean commit)
	throws Exception
	{
		String lowerCasedName = programName.trim();
		
		// An empty name is left as it is and not qualified with a package.
		if (lowerCasedName != null && lowerCasedName.length() > 0) {		
			if (lowerCasedName.indexOf('.') == -1) {
				String thisName = this.getClass().getName();
				int lastDotIndex = thisName.lastIndexOf('.');
				if (lastDotIndex != -1) {
					lowerCasedName = thisName.substring(0, lastDotIndex) + '.' + lowerCasedName;
				}
			}
		}					
				
		if (runUnit.getTrace().traceIsOn()) {
			String traceMessage = "SHOW ";
			
			traceMessage += formToShow == null ? "(null)" : formToShow.name();
			traceMessage += " to program " + lowerCasedName + ", with record " +
				(dataRecord == null ? "(null)" : dataRecord.name());
			
			runUnit.getTrace().put(traceMessage);
		}

		// As with a transaction transfer, the commit precedes cleanup and the throw.
		if (commit) {
			runUnit.commit();	
		}
		
		runUnit.transferCleanup(true);

		throw new Transfer(lowerCasedName, dataRecord, formToShow, true);
	}
	
	
	public void _remoteLogonInfo(String remoteID, String remotePassword)
	{
		this.remoteUser = remoteID;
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
	
	/**
	 * Always false.
	 */
	public boolean _v60ExceptionBehavior() {
		return false;
	}

	/**
	 * Returns the V6 compatibility setting.
	 */
	public boolean _v6CharNumBehavior() {
		return vagCompatibility;
	}

	/**
	 * Returns the V6 compatibility setting.
	 */
	public boolean _v6SqlNullableBehavior() {
		return vagCompatibility;
	}

	/**
	 * Whether prepared statements are cached; <code>false</code> by default.
	 */
	public boolean _cachePreparedStatements() {
		return false;
	}
	
	/**
	 * Whether blanks are treated as zero; <code>false</code> by default.
	 */
	public boolean _blanksAsZero() {
		return false;
	}
	
	/**
	 * Whether system functions throw exceptions; <code>true</code> by default.
	 */
	public boolean _throwSysFuncExceptions() {											
		return true;
	}
	
	/**
	 * Whether hard I/O errors are handled; <code>true</code> by default.
	 */
	public boolean _handleHardIoErrors() {
		return true;
	}

	/**
	 * Wraps a caught exception in a JavaObjectException and handles it
	 * in V6.0 mode.
	 */
	public void _caughtInV60Mode(Exception e) throws JavartException {
		JavaObjectException caught = new JavaObjectException("JavaObjectException", null, this);
		String message = e.getMessage();
		String name = e.getClass().getName();
		// A null or blank message is replaced by the exception class name. For example, new
		// IOException() yields "java.io.IOException".
		if (null == message || message.trim().length() == 0) {
			message = name;
		}
		caught.message.setValue(message);
		caught.exceptionType.setValue(name);
		caught.messageID.setValue("EGL0099E");
		
		caught.exception().caughtInV60Mode(this);
	}
	public AnyException_Ref _caughtInV70Mode(String errorLabel, Exception e) throws JavartException {
		JavaObjectException caught = new JavaObjectException("JavaObjectException", null, this);
		String message = e.getMessage();
		String name = e.getClass().getName();
		if (null == message || message.trim().length() == 0) {
			message = name;
		}
		caught.message.setValue(message);
		caught.exceptionType.setValue(name);
		caught.messageID.setValue("EGL0099E");
		
		return new AnyException_Ref(errorLabel, caught);
	}
	
	/**
	 * Returns current size of the function call stack.
	 */
	public int _funcStackDepth() {
		return this.runUnit.functionStack.size();
	}

	/**
	 * Converts the value of a JavartSerializable using the given set of
	 * conversion attributes.
	 */
	public void _convert(
		JavartSerializable operand,
		String direction,
		String attributes)
	
	                                 throws JavartException 
	{
		ConversionAttributeSet conAttrSet
			= CallerUtil.getConversionAttrs(this, attributes);
	
		int byteSize = operand.sizeInBytes();
		// A zero-size operand still gets a 64-byte buffer.
		if (0 == byteSize) {
			byteSize = 64;
		}
		ByteStorage byteStorage = new ByteStorage(byteSize);
	
		// "L" matches in any case; every other value takes the else branch.
		if (direction.equalsIgnoreCase("L")) {
				// Store using the given attributes, then load
				// without conversion.
			conAttrSet.apply(byteStorage);
			operand.storeInBuffer(byteStorage);
	
			// Rewinds to 0 so the load reads back the bytes just stored.
			byteStorage.setPosition(0);
			byteStorage.setNoConversion();
			operand.loadFromBuffer(byteStorage, this);
		} else {

				// Store without the given attributes, then load
				// using them.
			operand.storeInBuffer(byteStorage);
	
			byteStorage.setPosition(0);
			conAttrSet.apply(byteStorage);
			operand.loadFromBuffer(byteStorage, this);
		}
	}
		
	/**
	 * Hook for marking a data field as modified; does nothing by default.
	 */
	public void _setModified(
		Container parentRecord,
		String nameOfField,
		Object fieldOldValue,
		Object fieldNewValue) 
	{
	}
	
	public void _setMsgTablePrefix(String msgTablePrefix) {
		this.msgTablePrefix = msgTablePrefix;
	}
	
	public DataTable _getMessageTable() throws JavartException {
		// Loaded once on first use and then cached. The table name is the prefix followed by the
		// run unit's NLS code, so a later change of NLS code does not reload it.
		if (messageTable == null)
			messageTable = _runUnit().lookupTable(this, 
					msgTablePrefix + _runUnit().getLocalizedText().getNlsCode(), true);
		return messageTable;
	}
	
	public DataTable _getDataTable(String tableName) {
		DataTable table;
		
		// An empty table name throws StringIndexOutOfBoundsException here. A name starting with
		// '&' takes the split-name path in the else branch.
		if (tableName.charAt(0) != '&') {
			table = _dataTableField(tableName);
			
			if (table == null) {
				// fall back to searching the public fields by table name
				Field f[] = getClass().getFields();
				
				for (int i = 0; i < f.length; i++) {
					try {
						Object obj = f[i].get(this);
						if ((obj instanceof DataTable) && ( ((DataTable) obj).name().equals(tableName)))
							return (DataTable) obj;
					}
					catch (IllegalAccessException ex) {}
				}
			}
		}
		else {
			char lastChar = tableName.charAt(tableName.length()-1);
			table = _dataTableField(tableName.substring(1, lastChar));
			
			if (table == null)
				table = _dataTableField(tableName.substring(lastChar, tableName.length()-1));
		}
		
		return table;
	}
	
	/**
	 * Finds a data table field with a given name.
	 * If the field is not findable or otherwise inaccessible, the
	 * result is <code>null</code> but no exception is thrown.
	 */
	private DataTable _dataTableField(String dataTableName) {
		try {
			Field field = getClass().getField(dataTableName);
			
			return (DataTable) field.get(this);
		}
		catch (NoSuchFieldException ex) { }
		catch (ClassCastException ey) { }
		catch (IllegalAccessException ez) { }
		
		return null;
	}

	public void _startSegment() throws JavartException {
	}
	
	/**
	 * Performs end-of-segment processing.
	 */
	public void _endSegment() throws JavartException {
		// Captured before processing, because segmentedMode is overwritten at the end of this
		// method.
		boolean inSegment = egl__ui__text__ConverseVar.segmentedMode.getValue() != 0;
		
		if (inSegment || egl__ui__text__ConverseVar.commitOnConverse.getValue(this) != 0) {
			if (this.runUnit.getTrace().traceIsOn()) {
				this.runUnit.getTrace().put("==> End-of-segment processing, ConverseVar.segmentedMode=" +
				egl__ui__text__ConverseVar.segmentedMode.getValue());
			}
			
			if (inSegment) {
				this.runUnit.initUnsavedSysVars();
				this.runUnit.releaseTables(this, _tablesToDelete(), false);
				
				// Statements and result sets are closed before the commit and disconnect.
				if (this.runUnit.hasDoneSQL()) {
					_sqlCleanup();
				}
				
				_commit();
				if (this.runUnit.hasDoneSQL()) {
					// keep the error code across the disconnect
					String errorCode = this.egl__core__SysVar.errorCode.getValueAsString();
					this.egl__io__sql__SQLLib.disconnectAll(this);
					this.egl__core__SysVar.errorCode.setValue(errorCode);				
				}
							
				this.runUnit.unloadLibraries();
				this.runUnit.closeFiles();
			}
			else {
				_commit();
			}
			
			if (this.runUnit.isTuiPrintingActive()) {
				Tui3270PrintJob.closeAll();
			}
				
			if (this.runUnit.getTrace().traceIsOn()) {
				this.runUnit.getTrace().put("<== End-of-segment processing");
			}
		}
	
		// Runs whether or not end-of-segment work was done. It resets segmentedMode from this
		// program's own segmented flag.
		if (_isSegmented()) {
			this.egl__ui__text__ConverseVar.segmentedMode.setValue(1);
		}
		else {
			this.egl__ui__text__ConverseVar.segmentedMode.setValue(0);
		}
	}
	
	/**
	 * Tells whether this program runs segmented.
	 */
	public boolean _isSegmented() {
		return this.segmented;
	}
	
	/**
	* Writes the default fields, then closes SQL result sets and prepared statements.
	*/
	private void writeObject(ObjectOutputStream strm) throws IOException {
		// Default fields are written first. Result sets and prepared statements are transient and
		// never written, but serializing a program still closes them as a side effect.
		strm.defaultWriteObject();
		_sqlCleanup();
	}
	
	public void _show(Container formToShow) throws Exception {
		if (runUnit.getTrace().traceIsOn()) {
			runUnit.getTrace().put("SHOW " + formToShow.name());
		}
		
		runUnit.getUiDriver().show(this, formToShow, "");

		// Cleanup follows the show. This method always ends by throwing the shared ExitRunUnit.
		runUnit.transferCleanup(true);
		throw ExitRunUnit.getSingleton();
	}
	public void _show(Container formToShow, String invokingFormName)
																	throws Exception {
		if (runUnit.getTrace().traceIsOn()) {
			String message = "SHOW " + formToShow.name();
			message += " to program " + invokingFormName;
			runUnit.getTrace().put(message);
		}
		
		runUnit.getUiDriver().show(this, formToShow, invokingFormName);
		
		// Cleanup follows the show. This method always ends by throwing the shared ExitRunUnit.
		runUnit.transferCleanup(true);
		throw ExitRunUnit.getSingleton();
	}
	
	public void _converse(Container formToConverse, String invokingFormName)
																	throws JavartException {
		
		final boolean tracing = runUnit.getTrace().traceIsOn();
		if (tracing) {
			runUnit.getTrace().put("   --> CONVERSE " + formToConverse.name());
		}
		
		runUnit.getUiDriver().converse(this, formToConverse, invokingFormName);
		if (tracing) {
			runUnit.getTrace().put("   <-- CONVERSE " + formToConverse.name());
		}
	}
	
	public boolean _validateOnlyIfModified() {
		return false;
	}

	public void _3270display(ArrayList<Tui3270Form> forms){

	}

	public ArrayList<Tui3270Form> _3270display(){
		return null;
	}
}
