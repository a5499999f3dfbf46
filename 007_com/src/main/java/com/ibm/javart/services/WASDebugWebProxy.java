/*
 * Wraps the web service proxy for debug runs: parameters holding an OverlayContainer or
 * RuntimeContainer record are copied into new instances of generated record classes before the
 * call and copied back after it. Each copy goes through a ByteStorage, storing from one object and
 * loading into the other with the program. ezeInvoke builds the copied array, delegates to the
 * inherited reference, then writes the results into the caller's parameters.
 */
package com.ibm.javart.services;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.debug.RuntimeContainer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class WASDebugWebProxy extends WASWebProxy
{
  private static final long serialVersionUID = 70L;
	
  public WASDebugWebProxy(Program program, WebBinding binding)
  {
    super(program, binding);
  }
  /**
   * The parameters array must be a MethodParameter[] at runtime, since both helpers receive it
   * through casts; the delegate sees only the copies, and the caller's objects are updated only if
   * the delegate call returns without throwing.
   */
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
    Object[] genParameters = createGenParameters((MethodParameter[]) parameters);
    
    ezeReturnValue = reference.ezeInvoke(resource, function, genParameters);

    // Runs after the call so that output values written into the copied records reach the caller's
    // original record objects.
    updateDebugParameters((MethodParameter[]) parameters, (MethodParameter[]) genParameters);
    return ezeReturnValue;
  }
    
  /**
   * Returns a new array of the same length; slots holding non-record parameters reuse the caller's
   * MethodParameter itself, so only records are copied.
   */
  private Object[] createGenParameters(MethodParameter[] eglParms) throws JavartException
  {
	MethodParameter[] genParms = new MethodParameter[eglParms.length];
	for (int i = 0; i < eglParms.length; i++) 
	{
		JavartSerializable eglParm = eglParms[i].parameter();
		if (eglParm instanceof OverlayContainer)
		{
			// The signature gives the class name, which instantiateRecord maps to a generated
			// record class before constructing it.
			String sig = ((OverlayContainer)eglParm).signature();
			String className = signatureToQualifiedPart(sig);
			OverlayContainer genParm = (OverlayContainer)instantiateRecord(className);
			ByteStorage byteStorage = new ByteStorage(0);
			eglParm.storeInBuffer(byteStorage);
			// Rewinds the buffer so loadFromBuffer reads from the first byte just stored rather
			// than from the end.
			byteStorage.setPosition(0);
			genParm.loadFromBuffer(byteStorage, program);
			genParms[i] = new MethodParameter(genParm, eglParms[i].parameterKind());
  		}
		else if (eglParm instanceof RuntimeContainer)
		{
			String sig = ((RuntimeContainer)eglParm).signature();
			String className = signatureToQualifiedPart(sig);
			Container genParm = (Container)instantiateRecord(className);
			ByteStorage byteStorage = new ByteStorage(0);
			eglParm.storeInBuffer(byteStorage);
			byteStorage.setPosition(0);
			genParm.loadFromBuffer(byteStorage, program);
			genParms[i] = new MethodParameter(genParm, eglParms[i].parameterKind());
		}
		else
		{
			genParms[i] = eglParms[i];
		}
	}
	return genParms;

  }
	/**
	 * Strips one leading T and one trailing semicolon when present and turns every slash into a
	 * dot; a signature of a/b with neither marker becomes a.b.
	 */
	private String signatureToQualifiedPart(String sig) {
		//input sample: TDemos/EGLDD/Telephone;
		//output: Demos.EGLDD.Telephone
		String tempSig = sig;
		if (tempSig.startsWith("T"))
		{
			tempSig = sig.substring(1);
		}
		tempSig = tempSig.replaceAll("\\/", ".");
		if (tempSig.endsWith(";"))
		{
			tempSig = tempSig.substring(0, tempSig.length() - 1);
		}
		return tempSig;
	}	
  /**
   * Reverses createGenParameters: each record's bytes are stored from the copy and loaded into the
   * caller's original object, so the caller keeps its own record instances.
   */
  private void updateDebugParameters(MethodParameter[] eglParms, MethodParameter[] genParms) throws JavartException
  {
	for (int i = eglParms.length - 1; i >= 0; i--) 
	{
		JavartSerializable eglParm = eglParms[i].parameter();
		if (eglParm instanceof OverlayContainer)
		{
			JavartSerializable genParm = genParms[i].parameter();
			ByteStorage byteStorage = new ByteStorage(genParm.sizeInBytes());
			genParm.storeInBuffer(byteStorage);
			byteStorage.setPosition(0);
            eglParm.loadFromBuffer(byteStorage, program);
  		}
		else if (eglParm instanceof RuntimeContainer)
		{
			JavartSerializable genParm = genParms[i].parameter();
			ByteStorage byteStorage = new ByteStorage(genParm.sizeInBytes());
			genParm.storeInBuffer(byteStorage);
			byteStorage.setPosition(0);
			eglParm.loadFromBuffer(byteStorage, program);			
		}
		else
		{
			// Non-record slots take whatever MethodParameter the delegate left in the copied
			// array, which is the caller's own object unless the delegate replaced it.
			eglParms[i] = genParms[i];
		}
	}

 }
	/**
	 * Loads the class named by ServiceUtilities.getGenRecordClassName and calls its public
	 * no-argument constructor; each reflective failure goes to throwEglInvocationException with
	 * message EGL1603E, the class name and the exception's message.
	 */
	protected Object instantiateRecord(String name) throws JavartException
	{
		Object result = null;
		String recordClassName = ServiceUtilities.getGenRecordClassName(name);
		try {
			Class sdClass = Class.forName(recordClassName);
			Class[] cons = new Class[0];
			Constructor constructor = sdClass.getConstructor(cons);
			if (constructor != null)
			{
				Object[] initargs = new Object[0];
				result = constructor.newInstance(initargs);
			}

		} catch (IllegalAccessException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {recordClassName, ServiceLib_Lib.getMessage(e)});
		} catch (InvocationTargetException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {recordClassName, ServiceLib_Lib.getMessage(e)});
		} catch (ClassNotFoundException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {recordClassName, ServiceLib_Lib.getMessage(e)});
		} catch (NoSuchMethodException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {recordClassName, ServiceLib_Lib.getMessage(e)});
		} catch (InstantiationException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {recordClassName, ServiceLib_Lib.getMessage(e)});
		}
		
		return result;
	}

}
