/*
 * Wraps a named, nullable EzeListInstance so the runtime can treat it as a Reference. A caller
 * reads it with value or checkedValue, where checkedValue turns a null into a null-reference error
 * carrying this name. update swaps or clears the value and returns this for chaining, and
 * createNewValue supplies a default instance. No bytes pass through a ByteStorage: store and load
 * are empty and the size is 0.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeListInstance;

public class ListInstanceRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    private EzeListInstance value;
    
    public ListInstanceRef(String name)
    {
        this.name = name;
    }
    
    public ListInstanceRef(String name, EzeListInstance value)
    {
        this.name = name;
        this.value = value;
    }
        
    public Object valueObject()
    {
	return value;
    }
    
    public String name()
    {
        return name;
    }
    
    public EzeListInstance value()
    {
        return value;
    }
        
    public EzeListInstance checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	// Control reaches the return null only if nullReferenceError returns instead of throwing.
	nullReferenceError(program);
		
	return null;
    }       
        
    public ListInstanceRef update(EzeListInstance value)
    {
        this.value = value;
        return this;
    }
        
    public ListInstanceRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void createNewValue(Program program) throws JavartException
    {
	// The default instance is always named "listInstance" with a null second argument, not this
	// reference's name.
	this.value = new EzeListInstance("listInstance", null);
    }

    public void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {
    }
    
    public int sizeInBytes()
    {
        return 0;
    }
    
    public void storeInBuffer(ByteStorage storage) throws JavartException {
    }
    
    public String signature()
    {
        return "Tegl/report/birt/ListInstance;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        ListInstanceRef ref = (ListInstanceRef) super.clone();
        
        if (value != null) {
            // Without this step the copy would hold the same EzeListInstance object as the
            // original.
            ref.value = (EzeListInstance) value.clone();
        }
        
        return ref;
    }
}
