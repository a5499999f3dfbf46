/*
 * Reaches app-server SOAP Time and Duration classes only through reflection, so this code loads
 * even when those classes are absent. A private outer instance creates three package-visible
 * singleton wrappers, each naming its target class. On first use, the shared base class tries once
 * to load that class, keeps the no-argument methods it finds by name, and invokes public
 * constructors chosen by parameter types. Time wrappers turn an instance into a Calendar or build
 * one from a string. The duration wrapper reads fields through getters and builds instances from a
 * string or from separate fields, with the lazily set stringClass shared by all wrappers.
 */
package com.ibm.javart.services;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Wrapper classes for interacting with Apache and WAS extensions
 * of JAX-RPC WebServices.
 * 
 *
 */
public class AppServerJ2EE13ClassWrappers {

	/**
	 * Inner-class instances need an enclosing instance, so this one exists to create the
	 * singletons below.
	 */
	private final static AppServerJ2EE13ClassWrappers singleton
		= new AppServerJ2EE13ClassWrappers();
	
	final static ApacheTimeWrapper apacheTimeWrapperSingleton
		= singleton.new ApacheTimeWrapper();

	final static WASTimeWrapper wasTimeWrapperSingleton
		= singleton.new WASTimeWrapper();

	final static WASDurationWrapper wasDurationWrapperSingleton
		= singleton.new WASDurationWrapper();

	// a few convenience variables
	static Class stringClass;

	private AppServerJ2EE13ClassWrappers() {}

	class ApacheTimeWrapper
		extends
			TimeWrapper {

		private ApacheTimeWrapper() {

			super("org.apache.axis.types.Time");
		}
	}

	class WASTimeWrapper
		extends
			TimeWrapper {

		private WASTimeWrapper() {
			super("com.ibm.ws.webservices.engine.types.Time");
		}

	}

	class WASDurationWrapper
		extends
			Class13AppServerWrapper {

		private WASDurationWrapper() {
			super("com.ibm.ws.webservices.engine.types.Duration");
		}

		long getDays(Object object) throws Exception {

			return ((Long) method("getDays").invoke(object)).longValue();
		}

		long getHours(Object object) throws Exception {
			return ((Long) method("getHours").invoke(object)).longValue();
		}

		long getMinutes(Object object) throws Exception {
			return ((Long) method("getMinutes").invoke(object)).longValue();
		}

		long getSeconds(Object object) throws Exception {
			// Unlike the other getters, the result is read through Number, so any numeric return
			// type of getSeconds converts to long.
			return ((Number) method("getSeconds").invoke(object)).longValue();
		}

		boolean getNegative(Object object) throws Exception {
			return ((Boolean) method("getNegative").invoke(object))
				.booleanValue();
		}

		long getYears(Object object) throws Exception {
			return ((Long) method("getYears").invoke(object)).longValue();
		}

		long getMonths(Object object) throws Exception {
			return ((Long) method("getMonths").invoke(object)).longValue();
		}

		Object newInstance(String durationString) throws Exception {
			if (stringClass == null) {
				try {
					stringClass = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {	// never happen
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			// Calls the target class's public constructor that takes a single String.
			return newInstance(
				new Class[] {	stringClass },
				new String[] { durationString });
		}

		Object newInstance(
			boolean negative,
			long years,
			long months,
			long days,
			long hours,
			long minutes,
			double seconds) throws Exception {

			// Each long is narrowed to int before the call, so values outside int range wrap, e.g.
			// 3000000000 years arrives as -1294967296.
			return newInstance(
				new Class[] {
					Boolean.TYPE,
					Integer.TYPE,
					Integer.TYPE,
					Integer.TYPE,
					Integer.TYPE,
					Integer.TYPE,
					Double.TYPE },
				new Object[] {
					new Boolean(negative),
					new Integer((int) years),
					new Integer((int) months),
					new Integer((int) days),
					new Integer((int) hours),
					new Integer((int) minutes),
					new Double(seconds) });
		}

	}

	class TimeWrapper
		extends
			Class13AppServerWrapper {

		/**
		 * Holds the getAsCalendar Method once found, alongside the base class's name map.
		 */
		private Method getAsCalendar = null;
		
		private TimeWrapper(String className) {
			super(className);
		}

		Calendar getAsCalendar(Object object) throws Exception {
			// The first call looks the method up and later calls reuse it.
			if (getAsCalendar == null) {
				getAsCalendar = super.method("getAsCalendar");
			}
			return (Calendar) getAsCalendar.invoke(object);
		}

		Object newInstance(String timeString) throws Exception {
			if (stringClass == null) {
				try {
					stringClass = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {	// never happen
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return super.newInstance(
				new Class[] { stringClass },
				new String[] { timeString });
		}

	}

	private class Class13AppServerWrapper {

		private final String className;
		private Class clazz = null;
		private boolean classSet = false;

		private HashMap constructors;
		private HashMap methods;

		private Class13AppServerWrapper(String className) {

			this.className = className;

			this.constructors = new HashMap();
			this.methods = new HashMap();
		}

		/**
		 * Returns null if the class could not be loaded or has no public no-argument method of
		 * that name. Found methods go into the map, so each name is resolved once, while failed
		 * lookups are not stored and are tried again on the next call.
		 */
		protected Method method(String methodName) {

			Method method = null;
			if (getClazz() == null) {
				return method;
			}

			if ((method = (Method) methods.get(methodName)) != null)
				return method;

			try {
				method = getClazz().getMethod(methodName);
				methods.put(methodName, method);
			} catch (Exception e) {
			}
			return method;
		}

		/**
		 * Resolves the public constructor whose parameter types match parameterTypes in order and
		 * invokes it with params, which must line up with those types.
		 */
		protected Object newInstance(Class[] parameterTypes, Object[] params)
			throws Exception {

			Constructor constructor = null;
			if (getClazz() != null
				&& (constructor =
					(Constructor) constructors.get(parameterTypes))
					== null) {
				try {
					constructor = getClazz().getConstructor(parameterTypes);
				} catch (Exception e) {
				}
			}
			return constructor.newInstance(params);

		}

		/**
		 * classSet limits loading to one attempt: a failed Class.forName leaves clazz null, and
		 * later calls return null without retrying.
		 */
		Class getClazz() {
			if (!classSet) {
				classSet = true;
				try {
					clazz = Class.forName(className);
				} catch (Exception e) {
					clazz = null;
				}
			}
			return clazz;
		}

	}

}
