package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * This service executes within the context of an EGL program on the host.
 *
 */
public abstract class HostProgramService extends Program implements ServiceCore2 {
	
	/**
	 * Passed in by the constructor and not read elsewhere in this class.
	 */
	protected boolean isStateful = false;
	// userid and password override the user id and password of the
	// Java400Proxy when both of those are set to *HTTP.
	protected String userid;
	protected String password;
	
	public HostProgramService(String programId, String className, RunUnit runUnit, 
			boolean explicitContextInitialization, boolean explicitContextCleanup, boolean isStateful) throws JavartException {
		super(programId, className, runUnit, explicitContextInitialization, explicitContextCleanup, 6);
		this.isStateful = isStateful;
	}

	public abstract ServiceReference getProxy() throws Exception;
	
	public Object ezeInvokeByOperationName(String serviceName, String operationName, Object[] args) throws Exception {
		return ezeInvoke(serviceName, operationName, args);
	}
	
	/**
	 * The proxy is fetched anew on every call, and any credential override is written into the
	 * call options that proxy returns.
	 */
	public Object ezeInvoke(String serviceName, String uri, Object[] args) throws Exception {
		ServiceReference proxy = getProxy();
		
		/* a proxy configured with *HTTP credentials takes the user id and password of this service */
		if(proxy instanceof Java400Proxy) {
			CallOptions options = ((Java400Proxy)proxy).getOptions();
			String id = options.getUserId();
			// The stored password is decrypted before the comparison, so the *HTTP marker is
			// matched in clear form; both values must be *HTTP, ignoring case, or nothing is
			// replaced.
			String pass = CallerUtil.decrypt(options.getPassword());
			
			if("*HTTP".equalsIgnoreCase(id) && "*HTTP".equalsIgnoreCase(pass)) {
				// If the setters were never called, null is written into the options.
				options.setUserId(this.userid);
				options.setPassword(this.password);
			}
		}

		return proxy.ezeInvoke(serviceName, uri, args);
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
