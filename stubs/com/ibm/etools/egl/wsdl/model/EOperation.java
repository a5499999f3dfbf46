// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call. It builds no model from a WSDL.
package com.ibm.etools.egl.wsdl.model;

public class EOperation {
	private String name;
	private String namespace;
	private String documentation;
	private String soapAction;
	private String operationEncoding;
	private String operationStyle;
	private boolean wrapped;
	private EDataDeclaration[] parameters = new EDataDeclaration[0];

	public String getName() { return name; }
	public String getNamespace() { return namespace; }
	public String getDocumentation() { return documentation; }
	public String getSoapAction() { return soapAction; }
	public String getOperationEncoding() { return operationEncoding; }
	public String getOperationStyle() { return operationStyle; }
	public boolean isWrapped() { return wrapped; }
	public EDataDeclaration[] getParameters() { return parameters; }
}
