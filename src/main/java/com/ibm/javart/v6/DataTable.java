package com.ibm.javart.v6;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Set of rows and columns stored with programs.
 * The DataTable content is uninitialized until the table is used.
 * In this case, the table is loaded from its associated descriptor.
 */

public class DataTable
  extends ItemContainer {
  final private static boolean debug = false;

  //Table options
  public static final byte TABLE_STYLE_V1 = 0;		// Version 1 table
  public static final byte TABLE_STYLE_V2 = 1;		// Version 2 table
    
  /**
   * These are bit flags ORed into genOptions. Each must be a distinct power of two so that the &
   * tests below stay independent.
   */
  public final static byte FOLD_OPTV = 1;  // fold (y) / no-fold (n)
  public final static byte RESIDENT_OPTV = 2; // resident (y) / load on call (n)
  public final static byte SHARED_OPTV = 4; // shared (y)
  public final static byte KEEPAFTERUSE_OPTV = 8;

  //Table type values
  public static final byte BASIC_TYPE = 0;
  public static final byte MATCHVALID_TYPE = 1;
  public static final byte MATCHINVALID_TYPE = 2;
  public static final byte RANGEMATCH_TYPE = 3;
  public static final byte MESSAGE_TYPE = 4;
  
  
  
  // Data members   
  private byte genOptions;
  private int rowCount = 0;
  private int rowLength;
  /**
   * This is the width of one row in the descriptor data. It can exceed rowLength, because types 1
   * and 3 take two bytes per declared byte there.
   */
  private int contentRowLength;
  protected boolean tableLoaded;
  private byte tableType;
  private String contentName;
  
  /**
   * Construct a DataTable
   * @param newName	name of the table
   * @param pgm		program to which the table belongs
   * @param newNumItems	number of items in the table
   * @param newRowLen	length of each row in bytes
   * @param doKeepAfterUse	do not discard the internal data of the table after use when true
   */
  protected DataTable(String newName, App pgm,
                      int newNumItems, int newRowLen,
                      boolean doKeepAfterUse) {
	this(newName, pgm, newNumItems, newRowLen, doKeepAfterUse, BASIC_TYPE);
  }

	/**
	 * Construct a DataTable
	 * @param newName	name of the table
	 * @param pgm		program to which the table belongs
	 * @param newNumItems	number of items in the table
	 * @param newRowLen	length of each row in bytes
	 * @param doKeepAfterUse	do not discard the internal data of the table after use when true
	 * @param tableType	one of the table types listed above (e.g., MESSAGE_TYPE)
	 */
  protected DataTable(String newName, App pgm,
                      int newNumItems, int newRowLen,
                      boolean doKeepAfterUse, byte tableType) {
    super(newName, pgm, newNumItems);
    rowLength = newRowLen;
    contentRowLength = 0;
    // Only KEEPAFTERUSE is known at construction. Resident and shared bits are ORed in later from
    // the descriptor.
    genOptions = 0;
    if (doKeepAfterUse){
    	genOptions |= KEEPAFTERUSE_OPTV;
    }
    tableLoaded = false;
    this.tableType = tableType;
  }



  /**
   * Adds an item and keeps track of the length of a row in the content data
   */
  public void addContent(Content itemToAdd) {
    super.addContent(itemToAdd);
    JavartDataItem item = (JavartDataItem) itemToAdd;
    if (item.isSharedSingle() || item.isUnion()) {
      // Types 1 and 3 occupy two bytes per declared byte in descriptor data. For example, a type 1
      // item of length 10 adds 20 here, matching the len *= 2 in setFromDescriptor.
      if (item.getType() == 1 || item.getType() == 3)
          contentRowLength += 2 * item.getLengthInBytes();
      else
    	  contentRowLength += item.getLengthInBytes();
    }
  }

  /**
   * Return table content bytes
   */
  public byte[] getBytes(int byteOrder) {
    // This does not load the table. Before setup, rowCount is 0 and the result is an empty array.
    byte[] dataOut = new byte[rowCount * rowLength];
    Iterator i = getItemList().iterator();
    while (i.hasNext()) {
      JavartDataItem vgjDi = (JavartDataItem) i.next();
      if (vgjDi.isSharedSingle() || vgjDi.isUnion()) {
        try {
          // Each item writes at its own offsets. An item that throws ResourceAccessException
          // leaves its bytes zero.
          vgjDi.getOffsetBytes(dataOut, byteOrder);
        }
        catch (ResourceAccessException resAccEx) {
            // -- NOOP --
        }
      }
    }
    return dataOut;
  }

  /**
   * Return table content bytes -- returns an empty array here
   * @param byteOrder byte order of target machine
   * @param encoding encoding name
   */
  public byte[] getBytes(int byteOrder, String encoding) {
    // This variant always returns an empty array, whatever the encoding or checksum.
    return new byte[0];
  }

  /**
   * Set table content from bytes -- does nothing here
   */
  public void setFromBytes(byte[] data, int byteOrder, String encoding) {
  }

  public int getContentRowLength() {
    return contentRowLength;
  }

  public ArrayList getHighLevelItemList() throws ResourceAccessException {
      if (!isLoaded()) {
        setup();
      }
      ArrayList highLevelList = super.getHighLevelItemList();
      // Only for app type 501, a single item covering the whole row is inserted first, with occurs
      // set to rowCount.
      if (getApp().getType() == 501) {
        JavartDataItem tableModel = new Cha("table columns", getApp(), this, 3, rowCount, rowLength, 0, 0, rowLength);
        tableModel.setOccurs(rowCount);
        highLevelList.add(0, tableModel);
      }
      return highLevelList;
  }

  public int getLengthInBytes() throws ResourceAccessException {
      if (!isLoaded()) {
        setup();
      }
      // For example, 10 rows of 40 bytes give 400.
      return rowCount * rowLength;
  }

  /**
   * Return the number of rows in this table
   */
  public int getRowCount() throws ResourceAccessException {
    if (!isLoaded()) {
      setup();
    }
    return rowCount;
  }

  /**
   * Return the length of a row in bytes
   */
  public int getRowLength() {
    return rowLength;
  }

  // table type
  public int getTableType(){
	  return tableType;
  }
  
  // Whether the table's data should be kept in the runtime even if the table is unused.
  public boolean isKeepAfterUse(){
  	// This needs no load, because the flag is set in the constructor.
  	return (genOptions & KEEPAFTERUSE_OPTV) != 0;
  }
  
  /**
   * Whether the table's data is loaded into the runtime currently.
   */
  public boolean isLoaded() {
    return tableLoaded;
  }

  /**
   * Indicate whether the table's data should be kept in the runtime process for the rununit.
   */
  public boolean isResident() throws ResourceAccessException {
    if (!isLoaded()) {
      setup();
    }
    // The resident and shared bits come from the descriptor, so the table must be loaded before
    // they are meaningful.
    return (genOptions & RESIDENT_OPTV) != 0;
  }

  /**
   * Indicate whether the table's data should be kept in the runtime process for the whole application.
   */
  public boolean isShared() throws ResourceAccessException {
    if (!isLoaded()) {
      setup();
    }
    return (genOptions & SHARED_OPTV) != 0;
  }

  /**
   * Discard table's data as soon as it's no longer used by any program.
   */
  public void release(boolean isGCing)
    throws ResourceAccessException {
      // This covers a table that was never loaded or was already released, so the loader's use
      // count is not decremented twice.
      if (!tableLoaded) {
          return; // The table has not been used.
      }
      
      RunUnit ru = getApp().getRunUnit();
      TableLoader loader = ru.getTableLoader();
      loader.release(this);
      // The table is marked unloaded before the discard check, so the next access reloads it
      // through setup.
      tableLoaded = false;
	  //Check if the contents need to be discarded
	  if(isGCing || (loader.getUseCount(this) != 0 ) ){
		  return;
	  }

	  Trace trc = ru.getTrace();
	  if(trc.traceIsOn(Trace.TABLE_TRACE)){
		  trc.put(
			      new StringBuffer().append(
			          "Releasing contents of table "
			      ).append(getName()).toString()			  		  
		  );
	  }
      
	  //resetting the internal data references so they can be garbage collected
      setup((InternalData) null);
      Iterator items = getItemList().iterator();
      while (items.hasNext()) {
          JavartDataItem item = (JavartDataItem) items.next();
          item.freeInternalData();
      }

  }

  public void finalize() throws Throwable{
    try{
      // super.finalize runs even if release throws.
      release(true);
    }finally{
      super.finalize();
    }
  }

  /**
   * Set table content from bytes
   */
  public void setFromBytes(byte[] bytes, int byteOrder) throws DataFormatException {
    if (!isLoaded()) {
        // Any remainder is ignored; for example, 405 bytes with rowLength 40 give 10 rows. A
        // rowLength of 0 throws ArithmeticException. An already loaded table keeps its row count.
        rowCount = bytes.length / rowLength;
        setup(bytes.length);
        setAllOccurs(rowCount);
    }
    Iterator i = getItemList().iterator();
    while (i.hasNext()) {
      JavartDataItem vgjDi = (JavartDataItem) i.next();
      if (vgjDi.isSharedSingle() || vgjDi.isUnion()) {
        try {
          vgjDi.setFromOffsetBytes(bytes, byteOrder, vgjDi.getOccurs());
        }
        catch (ResourceAccessException resAccEx) {
            // -- NOOP --
        }
      }
    }
    // This marks the table loaded without going through the TableLoader.
    tableLoaded = true;
  }

/**
 * Set table content from a descriptor and data for the table.
 *   The data stored in the descriptor is assumed to be the actual table.
 */
  protected void setFromDescriptor(TableDescriptor tableDescriptor) throws ResourceAccessException {
    rowCount = tableDescriptor.getTableRowCount();
    // Flags are only ever ORed in, never cleared.
    genOptions |= tableDescriptor.getTableAttribs();
    byte[] tableData = tableDescriptor.getTableData();
    boolean shareNewInternalData = false;
    
    // If the table is shared, then it might already be set up from another table in the application.
    if ((genOptions & SHARED_OPTV) != 0) {
        InternalData id = tableDescriptor.getInternalData();
        if (id != null) {
            // In this case we're done -- the data has already been loaded.
        	Trace trc = getApp().getRunUnit().getTrace();
        	if(trc.traceIsOn(Trace.TABLE_TRACE)){
        		trc.put(
        			      new StringBuffer().append(
        			          "Using preloaded data for shared table "
        			      ).append(getName()).toString()			  		  
        			  );
        	}
        	 
            setup(id);
            setAllOccurs(rowCount);
            return;
        }
        shareNewInternalData = true;
    }

    // Version 0 table data is used as the internal data directly.
    if (tableDescriptor.getTableVersion() == TABLE_STYLE_V1) {
        // Version 0 data becomes the internal data unchanged, so its layout must already use
        // rowLength per row.
        setup(new InternalData(tableData));
        setAllOccurs(rowCount);
    }
    else {
        setup(rowCount * rowLength);
        setAllOccurs(rowCount);
        ArrayList iList = getItemList();
        InternalData iData = getData();
        int startIdxTarget = 0;
        int startIdxSource = 0;
        // bytesPending sums a run of consecutive raw-copy items. The run is copied once per row;
        // for example, raw items of 4 and 6 bytes give one 10-byte copy per row.
        int bytesPending = 0;
        int dataIdx = 0;
        boolean isAscii = JavartSystem.isASCII();
        try {
            for (int j = 0; j < iList.size(); j++) {
                JavartDataItem vgjDi = (JavartDataItem) iList.get(j);
                if (vgjDi.isSharedSingle() || vgjDi.isUnion()) {
                    int iType = vgjDi.getType();
                    int len = vgjDi.getLengthInBytes();
                    // On ASCII platforms, types 30 to 33 and 52 to 56 are also copied raw.
                    // Elsewhere, 30 to 33 are converted from ASCII.
                    if (isAscii) {
                        switch (iType) {
                            case 4 :
                            case 5 :
                            case 10 :
                            case 11 :
                            case 12 :
                            case 13 :
                            case 14 :
                            case 15 :
                            case 30 :
                            case 31 :
                            case 32 :
                            case 33 :
                            case 40 :
                            case 41 :
                            case 42 :
                            case 43 :
                            case 52 :
                            case 53 :
                            case 54 :
                            case 55 :
                            case 56 :
                                // These types are copied without conversion.
                                // Collect a contiguous segment of data to copy at once.
                                if (bytesPending == 0) {
                                    startIdxSource = dataIdx;
                                    startIdxTarget = vgjDi.getOffset(0);
                                }
                                bytesPending += len;
                                break;
                            default :
                                // The pending run must be flushed before a converting item,
                                // because startIdxSource and startIdxTarget are reset when the
                                // next run begins.
                                if (bytesPending > 0) {
                                    for (int i = 0; i < rowCount; i++) {
                                        // Target rows step by rowLength and source rows by
                                        // contentRowLength. For example, row 2 of a run at source
                                        // offset 0 with contentRowLength 30 reads from byte 60.
                                        iData.setBytes(startIdxTarget + (i * rowLength), tableData, startIdxSource + (i * contentRowLength), bytesPending);
                                    }
                                    bytesPending = 0;
                                }
                                ChaItem vgjCi = (ChaItem) vgjDi;
                                for (int i = 0; i < rowCount; i++) {
                                    vgjCi.setElementFromUnicodeBytes(i, tableData, dataIdx + (i * contentRowLength));
                                }
                                // Type 2 takes len bytes in the source. Types 1 and 3 take twice
                                // that.
                                if (iType != 2) {
                                    len *= 2; //Unicode
                                }
                                break;
                        }
                    }
                    else {
                        switch (iType) {
                            case 4 :
                            case 5 :
                            case 10 :
                            case 11 :
                            case 12 :
                            case 13 :
                            case 14 :
                            case 15 :
                            case 40 :
                            case 41 :
                            case 42 :
                            case 43 :
                                // These types are copied without conversion.
                                // Collect a contiguous segment of data to copy at once.
                                if (bytesPending == 0) {
                                    startIdxSource = dataIdx;
                                    startIdxTarget = vgjDi.getOffset(0);
                                }
                                bytesPending += len;
                                break;
                            default :
                                if (bytesPending > 0) {
                                    for (int i = 0; i < rowCount; i++) {
                                        iData.setBytes(startIdxTarget + (i * rowLength), tableData, startIdxSource + (i * contentRowLength), bytesPending);
                                    }
                                    bytesPending = 0;
                                }
                                switch (iType) {
                                    case 1 :
                                    case 2 :
                                    case 3 : {
                                        ChaItem vgjCi = (ChaItem) vgjDi;
                                        for (int i = 0; i < rowCount; i++) {
                                            vgjCi.setElementFromUnicodeBytes(i, tableData, dataIdx + (i * contentRowLength));
                                        }
                                        if (iType != 2) {
                                            len *= 2; //Unicode
                                        }
                                        break;
                                    }
                                    case 30 :
                                    case 32 : {
                                        NumIntItem vgjNii = (NumIntItem) vgjDi;
                                        for (int i = 0; i < rowCount; i++) {
                                            vgjNii.setElementFromASCIIBytes(i, tableData, dataIdx + (i * contentRowLength));
                                        }
                                        break;
                                    }
                                    case 31 :
                                    case 33 : {
                                        NumDecItem vgjNdi = (NumDecItem) vgjDi;
                                        for (int i = 0; i < rowCount; i++) {
                                            vgjNdi.setElementFromASCIIBytes(i, tableData, dataIdx + (i * contentRowLength));
                                        }
                                        break;
                                    }
                                    default :
                                        break;
                                }
                                break;
                        }
                    }
                    // dataIdx is the item's offset within a descriptor row. The widths summed here
                    // must equal contentRowLength.
                    dataIdx += len;
                }
            }
            // This flushes a run that reaches the last item.
            if (bytesPending > 0) {
                for (int i = 0; i < rowCount; i++) {
                    iData.setBytes(startIdxTarget + (i * rowLength), tableData, startIdxSource + (i * contentRowLength), bytesPending);
                }
            }
        }
        catch (DataFormatException dataFmtEx) {
            // A conversion failure becomes VGJ0305E, naming the table file, this table and the
            // failing item. The original exception is attached.
            Object[] subs = {
                tableDescriptor.getTableFileName(),
                getName(),
                dataFmtEx.getSource().getName()};
            ResourceAccessException resAccEx =
                new ResourceAccessException(this, "VGJ0305E", subs);
            resAccEx.addException(dataFmtEx);
            throw resAccEx;
        }
        catch (ResourceAccessException resAccEx) {
            throw resAccEx;
        }
        catch (InvalidIndexException invIdxEx) {
            throw new ResourceAccessException(invIdxEx);
        }
    }
    if (shareNewInternalData) {
        // Data is published only after it is fully built, and only for a shared table that found
        // no preloaded data.
        tableDescriptor.setInternalData(getData());
    }
}

  /**
   * Load the table into memory.
   */
    public void setup() throws ResourceAccessException {
        TableLoader tableLoader = getApp().getRunUnit().getTableLoader();
        TableDescriptor tableDescriptor = tableLoader.load(this);
        setFromDescriptor(tableDescriptor);       
        // tableLoaded is set only after setFromDescriptor returns. If setFromDescriptor throws,
        // the next access retries the load.
        tableLoaded = true;
	}



  public String toString() {
      return super.toString();
  }

  public String getContentName() {
      // contentName, when set, overrides the table's name.
      if (contentName != null) {
          return contentName;
      }
      else {
          return getName();
      }
  }

  public void setContentName(String newContentName) {
      contentName = newContentName;
  }

  public byte[] getDescription(int byteOrder) throws Exception {
      return new byte[0];
  }

  public boolean invalidOnCall() {
      return true;
  }

  /**
   * Returns a table entry named in a qualified way
   * @param qualifiedName in dot-notation, e.g., a.b.c.
   * @return the item if it exists, null otherwise
   */
  public JavartDataItem getItemNamed(String qualifiedName) {
    ArrayList allItems = this.getItemList();
	int numItems = 
		(allItems == null) ? 
			0 : allItems.size();
    for(int i = 0; i < numItems; ++i) {
		JavartDataItem thisItem = (JavartDataItem) allItems.get(i);
		// The match ignores case and the first matching item wins. A null item list gives null.
		if(thisItem.getQualifiedName().equalsIgnoreCase(qualifiedName)) {
			return thisItem;
		}
    }
	
    return null;
  }
}
