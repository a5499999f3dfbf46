/*
 * Service proxy that sends each call over TCP/IP through a ServiceTcpipCaller. Its CallOptions are
 * built once from the fixed defaults below plus the given location and server ID. Host and port
 * are stored in those options, and read back from them, as location and server ID.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.resources.Program;

/**
 * This is the class for EGL TCPIP Proxy.
 *
 */
public class TcpipProxy implements ServiceReference {

    private static final long serialVersionUID = 70L;

    private String alias = "";
    private int linkType = CallOptions.LINKTYPE_DYNAMIC;
    private int parmForm = CallOptions.PARMFORM_OSLINK;
    private String packageName = "";
    private String conversionTable = "";
    private String ctgKeyStore = "";
    private String ctgKeyStorePassword = "";
    private String ctgLocation = "";
    private String ctgPort = "0";
    private String library = "";
    private int luwControl = CallOptions.LUWCONTROL_CLIENT;
    private int remotePgmType = CallOptions.REMOTEPGMTYPE_EGL;
    private String providerURL = "";

    private String componentName;
    
    private ServiceTcpipCaller caller;
    
    protected CallOptions options;

    protected Program program;
    
    /**
     * Sets only the program; caller and options stay null, so ezeInvoke and the host and port
     * accessors need the full constructor or a subclass that fills the protected options.
     */
    public TcpipProxy(Program p) {
        program = p;
    }
    
    public TcpipProxy(Program program, String cName, String location, String serverID, ServiceTcpipCaller caller) {
        this(program);
        componentName = cName;
        this.caller = caller;
        options = new CallOptions(alias, linkType, parmForm, packageName, conversionTable,
                ctgKeyStore, ctgKeyStorePassword, ctgLocation, ctgPort,
                library, location, luwControl, remotePgmType, serverID, providerURL, "", "", CallOptions.REMOTECOMTYPE_TCPIPSERVICE);
    }

    /**
     * parms must be a MethodParameter[] at run time, since it is cast before the call. After the
     * call returns, the value of the last parameter is returned if that parameter is the return
     * slot; otherwise the result is null.
     */
    public Object ezeInvoke(String service_Name, String functionName, Object[] parms) throws JavartException {
        caller.call(service_Name, functionName, this, (MethodParameter[])parms);
        Object returnValue = null;
        // a last parameter of kind 0 carries the return value
        if (parms.length > 0 && ((MethodParameter)parms[parms.length-1]).parameterKind() == MethodParameter.RETURN) {
            returnValue = ((MethodParameter) parms[parms.length-1]).parameter();
        }
        return returnValue;
    }

    public void setHost(String host) {
        options.setLocation(host);
    }

    public void setPort(String port) {
        options.setServerID(port);
    }

    public String getHost() {
        return options.getLocation();
    }

    public String getPort() {
        return options.getServerID();
    }

    public String getComponentName() {
        return componentName;
    }

    public Program getProgram() {
        return program;
    }

    public CallOptions getOptions() {
        return options;
    }
}
