package com.ibm.javart.v6.eji;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Told by Eji about each Java method or constructor that a program invokes (used by a debugger
 * to follow calls into Java): before the call, and when it has returned.
 */
public interface MethodObserver {

	public void invokingMethod(Method method);

	public void invokingConstructor(Constructor constructor);

	/**
	 * Carries neither the method nor a result, only the fact that the call has returned.
	 */
	public void returned();
}
