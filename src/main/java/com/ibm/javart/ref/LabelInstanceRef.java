/*
 * Holds a named, nullable EzeLabelInstance for the runtime's reference handling. checkedValue
 * returns the value or reports a null-reference error under this reference's name, update replaces
 * or clears it, and createNewValue makes a fresh default instance. Buffer store and load write and
 * read nothing and sizeInBytes is 0, so the value is never passed through a ByteStorage. clone
 * gives the copy its own value.clone() rather than the field shared by super.clone().
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeLabelInstance;

public class LabelInstanceRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    private EzeLabelInstance value;
    
    public LabelInstanceRef(String name)
    {
        this.name = name;
    }
    
    public LabelInstanceRef(String name, EzeLabelInstance value)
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
    
    public EzeLabelInstance value()
    {
        return value;
    }
        
    public EzeLabelInstance checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	// The error is reported with this reference's name; the return null below runs only if that
	// call comes back without throwing.
	nullReferenceError(program);
		
	return null;
    }       
        
    public LabelInstanceRef update(EzeLabelInstance value)
    {
        this.value = value;
        return this;
    }
        
    public LabelInstanceRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void createNewValue(Program program) throws JavartException
    {
	// The fixed name "labelInstance" and the null second argument are used whatever this
	// reference's own name is.
	this.value = new EzeLabelInstance("labelInstance", null);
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
        return "Tegl/report/birt/LabelInstance;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        LabelInstanceRef ref = (LabelInstanceRef) super.clone();
        
        if (value != null) {
            ref.value = (EzeLabelInstance) value.clone();
        }
        
        return ref;
    }
}
