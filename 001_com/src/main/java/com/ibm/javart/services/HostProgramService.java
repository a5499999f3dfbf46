package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * This is the plumbing of EGL web service technology.
 * 
 * A program exposed as a service that forwards invocations to a proxy.
 * 
 */
public abstract class HostProgramService extends Program implements ServiceCore2 {

	protected boolean isStateful;
	/**
	 * Set after construction through _setUserid and _setPassword, and used only to fill *HTTP call
	 * options.
	 */
	protected String userid;
	protected String password;

	/**
	 * The ServiceCore constructor.
	 * 
	 * @param name
	 *            of the program.
	 * @param resourceName
	 *            of the program.
	 * @param runUnit
	 *            scope of this program.
	 * @param inStaticImage
	 * @param resumeAfterCall
	 * @param isStateful
	 * @throws JavartException.
	 */
	public HostProgramService(String name, String resourceName, RunUnit runUnit, boolean inStaticImage, boolean resumeAfterCall,
		boolean isStateful) throws JavartException {
		super(name, resourceName, runUnit, inStaticImage, resumeAfterCall);
		this.isStateful = isStateful;
	}

	/**
	 * Concrete classes need to return a ServiceReference
	 * @return
	 * @throws Exception
	 */
	public abstract ServiceReference getProxy() throws Exception; 
		
	
	/**
	 * The reflection invoke by name.
	 * 
	 * @param service
	 *            name, also passed on as the operation.
	 * @param operation
	 *            not used.
	 * @param parameterList
	 *            list of arguments.
	 * @return an Object that holds the return type if there is one. Return object
	 *         will need to be cast by the caller (the proxy)
	 * @throws Exception
	 */
	public Object ezeInvokeByOperationName(String service, String operation, Object[] parameterList) throws Exception {
		return ezeInvoke(service, operation, parameterList);	
	}
	
	/**
	 * The reflection invoke by name.
	 * 
	 * @param operation
	 *            name to invoke.
	 * @param args
	 *            array of all the arguments.
	 * @return an Object that holds the return type if there is one. Return object
	 *         will need to be cast by the caller (the proxy)
	 * @throws Exception
	 */
	public Object ezeInvoke(String service, String operation, Object[] args) throws Exception {
		
		// check if this is a Java400Proxy 
		ServiceReference proxy = getProxy();
		// getProxy is called on every invocation.
		if (proxy instanceof Java400Proxy) {
			// Override the userid and password if call options are defined with *HTTP.
			CallOptions callOptions = ((Java400Proxy)proxy).getOptions();
			String userid = callOptions.getUserId();
			String password = CallerUtil.decrypt(callOptions.getPassword());
			// Only when both the user ID and the decrypted password are "*HTTP" (any case) are
			// they replaced with this service's credentials.
			if("*HTTP".equalsIgnoreCase(userid) && "*HTTP".equalsIgnoreCase(password)){
				callOptions.setUserId(this.userid);
				callOptions.setPassword(this.password);
			}
		}
		
		return proxy.ezeInvoke(service, operation, args);
	}
	public String _getUserid() {
		return userid;
	}

	public void _setUserid(String userid) {
		this.userid = userid;
	}

	public String _getPassword() {
		return password;
	}

	public void _setPassword(String password) {
		this.password = password;
	}



}
