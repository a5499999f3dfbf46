/*
 * Abstract base for overflow errors, passing source, message ID, substitutions and detail straight
 * to JavartException.
 */
package com.ibm.javart.v6;

public abstract class OverflowException extends JavartException {

    OverflowException(
        JavartPart pSource,
        String pFullID,
        Object[] pSubs,
        Object pDetail) {
        super(pSource, pFullID, pSubs, pDetail);
    }
}
