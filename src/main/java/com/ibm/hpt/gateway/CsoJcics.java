/*
 * Links to a CICS program through the JCICS Program API and passes the byte buffer as the
 * commarea. It first checks that the JCICS API is usable. When the linkage's trace flag is set, it
 * dumps the buffer through traceBuffer both before and after the link. Any CICS condition or abend
 * from the link is rethrown as a CSOException with message CSO7955E.
 */
package com.ibm.hpt.gateway;

import com.ibm.cics.server.AbendException;
import com.ibm.cics.server.CicsConditionException;
import com.ibm.cics.server.IsCICS;
import com.ibm.cics.server.Program;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;

public class CsoJcics
	extends CsoComm
{
  /**
    * @param programName program to link to
	* @param serverName system id, used when not empty
	* @param trxId transaction id, used when not empty
	 * @param buffer commarea passed to the program
	 * @param exclData linkage options
	 * @param gsData session data to write trace messages to
	 */
	public void callServer(String programName, String serverName, String trxId,
			byte[] buffer,
			ApplicationLinkage exclData,			
			GatewaySessionData gsData)
			throws CSOException
	{
		boolean hptTrace = exclData.getTrace();
		gsData.trace("==> CsoJcics", true, hptTrace);

		// Only API status 2 lets the link go ahead; statuses 1 and 0 get the specific texts below,
		// and any other value keeps the generic text.
		if (IsCICS.getApiStatus() != 2) {
			String msg2 = "unable to determine API status";
			if (IsCICS.getApiStatus() == 1) {
				msg2 = "API is disallowed.";
			}
			else if (IsCICS.getApiStatus() == 0) {
				msg2 = "caller is not running in a CICS region.";
			}
			String msgInserts[] = {"JCICS API not available", msg2};
			throw new CSOException("CSO7955E", msgInserts);
		}

		if (hptTrace) {
			String encoding = CSOStrConverter.getRemoteCodePage(exclData.getCodePage());  
			int byteOrder = exclData.getByteOrder();
			// The dump length is the 4-byte integer at offset 12, read in the linkage's byte
			// order, plus 128; a stored value of 100 traces 228 bytes.
			int intPtr = 12;
			int length1 = CSOIntConverter.intFrom4Bytes(buffer, intPtr, byteOrder);				
			traceBuffer( buffer, length1 + 128, byteOrder, encoding, gsData);
		}
			
		try {
			Program linkTo = new Program();
			linkTo.setName(programName);
			// A null or empty system id or transaction id is left unset on the Program.
			if (serverName != null && !serverName.isEmpty()) {
				linkTo.setSysId(serverName);
			}
			if (trxId != null && !trxId.isEmpty()) {
				linkTo.setTransId(trxId);
			}
			
			linkTo.link(buffer);

			// The length word at offset 12 is read again after the link, so the after-link dump
			// length follows whatever the buffer then holds.
			if (hptTrace){
				String encoding = CSOStrConverter.getRemoteCodePage(exclData.getCodePage());  
				int byteOrder = exclData.getByteOrder();
				int intPtr = 12;
				int length1 = CSOIntConverter.intFrom4Bytes(buffer, intPtr, byteOrder);				
				traceBuffer( buffer, length1 + 128, byteOrder, encoding, gsData);

				gsData.trace("<== CsoJcics");
			}
		}
		catch (CicsConditionException cce) {
			// Both catch blocks reuse CSO7955E, adding RESP2 here and the abend code below to the
			// message text.
			String msgInserts[] = {programName, cce.getMessage() + ". RESP2=" + cce.getRESP2()};
			throw new CSOException("CSO7955E", msgInserts);
		}
		catch (AbendException ae) {
			String msgInserts[] = {programName, ae.getMessage() + ". Abend code " + ae.getABCODE()};
			throw new CSOException("CSO7955E", msgInserts);
		}
	}

}
