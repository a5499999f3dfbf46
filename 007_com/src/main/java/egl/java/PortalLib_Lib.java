/*
 * Lets EGL programs running in a portlet use the portlet session, portlet preferences, portlet
 * mode and window state, and the portal credential vault. Each public method finds the current
 * request, response or session through the faces external context from FacesUtil and turns
 * failures into EGL runtime errors with message ids. Session writes go through setSessionData and
 * putOnMap. These store a Java form of the value under the caller's key and, for converted EGL
 * storage, an EGL copy under a secret key. getPortletSessionAttr reads both back and uses
 * processObjFromMap to rebind copied containers to the calling program. Keys written are recorded
 * in a list shared through getSessionAttrs.
 */
package egl.java;

import com.ibm.faces.portlet.httpbridge.PortletRequestWrapper;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartUtil;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.credentialvault.CredentialSecretNotSetException;
import com.ibm.portal.portlet.service.credentialvault.CredentialVaultException;
import com.ibm.portal.portlet.service.credentialvault.CredentialVaultService;
import com.ibm.portal.portlet.service.credentialvault.credentials.UserPasswordPassiveCredential;

import java.util.HashMap;
import java.util.Vector;

import javax.faces.context.ExternalContext;
import javax.naming.InitialContext;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;

/**
 * The only instance state is the lazily fetched key list, and each call resolves the session,
 * request or response again, so every call needs a current faces external context.
 */
public class PortalLib_Lib extends Program {

	private static final long serialVersionUID = 70L;
	/**
	 * JNDI name that getVaultService looks up to reach the portlet service home for the credential
	 * vault.
	 */
	private static final String CREDENTIAL_VAULT_SERVICE = "portletservice/com.ibm.portal.portlet.service.credentialvault.CredentialVaultService";
	/**
	 * Names of the two custom portlet modes that setPortletMode and getPortletMode map to codes 4
	 * and 5.
	 */
	private static final String CONFIG_MODE_VALUE = "config";
	private static final String EDIT_DEFAULTS_MODE_VALUE = "edit_defaults";
	/**
	 * Transient, so it is null again after the object is deserialized, and getSessionAttrs fetches
	 * it anew.
	 */
	private transient Vector _sessionAttrs;
	/**
	 * Static cache of the vault service Class, filled on the first successful lookup and shared by
	 * all instances.
	 */
	static Class credentialVaultServiceClass;

	public PortalLib_Lib(final RunUnit ru) throws JavartException {
		super("PortalLib", "PortalLib", ru, false, true);
	}

	/**
	 * Returns an AnyRef named by key that wraps the stored value, or Null.NULL when nothing is
	 * stored. Scope 1 reads application scope and any other value reads portlet scope.
	 */
	public AnyRef getPortletSessionAttr(final Program callingProgram, final String key, final IntValue scope) throws JavartException {
		Trace trace = callingProgram._runUnit().getTrace();
		if (trace.traceIsOn()) {
			StringBuffer traceMsg = new StringBuffer("     --> GetSessionAttr() for  ");
			traceMsg.append(" key = ").append(key);
			trace.put(traceMsg.toString());
		}
		AnyRef returnValue;
		try {
			PortletSession session = this.getPortletSession(callingProgram);
			// Scope mapping: an EGL scope of 1 gives PortletSession.APPLICATION_SCOPE (1), while
			// 2, 0 or any other value gives PORTLET_SCOPE (2).
			int ps = 2;
			if (scope.getValue() == 1) {
				ps = 1;
			}

			Object returnAsObject = session.getAttribute(key, ps);
			// Both a missing attribute and a stored EGL null marker come back as Null.NULL, so the
			// EGL caller sees a single null form.
			if (returnAsObject == null || returnAsObject == Null.NULL) { 
				returnAsObject = Null.NULL;
			} else {

				Object sessionData;
				// Looks for the EGL copy that putOnMap keeps under the secret key; it is used only
				// if it is EGL Storage, otherwise the Java object from the session is returned as
				// it is.
				sessionData = FacesUtil.getSessionMap().get(FacesUtil.secretKeyFor(key));
				if (sessionData != null && sessionData instanceof Storage) {
					// Copied containers are cloned and bound to the calling program before the
					// session value is assigned into them.
					sessionData = processObjFromMap(callingProgram, sessionData);
					if (sessionData instanceof DynamicArray) {
						// An array copy is filled element by element from the Java array read from
						// the session; any other storage gets a single assignment with the session
						// value as source.
						JavartUtil.assignDataToEGLArray(callingProgram, returnAsObject, (DynamicArray)sessionData);
					} else {
						com.ibm.javart.operations.Assign.run(callingProgram, (Storage)sessionData, returnAsObject);
					}
				
					// The caller receives EGL-typed storage holding the session value, not the
					// converted Java object.
					returnAsObject = sessionData;
				} 
			}
			returnValue = new AnyRef(key, returnAsObject);
		} catch (final Exception ex) {
			JavartUtil.throwRuntimeException(
				"EGL0760E", JavartUtil.errorMessage(callingProgram, "EGL0760E"), callingProgram);
			returnValue = new AnyRef(key, Null.NULL);
		}
		if (trace.traceIsOn()) {
			StringBuffer traceMsg = new StringBuffer("     <-- GetSessionAttr() for  ");
			traceMsg.append(" key = ").append(key);
			trace.put(traceMsg.toString());
		}
		return returnValue;
	}

	/**
	 * Resets preference arg1 through the Portlet API; like the other preference changes, it is
	 * persisted only when savePreferences calls store.
	 */
	public void resetPreference(final Program callingProgram, final String arg1) throws JavartException {
		PortletRequest portletReq = this.getPortletRequest(callingProgram);
		try {
			javax.portlet.PortletPreferences prefs = portletReq.getPreferences(); 

			// Any failure, including a read-only preference, is reported as EGL0768E with the key
			// and the exception message.
			prefs.reset( arg1 );

		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0768E", JavartUtil.errorMessage(callingProgram, "EGL0768E", new Object[] {arg1, e.getMessage()}), callingProgram);
		}
	}

	/**
	 * PortletPreferences.store is allowed only while an action request is processed, so calling
	 * this during a render request ends in EGL0769E.
	 */
	public void savePreferences(final Program callingProgram) throws JavartException {
		PortletRequest portletReq = this.getPortletRequest(callingProgram);
		try {
			javax.portlet.PortletPreferences prefs = portletReq.getPreferences(); 

			prefs.store();

		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0769E", JavartUtil.errorMessage(callingProgram, "EGL0769E", new Object[] {e.getMessage()}), callingProgram);
		}
	}

	public void setPreferenceValue(final Program callingProgram, final String arg1, final StringValue arg2) throws JavartException {
		PortletRequest portletReq = this.getPortletRequest(callingProgram);
		try {
			javax.portlet.PortletPreferences prefs = portletReq.getPreferences(); 
 
		    String value = null;
		    // A null status of -1 marks an EGL null item, and the preference is then set to a null
		    // value.
		    if ( arg2.getNullStatus() == -1 ) {
		    	value = null;
		    } else {
		    	 value = arg2.getValue();
		    }
		    prefs.setValue( arg1, value);

		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0770E", JavartUtil.errorMessage(callingProgram, "EGL0770E", new Object[] {arg1, e.getMessage()}), callingProgram);
		}
	}

	/**
	 * A null StringArray in arg2 passes a null array to setValues; otherwise the EGL array is
	 * turned into a plain String array first.
	 */
	public void setPreferenceValues(final Program callingProgram, final StringValue arg1, final StringArrayRef arg2) throws JavartException {
		PortletRequest portletReq = this.getPortletRequest(callingProgram);
		StringArray array = arg2.value();
		String [] str_array = (String[])null;
		if (array != null) {
			str_array = array.toPrimitiveArray();
		}
		try {
			javax.portlet.PortletPreferences prefs = portletReq.getPreferences(); 
 
		    prefs.setValues(arg1.getValue(), str_array);

		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0770E", JavartUtil.errorMessage(callingProgram, "EGL0770E", new Object[] {arg1, e.getMessage()}), callingProgram);
		}
	}

	/**
	 * Reads preference arg1, with arg2 as default value, into a nullable EGL string.
	 */
	public StringValue getPreferenceValue(final Program callingProgram, final String arg1, final StringValue arg2) throws JavartException {
		StringValue returnedString;
		PortletRequest portletReq = this.getPortletRequest(callingProgram);
		returnedString = ItemFactory.createString("STRING?", true);

		String result = null;
		String defStr = null;
		try {
			if ( arg2.getNullStatus() == -1 ) {
				defStr = null;
			} else {
				defStr = arg2.getValue();
			}
			javax.portlet.PortletPreferences prefs = portletReq.getPreferences(); 
		    result = prefs.getValue(arg1, defStr);
		   	// The returned item is changed only for a non-null result; for example, with the
		   	// preference absent and a null default, it is left as ItemFactory created it.
		   	if (result != null) {
				returnedString.setValue(result);
				returnedString.setNullStatus(0);

			}

		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0771E", JavartUtil.errorMessage(callingProgram, "EGL0771E", new Object[] {arg1, e.getMessage()}), callingProgram);
		}
		
		return returnedString;
	}

	/**
	 * Reads all values of preference arg1, using arg2 as default values, and returns them in a
	 * nullable EGL string array reference.
	 */
	public StringArrayRef getPreferenceValues(final Program callingProgram, final StringValue arg1, final StringArrayRef arg2) throws JavartException {
		PortletRequest portletReq = this.getPortletRequest(callingProgram);
		StringArrayRef returnedArray;

		StringArray stringArray;
		returnedArray = new StringArrayRef("STRING?[]", null, "1?S;");

		String[] result = (String[])null;
		String[] defArr = (String[])null;
		try {
			Object obj = arg2.valueObject();
			// A null reference or the EGL null marker in arg2 means there is no default array.
			if (obj != null && obj != Null.NULL) {
				defArr = arg2.value().toPrimitiveArray();
			}
			javax.portlet.PortletPreferences prefs = portletReq.getPreferences(); 
		    result = prefs.getValues(arg1.getValue(), defArr);
			if (result != null) {
				// The temporary array is sized to the result, with no set upper limit; for
				// example, three stored values give an array of three elements, which then
				// replaces the reference's value.
				stringArray = new StringArray("temp", callingProgram, 0, result.length, Integer.MAX_VALUE, -1, "1?S;");

				JavartUtil.assignDataToEGLArray(callingProgram, result, stringArray);
			
				returnedArray.update(stringArray);

			}

		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0771E", JavartUtil.errorMessage(callingProgram, "EGL0771E", new Object[] {arg1, e.getMessage()}), callingProgram);
		}
		
		return returnedArray;
	}

	/**
	 * Reports whether preference arg1 is read-only; a null key raises EGL0766E, naming this
	 * method, before any request lookup.
	 */
	public BooleanValue isPreferenceReadOnly(final Program callingProgram, final String arg1) throws JavartException {
		BooleanValue returnedValue = ItemFactory.createBoolean("BOOLEANTEMP", false);
		returnedValue.setValue(false);
		if (arg1 == null) {
			JavartUtil.throwRuntimeException("EGL0766E", JavartUtil.errorMessage(callingProgram, "EGL0766E", new Object[] {"isPreferenceReadOnly"}), callingProgram);
		} else {
			PortletRequest portletReq = this.getPortletRequest(callingProgram);


			javax.portlet.PortletPreferences prefs = portletReq.getPreferences(); 
			returnedValue.setValue(prefs.isReadOnly(arg1));
		}

		return returnedValue;
	}

	/*
	 * The setPortletSessionAttr() overloads store EGL and Java values in the Portlet session.
	 * EGL storage is converted to Java objects before it is stored.
	 */

	public void setPortletSessionAttr(final Program callingProgram, final String key, final Container value, final IntValue scope) throws JavartException {
		// The session gets a clone, a separate instance from the caller's container; if cloning is
		// not supported, the caller's own object is stored.
		Object toStore = null;
		try {
			toStore = value.clone();
		} catch (CloneNotSupportedException e) {
			toStore = value;
		}
		// The caller's container is passed as underlying storage and the clone as the stored
		// value, so putOnMap decides about the secret copy.
		setSessionData(callingProgram, key, value, scope.getValue(), toStore, "Container");
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final DynamicArray value, final IntValue scope) throws JavartException {
		// The dynamic array is stored as a Java object array, with the EGL array kept as
		// underlying storage.
		Object toStore = JavartUtil.convertEglItemArrayToJavaObjectArray(callingProgram, value);
		setSessionData(callingProgram, key, value, scope.getValue(), toStore, "DynamicArray");
	}

	// Dispatches to the matching overload; any other Java object is stored as it is
	public void setPortletSessionAttr(final Program callingProgram, final String key, final Object value, final IntValue scope) throws JavartException {

		// The first matching type wins; for example, an object that is both a Reference and a
		// Value goes to the Reference overload.
		if (value instanceof Container) {
			setPortletSessionAttr(callingProgram, key, (Container)value, scope);
		} else if (value instanceof DynamicArray) {
			setPortletSessionAttr(callingProgram, key, (DynamicArray) value, scope);
		} else if (value instanceof Reference) {
			setPortletSessionAttr(callingProgram, key, (Reference) value, scope);
		} else if (value instanceof Value) {
			setPortletSessionAttr(callingProgram, key, (Value) value, scope);
		} else {
			setSessionData(callingProgram, key, null, scope.getValue(), value, "Java Object");
		}
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final Reference item, final IntValue scope) throws JavartException {
		// get an array of objects from the reference
		System.out.println("setting session attribute for a reference with key " + key);
		// The reference's contents are converted with the same array converter used for dynamic
		// arrays, and the reference is kept as underlying storage.
		Object underlyingObject = JavartUtil.convertEglItemArrayToJavaObjectArray(callingProgram, item);
		setSessionData(callingProgram, key, item, scope.getValue(), underlyingObject, "Reference");

	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final Value value, final IntValue scope) throws JavartException {
		// A single EGL value is converted to a Java object; the EGL item itself goes along as
		// underlying storage.
		Object toStore = JavartUtil.convertEglItemToJavaObject(callingProgram, value);
		setSessionData(callingProgram, key, value, scope.getValue(), toStore, "Value");
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final short value, final IntValue scope) throws JavartException {
		// Primitive overloads box the value and pass null storage, so putOnMap writes no secret
		// copy and a read returns the boxed object.
		setSessionData(callingProgram, key, null, scope.getValue(), new Short(value), "Java short");
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final int value, final IntValue scope) throws JavartException {
		setSessionData(callingProgram, key, null, scope.getValue(), new Integer(value), "Java int");
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final long value, final IntValue scope) throws JavartException {
		setSessionData(callingProgram, key, null, scope.getValue(), new Long(value), "Java long");
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final float value, final IntValue scope) throws JavartException {
		setSessionData(callingProgram, key, null, scope.getValue(), new Float(value), "Java float");
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final double value, final IntValue scope) throws JavartException {
		setSessionData(callingProgram, key, null, scope.getValue(), new Double(value), "Java double");
	}

	/*
	 * clearPortletSessionAttr() removes the value of the key attribute from the Portlet session
	 */

	public void clearPortletSessionAttr(final Program callingProgram, final String key, final IntValue scope) throws JavartException {
		// A null or empty key is ignored silently. Scope 1 is application scope and every other
		// value portlet scope, as for get and set.
		if (key != null && !key.equals("")) {
			try {
				// The attribute is removed from the chosen scope, and the key is then dropped from
				// the shared key list if it is there.
				this.getPortletSession(callingProgram).removeAttribute(key, scope.getValue() == 1 ? PortletSession.APPLICATION_SCOPE : PortletSession.PORTLET_SCOPE);
				if (this.getSessionAttrs().contains(key)) {
					this.getSessionAttrs().remove(key);
				} 
			} catch (final Exception ex) {
				// Any failure while removing the attribute is reported as EGL0760E.
				JavartUtil.throwRuntimeException(
					"EGL0760E", JavartUtil.errorMessage(callingProgram, "EGL0760E"), callingProgram);
			}
		}
	}

	public void setPortletSessionAttr(final Program callingProgram, final String key, final boolean value, final IntValue scope) throws JavartException {
		setSessionData(callingProgram, key, null, scope.getValue(), new Boolean(value), "Java boolean");
	}

	/**
	 * Mode codes match getPortletMode: 1 EDIT, 2 HELP, 3 VIEW, 4 config and 5 edit_defaults.
	 */
	public void setPortletMode(final Program callingProgram, final IntValue mode) throws JavartException {
		Object response = FacesUtil.getExternalContext().getResponse();
		// The Portlet API lets mode and window state change only on an ActionResponse, so any
		// other response type raises EGL0763E.
		if (response instanceof ActionResponse ) { 	
			ActionResponse response1 = (ActionResponse)response;
			javax.portlet.PortletMode pmode = null;
			switch (mode.getValue()) {
				case 1:
					pmode = PortletMode.EDIT;
					break;
				case 2:
					pmode = PortletMode.HELP;
					break;
				case 3:
					pmode =  PortletMode.VIEW;
					break;
				case 4:
					pmode = new PortletMode(CONFIG_MODE_VALUE);
					break;
				case 5:
					pmode = new PortletMode(EDIT_DEFAULTS_MODE_VALUE);
					break;
				// Any other code leaves pmode null when it is passed to setPortletMode.
				default :
					break;
			}
			try {
				response1.setPortletMode(pmode);
			} catch (final Exception e) {
				JavartUtil.throwRuntimeException("EGL0761E", JavartUtil.errorMessage(callingProgram, "EGL0761E", new Object[] {e.getMessage()}), callingProgram);
			}
		} else {
				JavartUtil.throwRuntimeException("EGL0763E", JavartUtil.errorMessage(callingProgram, "EGL0763E"), callingProgram);
		}
	}

	/**
	 * Maps the current mode to the same codes used by setPortletMode; the two custom modes are
	 * matched by their name string.
	 */
	public IntValue getPortletMode(final Program callingProgram) throws JavartException {
		PortletRequest preq = this.getPortletRequest(callingProgram);
		IntValue returnedValue = ItemFactory.createInt("PortletMode", false);
		javax.portlet.PortletMode mode = preq.getPortletMode();
		if (mode.equals(PortletMode.EDIT)) {
			returnedValue.setValue(1);
		} else if (mode.equals(PortletMode.HELP)) {
			returnedValue.setValue(2);
		} else if (mode.equals(PortletMode.VIEW)) {
			returnedValue.setValue(3);
		} else if (CONFIG_MODE_VALUE.equals(mode.toString())) {
			returnedValue.setValue(4);
		}  else if (EDIT_DEFAULTS_MODE_VALUE.equals(mode.toString())) {
			returnedValue.setValue(5);
		}

		return returnedValue;
	}

	/**
	 * State codes: 1 MINIMIZED, 2 MAXIMIZED, 3 NORMAL; any other code leaves ws null when it is
	 * passed on.
	 */
	public void setWindowState(final Program callingProgram, final IntValue state) throws JavartException {
		Object response = FacesUtil.getExternalContext().getResponse();
		// As with the mode, the window state can be set only on an ActionResponse; any other
		// response raises EGL0764E.
		if (response instanceof ActionResponse) {
			ActionResponse response1 = (ActionResponse)response;
			WindowState ws = null;
			switch (state.getValue()) {
				case 1:
					ws = WindowState.MINIMIZED;
					break;
				case 2:
					ws = WindowState.MAXIMIZED;
					break;
				case 3:
					ws = WindowState.NORMAL;
					break;
				default :
					break;
			}
			try {
				response1.setWindowState(ws);
			} catch (final Exception e) {
				JavartUtil.throwRuntimeException("EGL0762E", JavartUtil.errorMessage(callingProgram, "EGL0762E"), callingProgram);
			}
		} else {
			JavartUtil.throwRuntimeException("EGL0764E", JavartUtil.errorMessage(callingProgram, "EGL0764E"), callingProgram);
		}
	}

	/**
	 * Any state other than MAXIMIZED or MINIMIZED, including portal-specific states, is reported
	 * as 3 (NORMAL).
	 */
	public IntValue getWindowState(final Program callingProgram) throws JavartException {
		PortletRequest preq = this.getPortletRequest(callingProgram);
		IntValue returnedValue = ItemFactory.createInt("WindowState", false);
		javax.portlet.WindowState wstate = preq.getWindowState();
		if (wstate.equals(WindowState.MAXIMIZED)) {
			returnedValue.setValue(2);
		} else if (wstate.equals(WindowState.MINIMIZED)) {
			returnedValue.setValue(1);
		} else {
			returnedValue.setValue(3);
		}
		return returnedValue;
	}
	
	/**
	 * Creates a credential slot in the default user segment with empty maps, passes on the type
	 * and both flags unchanged, and returns the new slot id.
	 */
	public StringValue createVaultSlot(final Program callingProgram, final StringValue slotName, 
		final IntValue type, final BooleanValue flag1, final BooleanValue flag2) throws JavartException {
		StringValue returnedValue = ItemFactory.createString("STRING?", true);
		com.ibm.portal.portlet.service.credentialvault.CredentialVaultService cvs = 
			this.getVaultService(callingProgram);
		try {
			// The vault calls get the unwrapped portlet request from getRawPortletRequest rather
			// than the faces bridge wrapper.
			Object inputRequest = getRawPortletRequest(callingProgram);
			returnedValue.setValue(
				cvs.createCredentialSlot(
					slotName.getValue(), 
    				cvs.getDefaultUserCredentialSegmentId(), 
    				new HashMap(), 
    				new HashMap(), 
    				type.getValue(), 
    				flag1.getValue(), 
    				flag2.getValue(), 
    				(PortletRequest)inputRequest).getSlotId());
		} catch (com.ibm.portal.portlet.service.credentialvault.CredentialVaultException e) {
			// Only CredentialVaultException is turned into EGL0774E.
			JavartUtil.throwRuntimeException("EGL0774E", JavartUtil.errorMessage(callingProgram, "EGL0774E", new Object[] {e.getMessage()}), callingProgram);
		}
		return returnedValue;
	}
	
	public void deleteVaultSlot(final Program callingProgram, final StringValue slotName) throws JavartException {
		com.ibm.portal.portlet.service.credentialvault.CredentialVaultService cvs = 
			this.getVaultService(callingProgram);
		try {
			// Deletes the slot by name; vault failures become EGL0775E.
			cvs.deleteCredentialSlot(slotName.getValue());
		} catch (com.ibm.portal.portlet.service.credentialvault.CredentialVaultException e) {
			JavartUtil.throwRuntimeException("EGL0775E", JavartUtil.errorMessage(callingProgram, "EGL0775E", new Object[] {e.getMessage()}), callingProgram);
		}
		return;		
	}

	
	/**
	 * Reads the user id and password credential in slotName and returns true only after all four
	 * outputs have been assigned.
	 */
	public BooleanValue getCredential(final Program callingProgram, final StringValue slotName, 
		final StringItem userID, final StringValue userIDOut, 
		final StringItem passwordOut, final StringValue passwordRef) throws JavartException  {
		com.ibm.portal.portlet.service.credentialvault.CredentialVaultService cvs = 
			this.getVaultService(callingProgram);
		Object inputRequest = getRawPortletRequest(callingProgram);
		BooleanValue returnedValue = ItemFactory.createBoolean("CredentialReturn", false);
		try {
			UserPasswordPassiveCredential ucred = (UserPasswordPassiveCredential)cvs.getCredential(slotName.getValue(),
				"UserPasswordPassive", new HashMap(), (PortletRequest)inputRequest);
			Assign.run(callingProgram, userID, ucred.getUserId());
			Assign.run(callingProgram, passwordOut, new String(ucred.getPassword()));
			// The two extra outputs are copied from userID and passwordOut after those are filled,
			// so each pair holds the same value.
			Assign.run(callingProgram, userIDOut, userID);
			Assign.run(callingProgram, passwordRef, passwordOut);
			returnedValue.setValue(true);
		} catch (com.ibm.portal.portlet.service.credentialvault.CredentialSecretNotSetException e) {
			// A slot whose secret was never set is a normal result: both outputs become null
			// (status -1) and the method returns without setting the result to true.
			userID.setNullStatus(-1);
			passwordOut.setNullStatus(-1);
			// don't throw an exception on purpose
		} catch (com.ibm.portal.portlet.service.credentialvault.CredentialVaultException e) {
			// Other vault failures raise EGL0773E, naming the slot.
			JavartUtil.throwRuntimeException("EGL0773E", JavartUtil.errorMessage(callingProgram, "EGL0773E", new Object[] {slotName.getValue(), e.getMessage()}), callingProgram);
		}
		
		return returnedValue;
	}
	
	public void setCredential(final Program callingProgram, final StringValue slotName, final StringValue userID,
		final StringValue password) throws JavartException {
		com.ibm.portal.portlet.service.credentialvault.CredentialVaultService cvs = 
			this.getVaultService(callingProgram);
		Object inputRequest = getRawPortletRequest(callingProgram);
		try {
			// Stores the user id and password as the slot secret; the password string is passed as
			// a char array, as the vault API expects.
			cvs.setCredentialSecretUserPassword(slotName.getValue(),
				userID.getValue(), password.getValue().toCharArray(),(PortletRequest)inputRequest);
		} catch (com.ibm.portal.portlet.service.credentialvault.CredentialVaultException e) {
		JavartUtil.throwRuntimeException("EGL0776E", JavartUtil.errorMessage(callingProgram, "EGL0776E", new Object[] {e.getMessage()}), callingProgram);	
		}
		return;
	}
	
	
	/*
	 * Private methods
	 */
	private void setSessionData(final Program callingProgram, final String key, 
		final Storage underlyingStorage, final int scope, final Object value, final String type) throws JavartException {
		// Shared by every setPortletSessionAttr overload; type is used only in the trace text.
		Trace trace = callingProgram._runUnit().getTrace();
		if (trace.traceIsOn()) {
			StringBuffer traceMsg = new StringBuffer("     --> SetPortletSessionAttr() for ");
			traceMsg.append(type).append(" with key = ").append(key);
			trace.put(traceMsg.toString());
		}
		ExternalContext ex = null;
		try {
			ex = FacesUtil.getExternalContext();
		} catch (final Exception e) {
			JavartUtil.throwRuntimeException(
				"EGL0760E", JavartUtil.errorMessage(callingProgram, "EGL0760E", new Object[] {key, e.getMessage()}), callingProgram);
		}
		Object request = null;
		// getSession(true) creates a session if none exists; a session that is not a
		// PortletSession raises EGL0765E.
		Object session = ex.getSession(true);
		if (session == null || !(session instanceof PortletSession)) {
			JavartUtil.throwRuntimeException(
				"EGL0765E", JavartUtil.errorMessage(callingProgram, "EGL0765E"), callingProgram);
		}
		PortletSession psession = (PortletSession)session;
		try {
 			// After the write, the key and any secret key are each added to the shared key list
 			// once, so repeated writes add no duplicates.
 			String mapKey = putOnMap(psession, key, scope, underlyingStorage, value);
			if (!this.getSessionAttrs().contains(key)) {
				this.getSessionAttrs().add(key);
			}
			if (mapKey != null && !this.getSessionAttrs().contains(mapKey)) {
				this.getSessionAttrs().add(mapKey);
			}
		} catch (final Exception e) {
			JavartUtil.throwRuntimeException(
				"EGL0760E", JavartUtil.errorMessage(callingProgram, "EGL0760E", new Object[] {key, e.getMessage()}), callingProgram);
		}
		
		if (trace.traceIsOn()) {
			StringBuffer traceMsg = new StringBuffer("     <-- SetPortletSessionAttr() for ");
			traceMsg.append(type).append(" with key = ").append(key);
			trace.put(traceMsg.toString());
		}
	}

	/**
	 * Writes value under key in the chosen scope and returns the secret key of the EGL copy, or
	 * null when no copy is written.
	 */
	private String putOnMap(PortletSession pSession, String key, final int scope, final Storage storage, final Object value) throws Exception {
		
		// Same scope mapping as for reads: 1 gives application scope, any other value portlet
		// scope.
		int ps = 2;
		if (scope == 1) {
			ps = 1;
		}

		pSession.setAttribute(key, value, ps);
		// No copy is needed when the stored value is already EGL Storage or when there is no
		// underlying storage, as for primitives and plain Java objects.
		if (value instanceof Storage || storage == null) {
  			return null;
  		} else {
  			// keep the original EGL storage under a secret key so it can be restored on read
  			String eglKey = FacesUtil.secretKeyFor(key);
  			// The copy is always written in application scope (1), whatever the caller's scope;
  			// for example, key cart with scope 2 puts the Java value in portlet scope and its EGL
  			// copy in application scope.
  			if ( storage instanceof AnyRef) {
  				pSession.setAttribute(eglKey, ((AnyRef)storage).value(), 1);
  			} else if (storage instanceof Reference) {
  				// References store the object they point to, and other storage stores a clone.
  				pSession.setAttribute(eglKey, ((Reference)storage).valueObject(), 1);
  			} else {
  				pSession.setAttribute(eglKey, storage.clone(), 1);
  			}
 
  			return eglKey;
  		}

  	}
	/**
	 * Any failure to get the external context, and any session that is not a PortletSession,
	 * raises EGL0765E.
	 */
	private PortletSession getPortletSession(final Program callingProgram) throws Exception {
		ExternalContext ex = null;
		try {
			ex = FacesUtil.getExternalContext();
		} catch (final Exception e) {
			JavartUtil.throwRuntimeException(
				"EGL0765E", JavartUtil.errorMessage(callingProgram, "EGL0765E"), callingProgram);
		}
		Object session = ex.getSession(true);
		if (session == null || !(session instanceof PortletSession)) {
			JavartUtil.throwRuntimeException(
				"EGL0765E", JavartUtil.errorMessage(callingProgram, "EGL0765E"), callingProgram);
		}
		return (PortletSession)session;
	}
	/**
	 * Returns the external request when it is a PortletRequest, without unwrapping; anything else,
	 * or any failure, raises EGL0767E.
	 */
	private PortletRequest getPortletRequest(final Program callingProgram) throws JavartException {
		Object request = null;
		Object response = null;
		PortletRequest portletReq = null;
			try {
				Object extObjRequest = FacesUtil.getExternalContext().getRequest();
				if (extObjRequest != null && extObjRequest instanceof PortletRequest) {
					portletReq = (PortletRequest)extObjRequest;
				} else {
					JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(callingProgram, "EGL0767E"), callingProgram);
				}
			} catch (Exception e) {
				JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(callingProgram, "EGL0767E"), callingProgram);
			}

		return portletReq;
	}

	/**
	 * Like getPortletRequest, but a faces bridge PortletRequestWrapper is unwrapped to the portlet
	 * request inside it, which the credential vault calls receive.
	 */
	private PortletRequest getRawPortletRequest(final Program callingProgram) throws JavartException {
		Object request = null;
		Object response = null;
		PortletRequest portletReq = null;
		try {
			Object extObjRequest = FacesUtil.getExternalContext().getRequest();
			if (extObjRequest == null) {
				JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(callingProgram, "EGL0767E"), callingProgram);
			}
			if (extObjRequest instanceof PortletRequestWrapper) {
				portletReq = ((PortletRequestWrapper)extObjRequest).getPortletRequest();
			} else if (extObjRequest instanceof PortletRequest) {
				portletReq = (PortletRequest)extObjRequest;
			} else {
				JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(callingProgram, "EGL0767E"), callingProgram);
			}
		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(callingProgram, "EGL0767E"), callingProgram);
		}

		return portletReq;
	}

	/**
	 * Prepares an EGL copy read from the session for use by the calling program: containers are
	 * cloned and bound to that program, and other values pass through.
	 */
	private Object processObjFromMap(final Program callingProgram, final Object value) throws JavartException {

		if (value instanceof Container) {
			try {
				Container conTS = (Container)((Container)value).clone();
				JavartUtil.updateProgram(callingProgram, conTS);
				return conTS;
			} catch (final CloneNotSupportedException ce) {
				JavartUtil.throwRuntimeException("EGL0100E", ce.toString(), callingProgram);
				return Null.NULL;
			}

		} else if (value instanceof Container[]) {
			try {
				Container[] cA = (Container[])value;
				// For a plain Container array, each element is replaced in place in the array
				// taken from the session by its clone.
				for (int i = 0; i < cA.length; i++){
					Container tempCon = (Container)cA[i].clone();
					JavartUtil.updateProgram(callingProgram, tempCon);
					cA[i] = tempCon;
				}
				return cA;
			} catch (final CloneNotSupportedException ce) {
				JavartUtil.throwRuntimeException("EGL0100E", ce.toString(), callingProgram);
				return Null.NULL;
			}
		} else if (value instanceof ContainerArray) {
			try {
				ContainerArray cA = (ContainerArray)value;
				int size = cA.size();
				for (int i =0; i < size; i++ ){
					// getElement counts from 1 while set counts from 0; for example, at i = 0
					// element 1 is cloned and stored back at index 0.
					Container tempCon = (Container)cA.getElement(callingProgram, i + 1).clone();
					JavartUtil.updateProgram(callingProgram, tempCon);
					cA.set(i, tempCon);
				}
			return cA;
			} catch (final CloneNotSupportedException ce) {
				JavartUtil.throwRuntimeException("EGL0100E", ce.toString(), callingProgram);
				return Null.NULL;
			}
		} else if (value == null) {
			return Null.NULL;
		} else {
			return value;
		}
	}

	/**
	 * Looks up the portlet service home in JNDI and asks it for the credential vault service; a
	 * missing service or any exception raises EGL0772E.
	 */
	private CredentialVaultService getVaultService(final Program callingProgram) throws JavartException {
		CredentialVaultService cvs = null;
		try {
			InitialContext ic = new InitialContext();
			PortletServiceHome psh = (PortletServiceHome)ic.lookup(PortalLib_Lib.CREDENTIAL_VAULT_SERVICE);
			if (psh != null) {
				Class serviceClass;
				serviceClass = credentialVaultServiceClass;
				// The Class is loaded once and cached in the static field for later calls.
				if (serviceClass == null) {
					try {
						serviceClass = (credentialVaultServiceClass = Class.forName("com.ibm.portal.portlet.service.credentialvault.CredentialVaultService"));
					} catch (ClassNotFoundException cnfe) {
						// NoClassDefFoundError is an Error, not an Exception, so it passes the
						// catch below and reaches the caller as it is.
						throw new NoClassDefFoundError(cnfe.getMessage());
					}
				}
				cvs = (CredentialVaultService)psh.getPortletService(serviceClass);
			}
			if (cvs == null) {
				JavartUtil.throwRuntimeException("EGL0772E", JavartUtil.errorMessage(callingProgram, "EGL0772E"), callingProgram);
			}
		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL0772E", JavartUtil.errorMessage(callingProgram, "EGL0772E"), callingProgram);
		}
		return cvs;
	}

	/**
	 * Fetches the key list from FacesUtil on first use, and again after deserialization, then
	 * reuses it; every add and remove in this class acts on that list.
	 */
	private Vector getSessionAttrs() {
		if (this._sessionAttrs == null) {
			this._sessionAttrs = FacesUtil.getListOfEglSessionAttrKeys();
		}
		return this._sessionAttrs;
	}

}
