/*
 * Sends request packets to a host proxy by calling a database stored procedure, and turns the
 * proxy's replies and error packets into runtime exceptions. executeCommand is the entry point. On
 * a proxy's first call it may run a version handshake. It then writes the packet into a byte
 * buffer, passes that buffer and a catcher array through executeSP, reads back the reply header,
 * checks it for error or abort types, and lets the packet load and check its own reply. The Proxy
 * holds shared state (id, job id, host version and allocated flag) that these methods set and
 * clear. populateDLIVar and getContent copy named fields from an overlay container into the
 * program's DLI variables.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Storage;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.sql.DbConnection;
import com.ibm.javart.sql.Sql;
import com.ibm.javart.util.ByteFormatter;
import com.ibm.javart.util.JavartUtil;

import egl.io.dli.DLIException;
import egl.io.sql.SQLException;
import egl.io.sql.SQLException_Ex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Types;

public class Utils {
	/**
	 * The version this client expects; any other version reported by the host ends the handshake
	 * with a fatal EGL2417E.
	 */
	private static int clientVersion = 1;

	/**
	 * Runs the handshake only while the host version is still -1 and the proxy has no id. It sends
	 * a VersionPacket with verification turned off, so executeCommand does not call back into this
	 * method.
	 */
	private static void verifyHostVersion(Proxy proxy, Program program) throws JavartException
	{
		int hostVersion = proxy.getHostVersion();
		if (hostVersion == -1){
			if(proxy.getProxyId() == 0){
				try{
					VersionPacket versionPacket = new VersionPacket();
					executeCommand(proxy, versionPacket, new byte[0], false, false, program);

					// Only a reply header of type -128 records a version; otherwise the version
					// stays -1 and the comparison below fails.
					if (versionPacket.getHeader().getType() == -128){
						proxy.setHostVersion(versionPacket.getHostVersion());
					}
				}
				catch (JavartException je){
					// The finally block in executeCommand copies an id from the reply into an
					// id-less proxy, so the id is reset to 0 here, on both the error path and the
					// normal path.
					proxy.setProxyId(0);
					throw je;
				}
				catch (Throwable t)
				{
				}
				proxy.setProxyId(0);

				// With clientVersion 1, a host reporting 2, or a version left at -1, gives
				// EGL2417E with both numbers in the message.
				if (proxy.getHostVersion()  !=  clientVersion){
					throw new FatalException("EGL2417E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2417E",
						new String[]{String.valueOf(clientVersion), String.valueOf(proxy.getHostVersion())}));
				}
			}
		}
	}

	/**
	 * Sends a packet to the Host Proxy, verifying the host version first
	 * when the proxy has no id yet.
	 */
	public static byte[] executeCommand(Proxy proxy, HostPacket packet, byte[] catcherData, boolean allocating, Program program) throws JavartException
	{
		// Version verification is requested only when the proxy id is 0, that is, before the proxy
		// has received an id from a reply.
		return executeCommand(proxy, packet, catcherData, allocating,
			proxy.getProxyId() == 0 ? true : false, program);
	}

	/**
	 * Sends a packet to the Host Proxy.  Returns the catcher (or an
	 * empty byte[] if none) as a byte[].
	 * @param proxy The Proxy
	 * @param packet The Packet
	 * @param catcherData The catcher
	 * @throws JavartException any failure, including failures found
	 * by the query of the server program
	 */
	private static byte[] executeCommand(Proxy proxy, HostPacket packet, byte[] catcherData, boolean allocating, boolean verifyVersion, Program program) throws JavartException
	{
		if (verifyVersion){
			verifyHostVersion(proxy, program);
		}

		HostHeader localHostHeader = packet.getHeader();
		byte[] temp = new byte[0];
		JavartException caughtJe = null;
		try
		{
			// A DLI packet whose getAibrsnm2 value is empty is rejected with EGL2413E before
			// anything is sent.
			if(packet instanceof DliPacket && ((DliPacket)packet).getDliHeader().getAibrsnm2().length() == 0)
			{
				throwDLIException(program, "EGL2413E", new String[0], "", "");
			}

			// prepare data to be passed to stored procedure
			ByteStorage byteStorage = new ByteStorage(HostHeader.size());
			// Slot 0 carries the packet bytes and slot 1 the catcher; executeSP replaces both in
			// place with the reply contents.
			byte[][] buffer = new byte[2][];
			buffer[1] = catcherData;
			proxy.getAttrs().apply(byteStorage);
			// The outgoing header carries the proxy's current id, which is 0 on a first call.
			localHostHeader.setProxyId(program, proxy.getProxyId());
			buffer[0] = packet.storeInBuffer(byteStorage, program);

			executeSP(proxy, buffer, program, (packet instanceof CalledProgramPacket));

			// The same storage is pointed at the reply bytes, so the reply header and body are
			// read from position 0 of the returned packet.
			byteStorage.reset(buffer[0]);

			HostHeader remoteHostHeader = new HostHeader();
			remoteHostHeader.loadFromBuffer(byteStorage, program);

			// Check for FatalErrors the Host Proxy might have thrown
			// before trying to do anything with the contents
			if (!(packet instanceof VersionPacket)) {
				handleFatalErrors(localHostHeader, remoteHostHeader, byteStorage, proxy, program);
			}

			// Copying the remote header into the local one is what lets the finally block take the
			// proxy id and job id from the reply.
			localHostHeader.load(remoteHostHeader);

			packet.reset4Reply(program);
			packet.loadFromBuffer(byteStorage, proxy.getAttrs(), program);
			packet.handleErrors(proxy.getAttrs(), proxy, program);

			return buffer[1];
		}
		catch (SQLException_Ex sqle)
		{
			// A database error is turned into a fatal EGL2405E whose text holds the SQL error
			// message on a new line.
			SQLException sqlError = (SQLException) sqle.getRecord();
			String message = program._runUnit().getLocalizedText().getMessage("EGL2405E", new String[]{"\n" + sqlError.message.getValue()});
			caughtJe = new FatalException("EGL2405E", message);
		}
		catch (JavartException je)
		{
			caughtJe = je;
		}
		finally
		{
			// Runs on success and on failure; the ids are adopted only while the proxy has none,
			// so later replies never overwrite them.
			if (proxy.getProxyId() == 0)
			{
				proxy.setProxyId(localHostHeader.getProxyId());
				proxy.setJobID(localHostHeader.getJobID());
			}
			// The allocated flag is set even when the call failed, before any failure is rethrown.
			if(allocating){
				proxy.setAllocated(true);
			}
			if (caughtJe != null)
				throw caughtJe;
		}
		return temp;
	}

	/**
	 * Calls the stored procedure with four parameters: port, idle timeout, packet bytes as in/out
	 * BINARY, and catcher as in/out BLOB. On return, buffer[0] and buffer[1] hold the reply packet
	 * and reply catcher.
	 */
	private static void executeSP(Proxy proxy, byte[][] buffer, Program program, boolean isProgramCall) throws JavartException, SQLException_Ex
	{
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(Trace.GENERAL_TRACE))
		{
			ByteFormatter.traceBytes(buffer[0], "packet before the call", proxy.getAttrs(), trace);
			if (isProgramCall)
			{
				ByteFormatter.traceBytes(buffer[1], "catcher before the call", proxy.getAttrs(), trace);
			}
		}

		CallableStatement statement = null;
		try
		{
			DbConnection connection = Sql.begin(program, "EXECUTE");
			StringBuilder sb = new StringBuilder();
			String procName = proxy.getStoredProcedure();
			// A blank or null procedure name falls back to EZESP1. With a current schema of S, the
			// call string becomes {CALL S.EZESP1(?,?,?,?)}.
			if (procName == null || procName.trim().length() == 0)
			{
				procName = "EZESP1";
			}
			if (program.egl__io__sql__SQLLib != null && program.egl__io__sql__SQLLib.currentSchema != null && program.egl__io__sql__SQLLib.currentSchema.getValue() != null && program.egl__io__sql__SQLLib.currentSchema.getValue().trim().length() > 0)
			{
				String schemaName = program.egl__io__sql__SQLLib.currentSchema.getValue();
				procName = schemaName + "." + procName;
			}
			sb.append("CALL ");
			sb.append(procName);
			sb.append("(?,?,?,?)");

			String callString = '{' + sb.toString() + '}';
			statement = connection.getConnection().prepareCall(callString);
			statement.setInt(1, proxy.getPort());
			statement.setInt(2, proxy.getProxyIdleTimeout());
			statement.setBytes(3, buffer[0]);
			statement.setBinaryStream(4, new ByteArrayInputStream(buffer[1]), buffer[1].length);

			statement.registerOutParameter(3, Types.BINARY);
			statement.registerOutParameter(4, Types.BLOB);

			statement.execute();

			// retrieve the returned packet and catcher
			buffer[0] = statement.getBytes(3);
			// A null packet output is replaced by a zeroed array of header size, so the header
			// load that follows still has bytes to read.
			if (buffer[0] == null)
			{
				buffer[0] = new byte[HostHeader.size()];
			}
			Blob lobCatcher = statement.getBlob(4);
			InputStream in = lobCatcher.getBinaryStream();

			// The catcher BLOB is read one byte at a time into storage with an initial size of
			// 500, then copied out.
			ByteStorage outStorage = new ByteStorage(500);
			int b;
			while ((b = in.read()) != -1)
			{
				outStorage.storeByte((byte) b);
			}
			in.close();
			buffer[1] = outStorage.getBytesCopy();
			// A null copy is treated as an empty catcher, so executeCommand never returns null
			// from this path.
			if (buffer[1] == null)
			{
				buffer[1] = new byte[0];
			}
			// end SQL
			Sql.end(program, "EXECUTE", null, 1, statement, true, false, false, false);

			if (trace.traceIsOn(Trace.GENERAL_TRACE))
			{
				ByteFormatter.traceBytes(buffer[0], "packet after the call", proxy.getAttrs(), trace);
				if (isProgramCall)
				{
					ByteFormatter.traceBytes(buffer[1], "catcher after the call", proxy.getAttrs(), trace);
				}
			}
		}
		catch (java.sql.SQLException sqle)
		{
			Sql.fail(program, "EXECUTE", sqle, null, statement, true, 0, false);
		}
		catch (IOException e)
		{
			// A read failure on the BLOB still ends the statement before EGL2416E is raised with
			// the exception text.
			Sql.end(program, "EXECUTE", null, 1, statement, true, false, false, false);
			com.ibm.javart.util.JavartUtil.throwRuntimeException(
				"EGL2416E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2416E", new String[]{getMessage(e)}), program);
		}
	}

	/**
	 * basic exception reporting to string
	 * @param t the exception
	 * @return string
	 */
	private static String getMessage(Exception t)
	{
		// Example: an exception with a null message yields only its toString. An IOException with
		// message x yields "java.io.IOException: x: x", because toString already includes the
		// message.
		String s = t.toString();
		if (t.getMessage() != null)
			s = s + ": " + t.getMessage();
		return s;
	}

	/**
	 * Does nothing unless the proxy exists and is allocated. It sends a FinalizePacket carrying
	 * the reason, and clears the allocated flag whether or not the send fails, then rethrows any
	 * failure.
	 */
	public static void finalizeHostDli(Proxy proxy, String reason, Program program) throws JavartException
	{
		if (proxy != null && proxy.isAllocated())
		{
			FinalizePacket packet = new FinalizePacket();
			packet.setCommand(reason, program);
			JavartException caught = null;
			try {

				executeCommand(proxy, packet, new byte[0], false, program);

			} catch (JavartException je){
				caught = je;
			} finally {
				proxy.setAllocated(false);
				if (caught != null) throw caught;
			}
		}
	}

	/**
	 * Each of the eight DLIVar fields is filled from the container entry of the same name, found
	 * by getContent.
	 */
	public static void populateDLIVar(Program program, OverlayContainer dliInfo) throws JavartException {
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.dbName,
			getContent(dliInfo,"dbName"));
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.segmentLevel,
			getContent(dliInfo,"segmentLevel"));
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.statusCode,
			getContent(dliInfo,"statusCode"));
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.procOptions,
			getContent(dliInfo,"procOptions"));
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.segmentName,
			getContent(dliInfo,"segmentName"));
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.keyAreaLen,
			getContent(dliInfo,"keyAreaLen"));
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.keyArea,
			getContent(dliInfo,"keyArea"));
		Assign.run(
			program,
			program.egl__io__dli__DLIVar.numSensitiveSegs,
			getContent(dliInfo,"numSensitiveSegs"));
	}

	/**
	 * A linear search that compares names case-insensitively and returns the first match, or null
	 * when no entry has that name.
	 */
	public static Storage getContent(OverlayContainer oc, String name) {
		for (int i = 0; i < oc.size(); i++) {
			if (name.equalsIgnoreCase(oc.content(i).name())) {
				return oc.content(i);
			}
		}
		return null;
	}

	static void fail(Program program)
	{
	}

	public static void throwDLIException(Program program, String msgKey, Object[] msgArgs, String statusCode, String pcbName) throws JavartException
	{
		// Formats the message text from the key and arguments, then delegates to the overload that
		// builds and throws the exception.
		throwDLIException(program, msgKey, com.ibm.javart.util.JavartUtil.errorMessage(program, msgKey, msgArgs), statusCode, pcbName);
	}

	/**
	 * Builds a DLIException record holding message, message id, status code and PCB name, then
	 * throws it; this method never returns normally.
	 */
	static JavartException throwDLIException(Program program, String errCode, String msg, String statusCode, String pcbName) throws JavartException {
		DLIException dli = new DLIException("DLIException",null, program);
		dli.message.setValue(msg);
		dli.messageID.setValue(errCode);
		Assign.run(program,dli.statusCode,statusCode);
		Assign.run(program,dli.pcbName,pcbName);
		throw dli.exception();
	}

	private static void handleFatalErrors(HostHeader localHostHeader,HostHeader remoteHostHeader, ByteStorage byteStorage, Proxy proxy, Program program) throws JavartException{
		// An error reply is decoded by handleError. An abort reply is accepted only when the
		// request was itself an abort; otherwise EGL2400E is raised.
		switch(remoteHostHeader.getType()){

		case Constants.PROXY_PKT_ERROR:

			handleError(byteStorage, proxy, program);
			break;
		case Constants.PROXY_PKT_ABORT:

			if (localHostHeader.getType() != remoteHostHeader.getType()){
				com.ibm.javart.util.JavartUtil.throwRuntimeException(
					"EGL2400E",
					com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2400E", new String[]{}),
					program);
			}
		}

		// Any remaining mismatch between request type and reply type gives EGL2403E naming both
		// types, looked up in PROXY_PKT_STRING by type value.
		if (localHostHeader.getType() != remoteHostHeader.getType())
			com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL2403E",
				com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2403E",
					new String[]{Constants.PROXY_PKT_STRING[localHostHeader.getType()],
					Constants.PROXY_PKT_STRING[remoteHostHeader.getType()]}),
				program);

	}

	private static void handleError(ByteStorage byteStorage, Proxy proxy, Program program) throws JavartException {
			// handle abends
			// get error packet and mark proxy un-allocated
			ErrorPacket errorPacket = new ErrorPacket();
			// The error packet is read from the storage right after the reply header, and its type
			// selects which message is raised.
			errorPacket.loadFromBuffer(byteStorage, program);
			switch (errorPacket.getErrPacketType()){
				case Constants.PKT_TCPIP_ERR:
					com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL2401E",
						com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2401E",
							new String[]{errorPacket.getErrPacketTypeDetail(),
							errorPacket.getTcpipFunction(),
							String.valueOf(errorPacket.getRetCode()),
							String.valueOf(errorPacket.getErrNo())}),
						program);
				case Constants.PKT_INITIALIZATION_EXC:
					com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL2414E",
						com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2414E",
							new String[]{errorPacket.getErrPacketTypeDetail()}),
						program);

				case Constants.PKT_CATCHER_EXC:
					CatcherExceptionPacket catcherExceptionPacket = new CatcherExceptionPacket();
					// Catcher exception details are read only when at least 4 bytes remain;
					// otherwise the message comes from an unloaded packet.
					if (byteStorage.getBytes().length - byteStorage.getPosition() >= 4){
						catcherExceptionPacket.loadFromBuffer(byteStorage, program);
					}
					com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL2414E",
							com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2414E",
								new String[]{catcherExceptionPacket.getCatcherExceptionMsg()}),
							program);


				case Constants.PKT_TCPIP_EXC:
					com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL2409E",
						com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2409E",
							new String[]{errorPacket.getErrPacketTypeDetail(),
							errorPacket.getTcpipFunction(),
							String.valueOf(errorPacket.getRetCode()),
							String.valueOf(errorPacket.getErrNo())}),
						program);
				case Constants.PKT_ABEND_EXC:
					AbendPacket abendPacket = new AbendPacket();
					// The abend packet is loaded only if its full size remains. The proxy is
					// marked unallocated before the fatal EGL2410E, so a later finalize call skips
					// it.
					if (byteStorage.getBytes().length - byteStorage.getPosition() >= abendPacket.size()){
						abendPacket.loadFromBuffer(byteStorage, program);
					}
					proxy.setAllocated(false);
					throw new FatalException("EGL2410E",
						com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL2410E",
							new String[]{abendPacket.getRoutine(),
							abendPacket.getAbendMsg()}));
				}
	}
}
