/*
 * Resolves a list of generated call arguments against a name map and decides whether they fit a
 * candidate list of parameter types. The constructor fills two arrays in parallel with the
 * generated ones. args keeps JavaLibNull markers so their declared class is still known, while
 * actualArgs holds the values to pass, with those markers turned into null. paramsFit then walks
 * the formal types and uses the wrapper-to-primitive table and the widening table, through
 * conversionExists, to accept boxed values for primitive or wider parameters.
 */
package egl.java;

import java.io.Serializable;
import java.util.HashMap;

public class ArgInfo implements Serializable 
{
	private static final long serialVersionUID = 70L; 

	private Object[] args;
	private Object[] actualArgs;
	private Object[] generatedArgs;

	/**
	 * Maps each wrapper class name to its primitive Class, so a boxed argument can be matched
	 * against a primitive parameter.
	 */
	private static final HashMap primitiveClasses = new HashMap (13);

	static
	{
		primitiveClasses.put ("java.lang.Boolean", Boolean.TYPE);
		primitiveClasses.put ("java.lang.Character", Character.TYPE);
		primitiveClasses.put ("java.lang.Byte", Byte.TYPE);
		primitiveClasses.put ("java.lang.Short", Short.TYPE);
		primitiveClasses.put ("java.lang.Integer", Integer.TYPE);
		primitiveClasses.put ("java.lang.Long", Long.TYPE);
		primitiveClasses.put ("java.lang.Float", Float.TYPE);
		primitiveClasses.put ("java.lang.Double", Double.TYPE);
	}

	/**
	 * Lists, for each primitive name, the primitives it widens to. A type's own name is absent
	 * because conversionExists checks equal names first; for example "byte" lists "int", so a Byte
	 * argument fits an int parameter.
	 */
	private static final HashMap primitiveConversions = new HashMap (13);

	static
	{
		primitiveConversions.put ("boolean",
			new String[] {});

		primitiveConversions.put ("char",
			new String[] {"int",
				"long",
				"float",
				"double"
            });

		primitiveConversions.put ("byte",
			new String[] {"short",
				"int",
				"long",
				"float",
				"double"
            });

		primitiveConversions.put ("short",
			new String[] {"int",
				"long",
				"float",
				"double"
            });

		primitiveConversions.put ("int",
			new String[] {"long",
				"float",
				"double"
            });
            
		primitiveConversions.put ("long",
			new String[] {"float",
				"double"
            });
		primitiveConversions.put ("float",
			new String[] {"double"});
		primitiveConversions.put ("double",
			new String[] {});
		
		// REVIEW: is void ever used in this context?
		primitiveConversions.put ("void",
			new String[] {});
	}

	/**
	 * Constructor for ArgInfo.
	 */
	public ArgInfo (Object[] generatedArgs, HashMap map) throws JavaLibException
	{
		super ();
		this.generatedArgs = generatedArgs;
		args = new Object[generatedArgs.length];
		actualArgs = new Object[generatedArgs.length];
		for (int i=0; i < generatedArgs.length; i++)
		{
			Object o = generatedArgs[i];

			// identifiers are resolved through the map
			if (o instanceof Identifier) 
			{
				// A name with no entry, or one mapped to null, raises EGL1001E with the name as
				// the second insert.
				Object o1 = map.get (((Identifier) o).getName ());
				if (o1 == null)
					throw new JavaLibException ("EGL1001E",
						 new Object[] {
							null, ((Identifier) o).getName ()}, false, null); 
				args[i] = o1;
				actualArgs[i] = o1;
			}
			else if (o instanceof JavaLibNull)
			{
				args[i] = o;
				// args keeps the marker so paramsFit can read its null class, but the value
				// actually passed is null.
				actualArgs[i] = null;
			}
			else
			{
				args[i] = o;
				actualArgs[i] = o;
			}
		}
	}

	/**
	 * Returns the args.
	 * @return Object[]
	 */
	public Object[] getArgs ()
	{
		return args;
	}

	/**
	 * Returns the actualArgs.
	 * @return Object[]
	 */
	public Object[] getActualArgs ()
	{
		return actualArgs;
	}

	/**
	 * Checks whether the arguments can be passed to parameters of the given types.
	 */
	public boolean paramsFit (Class[] formals) throws JavaLibException
   {
      for (int i = 0; i < formals.length; i++)
      {
         Class formal = formals[i];
			Object candidate = args[i];
         Object genCandidate = generatedArgs[i];
         boolean candidateIsNull = candidate instanceof JavaLibNull;
         Class candidateClass;
         if(candidateIsNull) 
            candidateClass = ((JavaLibNull)candidate).getNullClass(); 
         else
            candidateClass = candidate.getClass(); 

         if (formal.isPrimitive ())
         {
				// A null, or a value resolved from an identifier, never matches a primitive
				// parameter, even when it is boxed.
				if (candidateIsNull || genCandidate instanceof Identifier)
					return false;
            // Example: an Integer candidate maps to int; with formal long, the "int" entry lists
            // "long", so the loop moves to the next argument.
            Class argType = (Class)primitiveClasses.get(candidateClass.getName()); 
            if (argType != null && conversionExists (argType, formal))
                continue; // try the next element in the array
			return false;
         }
		 
         // now formal is not primitive
	  	 Class re = (Class)primitiveClasses.get(genCandidate.getClass().getName()); 
		 if (re != null) 
		 {
			 if (conversionExists (re, formal)) 
				 continue;
			 else 
				 return false;
		 }
		 // now we know genCandidate was not a primitive type
         if (! formal.isAssignableFrom (candidateClass))
            return false;
      }
      return true;
   
	}
	/**
	 * Equal names always match. Otherwise a primitive converts only to a primitive listed in its
	 * widening entry, and a reference type only by assignability; mixing the two kinds never
	 * matches.
	 */
	public static boolean conversionExists(Class class1, Class class2)
	{
		// if class1 can be converted to class2
		if (class1.getName ().equals (class2.getName ()))
			return true;
		if (class1.isPrimitive ())
		{
			// both primitive.
			if (class2.isPrimitive ())
				return contains(
					(String[]) primitiveConversions
						.get (class1.getName ()),
					class2.getName ());
			return false;
		}
		else
		{
			// class1 is not primitive here
			if (class2.isPrimitive ())
				return false;
			return class2.isAssignableFrom (class1);
		}
	}
	
	/**
	 * Linear search by equals; an empty array gives false.
	 */
	private static boolean contains(String[] stringArray, String toCheck)
	{
		for (int i = 0; i < stringArray.length; i++)
		{
			if (stringArray[i].equals (toCheck))
			{
				return true;
			}
		}
		return false;
	}

}
