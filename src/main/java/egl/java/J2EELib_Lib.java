package egl.java;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.debug.IRuntimeProgram;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartUtil;

import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.server.ServletEndpointContext;

public class J2EELib_Lib extends Program{
	private static final long serialVersionUID = 70L;
	public static final String EGL_SESSION_ATTRIBUTES_KEY = "com.ibm.egl.session.attrs";
	public static final String SECRET_KEY_PREFIX = "com.ibm.egl.SECRET_KEY_";
    public static final String SECRET_KEY_SUFFIX = "_EZE";
    
    //
    //   variables which persist for the entire run unit
    //
	private JEEContext context;
	
	// 
	// variables which persist for the program.  These are not saved.
	//
	transient private Vector _sessionAttrs;


 
	/**
     * constructor
     */
    public J2EELib_Lib( RunUnit runUnit ) throws JavartException {        
        super( "J2EELib", "J2EELib", runUnit, false, true);
    }



    /**
     * constructor for system variables
     */
    protected void _constructSystemVariables(int flags) {
        // implemented by generated code for system variable form
    }



    /**
     * initialize any fields that cannot be restored by initializing saved fields in the generated code in the constructor
     */
    protected void _initUnsavedFields() throws Exception {
        // implemented by generated code for top-level program form
    }

	// will evaluate the context - decides if we're on a servlet or a web service (endpoint)
    private void _checkForJ2ee(Program program) throws JavartException {

    	// The context is resolved once and then reused for the rest of the run unit.
    	if (this.context == null) {
	    	try {
	    		// Any Throwable here, including a missing Faces class, means the code is not
	    		// running under Faces, and the servlet or endpoint check follows.
	    		FacesUtil.getExternalContext();
	    		this.context = new FacesContext();
	    	} catch(Throwable t) {
	    		try {
		    		// This environment entry carries either the servlet request or the web service
		    		// endpoint context. Any other type leaves the context null.
		    		Object obj = _runUnit().getInitialContext().getEnvironment().get("com.ibm.javart.services.context");
		    		if (obj instanceof HttpServletRequest)
		    			this.context = new ServletContext(this);
		    		else if (obj instanceof ServletEndpointContext)
		    			this.context = new ServiceEndpointContext(this);
	    		} catch (NamingException e) {
	    			// ignore - will take following error, below
	    		}
	    		// Reached when neither Faces nor the environment entry gave a context, including
	    		// after a NamingException. Every public entry point therefore fails with EGL0733E
	    		// outside a servlet, Faces or endpoint.
	    		if (this.context == null) {
					// bad perspective set
					String msgId1 = "EGL0733E";
					JavartUtil.throwRuntimeException(msgId1,
			                JavartUtil.errorMessage(_runUnit(), msgId1),
			                this);
	    		}
	    	}
    	}
    	// else - we're good
    }


	/**
	 * The clearApplicationAttr() function clears the value of an application attribute.
	 */
	public void clearApplicationAttr(Program program, String inputKey) throws JavartException {
        _checkForJ2ee(program);
        
		String rc = " ok! ";
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> clearApplicationAttr() ");

        // if the key exists in the map 
		if (this.context.getApplicationContext().containsKey(inputKey)) {
			// The companion signature entry is removed only when the main key exists. A companion
			// entry on its own is left in place.
			this.context.getApplicationContext().remove(inputKey);
			this.context.getApplicationContext().remove(J2EELib_Lib.secretKeyFor(inputKey));
		}
		else
			rc = " Not Found! ";

		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- clearApplicationAttr() " + rc);
	}

	/**
	 * The clearRequestAttr() function clears the value of a page request attribute.
	 */
	public void clearRequestAttr(Program program, String inputKey) throws JavartException {
        _checkForJ2ee(program);
        
		String rc = " ok! ";
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> clearRequestAttr() ");

        // if the key exists in the map 
		if (this.context.getRequestContext().containsKey(inputKey)) {
			this.context.getRequestContext().remove(inputKey);
			this.context.getRequestContext().remove(J2EELib_Lib.secretKeyFor(inputKey));
		}
		else
			rc = " Not Found! ";

		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- clearRequestAttr() " + rc);
	}

	/**
	 * The clearSessionAttr() function clears the value of an user session attribute. 
	 * If the value is not found it does nothing.
	 */
	public void clearSessionAttr(Program program, String inputKey) throws JavartException {
        _checkForJ2ee(program);
        
		String rc = " ok! ";
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> clearSessionAttr() ");

        // if the key exists in the map 
		if (this.context.getSessionContext().containsKey(inputKey)) {
			// The key and its companion key are also removed from the session key list, so
			// clearEGLSessionAttrs will not try to remove them again.
			this.context.getSessionContext().remove(inputKey);
			getSessionAttrs().remove(inputKey);
			String secretKey = J2EELib_Lib.secretKeyFor(inputKey);
			this.context.getSessionContext().remove(secretKey);
			getSessionAttrs().remove(secretKey);
		}
		else
			rc = " Not Found! ";

		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- clearSessionAttr() " + rc);
	}

    /**
	 * The clearEGLSessionAttrs() function removes all EGL-managed attributes 
	 * from the session and empties the list of their keys. 
	 */
	public void clearEGLSessionAttrs(Program program) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> clearEGLSessionAttrs() ");

        // Both main keys and companion secret keys are on this list, so each pair is removed
        // together.
        Vector keys = getSessionAttrs();
        for (int i = 0; i < keys.size(); i++) {
			this.context.getSessionContext().remove((String)keys.elementAt(i));
        }
        // The Vector is emptied in place rather than replaced, so the session keeps the same, now
        // empty, list object.
        keys.clear();
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- clearEGLSessionAttrs() ok!");
	}

	/**
	 * The getApplicationAttr() function returns an application attribute. 
	 * If the value is not found the returned reference holds null.
	 */
	public AnyRef getApplicationAttr(Program program, String anyKey) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> GetApplicationAttr() for " + "  key = " + anyKey);
		
		AnyRef rc = null;
		try {
	    	rc = getFromMap(program, this.context.getApplicationContext(), anyKey);
		} catch(Exception e) {
			String msgId2 = "EGL0732E";
			JavartUtil.throwRuntimeException(msgId2,
	                JavartUtil.errorMessage(program, msgId2, new Object[] {anyKey, e.getMessage()}),
	                program);
			rc = new AnyRef(anyKey, null);
		}
        
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- GetApplicationAttr() for " + "  key = " + anyKey);
		
		return rc;
	}

	/**
	 * The getRequestAttr() function returns the value of a page request attribute. 
	 * If the value is not found the returned reference holds null. 
	 */
	public AnyRef getRequestAttr(Program program, String anyKey) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> GetRequestAttr() for " + "  key = " + anyKey);
		
		AnyRef rc = null;
		try {
	    	rc = getFromMap(program, this.context.getRequestContext(), anyKey);
		} catch(Exception e) {
			String msgId2 = "EGL0730E";
			JavartUtil.throwRuntimeException(msgId2,
	                JavartUtil.errorMessage(program, msgId2, new Object[] {anyKey, e.getMessage()}),
	                program);
			rc = new AnyRef(anyKey, null);
		}
        
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- GetRequestAttr() for " + "  key = " + anyKey);
		
		return rc;
	}
	/**
	 * typed
	 */
	public void getRequestAttr(Program program, String inputKey, Object typedIObj) throws JavartException {
        // When the target is not nullable and the key is absent, the target is left unchanged. A
        // nullable target instead receives the null from the untyped lookup.
        _checkForJ2ee(program);
        
		// Strongly typed must check in-memory. Exit now if not nullable and no current value.
		if (this.isNullable(typedIObj) ||
				this.context.getRequestContext().containsKey(inputKey)) {
			if (typedIObj instanceof Reference) {
				Reference outputRef = (Reference) typedIObj;
				AnyRef anyRef = this.getRequestAttr(program, inputKey);
				Object newValue = anyRef.value();
				// pass newValue as an EGL dataitem and assign to outputRef
				JavartUtil.assignDataToEGLReference(program, newValue, outputRef);
			} else if (typedIObj instanceof DynamicArray) {
				DynamicArray outputArray = (DynamicArray) typedIObj;
				AnyRef anyRef = this.getRequestAttr(program, inputKey);
				Object newValue = anyRef.value();
				// pass newValue as an EGL dataitem and assign to outputArray
				JavartUtil.assignDataToEGLArray(program, newValue, outputArray);
			} else {
				AnyRef anyRef = this.getRequestAttr(program, inputKey);
				Object newValue = anyRef.value();
				Assign.run(program, typedIObj, newValue);
			}
		}
	}
	/**
	 * The getSessionAttr() function returns a user session attribute. 
	 * If the value is not found the returned reference holds null. 
	 */
	public AnyRef getSessionAttr(Program program, String anyKey) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> GetSessionAttr() for " + "  key = " + anyKey);
		
		AnyRef rc = null;
		try {
	    	rc = getFromMap(program, this.context.getSessionContext(), anyKey);
		} catch(Exception e) {
			String msgId2 = "EGL0731E";
			JavartUtil.throwRuntimeException(msgId2,
	                JavartUtil.errorMessage(program, msgId2, new Object[] {anyKey, e.getMessage()}),
	                program);
			rc = new AnyRef(anyKey, null);
		}
        
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- GetSessionAttr() for " + "  key = " + anyKey);
		
		return rc;
	}
	/**
	 * Typed form of getSessionAttr. It follows the same rules as the typed getRequestAttr: a
	 * non-nullable target is left unchanged when the key is absent.
	 */
	public void getSessionAttr(Program program, String inputKey, Object typedIObj) throws JavartException {
        _checkForJ2ee(program);
        
		// Strongly typed must check in-memory. Exit now if not nullable and no current value.
		if (this.isNullable(typedIObj) ||
				this.context.getSessionContext().containsKey(inputKey)) {
			if (typedIObj instanceof Reference) {
				Reference outputRef = (Reference) typedIObj;
				AnyRef anyRef = this.getSessionAttr(program, inputKey);
				Object newValue = anyRef.value();
				// pass newValue as an EGL dataitem and assign to outputRef
				JavartUtil.assignDataToEGLReference(program, newValue, outputRef);
			} else if (typedIObj instanceof DynamicArray) {
				DynamicArray outputArray = (DynamicArray) typedIObj;
				AnyRef anyRef = this.getSessionAttr(program, inputKey);
				Object newValue = anyRef.value();
				// pass newValue as an EGL dataitem and assign to outputArray
				JavartUtil.assignDataToEGLArray(program, newValue, outputArray);
			} else {
				AnyRef anyRef = this.getSessionAttr(program, inputKey);
				Object newValue = anyRef.value();
				Assign.run(program, typedIObj, newValue);
			}
		}
	}



	/**
	 * The setApplicationAttr() function assigns a new application attribute.
	 * Any previous value is replaced.
	 */
	public void setApplicationAttr(Program program, String inputKey, Container newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglContainerToJavaObject(program, newValue);
		setApplicationData(program, inputKey, newValue, convertedValue, "Container");
	}
	public void setApplicationAttr(Program program, String inputKey, DynamicArray newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemArrayToJavaObjectArray(program, newValue);
		setApplicationData(program, inputKey, newValue, convertedValue, "DynamicArray");
	}
  	/**
  	 * Dispatches on the runtime type, so EGL data gets the matching conversion and signature. Any
  	 * other object is stored as it is, with no companion entry.
  	 */
  	public void setApplicationAttr(Program program, String inputKey, Object newValue) throws JavartException {
		if (newValue instanceof Container)
			setApplicationAttr(program, inputKey, (Container)newValue);
		else if (newValue instanceof DynamicArray)
			setApplicationAttr(program, inputKey, (DynamicArray)newValue);
		else if (newValue instanceof Reference)
			setApplicationAttr(program, inputKey, (Reference)newValue);
		else if (newValue instanceof Value)
			setApplicationAttr(program, inputKey, (Value)newValue);
		else {
			// it's just a java object - use it directly
			setApplicationData(program, inputKey, null, newValue, "Java Object");
		}
	}
  	public void setApplicationAttr(Program program, String inputKey, Reference newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemArrayToJavaObjectArray(program, newValue);
		setApplicationData(program, inputKey, newValue, convertedValue, "Reference");
	}
	public void setApplicationAttr(Program program, String inputKey, Value newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemToJavaObject(program, newValue);
		setApplicationData(program, inputKey, newValue, convertedValue, "Value");
	}
	public void setApplicationAttr(Program program, String inputKey, short newValue) throws JavartException {
		setApplicationData(program, inputKey, null, newValue, "Java short");
	}
	public void setApplicationAttr(Program program, String inputKey, int newValue) throws JavartException {
		setApplicationData(program, inputKey, null, newValue, "Java int");
	}
	public void setApplicationAttr(Program program, String inputKey, long newValue) throws JavartException {
		setApplicationData(program, inputKey, null, newValue, "Java long");
	}
  	public void setApplicationAttr(Program program, String inputKey, float newValue) throws JavartException {
		// Floats and doubles are boxed explicitly. The other primitives are autoboxed when they
		// are passed as Object.
		setApplicationData(program, inputKey, null, new Float(newValue), "Java float");
	}
  	public void setApplicationAttr(Program program, String inputKey, double newValue) throws JavartException {
		setApplicationData(program, inputKey, null, new Double(newValue), "Java double");
	}
  	public void setApplicationAttr(Program program, String inputKey, boolean newValue) throws JavartException {
		setApplicationData(program, inputKey, null, newValue, "Java boolean");
	}

	private void setApplicationData(Program program, String inputKey, Storage eglData, Object anyValue, String dataTypeText) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> SetApplicationAttr() for " + dataTypeText + " with key = "  +  inputKey );
        try {
	        putOnMap(this.context.getApplicationContext(), inputKey, eglData, anyValue, program);
        } catch(Exception e) {
			// bad set, may be a failed serialize
			String msgId2 = "EGL0732E";
			JavartUtil.throwRuntimeException(msgId2,
	                JavartUtil.errorMessage(program, msgId2, new Object[] {inputKey, e.getMessage()}),
	                program);
        }
        
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- SetApplicationAttr() for " + dataTypeText + "with key = "  +  inputKey );
	}

    /**
	 * The setRequestAttr() function assigns a new value to a page request attribute.
	 */
	public void setRequestAttr(Program program, String inputKey, Container newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglContainerToJavaObject(program, newValue);
		setRequestData(program, inputKey, newValue, convertedValue, "Container");
	}
	public void setRequestAttr(Program program, String inputKey, DynamicArray newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemArrayToJavaObjectArray(program, newValue);
		setRequestData(program, inputKey, newValue, convertedValue, "DynamicArray");
	}
  	public void setRequestAttr(Program program, String inputKey, Object newValue) throws JavartException {
		if (newValue instanceof Container)
			setRequestAttr(program, inputKey, (Container)newValue);
		else if (newValue instanceof DynamicArray)
			setRequestAttr(program, inputKey, (DynamicArray)newValue);
		else if (newValue instanceof Reference)
			setRequestAttr(program, inputKey, (Reference)newValue);
		else if (newValue instanceof Value)
			setRequestAttr(program, inputKey, (Value)newValue);
		else {
			// it's just a java object - use it directly
			setRequestData(program, inputKey, null, newValue, "Java Object");
		}
	}
  	public void setRequestAttr(Program program, String inputKey, Reference newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemArrayToJavaObjectArray(program, newValue);
		setRequestData(program, inputKey, newValue, convertedValue, "Reference");
	}
	public void setRequestAttr(Program program, String inputKey, Value newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemToJavaObject(program, newValue);
		setRequestData(program, inputKey, newValue, convertedValue, "Value");
	}
	public void setRequestAttr(Program program, String inputKey, short newValue) throws JavartException {
		setRequestData(program, inputKey, null, newValue, "Java short");
	}
	public void setRequestAttr(Program program, String inputKey, int newValue) throws JavartException {
		setRequestData(program, inputKey, null, newValue, "Java int");
	}
	public void setRequestAttr(Program program, String inputKey, long newValue) throws JavartException {
		setRequestData(program, inputKey, null, newValue, "Java long");
	}
  	public void setRequestAttr(Program program, String inputKey, float newValue) throws JavartException {
		setRequestData(program, inputKey, null, new Float(newValue), "Java float");
	}
  	public void setRequestAttr(Program program, String inputKey, double newValue) throws JavartException {
		setRequestData(program, inputKey, null, new Double(newValue), "Java double");
	}
  	public void setRequestAttr(Program program, String inputKey, boolean newValue) throws JavartException {
		setRequestData(program, inputKey, null, newValue, "Java boolean");
	}

	private void setRequestData(Program program, String inputKey, Storage eglData, Object anyValue, String dataTypeText) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> SetRequestAttr() for " + dataTypeText + " with key = "  +  inputKey );
        try {
			putOnMap(this.context.getRequestContext(), inputKey, eglData, anyValue, program);
        } catch(Exception e) {
			// bad set, may be a failed serialize
			String msgId2 = "EGL0730E";
			JavartUtil.throwRuntimeException(msgId2,
                JavartUtil.errorMessage(program, msgId2, new Object[] {inputKey, e.getMessage()}),
                program);
        }

		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- SetRequestAttr() for " + dataTypeText + " with key = "  +  inputKey );
	}
    
    /**
	 * The setSessionAttr() function assigns a new value to an user session attribute. All dataitems -  primitive and ORNS -  are saved in the session MAP
	 */
	public void setSessionAttr(Program program, String inputKey, Container newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglContainerToJavaObject(program, newValue);
		setSessionData(program, inputKey, newValue, convertedValue, "Container");
	}
	public void setSessionAttr(Program program, String inputKey, DynamicArray newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemArrayToJavaObjectArray(program, newValue);
		setSessionData(program, inputKey, newValue, convertedValue, "DynamicArray");
	}
  	public void setSessionAttr(Program program, String inputKey, Object newValue) throws JavartException {
		if (newValue instanceof Container)
			setSessionAttr(program, inputKey, (Container)newValue);
		else if (newValue instanceof DynamicArray)
			setSessionAttr(program, inputKey, (DynamicArray)newValue);
		else if (newValue instanceof Reference)
			setSessionAttr(program, inputKey, (Reference)newValue);
		else if (newValue instanceof Value)
			setSessionAttr(program, inputKey, (Value)newValue);
		else {
			// it's just a java object - use it directly
			setSessionData(program, inputKey, null, newValue, "Java Object");
		}
	}
  	public void setSessionAttr(Program program, String inputKey, Reference newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemArrayToJavaObjectArray(program, newValue);
		setSessionData(program, inputKey, newValue, convertedValue, "Reference");
	}
	public void setSessionAttr(Program program, String inputKey, Value newValue) throws JavartException {
		Object convertedValue = JavartUtil.convertEglItemToJavaObject(program, newValue);
		setSessionData(program, inputKey, newValue, convertedValue, "Value");
	}
	public void setSessionAttr(Program program, String inputKey, short newValue) throws JavartException {
		setSessionData(program, inputKey, null, newValue, "Java short");
	}
	public void setSessionAttr(Program program, String inputKey, int newValue) throws JavartException {
		setSessionData(program, inputKey, null, newValue, "Java int");
	}
	public void setSessionAttr(Program program, String inputKey, long newValue) throws JavartException {
		setSessionData(program, inputKey, null, newValue, "Java long");
	}
  	public void setSessionAttr(Program program, String inputKey, float newValue) throws JavartException {
		setSessionData(program, inputKey, null, new Float(newValue), "Java float");
	}
  	public void setSessionAttr(Program program, String inputKey, double newValue) throws JavartException {
		setSessionData(program, inputKey, null, new Double(newValue), "Java double");
	}
  	public void setSessionAttr(Program program, String inputKey, boolean newValue) throws JavartException {
		setSessionData(program, inputKey, null, newValue, "Java boolean");
	}

	private void setSessionData(Program program, String inputKey, Storage eglData, Object anyValue, String dataTypeText) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();

        if (trace.traceIsOn())
            trace.put("     --> SetSessionAttr() for " + dataTypeText + " with key = "  +  inputKey );

        try {
			String secretKey = putOnMap(this.context.getSessionContext(), inputKey, eglData, anyValue, program);
			// Each key is recorded only once, no matter how many times it is set.
			if (!getSessionAttrs().contains(inputKey))
				getSessionAttrs().add(inputKey);	// add the key name to the list of keys which the S entry needs to serialize
			if (secretKey != null && !getSessionAttrs().contains(secretKey))
					getSessionAttrs().add(secretKey);
        } catch(Exception e) {
			// bad set, may be a failed serialize
			String msgId2 = "EGL0731E";
			JavartUtil.throwRuntimeException(msgId2,
                JavartUtil.errorMessage(program, msgId2, new Object[] {inputKey, e.getMessage()}),
                program);
        }
        
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- SetSessionAttr() for " + dataTypeText + " with key = "  +  inputKey );
	}
    
    private String putOnMap(Map theContext, String inputKey, Storage eglData, Object anyValue, 
    			Program program) throws Exception {
    	// Pairs with the updateProgram(program, ...) call in processObjFromMap when the value is
    	// read back.
    	JavartUtil.updateProgram(null, anyValue);
		// The main entry is always written, even when no companion entry follows.
		theContext.put(inputKey, anyValue);		// for Containers and Arrays, a secretKey is created for the signature
    	String secretKey = null;
    	
        // A companion entry is written only when the stored value is not already Storage, an EGL
        // source object was passed, and its signature is non-empty. Plain Java values, including
        // every primitive overload, get no companion entry.
        if ((false == (anyValue instanceof Storage)) && eglData != null) {
			String signature = eglData.signature();
			if (signature != null && signature.length() != 0) {
	        	// store the signature for deserializing java object or for when the eglObject is "live" on an IResource to get the toplevelrecord
				secretKey = J2EELib_Lib.secretKeyFor(inputKey);
	        	// Under a runtime debugger the live EGL object is stored so getFromMap can fill it
	        	// again. Otherwise only the signature is kept, as a char[]. getFromMap tells the
	        	// two apart by that exact type, so the char[] form must not change.
	        	if ((program instanceof IRuntimeProgram) &&
	        			storeDebugObject(signature))
	        		theContext.put(secretKey, eglData);
	        	else 
	        		theContext.put(secretKey, signature.toCharArray());
			}
        }
        // Callers add a non-null key to the session key list, so clearEGLSessionAttrs later
        // removes the companion entry as well.
        return secretKey;	// if non-null, the secret key was added to the context
    }

	/**
	 * Decides whether a running debugger keeps the live EGL object instead of only its signature.
	 * The loop counts the leading '1' characters. The result is true when there are more than one,
	 * or when the first other character is 'T'. For example, "11x" stops at 2 and gives true, "1T"
	 * stops at 1 and gives true because charAt(1) is 'T', and "1x" gives false.
	 */
	private boolean storeDebugObject(String signature) {
		int bit = 0;
		int length = signature.length();
		for (; bit < length; bit++) {
			char c = signature.charAt(bit);
			if (c != '1')
				break;
		}
		// if this is a structured Record, store it
		// if it's the Character & not the binary flag, store it
		if (bit > 1 || signature.charAt(bit) == 'T')
			return true;
		// Any other signature falls back to storing the plain char[] signature in putOnMap.
		return false;
	}
   
	/**
     * method used to access scoped data 
	 * for primitive data, create a primitive dataitem with the built signature
	 * and return it wrapped in an AnyRef
	 * for containers & arrays, can't serialize/de-serialize until the fields 
	 * have been set & there's no way to know them directly. So we store the 
	 * signature away and user needs to refer back via the secretKey.
     */
    static public AnyRef getFromMap(Program program, Map theContext, String key)
        throws JavartException 
    {
    	Object anyValue = theContext.get(key);
    	// The raw entry is passed through processObjFromMap first, so every branch below sees the
    	// cloned or position-reset form.
    	anyValue = processObjFromMap(program, anyValue);	// in-memory access

    	// The branch order matters. A value that is already Storage wins. Next comes a char[]
    	// signature, which builds a new item. A live debug object is used only when this program
    	// is an IRuntimeProgram. Anything else is returned as it was stored, and a missing key
    	// gives an AnyRef holding null.
    	AnyRef anyRef = null;
    	String secretKey = J2EELib_Lib.secretKeyFor(key);
		Object secretObj = theContext.get(secretKey);
		//
		// check for a signature from a Container/Array.
		// if present, make an EGLData object from the signature 
		// otherwise, we have a debug obj - can use it directly

		if (anyValue instanceof Storage)
			anyRef = new AnyRef(key, anyValue);
		else if (secretObj instanceof char[]) {
			// make an object from the signature
			Object obj = JavartUtil.createItemFromSignature(
				new String((char[])secretObj), program);
			// The signature may yield a Reference. Its value object is what gets filled and
			// returned.
			if (obj instanceof Reference)
				obj = ((Reference)obj).valueObject();
			// Serialized bytes are loaded into the new item through its own buffer reader, not
			// through a general assign.
			if (anyValue instanceof ByteStorage &&
					obj instanceof JavartSerializable) {
				// if this isn't done, we get stuck array refs
				ByteStorage byteStorage = (ByteStorage) anyValue;
				((JavartSerializable)obj).loadFromBufferNullable(byteStorage, program);
			} else if (obj instanceof DynamicArray) {
				JavartUtil.assignDataToEGLArray(program,
						anyValue, (DynamicArray)obj);
			} else {
				obj = Assign.run(program, obj, anyValue);
			}
			anyRef = new AnyRef(key, obj);
		} else if (program instanceof IRuntimeProgram &&
				secretObj instanceof Storage) {
			if (secretObj instanceof Reference)
				secretObj = ((Reference)secretObj).valueObject();
			if (anyValue instanceof ByteStorage &&
					secretObj instanceof JavartSerializable) {
				// if this isn't done, we get stuck array refs
				ByteStorage byteStorage = (ByteStorage) anyValue;
				((JavartSerializable)secretObj).loadFromBufferNullable(byteStorage, program);
			} else if (secretObj instanceof DynamicArray) {
				JavartUtil.assignDataToEGLArray(program,
						anyValue, (DynamicArray)secretObj);
			} else {
				// In this branch the stored debug object itself is filled and returned, so the
				// companion entry in the map is updated too.
				secretObj = Assign.run(program, secretObj, anyValue);
			}
			anyRef = new AnyRef(key, secretObj);
		} else {
			anyRef = new AnyRef(key, anyValue);
		}
        return anyRef;
    }   

    /**
     * method used when accessing https request or session scope & returning the object to the user 
     */
    static private Object processObjFromMap(Program program, Object obj)
        throws JavartException 
    {
		// Clones containers, arrays and byte buffers so callers can change the result without
		// touching the map entry directly. Null input gives null, and updateProgram is then
		// skipped.
		Object result;
		if (obj instanceof Container) {
			try {
				result = ((Container)obj).clone();
			} catch (CloneNotSupportedException e) {
				// should never run here. Clone not supported  
				JavartUtil.throwRuntimeException("EGL0100E",
					e.toString(),
					program);
				result = null;
			}
		}
		else if (obj instanceof Container[]) {
			try {
   				// The array itself is not copied. Its elements are replaced in place with clones,
   				// so the array held in the map ends up holding the clones. Null slots are left
   				// null.
   				Container[] arr = (Container[])obj;
				for( int i = 0; i < arr.length; i++)
					if (arr[i] != null)
						arr[i] = (Container)arr[i].clone();
   				result = arr;
			} catch (CloneNotSupportedException e) {
				// should never run here. Clone not supported 
				JavartUtil.throwRuntimeException("EGL0100E",					
					e.toString(),
					program);
				result = null;
			}
		}
		else if (obj instanceof Reference[]) {
			try {
   				Reference[] arr = (Reference[])obj;
				for( int i = 0; i < arr.length; i++)
					if (arr[i] != null)
						arr[i] = (Reference)arr[i].clone();
   				result = arr;
			} catch (CloneNotSupportedException e) {
				// should never run here. Clone not supported 
				JavartUtil.throwRuntimeException("EGL0100E",					
					e.toString(),
					program);
				result = null;
			}
		}
		else if (obj instanceof DynamicArray) {
			try {
				result = ((DynamicArray)obj).clone();
			} catch (CloneNotSupportedException e) {
				// should never run here. Clone not supported 
 				JavartUtil.throwRuntimeException("EGL0100E",				
					e.toString(),
					program);
				result = null;
			}
		} else if (obj instanceof ByteStorage) {
			try {
				ByteStorage bytes = (ByteStorage) ((ByteStorage)obj).clone();
				// The clone is rewound to 0 so every read starts at the beginning of the buffer,
				// whatever position the stored copy was left at.
				bytes.setPosition(0);
				result = bytes;
			} catch (CloneNotSupportedException e) {
				// should never run here. Clone not supported 
 				JavartUtil.throwRuntimeException("EGL0100E",				
					e.toString(),
					program);
				result = null;
			}
		} else {
			result = obj;
		}
		if (result != null)
			JavartUtil.updateProgram(program, result);
		return result;
    }
    
    /**
     * A null status of -2 marks a non-nullable item, and any other status counts as nullable.
     * Objects that are neither Value nor Container, such as References and arrays, are always
     * treated as not nullable.
     */
    private boolean isNullable(Object dataItem) {
		// -2 is the null status of a non-nullable item
		if (dataItem instanceof Value) {	// not probable
			if (((Value)dataItem).getNullStatus() != -2)
				return true;
			return false;		
		}
		else if (dataItem instanceof Container) {
			if (((Container)dataItem).nullStatus() != -2)
				return true;
			return false;			
		}
		return false;
    }

    public StringValue getQueryParameter(Program program, String inputValue)
		throws JavartException 
	{
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> GetQueryParameter() for " + "  key = " + inputValue);
		
		StringValue rc = ItemFactory.createString(inputValue, true);
    	String tmpRc = (String)this.context.getRequestContext().getParameterMap().get(inputValue);
		// A parameter that is present replaces the value and sets the null status to 0. When it is
		// absent, the item stays exactly as createString built it.
		if(tmpRc != null) {
			rc.setValue(tmpRc);
			rc.setNullStatus(0);
		}

		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- GetQueryParemeter()  result = <" + tmpRc + ">");

	    return rc;
	}
	/*
	 * Returns the cached vector of the keys of all EGL-managed attributes 
	 * kept in the session scope.
	 */
	private Vector getSessionAttrs() {
		// The list is transient, so it is fetched again from the session on first use after the
		// program is restored.
		if (this._sessionAttrs == null) {
			this._sessionAttrs = getListOfEglSessionAttrKeys();
		}
		return this._sessionAttrs;
	}
	public Vector getListOfEglSessionAttrKeys() {
    	// The Vector stored in the session is used directly, so adding to or removing from it
    	// changes the session's list without another put.
    	Vector rc = (Vector) this.context.getSessionContext().get(EGL_SESSION_ATTRIBUTES_KEY);
    	if (rc == null) {
    		rc = new Vector();
    		// An empty list is stored at once, so later calls find the same object.
    		this.context.getSessionContext().put(EGL_SESSION_ATTRIBUTES_KEY, rc);
    	}
		return rc;
	}

	public String getAuthenticationType(Program program) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> getAuthenticationType()");
        
    	// A null auth type is returned as an empty string, so callers never see null.
    	String rc = this.context.getAuthType();
		if (rc == null)
			rc = "";
		
        if (trace.traceIsOn())
            trace.put("     <-- getAuthenticationType()");
        
		return rc;
	}

	public String getRemoteUser(Program program) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> getRemoteUser()");
        
    	// A null remote user is returned as an empty string, for the same reason.
    	String rc = this.context.getRemoteUser();		
		if (rc == null)
			rc = "";
		
        if (trace.traceIsOn())
            trace.put("     <-- getRemoteUser()");
        
		return rc;
	}

	public BooleanValue isUserInRole(Program program, String roleText) throws JavartException {
        _checkForJ2ee(program);
        
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> isUserInRole() with role = " + roleText);
        
    	// Status -2 makes the result a non-nullable item, so it always comes back as true or
    	// false.
    	BooleanItem rc = new BooleanItem("isUserInRole", -2, "0;");
    	Assign.run(program, rc, this.context.isUserInRole(roleText));
    			
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- isUserInRole() with role = " + roleText);

        return rc;
	}

	public Object getContext(Program program) throws JavartException {
        _checkForJ2ee(program);
        
        Object returnValue = null;
		// debug support
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn())
            trace.put("     --> getContext()");

        returnValue = this.context.getContext();
        
		// debug support
        if (trace.traceIsOn())
            trace.put("     <-- getContext()");
        
        return returnValue;
	}
	
	/**
	 * Builds the key of the companion entry that holds the signature or debug object. For example,
	 * "user" gives "com.ibm.egl.SECRET_KEY_user_EZE".
	 */
	static public String secretKeyFor(String key) {
		return (SECRET_KEY_PREFIX + key + SECRET_KEY_SUFFIX);
	}

}
