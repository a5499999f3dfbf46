/*
 * An EglThrowable that carries a navigation outcome string and a flag telling whether that outcome
 * is a URL.
 */
package com.ibm.javart.resources;

import com.ibm.javart.EglThrowable;

public class Forward extends EglThrowable
{
    private static final long serialVersionUID = 70L;
    
    public String _outcome;
    public boolean _isURL;
    
    public Forward(String outcome, boolean isURL) {
        this._outcome = outcome;
        this._isURL = isURL;
    }
    
}
