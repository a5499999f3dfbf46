/*
 * Holds a table's rows in the container's internal storage and fills them from a table file the
 * first time they are needed. getRowCount, getLengthInBytes, getHighLevelItemList, isResident and
 * isShared each call setup while the table is unloaded; setup asks the run unit's table loader for
 * a descriptor and copies its data in. addItem builds contentRowLength, the size of one row of V2
 * file data, which both the loader and setFromDescriptor use to step through that data. release
 * hands the table back to the loader and clears the loaded flag, so the next access loads it
 * again.
 */
package com.ibm.vgj.wgs;

import java.util.Enumeration;
import java.util.Vector;

public class VGJTable extends VGJItemContainer
{
  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
  public static final String VERSION = "4.5";

  private static final boolean debug = false;
  
  //***********************************************************************
  // Constants
  //***********************************************************************
  public static final byte TABLE_STYLE_V1 = 0;
  /**
   * TABLE_STYLE_V1 data is used as the row image unchanged, while TABLE_STYLE_V2 data holds rows
   * of contentRowLength bytes that setFromDescriptor unpacks item by item.
   */
  public static final byte TABLE_STYLE_V2 = 1;

  /**
   * Bit flags combined in genOptions; each is a distinct power of two, so they can be OR-ed
   * together and tested with a mask.
   */
  public static final byte FOLD_OPTV       = 1;
  public static final byte RESIDENT_OPTV   = 2;
  public static final byte SHARED_OPTV     = 4;
  public static final byte KEEPAFTERUSE_OPTV = 8;


  //***********************************************************************
  // Table types
  //***********************************************************************
  public static final byte UNSPECIFIED_TYPE = 0;
  /**
   * The loader compares getTableType with byte 11 of the file header and rejects the file on a
   * mismatch.
   */
  public static final byte MATCHVALID_TYPE = 1;
  public static final byte MATCHINVALID_TYPE = 2;
  public static final byte RANGEMATCH_TYPE = 3;
  public static final byte MESSAGE_TYPE = 4;



  /**
   * Only KEEPAFTERUSE_OPTV is set by the constructor; header options are OR-ed in on each load and
   * never cleared, not even by release.
   */
  private byte genOptions;
  /**
   * Zero until a descriptor or setFromBytes supplies a row count.
   */
  private int rowCount = 0;
  /**
   * Bytes per row in internal storage, fixed at construction.
   */
  private int rowLength;
  /**
   * Bytes per row of V2 file data, summed by addItem over the table items.
   */
  private int contentRowLength;
  private boolean tableLoaded;
  private byte tableType;

  // Constructor
    protected VGJTable(String aName, VGJApp anApp, int anIndex,
        int rowLengthIn, boolean keepAfterUse)
    {
        // Delegates with UNSPECIFIED_TYPE, so the loader accepts only files whose header type byte
        // equals that value.
        this(aName, anApp, anIndex, rowLengthIn, keepAfterUse,
             UNSPECIFIED_TYPE);
    }

    /**
     * keepAfterUse is recorded as KEEPAFTERUSE_OPTV; the table starts unloaded with a content row
     * length of zero, which addItem then builds up.
     */
    protected VGJTable(String aName, VGJApp anApp, int anIndex,
        int rowLengthIn, boolean keepAfterUse, byte tableTypeIn)    {
	super(aName, anApp, anIndex);
	this.rowLength = rowLengthIn;
	this.contentRowLength = 0;
	this.genOptions = (byte) 0;
	if (keepAfterUse)
	    {
		this.genOptions |= KEEPAFTERUSE_OPTV;
	    }
	this.tableLoaded = false;
	this.tableType = tableTypeIn;
    }

  public void addItem( VGJDataItem anItem )
  {
    // The synthetic item that getHighLevelItemList builds under this name is dropped here, so it
    // never joins the item list or adds to contentRowLength.
    if (anItem.getName().equals("table columns"))
    {
        return;
    }

    super.addItem( anItem );
    // Only shared-single or union items occupy space in a file row; other items are stored but add
    // nothing to contentRowLength.
    if (anItem.isSharedSingle() || anItem.isUnion())
    {
      // These items are counted at twice their byte length, so a 10-byte VGJCha adds 20 to
      // contentRowLength.
      if (  (anItem instanceof VGJCha) || (anItem instanceof VGJMix) )
        {
            // Allow for an expansion of a Cha char pic item
            this.contentRowLength += 2 * anItem.getLengthInBytes();
        }
      else
        {
            this.contentRowLength += anItem.getLengthInBytes();
        }
    }
  }


    /**
     * Releasing on collection lets the loader unregister a shared descriptor even if release was
     * never called.
     */
    public void finalize()
        throws Throwable
    {
	this.release();
	super.finalize();
    }


  /**
   * Writes each table item's value for the given occurrence into a buffer of rowCount * rowLength
   * bytes at the item's logical offset. setup is not called first, and an item that fails with a
   * resource access error leaves its bytes zero.
   */
  public byte[] getBytes(int itemOccurence)
  {
    // Build buffer for the table data
    VGJDataItem   tempItem;
    byte[] b = new byte[this.rowCount * this.rowLength];
    Enumeration itemEnum = super.getItemList().elements();
    while (itemEnum.hasMoreElements())
    {
      tempItem = (VGJDataItem) itemEnum.nextElement();
      if (tempItem.isSharedSingle() || tempItem.isUnion())
      {
          try {
              tempItem.getBytes(b, tempItem.getLogicalOffset(), itemOccurence,
                      tempItem.getOccursOffset());
          } catch (VGJResourceAccessException exc) {
              /* Ignored. */
          }
      }
    }
    return b;
  }

  public int getContentRowLength()
  {
      return this.contentRowLength;
  }


  /**
   * Loads the table first. For a GUI app, a VGJCha named "table columns" spanning rowCount
   * occurrences of rowLength is put at the front of the returned list.
   */
  public Vector getHighLevelItemList()
    throws VGJResourceAccessException
  {
    if ( !this.isLoaded() )
    {
      this.setup();
    }

    Vector hlItemList = super.getHighLevelItemList();
    if ( super.getApp() instanceof VGJGuiApp )
    {
        // insert container item
        VGJCha tableCols = new VGJCha( "table columns", super.getApp(),
                                       this, 3,
                                       rowCount, rowLength, 0, 0,
                                       rowLength );
        tableCols.setOccurs( rowCount );
        hlItemList.insertElementAt( tableCols, 0 );
    }
    return hlItemList;
  }


  public int getLengthInBytes()
    throws VGJResourceAccessException
  {
    if ( !this.isLoaded() )
    {
      this.setup();
    }
    // For example, 5 rows of 40 bytes give 200.
    return this.rowCount * this.rowLength;
  }

  public int getRowCount()
    throws VGJResourceAccessException
  {
    if ( !this.isLoaded() )
    {
      this.setup();
    }
    return this.rowCount;
  }

  public int getRowLength()
  {
    return this.rowLength;
  }

  public int getTableType()
  {
      return this.tableType;
  }


  /**
   * Does not load first, so the result shows the constructor flag plus any options OR-ed in by an
   * earlier load.
   */
  public boolean isKeepAfterUse()
  {
      if (0 != (this.genOptions & KEEPAFTERUSE_OPTV ) )
      {
          return true;
      }

      return false;
  }


  public boolean isLoaded()
  {
      return (this.tableLoaded);
  }


  /**
   * RESIDENT_OPTV comes from the file header, so the table is loaded before the flag is tested.
   */
  public boolean isResident()
    throws VGJResourceAccessException
  {
    if ( !this.isLoaded() )
    {
      this.setup();
    }

    if ( 0 != (this.genOptions & RESIDENT_OPTV) )
    {
      return true;
    }

    return false;
  }

  /**
   * SHARED_OPTV comes from the file header, so the table is loaded before the flag is tested.
   */
  public boolean isShared()
    throws VGJResourceAccessException
  {
    if ( !this.isLoaded() )
      {
	  this.setup();
      }
    if ( 0 != ( this.genOptions & SHARED_OPTV ) )
      {
	  return true;
      }

    return false;
  }

    /**
     * An unloaded table is left alone. Errors from the loader are swallowed, and the table is
     * marked unloaded either way, so setup runs again on the next access.
     */
    public void release()
    {

	if (!tableLoaded) return;

	try
	    {
		super.getApp()
		    .getRunUnit()
		    .getTableLoader()
		    .release(this);
	    }
	catch (VGJResourceAccessException rae)
	    {
		/* Ignored. */
	    }

	this.tableLoaded = false;
    }

  /**
   * While unloaded, the row count is derived from the source length, so 120 bytes with rowLength
   * 40 give 3 rows; 130 bytes also give 3 rows, but storage is sized to all 130. Each table item
   * then reads its value for the given occurrence at its logical offset, and errors from single
   * items are ignored.
   */
  public void setFromBytes( byte []byteSource , int occurrenceNumber)
    throws VGJDataFormatException
  {
    if (!isLoaded() )
      {
	this.rowCount = byteSource.length / this.rowLength;
        super.setup( byteSource.length );
        super.setAllOccurs( this.rowCount );
      }
    VGJDataItem   tempItem;

    Enumeration itemEnum = super.getItemList().elements();
    while (itemEnum.hasMoreElements())
    {
      tempItem = (VGJDataItem) itemEnum.nextElement();
      if ( tempItem.isSharedSingle() || tempItem.isUnion() )
      {
          try {
              tempItem.setFromBytes( byteSource, tempItem.getLogicalOffset(),
                      occurrenceNumber, tempItem.getOccursOffset() );
          } catch (VGJResourceAccessException exc) {
              /* Ignored. */
          }
      }
    }

    this.tableLoaded = true;
  }


    /**
     * V1 data becomes the storage image as it is. V2 data is moved item by item, because a file
     * row is contentRowLength bytes in item order while a storage row is rowLength bytes. Adjacent
     * items in the raw-copy type group are merged into one run that is copied per row, and the
     * other items are converted element by element.
     */
    private void setFromDescriptor( VGJTableDescriptor descriptor )
	throws VGJResourceAccessException
    {
	this.rowCount = descriptor.getTableRowCount();
	// OR-ing header options in makes SHARED_OPTV and RESIDENT_OPTV visible to isShared and
	// isResident.
	this.genOptions |= descriptor.getTableAttribs();

	byte [] b = descriptor.getTableData();

	if ( descriptor.getTableVersion() == TABLE_STYLE_V1 )
	  {
	    super.setup(new VGJInternalData( b ));
	    super.setAllOccurs(this.rowCount);
	  }
	else
	  {

	    // Allocate internal data for the whole table
	    super.setup(this.rowCount * this.rowLength);
	    super.setAllOccurs(this.rowCount);

	    Vector itemList = super.getItemList();
	    VGJInternalData destData = super.getData();

	    // Now fix each table item
	    int firstOffset = 0;
	    // firstOffset, srcStart and firstLen describe the pending raw run: where it starts in a
	    // storage row, where it starts in a file row, and its length. srcOff is where the current
	    // item starts within a file row.
	    int firstLen = 0;
	    int srcStart = 0;
	    int srcOff = 0;

	    // The type codes copied raw depend on the platform charset; on EBCDIC, codes 30 to 33
	    // leave the raw group and are converted below.
	    boolean ascii = VGJSystem.isASCII();

	    VGJDataItem temp = null;

	    try
	      {
		// Make each of the charset dependent classes call the appropriate
		// function to set the data...

		for (int i=0; i < itemList.size(); i++)
		  {
		    temp = (VGJDataItem) itemList.elementAt(i);
		    // Non-table items have no place in a file row, so srcOff is not advanced for them.
		    if (! (temp.isSharedSingle() || temp.isUnion() ))
		      {
			//
			// Not in a Table, so skip
			//

		      }
		    else
		      {
			int type = temp.getType();
			int len = temp.getLengthInBytes();
			if (ascii)
			  {

			    switch(type)
			      {
			      case 4:
			      case 5:
			      case 10:
			      case 11:
			      case 12:
			      case 13:
			      case 14:
			      case 15:
			      case 30:
			      case 31:
			      case 32:
			      case 33:
			      case 40:
			      case 41:
			      case 42:
			      case 43:

				// A run starts at the first raw item after a flush, and later adjacent raw items
				// only lengthen it. For example, raw items of 4 and 6 bytes whose storage offset
				// starts at 10 form one 10-byte run, copied for row j from srcStart +
				// j*contentRowLength to 10 + j*rowLength.
				if (firstLen==0)
				  {
				    firstOffset = temp.getOffset(0);
				    srcStart = srcOff;
				  }

				firstLen += len;
				break;

			      default: //copy bytes AND handle character items
				// The pending run is copied for every row before a converted item is handled, then
				// reset, so the next raw item opens a new run.
				if (firstLen>0)
				  {

				    // Flush any previously formatted byte[]'s
				    for (int j=0; j< this.rowCount; j++)
				      {
					destData.setBytes(firstOffset + (j*this.rowLength),
							  b,
							  srcStart + (j * contentRowLength),
							  firstLen);
				      }
				    firstLen = 0;
				  }


				// On ASCII, every item reaching this branch is cast to VGJChaItem and filled per
				// row from the file bytes at srcOff + j*contentRowLength.
				VGJChaItem chaItem = (VGJChaItem) temp;

				for (int j=0; j< this.rowCount; j++)
				  {
				    chaItem.setElementFromUnicodeBytes(j,b, srcOff+ (j*contentRowLength));
				  }

				// Every type except 2 takes twice its storage length in the file row, so srcOff
				// moves on by 2*len; a 10-byte item moves it by 20.
				if (type != 2)
				  {
				    len *= 2;
				  }
				break;
			      }
			  }
			else //assume EBCDIC
			  {
			    switch(type)
			      {
			      case 4:
			      case 5:
			      case 10:
			      case 11:
			      case 12:
			      case 13:
			      case 14:
			      case 15:
			      case 40:
			      case 41:
			      case 42:
			      case 43:

				if (firstLen==0)
				  {
				    firstOffset = temp.getOffset(0);
				    srcStart = srcOff;
				  }

				firstLen += len;
				break;

			      default: //copy bytes AND handle character and numeric items
				if (firstLen>0)
				  {

				    // Flush any previously formatted byte[]'s
				    for (int j=0; j< this.rowCount; j++)
				      {
					destData.setBytes(firstOffset + (j*this.rowLength),
							  b,
							  srcStart + (j * contentRowLength),
							  firstLen);
				      }
				    firstLen = 0;
				  }

				// Types 1 to 3 are filled as character items and 30 to 33 as numeric items. Any
				// other type reaching here is neither copied nor converted, but it still advances
				// srcOff by len.
				switch(type)
				  {
				  case 1:
				  case 2:
				  case 3:
				    {
				      VGJChaItem chaItem = (VGJChaItem) temp;
				      for (int j=0; j< this.rowCount; j++)
					{
					  chaItem.setElementFromUnicodeBytes(j,b, srcOff+ (j*contentRowLength));
					}
				      if (type != 2)
					{
					  len *= 2;
					}
				      break;
				    }
				  case 31:
				    {
				      // Numeric items take len bytes per row in the file, so len is not doubled.
				      VGJNumDecItem numDecItem = (VGJNumDecItem) temp;
				      for (int j=0; j< this.rowCount; j++)
					{
					  numDecItem.setElementFromASCIIBytes(j,b, srcOff+ (j*contentRowLength));
					}
				      break;
				    }
				  case 33:
				    {
				      VGJNumDecItem numDecItem = (VGJNumDecItem) temp;
				      for (int j=0; j< this.rowCount; j++)
					{
					  numDecItem.setElementFromASCIIBytes(j,b, srcOff+ (j*contentRowLength));
					}
				      break;
				    }

				  case 30:
				    {
				      VGJNumIntItem numIntItem = (VGJNumIntItem) temp;
				      for (int j=0; j< this.rowCount; j++)
					{
					  numIntItem.setElementFromASCIIBytes(j,b, srcOff+ (j*contentRowLength));
					}
				      break;
				    }
				  case 32:
				    {
				      VGJNumIntItem numIntItem = (VGJNumIntItem) temp;
				      for (int j=0; j< this.rowCount; j++)
					{
					  numIntItem.setElementFromASCIIBytes(j,b, srcOff+ (j*contentRowLength));
					}
				      break;
				    }
				  }
				break;
			      }
			  }
			// srcOff advances for every table item, raw or converted, which keeps it aligned with
			// the layout of the file row.
			srcOff += len;
		      }
		  }

		// Flush any previously formatted byte[]'s
		if (firstLen>0)
		  {
		    // A run still pending after the last item is copied here; without this, trailing raw
		    // items would never reach storage.
		    for (int j=0; j< this.rowCount; j++)
		      {
			destData.setBytes(firstOffset + (j*this.rowLength),
					  b,
					  srcStart + (j * contentRowLength),
					  firstLen);
		      }

		  }
	      }
	    catch(VGJDataFormatException e)
	      {
		// Rethrown as VGJ0305E, naming the table file, the table and the item that failed, with
		// the cause attached.
		Object []msgParm = {descriptor.getTableFileName(), this.getName(), e.getSource().getName() };
		VGJResourceAccessException re =
		  new VGJResourceAccessException( this, "VGJ0305E", msgParm );
		re.addException(e);
		throw re;
              }
	    catch (VGJInvalidIndexException exc) {
		// temp holds the item being processed when the index error occurred.
		Object []msgParm = {descriptor.getTableFileName(), this.getName(), temp.getName() };
		VGJResourceAccessException re =
		  new VGJResourceAccessException( this, "VGJ0305E", msgParm );
		re.addException(exc);
		throw re;
            }
	  }
    }

    /**
     * The loaded flag is set only after both the load and the copy succeed, so a failure leaves
     * the table unloaded and the next access retries.
     */
    public void setup()
	throws VGJResourceAccessException
    {
	VGJTableDescriptor descriptor =
	    super.getApp().getRunUnit().getTableLoader().load( this );
	this.setFromDescriptor( descriptor );
	this.tableLoaded = true;
    }

    public String toString()
    {
	return super.toString();
    }
}
