package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.cso.CSOException;

/***********************************************************************
 Interface for steering the check for a valid userid-password combination.
************************************************************************/

public interface LogonChecker {
	/**
	 * These codes identify logon failures; the expired password code below belongs to the same
	 * series.
	 */
	final static String INVALID_GTWPASSWORD = "8001E";
	final static String INVALID_GTWUSERID = "8002E";
	final static String NULL_ENTRY = "8003E";
	final static String UNKNOWN_SECURITY_ERROR = "8004E";

	final static String CHANGE_PASSWORD_ERROR = "8005E";
	/***********************************************************************
	 *
	 * Method for changing a password.
	 *
	 * throws CSOException
	 * @param userid
	 * @param currentPassword
	 * @param newPassword
	 **********************************************************************/
	void changePassword(String userid,
		String currentPassword,
		String newPassword)
		throws CSOException;

	final static String EXPIRED_GTWPASSWORD = "8000E";
	final static String COPYRIGHT =
		"(C) Copyright Sample Software Ltd. 2000, 2001";
	final static String VERSION = "4.5";
	/***********************************************************************
	 *
	 * Method for determining whether an userid/password combination is valid.
	 *
	 * throws CSOException
	 * @param userid
	 * @param password
	 * @return boolean
	 **********************************************************************/
	boolean isUserValid(String userid, String password)
		throws CSOException;
}
