package egl.java;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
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

/**
EGL runtime component providing servlet J2EE support
*/

public class J2EELib_Lib extends Program
{
	private static final long serialVersionUID = 70L;
	
	/**
	 * Keys this program has put in the session map, so that clearEGLSessionAttrs can remove them.
	 * Transient, so it is null after deserialization and is fetched again by getSessionAttrs.
	 */
	private transient Vector _sessionAttrs; 
	
	/**
	program J2EELib constructor 
	@param runUnit runUnit owning this program
	@exception JavartException
	This exception is thrown if there are problems constructing
	other program entities necessary for running.
	*/
	public J2EELib_Lib(RunUnit runUnit) throws JavartException
	{
		super("J2EELib", "J2EELib", runUnit, false, true);
	
	}
	
	/**
	J2EELib constructor support method
	@see com.ibm.javart.resources.Program#_constructSystemVariables()
	*/
	protected void _constructSystemVariables()
	{}
	
	/**
	J2EELib post-restore method
	@exception Exception
	This Exception is thrown if there is a problem restoring the 
	J2EELib
	@see com.ibm.javart.resources.Program#_initUnsavedFields()
	*/
	protected void _initUnsavedFields() throws Exception
	{ 	
		
	}
	/**
	 * Every public entry point calls this first. Any Throwable while getting the faces external
	 * context, such as running outside a servlet container, is reported as EGL0733E before any map
	 * is touched.
	 */
	private void _checkForJ2ee (Program program) throws JavartException {
		try{ FacesUtil.getExternalContext();}
		catch(Throwable t) { JavartUtil.throwRuntimeException("EGL0733E", JavartUtil.errorMessage(program, "EGL0733E"), program);}
	}
	
	public void clearApplicationAttr(Program program, String key) throws JavartException {
		_checkForJ2ee(program);
		
		String result=" ok! ";
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> clearApplicationAttr() ");
		// The signature entry under the secret key is removed only when the plain key is present.
		// A secret key left alone without its plain key stays in the map.
		if (FacesUtil.getApplicationMap().containsKey(key)){
				FacesUtil.getApplicationMap().remove(key); 
				FacesUtil.getApplicationMap().remove(FacesUtil.secretKeyFor(key)); 
		}else{
			result=" Not Found! ";	
		}	 	
		if (trace.traceIsOn()) trace.put("     <-- clearApplicationAttr() " + result);	
	}
	
	public void clearRequestAttr(Program program, String key) throws JavartException {
		_checkForJ2ee(program);
			String result=" ok! ";
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> clearRequestAttr() ");
		if (FacesUtil.getRequestMap().containsKey(key)){
			FacesUtil.getRequestMap().remove(key); 
			FacesUtil.getRequestMap().remove(FacesUtil.secretKeyFor(key)); 
		}else{
			result=" Not Found! ";	
		}	 	
		if (trace.traceIsOn()) trace.put("     <-- clearRequestAttr() " + result);	
	}
	
	public void clearSessionAttr(Program program, String key) throws JavartException {
		_checkForJ2ee(program);
		
		String result=" ok! ";
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> clearSessionAttr() ");
		// Both the value and its signature entry are removed from the session map and from the
		// tracked list. This keeps clearEGLSessionAttrs from trying to remove them again.
		if (FacesUtil.getSessionMap().containsKey(key)){	
			FacesUtil.getSessionMap().remove(key); 
			getSessionAttrs().remove(key);
			String secretKey = FacesUtil.secretKeyFor(key);
			FacesUtil.getSessionMap().remove(secretKey); 
			getSessionAttrs().remove(secretKey);
		}else{
			result=" Not Found! ";	
		}	 	
		if (trace.traceIsOn()) trace.put("     <-- clearSessionAttr() " + result);	
	}
	
	public void clearEGLSessionAttrs(Program program) throws JavartException{
		_checkForJ2ee(program);
		
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> clearEGLSessionAttrs() ");
		// Every tracked key, including secret signature keys, is removed from the session map, and
		// then the list is emptied. Session entries put there by anything else are left alone.
		Vector active = getSessionAttrs();
		for (int i=0; i<active.size();i++){
			FacesUtil.getSessionMap().remove(active.elementAt(i));
		}
		active.clear();
		if (trace.traceIsOn()) trace.put("     <-- clearEGLSessionAttrs() ok!");
	}
	
	/**
	* getApplicationAttr   Called from within a javart application to get the top of stack
	* element for the specified key and return it into a reference.
	* If the item has a signature it will be mapped directly into the reference.
	*
	* It is possible that the location that is placed on the stack is replaced only after
	* the return statement is compiled. This location will never be used again and will be
	* reclaimed by gc.
	*/
	public AnyRef getApplicationAttr( Program program, String key ) throws JavartException {
		
		_checkForJ2ee(program);

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> GetApplicationAttr() for   key = " + key );	
		AnyRef ref = null;
		try{
			ref = getFromMap( program, FacesUtil.getApplicationMap(), key );
		}catch (Exception e){
			//try to set something inside the reference (always TRY to be sure to return something)
			ref = new AnyRef(key, null);
			//runtime exception hex0732
			JavartUtil.throwRuntimeException("EGL0732E", 
										JavartUtil.errorMessage(program, "EGL0732E",
																new Object[]{key, e.getMessage()}), 
										program);
		}
		if (trace.traceIsOn()) trace.put("     <-- GetApplicationAttr() for   key = " + key );	
		return ref;
	}
	/**
	* getRequestAttr   Called from within a javart application to get the top of stack
	* element for the specified key and return it into a reference.
	* If the item has a signature it will be mapped directly into the reference.
	*
	* It is possible that the location that is placed on the stack is replaced only after
	* the return statement is compiled. This location will never be used again and will be
	* reclaimed by gc.
	*/
	public AnyRef getRequestAttr( Program program, String key ) throws JavartException {
		
		_checkForJ2ee(program);

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> GetRequestAttr() for   key = " + key );	
		AnyRef ref = null;
		try{
			ref = getFromMap( program, FacesUtil.getRequestMap(), key );
		}catch (Exception e){
			//try to set something inside the reference (always TRY to be sure to return something)
			ref = new AnyRef(key, null);
			//runtime exception hex0730
			JavartUtil.throwRuntimeException("EGL0730E", 
										JavartUtil.errorMessage(program, "EGL0730E",
																new Object[]{key, e.getMessage()}), 
										program);
		}
		if (trace.traceIsOn()) trace.put("     <-- GetRequestAttr() for   key = " + key );	
		return ref;
	}
	/**
	* void getRequestAttr( Program program, String key, <ELOT> dest) 
	*/
	public void getRequestAttr( Program program, String key, Object dest ) throws JavartException {
		
		_checkForJ2ee(program);
		
		// A non-nullable destination keeps its current contents when the key is absent. A nullable
		// one is always assigned, so a missing attribute reaches it as a null value.
		if (!isNullable(dest) && !FacesUtil.getRequestMap().containsKey(key)) //is not null/requires value for request map
			return ;
		if (dest instanceof Reference){
			JavartUtil.assignDataToEGLReference(program, getRequestAttr(program, key).value(), (Reference) dest); }
		else if (dest instanceof DynamicArray){
			JavartUtil.assignDataToEGLArray(program, getRequestAttr(program, key).value(), (DynamicArray) dest); }
		else{ 
			Assign.run(program, dest, getRequestAttr(program, key).value());}
	}
	
	/**
	* getSessionAttr   Called from within a javart application to get the top of stack
	* element for the specified key and return it into a reference.
	* If the item has a signature it will be mapped directly into the reference.
	*
	* It is possible that the location that is placed on the stack is replaced only after
	* the return statement is compiled. This location will never be used again and will be
	* reclaimed by gc.
	*/
	public AnyRef getSessionAttr( Program program, String key ) throws JavartException {
		
		_checkForJ2ee(program);

		
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> GetSessionAttr() for   key = " + key );	
		AnyRef ref = null;
		try{
			ref = getFromMap( program, FacesUtil.getSessionMap(), key );
		}catch (Exception e){
			//try to set something inside the reference (always TRY to be sure to return something)
			ref = new AnyRef(key,null);
			//runtime exception hex0731
			JavartUtil.throwRuntimeException("EGL0731E", 
										JavartUtil.errorMessage(program, "EGL0731E",
																new Object[]{key, e.getMessage()}), 
										program);
		}
		if (trace.traceIsOn()) trace.put("     <-- GetSessionAttr() for   key = " + key );	
		return ref;
	}
	/**
	* void getSessionAttr( Program program, String key, <ELOT> dest) 
	*/
	public void getSessionAttr( Program program, String key, Object dest ) throws JavartException {
		
		_checkForJ2ee(program);
				
		// A non-nullable destination keeps its current contents when the key is absent. A nullable
		// one is always assigned, so a missing attribute reaches it as a null value.
		if (!isNullable(dest) && !FacesUtil.getSessionMap().containsKey(key)) //is not null/requires value for session map
			return ;
		if (dest instanceof Reference){
			JavartUtil.assignDataToEGLReference(program, getSessionAttr(program, key).value(), (Reference) dest); }
		else if (dest instanceof DynamicArray){
			JavartUtil.assignDataToEGLArray(program, getSessionAttr(program, key).value(), (DynamicArray) dest); }
		else{ 
			Assign.run(program, dest, getSessionAttr(program, key).value());}
	}
	
	/**
	* setApplicationAttr   Called from within a javart application to load the specified eglValue
	* into the specified key for the application map. Based on the type of eglValue the
	* appropriate mapping format will be chosen.
	*/
	public void setApplicationAttr( Program program, String key, Container c ) throws JavartException {
		// The container is converted to a Java object for the map. The container itself is passed
		// along so that its signature can be stored for rebuilding.
		setApplicationData(program, key, c, JavartUtil.convertEglContainerToJavaObject(program, c), "Container");
	}
	public void setApplicationAttr( Program program, String key, DynamicArray ea ) throws JavartException {
		setApplicationData(program, key, ea, JavartUtil.convertEglItemArrayToJavaObjectArray(program, ea), "DynamicArray");
	}
	/**
	* setApplicationAttr   Called from within a javart application to load the specified eglValue
	* into the specified key for the application map.
	* This version of setApplicationAttr accepts Object type a parameter and internally
	* determines the correct method to dispatch to.
	*/
	public void setApplicationAttr( Program program, String key, Object obj ) throws JavartException {
		// Checks run in this order, and the first match wins. Anything else, including null, is
		// stored as a plain Java object with no Storage, so no signature entry is written for it.
		if (obj instanceof Container)
			setApplicationAttr(program, key, (Container)obj);
		else if (obj instanceof DynamicArray)
			setApplicationAttr(program, key, (DynamicArray)obj);
		else if (obj instanceof Reference)
			setApplicationAttr(program, key, (Reference)obj);
		else if (obj instanceof Value)
			setApplicationAttr(program, key, (Value)obj);
		else //a java object, or null
			setApplicationData(program, key, null, obj, "Java Object");
	}
	public void setApplicationAttr( Program program, String key, Reference rfr ) throws JavartException{
		// A Reference goes through the same array conversion as a DynamicArray. Its signature is
		// kept when the converted object is not a Storage.
		setApplicationData(program, key, rfr, JavartUtil.convertEglItemArrayToJavaObjectArray(program, rfr), "Reference");
	}

	/**
	* setApplicationAttr( Program, String, < scalar > )  Called from within a javart application
	* to load the specified eglValue into the specified key for the application map.
	* This version of setApplicationAttr is for all scalar types.
	* @exception JavartException
	*/
	public void setApplicationAttr( Program program, String key, Value value  ) throws JavartException {
		setApplicationData(program, key, value, JavartUtil.convertEglItemToJavaObject(program, value), "Value");
	}
	
	/**
	 * The primitive overloads pass no Storage. Only the boxed value is stored, and getFromMap
	 * returns it unchanged.
	 */
	public void setApplicationAttr( Program program, String key, short number  ) throws JavartException {
		setApplicationData(program, key, null, new Short(number), "Java short");
	}
	public void setApplicationAttr( Program program, String key, int number  ) throws JavartException {
		setApplicationData(program, key, null, new Integer(number), "Java int");
	}
	public void setApplicationAttr( Program program, String key, long number  ) throws JavartException {
		setApplicationData(program, key, null, new Long(number), "Java long");
	}
	public void setApplicationAttr( Program program, String key, float number  ) throws JavartException {
		setApplicationData(program, key, null, new Float(number), "Java float");
	}
	public void setApplicationAttr( Program program, String key, double number  ) throws JavartException {
		setApplicationData(program, key, null, new Double(number), "Java double");
	}
	public void setApplicationAttr( Program program, String key, boolean bool  ) throws JavartException {
		setApplicationData(program, key, null, new Boolean(bool), "Java boolean");
	}
	
	/**
	* setApplicationData   Called from within a javart application to load the specified object
	* into the specified key for the application map. Based on the type of eglValue the
	* appropriate mapping format will be chosen.
	*/
	private void setApplicationData( Program program, String key, Storage storage, Object obj, String type  ) throws JavartException
	{
		_checkForJ2ee(program);

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> SetApplicationAttr() for " + type + " with key = " + key );	
		try{
			putOnMap( FacesUtil.getApplicationMap(), key, storage, obj);
		}
		catch (Exception e){
			//runtime exception hex0732
			JavartUtil.throwRuntimeException("EGL0732E", 
										JavartUtil.errorMessage(program, "EGL0732E",
																new Object[]{key, e.getMessage()}), 
										program);
		}
		if (trace.traceIsOn()) trace.put("     <-- SetApplicationAttr() for " + type + "with key = " + key );	
	}
	
	/**
	* setRequestAttr   Called from within a javart application to load the specified eglValue
	* into the specified key for the request map. Based on the type of eglValue the
	* appropriate mapping format will be chosen.
	*/
	public void setRequestAttr( Program program, String key, Container c ) throws JavartException {
		setRequestData(program, key, c, JavartUtil.convertEglContainerToJavaObject(program, c), "Container");
	}
	public void setRequestAttr( Program program, String key, DynamicArray ea ) throws JavartException {
		setRequestData(program, key, ea, JavartUtil.convertEglItemArrayToJavaObjectArray(program, ea), "DynamicArray");
	}
	/**
	* setRequestAttr   Called from within a javart application to load the specified eglValue
	* into the specified key for the request map.
	* This version of setRequestAttr accepts Object type a parameter and internally
	* determines the correct method to dispatch to.
	*/
	public void setRequestAttr( Program program, String key, Object obj ) throws JavartException {
		// Checks run in this order, and the first match wins. Anything else, including null, is
		// stored as a plain Java object with no Storage, so no signature entry is written for it.
		if (obj instanceof Container)
			setRequestAttr(program, key, (Container)obj);
		else if (obj instanceof DynamicArray)
			setRequestAttr(program, key, (DynamicArray)obj);
		else if (obj instanceof Reference)
			setRequestAttr(program, key, (Reference)obj);
		else if (obj instanceof Value)
			setRequestAttr(program, key, (Value)obj);
		else //a java object, or null
			setRequestData(program, key, null, obj, "Java Object");
	}
	public void setRequestAttr( Program program, String key, Reference rfr ) throws JavartException{
		setRequestData(program, key, rfr, JavartUtil.convertEglItemArrayToJavaObjectArray(program, rfr), "Reference");
	}

	/**
	* setRequestAttr( Program, String, < scalar > )  Called from within a javart application
	* to load the specified eglValue into the specified key for the request map.
	* This version of setRequestAttr is for all scalar types.
	* @exception JavartException
	*/
	public void setRequestAttr( Program program, String key, Value value  ) throws JavartException {
		setRequestData(program, key, value, JavartUtil.convertEglItemToJavaObject(program, value), "Value");
	}
	
	/**
	 * The primitive overloads pass no Storage. Only the boxed value is stored, and getFromMap
	 * returns it unchanged.
	 */
	public void setRequestAttr( Program program, String key, short number  ) throws JavartException {
		setRequestData(program, key, null, new Short(number), "Java short");
	}
	public void setRequestAttr( Program program, String key, int number  ) throws JavartException {
		setRequestData(program, key, null, new Integer(number), "Java int");
	}
	public void setRequestAttr( Program program, String key, long number  ) throws JavartException {
		setRequestData(program, key, null, new Long(number), "Java long");
	}
	public void setRequestAttr( Program program, String key, float number  ) throws JavartException {
		setRequestData(program, key, null, new Float(number), "Java float");
	}
	public void setRequestAttr( Program program, String key, double number  ) throws JavartException {
		setRequestData(program, key, null, new Double(number), "Java double");
	}
	public void setRequestAttr( Program program, String key, boolean bool  ) throws JavartException {
		setRequestData(program, key, null, new Boolean(bool), "Java boolean");
	}
	
	/**
	* setRequestData   Called from within a javart application to load the specified object
	* into the specified key for the request map. 
	*/
	private void setRequestData( Program program, String key, Storage storage, Object obj, String type  ) throws JavartException
	{
		
		_checkForJ2ee(program);
		
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> SetRequestAttr() for " + type + " with key = " + key );	
		try{
			// putOnMap returns the secret key only when it also stored a signature entry.
			// Otherwise it returns null.
			String secretKey = putOnMap(FacesUtil.getRequestMap(), key, storage, obj);
		}catch (Exception e){
			//runtime exception hex0730
			JavartUtil.throwRuntimeException("EGL0730E", 
										JavartUtil.errorMessage(program, "EGL0730E",
																new Object[]{key, e.getMessage()}), 
										program);
		}
		if (trace.traceIsOn()) trace.put("     <-- SetRequestAttr() for " + type + " with key = " + key );	
	}
	/**
	* setSessionAttr   Called from within a javart application to load the specified eglValue
	* into the specified key for the session map. Based on the type of eglValue the
	* appropriate mapping format will be chosen.
	*/
	public void setSessionAttr( Program program, String key, Container c ) throws JavartException {
		setSessionData(program, key, c, JavartUtil.convertEglContainerToJavaObject(program, c), "Container");
	}
	public void setSessionAttr( Program program, String key, DynamicArray ea ) throws JavartException {
		setSessionData(program, key, ea, JavartUtil.convertEglItemArrayToJavaObjectArray(program,ea), "DynamicArray");
	}
	/**
	* setSessionAttr   Called from within a javart application to load the specified eglValue
	* into the specified key for the session map.
	* This version of setSessionAttr accepts Object type a parameter and internally
	* determines the correct method to dispatch to.
	*/
	public void setSessionAttr( Program program, String key, Object obj ) throws JavartException {
		// Checks run in this order, and the first match wins. Anything else, including null, is
		// stored as a plain Java object with no Storage, so no signature entry is written for it.
		if (obj instanceof Container)
			setSessionAttr(program, key, (Container)obj);
		else if (obj instanceof DynamicArray)
			setSessionAttr(program, key, (DynamicArray)obj);
		else if (obj instanceof Reference)
			setSessionAttr(program, key, (Reference)obj);
		else if (obj instanceof Value)
			setSessionAttr(program, key, (Value)obj);
		else //a java object, or null
			setSessionData(program, key, null, obj, "Java Object");
	}
	public void setSessionAttr( Program program, String key, Reference rfr ) throws JavartException{
		setSessionData(program, key, rfr, JavartUtil.convertEglItemArrayToJavaObjectArray(program, rfr), "Reference");
	}

	/**
	* setSessionAttr( Program, String, < scalar > )  Called from within a javart application
	* to load the specified eglValue into the specified key for the session map.
	* This version of setSessionAttr is for all scalar types.
	* @exception JavartException
	*/
	public void setSessionAttr( Program program, String key, Value value  ) throws JavartException {
		setSessionData(program, key, value, JavartUtil.convertEglItemToJavaObject(program, value), "Value");
	}
	
	/**
	 * The primitive overloads pass no Storage. Only the boxed value is stored, and getFromMap
	 * returns it unchanged.
	 */
	public void setSessionAttr( Program program, String key, short number  ) throws JavartException {
		setSessionData(program, key, null, new Short(number), "Java short");
	}
	public void setSessionAttr( Program program, String key, int number  ) throws JavartException {
		setSessionData(program, key, null, new Integer(number), "Java int");
	}
	public void setSessionAttr( Program program, String key, long number  ) throws JavartException {
		setSessionData(program, key, null, new Long(number), "Java long");
	}
	public void setSessionAttr( Program program, String key, float number  ) throws JavartException {
		setSessionData(program, key, null, new Float(number), "Java float");
	}
	public void setSessionAttr( Program program, String key, double number  ) throws JavartException {
		setSessionData(program, key, null, new Double(number), "Java double");
	}
	public void setSessionAttr( Program program, String key, boolean bool  ) throws JavartException {
		setSessionData(program, key, null, new Boolean(bool), "Java boolean");
	}
	
	/**
	* setSessionData   Called from within a javart application to load the specified object
	* into the specified key for the session map. 
	*/
	private void setSessionData( Program program, String key, Storage storage, Object obj, String type  ) throws JavartException
	{
		_checkForJ2ee(program);

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> SetSessionAttr() for " + type + " with key = " + key );	
		try{
			// Both the key and any secret signature key are recorded, each only once, so
			// clearEGLSessionAttrs can remove them later. Recording happens only after the put
			// succeeds.
			String secretKey = putOnMap(FacesUtil.getSessionMap(), key, storage, obj);
			//track the keys in the list of EGL session attribute keys
			if (!getSessionAttrs().contains(key))
				getSessionAttrs().add(key);
			if (secretKey!=null)
				if (!getSessionAttrs().contains(secretKey))
					getSessionAttrs().add(secretKey);
		}catch (Exception e){
			//runtime exception hex0731
			JavartUtil.throwRuntimeException("EGL0731E", 
										JavartUtil.errorMessage(program, "EGL0731E",
																new Object[]{key, e.getMessage()}), 
										program);
		}
		if (trace.traceIsOn()) trace.put("     <-- SetSessionAttr() for " + type + " with key = " + key );	
	}
	
	/**
	 * Stores obj under key. When obj is not itself a Storage but came from one with a non-empty
	 * signature, the signature is stored as well under FacesUtil.secretKeyFor(key). getFromMap
	 * uses it to rebuild the EGL item. Returns that secret key, or null when nothing extra was
	 * stored.
	 */
	private String putOnMap(Map map, String key, Storage storage, Object obj) throws Exception {
		JavartUtil.updateProgram(null, obj);
		map.put(key, obj);
		if (!(obj instanceof Storage) && storage != null){  // non Storage objects store signature under a secret key
				String sig = storage.signature();
				if (sig != null && sig.length() != 0){
					String secretKey = FacesUtil.secretKeyFor(key);
					// In debug mode, a signature that passes storeDebugObject keeps the Storage
					// object itself under the secret key. In every other case only the signature
					// characters are kept, as a char[].
					if (DebugSupport.DEBUG_MODE && storeDebugObject(sig))
						map.put(secretKey, storage);
					else
						map.put(secretKey, sig.toCharArray());
					return secretKey;
				}
		}
		return null;
	}
	
	/**
	 * Counts the leading '1' characters of the signature. With "1T" the count is 1 and the next
	 * char is 'T', so the result is true. With "X" the count is 0 and 'X' is not 'T', so the
	 * result is false. With "11X" the count is 2, so the result is true. Callers pass only
	 * non-empty signatures.
	 */
	private boolean storeDebugObject(String sig){
		int len = sig.length();
		int i;
		for (i=0; i<len; i++){
			if (sig.charAt(i) != '1') // no more attributes
				break;			
		}
		if (i <= 1 && sig.charAt(i) != 'T')
			return false; //just store the tag
		return true;
	}

	/**
	* getFromMap   Called from within a javart application to get the object for the key
	* from the map and return it into an AnyRef after adjusting the return value
	* according to the signature stored for the key.
	* 
	* It is possible that the location that is placed on the stack is replaced only after
	* the return statement is compiled. This location will never be used again and will be
	* reclaimed by gc.
	*/
	public static AnyRef getFromMap( Program callee, Map map, String key) throws JavartException {
		//get the object from the map and update the program owner if any
		Object obj = processObjFromMap(callee, map.get(key));
		// The stored object is used as is when it is already a Storage. Otherwise the secret-key
		// entry decides how the object is turned back into an EGL value.
		Object ret=null;
		
		//check to see if this is a scalar (or other Storage type)
		if (obj instanceof Storage){
			ret=obj;
		}else{
			//get the signature out of the map if we have it
			Object tagArray = map.get(FacesUtil.secretKeyFor(key));
			// A char[] entry holds a signature. A fresh item is built from it and then filled from
			// the stored object.
			if (tagArray instanceof char[]){
				//create an item from the signature
				Object scalar = JavartUtil.createItemFromSignature(new String((char[])tagArray), callee);
				//special case for user defined type
				if (scalar instanceof Reference)
					scalar = ((Reference)scalar).valueObject();						
				
				// Byte buffers are loaded through the item's own deserialization. Arrays are
				// filled element-wise, and everything else goes through Assign.
				if (obj instanceof ByteStorage && scalar instanceof JavartSerializable){
					ByteStorage bs = (ByteStorage) obj;
					((JavartSerializable) scalar).loadFromBufferNullable(bs,callee);
					ret=scalar;
				}else{
					if (scalar instanceof DynamicArray){
						JavartUtil.assignDataToEGLArray(callee, obj, (DynamicArray)scalar); 
						ret=scalar;
					}else{
						ret=Assign.run(callee, scalar, obj);
					}
				}	
			}else{
			
			// In debug mode the secret key may hold the original Storage object instead of a
			// signature. No new item is created here; that stored object is the one filled and
			// returned.
			if ( DebugSupport.DEBUG_MODE ){
				if (tagArray instanceof Storage ){

					if (tagArray instanceof Reference)
						tagArray = ((Reference)tagArray).valueObject();
								
					if (obj instanceof ByteStorage &&
							tagArray instanceof JavartSerializable){
						ByteStorage bs = (ByteStorage) obj;
						((JavartSerializable) tagArray).loadFromBufferNullable(bs,callee);
						ret=tagArray;
					}else{
						if (tagArray instanceof DynamicArray){
							JavartUtil.assignDataToEGLArray(callee, obj, (DynamicArray)tagArray); 
							ret=tagArray;
						}else{
							ret= Assign.run(callee, tagArray, obj);
						}
							
				}	
			}else{
					// A secret-key entry of any other type is ignored, and the object is returned
					// unchanged.
					ret = obj;
				}
			}else
				ret = obj;
		}
	}
	//set the information in the reference and return it
	return new AnyRef(key, ret);
}

	//process the item from the map appropriately, based on type
	private static Object processObjFromMap(Program callee, Object obj) throws JavartException{
		
		// Mutable EGL objects are cloned so that the caller's changes do not alter the map entry
		// directly. Scalars and plain Java objects are passed through.
		Object ret=null;
		
		if (obj instanceof Container){
			try{
				ret=(Container) ((Container)obj).clone();
			}catch (CloneNotSupportedException cnse){
				JavartUtil.throwRuntimeException("EGL0100E", cnse.toString(), callee);
				ret=null;
			}
		}
		else if (obj instanceof Container[]){
			try{
				// The array kept in the map is not copied. Its non-null elements are replaced in
				// place by clones, and null elements stay null.
				Container[] cArray=(Container[])obj;
				for (int i=0; i<cArray.length;i++){
					if (cArray[i]!=null) 
						cArray[i]=(Container) cArray[i].clone();
				}
				ret=cArray;
			}catch (CloneNotSupportedException cnse){
				JavartUtil.throwRuntimeException("EGL0100E", cnse.toString(), callee);
				ret=null;
			}
		}
		else if (obj instanceof Reference[]){
			try{
				// The array kept in the map is not copied. Its non-null elements are replaced in
				// place by clones, and null elements stay null.
				Reference[] rArray=(Reference[])obj;
				for (int i=0; i<rArray.length;i++){
					if (rArray[i]!=null) 
						rArray[i] = (Reference) rArray[i].clone();
				}
				ret=rArray;
			}catch (CloneNotSupportedException cnse){
				JavartUtil.throwRuntimeException("EGL0100E", cnse.toString(), callee);
				ret=null;
			}
		}
		else if (obj instanceof DynamicArray) {
			try{
				ret = (DynamicArray) ((DynamicArray)obj).clone();
			}catch (CloneNotSupportedException cnse){
				JavartUtil.throwRuntimeException("EGL0100E", cnse.toString(), callee);
				ret=null;
			}
		}
		else if(obj instanceof ByteStorage){
			try{
				ByteStorage bs = (ByteStorage) ((ByteStorage)obj).clone();
				// The clone's read position is reset to 0 so that loadFromBufferNullable in
				// getFromMap reads from the start of the buffer.
				bs.setPosition(0); //always put the seek position to zero
				ret=bs;
			}catch (CloneNotSupportedException cnse){
				JavartUtil.throwRuntimeException("EGL0100E", cnse.toString(), callee);
				ret=null;
			}
		}
		else
			//should be a scalar or a user-defined item
			ret = obj;
		
		//set the owner (or update it if it exists)
		if (ret!=null)
			JavartUtil.updateProgram(callee, ret);
	
		return ret;
	}
	
	/**
	 * A null status of -2 is the only one treated as not nullable. Objects that are neither Value
	 * nor Container are also reported as not nullable.
	 */
	private boolean isNullable( Object thing ){
		if (thing instanceof Value){
			if ( ((Value)thing).getNullStatus() != -2 )
				return true;
			return false;
		}
		else if (thing instanceof Container){
			if ( ((Container)thing).nullStatus(  ) != -2 )
				return true;
			return false;
		}
		else
			return false;
	}
	
	/**
		* GetQueryParameter - get a String containing the value of the specified queryname.
		*/

	public StringValue getQueryParameter( Program program, String key) throws JavartException {

		_checkForJ2ee(program);

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> GetQueryParameter() for   key = " + key );	
		// When the parameter is absent, the item is returned exactly as the factory created it.
		// Only a found value sets it and clears its null status.
		StringValue result = ItemFactory.createString(key, true);
		// Only the first value of a request parameter is returned, as held in the faces request
		// parameter map.
		String str = (String)FacesUtil.getRequestParameterMap().get(key);
		if ( str != null){
			result.setValue(str);
			result.setNullStatus(0);
		}
		if (trace.traceIsOn()) trace.put("     <-- GetQueryParemeter()  result = <"+str+">" );
		return result;
	}
	
	/**
	 * Created lazily because the transient field is not restored. The list comes from FacesUtil,
	 * so every call after the first returns the same Vector until the field is reset.
	 */
	private Vector getSessionAttrs(){
		if (_sessionAttrs==null)
			_sessionAttrs = FacesUtil.getListOfEglSessionAttrKeys();
		return _sessionAttrs;
			
	}
	
	
	
	//Authentication functions
	public String getAuthenticationType(Program program) throws JavartException{
		_checkForJ2ee(program);
		
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> getAuthenticationType()");
		
		// A missing authentication type is returned as an empty string, so callers never receive
		// null.
		String authType = FacesUtil.getExternalContext().getAuthType(); 		
		if (authType==null)
			authType = "";
		if (trace.traceIsOn()) trace.put("     <-- getAuthenticationType()");
		return authType;
	}
	
	public String getRemoteUser(Program program) throws JavartException{
		_checkForJ2ee(program);

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> getRemoteUser()");
		// When no user is authenticated, an empty string is returned instead of null.
		String remoteUser = FacesUtil.getExternalContext().getRemoteUser(); 		
		if (remoteUser==null)
			remoteUser = "";
		if (trace.traceIsOn()) trace.put("     <-- getRemoteUser()");
		return remoteUser;						
	}
	
	public BooleanValue isUserInRole(Program program, String role) throws JavartException{
		
		_checkForJ2ee(program);
	
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn()) trace.put("     --> isUserInRole() with role = " + role);
		BooleanItem result = new BooleanItem("isUserInRole", -2, "0;");
		// The container's Java boolean result is assigned into a new EGL boolean item, which is
		// what callers receive.
		Assign.run(program, result, FacesUtil.getExternalContext().isUserInRole( role ) );
		if (trace.traceIsOn()) trace.put("     <-- isUserInRole() with role = " + role);
		
		return result;	
	}

}
