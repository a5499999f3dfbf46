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
      * @param place         int value used only for global
      *                      items
      * @param length        the length of this numdec
      * @param decimals      the number of decimal places
      * @param occurs        the number of occurrences
      * @param elemLength    the length of a single element
      * @param format        the format of this item
      * @param flags         the item flags
      */
    public VGJNumDec(
        String name,
        VGJApp app,
        VGJItemContainer containerItem,
        int place,
        int length,
        int decimals,
        int occurs,
        int elemLength,
        int format,
        int flags) {
        super(name,
        app,
        containerItem,
        place,
        length,
        decimals,
        occurs,
        elemLength,
        format,
        flags);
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
