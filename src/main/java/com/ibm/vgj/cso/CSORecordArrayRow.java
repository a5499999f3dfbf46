/*
 * Abstract row for a record array that is both a container wrapper and a CSO parameter. Its
 * conversion and buffer methods are plain defaults: the byte and description getters return null,
 * invalidOnCall returns false, and the setters and buffer methods do nothing unless a subclass
 * overrides them.
 */
package com.ibm.vgj.cso;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.wrappers.ContainerWrapper;

public abstract class CSORecordArrayRow extends ContainerWrapper implements CSOParameter {

    public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
    public CSORecordArrayRow() {
        super();
    }

    /**
     * Hands the given program to the ContainerWrapper constructor.
     */
    public CSORecordArrayRow(Program program) {
        super(program);
    }
    /**
     * Returns null whatever byte order is passed.
     */
    public byte[] getBytes(int byteOrder) throws Exception{
        return null;
    }
    public byte[] getBytes(int byteOrder, String charSet) throws Exception{
        return null;
    }

    public byte[] getDescription(int byteOrder) throws Exception{
        return null;
    }

    public boolean invalidOnCall() {
        return false;
    }
    /**
     * Ignores the data, so the row's contents stay as they were.
     */
    public void setFromBytes(byte[] data, int byteOrder) throws Exception{    
    }
    
    public void setFromBytes(byte[] data, int byteOrder, String charSet) throws Exception{    
    }

    public void loadFromBuffer(ByteStorage byteStorage, Program currProgram) throws JavartException {
    }

    public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
    }
    
}
