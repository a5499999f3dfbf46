/*
 * Base for named, nullable runtime references: subclasses expose their value through valueObject
 * and make a default one through createNewValue. Null checks and error reporting live here and
 * pass the subclass's name() to JavartUtil, and the nullable buffer methods fall back to the plain
 * ones unless a subclass overrides them.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

public abstract class Reference implements JavartSerializable, Storage
{
    private static final long serialVersionUID = 70L;

    public abstract Object valueObject();
    
    public abstract void createNewValue(Program program) throws JavartException;

    public Object checkedValue(Program program) throws JavartException
    {
	// valueObject is called again for the return value.
	if (valueObject() == null) nullReferenceError(program);
	return valueObject();
    }
	
    public void nullReferenceError(Program program) throws JavartException
    {
	JavartUtil.throwNullReferenceVariableException(program, name());
    }

    public Object clone() throws CloneNotSupportedException
    {
        Reference ref = (Reference) super.clone();
        
        return ref;
    }

	public boolean isVariableDataLength() {
		// Every reference reports a variable data length.
		return true;
	}

	public void storeInBufferNullable(ByteStorage byteStorage) throws JavartException {
		storeInBuffer(byteStorage);
	}

	public void loadFromBufferNullable(ByteStorage byteStorage, Program program) throws JavartException {
		loadFromBuffer(byteStorage, program);
	}
}
