/*
 * Backs a JSF page that shows the signed-in employee's directory data. Before each render, the
 * bean reads a user object from the session under a key that the user-object library supplies. It
 * checks that the user is an employee and copies LDAP attributes into the page fields. The page
 * reads and writes those fields through the string and boolean accessors, and the _Ref setters
 * attach a format edit to each bound component. Libraries are loaded from the run unit on first
 * use and cached in fields; the code here reaches them through the eze$get methods.
 */
package soldeno;

import com.ibm.egl.ldap.LDAPLib_Lib;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.As;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.IsNull;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.StringArrayRef;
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

public class EmployeeData extends com.ibm.javart.resources.FacesHandlerBean{
	private static final long serialVersionUID = 0x46L;
	/**
	 * Self reference passed as the program context to the runtime calls below, so helpers act on
	 * this page instance.
	 */
	public final EmployeeData ezeProgram = this;

	/**
	 * Filled from the session during pre-render and then read by setFieldsFromUserObject; it keeps
	 * its last value across renders.
	 */
	public UserObject userObject  = new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;");
	public StringValue name  = new StringItem("name", -2, "S;");
	public StringValue businessUnit  = new StringItem("businessUnit", -2, "S;");
	public StringValue department  = new StringItem("department", -2, "S;");
	/**
	 * Fixed-length 25-character field; LDAP titles are assigned into it, and settitle_Ref gives
	 * its edit the same length of 25.
	 */
	public CharValue title  = new CharItem("title", -2,25,true, "C25;");
	public StringValue emailAddress  = new StringItem("emailAddress", -2, "S;");
	/**
	 * Emptied and refilled each time the user object carries attributes; holds the managed
	 * employees only when isManager is true.
	 */
	public StringArrayRef managedEmployees  = new StringArrayRef("managedEmployees", new StringArray("managedEmployees", ezeProgram, 0, 10, Integer.MAX_VALUE, -2, "1S;"), "1S;");
	public BooleanValue isManager  = new BooleanItem("isManager", -2, "0;");
	public UserObjectLib_Lib libraries__UserObjectLib;
	public LDAPLib_Lib com__ibm__egl__ldap__LDAPLib;

	/**
	 * Order matters: the page name and flags are set before initial values, and _startPage runs
	 * last, after $initEmployeeData has configured database access.
	 */
	public EmployeeData() throws Exception {
		super("EmployeeData", _startupInfo(), true, 7);
		_setPageName("sample/employeeData.jsp");
		_setCancelOnPageTransition(false);
		_setInitialValues();
		_populateRecordTableList();
		$initEmployeeData(ezeProgram);
		_startPage();
	}
	
	/**
	 * Loads the library through the run unit on the first call and caches it, so later calls
	 * return the same instance; the next two getters follow the same pattern.
	 */
	public UserObjectLib_Lib eze$getlibraries__UserObjectLib() throws JavartException {
	
		if(libraries__UserObjectLib == null){
			libraries__UserObjectLib = (UserObjectLib_Lib) ezeProgram._runUnit().loadLibrary("libraries.UserObjectLib_Lib");
		}
		return libraries__UserObjectLib;
	}

	public J2EELib_Lib eze$getegl__java__J2EELib() throws JavartException {
		
		if(egl__java__J2EELib == null){
			egl__java__J2EELib = (J2EELib_Lib) (Object) ezeProgram._runUnit().loadLibrary("egl.java.J2EELib_Lib");
		}
		return egl__java__J2EELib;
	}

	public LDAPLib_Lib eze$getcom__ibm__egl__ldap__LDAPLib() throws JavartException {
		
		if(com__ibm__egl__ldap__LDAPLib == null){
			com__ibm__egl__ldap__LDAPLib = (LDAPLib_Lib) ezeProgram._runUnit().loadLibrary("com.ibm.egl.ldap.LDAPLib_Lib");
		}
		return com__ibm__egl__ldap__LDAPLib;
	}

	/**
	 * Both behaviour switches return false, so the runtime applies its non-legacy handling for
	 * char/number conversion and SQL nullability.
	 */
	public boolean _v6CharNumBehavior(){
		return false;
	}

	public boolean _v6SqlNullableBehavior(){
		return false;
	}

	/**
	 * With no installArea property (null or empty) startup runs without a properties file;
	 * otherwise it reads soldeno/EmployeeData.properties.
	 */
	public static StartupInfo _startupInfo() 
	{
		String lwiLoc = System.getProperty("com.ibm.lwi.installArea");
		if (lwiLoc == null || lwiLoc.length() == 0)
			return new StartupInfo("EmployeeData", null, true, false);
		else
		    return new StartupInfo("EmployeeData", "soldeno/EmployeeData.properties", false, true);
	}

	/**
	 * Converts the field to and from its page string form through the runtime helpers; the setter
	 * passes the qualified name "EmployeeData.name" so errors and edits are tied to that property.
	 */
	public String getname_AsString() throws PageBeanException {
		return FacesItem2Java.asString(ezeProgram, name);
	}

	public void setname_AsString(String value) throws PageBeanException {
		Java2FacesItem.asString(ezeProgram, name, "EmployeeData.name", value);
	}

	/**
	 * Always null: the page never reads a component back, it only hands one in through the setter
	 * below.
	 */
	public UIComponent getname_Ref() {
		return null;
	}

	public void setname_Ref(UIComponent cmp) throws PageBeanException {

		// Work happens only when the runtime reports that the component needs a binding; otherwise
		// the call is ignored.
		if (FacesUtil.isBindingRequired(cmp)){

			// The edit is looked up by the same qualified key the string setter uses, so one edit
			// object is shared by every component bound to this field.
			com.ibm.javart.faces.format.CharItemEdit edit = (com.ibm.javart.faces.format.CharItemEdit) _locateEdit("EmployeeData.name");

			// Created and registered only on the first binding; later bindings reuse the
			// registered edit.
			if (edit == null) {
				edit = new com.ibm.javart.faces.format.CharItemEdit(ezeProgram);
				edit.setType(EglBeanItemType.STRING);
				edit.setUIType(2);
				_addEdit("EmployeeData.name", edit);
			}

			_bindEditToComponent(cmp, edit);
		}
	}

	public String getbusinessUnit_AsString() throws PageBeanException {
		return FacesItem2Java.asString(ezeProgram, businessUnit);
	}

	public void setbusinessUnit_AsString(String value) throws PageBeanException {
		Java2FacesItem.asString(ezeProgram, businessUnit, "EmployeeData.businessUnit", value);
	}

	public UIComponent getbusinessUnit_Ref() {
		return null;
	}

	public void setbusinessUnit_Ref(UIComponent cmp) throws PageBeanException {

		if (FacesUtil.isBindingRequired(cmp)){

			com.ibm.javart.faces.format.CharItemEdit edit = (com.ibm.javart.faces.format.CharItemEdit) _locateEdit("EmployeeData.businessUnit");

			if (edit == null) {
				edit = new com.ibm.javart.faces.format.CharItemEdit(ezeProgram);
				edit.setType(EglBeanItemType.STRING);
				edit.setUIType(2);
				_addEdit("EmployeeData.businessUnit", edit);
			}

			_bindEditToComponent(cmp, edit);
		}
	}

	public String getdepartment_AsString() throws PageBeanException {
		return FacesItem2Java.asString(ezeProgram, department);
	}

	public void setdepartment_AsString(String value) throws PageBeanException {
		Java2FacesItem.asString(ezeProgram, department, "EmployeeData.department", value);
	}

	public UIComponent getdepartment_Ref() {
		return null;
	}

	public void setdepartment_Ref(UIComponent cmp) throws PageBeanException {

		if (FacesUtil.isBindingRequired(cmp)){

			com.ibm.javart.faces.format.CharItemEdit edit = (com.ibm.javart.faces.format.CharItemEdit) _locateEdit("EmployeeData.department");

			if (edit == null) {
				edit = new com.ibm.javart.faces.format.CharItemEdit(ezeProgram);
				edit.setType(EglBeanItemType.STRING);
				edit.setUIType(2);
				_addEdit("EmployeeData.department", edit);
			}

			_bindEditToComponent(cmp, edit);
		}
	}

	public String gettitle_AsString() throws PageBeanException {
		return FacesItem2Java.asString(ezeProgram, title);
	}

	public void settitle_AsString(String value) throws PageBeanException {
		Java2FacesItem.asString(ezeProgram, title, "EmployeeData.title", value);
	}

	public UIComponent gettitle_Ref() {
		return null;
	}

	public void settitle_Ref(UIComponent cmp) throws PageBeanException {

		if (FacesUtil.isBindingRequired(cmp)){

			com.ibm.javart.faces.format.CharItemEdit edit = (com.ibm.javart.faces.format.CharItemEdit) _locateEdit("EmployeeData.title");

			if (edit == null) {
				edit = new com.ibm.javart.faces.format.CharItemEdit(ezeProgram);
				// Unlike the other text fields, title is typed CHAR with a length, matching its
				// 25-character declaration.
				edit.setType(EglBeanItemType.CHAR);
				edit.setUIType(2);
				edit.setLength(25);
				_addEdit("EmployeeData.title", edit);
			}

			_bindEditToComponent(cmp, edit);
		}
	}

	public String getemailAddress_AsString() throws PageBeanException {
		return FacesItem2Java.asString(ezeProgram, emailAddress);
	}

	public void setemailAddress_AsString(String value) throws PageBeanException {
		Java2FacesItem.asString(ezeProgram, emailAddress, "EmployeeData.emailAddress", value);
	}

	public UIComponent getemailAddress_Ref() {
		return null;
	}

	public void setemailAddress_Ref(UIComponent cmp) throws PageBeanException {

		if (FacesUtil.isBindingRequired(cmp)){

			com.ibm.javart.faces.format.CharItemEdit edit = (com.ibm.javart.faces.format.CharItemEdit) _locateEdit("EmployeeData.emailAddress");

			if (edit == null) {
				edit = new com.ibm.javart.faces.format.CharItemEdit(ezeProgram);
				edit.setType(EglBeanItemType.STRING);
				edit.setUIType(2);
				_addEdit("EmployeeData.emailAddress", edit);
			}

			_bindEditToComponent(cmp, edit);
		}
	}

	/**
	 * Array forms convert the whole list at once through the array held by the reference.
	 */
	public String[] getmanagedEmployees_AsString() throws PageBeanException {
		return FacesItem2Java.asString(ezeProgram, managedEmployees.value());
	}

	public void setmanagedEmployees_AsString(String[] value) throws PageBeanException {
		Java2FacesItem.asString(ezeProgram, managedEmployees.value(), "EmployeeData.managedEmployees", value);
	}

	/**
	 * Index forms read or write a single entry of the same array.
	 */
	public String getmanagedEmployees_AsString(int index) throws PageBeanException {
		return FacesItem2Java.asString(ezeProgram, managedEmployees.value(), index);
	}

	public void setmanagedEmployees_AsString(String value,int index) throws PageBeanException {
		Java2FacesItem.asString(ezeProgram, managedEmployees.value(), "EmployeeData.managedEmployees", value, index);
	}

	public UIComponent getmanagedEmployees_Ref() {
		return null;
	}

	public void setmanagedEmployees_Ref(UIComponent cmp) throws PageBeanException {

		if (FacesUtil.isBindingRequired(cmp)){

			com.ibm.javart.faces.format.CharItemEdit edit = (com.ibm.javart.faces.format.CharItemEdit) _locateEdit("EmployeeData.managedEmployees");

			if (edit == null) {
				edit = new com.ibm.javart.faces.format.CharItemEdit(ezeProgram);
				edit.setType(EglBeanItemType.STRING);
				edit.setUIType(2);
				_addEdit("EmployeeData.managedEmployees", edit);
			}

			_bindEditToComponent(cmp, edit);
		}
	}

	public Boolean getisManager_AsBoolean() throws PageBeanException {
		return FacesItem2Java.asBoolean(ezeProgram, isManager);
	}

	public void setisManager_AsBoolean(Boolean value) throws PageBeanException {
		Java2FacesItem.asBoolean(ezeProgram, isManager, "EmployeeData.isManager", value);
	}

	public UIComponent getisManager_Ref() {
		return null;
	}

	public void setisManager_Ref(UIComponent cmp) throws PageBeanException {

		if (FacesUtil.isBindingRequired(cmp)){

			// Boolean fields use a boolean edit type instead of the char edit the text fields use.
			com.ibm.javart.faces.format.BooleanItemEdit edit = (com.ibm.javart.faces.format.BooleanItemEdit) _locateEdit("EmployeeData.isManager");

			if (edit == null) {
				edit = new com.ibm.javart.faces.format.BooleanItemEdit(ezeProgram);
				edit.setType(EglBeanItemType.BOOLEAN);
				edit.setUIType(3);
				edit.setLength(1);
				_addEdit("EmployeeData.isManager", edit);
			}

			_bindEditToComponent(cmp, edit);
		}
	}

	/**
	 * Runtime hook before each render; it delegates to the page's onPrerender function.
	 */
	public void $onPrerender() 
			throws Exception 
	{
		$func_onPrerender();
	}

	/**
	 * Each run re-reads the session, so the page reflects whatever user object is stored there at
	 * render time.
	 */
	public void $func_onPrerender() throws Exception {
		_funcPush("onPrerender");
		// Wrapper that receives the session attribute; the null test below decides which branch
		// runs.
		AnyRef sessionAny = new AnyRef("any1", null);
		// A missing attribute leads to the error branch instead of a failed cast.
		sessionAny.update(ezeProgram.eze$getegl__java__J2EELib().getSessionAttr(ezeProgram,ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue()).value());			if (!IsNull.run(ezeProgram,sessionAny)) {
			// The cast copies the session value into userObject; the employee check then receives
			// a new UserObject assigned from it.
			Assign.run(ezeProgram,ezeProgram.userObject,(UserObject) As.run(ezeProgram,sessionAny,new UserObject("eze$Temp1", null, ezeProgram, -2, "Tlibraries/UserObject;")));			if (! ezeProgram.eze$getlibraries__UserObjectLib().$func_isSampleCoEmployee((UserObject) Assign.run(ezeProgram,new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;"),ezeProgram.userObject)).getValue()) {
				// Non-employees get an error message and the fields are not filled, so they keep
				// their previous values.
				ezeProgram.egl__core__SysLib.setError(ezeProgram,"Invalid page was requested.  User is not a Sample Company employee.");
			}
			else {
				$func_setFieldsFromUserObject();
			}
		}
		else {
			// No user object in the session means the directory lookup has not run yet; the page
			// reports an error instead of showing data.
			ezeProgram.egl__core__SysLib.setError(ezeProgram,"Error occurred.  Run welcome.jsp in order to retrieve data from the directory.");
		}
		// Pops the entry pushed at the start; both branches reach this line.
		_funcPop();
	}

	public void _runValidatorFunctions()
			throws Exception 
	{
	}

	public void _runOnValueChangeFunction(String function, Object item)
			throws Exception 
	{
	}

	public void _setInitialValues()
			throws Exception 
	{

	}

	public void _populateRecordTableList()
			throws Exception 
	{
	}

	/**
	 * Maps LDAP attributes onto the page fields; the groups and attributes checks are independent,
	 * so either part can update without the other.
	 */
	public void $func_setFieldsFromUserObject() throws Exception {
		_funcPush("setFieldsFromUserObject");
		// Business unit comes from the cn value of the groups entry, not from the user's own
		// attributes.
		if (! IsNull.run(ezeProgram,ezeProgram.userObject.groups)) {
			Assign.run(ezeProgram,ezeProgram.businessUnit,(StringValue) As.run(ezeProgram,ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.groups, ItemFactory.createString(ezeProgram, "attrName", false,"cn")),new StringItem("eze$Temp2", -2, "S;")));		}
		// With no attributes, name, department, title, email and the manager data keep whatever
		// values they had before.
		if (! IsNull.run(ezeProgram,ezeProgram.userObject.attributes)) {
			// Clearing the list before the manager check means a non-manager ends with an empty
			// list, not a stale one from a previous render.
			Assign.run(ezeProgram,ezeProgram.name,(StringValue) As.run(ezeProgram,ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false,"cn")),new StringItem("eze$Temp3", -2, "S;")));			Assign.run(ezeProgram,ezeProgram.department,(StringValue) As.run(ezeProgram,ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false,"departmentnumber")),new StringItem("eze$Temp4", -2, "S;")));			Assign.run(ezeProgram,ezeProgram.title,(CharValue) As.run(ezeProgram,ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false,"title")),new CharItem("eze$Temp5", -2,25,true, "C25;")));			Assign.run(ezeProgram,ezeProgram.emailAddress,(StringValue) As.run(ezeProgram,ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false,"mail")),new StringItem("eze$Temp6", -2, "S;")));			ezeProgram.managedEmployees.checkedValue(ezeProgram).removeAll(ezeProgram);
			ezeProgram.isManager.setValue(ezeProgram.eze$getlibraries__UserObjectLib().$func_isSampleCoManager(ezeProgram.userObject).getValue());
			// Only managers trigger the lookup of managed employees; for example, a user who is
			// not a manager keeps the list emptied above.
			if (ezeProgram.isManager.getValue()) {
				ezeProgram.managedEmployees.update(ezeProgram.eze$getlibraries__UserObjectLib().$func_findManagedEmployees(ezeProgram.userObject).value());
			}
		}
		_funcPop();
	}

	/**
	 * Called from the constructor before _startPage; it only sets the database mode.
	 */
	public void $initEmployeeData(EmployeeData program) 
	throws Exception 
	{
		_dbms(1);

	}

}
