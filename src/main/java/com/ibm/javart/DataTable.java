package com.ibm.javart;

import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

public abstract class DataTable extends OverlayContainer {
	
	private static final long serialVersionUID = 70L; 

	private boolean shared;
	private boolean resident;
	private int useCount;
	private int type;
	
	/**Basic Data Table*/
	public static final int TYPE_BASIC = 1;
	/**Message Data Table*/
	public static final int TYPE_MESSAGE = 2;
	/**Match Valid Data Table*/
	public static final int TYPE_MATCH_VALID = 3;
	/**Match Invalid Data Table*/
	public static final int TYPE_MATCH_INVALID = 4;
	/**Range Check Data Table*/
	public static final int TYPE_RANGE_CHECK = 5;
	
	/**
	 * Creates a new data table entity with buffer size of size.
	 * @param aName the name of the table
	 * @param aSize the size of the data table
	 * @param aShared true if the table is shared, false if not
	 * @param aResident true if table is resident, false if not
	 * @param aType the type of data table (TYPE_*)
	 */
	public DataTable(String aName, int aSize, boolean aShared, boolean aResident, int aType) {
        super(aName, null, aSize, aSize);    
        shared = aShared;
        resident = aResident;
		type = aType;
		// The creator counts as the first user. decrementUseCount never goes below zero.
		useCount = 1;
	}
	
	/**
	 * Initializes the data table
	 * @throws JavartException
	 */
	abstract public void init(Program program) throws JavartException;
	
	/**Returns my used count*/
	public int useCount() {
		return useCount;
	}
	
	/**Increments my use count*/
	public void incrementUseCount() {
		++useCount;
	}
	
	/**Decrements my use count*/
	public void decrementUseCount() {
		if(useCount > 0){
			--useCount;
		}
	}
	
	/** @return true if this data table is resident */
	public boolean isResident(){
		return resident;
	}
	
	/** @return true if this is a shared data table */
	public boolean isShared(){
		return shared;
	}
	
	/** @return the type of this data table */
	public int getType(){
		return type;
	}
	
	/** Returns the number of rows in this table */
	abstract public int rowCount();
	
	/** Returns the first column of the table */
	public Object firstColumn() throws JavartException{
		// These defaults return null; message() depends on a subclass overriding firstColumn and
		// secondColumn.
		return null;
	}
	
	/** Returns a DynamicArray consisting of the 
	 * first column of this table */
	public DynamicArray firstColumnArray(){
		return null;
	}
	
	/** Returns the second column of the table */
	public Object secondColumn() throws JavartException{
		return null;
	}
	
	/** Returns a DynamicArray consisting of the 
	 * second column of this table */
	public DynamicArray secondColumnArray(){
		return null;
	}
	
	/** Returns the 1-based row indices of this table */
	public Integer[] getezeIndices(){
		// Row numbers run from 1 to rowCount, e.g. 3 rows give {1, 2, 3}; an empty table gives an
		// empty array.
		Integer[] indices = new Integer[rowCount()];
		for(int i = 0; i < indices.length; i += 1) {
			indices[i] = new Integer(i + 1);
		}
		return indices;
	}
	
	/** Returns the message associated with a particular code in a message table */
	public String message(int aCode) throws JavartException{
		// Linear scan over 1-based rows where the first matching code wins. If no row matches,
		// EGL0330E is raised with the code and table name.
		for(int i = 1; i <= rowCount(); i += 1){
			if(Compare.run(ezeProgram, Subscript.run(ezeProgram, firstColumn(), i), aCode, 1) == 0){
			    return ConvertToString.run(ezeProgram, Subscript.run(ezeProgram, secondColumn(), i));
			}
		}
		JavartUtil.throwRuntimeException("EGL0330E", 
			JavartUtil.errorMessage(ezeProgram, "EGL0330E", new Object[] {new Integer(aCode), name()}), ezeProgram);
		return null;
	}
}
