package egl.java;

import com.ibm.javart.DebugSupport;

import java.io.Serializable;

public class JavaLibNull implements Serializable {
	private static final long serialVersionUID = 70;

	private String type;	// trimmed class name
	private Class nullClass;
	
	/**
	 * Constructor with qualified class name, which might be an input to Class.forName()
	 */
	public JavaLibNull(String type) {
		// Blanks are trimmed once here, so getType and the class lookup both use the trimmed name.
		this.type = JavaLib_Lib.trimBlanks( type );
	}
	
	/**
	 * @return	type as set by constructor
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Loads the class named by the type on first use.
	 * 
	 * @return Class
	 * @throws JavaLibException     if the class cannot be found or initialized
	 */
	public Class getNullClass() throws JavaLibException {
		// Only a successful load is cached; after a failure nullClass stays null and the next call
		// tries the lookup again.
		if (nullClass == null) {
			try {
				// The class is initialized on load through the DebugSupport loader, so static
				// initializer failures show up here as LinkageError.
				nullClass = Class.forName( getType() , true , DebugSupport.classLoader );
			} catch (ClassNotFoundException cnfe) {
				// first insert is filled in later by getInserts()
				Object [] inserts = new Object[3];
				inserts[1] = getType();
				inserts[2] = cnfe;
				throw new JavaLibException( "EGL1006E", inserts, false, null );
			} catch (LinkageError le) {
				Object [] inserts = new Object[3];
				inserts[1] = getType();
				inserts[2] = le;
				throw new JavaLibException( "EGL1006E", inserts, false, null );
			}
		}
		return nullClass;
	}
}
