/*
 * Sample GatewayUserExit that shows the two audit hooks. uirAuditExitIn keeps the bean being sent,
 * stores a user-state string on the GatewayAccess and, when userDataRequest is set, a text info
 * string; it then reports the session, connection, program and user values to standard output and
 * to the gateway trace. uirAuditExitOut keeps the received bean, sets an error code and message on
 * the access object when the error flag is set, and reports the same values, including the user
 * state and info it reads back.
 */
package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.server.EGLUiBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SampleUserExit implements GatewayUserExit {

  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000, 2001";

  public static final String VERSION = "4.5";

	/**
	 * Only non-null beans are stored, so a null argument leaves the bean from the previous call in
	 * place.
	 */
	EGLUiBean sentBean = null;
	EGLUiBean receivedBean = null;
	public Object userState = null;
	public String errorMsg = null;
    public int errorRC = 0;

    public String myInfo =null;
    public byte[] bmyInfo = null;

   	public String sessionId = null;
	public String userid = null;
	public String connectionId = null;
	public String programName = null;
	/**
	 * When true, uirAuditExitOut sets an error code and message on the GatewayAccess.
	 */
	public boolean error = false;

    /**
     * Controls whether uirAuditExitIn stores its info text on the GatewayAccess; it is true by
     * default.
     */
    public boolean userDataRequest = true;

	public void uirAuditExitIn (EGLUiBean sentBri, GatewayAccess req, HttpServletRequest httprequest,
								HttpServletResponse httpresponse){

		String s = "This is a sample user customizable class for Audit Exit";

		String a = "This is user state for Audit Exit";

        HttpServletRequest xrequest = httprequest;
        HttpServletResponse xresponse = httpresponse;

		if (sentBri !=null){
			sentBean = sentBri;
		}

		String sessionId = req.getSessionId();

		String connectionId = req.getConnectionId();
		String programName = req.getProgramName();
		String userid = req.getUserid();

		// Stored on every call, which is why the String cast when it is printed below cannot fail
		// here.
		req.setUserState(a);


        if (userDataRequest ==true){


        // When userDataRequest is false, nothing is set here, and getMyInfo below returns whatever
        // the access object already held.
        req.setMyInfo(s);
        }

		System.out.println("sessionId in uirAuditExitIn: " + sessionId);
		System.out.println("connectionId in uirAuditExitIn: " + connectionId);
        System.out.println("programName in uirAuditExitIn: " + programName);
        System.out.println("userid in uirAuditExitIn: " + userid);
        System.out.println("userState in uirAuditExitIn: " + (String)req.getUserState());
        System.out.println("myInfo in uirAuditExitIn: " + req.getMyInfo());




        //for VA trace
        req.trace("sessionId in uirAuditExitIn in VAGen log file: " + sessionId);
		req.trace("connectionId in uirAuditExitIn in VAGen log file: " + connectionId);
		req.trace("programName in uirAuditExitIn in VAGen log file: " + programName);
		req.trace("userid in uirAuditExitIn in VAGen log file: " + userid);
        req.trace("userState in uirAuditExitIn in VAGen log file: " + (String)req.getUserState());
        req.trace("myInfo in uirAuditExitIn in VAGen log file: " + req.getMyInfo());



	}
	public void uirAuditExitOut (EGLUiBean receivedBri, GatewayAccess req, HttpServletRequest httprequest,
								HttpServletResponse httpresponse){

        HttpServletRequest xrequest = httprequest;
        HttpServletResponse xresponse = httpresponse;

			//let Gateway emit a call-back error
			if(error) {
			  // Set before the logging below, so the error values are on the access object even if
			  // the logging throws.
			  req.setErrorRC(2);
			  req.setErrorMessage("Error in the Sample user exit");

			}

			if (receivedBri !=null){
				receivedBean = receivedBri;
			}

			String sessionId = req.getSessionId();
			String connectionId = req.getConnectionId();
			String programName = req.getProgramName();
			String userid = req.getUserid();
			System.out.println("sessionId in uirAuditExitIn: " + sessionId);
			System.out.println("connectionId in uirAuditExitIn: " + connectionId);
	        System.out.println("programName in uirAuditExitIn: " + programName);
	        System.out.println("userid in uirAuditExitIn: " + userid);
	        // The cast assumes the user state is still a String, such as the one uirAuditExitIn
	        // stores; any other type would throw ClassCastException.
	        System.out.println("userState in uirAuditExitIn: " + (String)req.getUserState());
	        System.out.println("myInfo in uirAuditExitIn: " + req.getMyInfo());


	        //for VA trace
	        req.trace("sessionId in uirAuditExitIn in VAGen log file: " + sessionId);
			req.trace("connectionId in uirAuditExitIn in VAGen log file: " + connectionId);
			req.trace("programName in uirAuditExitIn in VAGen log file: " + programName);
			req.trace("userid in uirAuditExitIn in VAGen log file: " + userid);
	        req.trace("userState in uirAuditExitIn in VAGen log file: " + (String)req.getUserState());
	        req.trace("myInfo in uirAuditExitIn in VAGen log file: " + req.getMyInfo());

	}
}
