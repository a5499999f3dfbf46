/*
 * Lets a debug session call a web service through the generated proxy when its arguments are
 * debugger-side records. Before the call, each OverlayContainer or RuntimeContainer argument is
 * replaced by a new instance of the matching generated record class. That record is filled by
 * serializing the original into a ByteStorage and loading it back, while other arguments pass
 * through unchanged. After the call, the generated records are serialized back into the original
 * arguments so the caller sees their new contents. Failures go to the inherited handleException.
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
	private static final long serialVersionUID = 70L;

	public WASDebugWebProxy(Program program, WebBinding binding) {
		super(program, binding);
	}

	/**
	 * Calls the generated proxy directly rather than through the base ezeInvoke, so the
	 * return-value and extra OUT parameter handling there is not applied here. The casts require
	 * every element of parameters to be a MethodParameter.
	 */
	public Object ezeInvoke(String methodName, String signature, Object[] parameters) throws Exception {

		if (reference == null) {
			instantiateWASProxy();
		}

		Object result = null;

		try {

			Object[] genParameters = createGenParameters((MethodParameter[]) parameters);

			result = reference.ezeInvoke(methodName, signature, genParameters);

			// Runs only if the call returned normally; when it throws, the original arguments keep
			// their pre-call contents.
			updateDebugParameters((MethodParameter[]) parameters, (MethodParameter[]) genParameters);

		} catch (Exception e) {
			handleException(e, methodName, signature);
		}

		return result;
	}

	/**
	 * Builds a parallel array whose entries line up index for index with parameters and keep each
	 * parameterKind, so updateDebugParameters can pair them after the call.
	 */
	private Object[] createGenParameters(MethodParameter[] parameters) throws JavartException {

		MethodParameter[] genParameters = new MethodParameter[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			JavartSerializable serializable = parameters[i].parameter();

			if (serializable instanceof OverlayContainer) {
				OverlayContainer wrapper = (OverlayContainer) instantiateRecord(signatureToQualifiedPart(((OverlayContainer) serializable).signature()));
				// A null status of -2 on the source is not copied, and any other value is forced
				// onto the fresh record. If the record then reports -1, no bytes are copied and it
				// stays as constructed.
				if (((OverlayContainer) serializable).nullStatus() != -2) {
					wrapper.nullStatus(((OverlayContainer) serializable).nullStatus());
				}
				if (wrapper.nullStatus() != -1) {
					ByteStorage tempStorage = new ByteStorage(0);
					// The buffer was just written, so its position must be rewound to 0 before
					// loading, or the load would start reading at the end.
					serializable.storeInBufferNullable(tempStorage);
					tempStorage.setPosition(0);
					wrapper.loadFromBufferNullable(tempStorage, program);
				}
				genParameters[i] = new MethodParameter(wrapper, parameters[i].parameterKind());
			} else if (serializable instanceof RuntimeContainer) {
				Container wrapper = (Container) instantiateRecord(signatureToQualifiedPart(((RuntimeContainer) serializable).signature()));
				if (((RuntimeContainer) serializable).nullStatus() != -2) {
					wrapper.nullStatus(((RuntimeContainer) serializable).nullStatus());
				}
				if (wrapper.nullStatus() != -1) {
					ByteStorage tempStorage = new ByteStorage(0);
					serializable.storeInBufferNullable(tempStorage);
					tempStorage.setPosition(0);
					wrapper.loadFromBufferNullable(tempStorage, program);
				}
				genParameters[i] = new MethodParameter(wrapper, parameters[i].parameterKind());
			} else {
				genParameters[i] = parameters[i];
			}
		}

		return genParameters;
	}

	/**
	 * Turns a type signature into a dotted name: a leading T is dropped, every slash becomes a
	 * dot, then one trailing ';' and after that one trailing '?' are removed. For example,
	 * Tmy/pkg/Rec?; becomes my.pkg.Rec. The string must not be empty at either check, or charAt
	 * throws.
	 */
	private String signatureToQualifiedPart(String signature) {
		String qualifiedPart = signature;
		if (qualifiedPart.startsWith("T")) {
			qualifiedPart = signature.substring(1);
		}

		qualifiedPart = qualifiedPart.replaceAll("\\/", ".");

		if (qualifiedPart.charAt(qualifiedPart.length() - 1) == ';') {
			qualifiedPart = qualifiedPart.substring(0, qualifiedPart.length() - 1);
		}
		if (qualifiedPart.charAt(qualifiedPart.length() - 1) == '?') {
			qualifiedPart = qualifiedPart.substring(0, qualifiedPart.length() - 1);
		}

		return qualifiedPart;
	}

	private void updateDebugParameters(MethodParameter[] parameters, MethodParameter[] genParameters) throws JavartException {

		for (int i = parameters.length - 1; i >= 0; i--) {
			JavartSerializable serializable = parameters[i].parameter();

			if (serializable instanceof OverlayContainer) {
				OverlayContainer wrapper = (OverlayContainer) serializable;
				JavartSerializable serializable2 = genParameters[i].parameter();
				// The original's null status is overwritten only if it is not -2 and the returned
				// value has the matching container type. A returned -1 stays -1, and any other
				// value becomes 0.
				if (serializable2 instanceof OverlayContainer && wrapper.nullStatus() != -2) {
					if (((OverlayContainer) serializable2).nullStatus() == -1) {
						wrapper.nullStatus(-1);
					} else {
						wrapper.nullStatus(0);
					}
				}
				// Record bytes are copied back only when the resulting status is not -1, using a
				// buffer sized to the returned record.
				if (wrapper.nullStatus() != -1) {					
					ByteStorage instream = new ByteStorage(serializable2.sizeInBytes());
					serializable2.storeInBufferNullable(instream);
					instream.setPosition(0);
					serializable.loadFromBufferNullable(instream, program);

				}
			} else if (serializable instanceof RuntimeContainer) {
				RuntimeContainer wrapper = (RuntimeContainer) serializable;
				JavartSerializable serializable2 = genParameters[i].parameter();
				if (serializable2 instanceof Container && wrapper.nullStatus() != -2) {
					if (((Container) serializable2).nullStatus() == -1) {
						wrapper.nullStatus(-1);
					} else {
						wrapper.nullStatus(0);
					}
				}
				if (wrapper.nullStatus() != -1) {
					ByteStorage instream = new ByteStorage(serializable2.sizeInBytes());
					serializable2.storeInBufferNullable(instream);
					instream.setPosition(0);
					serializable.loadFromBufferNullable(instream, program);
				}
				
			} else {
				// Other arguments were shared with the generated array, so this puts back the same
				// MethodParameter object.
				parameters[i] = genParameters[i];
			}
		}
	}

	/**
	 * Loads the generated record class named by ServiceUtilities.getGenRecordClassName for the
	 * part and creates it through its public no-argument constructor. Each reflection failure is
	 * passed to throwEglInvocationException as message EGL1603E, with the class name and the error
	 * text.
	 */
	protected Object instantiateRecord(String qualifiedPart) throws JavartException {
		Object record = null;

		String genRecordName = ServiceUtilities.getGenRecordClassName(qualifiedPart);

		try {
			Constructor constructor = Class.forName(genRecordName).getConstructor((Class[]) null);
			if (constructor != null) {
				record = constructor.newInstance((Object[]) null);
			}
		} catch (IllegalAccessException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { genRecordName, ServiceLib_Lib.getMessage(e) });
		} catch (InvocationTargetException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { genRecordName, ServiceLib_Lib.getMessage(e) });
		} catch (ClassNotFoundException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { genRecordName, ServiceLib_Lib.getMessage(e) });
		} catch (NoSuchMethodException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { genRecordName, ServiceLib_Lib.getMessage(e) });
		} catch (InstantiationException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { genRecordName, ServiceLib_Lib.getMessage(e) });
		}

		return record;
	}
}
