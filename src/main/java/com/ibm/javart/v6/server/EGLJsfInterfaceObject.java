package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartUtil;
import com.sun.faces.application.ApplicationImpl;
import com.sun.faces.util.MessageFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * Handles the interface between JSF and the EGL program logic.
 *  
 */
public class EGLJsfInterfaceObject {

    /**
     * This per-object flag is cleared by resetFacesContext and set by every setError call that
     * adds a message.
     */
    private boolean _errorSet;
    private String inputPageRecordName = null;
    private String appName = null;
    private Properties gwProperties = null;
    
    public static final String KEY_FOR_ITEM_TO_COMPONENT_ID_MAPPER = "egl.item.to.cmpid.mapper";
    
    /*
     * a single key used for putting EGLJsfSessionData in a session data structure
     */
    public static final String EGL_SESSION_DATA_KEY = "com.ibm.egl.sessionDataKey";
    
	/*
	 * the key used to retrieve the parm list that is constructed from the form fields on the input page
	 */
	public static final String EGL_INPUT_PAGE_RECORD_CONTAINER = "egl.inputPageRecordContainer";

    public EGLJsfInterfaceObject() {
        super();
        resetFacesContext();
    }

	// returns the map of the current request
	public Map getRequestMap() {
		return getJsfExternalContext().getRequestMap();
	}
	
	public Map getSessionMap() {
		return getJsfExternalContext().getSessionMap();
	}
	
	public Object getRequestMapAttribute( Object key ) {
		return getRequestMap().get(key);
	}

	public void setRequestMapAttribute( Object key, Object value ) {
		getRequestMap().put(key, value);
	}
	
	public Object getSessionMapAttribute( Object key ) {
		return getSessionMap().get(key);
	}
	
	public void setSessionMapAttribute( Object key, Object value ) {
		getSessionMap().put(key, value);
	}
	
	public void resetFacesContext() {
		_errorSet = false;
	}
	
	// get the current faces context
	public FacesContext getJsfContext() {
		return FacesContext.getCurrentInstance();
	}
	
	public UIComponent findComponent(String cmpID) {
		return getJsfContext().getViewRoot().findComponent(cmpID);
	}
	
	public ExternalContext getJsfExternalContext() {
		return getJsfContext().getExternalContext();
	}
	
	/**
	 * The cast needs the JSF implementation's ApplicationImpl. Any other Application
	 * implementation throws ClassCastException.
	 */
	ApplicationImpl getJsfApplication() {
        ApplicationFactory aFactory = (ApplicationFactory)FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY);
        return (ApplicationImpl)aFactory.getApplication();
	}
	
	public Map getRequestParameterMap() {
		return getJsfExternalContext().getRequestParameterMap();
	}
		
    public HttpSession getSession( boolean create )
    {
        return (HttpSession) getJsfExternalContext().getSession(create);
    }

    public ServletRequest getRequest() { 
        return (ServletRequest) getJsfExternalContext().getRequest();
    }

    public String getForward()
	{
		return getSessionData().getForward(); 
	}
	
    public void setForward( String forward )
    {
        getSessionData().setForward(EGLJsfSessionData.STATE_FORWARD, forward);
    }

	
    /**
     * With a bundle name, the message comes from the bundle key, or, when the key is null, from
     * the inserts joined in order. If both are null, nothing is added and the flag stays
     * unchanged. With no bundle name, the message comes from MessageFactory.
     */
    public void setError( String msgRscID, String compID, String key, String [] inserts)
        throws JavartException {
        FacesMessage msg = null;
        // if a resource bundle is specified, format the message from it when a key is given,
        // and associate the message with the component Id
        if( msgRscID != null ) {
            String fmtMsg = null;
            if( key != null) {
                fmtMsg = getFormattedTextFromResourceBundle(getJsfContext(), msgRscID, key, inserts);
            } else { // no key, the message text is packed in the inserts
                if( inserts != null) {
                    int size = inserts.length;
                    for( int i = 0; i< size; i++)
                        fmtMsg = new StringBuffer().append(fmtMsg == null ? "" : fmtMsg).append(inserts[i]).toString();                    
                }
            }
            if( fmtMsg != null )
                msg = new FacesMessage(fmtMsg);
        } else { // locale specific resource bundle is used
            if( inserts == null )
                msg = MessageFactory.getMessage(getJsfContext(), key);
            else
                msg = MessageFactory.getMessage(getJsfContext(), key, inserts);
        }
        if( msg != null ) {
            getJsfContext().addMessage(compID, msg);
            setErrorFlag(true);
        }
    }
	
	
    public void setError( String compID, String msgText )
        throws JavartException {
        FacesMessage msgImpl = new FacesMessage(FacesMessage.SEVERITY_ERROR, msgText, null);
        getJsfContext().addMessage(compID, msgImpl);

		setErrorFlag(true);
    }
	
    void setError(String msg) {
        UIComponent uiComp = null;
        FacesMessage msgImpl = new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null);        
        getJsfContext().addMessage(null, msgImpl);
		setErrorFlag(true);
    }
 
    
    public String getFormattedTextFromResourceBundle( FacesContext context, String baseName, String key, String[] inserts  ) {
		String text = null;
		// The bundle is looked up for the view root's locale. If loading fails, the exception is
		// swallowed and null is returned.
		Locale lc = context.getViewRoot().getLocale();
		ResourceBundle bundle = null;
		try {
        	bundle = ResourceBundle.getBundle(baseName, lc);            
		} catch( Exception ex ) { }     
		if( bundle != null ) {
			// ResourceBundle.getString throws MissingResourceException for an unknown key and
			// never returns null.
			text = bundle.getString(key);
            if(text != null && inserts != null)
                text = JavartUtil.formatMessage(text, inserts, lc);
		}
        	return text;
	}

	public void setErrorFlag(boolean flag) {
        	_errorSet = flag;
	}
	
	public boolean getErrorFlag() {
        	return _errorSet;
	}
    
	/**
	 * This checks the session's error entry list, not the _errorSet flag.
	 */
	public boolean hasError() {
		return !getSessionData().getErrorEntryList().isEmpty();
    }

    /**
     * Type 1 entries carry literal text. All other types are resolved through a bundle or
     * MessageFactory. Once every entry is shown, the list is emptied so the same errors do not
     * appear again on the next request.
     */
    public void displayErrors() throws JavartException {
		if( hasError() ) {
			Vector errList = getSessionData().getErrorEntryList();
			for( int i=0; i<errList.size(); i++) {
				EGLErrorEntry entry = (EGLErrorEntry)errList.elementAt(i);
                String cmpID = getComponentIdForInputItem(entry.getItemFmtName());
                int type = entry.getType();
				if( type == 1 )
                    setError(cmpID, entry.getMsgText());
 				else
                    setError(entry.getMsgRscID(), cmpID, entry.getMsgKey(), entry.getMsgInserts());
			}
			errList.removeAllElements();
		}
	}

	/** Sets currentLocale for UIViewRoot. */
     
	public void setLocale(java.util.Locale locale) {
        getJsfContext().getViewRoot().setLocale(locale);
    }

	public Object getPageHandler(String pageID) {
		return getJsfApplication().createAndMaybeStoreManagedBeans(getJsfContext(), pageID);
	}


	/**
	 * Creates the session data and stores it in the session the first time it is used, so the
	 * result is never null.
	 */
	public EGLJsfSessionData getSessionData() {    	
		EGLJsfSessionData sessionData = (EGLJsfSessionData)getSessionMapAttribute(EGL_SESSION_DATA_KEY);
		if( sessionData == null ) {
			sessionData = new EGLJsfSessionData();
			setSessionMapAttribute(EGL_SESSION_DATA_KEY, sessionData);
		}
		return sessionData;
	}

	/**
	 * Returns null when no record container has been created for this request or when the key is
	 * missing.
	 */
	public byte[] getInputPageRecord( String key ) {
		byte[] data = null;
		Hashtable hTable = (Hashtable)getRequest().getAttribute(EGL_INPUT_PAGE_RECORD_CONTAINER);
		if( hTable != null ) {
			data = (byte[])hTable.get(key);
		} 
		return data;
	}
	
	public void  setInputPageRecord( String key, byte[] data ) {
		Hashtable hTable = (Hashtable)getRequest().getAttribute(EGL_INPUT_PAGE_RECORD_CONTAINER);
		if( hTable == null ) {
			hTable = new Hashtable(1);
			getRequest().setAttribute(EGL_INPUT_PAGE_RECORD_CONTAINER, hTable);
		}
		hTable.put(key, data);
	}

	/**
	 * @param url url to send the user to
	 */
	public void gotoURL( String url ) throws Exception {

		// responseComplete stops the rest of the JSF lifecycle, so no view is rendered over the
		// redirect.
		FacesContext context = getJsfContext();
		context.getExternalContext().redirect(url);
		context.responseComplete();
	}    
    
    public String getSubmitItemValue() {
        String val = null;
        HashMap hMap = (HashMap)getRequest().getAttribute(EGLJsfActionListener.EGL_COMMAND_PARAMETERS);
        if( hMap != null && !hMap.isEmpty() ) {
			val = (String)hMap.get("egl.submit.item.key");
        }
        return val;
    }
    

	/*
	 * This funtion returns a component Id for a given item name. To improve the performance
	 * an item name to component Id mapper is built on the first use, and it is stored as a
	 * property of root of the UIComponent tree.
	 */

	public String getComponentIdForInputItem(String itemFmtName) {
		String cmpId = null;

		if (itemFmtName != null) {
			String key = getSessionData().getBeanIdForCurrentPage();
			// Keys are value expressions built from the current bean id, e.g. bean "pb" and item
			// "x" give "#{pb.x}". They match only when an input's binding text is written exactly
			// this way.
			key = new StringBuffer().append("#{").append(key).append(".").append(itemFmtName).append("}").toString();
			UIComponent root = getJsfContext().getViewRoot();
			// The map is cached on the view root, so it is built once per view tree. Inputs added
			// to that view later are not in it.
			HashMap mapper = (HashMap)root.getAttributes().get(KEY_FOR_ITEM_TO_COMPONENT_ID_MAPPER);
			if (mapper == null) {
				mapper = new HashMap();

				// create the mapper
				createInputItemToComponentIdMapper(mapper, root);

				// store the mapper as a attribute value in the root of the tree
				root.getAttributes().put(KEY_FOR_ITEM_TO_COMPONENT_ID_MAPPER, mapper); 
			} // end if mapper == null
			cmpId = (String)mapper.get(key);
		} // end if itemFmtName != null
		return cmpId;
	}
	

	public void createInputItemToComponentIdMapper(HashMap mapper, UIComponent currentNode) {

		// retrieve current node's child
		List listOfChildren = currentNode.getChildren();

		Iterator itr = listOfChildren.iterator();
		UIComponent childNode = currentNode;

		// iterate through the children list and recursively call this function
		if (itr.hasNext()) {
			while (itr.hasNext()) {
				childNode  = (UIComponent)itr.next();
				createInputItemToComponentIdMapper(mapper, childNode);
			}
		}
		
		// if the current node is of type UIInput, then insert it into the hashmap
		if (currentNode instanceof UIInput) {
			// get component Id and variable reference name
			String cmpID = currentNode.getClientId(getJsfContext());
			ValueBinding vb = currentNode.getValueBinding("value");
			String valueRef = vb != null ? vb.getExpressionString() : null;
			if (valueRef != null) {
				// If two inputs share the same expression, the last one visited wins.
				mapper.put(valueRef, cmpID);
			}
		} // end if
	}
	/**
	 * Returns the appName.
	 * @return String
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Returns the gwProperties.
	 * @return Properties
	 */
	public Properties getProperties() {
		return gwProperties;
	}

	/**
	 * Sets the appName.
	 * @param string The appName to set
	 */
	public void setAppName(String string) {
		appName = string;
	}

	/**
	 * Sets the gwProperties.
	 * @param properties The gwProperties to set
	 */
	public void setProperties(Properties properties) {
		gwProperties = properties;
	}
	public String getInputPageRecordName() {
        return inputPageRecordName;
    }
    public void setInputPageRecordName(String string) {
        inputPageRecordName = string;
    }
}
