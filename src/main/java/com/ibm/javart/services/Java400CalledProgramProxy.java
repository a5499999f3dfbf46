package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.Java400Caller;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;

public class Java400CalledProgramProxy extends Java400Proxy
{
    private static final long serialVersionUID = 75L;
    
    public Java400CalledProgramProxy(Program program, String eglString, CallOptions callOptions, Binding binding, boolean isJ2C)
    {
        super(program, callOptions, binding, isJ2C);
    }
    
    
    /**
     * Implements ServiceReference#ezeInvoke.  Invokes the service as a called program on the
     * alias from the call options and returns the result built from the parameters.
     * 
     * @param serviceName not used
     * @param aliasProgramName not used
     * @param paramsIn the parameters needed for this callout
     * @return the result built from the parameters
     * @throws JavartException if the call fails
     * 
     */
    public Object ezeInvoke( String serviceName, String aliasProgramName, Object[] paramsIn) throws JavartException
    {
        // The caller comes from the run unit's caller registry, so the J2C flag only chooses which
        // registry entry is used.
        Java400Caller caller;
        if ( isJ2C )
            caller = (Java400Caller) program._runUnit().getCallers().java400j2c(program);
        else
            caller = (Java400Caller) program._runUnit().getCallers().java400(program);
        // The target is always the alias from the call options; the serviceName and
        // aliasProgramName arguments are ignored. paramsIn must really be a MethodParameter[], or
        // the cast throws ClassCastException.
        caller.call(options.getAlias(), getEglParams((MethodParameter[])paramsIn), options, program);
        
        // The result is built from the same parameter array, read after the call has returned.
        return _return((MethodParameter[]) paramsIn); 
    }
    
    
    /**
     * Invoked from {@link #ezeInvoke}, extracts the parameter held by each method parameter
     * and returns them in a matching array
     * @param paramsIn input method parameters
     * @return the parameters held by the method parameters, in the same order
     */
    protected JavartSerializable[] getEglParams(MethodParameter[] paramsIn) 
    {
        // The output has the same length and order as the input, so an empty input gives an empty
        // array.
        JavartSerializable[] run = new JavartSerializable[paramsIn.length];
        for (int i = 0; i < paramsIn.length; i++) {
              run[i] = paramsIn[i].parameter();
        }
        return run;
    }
    

}
