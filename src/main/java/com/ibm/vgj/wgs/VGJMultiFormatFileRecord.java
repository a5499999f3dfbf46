package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

/**
 * Base class for file records that may be variable length,
 * using a record length item and/or a number of occurs item.
 *
 */
public abstract class VGJMultiFormatFileRecord extends VGJFileRecord {
    /**
     * The version number
     */
    static final public String VERSION = "4.5"; //$NON-NLS-1$

    /**
     * The copyright string
     */
    static final public String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999, 2000"; //$NON-NLS-1$

    private boolean isVariableLength = false;
    private VGJNumericItem recordLengthItem = null;
    private int rliIndex;
    private VGJNumericItem numberOfOccursItem = null;
    // variables used if numberOfOccurs value are supplied
    private int fixedPartLength;
    private int maxArrayElementLength;

    /**
     * Constructor.
     *
     * @param name The name of this file record
     * @param app The application containing this 
     *        file record 
     * @param offset The offset of this file record
     *               within the application. 
     * @param length The length of this file record.
     * @param typeNames The type names for the record items.
     */
    protected VGJMultiFormatFileRecord(
                                        String name,
                                        VGJApp app,
                                        int offset,
                                        int length,
                                        String typeNames) {
        super(name, app, offset, length, typeNames);
    }

    /**
     * Adds the record length item and number of occurs item entries
     * to the access descriptor, followed by the rest of the descriptor.
     *
     * @param baseAddress     offset from which to start building the descriptor
     * @param start           current index within the descriptor array
     * @return int
     */
    protected int buildDescriptor(int baseAddress, int start) {
        int next = start;
        int idx = next;

        VGJNumericItem rliItem = getActualRLI();
        if (rliItem != null) {
            // Each entry is 6 bytes: marker, 2-byte offset, CSO type and 2-byte length, matching
            // the 6 added per item in getDescriptorLength.
            descriptor[idx++] = -7;
            CSOIntConverter.get2Bytes(rliItem.getLogicalOffset(), baseAddress, descriptor, idx);
            idx += 2;
            descriptor[idx++] = rliItem.getCSOType();
            CSOIntConverter.get2Bytes(rliItem.getLengthInBytes(), baseAddress, descriptor, idx);
            idx += 2;
        }
        if (numberOfOccursItem != null) {
            descriptor[idx++] = -5;
            CSOIntConverter.get2Bytes(numberOfOccursItem.getLogicalOffset(), baseAddress, descriptor, idx);
            idx += 2;
            descriptor[idx++] = numberOfOccursItem.getCSOType();
            CSOIntConverter.get2Bytes(numberOfOccursItem.getLengthInBytes(), baseAddress, descriptor, idx);
            idx += 2;
        }
        start = super.buildDescriptor(baseAddress, idx);
        return start;
    }

    /**
     * A record length item that belongs to another container is not described in this record's
     * descriptor.
     */
    private VGJNumericItem getActualRLI() {
        VGJNumericItem actualRLI = recordLengthItem;
        if (recordLengthItem != null)
            if (recordLengthItem.getContainer() != this) actualRLI = null;
        return actualRLI;
    }

    /**
    * Get the occurs indicator for the descriptor.
    * @returns byte
    */
    protected byte getCmOccIndicator(){
        byte retByte;
        if (numberOfOccursItem != null){
            retByte = (byte) 0xFC;
        }
        else{
            retByte = super.getCmOccIndicator();
        }
        return retByte;
    }

    /** 
    * Get the length of the descriptor.
    * @returns int
    */
    protected int getDescriptorLength() {
        int myLength = super.getDescriptorLength();
            // Must stay in step with buildDescriptor, which writes these same 6-byte entries under
            // the same conditions.
            if (getActualRLI() != null) myLength += 6;
            if (numberOfOccursItem != null) myLength += 6;
        return myLength;
    }

    /**
    * Get the numeric item containing the number of occurs,
    * or null if there is none.
    */
    public VGJNumericItem getNumberOfOccursItem(){
      return numberOfOccursItem;
    }

    /**
    * Get the numeric item containing the record length, or null
    * if there is none.
    */
    public VGJNumericItem getRecordLengthItem(){
      return recordLengthItem;
    }

    /**
    * Get the record length for a write.  If the record is not
    * variable length, simply returns logical size.
    */
    protected int getWriteLength() throws VGJUserOverflowException{
        int recordLength = 0;
        if (!isVariableLength){
            recordLength = super.getLogicalSize();
        }
        else{
            try{
                if (numberOfOccursItem != null){
                    int lastOccurs;
                    lastOccurs = numberOfOccursItem.intValue(0);
                    // With an occurs item the length is computed and written back to the record
                    // length item; for example fixed part 20, 3 occurs and element length 10 give
                    // 50.
                    int selfLength = fixedPartLength + (lastOccurs * maxArrayElementLength);
                    recordLength = selfLength;
                    if (recordLengthItem != null){
                        recordLengthItem.assign(rliIndex, selfLength);
                    }
                }
                else{
                    if (recordLengthItem != null){
                        // Without an occurs item the record length item's own value is the write
                        // length.
                        recordLength = recordLengthItem.intValue(rliIndex);
                    }
                }
            }
            catch(VGJInvalidIndexException e) { /* shouln't happen */ }
            catch(VGJResourceAccessException e) { /* shouln't happen */ }
            catch(VGJDataFormatException e) { /* shouln't happen */ } 
         }
         return recordLength;
    }

    /**
    * Return whether this is a variable or fixed length record.
    */
    public boolean isVariableLength(){
      return isVariableLength;
    }

    /**
    * Set the read length in the the record length item (if not null).
    */
    protected void setReadLength(int readLen){
        if (isVariableLength && recordLengthItem != null){
            try{
                recordLengthItem.assign(rliIndex, readLen);
            }
            catch(VGJInvalidIndexException e) { /* shouln't happen */ }
            catch(VGJResourceAccessException e) { /* shouln't happen */ }
            catch(VGJUserOverflowException e) { /* shouln't happen */ }
        }
    }

    /**
    * Set the record length item and its index.
    */
    public void setRecordLengthItem(VGJNumericItem rli, int rliIndex){
        recordLengthItem = rli;
        this.rliIndex = rliIndex;
     }


    /**
      * Setup method called by FileRecord subclasses during construction.
      * @param descriptorLength The length of the access descriptor to the 
      *        described records within this file.
      * @param rli If the file accessor has a record length item,
      *        the item is passed in here.  This item is set to the
      *        length read.
      * @param noi If the file accessor has a number of occurs item,
      *        the item is passed in here.
      * @param fixedPL If the file accessor has a number of occurs item,
      *        this indicates the fixed size length of the record.
      * @param maxArrayEleLen If the file accessor has a number of 
      *        occurs item, this indicates the length of the single
      *        array element.
      */
    protected void setup(int descriptorLength, VGJNumericItem rli,
                          VGJNumericItem noi,
                          int fixedPL, int maxArrayEleLen) {
        super.setup(descriptorLength);
        // A record is variable length when it has either a record length item or an occurs item;
        // otherwise setReadLength does nothing.
        isVariableLength = (rli != null || noi != null);
        if (isVariableLength){
            recordLengthItem = rli;
            // setup always starts at occurrence 0; setRecordLengthItem can change the index later.
            rliIndex = 0;
            numberOfOccursItem = noi;
            if (numberOfOccursItem != null){
                fixedPartLength = fixedPL;
                maxArrayElementLength = maxArrayEleLen;
            }
        }
    }
}
