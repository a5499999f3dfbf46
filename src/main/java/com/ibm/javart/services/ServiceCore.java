package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;

/**
 * A core service implementation that exposes its function parameters to generated wrappers.
 */
public interface ServiceCore extends ServiceReference {

    /**
     * facilitate the internal use by the common generated wrappers.
     * 
     * @param funcName
     * @return the parameters of the function
     */
    public MethodParameter[] parameters(String funcName) throws JavartException;

}
