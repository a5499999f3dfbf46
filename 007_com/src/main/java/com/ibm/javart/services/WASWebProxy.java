/*
 * Forwards service calls to a proxy class chosen from the web binding, creating it on first use.
 * The class name is the binding's class name with _Proxy appended, and the proxy is built through
 * its constructor that takes a RunUnit, passing the program's run unit. The endpoint accessors
 * cast that proxy to WebServiceReference.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class WASWebProxy implements ServiceReference
{
  private static final long serialVersionUID = 70L;
  protected Program program;
  protected WebBinding binding;
  /**
   * Null until instantiateWASProxy runs; ezeInvoke and both endpoint methods create it on demand
   * and reuse it afterwards.
   */
  protected ServiceReference reference = null;
	/**
	 * Shared by all instances to cache the RunUnit class once it has been looked up by name.
	 */
	static Class runUnitClass;
	
  public WASWebProxy(Program program, WebBinding binding)
  {
    this.program = program;
    this.binding = binding;
  }
  public Object ezeInvoke(
    String resource,
    String function,
    Object[] parameters)
    throws Exception
  {
    if (reference == null)
    {
      instantiateWASProxy();
    }

    Object ezeReturnValue = null;
    ezeReturnValue = reference.ezeInvoke(resource, function, parameters);

    return ezeReturnValue;
  }

  protected void instantiateWASProxy() throws JavartException
  {
    String className = ServiceUtilities.getClassName(binding) + "_Proxy";
    try {
      Class sdClass = Class.forName(className);

      Class[] cons = new Class[1];
        Class optionClass = runUnitClass;
        if (optionClass == null)
        {
          try
          {
            optionClass = Class.forName(
                "com.ibm.javart.resources.RunUnit");
          }
          catch (ClassNotFoundException e)
          {
            // A missing RunUnit class surfaces as NoClassDefFoundError, not through the EGL1603E
            // path used below.
            throw new NoClassDefFoundError(e.getMessage());
          }
          runUnitClass = optionClass;
        }
        cons[0] = optionClass;

      Object[] initargs = new Object[1];
      initargs[0] = program._runUnit();
        
        Constructor constructor = sdClass.getConstructor(cons);
      if (constructor != null)
      {
        reference = (ServiceReference) constructor.newInstance(initargs);
      }

    } catch (IllegalAccessException e) {
      // Every reflective failure is reported the same way, with message EGL1603E, the proxy class
      // name and the exception's message.
      ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {className, ServiceLib_Lib.getMessage(e)});
    } catch (InvocationTargetException e) {
      ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {className, ServiceLib_Lib.getMessage(e)});
    } catch (ClassNotFoundException e) {
      ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {className, ServiceLib_Lib.getMessage(e)});
    } catch (NoSuchMethodException e) {
      ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {className, ServiceLib_Lib.getMessage(e)});
    } catch (InstantiationException e) {
      ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {className, ServiceLib_Lib.getMessage(e)});
    }
  }
  
  public String getEndpoint() throws JavartException
  {
    if (reference == null){
      instantiateWASProxy();
    }
    
    // Throws ClassCastException if the created proxy is not a WebServiceReference.
    return ((WebServiceReference)reference).getEndpoint();
  }
  
  public void setEndpoint(String endPoint) throws JavartException
  {
    if (reference == null){
      instantiateWASProxy();
    }

    ((WebServiceReference)reference).setEndpoint(endPoint);
  }
}
