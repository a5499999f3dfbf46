package egl.java;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Builds the argument values for a call based on runtime variables. Arguments
 * may be identifiers that are resolved against a map of runtime values, inline
 * values, or JavaLibNull placeholders that carry the class of the null. The
 * resolved arguments can then be checked against the parameter types of a
 * constructor or method.
 */
public class ArgInfo implements Serializable {
	private static final long serialVersionUID = 70;

	/**
	 * Slot i of args, actualArgs and generatedArgs always describes the same argument, and all
	 * three have the length of the generated args.
	 */
	private Object[] args;
	/**
	 * Same as args except that a JavaLibNull becomes a real null, so this array can be passed
	 * straight to a reflective call.
	 */
	private Object[] actualArgs;
	/**
	 * Kept as given so paramsFit can tell an identifier from an inline value after resolution.
	 */
	private Object[] generatedArgs;

	/**
	 * Keyed by wrapper class name, so a boxed value maps to the primitive it holds, e.g.
	 * java.lang.Integer to int.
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

	/**
	 * Widening conversions allowed from each primitive; a type absent from its own list is handled
	 * by the name-equality test in conversionExists.
	 */
	private static final HashMap primitiveConversions;
	static {
		primitiveConversions = new HashMap(13);
		primitiveConversions.put("boolean", new String[0]);
		primitiveConversions.put("char", new String[]{"int", "long", "float", "double"});
		primitiveConversions.put("byte", new String[]{"short", "int", "long", "float", "double"});
		primitiveConversions.put("short", new String[]{"int", "long", "float", "double"});
		primitiveConversions.put("int", new String[]{"long", "float", "double"});
		primitiveConversions.put("long", new String[]{"float", "double"});
		primitiveConversions.put("float", new String[]{"double"});
		primitiveConversions.put("double", new String[0]);
		primitiveConversions.put("void", new String[0]);
	}

	/**
	 * Construct an info object based on predefined items. Identifiers are
	 * resolved by name against the runtime values; other values are used as
	 * they are.
	 *
	 * @param gArgs
	 *            generated args
	 * @param runtimeValues
	 *            runtime identifiers (by name)
	 * @throws JavaLibException
	 *            if an identifier has no runtime value
	 */
	public ArgInfo(Object[] gArgs, HashMap runtimeValues) throws JavaLibException {
		// The array is kept, not copied, so later changes by the caller show through in paramsFit.
		generatedArgs = gArgs;
		args = new Object[gArgs.length];
		actualArgs = new Object[gArgs.length];

		for (int i = 0; i < gArgs.length; i++) {
			Object obj = gArgs[i];

			// The parm is an identifier. Make sure it defines actual values.
			if (obj instanceof Identifier) {
				Object values = runtimeValues.get(((Identifier)obj).getName());
				// A runtime value of null counts the same as a missing name and is rejected.
				if (values == null) {
					throw new JavaLibException("EGL1001E", new Object[] { null, ((Identifier)obj).getName() }, false, null);
				}
				args[i] = values;
				actualArgs[i] = values;
			} else if (obj instanceof JavaLibNull) {
				args[i] = obj;
				// The placeholder stays in args so paramsFit can read its null class, while the
				// call itself gets null.
				actualArgs[i] = null;
			} else {
				// Otherwise use the inline value
				args[i] = obj;
				actualArgs[i] = obj;
			}
		}
	}

	/**
	 * Returns the args.
	 *
	 * @return Object[]
	 */
	public Object[] getArgs() {
		return args;
	}

	/**
	 * Returns the actualArgs.
	 *
	 * @return Object[]
	 */
	public Object[] getActualArgs() {
		return actualArgs;
	}

	/**
	 * Check if the arguments supplied when this object was constructed can be
	 * passed as parameters to a constructor or method.
	 *
	 * @param pTypes
	 *            the types of a constructor parameters or method parameters
	 * @return true if all parameters are safe to pass
	 */
	public boolean paramsFit(Class[] pTypes) throws JavaLibException {

		// Figure out the arg's class based on the defined value.
		for (int i = 0; i < pTypes.length; i++) {
			// JavaLibNulls carry the class of the null, which is used in place
			// of the value's class.

			Class pType = pTypes[i];
			// Assumes pTypes is no longer than the args given at construction; a longer array
			// raises ArrayIndexOutOfBoundsException.
			Object value = args[i];
			Object genValue = generatedArgs[i];
			boolean argIsNull = value instanceof JavaLibNull;
			Class valueClass;
			if (argIsNull) {
				valueClass = ((JavaLibNull) value).getNullClass();
			} else {
				// Throws NullPointerException if an inline argument is null rather than a
				// JavaLibNull.
				valueClass = value.getClass();
			}

			if (pType.isPrimitive()) {
				// A null or an identifier cannot be passed to a primitive parameter.
				if (argIsNull || genValue instanceof Identifier) {
					return false;
				}
				
				// The match is determined by the class of the value,
				// which may not be primitive.
				Class primitiveClass = (Class) primitiveClasses.get(valueClass.getName());

				// Example: an Integer value maps to int, which widens to a long parameter but not
				// to a short one.
				if (primitiveClass == null || !conversionExists(primitiveClass, pType)) {
					return false;
				}
			} else { 
				// In this case a null could be passed.
				
				// The generated value decides whether a boxed primitive is checked
				// by primitive conversion.

				Class valuePrimitiveClass = (Class) primitiveClasses.get(genValue.getClass().getName());
				// Only an inline wrapper reaches this branch, since identifiers are checked by the
				// class of their resolved value instead; a primitive never widens to a reference
				// parameter, so an inline Integer fails against Object.
				if (valuePrimitiveClass != null) {
					// The value holds a primitive
					if (!conversionExists(valuePrimitiveClass, pType)) {
						// The value is not assignable to the primitive of the parameter.
						return false;
					}
				} else if (!pType.isAssignableFrom(valueClass)) {
					// The value is not primitive so it must be assignable to the parm's class.
					return false;
				}
			}
		}

		// Extra args beyond pTypes are not checked, so the caller must compare lengths.
		return true;
	}

	/**
	 * Check if a widening type conversion exists.
	 * A conversion exists if:
	 * The types are the same; or
	 * They are both reference types and the argument Class is same as or extends
	 * the parameter Class; or
	 * They are both primitive and the types are equal or the argument can be
	 * widened to fit the parameter.
	 * @param argType The class that describes the argument's type.
	 * @param parmType The class that describes the parameter's type.
	 * @return true if there is a conversion from the argument's type to the parameter's type.
	 */
	public static boolean conversionExists(Class argType, Class parmType) {
		// Comparing names makes identical types match before any primitive or reference rule is
		// tried.
		if (argType.getName().equals(parmType.getName())) {
			return true;
		}

		if (argType.isPrimitive()) {
			// In this case, the arg is a primitive
			if (parmType.isPrimitive()) {
				// Both objects are primitives so check the allowed conversions
				return contains((String[]) primitiveConversions.get(argType.getName()), parmType.getName());
			}

			// The arg is primitive but the parameter is not
			return false;
		}

		// The arg is a java object or null.
		// Make sure neither object is primitive
		return !parmType.isPrimitive() && parmType.isAssignableFrom(argType);
	}

	/**
	 * Linear scan; lists hold at most five entries.
	 */
	private static boolean contains(String []list, String value) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(value)) {
				return true;
			}
		}
		return false;
	}

}
