package com.ibm.javart.v6.server;

import com.ibm.javart.v6.gateway.CobolInfoObject;
import com.ibm.javart.v6.gateway.EGLJsfActionInvoker;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Utility class that takes the name of an EGL program and executes it.
 * 
 * setAppName sets the name of the program to be executed.
 * setInputPageRecordName sets the name of the input page record.
 * run executes the program and returns the name of the page to forward to;
 * on failure it sets the request attribute "EglStatusText" and returns "EGLStatusPage".
 */
public class EGLCobolWebProgramInvoker
{
	EGLJsfActionInvoker invoker;
	CobolInfoObject cobolInfo;
	private String appName;
	private String inputPageRecordName;
	String forwardTo = null;
	HttpSession session;
	FacesContext context;

	/**
	 * The constructor sets common objects used for running and initilizing the
	 * EGL Cobol Program
	 */
	public EGLCobolWebProgramInvoker() {
		// getSession(true) creates a session if none exists, so session is never null here.
		session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);

		cobolInfo =
			(CobolInfoObject) session.getAttribute("com.ibm.egl.cobol.info");

		// The first invoker in a session creates the shared info object, and later ones reuse it.
		if (cobolInfo == null) {
			cobolInfo = new CobolInfoObject();
			session.setAttribute("com.ibm.egl.cobol.info", cobolInfo);
		}

		invoker =
			(EGLJsfActionInvoker) session.getAttribute("com.ibm.jsf.invoker");
		if (invoker == null) {
			invoker = new EGLJsfActionInvoker();
			session.setAttribute("com.ibm.jsf.invoker", invoker);
		}

	}

	protected void setAppName(String pAppName) {
		appName = pAppName;
	}

	protected void setInputPageRecordName(String pInputPageRecordName) {
		inputPageRecordName = pInputPageRecordName;
	}

	public String run() {
		// Both objects are read again from the session because the attributes can be replaced
		// between run calls.
		try {
			// set these again since these can change between run() calls
			invoker =
				(
					EGLJsfActionInvoker) session
						.getAttribute(
						"com.ibm.jsf.invoker");
			cobolInfo =
				(
					CobolInfoObject) session
						.getAttribute(
						"com.ibm.egl.cobol.info");
		
			// set required items
			cobolInfo.setAppName(appName);
			// The object is put back into the session after setting, so the updated values stay
			// stored under the same attribute.
			cobolInfo.setInputPageRecordName(inputPageRecordName);
		
			// put the cobolInfoObject back into the session
			session.setAttribute("com.ibm.egl.cobol.info", cobolInfo);
		
			forwardTo =
				invoker.executeProgram(
					(HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest(),
					(HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse());
			
		} catch (Exception e) {
			String errMsg = e.getMessage();
			
			// The error page needs some text, so a fixed message is used when the exception has
			// none.
			if(e.getMessage() == null) {
				errMsg = "Exception was thrown in the runtime. There is no message to display";
			}
			((HttpServletRequest) FacesContext.getCurrentInstance()
						.getExternalContext()
						.getRequest()).setAttribute(
						"EglStatusText",
						errMsg);
			// Any exception, including a null object from the session, sends the request to the
			// status page instead of passing the exception on.
			forwardTo = "EGLStatusPage";
		}
		
		return forwardTo;
	}
}
