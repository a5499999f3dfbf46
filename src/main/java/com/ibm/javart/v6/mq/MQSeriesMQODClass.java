package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.ResourceAccessException;

import java.util.ArrayList;

/**
 * MQSeries Object Descriptor
 */
public class MQSeriesMQODClass { 
    
    /**
     * Object type
     */
    public int objectType;
    
    /**
     * Object's name
     */ 
    public String objectName;
    
    /**
     * Alternate user ID
     */
    public String alternateUserId;
    
    /**
     * Name of dynamic queue
     */
    public String dynamicQueueName;
    
    /**
     * Name of the object queue manager
     */
    public String objectQueueManagerName;

    /**
     * Class constructor.
     */
    public MQSeriesMQODClass() {
        // With no record, every String field starts as "" and objectType keeps its default of 0.
        initialize(null);
    }

    /**
     * Class constructor.
     * 
     * @param mqODRecord  VGJ record representing MQSeriesMQODClass
     */
    public MQSeriesMQODClass(JavartRecord mqODRecord) {
        initialize( mqODRecord );
    }

    /**
     * Return the string value from a VGJ Cha field by coercing the Object to a String.
     * 
     * @param items  List of VGJ items
     * @param sourceIndex  Index in items list containing the VGJ object
     * @param initialValue  Initial value of String if the data is uninitialized
     * @return Returns the value of the VGJ Cha type
     */
    private String getStringFromVGJCha(ArrayList items, int sourceIndex, String initialValue) 
    {
        try 
        {
            // Each item is assumed to be a Cha; any other item type throws ClassCastException,
            // which the catches below do not handle.
            JavartDataItem tempDataItem = (JavartDataItem) items.get( sourceIndex );
    
            // Reads only element 0 of the field, treating it as a single value.
            String tempString = (String) ((Cha)tempDataItem).getValue( 0 );
    
            if ( isInitialized( tempString ) ) { 
                return tempString; 
            }
        }
        catch (ResourceAccessException rae) {}
        catch (InvalidIndexException iie) {}
        
        return initialValue;
    }
    
    /**
     * Initialize Java class members from VGJ record and handle uninitialized values.
     */
    private void initialize(JavartRecord mqODRecord) {
        
        // Empty Strings are used as the initial values for missing String values
        if ( mqODRecord == null )
        {
            alternateUserId = "";
            dynamicQueueName = "";
            objectName = "";
            objectQueueManagerName = "";
        }
        else
        {
            ArrayList itemList = mqODRecord.getItemList();
            
            // These fixed positions in the record's item list define the field layout: 3 object
            // name, 4 queue manager, 5 dynamic queue, 6 alternate user ID. Reordering the record
            // breaks this mapping.
            alternateUserId = getStringFromVGJCha( itemList, 6, "" );
            dynamicQueueName = getStringFromVGJCha( itemList, 5, "" );
            objectName = getStringFromVGJCha( itemList, 3, "" );
            objectQueueManagerName = getStringFromVGJCha( itemList, 4, "" );
        }
    }
    
    /**
     * Returns <code>false</code> if <code>checkString</code> is null or
     * every character of it is blank.
     */
    private boolean isInitialized( String checkString )
    {
        if (checkString == null) {
            return false;
        }
            
        // Only the space character counts as blank. Tabs or NULs make the value count as
        // initialized.
        for (int i = 0; i < checkString.length(); ++i) {
            if ( checkString.charAt(i) != ' ' ) {
                return true;
            }
        }

        return false;
    }
}
