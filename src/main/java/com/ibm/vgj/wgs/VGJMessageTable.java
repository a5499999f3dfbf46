package com.ibm.vgj.wgs;

/**
 * Data table with a message number column and a message text column.
 */

public abstract class VGJMessageTable extends VGJTable
{
	public static final String COPYRIGHT = "(C) Copyright Acme Software 1999" ;
	public static final String VERSION = "4.0" ; 
	
	private VGJNumInt numCol = null ;
	private VGJChaItem txtCol = null ;
	
    protected VGJMessageTable(String name, VGJApp parent, int rowCount, int colCount, boolean isVar)
	{
		super(name,parent,rowCount,colCount,isVar,(byte) 4);
	}
	
	/**
	 * Loads the table on first use. It returns the text of the first row whose number column
	 * equals number. If there is no match, or the scan hits an index or access error, it throws
	 * VGJMissingResourceException carrying the number and the table name.
	 */
	public final String getMessage (short number) throws VGJDataFormatException, VGJMissingResourceException, VGJResourceAccessException
	{
		String rc = null;
	
		if(!isLoaded())
		{
			setup();
		}
		
		//Scan the data table, find a message number with a constant value of number.
		try
		{
			// Scans linearly over every occurrence of the number column, so duplicate numbers
			// resolve to the lowest index.
			for(int i=0; i<numCol.getOccurs(); i++)
			{
				if(numCol.compareTo(i,number) == 0)
				{
					rc = new String(txtCol.toString(i));
					break;
				}
			}
		}
		catch(VGJInvalidIndexException e)
		{
			//Treated as message not found
		}
		catch(VGJResourceAccessException e)
		{
			//Treated as message not found
		}
		if(rc == null)
		{
			//The message was not found throw exception
			Object msgParms[] = {new Short(number), super.getName()};
			// Reached both on a real miss and after a swallowed scan error, so the caller cannot
			// tell the two apart.
			throw new VGJMissingResourceException(this,VGJMessage.MSG_TBL_MSG_MISSING_ERR,msgParms);
		}
		return rc;
	}
	
    protected abstract VGJNumInt getMessageNumberColumn();
    protected abstract VGJChaItem getMessageTextColumn();

	/**
	 * The column fields are set only after super.setup() succeeds. If it throws, numCol and txtCol
	 * stay null, and toString would then throw NullPointerException.
	 */
	public final void setup() throws VGJResourceAccessException
	{
	//Establish the name of the data table and find/fill the data
	//Subclasses specify the columns of interest	
		super.setName(super.getName());
		super.setup();
		numCol = this.getMessageNumberColumn();
		txtCol = this.getMessageTextColumn();
	}
	
	
	public String toString ()
	{
		// Requires setup() to have run, since numCol and txtCol are dereferenced.
		return 	 "[VGJMessageTable]"+" numColumn="+numCol.getName()+" txtColumn="+txtCol.getName() 
				+"\n"+super.toString() ;
	}


}
