package com.ibm.javart.mq;

import com.ibm.javart.CharValue;
import com.ibm.javart.Container;

import java.util.ArrayList;

public class MQObjectDescriptor {

	public String alternateUserId;
	public String dynamicQueueName;
	public String objectName;
	public String objectQueueManagerName;
	public int objectType;

	public MQObjectDescriptor() {
		//There is no associated object descriptor record.
		initialize(null);
	}

	public MQObjectDescriptor(Container mqODRecord) {
		initialize(mqODRecord);
	}
	
	private String getStringFromChar(final ArrayList items, final int sourceIndex, final String initialValue) {
		//This cast will always work, since we know we are initializing a MQOD record, and
		//using the ordinal position of the parameters in that record. 
		CharValue tempDataItem = (CharValue) items.get(sourceIndex);
		String tempString = tempDataItem.getValueAsString();
		// An all-blank field falls back to initialValue; any other value is returned unchanged,
		// trailing spaces included.
		if (isInitialized(tempString) == true) {
			return tempString;
		}
		else {
			return initialValue;	
		}	
	}
	
	private void initialize(final Container mqODRecord) {
		// With no record, every name starts as an empty string, never null.
		if (mqODRecord == null) {
			alternateUserId = "";
			dynamicQueueName = "";
			objectName = "";
			objectQueueManagerName = "";
		}
		else {
			//get the actual data items from the call-by-reference input record
			ArrayList itemList = mqODRecord.contents();
			//Assign each property value from the record to the object property. Since the 
			//order of the items in the call-by-reference input record is always the same,
			//we can use the ordinal position of the parameters to extract the
			//values.
			alternateUserId = getStringFromChar(itemList, 6,"");
			// Fields are read by fixed position, 3 to 6; a record with fewer items throws
			// IndexOutOfBoundsException.
			dynamicQueueName = getStringFromChar(itemList, 5,"");
			objectName = getStringFromChar(itemList, 3,"");
			objectQueueManagerName = getStringFromChar(itemList, 4,"");
		}
		return;
	}
	
	/**
	 * A field counts as set only if it holds a character other than a space, so an empty or
	 * all-space field reads as unset; a tab counts as set.
	 */
	private boolean isInitialized(String checkString) {
		for(int i = 0; i < checkString.length(); i++) {
			if (checkString.charAt(i) != ' ')
				return true;
		}
		return false;
	}
}
