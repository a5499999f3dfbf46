package com.ibm.hpt.gateway;

import com.ibm.os390.security.PlatformReturned;
import com.ibm.os390.security.PlatformSecurityServer;
import com.ibm.os390.security.PlatformUser;
import com.ibm.vgj.cso.CSOException;

import java.util.Hashtable;

/**
 * <code>RACFValidateLogin</code> is a user customizable class that validates a user id
 * and password on the RACF mainframe platform.
 */
public class RACFValidateLogin implements LogonChecker {
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000, 2001";
	public static final String VERSION = "4.5 FP3";

	private static final String _expiredPassword = "168";
	private static final String[] _invalidPassword = { "111", "169" };
	private static final String[] _invalidUserId = { "143", "163" };
	private static final String _nullEntry = "8003E";
	private static final String _unknownSecurityError = "8004E";
	private static final String _invalidChangedPassword = "8005E";

	/**
	 * Keys are RACF codes as text; values are message IDs that get a "CSO" prefix when thrown.
	 */
	private Hashtable _RACFErrorCodeMap = new Hashtable();

	/**
	 * RACFValidateLogin constructor, sets up RACF Hashtable.
	 */
	public RACFValidateLogin() {

		// The map must be filled before isUserValid runs; filling it again only rewrites the same
		// entries.
		setRACFErrorCodeMap();
	}

	/**
	 * Changes the password of the user.
	 *
	 * @param userId - The userId for the user.
	 * @param oldPassword - The user's current password.
	 * @param newPassword - The user's new(desired) password.
	 * @exception com.ibm.vgj.cso.CSOException - CSO8005E if the password is not changed.
	 */
	public void changePassword(String userId, String oldPassword, String newPassword) throws CSOException {
		PlatformReturned status;
		status = PlatformUser.changePassword(userId, oldPassword, newPassword);

		// A non-null status means the change failed; errno and errno2 go into the message
		// arguments.
		if (status != null) {
			throw new CSOException(
				"CSO8005E",
				new Object[] { "Racf errno = " + status.errno + ", " + "Racf errno2 = " + status.errno2 });
		}
	}

	/**
	 * @return String - The error message ID to be mapped for invalidChangedPassword.
	 */
	public String getChangedPasswordError() {
		return _invalidChangedPassword;
	}

	/**
	 * @return String - Error code returned from RACF for an expired password.
	 */
	public String getExpiredPassword() {
		return _expiredPassword;
	}

	/**
	 * @return String[] - Error codes returned from RACF for invalidPassword message.
	 */
	public String[] getInvalidPassword() {
		return _invalidPassword;
	}

	/**
	 * @return String[] - Error codes returned from RACF for an invalid user id.
	 */
	public String[] getInvalidUserId() {
		return _invalidUserId;
	}

	/**
	 * @return String - The error message ID to be mapped for a null entry of userId and
	 * password.
	 */
	public String getNullEntry() {
		return _nullEntry;
	}

	/**
	 * @return String - The error message ID to be mapped for an unknown security error.
	 */
	public String getUnknownSecurityError() {
		return _unknownSecurityError;
	}

	/**
	 * @return boolean - Returns true if running on OS/390 or z/OS with an active
	 * security server, false otherwise.
	 */
	public boolean isSecuritySet() {
		boolean isSecuritySet = false;
		// "OS/390" must match exactly, while "z/OS" matches in any case.
		if ((System.getProperty("os.name").equals("OS/390")
			|| System.getProperty("os.name").equalsIgnoreCase("Z/OS"))
			&& PlatformSecurityServer.isActive())
			isSecuritySet = true;

		return isSecuritySet;
	}

	/**
	 * Returns true if the passed userId and password are accepted by
	 * the main frame security system, or if security is not set.
	 * Returns false if authentication fails with an unmapped RACF error code.
	 *
	 *
	 * @return boolean - true if the parm user and password are acceptable.
	 *
	 * @param userId - The user Id.
	 * @param password - The corresponding password.
	 * @exception com.ibm.vgj.cso.CSOException - Thrown if a parameter is missing or
	 * authentication fails with a mapped RACF error code.
	 */
	public boolean isUserValid(String userId, String password) throws CSOException {

		PlatformReturned status = null;

		// Without an active security server every call returns true, with no parameter check and
		// no RACF call.
		if (!isSecuritySet())
			return true;
		else {
			StringBuffer missingParameters = new StringBuffer("");
			// Null, empty or all-blank counts as missing. Both fields are checked before throwing,
			// so the message lists each missing one, e.g. " *userid *password".
			if (userId == null || userId.trim().length() == 0)
				missingParameters.append(" *userid");
			if (password == null || password.trim().length() == 0)
				missingParameters.append(" *password");
			if (missingParameters.length() != 0 && missingParameters != null)
				throw new CSOException("CSO8003E", new Object[] { missingParameters.toString()});
		}
		status = PlatformUser.authenticate(userId, password);

		if (status != null) {
			// errno is turned into decimal text to match the map keys, e.g. errno 168 gives "168",
			// which maps to "8000E" and throws CSO8000E.
			String errorID = (String) _RACFErrorCodeMap.get(Integer.toString(status.errno));
			// An errno with no map entry returns false instead of throwing.
			if (errorID != null) {
				// The == checks compare references and match because every map value is a string
				// literal in this class, and equal literals share one interned instance; any other
				// value falls to CSO8004E.
				if (errorID == "8001E") {
					throw new CSOException(
						"CSO8001E",
						new Object[] { "Racf errno = " + status.errno + ", " + "Racf errno2 = " + status.errno2 });
				} else if (errorID == "8002E") {
					throw new CSOException(
						"CSO8002E",
						new Object[] { "Racf errno = " + status.errno + ", " + "Racf errno2 = " + status.errno2 });
				} else if (errorID == "8000E") {
					throw new CSOException(
						"CSO8000E",
						new Object[] { "Racf errno = " + status.errno + ", " + "Racf errno2 = " + status.errno2 });
				}
				else {
					throw new CSOException(
						"CSO8004E",
						new Object[] { "Racf errno = " + status.errno + ", " + "Racf errno2 = " + status.errno2 });
				}
			} else
			return false;
		}

		return true;
	}

	/**
	 * Maps the RACF error codes and message IDs to the message IDs
	 * of the errors to be reported.
	 */
	public void setRACFErrorCodeMap() {
		String[] invalidUser = getInvalidPassword();
		String[] invalidPass = getInvalidUserId();
		String invalidPassReset = getExpiredPassword();
		String emptyEntry = getNullEntry();
		String unknownEntry = getUnknownSecurityError();
		String changedPass = getChangedPasswordError();

		_RACFErrorCodeMap.put(invalidPassReset, "8000E");
		_RACFErrorCodeMap.put(emptyEntry, "8003E");
		_RACFErrorCodeMap.put(unknownEntry.toString(), "8004E");
		_RACFErrorCodeMap.put(changedPass, "8005E");

		// Codes from getInvalidPassword map to 8001E and codes from getInvalidUserId map to 8002E,
		// e.g. "111" gives CSO8001E and "143" gives CSO8002E.
		for (int i = 0; i < invalidUser.length; i++) {
			_RACFErrorCodeMap.put(invalidUser[i], "8001E");
		}
		for (int i = 0; i < invalidPass.length; i++) {
			_RACFErrorCodeMap.put(invalidPass[i], "8002E");
		}
	}
}
