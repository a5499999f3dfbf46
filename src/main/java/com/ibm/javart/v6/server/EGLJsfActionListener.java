package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.sun.faces.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.PhaseId;

/**
 * Action listener for EGL pages: stores the command's parameters in the request, checks whether
 * validation is bypassed, runs validation, and then either restores the command's saved action or
 * clears it so the current page is rendered again.
 */
public class EGLJsfActionListener implements ActionListener {
    public EGLJsfActionListener()
    {
        super();
    }
    
    public static final String EGL_COMMAND_PARAMETERS = "com.ibm.egl.commandParameters";
    public static final String EGL_KEY_FOR_BYPASS_FLAG = "egl.bypass.flag";
    public static final String EGL_KEY_FOR_HYPERLINK_FLAG = "egl.hyperlink.flag";
    public static final String EGL_KEY_FOR_COMMAND_ITEM_VALUE = "eventValueItem"; // key for the value of the item specified in the rendered attribute of a command component
    public static final String EGL_GENERIC_COMPONENT_ATTR_PREFIX = "com.ibm.egl.";
    public static final String COMMAND_TYPE_BUTTON = "ButtonEx";
    public static final String COMMAND_TYPE_HYPERLINK = "Hyperlink";
    
    
    public PhaseId getPhaseId()
    {
        return PhaseId.INVOKE_APPLICATION;
    }
    
    public void processAction(ActionEvent event)
    {
        // get the EGL JSF Interface Object
        try {
            EGLJsfInterfaceObject jio = getJsfInterfaceObject();
            if( jio != null ) {
                // get EGL page bean
                EGLPageBean eglBean = (EGLPageBean)jio.getSessionData().getBeanForCurrentPage();
                if( eglBean != null ) {
                    // get the parms from event and add it to request map
                    HashMap hMap = getComponentParmList(jio.getJsfContext(), event.getComponent());
                    jio.getRequest().setAttribute(EGL_COMMAND_PARAMETERS, hMap);
                    // Type 507 selects the page handler path; every other bean type takes the UI
                    // record path, which also sets request flags for hyperlinks, bypass and the
                    // command item value.
                    if( eglBean.getType() == 507 )
                        pageHandlerProcessActionImpl(jio, eglBean, event);
                    else
                        uiRecordProcessActionImpl(jio, eglBean, hMap, event);
                } // if
            } //if
		} catch( JavartException ex ) {
		}
    }
    
    public void pageHandlerProcessActionImpl(EGLJsfInterfaceObject jio, EGLPageBean eglBean, ActionEvent event)
    throws JavartException
    {
		UICommand uiCmd = (UICommand)event.getComponent();
		String cmpId = uiCmd.getId();

		String type = uiCmd.getRendererType();
		boolean isHyperlink = type.equals(COMMAND_TYPE_HYPERLINK);

		/*
		 * set byPassValidation to true if the action component is of type hyperlink 
		 *
	     */
		boolean byPassValidation = isHyperlink;

		/* original action saved under the component's generic attribute key */
		String cmpActionRefKey = EGL_GENERIC_COMPONENT_ATTR_PREFIX + cmpId;
		// The saved action sits under the prefix plus the component id, e.g. "com.ibm.egl." +
		// "btn1" gives "com.ibm.egl.btn1". It is set only after a failed validation.
		MethodBinding cmpActionRefVal = null;
		cmpActionRefVal = (MethodBinding)uiCmd.getAttributes().get(cmpActionRefKey);

		/*
		 * if not bypassValidation yet, then check if the "immedate" attribute is set to true
		 */
		if (!byPassValidation)
			byPassValidation = uiCmd.isImmediate();
		
		/*
		 * if still not bypassValidation yet, then check if the action function is marked as
		 * bypassValidation in the page handler
		 */
		if (!byPassValidation) {
			if( cmpActionRefVal != null ) {
				// If an earlier failed validation cleared the action, the saved binding is the
				// only place the real action expression is still held, so the bypass check looks
				// at it first.
				byPassValidation = eglBean.isBypassFunction(cmpActionRefVal.getExpressionString());
			} else {
				String actionRef = (uiCmd.getAction() == null) ? null : uiCmd.getAction().getExpressionString();
				if( actionRef != null && actionRef != "" )
					byPassValidation = eglBean.isBypassFunction(actionRef);
			}
		}
			
		// default value of rc is true, change it to false if not bypassValidation and eglBean.validation() failed
		boolean rc = true;
		if( !byPassValidation ) {
			rc = eglBean.validate();
		}
		
		/*
		 * rc is true, restore uiCmd.action's value from attribute map if there is one
		 */
		if( rc ) {
			// restore the original action
			if (cmpActionRefVal != null) {
				uiCmd.setAction(cmpActionRefVal);
			}
		
		/*
		 * rc is false means submit value and restore the original action is not required, invoke
		 * pageActionExit to execute the post page function, and set action to null so that the
		 * the current page gets re-rendered
		 */
		} else {
			// The action is saved only the first time. Otherwise a second failure would replace
			// the saved action with the null set below.
			if (cmpActionRefVal == null)
				uiCmd.getAttributes().put(cmpActionRefKey, uiCmd.getAction());
			// A null action keeps JSF on the same view, so the page is rendered again with its
			// messages.
			uiCmd.setAction(null);
			eglBean.pageActionExit(null);
		}
    }
    
    
    public void uiRecordProcessActionImpl(EGLJsfInterfaceObject jio, EGLPageBean eglBean, HashMap parmMap, ActionEvent event)
    throws JavartException
    {
		UICommand uiCmd = (UICommand)event.getComponent();
		String cmpId = uiCmd.getId();

		/*
		 * check if the action component is of type hyperlink and set the hyperlink flag in the request
		 */
		String type = uiCmd.getRendererType();
		boolean isHyperlink = type.equals(COMMAND_TYPE_HYPERLINK);
		// The hyperlink flag is always set for this path. The bypass flag below is set only when
		// the command is not a hyperlink.
		jio.getRequest().setAttribute(EGL_KEY_FOR_HYPERLINK_FLAG, new Boolean(isHyperlink));
		
		/*
		 * set byPassValidation to true if the action component is of type hyperlink 
		 *
	     */
		boolean byPassValidation = isHyperlink;
		
		/*
		 * retrieve value item specified in rendered attribute for non-hyperlink components
		 */		
		if (!isHyperlink) {
			String el = null;
			ValueBinding vb = uiCmd.getValueBinding("rendered");
			if(vb != null)
				el = vb.getExpressionString();
		
			if(el != null && el.indexOf('!') >= 0) {
				// Only a rendered expression that contains '!' names an item. For example,
				// "#{pb.item!='x'}" gives "pb.item" here, which becomes "#{pb.item}" below.
				int toIndex = el.indexOf('!');
				el = el.substring(2, toIndex);
				el = new StringBuffer().append("#{").append(el).append("}").toString();
				ValueBinding valBnd = Util.getValueBinding(el);
				// The cast assumes the bound item is a String. A different type throws
				// ClassCastException.
				String value = (String)valBnd.getValue(jio.getJsfContext());
				jio.getRequest().setAttribute(EGL_KEY_FOR_COMMAND_ITEM_VALUE, value);
			}
		}
					
		
		/*
		 * original action saved under the component's generic attribute key
		 */		
		String cmpActionRefKey = EGL_GENERIC_COMPONENT_ATTR_PREFIX + cmpId;
		MethodBinding cmpActionRefVal = null;
		cmpActionRefVal = (MethodBinding)uiCmd.getAttributes().get(cmpActionRefKey);

		/*
		 * if not bypassValidation yet, then check if the "immedate" attribute is set to true
		 */		
		if (!byPassValidation) {
			byPassValidation = uiCmd.isImmediate();
			/* 
			 * set the bypassValidation value in the request under a key
			 */
			jio.getRequest().setAttribute(EGL_KEY_FOR_BYPASS_FLAG, new Boolean(byPassValidation));
		}
			
		// default value of rc is true, change it to false if not bypassValidation and eglBean.validation() failed
		boolean rc = true;
		if( !byPassValidation ) {
			rc = eglBean.validate();
		}
		
		/*
		 * rc is true means restore the original action if there is one; if the command has no
		 * action, point it to the EGLStart function of the return program
		 */
		if( rc ) {
			// restore the original action
			if (cmpActionRefVal != null) {
				uiCmd.setAction(cmpActionRefVal);
			} else if (uiCmd.getAction() == null) {
				String rtnPgm = jio.getSessionData().getReturnProgram();
				if( rtnPgm != null ) {
					String mthRef = new StringBuffer().append("#{").append(rtnPgm).append(".").append("EGLStart").append("}").toString();
					javax.faces.el.MethodBinding mthBnd = jio.getJsfApplication().createMethodBinding(mthRef, null);
					uiCmd.setAction(mthBnd);
				}
			}
			
		/*
		 * rc is false means submit value and restore the original action is not required, invoke the 
		 * post page function, and set action to null so that the the current page gets re-rendered
		 */
		} else {
			if (cmpActionRefVal == null)
				uiCmd.getAttributes().put(cmpActionRefKey, uiCmd.getAction());
			uiCmd.setAction(null);
			eglBean.pageActionExit(null);
		}
    }    
    
    /**
     * Collects the name and value of each direct UIParameter child. Parameters with a null value
     * are skipped, and for a repeated name the later child wins.
     */
    HashMap getComponentParmList(FacesContext context, UIComponent command ){
		HashMap parmList = new HashMap();
		List listChildren = command.getChildren();
		Iterator kids = listChildren.iterator();
		int numKids = listChildren.size();
		while(kids.hasNext()) {
			UIComponent kid = (UIComponent)kids.next();
			if( kid instanceof UIParameter ) {
				UIParameter parm = (UIParameter)kid;
				String parmName = parm.getName();
				Object parmValue = parm.getValue();
				if( parmValue != null ) {
					parmList.put(parmName, parmValue);
				} // if
			} // if
		} // while
		return parmList;
    }
    private EGLJsfInterfaceObject jio = null;
	/**
	 * Created lazily and then reused for every event. It holds only an error flag and simple
	 * settings, and every JSF lookup it makes reads the current FacesContext at call time.
	 */
	private EGLJsfInterfaceObject getJsfInterfaceObject() {
		if( jio == null )
			jio = new EGLJsfInterfaceObject();
		return jio;
	}

} // class
