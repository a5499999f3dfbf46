/*
 * Carries a LobProcessingException through a reference that has a fixed name and a replaceable,
 * possibly null value. storeInBuffer and loadFromBuffer form a matched pair: the first writes a
 * presence byte and then delegates to the value, and the second reads that byte and either clears
 * the field or fills an existing or newly created value. The size and signature methods return
 * constants regardless of state.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class LobProcessingException_Ref extends Reference
{
    /*
     * Reference value.
     */

    private LobProcessingException value;
    private String name;
    
    public LobProcessingException_Ref(String refName)
    {
        this.name = refName;
    }
    
    public LobProcessingException_Ref(String refName, LobProcessingException value)
    {
        this.name = refName;
        this.value = value;
    }
    
    public String name()
    {
        return name;
    }
    
    public LobProcessingException value()
    {
        return value;
    }
    
    public Object valueObject()
    {
        return value;
    }

    public LobProcessingException checkedValue(Program program) throws JavartException
    {
        if (this.value == null)
        {
            nullReferenceError(program);
            return null;
        }
        
        return this.value;
    }

    public LobProcessingException_Ref update(LobProcessingException value)
    {
        // Any LobProcessingException, or null, is accepted, and the same object is returned for
        // chaining.
        this.value = value;
        return this;
    }

    public LobProcessingException_Ref update(Null value)
    {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException
    {
        buffer.storeByte(this.value == null ? 0 : 1);
        if (this.value != null)
        {
            this.value.storeInBuffer(buffer);
        }
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException
    {
        int present = buffer.loadByte();
        
        if (present == 0)
        {
            // A stored 0 flag is followed by no value bytes, so nothing more is read here.
            this.value = null;
        }
        else
        {
            if (this.value == null)
            {
                createNewValue(program);
            }
            
            // Delegates to the value, which reads the bytes its own storeInBuffer wrote after the
            // flag.
            this.value.loadFromBuffer(buffer, program);
        }
    }

    public int sizeInBytes()
    {
        return 0;
    }

    public void createNewValue(Program program) throws JavartException
    {
        this.value = new LobProcessingException("LobProcessingException", null, program);
    }

    public String signature()
    {
        // Fixed string naming the referenced type, which does not vary with the held value.
        return "Tegl/core/LobProcessingException;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        LobProcessingException_Ref clone = (LobProcessingException_Ref)super.clone();
        
        if (this.value != null)
        {
            clone.value = (LobProcessingException)this.value.clone();
        }
        
        return clone;
    }

    /**
     * Kept constant so serialized forms keep the same stream class version.
     */
    private static final long serialVersionUID = 70L;

}
