package com.ibm.javart.debug;

import com.ibm.javart.sql.DatabaseLogonProvider;

/**
 * A debug session also supplies database logons through DatabaseLogonProvider.
 */
public interface DebugSession extends DatabaseLogonProvider
{

    /**
     * Signals the engine that a warning has occurred.
     * 
     * @param formName
     *            the form's name
     * @param fieldName
     *            the field's name
     */

    public void sendFormFieldWarning(String formName, String fieldName)
            ;
}
