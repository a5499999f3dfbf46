package example;

import com.ibm.javart.calls.SupportSession;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of CalledProgram's session bean, as the generator gives it for a program called
 * with the type ejbCall: EjbCaller looks it up as CalledProgramEJB and creates the bean with
 * create().
 */
public interface CalledProgramEJBHome extends EJBHome {
	/**
	 * create() returns the SupportSession through which EjbCaller makes the call.
	 */
	SupportSession create() throws CreateException, RemoteException;
}
