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
import java.util.HashMap;

/**
 * Provides the ability to bind a service proxy to one of the many possible service
 * implementations, in conjunction with the <code>Bind</code> callout statement.
 */
public class ServiceBinder implements Serializable
{
	/**
	 * <code>serialVersionUID</code> - used to identify the revision level.
	 */
	private static final long serialVersionUID = 70L;

    // Suffix for bind.xml
    public static final String BIND_XML_EXT = "-bnd.xml";

    // Runtime bindings already loaded, keyed by lowercase bindings name.
    private HashMap runtimeBindings;

    // Caller shared by all TCP/IP service proxies, created on first use.
    private ServiceTcpipCaller serviceTcpipCaller;
    
    /**
     * Returns the shared TCP/IP caller, creating it if needed.
     */
    private ServiceTcpipCaller serviceTcpipCaller() {
    	// The caller is created lazily and then shared by every TCP/IP proxy this binder creates.
    	if (serviceTcpipCaller == null)
    		serviceTcpipCaller = new ServiceTcpipCaller();

    	return serviceTcpipCaller;
    }

    private RuntimeBindings resolveRuntimeBindings(Program program, String name) throws JavartException
    {
    	// Cache keys are the lowercased bindings name, because the bindService overloads lowercase
    	// bindName before calling here.
    	RuntimeBindings bindings = (RuntimeBindings)runtimeBindings.get(name);

    	try { 
    		if (bindings == null)
    		{
    			// The class used for resource lookup is cached in a static, so it is shared by all
    			// binder instances.
    			Class cls = bindingClass;
    			if (cls == null)
    			{
    				try {
						cls = Class.forName("com.ibm.javart.services.ServiceBinder");
					}
					catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    				bindingClass = cls;
    			}
    			// The bindings file is loaded from the classpath root. For example, bindName
    			// "MyBinds" reads "/mybinds-bnd.xml".
    			bindings = createRuntimeBindings(name, cls.getResourceAsStream("/" + name + ServiceBinder.BIND_XML_EXT));
    			// Only successfully parsed bindings are cached, so a name that failed to load is
    			// tried again on the next call.
    			if (bindings != null)
    				runtimeBindings.put(name, bindings);
    		}
    	}
    	catch (Exception ex) { 
   			// Any failure while loading or parsing is reported as EGL1627E, naming the resource
   			// path and the error message.
   			ServiceUtilities.throwServiceBindingException(program, 
   					"EGL1627E",
   					new Object[] { "/" + name + ServiceBinder.BIND_XML_EXT, ServiceLib_Lib.getMessage(ex) });
    	}

    	return bindings;
    }

    static Class bindingClass;

    private RuntimeBindings createRuntimeBindings(String name, InputStream bindXMLStream) throws Exception
    {
    	return new BindXMLParser().parse(new RuntimeBindings(name), bindXMLStream);
    }

    /**
     * Creates and initializes a proxy for a specific EGL service within the specified bindings. 
     * The returned proxy is resolved against the bindings at the time of creation. If any of the 
     * elements used to resolve the binding change at run time, the service will not be updated.
     * 
     * @param service		Fully qualified service name.
     * @param bindName		EGL Bindings name.
     * @return				The service proxy.
     * @throws Exception
     */
    public ServiceReference bindService(String service, String bindName) throws Exception {
    	return bindService(Program._dummyProgram(), service, bindName);
    }

    /**
     * Creates and initializes a proxy for a specific EGL service within the specified bindings. 
     * The returned proxy is resolved against the bindings at the time of creation. If any of the 
     * elements used to resolve the binding change at run time, the service will not be updated.
     * 
     * @param program		The invoking program
     * @param service		Fully qualified service name.
     * @param bindName		EGL Bindings name.
     * @return				The service proxy.
     * @throws Exception
     */
    public ServiceReference bindService(Program program, String service, String bindName) throws Exception {
    	return bindService(program, service, resolveRuntimeBindings(program, bindName.toLowerCase()));
    }

    /**
     * Creates and initializes a proxy for a specific EGL service within the specified bindings. 
     * The returned proxy is resolved against the bindings at the time of creation. If any of the 
     * elements used to resolve the binding change at run time, the service will not be updated.
     * 
     * @param program		The invoking program
     * @param service		Fully qualified service name.
     * @param bindName		EGL Bindings name.
     * @return				The service proxy.
     * @throws Exception
     */
    public ServiceReference bindService(Program program, String service, String bindName, String library) throws Exception {
    	return bindService(program, service, resolveRuntimeBindings(program, bindName.toLowerCase()), library);
    }

    /**
     * Creates and initializes a proxy for a specific EGL service within the specified bindings. 
     * The returned proxy is resolved against the bindings at the time of creation. If any of the 
     * elements used to resolve the binding change at run time, the service will not be updated.
     * 
     * @param program		The invoking program
     * @param service		Fully qualified service name.
     * @param bindings		EGL Bindings.
     * @return				The service proxy.
     * @throws Exception
     */
    public ServiceReference bindService(Program program, String service, RuntimeBindings bindings) throws Exception
    {
    	// A null library is passed on; the library is used only for native bindings with protocol
    	// type 6.
    	return bindService(program,service,bindings,null);
    }
    
    /**
     * Creates and initializes a proxy for a specific EGL service within the specified bindings. 
     * The returned proxy is resolved against the bindings at the time of creation. If any of the 
     * elements used to resolve the binding change at run time, the service will not be updated.
     * 
     * @param program		The invoking program.
     * @param service		Fully qualified service name. i.e. pgk.path.ServiceName
     * @param bindings		EGL Bindings.
     * @return				The service proxy.
     * @throws Exception
     */
    public ServiceReference bindService(Program program, String service, RuntimeBindings bindings, String library) throws Exception
    {
    	// Service name alias is lowercase.
    	service = service.toLowerCase();

    	ServiceReference proxy = null;

    	Protocol abstractProto = null;

    	Binding binding = bindings.getBinding(service);
    	EGLBinding eglBinding = null;
    	NativeBinding nativeBinding = null;
    	
    	if (binding == null) {
    		ServiceUtilities.throwServiceBindingException(program, "EGL1607E", new Object[] { service, bindings.getName() });
    	}
    	
    	// Web bindings create their proxy directly and leave abstractProto null, so the protocol
    	// switch below is skipped for them.
    	if (binding.getBindingType() == Binding.WEBBINDING) {
	    	// on WebSphere use a WAS proxy (debug or not), else a plain WebProxy
	    	if (bindings.isOnWebsphere()) {
	    		if (bindings.isDebugMode()){
	    			proxy = instantiateWASDebugWebProxy(program, (WebBinding)binding);
	    		}	else	{
	    			proxy = instantiateWASWebProxy(program, (WebBinding)binding);
	    		}
	    	} else {
	    			proxy = instantiateWebProxy(program, bindings, (WebBinding)binding);
	    	}
    	} else if (binding.getBindingType() == Binding.NATIVEBINDING) {
    		nativeBinding = (NativeBinding)binding;
	    	abstractProto = nativeBinding.getProtocol();
	    	// protocol type 1 is a reference to a named protocol in the bindings
	    	if (abstractProto.getProtocolType() == 1) {
	    		ProtocolRef pref = (ProtocolRef)abstractProto;
	        	abstractProto = bindings.getProtocol(pref.getRef());
	    	}
    	} else{
	    	eglBinding = (EGLBinding)binding;
	    	abstractProto = eglBinding.getProtocol();
	    	if (abstractProto.getProtocolType() == 1) {
	    		ProtocolRef pref = (ProtocolRef)abstractProto;
	        	abstractProto = bindings.getProtocol(pref.getRef());
	    	}

    	}
    
    	if (abstractProto != null) {
	    	// Each type is cast to the matching protocol class in the instantiate methods: 3 to
	    	// CICS ECI, 4 to CICS SSL, 5 to CICS J2C, 6 to JAVA400, and 7 to TCP/IP. Any other
	    	// type leaves proxy null.
	    	switch(abstractProto.getProtocolType()) {
		    	case 2:
		    		proxy = instantiateLocalService(program, eglBinding);
		    		break;
		    	case 3:
		    	case 4:
		    		proxy = instantiateCicsProxy(program, eglBinding, abstractProto);
			    	break;
		    	case 5:
		    		proxy = instantiateCicsJ2cProxy(program, eglBinding, abstractProto);
			    	break;
		    	case 6:
		    		if (nativeBinding != null)
		    			proxy = instantiateJava400Proxy(program, nativeBinding, library, abstractProto);
		    		else
		    			proxy = instantiateJava400Proxy(program, eglBinding, abstractProto);
		    		break;
	    	case 7:
	    		proxy = instantiateTcpipProxy(program, eglBinding, (ProtocolTCPIP)abstractProto);
	    		break;
	    	}
    	}

    	// Reached with a null proxy when no case matched or an instantiate method returned null.
    	if (proxy == null)
    		ServiceUtilities.throwServiceBindingException(program, "EGL1606E", new Object[] { binding.getName() });
    	
        return proxy;    	
    }

	private ServiceReference instantiateLocalService(Program program, EGLBinding binding)	throws JavartException {
		
        LocalProxy lp = new LocalProxy(program,binding);
        return lp;
	}
	
    private ServiceReference instantiateTcpipProxy(Program program, EGLBinding binding, ProtocolTCPIP proto) {
    	String fqn = ServiceUtilities.getClassName(binding);
    	
    	// The class name comes from the binding. The location and server ID come from the TCP/IP
    	// protocol.
    	return new TcpipProxy(program, fqn, proto.getLocation(), proto.getServerID(), serviceTcpipCaller());
    }

    private ServiceReference instantiateCicsProxy(Program program, EGLBinding binding, Protocol protocol)
        throws JavartException
    {
        // Values not supplied by the protocol are passed to CallOptions as empty strings.
        String currentCCSID   = "";
        String conversionData = "";
        String ctgKeyStore    = "";
        String ctgKeyPassword = "";

        String remoteNetName  = "";
        String localNetName   = "";
        String serverUserId   = "";
        String serverPassword = "";

        // The ECI and SSL variants differ in that only SSL takes the key store and its password
        // from the protocol.
        if (protocol.getProtocolType() == 3) {
        	CallOptions options = 
        		new CallOptions(currentCCSID, 2, 1, ctgKeyStore,
        				((ProtocolCICSECI)protocol).getConversionTable(), ctgKeyPassword, conversionData,
        				((ProtocolCICSECI)protocol).getCtgLocation(), ((ProtocolCICSECI)protocol).getCtgPort(),
        				localNetName, ((ProtocolCICSECI)protocol).getLocation(), 1, 0,
        				((ProtocolCICSECI)protocol).getServerID(), localNetName, serverUserId, serverPassword, 8);

            return new CicsProxy(program, getCobolServiceName(binding), options);
        } else if (protocol.getProtocolType() == 4) {
        	CallOptions options = 
        		new CallOptions(currentCCSID, 2, 1, ctgKeyStore,
        				((ProtocolCICSSSL)protocol).getConversionTable(), ((ProtocolCICSSSL)protocol).getCtgKeyStore(), 
        				((ProtocolCICSSSL)protocol).getCtgKeyStorePassword(), ((ProtocolCICSSSL)protocol).getCtgLocation(), 
        				((ProtocolCICSSSL)protocol).getCtgPort(), localNetName,
        				((ProtocolCICSSSL)protocol).getLocation(), 1, 0, ((ProtocolCICSSSL)protocol).getServerID(), remoteNetName,
        				serverUserId, serverPassword, 28);
            return new CicsProxy(program, getCobolServiceName(binding), options);
        } else {
    		ServiceUtilities.throwServiceBindingException(program, "EGL1600E", new Object[] { binding.getName() });
        	return null;
        }
    }

    private ServiceReference instantiateCicsJ2cProxy(Program program, EGLBinding binding, Protocol protocol)
        throws JavartException
    {
        String currentCCSID   = "";
        String conversionData = "";
        String ctgKeyStore    = "";
        String ctgKeyPassword = "";

        String remoteNetName  = "";
        String localNetName   = "";
        String serverUserId   = "";
        String serverPassword = "";
        String ctgLocation = "";
        String ctgPort = "";

        if (protocol.getProtocolType() == 5) {
        	CallOptions options = 
        		new CallOptions(currentCCSID, 2, 1, ctgKeyStore,
        				((ProtocolCICSJ2C)protocol).getConversionTable(), ctgKeyPassword, conversionData,
        				ctgLocation, ctgPort, localNetName, ((ProtocolCICSJ2C)protocol).getLocation(), 
        				1, 0, serverUserId, remoteNetName, serverPassword, serverPassword, 8);

            return new CicsJ2cProxy(program, getCobolServiceName(binding), options);
        } else {
    		ServiceUtilities.throwServiceBindingException(program, "EGL1600E", new Object[] { binding.getName() });
        	return null;
        }
    }
    
    private ServiceReference instantiateJava400Proxy(Program program, EGLBinding binding, Protocol protocol)
        throws JavartException
    {
    	CallOptions options = 
    		new CallOptions(/* alias */binding.getAlias(), 2, 1, 
    				"", 
    				((ProtocolJAVA400)protocol).getConversionTable(), 
    				"", 
    				"", "", "", 
    				((ProtocolJAVA400)protocol).getLibrary(), ((ProtocolJAVA400)protocol).getLocation(),
					1, 0, "", 
					"", "", "", 25);

    	// Credentials are set after construction, not through CallOptions' constructor arguments.
    	options.setUserId(((ProtocolJAVA400)protocol).getUserID());
		options.setPassword(((ProtocolJAVA400)protocol).getPassword());

        return new Java400Proxy(program, getCobolServiceName(binding), options, binding);
        
    }
    
    private ServiceReference instantiateJava400Proxy(Program program, NativeBinding binding, String library, Protocol protocol)
	    throws JavartException
	{
	CallOptions options = 
		new CallOptions(/* alias */library, 2, 1, 
				"", 
				((ProtocolJAVA400)protocol).getConversionTable(), 
				"", 
				"", "", "", 
				((ProtocolJAVA400)protocol).getLibrary(), ((ProtocolJAVA400)protocol).getLocation(),
				1, 1, "", 
				"", "", "", 25);

		options.setUserId(((ProtocolJAVA400)protocol).getUserID());
		options.setPassword(((ProtocolJAVA400)protocol).getPassword());

	    return new Java400Proxy(program, library, options, binding);
	}

    private String getCobolServiceName(EGLBinding binding)
    {
        String cobolServiceName = binding.getAlias();

        // Without an alias, the unqualified service name is used. For example,
        // "pkg.path.AccountService" becomes "AccountService", and truncation then gives "Account".
        if (cobolServiceName == null || cobolServiceName.length() == 0)
        {
            String javaServiceName = binding.getServiceName();
            int index = javaServiceName.lastIndexOf('.');

            if (index == -1)
                cobolServiceName = javaServiceName;
            else
                cobolServiceName = javaServiceName.substring(index+1);
        }

        // Limit to 7 characters

        if (cobolServiceName.length() > 7)
            cobolServiceName = cobolServiceName.substring(0, 7);

        return cobolServiceName;
    }

    private ServiceReference instantiateWebProxy(Program program, RuntimeBindings bindings, WebBinding proto) throws JavartException {
        // A binding with no matching WSDL port cannot be proxied and is reported as EGL1604E.
        EPort port = bindings.getPort(proto);
        
        if (port != null)
        {
        	WebProxy proxy = new WebProxy(program, port);
            // The endpoint is overridden only by a non-empty URI; otherwise the proxy keeps the
            // endpoint it was built with.
            if (proto.getUri() != null && proto.getUri().length() > 0)
            	proxy.setEndpoint(proto.getUri());
            return proxy;
        }
    	ServiceUtilities.throwServiceBindingException(program, "EGL1604E", new Object[] { proto.getName() });
    	return null;
    }
    
    private ServiceReference instantiateWASWebProxy(Program program, WebBinding proto) throws JavartException {
           	
	    	WASWebProxy proxy = new WASWebProxy(program, proto);
	        if (proto.getUri() != null && proto.getUri().length() > 0)
	        	proxy.setEndpoint(proto.getUri());
	        return proxy;
	   	    	
    }
    
    private ServiceReference instantiateWASDebugWebProxy(Program program, WebBinding proto) throws JavartException {
    	
	    WASDebugWebProxy proxy = new WASDebugWebProxy(program, proto);
	    if (proto.getUri() != null && proto.getUri().length() > 0)
			proxy.setEndpoint(proto.getUri());
	    return proxy;
       	    	
    }
    
    public ServiceBinder(RunUnit ru) {
		super();
		// The bindings cache starts empty and is filled by resolveRuntimeBindings.
		this.runtimeBindings = new HashMap();
	}
}
