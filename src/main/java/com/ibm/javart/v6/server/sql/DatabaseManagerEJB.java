package com.ibm.javart.v6.server.sql;

import java.util.Properties;

import javax.ejb.SessionContext;
import javax.naming.InitialContext;

/**
	Subclass of DatabaseManagerJ2EE that lets business logic code
	request a rollback.
*/
public class DatabaseManagerEJB extends DatabaseManagerJ2EE {
	/**
	EJB session context that allows the indirect request for a rollback
	 */
	private SessionContext ejsSessionContext;
	
	/**
	DatabaseManagerEJB constructor.
	@param props Properties
	@param ctx InitialContext
	@param scx EJB session context, or null
	 */
	public DatabaseManagerEJB(
		Properties props,
		InitialContext ctx,
		SessionContext scx) {
		super(props, ctx);
		ejsSessionContext = scx;
	}
	/**
	Allow business logic code to request a rollback.
	 */
	public void rollBack() {
		// Only marks the container transaction for rollback; the transaction ends under the
		// container's control, not here.
		if (ejsSessionContext != null) {
			ejsSessionContext.setRollbackOnly();
		}
	}
}
