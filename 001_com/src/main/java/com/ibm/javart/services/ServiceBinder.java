/*
 * Turns a named binding from a per-service binding XML resource into a ServiceReference proxy.
 * Callers go through bindService. It loads and caches the parsed RuntimeBindings for a resource
 * name and looks up the binding by its lowercased name. It then follows a protocol reference to
 * its named protocol and picks a web, local, TCP/IP, CICS, CICS J2C or Java400 proxy factory from
 * the binding and protocol type. Parsed bindings and the TCP/IP caller are kept per instance and
 * reused, while looked-up Class objects are cached in static fields. The static
 * instantiateServiceCoreImpl separately builds a service implementation class by reflection.
 */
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

public class ServiceBinder implements Serializable {

	private static final long serialVersionUID = 70L;
	/**
	 * Suffix added to the resource name to form the binding file path, e.g. name "my.svc" is read
	 * from "/my.svc-bnd.xml".
	 */
	public static final String BIND_XML_EXT = "-bnd.xml";

	/**
	 * Cache of parsed RuntimeBindings keyed by the resource name exactly as passed to
	 * resolveRuntimeBindings, so a name is parsed once and then served from here.
	 */
	private HashMap runtimeBindings = new HashMap();

	private ServiceTcpipCaller serviceTcpipCaller;

	public ServiceBinder(RunUnit rununit) {
	}

	/**
	 * Creates the TCP/IP caller on first use and hands the same instance to every TcpipProxy this
	 * binder builds afterwards.
	 */
	private ServiceTcpipCaller serviceTcpipCaller() {
		if (serviceTcpipCaller == null) {
			serviceTcpipCaller = new ServiceTcpipCaller();
		}
		return serviceTcpipCaller;
	}

	/**
	 * Returns the cached bindings for serviceBndPart, or loads "/" + serviceBndPart + "-bnd.xml"
	 * from the classpath, parses it and caches a non-null result. Any exception from loading or
	 * parsing is reported as EGL1627E with the file path and the exception message. The key is
	 * used as given, so bindService lowercases it first while getProtocol does not.
	 */
	private RuntimeBindings resolveRuntimeBindings(Program program,
			String serviceBndPart) throws JavartException {
		RuntimeBindings rBinding = (RuntimeBindings) runtimeBindings
				.get(serviceBndPart);
		try {
			if (rBinding == null) {
				// The Class used for getResourceAsStream is looked up once and kept in the static
				// serviceBinderClass; the leading slash makes the path absolute from the classpath
				// root rather than relative to this package.
				Class bndCls = serviceBinderClass;
				if (bndCls == null) {
					try {
						bndCls = Class
								.forName("com.ibm.javart.services.ServiceBinder");
					} catch (ClassNotFoundException ex) {
						NoClassDefFoundError cnfdError = new NoClassDefFoundError(
								ex.getMessage());
						throw cnfdError;
					}
					;
					serviceBinderClass = bndCls;
				}
				;
				rBinding = createRuntimeBindings(serviceBndPart, bndCls
						.getResourceAsStream("/" + serviceBndPart
								+ BIND_XML_EXT));

				// Only non-null parse results are cached, so a null result is loaded and parsed
				// again on the next call.
				if (rBinding != null) {
					runtimeBindings.put(serviceBndPart, rBinding);
				}
				;
			}
			;
		} catch (Exception ex) {
			ServiceUtilities.throwServiceBindingException(program, "EGL1627E",
					new Object[] { "/" + serviceBndPart + BIND_XML_EXT,
							ServiceLib_Lib.getMessage(ex) });
		}
		;

		return rBinding;
	}

	/**
	 * Parses the stream into a fresh RuntimeBindings named after the resource; getResourceAsStream
	 * passes null here when the resource does not exist.
	 */
	private RuntimeBindings createRuntimeBindings(String name, InputStream is)
			throws Exception {
		BindXMLParser parser = new BindXMLParser();
		return parser.parse(new RuntimeBindings(name), is);
	}

	/**
	 * Looks up a named protocol in the bindings for resourceName; unlike bindService, resourceName
	 * is not lowercased before the cache lookup and file load.
	 */
	public Protocol getProtocol(Program program, String name,
			String resourceName) throws Exception {
		RuntimeBindings rt = resolveRuntimeBindings(program, resourceName);
		return rt.getProtocol(name);
	}

	/**
	 * Binds a service using a default program instance.
	 * 
	 * @see com.ibm.javart.services.ServiceBinder#bindService(Program,
	 *      String, String)
	 * @param bndName
	 * @param qualifiedFileBasedSerivceName
	 * @return ServiceReference
	 * @throws Exception
	 */
	public ServiceReference bindService(String bndName,
			String qualifiedFileBasedSerivceName) throws Exception {
		// The program instance from ServiceUtilities is the one passed on to the binding error
		// reports made further down.
		return bindService(ServiceUtilities.programInstance(
				"Service Binder", false), bndName,
				qualifiedFileBasedSerivceName);
	}

	/**
	 * This method accepts a bindName and a qualifiedFileBasedServiceName (i.e.
	 * qualified refers to package prefix and file based refers to the .bnd file
	 * name) and returns a ServiceReference instance that refers to the service
	 * proxy matching the type of binding specified inside the binding file.
	 */
	public ServiceReference bindService(Program program, String bndName,
			String qualifiedFileBasedSerivceName) throws Exception {
		// The file name is lowercased, so "Pkg.MySvc" and "pkg.mysvc" share one cache entry and
		// both read "/pkg.mysvc-bnd.xml".
		RuntimeBindings rt = resolveRuntimeBindings(program,
				qualifiedFileBasedSerivceName.toLowerCase());
		return bindService(program, bndName, rt);
	}

	/**
	 * Same as the three-argument form, but callName is passed through for native bindings, where
	 * it becomes the called program name.
	 */
	public ServiceReference bindService(Program program, String bndName,
			String qualifiedFileBasedSerivceName, String callName)
			throws Exception {
		RuntimeBindings rt = resolveRuntimeBindings(program,
				qualifiedFileBasedSerivceName.toLowerCase());
		return bindService(program, bndName, rt, callName);
	}

	/**
	 * This method accepts a bindName and an instance of RuntimeBindings and
	 * returns a ServiceReference instance that refers to the matching service
	 * proxy.
	 * 
	 * @param program
	 * @param bndName
	 * @param rt
	 * @return ServiceReference
	 * @throws Exception
	 */
	public ServiceReference bindService(Program program, String bndName,
			RuntimeBindings rt) throws Exception {
		return bindService(program, bndName, rt, null);
	}

	/**
	 * Resolves bndName in rt and builds the matching proxy. Web bindings go straight to
	 * getWebProxy. Native and EGL bindings first take their protocol, replacing a reference (type
	 * 1) with the named protocol from rt, and the protocol type then selects the factory. If no
	 * proxy results, including for protocol types the switch does not list, EGL1606E is reported
	 * with the binding name.
	 */
	public ServiceReference bindService(Program program, String bndName,
			RuntimeBindings rt, String callName) throws Exception {
		// Lowercased before lookup, so the name is matched whatever case the caller used.
		bndName = bndName.toLowerCase();
		ServiceReference sref = null;

		Binding abb;
		Protocol ap = null;
		EGLBinding b = null;
		NativeBinding nb = null;
		WebBinding wb;

		abb = rt.getBinding(bndName);
		// An unknown binding name is reported as EGL1607E with that name and the name of the
		// bindings.
		if (abb == null) {
			ServiceUtilities.throwServiceBindingException(program, "EGL1607E",
					new Object[] { bndName, rt.getName() });
		}
		;

		if (abb.getBindingType() == Binding.WEBBINDING) {
			wb = (WebBinding) abb;
			sref = getWebProxy(program, rt, wb);
		} else {
			// protocol type 1 is a reference to a named protocol
			if (abb.getBindingType() == Binding.NATIVEBINDING) {
				nb = (NativeBinding) abb;
				ap = nb.getProtocol();
				if (ap.getProtocolType() == 1) {
					ap = rt.getProtocol(((ProtocolRef) ap).getRef());
				}
				; // deref
			} else {
				b = (EGLBinding) abb;
				ap = b.getProtocol();
				if (ap.getProtocolType() == 1) {
					ap = rt.getProtocol(((ProtocolRef) ap).getRef());
				}
				;// deref
			}
			;
		}
		;

		// ap stays null for web bindings, so the switch only runs for native and EGL bindings, and
		// a web binding's sref comes from getWebProxy alone.
		if (ap != null) {
			switch (ap.getProtocolType()) {
			case 7:
				sref = instantiateTcpipProxy(program, b,
						(ProtocolTCPIP) ap);
				break;
			case 2:
				sref = instantiateLocalService(program, b);
				break;
			case 6:
			// For these two types a native binding goes to the overload that takes callName, and
			// any other binding to the one that reads the alias from the EGLBinding.
			case 8:
				if (nb != null) {
					sref = instantiateJava400Proxy(program, nb, callName,
							ap);
				} else {
					sref = instantiateJava400Proxy(program, b, ap);
				}
				break;
			case 3:
			case 4:
				sref = instantiateCicsProxy(program, b, ap);
				break;
			case 5:
				sref = instantiateCicsJ2cProxy(program, b, ap);
				break;
			default:
				break;
			}
		}

		if (sref == null) {
			ServiceUtilities.throwServiceBindingException(program, "EGL1606E",
					new Object[] { abb.getName() });
		}
		;

		return sref;
	}

	/**
	 * Picks the proxy from the runtime setting. On WebSphere under J2EE it builds a WAS proxy, the
	 * debug variant when rt is in debug mode. On WebSphere without J2EE it reports EGL1636E, and
	 * elsewhere it builds a WebProxy on the WSDL port for wb.
	 */
	private ServiceReference getWebProxy(Program program, RuntimeBindings rt,
			WebBinding wb) throws JavartException {
		ServiceReference sref = null;
		if (rt.isOnWebsphere()
				&& program._runUnit().getStartupInfo().isJ2EE()) {
			if (rt.isDebugMode())
				sref = instantiateWASDebugWebProxy(program, wb);
			else
				sref = instantiateWASWebProxy(program, wb);
		} else if (rt.isOnWebsphere()
				&& !program._runUnit().getStartupInfo().isJ2EE()) {
			ServiceUtilities.throwServiceBindingException(program, "EGL1636E",
					new Object[] { rt.getName() });
		} else {
			sref = instantiateWebProxy(program, rt.getPort(wb), wb);
		}

		return sref;
	}

	private ServiceReference instantiateLocalService(Program program,
			EGLBinding b) throws JavartException {
		ServiceReference sref = new LocalProxy(program, b);

		return sref;
	}

	/**
	 * Proxies share this binder's single TCP/IP caller; the target class name comes from the
	 * binding through ServiceUtilities.getClassName.
	 */
	private ServiceReference instantiateTcpipProxy(Program program,
			EGLBinding b, ProtocolTCPIP ptc) {
		String qualifiedTypeName = ServiceUtilities.getClassName(b);
		return new TcpipProxy(program, qualifiedTypeName,
				ptc.getLocation(), ptc.getServerID(), serviceTcpipCaller());
	}

	/**
	 * Builds CallOptions for a CICS call from the protocol's conversion table, CTG location and
	 * port, location and server ID, leaving the other text options empty. The two accepted types
	 * differ in the two values after the conversion table, which are empty strings for type 3 and
	 * the CTG keystore and its password for type 4, and in the last option value. Any other
	 * protocol type is reported as EGL1600E.
	 */
	private ServiceReference instantiateCicsProxy(Program program,
			EGLBinding b, Protocol ap) throws JavartException {
		String alias = "";
		String language = "";
		String interactionID = "";
		String remoteServiceName = "";
		String connectionName = "";
		String connectionPassword = "";
		if (ap.getProtocolType() == 3) {
			CallOptions callOptions = new CallOptions(alias,
					2, 1,
					language, ((ProtocolCICSECI) ap)
							.getConversionTable(), connectionName,
					connectionPassword,
					((ProtocolCICSECI) ap).getCtgLocation(),
					((ProtocolCICSECI) ap).getCtgPort(), interactionID,
					((ProtocolCICSECI) ap).getLocation(),
					1,
					0,
					((ProtocolCICSECI) ap).getServerID(),
					remoteServiceName, "", "",
					8);
			// The called program name comes from getCobolServiceName, so it is at most seven
			// characters.
			return new CicsProxy(program, getCobolServiceName(b),
					callOptions);
		} else if (ap.getProtocolType() == 4) {
			CallOptions callOptions = new CallOptions(alias,
					2,
					1, language,
					((ProtocolCICSSSL) ap)
							.getConversionTable(),
					((ProtocolCICSSSL) ap).getCtgKeyStore(),
					((ProtocolCICSSSL) ap)
							.getCtgKeyStorePassword(),
					((ProtocolCICSSSL) ap).getCtgLocation(),
					((ProtocolCICSSSL) ap).getCtgPort(), interactionID,
					((ProtocolCICSSSL) ap).getLocation(),
					1, 
					0,
					((ProtocolCICSSSL) ap).getServerID(),
					remoteServiceName, "", "",
					28);
			return new CicsProxy(program, getCobolServiceName(b),
					callOptions);
		} else {
			ServiceUtilities.throwServiceBindingException(program, "EGL1600E",
					new Object[] { b.getName() });
		}
		;

		return null;
	}

	/**
	 * Like the CICS case but for a J2C protocol: only the conversion table and location come from
	 * the protocol, every other text option is empty, and any type other than 5 is reported as
	 * EGL1600E.
	 */
	private ServiceReference instantiateCicsJ2cProxy(Program program,
			EGLBinding b, Protocol ap) throws JavartException {
		String alias = "";
		String language = "";
		String interactionID = "";
		String connectionName = "";
		String connectionPassword = "";
		String host = "";
		String userID = "";
		String password = "";
		String databaseName = "";

		if (ap.getProtocolType() == 5) {
			CallOptions callOptions = new CallOptions(alias,
					2,
					1, language,
					((ProtocolCICSJ2C) ap)
							.getConversionTable(), connectionName,
					connectionPassword, host, userID, password,
					((ProtocolCICSJ2C) ap).getLocation(), 
					1,
					0, databaseName,
					interactionID, "",
					"", 8);
			return new CicsJ2cProxy(program, getCobolServiceName(b),
					callOptions);
		} else {
			ServiceUtilities.throwServiceBindingException(program, "EGL1600E",
					new Object[] { b.getName() });
		}
		;

		return null;
	}

	/**
	 * Builds a Java400 proxy for an EGL binding, using the binding's alias as the first
	 * CallOptions value and the library string from getLibrary; whether the protocol is the J2C
	 * subclass selects the final option value and is passed on to the proxy as isj2c.
	 */
	private ServiceReference instantiateJava400Proxy(Program program,
			EGLBinding b, Protocol ap) throws JavartException {
		String language = "";
		String interactionID = "";
		String connectionName = "";
		String connectionPassword = "";
		String host = "";
		String userID = "";
		String databaseName = "";

		boolean isj2c = (ap instanceof ProtocolJAVA400J2C);
		String library = getLibrary(ap, isj2c);
		CallOptions callOptions = new CallOptions(b.getAlias(),
				2,
				1, language,
				((ProtocolJAVA400) ap).getConversionTable(),
				connectionName, connectionPassword, host, userID, library,
				((ProtocolJAVA400) ap).getLocation(), 
				1,
				0, databaseName,
				interactionID, "", "",
				(isj2c) ? 30 : 25);
		// User ID and password are taken from the protocol and set on the options after
		// construction.
		callOptions.setUserId(((ProtocolJAVA400) ap).getUserID());
		callOptions.setPassword(((ProtocolJAVA400) ap).getPassword());
		return new Java400ServiceProxy(program, getCobolServiceName(b),
				callOptions, b, isj2c);
	}

	/**
	 * For J2C, builds a non-empty current library followed by a colon, then the library if
	 * present. For example, "CUR" and "LIB" give "CUR:LIB", a missing current library gives "LIB",
	 * and both absent give an empty string. For non-J2C the library is returned as is and may be
	 * null.
	 */
	static String getLibrary(Protocol ap, boolean isj2c) {
		String library = "";
		if (isj2c) {
			if ((((ProtocolJAVA400J2C) ap).getCurrentLibrary() != null)
					&& (((ProtocolJAVA400J2C) ap).getCurrentLibrary()
							.length() > 0)) {
				library = ((ProtocolJAVA400J2C) ap).getCurrentLibrary() + ":";
			}
			;
			if (((ProtocolJAVA400) ap).getLibrary() != null) {
				library += (((ProtocolJAVA400) ap).getLibrary());
			}
			;
		} else {
			library = (((ProtocolJAVA400) ap).getLibrary());
		}
		;
		return library;
	}

	/**
	 * Variant for native bindings, which carry no EGLBinding alias: callName is both the first
	 * CallOptions value and the program name given to the proxy.
	 */
	private ServiceReference instantiateJava400Proxy(Program program,
			NativeBinding b, String callName, Protocol ap)
			throws JavartException {
		String alias = "";
		String language = "";
		String interactionID = "";
		String host = "";
		String userID = "";
		String password = "";
		String databaseName = "";

		boolean isj2c = (ap instanceof ProtocolJAVA400J2C);
		String library = getLibrary(ap, isj2c);
		CallOptions callOptions = new CallOptions(callName,
				2,
				1, language,

				((ProtocolJAVA400) ap).getConversionTable(),

				host, userID, password, databaseName, library,
				((ProtocolJAVA400) ap).getLocation(), 
				1,
				1, interactionID,
				alias, "", "",
				(isj2c) ? 30 : 25);
		callOptions.setUserId(((ProtocolJAVA400) ap).getUserID());
		callOptions.setPassword(((ProtocolJAVA400) ap).getPassword());
		return new Java400ServiceProxy(program, callName, callOptions, b,
				isj2c);
	}

	/**
	 * Returns the alias, or, when it is null or empty, the last dot-separated segment of the
	 * service name, cut to seven characters. For example, service "a.b.AccountService" with no
	 * alias gives "Account", and alias "PGM1" stays "PGM1".
	 */
	private String getCobolServiceName(EGLBinding b) {
		String cobolName = b.getAlias();
		if ((cobolName == null) || (cobolName.length() == 0)) {
			String egpg = b.getServiceName();
			int pos = egpg.lastIndexOf('.');
			if (pos == -1) {
				cobolName = egpg;
			} else {
				cobolName = egpg.substring(pos + 1);
			}
			;
		}
		;

		if (cobolName.length() > 7) {
			cobolName = cobolName.substring(0, 7);
		}
		;

		return cobolName;
	}

	/**
	 * A missing WSDL port is reported as EGL1604E; otherwise the proxy is created on the port, and
	 * its endpoint is replaced by the binding URI only when that URI is non-empty.
	 */
	private ServiceReference instantiateWebProxy(Program program,
			EPort port, WebBinding wb) throws JavartException {
		ServiceReference sref = null;
		if (port != null) {

			WebProxy webSrvc = new WebProxy(program, port);

			if ((wb.getUri() != null) && (wb.getUri().length() > 0)) {
				webSrvc.setEndpoint(wb.getUri());
			}
			;
			sref = webSrvc;
		} else {
			ServiceUtilities.throwServiceBindingException(program, "EGL1604E",
					new Object[] { wb.getName() });
		}
		;

		return sref;
	}

	private ServiceReference instantiateWASWebProxy(Program program,
			WebBinding wb) throws JavartException {
		WASWebProxy webSrvc = new WASWebProxy(program, wb);
		if ((wb.getUri() != null) && (wb.getUri().length() > 0)) {
			webSrvc.setEndpoint(wb.getUri());
		}
		;

		return webSrvc;
	}

	/**
	 * Same endpoint rule as instantiateWASWebProxy, but building the debug proxy.
	 */
	private ServiceReference instantiateWASDebugWebProxy(Program program,
			WebBinding wb) throws JavartException {
		WASDebugWebProxy webSrvc = new WASDebugWebProxy(program, wb);
		if ((wb.getUri() != null) && (wb.getUri().length() > 0)) {
			webSrvc.setEndpoint(wb.getUri());
		}
		;

		return webSrvc;
	}

	/**
	 * Loads the implementation class for a service type by reflection and calls its public
	 * constructor that takes a RunUnit. The name gets "_Impl" appended unless it already ends with
	 * it, e.g. "pkg.Svc" loads "pkg.Svc_Impl". Each reflective failure is reported as EGL1603E
	 * with the type name and exception message, and null is returned after the report.
	 */
	public static ServiceCore instantiateServiceCoreImpl(String clientTypeName,
			RunUnit runUnit) throws JavartException {
		// -- without a rununit, construct a dummy one to pass into the
		// client service program constructor.
		if (runUnit == null) {
			// The placeholder RunUnit is built from empty startup strings with the flag set to
			// false.
			runUnit = new RunUnit(new StartupInfo("", "", false));
		}
		;

		try {
			Class clientTypeClass;
			if (clientTypeName.endsWith("_Impl")) {
				clientTypeClass = Class.forName(clientTypeName);
			} else {
				clientTypeClass = Class.forName(clientTypeName + "_Impl");
			}
			Class[] params;

			// The RunUnit Class is looked up once and kept in the static runUnitClass, as
			// serviceBinderClass is in resolveRuntimeBindings.
			Class ruClass = runUnitClass;
			if (ruClass == null) {
				try {
					ruClass = Class
							.forName("com.ibm.javart.resources.RunUnit");
				} catch (ClassNotFoundException ex) {
					NoClassDefFoundError cnfdError = new NoClassDefFoundError(
							ex.getMessage());
					throw cnfdError;
				}
				;
				runUnitClass = ruClass;
			}
			;
			params = new Class[] { ruClass };

			Object[] paramsObj = new Object[] { runUnit };

			Constructor cnst = clientTypeClass.getConstructor(params);
			if (cnst != null) {
				Object newObj = cnst.newInstance(paramsObj);
				return (ServiceCore) newObj;
			} else {
				return null;
			}

		}

		catch (IllegalAccessException iae) {
			ServiceUtilities
					.throwServiceBindingException(
							ServiceUtilities
									.program("Service Instantiation"),
							"EGL1603E", new Object[] { clientTypeName,
									ServiceLib_Lib.getMessage(iae) });
			return null;
		} catch (InvocationTargetException ite) {
			ServiceUtilities
					.throwServiceBindingException(
							ServiceUtilities
									.program("Service Instantiation"),
							"EGL1603E", new Object[] { clientTypeName,
									ServiceLib_Lib.getMessage(ite) });
			return null;
		} catch (ClassNotFoundException cnfe) {
			ServiceUtilities
					.throwServiceBindingException(
							ServiceUtilities
									.program("Service Instantiation"),
							"EGL1603E", new Object[] { clientTypeName,
									ServiceLib_Lib.getMessage(cnfe) });
			return null;
		} catch (NoSuchMethodException nsme) {
			ServiceUtilities
					.throwServiceBindingException(
							ServiceUtilities
									.program("Service Instantiation"),
							"EGL1603E", new Object[] { clientTypeName,
									ServiceLib_Lib.getMessage(nsme) });
			return null;
		} catch (InstantiationException ie) {
			ServiceUtilities
					.throwServiceBindingException(
							ServiceUtilities
									.program("Service Instantiation"),
							"EGL1603E", new Object[] { clientTypeName,
									ServiceLib_Lib.getMessage(ie) });
			return null;
		}

	}

	/**
	 * Cached Class objects, set on first use and then reused by all instances.
	 */
	static Class serviceBinderClass;

	static Class runUnitClass;
}
