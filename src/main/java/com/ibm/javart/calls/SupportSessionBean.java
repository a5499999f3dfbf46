/*
 * Serves as the base for EJB session beans that run program calls through a PowerServer while
 * acting as a recoverable resource of their own run unit. The run unit and program are created on
 * first use through the two abstract factory methods. Creating the run unit registers this bean,
 * so the run unit's commit and rollback reach it. Commit and rollback forward to the PowerServer
 * when one exists, and rollback also marks the container transaction rollback-only. Close,
 * passivation and removal drop the PowerServer, run unit and program, so the next use rebuilds
 * them.
 */
package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.EJBRunUnit;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public abstract class SupportSessionBean
	implements
		SessionBean,
		RecoverableResource {

	private static final long serialVersionUID = 70L;
	/**
	 * Created as a PowerServerImpl on the first call if still null, and reset to null by close.
	 */
	protected PowerServer _powerServer;

	protected SessionContext sessionContext;

	private EJBRunUnit _runUnit;

	private Program _program;

	/**
	 * Caches linkage tables by name. resolveCallOptions adds entries and nothing here removes
	 * them, not even close.
	 */
	private HashMap linkageTables = new HashMap();

	public Object[] call(
		String program,
		Object[] javartSerializables,
		CallOptions callOptions)
		throws Exception, ExitRunUnit {

		// The first call's provider URL becomes the run unit's name server, and later calls keep
		// it. The options passed on are a new CallOptions built from the given ones with the name
		// server cleared, so the caller's object is not changed here.
		if (_runUnit().getNameServer() == null) {
			_runUnit().setNameServer(callOptions.getProviderURL());
		}
		CallOptions newOpt = new CallOptions(callOptions);
		newOpt.setNameServer(null);

		if (_powerServer == null) {
			_powerServer = new PowerServerImpl();
		}

		try {
			_powerServer.call(
				program,
				(JavartSerializable[]) javartSerializables,
				newOpt,
				_program());
		} finally {
			// The run unit's database connections are disconnected after every call, whether it
			// returned or threw. An SQLException from this cleanup is dropped so it cannot replace
			// the call's own exception.
			try {
				_runUnit().getDatabaseManager(_program()).disconnectAll();
			} catch (SQLException e) {}
		}
		return (javartSerializables);
	}

	
	/**
	 * 
	 * @param options 
	 * @return A CallOptions object that resolves a linkage table reference.
	 */
	protected CallOptions resolveCallOptions(String programName, CallOptions options, Program program) throws JavartException {

		// Only runtime-bind options are resolved through a linkage table; every other type is
		// returned as given.
		if (options.getRemoteComType() != CallOptions.REMOTECOMTYPE_RUNTIMEBIND) {
			return options;
		}

		String linkageTableName = options.getLinkageTable();

		LinkageTable linkageTable = (LinkageTable) linkageTables.get(linkageTableName);
		if(linkageTable == null) {
			// The table file comes from the run-unit property cso.linkageOptions.<table> and
			// otherwise defaults to <table>.properties. For example, table LT1 with no such
			// property uses LT1.properties.
			String linkageFileName = program._runUnit().getProperties()
				.get("cso.linkageOptions." + linkageTableName);
			if(linkageFileName == null) {
				linkageFileName = linkageTableName + ".properties";
			}
			linkageTable = new LinkageTable(linkageFileName);
			if (linkageTable.hasLoadError()) {
				CallerUtil.callError(programName, "EGL0085E", new Object[] { options.getLinkageTable() }, program);
			}
			linkageTables.put(linkageTableName, linkageTable);
		}

		CallOptions linkageOptions = linkageTable.getCallOptions(programName);

		if (linkageOptions == null) {
			CallerUtil.callError(programName, "EGL0086E", new Object[] {programName, options.getLinkageTable()}, program);
		}
		
		// A null or blank package in the table's entry is filled from the package of the original
		// options.
		if(linkageOptions.getPackageName() == null || linkageOptions.getPackageName().trim().length() == 0) {
			linkageOptions.setPackage(options.getPackageName());
		}

		return linkageOptions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() throws EJBException,
			RemoteException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.SessionBean#ejbCreate()
	 */
	public void ejbCreate() {
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() throws EJBException,
			RemoteException {
		try {
			close();
		} catch (JavartException e) {
			throw new EJBException(e);
		}
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() throws EJBException,
			RemoteException {
		try {
			close();
		} catch (JavartException e) {
			throw new EJBException(e);
		}
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext sessionContext) {

		this.sessionContext = sessionContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.javart.resources.RecoverableResource#commit(com.ibm.javart.resources.RunUnit)
	 */
	public void commit(RunUnit eglRunUnit) throws JavartException {
		// The run-unit variants pass false to the PowerServer, while the no-argument commit and
		// rollBack use its no-argument forms. All of them do nothing when no PowerServer exists.
		if(_powerServer != null) {
			_powerServer.commit(false);
		}
	}

	public void commit() throws JavartException {
		if(_powerServer != null) {
			_powerServer.commit();
		}
	}

	public void exit(RunUnit eglRunUnit) throws JavartException {
		// Do nothing.
	}

	/*
	 * Close the powerserver link and drop the run unit.
	 */
	public void close() throws JavartException {
		// Nulling these fields lets _runUnit() and _program() build fresh objects on the next use.
		if(_powerServer != null) {
			_powerServer.close();
			_powerServer = null;
		}
		if(_runUnit != null) {
			_runUnit = null;
			_program = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.javart.resources.RecoverableResource#rollback(com.ibm.javart.resources.RunUnit)
	 */
	public void rollback(RunUnit eglRunUnit) throws JavartException {
		if(_powerServer != null) {
			_powerServer.rollBack(false);
		}
		// The container transaction is marked rollback-only once, and a failure there is rethrown
		// as EGL0099E. Formatting that message calls _program(), which may create a program if
		// none exists.
		if(sessionContext != null && !sessionContext.getRollbackOnly()) {
			try {
				sessionContext.setRollbackOnly();
			} catch (Exception e) {
				throw new JavartException("EGL0099E", JavartUtil
					.errorMessage(_program(), "EGL0099E", new Object[] {
						e.toString()}));
			}
		}
	}
	public void rollBack() throws JavartException {
		if(_powerServer != null) {
			_powerServer.rollBack();
		}
		if(sessionContext != null && !sessionContext.getRollbackOnly()) {
			try {
				sessionContext.setRollbackOnly();
			} catch (Exception e) {
				throw new JavartException("EGL0099E", JavartUtil
					.errorMessage(_program(), "EGL0099E", new Object[] {
						e.toString()}));
			}
		}
	}

	public void transferCleanup(RunUnit eglRunUnit, boolean toTransaction)
		throws JavartException {
	}

	/*
	 * Lazily creates the program and pushes it onto the run unit.
	 */
	protected Program _program() {
		// The program is created and then pushed before it is returned. Pushing calls _runUnit(),
		// which may create the run unit first. A JavartException is wrapped in RuntimeException
		// because this accessor declares no checked exceptions.
		if (_program == null) {
			try {
				_program = _createProgram();
				_runUnit().pushProgram(_program);
			} catch (JavartException e) {
				throw new RuntimeException(e);
			}
		}
		return _program;
	}

	protected EJBRunUnit _runUnit() {
		// The run unit receives whatever session context is set at creation time, so
		// setSessionContext must run before the first use for the run unit to see it.
		if (_runUnit == null) {
			try {
				_runUnit = _createRunUnit();
				_runUnit.setSessionContext(sessionContext);
				_runUnit.registerResource(this);
			} catch (JavartException e) {
				throw new RuntimeException(e);
			}
		}
		return _runUnit;
	}

	protected void throwCaughtException(Exception e) throws JavartException {
		// A JavartException is rethrown unchanged; anything else becomes EGL0099E carrying its
		// toString text.
		if (e instanceof JavartException) {
			throw (JavartException) e;
		}
		throw new JavartException("EGL0099E", JavartUtil.errorMessage(
			_program(),
			"EGL0099E",
			new Object[] { e.toString()}));
	}

	protected abstract EJBRunUnit _createRunUnit() throws JavartException;

	protected abstract Program _createProgram() throws JavartException;
	
	
}
