package com.ibm.javart.v6.server;

import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.EGLUIRecord;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartFloat;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.Ref;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.SmallFloat;
import com.ibm.javart.v6.StartupInfo;
import com.sun.faces.util.Util;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.ActionEvent;

public class EGLPageProgram extends ServerApp {

public static final String MESSAGE_RESOURCE_ID_SUFFIX = "MsgRsc";
public static final String EGL_PAGE_BEAN_ID = "egl.page.bean.id";

public static final String EGL_ON_LOAD_STACK = "com.ibm.egl.onLoadStack";
public static final String EGL_CMD_PARAMETERS = "com.ibm.egl.commandParameters";
public static final String EGL_CURRENT_SESSION_DATA = "com.ibm.egl.sessionData";

public static final String KEY_FOR_EGL_STATUS_TEXT = "EglStatusText";
public static final String EGL_STATUS_PAGE = "EGLStatusPage";

public static final String EGL_EVENT_ITEM_KEY = "eglEventItemKey";
public static final String EGL_BYPASS_EVENT_ITEM_KEY = "eglByPassEventItemKey";
public static final String EGL_SUBMIT_ITEM_KEY = "egl.submit.item.key";

public static final int EGL_SESSION = 1;
public static final int EGL_REQUEST = 2;

public static final String EGL_POST_BACK = "egl.postBack";
public static final String EGL_COMMAND_PARAMETERS = "com.ibm.egl.commandParameters";
public static final String EGL_KEY_FOR_BYPASS_FLAG = "egl.bypass.flag";
public static final String EGL_KEY_FOR_HYPERLINK_FLAG = "egl.hyperlink.flag";
public static final String EGL_KEY_FOR_COMMAND_ITEM_VALUE = "eventValueItem";
public static final String EGL_GENERIC_COMPONENT_ATTR_PREFIX = "com.ibm.egl.";
public static final String COMMAND_TYPE_BUTTON = "javax.faces.Button";
public static final String COMMAND_TYPE_HYPERLINK = "javax.faces.Link";


/**
 * Constructor for a page program running in an existing server run unit.
 */
protected EGLPageProgram(ServerRunUnit ru, String name, int numRecords) {
    // The final true passed to the super constructor is the same in both constructors.
    super(ru, name, numRecords, true);
}

protected EGLPageProgram(String name, int numRecords) throws JavartException {
    // This constructor builds its own StartupInfo with the run unit name equal to the page name,
    // marked as J2EE.
    super(name, new StartupInfo().ruName(name).isJ2EE(true), numRecords, true);
}

/**
 * ******************************************
 * Init method for a page handler running the JSF onPageLoad() method.
 * This method is called from the corresponding pageHandler.onPageLoad() method
 * to initialize the JSF servlet's LifeCycle onPageLoad() event.
 * 
 * 
 * @throws JavartException
 * **************************************************
 */
public void eglOnPageLoad() throws JavartException {

    String status = "ok";
    ServerRunUnit sru = getServerRunUnit();
    EGLJsfInterfaceObject jio = getJsfInterfaceObject();
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> eglOnPageLoad: " + "  for( " + getName() + " ) --- " + getTypeInString());
    }

    // First Time through onPageLoad() ???
    if (jio == null) {
        EGLJsfSessionData sessionData = null;

        // indicate that the program is running
        // this will make it possible to get information from the related Run Unit bundle
        jio = new EGLJsfInterfaceObject();
        sru.setJsfInterfaceObject(jio);

        sessionData = jio.getSessionData();
        sru.setJsfSessionData(sessionData);
        
        // Reset runs after the session data is attached to the run unit and before the map
        // references are set, so the maps set below survive the reset.
        jio.getSessionData().reset();
        
        // remember reference to session/request map attributes. Will be lost if saved in serialized session.
        sessionData.setRequestMap(jio.getRequestMap());
        sessionData.setSessionMap(jio.getSessionMap());

        // indicate that this pageProgram is running the JSF onPageLoad()
        sru.appPush(this);

    } else {
        // Reset the FacesContext
        jio.resetFacesContext();

        // remember reference to session/request map attributes. Will be lost if saved in serialized session.
        jio.getSessionData().setRequestMap(jio.getRequestMap());

    }
    try {
        onPageLoad();

        // Set Indication which Page is called for Session
        // This prevents using wrong page if there many pages in parallel
        setCurrentPageForSession();

        if (jio.hasError()) {
            jio.displayErrors();
        }

        // Stop the onPageLoad event processing.
        sru.endRunUnit();

    } catch (JavartException e) {
        status = e.getMessage();
        sru.endRunUnit(e);
    }

    if (tracing) {
        appTrace.put("   <-- eglOnPageLoad   status=" + status);
    }

}

public void onPageLoad() throws JavartException {
    //  Retrieve any linked input Record from the session Data and store it in the Page Program
    //  For EGLPageBeans the input record is part of the Page
	if (getType() != 507){
	    byte[] data = getJsfInterfaceObject().getSessionData().getInputPageRecord(getName());

	    if (data != null) {
	        ((EGLPageBean) this).setBytes(data, 3);
	    }
	}
}

public int getType() {
    return 507;
}

public String getTypeInString() {
    return "EGLJsfPageBean";
}

public EGLJsfInterfaceObject getJsfInterfaceObject() {
	return (EGLJsfInterfaceObject) sru.getJsfInterfaceObject();
}

/**
 * 
 * @param key
 */
public void clearSessionAttr(String key) {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> clearSessionAttr: " + "  Key( " + key + " ) ");
    }

    SRU = this.getServerRunUnit();

    // get the java bean interface for the session data
    sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

    sessionData.getSessionMap().remove(key);

    if (tracing) {
        appTrace.put("   <-- clearSessionAttr:  ");
    }
}

public void clearRequestAttr(String key) {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> clearRequestAttr:" + "   Key( " + key + " )");
    }

    SRU = this.getServerRunUnit();

    // get the java bean interface for the session data
    sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

    sessionData.getRequestMap().remove(key);

    if (tracing) {
        appTrace.put("   <-- clearRequestAttr:  ");
    }
}

/**
 * 
 * @param key
 * @param item
 * @param idx
 * @throws JavartException
 */
public void setSessionAttr(String key, JavartDataItem item, int idx) throws JavartException {
    Object javaTypeObj;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "    Item( " + item.getName() + "." + idx + " )");
    }

    try {
        // get the javatype object for the item
        javaTypeObj = getJavaTypeObjectForItem(item, idx);

        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the session map and store the javabean
        sessionData.getSessionMap().put(key, javaTypeObj);

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setSessionAttr:  ");
    }
}

/**
 * 
 * @param key
 * @param recd
 * @throws JavartException
 */
public void setSessionAttr(String key, JavartRecord recd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "    Recd( " + recd.getName() + " )");
    }

    try {

        // A null bean leaves the session unchanged.
        EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) createRecdBeanFromRecd(recd);

        // check that we have a valid record beam
        if (recdBean != null) {

            SRU = this.getServerRunUnit();

            // get the java bean interface for the session data
            sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

            // get the session map and store the javabean
            sessionData.getSessionMap().put(key, recdBean);

        }
    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setSessionAttr:  ");
    }
}

/**
 * 
 * @param key
 * @param flexRecd
 * @throws JavartException
 */
public void setSessionAttr(String key, FlexibleContainer flexRecd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "    flexRecd( " + flexRecd.getName() + " )");
    }

    try {

    	SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the session map and store the javabean
        sessionData.getSessionMap().put(key, flexRecd.copy(null));

            

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setSessionAttr:  ");
    }
}


/**
 * 
 * @param key
 * @param reference
 * @throws JavartException
 */
public void setSessionAttr(String key, Ref reference) throws JavartException {
	ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "    reference( " + reference.getName() + " )");
    }

    try {
        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the session map and store the javabean
        sessionData.getSessionMap().put(key, reference.copy(null));

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setSessionAttr:  ");
    }
}


/**
 * 
 * @param key
 * @param value
 */
public void setSessionAttr(String key, String value) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "    Value( " + value + " )");
    }

    try {

        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the session map and store the javabean
        sessionData.getSessionMap().put(key, value);

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setSessionAttr:  ");
    }
}

/**
 * 
 * @param key
 * @param item
 * @param idx
 */
public void getSessionAttr(String key, JavartDataItem item, int idx) throws JavartException {
    Object javaTypeObj = null;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getSessionAttr:" + "   Key( " + key + " )" + "    Item( " + item.getName() + "." + idx + " )");
    }

    try {
        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the session map
        javaTypeObj = sessionData.getSessionMap().get(key);

        // Set the item only if it is found
        if (javaTypeObj != null) {
            setItemFromJavaTypeObject(item, idx, javaTypeObj, false);
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (javaTypeObj == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getSessionAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param recd
 * @throws JavartException
 */
public void getSessionAttr(String key, JavartRecord recd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;
    EGLRecordBeanInterface recdBean = null;
    byte[] data = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getSessionAttr:" + "   Key( " + key + " )" + "    Item( " + recd.getName() + " )");
    }

    try {
        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the session map
        recdBean = (EGLRecordBeanInterface) sessionData.getSessionMap().get(key);

        if (recdBean != null) {
            // The record is filled from the bean's mode-3 byte image. A missing key leaves the
            // record unchanged.
            data = recdBean.getBytes(3, null);
            recd.setFromBytes(data, 3);
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (data == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getSessionAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param flexRecd
 * @throws JavartException
 */
public void getSessionAttr(String key, FlexibleContainer flexRecd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;
    FlexibleContainer dataObj = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getSessionAttr:" + "   Key( " + key + " )" + "    flexRecd( " + flexRecd.getName() + " )");
    }

    try {

    	SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        dataObj = (FlexibleContainer) sessionData.getSessionMap().get(key);

        if (dataObj != null) {

            // The record's content is set from the stored container and its app is then set to
            // this program's app.
            flexRecd.setContent(dataObj);
            flexRecd.setApp(getApp());

        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (dataObj == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getSessionAttr:  " + status);
    }
}


/**
 * 
 * @param key
 * @param reference
 * @throws JavartException
 */
public void getSessionAttr(String key, Ref reference) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;
    Ref dataObj = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getSessionAttr:" + "   Key( " + key + " )" + "    reference( " + reference.getName() + " )");
    }

    try {

    	SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        dataObj = (Ref) sessionData.getSessionMap().get(key);

        if (dataObj != null) {

            reference.setContent(dataObj);
            reference.setApp(getApp());

        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (dataObj == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getSessionAttr:  " + status);
    }
}


/**
 * 
 * @param key
 * @param item
 * @param idx
 * @throws JavartException
 */
public void setRequestAttr(String key, JavartDataItem item, int idx) throws JavartException {
    Object javaTypeObject;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "    Item( " + item.getName() + "." + idx + " )");
    }

    try {

        // get the javatype object for the item
        javaTypeObject = getJavaTypeObjectForItem(item, idx);

        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the request map and store the javabean
        sessionData.getRequestMap().put(key, javaTypeObject);

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setRequestAttr " );
    }
}

/**
 * 
 * @param key
 * @param value
 */
public void setRequestAttr(String key, String value) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "    Value( " + value + " )");
    }

    try {

        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the request map and store the javabean
        sessionData.getRequestMap().put(key, value);

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setRequestAttr:  ");
    }
}

/**
 * 
 * @param key
 * @param recd
 */
public void setRequestAttr(String key, JavartRecord recd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "    Recd( " + recd.getName() + " )");
    }

    try {

        Object recdBean = createRecdBeanFromRecd(recd);

        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the request map and store the javabean
        sessionData.getRequestMap().put(key, recdBean);

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setRequestAttr " );
    }
}

/**
 * 
 * @param key
 * @param flexRecd
 * @throws JavartException
 */
public void setRequestAttr(String key, FlexibleContainer flexRecd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "    flexRecd( " + flexRecd.getName() + " )");
    }

    try {

    	SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the request map and store the javabean
    sessionData.getRequestMap().put(key, flexRecd.copy(null));
    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setRequestAttr " );
    }
}


/**
 * 
 * @param key
 * @param reference
 * @throws JavartException
 */
public void setRequestAttr(String key, Ref reference) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "    reference( " + reference.getName() + " )");
    }

    try {

    	SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the request map and store the javabean
        if( reference != null )
            sessionData.getRequestMap().put(key, reference.copy(null));
    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setRequestAttr " );
    }
}


/**
 * 
 * @param key
 * @param item
 * @param idx
 */
public void getRequestAttr(String key, JavartDataItem item, int idx) throws JavartException {
    Object javaTypeObj = null;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getRequest: " + "  Key( " + key + " )" + "    Item( " + item.getName() + "." + idx + " )");
    }

    try {

        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the request map
        javaTypeObj = sessionData.getRequestMap().get(key);

        // Set the item only if it found
        if (javaTypeObj != null) {
            setItemFromJavaTypeObject(item, idx, javaTypeObj, false);
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {

        String status = (javaTypeObj == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getRequest  ");
    }
}

/**
 * 
 * @param key
 * @param recd
 * @throws JavartException
 */
public void getRequestAttr(String key, JavartRecord recd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;
    EGLRecordBeanInterface recdBean = null;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getRequest:" + "   Key( " + key + " )" + "    Recd( " + recd.getName() + " )");
    }

    try {

        SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the request map
        recdBean = (EGLRecordBeanInterface) sessionData.getRequestMap().get(key);

        if (recdBean != null) {
            byte[] data = recdBean.getBytes(3, null);
            recd.setFromBytes(data, 3);
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {

        String status = (recdBean == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getRequest  ");
    }
}

/**
 * 
 * @param key
 * @param flexRecd
 * @throws JavartException
 */
public void getRequestAttr(String key, FlexibleContainer flexRecd) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;
    FlexibleContainer dataObj = null;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getRequest:" + "   Key( " + key + " )" + "    flexRecd( " + flexRecd.getName() + " )");
    }

    try {

    	SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        dataObj = (FlexibleContainer) sessionData.getRequestMap().get(key);

        if (dataObj != null) {
            flexRecd.setContent(dataObj);
            flexRecd.setApp(getApp());

        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {

        String status = (dataObj == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getRequest  ");
    }
}



/**
 * 
 * @param key
 * @param reference
 * @throws JavartException
 */
public void getRequestAttr(String key, Ref reference) throws JavartException {
    ServerRunUnit SRU;
    EGLJsfSessionData sessionData;
    Ref dataObj = null;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getRequest:" + "   Key( " + key + " )" + "    reference( " + reference.getName() + " )");
    }

    try {

    	SRU = this.getServerRunUnit();

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        dataObj = (Ref) sessionData.getRequestMap().get(key);

        if (dataObj != null) {
            reference.setContent(dataObj);
            reference.setApp(getApp());

        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {

        String status = (dataObj == null) ? " *NotFound*" : " *Found*";
        appTrace.put("   <-- getRequest  ");
    }
}


/**
 * 
 * @param key
 * @param item
 * @throws JavartException
 */
public void getSessionAttr(String key, JavartDataItem item) throws JavartException {
    ArrayList toArray;
    Object javaTypeObj;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;
    boolean found = false;

    boolean tracing = appTrace.traceIsOn();
    int toSize = item.getOccurs();
    if (tracing) {
        appTrace.put("   --> getSessionAttr:" + "   Key( " + key + " )" + "    Item( " + item.getName() + "[1.." + toSize + "]");
    }

    try {

        SRU = this.getServerRunUnit();

        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // retrieve the stored ArrayList
        toArray = (ArrayList) sessionData.getSessionMap().get(key);

        // is there a non-empty list
        if (toArray != null && !toArray.isEmpty()) {

            int fromSize = toArray.size();

            // lists must have the same number of elements
            if (fromSize != toSize) {
                Object[] inserts = { Integer.toString(fromSize), Integer.toString(toSize) };
                throw new EGLStaticArraySizeMisMatchException(this, "EGL0656E", inserts);
            }

            // indicate at least one item
            found = true;

            // get each item in list
            for (int i = 0; i < toSize; i++) {
                // get the assigned javatype object
                javaTypeObj = toArray.get(i);

                // set the static array's object from the javatype
                setItemFromJavaTypeObject(item, i, javaTypeObj, false);

            }
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = found ? " *Found*" : " *NotFound*";
        appTrace.put("   <-- getSessionAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param item
 * @throws JavartException
 */
public void getRequestAttr(String key, JavartDataItem item) throws JavartException {
    ArrayList fromArray;
    Object javaTypeObj;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;
    boolean found = false;

    boolean tracing = appTrace.traceIsOn();

    int toSize = item.getOccurs();

    if (tracing) {
        appTrace.put("   --> getRequestAttr:" + "   Key( " + key + " )" + "    Item( " + item.getName() + "[1.." + toSize + "]");
    }

    try {

        SRU = this.getServerRunUnit();

        // get the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the stored ArrayList
        fromArray = (ArrayList) sessionData.getRequestMap().get(key);

        // are there elements in the list
        if ((fromArray != null) && (!fromArray.isEmpty())) {

            int fromSize = fromArray.size();

            // lists must have the same number of elements
            if (fromSize != toSize) {
                Object[] inserts = { Integer.toString(fromSize), Integer.toString(toSize) };
                throw new EGLStaticArraySizeMisMatchException(this, "EGL0656E", inserts);
            }

            // get each item in list
            for (int i = 0; i < toSize; i++) {
                // get the assigned javatype object
                javaTypeObj = fromArray.get(i);

                // set the item at the static array index from the java type
                setItemFromJavaTypeObject(item, i, javaTypeObj, false);

            }

            // indicate at least one item
            found = true;
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (found) ? " *Found*" : " *NotFound*";
        appTrace.put("   <-- getRequestAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param item
 * @throws JavartException
 */
public void setSessionAttr(String key, JavartDataItem item) throws JavartException {
    Object javaObj;
    ArrayList toArray;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;
    boolean found = false;

    boolean tracing = appTrace.traceIsOn();

    int itemOccurs = item.getOccurs();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "    Item( " + item.getName() + "[1.." + itemOccurs
                + "]");
    }

    try {

        SRU = this.getServerRunUnit();

        // get the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // create a new arraylist to hold the item components
        toArray = new ArrayList();

        // get each item in list
        javaObj = null;
        // Each occurrence is converted separately, and unsupported types store null entries, so
        // the list size always equals occurs.
        for (int i = 0; i < itemOccurs; i++) {
            // get the javatype object of an item,idx
            javaObj = getJavaTypeObjectForItem(item, i);

            // add it to the list
            toArray.add(i, javaObj);

        }

        // store the list in the session map
        sessionData.getSessionMap().put(key, toArray);

        // indicate that there is at least one item
        found = true;

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (found) ? " *Found*" : " *NotFound*";
        appTrace.put("   <-- getSessionAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param item
 * @throws JavartException
 */
public void setRequestAttr(String key, JavartDataItem item) throws JavartException {
    Object javaObj;
    ArrayList toArray;
    EGLJsfSessionData sessionData;
    boolean found = false;
    boolean tracing = appTrace.traceIsOn();

    int itemOccurs = item.getOccurs();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "    Item( " + item.getName() + "[1.." + itemOccurs
                + "]");
    }

    try {

        // create a new arraylist to hold the item components
        toArray = new ArrayList();

        // get each item in list
        javaObj = null;
        for (int i = 0; i < itemOccurs; i++) {
            // get the javatype object of an item,idx
            javaObj = getJavaTypeObjectForItem(item, i);

            // add it to the list
            toArray.add(i, javaObj);

        }

        // obtain access to the session data
        sessionData = (EGLJsfSessionData) getServerRunUnit().getJsfSessionData();

        // store the list in the request map
        sessionData.getRequestMap().put(key, toArray);

        // indicate that there is at least one item
        found = true;

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {

        String status = (found) ? " *Found*" : " *NotFound*";
        appTrace.put("   <-- setSessionAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param toArray
 * @param toSize
 * @throws JavartException
 */
public void getSessionAttr(String key, DynamicArray toArray, int toSize) throws JavartException {
    ArrayList fromArray;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;
    boolean found = false;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getSessionAttr:" + "   Key( " + key + " )" + "  size=" + toSize);
    }

    try {

        SRU = this.getServerRunUnit();

        // get the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the stored ArrayList
        fromArray = (ArrayList) sessionData.getSessionMap().get(key);

        // are there elements stored
        if (fromArray != null) {

            // indicate found
            found = true;

            // get number of items in stored record array
            int fromSize = fromArray.size();

            // retrieve elements based on parm to indicate static or dynamic
            if (toSize > 0) {

                // must have same number of elements
                if (toSize != fromSize) {
                    Object[] inserts = { Integer.toString(fromSize), Integer.toString(toSize) };
                    throw new EGLStaticArraySizeMisMatchException(this, "EGL0656E", inserts);
                }

                for (int i = 0; i < fromSize; i++) {
                    // get the stored record Bean
                    EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) fromArray.get(i);

                    // get the program record
                    JavartRecord recd = (JavartRecord) toArray.getAt(i);

                    // get the data from the record
                    byte[] data = recdBean.getBytes(3, null);

                    // insert the data into the program record
                    recd.setFromBytes(data, 3);
                }
            }

            // dynamic array. Redim/fill from stored array
            else if (fromSize > 0) {

                // Clear the program array before using
                toArray.clear();

                // Check if the first element of the fromArray is EGLBeanRecordInterface, Ref or Javart
                Object parmObj = fromArray.get(0);
                if (parmObj instanceof EGLRecordBeanInterface) {

                    // request contains EGLBeanRecordInterfaces

                    for (int i = 0; i < fromSize; i++) {
                        // get the stored record Bean
                        EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) fromArray.get(i);

                        // get the data for the record
                        byte[] data = recdBean.getBytes(3, null);

                        // make an element to add to the program array
                        JavartRecord recd = (JavartRecord) toArray.makeNewElement();

                        // copy data to the program record
                        recd.setFromBytes(data, 3);

                        // tack it on the end of program array
                        toArray.add( i, recd );
                    }

                } 
                
                else if (parmObj instanceof Ref) {
                	// define as Refs

                    for (int i = 0; i < fromSize; i++) {
                        // get parm if of type Ref
                        Ref refObj = (Ref) fromArray.get(i);

                        // make an element to add to the program array
                        Ref reference = (Ref) toArray.makeNewElement();

                        // copy Ref to the program record
                        reference.setContent(refObj);
                        reference.setApp(getApp());

                        // tack it on the end of program array
                        toArray.add( i, reference );
                    }
                    
                  }
                  
                  else if (parmObj instanceof FlexibleContainer) {
                      	// all parms must of the same type
                      	// define as FlexRecords
  
                          for (int i = 0; i < fromSize; i++) {
                              // get the stored record Bean
                              FlexibleContainer flexObj = (FlexibleContainer) fromArray.get(i);
  
                              // make an element to add to the program array
                              FlexibleContainer flexRecord = (FlexibleContainer) toArray.makeNewElement();
  
                              // copy flexRecord to the program record
                              flexRecord.setContent(flexObj);
                              flexRecord.setApp(getApp());
  
                              // tack it on the end of program array
                              toArray.add( i, flexRecord );
                          }
                      
                    }

                // use item array
                else {

                    for (int i = 0; i < fromSize; i++) {
                        // get the stored java type object
                        Object javaTypeObj = fromArray.get(i);

                        // make an element to add to the program array
                        JavartDataItem item = (JavartDataItem) toArray.makeNewElement();
                        // Items are restored from toString, which relies on the stored wrapper's
                        // string form being assignable to the item type.
                        item.assign(0, javaTypeObj.toString());

                        // tack it on the end of program array
                        toArray.add( i, item );

                    }
                }
            }
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (found) ? " *Found*" : " *NotFound*";
        appTrace.put("   <-- getSessionAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param toArray
 * @param toSize
 * @throws JavartException
 */
public void getRequestAttr(String key, DynamicArray toArray, int toSize) throws JavartException {
    ArrayList fromArray;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;
    boolean found = false;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getRequestAttr:" + "   Key( " + key + " )" + "  size=" + toSize);
    }

    try {

        SRU = this.getServerRunUnit();

        // get the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get the ArrayList
        fromArray = (ArrayList) sessionData.getRequestMap().get(key);

        // are there elements in the list
        if (fromArray != null) {

            // indicate found
            found = true;

            // get number of items in stored record array
            int fromSize = fromArray.size();

            // retrieve elements based on static array parm or not
            if (toSize > 0) {

                // must have same number of elements
                if (toSize != fromSize) {
                    Object[] inserts = { Integer.toString(fromSize), Integer.toString(toSize) };
                    throw new EGLStaticArraySizeMisMatchException(this, "EGL0656E", inserts);
                }

                for (int i = 0; i < fromSize; i++) {
                    // get the stored record Bean
                    EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) fromArray.get(i);

                    // get the program record
                    JavartRecord recd = (JavartRecord) toArray.getAt(i);

                    // get the data from the record
                    byte[] data = recdBean.getBytes(3, null);

                    // insert the data into the program record
                    recd.setFromBytes(data, 3);
                }

                // indicate found
                found = true;
            }

            // dynamic array. Redim/fill from stored ArrayList
            else {
                if (fromSize > 0) {

                    // Clear the program array before using
                    toArray.clear();

                    // Check if the first element of the ArrayList is an EGLBeanRecordInterface, Ref or Javart Object
                    Object parmObj = fromArray.get(0);
                    if (parmObj instanceof EGLRecordBeanInterface) {

                        // request contains EGLBeanRecordInterfaces

                        for (int i = 0; i < fromSize; i++) {
                            // get the stored record Bean
                            EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) fromArray.get(i);

                            // get the data for the record
                            byte[] data = recdBean.getBytes(3, null);

                            // make an element to add to the program array
                            JavartRecord recd = (JavartRecord) toArray.makeNewElement();

                            // copy data to the program record
                            recd.setFromBytes(data, 3);

                            // tack it on the end of program array
                            toArray.add(i, recd);
                        }
                    } 
                
                    else if (parmObj instanceof Ref) {
                    	// all parms must of the same type
                    	// define as Refs

                        for (int i = 0; i < fromSize; i++) {
                            // get parm if of type Ref
                            Ref refObj = (Ref) fromArray.get(i);

                            // make an element to add to the program array
                            Ref reference = (Ref) toArray.makeNewElement();

                            // copy Ref to the program record
                            reference.setContent(refObj);
                            reference.setApp(getApp());

                            // tack it on the end of program array
                            toArray.add(i, reference);
                        }
                        
                      }
                      
                      else if (parmObj instanceof FlexibleContainer) {
                          	// all parms must of the same type
                          	// define as FlexRecords
      
                              for (int i = 0; i < fromSize; i++) {
                                  // get the stored record Bean
                                  FlexibleContainer flexObj = (FlexibleContainer) fromArray.get(i);
      
                                  // make an element to add to the program array
                                  FlexibleContainer flexRecord = (FlexibleContainer) toArray.makeNewElement();
      
                                  // copy flexRecord to the program record
                                  flexRecord.setContent(flexObj);
                                  flexRecord.setApp(getApp());
      
                                  // tack it on the end of program array
                                  toArray.add(i, flexRecord);
                              }
                          
                        }

                    // use item array
                    else {

                        for (int i = 0; i < fromSize; i++) {
                            // get stored java type object
                            Object javaTypeObj = fromArray.get(i);

                            // make an element to add to the program array
                            JavartDataItem item = (JavartDataItem) toArray.makeNewElement();
                            item.assign(0, javaTypeObj.toString());

                            // tack it on the end of program array
                            toArray.add( i, item );

                        }

                    }

                    // indicate found
                    found = true;
                }
            }
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {

        String status = (found) ? " *Found*" : " *NotFound*";
        appTrace.put("   <-- getRequestAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param fromArray
 * @throws JavartException
 */
public void setSessionAttr(String key, DynamicArray fromArray ) throws JavartException {
    ArrayList toArray;
    EGLJsfSessionData sessionData;
    ServerRunUnit SRU;
    boolean found = false;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "  Value( DynamicArray ) ");
    }

    try {

        SRU = this.getServerRunUnit();

        // get the session data
        sessionData = (EGLJsfSessionData) SRU.getJsfSessionData();

        // get number of items in stored record array
        int size = fromArray.size();

        // An empty array stores nothing, so an existing session entry for the key is left as it
        // was.
        if (size > 0) {
            // get any one item
            Object obj = fromArray.getAt(0);

            // save type of item in array
            boolean isArrayOfItems = obj instanceof JavartDataItem;
            boolean isArrayOfRefs = obj instanceof Ref;
            boolean isArrayOfFlexRecds = obj instanceof FlexibleContainer;

            // create storage area for the items in the array
            toArray = new ArrayList();

            for (int i = 0; i < size; i++) {
                // use appropriate array to capture items
                if (isArrayOfItems) {
                    // get item
                    JavartDataItem item = (JavartDataItem) fromArray.get(i);

                	// get java type object from item
                    Object javaObj = getJavaTypeObjectForItem( item, 0 );
                    
                    // add java type object to storage area
                    toArray.add(javaObj);
                }
                else if (isArrayOfRefs) {
                    	Ref reference = (Ref) fromArray.get(i);
                    	toArray.add(reference.copy(null));
                }
                else if (isArrayOfFlexRecds) {
                	FlexibleContainer flexRecord = (FlexibleContainer) fromArray.get(i);
                	toArray.add(flexRecord.copy(null));
               }

                // use record array to capture items
                else {
                    // get stored record Bean
                    JavartRecord recd = (JavartRecord) fromArray.get(i);

                    // get rec bean object from record
                    EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) createRecdBeanFromRecd(recd);

                    // add record Bean object to storage area
                    if (recdBean != null) {
                        toArray.add(recdBean);
                    }
                }
            }

            // save stored array to session data map
            sessionData.getSessionMap().put(key, toArray);

            // indicate At least the array and one element was found
            found = true;
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {

        String status = (found) ? "Found" : "NotFound";
        appTrace.put("   <-- setSessionAttr:  " + status);
    }
}

/**
 * 
 * @param key
 * @param fromArray
 * @throws JavartException
 */
public void setRequestAttr(String key, DynamicArray fromArray) throws JavartException {
    ArrayList toArray;
    EGLJsfSessionData sessionData;

    boolean found = false;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "  Value( DynamicArray ) ");
    }

    try {

        // get number of items in stored fromArray
        int fromSize = fromArray.size();

        // As in the session version, an empty array writes nothing to the request map.
        if (fromSize > 0) {
            // get any one item
            Object obj = fromArray.get(0);

            // save type of item in array
            boolean isArrayOfItems = obj instanceof JavartDataItem;
            boolean isArrayOfRefs = obj instanceof Ref;
            boolean isArrayOfFlexRecds = obj instanceof FlexibleContainer;

            // create storage area for the items in the array
            toArray = new ArrayList();

            for (int i = 0; i < fromSize; i++) {
                // use appropriate array to capture items
                if (isArrayOfItems) {
                    // get item
                    JavartDataItem item = (JavartDataItem) fromArray.get(i);

                	// get java type object from item
                    Object javaObj = getJavaTypeObjectForItem( item, 0 );
                    
                    // add java type object to storage area
                    toArray.add(javaObj);
                }
                else if (isArrayOfRefs) {
                    	Ref reference = (Ref) fromArray.get(i);
                    	toArray.add(reference.copy(null));
                }
                else if (isArrayOfFlexRecds) {
                	FlexibleContainer flexRecord = (FlexibleContainer) fromArray.get(i);
                	toArray.add(flexRecord.copy(null));
               }
                
                // use record array to capture items
                else {
                    // get stored record
                    JavartRecord recd = (JavartRecord) fromArray.get(i);

                    // get rec bean object from record
                    EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) createRecdBeanFromRecd(recd);

                    // add record Bean object to storage area
                    if (recdBean != null) {
                        toArray.add(recdBean);
                    }
                }
            }

            // get the session data
            sessionData = (EGLJsfSessionData) getServerRunUnit().getJsfSessionData();

            // save stored array to request map
            sessionData.getRequestMap().put(key, toArray);

            // indicate At least the array and one element was found
            found = true;
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);

    }

    if (tracing) {

        String status = (found) ? "Found" : "NotFound";
        appTrace.put("   <-- setRequestAttr:  " + status);
    }
}

/**
 * Redirect the browser to the EDF with the associated label.
 * 
 * @param aLabel the java.lang.String label used to redirect the browser.
 * @exception exception thrown if an error occurs during processing.
 */
public void forwardLabel(String aLabel) throws JavartException {
    forwardLabel(aLabel, false);
}

/**
 * Redirect the browser to the EDF with the associated label or URL
 * 
 * @param aLabel the java.lang.String label used to redirect the browser.
 * @param isURL, if true aLabel will be interpreted as URL
 * @exception exception thrown if an error occurs during processing.
 */
public void forwardLabel(String aLabel, boolean isURL) throws JavartException {
    String target;
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        // The computed target prefix is not written to the trace; the trace always says "Forward
        // to Label".
        target = isURL ? "--> Forward To URL: " : "--> Forward To Label: ";
        appTrace.put("   --> Forward to Label :  " + aLabel);
    }

    EGLJsfSessionData sessionData = (EGLJsfSessionData) getServerRunUnit().getJsfSessionData();

    // indicate that a forward was requested
    if (isURL) {
        // Forward state 5 marks a URL target, and pageActionExit handles it with gotoURL. State 3
        // marks a label, which becomes a JSF outcome.
        sessionData.setForward(EGLJsfSessionData.STATE_FORWARD_URL, aLabel);
    } else {
        sessionData.setForward(EGLJsfSessionData.STATE_FORWARD, aLabel);
    }

    // End the Run Unit with a program transfer
    throw new ProgramTransfer("FORWARD", aLabel, null, (EGLUIRecord) null, null, true, 3);
}

/**
 * shows the page associated with the page handler.
 * 
 * @param pageHandler EGLPageProgram containing the show target.
 * @exception exception thrown if an error occurs during processing.
 */
public void show(EGLPageProgram pageHandler) throws JavartException {
    String pageID;
    boolean tracing = appTrace.traceIsOn();

    pageID = pageHandler.getName();

    if (tracing) {
        appTrace.put("   --> simpleShow :  " + pageID);
    }

    // Indicate the JSF forwardTarget
    getJsfInterfaceObject().setForward(pageID);

    // End the Run Unit with a program transfer
    throw new ProgramTransfer("FORWARD", pageID, null, (EGLUIRecord) null, null, true, 3);
}

/**
 * shows the page associated at pageID.
 * 
 * @param pageID Target to use to show.
 * @exception exception thrown if an error occurs during processing.
 */
public void show(String pageID) throws JavartException {
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> simpleShow :  " + pageID);
    }

    // Indicate the JSF forwardTarget
    getJsfInterfaceObject().setForward(pageID);

    // End the Run Unit with a program transfer
    throw new ProgramTransfer("SHOW", pageID, null, (EGLUIRecord) null, null, true, 3);
}

/**
 * 
 * Creates a Page Bean for the target page by instantiating the generated page beanSource class
 * at pkgName.pageName.
 * 
 * @param pkgName package in which the beanSource is available.
 * @param pageName name of the page
 * @return EGLPageBean an instance of the Java Page Bean for the page.
 * @exception exception thrown if an error occurs during processing.
 */
protected EGLPageBean createPageBean(String pkgName, String pageName) throws JavartException {
    String qualName = pkgName + "." + pageName;

    try {

        // The bean class is loaded and initialized through the runtime class loader and created
        // with its no-argument constructor. Any reflection failure becomes an EGL0653E with the
        // qualified name as an insert.
        Class formBeanClass = Class.forName(qualName, true, JavartUtil.classLoader);
        Constructor cons = formBeanClass.getDeclaredConstructor(null);
        return (EGLPageBean) cons.newInstance(null);

    } catch (Exception e) {
        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { qualName, msg };
        throw new EGLCreateFormBeanException(this, "EGL0653E", inserts);
    }
}

/**
 * 
 * Main exit point of an EGL JSF page bean.
 * - Analyzes a programTransfer and ends the run Unit
 * - Determines the forward target
 * - clears the previous page bean from the session if the target differs
 * 
 * 
 * @param anException exception that caused the exit. Null if no Exception.
 * @return string containing the JSF forward target.
 */
protected String pageActionExit(JavartException anException) {
    String outcome;
    EGLJsfSessionData sessionData;
    EGLJsfInterfaceObject jsfInterfaceObject;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        String status = "ok!";
        if (anException != null) {
            status = anException.getMessage();
        }
        appTrace.put("   --> pageActionExit   status=" + status);
    }

    jsfInterfaceObject = getJsfInterfaceObject();
    // get access to the session data where we can indicate to forward to another program
    sessionData = jsfInterfaceObject.getSessionData();

    try {

        // A ProgramTransfer is treated like a normal end. forwardLabel and show end the run unit
        // by throwing it after they have recorded the forward target.
        if ((anException == null) || (anException instanceof ProgramTransfer)) {

            // With no forward target the page is redisplayed, so pending errors are rendered now.
            if (sessionData.getForward() == null) {
                if (jsfInterfaceObject.hasError()) {
                    jsfInterfaceObject.displayErrors();
                }
            } else if (sessionData.getSessionState() == EGLJsfSessionData.STATE_FORWARD_URL) {

                jsfInterfaceObject.gotoURL(sessionData.getForward());

            }

            // End the Run Unit
            this.getServerRunUnit().endRunUnit();
        } else {
            // IF an exception occurred. Stop this Run Unit and forward to the status page

            // indicate an "EGLStatusPage" will be forwarded to.
            // - Set the translated status text into the request attributes for display by a default EGL status Page
            String msg = "(" + this.getName() + ")  " + anException.getMessage();
            // On any other exception, the message prefixed with the page name, for example
            // "(myPage)  text", is put in the request map under EglStatusText, and the forward is
            // redirected to the EGLStatusPage.
            sessionData.getRequestMap().put(KEY_FOR_EGL_STATUS_TEXT, msg);
            sessionData.setForward(EGLJsfSessionData.STATE_FORWARD, EGL_STATUS_PAGE);

            // End the Run Unit indicating the exception that occurred
            this.getServerRunUnit().endRunUnit(anException);

        }

    } catch (Exception ex) {
        // trap errors that may occur while ending the run unit

        // indicate an "EGLStatusPage" will be forwarded to.
        String msg = "(" + this.getName() + ")  " + ex.getMessage();
        sessionData.getRequestMap().put(KEY_FOR_EGL_STATUS_TEXT, msg);
        sessionData.setForward(EGLJsfSessionData.STATE_FORWARD, EGL_STATUS_PAGE);

        if (ex instanceof JavartException) {
            this.getServerRunUnit().endRunUnit((JavartException) ex);
        } else {
            this.getServerRunUnit().endRunUnit();
        }

    }

    // get the indicated forward target of the session data
    outcome = sessionData.getForward();

    // Analyze the sessionData for the indicated target
    String currentBeanID = sessionData.getBeanIdForCurrentPage();

    // If the target differs from the current bean => remove the old pageBean
    if (outcome != null && !outcome.equals(currentBeanID)) {
        // Remove the old page Bean from the session and the reference to it
        if (currentBeanID != null && sessionData.getSessionMap().containsKey(currentBeanID)) {
            sessionData.getSessionMap().remove(currentBeanID);
        }

        sessionData.removeBeanFromCurrentPage();
    }

    if (tracing) {
        appTrace.put("   <-- pageActionExit:  " + "outcome=(" + outcome + ")");
    }

    return outcome;
}

public void $eglsetError(String elForItem, JavartString msgKey, int index, String[] msgInserts) throws JavartException {
    setError(elForItem, msgKey.toString(index), msgInserts);
}

/**
 * 
 * Provides an error message for an item based on a message key from the page's message resource bundle.
 * If no message key is given, the inserts are concatenated into the message text.
 * 
 * @param elForItem EL expression for the target page element.
 * @param msgKey key to be used to retrieve the message
 * @param msgInserts array of string inserts for the message.
 * @exception exception thrown if an error occurs during processing.
 */

public void setError(String elForItem, String msgKey, String[] msgInserts) throws JavartException {
    String componentID;

    boolean tracing = appTrace.traceIsOn();
    componentID = elForItem;
    try {

        if (tracing) {
            appTrace.put("   --> SetError:   Item( " + elForItem + " )   Key( " + msgKey + " )");
        }

        // no message key: build the message text from the inserts
        if (msgKey == null) {
            String msgText = "";
            // With no key, the inserts are joined without separators, for example {"Bad", "
            // value"} becomes "Bad value".
            for (int i = 0; i < msgInserts.length; i++) {
                msgText = msgText + msgInserts[i];
            }

            // add the new EDF error to the list
            Vector errList = getJsfInterfaceObject().getSessionData().getErrorEntryList();
            errList.add(new EGLErrorEntry(componentID, msgText));

            // indicate the EDF forward target
            getJsfInterfaceObject().getSessionData().setForward(EGLJsfSessionData.STATE_ERROR, null);
        } else {
            // this is a message key based request to set an error to a field level HTML element
            msgKey = msgKey.trim();

            // record the error in the error entry list of the session data
            Vector errList = ((EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData()).getErrorEntryList();
            errList.add(new EGLErrorEntry(componentID, getMessageResourceBundleID(), msgKey, msgInserts));

            // indicate the EDF forward target
            getJsfInterfaceObject().getSessionData().setForward(EGLJsfSessionData.STATE_ERROR, null);
        }
    } catch (Exception e) {
        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();

        Object[] inserts = { elForItem, msgKey, msg };
        throw new EGLSetErrorException(this, "EGL0654E", inserts);
    }

    if (tracing) {
        appTrace.put("   <-- SetError.  ");
    }

    return;
}

public void $eglsetError(JavartString msgText, int index) throws JavartException {
    setError(msgText.toString(index));
}

/**
 * 
 * Provides an error message that is not associated with an EDF target UIComponent.
 * 
 * @param msgText Error message.
 */

public void setError(String msgText) {
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> SetError: " + msgText + " ");
    }

    // record the error in the error entry list of the session data
    Vector errList = getJsfInterfaceObject().getSessionData().getErrorEntryList();
    // A null component id makes this a page-level error not bound to any field.
    errList.add(new EGLErrorEntry(null, msgText));

    // indicate the EDF forward target
    getJsfInterfaceObject().getSessionData().setForward(EGLJsfSessionData.STATE_ERROR, null);

    if (tracing) {
        appTrace.put("   <-- SetError.  ");
    }

    return;
}

/**
 * 
 * sets the Locale's language code and country code from the parameters and resets the
 * default time and date formats. No variant value is provided.
 * 
 * @param languageCode alphabetic ISO-639 LanguageCode.
 * @param countryCode alphabetic ISO-3166 CountryCode.
 */
public void setLocale(String languageCode, String countryCode) {
    setLocale(languageCode, countryCode, null);

}

public void $eglsetLocale(Cha languageCode, int langIndex, Cha countryCode, int countryIndex, Cha variant, int variantIndex)
    throws InvalidIndexException, ResourceAccessException {
    setLocale(languageCode.toString(langIndex), countryCode.toString(countryIndex), variant.toString(variantIndex));

}

public void $eglsetLocale(Cha languageCode, int langIndex, Cha countryCode, int countryIndex) throws InvalidIndexException,
    ResourceAccessException {
    setLocale(languageCode.toString(langIndex), countryCode.toString(countryIndex));

}

/**
 * 
 * sets the Locales Language and country code
 * 
 * @param languageCode alphabetic ISO-639 LanguageCode.
 * @param countryCode alphabetic ISO-3166 CountryCode.
 * @param variant string value for locale variant
 */
public void setLocale(String languageCode, String countryCode, String variant) {
    // The run unit's NLS environment changes before the JSF locale, and the default time and date
    // formats are then recomputed.
    this.getRunUnit().setNlsEnvironment(languageCode, countryCode);

    // set the locale into the JavaServer Interface. It will be used in subsequent JSF page processing
    if (variant != null) {
        getJsfInterfaceObject().setLocale(new Locale(languageCode, countryCode, variant));
    } else {
        getJsfInterfaceObject().setLocale(new Locale(languageCode, countryCode));
    }

    try {
        setDefaultTimeFormat();
        setDefaultDateFormat();
    } catch (JavartException ex) {
    }

}

/**
 * Returns the ID of the message resource bundle associated with the Page Bean.
 * 
 * @return String containing the message resource bundle ID
 */
private String getMessageResourceBundleID() {
    return _messageResourceBundleID;
}

/**
 * Sets the ID of the message resource bundle associated with the Page Bean.
 * @param id message resource bundle ID.
 */
protected void setMessageResourceBundleID(String id) {
    _messageResourceBundleID = id;
}

// Instance variable
private String _messageResourceBundleID = null;

/**
 * Retrieve the data for an OnLoad parameter for a BasicTypes Javart DataItem.
 * This method will retrieve the onLoad Arguments from the pageProgram Stack or
 * otherwise from the request parameters of the JSF Request.
 * The request parameters will be used for Hyperlink Parameters.
 * 
 * @param item JavartDataItem containing the value
 * @exception exception thrown if an error occurs during processing.
 */
protected void getOnLoadParameter(JavartDataItem item, int idx) throws JavartException {
    String rcStatus = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getOnLoadParameter :  " + item.getName());
    }

    // retrieve the pushed onLoadParameter
    Object dataObj = popParameterFromRequestStack();
    // Handle the parameters
    if (dataObj != null) {
        setItemFromJavaTypeObject(item, idx, dataObj, false);
    } else {
        // Parameters are stored as jsf FacesRequestParameters
        // Set the item from the Map entry with the item name as key.
        Map reqMap = getJsfInterfaceObject().getRequestParameterMap();
        String value = (String) reqMap.get(item.getName());
        // An absent or empty hyperlink value leaves the item unchanged and is reported only in the
        // trace.
        if (value == null || value.length() == 0) {
            rcStatus = " Empty Stack !";
        } else {
            // this call handles hyperlink parameters which are managed as strings
            setItemFromJavaTypeObject(item, idx, value, true);
        }
    }

    if (tracing) {
        appTrace.put("   <-- getOnLoadParameter  " + rcStatus);
    }
}

/**
 * Set the Parameter values for multi-dimensional javart data item 
 * 
 * @param item JavartDataItem containing the value
 * @exception exception thrown if an error occurs during processing.
 */
protected void getOnLoadParameter(JavartDataItem item) throws JavartException {

    String rcStatus = null;
    boolean tracing = appTrace.traceIsOn();
    int toSize = item.getOccurs();

    if (tracing) {
        appTrace.put("   --> getOnLoadParameter :  " + item.getName() + "   size=" + toSize);
    }

    try {
        // retrieve the pushed onLoadParameter
        ArrayList parms = (ArrayList) popParameterFromRequestStack();

        // Handle the parameters
        if (parms != null) {
            // size of parm and item must match
            int fromSize = parms.size();
            // A static array parameter must match the declared occurs exactly. For example 3
            // pushed values for an occurs of 5 throw EGL0656E with inserts "3" and "5".
            if (fromSize != toSize) {
                Object[] inserts = { Integer.toString(fromSize), Integer.toString(toSize) };
                throw new EGLStaticArraySizeMisMatchException(this, "EGL0656E", inserts);
            }

            for (int i = 0; i < toSize; i++) {
                Object dataObj = parms.get(i);
                setItemFromJavaTypeObject(item, i, dataObj, false);
            }
        } else {
            rcStatus = " Empty Stack !";
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();

        Object[] inserts = { msg };
        throw new EGLOnLoadParameterException(this, "EGL0657E", inserts);
    }

    if (tracing) {
        appTrace.put("   <-- getOnLoadParameter  " + rcStatus);
    }
}

/**
 * Retrieve the data for an OnLoad parameter for a JavartRecord DataItem.
 * 
 * @param recd JavartRecord containing the value
 * @exception exception thrown if an error occurs during processing.
 */
protected void getOnLoadParameter(JavartRecord recd) throws JavartException {
    String rcStatus = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getOnLoadParameter :  " + recd.getName());
    }

    EGLRecordBeanInterface recdBean;

    // retrieve the pushed onLoadParameter 
    Object dataObj = popParameterFromRequestStack();
    if (dataObj != null) {
        recdBean = (EGLRecordBeanInterface) dataObj;

        // get all the Bytes of the recdbean into the Javart Record
        byte[] data = recdBean.getBytes(3, null);

        recd.setFromBytes(data, 3);
    } else {
        rcStatus = " Empty Stack !";
    }

    if (tracing) {
        appTrace.put("   <-- getOnLoadParameter   " + rcStatus);
    }
}

/**
 * Retrieve the data for an OnLoad parameter for a FlexibleRecord DataItem.
 * 
 * @param flexRecord FlexibleRecord containing the value
 * @exception exception thrown if an error occurs during processing.
 */
protected void getOnLoadParameter(FlexibleContainer flexRecord) throws JavartException {
    String rcStatus = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getOnLoadParameter :  " + flexRecord.getName());
    }

    // retrieve the pushed onLoadParameter 
    Object dataObj = popParameterFromRequestStack();
    if (dataObj != null) {
        flexRecord.setContent(dataObj);

        flexRecord.setApp(this.getApp());
    } else {
        rcStatus = " Empty Stack !";
    }

    if (tracing) {
        appTrace.put("   <-- getOnLoadParameter   " + rcStatus);
    }
}


/**
 * Retrieve the data for an OnLoad parameter for a Reference.
 * 
 * @param reference containing the value
 * @exception exception thrown if an error occurs during processing.
 */
protected void getOnLoadParameter(Ref reference) throws JavartException {
    String rcStatus = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getOnLoadParameter :  " + reference.getName());
    }

    // retrieve the pushed onLoadParameter 
    Object dataObj = popParameterFromRequestStack();
    // A popped value that is not a Ref is discarded, because the pop has already removed it from
    // the stack.
    if ((dataObj != null) && (dataObj instanceof Ref)) {
        reference.setContent(dataObj);

        reference.setApp(this.getApp());
    } else {
        rcStatus = " Empty Stack !";
    }

    if (tracing) {
        appTrace.put("   <-- getOnLoadParameter   " + rcStatus);
    }
}


/**
 * Retrieves an ARRAY of elements for an OnLoad parameter for JavartRecords or JavartDataItem
 * objects in the DynamicArray toArray depending on its ToSize status.
 * <p>
 * A ToSize status of > 0 indicates that the toArray is a static array and all elements
 * will be initialized. Otherwise the toArray is a dynamic 
 * Javart array. In this case it will be cleared and then populated with data.
 * @param toArray DynamicArray containing the value
 * @param toSize int integer size of toArray. -1 means it is a dynamic array
 * @exception exception thrown if an error occurs during processing.
 */
@SuppressWarnings("unchecked")
protected void getOnLoadParameter(DynamicArray toArray, int toSize) throws JavartException {
    String rcStatus = null;
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getOnLoadParameter :  " + "<DynamicArray>");
    }

    try {

        // retrieve the pushed onLoadParameter
        ArrayList fromArray = (ArrayList) popParameterFromRequestStack();

        // Handle the parameters
        if (fromArray != null) {
            // get the length of the request array ( the "from" array )
            int fromSize = fromArray.size();

            // If there is a static sized array then must have matching elements in both arrays
            if (toSize > 0) {
                // size of from and to array must match
                if (toSize != fromSize) {
                    Object[] inserts = { Integer.toString(fromSize), Integer.toString(toSize) };
                    throw new EGLStaticArraySizeMisMatchException(this, "EGL0656E", inserts);
                }

                // copy contents of arrayList elements to the program array.
                for (int i = 0; i < fromSize; i++) {
                    // set program parm from request
                    EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) fromArray.get(i);

                    // get the program record
                    JavartRecord recd = (JavartRecord) toArray.get(i);

                    // get request data from the recordBean
                    byte[] data = recdBean.getBytes(3, null);

                    // insert the data
                    recd.setFromBytes(data, 3);

                }
            }

            // dynamic array. Fill from Array based on first element found
            else {

                // Clear the program array before using
                toArray.clear();

                if (fromArray.size() > 0) {

                    // Check if the first element of the fromArray is EGLBeanRecordInterface, FlexibleRecord, Ref or Javart  JavartDataItem
                    Object fromObj = fromArray.get(0);
                    // The element kind is taken from the first entry only, so all pushed entries
                    // must share that kind.
                    if (fromObj instanceof EGLRecordBeanInterface) {
                        // request contains EGLBeanRecordInterfaces

                        for (int i = 0; i < fromSize; i++) {
                            // get the stored record Bean
                            EGLRecordBeanInterface parmObj = (EGLRecordBeanInterface) fromArray.get(i);

                            // get the data for the record
                            byte[] data = parmObj.getBytes(3, null);

                            // make an element to add to the program array
                            JavartRecord recd = (JavartRecord) toArray.makeNewElement();

                            // copy data to the program record
                            recd.setFromBytes(data, 3);

                            // tack it on the end of program array
                            toArray.add(i, recd);

                        }
                    }

                    else if (fromObj instanceof Ref) {
                    								// request contains Ref

                                                    for (int i = 0; i < fromSize; i++) {
                                                        // get parm if of type Ref
                                                        Ref parmObj = (Ref) fromArray.get(i);

                                                        // make an element to add to the program array
                                                        Ref reference = (Ref) toArray.makeNewElement();

                                                        // copy Ref to the program record
                                                        reference.setContent(parmObj );
                                                        reference.setApp(getApp());

                                                        // tack it on the end of program array
                                                        toArray.add(i, reference);
                                                    }
                    				  }

                    else if (fromObj instanceof FlexibleContainer) {
                    								// request contains FlexibleRecords

                                                    for (int i = 0; i < fromSize; i++) {
                                                        FlexibleContainer parmObj = (FlexibleContainer) fromArray.get(i);

                                                        // make an element to add to the program array
                                                        FlexibleContainer flexRecord = (FlexibleContainer) toArray.makeNewElement();

                                                        // copy flexRecord to the program record
                                                        flexRecord.setContent(parmObj);
                                                        flexRecord.setApp(this.getApp());

                                                        // tack it on the end of program array
                                                        toArray.add(i, flexRecord);
                                                    }
                    				  }
                    				  
                    else {

                        // request contains Javart JavartDataItems

                        for (int i = 0; i < fromSize; i++) {
                            // get stored java type object
                            fromObj = fromArray.get(i);

                            // make an element to add to the program array
                            JavartDataItem item = (JavartDataItem) toArray.makeNewElement();
                            // Data items are rebuilt from each value's toString, so typed values
                            // such as dates depend on their string form being assignable.
                            item.assign(0, fromObj.toString());

                            // add the item to the program to dynamic array
                            toArray.add(i, item);

                        }

                    }

                }
            }

        }
        // possibly from a hyperlink array parm.
        else {

            boolean empty = true;
            String argName = toArray.getName();

            String[] valArray = getJsfInterfaceObject().getRequest().getParameterValues(argName);
            if (valArray != null) {
                for (int i = 0; i < valArray.length; i++) {
                    String value = valArray[i];
                    if (value == null || "".equals(value))
                        continue;

                    JavartDataItem item = (JavartDataItem) toArray.makeNewElement();
                    item.assign(0, value);
                    // The add index is the request position, and skipped empty values still
                    // advance i. For example, values "a", "", "b" are added at indices 0 and 2.
                    toArray.add(i, item);
                    empty = false;
                }
                if (empty) {
                    rcStatus = " Empty Stack ! ";
                }
            }

        }

    }

    catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();

        Object[] inserts = { msg };
        throw new EGLOnLoadParameterException(this, "EGL0657E", inserts);
    }

    if (tracing) {
        appTrace.put("   <-- getOnLoadParameter  " + rcStatus);
    }

}

/**
 * Take a Parameter from the RequestStack which contains parameters pushed for the next called program
 * 
 * @return javaDataObject possibly null if no data object is found
 * <p>   
 */
protected Object popParameterFromRequestStack() {
    Object dataObj = null;

    // Get Access to the sessionData controlling the JSF interface for the executing RU
    EGLJsfSessionData sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

    // retrieve the EGL onLoad Parameter saved on the stack
    Stack stack = (Stack) sessionData.getRequestMap().get(EGL_ON_LOAD_STACK);

    // is there a stack
    if (stack != null) {
        // Pop the parameter
        if (!stack.empty()) {
            // The stack lives in the request map, so parameters last only for the current request.
            dataObj = stack.pop();
        }
    }
    return dataObj;
}

/**
 * 
 * Set the Parameter values for single javart data item into the onLoad request attributes.
 * - Manage a Stack for the parameter values for nested program calls
 * - Use an EGL key for managing Parameters for a CALLED onLoad() method to retrieve the data
 * 
 * @param item JavartDataItem containing the value
 * @param idx index of eventual multi-dimensional item 
 * @exception exception thrown if an error occurs during processing.
 */
protected void setOnLoadParameter(JavartDataItem item, int idx) throws JavartException {
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + item.getName());
    }

    Object javaTypeObject = getJavaTypeObjectForItem(item, idx);

    // push the javaTypeObject on the stack 

    pushParameterOnRequestStack(javaTypeObject);

    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }
}

/**
 * 
 * Set the Parameter values for single javart data item into the onLoad request attributes.
 * - Manage a Stack for the parameter values for nested program calls
 * - Use an EGL key for managing Parameters for a CALLED onLoad() method to retrieve the data
 * 
 * @param data string data to be pushed
 * @exception exception thrown if an error occurs during processing.
 */
protected void setOnLoadParameter(String data) throws JavartException {
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + data);
    }

    // push the javaTypeObject(string) on the stack 
    pushParameterOnRequestStack(data);

    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }
}


/**
 * Set the Parameter data for a JavartRecord DataItem to the onLoadParameterStack
 * - Manage a Stack for the parameter values for nested program calls
 * - Use an EGL key for managing Parameters for a CALLED onLoad() method to retrieve the data
 * @param recd JavartRecord containing the data
 * @exception exception thrown if an error occurs during processing.
 */
protected void setOnLoadParameter(JavartRecord recd) throws JavartException {

    boolean newStack = false;
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + recd.getName());
    }

    EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) createRecdBeanFromRecd(recd);

    if (recdBean != null) {

        // push the recordBean on the stack associated with the session data

        pushParameterOnRequestStack(recdBean);
    }
    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }
}


/**
 * Set the Parameter data for a FlexibleRecord DataItem to the onLoadParameterStack
 * - Manage a Stack for the parameter values for nested program calls
 * - Use an EGL key for managing Parameters for a CALLED onLoad() method to retrieve the data
 * @param flexRecd FlexibleRecord containing the data
 * @exception exception thrown if an error occurs during processing.
 */
protected void setOnLoadParameter(FlexibleContainer flexRecd) throws JavartException {

    boolean newStack = false;
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + flexRecd.getName());
    }

    if (flexRecd != null) {
       // A copy is pushed, so later changes by the caller do not affect the value the called page
       // receives.
       pushParameterOnRequestStack(flexRecd.copy(null));
    }
    
    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }
}


/**
 * Set the Parameter data for a Reference DataItem to the onLoadParameterStack
 * - Manage a Stack for the parameter values for nested program calls
 * - Use an EGL key for managing Parameters for a CALLED onLoad() method to retrieve the data
 * @param reference containing the data
 * @exception exception thrown if an error occurs during processing.
 */
protected void setOnLoadParameter(Ref reference) throws JavartException {

    boolean newStack = false;
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + reference.getName());
    }

    if (reference != null) {
       pushParameterOnRequestStack(reference.copy(null));
    }

    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }
}

/**
 * 
 * Set the Static Parameter Array values for multi-dimensional javart data item into the onLoad request attributes.
 * - Manage a Stack for the parameter values for nested program calls
 * - Use an EGL key for managing Parameters for a CALLED onLoad() method to retrieve the data
 * 
 * @param item JavartDataItem containing the value
 * @exception exception thrown if an error occurs during processing.
 */
protected void setOnLoadParameter(JavartDataItem item) throws JavartException {

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + "Static Array for - " + item.getName() + " <Static Array>");
    }

    // copy the contents of the static program array into an ArrayList with an entry for each occurrence of the item.

    ArrayList toArray = new ArrayList();

    int size = item.getOccurs();

    for (int i = 0; i < size; i++) {
        // get the javatype object for the item
        Object javaTypeObject = getJavaTypeObjectForItem(item, i);

        // and add it to the array
        toArray.add(javaTypeObject);
    }

    // push the arrayList on the onLoad parameter stack of the Request scope
    pushParameterOnRequestStack(toArray);

    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }

}

/**
 * Set the Parameter data for a DynamicArray DataItem to the onLoadParameterStack
 * - Manage a Stack for the parameter values for nested program calls
 * - Use an EGL key for managing Parameters for a CALLED onLoad() method to retrieve the data
 * @param fromArray DynamicArray containing the data
 * @exception exception thrown if an error occurs during processing.
 */
protected void setOnLoadParameter(DynamicArray fromArray) throws JavartException {
    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + "Dynamic Array ");
    }

    // get the length of the program array
    int fromSize = fromArray.size();

    // create an arrayList for data
    ArrayList toArray = new ArrayList();

    if (fromSize > 0) {

        // get the first item of the program array. We assume that
        // the program array is composed of identical items for which the
        // first item represents all of the rest of the items in the array
        Object fromObj = fromArray.get(0);

        // save type of array and then copy the JavaType
        if (fromObj instanceof JavartDataItem) {
            for (int i = 0; i < fromSize; i++) {
                // get the item from the program array
                JavartDataItem item = (JavartDataItem) fromArray.get(i);

                // get the javatype object for the item
                Object javaTypeObject = getJavaTypeObjectForItem(item, 0);

                // and add it to the array
                toArray.add(javaTypeObject);
            }
        } else if (fromObj instanceof Ref) {
            for (int i = 0; i < fromSize; i++) {
                Ref reference = (Ref) fromArray.get(i);
                
                toArray.add(reference.copy(null));
            }
        } else if (fromObj instanceof FlexibleContainer) {
            for (int i = 0; i < fromSize; i++) {
                FlexibleContainer flexRecord = (FlexibleContainer) fromArray.get(i);
                toArray.add(flexRecord.copy(null));
            }
        } else {
            for (int i = 0; i < fromSize; i++) {
                // get the program record
                JavartRecord recd = (JavartRecord) fromArray.get(i);

                // get rec bean object from record
                EGLRecordBeanInterface recdBean = (EGLRecordBeanInterface) createRecdBeanFromRecd(recd);

                // add record Bean object to storage area
                toArray.add(recdBean);
            }

        }
    }

    // push the arrayList on the onLoad parameter stack of the Request scope
    pushParameterOnRequestStack(toArray);

    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }

}

/**
 * Pushes a parameter on the onLoad parameter stack kept in the RequestMap.
 * The stack is created and stored on first use.
 * 
 * @param data the JavaObject to be pushed
 */
protected void pushParameterOnRequestStack(Object data) throws JavartException {
    boolean newStack = false;
    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + data);
    }

    // Get Access to the sessionData controlling the JSF interface for the executing RU
    EGLJsfSessionData sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

    // retrieve a possibly existing EGL onLoad Parameter stack from the request attributes
    Stack stack = (Stack) sessionData.getRequestMap().get(EGL_ON_LOAD_STACK);

    // is there a stack
    if (stack == null) {
        // initialize the stack once to be used for all parameters in this Event
        stack = new Stack();
        newStack = true;
    }

    // Push the parameter
    stack.push(data);

    // if it is a new Stack save it in the request Scope under the fixed EGL_ON_LOAD_STACK key
    if (newStack) {
        sessionData.getRequestMap().put(EGL_ON_LOAD_STACK, stack);
    }

}

/**
 * 
 * Creates the record bean for a record: instantiates the record bean class named by the
 * record and copies the record's data into it.
 *
 * @param recd The record to be copied.
 * @return the record bean.
 * @exception exception thrown if an error occurs during processing.
 */
protected Object createRecdBeanFromRecd(JavartRecord recd) throws JavartException {
    EGLRecordBeanInterface beanObject;
    byte[] data;

    String qualName = recd.getRecordBeanName();

    beanObject = null;
    try {
        // The record bean class is named by the record and must have a no-argument constructor.
        // Its data is copied as the whole record byte image in mode 3.
        Class recdBeanClass = Class.forName(qualName, true, JavartUtil.classLoader);
        Constructor cons = recdBeanClass.getDeclaredConstructor(null);
        beanObject = (EGLRecordBeanInterface) cons.newInstance(null);

        // get all the Bytes of the Javart record into the recdbean
        data = recd.getBytes(3);

        // The same mode 3 is used when the image is read back with getBytes(3, null) in the get
        // methods, so the format matches.
        beanObject.setFromBytes(data, 3, null);

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();

        Object[] inserts = { qualName, msg };
        throw new EGLCreateFormBeanException(this, "EGL0653E", inserts);
    }

    return beanObject;

}

/**
 * 
 * Converts the value of an item at the given index to a java type object
 * according to the item's EGL type.
 * 
 * @return the java type object, or null for unsupported types.
 */
public Object getJavaTypeObjectForItem(JavartDataItem item, int idx) throws JavartException {
    Object javaObject = null;

    // get the item to be viewed
    int eglItemType = item.getType();

    // The type codes group into strings, binary integers, decimals, floats and date/time values. A
    // code not listed returns null, and the callers store that null as is.
    switch (eglItemType) {

      // String
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 59:
            // Numeric wrappers below are parsed from the item's string form. A string that does
            // not parse throws NumberFormatException to the caller.
            javaObject = item.toString(idx);
            break;

      // Short
        case 10:
            javaObject = new Short(item.toString(idx));
            break;

      // Float
        case 11:
            javaObject = new Float(item.toString(idx));
            break;

      // Integer
        case 12:
            javaObject = new Integer(item.toString(idx));
            break;

      // Double
        case 13:
            javaObject = new Double(item.toString(idx));
            break;

      // Long
        case 14:
            javaObject = new Long(item.toString(idx));
            break;

      // Decimals
        case 15:
        case 31:
        case 33:
        case 41:
        case 43:
        case 44:
            // The jsf converters don't handle the JavaART BigNumber type,
            // therefore a big decimal is created for it.
            BigNumber vgjBN = item.toVGJBigNumber(idx);
            javaObject = vgjBN.toBigDecimal();
            break;

      // Long
        case 30:
        case 32:
        case 40:
        case 42:
            javaObject = new Long(item.toString(idx));
            break;

      // Float
        case 50:
            javaObject = new Float(item.toString(idx));
            break;

      // Double
        case 51:
            javaObject = new Double(item.toString(idx));
            break;

      // String
        case 53:
        case 56:
            javaObject = item.toString(idx);
            break;

      // DATE
        case 52:
            // The double cast goes through Object because the declared item type cannot be cast
            // directly to JavartDate. A type code of 52 is relied on to mean a JavartDate.
            javaObject = ((JavartDate)(Object) item).toDate(idx);
            break;

      // TIME
        case 54:
            javaObject = ((JavartTime)(Object) item).toTime(idx);
            break;

      // TIMESTAMP
        case 55:
            javaObject = ((JavartTimestamp)(Object) item).toTimestamp(idx);
            break;

        default:

            javaObject = null;
    }

    return javaObject;

}

/**
 * 
 * Set the itemValue based on type of String input data or jData type.
 * - If is a String Treat it as a string value and assign it to the JavartDataItem
 * - Otherwise create a value based on its type
 * 
 * @param item JavartDataItem to be set
 * @param jData java object  representing the item
 * @param isHyperlinkParm indicate if jData is an String parameter from an hyperlink argument
 * @exception exception thrown if an error occurs during processing.
 */

@SuppressWarnings("deprecation")
protected void setItemFromJavaTypeObject(JavartDataItem item, int idx, Object jData, boolean isHyperlinkParm)
    throws JavartException {
    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setItemFromJavaObject() : " + item.getName() + " ");
    }

    try {

        // A string that is not a hyperlink parameter is assigned directly to the item
        if (jData instanceof String && !isHyperlinkParm) {
            item.assign(idx, (String) jData);
            return;
        }

        // the source is a java object or a hyperlink string. Convert
        // it to the item type
        int eglItemType = item.getType();

        BigNumber vgjBN = null;
        short sVal;
        int iVal;
        long lVal;
        // Type 5 is a string type in getJavaTypeObjectForItem but has no case here. A value for it
        // only succeeds when it arrives as a non-hyperlink String through the branch above.
        switch (eglItemType) {

          // String
            case 1:
            case 2:
            case 3:
            case 4:
            case 59:
                item.assign(idx, (String) jData);
                break;

          //  Small Integer
            case 10:
                // Hyperlink values arrive as request strings and must be parsed. Stored values
                // must carry the exact wrapper type written by getJavaTypeObjectForItem, or the
                // cast fails.
                sVal = (isHyperlinkParm ? Short.valueOf((String) jData).shortValue() : ((Short) jData).shortValue());
                item.assign(idx, sVal);
                break;

          // Integer
            case 12:
                iVal = (isHyperlinkParm ? Integer.valueOf((String) jData).intValue() : ((Integer) jData).intValue());
                item.assign(idx, iVal);
                break;

          // Long Integer
            case 14:
                lVal = (isHyperlinkParm ? Long.valueOf((String) jData).longValue() : ((Long) jData).longValue());
                item.assign(idx, lVal);
                break;

          // BigDecimal
            case 15:
            case 31:
            case 33:
            case 41:
            case 43:
            case 44:
                vgjBN = (isHyperlinkParm ? new BigNumber((String) jData) : new BigNumber((BigDecimal) jData));
                item.assign(idx, vgjBN);
                break;

          // Long Integer
            case 30:
            case 32:
            case 40:
            case 42:
                lVal = (isHyperlinkParm ? Long.valueOf((String) jData).longValue() : ((Long) jData).longValue());
                item.assign(idx, lVal);
                break;

          // Float as BigNumber
            case 11:
                // Float and double source values are stored through BigNumber built from their
                // decimal string, for example Float 1.5 becomes BigNumber "1.5".
                vgjBN = (isHyperlinkParm ? new BigNumber((String) jData) : new BigNumber(((Float) jData).toString()));
                item.assign(idx, vgjBN);
                break;

          // Double as BigNumber
            case 13:
                vgjBN = (isHyperlinkParm ? new BigNumber((String) jData) : new BigNumber(((Double) jData).toString()));
                item.assign(idx, vgjBN);
                break;

          // SMALLFLOAT  - assign the Float value
            case 50:
                if (isHyperlinkParm) {
                    item.assign(idx, (String) jData);
                } else {
                    ((SmallFloat)(Object) item).assign(idx, (Float) jData);
                }
                break;

          // FLOAT - assign the Double value
            case 51:
                if (isHyperlinkParm) {
                    item.assign(idx, (String) jData);
                } else {
                    ((JavartFloat)(Object) item).assign(idx, (Double) jData);
                }
                break;

          // String
            case 53:
            case 56:
                item.assign(idx, (String) jData);
                break;

          // DATE
            case 52:

                if (isHyperlinkParm) {
                    item.assign(idx, (String) jData);
                } else {
                    ((JavartDate)(Object) item).assign(idx, (Date) jData);
                }
                break;

          // TIME
            case 54:
                if (isHyperlinkParm) {
                    item.assign(idx, (String) jData);
                } else {
                    ((JavartTime)(Object) item).assign(idx, (Time) jData);
                }
                break;

          // TIMESTAMP
            case 55:
                if (isHyperlinkParm) {
                    item.assign(idx, (String) jData);
                } else {
                    ((JavartTimestamp)(Object) item).assign(idx, (Timestamp) jData);
                }
                break;

            default:
                if (tracing) {
                    appTrace.put("       SetItemFromJavaType() Type undefined: " + eglItemType);
                }
                // Unsupported types leave the item unchanged. The closing trace line is skipped on
                // this path.
                return;
        }
    } catch (Exception e) {
        String msg = e.getMessage();
        if (tracing) {
            appTrace.put("    exception: " + msg);
        }
    }

    if (tracing) {
        appTrace.put("   <-- SetItemFromJavaType() ");
    }

}

public void start() throws JavartException {
}

public String getComponentID(JavartDataItem item, int idx) {
    return null;
}

// indicate that the page handler started a JSF request cycle or a HyperLink call.
private void setCurrentPageForSession() {
    String currentPage = this.getName();

    // update the indication to have this bean created and used as the current requester
    EGLJsfSessionData sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

    // is the Bean already in use?
    String previousPage = sessionData.getBeanIdForCurrentPage();

    // remove any bean that is not for this page.
    if (previousPage != null && (!previousPage.equals(currentPage))) {
        // If old Page is in Session Remove It, before adding the new one. Only remove it , don't forward!
        if (sessionData.getSessionMap().containsKey(previousPage)) {
            sessionData.getSessionMap().remove(previousPage);
        }
    }

    // Save the used page Bean for the next Event
    sessionData.setBeanForCurrentPage(currentPage, this);

    // enter the current page bean into the attributes of the JSF view root under the EGL page bean key
    getJsfInterfaceObject().getJsfContext().getViewRoot().getAttributes().put(EGL_PAGE_BEAN_ID, this);

}

/**
 * 
 * Validates the page and ends the action processing.
 * 
 * @return String forward target returned by pageActionExit
 */
public String getDefaultEglEventHandler() {
    // validate's result is ignored here, so the exit runs whether or not validation passes.
    validate();

    // End the Action Processing for the associated form Bean
    return pageActionExit(null);
}

public boolean validate() {

    return true;
}

public void setCmdComponentRef(Object uiCmp) {
    try {
        UICommand button = (UICommand) uiCmp;

        String componentId = button.getId();

        // Indicate that the button is rendered
        button.setRendered(true);

        // Ensure that a commandActionListener is present for our Page.
        Class listenerClass = Class.forName("com.ibm.javart.v6.server.EGLJsfActionListener");
        Constructor cons = listenerClass.getDeclaredConstructor(null);
        EGLJsfActionListener eglActionListener = (EGLJsfActionListener) cons.newInstance(null);
        button.addActionListener(eglActionListener);
    } catch (Exception e) {

        // Never allow exceptions to go back to the caller
        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
    }
}

public Object getCmdComponentRef() {
    return null;

}

protected EGLPageProgram getPageHander(String pageID, ServerRunUnit ru) {
    boolean tracing = appTrace.traceIsOn();

    EGLPageProgram iPageHandler = null;

    if (tracing) {
        appTrace.put("   --> getPageHandler :  " + pageID);
    }

    try {
        // Get reference to the pageHandler of the called program

        iPageHandler = (EGLPageProgram) this.getJsfInterfaceObject().getPageHandler(pageID);

    } catch (Exception e) {
        // Never allow exceptions to go back to the caller
        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
    }

    return iPageHandler;
}

public void commandActionListener(ActionEvent event) {
    EGLJsfInterfaceObject jio;
    EGLPageBean eglBean;
    HashMap hMap;
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> commandActionListener :  ");
    }

    try {

        jio = this.getJsfInterfaceObject();
        if (jio != null) {
            // get the page bean of the current page
            eglBean = (EGLPageBean) jio.getSessionData().getBeanForCurrentPage();

            // Save a reference to session data and request data for data management
            jio.getSessionData().setRequestMap(jio.getRequestMap());
            jio.getSessionData().setSessionMap(jio.getSessionMap());

            if (eglBean != null) {
                // Get a dictionary of parameters of the command component and store it in the session data
                hMap = getComponentParmList(jio.getJsfContext(), event.getComponent());
                jio.getSessionData().setCommandParameters(hMap);

                // Start the action processing for a page bean or a UI record
                if (eglBean.getType() == 507) {
                    this.pageHandlerProcessActionImpl(jio, eglBean, event);
                } else {
                    this.uiRecordProcessActionImpl(jio, eglBean, hMap, event);
                }
            }
        }
    } catch (JavartException ex) {
    }

    if (tracing) {
        appTrace.put("   <-- commandActionListener :  ");
    }

}

public void pageHandlerProcessActionImpl(EGLJsfInterfaceObject jio, EGLPageBean eglBean, ActionEvent event)
    throws JavartException {
    boolean tracing = appTrace.traceIsOn();

    boolean byPassValidation;
    String actionRef;
    MethodBinding cmpActionRefVal;
    MethodBinding mb;

    // Get the Component Props
    UICommand uiCmd = (UICommand) event.getComponent();
    String cmpId = uiCmd.getId();
    String type = uiCmd.getRendererType();
    boolean isHyperlink = type.equals(EGLPageProgram.COMMAND_TYPE_HYPERLINK);
    byPassValidation = false;
    if (tracing) {
        appTrace.put("      --> Hyperlink (" + isHyperlink + ")");
    }

    // try to retrieve a saved actionRef from the component attributes
    String cmpActionRefKey = EGL_GENERIC_COMPONENT_ATTR_PREFIX + cmpId;
    // The key is the generic prefix plus the component id, for example "com.ibm.egl.btn1". A
    // non-null value means an earlier failed validation stashed the action here.
    cmpActionRefVal = (MethodBinding) uiCmd.getAttributes().get(cmpActionRefKey);

    // Bypass validation for immediate components. This is a JSF Standard
    if (!byPassValidation) {
        byPassValidation = uiCmd.isImmediate();
        if (tracing) {
            appTrace.put("      --> Immediate(" + byPassValidation + ")");
        }
    }

    // Bypass validation also when the action is a bypass function of the page bean
    if (!byPassValidation) {
        if (cmpActionRefVal != null) {
            // When an action was stashed, its expression is used, because the component's live
            // action is null at this point.
            byPassValidation = eglBean.isBypassFunction(cmpActionRefVal.getExpressionString());
        } else {
            mb = uiCmd.getAction();
            if (mb != null) {
                actionRef = mb.getExpressionString();
                // This is a reference comparison, so only the very same empty-string instance is
                // excluded; any other empty string still reaches isBypassFunction.
                if (actionRef != null && actionRef != "")
                    byPassValidation = eglBean.isBypassFunction(actionRef);

            }
        }
    }

    // Validate the page
    boolean rc = true;
    if (!byPassValidation)
        rc = eglBean.validate();

    if (rc) {
        // restore a saved action
        if (cmpActionRefVal != null) {
            // A successful validation restores any action that an earlier failed validation
            // removed. Without this the command would stay disabled.
            uiCmd.setAction(cmpActionRefVal);
        }
        // Pager selections are cleared only when the action goes ahead, so a failed validation
        // keeps the current scroll selection.
        this.getPagerSelections().clear();
    } else {
        // Save the actionreference from the Component in an attribute
        if (cmpActionRefVal == null) {
            // The original action is saved only once. If it were saved again after a failed
            // validation, the null action set below would overwrite the real binding.
            uiCmd.getAttributes().put(cmpActionRefKey, uiCmd.getAction());
        }
        // Disable the action, since validation failed and the event processing must not start
        uiCmd.setAction(null);

        // Provide the cycle completion of the page Bean
        eglBean.pageActionExit(null);

    }

}

public void uiRecordProcessActionImpl(EGLJsfInterfaceObject jio, EGLPageBean eglBean, HashMap parmMap,
    ActionEvent event) throws JavartException {
    boolean tracing = appTrace.traceIsOn();

    boolean byPassValidation;
    Object cmpActionRefVal;

    // Get the Component Props
    UICommand uiCmd = (UICommand) event.getComponent();
    String cmpId = uiCmd.getId();
    String type = uiCmd.getRendererType();
    boolean isHyperlink = type.equals(EGLPageProgram.COMMAND_TYPE_HYPERLINK);
    if (tracing) {
        appTrace.put("      --> Hyperlink(" + isHyperlink + ")");
    }

    // Indicate the Hyperlink processing to the SessionData
    jio.getSessionData().setHyperlinkFlag(isHyperlink);

    // Hyperlinks bypass validation
    byPassValidation = isHyperlink;

    // Save the value behind the "rendered" value binding of the command to the session data
    if (!isHyperlink) {
        String el = null;
        ValueBinding vb = uiCmd.getValueBinding("rendered");
        if (vb != null) {
            // The "rendered" binding is expected to hold a '!' comparison; the text before the '!'
            // plus a closing brace forms a new value expression. For example
            // "#{page.cmdItem!='x'}" becomes "#{page.cmdItem}", and the value read through it is
            // saved as the command item value.
            el = vb.getExpressionString();
        }
        if (el != null && el.indexOf('!') >= 0) {
            // cut the expression at the '!' and close it again
            int toIndex = el.indexOf('!');
            el = el.substring(0, toIndex);
            el = el + "}";

            ValueBinding valBnd = Util.getValueBinding(el);

            String value = (String) valBnd.getValue(jio.getJsfContext());

            // Save the command item value to the SessionData. It will be used at retrieval time
            jio.getSessionData().setCommandItemValue(value);
            if (tracing) {
                appTrace.put("      --> SumitItemValue(" + value + ")");
            }
        }
    }

    // try to retrieve a saved actionRef from the component attributes
    String cmpActionRefKey = EGL_GENERIC_COMPONENT_ATTR_PREFIX + cmpId;
    cmpActionRefVal = uiCmd.getAttributes().get(cmpActionRefKey);

    // Bypass validation for immediate components. This is a JSF Standard
    if (!byPassValidation) {
        byPassValidation = uiCmd.isImmediate();

        // Indicate the bypass status to the session data
        jio.getSessionData().setBypassValidationFlag(byPassValidation);

        if (tracing) {
            appTrace.put("      --> Immediate(" + byPassValidation + ")");
        }
    }

    // Validate the page
    boolean rc = true;
    if (!byPassValidation)
        rc = eglBean.validate();

    if (rc) {
        // restore a saved action
        if (cmpActionRefVal != null) {
            // the saved action may be the string "EGL_NULL_ACTION"
            if (cmpActionRefVal instanceof String) {
                // The "EGL_NULL_ACTION" string marks a command that had no action of its own.
                // Restoring it sets the action back to null, so the return-program binding added
                // below is used only once.
                cmpActionRefVal = null;
            }
            uiCmd.setAction((MethodBinding) cmpActionRefVal);
        }

        // Use the return program as action if the command has no action
        else if (uiCmd.getAction() == null) {
            String rtnPgm = jio.getSessionData().getReturnProgram();
            if (rtnPgm != null) {
                // The action is built as "#{<returnProgram>.EGLStart}". For example, a return
                // program "menuBean" gives "#{menuBean.EGLStart}".
                String mthRef = "#{" + rtnPgm + ".EGLStart}";

                // Get a method binding for the program entry routine
                MethodBinding mthBnd = jio.getJsfApplication().createMethodBinding(mthRef, null);

                // set it into the command component
                uiCmd.setAction(mthBnd);

                // mark the saved action as a null action
                uiCmd.getAttributes().put(cmpActionRefKey, "EGL_NULL_ACTION");
            }

        }

    }

    else {
        // Save the actionreference from the Component in an attribute
        if (cmpActionRefVal == null) {
            // As in the page-handler path, the original action is saved once, before it is
            // cleared, so a later valid submit can restore it.
            uiCmd.getAttributes().put(cmpActionRefKey, uiCmd.getAction());
        }
        // Disable the action, since validation failed and the event processing must not start
        uiCmd.setAction(null);

        // Provide the cycle completion of the page Bean
        eglBean.pageActionExit(null);

    }

}

HashMap getComponentParmList(FacesContext context, UIComponent command) {
    HashMap parmList = new HashMap();
    UIComponent kid;

    List listChildren = command.getChildren();

    Iterator kids = listChildren.iterator();
    int numChildren = listChildren.size();

    // iterate the children of the command. Supported are UIParameter classes
    while (kids.hasNext()) {
        kid = (UIComponent) kids.next();

        if (kid instanceof UIParameter) {
            UIParameter parm = (UIParameter) kid;

            String parmName = parm.getName();

            Object parmValue = parm.getValue();

            // Set the parm into a keyed list
            if (parmValue != null) {
                parmList.put(parmName, parmValue);
            }

        }
    }
    return parmList;

}

/**
 * 
 * Returns bean name without a qualifier.
 * 
 * @param qualifiedBeanName String containing a possibly qualified bean name.
 * @return String containing class name without qualifier.
 */
public String getBeanNameWithoutQualifier(String qualifiedBeanName) {
    // Get a copy and strip the qualifier

    int lastDot = qualifiedBeanName.lastIndexOf('.');
    // A name without a dot returns unchanged, because lastIndexOf gives -1 and substring starts at
    // 0.
    return qualifiedBeanName.substring(lastDot + 1);

}

/*
 * Save jData item in request scope with Key
 * 
 */
public void setRequestAttr(String key, Object jObject) throws JavartException {
    EGLJsfSessionData sessionData;

    // A null object is ignored, so an existing request entry for the key is kept.
    if (jObject == null) {
        return;
    }

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setRequestAttr:" + "   Key( " + key + " )" + "    EGL Interface( " + jObject.getClass().getName()
            + " )");
    }

    try {

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

        // get the request map and store the javabean
        sessionData.getRequestMap().put(key, jObject);

    } catch (Exception e) {
        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);
    }

    if (tracing) {
        appTrace.put("   <-- setRequestAttr ");
    }
}

/*
 * Get jData item from request scope using Key
 * 
 */
public void getRequestAttr(String key, Object jObject) throws JavartException {
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getRequest: " + "  Key( " + key + " )" + "    Interface( " + jObject.getClass().getName()
            + " )");
    }

    Object dataObj = null;

    try {
        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

        // get the request map
        dataObj = sessionData.getRequestMap().get(key);

        // take the stored object if it is of a compatible class
        if (dataObj != null && (jObject.getClass().isAssignableFrom(dataObj.getClass()))) {
            ((Content) jObject).setContent(dataObj);
        }
    } catch (Exception e) {
        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLRequestException(this, "EGL0650E", inserts);
    }

    if (tracing) {
        appTrace.put("   <-- getRequest  ");
    }
}

/*
 * Get jData item from session scope using Key
 * 
 */
public void getSessionAttr(String key, Object jObject) throws JavartException {
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> getSessionAttr:" + "   Key( " + key + " )" + "    Interface( " + jObject.getClass().getName()
            + " )");
    }

    Object dataObj = null;

    try {

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

        // get the session map
        dataObj = sessionData.getSessionMap().get(key);

        // take the stored object if it is of a compatible class
        if (dataObj != null && (jObject.getClass().isAssignableFrom(dataObj.getClass()))) {
            ((Content) jObject).setContent(dataObj);
        }

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Get", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- getSessionAttr:  ");
    }
}

/*
 * Set jData item in session scope using Key
 * 
 */
public void setSessionAttr(String key, Object jObject) throws JavartException {
    EGLJsfSessionData sessionData;

    boolean tracing = appTrace.traceIsOn();
    if (tracing) {
        appTrace.put("   --> setSessionAttr:" + "   Key( " + key + " )" + "    Interface( " + jObject.getClass().getName()
            + " )");
    }

    try {

        // get the java bean interface for the session data
        sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

        // store the object in the session map
        sessionData.getSessionMap().put(key, jObject);

    } catch (Exception e) {

        String msg = null;
        if (!(e instanceof JavartException)) {
            msg = e.getClass().getName() + ": ";
        }
        msg = msg + e.getMessage();
        Object[] inserts = { "Set", key, msg };
        throw new EGLSessionException(this, "EGL0651E", inserts);

    }

    if (tracing) {
        appTrace.put("   <-- setSessionAttr:  ");
    }
}

/**
 * Pushes a java object on the onLoad parameter stack.
 * 
 * @param jObj the JavaObject to be set
 */
protected void setOnLoadParameter(Object jObj) throws JavartException {
    boolean newStack = false;
    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> setOnLoadParameter :  " + jObj.getClass().getName());
    }

    // The trace above has already called getClass on jObj, so with tracing on a null argument
    // throws before this check.
    if (jObj != null) {
        pushParameterOnRequestStack(jObj);
    }

    if (tracing) {
        appTrace.put("   <-- setOnLoadParameter   ");
    }
}

/**
 * Retrieve the data for an OnLoad parameter for a java object from the pageProgram Stack.
 * 
 * @param jObj Object containing the value
 * @exception exception thrown if an error occurs during processing.
 */
protected void getOnLoadParameter(Object jObj) throws JavartException {
    String rcStatus = null;

    boolean tracing = appTrace.traceIsOn();

    if (tracing) {
        appTrace.put("   --> getOnLoadParameter :  " + jObj.getClass().getName());
    }

    // retrieve the pushed onLoadParameter
    Object dataObj = popParameterFromRequestStack();
    // Handle the parameters
    if (dataObj != null && (jObj.getClass().isAssignableFrom(dataObj.getClass()))) {
        // The popped value is set into the caller's object. A mismatched popped value is dropped.
        ((Content) jObj).setContent(dataObj);
    } else {
        rcStatus = " Empty Stack !";
    }

    if (tracing) {
        appTrace.put("   <-- getOnLoadParameter   " + rcStatus);
    }

}

/*
 * List used for pageScrollCommands
 */
Vector _pagerSelectionItems = null;

public Vector getPagerSelections() {
    // The vector is created lazily and kept for the life of this program instance.
    if (_pagerSelectionItems == null)
        _pagerSelectionItems = new Vector();
    return _pagerSelectionItems;
}

}
