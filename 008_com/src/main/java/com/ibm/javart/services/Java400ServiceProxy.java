/*
 * Invokes a service function through a Java400 service caller, using the J2C variant when the
 * inherited isJ2C flag is set, then builds the result from the same parameter array the call used.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceJava400Caller;
import com.ibm.javart.calls.ServiceJava400J2cCaller;
import com.ibm.javart.resources.Program;

public class Java400ServiceProxy extends Java400Proxy
{
    private static final long serialVersionUID = 70L;
    private String serviceName;
    
    public Java400ServiceProxy(Program program, String serviceName, CallOptions callOptions, Binding binding, boolean isJ2C)
    {
        super(program, callOptions, binding, isJ2C);
        this.serviceName = serviceName;
    }
    
    public Object ezeInvoke(String serviceName, String functionName, Object[] paramsIn) throws JavartException
    {
        ServiceJava400Caller caller;
        if ( isJ2C )
            caller = new ServiceJava400J2cCaller();
        else
            caller = new ServiceJava400Caller();
        // paramsIn must be a MethodParameter array at runtime, or the cast throws
        // ClassCastException; the serviceName argument shadows the field here.
        caller.call(serviceName, functionName, this, (MethodParameter[]) paramsIn, options, this.program);
        return _return( (MethodParameter[]) paramsIn); 
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    public Binding getBinding()
    {
        return binding;
    }
}
