/*
 * Declares an exception for called-program results; each constructor forwards a message ID and
 * inserts to JavartException, passing null as the fourth argument.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;
import com.ibm.javart.v6.RunUnit;

public class CalledResultException extends JavartException
{
    public CalledResultException(JavartPart source, String messageID, Object[] messageParms)
    {
        super(source, messageID, messageParms, null);
    }
    
    public CalledResultException(RunUnit rununit, String messageID, Object[] messageParms)
    {
        super(rununit, messageID, messageParms, null);
    }
    
    /**
     * Takes only a message ID, with no source part or run unit.
     */
    public CalledResultException(String messageID)
    {
        super(messageID);
    }
}
