package com.ibm.javart.wrappers;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;

/**
 * Superclass for container wrappers. The program is kept in a transient field;
 * when it is not set, a dummy program is used.
 */
public abstract class ContainerWrapper extends JavaWrapper implements JavartSerializable
{

    private static final long serialVersionUID = 70L;

    /**change level of this class*/
    public static final String changeLevel = "A0";

    /**program where this variable was allocated*/
    private transient Program prog;

    /**ctor*/
    public ContainerWrapper()
    {
        super();
    }    
    
    /**ctor*/
    public ContainerWrapper(Program pgm)
    {
        super();        
        // pgm may be null; _program then creates a dummy program on first use.
        prog = pgm;
    }

    /**
     * calls storeInBuffer(storage)
     * 
     * @param storage The ByteStorage to be serialized to
     * @throws JavartException if any error occurs during the serialization
     */
    public void storeInBufferNullable(ByteStorage storage) throws JavartException
    {
        storeInBuffer(storage);
    }

    /**
     * calls loadFromBuffer(storage, parent)
     * 
     * @param storage The ByteStorage to be deserialized from
     * @param parent The parent program
     * @throws JavartException if any error occurs during the deserialization
     */
    public void loadFromBufferNullable(ByteStorage storage, Program parent)
        throws JavartException
    {
        loadFromBuffer(storage, parent);
    }

    /**
     * calls storeInBuffer(storage); used for an argument of a CSO 7 call
     */
    public void storeInBufferCso7(ByteStorage storage) throws JavartException
    {
        storeInBuffer(storage);
    }

    /**
     * calls loadFromBuffer(storage, parent); used for an argument of a CSO 7 call
     */
    public void loadFromBufferCso7(ByteStorage storage, Program parent) throws JavartException
    {
        loadFromBuffer(storage, parent);
    }

    /**
     * @return always zero
     */
    public int sizeInBytes()
    {
        // Zero together with isVariableDataLength() returning true marks the size as not fixed.
        return 0;
    }
    
    
    public boolean isVariableDataLength()
    {
        return true;
    }
    
    
    /**
     * Return the program, creating a dummy one if none was set
     */
    public Program _program()
    {
        // prog is transient, so after Java deserialization it is null and a dummy program is
        // created here. The checked exception is wrapped because _program declares none.
        if (prog == null)
        {
            try
            {
                prog = Program._dummyProgram();
            }
            catch (JavartException e)
            {
                throw new RuntimeException(e);
            }
        }
        return prog;
    }
}
