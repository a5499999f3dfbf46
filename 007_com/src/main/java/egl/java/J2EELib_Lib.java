package egl.java;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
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
 * Unchecked warnings are suppressed because the raw Map and Vector from FacesUtil are used without
 * type arguments.
 */
@SuppressWarnings("unchecked")
public class J2EELib_Lib extends Program {
	private static final long serialVersionUID = 70L;
	/* unique list of the keys (and their secret keys) set through this library;
	 * a key that is already listed is not added again.
	 */
	private transient Vector _sessionAttrs;


	/**
	 * The flags passed to the Program constructor are kept as they stand; the library is named
	 * "J2EELib" both times.
	 */
	public J2EELib_Lib(RunUnit runUnit) throws JavartException {
		super( "J2EELib", "J2EELib", runUnit, false, true );
		
	}

/**
 * @param program reference to a Program object
 * @param key String
 */
public void clearApplicationAttr(Program program, String key) {
	String msg = " ok! ";
	Trace tr = program._runUnit().getTrace();
	
	if(tr.traceIsOn()) {
		tr.put("     --> clearApplicationAttr() ");
	}
	// Removing only an existing key lets the trace report " Not Found! " for an absent one; the
	// map itself is left unchanged either way.
	if(FacesUtil.getApplicationMap().containsKey(key)) {
		FacesUtil.getApplicationMap().remove(key);
	}
	else {
		msg = " Not Found! ";
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- clearApplicationAttr() "+msg);
	}
}

/**
 * @param program reference to a Program object
 * @param key String
 */
public void clearRequestAttr(Program program, String key) {
	String msg = " ok! ";
	Trace tr = program._runUnit().getTrace();
	
	if(tr.traceIsOn()) {
		tr.put("     --> clearRequestAttr() ");
	}
	if(FacesUtil.getRequestMap().containsKey(key)) {
		FacesUtil.getRequestMap().remove(key);
	}
	else {
		msg = " Not Found! ";
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- clearRequestAttr() "+msg);
	}
}

/**
 * @param program reference to a Program object
 * @param key String
 */
public void clearSessionAttr(Program program, String key) {
	String msg = " ok! ";
	Trace tr = program._runUnit().getTrace();
	
	if(tr.traceIsOn()) {
		tr.put("     --> clearSessionAttr() ");
	}
	// Only the plain key is dropped from the tracked list; an entry stored under
	// FacesUtil.secretKeyFor(key) stays in both the session map and the list.
	if(FacesUtil.getSessionMap().containsKey(key)) {
		FacesUtil.getSessionMap().remove(key);
		getSessionAttrs().remove(key);
	}
	else {
		msg = " Not Found! ";
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- clearSessionAttr() "+msg);
	}
}


/**
 * @param program reference to a Program object
 */
public void clearEGLSessionAttrs(Program program) {
	Trace tr = program._runUnit().getTrace();
	
	if(tr.traceIsOn()) {
		tr.put("     --> clearEGLSessionAttrs() ");
	}
	// The list holds every key set through setSessionData and setRequestData, including secret
	// keys, so each is removed from the session map.
	Vector v = getSessionAttrs();
	
	for(int i=0; i < v.size(); i++ ) {
		FacesUtil.getSessionMap().remove( v.elementAt(i) );
	}
	// Clearing the list after removal keeps it matching the map; a later set adds keys again from
	// empty.
	v.clear();
	
	if(tr.traceIsOn()) {
		tr.put("     <-- clearEGLSessionAttrs() ok!" );
	}
}

/**
 * @param program reference to a Program object
 * @param key String
 * @return AnyRef
 * @throws JavartException
 */
public AnyRef getApplicationAttr(Program program,
			   					 String key) throws JavartException {
	Trace tr = program._runUnit().getTrace();

	if(tr.traceIsOn()) {
		tr.put("     --> GetApplicationAttr() for  "+
		  	   " key = "  + key);
	}
	
	AnyRef attr_value;
	
	// Any failure while reading or rebuilding the stored value becomes an EGL0732E runtime error
	// naming the key.
	try {
		attr_value = getFromMap(program, FacesUtil.getApplicationMap(), key);
	}
	catch( Exception e ) {
		JavartUtil.throwRuntimeException("EGL0732E", JavartUtil.errorMessage(program, "EGL0732E", new Object[]{key, e.getMessage()}), program);
		// The compiler cannot tell that throwRuntimeException never returns normally, so
		// attr_value must still be assigned here for the method to compile.
		attr_value = new AnyRef(key, null);
	}
	
	if(tr.traceIsOn()) {
		tr.put("     <-- GetApplicationAttr() for  "+
	  		   " key = "  + key);
	}
	return attr_value;
}

/**
 * @param program reference to a Program object
 * @param key String
 * @return AnyRef
 * @throws JavartException
 */
public AnyRef getRequestAttr(Program program, 
			   				 String key) throws JavartException {
	Trace tr = program._runUnit().getTrace();

	if(tr.traceIsOn()) {
		tr.put("     --> GetRequestAttr() for  "+
		  	   " key = "  + key);
	}
	AnyRef attr_value;
	try{
		attr_value = getFromMap(program, FacesUtil.getRequestMap(), key);
	}
	catch( Exception e ) {
		JavartUtil.throwRuntimeException("EGL0730E", JavartUtil.errorMessage(program, "EGL0730E", new Object[]{key, e.getMessage()}), program);
		// This assignment only satisfies definite assignment after the thrown runtime error, as in
		// getApplicationAttr.
		attr_value = new AnyRef(key, null);
	}

	
	if(tr.traceIsOn()) {
		tr.put("     <-- GetRequestAttr() for  "+
	  		   " key = "  + key);
	}
	return attr_value;
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param target Object
 */
public void getRequestAttr(Program program, String key, Object target) throws JavartException {

	// A non-nullable target is left untouched when the key is absent; a nullable target is
	// assigned whatever the lookup gives, which can be null.
	if(!isNullable(target) && !FacesUtil.getRequestMap().containsKey(key)) {
		// not nullable; stays unchanged
		return;
	}
	
	// The target kind picks the copy routine: references and dynamic arrays need the JavartUtil
	// helpers, and everything else goes through Assign.
	if(target instanceof Reference) {
		JavartUtil.assignDataToEGLReference(program, getRequestAttr(program, key).value(), (Reference) target);
	}
	else if(target instanceof DynamicArray) {
		JavartUtil.assignDataToEGLArray(program, getRequestAttr(program, key).value(), (DynamicArray) target);
	}
	else {
		Assign.run(program, target, getRequestAttr(program,key).value());
	}
	
}

/**
 * @param program reference to a Program object
 * @param key String
 * @return AnyRef
 * @throws JavartException
 */
public AnyRef getSessionAttr(Program program,
			   				 String key) throws JavartException {
	Trace tr = program._runUnit().getTrace();

	if(tr.traceIsOn()) {
		tr.put("     --> GetSessionAttr() for  "+
		  	   " key = "  + key);
	}
	AnyRef attr_value;
	
	try{
		attr_value = getFromMap(program, FacesUtil.getSessionMap(), key);
	}
	catch( Exception e ) {
		JavartUtil.throwRuntimeException("EGL0731E", JavartUtil.errorMessage(program, "EGL0731E", new Object[]{key, e.getMessage()}), program);
		attr_value = new AnyRef(key, null);
	}
	
	if(tr.traceIsOn()) {
		tr.put("     <-- GetSessionAttr() for  "+
	  		   " key = "  + key);
	}
	return attr_value;
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param target Object
 */
public void getSessionAttr(Program program, String key, Object target) throws JavartException {

	// Same rule as getRequestAttr with a target: only nullable targets are overwritten when the
	// session has no such key.
	if(!isNullable(target) && !FacesUtil.getSessionMap().containsKey(key)) {
		// not nullable; stays unchanged
		return;
	}
	
	if(target instanceof Reference) {
		JavartUtil.assignDataToEGLReference(program, getSessionAttr(program, key).value(), (Reference) target);
	}
	else if(target instanceof DynamicArray) {
		JavartUtil.assignDataToEGLArray(program, getSessionAttr(program, key).value(), (DynamicArray) target);
	}
	else {
		Assign.run(program, target, getSessionAttr(program,key).value());
	}
	
}


/**
 * @param program reference to a Program object
 * @param key String
 * @param value Container
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				Container value) throws JavartException {
	// The map keeps a clone so later changes to the caller's container do not show through the
	// stored attribute; if cloning is refused, the original object itself is stored.
	Object dup;
	try{
		dup = value.clone();
	}
	catch( CloneNotSupportedException e) {
		dup = value;
	}
	// The container is passed as the root and the copy as the value; when the copy is itself a
	// Storage, putOnMap writes no secret entry.
	setApplicationData(program, key, value, dup, "Container");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value DynamicArray
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				DynamicArray value) throws JavartException {
	// The map gets plain Java objects from the EGL array, and the array itself is the root that
	// putOnMap keeps under the secret key.
	setApplicationData(program, key, value, JavartUtil.convertEglItemArrayToJavaObjectArray(program, value), "DynamicArray");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Object
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				Object value) throws JavartException {
	// Dispatch follows the runtime type; order matters because a later branch would also accept an
	// object matched by an earlier one.
	if( value instanceof Container) {
		setApplicationAttr(program, key, (Container) value);
	}
	else if( value instanceof DynamicArray) {
		setApplicationAttr(program, key, (DynamicArray) value);
	}
	else if( value instanceof Reference ) {
		setApplicationAttr(program, key, (Reference) value);
	}
	else if( value instanceof Value ) {
		setApplicationAttr(program, key, (Value) value);
	}
	else {
		// An ordinary Java object has no EGL root, so no secret entry is written and a read
		// returns the object as stored.
		setApplicationData(program, key, null, value, "Java Object");
	}
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Reference
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				Reference value) throws JavartException {
	setApplicationData(program, key, value, JavartUtil.convertEglItemArrayToJavaObjectArray(program, value), "Reference");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Value
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				Value value) throws JavartException {
	setApplicationData(program, key, value, JavartUtil.convertEglItemToJavaObject(program, value), "Value");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value short
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				short value) throws JavartException {
	// Primitives are boxed and stored with a null root, so they come back as plain Java wrapper
	// objects.
	setApplicationData(program, key, null, new Short(value), "Java short");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value int
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				int value) throws JavartException {
	setApplicationData(program, key, null, new Integer(value), "Java int");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value long
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				long value) throws JavartException {
	setApplicationData(program, key, null, new Long(value), "Java long");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value float
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				float value) throws JavartException {
	setApplicationData(program, key, null, new Float(value), "Java float");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value double
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				double value) throws JavartException {
	setApplicationData(program, key, null, new Double(value), "Java double");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value boolean
 * @throws JavartException
 */
public void setApplicationAttr(Program program, 
				 				String key, 
				 				boolean value) throws JavartException {
	setApplicationData(program, key, null, new Boolean(value), "Java boolean");
}

/**
 * Shared by every setApplicationAttr overload; type_name is used only in trace text.
 */
private void setApplicationData(Program program, 
				 				 String key, 
				 				 Storage root, 
				 				 Object value, 
				 				 String type_name) throws JavartException {
	Trace tr = program._runUnit().getTrace();
	if(tr.traceIsOn()) {
		tr.put("     --> SetApplicationAttr() for "+ type_name +
		  	   " with key = "  + key );
	}
	try {
		putOnMap(FacesUtil.getApplicationMap(), key, root, value);
	}
	catch(Exception e ) {
		// Storage failures, including a root that cannot be cloned, surface as EGL0732E, the same
		// id used when reading application attributes.
		JavartUtil.throwRuntimeException("EGL0732E", JavartUtil.errorMessage(program, "EGL0732E", new Object[]{key, e.getMessage()}), program);
	}
	if(tr.traceIsOn()) {
		// This trace text has no space before "with", unlike the opening trace line.
		tr.put("     <-- SetApplicationAttr() for "+ type_name +
		  	   "with key = "  + key);
	}
}


/**
 * @param program reference to a Program object
 * @param key String
 * @param value Container
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				Container value) throws JavartException {
	// As for application scope, the stored object is a clone when the container allows it.
	Object dup;
	try{
		dup = value.clone();
	}
	catch( CloneNotSupportedException e) {
		dup = value;
	}
	setRequestData(program, key, value, dup, "Container");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value DynamicArray
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				DynamicArray value) throws JavartException {
	setRequestData(program, key, value, JavartUtil.convertEglItemArrayToJavaObjectArray(program, value), "DynamicArray");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Object
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				Object value) throws JavartException {
	if( value instanceof Container) {
		setRequestAttr(program, key, (Container) value);
	}
	else if( value instanceof DynamicArray) {
		setRequestAttr(program, key, (DynamicArray) value);
	}
	else if( value instanceof Reference ) {
		setRequestAttr(program, key, (Reference) value);
	}
	else if( value instanceof Value ) {
		setRequestAttr(program, key, (Value) value);
	}
	else {
		setRequestData(program, key, null, value, "Java Object");
	}
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Reference
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				Reference value) throws JavartException {
	setRequestData(program, key, value, JavartUtil.convertEglItemArrayToJavaObjectArray(program, value), "Reference");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Value
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				Value value) throws JavartException {
	setRequestData(program, key, value, JavartUtil.convertEglItemToJavaObject(program, value), "Value");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value short
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				short value) throws JavartException {
	setRequestData(program, key, null, new Short(value), "Java short");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value int
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				int value) throws JavartException {
	setRequestData(program, key, null, new Integer(value), "Java int");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value long
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				long value) throws JavartException {
	setRequestData(program, key, null, new Long(value), "Java long");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value float
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				float value) throws JavartException {
	setRequestData(program, key, null, new Float(value), "Java float");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value double
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				double value) throws JavartException {
	setRequestData(program, key, null, new Double(value), "Java double");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value boolean
 * @throws JavartException
 */
public void setRequestAttr(Program program, 
				 				String key, 
				 				boolean value) throws JavartException {
	setRequestData(program, key, null, new Boolean(value), "Java boolean");
}

/**
 * Writes the request map only; the keys are not session attributes, so the list that
 * clearEGLSessionAttrs walks does not record them.
 */
private void setRequestData(Program program, 
							String key, 
							Storage root, 
							Object value, 
							String type_name) throws JavartException {
	Trace tr = program._runUnit().getTrace();
	String secret_key;	// secret key or null
	
	if(tr.traceIsOn()) {
		tr.put("     --> SetRequestAttr() for "+ type_name +
		  	   " with key = "  + key);
	}
	try {
		secret_key = putOnMap(FacesUtil.getRequestMap(), key, root, value);
	}
	catch(Exception e ) {
		JavartUtil.throwRuntimeException("EGL0730E", JavartUtil.errorMessage(program, "EGL0730E", new Object[]{key, e.getMessage()}), program);
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- SetRequestAttr() for "+ type_name +
		  	   " with key = "  + key);
	}
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Container
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				Container value) throws JavartException {
	// The session stores a clone of the container, or the original when cloning is not supported.
	Object dup;
	try{
		dup = value.clone();
	}
	catch( CloneNotSupportedException e) {
		dup = value;
	}
	setSessionData(program, key, value, dup, "Container");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value DynamicArray
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				DynamicArray value) throws JavartException {
	setSessionData(program, key, value, JavartUtil.convertEglItemArrayToJavaObjectArray(program, value), "DynamicArray");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Object
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				Object value) throws JavartException {
	if( value instanceof Container) {
		setSessionAttr(program, key, (Container) value);
	}
	else if( value instanceof DynamicArray) {
		setSessionAttr(program, key, (DynamicArray) value);
	}
	else if( value instanceof Reference ) {
		setSessionAttr(program, key, (Reference) value);
	}
	else if( value instanceof Value ) {
		setSessionAttr(program, key, (Value) value);
	}
	else {
		setSessionData(program, key, null, value, "Java Object");
	}
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Reference
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				Reference value) throws JavartException {
	setSessionData(program, key, value, JavartUtil.convertEglItemArrayToJavaObjectArray(program, value), "Reference");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value Value
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				Value value) throws JavartException {
	setSessionData(program, key, value, JavartUtil.convertEglItemToJavaObject(program, value), "Value");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value short
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				short value) throws JavartException {
	setSessionData(program, key, null, new Short(value), "Java short");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value int
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				int value) throws JavartException {
	setSessionData(program, key, null, new Integer(value), "Java int");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value long
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				long value) throws JavartException {
	setSessionData(program, key, null, new Long(value), "Java long");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value float
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				float value) throws JavartException {
	setSessionData(program, key, null, new Float(value), "Java float");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value double
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				double value) throws JavartException {
	setSessionData(program, key, null, new Double(value), "Java double");
}

/**
 * @param program reference to a Program object
 * @param key String
 * @param value boolean
 * @throws JavartException
 */
public void setSessionAttr(Program program, 
				 				String key, 
				 				boolean value) throws JavartException {
	setSessionData(program, key, null, new Boolean(value), "Java boolean");
}

/**
 * Shared by every setSessionAttr overload; failures are reported as EGL0731E with the key and
 * cause.
 */
private void setSessionData(Program program, 
							String key, 
							Storage root, 
							Object value, 
							String type_name) throws JavartException {
	Trace tr = program._runUnit().getTrace();
	String secret_key;	// secret key or null
	
	if(tr.traceIsOn()) {
		tr.put("     --> SetSessionAttr() for "+ type_name +
		  	   " with key = "  + key);
	}
	try {
		// putOnMap returns null when no root was kept, so only the plain key is tracked in that
		// case.
		secret_key = putOnMap(FacesUtil.getSessionMap(), key, root, value);
		if(!getSessionAttrs().contains(key)) {
			getSessionAttrs().add(key);
		}
		if ( secret_key != null && !getSessionAttrs().contains(secret_key)) {
			getSessionAttrs().add(secret_key);
		}
	}
	catch(Exception e ) {
		JavartUtil.throwRuntimeException("EGL0731E", JavartUtil.errorMessage(program, "EGL0731E", new Object[]{key, e.getMessage()}), program);
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- SetSessionAttr() for "+ type_name +
		  	   " with key = "  + key);
	}
}

//-------------Storage

/**
 * Store one regular value into a Map;
 * if a root is given, it clones it into a secret key slot
 * @param  Map	map		map to store into
 * @param  String	key		unmodifiable key
 * @param  Storage root		null or the equivalent EGL Storage object
 * @param  Object value		data value
 * @return String 			secret key for root OR null
 * @exception Exception	if root can neither be cloned nor get its value extracted
 */
private String putOnMap(Map map, 
				 		String key, 
				 		Storage root, 
				 		Object value) throws Exception {
	// The plain value is written before the root, so a failing root clone still leaves the plain
	// value in the map.
	map.put( key, value );
	// No secret entry is written when the value is already EGL storage or when there is no root,
	// and any older secret entry for the key is left as it was.
	if(value instanceof Storage || root == null) {
		return null;
	}
	String secret_key = FacesUtil.secretKeyFor(key);
	
	// References keep their target object, not the reference wrapper; other storage is kept as a
	// clone.
	if(root instanceof AnyRef) {
		map.put( secret_key, ((AnyRef) root).value() );
	}
	else if( root instanceof Reference ) {
		map.put( secret_key, ((Reference) root).valueObject() );
	}
	else {
		map.put( secret_key, root.clone() );	// issues Exception if clone not available
	}
	return secret_key;
}

/**
 * The result is always an AnyRef named by the key, wrapping null when the map has no value or
 * holds Null.NULL.
 */
private AnyRef getFromMap(Program program, Map map, String key ) throws JavartException {
	Object value_object = processObjFromMap(program, map.get(key));
	Object value=null;
	Object secret_object;
	
	if( value_object == null || Null.NULL == value_object) {
		value_object = null;
	}
	else if( ( secret_object = map.get( FacesUtil.secretKeyFor(key) ) ) != null 
			 && secret_object instanceof Storage ) {
		Storage root = (Storage) processObjFromMap( program, secret_object );
		if( root instanceof DynamicArray ) {
			JavartUtil.assignDataToEGLArray(program, value_object, (DynamicArray) root);
			value = root;
		}
		else {
			Assign.run(program, root, value_object);
			value = root;
		}
	}
	else {
		// Without a secret root, the stored object is returned as it is after copying.
		value = value_object;
	}
	return new AnyRef(key, value);
}

/**
 * Containers are cloned on the way out so edits by the caller do not change the stored attribute;
 * each copy is rebound to the reading program.
 */
private Object processObjFromMap(Program program, Object obj) throws JavartException {
	if( obj instanceof Container ) {
		try {
			Container dup = (Container) ((Container) obj).clone();
			JavartUtil.updateProgram( program, dup );
			return dup;
		}
		catch (CloneNotSupportedException e) {
			JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
			return null;
		}
	}
	else if( obj instanceof Container[] ) {
		try{
			Container [] container_array = (Container []) obj;
			
			for(int i=0; i < container_array.length; i++) {
				Container dup = (Container) container_array[i].clone();
				JavartUtil.updateProgram( program, dup );
				container_array[i] = dup;
			}
			return container_array;
		}
		catch (CloneNotSupportedException e) {
			JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
			return null;
		}
	}
	else if( obj instanceof ContainerArray ) {
		try{
			ContainerArray c_array = (ContainerArray) obj;
			int size =  c_array.size();
			Container dup;
			
			for(int i=0; i < size; i++) {
				 dup = (Container) c_array.getElement(program, i+1).clone();
				JavartUtil.updateProgram( program, dup );
				c_array.set(i, dup);
			}
			return c_array;
		}
		catch (CloneNotSupportedException e) {
			JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
			return null;
		}
	}
	else {
		return obj;
	}
}

//--------------------- end storage -----------------
private boolean isNullable(Object obj) {
	
	// Nullability is read from the null status of EGL values and containers; any other object
	// counts as not nullable.
	if(obj instanceof Value) {
		return (((Value)obj).getNullStatus() != -2) ? true : false;
	}
	else if( obj instanceof Container )  {
		return (((Container) obj).nullStatus() != -2) ? true : false;
	}
	return false;
}
/**
 * @param program reference to a Program object
 * @param key String
 * @return StringValue
 * @throws JavartException
 */
public StringValue getQueryParameter(Program program,
			   							 String key) throws JavartException {
	Trace tr = program._runUnit().getTrace();

	if(tr.traceIsOn()) {
		tr.put("     --> GetQueryParameter() for  "+
		  	   " key = "  + key);
	}
	// The result is created nullable, so a missing parameter comes back as a null EGL string, not
	// an empty one.
	StringValue query_value = ItemFactory.createString( key, true );
	// Only the first value of a repeated query parameter is visible through this map.
	String value = (String) FacesUtil.getRequestParameterMap().get(key);
	
	if( value != null ) {
		query_value.setValue( value );
		// Status 0 clears the null flag set at creation, so the string reads as present.
		query_value.setNullStatus( 0 );	// otherwise, EGLNULL
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- GetQueryParemeter()  "+
			  " result = <" + value +'>');
	}
	return query_value; 
}

/**
* @return	vector of the attribute keys set through this library, secret keys included
* Initializes internal instance variable from FacesUtil the first time
*/
private Vector getSessionAttrs() {
	// The field is transient, so after deserialization it is null and the list is fetched again
	// from FacesUtil on first use.
	if(_sessionAttrs == null) {
		_sessionAttrs = FacesUtil.getListOfEglSessionAttrKeys();
	}
	return _sessionAttrs;
}

/**
 * @param prog reference to a Program object
 * @return String
 */
public String getAuthenticationType(Program prog) {
	String res;
	Trace tr = prog._runUnit().getTrace();

	if(tr.traceIsOn()) {
		tr.put("     --> getAuthenticationType()");
	}
	// The external context returns null when no authentication is used; that is mapped to an empty
	// string.
	res = FacesUtil.getExternalContext().getAuthType();
	if(res == null) {
		res = "";
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- getAuthenticationType()");
	}
	return res;	// never null
}

/**
 * @param prog reference to a Program object
 * @return String
 */
public String getRemoteUser(Program prog) {
	String res;
	Trace tr = prog._runUnit().getTrace();

	if(tr.traceIsOn()) {
		tr.put("     --> getRemoteUser()");
	}
	// An unauthenticated request yields null here, returned as an empty string.
	res = FacesUtil.getExternalContext().getRemoteUser();
	if(res == null) {
		res = "";
	}
	if(tr.traceIsOn()) {
		tr.put("     <-- getRemoteUser()");
	}
	return res;	// never null
}

/**
 * @param prog reference to a Program object
 * @param role String
 * @return BooleanValue
 */
public BooleanValue isUserInRole(Program prog, String role) {
	Trace tr = prog._runUnit().getTrace();

	if(tr.traceIsOn()) {
		tr.put("     --> isUserInRole() with role = " + role);
	}
	
	// A new BooleanItem is built on each call, so callers never share a result object.
	BooleanItem result = new BooleanItem("isUserInRole", -2, "0;" );
	Assign.run(prog, result,  FacesUtil.getExternalContext().isUserInRole(role) );

	if(tr.traceIsOn()) {
		tr.put("     <-- isUserInRole() with role = " + role);
	}
	return result;
}
}
