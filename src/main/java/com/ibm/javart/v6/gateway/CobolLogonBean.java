package com.ibm.javart.v6.gateway;

import java.io.Serializable;

/**
 * What a user enters on the logon page of the gateway: user name and password, and on the
 * expired-password page the new password and its confirmation. The page puts the bean in the
 * request under the name "CobolLogonBean".
 */
public class CobolLogonBean implements Serializable {

	private String username;

	private String password;

	/**
	 * Set only from the expired-password page. A null or blank value is reported as missing in the
	 * CSO8003E message built by the invoker's setNewPassword.
	 */
	private String newPassword;

	private String confirmNewPassword;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	/**
	 * The new password is changed only when this value equals getNewPassword() exactly, with case
	 * and untrimmed spaces compared.
	 */
	public String getConfirmNewPassword() {
		return confirmNewPassword;
	}

	public void setConfirmNewPassword(String confirmNewPassword) {
		this.confirmNewPassword = confirmNewPassword;
	}
}
