package com.ibm.vgj.cso;

import com.ibm.javart.JavartSerializable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Caches one session bean for each program in sessionBeans and the resolved call options for each
 * program in _programs. Any remote call that throws NoSuchObjectException locates a new bean,
 * caches it and tries again.
 */
public class CSOPowerServerEJB implements CSOPowerServerDriver {
	private Hashtable sessionBeans = new Hashtable();
	private Hashtable _programs = new Hashtable(10);
	private int _remoteByteOrder;
    public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999";


	/* (non-Javadoc)
	 * @see com.ibm.vgj.cso.CSOPowerServerDriver#call(java.lang.String, byte[][], byte[][], com.ibm.vgj.cso.CSOCallOptions)
	 */
	public void call(
		String program,
		byte[][] parameters,
		byte[][] descriptors,
		CSOCallOptions callOptions)
		throws CSOException {
		call(program, parameters, descriptors, callOptions, false, null, null);
	}
	/**
	 * Calls the program with already converted parameters, relocating the
	 * session bean and retrying if it no longer exists.
	 */
	private void call(
		String program,
		byte[][] parameters,
		byte[][] descriptors,
		CSOCallOptions callOptions,
		boolean statsFlag,
		CSOSupportSession remoteProc,
		CSOTrace traceManager)
		throws CSOException {
		byte[][] output = (byte[][]) null;
		boolean exitLoop = false;
		if (remoteProc ==null) {
			remoteProc = getRemoteInterface(program, callOptions);
		}
		// The loop ends only on success. NoSuchObjectException relocates the bean and repeats the
		// call with no limit; other RemoteExceptions stop the loop.
		do {
			try {
				if (traceManager != null) {
					traceManager.trace(
						CSOTraceEventFactory.traceRequest(
							"Executing CALL to " + program + CSOTraceEventFactory.CRLF));
					traceManager.trace(
						CSOTraceEventFactory.traceCallOptions(callOptions));
					traceManager.trace(
						CSOTraceEventFactory.traceParameters(
							parameters,
							"Parameters before CALL to "
								+ program
								+ CSOTraceEventFactory.CRLF));
				}
				output = remoteProc.call(
					program,
					parameters,
					descriptors,
					callOptions,
					statsFlag);
				exitLoop = true;
				// Copies results back into the caller's array in place; output must have at least
				// parameters.length entries.
				for (int i = 0; i < parameters.length; i++) {
					parameters[i] = output[i];
				}
				if (traceManager != null) {
					traceManager.trace(
						CSOTraceEventFactory.traceParameters(
							parameters,
							"Parameters after CALL to " + program));
					traceManager.trace(
						CSOTraceEventFactory.traceRequest(
							"Completed CALL to "
								+ program
								+ CSOTraceEventFactory.CRLF));
				}
			} catch (NoSuchObjectException noObjEx) {
				remoteProc =
					locateSessionBean(program, callOptions.getNameServer());
					synchronized (sessionBeans) {
						sessionBeans.put(program, remoteProc);
					} 
			} catch (RemoteException ex) {
				throw new CSOException(ex);
			}
		} while (!exitLoop);
	}
	/* (non-Javadoc)
	 * @see com.ibm.vgj.cso.CSOPowerServerDriver#call(java.lang.String, com.ibm.vgj.cso.CSOParameter[], com.ibm.vgj.cso.CSOCallOptions)
	*/
	public void call(
		String program,
		CSOParameter[] parameters,
		CSOCallOptions callOptions)
		throws CSOException {
		call(program, parameters, callOptions, null, null);
	}
	/* (non-Javadoc)
	 * @see com.ibm.vgj.cso.CSOPowerServerDriver#call(java.lang.String, com.ibm.vgj.cso.CSOParameter[], com.ibm.vgj.cso.CSOCallOptions, com.ibm.vgj.cso.CSOAlternateCallOptions)
	 */
	public void call(
		String program,
		CSOParameter[] parameters,
		CSOCallOptions callOptions,
		CSOAlternateCallOptions alternateCallOptions)
		throws CSOException {
		call(program, parameters, callOptions, alternateCallOptions, null);
	}
	/**
	 * Converts the parameters, calls the program through the session bean
	 * and converts the returned data back into the parameters.
	 */
	void call(
		String program,
		CSOParameter[] parameters,
		CSOCallOptions callOptions,
		CSOAlternateCallOptions alternateCallOptions,
		CSOTrace traceManager)
		throws CSOException {
		byte[][] faParms = new byte[parameters.length][];	
		byte[][] faDesc = new byte[parameters.length][];	
		byte[][] fiPrm;
		byte[][] fId;
		boolean exitGet = false;
		CSOSupportSession remoteProc = null;
		//retrieve a handle on the remote SessionBean
		remoteProc = getRemoteInterface(program, callOptions);
		//fix defaults and blanks in callOptions
		CSOCallOptions resolvedOptions =
			resolveCallOptions(
				program,
				callOptions,
				alternateCallOptions,
				remoteProc);
		//get the encoding & desired target byte order from the conversion table
		String encodingTarget =
			CSOUtil.getCodePage(
				resolvedOptions.getConversionTable());
		String encodingPS = null;
		boolean middlewareConvert = false;
		// -1 means the conversion table is not in the map, and that is reported as CSO7957E.
		int csoByteOrder =
			CSOUtil.getByteOrder(
				resolvedOptions.getConversionTable());
		//if the conversion table was not 'in synch', then it wasn't on the map
		if (csoByteOrder == -1)
			throw new CSOException(
				"CSO7957E",
				new Object[] {resolvedOptions.getConversionTable()});
		//ping the code page support to see if it will accept the code page
		try {
			// Encodes one blank only to learn whether the code page is supported in this JVM.
			CSOStrConverter.getBytes(" ", encodingTarget);
		} catch (UnsupportedEncodingException ue) {
			//not supported locally: let the remote side do the conversion
			do {
				try {
					boolean supported = remoteProc.isEncodingKnown(encodingTarget);
					if (supported) {
						if (remoteProc.isASCIIEncoding(encodingTarget)) {
							// The remote side converts; locally the data is sent in a Unicode form
							// that matches the ASCII or EBCDIC family of the target.
							encodingPS = "CSO UNICODE ASCII";
						} else {
							encodingPS = "CSO UNICODE EBCDIC";
						}
					} else {
						throw new CSOException(
							"CSO7966E",
							new Object[] {
								encodingTarget,
								resolvedOptions.getConversionTable()});
					}
					exitGet = true;
				} catch (NoSuchObjectException noObjEx) {
					remoteProc =
						locateSessionBean(program, callOptions.getNameServer());
					exitGet = false;
					synchronized (sessionBeans) {
						sessionBeans.put(program, remoteProc);
					} 
				} catch (RemoteException ex) {
					throw new CSOException(ex);
				}
			} while (!exitGet);
			middlewareConvert = true;
		}//convert the parameters into bytes
		try {
			for (int i = 0; i < parameters.length; i++) {
				if (middlewareConvert) {
					faParms[i] = parameters[i].getBytes(csoByteOrder, encodingPS);
				} else {
					faParms[i] = parameters[i].getBytes(csoByteOrder, encodingTarget);
				}
				// Descriptors use the byte order reported by the most recently located bean.
				faDesc[i] = parameters[i].getDescription(_remoteByteOrder);
			}
		} catch (Exception ex) {
			// Runtime exceptions pass through as they are; checked ones are wrapped in
			// CSOException.
			if (RuntimeException.class.isInstance(ex))
				throw (RuntimeException) ex;
			else
				throw new CSOException(ex);
		}
		fiPrm = faParms;
		fId = faDesc;
		JavartSerializable[] faOut = (JavartSerializable[]) null;
		exitGet = false;
		if (remoteProc == null) {
			remoteProc = getRemoteInterface(program, resolvedOptions);
		}
		//wrap the parameter data and descriptors for the remote call
		JavartSerializableAdapter[] faJSA =
			new JavartSerializableAdapter[parameters.length];
		for (int i = 0; i < faJSA.length; i++) {
			faJSA[i] =
				new JavartSerializableAdapter(
					fiPrm[i],
					fId[i],
					parameters[i]);
		}
		do {
			try {
				if (traceManager != null) {
					traceManager.trace(
						CSOTraceEventFactory.traceRequest(
							"Executing CALL to " + program + CSOTraceEventFactory.CRLF));
					traceManager.trace(
						CSOTraceEventFactory.traceCallOptions(resolvedOptions));
					traceManager.trace(
						CSOTraceEventFactory.traceParameters(
							fiPrm,
							"Parameters before CALL to "
								+ program
								+ CSOTraceEventFactory.CRLF));
				}
				faOut = remoteProc.call(program, faJSA, resolvedOptions);
				exitGet = true;
				for (int i = 0; i < fiPrm.length; i++) {
					// Each returned item must be a JavartSerializableAdapter; its data replaces
					// the sent bytes before they are decoded back into the parameters.
					fiPrm[i] = ((JavartSerializableAdapter)faOut[i]).getData();
				}
				if (traceManager != null) {
					traceManager.trace(
						CSOTraceEventFactory.traceParameters(
							fiPrm,
							"Parameters after CALL to " + program));
					traceManager.trace(
						CSOTraceEventFactory.traceRequest(
							"Completed CALL to "
								+ program
								+ CSOTraceEventFactory.CRLF));
				}
			} catch (NoSuchObjectException ex) {
				remoteProc = locateSessionBean(program, resolvedOptions.getNameServer());
				exitGet = false;
				synchronized (sessionBeans) {
					sessionBeans.put(program, remoteProc);
				} 
			} catch (RemoteException ex) {
				CSOException.throwException(ex);
			}
		} while (!exitGet);
		//convert the parameters from bytes
		try {
			for (int i = 0; i < parameters.length; i++) {
				if (middlewareConvert) {
					parameters[i].setFromBytes(fiPrm[i], csoByteOrder, encodingPS);
				} else {
					parameters[i].setFromBytes(fiPrm[i], csoByteOrder, encodingTarget);
				}
			}
		} catch (Exception ex) {
			if (RuntimeException.class.isInstance(ex))
				throw (RuntimeException) ex;
			else
				throw new CSOException(ex);
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.vgj.cso.CSOPowerServerDriver#close()
	 */
	public void close() throws CSOException {
		CSOSupportSession remoteProc = null;
		Enumeration keySet = _programs.keys();
		// Every cached session bean is closed, whether or not its program has cached options.
		synchronized (_programs) {
			for (Enumeration e = sessionBeans.keys(); e.hasMoreElements();) {
				String program = (String) e.nextElement();
				boolean exitLoop = false;
				synchronized (sessionBeans) {
					 remoteProc = (CSOSupportSession)sessionBeans.get(program);
				}
				do {
					try {
						remoteProc.close();
						exitLoop = true;
					} catch (NoSuchObjectException noObjEx) {
						CSOCallOptions options = (CSOCallOptions)_programs.get(program);
						if (options == null) {
							// The bean no longer exists, so no session is left to close.
							exitLoop = true;
							continue;
						}
						remoteProc =
							locateSessionBean(
								program,
								options.getNameServer());
						exitLoop = false;
						synchronized (sessionBeans) {
							sessionBeans.put(program, remoteProc);
						} 
					} catch (RemoteException ex) {
						throw new CSOException(ex);
					}
				} while (!exitLoop);
			}
			synchronized (sessionBeans) {
				sessionBeans.clear();
			} 
			_programs.clear();
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.vgj.cso.CSOPowerServerDriver#commit()
	 */
	public void commit() throws CSOException {
	}
	/**
	 * Fixed value for this driver; its meaning is set by the callers.
	 */
	public int descriptorByteOrder() {
		return 3;
	}
	/**
	 * Returns the cached session bean for the program, locating it
	 * on first use.
	 */
	private CSOSupportSession getRemoteInterface(
			String program,
			CSOCallOptions callOptions)
			throws CSOException {
		CSOSupportSession remoteProc = null;
		synchronized (sessionBeans) {
			remoteProc = (CSOSupportSession) sessionBeans.get(program);
		}
		// The get and the put use separate locks, so two threads may each locate a bean; the last
		// one stored is kept.
		if (remoteProc == null) {
			remoteProc =
				locateSessionBean(program, callOptions.getNameServer());
			synchronized (sessionBeans) {
				sessionBeans.put(program, remoteProc);
			} //end synch
		} //end if
		return remoteProc;
	}
	/**
	 * Looks up the program's EJB home through JNDI and creates a new
	 * session bean from it.
	 */
	private CSOSupportSession locateSessionBean(String program, String licu) throws CSOException {
		String icu = null;
		int retries = 0;
		Object obj = null;
		Class homeClass = null;
		try {
			Properties prop = new Properties();
			// The name server argument licu is filled in and added to the JNDI properties as the
			// provider URL, with the factory class.
			if (licu == null) {
				licu = "iiop://";
			}
			/*Default initial context factory*/
			if (icu == null) {
				icu = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";
			}
			prop.put("java.naming.factory.initial", icu);
			prop.put("java.naming.provider.url", licu);
			InitialContext context = new InitialContext(prop);
			try {
				//Lookup the home proc interface using the program
				String beanName =
					program.substring(0, 1)
						+ program.substring(1).toLowerCase()
						+ "EJB";
				obj = context.lookup(beanName);
				// A container whose stub is a dynamic proxy has its own package for it; the
				// home interface the proxy implements gives the package then.
				Class stubClass = obj.getClass();
				if (java.lang.reflect.Proxy.isProxyClass(stubClass)) {
					stubClass = stubClass.getInterfaces()[0];
				}
				String packagesign = stubClass.getName();
				int index = packagesign.lastIndexOf(".") + 1;
				packagesign = packagesign.substring(0, index);
				// The home interface class is expected in the same package as the looked-up stub,
				// named bean name plus Home.
				Class reObj = Class.forName(packagesign + beanName + "Home");
				obj = PortableRemoteObject.narrow(obj, reObj);
				homeClass = obj.getClass();
			} catch (NamingException ex) {
				throw new CSOException(ex);
			} catch (Exception ex) {
				throw new CSOException(ex);
			} //end try
		} catch (Exception ex) {
			throw new CSOException(ex);
		}
		/*Invoke the create method and get an proc interface*/
		try {
			Method create = homeClass.getMethod("create", null);
			obj = create.invoke(obj, null);
			// Every new bean overwrites _remoteByteOrder, which is shared by all programs.
			_remoteByteOrder = ((CSOSupportSession) obj).getByteOrder();
		} catch (Exception ex) {
			throw new CSOException(ex);
		}
		return (CSOSupportSession) obj;
	}
	/**
	 * Merge the call options that are overidden by the alternate call options.
	 * Pull the remaining info from the linkage table.
	 */
	synchronized CSOCallOptions resolveCallOptions(
			String program,
			CSOCallOptions callOptions,
			CSOAlternateCallOptions alternateCallOptions,
			CSOSupportSession remoteProc)
			throws CSOException {
		CSOCallOptions resolvedOptions = null;
		boolean grc = false;
		if (remoteProc ==null) {
			remoteProc = getRemoteInterface(program, callOptions);
		}	
		synchronized (_programs) {
			resolvedOptions =(CSOCallOptions) _programs.get(program);
		}
		// Options are resolved once per program and cached; later calls skip the linkage table and
		// reuse them.
		if (resolvedOptions == null) {
			/*copy callOptions */
			resolvedOptions = new CSOCallOptions(callOptions);
			// Protocol 0 means the options come from the remote linkage table, which replaces the
			// copied caller options completely.
			if (resolvedOptions.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND) {
				do {
					try {
						resolvedOptions =
							remoteProc.readFromLinkTbl(
								program,
								callOptions.getLinkageTableName());
						grc = true;
					} catch (NoSuchObjectException ex) {
						grc = false;
						remoteProc =locateSessionBean(program, callOptions.getNameServer());
						synchronized (sessionBeans) {
							sessionBeans.put(program, remoteProc);
						} 									
					} catch (RemoteException ex) {
						throw new CSOException(ex);
					}
				} while (!grc);
			}
			synchronized (_programs) {
				_programs.put(program, resolvedOptions);
			}
		}
		// Works on a copy so the placeholder fixes and the user ID and password never change the
		// cached entry.
		CSOCallOptions mergedOptions = new CSOCallOptions(resolvedOptions);
		
		//resolve defaults and blanks in the fields
		if (mergedOptions.getConversionTable() != null) {
			// EZECONVT is a placeholder replaced by the alternate table, or else by the system
			// default.
			if (mergedOptions.getConversionTable().equals("EZECONVT")) {
				if (alternateCallOptions != null) {
					mergedOptions.setConversionTable(alternateCallOptions.getAlternateConversionTable());
				} else {
					mergedOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
				}
			}
		} else {
			mergedOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
		}
		if (mergedOptions.getLocation() != null) {
			// EZELOC is a placeholder replaced by the alternate location, or else by null.
			if (mergedOptions.getLocation().equals("EZELOC")) {
				if (alternateCallOptions != null) {
					mergedOptions.setLocation(alternateCallOptions.getAlternateLocation());
				} else {
					mergedOptions.setLocation(null);
				}
			}
		}
		if (mergedOptions.getConversionTable() == null)
			throw new CSOException(
				"CSO7957E",
				new Object[] {""});
		// The user ID and password always come from the current call, never from the cache, and
		// alternate options win even when their values are null.
		if ( alternateCallOptions != null) {
			mergedOptions.setUserId(alternateCallOptions.getAlternateUserId());
			mergedOptions.setPassword(alternateCallOptions.getAlternatePassword());
		} else {
			mergedOptions.setUserId(callOptions.getUserId());
			mergedOptions.setPassword(callOptions.getPassword());
		}
		return mergedOptions;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.vgj.cso.CSOPowerServerDriver#rollBack()
	 */
	public void rollBack() throws CSOException {
	}

	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
		// validate the conversion table
		if (callOptions.getConversionTable() == null
			|| callOptions.getConversionTable().length() == 0) {
			// Only an empty or null table is filled in: app type 3 gets CSOJAVALOCAL with protocol
			// 23, otherwise CSOJAVA; any other app type gets the system default. The argument
			// object itself is changed.
			if (callOptions.getAppType() == CSOCallOptions.CMLUW_VGJAVA) {
				if (callOptions.getProtocol() == CSOCallOptions.CMST_DIRECT) {
					callOptions.setConversionTable("CSOJAVALOCAL");
				} else {
					callOptions.setConversionTable("CSOJAVA");
				}
			} else {
				callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
			}
		}

		return callOptions;
	}

}
