// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call; RuntimeBindings.getPort fills it from a WSDL.
package com.ibm.etools.egl.wsdl.model;

public class EPort {
	private String endpointURL;
	private String wsdlFile;
	private EPortType portType = new EPortType();

	public EPort() {
	}

	public EPort(String wsdlFile, String endpointURL, EPortType portType) {
		this.wsdlFile = wsdlFile;
		this.endpointURL = endpointURL;
		this.portType = portType;
	}

	public String getEndpointURL() { return endpointURL; }
	public String getWsdlFile() { return wsdlFile; }
	public EPortType getPortType() { return portType; }
}
