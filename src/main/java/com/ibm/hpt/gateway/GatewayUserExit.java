package com.ibm.hpt.gateway;

import com.ibm.vgj.uibean.VGJUIRecordBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A user exit that the gateway calls before a UI record bean of this
 * runtime is sent to the server program and after its answer comes back.
 */
public interface GatewayUserExit {

	/**
	 * Called before the bean goes to the server; the sample stores user state and info here.
	 */
	void uirAuditExitIn(VGJUIRecordBean bean, GatewayAccess access, HttpServletRequest req, HttpServletResponse resp);

	/**
	 * Called on the answer; the sample may set an error code and message here.
	 */
	void uirAuditExitOut(VGJUIRecordBean bean, GatewayAccess access, HttpServletRequest req, HttpServletResponse resp);
}
