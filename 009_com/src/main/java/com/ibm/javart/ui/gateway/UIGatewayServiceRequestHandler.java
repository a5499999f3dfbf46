/*
 * Carries one UI program's state between the gateway and a server: program name and alias, a data
 * string, its encoding and a terminated flag. performTask runs invokeServerAndProcessResults,
 * which copies that state into a lazily built ServerRequest, passes it to the server held by the
 * session data, then copies the returned name, data and terminated flag back. A handler must have
 * its session data set, as UIGatewayServiceSessionData.addHandler does, before it is run. When the
 * server reports termination, the handler asks that session data to drop it.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;

import java.io.Serializable;

public class UIGatewayServiceRequestHandler implements Serializable
{

    private static final long serialVersionUID = 70L;
    
    private String _initialPgmName = null;
    private String _sessionID = null;
    private ServerRequest _serverRequest = null;
    /**
     * Transient, so a deserialized handler has null session data until setSessionData is called
     * again; getService, trace and invokeServerAndProcessResults all dereference it.
     */
    private transient UIGatewayServiceSessionData _sessionData = null;
    /**
     * Running total changed through setUsageCount; removeHandler only unindexes a handler while
     * this is zero or below, and each server call, successful or not, lowers it by one.
     */
    private int _usageCount = 0;
    private String uiProgramName = "";
    private String uiProgramAlias = "";
    private String uiData = "";
    private int uiDataEncoding;
    /**
     * Starts true; invokeServerAndProcessResults replaces it with the server's answer, and
     * performTask forces it back to true if the call throws.
     */
    private boolean uiTerminated = true;
    


    public UIGatewayServiceRequestHandler() {
        super();
    }


    public String getInitialProgramName() {
        return _initialPgmName;
    }


    public String getProgramName() {
        return this.uiProgramName;
    }


    public String getProgramAlias() {
        return uiProgramAlias;
    }


    /**
     * Built once and reused on later calls; its user is taken from the session's ezeusr at
     * creation, so session data must already be set.
     */
    public ServerRequest getServerRequest() throws JavartException {
        if (_serverRequest == null) {
            _serverRequest = new ServerRequest(getSessionID());
            _serverRequest.setEzeusr(getSessionData().getEzeusr());
        }

        return _serverRequest;
    }


    public UIGatewayService getService() {
        return getSessionData().getService();
    }


    public UIGatewayServiceSessionData getSessionData() {
        return _sessionData;
    }


    /**
     * Never returns null: an unset ID reads as an empty string, and that is also the key the
     * session ID index stores it under.
     */
    public String getSessionID() {
        return _sessionID == null ? "" : _sessionID;
    }


    public int getUsageCount() {
        return _usageCount;
    }


    /**
     * All outgoing fields go into the request before the call, and the returned ones are read back
     * only after it succeeds. If invokeServer throws, the usage count is still lowered and the
     * exception passes on with this handler's fields unchanged.
     */
    public void invokeServerAndProcessResults() throws Exception {
        ServerRequest request = getServerRequest();
        request.setUIProgramName(this.uiProgramName);
        request.setUIProgramAlias(this.uiProgramAlias);
        request.setUIData(this.uiData);
        request.setUIDataEncoding(this.uiDataEncoding);
        request.setUITerminated(this.uiTerminated);
        
        boolean traceMessages = _sessionData.isTraceable();
        try {
            if (traceMessages) {
                _sessionData.trace("--> server, \""
                                          + request.getUIProgramName() + "\""
                                          + "w/ synchronization");
            }
            _sessionData.getServer().invokeServer(request);
            // Adds -1 to the count, so a fresh handler at 0 goes to -1 and becomes removable.
            setUsageCount(-1);
            // Also records the first name ever returned as the initial program name if none was
            // set yet.
            setProgramName(request.getUIProgramName());

            if (traceMessages) {
                _sessionData.trace("<-- server, \""
                                          + request.getUIProgramName() + "\""
                                          + "w/ synchronization");
            }
        }
        catch (Exception e) {
            setUsageCount(-1);
            throw e;
        }

        this.uiProgramName = request.getUIProgramName();
        this.uiData = request.getUIData();
        this.uiTerminated = request.isUITerminated();
        if (traceMessages)
        {
          if (request.isUITerminated())
            _sessionData.trace("App is terminating");
          else
            _sessionData.trace("App is not terminating");
          _sessionData.trace("In UIGatewayServiceRequestHandler: setting JSON " + (request.getUIData() == null ? "null" : request.getUIData()));
        }
        
        // Only a terminating program unindexes its handler; when removeHandler does remove it, it
        // also clears this handler's session data, so the handler cannot run again until it is
        // added back.
        if(this.uiTerminated)
        {
        _sessionData.removeHandler(this);
        }
    }


    /**
     * Synchronized so two requests cannot run the same handler at once; any failure marks the
     * program terminated before the exception is rethrown.
     */
    public synchronized void performTask() throws Exception {
        try {
            invokeServerAndProcessResults();
        } catch (Exception e) {
          this.uiTerminated = true;
          throw e;
        }
    }


    public void setInitialProgramName(String name) {
        _initialPgmName = name;
    }


    /**
     * The first name set, here or from a server reply, becomes the initial program name; later
     * calls only change the current name.
     */
    public void setProgramName(String name) {
     
        if (getInitialProgramName() == null)
            setInitialProgramName(name);
        this.uiProgramName = name;
    }


    public void setProgramAlias(String alias) {
        this.uiProgramAlias = alias;
    }


    public void setSessionData(UIGatewayServiceSessionData data) {
        _sessionData = data;
    }


    public void setSessionID(String id) {
        _sessionID = id;
    }


    /**
     * Adds count to the stored total instead of replacing it: from 0, setUsageCount(1) followed by
     * setUsageCount(-1) leaves 0.
     */
    public void setUsageCount(int count) {
        _usageCount += count;
    }


    public void trace(String text) {
        getSessionData().trace(text, true);
    }
    
    public String getUIData()
    {
      return this.uiData;
    }
    
    public void setUIData(String uiData)
    {
      this.uiData = uiData;
    }
    
    public int getUIDataEncoding()
    {
      return this.uiDataEncoding;
    }
    
    public void setUIDataEncoding(int uiDataEncoding)
    {
      this.uiDataEncoding = uiDataEncoding;
    }
    
    public boolean getUITerminated()
    {
      return this.uiTerminated;
    }
    
    public void setUITerminated(boolean uiTerminated)
    {
      this.uiTerminated = uiTerminated;
    }

}
