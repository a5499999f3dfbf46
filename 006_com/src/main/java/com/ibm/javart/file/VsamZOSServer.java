/*
 * Drives record-file operations on a remote host by sending each request as a message through an
 * IEGLMsg messenger and parsing the reply into fields that later calls read. Each operation builds
 * its request by joining itemValue pieces, calls sendGeneralMessage, then getReply, which receives
 * the answer and hands it to parseMsg to update record, returnCode, returnCodePoint and errorMsg.
 * vsamOpen connects only when conReq is set, sends the open request with the options and fileInfo,
 * and retries the logon when the host reports an error. lastIOp holds the previous operation name,
 * which vsamGetRec and the next/previous readers check before acting.
 */
package com.ibm.javart.file;

import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.resources.Program;

public class VsamZOSServer extends VsamServer {
	protected VsamIODriver vsamIODriver;
	protected IEGLMsg eglMsg = null;
	private long logicalRecSize = 0L;
	/**
	 * Last record text taken from a reply; read methods return it as bytes, and it keeps its old
	 * value when a reply carries no record item.
	 */
	private String record = "";
	/**
	 * Set from each parsed reply; vsamOpen treats 8 as the case that may need a logon retry.
	 */
	private long returnCode = 0L;
	private short returnCodePoint = 0;
	private String errorMsg = null;
	private String lastIOp = null;
	/**
	 * True means the next vsamOpen must connect first; it is cleared after connecting and set
	 * again by initialize and the final vsamClose.
	 */
	private boolean conReq = true;

	/**
	 * Sent with the open request, so vsamSetFileInfo has to run before vsamOpen for the file
	 * attributes to reach the host.
	 */
	private String fileInfo = "";

	public VsamZOSServer() {

	}

	protected VsamZOSServer(VsamIODriver vsamIODriver, boolean _fDebug) {
		super();
		this.vsamIODriver = vsamIODriver;
		try {
			// The messenger class is chosen by isUsingCTG; if loading or creating it throws,
			// eglMsg stays null, initialize is skipped and the exception text goes into
			// loadErrorMsg.
			eglMsg = (IEGLMsg)Class.forName(vsamIODriver.getVsamDSN().isUsingCTG() ? "com.ibm.etools.egl.conmsg.EGLMsgLocal" : "com.ibm.etools.egl.conmsg.EGLMsgRemote").newInstance();
			initialize(_fDebug);
		} catch (Exception e) {
			loadErrorMsg = new String("Vsam TCP/IP module not found:" + e.toString());
		}
	}

	protected void initialize(boolean _fDebug) {

		eglMsg.setTraceOn(_fDebug);
		conReq = true;
	}

	/**
	 * The upd argument is not used; the reply is read but this method returns 0 whatever it holds,
	 * and the connection stays open.
	 */
	protected long vsamClose(int upd) {
		if (eglMsg.isTraceOn())
			System.out.println("CT");
		lastIOp = "vsamCloseTemp";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "closetemp"));
		getReply();
		return 0L;
	}

	/**
	 * No reply is read before disconnecting; setting conReq makes the next vsamOpen connect again.
	 */
	protected long vsamClose() {
		if (eglMsg.isTraceOn())
			System.out.println("C");
		lastIOp = "vsamClose";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "close"));
		conReq = true;
		eglMsg.disconnect();
		return 0L;
	}

	/**
	 * Sends nothing to the host and returns 0.
	 */
	protected long vsamCreateRecFile(String fileName, short fileOrg, long logicalRecordSize, boolean append, short keyLength, long keyOffset) {
		if (eglMsg.isTraceOn())
			System.out.println("CRF");
		lastIOp = "vsamCreateRecFile";
		return 0L;
	}

	protected long vsamDeleteRec() {
		if (eglMsg.isTraceOn())
			System.out.println("DR");
		lastIOp = "vsamDeleteRec";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "delete"));
		getReply();
		return returnCode;
	}

	protected byte[] vsamGetRec(long curRecNumber, boolean update) {
		if (eglMsg.isTraceOn())
			System.out.println("GR");
		// Contacts no host: it hands back the record stored by the vsamSetKey call just before it,
		// and after any other operation returns null without changing lastIOp.
		if (!lastIOp.equalsIgnoreCase("vsamSetKey"))
			return null;
		lastIOp = "vsamGetRec";
		return record.getBytes();
	}

    protected void vsamGetRecNumber( long logicalRecordSize )
    {
        if ( eglMsg.isTraceOn() ) System.out.println( "GRN" );
        lastIOp = "vsamGetRecNumber";
    }

	protected String vsamGetReplyMessage() {
		if (eglMsg.isTraceOn())
			System.out.println("GRM");
		if (returnCode == 8L && eglMsg.isTraceOn())
			System.out.println(">>>Error=" + errorMsg);
		// The code point is copied into errorCodePoint and shown as eight hex digits, padded with
		// zeros; for example 4622 is hex 120e, giving "0000120e".
		errorCodePoint = returnCodePoint;
		if (errorCodePoint != 0) {
			String rcpAsString = "00000000" + Integer.toHexString(errorCodePoint);
			return rcpAsString.substring(rcpAsString.length() - 8);
		} else
			return "00000000";
	}

	protected long vsamInsertRecEOF(long logicalRecordSize, byte record[]) {
		if (eglMsg.isTraceOn())
			System.out.println("IREOF");
		lastIOp = "vsamInsertRecEOF";
		// The record bytes become text through the platform default charset before being placed in
		// the message.
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsaminsertreceof") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize) + eglMsg.itemValue("record", new String(record)));
		getReply();
		return returnCode;
	}

	protected long vsamInsertRecKey(long logicalRecordSize, byte record[]) {
		if (eglMsg.isTraceOn())
			System.out.println("IRK");
		lastIOp = "vsamInsertRecKey";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsaminsertreckey") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize) + eglMsg.itemValue("record", new String(record)));
		getReply();
		return returnCode;
	}

	protected long vsamInsertRecNum(long logicalRecordSize, byte record[], long recNum) {
		if (eglMsg.isTraceOn())
			System.out.println("IRN");
		lastIOp = "vsamInsertRecNum";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsaminsertrecnum") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize) + eglMsg.itemValue("record", new String(record)) + eglMsg.itemValue("recnumber", recNum));
		getReply();
		return returnCode;
	}

	protected long vsamModifyRec(long logicalRecordSize, byte record[]) {
		if (eglMsg.isTraceOn())
			System.out.println("MR");
		lastIOp = "vsamModifyRec";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsammodifyrec") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize) + eglMsg.itemValue("record", new String(record)));
		getReply();
		return returnCode;
	}

	protected long vsamOpen(Program program, String name, short opnFlg, short shareOption, boolean append, short keyLength) {
		String userId = null;
		String password = null;
		Boolean saveLogon = false;
		Boolean unrecoverable = false;

		String[] logonInfo = { "", "", "false" };

		int logonRetryCount = -1;

		if (eglMsg.isTraceOn())
			System.out.println("O");
		lastIOp = "vsamOpen";
		String fileAccess;
		// Maps the open flag to an access mode: 1 gives "rb", 2 gives "ab+", 3 gives "rb+", and
		// any other value falls back to "rb".
		switch (opnFlg) {
		case 1:
			fileAccess = "rb";
			break;
		case 2:
			fileAccess = "ab+";
			break;
		case 3:
			fileAccess = "rb+";
			break;
		default:
			fileAccess = "rb";
		}
		String fileOptions = fileAccess + ",type=record";
		while (true) {
			if (conReq) {
				// Saved logon details for the host are tried first; the stored password is
				// decrypted before use.
				if (program._runUnit().getLogonProvider() != null) {
					logonInfo = program._runUnit().getLogonProvider().getSavedRemoteLogonInfo(program, vsamIODriver.getVsamDSN().getHostName());
					if (logonInfo != null) {
						userId = logonInfo[0];
						password = CallerUtil.decrypt(logonInfo[1]);
					}
				}
				// With no saved user, the program's own remote user and password are used.
				if (userId == null) {
					userId = program._remoteUser();
					password = CallerUtil.decrypt(program._remotePassword());
					saveLogon = false;
				}

				eglMsg.connect(userId, password, vsamIODriver.getVsamDSN().getHostName(), vsamIODriver.getVsamDSN().getPortNo(), vsamIODriver.getVsamDSN().getCicsName(), vsamIODriver.getHostCP());
				conReq = false;
			}
			// The connect result is parsed from the messenger's internal message, and the open
			// request is sent only when that result is 0.
			getInternalReply();
			if (returnCode == 0) {
				// With CTG the file name is padded with spaces and cut to exactly eight
				// characters, so "CUST" is sent as "CUST" followed by four spaces.
				eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", eglMsg.getOpenWay()) + eglMsg.itemValue("fileName", vsamIODriver.getVsamDSN().isUsingCTG() ? vsamIODriver.getVsamDSN().getFileName().concat("        ").substring(0, 8) : vsamIODriver.getVsamDSN().getFileName() ) +
                    eglMsg.itemValue("options", fileOptions) + fileInfo);
				getReply();
			}
			if (returnCode != 8) {
				break;
			} else if (logonError()) {
				// logonRetryCount starts at -1, so it reads 0, 1, then 2 after each logon error;
				// the loop stops at 2, giving at most two retries after the first attempt.
				if (++logonRetryCount >= 2 || program._runUnit().getLogonProvider() == null)
					break;

				logonInfo = program._runUnit().getLogonProvider().getRemoteLogon(program, vsamIODriver.getVsamDSN().getHostName(), program._remoteUser());

				if (logonInfo != null) {
					saveLogon = Boolean.valueOf(logonInfo[2]).booleanValue();
					// retryConnect is given the new credentials, and the next loop pass reads its
					// result through getInternalReply without calling connect again.
					eglMsg.retryConnect(logonInfo[0], CallerUtil.decrypt(logonInfo[1]));
				}
			} else {
				unrecoverable = true;
				break;
			}
		}

		// saveLogon can only become true after a prompted logon, and the details are stored when
		// the open succeeded or failed for a reason other than logon.
		if (saveLogon && (returnCode == 0 || unrecoverable)) {
			program._runUnit().getLogonProvider().saveRemoteLogon(program, vsamIODriver.getVsamDSN().getHostName(), logonInfo[0], logonInfo[1]);
		}

		return returnCode;
	}

	private boolean logonError() {
		// An error text holding "EDC5049I" sets code point 4622 and counts as not a logon error,
		// which ends vsamOpen as unrecoverable; any other error is treated as a logon failure.
		if (errorMsg.indexOf("EDC5049I") >= 0) {
			returnCodePoint = 4622;
			return false;
		}

		return true;
	}

	/**
	 * Builds the attribute items for the open request; the two-argument overload below leaves out
	 * the key length and offset.
	 */
	protected void vsamSetFileInfo(int fileOrg, int logicalRecordSize, int keyLength, int keyOffset) {
		if (eglMsg.isTraceOn())
			System.out.println("SFI");
		fileInfo = new String(eglMsg.itemValue("eglfileorg", fileOrg) + eglMsg.itemValue("eglkeylength", keyLength) + eglMsg.itemValue("eglkeyoffset", keyOffset) + eglMsg.itemValue("egllogicalrecordsize", logicalRecordSize));
		return;
	}

	protected void vsamSetFileInfo(int fileOrg, int logicalRecordSize) {
		if (eglMsg.isTraceOn())
			System.out.println("SFI");
		fileInfo = new String(eglMsg.itemValue("eglfileorg", fileOrg) + eglMsg.itemValue("egllogicalrecordsize", logicalRecordSize));
		return;
	}

	protected byte[] vsamSetKey(long logicalRecordSize, int keyLength, byte key[], short condition, short relative, boolean append) {
		if (eglMsg.isTraceOn())
			System.out.println("SK");
		lastIOp = "vsamSetKey";

		// The condition and relative values travel as the reloperator and recaccessflag items.
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetkey") + eglMsg.itemValue("keylength", keyLength) + eglMsg.itemValue("key", new String(key)) + eglMsg.itemValue("logicalrecordsize", logicalRecordSize) +
            eglMsg.itemValue("reloperator", (short) condition) + eglMsg.itemValue("recaccessflag", (short) relative));
		getReply();

		return record.getBytes();
	}


	/**
	 * Sends nothing and returns null.
	 */
	protected byte[] vsamSetKeyLast(long logicalRecordSize, boolean append) {
		if (eglMsg.isTraceOn())
			System.out.println("SKL");
		lastIOp = "vsamSetKeyLast";
		return null;
	}

	protected byte[] vsamSetKeyNext(long logicalRecordSize, boolean append) {
		boolean wasPrevious = false;

		if (eglMsg.isTraceOn())
			System.out.println("SKN");
		// When the last read moved backward, the request is sent twice and only the second reply's
		// record is returned.
		if (lastIOp.equalsIgnoreCase("vsamSetKeyPrevious"))
			wasPrevious = true;
		lastIOp = "vsamSetKeyNext";

		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetkeynext") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize));
		getReply();
		if (wasPrevious) {
			eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetkeynext") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize));
			getReply();
		}
		return record.getBytes();
	}

	protected byte[] vsamSetKeyPrevious(long logicalRecordSize, boolean append) {
		boolean wasNext = false;

		if (eglMsg.isTraceOn())
			System.out.println("SKP");
		// Mirrors vsamSetKeyNext: after a forward read the previous request is sent twice, keeping
		// the second reply's record.
		if (lastIOp.equalsIgnoreCase("vsamSetKeyNext"))
			wasNext = true;
		lastIOp = "vsamSetKeyPrevious";

		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetkeyprevious") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize));
		getReply();
		if (wasNext) {
			eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetkeyprevious") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize));
			getReply();
		}
		return record.getBytes();
	}

	protected byte[] vsamSetNextRec(long logicalRecordSize) {
		if (eglMsg.isTraceOn())
			System.out.println("SNR");
		lastIOp = "vsamSetNextRec";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetnextrec") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize));
		getReply();
		return record.getBytes();
	}

	protected byte[] vsamSetNextRecRRDS(long logicalRecordSize) {
		if (eglMsg.isTraceOn())
			System.out.println("SNRRRDS");
		lastIOp = "vsamSetNextRecRRDS";
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetnextrecrrds") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize));
		getReply();
		return record.getBytes();
	}

	protected byte[] vsamSetRecNum(long logicalRecordSize, long recNum, boolean update) {
		if (eglMsg.isTraceOn())
			System.out.println("SRN");
		lastIOp = "vsamSetRecNum";
		// The access flag is 2 when update is true and 0 otherwise.
		eglMsg.sendGeneralMessage(eglMsg.itemValue("EGLMsg", "vsamsetrecnum") + eglMsg.itemValue("logicalrecordsize", logicalRecordSize) + eglMsg.itemValue("recnumber", recNum) + eglMsg.itemValue("recaccessflag", update ? (short)2 : (short)0));
		getReply();
		return record.getBytes();
	}

	/**
	 * Receives the next reply, parses it, and copies the return code into severityCode.
	 */
	private void getReply() {

		eglMsg.receiveGeneralMessage();
        parseMsg(eglMsg.getCurMsg());
		severityCode = returnCode;
	}

	/**
	 * Parses the messenger's internal message without receiving anything, as used after
	 * connecting.
	 */
	private void getInternalReply() {

		parseMsg(eglMsg.getCurInternalMsg());
	}

	// Reply items arrive as a sequence of <name=value> entries
	private void parseMsg(String msg) {
		// The leading ">" lets each pass drop one character first; for "<returncode=0><record=AB>"
		// the first pass reads name "returncode" and value "0", keeps "><record=AB>", and the loop
		// ends when only ">" remains. An empty message gives ">" and parses nothing.
		String reply = ">" + msg;
		while (!reply.equals(">")) {
			reply = reply.substring(1);
			int pos = reply.indexOf('=');
			int posEnd = reply.indexOf('>');
			String name = reply.substring(1,pos);
			String value = reply.substring(pos + 1,posEnd);
			// Only the names listed here are stored; any other item is skipped, and fields whose
			// items are missing keep their previous values.
			if (name.equals("logicalrecordsize") ) {
				logicalRecSize = (new Long(value)).longValue();
			} else if (name.equals("record") ) {
				record = value;
			} else if (name.equals("returncode") ) {
				returnCode = (new Long(value)).longValue();
			} else if (name.equals("returncodepoint") ) {
				// The value is parsed as a long and then narrowed to a short.
				returnCodePoint = (new Long(value)).shortValue();
			} else if (name.equals("recnumber") ) {
				recNumber = (new Long(value)).longValue();
			} else if (name.equals("errormessage") ) {
				errorMsg = value;
			}
			reply = reply.substring(posEnd);
		}
		if (eglMsg.isTraceOn()) {
			System.out.println("logicalRecSize=" + logicalRecSize );
			System.out.println("record=" + record );
			System.out.println("recNumber=" + recNumber );
			System.out.println("returnCode=" + returnCode );
			System.out.println("returnCodePoint=" + returnCodePoint );
			System.out.println("errorMsg=" + errorMsg );
		}
	}
}
