package com.ibm.hpt.gateway;

import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;
import com.ibm.javart.webtrans.VGUIRecordBean;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Passes requests from the Web gateway to a Web transaction running under the debugger
 *
 */
public class CsoJavaDebugWebTrans
{
	/** Version */
	public static final String VERSION = "4.5";

	/** Copyright */
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 1999, 2000";

	/**
	 * Maps each ServerRequest to its TransactionLock while a debug conversation is in progress.
	 * Only a first call (ssm 0) adds an entry, and only a reply whose ssm byte is 0 removes it.
	 */
	public static Hashtable lockTable = new Hashtable();

	/**
	* Call the Java program.  If this is the first invocation of the program,
	* the program is started.  The incoming data is then passed to the running
	* program.  Program execution is controlled by the TransactionLock.
	*
	* @param request ServerRequest object
	* @param dataIn incoming data
	* @param linkage ApplicationLinkage object
	* @param dataOut outgoing data
	* @param returnLength length of data
	* @param traceObject GatewaySessionData object
	* @param driver VG driver instance
	* @param myTrans WebTransaction object
	*/
	public void callServer(
		ServerRequest request,
		byte[] dataIn,
		ApplicationLinkage linkage,
		byte[] dataOut,
		int returnLength,
		GatewaySessionData traceObject,
		VGDebugWebTransUiDriver driver,
		WebTransaction myTrans)
		throws CSOException
	{
		// trace
		String traceFlag = linkage.getTraceFlag();
		// Any trace flag other than the exact string "0" turns tracing on. A null flag throws
		// here.
		boolean tracing = true;
		if (traceFlag.equals("0"))
			tracing = false;
		if (tracing)
		{
			traceObject.trace("==> CsoJavaDebugWebTrans");
			traceObject.trace("incoming data:");
			traceBuffer(traceObject, dataIn);
		}

		// The lock comes from the caller's driver on every call, whether or not this is the first
		// one. Unlike CsoJavaDirect, the lock table is never read back in this class.
		Object tLock = driver.getLock();

		((VGDebugWebTransUiDriver.TransactionLock) tLock).setContext(
			traceObject.getRequest());

		// add lock to hashtable
		//-----------------------------------------------------------------------------//
		if (request.getSsm() == 0)
		{
			// keep state in lock table
			lockTable.put(request, tLock);

			// trace
			if (tracing)
				traceObject.trace(
					"CsoJavaDebugWebTrans: Inital invokation, name="
						+ myTrans.getQualifiedName()
						+ " id="
						+ request.getSessionId());

			// Start the program as a thread
			try
			{
				((VGDebugWebTransUiDriver.TransactionLock) tLock)
					.startTransaction(myTrans);
			}
			catch (Exception mrx)
			{
				System.err.println(
					"CsoJavaDebugWebTrans: Error starting program. " + mrx);
				if (tracing)
					traceObject.trace(
						"CsoJavaDebugWebTrans: Error starting program. " + mrx);

				// The original exception travels as the first message parameter, so the cause
				// survives in CSO7819E.
				Object[] exMsgPars =
					{ mrx, "CsoJavaDebugWebTrans:startTransaction" };
				throw new CSOException("CSO7819E", exMsgPars);
			}
		}
		else
		{
			// trace
			if (tracing)
				traceObject.trace(
					"CsoJavaDebugWebTrans: Not inital invokation, id="
						+ request.getSessionId());
		}

		// Pass control of the program to the running thread
		//-----------------------------------------------------------------------------//
		synchronized (tLock)
		{
			// pass data from the incoming data object to the transaction lock
			((VGDebugWebTransUiDriver.TransactionLock) tLock).unlockProgram();

			driver.setData(dataIn, dataOut);

			((VGDebugWebTransUiDriver.TransactionLock) tLock).notify();
			// The loop runs under the lock's monitor. wait() releases the monitor so the program
			// thread can run, and it returns on a notify from that thread.
			while (true)
			{
				// Check to see if the transaction is complete or waiting for a ReadyInput()
				if (!((VGDebugWebTransUiDriver.TransactionLock) tLock)
					.isGatewayLocked())
				{
					// The program can pause mid-run to ask for a JNDI lookup or a locale switch.
					// Each request is served here, then the program is unlocked and notified, and
					// the loop goes back to waiting. Only a pause with neither request ends the
					// call.
					if ((((VGDebugWebTransUiDriver.TransactionLock) tLock)
						.needJndiLookup())
						)
					{
						// Program must supply a VAJ binding for execution of a local
						// program.  Supply this locally and notify waiting program.
						((VGDebugWebTransUiDriver.TransactionLock) tLock)
							.jndiLookup();
						((VGDebugWebTransUiDriver.TransactionLock) tLock)
							.unlockProgram();
						((VGDebugWebTransUiDriver.TransactionLock) tLock).notify();
					}
					else if (
						(
							(VGDebugWebTransUiDriver.TransactionLock) tLock)
								.needLocaleSwitch())
					{
						// The locale is applied only when a current debug bean exists. Otherwise
						// the switch is skipped, but the program is still released.
						VGUIRecordBean currBean =
							request.getDebugCurrBean();
						if (currBean != null)
						{
							Locale loc =
								((VGDebugWebTransUiDriver.TransactionLock) tLock)
									.getNewLocale();
							if (loc != null)
							{
								currBean._setLocale(
									loc.getLanguage(),
									loc.getCountry(),
									loc.getVariant());
							}
						}
						((VGDebugWebTransUiDriver.TransactionLock) tLock)
							.unlockProgram();
						((VGDebugWebTransUiDriver.TransactionLock) tLock).notify();
					}
					else
						break;
				}
				else
				{
					try
					{
						// wait for program to complete or ReadyInput()
						((VGDebugWebTransUiDriver.TransactionLock) tLock).wait();
					}
					catch (InterruptedException iex)
					{
						// An interrupt does not end the call. The loop rechecks the gateway lock
						// and waits again.
						continue;
					}
				}
			}
		}
		
		// get dataOut from the transaction lock
		//-----------------------------------------------------------------------------//
		
		dataOut = driver.getData();

		// look at ssm - remove locks from lock table if the program ends
		//-----------------------------------------------------------------------------//
		byte ssm = dataOut[20];

		// Byte 20 of the reply is the ssm. A zero ends the conversation, so the lock entry is
		// dropped.
		if (ssm == 0)
		{
			// remove locks from hashtable
			lockTable.remove(request);
		}

		// trace
		//-----------------------------------------------------------------------------//
		if (tracing)
		{
			traceObject.trace("outgoing data:");
			traceBuffer(traceObject, dataOut);
		}

		// extract the relevant information from the returned data array and store
		// it in the object, so that it may be accessed by the gateway ServerList
		//-----------------------------------------------------------------------------//
		int il = CSOIntConverter.intFrom4Bytes(dataOut, 12, 3);
		// Reply header layout as read below: length at 12, server id at 30 (8 bytes), app name at
		// 38 (8), bean name at 46 (18), interface hashcode at 64 and security key at 78. The three
		// String fields use the platform default charset.
		request.setDataLength(il);
		request.setBeanName(
			new String(dataOut, 46, 18).trim()); // for current answerset
		request.setSsm(ssm);
		linkage.setAppName(
			new String(dataOut, 38, 8).trim()); // remember last invoked
		linkage.setServerid(new String(dataOut, 30, 8).trim()); // remember last invoked
		request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(dataOut, 64, 3)); // remember the hashcode of the VAGenInterface

		request.setBeanData(dataOut);

		request.setSecurityKey(
		CSOIntConverter.intFrom4Bytes(dataOut, 78, 3));

		// Marks the request as debug-served.
		request.setDebug(true);

		if (tracing)
			traceObject.trace("<== CsoJavaDebugWebTrans");
	}
	/**
	 * Writes the buffer to the trace as rows of hex and character output.
	 */
	private void traceBuffer(GatewaySessionData traceObject, byte[] buffer)
	{
		int il = CSOIntConverter.intFrom4Bytes(buffer, 12, 3);
		short ic = 0;
		short col;
		String hexString;
		String displayString;
		String tstring;
		short ipr = 16; // number of bytes per row

		// Dumps the data length read from offset 12 plus 128 header bytes. For a length of 32,
		// that is 160 bytes in 10 rows of 16. A buffer shorter than that throws
		// ArrayIndexOutOfBoundsException.
		while ((ic < (il + 128)))
		{
			displayString = "";
			hexString = "";
			for (col = 0;
				(col < ipr) && ((ic + col) < (il + 128));
				col++)
			{
				byte bR = buffer[ic + col];
				String hexByte;

				// Negative bytes get 256 added, so -1 prints as "ff" instead of a sign-extended
				// int. Single digits are zero-padded to two characters.
				if (bR >= 0)
				{
					hexByte = Integer.toHexString((int) bR);
					if ((hexByte.length()) == 1)
					{
						hexByte = "0".concat(hexByte);
					}
				}
				else
				{
					hexByte = Integer.toHexString((int) bR + 256);
					if ((hexByte.length()) == 1)
					{
						hexByte = "0".concat(hexByte);
					}
				}
				hexString = hexString.concat(hexByte);
				if (col != ipr - 1)
				{
					hexString = hexString.concat(",");
				}
			}

			for (col = 0;
				(col < ipr) && ((ic + col) < (il + 128));
				col++)
			{
				tstring = new String(buffer, ic + col, 1);
				displayString = displayString.concat(tstring);
			}

			// The printed end index is always ic+15, even for a shorter last row.
			traceObject.trace(
				"buffer["
					+ ic
					+ " - "
					+ (ic + ipr - 1)
					+ "]: "
					+ hexString
					+ "      "
					+ displayString);

			// advance to the next row
			for (col = 1; col < ipr; col += 1)
			{
				// This loop plus the increment below advance ic by 16 per row. ic is a short, so
				// dumps longer than 32767 bytes overflow it.
				ic += 1;
			}

			ic += 1;
		}
	}

}
