package com.ibm.vgj.wgs;

/**
  * A VGJ class for Vagen/gen generated topLevel NumDec
  */
public class VGJNumDec extends VGJNumDecItem {
    /**
      * The version number
      */
    static final public String VERSION = "4.0";

    /**
      * The copyright string
      */
    static final public String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

    /**
      * Constructor
      *
      * @param name          the name of this item
      * @param app           the application to which this item belongs
      * @param containerItem the container item for this item
      * @param level         the internal data item level
      * @param occurs        the number of occurrences
      * @param occursOffset  the occurrence offset
      * @param physicalOffset the physical offset
      * @param logicalOffset the logical offset
      * @param length        the length of this numdec
      * @param decimals      the number of decimal places
      */
    public VGJNumDec(
        String name,
        VGJApp app,
        VGJItemContainer containerItem,
        int level,
        int occurs,
        int occursOffset,
        int physicalOffset,
        int logicalOffset,
        int length,
        int decimals) {
        super(name,
        app,
        containerItem,
        level,
        occurs,
        occursOffset,
        physicalOffset,
        logicalOffset,
        length,
        decimals);
        // Sets the positive sign byte to the zone digit zero of the runtime's character set.
        if (IS_ASCII) {
            positiveSign = (byte) NUM_NUMC_ASCII_POSITIVE_SIGN;
        } else {
            positiveSign = (byte) NUM_EBCDIC_POSITIVE_SIGN;
        }
    }

    /**
      * Returns the CSO type for this item.
      * @return byte
      */
    public byte getCSOType() {
        return 6;
    }

    /**
      * Return the type for this item
      * @return int
      * @see VGJRecordDescription
      */
    public int getType() {
        return 31;
    }
}
