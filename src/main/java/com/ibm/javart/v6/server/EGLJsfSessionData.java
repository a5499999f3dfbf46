package com.ibm.javart.v6.server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

//
// The values that requires session scope protection are contained within 
// a single class that is stored in the session map
//
public class EGLJsfSessionData implements Serializable {
    
    /**
     * Value 4 is not defined here.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_CONVERSE = 2;
    public static final int STATE_FORWARD = 3;
    public static final int STATE_FORWARD_URL = 5;

    /**
     * Only setForward changes the state directly. resetOnEntryToActionProgram sets it back to
     * STATE_NORMAL.
     */
    private int _sessionState = STATE_NORMAL;
    private String  _forward = null;


    public void setForward(int state, String label ) {
        _sessionState = state;
        _forward = label;
    }

	public String getForward() {
		return _forward;
	}

	public int getSessionState() {
		return _sessionState;
	}
    
    public EGLJsfSessionData() {
        super();
	// The error list is created in the constructor, so methods that use it without a null check
	// rely on this.
	_errorEntryList = new Vector(5);            
    }

    boolean hasError() {
	return (_sessionState == STATE_ERROR);
    }

    /**
     * Unlike resetOnEntryToActionProgram, this leaves the state, return program, flags and tables
     * unchanged.
     */
    void reset() {
        _errorEntryList.clear();
        _forward = null;
    }

	/**
	 * reset session data.
	 */    
    void resetOnEntryToActionProgram() {
        _forward = null;
	    _inputRecordContent = null;
	    _returnProgram = null;

		_hyperlinkFlag = false;
		_commandItemValue = null;
		_bypassValidationFlag = false;

        // The state goes back to normal inside this check. It always passes, because the
        // constructor creates the list.
        if (_errorEntryList != null) {
	        _errorEntryList.clear();
	        _sessionState = STATE_NORMAL;
	    }
	    
	    if (_inputPageRecordTable != null) {
			_inputPageRecordTable.clear();
		}

        if (_commandParameters != null) {
			_commandParameters.clear();
		}
    }
    
    // id of the bean associated with the currently rendered page
    private String beanIdForCurrentPage = null;
    
    // bean associated with the currently rendered page
    private Object beanForCurrentPage = null;
    
    // set the bean and its id associated with the currently rendered page
    public void setBeanForCurrentPage(String id, Object bean) {
		beanIdForCurrentPage = id;
		beanForCurrentPage = bean;		
	}
	
	// return the bean of the currently rendered page
	public Object getBeanForCurrentPage() {
		return beanForCurrentPage;
	}
	
	// return the bean id of the currently rendered page
	public String getBeanIdForCurrentPage() {
		return beanIdForCurrentPage;
	}
	
	// reset the bean associated with the currently rendered page
	public void removeBeanFromCurrentPage() {
		beanIdForCurrentPage = null;
		beanForCurrentPage = null;
	}
	
    // a list of error entries to be displayed
    private Vector _errorEntryList = null;    
    public Vector getErrorEntryList() {
        return _errorEntryList;
    }
    // remove all the error entries saved in the session data
    public void removeAllErrorEntries() {
    	_errorEntryList.removeAllElements();    
    }
    
	private byte[] _inputRecordContent = null;
    public byte[] getInputRecordContent() {
    	return _inputRecordContent;
    }
    public void setInputRecordContent( byte[] data) {
		_inputRecordContent = data;
    }
    
    private String _returnProgram = null;
    public String getReturnProgram(){return _returnProgram;}
    public void setReturnProgram(String pgm){_returnProgram = pgm;}

    // client and server semaphores, created on first use
    private EGLSemaphore _clientSemaphore = null;
    private EGLSemaphore _serverSemaphore = null;
    public EGLSemaphore getClientSemaphore() {
        if( _clientSemaphore == null )
            _clientSemaphore = new EGLSemaphore();
        return _clientSemaphore;
    }
    public EGLSemaphore getServerSemaphore() {
        if( _serverSemaphore == null ) 
            _serverSemaphore = new EGLSemaphore();
        return _serverSemaphore;
    }

	/*
	 * a flag used to indicate if the input is from a hyperlink
	 */	
    private boolean _hyperlinkFlag = false;
    public void setHyperlinkFlag(boolean value) {
		_hyperlinkFlag = value;
    }
    public boolean getHyperlinkFlag() {
		return _hyperlinkFlag;
    }

	/*
	 * value of the item specified in the rendered attribute of a command component
	 */
	 private String _commandItemValue = null;
	 public void setCommandItemValue(String value) {
		_commandItemValue = value;
	 }
	 public String getCommandItemValue() {
		return _commandItemValue;
	 }

    /*
	 * a flag used to indicate if validation should be bypassed
	 */
    private boolean _bypassValidationFlag = false;
    public void setBypassValidationFlag(boolean value) {
		_bypassValidationFlag = value;
	}
	public boolean getBypassValidationFlag() {
		return _bypassValidationFlag;		
	}		
    /*
	 *store parameter name/value pairs of a triggered command
	 */	
	private HashMap _commandParameters = null;
	public void setCommandParameters(HashMap map) {
		_commandParameters = map;
	}
	public HashMap getCommandParameters() {
		return _commandParameters;
	}

	private Object _serverThread = null;
	public void setServerThread(Object t) {
		_serverThread = t;
	}
	public Object getServerThread() {
		return _serverThread;
	}
    
    private Hashtable _inputPageRecordTable = null;
    public void setInputPageRecord( String recdName, byte [] data ){
		if( _inputPageRecordTable == null) {
			_inputPageRecordTable = new Hashtable(1);
		}
		_inputPageRecordTable.put(recdName, data);			
    }
    
	public byte[] getInputPageRecord( String recdName ) {
		byte[] data = null;
		if( _inputPageRecordTable != null )
			data = (byte[])_inputPageRecordTable.get(recdName);
		return data;
	}
    
    private Map _requestMap = null;
    public void setRequestMap( Map value ) {
    	_requestMap = value;
    }
    public Map getRequestMap() {
    	return _requestMap;
    }
 
    private Map _sessionMap = null;
    public void setSessionMap( Map value ) {
    	_sessionMap = value;
    }    
    public Map getSessionMap() {
    	return _sessionMap;
    }
}
