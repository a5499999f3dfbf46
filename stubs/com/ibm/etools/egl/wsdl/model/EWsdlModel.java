// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call; RuntimeBindings.getPort fills it from a WSDL.
package com.ibm.etools.egl.wsdl.model;

import com.ibm.etools.egl.xsd.XSDModel;

public class EWsdlModel {
	private XSDModel xsdModel = new XSDModel();

	public EWsdlModel() {
	}

	public EWsdlModel(XSDModel xsdModel) {
		this.xsdModel = xsdModel;
	}

	public XSDModel getXsdModel() { return xsdModel; }
}
