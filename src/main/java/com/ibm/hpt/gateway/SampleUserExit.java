package com.ibm.hpt.gateway;

import com.ibm.vgj.uibean.VGJUIRecordBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sample audit exit that echoes gateway access data to standard output and the trace log.
 */
public class SampleUserExit implements GatewayUserExit {

    public static final String COPYRIGHT="(C) Copyright IBM Corp. 2000, 2001";
    public static final String VERSION="4.5";
    VGJUIRecordBean sentBean 	  = null;
    VGJUIRecordBean receivedBean  = null;
    public  Object  userState     = null;
    public  String errorMsg       = null;
    public  int    errorRC        = 0;
    public  String myInfo         = null;
    public  byte[] bmyInfo        = null;
    public  String sessionId      = null;
    public  String userid         = null;
    public  String connectionId   = null;
    public  String programName    = null;
    public boolean error	  = false;
    public boolean userDataRequest = true;

/**
 *	Sample audit exit called with the bean being sent; sets user state
 *	and user info and writes the access data to the console and the log.
 *
 *	@param	sentBean	UI Record Bean being sent
 *	@param	access		gateway access data
 *	@param	req			servlet request
 *	@param	res			servlet response
 */
public void 	uirAuditExitIn(
	VGJUIRecordBean 		sentBean,
	GatewayAccess			access,
	HttpServletRequest		req,
	HttpServletResponse		res)
	{
	   // These locals hide the fields of the same name; the fields stay unchanged.
	   String myInfo 	= "This is a sample user customizable class for Audit Exit";
	   String userState   	= "This is user state for Audit Exit";
           HttpServletRequest  request  = req;
           HttpServletResponse response = res;

	   if (sentBean != null)
	      { 
             this.sentBean = sentBean;
	      }
           // These locals also hide the public fields, which stay null.
           String sessionId        = access.getSessionId();
           String connectionId     = access.getConnectionId();
           String programName      = access.getProgramName();
           String userid           = access.getUserid();
 	   access.setUserState(userState);
 	   // User info is stored only while userDataRequest is true, the default.
 	   if (userDataRequest) access.setMyInfo(myInfo);
 	   System.out.println("sessionId in uirAuditExitIn: "+sessionId);
	   System.out.println("connectionId in uirAuditExitIn: "+connectionId);
 	   System.out.println("programName in uirAuditExitIn: "+programName);
 	   System.out.println("userid in uirAuditExitIn: "+userid);
 	   System.out.println("userState in uirAuditExitIn: "+(String)access.getUserState());
           System.out.println("myInfo in uirAuditExitIn: "+access.getMyInfo());

 	   access.trace("sessionId in uirAuditExitIn in VAGen log file: "+sessionId);
	   access.trace("connectionId in uirAuditExitIn in VAGen log file: "+connectionId);
 	   access.trace("programName in uirAuditExitIn in VAGen log file: "+programName);
 	   access.trace("userid in uirAuditExitIn in VAGen log file: "+userid);
 	   access.trace("userState in uirAuditExitIn in VAGen log file: "+(String)access.getUserState());
           access.trace("myInfo in uirAuditExitIn in VAGen log file: "+access.getMyInfo());

	 }

/**
 *	Sample audit exit called with the received bean; reports an error
 *	when the error flag is set and writes the access data to the console
 *	and the log.
 *
 *	@param	receivedBean	UI Record Bean received
 *	@param	access			gateway access data
 *	@param	req				servlet request
 *	@param	res				servlet response
 */
public void uirAuditExitOut(
	VGJUIRecordBean 		receivedBean,
	GatewayAccess			access,
	HttpServletRequest 		req,
	HttpServletResponse		res)
	{
          HttpServletRequest	request 	= req;
          HttpServletResponse	response	= res;

          // When the error flag is set, return code 2 and a message are handed back through the
          // access object.
          if (error)
          { 
	    access.setErrorRC(2);
	    access.setErrorMessage("Error in the Sample user exit");
          }
          if (receivedBean != null)
	      { 
             this.receivedBean = receivedBean;
	      }
          String sessionId      = access.getSessionId();
          String connectionId   = access.getConnectionId();
          String programName    = access.getProgramName();
          String userid         = access.getUserid();

 	  // Prints the same fields as uirAuditExitIn and keeps its message labels.
 	  System.out.println("sessionId in uirAuditExitIn: "+sessionId);
	  System.out.println("connectionId in uirAuditExitIn: "+connectionId);
 	  System.out.println("programName in uirAuditExitIn: "+programName);
 	  System.out.println("userid in uirAuditExitIn: "+userid);
 	  System.out.println("userState in uirAuditExitIn: "+(String)access.getUserState());
          System.out.println("myInfo in uirAuditExitIn: "+access.getMyInfo());

 	  access.trace("sessionId in uirAuditExitIn in VAGen log file: "+sessionId);
	  access.trace("connectionId in uirAuditExitIn in VAGen log file: "+connectionId);
 	  access.trace("programName in uirAuditExitIn in VAGen log file: "+programName);
 	  access.trace("userid in uirAuditExitIn in VAGen log file: "+userid);
 	  access.trace("userState in uirAuditExitIn in VAGen log file: "+(String)access.getUserState());
          access.trace("myInfo in uirAuditExitIn in VAGen log file: "+access.getMyInfo());

	 }

}
