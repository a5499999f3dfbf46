/*
 * Lets callers register JDBC connections with a PowerServer so that the programs it calls use them
 * through their run unit. Behaviour is delegated to a Strategy. The server starts with
 * WorkWithoutRU, which holds connections in memory, or with WorkWithRU when a run unit is given.
 * On the first call(), WorkWithoutRU hands its connections to the calling program's run unit and
 * is replaced by WorkWithRU. From then on, WorkWithRU answers every request from that run unit's
 * database manager.
 */
package com.ibm.javart.wrappers;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.PowerServerImpl;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.sql.DatabaseManager;
import com.ibm.javart.sql.DbConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedResourcePowerServer extends PowerServerImpl {
	/**
	 * addConnection accepts only values 1 to 4. Before the first call, a released connection stays
	 * open only with DISCONNECT_NEVER.
	 */
	public static final int DISCONNECT_AUTOMATIC			= 1;
	public static final int DISCONNECT_CONDITIONAL		= 2;
	public static final int DISCONNECT_EXPLICIT				= 3;
	public static final int DISCONNECT_NEVER						= 4;
	
	/**
	 * Reassigned on every call, but it changes at most once, from WorkWithoutRU to WorkWithRU.
	 */
	private Strategy strategy;
	
	public SharedResourcePowerServer() {
		strategy = new WorkWithoutRU();
	}
	
	public SharedResourcePowerServer(RunUnit primaryRU) {
		strategy = new WorkWithRU(primaryRU);
	}
	
	public void call(String appName, JavartSerializable[] params, CallOptions options, Program prog) throws JavartException, ExitRunUnit {
		// The strategy switches before delegating, so pending connections are already in the run
		// unit when the program starts.
		strategy = strategy.beforeCall(prog);
		super.call(appName, params, options, prog);
	}
	
	public void addConnection(Connection con, String name, int disconnectOption) throws NullPointerException, IllegalArgumentException, JavartException {
		if (con == null) throw new NullPointerException();
		// A null name throws NullPointerException from trim. A blank name, or an option outside 1
		// to 4, throws IllegalArgumentException.
		if (name.trim().length() == 0 || disconnectOption < DISCONNECT_AUTOMATIC || disconnectOption > DISCONNECT_NEVER) throw new IllegalArgumentException();
		strategy.addConnection(con, name, disconnectOption);
	}
	
	public void addConnection(Connection con, String name) throws NullPointerException, IllegalArgumentException, JavartException {
		addConnection(con, name, DISCONNECT_NEVER);
	}
	
	public Connection getConnection(String name) throws JavartException {
		return strategy.getConnection(name);
	}
	
	public Connection getCurrentConnection() throws JavartException {
		return strategy.getCurrentConnection();
	}
	
	public Map<String, Connection> getConnections() throws JavartException {
		return strategy.getConnections();
	}
	
	public void releaseConnection(String name) throws JavartException, SQLException {
		strategy.releaseConnection(name);
	}
	
	public void releaseConnection(Connection con) throws JavartException, SQLException {
		strategy.releaseConnection(con);
	}
	
	/**
	 * Null until the first call when the server was built without a run unit.
	 */
	RunUnit getRunUnit() {
		return strategy.getRunUnit();
	}
	
	private interface Strategy {
		public Strategy beforeCall(Program caller) throws JavartException;
		
		public Connection getConnection(String name) throws JavartException;
		public Connection getCurrentConnection() throws JavartException;
		
		public void addConnection(Connection con, String name, int disconnectOption) throws NullPointerException, IllegalArgumentException, JavartException;
		
		public Map<String, Connection> getConnections() throws JavartException;
		
		public void releaseConnection(String name) throws JavartException, SQLException;
		public void releaseConnection(Connection con) throws JavartException, SQLException;
		
		public RunUnit getRunUnit();
	}
	
	private class WorkWithoutRU implements Strategy {
		/**
		 * Parallel lists kept in insertion order: entry i of conNames names the {Connection,
		 * Integer option} pair at entry i of conData.
		 */
		private ArrayList<String> conNames;
		private ArrayList<Object[]> conData;
		
		WorkWithoutRU() {
			conNames = new ArrayList<String>();
			conData = new ArrayList<Object[]>();
		}
		
		/**
		 * Adds each held connection to the caller's run unit in insertion order, registered under
		 * the caller program. The lists are left as they are, but this strategy is then discarded.
		 */
		public Strategy beforeCall(Program caller) throws JavartException {
			RunUnit primaryRU = caller._runUnit();
			
			Strategy newStrategy = new WorkWithRU(primaryRU);
			
			for(int i = 0; i < conNames.size(); i++) {
				Object[] data = conData.get(i);
				primaryRU.addConnection((Connection) data[0], conNames.get(i), (Integer) data[1], caller);
			}
			
			return newStrategy;
		}
		
		public Connection getConnection(String name) {
			int index = conNames.indexOf(name);
			// With duplicate names, the first one added wins.
			return (index != -1) ? (Connection) conData.get(index)[0] : null;
		}
		
		/**
		 * The most recently added connection is current: after adding A then B, B is returned, and
		 * after releasing B, A is.
		 */
		public Connection getCurrentConnection() {
			if (conData.isEmpty()) return null;
			return (Connection) conData.get(conData.size()-1)[0];
		}
		
		public void addConnection(Connection con, String name, int disconnectOption) throws NullPointerException, IllegalArgumentException, JavartException {
			conNames.add(name);
			conData.add(new Object[] { con, disconnectOption });
		}
		
		/**
		 * With duplicate names the map keeps the last one added, because later puts overwrite
		 * earlier ones.
		 */
		public Map<String, Connection> getConnections() {
			Map<String, Connection> result = new HashMap<String, Connection>();
			for(int i = 0; i < conNames.size(); i++) 
				result.put(conNames.get(i), (Connection) conData.get(i)[0]);
			return Collections.unmodifiableMap(result);
		}

		public void releaseConnection(String name) throws SQLException {
			int index = conNames.indexOf(name);
			if (index != -1) {
				conNames.remove(index);
				Object[] data = conData.remove(index);
				// A connection added with DISCONNECT_NEVER is dropped from the lists but left
				// open; any other option closes it.
				if (((Integer) data[1]).intValue() != DISCONNECT_NEVER) ((Connection) data[0]).close();
			}
		}

		public void releaseConnection(Connection con) throws SQLException {
			for(int i = 0; i < conData.size(); i++) {
				Object[] data = conData.get(i);
				// Matches by identity rather than equals, and releases only the first match.
				if (con == data[0]) {
					conNames.remove(i);
					conData.remove(i);
					if (((Integer) data[1]).intValue() != DISCONNECT_NEVER) con.close();
					break;
				}
			}
		}
		
		public RunUnit getRunUnit() {
			return null;
		}
	}
	
	private class WorkWithRU implements Strategy {
		private RunUnit primaryRU;
		
		WorkWithRU(RunUnit primaryRU) {
			this.primaryRU = primaryRU;
			// Registers the run unit in the inherited runUnitList only once, even when several
			// strategies share it.
			if (!runUnitList.contains(primaryRU)) runUnitList.add(primaryRU);
		}
		
		public Strategy beforeCall(Program caller) {
			return this;
		}
		
		public Connection getConnection(String name) throws JavartException {
			// Every lookup uses the database manager of the run unit's currently active program.
			DbConnection dbCon = primaryRU.getDatabaseManager(primaryRU.activeProgram()).getConnection(name);
			return (dbCon != null) ? dbCon.getConnection() : null;
		}
		
		public Connection getCurrentConnection() throws JavartException {
			DbConnection dbCon = primaryRU.getDatabaseManager(primaryRU.activeProgram()).getCurrentConnection();
			return (dbCon != null) ? dbCon.getConnection() : null;
		}
		
		public void addConnection(Connection con, String name, int disconnectOption) throws NullPointerException, IllegalArgumentException, JavartException {
			primaryRU.addConnection(con, name, disconnectOption, primaryRU.activeProgram());
		}
		
		public Map<String, Connection> getConnections() throws JavartException {
			return Collections.unmodifiableMap(primaryRU.getDatabaseManager(primaryRU.activeProgram()).connectionsMap());
		}
		
		public void releaseConnection(String name) throws JavartException, SQLException {
			DatabaseManager dbm = primaryRU.getDatabaseManager(primaryRU.activeProgram());
			DbConnection dbcon = dbm.getConnection(name);
			if (dbcon != null) {
				dbcon.close();
				// A closed connection stays registered in the manager until
				// removeClosedConnections purges it.
				dbm.removeClosedConnections();
			}
		}
		
		public void releaseConnection(Connection con) throws JavartException, SQLException {
			DatabaseManager dbm = primaryRU.getDatabaseManager(primaryRU.activeProgram());
			DbConnection dbcon;
			Map<String, Connection> allConnections = dbm.connectionsMap();
			// Finds the name under which con is registered, by identity, then closes it through
			// its DbConnection.
			for(Iterator iterator = allConnections.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, Connection> entry = (Map.Entry<String, Connection>) iterator.next();
				if (con == entry.getValue()) {
					dbcon = dbm.getConnection(entry.getKey());
					if (dbcon != null) {
						dbcon.close();
						dbm.removeClosedConnections();
					}
					break;
				}
			}
		}
		
		public RunUnit getRunUnit() {
			return primaryRU;
		}
	}
}
