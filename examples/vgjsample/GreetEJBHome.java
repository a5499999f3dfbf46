package vgjsample;

import com.ibm.vgj.cso.CSOSupportSession;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of GREET's session bean (com.ibm.vgj.cso.CSOSupportSessionBean):
 * CSOPowerServerEJB looks it up as GreetEJB and creates the bean with create().
 */
public interface GreetEJBHome extends EJBHome {
	/**
	 * Returns the bean's remote interface; a failed creation comes back as CreateException or
	 * RemoteException.
	 */
	CSOSupportSession create() throws CreateException, RemoteException;
}
