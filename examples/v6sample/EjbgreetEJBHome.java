package v6sample;

import com.ibm.javart.v6.cso.CSOSupportSession;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of EJBGREET's session bean (com.ibm.javart.v6.cso.CSOSupportSessionBean):
 * CSOPowerServerEJB looks it up as EjbgreetEJB and creates the bean with create().
 */
public interface EjbgreetEJBHome extends EJBHome {
	/**
	 * Gives the remote session bean through which the call to EJBGREET is made.
	 */
	CSOSupportSession create() throws CreateException, RemoteException;
}
