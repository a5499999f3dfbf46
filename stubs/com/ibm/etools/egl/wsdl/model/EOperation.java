// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call; RuntimeBindings.getPort fills it from a WSDL.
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

	public EOperation() {
	}

	/**
	 * parameters: the in and inout ones, then the out ones, then the return (modifier 0).
	 */
	public EOperation(String name, String namespace, String soapAction, String operationEncoding, String operationStyle,
		boolean wrapped, EDataDeclaration[] parameters) {
		this.name = name;
		this.namespace = namespace;
		this.soapAction = soapAction;
		this.operationEncoding = operationEncoding;
		this.operationStyle = operationStyle;
		this.wrapped = wrapped;
		this.parameters = parameters;
	}

	public String getName() { return name; }
	public String getNamespace() { return namespace; }
	public String getDocumentation() { return documentation; }
	public String getSoapAction() { return soapAction; }
	public String getOperationEncoding() { return operationEncoding; }
	public String getOperationStyle() { return operationStyle; }
	public boolean isWrapped() { return wrapped; }
	public EDataDeclaration[] getParameters() { return parameters; }
}
