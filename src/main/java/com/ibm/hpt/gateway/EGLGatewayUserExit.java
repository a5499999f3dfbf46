package com.ibm.hpt.gateway;

import com.ibm.javart.webtrans.VGUIRecordBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A user exit that the gateway calls before a UI record bean of the current
 * runtime is sent to the server program and after its answer comes back.
 */
public interface EGLGatewayUserExit {

	/**
	 * Called before the input buffer is built; my info of length above zero set here makes the
	 * gateway send it.
	 */
	void uirAuditExitIn(VGUIRecordBean bean, GatewayAccess access, HttpServletRequest req, HttpServletResponse resp);

	/**
	 * A nonzero error RC set here makes the gateway fail the request with the message followed by
	 * the RC.
	 */
	void uirAuditExitOut(VGUIRecordBean bean, GatewayAccess access, HttpServletRequest req, HttpServletResponse resp);
}
