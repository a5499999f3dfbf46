package com.ibm.javart.v6;

/**
 * Holds a literal's text; subclasses supply the filler character and whether it is double-byte.
 */
public abstract class JavartStringLiteral {
    /** Holds the string value. */
    private String str;

    /**
     * @param string the intial value for the stringliteral
     */
    protected JavartStringLiteral(String string) {
        this.str = string;
    }

    /**
     * @return the byte array for the Filler char.
     */
    public abstract byte[] getFillerBytes();

    /**
     * @return the filler char.
     */
    public abstract char getFillerChar();

    /**
    * inquires if this is a double byte string literal
     */
    abstract boolean isDoubleByte();

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.str;
    }
}
