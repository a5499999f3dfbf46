package com.ibm.vgj.wgs;

/**
 *   The VGJSqlBin4Int class extends VGJBin4Int for holding SQL binary (FULLWORD) items.
 *   This class is aware of and handles null indicator values imported from or exported
 *   to associated SQL resources.
 *   <p>
 *    <em><b>COBOL description entries for this special workstation simple integer</b>
 *   :</em>
 *   <ul>
 *   <li> PIC S9(8)B
 *   <li> PIC SV9(8)B
 *   <li> BINARY PIC S9(8)v99
 *   <li> PIC 9(8)B
 *   <li> PIC SV9(8)B and PIC 9v9(8)B
 *   <li> BINARY PIC 9(8)v99
 *   </ul>
 */
 public class VGJSqlBin4Int extends VGJBin4Int implements VGJSqlItem {
	 public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	 public static final String VERSION = "4.5";
	 private short[] nullIndicator;
 /**
  *   Creates a new VGJSqlBin4Int instance.
  *
  *   @param vgjId the identifier for the new run-time field
  *   @param container the parent container of the new field instance
  *   @see VGJNumericItem
  */
 public VGJSqlBin4Int( String vgjId,VGJApp app,VGJItemContainer container,int level,int occurs,int occursOffset,int physicalOffset,int logicalOffset ) {
	super(vgjId,app,container,level,occurs,occursOffset,physicalOffset,logicalOffset);
	// One indicator per occurrence, indexed like the item's value; -1 means null and 0 means not
	// null.
	nullIndicator = new short[occurs];
 }
 /**
  *   Sets up an instance representing a <em>deep-assigned</em>
  *   version of the item specified as the replacement argument.
  *
  *   @param srcItem the VGJSqlBin4Int instance to be assigned to this instance.
  *   @exception VGJDataFormatException  thrown when an attempt is made to refer to a field
  *   attribute which has not been defined.
  *   @exception VGJUserOverflowException  an attempt was made to write past the process
  *   definition of a field, typically resulting from a group move or file read where the target
  *   size was smaller than the source size.
  */
 public void assign(int tgtIdx,VGJSqlBin4Int srcItem,int srcIdx) throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException 
 {
	 super.assign(tgtIdx, srcItem, srcIdx);
	 // The null state is copied after the value, because assigning the value marks the item
	 // changed and clears it.
	 setNullIndicator(tgtIdx, srcItem.getNullIndicator(srcIdx));
 }
 /**
  *   get the null indicator
  */
 public short getNullIndicator(int index) {
	 return nullIndicator[index];
 }
 /**
  *   Check if the item is null
  */
 public boolean isNull(int index) throws VGJInvalidIndexException {
 	try {
 		// An index failure reported as VGJResourceAccessException is ignored, so an out-of-range
 		// index can still fail on the array access.
 		checkIndex( index );
 	} catch (VGJResourceAccessException rae) {
		
 	}
	if (nullIndicator[index] == -1) {
		return true;
	}		
	return false;
 }
 /**
  *   The value of the field has been changed; the item is no longer null.
  */
 protected void itemChanged(int index) {
 	super.itemChanged(index);
 	// Any change to the value clears the null state.
 	setNull(false);
 	setNullIndicator(index, (short) 0);
 }
 /**
  *   Assigns a new value to the item, indicating that it is
  *   null or not.
  *
  *   @param isNull the value representing the NULL indicator state.
  */
 public void setNull(int index, boolean isNull ) throws VGJInvalidIndexException {
 	try {
 		checkIndex( index );
 		
		if (isNull) {
			// Clears the value only on the transition to null, so repeated null settings do not
			// empty the element again.
			if (nullIndicator[index] != -1) {
				assign(index, 0L);
				nullIndicator[index] = -1;
			}		
		} else {
			nullIndicator[index] = 0;
		}
 	} catch (VGJResourceAccessException rae) {
		
	} catch (VGJUserOverflowException uoe) {
	}
 }
 /**
  *   Set the null indicator
  */
 public void setNullIndicator(int index, short indicator) {
	 nullIndicator[index] = indicator;
 }
 }  //end VGJSqlBin4Int
