/*
 * Abstract base for VSAM server back ends, declaring the open, close, create, insert, get, modify,
 * delete and positioning requests that subclasses implement. The drivers read severityCode after
 * each request to judge the outcome, and read recNumber after vsamGetRecNumber. Constants come
 * from VsamServerConstants.
 */
package com.ibm.javart.file;

import com.ibm.javart.resources.Program;

public abstract class VsamServer implements VsamServerConstants 
{
	/**
	 * Compared against SC_NO_ERROR, SC_WARNING and SC_ERROR. The drivers both read it and assign
	 * it, for example with insert results and after a failed record-number check.
	 */
	protected long severityCode;
	protected short getReplyMsgSevCode;
	protected short errorCodePoint;
	/**
	 * Set by vsamGetRecNumber; the relative driver assigns it to the record number item or
	 * compares it with the requested number.
	 */
	protected long recNumber;
	/**
	 * Being static, one message is shared by all server instances, and getLoadErrorMsg returns it.
	 */
	protected static String loadErrorMsg = null; // Load error message, null when there is none

	public String getLoadErrorMsg()
	{
		return loadErrorMsg;
	}

	protected abstract long vsamOpen(Program runUnit, String systemName, short fileOrg, short openFileMode, boolean binaryFormat, short numOfKeysPerBlock);

	protected abstract long vsamClose();
	protected abstract long vsamClose(int handle);

	protected abstract long vsamCreateRecFile(String systemName, short fileOrg, long logicalRecSize, boolean variableLength, short keyLength, long keyOffSet);

	protected abstract long vsamInsertRecKey(long keyOffSet, byte[] record);
	protected abstract long vsamInsertRecNum(long logicalRecSize, byte[] record, long relRecordNum);
	protected abstract long vsamInsertRecEOF(long logicalRecSize, byte[] record);
	protected abstract byte[] vsamGetRec(long keyOffSet, boolean exclusiveIntent);
	

	protected abstract long vsamModifyRec(long logicalRecSize, byte[] record);
	protected abstract long vsamDeleteRec();

	protected abstract String vsamGetReplyMessage();
	protected abstract void vsamSetFileInfo(int fileOrg, int unixConsumAccess);
	protected abstract void vsamSetFileInfo(int fileOrg, int unixConsumAccess, int i, int j);
	
	protected abstract byte[] vsamSetKey(long keyLocation, int keySize, byte[] keyVal, short relationalOperator, short accessFlag, boolean exclusiveIntent);

	protected abstract byte[] vsamSetKeyNext(long keyLocation, boolean exclusiveIntent);
	
	protected abstract byte[] vsamSetKeyPrevious(long keyLocation, boolean exclusiveIntent);

	protected abstract byte[] vsamSetKeyLast(long keyLocation, boolean exclusiveIntent);

	protected abstract byte[] vsamSetNextRec(long keyLocation);
	
	/**
	 * Returns null unless a subclass overrides it; the relative driver calls it only on a
	 * VsamZOSServer.
	 */
	protected byte[] vsamSetNextRecRRDS(long numOfRRBlks) {
		return null;
	}

	// for relative files
	protected abstract void vsamGetRecNumber(long cursorPostion);

	// for relative files
	protected abstract byte[] vsamSetRecNum(long logicalRecSize, long relRecNumber, boolean exclusiveIntent);


}
