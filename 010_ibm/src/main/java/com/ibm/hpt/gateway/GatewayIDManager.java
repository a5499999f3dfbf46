package com.ibm.hpt.gateway;

import java.security.SecureRandom;
import java.util.Date;

 /**
 * The class GatewayIDManager creates unique ID's for HTTP sessions.
 */

public class GatewayIDManager
{
    // ********************************************************************
    // Define class variables
    // ********************************************************************
    private static final int RADIX     = 36;
    private static final int MAXPREFIX = 3;
    private static final SecureRandom random = new SecureRandom();
    private String _prefix = "CU";
    private int _xDigits;
    private int _iDigits;
    private int maxXNum;
    private int maxINum;
    private boolean enabled;
    private boolean doLog;

    // ********************************************************************
    // Define class constants
    // ********************************************************************
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999-"
                                          + "2004";

    public GatewayIDManager(boolean enable, boolean log)
        throws GatewayException
    {
        this(enable, null, log);
    }

    public GatewayIDManager(boolean enable, String prefix, boolean log)
        throws GatewayException
    {
        doLog = log;
        enabled = enable;
        if (!enable)
            return;
        // set prefix
        if ( (prefix != null) && (prefix.trim().length() > 0) )
        {
            _prefix = prefix.trim();
        }

        if (_prefix.length() > MAXPREFIX)
        {
            throw new GatewayException("SessionID Prefix cannot be more " +
                                       "than 3 characters long");
        }

        // set the number of digits of the two random parts
        if (_prefix.length() > 2)
        {
            _xDigits = 4;
            _iDigits = 1;
        }
        else if (_prefix.length() == 2)
        {
            _xDigits = 4;
            _iDigits = 2;
        }
        else
        {
            _xDigits = 5;
            _iDigits = 2;
        }
        maxXNum = (int)Math.pow((double)RADIX, (double)_xDigits);
        maxINum = (int)Math.pow((double)RADIX, (double)_iDigits);
    }

    /**
     * Checks to see if the id manager is enabled.
     * @return   <code>true</code> if the id manager is enabled,
     *           <code>false</code> otherwise.
     */
    public boolean enabled()
    {
        return enabled;
    }


    /**
    * Returns a session ID made of the prefix (default = "CU") followed by
    * base 36 digits drawn from a SecureRandom, 8 characters in all, so that
    * no ID can be told from the time or from another ID.
    * @return String the new session ID
    */
    public String getSessionID()
    {
        String lowZeros = "00000";// NOTE: lowZeros length must be at least _xDigits
        String sessionId ;
        String unique, increm;
        synchronized (this)
        {
            long curTime = System.currentTimeMillis();
            // 4 (or 5) random digits, base 36
            unique = Long.toString(random.nextInt(maxXNum), RADIX);
            unique = lowZeros.substring(0,_xDigits-unique.length())
                     + unique.toUpperCase();
            // and 2 (or 1) more random digits, base 36
            increm = Long.toString(random.nextInt(maxINum), RADIX);
            increm = lowZeros.substring(0,_iDigits-increm.length())
                     + increm.toUpperCase();

            sessionId   = _prefix + unique + increm;
            if (doLog)
                System.out.println( new Date(curTime).toString()
                                    + " - Session, " + sessionId + ", created");
        }
        return sessionId;
    }
}
