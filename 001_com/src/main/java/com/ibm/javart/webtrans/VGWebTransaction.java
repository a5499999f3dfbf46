/*
 * Runs the web-transaction side of a program: it converses UI records through the run unit's UI
 * driver and records field errors with that driver under the record's bean name. After each
 * converse or first-UI change it copies driver state (session id, user key, AID key, bypass flag)
 * into system variables. A transfer code set by _setTransferOp is read by _finishTransfer, which
 * may run edits on the first UI record and converse it, then resets the code to no-op. Subclasses
 * supply the first UI record and its edit functions; the defaults here supply none.
 */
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

public abstract class VGWebTransaction extends Program
{

    private static final long serialVersionUID = 70L;

// used to aid handling of transfers
static final int XOP_NO_OP = 0;
/**
 * Transfer codes kept in transferOp; any other value matches no case in _finishTransfer and is
 * only reset there.
 */
public static final int XOP_CONVERSE_1ST_UI = 1;
public static final int XOP_RUN_EDITS  = 2;

// Keep track of last transfer operation
private int transferOp = XOP_NO_OP;

//------------------------------------------------------------------------------------
public VGWebTransaction(String pgmName, String changeLevel, RunUnit ru)
    throws JavartException
{
    super(pgmName, changeLevel, ru, true, true);
}

//------------------------------------------------------------------------------------
protected VGWebTransaction(
    String pgmName, String changeLevel, StartupInfo info, boolean called)
    throws JavartException
{
    super(pgmName, changeLevel, new RunUnit(info), true, called);
}

/**
 * Perform a conversation
 */
public void _converse(VGUiRecord record) throws Exception
{
    // Trace state is read once, so the exit line is written only if tracing was on at entry.
    boolean traceOn = _runUnit().getTrace().traceIsOn();

    if (traceOn) _runUnit().getTrace().put("   --> CONVERSE " + record.name() + "(" + record._getRecordBeanName() + ")");
    _getUiDriver().converse(record);
 
    // update easy to use sysVars
    _updateWebTransEZEWords();

    if (traceOn) _runUnit().getTrace().put("   <-- CONVERSE " + record.name() + "(" + record._getRecordBeanName() + ")");
}

/**
 * set an error in a field
 */
public void _EZEUIERR(Value value, int errorNum, String errorMsg, Object[] args)
{
    // The value must be an OverlayValue whose container is a VGUiRecord, or the casts throw
    // ClassCastException; the whole top record is flagged, not just the field.
    VGUiRecord topRecord = (VGUiRecord) ((OverlayValue)value).getContainer();
    topRecord._setError(true);
    String recordBeanName = topRecord._getRecordBeanName();
    _getUiDriver().addError(recordBeanName, value, errorNum, errorMsg, args);
}

/**
 *  set an error in a field
 */
public void _EZEUIERR(Value value, String errorMsg, Object[] args)
{
    // Error number 0 is passed when the caller gives none.
    _EZEUIERR(value, 0, errorMsg, args);
}

/**
 * Allow pgm code to set errors (same as EZEUIERR) 
 */
public void _setError(Value value, int errorNum, String errorMsg, Object[] args)
{
    _EZEUIERR(value, errorNum, errorMsg, args);
}


/**
 * Perform end-of-transaction actions on UI records
 */
public void _finishTransfer() throws Exception
{
    Trace trace;
    VGUiRecord primaryUI;
    
    // XOP_NO_OP returns at once, while the other two cases and any unknown code end by resetting
    // transferOp, so a later call does nothing until _setTransferOp is called again; an exception
    // from converse or edits skips that reset.
    switch (transferOp)
    {
        case XOP_NO_OP:
            // nothing to do
            return;
            
        case XOP_CONVERSE_1ST_UI:
            trace = _runUnit().getTrace();
            if (trace.traceIsOn(64))
            {
                trace.put("     finishTransfer: converse 1st UI");               
            }
            
            // With the default _getFirstUI returning null, this case only traces.
            primaryUI = _getFirstUI();
            if (primaryUI != null) 
            {
                // converse!
                _converse(primaryUI);
            }
            break;
            
        case XOP_RUN_EDITS:
            trace = _runUnit().getTrace();
            if (trace.traceIsOn(64))
            {
                trace.put("     finishTransfer: run edits of 1st UI");
            }

            primaryUI = _getFirstUI();
            if (primaryUI != null)
            {
                // run edits
                _runEditFunctions(primaryUI);
                // The record is conversed only if _hasError reports an error after the edits ran;
                // otherwise the transfer ends without a converse.
                if (primaryUI._hasError())
                {
                    // converse!
                    _converse(primaryUI);
                }
            }
            break;
    }
    
    // restore XOP for subseqent transfer
    transferOp = XOP_NO_OP;
}

/**
 * Returning null turns both transfer cases and _setFirstUI into no-ops; subclasses override this
 * to name their primary record.
 */
public VGUiRecord _getFirstUI()
{
	return null; // default: no first UI
}

public VGUiDriver _getUiDriver()
{
    return _runUnit().getUiDriver();
}

public void _runEditFunctions(VGUiRecord uiRecord) throws Exception
{ 	
	// default: no edits
}

/**
 * Set the primary dynamic UI record
 */
public void _setFirstUI(VGUiRecord uiRecord) throws JavartException
{
    VGUiRecord firstUI = _getFirstUI();
    // A null on either side leaves the first UI's storage and the sysVars unchanged.
    if (firstUI == null || uiRecord == null)
	{
		// nothing to set
		return;
	}
	
    // first ui and new primary UI must be same UI Type!
	if (!uiRecord._getRecordBeanName().equals(firstUI._getRecordBeanName()))
	{
	    // Both are formatted as name(beanName), new record first, as the message inserts.
	    String secondName = uiRecord.name() + "(" + uiRecord._getRecordBeanName() + ")";    
	    String firstName = firstUI.name() + "(" + firstUI._getRecordBeanName() + ")";
	    String msg = JavartUtil.errorMessage(this, "EGL2150E", new Object[] { secondName, firstName });
	    throw new JavartException("EGL2150E", msg);
	}
	
	// set buffer of primary UI with buffer of new ui
	byte[] buf = uiRecord.byteStorage().getBytes();
	// The new record's bytes overwrite the first UI's storage; the first UI object stays the same,
	// only its content changes.
	firstUI.byteStorage().storeBytes(buf);
	
	// update easy to use sysVars
    _updateWebTransEZEWords();
}

public void _setTransferOp(int transferCode)
{
    transferOp = transferCode;
}

/**
 * Update the easyToUse items
 */
public void _updateWebTransEZEWords()
{
    // Called after every converse and first-UI change, so the sysVars reflect the driver's latest
    // exchange.
    VGUiDriver uiDriver = _getUiDriver();
    
    // VAGen sessionId and userId
    Assign.run(this, egl__core__SysVar.sessionId, uiDriver.getSessionID());
    Assign.run(this, egl__core__SysVar.userId, uiDriver.getUserKey());
    
    // EZE AID
    egl__ui__text__ConverseVar.EZEAID.setKey(_mapVgAidByteToEglEventKey(uiDriver.getAidKey()));
    egl__ui__text__ConverseVar.EZEAID.setBypass(uiDriver.getBypassEdit());
}

/**
 * Matched index for index with _eventKeyValues; both hold 28 entries.
 */
private static char[] _aidBytes = 
{
    '\'','1','2','3','4','5','6','7','8','9',
    ':','#','@','A','B','C','D','E','F','G','H',
    'I','[','.','<','%','>',',' };

private static int[] _eventKeyValues;

static
{
    // Index 0 is never set and stays 0, the same result as an AID byte not found in the table.
    _eventKeyValues = new int[28];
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

public int _mapVgAidByteToEglEventKey(int aidByte)
{
    int eventKeyValue = 0;
    // Linear search for the first matching character, the char being widened to int; e.g. aidByte
    // '1' matches index 1 and gives 4, while a value matching nothing returns 0.
    for (int i = 0; i < _aidBytes.length; i++)
    {
        if (_aidBytes[i] == aidByte)
        {
            eventKeyValue = _eventKeyValues[i];
            break;
        }
    }

    return eventKeyValue;
}

}
