// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call. It builds no model from a WSDL.
package com.ibm.etools.egl.wsdl.model;

import java.util.HashMap;

public class EPortType {
	private EWsdlModel wsdlModel = new EWsdlModel();
	private HashMap operations = new HashMap();

	public EWsdlModel getWsdlModel() { return wsdlModel; }
	public EOperation getEOperation(String name) { return (EOperation) operations.get(name); }
}
