/*
 * Keeps a named, nullable EzeReportItemInstance for the runtime's Reference handling. Callers read
 * it through value, or through checkedValue, which turns a null into a null-reference error under
 * this name. update sets or clears it and returns this for chaining, and createNewValue fills in a
 * default instance. No data goes through a ByteStorage: store and load do nothing and the size is
 * 0.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeReportItemInstance;

public class ReportItemInstanceRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    private EzeReportItemInstance value;
    
    public ReportItemInstanceRef(String name)
    {
        this.name = name;
    }
    
    public ReportItemInstanceRef(String name, EzeReportItemInstance value)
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
    
    public EzeReportItemInstance value()
    {
        return value;
    }
        
    public EzeReportItemInstance checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	// Only if nullReferenceError returns instead of throwing does the method go on to return null.
	nullReferenceError(program);
		
	return null;
    }       
        
    public ReportItemInstanceRef update(EzeReportItemInstance value)
    {
        this.value = value;
        return this;
    }
        
    public ReportItemInstanceRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void createNewValue(Program program) throws JavartException
    {
	// Always named "reportItemInstance" with a null second argument, independent of this
	// reference's name.
	this.value = new EzeReportItemInstance("reportItemInstance", null);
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
        return "Tegl/report/birt/ReportItemInstance;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        ReportItemInstanceRef ref = (ReportItemInstanceRef) super.clone();
        
        if (value != null) {
            // The copy gets value.clone() rather than the object it would share after
            // super.clone().
            ref.value = (EzeReportItemInstance) value.clone();
        }
        
        return ref;
    }
}
