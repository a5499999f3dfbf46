package com.ibm.javart.v6;

/**
 * Class representing the literal item used in I18N capable code
 * generation.  In charge of validating user assignments.
 */
public class SbcsLiteral extends JavartStringLiteral {

    /**
     * Single-byte literal: pads with blanks.
     */
    public SbcsLiteral(String string) {
        super(string);
    }

    public byte[] getFillerBytes() {
        return ChaItem.BLANK_BYTES;
    }

    public char getFillerChar() {
        return ' ';
    }

    boolean isDoubleByte() {
        return false;
    }
}
