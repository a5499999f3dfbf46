/*
 * Default CSOParameter behaviour for record wrappers that are also ContainerWrapper instances:
 * getBytes and getDescription return null, both setFromBytes forms and the buffer load and store
 * do nothing, and invalidOnCall reports false. CSOPowerServerJNI copies 5 bytes from
 * getDescription for each parameter, so a record passed there needs an override that returns a
 * real descriptor.
 */
package com.ibm.vgj.cso;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.wrappers.ContainerWrapper;

/**
 * This is the base class for the record wrappers.
 */
abstract public class CSORecord
    extends ContainerWrapper
    implements CSOParameter
{
    public CSORecord()
    {
    }

    public CSORecord(Program program)
    {
        super(program);
    }

    public byte[] getBytes(int localByteOrder)
        throws Exception
    {
        return null;
    }

    public byte[] getBytes(int localByteOrder, String localeEncoding)
        throws Exception
    {
        return null;
    }

    public byte[] getDescription(int localByteOrder)
        throws Exception
    {
        return null;
    }

    public boolean invalidOnCall()
    {
        return false;
    }

    public void setFromBytes(byte[] returnIOBuffer, int currentByteOrder)
        throws Exception
    {
    }

    public void setFromBytes(byte[] returnIOBuffer, int currentByteOrder, String localeEncoding)
        throws Exception
    {
    }

    public void loadFromBuffer(ByteStorage buffer, Program runContext)
                throws JavartException
    {
    }

    public void storeInBuffer(ByteStorage buffer)
                throws JavartException
    {
    }

}
