/*
 * Holds a named reference to an EzeUpdatableDataSetRow that may be null. Callers read it through
 * value() or checkedValue() and replace it through either update overload, each of which returns
 * this so calls can be chained. The buffer methods write and read nothing and sizeInBytes() is 0,
 * so the row takes no part in byte storage.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeUpdatableDataSetRow;

public class UpdatableDataSetRowRef extends Reference
{
	private static final long serialVersionUID = 70L;
	private String name;
	private EzeUpdatableDataSetRow value;

	public UpdatableDataSetRowRef(String name)
	{
		this.name = name;
	}

	public UpdatableDataSetRowRef(String name, EzeUpdatableDataSetRow value)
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

	public EzeUpdatableDataSetRow value()
	{
		return value;
	}
	
	/**
	 * An empty reference is reported through nullReferenceError; if that call returns, null comes
	 * back.
	 */
	public EzeUpdatableDataSetRow checkedValue(Program pgm) throws JavartException
	{
	    if (value != null)
	    {
            return value;
        }
	    
	    nullReferenceError(pgm);
	    return null;
	}

	public UpdatableDataSetRowRef update(EzeUpdatableDataSetRow value)
	{
		this.value = value;
		return this;
	}

	public UpdatableDataSetRowRef update(Null nullValue)
	{
		value = null;
		return this;
	}

	/**
	 * Replaces any current row with a freshly built one.
	 */
	public void createNewValue(Program pgm) throws JavartException
	{
		value = new EzeUpdatableDataSetRow("updatableDataSetRow", null);
	}

	public void loadFromBuffer(ByteStorage storage, Program pgm) throws JavartException
	{
	}

	public int sizeInBytes()
	{
		return 0;
	}

	public void storeInBuffer(ByteStorage storage) throws JavartException
	{
	}

	/**
	 * The signature is fixed, not stored per instance.
	 */
	public String signature()
	{
		return "Tegl/report/birt/UpdatableDataSetRow;";
	}

}
