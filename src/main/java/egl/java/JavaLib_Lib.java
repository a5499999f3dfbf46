package egl.java;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Java library: access to Java objects from a program.
 * It has no system variables of its own (flags 7).  One instance serves all the programs of a run unit (RunUnit.loadLibrary).
 * <p>
 * The objects are kept under identifiers (an {@link Identifier} names one);
 * a method or field is reached through an identifier or, when it is static,
 * through a class name. Arguments are Java values, identifiers (replaced by
 * the object they name) or {@link JavaLibNull}s (a null of a given class);
 * the program converts results with Java2Egl. An exception thrown by the Java
 * code becomes a JavaObjectException, any other failure an EGL100xE error.
 */
public class JavaLib_Lib extends Program
{
	private static final long serialVersionUID = 70L;

	/**
	 * The objects stored by the programs of the run unit, by identifier.
	 */
	private HashMap namespace = new HashMap();

	public JavaLib_Lib( RunUnit runUnit ) throws JavartException
	{
		super( "JavaLib", "JavaLib", runUnit, false, true, 7 );
	}

	/**
	 * Calls a method of the object with the identifier, or a static method of
	 * the class, and returns the result (null for a void method).
	 */
	public Object invoke( Program program, Object idOrClass, String methodName, Object[] args ) throws JavartException
	{
		try
		{
			return call( idOrClass, trimBlanks( methodName ), args );
		}
		catch ( JavaLibException ex )
		{
			throw error( program, "invoke", ex );
		}
	}

	/**
	 * Calls a method as invoke does and stores the result under storeId.
	 */
	public void store( Program program, Identifier storeId, Object idOrClass, String methodName, Object[] args ) throws JavartException
	{
		// A void method returns null, so after that call the identifier exists and holds null.
		try
		{
			namespace.put( storeId.getName(), call( idOrClass, trimBlanks( methodName ), args ) );
		}
		catch ( JavaLibException ex )
		{
			throw error( program, "store", ex );
		}
	}

	/**
	 * Creates an object of the class and stores it under storeId.
	 */
	public void storeNew( Program program, Identifier storeId, String className, Object[] args ) throws JavartException
	{
		try
		{
			Class clazz = loadClass( trimBlanks( className ) );
			ArgInfo info = new ArgInfo( args, namespace );
			Constructor constructor;
			try
			{
				constructor = (Constructor)choose( clazz.getConstructors(), null, info );
			}
			catch ( SecurityException ex )
			{
				throw new JavaLibException( "EGL1007E", new Object[] { null, clazz.getName(), ex }, false, null );
			}
			if ( constructor == null )
			{
				throw new JavaLibException( "EGL1002E", new Object[] { null, clazz.getName(), clazz.getName() }, false, null );
			}
			try
			{
				namespace.put( storeId.getName(), constructor.newInstance( info.getActualArgs() ) );
			}
			catch ( InstantiationException ex )
			{
				throw new JavaLibException( "EGL1008E", new Object[] { null, clazz.getName() }, false, null );
			}
			catch ( IllegalAccessException ex )
			{
				throw new JavaLibException( "EGL1007E", new Object[] { null, clazz.getName(), ex }, false, null );
			}
			catch ( IllegalArgumentException ex )
			{
				throw new JavaLibException( "EGL1003E", new Object[] { null, clazz.getName(), ex }, false, null );
			}
			catch ( InvocationTargetException ex )
			{
				throw thrown( clazz.getName(), ex.getTargetException() );
			}
		}
		catch ( JavaLibException ex )
		{
			throw error( program, "storeNew", ex );
		}
	}

	/**
	 * Returns the value of a public field of the object with the identifier,
	 * or of a static field of the class.
	 */
	public Object getField( Program program, Object idOrClass, String fieldName ) throws JavartException
	{
		try
		{
			return fieldValue( idOrClass, trimBlanks( fieldName ) );
		}
		catch ( JavaLibException ex )
		{
			throw error( program, "getField", ex );
		}
	}

	/**
	 * Stores the value of a field as getField returns it under storeId.
	 */
	public void storeField( Program program, Identifier storeId, Object idOrClass, String fieldName ) throws JavartException
	{
		try
		{
			namespace.put( storeId.getName(), fieldValue( idOrClass, trimBlanks( fieldName ) ) );
		}
		catch ( JavaLibException ex )
		{
			throw error( program, "storeField", ex );
		}
	}

	/**
	 * Sets a public field of the object with the identifier, or a static
	 * field of the class; the value may be an identifier or a JavaLibNull.
	 */
	public void setField( Program program, Object idOrClass, String fieldName, Object value ) throws JavartException
	{
		String name = trimBlanks( fieldName );
		try
		{
			Object receiver = receiver( idOrClass );
			// A null receiver here always means idOrClass is a class name, because object() throws
			// for an identifier that holds nothing or null. Reaching an instance field through a
			// class name makes set throw NullPointerException, which becomes EGL1009E below.
			Field field = field( receiver == null ? loadClass( trimBlanks( (String)idOrClass ) ) : receiver.getClass(), name );
			try
			{
				// The value goes through ArgInfo as a one-element argument list, so identifiers
				// and JavaLibNulls are resolved the same way as method arguments.
				field.set( receiver, new ArgInfo( new Object[] { value }, namespace ).getActualArgs()[ 0 ] );
			}
			catch ( IllegalArgumentException ex )
			{
				throw new JavaLibException( "EGL1003E", new Object[] { null, name, ex }, false, null );
			}
			catch ( IllegalAccessException ex )
			{
				throw new JavaLibException( "EGL1007E", new Object[] { null, name, ex }, false, null );
			}
			catch ( NullPointerException ex )
			{
				throw new JavaLibException( "EGL1009E", new Object[] { null, name }, false, null );
			}
		}
		catch ( JavaLibException ex )
		{
			throw error( program, "setField", ex );
		}
	}

	/**
	 * Stores the object of sourceId under targetId too (the same object).
	 */
	public void storeCopy( Program program, Identifier sourceId, Identifier targetId )
	{
		namespace.put( targetId.getName(), namespace.get( sourceId.getName() ) );
	}

	/**
	 * Returns the qualified name of the class of the object with the identifier.
	 */
	public String qualifiedTypeName( Program program, Identifier id ) throws JavartException
	{
		try
		{
			// object() rejects a stored null as well, so an identifier holding null is EGL1001E
			// here, while isNull returns true for it.
			return object( id ).getClass().getName();
		}
		catch ( JavaLibException ex )
		{
			throw error( program, "qualifiedTypeName", ex );
		}
	}

	/**
	 * Whether the identifier holds null; an unknown identifier is an error.
	 */
	public boolean isNull( Program program, Identifier id ) throws JavartException
	{
		if ( !namespace.containsKey( id.getName() ) )
		{
			throw error( program, "isNull", new JavaLibException( "EGL1001E", new Object[] { null, id.getName() }, false, null ) );
		}
		return namespace.get( id.getName() ) == null;
	}

	/**
	 * Whether something (null too) is stored under the identifier.
	 */
	public boolean isObjID( Program program, Identifier id )
	{
		return namespace.containsKey( id.getName() );
	}

	/**
	 * Removing an unknown identifier does nothing. Other identifiers that storeCopy pointed at the
	 * same object still reach it.
	 */
	public void remove( Program program, Identifier id )
	{
		namespace.remove( id.getName() );
	}

	public void removeAll( Program program )
	{
		namespace.clear();
	}

	/**
	 * Removes leading and trailing blanks (single-byte and double-byte) from
	 * the text.
	 */
	public static String trimBlanks( String text )
	{
		int start = 0;
		int end = text.length();
		while ( start < end && (text.charAt( start ) == ' ' || text.charAt( start ) == '\u3000') )
		{
			start++;
		}
		while ( start < end && (text.charAt( end - 1 ) == ' ' || text.charAt( end - 1 ) == '\u3000') )
		{
			end--;
		}
		return text.substring( start, end );
	}

	/**
	 * The object of an Identifier, or null for a class name.
	 */
	private Object receiver( Object idOrClass ) throws JavaLibException
	{
		return idOrClass instanceof Identifier ? object( (Identifier)idOrClass ) : null;
	}

	/**
	 * The object stored under the identifier; unknown or null is EGL1001E.
	 */
	private Object object( Identifier id ) throws JavaLibException
	{
		Object object = namespace.get( id.getName() );
		if ( object == null )
		{
			throw new JavaLibException( "EGL1001E", new Object[] { null, id.getName() }, false, null );
		}
		return object;
	}

	private static Class loadClass( String className ) throws JavaLibException
	{
		try
		{
			// Passing true runs the static initializers here. An initializer failure therefore
			// arrives as ExceptionInInitializerError and becomes EGL1000E, carrying the exception
			// the initializer threw.
			return Class.forName( className, true, DebugSupport.classLoader );
		}
		catch ( ClassNotFoundException ex )
		{
			throw new JavaLibException( "EGL1002E", new Object[] { null, className, ex }, false, null );
		}
		catch ( ExceptionInInitializerError ex )
		{
			// This catch must stay before the LinkageError one. ExceptionInInitializerError is a
			// LinkageError and would otherwise be reported as EGL1002E.
			throw thrown( className, ex.getException() );
		}
		catch ( LinkageError ex )
		{
			// Only linkage errors other than ExceptionInInitializerError reach this catch.
			throw new JavaLibException( "EGL1002E", new Object[] { null, className, ex }, false, null );
		}
	}

	private Object call( Object idOrClass, String methodName, Object[] args ) throws JavaLibException
	{
		Object receiver = receiver( idOrClass );
		Class clazz = receiver == null ? loadClass( trimBlanks( (String)idOrClass ) ) : receiver.getClass();
		ArgInfo info = new ArgInfo( args, namespace );
		Method method = null;
		try
		{
			// The class's own public methods first, then those of its superclasses
			// (bridge methods repeat a method with the same parameters).
			for ( Class c = clazz; method == null && c != null; c = c.getSuperclass() )
			{
				ArrayList declared = new ArrayList();
				Method[] methods = c.getDeclaredMethods();
				for ( int i = 0; i < methods.length; i++ )
				{
					if ( Modifier.isPublic( methods[ i ].getModifiers() ) && !methods[ i ].isBridge() && methods[ i ].getName().equals( methodName ) )
					{
						declared.add( methods[ i ] );
					}
				}
				// choose returns null when nothing in this class fits, which lets the loop go on
				// to the superclass. An ambiguity throws at once, so no superclass is tried after
				// it. The search stops at the first class with a fit, so a fit declared in a
				// subclass wins over a more specific one in a superclass. Interfaces are never
				// walked.
				method = (Method)choose( declared.toArray(), methodName, info );
			}
			if ( method == null )
			{
				throw new JavaLibException( "EGL1002E", new Object[] { null, methodName, methodName }, false, null );
			}
			// A public method of a class that is not itself public would otherwise fail with
			// IllegalAccessException on invoke.
			method.setAccessible( true );
		}
		catch ( SecurityException ex )
		{
			throw new JavaLibException( "EGL1007E", new Object[] { null, methodName, ex }, false, null );
		}
		// This check comes before invoke. A non-static method reached through a class name has no
		// receiver, and it is reported as EGL1009E instead of failing inside invoke.
		if ( receiver == null && !Modifier.isStatic( method.getModifiers() ) )
		{
			throw new JavaLibException( "EGL1009E", new Object[] { null, methodName }, false, null );
		}
		try
		{
			return method.invoke( receiver, info.getActualArgs() );
		}
		catch ( IllegalAccessException ex )
		{
			throw new JavaLibException( "EGL1007E", new Object[] { null, methodName, ex }, false, null );
		}
		catch ( IllegalArgumentException ex )
		{
			throw new JavaLibException( "EGL1003E", new Object[] { null, methodName, ex }, false, null );
		}
		catch ( InvocationTargetException ex )
		{
			throw thrown( methodName, ex.getTargetException() );
		}
	}

	/**
	 * Picks the constructor or method (of the same name) whose parameters fit
	 * the arguments; of several, the most specific one. Null when none fits;
	 * EGL1002E when several fit equally.
	 */
	private static Object choose( Object[] candidates, String name, ArgInfo info ) throws JavaLibException
	{
		ArrayList fits = new ArrayList();
		for ( int i = 0; i < candidates.length; i++ )
		{
			Class[] types = parameterTypes( candidates[ i ] );
			// The argument count must equal the parameter count exactly, so variable-arity methods
			// get no special handling.
			if ( types.length == info.getArgs().length && info.paramsFit( types ) )
			{
				fits.add( candidates[ i ] );
			}
		}
		if ( fits.isEmpty() )
		{
			return null;
		}
		Object best = fits.get( 0 );
		boolean ambiguous = false;
		// Each fit is compared only with the current best. A tie sets ambiguous, and a later fit
		// that beats the best clears it again. With fits A, B and C, where A and B tie and C beats
		// A, the result is C, and C is never compared with B.
		for ( int i = 1; i < fits.size(); i++ )
		{
			int result = moreSpecific( parameterTypes( best ), parameterTypes( fits.get( i ) ) );
			if ( result < 0 )
			{
				best = fits.get( i );
				ambiguous = false;
			}
			else if ( result == 0 )
			{
				ambiguous = true;
			}
		}
		if ( ambiguous )
		{
			// The name is null only for constructors, so the class name stands in for the member
			// name.
			String what = name != null ? name : ((Constructor)best).getDeclaringClass().getName();
			throw new JavaLibException( "EGL1002E", new Object[] { null, what, "ambiguous: " + what }, false, null );
		}
		return best;
	}

	private static Class[] parameterTypes( Object candidate )
	{
		return candidate instanceof Method ? ((Method)candidate).getParameterTypes() : ((Constructor)candidate).getParameterTypes();
	}

	/**
	 * +1 when list1 is more specific (its types convert to those of list2),
	 * -1 when list2 is, 0 when neither is.
	 */
	private static int moreSpecific( Class[] list1, Class[] list2 )
	{
		// A position with the same type name, or with no conversion either way, leaves the guess
		// unchanged. If one position favours list1 and another favours list2, the result is 0 at
		// once.
		int guess = 0;
		for ( int i = 0; i < list1.length; i++ )
		{
			if ( list1[ i ].getName().equals( list2[ i ].getName() ) )
			{
				continue;
			}
			if ( ArgInfo.conversionExists( list2[ i ], list1[ i ] ) )
			{
				if ( guess > 0 )
				{
					return 0;
				}
				guess = -1;
			}
			else if ( ArgInfo.conversionExists( list1[ i ], list2[ i ] ) )
			{
				if ( guess < 0 )
				{
					return 0;
				}
				guess = 1;
			}
		}
		return guess;
	}

	private static Field field( Class clazz, String name ) throws JavaLibException
	{
		try
		{
			Field field = clazz.getField( name );
			field.setAccessible( true );
			return field;
		}
		catch ( NoSuchFieldException ex )
		{
			throw new JavaLibException( "EGL1002E", new Object[] { null, name, ex }, false, null );
		}
		catch ( SecurityException ex )
		{
			throw new JavaLibException( "EGL1007E", new Object[] { null, name, ex }, false, null );
		}
	}

	private Object fieldValue( Object idOrClass, String name ) throws JavaLibException
	{
		Object receiver = receiver( idOrClass );
		Field field = field( receiver == null ? loadClass( trimBlanks( (String)idOrClass ) ) : receiver.getClass(), name );
		try
		{
			// For a static field the receiver is ignored. For an instance field reached through a
			// class name the receiver is null, and get throws NullPointerException.
			return field.get( receiver );
		}
		catch ( IllegalAccessException ex )
		{
			throw new JavaLibException( "EGL1007E", new Object[] { null, name, ex }, false, null );
		}
		catch ( NullPointerException ex )
		{
			throw new JavaLibException( "EGL1009E", new Object[] { null, name }, false, null );
		}
	}

	/**
	 * EGL1000E for something the Java code threw; an Error is fatal in V6.0
	 * mode.
	 */
	private static JavaLibException thrown( String name, Throwable thrown )
	{
		// The failure is marked fatal when the thrown object is not an Exception, such as an
		// Error.
		return new JavaLibException( "EGL1000E", new Object[] { null, name, thrown }, !(thrown instanceof Exception), thrown );
	}

	/**
	 * The exception for a failed function: a JavaObjectException (whose
	 * exceptionType is the class of the Java exception) when the Java code
	 * threw, else the runtime error of the message.
	 */
	private static JavartException error( Program program, String function, JavaLibException ex ) throws JavartException
	{
		String msgId = ex.getMessage();
		String message = JavartUtil.errorMessage( program, msgId, ex.getInserts( "JavaLib." + function ) );
		// Only failures that carry a thrown object become a JavaObjectException. Every other
		// failure goes out as the runtime error of its message.
		if ( ex.getThrown() != null )
		{
			JavaObjectException record = new JavaObjectException( "JavaObjectException", null, program );
			record.messageID.setValue( msgId );
			record.message.setValue( message );
			record.exceptionType.setValue( ex.getThrown().getClass().getName() );
			return record.exception();
		}
		JavartUtil.throwRuntimeException( msgId, message, program );
		return null;
	}
}
