/*
 * Adapts the local proxy, built with both constructor arguments null, into a UnitOfWork whose
 * rollback delegates to the inherited rollBack.
 */
package com.ibm.javart.v6.cso;

public class ApplicationUnitOfWork extends CSOLocalPowerServerProxy implements UnitOfWork
{
	public ApplicationUnitOfWork() throws CSOException
	{
		super(null, null);
	}

	public void finalize() throws CSOException, Throwable
	{
		super.finalize();
	}

	public void rollback() throws CSOException
	{
		rollBack();
	}
}
