/*
 * Holds the run unit's system variables as typed items and resets them in two separate groups.
 * initUnsavedSysVars resets only arrayIndex and sqlData. initSavedSysVars resets the remaining
 * variables except systemType, which only the constructor sets. The class is Serializable, so the
 * whole set of items can be written and restored with the object.
 */
package egl.core;

import com.ibm.javart.CharItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.resources.Platform;

import java.io.Serializable;

/**
 * Library holding the system variables available to programs via sysVar.
 */
public class SysVar_Lib implements Serializable
{

	private static final long serialVersionUID = 70L;

	public IntItem arrayIndex = new IntItem( "SysVar.arrayIndex", -2, "I;");

	public CharItem callConversionTable = new CharItem( "SysVar.callConversionTable", -2, 256, true, "C256;");

	public CharItem conversationId = new CharItem( "SysVar.conversationId", -2, 8, true, "C8;");

	public CharItem errorCode = new CharItem( "SysVar.errorCode", -2, 8, true, "C8;");

	public CharItem formConversionTable = new CharItem( "SysVar.formConversionTable", -2, 256, true, "C256;");

	public SmallNumericItem overflowIndicator = new SmallNumericItem( "SysVar.overflowIndicator", -2, 1, (byte) 6, "N1:0;");

	public IntItem returnCode = new IntItem( "SysVar.returnCode", -2, "I;");

	public CharItem remoteSystemId = new CharItem( "SysVar.remoteSystemID", -2, 256, true, "C256;");

	public CharItem sessionId = new CharItem( "SysVar.sessionID", -2, 8, true, "C8;");

	public SqlData sqlData;

	/** set to the platform's system type on construction. */
	public CharItem systemType = new CharItem( "SysVar.systemType", -2, 8, true, "C8;");

	public CharItem terminalId = new CharItem( "SysVar.terminalID", -2, 8, true, "C8;");

	public CharItem transactionId = new CharItem( "SysVar.transactionID", -2, 8, true, "C8;");

	public CharItem transferName = new CharItem( "SysVar.transferName", -2, 8, true, "C8;");

	public CharItem userId = new CharItem( "SysVar.userID", -2, 8, true, "C8;");

	public SysVar_Lib() throws JavartException {
		// sqlData is created here, not in its declaration, and must exist before
		// initUnsavedSysVars calls sqlData.initialize.
		sqlData = new SqlData( "sqlData", null, null, -2, "Tegl/core/sqldata;");
		systemType.setValue(Platform.SYSTEM_TYPE);
	}

	/**
	 * Resets values on all the not-saved system variables.
	 */
	public void initUnsavedSysVars() throws JavartException {
		// Only arrayIndex is reset to a number; sqlData is reinitialized through its own
		// initialize with no argument.
		arrayIndex.setValue( 0);
		sqlData.initialize( null);
	}

	/**
	 * Resets values on all the saved system variables.
	 */
	public void initSavedSysVars() {

		// Set only callConversionTable, conversationId, errorCode,
		// formConversionTable, overflowIndicator, returnCode, remoteSystemId,
		// sessionId, terminalId, transactionId, transferName, and userId.
		String asciiName = System.getProperty("user.name", "        ");

		callConversionTable.setValue( "                                                  ");
		conversationId.setValue( asciiName);
		errorCode.setValue( "00000000");
		// This must run after callConversionTable is set, because it copies that item's current
		// string. Both tables therefore end up holding the same blank value.
		formConversionTable.setValue( callConversionTable.getValueAsString());
		// overflowIndicator and returnCode restart at 0, while errorCode gets the eight-character
		// string of zeros.
		overflowIndicator.setValue( 0);
		returnCode.setValue( 0);
		remoteSystemId.setValue( "                                                  ");
		sessionId.setValue( asciiName);
		terminalId.setValue( asciiName);
		transactionId.setValue("        ");
		transferName.setValue("        ");
		userId.setValue( asciiName);
	}
}
