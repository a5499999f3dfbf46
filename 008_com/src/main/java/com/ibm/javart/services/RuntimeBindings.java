package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EPort;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Trace;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The bindings of one binding file (NAME-bnd.xml): the bindings of the
 * services by name, and protocols defined by name.
 */
public class RuntimeBindings implements Serializable
{
	private static final long serialVersionUID = 70L;

	private String name;

	private HashMap bindings = new HashMap();

	private HashMap protocols = new HashMap();

	private boolean onWebsphere;

	private boolean useJAXWS;

	public RuntimeBindings( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Adds a binding; it is found by its name in lower case.
	 */
	public void addBinding( Binding binding )
	{
		bindings.put( binding.getName().toLowerCase(), binding );
	}

	public Binding getBinding( String bindingName )
	{
		return (Binding)bindings.get( bindingName.toLowerCase() );
	}

	public void addProtocol( Protocol protocol )
	{
		protocols.put( protocol.getName(), protocol );
	}

	public Protocol getProtocol( String protocolName )
	{
		return (Protocol)protocols.get( protocolName );
	}

	public boolean isOnWebsphere()
	{
		return onWebsphere;
	}

	public void setOnWebsphere( boolean onWebsphere )
	{
		this.onWebsphere = onWebsphere;
	}

	/**
	 * Whether web services are called through JAX-WS.
	 */
	public boolean useJAXWS()
	{
		return useJAXWS;
	}

	public void setUseJAXWS( boolean useJAXWS )
	{
		this.useJAXWS = useJAXWS;
	}

	/**
	 * Whether the program runs under the debugger.
	 */
	public boolean isDebugMode()
	{
		return DebugSupport.DEBUG_MODE;
	}

	/**
	 * The WSDL port of a web binding.
	 *
	 * @throws JavartException EGL1604E: the port of a WSDL cannot be
	 *         resolved here (the runtime reads no WSDL files).
	 */
	public EPort getPort( WebBinding binding ) throws JavartException
	{
		return getPort( binding.getWsdlLocation(), binding.getWsdlPort(), binding.getWsdlService(), null );
	}

	/**
	 * The port of a WSDL file.
	 *
	 * @throws JavartException EGL1604E: the port of a WSDL cannot be
	 *         resolved here (the runtime reads no WSDL files).
	 */
	public static EPort getPort( String wsdlFile, String portName, String serviceName, Trace trace ) throws JavartException
	{
		if ( trace != null && trace.traceIsOn() )
		{
			trace.put( "    WSDL " + wsdlFile + " port " + portName + " cannot be resolved" );
		}
		throw new JavartException( "EGL1604E", com.ibm.javart.util.JavartUtil.errorMessage(
			(com.ibm.javart.resources.Program)null, "EGL1604E", new Object[] { serviceName } ) );
	}
}
