/*
 * Wraps web-service calls made from a debug session. Before the call is delegated to the inherited
 * reference, each OverlayContainer or RuntimeContainer argument is copied into a newly built
 * generated record through a byte buffer. After the call, the generated records' bytes are copied
 * back into the original argument objects. The proxy is created lazily on the first call, and all
 * other arguments pass through unchanged.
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

public class WASDebugWebProxy extends WASWebProxy {
	/**
	 * the serial version UID for this class
	 */
	private static final long serialVersionUID = 70;
	
	public WASDebugWebProxy(Program program, WebBinding binding) {
		super(program, binding);
	}

	/**
	 * arguments must be a MethodParameter array or the casts fail. Results are copied back only
	 * when the delegated call returns normally.
	 */
	public Object ezeInvoke(String packageName, String functionName, Object[] arguments) throws Exception {	
		if(reference == null) {
			instantiateWASProxy();
		}
		
		Object result = null;
		Object[] genParms = createGenParameters((MethodParameter[])arguments);
		result = reference.ezeInvoke(packageName, functionName, genParms);
		
		updateDebugParameters((MethodParameter[])arguments, (MethodParameter[])genParms);
		return result;
	}
	
	private Object[] createGenParameters(MethodParameter[] arguments) throws JavartException {
		MethodParameter[] toRet = new MethodParameter[arguments.length];
		
		for(int i = 0; i < arguments.length; i++) {
			JavartSerializable parm = arguments[i].parameter();
			if(parm instanceof OverlayContainer) {
				// The argument's signature names the generated record class. That record is filled
				// from the argument's serialized bytes, read from position 0, and wrapped with the
				// same parameter kind.
				OverlayContainer rec = (OverlayContainer)instantiateRecord(this.signatureToQualifiedPart(((OverlayContainer)parm).signature()));
				ByteStorage bs = new ByteStorage(0);
				parm.storeInBuffer(bs);
				bs.setPosition(0);
				rec.loadFromBuffer(bs, program);
				toRet[i] = new MethodParameter(rec, arguments[i].parameterKind());
			}
			else if (parm instanceof RuntimeContainer) {
				Container rec = (Container) instantiateRecord(this.signatureToQualifiedPart(((RuntimeContainer)parm).signature()));
				ByteStorage bs = new ByteStorage(0);
				parm.storeInBuffer(bs);
				bs.setPosition(0);
				rec.loadFromBuffer(bs, program);
				toRet[i] = new MethodParameter(rec, arguments[i].parameterKind());
			}
			else {
				toRet[i] = arguments[i];
			}
			
		}
		
		return toRet;
	}

	/**
	 * Turns a type signature into a dotted name: for example, Tcom/x/Rec; becomes com.x.Rec. The
	 * leading T and the trailing semicolon are removed only when present.
	 */
	private String signatureToQualifiedPart(String value) {
		if(value.startsWith("T")) {
			value = value.substring(1);
		}
		value = value.replaceAll("\\/", ".");
		if(value.endsWith(";")) {
			value = value.substring(0, value.length()-1);
		}
		return value;
	}

	private void updateDebugParameters(MethodParameter[] arguments, MethodParameter[] genParms) throws JavartException {
		for(int i = arguments.length - 1; i>=0 ; i--) {
			JavartSerializable parm = arguments[i].parameter();
			if(parm instanceof OverlayContainer) {
				JavartSerializable retParm = genParms[i].parameter();
				// Loading into parm itself, rather than replacing arguments[i], keeps the caller's
				// record object and fills it with the service's output. The buffer is sized to the
				// generated record.
				ByteStorage bs = new ByteStorage(retParm.sizeInBytes());
				retParm.storeInBuffer(bs);
				bs.setPosition(0);
				parm.loadFromBuffer(bs, program);
			}
			else if (parm instanceof RuntimeContainer) {
				JavartSerializable retParm = genParms[i].parameter();
				ByteStorage bs = new ByteStorage(retParm.sizeInBytes());
				retParm.storeInBuffer(bs);
				bs.setPosition(0);
				parm.loadFromBuffer(bs, program);
			}
			else {
				// Other parameters take whatever the call left in the matching slot of the copied
				// array.
				arguments[i] = genParms[i];
			}
		}
	}
	
	/**
	 * Loads the class named by getGenRecordClassName and calls its public no-argument constructor.
	 * Each of the five checked reflective failures is reported as EGL1603E with the class name and
	 * the exception's message.
	 */
	protected Object instantiateRecord(String fqn) throws JavartException{
		Object rec = null;
		
		String genRecordClassName = ServiceUtilities.getGenRecordClassName(fqn);
		
		try{
			Class c = Class.forName(genRecordClassName);
			Constructor cons = c.getConstructor(null);
			if(cons != null)
				rec =  cons.newInstance(null);
		}
		catch(IllegalAccessException e){
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {genRecordClassName, ServiceLib_Lib.getMessage(e)});
		}
		catch(InvocationTargetException e){
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {genRecordClassName, ServiceLib_Lib.getMessage(e)});
		}
		catch(ClassNotFoundException e){
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {genRecordClassName, ServiceLib_Lib.getMessage(e)});
		}
		catch(NoSuchMethodException e){
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {genRecordClassName, ServiceLib_Lib.getMessage(e)});
		}
		catch(InstantiationException e){
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {genRecordClassName, ServiceLib_Lib.getMessage(e)});
		}
		return rec;
	}
}
