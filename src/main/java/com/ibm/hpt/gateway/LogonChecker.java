package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;

/**
 * Checks the user ID and password of a gateway logon and changes
 * passwords. The class is named in the gateway properties. A failure is a
 * CSOException with one of the message IDs below.
 */
public interface LogonChecker {

	/**
	 * Implementations and callers must agree on these message IDs, so changing a value breaks the
	 * matching between them.
	 */
	String EXPIRED_GTWPASSWORD = "8000E";
	String INVALID_GTWPASSWORD = "8001E";
	String INVALID_GTWUSERID = "8002E";
	String NULL_ENTRY = "8003E";
	String UNKNOWN_SECURITY_ERROR = "8004E";
	String CHANGE_PASSWORD_ERROR = "8005E";

	void changePassword(String userid, String currentPassword, String newPassword) throws CSOException;

	boolean isUserValid(String userid, String password) throws CSOException;
}
