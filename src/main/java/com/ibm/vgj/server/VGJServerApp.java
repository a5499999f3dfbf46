package com.ibm.vgj.server;

import com.ibm.vgj.cso.CSOCallOptions;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOParameter;
import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJBin4Int;
import com.ibm.vgj.wgs.VGJCha;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataFormatException;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJHex;
import com.ibm.vgj.wgs.VGJInvalidIndexException;
import com.ibm.vgj.wgs.VGJJavaException;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJNumInt;
import com.ibm.vgj.wgs.VGJResourceAccessException;
import com.ibm.vgj.wgs.VGJTrace;
import com.ibm.vgj.wgs.VGJUserOverflowException;
import com.ibm.vgj.wgs.VGJWorkingStorageRecord;

import java.sql.SQLException;

/**
 * VGJServerApp is the base class of all VGJ server application programs.
 */
public abstract class VGJServerApp
extends VGJApp
{

static public final String COPYRIGHT = "(C) Copyright Example Systems Ltd. 2000";
static public final String VERSION = "4.5";

	protected VGJServerRunUnit sru;
	private boolean segmented;

	public VGJNumInt EZECNVCM;
	public VGJCha EZEDLPSB;
	public VGJCha EZELTERM;
	public VGJBin4Int EZERCODE;
	public VGJCha EZESEGTR;
	public VGJNumInt EZESEGM;
	public VGJSQLCA recdSQLCA;
	public VGJHex EZESQLCA;
	public VGJBin4Int EZESQCOD;
	public VGJCha EZESQRRM;
	public VGJBin4Int EZESQRD3;
	public VGJCha EZESQWN1;
	public VGJCha EZESQWN6;
	public VGJCha EZESQSTA;
	public VGJNumInt EZESQISL;
	public VGJCha EZEUSR;
	public VGJCha EZEUSRID;



	protected VGJServerApp(VGJServerRunUnit sru, String appName, int noRecords)
	{
		this(sru, appName, noRecords, false);
	}

	protected VGJServerApp(VGJServerRunUnit sru, String appName, int noRecords, boolean segmented)
	{
		super(sru, appName, noRecords);
		this.sru = sru;
      	setSegmented(segmented);
	}

	protected VGJServerApp(String appName, int noRecords)
	throws VGJMissingResourceException
	{
		// The run unit is looked up by application name, which can throw
		// VGJMissingResourceException.
		this(VGJServerRunUnit.getSRU(appName), appName, noRecords, false);
	}

	protected VGJServerApp(String appName, int noRecords, boolean segmented)
	throws VGJMissingResourceException
	{
		this(VGJServerRunUnit.getSRU(appName), appName, noRecords, segmented);
	}

	/**
	 * Calls a local server application within this run unit.
	 */
	public void callLocalServer(String server, CSOParameter[] parms, CSOCallOptions options, boolean returnCode)
	throws VGJException
	{
		// A non-empty external name replaces the server name as the load target. The trace still
		// shows both names and prints null when no external name is set.
		String remoteName = options.getExternalName();
		String targetName;
		if ( remoteName == null || remoteName.length() == 0 )
			targetName = server;
		else
			targetName = remoteName;

		boolean traceOn = appTrace.traceIsOn(VGJTrace.GENERAL_TRACE);
		if (traceOn)
		{
			String msg = "       CALL(" + server + ":" + remoteName + ")";
			msg += (" REPLY(" + returnCode + ")");
			appTrace.put(msg);
		}

		String packageName = options.getPackage();
		String applicationKey;
		// A package, when given, qualifies the name: package p and target PROG load p.PROG.
		if ( packageName == null || packageName.length() == 0 )
			applicationKey = targetName;
		else
			applicationKey = packageName+"."+targetName;

		try
		{
			// Any VGJException from here on is handled by the outer catch below, including the
			// VGJ0057E parameter errors raised in this block.
			VGJServerApp app = sru.loadAppByName(applicationKey);

			int parmCount = parms.length;
			byte[][] buf = new byte[parmCount][];
			try
			{
				// Copy input parms into buf
				for (int p = 0; p < parmCount; p++)
				{
					// A failure reading any parameter aborts the call before the target app runs.
					buf[p] = parms[p].getBytes(3);
				}
			}
			catch (Exception e)
			{
				String msg = e.getMessage();
				if (msg == null) msg = "";
				Object[] pieces = new Object[3];
				pieces[0] = app.getName();
				pieces[1] = e;
				pieces[2] = msg;
				throw new VGJParameterException(this, "VGJ0057E", pieces);
			}

			// The order matters. The called app receives the copied bytes, runs, and then writes
			// its results back into the same buffers, which are then copied into the caller's
			// parameters.
			app.inputParameters(buf);
			app.start();
			app.outputParameters(buf);

			// Copy output parms from buf into parms
			try
			{
				for (int p = 0; p < parmCount; p++)
				{
					parms[p].setFromBytes(buf[p], 3);
				}
			}
			catch (Exception e)
			{
				String msg = e.getMessage();
				if (msg == null) msg = "";
				Object[] pieces = new Object[3];
				pieces[0] = app.getName();
				pieces[1] = e;
				pieces[2] = msg;
				throw new VGJParameterException(this, "VGJ0057E", pieces);
			}
		}
		catch (VGJException e)
		{
			String sfx = e.getMessageID();
			String msg = e.getMessage();

			if (traceOn)
			{
				appTrace.put(
					"       CALL(" + server + ")" +
					" failed: " + msg);
			}

			// With returnCode set, a failure is reported only through EZERT8, which then holds the
			// message ID, and the call returns normally. Otherwise the failure is rethrown wrapped
			// as VGJ0055E.
			if (returnCode)
			{
				EZERT8.assign(0, sfx);
			}
			else
			{
				String[] pieces = new String[3];
				pieces[0] = server;
				pieces[1] = sfx;
				pieces[2] = e.toString();
				VGJException e2 =
					new VGJJavaException(this, "VGJ0055E", pieces, null, e);
				throw e2;
			}

			// If we get here, returnCode was true and RT8 has been set,
			// so no further action is required.
			return;
		}

		if (traceOn)
		{
			appTrace.put(
				"       CALL(" + server + ")" +
				" returned OK.");
		}

		if (returnCode)
		{
			// Success leaves eight zeros in EZERT8.
			EZERT8.assign(0, "00000000");
		}

	}

	/**
	 * Construct EZE words.
	 */
	protected void constructEZEWords()
	{
		super.constructEZEWords();

		EZECNVCM = new VGJNumInt("EZECNVCM", this, null, 1, 1, 0, 0, 0, 1);
		EZEDLPSB = new VGJCha("EZEDLPSB", this, null, 1, 1, 0, 0, 0, 8);
		EZELTERM = new VGJCha("EZELTERM", this, null, 1, 1, 0, 0, 0, 8);
		EZERCODE = new VGJBin4Int("EZERCODE", this, null, 1, 1, 0, 0, 0);
		EZESEGM = new VGJNumInt("EZESEGM", this, null, 1, 1, 0, 0, 0, 1);
		EZESEGTR = new VGJCha("EZESEGTR", this, null, 1, 1, 0, 0, 0, 8);

		recdSQLCA = new VGJSQLCA(this);
		EZESQLCA = new VGJHex("EZESQLCA", this, this.recdSQLCA, 3, 1, 136,  0,  0, 272);
		EZESQCOD = new VGJBin4Int("EZESQCOD",   this, recdSQLCA,  5, 1,  4,  8 + 4,  8 + 4);
		EZESQRRM = new VGJCha("EZESQRRM",   this, recdSQLCA,  5, 1, 70, 14 + 4, 14 + 4, 70);
		EZESQRD3 = new VGJBin4Int("EZESQRD3",   this, recdSQLCA,  5, 1,  4, 100 + 4, 100 + 4);
		EZESQWN1 = new VGJCha("EZESQWN1",   this, recdSQLCA,  5, 1,  1, 117 + 4, 117 + 4,  1);
		EZESQWN6 = new VGJCha("EZESQWN6",   this, recdSQLCA,  5, 1,  1, 122 + 4, 122 + 4,  1);
		EZESQSTA = new VGJCha("EZESQSTA",   this, recdSQLCA,  5, 1,  5, 127 + 4, 127 + 4,  5);

		// setup(136) is called only after every SQLCA subfield has been created. The 136 matches
		// the size given to EZESQLCA.
		recdSQLCA.setup(136);

		EZESQISL = new VGJNumInt("EZESQISL", this, null, 1, 1, 0, 0, 0, 1);
		EZEUSR = new VGJCha("EZEUSR", this, null, 1, 1, 0, 0, 0, 8);
		EZEUSRID = new VGJCha("EZEUSRID", this, null, 1, 1, 0, 0, 0, 8);

	}

	/**
	 * Transfers a number of bytes to another application as
	 * the Working Storage Section.
	 */
	public void creatx(
		VGJWorkingStorageRecord target, 
		VGJCreatxLinkage linkage, 
		boolean returnCode)
	throws VGJException
	{
		boolean traceOn = appTrace.traceIsOn();
		if (traceOn) appTrace.put("   --> CREATX(" + target.getName() + ")");

		// CREATX Workings Storage is actually a WSR with three parts:
		// 2 int length field (WS Rec + 10)
		// 8 Char ID field (the WSR to create)
		// N Char Data that will be the target WSR.
 
		byte[] buf = target.getBytes(3);
		// The first two bytes hold the length including the 10-byte header, so a value of 60 means
		// 50 data bytes.
		int dataLength = CSOIntConverter.intFrom2Bytes(buf, 0, CSOIntConverter.JAVA_ORDER);
		dataLength -= 10;

		// Bytes 2 to 9 name the target. The name is trimmed and upper-cased, then qualified by the
		// linkage package when one is given.
		String appName = new String(buf, 2, 8).trim().toUpperCase();
		String packageName = linkage.getPackageName();
		if ( packageName.length() > 0 )
			appName = packageName + "." + appName;


		if (traceOn)
		{
			appTrace.put("       "+dataLength + " bytes to " + appName);
		}

		// The copy is clamped to what the buffer holds and is never negative. A length field of 60
		// in a 40-byte record copies 30 bytes, and a length field below 10 copies none.
		int copyLen = Math.min(dataLength, buf.length - 10);
		copyLen = Math.max(copyLen, 0);
		byte[] data = new byte[copyLen];
		System.arraycopy(buf, 10, data, 0, copyLen);

		String rc = "00000000";
		// The Java launcher command comes from vgj.java.command and defaults to "java".
		String java = sru.getProperties().get("vgj.java.command", "java");

		try {
			VGJInvoker.creatx(java, appName, data);
		}
		catch (Exception e)
		{
			// With returnCode set, a launch failure becomes rc 00000001 in EZERT8 instead of a
			// VGJ0060E exception.
			if (returnCode) {
				rc = "00000001";
			}
			else {
				String[] pieces = new String[2];
				pieces[0] = appName;
				pieces[1] = e.toString();
				throw new VGJJavaException(this, "VGJ0060E", pieces, null, e);
			}
		}

		if (returnCode) EZERT8.assign(0, rc);

		if (traceOn) appTrace.put("   <-- CREATX rc="+rc);
	}

	/**
	 * Commits work when EZESEGM or EZECNVCM is set.
	 */
	public void endSegment()
	throws VGJException
	{
		// Work is committed when either flag is non-zero. When EZESEGM is set, the unsaved words
		// are reset before the commit, which puts EZESEGM back to 1 for a segmented app and to 0
		// otherwise.
		if (EZESEGM.intValue(0) != 0 || EZECNVCM.intValue(0) != 0 )
		{
			if ( EZESEGM.intValue(0) != 0 )
			{
				initUnsavedEZEWords();
			}

			commit();
		}

	}

	/**
	 * Handles SQL connection requests: DALL, DCURRENT, DISC and SET;
	 * otherwise connects with the given name, user and password, or
	 * falls back to the default connection.
	 * Afterwards the product name and release of the current connection are stored.
	 *
	 * @param sqlId  SQL ID for the connection.
	 * @param sqlName  Second credential passed on to the connection.
	 * @param sqlType  Requested SQL server (connection name).
	 */
	public void EZECONCT(String sqlId, String sqlName, String sqlType, VGJChaItem sqlProductNameWOBJ, int indexProductName, VGJChaItem sqlReleaseWOBJ, int indexRelease, String sqlTime)
	throws VGJException
	{
		VGJTrace trace = sru.getTrace();
		// Connection tracing uses the run unit's trace at level 128, not appTrace.
		if (trace.traceIsOn(VGJTrace.JDBC_TRACE))
		{
			String thisMethod = "EZECONCT()";
			String logMsg = "    >>> "+thisMethod+
								"   srv<"+String.valueOf(sqlType)+
								">   id<"+String.valueOf(sqlId)+
								">   uow<"+String.valueOf(sqlTime)+">";
			trace.put(logMsg);

		}

		// get jdbc DB manage
		VGJJdbcDatabaseObject dbm = getServerRunUnit().getJdbcDBM();

		// EZECNVTM blank
		if (null == sqlTime) sqlTime = "D1E";

		try
		{
			sqlType = sqlType.trim();
			sqlTime = sqlTime.trim();
			if (sqlTime.equals("DALL")) // disconnect all.
			{
				dbm.disconnectAll();
			}
			else if (sqlTime.equals("DCURRENT")) // disconnect current.
			{
				dbm.disconnectCurrent();
			}
			else if (sqlTime.equals("DISC")) // disconnect named connection.
			{
				dbm.disconnect(sqlType);
			}
			else if (sqlTime.equals("SET")) // change to one of process's connections
			{
				// check if the connection existing
				if (dbm.connectionExist(sqlType, sqlId, sqlName))
				{
					dbm.setConnect(sqlType, sqlId, sqlName);
				}
				else
				{
					String[] pieces = new String[1];
					pieces[0] = sqlType;
					throw new VGJSqlConnectionSetErrorException(this,
                                                                "VGJ0706E",
                                                                pieces,
                                                                null);
				}
			}
			else
			{ // connect
				// An empty name falls back to the default only when nothing is connected, so an
				// existing current connection stays in place.
				if (sqlType.length() != 0)
				{
					// Only all-upper or all-lower RESET selects the default connection. Any other
					// non-empty name opens a connection with the given credentials and sqlTime.
					if (sqlType.equals("RESET") || sqlType.equals("reset") )
					{
						dbm.getDefaultConnection();
					}
					else 
					{
						// connect
                      	dbm.connect(sqlType, sqlId, sqlName, sqlTime);
					}
				}
				else if (!(dbm.currentConnectionExist()))
				{
					// Get default connection            
					dbm.getDefaultConnection();
				}
			}

			// Product name and release are stored only when a connection is current after the
			// request, so after a disconnect they are left unchanged.
			if (dbm.currentConnectionExist())
			{
				if (sqlProductNameWOBJ != null)
					sqlProductNameWOBJ.assign(indexProductName, dbm.getCurrentConnection().getDatabaseProductName());

				if (sqlReleaseWOBJ != null)
					sqlReleaseWOBJ.assign(indexRelease, dbm.getCurrentConnection().getDatabaseReleaseInfo());
			}
		}catch (Exception e)
		{

			if (trace.traceIsOn(VGJTrace.JDBC_TRACE))
			{
				trace.put("    <-- EZECONCT()  fails: "+e.toString());
			}

			// When getEZEFEC() is 0, any failure is raised as VGJ0700E. Otherwise the failure is
			// recorded in EZESQCOD and the method returns normally.
			if (getEZEFEC() == 0) {
				String[] pieces = new String[1];
				pieces[0] = e.toString();
				throw new VGJSqlConnectionErrorException(this, "VGJ0700E", pieces, null);

			}
			else
			{
				if (e instanceof SQLException) {
					int code = ((SQLException)e).getErrorCode();

					// A zero SQL error code is stored as -99999, as is any non-SQL exception, so a
					// failure is never recorded as 0.
					if (code == 0)	{
						code = -99999;
					}
					setEZESQCOD(code);
				}
				else
					{ setEZESQCOD(-99999);}
			}
		}
	}

	/**
	 * Does nothing unless overridden.
	 */
	public void finishTransfer()
	throws VGJException
	{
	}

	/**
	 * Gets CSOParameters.
	 */
	public CSOParameter[] getCalledParameters()
	{
		return new CSOParameter[0];
	}

	/**
	 * Gets the line break, with "<BR>" appended if a web transaction.
	 * May be overridden by generated applications.
	 */
	protected String getLineBreak()
	{
		String lineBreak = super.getLineBreak();
		if ( sru.isWebTrans() )
		{
			lineBreak += "<BR>";
		}

		return lineBreak;
	}

	/**
	 * Gets the associated server run unit.
	 */
	public VGJServerRunUnit getServerRunUnit()
	{
		return sru;
	}

	/**
	 * Gets the working storage record; none unless overridden.
	 */
	public VGJWorkingStorageRecord getWorkingStorage()
	{
		return null;
	}


	/**
	 * Uses the user.name property to set EZELTERM, EZEUSR and EZEUSRID.
	 * May be overridden by generated applications.
	 */
	protected void initSavedEZEWords()
	{
		super.initSavedEZEWords();            

		String uid = "";
		try
		{
			// uid stays empty when the property is unset or a security manager denies access.
			uid = System.getProperty("user.name", "");
		}
		catch (SecurityException e)
		{
		}

		try
		{
			// EZECNVCM starts at 1 only for segmented applications.
			if ( isSegmented() )
				EZECNVCM.assign(0, 1L);
			else
				EZECNVCM.assign(0, 0L);


			EZEDLPSB.assign(0, "        ");
			EZELTERM.assign(0, uid);
			EZERCODE.assign(0, 0L);
			EZESEGTR.assign(0, "        ");
			EZESQCOD.assign(0, 0L);
			EZESQRD3.assign(0, 0L);
			EZESQSTA.assign(0, "00000");
			EZESQISL.assign(0, 0L);
			EZEUSR.assign(0, uid);
			EZEUSRID.assign(0, uid);

		}
		catch (VGJInvalidIndexException e)
		{
			// Can't happen if setup correctly.
		}
		catch (VGJResourceAccessException e)
		{
			// Can't happen if setup correctly.
		}
		catch (VGJUserOverflowException e)
		{
			// Can't happen if setup correctly.
		}
	}


	/**
	 * EZESEGM is ignored if segmentation
	 * is not enabled for this application.
     * This method will not commit or rollback work.
	 */
	protected void initUnsavedEZEWords()
	{
		super.initUnsavedEZEWords();
		try
		{
			if ( isSegmented() )
				EZESEGM.assign(0, 1L);
			else
				EZESEGM.assign(0, 0L);
		}
		catch (VGJInvalidIndexException e)
		{
			// Can't happen if setup correctly.
		}
		catch (VGJResourceAccessException e)
		{
			// Can't happen if setup correctly.
		}
		catch (VGJUserOverflowException e)
		{
			// Can't happen if setup correctly.
		}
	}

	/**
	 * Sets this application's called parameters from the given bytes.
	 */
	public void inputParameters(byte[][] buf) 
	throws VGJException 
	{
		CSOParameter[] parms = getCalledParameters();
		int parmCount = parms.length;

		// The buffer count must equal the called parameter count exactly, or VGJ0056E is thrown
		// before anything is set.
		if (buf.length != parmCount)
		{
			Object[] pieces = new Object[3];
			pieces[0] = getName();
			pieces[1] = Integer.toString(parmCount);
			pieces[2] = Integer.toString(buf.length);

			throw new VGJParameterException(this, "VGJ0056E", pieces);
		}

		try
		{
			for (int p = 0; p < parmCount; p++)
			{
				parms[p].setFromBytes(buf[p], 3);
			}
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			if (msg == null) msg = "";
			Object[] pieces = new Object[3];
			pieces[0] = getName();
			pieces[1] = e;
			pieces[2] = msg;
			throw new VGJParameterException(this, "VGJ0057E", pieces);
		}
	}

	/**
	 * Returns true if this application is to be launched with segmentation enabled.
	 */
	public boolean isSegmented()
	{
		return segmented;
	}

	/**
	 * Copies this application's called parameters back into the given buffers.
	 */
	public void outputParameters(byte[][] buf) 
	throws VGJException 
	{
		CSOParameter[] parms = getCalledParameters();
		int parmCount = parms.length;

		if (buf.length != parmCount)
		{
			Object[] pieces = new Object[3];
			pieces[0] = getName();
			pieces[1] = Integer.toString(parmCount);
			pieces[2] = Integer.toString(buf.length);

			throw new VGJParameterException(this, "VGJ0056E", pieces);
		}

		try
		{
			for (int p = 0; p < parmCount; p++)
			{
				byte[] bytes = parms[p].getBytes(3);
				byte[] out = buf[p];
				// Each value is copied up to the shorter length. A longer value is truncated to
				// the caller's buffer, and a shorter one leaves the buffer's trailing bytes
				// unchanged.
				int lengthToCopy = Math.min(bytes.length, out.length);
				System.arraycopy(bytes, 0, out, 0, lengthToCopy);
			}
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			if (msg == null) msg = "";
			Object[] pieces = new Object[3];
			pieces[0] = getName();
			pieces[1] = e;
			pieces[2] = msg;
			throw new VGJParameterException(this, "VGJ0057E", pieces);
		}
	}

	public void setEZESQCOD(int sqlcode)
	{
		try
		{
			EZESQCOD.assign(0, sqlcode);
		}
		catch (VGJException e)
		{
			// Can't happen
		}
	}

	public void setEZESQRD3(int rd3)
	{
		try
		{
			EZESQRD3.assign(0, rd3);
		}
		catch (VGJException e)
		{
			// Can't happen
		}
	}

	public void setEZESQRRM(String rrm)
	{
		try
		{
			EZESQRRM.assign(0, rrm);
		}
		catch (VGJException e)
		{
			// Can't happen
		}
	}

	public void setEZESQSTA(String sta)
	{
		try
		{
			EZESQSTA.assign(0, sta);
		}
		catch (VGJException e)
		{
			// Can't happen
		}
	}

	public void setEZESQWN1(String sqlwarn1)
	{
		try
		{
			EZESQWN1.assign(0, sqlwarn1);
		}
		catch (VGJException e)
		{
			// Can't happen
		}
	}


	protected void setSegmented(boolean segmented)
	{
		this.segmented = segmented;
	}

    /**
	 * Sets the working storage record from the given bytes.
	 * Shorter data is laid over the record's current bytes
	 * before it is written.
	 */
	public void setWorkingStorage(byte[] ws) 
	throws VGJDataFormatException 
	{
		VGJWorkingStorageRecord wsr = getWorkingStorage();
		if (wsr != null)
		{
			// Shorter input is laid over the record's current bytes, so the tail keeps its current
			// values. Input at least as long as the record is passed through unchanged.
			if (ws.length < wsr.getLengthInBytes())
			{
				byte[] cleaned = wsr.getBytes(3);
				System.arraycopy(ws, 0, cleaned, 0, ws.length);
				ws = cleaned;
			}
			wsr.setFromBytes(ws, 3);
		}
	}

	/**
	 * Starts this VAG application.
	 */
	public abstract void start()
	throws VGJException;


	/**
	 * Called when a new local segment has started; does nothing unless overridden.
	 */
	public void startSegment()
	throws VGJException
	{
	}
}
