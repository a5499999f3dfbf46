/*
 * Base for CLOB items: the data lives in a LobData held by subclasses, while buffer storage, size
 * and concatenation text are all empty. Type codes are fixed, and after deserialization the
 * signature is rebuilt from the item.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class ClobValue extends Value {
	
	private static final long serialVersionUID = 70L; 
    
	
	public ClobValue(String aName, String aSignature) {
		super (aName, -2, aSignature);
	}
	
	/**
	 * The given null status is not passed on; the superclass always gets -2, as in the
	 * two-argument constructor.
	 */
	public ClobValue(String aName, int aNullStatus, 
					 String aSignature) {
		super (aName, -2, aSignature);
	}
    
    public byte getEglType() {
        return 22;
    }
    
    public int getValueType() {
        return 21;
    }
    
    public String toConcatString(Program aProgram) {
        return "";
    }
    
    abstract public LobData getValue();
	
	abstract public void setValue(LobData val);

	/**
	 * A CLOB takes no bytes in a buffer slot, matching the empty store and load below.
	 */
	public int sizeInBytes() {
		return 0;
	}

    public void storeInBuffer(ByteStorage aBuffer) {
	}
    
	public void loadFromBuffer(ByteStorage aBuffer, Program program) {
	}
	
	private void readObject(java.io.ObjectInputStream in)
	 	 throws IOException, ClassNotFoundException {
	  // The signature is recomputed from the item after the default fields are read.
	  in.defaultReadObject();
	
	  signature = JavartUtil.signatureFromItem(this);
	}
}
