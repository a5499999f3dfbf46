/*
 * Abstract base for record-shaped CSO parameters that gives each CSOParameter method shown here a
 * default: getBytes and getDescription return null, setFromBytes and the buffer load and store do
 * nothing, and invalidOnCall reports false. Subclasses override the conversions they use, and the
 * Program constructor passes the program on to ContainerWrapper.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.wrappers.ContainerWrapper;

public abstract class CSORecord extends ContainerWrapper implements CSOParameter {
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

    public CSORecord() {
    }

    public boolean invalidOnCall() {
        return false;
    }

    /**
     * Returns null without an override, and the session bean's parameter call stores this result
     * as the parameter's description.
     */
    public byte[] getDescription(int localByteOrder) throws Exception {
        return null;
    }

    public byte[] getBytes(int byteOrder) throws Exception {
        return null;
    }

    public byte[] getBytes(int byteOrder, String conversionTable) throws Exception {
        return null;
    }

    public void setFromBytes(byte[] newBytes, int byteOrder) throws Exception {
    }

    public void setFromBytes(byte[] newBytes, int byteOrder, String conversionTable) throws Exception {
    }

    public CSORecord(Program program) {
        super(program);
    }

    public void loadFromBuffer(ByteStorage bytestorage, Program program)
    throws JavartException {
    }

    public void storeInBuffer(ByteStorage bytestorage)
    throws JavartException {
    }
}
