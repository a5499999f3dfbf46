package com.ibm.javart.services;

/**
 * A web service: its interface, WSDL (file, service, port), endpoint URI and
 * SOAP level.
 */
public class WebBinding extends Binding
{
	private static final long serialVersionUID = 70L;

	private String interfaceName;
	private String wsdlLocation;
	private String wsdlService;
	private String wsdlPort;
	private String uri;
	private String soapLevel;

	/**
	 * Every value is stored as given. None is checked or defaulted here, so any of them may be
	 * null.
	 */
	public WebBinding( String name, String interfaceName, String wsdlLocation, String wsdlService, String wsdlPort,
		String uri, String soapLevel )
	{
		super( name );
		this.interfaceName = interfaceName;
		this.wsdlLocation = wsdlLocation;
		this.wsdlService = wsdlService;
		this.wsdlPort = wsdlPort;
		this.uri = uri;
		this.soapLevel = soapLevel;
	}

	public String getInterface()
	{
		return interfaceName;
	}

	public String getWsdlLocation()
	{
		return wsdlLocation;
	}

	public String getWsdlService()
	{
		return wsdlService;
	}

	public String getWsdlPort()
	{
		return wsdlPort;
	}

	/**
	 * The endpoint, or null to use the one of the WSDL.
	 */
	public String getUri()
	{
		return uri;
	}

	public String getSOAPLevel()
	{
		return soapLevel;
	}

	/**
	 * Always WEBBINDING for this class.
	 */
	public int getBindingType()
	{
		return WEBBINDING;
	}
}
