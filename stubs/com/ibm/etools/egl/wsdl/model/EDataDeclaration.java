// Stand-in for the WSDL model of the product tooling (com.ibm.etools.egl.wsdl.model): a plain data
// holder with the members that the runtime web service proxies call. It builds no model from a WSDL.
package com.ibm.etools.egl.wsdl.model;

import com.ibm.etools.egl.wsdl.DataTypeStatus;

public class EDataDeclaration {
	private String name;
	private String namespace;
	private EType type;
	private int minOccurs;
	private int inlineArrayMaxOccurs;
	private int parmModifier;
	private boolean attribute;
	private boolean inAChoice;
	private boolean inlineArray;
	private boolean nillable;
	private boolean ref;

	public EDataDeclaration(String name, EType type, int parmModifier, boolean nillable, DataTypeStatus status) {
		this.name = name;
		this.type = type;
		this.parmModifier = parmModifier;
		this.nillable = nillable;
	}

	public String getName() { return name; }
	public String getNamespace() { return namespace; }
	public EType getType() { return type; }
	public int getMinOccurs() { return minOccurs; }
	public int getInlineArrayMaxOccurs() { return inlineArrayMaxOccurs; }
	public int getParmModifier() { return parmModifier; }
	public boolean isAttribute() { return attribute; }
	public boolean isInAChoice() { return inAChoice; }
	public boolean isInlineArray() { return inlineArray; }
	public boolean isNillable() { return nillable; }
	public boolean isRef() { return ref; }
}
