/*
 * Resolves the arguments of a reflectively called Java method and tests whether they fit a
 * candidate parameter list. The constructor looks up each Identifier in the namespace map and
 * stores the object found; EjiNull markers stay in args but become real nulls in actualArgs.
 * paramsFit checks args position by position against the parameter types, using the
 * wrapper-to-primitive table and the widening table through conversionExists.
 */
package com.ibm.javart.v6.eji;

import java.util.HashMap;
import java.util.List;

/**
 * This class stores information gathered about the arguments to a Java method called using 
 * reflection.
 */
public class ArgInfo {
	private Object[] args;
	private Object[] actualArgs; // same as args, but Identifiers are replaced by reference values
	/**
	 * Kept unresolved so paramsFit can tell an argument given by Identifier from a literal value.
	 */
	private Object[] generatedArgs;

	/**
	 * Maps wrapper class names to their primitive classes, so a wrapper value can be matched as
	 * its primitive.
	 */
	private static final HashMap primitiveClasses = new HashMap(13);

	static {
		primitiveClasses.put("java.lang.Boolean", boolean.class);
		primitiveClasses.put("java.lang.Character", char.class);
		primitiveClasses.put("java.lang.Byte", byte.class);
		primitiveClasses.put("java.lang.Short", short.class);
		primitiveClasses.put("java.lang.Integer", int.class);
		primitiveClasses.put("java.lang.Long", long.class);
		primitiveClasses.put("java.lang.Float", float.class);
		primitiveClasses.put("java.lang.Double", double.class);
	}

	private static final HashMap primitiveConversions;

	static {
		// Each primitive lists the primitives it may widen to; "byte" lists int, so byte fits an
		// int parameter, but "int" lacks "byte", so int does not fit a byte parameter.
		primitiveConversions = new HashMap(13);

		primitiveConversions.put("boolean", java.util.Collections.EMPTY_LIST);
		primitiveConversions.put("char", java.util.Arrays.asList(new String[] {
			"int",
			"long",
			"float",
			"double"
		}));
		primitiveConversions.put("byte", java.util.Arrays.asList(new String[] {
			"short",
			"int",
			"long",
			"float",
			"double"
		}));
		primitiveConversions.put("short", java.util.Arrays.asList(new String[] {
			"int",
			"long",
			"float",
			"double"
		}));
		primitiveConversions.put("int", java.util.Arrays.asList(new String[] {
			"long",
			"float",
			"double"
		}));
		primitiveConversions.put("long", java.util.Arrays.asList(new String[] {
			"float",
			"double"
		}));
		primitiveConversions.put("float", java.util.Arrays.asList(new String[] { "double" }));
		primitiveConversions.put("double", java.util.Collections.EMPTY_LIST);
		primitiveConversions.put("void", java.util.Collections.EMPTY_LIST);
	}

	/**
	 * Constructor for ArgInfo
	 */
	public ArgInfo(Object[] generatedArgs, HashMap namespace) throws EjiException {
		super();

		this.generatedArgs = generatedArgs;

		args = new Object[generatedArgs.length];
		actualArgs = new Object[generatedArgs.length];

		for (int i = 0; i < generatedArgs.length; i++) {
			Object arg = generatedArgs[i];

			if (arg instanceof Identifier) {
				Object obj = namespace.get(((Identifier) arg).getName());
				// A name missing from the namespace, or bound to null there, fails construction
				// with VGJ1001E.
				if (obj == null) {
					throw new EjiException("VGJ1001E", new Object[] {
						null,
						((Identifier) arg).getName()
					});
				} else {
					args[i] = obj;
					actualArgs[i] = obj;
				}
			} else if (arg instanceof EjiNull) {
				args[i] = arg;
				actualArgs[i] = null;
			} else {
				args[i] = arg;
				actualArgs[i] = arg;
			}
		}
	}

	public Object[] getArgs() {
		return args;
	}

	public Object[] getActualArgs() {
		return actualArgs;
	}

	public boolean paramsFit(Class[] paramTypes) throws EjiException {
		// Reads args by each parameter index, so args must be at least as long as paramTypes or
		// indexing throws.
		for (int i = 0; i < paramTypes.length; i++) {
			Class paramType = paramTypes[i];
			Object arg = args[i];
			Object generatedArg = generatedArgs[i];
			Class argType;

			boolean argIsNull = (arg instanceof EjiNull);
			if (argIsNull) {
				EjiNull nullArg = (EjiNull) arg;
				// Loads the named class on demand and may throw EjiException if it cannot be
				// found.
				argType = nullArg.getNullClass();
			} else
				argType = arg.getClass();

			// For example, a literal Integer against a long parameter gives primType int, and the
			// int list contains "long", so it fits.
			if (paramType.isPrimitive()) { // may require conversion
				if (argIsNull // primitive type can't accept a null arg
					|| generatedArg instanceof Identifier) // primitive type can't accept identifier arg
					return false;
				else {
					Class primType = (Class) primitiveClasses.get(argType.getName());
					if (primType == null || !conversionExists(primType, paramType))
						return false;
				}
			} else { // non-primitive parameter
				// Uses the unresolved argument's class, so a literal Integer against an Object
				// parameter maps to int and is rejected by conversionExists, while an
				// Identifier-bound Integer falls through to assignability.
				Class primType = (Class) primitiveClasses.get(generatedArg.getClass().getName());

				if (primType != null) { // the generated argument wraps a primitive value
					if (!conversionExists(primType, paramType))
						return false;
				} else if (!paramType.isAssignableFrom(argType)) {
					return false;
				}
			}
		}

		return true;
	}

	public static boolean conversionExists(Class c1, Class c2) {
		if (c1.getName().equals(c2.getName())) { // covers non-primitive class identity and same-type conversions
			return true;
		} else if (c1.isPrimitive()) {
			if (!c2.isPrimitive()) {
				return false;
			} else { // covers all Java-supported primitive conversions
				// Every primitive class name, including void, has an entry, so the lookup is not
				// null here.
				List list = (List) primitiveConversions.get(c1.getName());
				return list.contains(c2.getName());
			}
		} else {
			if (c2.isPrimitive()) {
				return false;
			} else {
				// Reference types fit when c1 is c2 or a subtype of it.
				return c2.isAssignableFrom(c1);
			}
		}
	}

}
