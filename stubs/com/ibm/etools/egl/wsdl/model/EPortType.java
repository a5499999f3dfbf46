// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call; RuntimeBindings.getPort fills it from a WSDL.
package com.ibm.etools.egl.wsdl.model;

import java.util.HashMap;

public class EPortType {
	private EWsdlModel wsdlModel = new EWsdlModel();
	private HashMap operations = new HashMap();

	public EPortType() {
	}

	public EPortType(EWsdlModel wsdlModel) {
		this.wsdlModel = wsdlModel;
	}

	public void addEOperation(EOperation operation) { operations.put(operation.getName(), operation); }

	public EWsdlModel getWsdlModel() { return wsdlModel; }
	public EOperation getEOperation(String name) { return (EOperation) operations.get(name); }
}
