/*
 * Holds a fixed set of system variables as typed runtime items. Each item has a name, a signature
 * string such as "C8;" for eight characters or "I;" for an integer, and a fill flag. The
 * constructor builds the SqlData record, and two methods then set values in separate groups.
 * initUnsavedSysVars resets the array index and the SQL data. initSavedSysVars gives every other
 * item a default, several of them taken from the JVM's user.name property.
 */
package egl.core;

import com.ibm.javart.CharItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.resources.Platform;

import java.io.Serializable;

public class SysVar_Lib implements Serializable {
	private static final long serialVersionUID = 70L;

	public IntItem arrayIndex = new IntItem("SysVar.arrayIndex", -2, "I;");

	public CharItem callConversionTable = new CharItem("SysVar.callConversionTable", -2, 256, true, "C256;");

	public CharItem conversationId = new CharItem("SysVar.conversationId", -2, 8, true, "C8;");

	public CharItem errorCode = new CharItem("SysVar.errorCode", -2, 8, true, "C8;");

	public CharItem formConversionTable = new CharItem("SysVar.formConversionTable", -2, 256, true, "C256;");

	public SmallNumericItem overflowIndicator = new SmallNumericItem("SysVar.overflowIndicator", -2, 1, (byte) 6,
			"N1:0;");

	public IntItem returnCode = new IntItem("SysVar.returnCode", -2, "I;");

	public CharItem remoteSystemId = new CharItem("SysVar.remoteSystemID", -2, 8, true, "C8;");

	public CharItem sessionId = new CharItem("SysVar.sessionID", -2, 8, true, "C8;");

	public SqlData sqlData;

	public CharItem systemType = new CharItem("SysVar.systemType", -2, 8, true, "C8;");

	public CharItem terminalId = new CharItem("SysVar.terminalID", -2, 8, true, "C8;");

	public CharItem transactionId = new CharItem("SysVar.transactionID", -2, 8, true, "C8;");

	public CharItem transferName = new CharItem("SysVar.transferName", -2, 8, true, "C8;");

	public CharItem userId = new CharItem("SysVar.userID", -2, 8, true, "C8;");

	public SysVar_Lib() throws JavartException {
		// The SqlData record is passed no parent container, and its signature names the
		// egl/core/sqldata type.
		sqlData = new SqlData("sqlData", null, null, -2, "Tegl/core/sqldata;");
	}

	public void initUnsavedSysVars() throws JavartException {
		arrayIndex.setValue(0);
		sqlData.initialize(null);
	}

	public void initSavedSysVars() {
		// When user.name is not set, eight blanks are used, which fills the full width of the C8
		// items this value goes into.
		String defaultValue = System.getProperty("user.name", "        ");

		callConversionTable.setValue("                                                  ");
		conversationId.setValue(defaultValue);
		errorCode.setValue("00000000");
		formConversionTable.setValue(callConversionTable.getValueAsString());
		overflowIndicator.setValue(0);
		returnCode.setValue(0);
		remoteSystemId.setValue("        ");
		sessionId.setValue(defaultValue);
		systemType.setValue(Platform.SYSTEM_TYPE);
		terminalId.setValue(defaultValue);
		transactionId.setValue("        ");
		transferName.setValue("        ");
		userId.setValue(defaultValue);
	}
}
