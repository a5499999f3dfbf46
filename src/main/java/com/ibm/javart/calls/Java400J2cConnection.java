/*
 * Calls host programs through a J2C ISeriesPgmCallConnection. The constructor turns a system entry
 * into a Java400ConnectionSpec: the location becomes the JNDI name, plus optional credentials, the
 * session ID and a current library and library list parsed from the library option. j2cConnection
 * lazily looks up the ConnectionFactory, asks it for a connection matching the spec and validates
 * sign-on through Java400Connection.validateSignon. getAS400Connection exposes the AS400
 * underneath. close and returnConnection2Pool both go through closeConnection, which resets the
 * field so the next use obtains a new connection.
 */
package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnection;
import com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.J2eeUtil;
import com.ibm.javart.util.JavartUtil;

import java.util.Arrays;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;

/**
 *
 * Wraps an ISeriesPgmCallConnection. Builds the Connection Spec from the
 * information in the system entry.
 */
public class Java400J2cConnection implements IJava400Connection {
	/**
	 * Null until j2cConnection first runs, and again after every close.
	 */
	private ISeriesPgmCallConnection connection;
	/**
	 * Built once in the constructor and passed unchanged to every factory request.
	 */
	private Java400ConnectionSpec spec;
	private String name; // The system connection entry name.

	/**
	 * Java400J2CConnection constructor
	 */
	public Java400J2cConnection(Java400Caller.SystemEntry entry, String entryName, String sessionId, Program prog) {
		super();
		this.name = entryName;
		setJava400ConnectionSpec(entry, sessionId, prog);
	}
	
	/**
	 * Only user, password, session ID, current library and the library lists take part in
	 * matching. The other getters return fixed values, and several setters discard their input.
	 */
	private class Java400ConnectionSpec implements ISeriesPgmCallConnectionSpec {
		private String userId;
		private String password;
		private String currentLibrary;
		private String[] libraryList;
		private String[] libraryListPositions;
		private String sessionId;
		private int hashCode;
		private String jndiName;
		
		public Java400ConnectionSpec (String jndiName, String sessionId) {
			super();
			// The hash comes from the JNDI name alone, so specs for the same factory hash alike
			// while match separates them by credentials and libraries.
			hashCode = jndiName.hashCode();
			this.sessionId = sessionId;
			this.jndiName = jndiName;
		}
		
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#equals
		 */
		public boolean equals(ISeriesPgmCallConnectionSpec spec) {
			return match(spec);
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getAS400LibList
		 */
		public String[] getAS400LibList() {
			return libraryList;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getAS400LibListPositions
		 */
		public String[] getAS400LibListPositions() {
			return libraryListPositions;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getAS400Object
		 */
		public AS400 getAS400Object() {
			return null;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getCurrentLibrary
		 */
		public String getCurrentLibrary() {
			return currentLibrary;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getInitialCommand
		 */
		public String getInitialCommand() {
			return null;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getPassword
		 */
		public String getPassword() {
			// A null password is reported as an empty string, so match and definition see ""
			// rather than null.
			return password == null ? "" : password;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getPcmlName
		 */
		public String getPcmlName() {
			return null;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getProjectName
		 */
		public String getProjectName() {
			return null;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getServerName
		 */
		public String getServerName() {
			// Always empty; the factory is chosen by the JNDI name instead.
			return "";
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getSessionID
		 */
		public String getSessionID() {
			return sessionId;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#getUserName
		 */
		public String getUserName() {
			// A null user is reported as an empty string, the same as the password.
			return userId == null ? "" : userId;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#isHostProgramCall
		 */
		public boolean isHostProgramCall() {
			// Fixed at true and ignores its setter; isNew below is likewise fixed at false.
			return true;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#isNew
		 */
		public boolean isNew() {
			return false;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#match
		 */
		public boolean match(ISeriesPgmCallConnectionSpec abstractConnectionSpec) {
			// Every listed field must be equal. Library arrays use Arrays.equals, so two nulls
			// match, and order matters: ["A","B"] does not match ["B","A"].
			if (
			   (getUserName()==null?abstractConnectionSpec.getUserName()==null:getUserName().equals(abstractConnectionSpec.getUserName()))
			&& (getPassword()==null?abstractConnectionSpec.getPassword()==null:getPassword().equals(abstractConnectionSpec.getPassword()))
			&& (getCurrentLibrary()==null?abstractConnectionSpec.getCurrentLibrary()==null:getCurrentLibrary().equals(abstractConnectionSpec.getCurrentLibrary()))
			&& (getSessionID()==null?abstractConnectionSpec.getSessionID()==null:getSessionID().equals(abstractConnectionSpec.getSessionID()))
			&& Arrays.equals(getAS400LibList(),abstractConnectionSpec.getAS400LibList())
			&& Arrays.equals(getAS400LibListPositions(),abstractConnectionSpec.getAS400LibListPositions())
			)
				return true;
			else 
				return false;  
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setAS400LibList
		 */
		public void setAS400LibList(String[] libList) {
			this.libraryList = libList;
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setAS400LibListPositions
		 */
		public void setAS400LibListPositions(String[] libListPositions) {
			this.libraryListPositions = libListPositions;
			
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setCurrentLibrary
		 */
		public void setCurrentLibrary(String name) {
			this.currentLibrary = name;			
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setHostProgramCall
		 */
		public void setHostProgramCall(boolean isHost) {	
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setInitialCommand
		 */
		public void setInitialCommand(String cmd) {	
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setNew
		 */
		public void setNew(boolean b) {	
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setPassword
		 */
		public void setPassword(String password) {
			this.password = password;	
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setPcmlName
		 */
		public void setPcmlName(String pcmlName) {
			
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setProjectName
		 */
		public void setProjectName(String projectName) {
			
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setServerName
		 */
		public void setServerName(String sName) {
			
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setSessionID
		 */
		public void setSessionID(String sessionID) {
		}
		/**
		 * @see com.ibm.connector2.iseries.pgmcall.ISeriesPgmCallConnectionSpec#setUserName
		 */
		public void setUserName(String username) {
			userId = username;
		}	
		
		/**
		 * Trace text that shows the password only as its length. Library entries are written as
		 * "NAME POSITION" joined by commas, for example libraryList="A *LAST,B *FIRST". The
		 * positions array is indexed alongside the list, which holds because both are set
		 * together.
		 */
		String definition() {
		    StringBuffer inf = new StringBuffer("<Java400ConnectionSpec userId=\"");
		    inf.append(getUserName() == null ? "null" : getUserName());
		    inf.append("\" password=\"");
		    inf.append(getPassword() == null ? "null" : "password length:" + String.valueOf(getPassword().length()));
            inf.append("\" sessionId=\"");
            inf.append(getSessionID() == null ? "null" : getSessionID());
		    inf.append("\" currentLibrary=\"");
		    inf.append(getCurrentLibrary() == null ? "null" : getCurrentLibrary());
		    inf.append("\" libraryList=\"");
		    for ( int i = 0; getAS400LibList() != null && i < getAS400LibList().length; i++ ) {
		        if ( i > 0 )
		            inf.append(',');
		        inf.append(getAS400LibList()[i]);
		        inf.append(' ');
		        inf.append(getAS400LibListPositions()[i]);
		    }
		    inf.append("\"/>");
		    return inf.toString();
		}
		public int hashCode(){
			return hashCode;
		}
		String getJndiName() {
			return jndiName;
		}
	}
	
	/**
	 * return j2c connection
	 */
	ISeriesPgmCallConnection j2cConnection(Program prog) throws JavartException{
		// On first use, a connection is obtained and its AS400 object's sign-on is validated.
		if (connection == null) {
			getConnection(prog);
			AS400 ac = connection.getAS400Object();			
			Java400Connection.validateSignon(prog, name, ac );
		}
		return connection;
	}
	
	/**
	 * @see com.ibm.javart.calls.IJava400Connection#getAS400Connection 
	 */
	public AS400 getAS400Connection(Program prog) throws JavartException{
			return j2cConnection(prog).getAS400Object();
	}
	
	/**
	 * Set a connection spec 
	 */
	private void setJava400ConnectionSpec(Java400Caller.SystemEntry entry,  String sessionId, Program prog){
		// The trimmed location option is the JNDI name; a null location gives "".
		String jndiName = entry.options.getLocation() == null ? "" : entry.options.getLocation().trim();
	    spec = new Java400ConnectionSpec( jndiName, sessionId );
	    spec.setSessionID( sessionId );

		// Credentials are set only when user or password is non-empty; otherwise the spec's
		// getters return "".
		if ( (entry.user != null && entry.user.length() > 0) || (entry.pwd != null && entry.pwd.length() > 0) ) {
			if ( entry.user != null )
				spec.setUserName(entry.user);
			if ( entry.pwd != null )
				spec.setPassword(CallerUtil.decrypt(entry.pwd));        
		}

		String currLib = null;
		String libNames = null;
		// Format is "CURLIB:LIB1,LIB2 *POS", and it is parsed only if a colon or comma is present,
		// so a bare single name is ignored. Example: "mylib: a, b *first" gives current library
		// "MYLIB" and libNames "A, B *FIRST".
		if ( entry.options.getLibrary() != null && entry.options.getLibrary().length() > 0 ) {
			int colPos = entry.options.getLibrary().indexOf(':');
		    if ( colPos > -1 || entry.options.getLibrary().indexOf(',') > -1 ) {
				if ( colPos != -1 ) {
				    currLib = entry.options.getLibrary().substring(0,colPos).trim().toUpperCase();
				    spec.setCurrentLibrary( currLib );
				    libNames = entry.options.getLibrary().substring(colPos + 1).trim().toUpperCase();	
				}
				else
					libNames = entry.options.getLibrary().trim().toUpperCase();
				
				// Nothing after the colon leaves only the current library set.
				if ( libNames.length() > 0) {
					StringTokenizer libTerms = new StringTokenizer(libNames,",");
					// Both counts are taken before any nextToken call, so the two arrays have the
					// same length.
					String[] libList = new String[libTerms.countTokens()]; 
					String[] libListPos = new String[libTerms.countTokens()]; 
					String libPos = "*LAST";
					String libName;
					int istar;
					for ( int i = 0; i < libList.length; i++ ) {
						libName = libTerms.nextToken().trim();
						// "NAME *POSITION" gives an explicit position, otherwise *LAST
						if ( (istar = libName.indexOf("*")) > 0 && libName.charAt(istar - 1) == ' ') {
							libPos = libName.substring(istar).trim();
							libName = libName.substring(0, istar).trim();
						} else
							libPos = "*LAST";
						libList[i] = libName;
						libListPos[i] = libPos;
					}
					spec.setAS400LibList(libList);
					spec.setAS400LibListPositions(libListPos);
				}
		    }
		}
	}
	
	private ConnectionFactory lookupFactory(Program prog, String jndiName) throws NamingException{
		ConnectionFactory factory;
		// Inside a J2EE run unit the run unit's JNDI resolver is used; otherwise J2eeUtil's
		// initial context does the lookup.
		if (prog._runUnit().getStartupInfo().isJ2EE()) {
			factory = (ConnectionFactory)prog._runUnit().getJndiResolver().jndiLookup(jndiName);
		} else {
			factory = (ConnectionFactory)J2eeUtil.getInitialContext().lookup(jndiName);
		}
		return factory;
	}
	
	/**
	 * Create a j2c connection
	 */
	private void getConnection(Program prog) throws JavartException{
		Trace trace = prog._runUnit().getTrace();
		// first get the connection factory
		ConnectionFactory factory = null;
		// Any lookup failure is reported as EGL0151E wrapping the exception.
		try {
			factory = lookupFactory(prog, spec.getJndiName());
			if (trace != null && trace.traceIsOn()) {
				prog._runUnit().getTrace().put("\tgot connection factory using:" + spec.getJndiName());
			}			
		} catch (Exception e) {
			String errorMsg = JavartUtil.errorMessage(prog, "EGL0151E", new Object[]{ e });			      
			CallerUtil.callError(this.name, new JavartException("EGL0151E", errorMsg), prog);
		} 
		try {
			// The factory is handed the spec so it can match or create a connection with those
			// credentials and libraries; a ResourceException becomes EGL0153E.
			connection = (ISeriesPgmCallConnection) factory.getConnection( spec );
			if (trace != null && trace.traceIsOn()) {
				// The j2cConnection call here finds the field already set, so it returns at once
				// without looking up the factory again.
				String msg = "\tGot connection using:" + spec.toString() + "\n" + spec.definition() + "\n" + getJobInfo(j2cConnection(prog).getAS400Object());
				prog._runUnit().getTrace().put(msg);
		     }    
		} catch (ResourceException exc) {
			CallerUtil.callError( name, "EGL0153E",  new Object [] { exc }, prog);
		}
	
	}
	
	/**
	 * Builds text such as
	 * "JobInfo:name:N;Number:M;CurrentLibrary:L;ProductLibraries:(...);SystemLibraryList:(...);UserLibraryList:(...)",
	 * with jobs joined by ", ". Any library lookup that throws leaves that value empty.
	 */
	private String getJobInfo(AS400 conn) throws JavartException{
		StringBuffer jobInfo = new StringBuffer("JobInfo:");	
		Job[] jobs = getAS400Connection(Program._dummyProgram()).getJobs(2);
		if (jobs != null) {
			for (int i =0; i < jobs.length; i ++) {
				if (i > 0) {
					jobInfo.append(", ");
				}
				jobInfo.append("name:" + jobs[i].getName());
				jobInfo.append(";");
				jobInfo.append("Number:" + jobs[i].getNumber());			
				jobInfo.append(";");
				try {	
					jobInfo.append("CurrentLibrary:" + jobs[i].getCurrentLibrary());
				} catch (Exception e) {

				}
				jobInfo.append(";");
				jobInfo.append("ProductLibraries:");
				try {
					jobInfo.append(convert(jobs[i].getProductLibraries()));
				} catch (Exception e) {

				}
				jobInfo.append(";");
				jobInfo.append("SystemLibraryList:");
				try {
					jobInfo.append(convert(jobs[i].getSystemLibraryList()));
				} catch (Exception e) {

				}
				jobInfo.append(";");
				jobInfo.append("UserLibraryList:");
				try {
					jobInfo.append(convert(jobs[i].getUserLibraryList()));
				} catch (Exception e) {

				}
			}
		}
		return jobInfo.toString();
	}
	/**
	 * Formats the list as "(A, B)"; a null or empty list gives "()".
	 */
	private String convert(String[] list){
		StringBuffer sb = new StringBuffer("(");
		if (list != null) {
			for (int i=0; i < list.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(list[i]);
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Close j2c connection for return to pool
	 */
	public void returnConnection2Pool(Program prog) throws JavartException{
		// Always a plain close, even for a session-scoped spec.
		closeConnection(prog, false);
	}

	/**
	 * Goes through j2cConnection, so when no connection is open one is obtained and validated
	 * before it is closed.
	 */
	private void closeConnection(Program prog, boolean forSession) throws JavartException{
		try {
	    	if ( forSession )
				j2cConnection(prog).closeForSession();
			else	
				j2cConnection(prog).close();
		} catch ( ResourceException exc ) {
	        CallerUtil.callError( name, "EGL0153E",  new Object [] { exc }, prog);
		} finally {
			// Cleared even when close fails, so the next use requests a new connection.
			connection = null;
		}
	}

	/**
	 * Close j2c connection
	 */
	public void close(Program prog) throws JavartException{
		// A spec carrying a session ID closes with closeForSession; otherwise a plain close is
		// used.
		closeConnection(prog, spec.getSessionID()!=null);
	}

}
