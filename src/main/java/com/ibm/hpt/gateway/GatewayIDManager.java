package com.ibm.hpt.gateway;

import java.util.Date;

/**
 * Generates session IDs. The ID starts with the characters defined in the _prefix String,
 * followed by 4 or 5 characters representing the current time in seconds, followed by
 * 1 or 2 characters which represent an arbitrary counter for this JVM. The number of
 * time and counter characters depends on the length of the prefix. All the time based
 * characters and counter characters are represented in radix 36.  The time is based on JVM time
 *
 */

public class GatewayIDManager {
  
    /* constants */
    public static final String COPYRIGHT ="(C) Copyright IBM Corp. 1999-2004";
  
  //the maximum chars allowed for _prefix
  private static final int MAXPREFIX = 3;

  private static final int RADIX = 36;

  private int increment = 0;
  
  //default prefix, 1-3 characters
  private String _prefix = "CU";
  private int _xDigits;
  private int _iDigits;
  private int maxXNum;
  private int maxINum;
  
  private boolean enabled;

  private boolean doLog = false;
  
 public GatewayIDManager(boolean enabled, boolean doLog) throws GatewayException{
	// A null prefix keeps the default "CU".
	this(enabled,null,doLog);
}

  public GatewayIDManager(boolean enabled, String prefix, boolean doLog) throws GatewayException{
	
	this.doLog = doLog;
	this.enabled = enabled;
	
	// When disabled, the digit counts and limits stay 0. getSessionID would then divide by a zero
	// maxXNum, so it requires enabled() to be true.
	if (this.enabled == false) {
	    return;
	}  
	
	//use the trimmed prefix unless it is blank
	if(prefix != null && prefix.trim().length() > 0){
	  _prefix = prefix.trim();
	}
	
	//make sure the prefix is not to long;
	if(_prefix.length() > MAXPREFIX){
	    throw new GatewayException("SessionID Prefix cannot be more than " 
	    + MAXPREFIX + " characters long");
	}
	
	//longer prefixes leave fewer digits for time and counter
	if(_prefix.length() > 2){
	  _xDigits = 4;
	  _iDigits = 1;  
	}else if(_prefix.length() == 2){
	  _xDigits = 4;
	  _iDigits = 2;  
	}else{
		_xDigits = 5;
		_iDigits = 2;
	}
		
	// The limits are 36^4 = 1,679,616 or 36^5 = 60,466,176 for time, and 36 or 1,296 for the
	// counter.
	maxXNum = (int)java.lang.Math.pow((double) RADIX, (double)_xDigits);
	maxINum = (int)java.lang.Math.pow((double) RADIX, (double) _iDigits);
  }
  
  
  public boolean enabled() {
    return (this.enabled);  
  }
  
 /**
  * Generate sessionID
  *
  */
  public String getSessionID(){
    String idBuff =  new String("00000"); //5 chrs  
	String idBuffI = new String("00"); //2 char
    synchronized(this){
    	long t = System.currentTimeMillis();
    	//precise to seconds
    	String sec = Long.toString(((t/1000) % maxXNum),RADIX);
		idBuff = idBuff.substring(0,_xDigits-sec.length()) + sec.toUpperCase();
		// The counter wraps at maxINum, so more IDs than that within one second repeat. The lock
		// keeps the time and the counter consistent across threads.
		String incString = Long.toString(increment++, RADIX);
		idBuffI = idBuffI.substring(0,_iDigits-incString.length()) + incString.toUpperCase();
		if(increment >= maxINum){ 
		  increment = 0;
		}
		idBuff = _prefix + idBuff + idBuffI;
		if (this.doLog == true) {
			System.out.println(new Date(t).toString() + " - Session, " + idBuff + ", created");
		}
    }
    return idBuff;
  }
  
}
