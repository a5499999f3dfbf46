/*
 * Turns named service bindings into callable service proxies for a running program. Binding
 * definitions for a partition are loaded once from a classpath resource ending in "-bnd.xml",
 * parsed into RuntimeBindings and cached in a static map shared by every binder. bindService looks
 * up the binding by lowercased service name and picks a proxy from its type: web and REST bindings
 * map straight to web or REST proxies. EGL and native bindings go by the numeric type of their
 * protocol, which is first resolved through the bindings when it is a reference. Failures are
 * reported through ServiceUtilities.throwServiceBindingException with an EGL message code.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EPort;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ServiceBinder implements Serializable {
    private static final long serialVersionUID = 70;
    /**
     * Suffix appended to the partition name to form the bindings resource path, e.g. partition
     * "mybinds" gives "/mybinds-bnd.xml".
     */
    public static final String BIND_XML_EXT = "-bnd.xml";
    /**
     * Parsed RuntimeBindings keyed by partition name; static, so one parse serves all binders in
     * the class's loader, and every access here is made while holding this map's lock.
     */
    private static HashMap runtimeBindings = new HashMap();
    
    private ServiceTcpipCaller serviceTcpipCaller;
    
    public ServiceBinder(RunUnit ru) {
    }
    
    /**
     * Creates the caller on first use and then reuses it, so all TCP/IP proxies built by this
     * binder share one ServiceTcpipCaller.
     */
    private ServiceTcpipCaller serviceTcpipCaller() {
        if (serviceTcpipCaller == null) {
            serviceTcpipCaller = new ServiceTcpipCaller();
        }
        return (serviceTcpipCaller);
    }
    
    /**
     * Returns the cached bindings for the partition, or reads and parses the resource on a cache
     * miss. The whole lookup-load-store runs under the map's lock, so two threads cannot parse the
     * same partition at once. A null parse result is not cached, so the next call tries the
     * resource again. Any exception, including a missing resource, is reported as EGL1627E with
     * the resource path and the exception's message. The key is used exactly as passed; the
     * bindService overloads lowercase it first.
     */
    private RuntimeBindings resolveRuntimeBindings(Program program, String rtBindPart) throws JavartException {
      synchronized (runtimeBindings) {
        RuntimeBindings bindings = (RuntimeBindings) runtimeBindings.get(rtBindPart);
        
        try {
            if (bindings == null) {
                Trace trace = program._runUnit().getTrace();
                if (trace.traceIsOn(1)) {
                    trace.put("getting " + BIND_XML_EXT +" file /" + rtBindPart + BIND_XML_EXT);
                }
                
                // The leading "/" makes the lookup absolute on the classpath, independent of this
                // class's package.
                InputStream is = ServiceBinder.class.getResourceAsStream("/" + rtBindPart + BIND_XML_EXT);
                // getResourceAsStream returns null rather than throwing when the resource is
                // absent, so a FileNotFoundException is raised here to reach the EGL1627E report
                // below.
                if (is == null) {
                    throw new FileNotFoundException("/" + rtBindPart + BIND_XML_EXT);
                }
                if (trace.traceIsOn(1)) {
                    trace.put("    parsing file");
                }
                bindings = createRuntimeBindings(rtBindPart, is);
                if (bindings != null) {
                    runtimeBindings.put(rtBindPart, bindings);
                }
            }
        } catch (Exception e) {
            ServiceUtilities.throwServiceBindingException(program, "EGL1627E", new Object[] {
                "/" + rtBindPart + BIND_XML_EXT, ServiceLib_Lib.getMessage(e)});
        }
        
        return (bindings);
      }
    }
    
    /**
     * Seeds an empty RuntimeBindings named after the partition and lets the parser fill it from
     * the stream.
     */
    private RuntimeBindings createRuntimeBindings(String rtBindPart, InputStream is) throws Exception {
        BindXMLParser parser = new BindXMLParser();
        return (parser.parse(new RuntimeBindings(rtBindPart), is));
    }
    
    /**
     * Resolves the partition without lowercasing it, so "MyBinds" here looks for
     * "/MyBinds-bnd.xml", while bindService would look for "/mybinds-bnd.xml".
     */
    public Protocol getProtocol(Program program, String protocolName, String partition) throws Exception {
        RuntimeBindings bindings = resolveRuntimeBindings(program, partition);
        Protocol protocol = bindings.getProtocol(protocolName);
        return protocol;
    }
    
    /**
     * Convenience form that obtains a Program from ServiceUtilities.programInstance for callers
     * that do not have one.
     */
    public ServiceReference bindService(String serviceName, String partition) throws Exception {
        return (bindService(ServiceUtilities.programInstance("Service Binder", false), serviceName, partition));
    }
    
    public ServiceReference bindService(Program program, String serviceName, String partition) throws Exception {
        return (bindService(program, serviceName, resolveRuntimeBindings(program, partition.toLowerCase())));
    }
    
    public ServiceReference bindService(Program program, String serviceName, String partition, String nativeServiceName) throws Exception {
        return (bindService(program, serviceName, resolveRuntimeBindings(
    		program, partition.toLowerCase()), nativeServiceName));
    }
    
    public ServiceReference bindService(Program program, String serviceName, RuntimeBindings bindings) throws Exception {
        return bindService(program, serviceName, bindings, null);
    }
    
    /**
     * Binds a single Binding without a bindings file by wrapping it in its own RuntimeBindings. It
     * tries three setups in turn. First the JAXWS runtime. If that throws anything, it clears the
     * runtime and marks the bindings as on WebSphere. If that also throws, it clears the WebSphere
     * flag and binds once more with the runtime still cleared. Each attempt changes what
     * getWebProxy chooses.
     */
    public ServiceReference bindService(Program program, Binding b) throws Exception {
        ServiceReference sr = null;
        RuntimeBindings bindings = new RuntimeBindings(b.getName());
        bindings.addBinding(b);
        
        try {
        	bindings.setWebserviceRuntime("JAXWS");
        	try {
        		sr = bindService(program, b.getName(), bindings, null);
        	} catch (Throwable t) {
        		bindings.setWebserviceRuntime(null);
        		bindings.setOnWebsphere(true);
        		sr = bindService(program, b.getName(), bindings, null);
        		// A WAS proxy without an underlying reference is instantiated here, and the
        		// binding's URI, when non-empty, is applied as its endpoint afterwards.
        		if (sr instanceof WASWebProxy && ((WASWebProxy)sr).getReference() == null) {
					((WASWebProxy)sr).instantiateWASProxy();	
					if (b instanceof WebBinding && ((WebBinding)b).getUri() != null && ((WebBinding)b).getUri().length() > 0) {
						((WASWebProxy)sr).setEndpoint(((WebBinding)b).getUri());
				    }
				}
        	}
        } catch (Throwable t) {
        	bindings.setOnWebsphere(false);
        	sr = bindService(program, b.getName(), bindings, null);
        }
        
        return sr;
    }
    
    
    /**
     * Core binding step. The service name is lowercased before the lookup, so "PayService" and
     * "payservice" find the same binding. Web and REST bindings yield a proxy at once and leave
     * protocol null, so the switch is skipped. EGL and native bindings only set the protocol, and
     * the switch on its type chooses the proxy. A protocol type with no case leaves sr null, as
     * does a reference that resolves to no protocol, and both end in EGL1606E. pgmName is used
     * only by the native Java400 path.
     */
    public ServiceReference bindService(Program program, String serviceName, RuntimeBindings bindings, String pgmName) throws Exception {
        serviceName = serviceName.toLowerCase();
        ServiceReference sr = null;
        Protocol protocol = null;
        Binding b = bindings.getBinding(serviceName);
        EGLBinding eglb = null;
        NativeBinding nb = null;
        
        if (b == null) {
            ServiceUtilities.throwServiceBindingException(program, "EGL1607E", new Object[] {
                serviceName, bindings.getName()});
        }
        
        // The binding type decides whether eglb or nb is set, and the switch below relies on that
        // to pick the right overload.
        if (b.getBindingType() == Binding.WEBBINDING) {
            sr = getWebProxy(program, bindings, (WebBinding) b);
        } else if (b.getBindingType() == Binding.RESTBINDING) {
            sr = getRestProxy(program, bindings, (RestBinding) b);
        } else if (b.getBindingType() == Binding.NATIVEBINDING) {
            nb = (NativeBinding)b;
            
            protocol = nb.getProtocol();
            // type 1 is a reference to a named protocol
            if (protocol.getProtocolType() == 1) {
            	protocol= bindings.getProtocol(((ProtocolRef)protocol).getRef());
            } 
        } else {
            eglb = (EGLBinding)b;
            
            protocol = eglb.getProtocol();
            if (protocol.getProtocolType() == 1) {
            	protocol = bindings.getProtocol(((ProtocolRef)protocol).getRef());
            } 
        }
            
                	
        if (protocol != null) {
        	switch (protocol.getProtocolType()) {
        	case 2: {
        		sr = instantiateLocalService(program, eglb);
        		break;
        	}
        	case 3:
        	case 4: {
        		sr = instantiateCicsProxy(program, eglb, protocol);
        		break;
        	}
        	case 5: {
        		sr = instantiateCicsJ2cProxy(program , eglb , protocol);
        		break;
        	}
        	case 6:
        	case 8: {
        		// Native bindings take the overload that uses pgmName as the program name; EGL
        		// bindings use the binding's alias.
        		if (nb != null) {
        			sr = instantiateJava400Proxy(program, (NativeBinding)nb, pgmName, protocol);
        		} else {
        			sr = instantiateJava400Proxy(program, eglb, protocol);
        		}
        		break;
        	}
        	case 7: {
        		sr = instantiateTcpipProxy(program, eglb, (ProtocolTCPIP) protocol);
        		break;
        	}
        	}
        }
        
        if (sr == null) {
            ServiceUtilities.throwServiceBindingException(program, "EGL1606E", new Object[] {b.getName()});
        }
        
        return sr;
    }
    
    /**
     * The endpoint is overridden only by a non-empty base URL; otherwise the proxy keeps whatever
     * endpoint it sets up itself.
     */
    private ServiceReference getRestProxy(Program program, RuntimeBindings bindings, RestBinding b) throws JavartException {
    	RestProxy rprox = new RestProxy(program, b.getName());
        if (b.getBaseUrl() != null && b.getBaseUrl().length() > 0) {
        	rprox.setEndpoint(b.getBaseUrl());
        }
        return rprox;
	}

	/**
	 * The order of checks matters. A binding whose own runtime is "JAXWS" outside J2EE gets a
	 * JaxWSWebProxy built from its port, even if the bindings say otherwise. Next, bindings using
	 * JAXWS get a generated proxy class. Then WebSphere bindings in J2EE get a WAS proxy, the
	 * debug variant in debug mode. WebSphere bindings outside J2EE are reported as EGL1636E.
	 * Everything else gets a plain WebProxy from the WSDL port.
	 */
	private ServiceReference getWebProxy(Program program, RuntimeBindings bindings, WebBinding b) throws JavartException {
        ServiceReference sr = null;
        
        if ("JAXWS".equals(b.getRuntime()) && !program._runUnit().getStartupInfo().isJ2EE()) {
            sr = new JaxWSWebProxy(program, RuntimeBindings.getPort(b), b);
        } else if (bindings.useJAXWS() ){
            sr = instantiateJAXWSProxy(program, b);	
        } else if (bindings.isOnWebsphere() && program._runUnit().getStartupInfo().isJ2EE()) {
        	if (bindings.isDebugMode()) {
            	sr = instantiateWASDebugWebProxy(program, b);
            } else {
            	sr = instantiateWASWebProxy(program, b);
            }
        } else if (bindings.isOnWebsphere() && !program._runUnit().getStartupInfo().isJ2EE()) {
        	ServiceUtilities.throwServiceBindingException(program, "EGL1636E", new Object[] {bindings.getName()});
        } else {
            sr = instantiateWebProxy(program, RuntimeBindings.getPort(b), b);
        }
        
        return (sr);
    }
    
    private ServiceReference instantiateLocalService(Program program, EGLBinding eglb) throws JavartException {
    	return new LocalProxy(program, eglb);
    }
    
    /**
     * The class name comes from the binding and the location and server ID from the TCP/IP
     * protocol. The shared caller from serviceTcpipCaller() carries the calls.
     */
    private ServiceReference instantiateTcpipProxy(Program program, EGLBinding eglb, ProtocolTCPIP protocol) {
        String className = ServiceUtilities.getClassName(eglb);
        
        return (new TcpipProxy(program, className, protocol.getLocation(), protocol.getServerID(), serviceTcpipCaller()));
    }
    
    /**
     * Types 3 and 4 build CallOptions with an empty program name, because CicsProxy receives the
     * name separately from getCobolServiceName. Type 3 reads a ProtocolCICSECI and passes an empty
     * user id and host name, with a final argument of 8. Type 4 reads a ProtocolCICSSSL and passes
     * the CTG key store and its password in those two positions, with a final argument of 28. Any
     * other type is reported as EGL1600E.
     */
    private ServiceReference instantiateCicsProxy(Program program, EGLBinding eglb, Protocol protocol) throws JavartException {
        String lErrorNumber = "";
        String lErrorText = "";
        String lFileUse = "";
        String lProgName = "";
        String lTCPIPHostName = "";
        String lUserId = "";
        CallOptions option;
        
        if (protocol.getProtocolType() == 3) {
			option = new CallOptions(lProgName,
						 2,
						 1,
						 lFileUse,
						 ((ProtocolCICSECI)protocol).getConversionTable(),
						 lUserId,
						 lTCPIPHostName,
						 ((ProtocolCICSECI)protocol).getCtgLocation(),
						 ((ProtocolCICSECI)protocol).getCtgPort(),
						 lErrorText,
						 ((ProtocolCICSECI)protocol).getLocation(),
						 1,
						 0,
						 ((ProtocolCICSECI)protocol).getServerID(),
						 lErrorNumber,
						 "",
						 "",
						 8);

        	return (new CicsProxy(program, getCobolServiceName(eglb), option));
        } else if (protocol.getProtocolType() == 4) {
			option = new CallOptions(lProgName,
						 2,
						 1,
						 lFileUse,
						 ((ProtocolCICSSSL)protocol).getConversionTable(),
						 ((ProtocolCICSSSL)protocol).getCtgKeyStore(),
						 ((ProtocolCICSSSL)protocol).getCtgKeyStorePassword(),
						 ((ProtocolCICSSSL)protocol).getCtgLocation(),
						 ((ProtocolCICSSSL)protocol).getCtgPort(),
						 lErrorText,
						 ((ProtocolCICSSSL)protocol).getLocation(),
						 1,
						 0,
						 ((ProtocolCICSSSL)protocol).getServerID(),
						 lErrorNumber,
						 "",
						 "",
						 28);

        	return (new CicsProxy(program, getCobolServiceName(eglb), option));
        } else {
            ServiceUtilities.throwServiceBindingException(program, "EGL1600E", new Object[] {eglb.getName()});
            return (null);
        }
    }
    
    /**
     * Only type 5 is accepted. The CallOptions take the conversion table and location from the
     * ProtocolCICSJ2C and empty strings for most other fields. The program name again goes to
     * CicsJ2cProxy through getCobolServiceName.
     */
    private ServiceReference instantiateCicsJ2cProxy(Program program, EGLBinding eglb, Protocol protocol) throws JavartException {
        String lErrorNumber = "";
        String lErrorText = "";
        String lFileUse = "";
        String lProgName = "";
        String lTCPIPHostName = "";
        String lUserId = "";
        String tpn = "";
        CallOptions option;
        
        if (protocol.getProtocolType() == 5) {
			option = new CallOptions(lProgName,
						 2,
						 1,
						 lFileUse,
						 ((ProtocolCICSJ2C)protocol).getConversionTable(),
						 lUserId,
						 lTCPIPHostName,
						 lErrorText,
						 lErrorNumber,
						 tpn,
						 ((ProtocolCICSJ2C)protocol).getLocation(),
						 1,
						 0,
						 "",
						 "",
						 "",
						 "",
						 8);

        	return (new CicsJ2cProxy(program, getCobolServiceName(eglb), option));
        } else {
            ServiceUtilities.throwServiceBindingException(program, "EGL1600E", new Object[] {eglb.getName()});
            return (null);
        }        
    }
    
    /**
     * The CallOptions receive the binding's alias as program name, an empty user id and a final
     * argument of 30 for J2C protocols or 25 otherwise. The real user id and password are set from
     * the protocol after construction. The proxy itself is named by getCobolServiceName, which can
     * differ from the alias when the alias is longer than seven characters.
     */
    private ServiceReference instantiateJava400Proxy(Program program, EGLBinding eglb, Protocol protocol) throws JavartException {
        String lUserId = "";
        String lErrorNumber = "";
        String lErrorText = "";
        String lFunctionName = "";
        String lFileUse = "";
        String lTCPIPHostName = "";
        
        boolean isJ2C = (protocol instanceof ProtocolJAVA400J2C);

        String library = getLibrary (protocol, isJ2C);
        
        CallOptions option = new CallOptions(eglb.getAlias(),
    				     2,
    				     1,
    				     lFileUse,
    				     ((ProtocolJAVA400)protocol).getConversionTable(),
    				     lErrorText,
    				     lErrorNumber,
    				     lFunctionName,
    				     lTCPIPHostName,
    				     library,
    				     ((ProtocolJAVA400)protocol).getLocation(),
    				     1,
    				     0,
    				     lUserId,
    				     "",
    				     "",
    				     "",
    				     isJ2C ? 30 : 25);
        
        option.setUserId(((ProtocolJAVA400) protocol).getUserID());
        option.setPassword(((ProtocolJAVA400) protocol).getPassword());
        
        return (new Java400ServiceProxy(program, getCobolServiceName(eglb), option, eglb, isJ2C));
    }

	/**
	 * Builds the library string for a Java400 call. For J2C protocols a non-empty current library
	 * is prefixed with a colon: current "CUR" and library "LIB" give "CUR:LIB", and a null library
	 * gives "CUR:". For other protocols the library is returned as is, which may be null.
	 */
	static String getLibrary(Protocol protocol, boolean isJ2C) {
		String library = "";
        
        if (isJ2C) {
        	if (((ProtocolJAVA400J2C)protocol).getCurrentLibrary() != null &&
        			((ProtocolJAVA400J2C)protocol).getCurrentLibrary().length() > 0) {
        		library = ((ProtocolJAVA400J2C)protocol).getCurrentLibrary() + ":";
        	}
        	if (((ProtocolJAVA400)protocol).getLibrary() != null) {
        		library = library + ((ProtocolJAVA400)protocol).getLibrary();
        	}
        } else {
        	library = ((ProtocolJAVA400)protocol).getLibrary();
        }
		return library;
	}
    
    /**
     * Native-binding variant in which the caller's pgmName serves as both the CallOptions program
     * name and the proxy's name. It uses the same library and user id/password handling as the EGL
     * variant.
     */
    private ServiceReference instantiateJava400Proxy(Program program, NativeBinding nb, String pgmName, Protocol protocol) throws JavartException {
        String lServerName = "";
        String lFileName = "";
        String lOutputStream = "";
        String lUserId = "";
        String lErrorNumber = "";
        String lFunctionName = "";
        String lTCPIPHostName = "";
        
        boolean isJ2C = (protocol instanceof ProtocolJAVA400J2C);
        String library = getLibrary(protocol, isJ2C);
        CallOptions option = new CallOptions(pgmName,
    			     2,
    			     1,
    			     lFileName,
    			     ((ProtocolJAVA400)protocol).getConversionTable(),
    			     lServerName,
    			     lOutputStream,
    			     lUserId,
    			     lErrorNumber,
    			     library,
    			     ((ProtocolJAVA400)protocol).getLocation(),
    			     1,
    			     1,
    			     lFunctionName,
    			     lTCPIPHostName,
    			     "",
    			     "",
    			     isJ2C ? 30 : 25);
        
        option.setUserId(((ProtocolJAVA400) protocol).getUserID());
	    option.setPassword(((ProtocolJAVA400) protocol).getPassword());
        
        return new Java400ServiceProxy(program, pgmName, option, nb, isJ2C);
    }
    
    /**
     * Derives the program name passed to CICS and Java400 proxies. It uses the alias when
     * non-empty, otherwise the part of the service name after the last dot, and cuts the result to
     * seven characters. Example: empty alias and service "a.b.PayrollService" give
     * "PayrollService", then "Payroll". The service name must be non-null when the alias is empty.
     */
    private String getCobolServiceName(EGLBinding eglb) {
    	String returnVal = eglb.getAlias();
    	
    	if (returnVal == null || returnVal.length() == 0) {
    		String serviceName = eglb.getServiceName();
    		int indx = serviceName.lastIndexOf('.');
    		
    		if (indx == -1) {
    			returnVal = serviceName;
    		} else {
    			returnVal = serviceName.substring(indx + 1);
    		}
    	}
    	
    	if (returnVal.length() > 7) {
    		returnVal = returnVal.substring(0, 7);
    	}
    	
    	return (returnVal);
    }

    /**
     * A null port means no WSDL port was found for the binding, which is reported as EGL1604E. A
     * non-empty URI overrides the port's endpoint.
     */
    private ServiceReference instantiateWebProxy(Program program, EPort port, WebBinding b) throws JavartException {
        if (port != null) {
            WebProxy prox = new WebProxy(program, port);
            if (b.getUri() != null && b.getUri().length() > 0) {
                prox.setEndpoint(b.getUri());				
            }
            return (prox);				
        } 
        
        ServiceUtilities.throwServiceBindingException(program, "EGL1604E", new Object[] {b.getName()});

        return (null);
    }
    
    private ServiceReference instantiateWASWebProxy(Program program, WebBinding b) throws JavartException {
        WASWebProxy prox = new WASWebProxy(program, b);
        if (b.getUri() != null && b.getUri().length() > 0) {
            prox.setEndpoint(b.getUri());
        }
        
        return (prox);
    }
    
    private ServiceReference instantiateWASDebugWebProxy(Program program, WebBinding b) throws JavartException {
        WASDebugWebProxy prox = new WASDebugWebProxy(program, b);
        if (b.getUri() != null && b.getUri().length() > 0) {
            prox.setEndpoint(b.getUri());
        }
        
        return (prox);
    }
    
    /**
     * Loads a generated proxy class named after the binding plus "_wsProxy"; if getClassName gives
     * "pkg.Svc", the class is "pkg.Svc_wsProxy". It needs a public constructor taking a RunUnit.
     * The endpoint is set only from a non-empty URI, while the SOAP level is always copied from
     * the binding. Every reflection failure is reported as EGL1604E with the binding name.
     */
    protected ServiceReference instantiateJAXWSProxy(Program program, WebBinding b) throws JavartException {
        JAXWSReference jrefxx = null;
        
        String beforeProperties = ServiceUtilities.getClassName(b) + "_wsProxy";
 
        try {
            Class serviceProxyClass = Class.forName(beforeProperties);
            Constructor constructor = null;
           
            Class[] argsClass = new Class[]{RunUnit.class};
            Object[] argsObject = new Object[]{program._runUnit()};
            constructor = serviceProxyClass.getConstructor(argsClass);
            if (constructor != null) {
                jrefxx = (JAXWSReference)constructor.newInstance(argsObject);
                if (b.getUri() != null && b.getUri().length() > 0) {
                	jrefxx.setEndpoint(b.getUri());
                }
                jrefxx.setSOAPLevel(b.getSOAPLevel());
            }
        } catch (IllegalAccessException e) {
        	ServiceUtilities.throwServiceBindingException(program, "EGL1604E", new Object[] {b.getName()});
        	return (null);
        } catch (InvocationTargetException e) {
        	ServiceUtilities.throwServiceBindingException(program, "EGL1604E", new Object[] {b.getName()});
        	return (null);
        } catch (ClassNotFoundException e) {
        	ServiceUtilities.throwServiceBindingException(program, "EGL1604E", new Object[] {b.getName()});
        	RuntimeBindings.getPort(b);
        	return (null);
        } catch (NoSuchMethodException e) {
        	ServiceUtilities.throwServiceBindingException(program, "EGL1604E", new Object[] {b.getName()});
        	return (null);
        } catch (InstantiationException e) {
        	ServiceUtilities.throwServiceBindingException(program, "EGL1604E", new Object[] {b.getName()});
        	return (null);
        } 
        
        return (jrefxx);
    }
    
    /**
     * Instantiates a service implementation by reflection, appending "_Impl" unless the name
     * already ends with it: "pkg.Svc" becomes "pkg.Svc_Impl". Without a RunUnit, it builds one
     * from the class's static _startupInfo() method when that call succeeds, or from a default
     * StartupInfo otherwise. The class must have a public constructor taking a RunUnit. Exceptions
     * thrown by that constructor arrive as InvocationTargetException and, like the other
     * reflection failures, are reported as EGL1603E with the service name and message.
     */
    public static ServiceCore instantiateServiceCoreImpl(String serviceName, RunUnit runUnit) throws JavartException {	
        Class serviceImplClass = null;
        Constructor constructor = null;
        
        try {
            if (serviceName.endsWith("_Impl")) {
                serviceImplClass = Class.forName(serviceName);
            } else {
                serviceImplClass = Class.forName(serviceName + "_Impl");
            }
            
            if (runUnit == null) {
            	StartupInfo sti = null;
            	
            	try {
            		// Passing null as the target works only for a static method; any failure,
            		// including a missing method, leaves sti null.
            		sti = (StartupInfo) serviceImplClass.getDeclaredMethod("_startupInfo").invoke(null, null);
            	} catch (Throwable t) {
            		// no startup info available; a default one is used below
            	}
                if (sti != null) {
                	runUnit = new RunUnit(sti);
                } else {
                	runUnit = new RunUnit(new StartupInfo("", "", false));
                }
            }
            
            Class[] argsClass = new Class[]{RunUnit.class};
            Object[] argsObject = new Object[]{runUnit};
            constructor = serviceImplClass.getConstructor(argsClass);
            if (constructor != null) {
                return ((ServiceCore)constructor.newInstance(argsObject));
			}
        } catch (IllegalAccessException e) {
        	ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E", new Object[]{serviceName, ServiceLib_Lib.getMessage(e)});
            return null;
        } catch (InvocationTargetException e) {
        	ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E", new Object[]{serviceName, ServiceLib_Lib.getMessage(e)});
            return null;
        } catch (ClassNotFoundException e) {
        	ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E", new Object[]{serviceName, ServiceLib_Lib.getMessage(e)});
            return null;
        } catch (NoSuchMethodException e) {
        	ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E", new Object[]{serviceName, ServiceLib_Lib.getMessage(e)});
            return null;
        } catch (InstantiationException e) {
        	ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E", new Object[]{serviceName, ServiceLib_Lib.getMessage(e)});
            return null;
        }
        
        return null;
    }
}
