// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call. It builds no model from a WSDL.
package com.ibm.etools.egl.wsdl.model;

public class EArrayType extends EType {
	private EType baseType;
	private EDataDeclaration dataDeclaration;
	private int minOccurs;
	private int maxOccurs;
	private int arrayEncodingType;
	private int dimensions;
	private EDataDeclaration[] dimensionDeclarations;

	public EArrayType(String name, String namespace) { this.name = name; }

	public EType getBaseType() { return baseType; }
	public void setBaseType(EType baseType) { this.baseType = baseType; }
	public EDataDeclaration getDataDeclaration() { return dataDeclaration; }
	public void setDataDeclaration(EDataDeclaration dataDeclaration) { this.dataDeclaration = dataDeclaration; }
	public int getMinOccurs() { return minOccurs; }
	public void setMinOccurs(int minOccurs) { this.minOccurs = minOccurs; }
	public int getMaxOccurs() { return maxOccurs; }
	public void setMaxOccurs(int maxOccurs) { this.maxOccurs = maxOccurs; }
	public void setArrayEncodingType(int type) { this.arrayEncodingType = type; }
	public void setDimensions(int dimensions) { this.dimensions = dimensions; }
	public void setDimensionDeclarations(EDataDeclaration[] declarations) { this.dimensionDeclarations = declarations; }
}
