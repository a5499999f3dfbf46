package com.ibm.hpt.gateway;

import java.security.SecureRandom;
import java.util.Date;

/**
 * Generates session IDs. The ID starts with the characters defined in the _prefix String,
 * followed by 4 or 5 random characters, followed by 1 or 2 more random characters, 8 in all.
 * The number of characters in each part depends on the length of the prefix. All of them are
 * represented in radix 36 and drawn from a SecureRandom, so that no ID can be told from the
 * time or from another ID.
 *
 */

public class GatewayIDManager {
  
    /* constants */
    public static final String COPYRIGHT ="(C) Copyright IBM Corp. 1999-2004";
  
  //the maximum chars allowed for _prefix
  private static final int MAXPREFIX = 3;

  private static final int RADIX = 36;

  private static final SecureRandom random = new SecureRandom();
  
  //default prefix, 1-3 characters
  private String _prefix = "CU";
  private int _xDigits;
  private int _iDigits;
  private int maxXNum;
  private int maxINum;
  
  private boolean enabled;

  private boolean doLog = false;
  
 public GatewayIDManager(boolean enabled, boolean doLog) throws GatewayException{
	this(enabled,null,doLog);
}

  public GatewayIDManager(boolean enabled, String prefix, boolean doLog) throws GatewayException{
	
	this.doLog = doLog;
	this.enabled = enabled;
	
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
	
	//longer prefixes leave fewer random digits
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
    	//both parts are random digits
    	String sec = Long.toString(random.nextInt(maxXNum),RADIX);
		idBuff = idBuff.substring(0,_xDigits-sec.length()) + sec.toUpperCase();
		String incString = Long.toString(random.nextInt(maxINum), RADIX);
		idBuffI = idBuffI.substring(0,_iDigits-incString.length()) + incString.toUpperCase();
		idBuff = _prefix + idBuff + idBuffI;
		if (this.doLog == true) {
			System.out.println(new Date(t).toString() + " - Session, " + idBuff + ", created");
		}
    }
    return idBuff;
  }
  
}
