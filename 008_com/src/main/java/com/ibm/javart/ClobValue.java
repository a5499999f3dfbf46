/*
 * Abstract base for CLOB items that leaves LobData get and set to subclasses and takes no part in
 * flat buffer I/O. Its size is zero, storeInBuffer and loadFromBuffer do nothing, and
 * concatenation yields an empty string. Both constructors pass -2 as the null status.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class ClobValue extends Value
{
    private static final long serialVersionUID = 70;

    public ClobValue(String name, String sqlName)
    {
        super(name, -2, sqlName);
    }

    public ClobValue(String name, int nullStatus, String sqlName)
    {
        super(name, -2, sqlName);
    }

    public byte getEglType()
    {
        return 22;
    }

    public int getValueType()
    {
        return 21;
    }

    public String toConcatString(Program programRecord)
    {
        return "";
    }

    public abstract LobData getValue();

    public abstract void setValue(LobData value);

    public int sizeInBytes()
    {
        return 0;
    }

    public void storeInBuffer(ByteStorage store)
    {
    }

    public void loadFromBuffer(ByteStorage store, Program programRecord)
    {
    }

    private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        ois.defaultReadObject();
        // The signature is recomputed from the item after default deserialization.
        signature = JavartUtil.signatureFromItem(this);
    }
}
