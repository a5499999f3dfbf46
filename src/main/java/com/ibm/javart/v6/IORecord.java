package com.ibm.javart.v6;

/**
 * Shared superclass of the I/O record variations, holding the I/O status
 * values and the "boolean" functions that test them.
 */
public abstract class IORecord extends JavartRecord {

    /**
     * Below are the currently defined status values
     */

    public static final int IO_STATUS_OK = 0; // No error

    /**
     * Status values are single bits, so several conditions can be set at once and each errIs
     * method tests one bit.
     */
    public static final int IO_STATUS_EOF = 1; // Record not found during
                                               // sequential read

    public static final int IO_STATUS_NRF = 2; // Next Record not found

    public static final int IO_STATUS_LOK = 4; // Lock Failed

    public static final int IO_STATUS_DUP = 8; // Duplicate value found

    public static final int IO_STATUS_UNQ = 16; // Can only update or delete a
                                                // record previously retrieved
                                                // with LOK

    public static final int IO_STATUS_DED = 32; // Deadlock detected

    /**
     * Values 64 and 128 are unused; the higher codes start at 256.
     */
    public static final int IO_STATUS_FUL = 256; // File is full

    public static final int IO_STATUS_FMT = 512; // Format error

    public static final int IO_STATUS_FNF = 1024; // File does not exist

    public static final int IO_STATUS_FNA = 2048; // File is not accessible

    public static final int IO_STATUS_ERR = 4096; // Failure not otherwise
                                                  // categorized

    public static final int IO_STATUS_HRD = 8192; // Device failure

    protected IORecord(String name, App pgm, int numItems, int logicalSize) {
        super(name, pgm,numItems, logicalSize);
    }

    /**
     * Check whether the DED status bit (32) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsDED() {
        // The result is true whenever the bit is present, even if other bits are set too; it does
        // not require the status to equal DED alone.
        return (getIoStatus() & IO_STATUS_DED) != 0;
    }

    /**
     * Check whether the DUP status bit (8) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsDUP() {
        return (getIoStatus() & IO_STATUS_DUP) != 0;
    }

    /**
     * Check whether the EOF status bit (1) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsEOF() {
        return (getIoStatus() & IO_STATUS_EOF) != 0;
    }

    /**
     * Check whether the ERR status bit (4096) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsERR() {
        return (getIoStatus() & IO_STATUS_ERR) != 0;
    }

    /**
     * Check whether the FMT status bit (512) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsFMT() {
        return (getIoStatus() & IO_STATUS_FMT) != 0;
    }

    /**
     * Check whether the FNA status bit (2048) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsFNA() {
        return (getIoStatus() & IO_STATUS_FNA) != 0;
    }

    /**
     * Check whether the FNF status bit (1024) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsFNF() {
        return (getIoStatus() & IO_STATUS_FNF) != 0;
    }

    /**
     * Check whether the FUL status bit (256) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsFUL() {
        return (getIoStatus() & IO_STATUS_FUL) != 0;
    }

    /**
     * Check whether the HRD status bit (8192) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsHRD() {
        return (getIoStatus() & IO_STATUS_HRD) != 0;
    }

    /**
     * Check whether the LOK status bit (4) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsLOK() {
        return (getIoStatus() & IO_STATUS_LOK) != 0;
    }

    /**
     * Check whether the NRF status bit (2) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsNRF() {
        return (getIoStatus() & IO_STATUS_NRF) != 0;
    }

    /**
     * Check whether the UNQ status bit (16) is set.
     *
     * @return true if the bit is set, false otherwise
     */
    public boolean errIsUNQ() {
        return (getIoStatus() & IO_STATUS_UNQ) != 0;
    }

    /**
     * Returns the current I/O status bits.
     *
     * @return the I/O status
     */
    public abstract int getIoStatus();

}
