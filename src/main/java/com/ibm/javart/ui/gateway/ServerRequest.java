/*
 * Carries one gateway exchange in both directions. The caller fills in identity, program name or
 * alias, data and encoding, and callServer writes back name, data and the termination flag, plus
 * step-into on the debug path. It defines no equals or hashCode, so the lock tables match a
 * request only by instance.
 */
package com.ibm.javart.ui.gateway;

import java.io.Serializable;

public class ServerRequest implements Serializable {

	private static final long serialVersionUID = 70L;

	private String sessionId = "";
	/**
	 * Compared case-insensitively by releaseLockTableMember.
	 */
	private String ezeusr = "";
	private String uiProgramName = "";
	private String uiProgramAlias = "";
	private String uiData = "";

	private int uiDataEncoding = 0;
	/**
	 * The default false makes a new request count as a continuation; it must be set true for a
	 * conversation's first call.
	 */
	private boolean uiTerminated = false;
	private boolean stepInto;

	public ServerRequest() {
	}

	public ServerRequest(String srvSessionId) {
		sessionId = srvSessionId;
	}

	public String getEzeusr() {
		return ezeusr;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setEzeusr(String usr) {
		ezeusr = usr;
	}

	public void setSessionId(String srvSessionId) {
		sessionId = srvSessionId;

	}

	public String getUIProgramName() {
		return uiProgramName;
	}

	public void setUIProgramName(String srvRequest_uiProgramName) {
		uiProgramName = srvRequest_uiProgramName;

	}

	public String getUIProgramAlias() {
		return uiProgramAlias;
	}

	public void setUIProgramAlias(String command) {
		uiProgramAlias = command;
	}

	public String getUIData() {
		return uiData;
	}

	public void setUIData(String srvRequest_uiData) {
		uiData = srvRequest_uiData;
	}

	public int getUIDataEncoding() {
		return uiDataEncoding;
	}

	public void setUIDataEncoding(int srvRequest_uiDataEncoding) {
		uiDataEncoding = srvRequest_uiDataEncoding;
	}

	public boolean isUITerminated() {
		return uiTerminated;
	}

	public void setUITerminated(boolean srvRequest_uiTerminated) {
		uiTerminated = srvRequest_uiTerminated;
	}

	public boolean isStepInto() {
		return stepInto;
	}

	public void setStepInto(boolean stepInto) {
		this.stepInto = stepInto;
	}

}
