package com.ibm.javart.faces;

import com.ibm.javart.resources.FacesHandlerBean;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Calls the handler of a page around the rendering of the page: _preRender before the render
 * response phase, _postRender after it. The handler of a page is the managed bean named as the
 * page with a capital first letter (welcome.jsp: Welcome, sample/customerData.jsp: CustomerData),
 * made when the session has none yet, whose page name is the view's.
 */
public class JSFHandlerPhaseListener implements PhaseListener {

	private static final long serialVersionUID = 70L;

	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}

	public void beforePhase(PhaseEvent event) {
		FacesHandlerBean handler = handlerOf(event.getFacesContext());
		if (handler != null) {
			handler._preRender(event.getFacesContext());
		}
	}

	public void afterPhase(PhaseEvent event) {
		FacesHandlerBean handler = handlerOf(event.getFacesContext());
		if (handler != null) {
			handler._postRender(event.getFacesContext());
		}
	}

	private static FacesHandlerBean handlerOf(FacesContext context) {
		UIViewRoot root = context.getViewRoot();
		String viewId = root == null ? null : root.getViewId();
		// start is just past the last '/', or 0 when there is none; end is the last '.'. For
		// "/sample/customerData.jsp" they are 8 and 20.
		int start = viewId == null ? -1 : viewId.lastIndexOf('/') + 1;
		int end = viewId == null ? -1 : viewId.lastIndexOf('.');
		// A missing view, a view id with no '.', or a '.' right at the name start (as in "/.jsp")
		// gives no handler. This also keeps charAt(start) in range.
		if (end <= start) {
			return null;
		}
		String name = Character.toUpperCase(viewId.charAt(start)) + viewId.substring(start + 1, end);
		Object bean = context.getApplication().getVariableResolver().resolveVariable(context, name);
		// The bean must also belong to this exact view, so a bean of the same name for a page in
		// another folder is not used.
		if (bean instanceof FacesHandlerBean && viewId.equals("/" + ((FacesHandlerBean) bean)._getPageName())) {
			return (FacesHandlerBean) bean;
		}
		return null;
	}
}
