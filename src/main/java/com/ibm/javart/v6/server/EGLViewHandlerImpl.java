/*
 * Wraps another JSF ViewHandler and forwards each call to it unchanged, so it can stand in the
 * handler chain without altering locale, render kit, view creation, URLs, rendering or state
 * saving. The wrapped handler is fixed at construction and never replaced.
 */
package com.ibm.javart.v6.server;

import java.io.IOException;
import java.util.Locale;

import javax.faces.FacesException;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

public class EGLViewHandlerImpl extends ViewHandler {
	/**
	 * The handler every method delegates to; if it is null, each call fails with a
	 * NullPointerException.
	 */
	private final ViewHandler _baseViewHandler;
	
	public EGLViewHandlerImpl(ViewHandler baseViewHandler) {
		_baseViewHandler = baseViewHandler;
	}
			
	public Locale calculateLocale(FacesContext facesContext)
	{
		Locale locale = null;
	
		// The local starts null, so this check never returns early and the base handler's locale
		// is always used.
		if (locale != null) return locale;
	
		return _baseViewHandler.calculateLocale(facesContext);
	}
	
	public String calculateRenderKitId(FacesContext facesContext) {
		return _baseViewHandler.calculateRenderKitId(facesContext);
	}
	
	public UIViewRoot createView(FacesContext facesContext, String str) {
		return _baseViewHandler.createView(facesContext, str);
	}
	
	public String getActionURL(FacesContext facesContext, String str) {
		return _baseViewHandler.getActionURL(facesContext, str);
	}
	
	public String getResourceURL(FacesContext facesContext, String str) {
		return _baseViewHandler.getResourceURL(facesContext, str);
	}
	
	/**
	 * Rendering happens entirely in the base handler, so its IOException or FacesException passes
	 * straight through.
	 */
	public void renderView(FacesContext facesContext, UIViewRoot uIViewRoot) throws IOException, FacesException {
		_baseViewHandler.renderView(facesContext, uIViewRoot);
	}
	
	public UIViewRoot restoreView(FacesContext facesContext, String str)  {
		return _baseViewHandler.restoreView(facesContext, str);
	}
	
	public void writeState(FacesContext facesContext) throws IOException  {
		_baseViewHandler.writeState(facesContext);
	}

}
