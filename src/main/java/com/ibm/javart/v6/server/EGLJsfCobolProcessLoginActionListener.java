/*
 * A JSF action listener for login commands that, when a command fires, copies selected UIParameter
 * children of the command and of its enclosing form into two maps and stores them as request
 * attributes. It also saves or restores the command's action method binding in the HTTP session.
 * processAction drives the flow: it obtains the interface object, collects command parameters,
 * climbs to the form with getParent, collects program-info parameters there, and then handles the
 * binding.
 */
package com.ibm.javart.v6.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.PhaseId;
import javax.servlet.http.HttpSession;

public class EGLJsfCobolProcessLoginActionListener implements ActionListener {

	public static final String EGL_COBOL_LOGIN_COMMAND_PARAMETERS =
		"com.ibm.egl.cobol.Login.CommandParameters";
	public static final String EGL_COBOL_PROGRAM_INFO_PARAMETERS =
		"com.ibm.egl.cobol.Program.InfoParameters";

	public static final String EGL_COBOL_COMMAND_ACTION_ATTR = "com.ibm.egl.cobol.Login.CommandAttribute";

	// JsfInterfaceObject instance to save applicable JSF objects
	private EGLJsfInterfaceObject jio = null;

	/**
	 * Created on first use and then reused by every later call on this listener instance, so the
	 * null check in processAction always passes.
	 */
	private EGLJsfInterfaceObject
		getJsfInterfaceObject() {
		if(jio == null) {
			jio = new EGLJsfInterfaceObject();
		}

		return jio;
	}


	public PhaseId getPhaseId() {
		return PhaseId.INVOKE_APPLICATION;
	}


	public void processAction(ActionEvent event) {

		EGLJsfInterfaceObject jio = getJsfInterfaceObject();

		UICommand component = (UICommand) event.getComponent();

		// Get the JSF command name
		String jsfCommandName = component.getId();
		String commandRendererType = component.getRendererType();

		// Ensure that we have been called in an EGL application
		if (jio != null) {

			// capture and pass the parameter list defined directly under the
			// command component
			// for CommandParameters
			HashMap parmList =
				getCobolCommandParmList(jio.getJsfContext(), event.getComponent());
			// The map is placed under a fixed key so that later code handling the same request can
			// read the login parameters without access to the component tree.
			jio.getRequest().setAttribute(EGL_COBOL_LOGIN_COMMAND_PARAMETERS, parmList);

			// for ProgramInfo
			// get the enclosing form component
            UIComponent jsfRUIControl = getParent(component);

			// Only the direct children of the form are scanned, so program-info parameters nested
			// deeper inside the form are not collected.
			HashMap programInfoParmList =
				getCobolProgramParmList(jio.getJsfContext(), jsfRUIControl);

			jio.getRequest().setAttribute(
				EGL_COBOL_PROGRAM_INFO_PARAMETERS,
				programInfoParmList);

		}

		String jsfMethodAttributeKey = EGL_COBOL_COMMAND_ACTION_ATTR;

        MethodBinding actionBinding = component.getAction();

        // A command that carries an action stores it under a fixed session key, and a command
        // without one gets the most recently stored binding back. getSession(false) does not
        // create a session, so an existing session is expected here.
        if (actionBinding != null) {
			// saves the binding in session
			HttpSession  session =  (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
			session.setAttribute(jsfMethodAttributeKey, actionBinding);
		} else {
			// restore the saved action binding from the session
			HttpSession  session =  (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
            MethodBinding loginActionBinding = (MethodBinding) session.getAttribute(jsfMethodAttributeKey);
			component.setAction(loginActionBinding);
		}

	}

    /**
     * Recurses upward until a parent is a UIForm; for example, a button inside a panel grid inside
     * a form returns the form. An ancestor form must exist, otherwise the climb reaches a null
     * parent and fails.
     */
    public UIComponent getParent(UIComponent childComponent) {

        UIComponent formComponent = null;

        //reached last level
        if (childComponent.getParent() instanceof javax.faces.component.UIForm) {
            formComponent = childComponent.getParent();
            return formComponent;
        } else {
            formComponent = getParent(childComponent.getParent());
            return formComponent;
        }

    }


	/**
	 * Returns an empty map when no child matches; a repeated parameter name replaces the earlier
	 * value.
	 */
	HashMap getCobolCommandParmList(FacesContext context, UIComponent component) {
		HashMap componentParmList = new HashMap();

		List children = component.getChildren();

		Iterator it = children.iterator();

		// iterate to retrieve value/param information only
		while (it.hasNext()) {
			UIComponent child = (UIComponent) it.next();

			if(child instanceof UIParameter) {
				UIParameter parm = (UIParameter) child;

				String commandNameStr = parm.getName();

				// Names match case-insensitively, and a value that is not a String fails the cast
				// below with a ClassCastException.
				if (commandNameStr.equalsIgnoreCase("hptLogin")
					|| commandNameStr.equalsIgnoreCase("hptLogout")
					|| commandNameStr.equalsIgnoreCase("hptExpiredPasswordPageLogin")) {
					Object parmValue = (String) parm.getValue();
					componentParmList.put(commandNameStr, parmValue);
				}

			}

		}

		return componentParmList;

	}

	/*
	 *  Method to retrieve the program information parameters defined
	 *  under the given component.
	 */
	HashMap
		getCobolProgramParmList(FacesContext context, UIComponent component) {

		HashMap componentParmList = new HashMap();

		List children = component.getChildren();

		Iterator it = children.iterator();

		// iterate to retrieve value/param information only
		while (it.hasNext()) {
			UIComponent child = (UIComponent) it.next();

			if(child instanceof UIParameter) {
				UIParameter parm = (UIParameter) child;

				String programInfoName = parm.getName();

				// This uses the same filtering as the command list, but with the program-info
				// names.
				if (programInfoName.equalsIgnoreCase("hptExec")
					|| programInfoName.equalsIgnoreCase("hptAppId")
					|| programInfoName.equalsIgnoreCase("hptSessionID")) {
					Object parmValue = (String) parm.getValue();
					componentParmList.put(programInfoName, parmValue);
				}

			}

		}

		return componentParmList;

	}


}
