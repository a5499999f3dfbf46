package com.ibm.javart;

/**
 * Definition of a BLOB field.
 */
public class BlobItem extends BlobValue
{
	
	private static final long serialVersionUID = 70L;

	/**
	 * Each item starts with its own LobData.
	 */
	private LobData lobData = new LobData();
	
	public BlobItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}
	
	/**
	 * Get the LobData representing the value of the LOB.
	 */
	public LobData getValue()
	{
		return lobData;
	}
	
	public void setValue( LobData lobData )
	{
		this.lobData = lobData;
	}
	
	/**
	 * Return a deep copy of this field. 
	 */	
	public Object clone() throws CloneNotSupportedException
	{
		BlobItem clone = (BlobItem) super.clone();
		// The LobData is cloned as well, so the copy and the original do not share it.
		clone.lobData = (LobData) lobData.clone(); 
		
		return clone;
	}
}
