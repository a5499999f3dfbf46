package com.ibm.javart.webtrans;

import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

/**
 * The base class for the VisualGen Web Transaction components.  All transactions extend this baseclass.
 * 
 */
public abstract class VGWebTransaction extends Program {

	private static final long serialVersionUID = 70L;

	/** Used by _setTransferOp() calls to indicate a finishTransfer() call
	 *  should perform no action. */
	static final int XOP_NO_OP = 0;

	/** Used by _setTransferOp() calls to indicate a finishTransfer() call
	 *  should perform a "converse" action. */
	public static final int XOP_CONVERSE_1ST_UI = 1;

	/** Used by _setTransferOp() calls to indicate a finishTransfer() call
	 *  should perform a "run edit functions" action. */
	public static final int XOP_RUN_EDITS = 2;

	private int transferOp = XOP_NO_OP;

	public VGWebTransaction( String sysTypeName, String userTypeName, RunUnit ezeRunUnit ) throws JavartException {
		super(sysTypeName, userTypeName, ezeRunUnit, true, true);
	}

	protected VGWebTransaction( String sysTypeName, String userTypeName, StartupInfo ezeStartup, boolean inEGLML ) throws JavartException {
		super(sysTypeName, userTypeName, new RunUnit( ezeStartup ), true, inEGLML);
	}

	/**
	 * Supports CONVERSE statement on a UIRecord.
	 * 
	 * @generated
	 */
	public void _converse( VGUiRecord uiRecord ) throws Exception {
		boolean trace = _runUnit().getTrace().traceIsOn();
		if ( trace ) {
			_runUnit().getTrace().put("   --> CONVERSE " + uiRecord.name() + "(" + uiRecord._getRecordBeanName() + ")");
		}
		_getUiDriver().converse(uiRecord);
		_updateWebTransEZEWords();
		if ( trace ) {
			_runUnit().getTrace().put("   <-- CONVERSE " + uiRecord.name() + "(" + uiRecord._getRecordBeanName() + ")");
		}
	}

	/**
	 * Sets an error into the WebTransaction's UI Driver for an item on a record and marks the record as errorred.
	 * @generated
	 */
	public void _EZEUIERR( Value item, int messageOrdinal, String defaultMessage, Object[] messageInserts) {
		VGUiRecord record    = (VGUiRecord)((OverlayValue)item).getContainer();
		record._setError( true );
		String fullUIRecordName = record._getRecordBeanName();
		VGUiDriver uiDriver = _getUiDriver();
		uiDriver.addError(fullUIRecordName, item, messageOrdinal, defaultMessage, messageInserts);
		
	}
	
	/**
	 * Sets an error into the WebTransaction's UI Driver for an item on a record.
	 * @generated
	 */
	public void _EZEUIERR(Value item, String defaultMessage, Object[] messageInserts) {
		_EZEUIERR(item, 0, defaultMessage, messageInserts);
	}
	
	
	/**
     * Sets an error into the WebTransaction's UI Driver for an item on a record.  Same as _EZEUIERR.
	 * @generated
	 */
	public void _setError( Value item, int messageOrdinal, String defaultMessage, Object[] messageInserts) {
		_EZEUIERR(item, messageOrdinal, defaultMessage, messageInserts);
	}
	
	/**
	 * Processes the pending transfer operation and resets it.
	 * @generated
	 */
	public void _finishTransfer() throws Exception {
		VGUiRecord firstUI;
		
		switch (transferOp) {
		case XOP_NO_OP:
			// Do nothing
			break;
			
		case XOP_CONVERSE_1ST_UI:
			// Let's see if we ended up with a firstUI...
			Trace t = _runUnit().getTrace();
		    if ( t.traceIsOn(64) ) {
		        t.put("     finishTransfer: converse 1st UI");
		    }
			firstUI = _getFirstUI();
			if ( firstUI != null ) {
				_converse( firstUI );
			}
			break;
			
		case XOP_RUN_EDITS:
		    t = _runUnit().getTrace();
		    if ( t.traceIsOn(64) ) {
		        t.put("     finishTransfer: run edits of 1st UI");
		    }
			// Let's see if we ended up with a firstUI...
			firstUI = _getFirstUI();
			if ( firstUI != null ) {
		        _runEditFunctions(firstUI);
				if (firstUI._hasError()) {
	                _converse( firstUI );
				}
			}
			break;
			
		default:
			break;
		}
		transferOp = XOP_NO_OP; // Always reset ready for next transfer
	}
	
	/**
	 * Returns the first UI record of the transaction; null unless overridden.
	 * @generated
	 */
	public VGUiRecord _getFirstUI() {
		return null;
	}
	
	/**
	 * @generated
	 */
	public VGUiDriver _getUiDriver() {
		return _runUnit().getVGUiDriver();
	}

    /**
     * Runs the edit functions of the given ui record.  This method is meant to be overridden.
     * @generated
     */
    public void _runEditFunctions(VGUiRecord uir) throws Exception {
    }

    /**
     * Copies the data of the given ui record into the current first UI record.  Both records must
     * have the same record bean name, otherwise an EGL2150E error is thrown.
     */
    public void _setFirstUI(VGUiRecord uir) throws JavartException {
        VGUiRecord currFirstUI = _getFirstUI();
        if (currFirstUI != null && uir != null){
            if (!uir._getRecordBeanName().equals(currFirstUI._getRecordBeanName())){
                // different merges...
                String newMergeName = uir.name() + "(" + uir._getRecordBeanName() + ")";
                String origMergeName = currFirstUI.name() + "(" + currFirstUI._getRecordBeanName() + ")";
                String msg = JavartUtil.errorMessage(this,"EGL2150E",new Object[]{newMergeName,origMergeName});
                throw new JavartException("EGL2150E",msg);
            } else {
                // Same merges.
                byte[] newUiBytes = uir.byteStorage().getBytes();
                currFirstUI.byteStorage().storeBytes(newUiBytes);
                // Refresh the system words from the UI driver.
                _updateWebTransEZEWords();
            }
        }
    }

    /**
     * Sets the transfer operation to be executed at the next or currently active finishTransfer() point.
	 * @param xferOperation is the specified transfer operation: <code>XOP_NO_OP</code>,
	 * <code>XOP_CONVERSE_1ST_UI</code> or <code>XOP_RUN_EDITS</code>.
	 */
	public void _setTransferOp(int xferOperation) {
		transferOp = xferOperation;
	}

	public void _updateWebTransEZEWords() {
		VGUiDriver uiDriver = _getUiDriver();
		Assign.run(this, egl__core__SysVar.sessionId, uiDriver.getSessionID());
		Assign.run(this, egl__core__SysVar.userId, uiDriver.getUserKey());
		egl__ui__text__ConverseVar.EZEAID.setKey(_mapVgAidByteToEglEventKey(uiDriver.getAidKey()));
		egl__ui__text__ConverseVar.EZEAID.setBypass(uiDriver.getBypassEdit());
	}

	// Arrays do the mappings...
	private static char _aidBytes[] = {0x27, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36,
			0x37, 0x38, 0x39, 0x3A, 0x23, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45,
			0x46, 0x47, 0x48, 0x49, 0x5B, 0x2E, 0x3C, 0x25, 0x3E, 0x2C};
	private static int _eventKeyValues[] = new int[28];
	static {
		_eventKeyValues[1] = 4;
		_eventKeyValues[2] = 5;
		_eventKeyValues[3] = 6;
		_eventKeyValues[4] = 7;
		_eventKeyValues[5] = 8;
		_eventKeyValues[6] = 9;
		_eventKeyValues[7] = 10;
		_eventKeyValues[8] = 11;
		_eventKeyValues[9] = 12;
		_eventKeyValues[10] = 13;
		_eventKeyValues[11] = 14;
		_eventKeyValues[12] = 15;
		_eventKeyValues[13] = 16;
		_eventKeyValues[14] = 17;
		_eventKeyValues[15] = 18;
		_eventKeyValues[16] = 19;
		_eventKeyValues[17] = 20;
		_eventKeyValues[18] = 21;
		_eventKeyValues[19] = 22;
		_eventKeyValues[20] = 23;
		_eventKeyValues[21] = 24;
		_eventKeyValues[22] = 25;
		_eventKeyValues[23] = 26;
		_eventKeyValues[24] = 27;
		_eventKeyValues[25] = 1;
		_eventKeyValues[26] = 2;
		_eventKeyValues[27] = 3;
	}
	
	public int _mapVgAidByteToEglEventKey(int vgAid){
		int mappedKey = 0;
		for (int yy = 0; yy < _aidBytes.length; yy++){
			if (_aidBytes[yy] == vgAid){
				mappedKey = _eventKeyValues[yy];
				break;
			}
		}
		return mappedKey;
	}

}
