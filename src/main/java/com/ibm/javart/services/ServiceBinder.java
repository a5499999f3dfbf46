package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EPort;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 
 * Bind an EGL service to an implementation.
 */
public class ServiceBinder implements Serializable {
	
	private static final long serialVersionUID = 70L;
	/** Suffix of files containing runtime bindings */
	public static final String BIND_XML_EXT = "-bnd.xml"; //$NON-NLS-1$

	/** Runtime bindings */
	private HashMap runtimeBindings = new HashMap();


    /**
     * Created lazily by serviceTcpipCaller() and reused for every TCP/IP proxy.
     */
    private ServiceTcpipCaller serviceTcpipCaller = null;
	


	/**
	 * Default constructor
	 * 
	 * @param runUnit the runUnit that is binding the service.
	 */
	public ServiceBinder(RunUnit runUnit) {
		
	}

	private ServiceTcpipCaller serviceTcpipCaller() {
		if (serviceTcpipCaller == null) {
			serviceTcpipCaller = new ServiceTcpipCaller();
		}
		return serviceTcpipCaller;
	}


	/**
	 * Locate and parse the bindings for this binding.
	 * 
	 * The bindings are read from the resource named after the bindingName
	 * with the <code>BIND_XML_EXT</code> suffix.
	 * 
	 * @param bindingName the name of the binding we want the resources for
	 * @return the resources bundle for the binding.
	 * @throws JavartException 
	 */
	private RuntimeBindings resolveRuntimeBindings(Program program, String bindingName) throws JavartException {

		// The cache is keyed by the name exactly as passed; the public overloads lower-case it
		// first, so differently cased names share one entry.
		RuntimeBindings runtimeBinds = (RuntimeBindings) runtimeBindings.get(bindingName);

		try {
			if (runtimeBinds == null) {
		
  				// The resource is read from the classpath root as "/" + name + "-bnd.xml", e.g.
  				// "orders" gives "/orders-bnd.xml".
  				runtimeBinds = createRuntimeBindings(bindingName,
						ServiceBinder.class.getResourceAsStream("/" + bindingName + BIND_XML_EXT)); //$NON-NLS-1$

				// A null result is not cached, so the next call reads the resource again.
				if (runtimeBinds != null)
					runtimeBindings.put(bindingName, runtimeBinds);
			}
				
		} catch (Exception e) {
			ServiceUtilities.throwServiceBindingException(program, "EGL1627E", //$NON-NLS-1$
					new Object[] { "/" + bindingName + BIND_XML_EXT, //$NON-NLS-1$
							ServiceLib_Lib.getMessage(e) });
		}
		return runtimeBinds;
	}
	
	
	/***
	 * Create the RuntimeBindings Object from its XML description
	 * @param bindingName
	 * @return
	 * @throws Exception 
	 */
	private RuntimeBindings createRuntimeBindings(String bindingName, InputStream bindingStream) throws Exception
	{
		// Stream may be null when the resource is missing; the parser's handling of that decides
		// the failure reported by the caller.
		RuntimeBindings runtimeBinds = new RuntimeBindings(bindingName);		
		BindXMLParser bxp = new BindXMLParser();
		// The parser's return value replaces the object passed in, so whatever parse returns is
		// what gets cached.
		runtimeBinds = bxp.parse(runtimeBinds, bindingStream);
		return runtimeBinds;
		
	}


	/**
	 * Gets a <code>Protocol</code> from the supplied binding name.
	 * 
	 * @param protocolName the name of the protocol being sought.
	 * @param bindingName the name of the binding containing the protocols to search.
	 * @return the protocol found.
	 * @throws Exception any exception that isn't handleAllExceptions should throw.
	 */
	public Protocol getProtocol(Program program, String protocolName, String bindingName) throws Exception {

		RuntimeBindings bindings = resolveRuntimeBindings(program, bindingName);
		
		// If the bindings resolve to null, this dereference throws NullPointerException rather
		// than a binding error.
		return bindings.getProtocol(protocolName);
	}

	/**
	 * Gets a <code>ServiceReference</code> from the supplied service and
	 * binding name.
	 * 
	 * This version uses a default program instance and should only be used
	 * for binding from a WebService.
	 * 
	 * @param serviceName the name of the service that is being sought.
	 * @param bindingName the name of the binding resource containing the service.
	 * @return ServiceReference
	 * @throws Exception any exception that isn't handleAllExceptions should throw.
	 */
	public ServiceReference bindService(String serviceName, String bindingName) throws Exception {
		/* create an artificial program here */
		Program program = ServiceUtilities.programInstance("Service Binder", false);
		return bindService(program, serviceName, bindingName);
	}

	/**
	 * Gets a <code>ServiceReference</code> from the supplied service and
	 * binding name.
	 * 
	 * This version accepts a Program instance and should be used
	 * for binding from a Program.
	 * 
	 * @param serviceName the name of the service that is being sought.
	 * @param bindingName the name of the binding resource containing the service.
	 * @return ServiceReference
	 * @throws Exception any exception that isn't handleAllExceptions should throw.
	 */
	public ServiceReference bindService(Program program, String serviceName, String bindingName) throws Exception {
		// The binding name is lower-cased here so lookups match the cache key and the resource
		// name regardless of caller casing.
		RuntimeBindings runtimeBindings = resolveRuntimeBindings(program, bindingName.toLowerCase());
		return bindService(program, serviceName, runtimeBindings);
	}
	
	
	public ServiceReference bindService(Program program, String serviceName, String bindingName, String dataDirectory) throws Exception {
		RuntimeBindings runtimeBindings = resolveRuntimeBindings(program, bindingName.toLowerCase());
		return bindService(program, serviceName, runtimeBindings, dataDirectory);
	}	

	public ServiceReference bindService(Program program, String serviceName, RuntimeBindings runtimeBindings) throws Exception {
		return bindService(program, serviceName, runtimeBindings, null);
	}	
	
	/**
	 * Binds a single binding, first as running on WebSphere. If the WebSphere
	 * proxy can't be instantiated, the binding is bound again without WebSphere.
	 * @param program
	 * @param binding
	 * @return
	 * @throws Exception
	 */
	public ServiceReference bindService(Program program, Binding binding) throws Exception {
		RuntimeBindings runtimeBindings = new RuntimeBindings(binding.getName());		
		runtimeBindings.addBinding(binding);	
		// The first attempt assumes WebSphere; setOnWebsphere(false) below is the fallback when
		// the WebSphere proxy cannot be set up.
		runtimeBindings.setOnWebsphere(true);
		ServiceReference svc = bindService(program, binding.getName(), runtimeBindings, null);
		if(svc instanceof WASWebProxy)
		{
			try {
				((WASWebProxy)svc).instantiateWASProxy();
			}
			catch(Throwable t) {
				runtimeBindings.setOnWebsphere(false);
				svc = bindService(program, binding.getName(), runtimeBindings, null);
			}
		}		
		return svc;
	}	
	
	
	/**
	 * Gets a <code>ServiceReference</code> for the supplied service from
	 * the supplied runtime bindings.
	 * 
	 * This version accepts a Program instance and should be used
	 * for binding from a Program.
	 * 
	 * @param serviceName the name of the service that is being sought.
	 * @param runtimeBindings the runtime bindings containing the service.
	 * @param dataDir the call name used for native bindings.
	 * @return ServiceReference
	 * @throws Exception any exception that isn't handleAllExceptions should throw.
	 */
	public ServiceReference bindService(Program program, String serviceName, RuntimeBindings runtimeBindings, String dataDir) throws Exception {
		// Service names are looked up lower-case, so the bindings must store them lower-case too.
		String bindingName = serviceName.toLowerCase();

		ServiceReference service = null;
		
		Protocol protocol = null;
		Binding binding = runtimeBindings.getBinding(bindingName);
		EGLBinding eglbinding = null;
		NativeBinding nativeBinding = null;

		if (binding == null)
	    {
			// If this call returns instead of throwing, the next line dereferences a null binding.
			ServiceUtilities.throwServiceBindingException(program, "EGL1607E",  //$NON-NLS-1$ 
						new Object[] {bindingName, runtimeBindings.getName()});
	    }
		
		if(binding.getBindingType() == binding.WEBBINDING)
		{
			WebBinding webbinding = (WebBinding) binding;
			service = getWebProxy(program, runtimeBindings, webbinding); 
		}
		else if (binding.getBindingType() == Binding.RESTBINDING) {
			RestBinding restBinding = (RestBinding) binding;
			service = getRestProxy(program, runtimeBindings, restBinding);
		}
		else
		{
			if(binding.getBindingType() == binding.NATIVEBINDING)
			{
				nativeBinding = (NativeBinding) binding;
				protocol =nativeBinding.getProtocol();
				// protocol reference: resolve the referenced protocol
				if (protocol.getProtocolType() == 1) {
					protocol = runtimeBindings.getProtocol(((ProtocolRef) protocol).getRef());
				}
			}
			else
			{
				eglbinding = (EGLBinding) binding;
	
				protocol = eglbinding.getProtocol();
	
				// protocol reference: resolve the referenced protocol
				if (protocol.getProtocolType() == 1) {
					protocol = runtimeBindings.getProtocol(((ProtocolRef) protocol).getRef());
				}
			}
		}

		// Web and REST bindings leave protocol null, so the switch is skipped and the proxy built
		// above is kept.
		if (protocol != null)
		switch (protocol.getProtocolType()) {
		
			case 2 :
				// Types 2, 3, 4, 5 and 7 pass eglbinding, which is null when the binding is
				// native.
				service =  instantiateLocalService(program, eglbinding);
				break;

			case 3 :
			case 4 :
				service =  instantiateCicsProxy(program, eglbinding, protocol);
				break;

			case 5 :
				service =  instantiateCicsJ2cProxy(program, eglbinding, protocol);
				break;
			
			case 7 :
				service =  instantiateTcpipProxy(program, eglbinding, (ProtocolTCPIP)protocol);
				break;

			case 6 :
			case 8 :	
				// Native bindings use dataDir as the call name; EGL bindings use their alias.
				if(nativeBinding != null)
				{
	 				service =  instantiateJava400Proxy(program, nativeBinding, dataDir, protocol);					
				}
				else
				{
					service =  instantiateJava400Proxy(program, eglbinding, protocol);
				}
				
				break;

			default :
				break;
		}

		// An unknown protocol type, or a proxy factory that returned null, ends in EGL1606E.
		if (service == null) {
			ServiceUtilities.throwServiceBindingException(program, "EGL1606E", //$NON-NLS-1$ 
					new Object[] { binding.getName()});
		}

		return service;

	}

	private ServiceReference getRestProxy(Program program, RuntimeBindings runtimeBindings, RestBinding binding) throws JavartException {
		RestProxy restProxy = new RestProxy(program, binding.getName());
		if (binding.getBaseUrl() != null && binding.getBaseUrl().length() > 0) {
			restProxy.setEndpoint(binding.getBaseUrl());
		}
		return restProxy;
	}
	
	private ServiceReference getWebProxy(Program program, RuntimeBindings runtimeBindings, WebBinding webbinding) throws JavartException{
		ServiceReference service = null;
		// JAX-WS takes precedence over the WebSphere and plain web proxies.
		if (runtimeBindings.useJAXWS()) {
			service = instantiateJAXWSProxy(program, webbinding);
		} else {
			// WebSphere proxies need a J2EE run unit; without one the next branch raises EGL1636E
			// instead of falling back.
			if (runtimeBindings.isOnWebsphere() && program._runUnit().getStartupInfo().isJ2EE() ) {
				if (runtimeBindings.isDebugMode()) {
					service = instantiateWASDebugWebProxy(program, webbinding);
				}
				else {
					service = instantiateWASWebProxy(program, webbinding);
				}
			}
			// cannot use bindings for web on websphere if the program is not a J2EE run unit.
			// throw an error
			else if(runtimeBindings.isOnWebsphere() && !program._runUnit().getStartupInfo().isJ2EE())
			{
				ServiceUtilities.throwServiceBindingException(program, "EGL1636E",  //$NON-NLS-1$ 
						new Object[] {runtimeBindings.getName()});
			}
			else {
				// A null port from the bindings leads to EGL1604E in instantiateWebProxy.
				service = instantiateWebProxy(program, runtimeBindings.getPort(webbinding), webbinding);
			}
		}
		return service;
	}
	
	private ServiceReference instantiateLocalService(Program program, EGLBinding binding)
		throws JavartException {
		return new LocalProxy(program, binding);
	}

	
	
	private ServiceReference instantiateTcpipProxy( Program program, EGLBinding binding, ProtocolTCPIP protocol) {
		String clzName = ServiceUtilities.getClassName(binding);
		// All TCP/IP proxies from this binder share one lazily created caller.
		return new TcpipProxy(program, clzName, protocol.getLocation(), protocol.getServerID(), serviceTcpipCaller());
	}
	
	/*
	* Instantiate a CicsProxy for a CICS ECI or CICS SSL protocol
	*/
	private ServiceReference instantiateCicsProxy(
		Program program,
		EGLBinding binding,
		Protocol protocol)
		throws JavartException {

		String applicationProgramId = ""; //$NON-NLS-1$
		String encoding = "";		//$NON-NLS-1$
		String ctgKeystore = "";  //$NON-NLS-1$
		String ctgKeystorePassword = "";  	//$NON-NLS-1$
		String mirrorTransactionId = ""; //$NON-NLS-1$
		String userId = "";			//$NON-NLS-1$
		
		// Type 3 uses no keystore; type 4 passes the SSL keystore and password. The last argument
		// differs (8 versus 28).
		if (protocol.getProtocolType() == 3) {
			
			CallOptions callOptions =
				new CallOptions(
					applicationProgramId, 
					CallOptions.LINKTYPE_CICSLINK,
					CallOptions.PARMFORM_COMMPTR,
					encoding,
					((ProtocolCICSECI) protocol).getConversionTable(),
					ctgKeystore,
					ctgKeystorePassword,
					((ProtocolCICSECI) protocol).getCtgLocation(),
					((ProtocolCICSECI) protocol).getCtgPort(),
					mirrorTransactionId,
					((ProtocolCICSECI) protocol).getLocation(),
					CallOptions.LUWCONTROL_SERVER, 
					CallOptions.REMOTEPGMTYPE_EGL,
					((ProtocolCICSECI) protocol).getServerID(), 
					userId, 
					"",
					"",
					CallOptions.REMOTECOMTYPE_CICSECI
					);

			return new CicsProxy(program, getCobolServiceName(binding), callOptions);
		}
		if (protocol.getProtocolType() == 4) {
			
			CallOptions callOptions =
				new CallOptions(
					applicationProgramId, 
					CallOptions.LINKTYPE_CICSLINK, 
					CallOptions.PARMFORM_COMMPTR,
					encoding,
					((ProtocolCICSSSL) protocol).getConversionTable(),
					((ProtocolCICSSSL) protocol).getCtgKeyStore(),
					((ProtocolCICSSSL) protocol).getCtgKeyStorePassword(),
					((ProtocolCICSSSL) protocol).getCtgLocation(),
					((ProtocolCICSSSL) protocol).getCtgPort(),
					mirrorTransactionId,

					((ProtocolCICSSSL) protocol).getLocation(),
					CallOptions.LUWCONTROL_SERVER, 
					CallOptions.REMOTEPGMTYPE_EGL, 
					
					((ProtocolCICSSSL) protocol).getServerID(),
					userId, 
					"",
					"",
					CallOptions.REMOTECOMTYPE_CICSSSL				
				);

			return new CicsProxy(program, getCobolServiceName(binding), callOptions);
		}					

	    String errorCode = "EGL1600E"; //$NON-NLS-1$
	    ServiceUtilities.throwServiceBindingException(program, errorCode,
	    		new Object[] { binding.getName()});
	    
		// Reached only if the error call returns without throwing.
		return null;
	}
	
	private ServiceReference instantiateCicsJ2cProxy(Program program, EGLBinding binding, Protocol protocol)
		throws JavartException {

		String applicationProgramId = ""; //$NON-NLS-1$
		String encoding = "";		//$NON-NLS-1$
		String ctgKeystore = "";  //$NON-NLS-1$
		String ctgKeystorePassword = "";  	//$NON-NLS-1$
		String ctgLocation = ""; //$NON-NLS-1$
		String ctgPort = ""; //$NON-NLS-1$
		String mirrorTransactionId = ""; //$NON-NLS-1$
		String userId = "";			//$NON-NLS-1$
		String serverId = "";		//$NON-NLS-1$
		
		if (protocol.getProtocolType() == 5) {
			
			 CallOptions callOptions =
	                new CallOptions(
	                	applicationProgramId, 
	                	CallOptions.LINKTYPE_CICSLINK, 
	                	CallOptions.PARMFORM_COMMPTR,
	                	encoding,
	                    ((ProtocolCICSJ2C) protocol).getConversionTable(),
	                    ctgKeystore,
	                    ctgKeystorePassword,
	                    ctgLocation,
	                    ctgPort,
	                    mirrorTransactionId,
	                    ((ProtocolCICSJ2C) protocol).getLocation(),
	                    CallOptions.LUWCONTROL_SERVER,
	                    CallOptions.REMOTEPGMTYPE_EGL,
	                    serverId,
	                    userId,
	                    "",
	                    "",
	                    CallOptions.REMOTECOMTYPE_CICSECI
	                );

			return new CicsJ2cProxy(program, getCobolServiceName(binding), callOptions);
		}

	    String errorCode = "EGL1600E"; //$NON-NLS-1$
	    ServiceUtilities.throwServiceBindingException(program, errorCode,
	    		new Object[] { binding.getName()});
	    
		return null;
	}
	private ServiceReference instantiateJava400Proxy( Program program, EGLBinding binding, Protocol protocol)
	throws JavartException {
	String encoding = "";
	String userId = "";
	String serverId = "";
	String ctgPort = "";
	String ctgKeystore = "";
	String ctgKeystorePassword = "";
	String ctgLocation = "";
	// J2C protocols are ProtocolJAVA400 subclasses here, so the casts below apply to both kinds.
	boolean isJ2c = (protocol instanceof ProtocolJAVA400J2C) ? true
			: false;
	String library = getLibrary(protocol, isJ2c);

	CallOptions callOptions = new CallOptions(
			binding.getAlias(),
			CallOptions.LINKTYPE_CICSLINK,
			CallOptions.PARMFORM_COMMPTR,
			encoding,
			((ProtocolJAVA400) protocol).getConversionTable(),
			ctgKeystore,
			ctgKeystorePassword,
			ctgLocation,
			ctgPort,
			library,
			((ProtocolJAVA400) protocol).getLocation(),
			CallOptions.LUWCONTROL_SERVER,
			CallOptions.REMOTEPGMTYPE_EGL,
			serverId,
			userId,
			"", 
			"",
			isJ2c ? CallOptions.REMOTECOMTYPE_JAVA400J2C : CallOptions.REMOTECOMTYPE_JAVA400
			);
	// Credentials are set after construction because the constructor receives empty user and
	// server ids.
	callOptions.setUserId(((ProtocolJAVA400)protocol).getUserID());
	callOptions.setPassword(((ProtocolJAVA400)protocol).getPassword());
	return new Java400ServiceProxy(program, getCobolServiceName(binding),
			callOptions, binding, isJ2c);


}

	static String getLibrary(Protocol protocol, boolean isJ2C) {
		String library = "";    //$NON-NLS-1$
		
		if (isJ2C)
		{
			if (((ProtocolJAVA400J2C)protocol).getCurrentLibrary() != null 
					&& ((ProtocolJAVA400J2C)protocol).getCurrentLibrary().length() >0)
			{
				// The current library, if set, is prefixed with a colon separator, e.g. "CUR" and
				// "LIB" give "CUR:LIB".
				library = ((ProtocolJAVA400J2C)protocol).getCurrentLibrary() + ":";  //$NON-NLS-1$
			}
			if (((ProtocolJAVA400)protocol).getLibrary() != null)
			{
				library = library + ((ProtocolJAVA400)protocol).getLibrary();
			}
		}
		else	
		{
			// must be Java400
			library = ((ProtocolJAVA400)protocol).getLibrary();
		}
		return library;
	}
	
	private ServiceReference instantiateJava400Proxy( Program program, NativeBinding binding, String callName, Protocol protocol)
		throws JavartException {
	
		String encoding = "";
		String userId = "";
		String serverId = "";
		String ctgPort = "";
		String ctgKeystore = "";
		String ctgKeystorePassword = "";
		String ctgLocation = "";
		boolean isJ2c = (protocol instanceof ProtocolJAVA400J2C)?true:false;
		String library = getLibrary(protocol, isJ2c);
		
		CallOptions callOptions =
			new CallOptions(
				callName,
				CallOptions.LINKTYPE_CICSLINK,
				CallOptions.PARMFORM_COMMPTR,
				encoding,
				((ProtocolJAVA400)protocol).getConversionTable(),
				ctgKeystore,
				ctgKeystorePassword, 
				ctgLocation, 
				ctgPort, 
				library, 
				((ProtocolJAVA400)protocol).getLocation(),
				CallOptions.LUWCONTROL_SERVER, 
				CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED, 
				serverId, 
				userId, 
				"", 
				"",
				isJ2c ? CallOptions.REMOTECOMTYPE_JAVA400J2C : CallOptions.REMOTECOMTYPE_JAVA400
				); 
		callOptions.setUserId(((ProtocolJAVA400)protocol).getUserID());
		callOptions.setPassword(((ProtocolJAVA400)protocol).getPassword());
		return new Java400ServiceProxy(program, callName, callOptions, binding, isJ2c);
	
	
	}
	
	
	
	/*
	 * Get proper name of called service
	 */
	private String getCobolServiceName(EGLBinding binding) {
		
		String cobolServiceName = binding.getAlias();
		// Without an alias, the last dot-separated part of the service name is used, e.g.
		// "a.b.Orders" gives "Orders".
		if (cobolServiceName == null || cobolServiceName.length() == 0) {
			cobolServiceName = binding.getServiceName();
			int pos = cobolServiceName.lastIndexOf('.');
			if (pos == -1) {
				cobolServiceName = cobolServiceName;
			}	
			else {
				cobolServiceName = cobolServiceName.substring(pos+1);
			}	
		}
		// Names are cut to at most 7 characters, e.g. "OrdersService" becomes "OrdersS".
		if (cobolServiceName.length() > 7) {
			cobolServiceName = cobolServiceName.substring(0, 7);
		}
		return cobolServiceName;
	}

	private ServiceReference instantiateWebProxy(Program program, EPort port, WebBinding binding)
		throws JavartException {
		
		if(port != null)
		{
			WebProxy proxy = new WebProxy(program, port);
	    
		if (binding.getUri() != null && binding.getUri().length() > 0) {
			proxy.setEndpoint(binding.getUri());
			}
		return proxy;
	
		}
		else
		{

			ServiceUtilities.throwServiceBindingException(program, "EGL1604E",  //$NON-NLS-1$ 
					new Object[]{ binding.getName()} );
		}

		return null;
	
	}
	
	
	private ServiceReference instantiateWASWebProxy(Program program, WebBinding binding)
	throws JavartException {
		
	    WASWebProxy webProxy = new WASWebProxy(program, binding);

		if (binding.getUri() != null && binding.getUri().length() > 0) {
			webProxy.setEndpoint(binding.getUri());
		}
		return webProxy;
	}
	
	
	private ServiceReference instantiateWASDebugWebProxy(Program program, WebBinding binding)
	throws JavartException {
		
		WASDebugWebProxy webProxy = new WASDebugWebProxy(program, binding);

		if (binding.getUri() != null && binding.getUri().length() > 0) {
			webProxy.setEndpoint(binding.getUri());
		}
		return webProxy;
		}
	
	
	protected  ServiceReference instantiateJAXWSProxy(Program program, WebBinding binding) throws JavartException
	{
		JAXWSProxy proxy = null;
		String jaxwsProxyName = ServiceUtilities.getClassName(binding);
		// The generated JAX-WS proxy class is expected to be named after the binding's class with
		// "_wsProxy" appended and to have a RunUnit constructor.
		jaxwsProxyName = jaxwsProxyName + "_wsProxy"; //$NON-NLS-1$
		Class clazz = null;
		Constructor c;
		try {
			clazz = Class.forName(jaxwsProxyName);
			Class[] classes =new Class[1];
			classes[0] = RunUnit.class;
			Object[] initargs = new Object[1];
			initargs[0] = program._runUnit();
			c = clazz.getConstructor(classes);

			if(c!=null)
			{
				proxy = (JAXWSProxy) c.newInstance(initargs);
				if (binding.getUri() != null && binding.getUri().length() > 0) {
					proxy.setEndpoint(binding.getUri());
				}
				    proxy.setSOAPLevel(binding.getSOAPLevel());
			}
		}
		catch(IllegalAccessException iae )
		{
			ServiceUtilities.throwServiceBindingException(program, "EGL1604E",  //$NON-NLS-1$ 
					new Object[]{ binding.getName()} );
		}
		catch(InvocationTargetException ie )
		{
			ServiceUtilities.throwServiceBindingException(program, "EGL1604E",  //$NON-NLS-1$ 
					new Object[]{ binding.getName()} );
		}		
		catch(ClassNotFoundException cnf )
		{
			ServiceUtilities.throwServiceBindingException(program, "EGL1604E",  //$NON-NLS-1$ 
					new Object[]{ binding.getName()} );
		}		
		catch(NoSuchMethodException e )
		{
			ServiceUtilities.throwServiceBindingException(program, "EGL1604E",  //$NON-NLS-1$ 
					new Object[]{ binding.getName()} );
		}		
		catch(InstantiationException e )
		{
			ServiceUtilities.throwServiceBindingException(program, "EGL1604E",  //$NON-NLS-1$ 
					new Object[]{ binding.getName()} );
		}		
		
		return  proxy;
	}
	
	
	public static ServiceCore instantiateServiceCoreImpl(String serviceName, RunUnit runUnit) throws JavartException
	{
		ServiceCore serviceCore = null;
		Class clazz = null;
		Constructor c;
		try {

			// Accepts either the implementation class name or the base name, appending "_Impl"
			// when missing.
			if(serviceName.endsWith("_Impl")) {
				clazz = Class.forName(serviceName);
			}
			else {
				clazz = Class.forName(serviceName + "_Impl"); //$NON-NLS-1$
			}

			// Without a run unit, the class's static _startupInfo() supplies startup data; any
			// failure falls back to an empty StartupInfo.
			if (runUnit == null) {
				StartupInfo si = null;
				try {
					si = (StartupInfo) clazz.getDeclaredMethod("_startupInfo").invoke(null, null); //$NON-NLS-1$
				}
				catch (Throwable t) {
					si = null;
				}
				if (si == null) {
					runUnit = new RunUnit(new StartupInfo("", "", false)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else {
					runUnit = new RunUnit(si);
				}
			}

			Class[] classes =new Class[1];
			classes[0] = RunUnit.class;
			Object[] initargs = new Object[1];
			initargs[0] = runUnit;
			c = clazz.getConstructor(classes);

			if(c!=null)
			{
				
				serviceCore = (ServiceCore) c.newInstance(initargs);
			}

		}
		catch(IllegalAccessException iae )
		{
			ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E",  //$NON-NLS-1$ 
				new Object[]{serviceName, ServiceLib_Lib.getMessage(iae)} );
		}
		catch(InvocationTargetException ie )
		{
			ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E",  //$NON-NLS-1$ 
				new Object[]{serviceName, ServiceLib_Lib.getMessage(ie)} );
		}		
		catch(ClassNotFoundException cnf )
		{
			ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E",  //$NON-NLS-1$ 
				new Object[]{serviceName, ServiceLib_Lib.getMessage(cnf)} );
		}		
		catch(NoSuchMethodException e )
		{
			ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E",  //$NON-NLS-1$ 
					new Object[]{serviceName, ServiceLib_Lib.getMessage(e)} );
		}		
		catch(InstantiationException e )
		{
			ServiceUtilities.throwServiceBindingException(ServiceUtilities.program("Service Instantiation"), "EGL1603E",  //$NON-NLS-1$ 
					new Object[]{serviceName, ServiceLib_Lib.getMessage(e)} );
		}			
		
		return serviceCore;
	}
	
}
