/*
 * Turns a binding name and a service name into a ServiceReference proxy for the current run unit.
 * The bind name is lowercased and mapped to the classpath resource "/<name>-bnd.xml".
 * BindXMLParser parses that resource into RuntimeBindings, which each binder caches. The service's
 * Binding is then looked up and dispatched by kind: web bindings yield a WebSphere, WebSphere
 * debug or plain web proxy, while native and EGL bindings are routed by protocol type to local,
 * CICS, CICS J2C, Java400 or TCP/IP proxies. Failures go through
 * ServiceUtilities.throwServiceBindingException with an EGL message ID.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EPort;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * This class is instantiated at the runUnit level and holds the runtime
 * information for the services it is asked to bind to. It takes a string
 * argument as the name of the binding to be instantiated. It parses the
 * -bnd.xml file and extracts the information for the service and caches it
 * in runtimeBindings.
 */
public class ServiceBinder implements Serializable {

    private static final long serialVersionUID = 70L;

    /**
     * Suffix added to the bind name to form the resource name, so "orders" becomes
     * "/orders-bnd.xml".
     */
    public static final String BIND_XML_EXT = "-bnd.xml";

    /**
     * Maps a lowercased bind name to its parsed RuntimeBindings; only successful, non-null parses
     * are stored, so a name that failed is read again on every call.
     */
    private HashMap runtimeBindings = new HashMap();
    /**
     * Created on the first TCP/IP bind and then shared by every TcpipProxy this binder builds.
     */
    private ServiceTcpipCaller serviceTcpipCaller;

    // lazily loaded class objects used for resource and constructor lookups
    static Class serviceBinderClassCache;
    /**
     * Static, so shared by all binders; filled on first use by instantiateServiceCoreImpl.
     */
    static Class runUnitClassCache;
    
    /**
     * Lazy accessor; use it rather than the field, which stays null until the first TCP/IP bind.
     */
    private ServiceTcpipCaller serviceTcpipCaller() {
        if (serviceTcpipCaller == null)
            serviceTcpipCaller = new ServiceTcpipCaller();
        return serviceTcpipCaller;
    }

    /**
     * Constructs an ServiceBinder from a runUnit object
     * 
     * @param runUnit
     */
    public ServiceBinder(RunUnit runUnit) {
    }

    /**
     * Returns the cached RuntimeBindings for bindName or loads them from the classpath. Any
     * exception, parse errors included, is reported as EGL1627E with the resource path and
     * message. The bindService overloads lowercase bindName first, so the cache key and the
     * resource name agree.
     */
    private RuntimeBindings resolveRuntimeBindings(Program program, String bindName) throws JavartException {
        RuntimeBindings bindings = (RuntimeBindings) runtimeBindings.get(bindName);
        try {
            if (bindings == null) {
                // The ServiceBinder class is resolved by name once, kept in the static cache, and
                // used only as the anchor for getResourceAsStream.
                Class binderClass = serviceBinderClassCache;
                if (binderClass == null) {
                    try {
                        serviceBinderClassCache = binderClass = Class
                                        .forName("com.ibm.javart.services.ServiceBinder");
                    } catch (java.lang.ClassNotFoundException e) {
                        // Rethrown as an Error, so it is not caught by the catch of Exception
                        // below.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                // The leading slash makes the lookup absolute from the classpath root instead of
                // relative to this class's package.
                bindings = createRuntimeBindings(bindName, binderClass.getResourceAsStream(new StringBuffer("/").append(
                        bindName).append(ServiceBinder.BIND_XML_EXT).toString()));
                if (bindings != null) {
                    runtimeBindings.put(bindName, bindings);
                }
            }
        } catch (Exception e) {
            ServiceUtilities.throwServiceBindingException(program, "EGL1627E",
                    new Object[] { new StringBuffer("/").append(bindName).append(ServiceBinder.BIND_XML_EXT)
                            .toString(), ServiceLib_Lib.getMessage(e) });
        }
        return bindings;
    }

    /**
     * Seeds a RuntimeBindings named bindName and returns whatever the parser returns for it.
     */
    private RuntimeBindings createRuntimeBindings(String bindName, InputStream bindInputStream) throws Exception {
        BindXMLParser xmlParser = new BindXMLParser();
        RuntimeBindings bindings = new RuntimeBindings(bindName);
        bindings = xmlParser.parse(bindings, bindInputStream);
        return bindings;
    }

    /**
     * Find the binding for this service and instantiate and initialize a proxy
     * for this service
     * 
     * @param serviceName
     * @param bindName
     * @return service's proxy
     */
    public ServiceReference bindService(String serviceName, String bindName) throws Exception {
        // Form with no calling program; errors are reported against Program._dummyProgram().
        return bindService(Program._dummyProgram(), serviceName, bindName);
    }

    public ServiceReference bindService(Program program, String serviceName, String bindName) throws Exception {
        return bindService(program, serviceName,
                resolveRuntimeBindings(program, bindName.toLowerCase()));
    }
    
    public ServiceReference bindService(Program program, String serviceName, String bindName, String alias)
    throws Exception {
		// Same as the three-argument form, except that alias is passed on to the native Java400
		// path as the program name.
		return bindService(program, serviceName, resolveRuntimeBindings(program,
				bindName.toLowerCase()), alias);
    }

    public ServiceReference bindService(Program program, String serviceName, RuntimeBindings bindings) throws Exception {
        return bindService(program, serviceName, bindings, null);
    }
    
	/**
	 * Core dispatch: the lowercased service name is looked up in bindings. Web bindings choose a
	 * proxy directly, while native and EGL bindings resolve a protocol for the switch below. A
	 * null proxy at the end, from a null protocol or an unhandled type, becomes EGL1606E. alias is
	 * used only for a native binding whose protocol type is 6.
	 */
	public ServiceReference bindService(Program program, String serviceName,
			RuntimeBindings bindings, String alias) throws Exception {
		serviceName = serviceName.toLowerCase();
		ServiceReference proxy = null;
		Protocol protocol = null;
		Binding binding = bindings.getBinding(serviceName);

		// if the binding for the ServiceLibrary is not found throw an exception
		if (binding == null) {
			ServiceUtilities.throwServiceBindingException(program,
					"EGL1607E", new Object[] {
							serviceName, bindings.getName() });
		}
		EGLBinding eglBinding= null;
		NativeBinding nativeBinding = null;
		// For web bindings protocol stays null, so the switch below is skipped.
		if (binding.getBindingType() == Binding.WEBBINDING) {
			// The inner if has its own else, so the else-if below pairs with this outer
			// WebSphere-and-J2EE test; a WebSphere bind outside J2EE is rejected with EGL1636E.
			if (bindings.isOnWebsphere()
					&& program._runUnit().getStartupInfo().isJ2EE())
				if (bindings.isDebugMode()) {
					proxy = instantiateWASDebugWebProxy(program,
							(WebBinding) binding);
				} else {
					proxy = instantiateWASWebProxy(program,
							(WebBinding) binding);
				}
			else if (bindings.isOnWebsphere()
					&& !program._runUnit().getStartupInfo().isJ2EE()) {
				ServiceUtilities.throwServiceBindingException(program,
						"EGL1636E", new Object[] { bindings
								.getName() });
			} else {
				proxy = instantiateWebProxy(program, bindings,
						(WebBinding) binding);
			}
		} else if (binding.getBindingType() == Binding.NATIVEBINDING) {
			nativeBinding = (NativeBinding) binding;
			protocol = nativeBinding.getProtocol();
			// a protocol reference is resolved against the shared protocols
			if (protocol.getProtocolType() == 1)
				protocol = bindings
						.getProtocol(((ProtocolRef) protocol).getRef());
		} else {
			// A binding that is neither web nor native is treated as an EGL binding.
			eglBinding = (EGLBinding) binding;
			protocol = eglBinding.getProtocol();
			if (protocol.getProtocolType() == 1)
				protocol = bindings
						.getProtocol(((ProtocolRef) protocol).getRef());
		}
		// Cases by protocol type: 2 local, 3 and 4 CICS, 5 CICS J2C, 6 Java400, 7 TCP/IP; any
		// other value leaves proxy null.
		if (protocol != null)
			switch (protocol.getProtocolType()) {

			case 2:
				proxy = instantiateLocalService(program, eglBinding);
				break;
			case 3:
			case 4:
				proxy = instantiateCicsProxy(program, eglBinding, protocol);
				break;
			case 5:
				proxy = instantiateCicsJ2cProxy(program, eglBinding, protocol);
				break;
			case 6:
				// Only Java400 takes a native binding; in that case the alias argument, not the
				// binding's alias, becomes the program name.
				if (nativeBinding != null)
					proxy = instantiateJava400Proxy(program, nativeBinding, alias,
							protocol);
				else
					proxy = instantiateJava400Proxy(program, eglBinding, protocol);
				break;
			case 7:
				proxy = instantiateTcpipProxy(program, eglBinding,
						(ProtocolTCPIP) protocol);
				break;
			}
		if (proxy == null) {
			ServiceUtilities.throwServiceBindingException(program,
					"EGL1606E",
					new Object[] { binding.getName() });
		}

		return proxy;
	}

    private ServiceReference instantiateLocalService(Program program, EGLBinding binding) throws JavartException {
        return new LocalProxy(program, binding);
    }

    /**
     * Uses the protocol's location and server ID with the binder's shared TCP/IP caller; the class
     * name comes from ServiceUtilities.getClassName.
     */
    private ServiceReference instantiateTcpipProxy(Program program, EGLBinding binding, ProtocolTCPIP protocol) {
        String className = ServiceUtilities.getClassName(binding);
        return new TcpipProxy(program, className, protocol.getLocation(), protocol.getServerID(), serviceTcpipCaller());
    }

    /**
     * Builds CallOptions for CICS ECI (type 3) or CICS SSL (type 4); any other type gets EGL1600E
     * and a null return. Values not read from the protocol keep the defaults below, and
     * programName stays empty.
     */
    private ServiceReference instantiateCicsProxy(Program program, EGLBinding binding, Protocol protocol) throws JavartException {
    	String ctgKeyStore = "";
    	String ctgKeyStorePassword = "";
        String ctgLocation = "";
        String ctgPort = "";
        String library = "";
        String location = "";
        String serverID = "";
        String userID = "";
        int linkType = 2;
        int parmForm = 1;
        int luwControl = 1;
        String programName = "";
        String conversionTable = "";
        String cicsTrancid = "";
        String webTranType;

        if (protocol.getProtocolType() == 3) { // CICS ECI
            ProtocolCICSECI cicsECI = (ProtocolCICSECI) protocol;
            conversionTable = cicsECI.getConversionTable();
            ctgLocation = cicsECI.getCtgLocation();
            ctgPort = cicsECI.getCtgPort();
            location = cicsECI.getLocation();

            serverID = cicsECI.getServerID();


            webTranType = "";
            CallOptions cicsCallOptions = new CallOptions(programName, linkType, parmForm, userID, conversionTable,
                    ctgKeyStore, ctgKeyStorePassword, ctgLocation, ctgPort, library, location, luwControl, 0, serverID,
                    webTranType, cicsTrancid, programName, 8);
            // The target is named by the 7-character service name from getCobolServiceName, not by
            // programName.
            return new CicsProxy(program, getCobolServiceName(binding), cicsCallOptions);
        } else if (protocol.getProtocolType() == 4) { // CICS SSL
        	ProtocolCICSSSL cicsSSL = (ProtocolCICSSSL) protocol;
            conversionTable = cicsSSL.getConversionTable();
            // Only the SSL variant carries a key store and password; for ECI they stay empty.
            ctgKeyStore = cicsSSL.getCtgKeyStore();
            ctgKeyStorePassword = cicsSSL.getCtgKeyStorePassword();
            ctgLocation = cicsSSL.getCtgLocation();
            ctgPort = cicsSSL.getCtgPort();
            location = cicsSSL.getLocation();
            serverID = cicsSSL.getServerID();

            webTranType = "";
            CallOptions cicsCallOptions = new CallOptions(programName, linkType, parmForm, userID, conversionTable,
                    ctgKeyStore, ctgKeyStorePassword, ctgLocation, ctgPort, library, location, luwControl, 0, serverID,
                    webTranType, cicsTrancid, programName, 28);
            return new CicsProxy(program, getCobolServiceName(binding), cicsCallOptions);
        } 
        ServiceUtilities.throwServiceBindingException(program, "EGL1600E",
                new Object[] { binding.getName() });        
        return null;
    }

    /**
     * Same pattern as instantiateCicsProxy, for type 5; only the conversion table and location
     * come from the protocol, and everything else stays empty or at its default.
     */
    private ServiceReference instantiateCicsJ2cProxy(Program program, EGLBinding binding, Protocol protocol)
            throws JavartException {
        String conversionTable;
        String ctgKeyStore;
        String ctgKeyStorePassword;
        String ctgLocation;
        String ctgPort;
        String library;
        String location;
        int linkType;
        int luwControl;
        String serverID;
        String userID;
        String cicsTrancid;
        String webTranType;
        String programName;
        int parmForm;

        conversionTable = "";
        ctgKeyStore = "";
        ctgKeyStorePassword = "";
        ctgLocation = "";
        ctgPort = "";
        library = "";
        location = "";
        linkType = 2;
        luwControl = 1;
        serverID = "";
        userID = "";

        parmForm = 1;
        webTranType = "";
        cicsTrancid = "";
        programName = "";

        if (protocol.getProtocolType() == 5) { // CICS J2C
            ProtocolCICSJ2C cicsJ2C = (ProtocolCICSJ2C) protocol;
            conversionTable = cicsJ2C.getConversionTable();
            location = cicsJ2C.getLocation();
            webTranType = "";
            CallOptions cicsCallOptions = new CallOptions(programName, linkType, parmForm, userID, conversionTable,
                    ctgKeyStore, ctgKeyStorePassword, ctgLocation, ctgPort, library, location, luwControl, 0, serverID,
                    webTranType, cicsTrancid, programName, 8);
            return new CicsJ2cProxy(program, getCobolServiceName(binding), cicsCallOptions);
        }
        ServiceUtilities.throwServiceBindingException(program, "EGL1600E",
                new Object[] { binding.getName() });        
        return null;
    }

    /**
     * EGL-binding Java400 path: the binding's alias is the program name, while getCobolServiceName
     * supplies the proxy's service name. Library, location and conversion table come from the
     * protocol.
     */
    private ServiceReference instantiateJava400Proxy(Program program, EGLBinding binding, Protocol protocol)
            throws JavartException {
        CallOptions java400CallOptions = new CallOptions(binding.getAlias(), 2,
                1, "", ((ProtocolJAVA400) protocol).getConversionTable(), "", "", "", "",
                ((ProtocolJAVA400) protocol).getLibrary(), ((ProtocolJAVA400) protocol).getLocation(),
                1, 0, "", "", "", "", 25);
        // The user ID and password are applied through setters after the options are built.
        java400CallOptions.setUserId(((ProtocolJAVA400) protocol).getUserID());
        java400CallOptions.setPassword(((ProtocolJAVA400) protocol).getPassword());
        return new Java400Proxy(program, getCobolServiceName(binding), java400CallOptions, binding);
    }

    /**
     * Native-binding Java400 path: programName, taken from bindService's alias, serves as both
     * program name and service name, and the thirteenth option argument is 1 instead of 0.
     */
    private ServiceReference instantiateJava400Proxy(Program program, NativeBinding binding, String programName, Protocol protocol)
    throws JavartException {
    	CallOptions java400CallOptions = new CallOptions(programName, 2,
    			1, "", ((ProtocolJAVA400) protocol).getConversionTable(), "", "", "", "",
    			((ProtocolJAVA400) protocol).getLibrary(), ((ProtocolJAVA400) protocol).getLocation(),
    			1, 1, "", "", "", "", 25);
    	java400CallOptions.setUserId(((ProtocolJAVA400) protocol).getUserID());
    	java400CallOptions.setPassword(((ProtocolJAVA400) protocol).getPassword());
    	return new Java400Proxy(program, programName, java400CallOptions, binding);
    }

    /**
     * Uses the binding alias if it is non-empty, else the text after the last dot of the service
     * name, then cuts the result to 7 characters. With no alias, "com.x.OrderService" gives
     * "OrderService" and then "OrderSe".
     */
    private String getCobolServiceName(EGLBinding binding) {
        String serviceName = binding.getAlias();
        if (serviceName == null || serviceName.length() == 0) {
            String tempServiceName = binding.getServiceName();
            int i = tempServiceName.lastIndexOf('.');
            if (i == -1)
                serviceName = tempServiceName;
            else
                serviceName = tempServiceName.substring(i + 1);
        }
        // program names are limited to 7 characters
        if (serviceName.length() > 7)
            serviceName = serviceName.substring(0, 7);
        return serviceName;
    }

    /**
     * Looks up the WSDL port for the binding; a non-empty URI on the binding overrides the
     * endpoint, and a missing port gives EGL1604E.
     */
    private ServiceReference instantiateWebProxy(Program program, RuntimeBindings bindings, WebBinding binding)
            throws JavartException {

        EPort port = bindings.getPort(binding);
        if (port != null) {
            WebProxy webProxy = new WebProxy(program, port);
            if (binding.getUri() != null && binding.getUri().length() > 0)
                webProxy.setEndpoint(binding.getUri());
            return webProxy;
        } else
            ServiceUtilities.throwServiceBindingException(program, "EGL1604E",
                    new Object[] { binding.getName() });
        return null;
    }

    /**
     * Create a WebSphere proxy for the associated web service
     * 
     * @param program
     * @param binding
     * @return the web service proxy.
     */
    private ServiceReference instantiateWASWebProxy(Program program, WebBinding binding) throws JavartException {
        // As in instantiateWebProxy, a non-empty binding URI overrides the endpoint.
        WASWebProxy webProxy = new WASWebProxy(program, binding);
        if (binding.getUri() != null && binding.getUri().length() > 0)
            webProxy.setEndpoint(binding.getUri());
        return webProxy;
    }

    /**
     * Create a WebSphere debug proxy for the associated web service
     * 
     * @param program
     * @param binding
     * @return the web service proxy.
     */
    private ServiceReference instantiateWASDebugWebProxy(Program program, WebBinding binding) throws JavartException {
        WASDebugWebProxy webProxy = new WASDebugWebProxy(program, binding);
        if (binding.getUri() != null && binding.getUri().length() > 0)
            webProxy.setEndpoint(binding.getUri());
        return webProxy;
    }

    /**
     * Finds the _Impl class for a single component.
     * 
     * @param simpleName
     *            The fully qualified component name
     * @param runUnit
     *            The run unit passed to the _Impl constructor
     * @return The core implementation of the client side proxy
     */

    public static ServiceCore instantiateServiceCoreImpl(String simpleName, RunUnit runUnit) throws JavartException {
        // Loads simpleName + "_Impl", so a.b.Calc becomes a.b.Calc_Impl, and calls its public
        // one-argument RunUnit constructor. A null runUnit is replaced by the dummy program's run
        // unit. Each reflective failure is reported as EGL1603E against the dummy program.
        Constructor constructor;
        Object parmList[];
        if (runUnit == null)
            runUnit = Program._dummyProgram()._runUnit();
        try {
            Class sysCompImplRef = Class.forName(new StringBuffer(String.valueOf(simpleName)).append("_Impl")
                    .toString());
            Class parmTypeList[] = new Class[1];
            // The RunUnit class is looked up by name once and then cached statically.
            Class localRunUnitClass = runUnitClassCache;
            if (localRunUnitClass == null)
                try {
                    localRunUnitClass = Class.forName("com.ibm.javart.resources.RunUnit");
                    runUnitClassCache = localRunUnitClass;
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }

            parmTypeList[0] = localRunUnitClass;

            parmList = (new Object[] { runUnit });

            // getConstructor finds public constructors only.
            constructor = sysCompImplRef.getConstructor(parmTypeList);
            if (constructor != null) {
                return (ServiceCore) constructor.newInstance(parmList);
            }
        } catch (IllegalAccessException e) {
            ServiceUtilities.throwServiceBindingException(Program._dummyProgram(),
                    "EGL1603E", new Object[] { simpleName, ServiceLib_Lib.getMessage(e) });
        } catch (InvocationTargetException e) {
            ServiceUtilities.throwServiceBindingException(Program._dummyProgram(),
                    "EGL1603E", new Object[] { simpleName, ServiceLib_Lib.getMessage(e) });
        } catch (ClassNotFoundException e) {
            ServiceUtilities.throwServiceBindingException(Program._dummyProgram(),
                    "EGL1603E", new Object[] { simpleName, ServiceLib_Lib.getMessage(e) });
        } catch (NoSuchMethodException e) {
            ServiceUtilities.throwServiceBindingException(Program._dummyProgram(),
                    "EGL1603E", new Object[] { simpleName, ServiceLib_Lib.getMessage(e) });
        } catch (InstantiationException e) {
            ServiceUtilities.throwServiceBindingException(Program._dummyProgram(),
                    "EGL1603E", new Object[] { simpleName, ServiceLib_Lib.getMessage(e) });
        }
        return null;
    }
}
