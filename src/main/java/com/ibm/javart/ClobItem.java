/*
 * Concrete CLOB item that holds one LobData, starting with an empty one, and replaces it by
 * reference in setValue.
 */
package com.ibm.javart;

public class ClobItem extends ClobValue
{
    private static final long serialVersionUID = 70;

    private LobData lobData;
    
    public ClobItem(
        String name, 
        int nullStatus, 
        String sqlName)
    {
        super(name, nullStatus, sqlName);
        lobData = new LobData();
    }

	public LobData getValue()
	{
		return lobData;
	}

	public void setValue(LobData value)
	{
		lobData = value;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		ClobItem c = (ClobItem) super.clone();
		// Cloning also clones the LobData, so the copy does not share it with the original.
		c.lobData = (LobData) lobData.clone();
		return c;
	}
}
