/*
 * Holds a named reference to an EzeWindow that may be null, following the same read, update and
 * checked-read pattern as the other references. The buffer methods write and read nothing and
 * sizeInBytes() is 0, so the window takes no part in byte storage. clone() copies the window as
 * well, so a clone and its source never share one window object.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeWindow;

public class WindowRef extends Reference
{
    private static final long serialVersionUID = 70L;
    private String name;
    private EzeWindow value;

    public WindowRef(String name)
    {
        this.name = name;
    }

    public WindowRef(String name, EzeWindow value)
    {
        this.name = name;
        this.value = value;
    }

    public void createNewValue(Program pgm) throws JavartException
    {
        this.value = new EzeWindow("Window",null);
    }    
    
    /**
     * Goes through value(), so it reports the same object as the typed getter.
     */
    public Object valueObject()
    {
        return value();
    }

    public void storeInBuffer(ByteStorage storage)
    {
    }

    public void loadFromBuffer(ByteStorage storage, Program pgm)
    {
    }

    public int sizeInBytes()
    {
        return 0;
    }

    public String name()
    {
        return name;
    }

    public String signature()
    {
        return "Tegl/ui/console/Window;";
    }

    public EzeWindow value()
    {
        return value;
    }

    /**
     * A null window is reported through nullReferenceError before the field is returned, so this
     * returns null only if that call does.
     */
    public EzeWindow checkedValue(Program pgm) throws JavartException
    {
        if (value == null)
        {
            nullReferenceError(pgm);
        }
        return value;
    }

    /**
     * Both update overloads return this so that calls can be chained.
     */
    public WindowRef update(EzeWindow value)
    {
        this.value = value;
        return this;
    }

    public WindowRef update(Null nullValue)
    {
        this.value = null;
        return this;
    }
    
	public Object clone() throws CloneNotSupportedException
	{
		WindowRef clone = (WindowRef) super.clone();
		// A null value stays null in the clone; otherwise the window's own clone() supplies the
		// copy.
		if (value != null)
			clone.value = (EzeWindow) value.clone();
		
		return clone;
	}

}
