package egl.java;

import com.ibm.faces.portlet.httpbridge.PortletRequestWrapper;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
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
import java.util.Map;
import java.util.Vector;

import javax.faces.context.ExternalContext;
import javax.naming.InitialContext;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;

/**
 * Portal functions for EGL programs, covering portlet session attributes, portlet preferences,
 * portlet mode, window state and the credential vault. Each call works on the current Faces
 * external context.
 */
public class PortalLib_Lib extends Program {
    private static final long serialVersionUID = 70L;
  private static final String CONFIG_MODE_VALUE = "config";
  /**
   * This is the JNDI name of the credential vault service home used by getVaultService.
   */
  private static final String CREDENTIAL_VAULT_SERVICE = "portletservice/com.ibm.portal.portlet.service.credentialvault.CredentialVaultService";
  private static final String EDIT_DEFAULTS_MODE_VALUE = "edit_defaults";
  /**
   * Maintain a list of keys for session attributes that we set, so we know what to clear subsequently.
   */
  private transient Vector _sessionAttrs;

	public PortalLib_Lib(RunUnit ru) throws JavartException {
		super("PortalLib", "PortalLib", ru, false, true);
	}


	protected void _constructSystemVariables(){}
	protected void _initUnsavedFields () throws Exception { }


  /**
   * Reads a session attribute in the given scope and returns it wrapped in an AnyRef that carries
   * the key. An EGL item is rebuilt when a signature was stored with the value.
   */
  public AnyRef getPortletSessionAttr(Program program, String key, IntValue scope) throws JavartException {
    Trace trace = program._runUnit().getTrace();
    if (trace.traceIsOn()) {
      trace.put("     --> GetSessionAttr() for   key = " + key);
    }

    // Retain the key as part of the AnyRef
    AnyRef result;
    try {
      // Obtain the Portlet Session object.
      PortletSession portletSession = getPortletSession(program);
      int sessionScope;
      // Scope 1 selects application scope. Any other value, including 0, selects portlet scope,
      // which is the same rule putOnMap applies when storing.
      if (scope.getValue() == 1) {
        sessionScope = PortletSession.APPLICATION_SCOPE;
      } else {
        sessionScope = PortletSession.PORTLET_SCOPE;
      }
      Object o = portletSession.getAttribute(key, sessionScope);
      // The object is cloned before use, so changes the EGL program makes to the returned item do
      // not reach the session until it is set again.
      Object o2 = processObjFromMap(program, o);
      // If the server natively supports EGL Storage objects in the session, just return the stored object.  Otherwise,
      // we have to reconstruct an EGL item from a signature.
      if (o2 instanceof Storage) {
          result = new AnyRef(key, o2);
      }
      else {
        // The signature is looked up under FacesUtil.secretKeyFor(key), the key putOnMap uses when
        // the stored value is not an EGL Storage object. When a signature is found, an EGL item of
        // the original type is rebuilt from it and filled from the stored value.
        Object secretKeyChars = FacesUtil.getSessionMap().get(FacesUtil.secretKeyFor(key));
        // Only a char array counts as a signature, because putOnMap stores it with
        // keySignature.toCharArray(). Anything else under the secret key is ignored, and the
        // stored object is returned as is.
        if (secretKeyChars instanceof char[]) {
          String secret = new String((char[]) secretKeyChars);
          Object targetObj = JavartUtil.createItemFromSignature(secret, program);
          if (targetObj instanceof Reference){
             // dereference the object
             targetObj = ((Reference)targetObj).valueObject();
          }
          
          // Byte storage is loaded into the rebuilt item through loadFromBufferNullable.
          // processObjFromMap has already cloned the buffer and set its position to 0, so loading
          // starts at the first byte and leaves the session copy untouched.
          if (o2 instanceof ByteStorage && targetObj instanceof JavartSerializable) {
            ((JavartSerializable) targetObj).loadFromBufferNullable((ByteStorage) o2, program);
            result = new AnyRef(key, targetObj);
          }
          else if (targetObj instanceof DynamicArray) {
              JavartUtil.assignDataToEGLArray(program, o2, ((DynamicArray)targetObj));
              result = new AnyRef(key, targetObj);
          }
          else {
              // For any other target, the assignment converts the stored Java object into the
              // rebuilt EGL item, and that result is returned.
              result = new AnyRef(key, Assign.run(program, targetObj, o2));
          }
        }
        else {
          // Without a signature, the object is returned as stored. An example is the Java wrappers
          // written by the primitive overloads, which pass a null storage.
          result = new AnyRef(key, o2);
        }
      }
    }
    catch (Exception e) {
        JavartUtil.throwRuntimeException("EGL0760E", JavartUtil.errorMessage(program, "EGL0760E"), program);
        result = new AnyRef(key, Null.NULL);
    }
    if (trace.traceIsOn())
          trace.put("     <-- GetSessionAttr() for   key = " + key);
    return result;
  }

  /**
   * The reset is not persisted until savePreferences is called.
   */
  public void resetPreference(Program program, String prefName) throws JavartException {
    PortletRequest request = getPortletRequest(program);

    try {
      // Reset the preference.  This does not persist the changes.
      request.getPreferences().reset(prefName);
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0768E", JavartUtil.errorMessage(program, "EGL0768E", new Object[] { prefName, e.getMessage()}), program);
    }
  }

  public void savePreferences(Program program) throws JavartException {
    PortletRequest request = getPortletRequest(program);

    try {
      // Persist the changes made to any preferences.
      request.getPreferences().store();
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0769E", JavartUtil.errorMessage(program, "EGL0769E", new Object[] { e.getMessage() }), program);
    }
  }

  public void setPreferenceValue(Program program, String prefName, StringValue value) throws JavartException {
    PortletRequest request = getPortletRequest(program);

    try {
      String prefValue;
      // A null status of -1 marks an EGL null, which is passed to setValue as a Java null.
      if (value.getNullStatus() == -1) {
        prefValue=null;
      } else {
        prefValue = value.getValue();
      }
      // Set the preference.  This does not persist the changes.
      request.getPreferences().setValue(prefName, prefValue);
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0770E", JavartUtil.errorMessage(program, "EGL0770E", new Object[] { prefName, e.getMessage() }), program);
    }
  }


    public void setPreferenceValues(Program program, StringValue prefName, StringArrayRef value) throws JavartException {
        PortletRequest request = getPortletRequest(program);
        StringArray prefValueArray = value.value();
        String[] prefValues = (String[])null;
        // A null array reference is passed to setValues as a null array.
        if (prefValueArray != null) {
            prefValues = prefValueArray.toPrimitiveArray();
        }

        try {
            // Set the preference.  This does not persist the changes.
            request.getPreferences().setValues(prefName.getValue(), prefValues);
        } catch (Exception e) {
            JavartUtil.throwRuntimeException("EGL0770E", JavartUtil.errorMessage(program, "EGL0770E", new Object[] { prefName, e.getMessage() }), program);
        }
    }

    public StringValue getPreferenceValue(Program program, String prefName, StringValue defaultValue) throws JavartException {
    PortletRequest request = getPortletRequest(program);
    // The result is nullable and stays null unless the preference lookup returns a value. A
    // missing preference with a null default therefore yields EGL null.
    StringValue result = (StringValue)ItemFactory.createString("STRING?", true);
    String r = null;

    try {
      String newDefault;
      // A null status of -1 marks an EGL null. It is passed to the preferences as a Java null
      // default.
      if (defaultValue.getNullStatus() == -1) {
        newDefault=null;
      } else {
        newDefault = defaultValue.getValue();
      }
      r = request.getPreferences().getValue(prefName, newDefault );
      if (r != null) {
      result.setValue(r);
      result.setNullStatus(0);
      }
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0771E", JavartUtil.errorMessage(program, "EGL0771E", new Object[] { prefName, e.getMessage() }), program);
    }

    return result;
  }

  public StringArrayRef getPreferenceValues(Program program, StringValue prefName, StringArrayRef defaultValue) throws JavartException {
    PortletRequest request = getPortletRequest(program);
    Object dummy;
    // The result starts with no array and keeps it when getValues returns null.
    StringArrayRef result = new StringArrayRef("STRING?[]", null, "1?S;");
    String[] prefValues = (String[])null;

    try {
      dummy = defaultValue.valueObject();
      String[] newDefault = (String[])null;
      // Both a Java null and Null.NULL mean that no default array is passed.
      if (dummy != null && dummy != Null.NULL) {
          StringArray defaultArray = defaultValue.value();
          newDefault = defaultArray.toPrimitiveArray();
      }
      prefValues = request.getPreferences().getValues(prefName.getValue(), newDefault);
      if (prefValues != null) {
          // The values are copied into a new EGL string array, which then becomes the value of the
          // result reference.
          StringArray tempArray = new StringArray("temp",program,0,prefValues.length,Integer.MAX_VALUE,-1,"1?S;");
          JavartUtil.assignDataToEGLArray(program, prefValues, tempArray);
          result.update(tempArray);
      }
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0771E", JavartUtil.errorMessage(program, "EGL0771E", new Object[] { prefName, e.getMessage() }), program);
    }

    return result;
  }

  public BooleanValue isPreferenceReadOnly(Program program, String key) throws JavartException {
    // The result stays false unless the preference is actually read.
    BooleanValue result = (BooleanValue)ItemFactory.createBoolean("BOOLEANTEMP", false);
    result.setValue(false);
    if (key == null) {
      JavartUtil.throwRuntimeException("EGL0766E", JavartUtil.errorMessage(program, "EGL0766E", new Object[] { "isPreferenceReadOnly" }), program);
    }
    else {
      PortletRequest request = getPortletRequest(program);
      boolean ro = request.getPreferences().isReadOnly(key);
      result.setValue(ro);
    }
    return result;
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current portlet session.  If an attribute already
   * exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  container - the item to be stored in the session.
   * @throws JavartException
   */

  public void setPortletSessionAttr(Program program, String key, Container container, IntValue scope) throws JavartException {
    setSessionData(program, key, container, scope.getValue(), JavartUtil.convertEglContainerToJavaObject(program, container), "Container");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an attribute already
   * exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  array - the item to be stored in the session.
   * @throws JavartException
   */

  public void setPortletSessionAttr(Program program, String key, DynamicArray array, IntValue scope) throws JavartException {
    setSessionData(program, key, array, scope.getValue(), JavartUtil.convertEglItemArrayToJavaObjectArray(program, array), "DynamicArray");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an attribute already
   * exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  o - the item to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, Object o, IntValue scope) throws JavartException {
    // The overload is chosen by runtime type in this order. Any other object is stored with a null
    // storage, so no signature is kept and it reads back unchanged.
    if (o instanceof Container) {
      setPortletSessionAttr(program, key, (Container)o,scope);
    }
    else if (o instanceof DynamicArray) {
      setPortletSessionAttr(program, key, (DynamicArray)o,scope);
    }
    else if (o instanceof Reference) {
      setPortletSessionAttr(program, key, (Reference)o,scope);
    }
    else if (o instanceof Value) {
      setPortletSessionAttr(program, key, (Value)o,scope);
    }
    else {
      setSessionData(program, key, (Value)null, scope.getValue(), o, "Java Object");
    }
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an attribute already
   * exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  ref - the reference to an item that is to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, Reference ref, IntValue scope) throws JavartException {
    System.out.println("setting session attribute for a reference with key " + key);
    setSessionData(program, key, ref, scope.getValue(), JavartUtil.convertEglItemArrayToJavaObjectArray(program, ref), "Reference");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an attribute already
   * exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  value - the item to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, Value value, IntValue scope) throws JavartException {
    setSessionData(program, key, value, scope.getValue(), JavartUtil.convertEglItemToJavaObject(program, value), "Value");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an
   * attribute already exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  shortValue - the value to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, short shortValue, IntValue scope) throws JavartException {
    // Primitive values are stored as Java wrappers with no EGL item, so they read back as the
    // wrapper object.
    Short aShort = new Short(shortValue);
    setSessionData(program, key,(Value)null,scope.getValue(),aShort , "Java short");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an
   * attribute already exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  intValue - the value to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, int intValue, IntValue scope) throws JavartException {
    Integer anInt = new Integer(intValue);
    setSessionData(program, key, (Value)null, scope.getValue(), anInt, "Java int");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an
   * attribute already exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  longValue - the value to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, long longValue, IntValue scope) throws JavartException {
    Long aLong = new Long(longValue);
    setSessionData(program, key, (Value)null, scope.getValue(), aLong, "Java long");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an
   * attribute already exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  floatValue - the value to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, float floatValue, IntValue scope) throws JavartException {
    Float aFloat = new Float(floatValue);
    setSessionData(program, key, (Value)null, scope.getValue(), aFloat, "Java float");
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an
   * attribute already exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  doubleValue - the value to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, double doubleValue, IntValue scope) throws JavartException {
    Double aDouble = new Double(doubleValue);
    setSessionData(program, key, (Value)null, scope.getValue(), aDouble, "Java double");
  }

  public void clearPortletSessionAttr(Program program, String key, IntValue scope) throws JavartException {
    // A null or empty key is silently ignored. Nothing is removed and no error is raised.
    if (key == null || key.length() == 0) {
      return;
    }

    try {
      PortletSession portletSession = getPortletSession(program);
      // The value and its signature are removed together, and both keys are dropped from the
      // tracked list. If only one were removed, a later read could rebuild a stale type.
      int sessionScope = (scope.getValue() == 1) ? PortletSession.APPLICATION_SCOPE : PortletSession.PORTLET_SCOPE;
      portletSession.removeAttribute(key,sessionScope);
      getSessionAttrs().remove(key);
      String internalKey = FacesUtil.secretKeyFor(key);
      portletSession.removeAttribute(internalKey,sessionScope);
      getSessionAttrs().remove(internalKey);
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0760E", JavartUtil.errorMessage(program, "EGL0760E"), program);
    }
  }

  /**
   * <p>
   * Sets (adds) the value for a particular attribute into the current session.  If an
   * attribute already exists with the same key, it is replaced with the given value.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the key for the attribute.
   * @param  boolValue - the value to be stored in the session.
   * @throws JavartException
   */
  public void setPortletSessionAttr(Program program, String key, boolean boolValue, IntValue scope) throws JavartException {
    Boolean aBool = new Boolean(boolValue);
    setSessionData(program, key, (Value)null, scope.getValue(), aBool, "Java boolean");
  }

  public void setPortletMode(Program program, IntValue mode) throws JavartException {
    Object extResponse = FacesUtil.getExternalContext().getResponse();

    // The mode can only be set during the action phase, when the response is an ActionResponse.
    if (extResponse instanceof ActionResponse) {
      ActionResponse rawResponse = (ActionResponse) extResponse;
      PortletMode portletMode = null;

      // These codes must match those returned by getPortletMode: 1 EDIT, 2 HELP, 3 VIEW, 4 config,
      // 5 edit_defaults.
      switch (mode.getValue()) {
        case 1:
          portletMode = PortletMode.EDIT;
          break;
        case 2:
          portletMode = PortletMode.HELP;
          break;
        case 3:
          portletMode = PortletMode.VIEW;
          break;
        case 4:
          portletMode = new PortletMode(CONFIG_MODE_VALUE);
          break;
        case 5:
          portletMode = new PortletMode(EDIT_DEFAULTS_MODE_VALUE);
          break;
      }
      try {
        rawResponse.setPortletMode(portletMode);
      }
      catch (Exception e) {
        JavartUtil.throwRuntimeException("EGL0761E", JavartUtil.errorMessage(program, "EGL0761E", new Object[] { e.getMessage() }), program);
      }
    }
    else {
      // The mode can only be changed through an action response.
      JavartUtil.throwRuntimeException("EGL0763E", JavartUtil.errorMessage(program, "EGL0763E"), program);
    }
  }

  public IntValue getPortletMode(Program program) throws JavartException {
    PortletRequest request = getPortletRequest(program);

    IntValue result = ItemFactory.createInt("PortletMode", false);
    PortletMode mode = request.getPortletMode();

    if (mode.equals(PortletMode.EDIT)) {
      result.setValue(1);
    }
    else if (mode.equals(PortletMode.HELP)) {
      result.setValue(2);
    }
    else if (mode.equals(PortletMode.VIEW)) {
      result.setValue(3);
    }
    else if (CONFIG_MODE_VALUE.equals(mode.toString())) {
      result.setValue(4);
    }
    else if (EDIT_DEFAULTS_MODE_VALUE.equals(mode.toString())) {
      result.setValue(5);
    }

    return result;
  }

  public void setWindowState(Program program, IntValue state) throws JavartException {
    Object extResponse = FacesUtil.getExternalContext().getResponse();

    if (extResponse instanceof ActionResponse) {
      ActionResponse rawResponse = (ActionResponse) extResponse;
      WindowState windowState = null;

      // These codes must match those returned by getWindowState: 1 MINIMIZED, 2 MAXIMIZED, 3
      // NORMAL.
      switch (state.getValue()) {
        case 1:
          windowState = WindowState.MINIMIZED;
          break;
        case 2:
          windowState = WindowState.MAXIMIZED;
          break;
        case 3:
          windowState = WindowState.NORMAL;
          break;
      }
      try {
        rawResponse.setWindowState(windowState);
      }
      catch (Exception e) {
        JavartUtil.throwRuntimeException("EGL0762E", JavartUtil.errorMessage(program, "EGL0762E"), program);
      }
    }
    else {
      // The window state can only be changed through an action response.
      JavartUtil.throwRuntimeException("EGL0764E", JavartUtil.errorMessage(program, "EGL0764E"), program);
    }
  }

  public IntValue getWindowState(Program program) throws JavartException {
    PortletRequest request = getPortletRequest(program);

    IntValue result = ItemFactory.createInt("WindowState", false);
    WindowState state = request.getWindowState();
    if (state.equals(WindowState.MAXIMIZED))
      result.setValue(2);
    else if (state.equals(WindowState.MINIMIZED))
      result.setValue(1);
    else
      result.setValue(3);  // NORMAL or any other state

    return result;
  }

  public StringValue createVaultSlot(Program program, StringValue name, IntValue persistOption, BooleanValue userPasswordMapped,
                                     BooleanValue credentialCaching) throws JavartException {
    StringValue result = ItemFactory.createString("STRING?", true);
    CredentialVaultService vaultService = getVaultService(program);

    try {
      PortletRequest rawRequest = getRawPortletRequest(program);

      // Empty maps; no additional slot data is given.
      Map segmentIds = new HashMap();
      Map segmentValues = new HashMap();

      // Create the slot and return the ID of the new slot.
      result.setValue(vaultService.createCredentialSlot(name.getValue(),
                                                              vaultService.getDefaultUserCredentialSegmentId(),
                                                              segmentIds, segmentValues, persistOption.getValue(),
                                                              userPasswordMapped.getValue(),
                                                              credentialCaching.getValue(), rawRequest).getSlotId());
    }
    catch (CredentialVaultException e) {
      JavartUtil.throwRuntimeException("EGL0774E", JavartUtil.errorMessage(program, "EGL0774E", new Object[] { e.getMessage() }), program);
    }

    return result;
  }

  public void deleteVaultSlot(Program program, StringValue name) throws JavartException {
    CredentialVaultService vaultService = getVaultService(program);

    try {
      vaultService.deleteCredentialSlot(name.getValue());
    }
    catch (CredentialVaultException e) {
      JavartUtil.throwRuntimeException("EGL0775E", JavartUtil.errorMessage(program, "EGL0775E", new Object[] { e.getMessage() }), program);
    }
  }

  public BooleanValue getCredential(Program program, StringValue slotName, StringItem userIdCopy, StringValue userId,
                                    StringItem passwordCopy, StringValue password) throws JavartException {
    CredentialVaultService vaultService = getVaultService(program);
    PortletRequest rawRequest = getRawPortletRequest(program);
    BooleanValue result = ItemFactory.createBoolean("CredentialReturn", false);

    try {
      // Set up an empty Map for properties.
      Map props = new HashMap();

      // Retrieve the credential from the specified slot.
      UserPasswordPassiveCredential cred = (UserPasswordPassiveCredential) vaultService.getCredential(slotName.getValue(),
                                                                                          "UserPasswordPassive", props,
                                                                                          rawRequest);
      // Return the credential data.
      Assign.run(program, userIdCopy, cred.getUserId());
      // The vault returns the password as a char array, and it is turned into a String for the EGL
      // assignment.
      Assign.run(program, passwordCopy, new String(cred.getPassword()));
      Assign.run(program, userId, userIdCopy);
      Assign.run(program, password, passwordCopy);

      result.setValue(true);
    }
    catch (CredentialSecretNotSetException e) {
      userIdCopy.setNullStatus(-1);
      passwordCopy.setNullStatus(-1);

    }
    catch (CredentialVaultException e) {
      JavartUtil.throwRuntimeException("EGL0773E", JavartUtil.errorMessage(program, "EGL0773E", new Object[] { slotName.getValue(), e.getMessage() }), program);
    }
    return result;
  }

  public void setCredential(Program program, StringValue name, StringValue user, StringValue password) throws JavartException {
    CredentialVaultService vaultService = getVaultService(program);
    PortletRequest rawRequest = getRawPortletRequest(program);

    try {
      // The vault takes the password as a char array.
      vaultService.setCredentialSecretUserPassword(name.getValue(), user.getValue(), password.getValue().toCharArray(),
                                                   rawRequest);
    }
    catch (CredentialVaultException e) {
      JavartUtil.throwRuntimeException("EGL0776E", JavartUtil.errorMessage(program, "EGL0776E", new Object[] { e.getMessage() }), program);
    }
  }

  /**
   * <p>
   * Internal method to set a data item into the Portlet Session.
   *
   * <p>
   * The value is stored under the given key.  If the value is not an EGL Storage object and the
   * original EGL item is known, the signature of that item is also stored under a second (secret) key,
   * so that getPortletSessionAttr can rebuild the EGL item from it.
   *
   * @param  program - the program that is calling this method.
   * @param  key - the session key for the value.
   * @param  storage - the original EGL item, or <code>null</code>.
   * @param  scope - 1 for application scope, otherwise portlet scope.
   * @param  value - the value to be stored in the session.
   * @param  type - the kind of value, used in trace output.
   * @throws JavartException
   */
  private void setSessionData(Program program, String key, Storage storage, int scope, Object value, String type) throws JavartException {
    Trace trace = program._runUnit().getTrace();
    if (trace.traceIsOn()){
      trace.put("     --> SetPortletSessionAttr() for " + type + " with key = " + key);
    }

    // Retrieve the external context to set attributes in the Portlet session context.
    ExternalContext context = null;
    try {
        context = FacesUtil.getExternalContext();
    } catch (Exception e) {
        JavartUtil.throwRuntimeException("EGL0760E", JavartUtil.errorMessage(program, "EGL0760E", new Object[] { key, e.getMessage() }), program);
    }

    String secretKey = null;
    Object insertedValue = null;
    // Passing true creates the session if none exists yet.
    Object sessionObj = context.getSession(true);
    if (sessionObj == null || !(sessionObj instanceof PortletSession))
    {
      JavartUtil.throwRuntimeException("EGL0765E", JavartUtil.errorMessage(program, "EGL0765E"), program);
    }
    PortletSession session = (PortletSession)sessionObj;
    try {
      // Both the value key and any secret key are recorded in the list of EGL session keys, with
      // duplicates skipped, so a later clear can find and remove them.
      secretKey = putOnMap(session, key, scope, storage,value);
    if (! getSessionAttrs().contains(key)) {
    		getSessionAttrs().add(key);
    }
    if (secretKey!=null&&!getSessionAttrs().contains(secretKey)) {
    		getSessionAttrs().add(secretKey);
    }
    } catch (Exception e) {
    		JavartUtil.throwRuntimeException( "EGL0760E", JavartUtil.errorMessage(program,"EGL0760E", new Object[] { key, e.getMessage() }),  program );
    } 
    if (trace.traceIsOn()){
        trace.put("     <-- SetPortletSessionAttr() for " + type + " with key = " + key);
    }
  }

  /**
   * Place value into the portlet session.  If the value is not an EGL Storage object, the signature
   * of the given storage is stored as well.
   * @param session
   * @param key
   * @param scope
   * @param storage
   * @param value
   * @return the secret key under which the signature was stored, or <code>null</code>
   */
  private String putOnMap(PortletSession session, String key, int scope,Storage storage, Object value) throws Exception {
    Object obj = value;
    // The value is stored with its program set to null. processObjFromMap later calls
    // updateProgram with the program that reads it, so a stored object is tied to the reader
    // rather than the writer.
    JavartUtil.updateProgram(null, obj);
    int sessionScope = PortletSession.PORTLET_SCOPE;
    // This is the same mapping that getPortletSessionAttr uses: 1 means application scope and
    // every other value means portlet scope.
    if (scope==1) sessionScope = PortletSession.APPLICATION_SCOPE;
    session.setAttribute(key, obj, sessionScope);

    // Storage objects are returned directly on read, so no signature is written for them and no
    // secret key is returned.
    if (obj instanceof Storage)
      return null;

    if (storage != null) {
      String keySignature = storage.signature();
      // A null or empty signature means no secret key is written. The value then reads back as the
      // plain Java object.
      if (keySignature != null && keySignature.length()!=0) {
         String secretKey = FacesUtil.secretKeyFor(key);
         // The signature is stored as a char array, in the same scope as the value, under the
         // secret key derived from the same key.
         session.setAttribute(secretKey, keySignature.toCharArray(), sessionScope);
         return secretKey;
      }
    }
    return null;
  }


  /**
   * Obtain the portlet session from the Faces external context.
   * @param program - the program that is calling this method
   */
  private PortletSession getPortletSession(Program program) throws Exception {
    // Obtain the Faces ExternalContext object.  Remember to catch any problems that may occur.
    ExternalContext context = null;
    try {
      context = FacesUtil.getExternalContext();
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0765E", JavartUtil.errorMessage(program, "EGL0765E"), program);
    }

    Object sessionObj = context.getSession(true);
    if (sessionObj == null || !(sessionObj instanceof PortletSession)) {
      JavartUtil.throwRuntimeException("EGL0765E", JavartUtil.errorMessage(program, "EGL0765E"), program);
    }
    return (PortletSession) sessionObj;
  }

  /**
   * Obtain the portlet request from the Faces external context.
   * @param program - the program that is calling this method
   */
  private PortletRequest getPortletRequest(Program program) throws JavartException {

    Object context = null;
    Object request = null;
    PortletRequest portletRequest = null;
    try {
      context = FacesUtil.getExternalContext();
      request = ((ExternalContext)context).getRequest();
      // Only a request that is already a PortletRequest is accepted. Anything else, including a
      // null request, raises EGL0767E.
      if (request == null || !(request instanceof PortletRequest)) {
        JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(program, "EGL0767E"), program);
      }
      else {
        portletRequest = (PortletRequest)request;
      }
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(program, "EGL0767E"), program);
    }

    return portletRequest;
  }

  private PortletRequest getRawPortletRequest(Program program) throws JavartException {
    Object context = null;
    Object request = null;
    PortletRequest portletRequest = null;
    try {
      context = FacesUtil.getExternalContext();
    	request = ((ExternalContext)context).getRequest();
      if (request == null) { 
          JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(program, "EGL0767E"), program);
      }
      // The credential vault calls get the underlying portlet request, so a PortletRequestWrapper
      // is unwrapped here. getPortletRequest does not unwrap it.
      if (request instanceof PortletRequestWrapper) {
    	  portletRequest = ((PortletRequestWrapper)request).getPortletRequest();
      }
      else if (request instanceof PortletRequest) {
      	portletRequest = (PortletRequest)request;
      } else {
          JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(program, "EGL0767E"), program);
      }
    }
    catch (Exception e) {
    	JavartUtil.throwRuntimeException("EGL0767E", JavartUtil.errorMessage(program, "EGL0767E"), program);
    }

    return portletRequest;
  }
  
  /**
   * This method clones the EGL objects read from the Portal session (stored there by the
   * "setPortletSessionAttr" methods), so the objects returned to the EGL program are copies.
   * Container and Reference arrays keep the stored array, with each element replaced by a clone.
   * Finally the object is updated to refer to the current EGL program.
   * 
   * @param program
   * @param obj
   * @return
   * @throws JavartException
   */
  private Object processObjFromMap(Program program, Object obj) throws JavartException {
    Object outObj = null;

    if (obj instanceof Container) {
        try {
            outObj = ((Container)obj).clone();
        } catch (CloneNotSupportedException e) {
            JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
        }
    }
    else if (obj instanceof Container[]) {
        try {
            Container[] containers = (Container[]) obj;
            // Null entries are left as they are. Each non-null entry is replaced in the same array
            // by its clone.
            for (int i = 0; i < containers.length; i++) {
              if (containers[i] != null)
                containers[i] = (Container) containers[i].clone();
            }
            outObj = containers;
        } catch (CloneNotSupportedException e) {
            JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
        }
    }
    else if (obj instanceof Reference[]) {
        try {
            Reference[] references = (Reference[]) obj;
            for (int i = 0; i < references.length; i++) {
              if (references[i] != null)
                references[i] = (Reference) references[i].clone();
            }
            outObj = references;
        } catch (CloneNotSupportedException e) {
            JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
        }
    }
    else if (obj instanceof DynamicArray) {
        try {
          outObj = ((DynamicArray) obj).clone();
        } catch (CloneNotSupportedException e) {
            JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
        }
    }
    else if (obj instanceof ByteStorage) {
      try {
        outObj = ((ByteStorage) obj).clone();
        ((ByteStorage)outObj).setPosition(0);
        } catch (CloneNotSupportedException e) {
          JavartUtil.throwRuntimeException("EGL0100E", e.toString(), program);
        }
    }
    else {
      outObj = obj;
    }

    // A missing attribute stays null and is not passed to updateProgram.
    if (outObj != null)
      JavartUtil.updateProgram(program, outObj);

    return outObj;

  }

  private CredentialVaultService getVaultService(Program program) throws JavartException {
    CredentialVaultService credentialVaultService = null;

    try {
      PortletServiceHome portletServiceHome =  (PortletServiceHome) new InitialContext().lookup(CREDENTIAL_VAULT_SERVICE);
      if (portletServiceHome != null) {
        // The service class is resolved once and cached in a static field, while the JNDI lookup
        // of the service home runs on every call.
        if (credentialVaultServiceClass == null)
            try {
                credentialVaultServiceClass = Class
                    .forName("com.ibm.portal.portlet.service.credentialvault.CredentialVaultService");
            } catch (ClassNotFoundException e) {
                // A missing class is rethrown as an Error, so the catch of Exception below does
                // not turn it into EGL0772E.
                throw new NoClassDefFoundError(e.getMessage());
            }
        credentialVaultService = (CredentialVaultService) portletServiceHome.getPortletService(credentialVaultServiceClass);
      }

      if (credentialVaultService == null) {
        JavartUtil.throwRuntimeException("EGL0772E", JavartUtil.errorMessage(program, "EGL0772E"), program);
      }
    }
    catch (Exception e) {
      JavartUtil.throwRuntimeException("EGL0772E", JavartUtil.errorMessage(program, "EGL0772E"), program);
    }
    return credentialVaultService;
  }

  /**
   * The field is transient, so it is null after deserialization and is fetched again from
   * FacesUtil on first use.
   */
  private Vector getSessionAttrs() {
    if (_sessionAttrs == null) {
        _sessionAttrs = FacesUtil.getListOfEglSessionAttrKeys();
    	}
    return _sessionAttrs;
  }
  


  static Class  credentialVaultServiceClass;

}
