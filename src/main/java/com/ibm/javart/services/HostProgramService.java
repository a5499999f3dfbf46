package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

/**
 * Service program that hands each invocation to the proxy returned by getProxy. Credentials set
 * through the _set methods are used only by the *HTTP substitution in ezeInvoke.
 */
public abstract class HostProgramService extends Program implements ServiceCore2 {
	
	/**
	 * flag true if this service program is stateful
	 */
	protected boolean isStateful;
	
	/**
	 * user id and password to be used by local services if the custom properties
	 * have value *HTTP.
	 */
	protected String userid;
	protected String password;
	
	public HostProgramService(
		String callerPath,
		String name,
		RunUnit _runUnit,
		boolean segmented,
		boolean isRemote,
		boolean isStateful
		) throws JavartException {
		super(callerPath, name, _runUnit, segmented, isRemote, 6);
		
		this.isStateful = isStateful;
	}
	
	/**
	 * Return the proxy to the called service.
	 */
	abstract public ServiceReference getProxy( 
		) throws Exception;
	
	public Object ezeInvokeByOperationName( 
		String function, 
		String operation,
		Object[] args
		) throws Exception {
		return this.ezeInvoke(function, operation, args);
	}
	
	public Object ezeInvoke(
		String function, 
		String operation,
		Object[] args
		) throws Exception {
		
		// Trace output in this method is written only at trace level 1.
		Trace trace = this._runUnit().getTrace();
		
		if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
			trace.put("invoke service function " + function +
				" isStateful:" + String.valueOf(this.isStateful));
		}
		
		ServiceReference serviceRef = this.getProxy();
		// Only Java400Proxy calls get the credential substitution and the options trace; other
		// proxies are invoked unchanged.
		if (serviceRef instanceof Java400Proxy) {
			Java400Proxy proxy = (Java400Proxy) serviceRef;
			
			// user ID and password may be specified in Service part or in
			// custom properties - default to logged on user and password
			CallOptions options = proxy.getOptions();
			String uid = options.getUserId();
			// The stored password is decrypted here only to compare it with *HTTP.
			String pswd = 
				CallerUtil.decrypt(options.getPassword());
			// Both values must be *HTTP, case-insensitively. Only then do the userid and password
			// fields replace them, and those fields are null unless the setters were called.
			if ("*HTTP".equalsIgnoreCase(uid) && "*HTTP".equalsIgnoreCase(pswd)) {
				options.setUserId(this.userid);
				options.setPassword(this.password);
			}
			
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put(options);
			}
		}
		return serviceRef.ezeInvoke(function, operation, args);
	}

	/**
	 * @return Returns the password.
	 */
	public String _getPassword() {
		return this.password;
	}

	/**
	 * @param password The password to set.
	 */
	public void _setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return Returns the userid.
	 */
	public String _getUserid() {
		return this.userid;
	}

	/**
	 * @param userid The userid to set.
	 */
	public void _setUserid(String userid) {
		this.userid = userid;
	}
}
