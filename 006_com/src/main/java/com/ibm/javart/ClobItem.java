/*
 * Wraps a LobData value: getValue hands back the held object itself, setValue replaces it, and
 * clone gives the copy its own LobData.
 */
package com.ibm.javart;

public class ClobItem extends ClobValue {
	
	private static final long serialVersionUID = 70L; 
	
	/**
	 * Starts as a fresh LobData, so getValue returns an object until setValue is given something
	 * else.
	 */
	private LobData ld = new LobData();
	
	public ClobItem(String aName, int aNullStatus, 
             String aSignature) {
		super(aName, aNullStatus, aSignature);
	}

	public LobData getValue() {
		return ld;
	}

	public void setValue(LobData value) {
		ld = value;
	}
	
	//the copy gets its own clone of the lob data
	public Object clone() throws CloneNotSupportedException{
		ClobItem cloned = (ClobItem)super.clone();
		cloned.ld = (LobData)ld.clone();
		return cloned;
	}

}
