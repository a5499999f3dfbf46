package com.ibm.vgj.cso;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Client-side proxy that forwards CSO calls over RMI to a remote power server, identified to it by
 * the connection handle returned from init().
 */
public class CSORemotePowerServerProxy implements CSOPowerServer {

    private int _hconn = 0;
    private CSORemotePowerServer _remoteCSO = null;
    private int _remoteByteOrder;
    private CSOTrace _trace = null;
    private CSOLinkageTableList _linkageTables = new CSOLinkageTableList();
    private String _defaultLinkageTableFile = null;
    /**
     * Static, so resolved call options are shared by every proxy in the JVM and keyed only by
     * program name; the first resolution for a name wins for all later sessions.
     */
    private static Hashtable _programs = new Hashtable(50);
    public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";        

    public CSORemotePowerServerProxy(String host) throws CSOException {
        this(host, null, null);
    }

    public CSORemotePowerServerProxy(String host, CSOTrace trace, Properties callProperties) throws CSOException {
        super();

        try {
            // The server must be bound under this fixed name on the host's default registry; a
            // missing binding surfaces as CSO7967E.
            _remoteCSO =
                (CSORemotePowerServer)Naming.lookup(
                    "//"
                        + host
                        + "/com.ibm.vgj.cso.CSORemotePowerServer");
            if (_remoteCSO == null) {
                throw new CSOException("CSO7968E", new Object[] { host });
            }

            // get host byte order
            _remoteByteOrder = _remoteCSO.getByteOrder();

            // get hconn from remote object
            _hconn = _remoteCSO.init();
        } catch (RemoteException e) {
            throw new CSOException(e);
        } catch (NotBoundException e) {
            throw new CSOException("CSO7967E", new Object[] {});
        } catch (MalformedURLException e) {
            throw new CSOException(e);
        }
        _trace = trace;
        if (callProperties != null) {
            // The call properties become the local default linkage table consulted by
            // resolveCallOptions.
            _linkageTables.addTable("com.ibm.vgj.cso.CSOPowerServer.DEFAULT_LINKAGE_TABLE", callProperties);
            String defaultTable = callProperties.getProperty("cso.powerserver.DefaultLinkage");
            if (defaultTable != null) {
                _defaultLinkageTableFile = defaultTable;
            }                
        }
    }
    
    /**
     * Does nothing; calls with serializable arguments are not forwarded by this proxy.
     */
    public void call(
		String pgmName, 
		JavartSerializable[] args, 
		CSOCallOptions options, 
		Program runUnit) 
		throws JavartException, ExitRunUnit {

	}    

    public synchronized void call(
        String pgmName,
        byte[][] st,
        byte[][] sd,
        CSOCallOptions options)
        throws CSOException {
        // invoke the call method with the new options parameter
        call(pgmName, st, sd, options, false);
    }
    
    /**
     * Caller must size each st[i] to the expected output length: results are copied back into the
     * caller's arrays, and only st[i].length bytes of each returned row are kept.
     */
    public synchronized void call(
            String pgmName,
            byte[][] st,
            byte[][] sd,
            CSOCallOptions options,
            boolean unicode)
            throws CSOException {
            	
        // Resolve and validate the options; the result replaces the caller's options for this call.
        options = validateCallOptions(resolveCallOptions(pgmName, options, null));
        byte[][] returnStructure = null;

		if (_trace != null) {
			StringBuffer msg = new StringBuffer();
			msg.append(CSOTraceEventFactory.traceRequest(
				"Executing CALL to "
					+ pgmName
					+ CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceCallOptions(options));
			_trace.trace(msg.toString());
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceParameters(
					st,
					"Parameters before CALL to "
						+ pgmName
						+ CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
		}
		try {
			returnStructure = _remoteCSO.call(_hconn, pgmName, st, sd, options, unicode);
		} catch (RemoteException e) {
			// if server threw CSOException, rethrow it
			if ((e.detail != null) && (e.detail instanceof CSOException))
				throw (CSOException) e.detail;
			else
				throw new CSOException(e);
		}

		// copy back output data.  References to original input st are still valid
		for (int i = 0; i < st.length; i++) {
			// Copying into the existing arrays keeps caller references valid instead of replacing
			// them with the returned rows.
			System.arraycopy(returnStructure[i], 0, st[i], 0, st[i].length);
		}

		if (_trace != null) {
			StringBuffer msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceParameters(
					st,
					"Parameters after CALL to " + pgmName));
			_trace.trace(msg.toString());
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceRequest(
					"Completed CALL to "
						+ pgmName
						+ CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
		}        
    }

    public synchronized void call(
        String pgmName,
        CSOParameter[] parms,
        CSOCallOptions opts)
        throws CSOException {
        call(pgmName, parms, opts, null);
    }
    /**
         * @param pgmName java.lang.String
         * @param parms com.ibm.vgj.cso.CSOParameter[]
         * @param opts com.ibm.vgj.cso.CSOCallOptions
         * @param altOpts com.ibm.vgj.cso.CSOAlternateCallOptions
         */
    public synchronized void call(
        String pgmName,
        CSOParameter[] parms,
        CSOCallOptions opts,
        CSOAlternateCallOptions altOpts)
        throws CSOException {

        StringBuffer msg = null;
        String unicodeCodePage = null;
        // One data row and one descriptor row per parameter, filled in the same order as parms.
        byte[][] st = new byte[parms.length][];
        byte[][] sd = new byte[parms.length][];
        boolean bytesAreConverted = false;

        // resolve options and get a local call option structure ref.
        CSOCallOptions options =
            validateCallOptions(resolveCallOptions(pgmName, opts, altOpts));

        // Get the code page for the desired conversion table.
        String codePage = CSOUtil.getCodePage(options.getConversionTable());
        int byteOrder =
            CSOUtil.getByteOrder(options.getConversionTable());
        // An unrecognized conversion table yields -1, which is rejected before any bytes are
        // produced.
        if (byteOrder == -1) {
            throw new CSOException("CSO7957E", new Object[]{options.getConversionTable()});
        }


        // Determine if this system recognizes the code page
        try {
			// Converting a single space is only a probe for whether this JVM has the code page;
			// the result is ignored.
			CSOStrConverter.getBytes(" ", codePage);
        } catch (UnsupportedEncodingException e) {
            // client doesn't support this encoding.  Use Unicode for all
            // communication with the server
            bytesAreConverted = true;
        }

        // When the client lacks the code page, data is packed in a Unicode pseudo code page and
        // the server does the real conversion, so it must know whether the target is ASCII or
        // EBCDIC.
        if (bytesAreConverted) {
            // character packing and unpacking will need to done on the server.
            // internally we will pack with a code page of Unicode and pass this code
    	    // page off when sending data to the server.  Also since the client JVM doesn't
    	    // support the specified code page ask the server to transmit the bytes back
    	    // based on the desired code page.
    
    	    // the server tells whether the code page is ASCII or EBCDIC.
            try {
    	        if (!_remoteCSO.isEncodingKnown(codePage)) {
    	            throw new CSOException("CSO7966E", new Object[]{codePage, options.getConversionTable()});
    	        }
                if (_remoteCSO.isASCIIEncoding(codePage)) {
                    unicodeCodePage = "CSO UNICODE ASCII";
                } else {
                    unicodeCodePage = "CSO UNICODE EBCDIC";
                }
            } catch (RemoteException e) {
                // if server threw CSOException, rethrow it
                if ((e.detail != null) && (e.detail instanceof CSOException))
                    throw (CSOException) e.detail;
                else
                    throw new CSOException(e);
            }
        }
  
        // loop through parms, get byte version of parameter and byte descriptor of 
        // parameter.
		try {
	        for (int i = 0; i < parms.length; i++) {
	            if (bytesAreConverted) {
	            	// get parameter data using unicode given code page.
	                st[i] = parms[i].getBytes(byteOrder, unicodeCodePage);
	            } else {
	                // use the conversion table's code page
	                st[i] = parms[i].getBytes(byteOrder, codePage);
	            }
				// get parameter description
				sd[i] = parms[i].getDescription(_remoteByteOrder);
			}
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new CSOException(e);
			}
		}

		if (_trace != null) {
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceRequest(
					"Executing CALL to "
						+ pgmName
						+ CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceCallOptions(options));
			_trace.trace(msg.toString());
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceParameters(
					st,
					"Parameters before CALL to "
						+ pgmName
						+ CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
		}
		try {
			// bytesAreConverted tells the server the rows are in the Unicode form chosen above.
			st = _remoteCSO.call(_hconn, pgmName, st, sd, options, bytesAreConverted);
		} catch (RemoteException e) {
			// if server threw CSOException, rethrow it
			if ((e.detail != null) && (e.detail instanceof CSOException))
				throw (CSOException) e.detail;
			else
				throw new CSOException(e);
		}

		if (_trace != null) {
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceParameters(st, "Parameters after CALL to " + pgmName));
			_trace.trace(msg.toString());
			msg = new StringBuffer();
			msg.append(
				CSOTraceEventFactory.traceRequest(
					"Completed CALL to "
						+ pgmName
						+ CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
		}
        
		//assign the retrieved structure to the parm wrappers
		try {
	        // Results are unpacked with the same byte order and code page used to pack them,
	        // keeping each parameter's round trip symmetric.
	        for (int i = 0; i < parms.length; i++) {
	            if (bytesAreConverted) {
		            parms[i].setFromBytes(st[i], byteOrder, unicodeCodePage);
	            } else {
		            parms[i].setFromBytes(st[i], byteOrder, codePage);
	            }
	        }
		} catch (Exception e) {

		  if (e instanceof RuntimeException) {
			 	throw (RuntimeException) e;
		  } else {
				throw new CSOException(e);
		  }
		}
    }

    /**
     * Called again from finalize, so a proxy closed explicitly will ask the server to close the
     * same handle a second time.
     */
    public synchronized void close() throws CSOException {
    	if (_trace != null) {
    		StringBuffer msg = new StringBuffer();
    		msg.append(CSOTraceEventFactory.traceRequest("Closing CSO session" + CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
    	}
    	
        try {
            _remoteCSO.close(_hconn);
        } catch (RemoteException e) {
            throw new CSOException(e);
        }
        if (_trace != null) {
    		StringBuffer msg = new StringBuffer();
    		msg.append(CSOTraceEventFactory.traceRequest("Closed CSO session" + CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
    	}
        return;
    }

    public synchronized void commit() throws CSOException {
    	if (_trace != null) {
    		StringBuffer msg = new StringBuffer();
    		msg.append(CSOTraceEventFactory.traceRequest("Processing COMMIT for CSO session" + CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
    	}
    	try {
            _remoteCSO.commit(_hconn);
        } catch (RemoteException e) {
            throw new CSOException(e);
        }
        if (_trace != null) {
    		StringBuffer msg = new StringBuffer();
    		msg.append(CSOTraceEventFactory.traceRequest("COMMIT processed for CSO session" + CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
    	}
        return;
    }

    public int descriptorByteOrder() {
        return _remoteByteOrder;
    }
    /**
     * Closing on collection releases the server session if the caller never did; a failure here is
     * thrown out of finalize.
     */
    public void finalize() throws Throwable {
        close();
        
        super.finalize();
    }
    
    CSORemotePowerServer getRemotePowerServer() {
        return _remoteCSO;
    }
    /**
     * This is a helper function used to resolve the call options settings.
     *
     */

    private CSOCallOptions resolveCallOptions(
        String pgmName,
        CSOCallOptions opts,
        CSOAlternateCallOptions altOpts)
        throws CSOException {

        CSOCallOptions callOptions = null;
        String desiredTable = null;

        // look up the program's call options in our hash table to save
        // on performance. Only options read from a linkage table are cached; other options are
        // the caller's own for each call.
        if (opts.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND)
            callOptions = (CSOCallOptions) _programs.get(pgmName);

        // Cache miss order: named linkage table on the server, then the local default table, then
        // the server's default table; failing all three is an error.
        if (callOptions == null) {
            // call options aren't cached here. Check for protocol setting.
            if (opts.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND) {
                // protocol is default. Read spec from link table.
                try {
                    // A blank or absent linkage table name skips the server lookup.
                    if (opts.getLinkageTableName() != null && !opts.getLinkageTableName().trim().equals("")) {
                        callOptions = _remoteCSO.readFromLinkTbl(_hconn, pgmName, opts);
                    }    
                    if (callOptions == null) {
                    	callOptions = _linkageTables.getTable("com.ibm.vgj.cso.CSOPowerServer.DEFAULT_LINKAGE_TABLE").getCallOptions(pgmName);
                    }
                    if (callOptions == null) {
                    	callOptions = new CSOCallOptions(opts);
                        callOptions.setLinkageTableName("com.ibm.vgj.cso.CSOPowerServer.DEFAULT_LINKAGE_TABLE");
                        callOptions = _remoteCSO.readFromLinkTbl(_hconn, pgmName, callOptions);
                    }
                    if (callOptions == null) {
                        throw new CSOException("Unable to load linkage table for " + pgmName + CSOTraceEventFactory.CRLF);
                    }
                } catch (RemoteException e) {
                    throw new CSOException(e);
                }
            } else {
                // don't read from link table.  Use opts from input
                callOptions = new CSOCallOptions(opts);
            }

            // if no conversion table is set, use the server's default.
            if (callOptions.getConversionTable() == null
                || callOptions.getConversionTable().trim().length() == 0
                || callOptions.getConversionTable().trim().equals("*")) {

                // read from the server's default table.
                try {
                    callOptions.setConversionTable(
                        _remoteCSO.getDefaultConversionTableName());
                } catch (RemoteException e) {
                    throw new CSOException(e);
                }
            }
            // Hashtable is already synchronized; the block only makes the lock explicit.
            if (opts.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND)
            synchronized (_programs) {
                _programs.put(pgmName, callOptions);
            }
        }

        // clone returned options so, that we don't alter our cache.
        callOptions = new CSOCallOptions(callOptions);

        // apply any overrides specified by client
        desiredTable = callOptions.getConversionTable();
        // "EZECONVT" means the table comes from the alternate options; without them it falls back
        // to the server default below.
        if (desiredTable.equals("EZECONVT")) {
            if (altOpts != null) {
                desiredTable = altOpts.getAlternateConversionTable();
            } else {
                desiredTable = null;
            }
        }
        if (desiredTable != null
            && desiredTable.trim().length() != 0
            && !desiredTable.trim().equals("*")) {
            callOptions.setConversionTable(desiredTable);
        } else {
            // Unable to understand desired table. use default.
            try {
                callOptions.setConversionTable(
                    _remoteCSO.getDefaultConversionTableName());
            } catch (RemoteException e) {
                throw new CSOException(e);
            }
        }

        // Apply location override
        if (callOptions.getLocation() != null
            && callOptions.getLocation().equals("EZELOC")) {
            if (altOpts != null) {
                callOptions.setLocation(altOpts.getAlternateLocation());
            } else {
                callOptions.setLocation(null);
            }
        }

        // apply userId and password to callOptions
        if (altOpts != null) {
            callOptions.setUserId(altOpts.getAlternateUserId());
            callOptions.setPassword(altOpts.getAlternatePassword());
        } else {
            callOptions.setUserId(opts.getUserId());
            callOptions.setPassword(opts.getPassword());
        }


        // validate the desired table.
        if (callOptions.getConversionTable() == null) {
            // we weren't able to resolve the desired table, too bad.
            throw new CSOException("CSO7957E", (Object[]) null);
        }
        return callOptions;
    }
    
    public synchronized void rollBack() throws CSOException {
        if (_trace != null) {
    		StringBuffer msg = new StringBuffer();
    		msg.append(CSOTraceEventFactory.traceRequest("Processing ROLLBK for CSO session" + CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
    	}
        try {
            _remoteCSO.rollBack(_hconn);
        } catch (RemoteException e) {
            throw new CSOException(e);
        }
        if (_trace != null) {
        	StringBuffer msg = new StringBuffer();
        	msg.append(CSOTraceEventFactory.traceRequest("ROLLBK processed for CSO session" + CSOTraceEventFactory.CRLF));
			_trace.trace(msg.toString());
        }
        return;
    }
    
	/**
	 * This is a convenience method which will take a passed in CSOCallOptions object
	 * and set its character conversion table based on its application type,
	 * protocol and name server, or fill in the system default if none is set.
	 */

	public CSOCallOptions validateCallOptions(CSOCallOptions v2Options) {

		// For this application type and protocol with no name server, the conversion table is
		// forced: a "CSOBIDI " table gets the BIDI Unicode prefix, anything else becomes
		// "CSOJAVA".
		if ((v2Options.getAppType() == CSOCallOptions.CMLUW_VGJAVA)
			&& (v2Options.getProtocol() == CSOCallOptions.CMST_TCPIP)
			&& (v2Options.getNameServer() == null
				|| v2Options.getNameServer().length() == 0)) {

			String convt = v2Options.getConversionTable();
			if (convt != null) {
				if (convt.toUpperCase().startsWith("CSOBIDI ")) {
					v2Options.setConversionTable("---J-BIDI-UNICODE-" + convt);
				} else {
					v2Options.setConversionTable("CSOJAVA");
				}
			} else {
				v2Options.setConversionTable("CSOJAVA");
			}
		} else if (
			v2Options.getConversionTable() == null
				|| v2Options.getConversionTable().length() == 0) {
			/* fill in default from utility. */
			v2Options.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
		}
		// The passed object is modified in place and returned.
		return v2Options;
	} 
}
