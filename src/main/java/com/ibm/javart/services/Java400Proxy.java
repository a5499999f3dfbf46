package com.ibm.javart.services;

import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

/**
 * An abstraction for Java/400-based proxies.
 */
public abstract class Java400Proxy extends TcpipProxy {
  
  protected Binding binding;
  
  /**
   * True when the protocol is a ProtocolJAVA400J2C; Java400ServiceProxy uses it to pick the J2C
   * caller.
   */
  protected boolean isJ2C;
  
  /**
   * Creates a new proxy with the specified parameters.
   * 
   * @param program
   *        The program.
   * @param callOptions
   *        The call options.
   * @param binding the binding
   * @param isJ2C whether the protocol is J2C
   */
  public Java400Proxy(Program program, CallOptions callOptions, Binding binding, boolean isJ2C) {
    super(program);
    // TcpipProxy's constructor takes only the program, so the inherited call options are set here,
    // before any call can use them.
    this.options = callOptions;
    this.binding = binding;
    this.isJ2C = isJ2C;
  }
  
  /**
   * Return the binding.
   * 
   * @return the binding
   */
  public Binding getBinding() {
    return binding;
  }
  /**
   * Gets the last passed parameter if it's a _return binding
   * 
   * @param parms The parameters
   * 
   * @return The _return value or null
   */
  protected Object _return(MethodParameter[] parms) {
    // Only the last parameter can carry the return value; an empty array, or a last parameter of
    // another kind, gives null.
    Object result = null;
    if (parms.length > 0) {
      if (parms[parms.length-1].parameterKind() == MethodParameter.RETURN)
        result = parms[parms.length-1].parameter();
    }
    return result;
  }
  
  /**
   * Returns a Java/400 proxy.
   * 
   * @param program the EGL program
   * @param location the location
   * @param library the library
   * @param programName the name of the program
   * @param service is this a service
   * @param peopleSoftPort unused
   * @param port the port
   * @return the proxy
   * @throws Exception on errors
   */
  public static Java400Proxy getJava400Proxy(Program program, String location, String library, String programName, boolean service, String peopleSoftPort, int port) throws Exception {
    Trace tracer = program._runUnit().getTrace();
    
    if (tracer.traceIsOn(Trace.GENERAL_TRACE)) {
      tracer.put("getting the protocol " + location + " from " + library);
    }

    // The service binder resolves the protocol from location and library; the same object goes
    // into the binding and into the call options.
    Protocol protocol = program._runUnit().getServiceBinder().getProtocol(program, location, library);
    Binding binding = new NativeBinding(programName, service, protocol);
    return getJava400Proxy(program, protocol, programName, service, port, binding);
  }
  
  /**
   * Returns a Java/400 proxy for an EGL bound Java/400 program.
   * 
   * @param program the EGL program
   * @param location the location
   * @param library the library
   * @param programName the name of the program
   * @return the proxy
   * @throws Exception on errors
   */
  public static Java400Proxy getEGLBoundJava400Proxy(Program program, String location, String library, String programName) throws Exception {
    Trace tracer = program._runUnit().getTrace();
    
    if (tracer.traceIsOn(Trace.GENERAL_TRACE)) {
      tracer.put("getting the protocol " + location + " from " + library);
    }

    Protocol protocol = program._runUnit().getServiceBinder().getProtocol(program, location, library);
    // All three binding names are the program name. An EGL-bound program is always built as a
    // service, with port 0.
    EGLBinding binding = new EGLBinding(programName, programName, programName);
    binding.setProtocol(protocol);
    return getJava400Proxy(program, protocol, programName, true, 0, binding);
  }
  
  /**
   * Builds the call options from the protocol. The protocol must be a ProtocolJAVA400 or a
   * subclass, or the casts below throw ClassCastException.
   */
  private static Java400Proxy getJava400Proxy(Program program, Protocol protocol, String programName, boolean service, int port, Binding binding) throws Exception {
    // The PeopleSoft options are always passed empty from this method.
    String peopleSoftAppId = "";
    String peopleSoftDBType = "";
    String peopleSoftServerTrace = "";
    String peopleSoftServerPort = "";
    String peopleSoftRegServer = "";
    String peopleSoftUserId = "";
    String peopleSoftPassword = "";
    boolean isJ2C = (protocol instanceof ProtocolJAVA400J2C ? true : false);
    // The binder is told whether the protocol is J2C when it builds the library list.
    String libraryList = ServiceBinder.getLibrary(protocol, isJ2C);

    CallOptions options = new CallOptions(programName, CallOptions.LINKTYPE_CICSLINK, CallOptions.PARMFORM_COMMPTR, peopleSoftAppId, 
        ((ProtocolJAVA400)protocol).getConversionTable(), peopleSoftRegServer, peopleSoftUserId, peopleSoftPassword, peopleSoftServerPort, 
        libraryList, ((ProtocolJAVA400)protocol).getLocation(), CallOptions.LUWCONTROL_SERVER, port, peopleSoftServerTrace, peopleSoftDBType, "", "", (isJ2C ? CallOptions.REMOTECOMTYPE_JAVA400J2C : CallOptions.REMOTECOMTYPE_JAVA400));
    options.setUserId(((ProtocolJAVA400)protocol).getUserID());
    options.setPassword(((ProtocolJAVA400)protocol).getPassword());

    // Create a service proxy or a called program proxy
    if (service) {
      return new Java400ServiceProxy(program, programName, options, binding, isJ2C);
    } else {
      return new Java400CalledProgramProxy(program, programName, options, binding, isJ2C);
    }
  }

}
