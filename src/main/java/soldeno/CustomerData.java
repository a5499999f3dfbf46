/*
 * Backs a web page that shows a signed-in customer's directory details in seven string fields.
 * Before rendering, $onPrerender fetches a user object from the session under a key held by the
 * user-object library and copies it into userObject. It then either records an error or fills the
 * fields from the object's groups and attributes through the LDAP library. Each field reaches the
 * page through a string getter and setter pair, plus a _Ref setter that binds a component to an
 * edit object kept under the field's qualified name. Libraries are loaded on first use and cached
 * in fields.
 */
package soldeno;

import com.ibm.egl.ldap.LDAPLib_Lib;
import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.operations.As;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.IsNull;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.PageBeanException;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.util.FacesItem2Java;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.Java2FacesItem;

import egl.java.J2EELib_Lib;

import javax.faces.component.UIComponent;

import libraries.UserObject;
import libraries.UserObjectLib_Lib;

public class CustomerData extends FacesHandlerBean {
   private static final long serialVersionUID = 70L;
	/**
	 * ezeProgram is this object itself, so every call made through ezeProgram in this class reads
	 * and writes the same instance's fields and libraries.
	 */
	public final CustomerData ezeProgram = this;
/**
 * Holds the user object taken from the session during prerender; setFieldsFromUserObject reads its
 * groups and attributes.
 */
public UserObject userObject = new UserObject ( "userObject", null, this, -2, "Tlibraries/UserObject;" );
/**
 * The seven string fields below are the page's displayed values; they are filled only by
 * setFieldsFromUserObject and are read and written through the *_AsString accessors.
 */
public StringValue name = new StringItem ( "name", -2, "S;" );
public StringValue address = new StringItem ( "address", -2, "S;" );
public StringValue phoneNumber = new StringItem ( "phoneNumber", -2, "S;" );
public StringValue title = new StringItem ( "title", -2, "S;" );
public StringValue emailAddress = new StringItem ( "emailAddress", -2, "S;" );
public StringValue company = new StringItem ( "company", -2, "S;" );
public StringValue businessCategory = new StringItem ( "businessCategory", -2, "S;" );
public CustomerData() throws Exception {
	super( "CustomerData", _startupInfo(), true, 7 );
	_setPageName( "sample/customerData.jsp" );
	_setCancelOnPageTransition(false);
	// Initial values and the record table list are set up and the init routine runs before
	// _startPage, so the page starts only after every setup step here has run.
	_setInitialValues();
	_populateRecordTableList();
  $initCustomerData(this);
	_startPage();
}

public boolean _v6CharNumBehavior() {
	return false;
}

public boolean _v6SqlNullableBehavior() {
	return false;
}

public UserObjectLib_Lib libraries__UserObjectLib;
/**
 * Loads the user-object library through the run unit on the first call and keeps it in the field,
 * so the repeated calls made during prerender reuse one instance.
 */
public UserObjectLib_Lib eze$getlibraries__UserObjectLib() throws JavartException {
  if ( libraries__UserObjectLib == null ) {
    libraries__UserObjectLib = (UserObjectLib_Lib) ezeProgram._runUnit().loadLibrary( "libraries.UserObjectLib_Lib" );
  }
  return libraries__UserObjectLib;
}
public LDAPLib_Lib com__ibm__egl__ldap__LDAPLib;
/**
 * Same load-once pattern for the LDAP library, which setFieldsFromUserObject calls once for each
 * field it fills.
 */
public LDAPLib_Lib eze$getcom__ibm__egl__ldap__LDAPLib() throws JavartException {
  if ( com__ibm__egl__ldap__LDAPLib == null ) {
    com__ibm__egl__ldap__LDAPLib = (LDAPLib_Lib) ezeProgram._runUnit().loadLibrary( "com.ibm.egl.ldap.LDAPLib_Lib" );
  }
  return com__ibm__egl__ldap__LDAPLib;
}
/**
 * Same load-once pattern for the J2EE library, used in prerender to read the session attribute.
 */
public J2EELib_Lib eze$getegl__java__J2EELib() throws JavartException {
  if ( egl__java__J2EELib == null ) {
    egl__java__J2EELib = (J2EELib_Lib) (Object) ezeProgram._runUnit().loadLibrary( "egl.java.J2EELib_Lib" );
  }
  return egl__java__J2EELib;
}

/**
 * With no install-area property, or an empty one, the handler starts without a properties file.
 * When the property is set, it starts with soldeno/CustomerData.properties and the opposite
 * pair of flags.
 */
public static StartupInfo _startupInfo() {
	String lwiLoc = System.getProperty("com.ibm.lwi.installArea");
	if (lwiLoc == null || lwiLoc.length() == 0) {
		return new StartupInfo("CustomerData", null, true, false);
	}
	return new StartupInfo("CustomerData", "soldeno/CustomerData.properties", false, true);
}

/**
 * Returns name as a plain string for the page; the accessors for the other fields below follow the
 * same pattern with their own names.
 */
public String getname_AsString() throws PageBeanException {
	return FacesItem2Java.asString(ezeProgram, this.name);
}

/**
 * Writes a page-supplied string into name; the key CustomerData.name is the same one setname_Ref
 * uses to store and look up its edit.
 */
public void setname_AsString(String newValue) throws PageBeanException {
	Java2FacesItem.asString(ezeProgram, this.name, "CustomerData.name", newValue);
}

/**
 * Always returns null, so the page cannot read back a bound component; binding happens only in the
 * setter.
 */
public UIComponent getname_Ref() {
	return null;
}

/**
 * Does nothing unless the component needs binding. Otherwise it looks up the edit stored under
 * CustomerData.name, creating and registering one on first use, so repeated calls reuse a single
 * edit per field before binding it to the component. The same steps repeat for every field below,
 * each with its own key.
 */
public void setname_Ref(UIComponent comp) throws PageBeanException {
	if (FacesUtil.isBindingRequired(comp)) {
		CharItemEdit edit = (CharItemEdit) _locateEdit("CustomerData.name");
		if (edit == null) {
			edit = new CharItemEdit(ezeProgram);
			edit.setType(EglBeanItemType.STRING);
			edit.setUIType(2);
			_addEdit("CustomerData.name", edit);
		}
		_bindEditToComponent(comp, edit);
	}
}

public String getaddress_AsString() throws PageBeanException {
	return FacesItem2Java.asString(ezeProgram, this.address);
}

public void setaddress_AsString(String newValue) throws PageBeanException {
	Java2FacesItem.asString(ezeProgram, this.address, "CustomerData.address", newValue);
}

public UIComponent getaddress_Ref() {
	return null;
}

public void setaddress_Ref(UIComponent comp) throws PageBeanException {
	if (FacesUtil.isBindingRequired(comp)) {
		CharItemEdit edit = (CharItemEdit) _locateEdit("CustomerData.address");
		if (edit == null) {
			edit = new CharItemEdit(ezeProgram);
			edit.setType(EglBeanItemType.STRING);
			edit.setUIType(2);
			_addEdit("CustomerData.address", edit);
		}
		_bindEditToComponent(comp, edit);
	}
}

public String getphoneNumber_AsString() throws PageBeanException {
	return FacesItem2Java.asString(ezeProgram, this.phoneNumber);
}

public void setphoneNumber_AsString(String newValue) throws PageBeanException {
	Java2FacesItem.asString(ezeProgram, this.phoneNumber, "CustomerData.phoneNumber", newValue);
}

public UIComponent getphoneNumber_Ref() {
	return null;
}

public void setphoneNumber_Ref(UIComponent comp) throws PageBeanException {
	if (FacesUtil.isBindingRequired(comp)) {
		CharItemEdit edit = (CharItemEdit) _locateEdit("CustomerData.phoneNumber");
		if (edit == null) {
			edit = new CharItemEdit(ezeProgram);
			edit.setType(EglBeanItemType.STRING);
			edit.setUIType(2);
			_addEdit("CustomerData.phoneNumber", edit);
		}
		_bindEditToComponent(comp, edit);
	}
}

public String gettitle_AsString() throws PageBeanException {
	return FacesItem2Java.asString(ezeProgram, this.title);
}

public void settitle_AsString(String newValue) throws PageBeanException {
	Java2FacesItem.asString(ezeProgram, this.title, "CustomerData.title", newValue);
}

public UIComponent gettitle_Ref() {
	return null;
}

public void settitle_Ref(UIComponent comp) throws PageBeanException {
	if (FacesUtil.isBindingRequired(comp)) {
		CharItemEdit edit = (CharItemEdit) _locateEdit("CustomerData.title");
		if (edit == null) {
			edit = new CharItemEdit(ezeProgram);
			edit.setType(EglBeanItemType.STRING);
			edit.setUIType(2);
			_addEdit("CustomerData.title", edit);
		}
		_bindEditToComponent(comp, edit);
	}
}

public String getemailAddress_AsString() throws PageBeanException {
	return FacesItem2Java.asString(ezeProgram, this.emailAddress);
}

public void setemailAddress_AsString(String newValue) throws PageBeanException {
	Java2FacesItem.asString(ezeProgram, this.emailAddress, "CustomerData.emailAddress", newValue);
}

public UIComponent getemailAddress_Ref() {
	return null;
}

public void setemailAddress_Ref(UIComponent comp) throws PageBeanException {
	if (FacesUtil.isBindingRequired(comp)) {
		CharItemEdit edit = (CharItemEdit) _locateEdit("CustomerData.emailAddress");
		if (edit == null) {
			edit = new CharItemEdit(ezeProgram);
			edit.setType(EglBeanItemType.STRING);
			edit.setUIType(2);
			_addEdit("CustomerData.emailAddress", edit);
		}
		_bindEditToComponent(comp, edit);
	}
}

public String getcompany_AsString() throws PageBeanException {
	return FacesItem2Java.asString(ezeProgram, this.company);
}

public void setcompany_AsString(String newValue) throws PageBeanException {
	Java2FacesItem.asString(ezeProgram, this.company, "CustomerData.company", newValue);
}

public UIComponent getcompany_Ref() {
	return null;
}

public void setcompany_Ref(UIComponent comp) throws PageBeanException {
	if (FacesUtil.isBindingRequired(comp)) {
		CharItemEdit edit = (CharItemEdit) _locateEdit("CustomerData.company");
		if (edit == null) {
			edit = new CharItemEdit(ezeProgram);
			edit.setType(EglBeanItemType.STRING);
			edit.setUIType(2);
			_addEdit("CustomerData.company", edit);
		}
		_bindEditToComponent(comp, edit);
	}
}

public String getbusinessCategory_AsString() throws PageBeanException {
	return FacesItem2Java.asString(ezeProgram, this.businessCategory);
}

public void setbusinessCategory_AsString(String newValue) throws PageBeanException {
	Java2FacesItem.asString(ezeProgram, this.businessCategory, "CustomerData.businessCategory", newValue);
}

public UIComponent getbusinessCategory_Ref() {
	return null;
}

public void setbusinessCategory_Ref(UIComponent comp) throws PageBeanException {
	if (FacesUtil.isBindingRequired(comp)) {
		CharItemEdit edit = (CharItemEdit) _locateEdit("CustomerData.businessCategory");
		if (edit == null) {
			edit = new CharItemEdit(ezeProgram);
			edit.setType(EglBeanItemType.STRING);
			edit.setUIType(2);
			_addEdit("CustomerData.businessCategory", edit);
		}
		_bindEditToComponent(comp, edit);
	}
}

/**
 * Runs before the page is rendered and only delegates to $func_onPrerender.
 */
public void $onPrerender() throws Exception {
  $func_onPrerender();
}

public void $func_onPrerender() throws Exception {
// Paired with the _funcPop at the end, which both branches below reach.
_funcPush( "onPrerender" );
AnyRef any1 = new AnyRef ( "any1", null );
// Reads the session attribute stored under the user-object library's userObjectKey. If nothing is
// stored there, any1 stays null and the else branch reports that the welcome page must run first.
any1.update(
  
    ezeProgram.eze$getegl__java__J2EELib().getSessionAttr( ezeProgram, ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue() ).value()
  
);
if ( !IsNull.run(ezeProgram,any1) ) {
// Converts the stored value to a UserObject and assigns it into userObject.
Assign.run (ezeProgram, 
    ezeProgram.userObject,
    (UserObject) As.run(ezeProgram, any1, new UserObject ( "eze$Temp1", null, this, -2, "Tlibraries/UserObject;" ))
);
// isSampleCoEmployee receives a new UserObject that userObject is assigned into. When it returns
// true, the request is rejected with an error and the fields are left unfilled; otherwise they are
// filled from the user object.
if ( ezeProgram.eze$getlibraries__UserObjectLib().$func_isSampleCoEmployee((UserObject) Assign.run(ezeProgram, new UserObject ( "userObject", null, this, -2, "Tlibraries/UserObject;" ), this.userObject)).getValue() ) {
ezeProgram.egl__core__SysLib.setError(ezeProgram, "Invalid page was requested.  User is not a Sample Company customer.");
}
else {
    $func_setFieldsFromUserObject();
}
}
else {
ezeProgram.egl__core__SysLib.setError(ezeProgram, "Error occurred.  Must run welcome.jsp in order to retrieve data from the directory.");
}
_funcPop();
}

public void _runValidatorFunctions() throws Exception {
}

public void _runOnValueChangeFunction(String fieldName, Object newValue) throws Exception {
}

public void _setInitialValues() throws Exception {
}

public void _populateRecordTableList() throws Exception {
}

public void $func_setFieldsFromUserObject() throws Exception {
_funcPush( "setFieldsFromUserObject" );
// When the user object has no groups, company and businessCategory are not assigned and keep
// whatever values they already had.
if ( !IsNull.run(ezeProgram,this.userObject.groups) ) {
// Uses the groups' cn attribute as the company and their businesscategory attribute as the
// business category, each converted to a string.
Assign.run (ezeProgram, 
    ezeProgram.company,
    (StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(this.userObject.groups, ItemFactory.createString(ezeProgram, "attrName", false, "cn")), new StringItem ( "eze$Temp2", -2, "S;" ))
);
Assign.run (ezeProgram, 
    ezeProgram.businessCategory,
    (StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(this.userObject.groups, ItemFactory.createString(ezeProgram, "attrName", false, "businesscategory")), new StringItem ( "eze$Temp3", -2, "S;" ))
);
}
// A separate null check guards the personal attributes; the cn read here comes from attributes,
// not groups, so name and company can hold different values.
if ( !IsNull.run(ezeProgram,this.userObject.attributes) ) {
Assign.run (ezeProgram, 
    ezeProgram.name,
    (StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(this.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "cn")), new StringItem ( "eze$Temp4", -2, "S;" ))
);
Assign.run (ezeProgram, 
    ezeProgram.address,
    (StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(this.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "postaladdress")), new StringItem ( "eze$Temp5", -2, "S;" ))
);
Assign.run (ezeProgram, 
    ezeProgram.phoneNumber,
    (StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(this.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "telephonenumber")), new StringItem ( "eze$Temp6", -2, "S;" ))
);
Assign.run (ezeProgram, 
    ezeProgram.title,
    (StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(this.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "title")), new StringItem ( "eze$Temp7", -2, "S;" ))
);
Assign.run (ezeProgram, 
    ezeProgram.emailAddress,
    (StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(this.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "mail")), new StringItem ( "eze$Temp8", -2, "S;" ))
);
}
_funcPop();
}



/**
 * Called once from the constructor, after initial values and the record table list are set and
 * before the page starts.
 */
public void $initCustomerData(CustomerData program) throws Exception{
_dbms(1);
}

}
