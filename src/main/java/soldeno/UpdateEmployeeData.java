/*
 * Backs a JSF page that shows a directory user's name, business unit, department, title, email
 * address and managed employees, and writes edits back as directory attribute changes. Before
 * rendering, $func_onPrerender reads a UserObject from the session, runs the employee check on it,
 * and then fills the page fields from its groups and attributes. Name, department, title and email
 * are each bound to a validator that is one of the $func_update* methods, which pass the new value
 * to modifyAttribute. The same methods also run as page actions through dispatchToAction.
 * $func_updateAndDisplay re-reads the signed-in user's entry, puts the refreshed UserObject back
 * in the session and forwards to the employee data page.
 */
package soldeno;

import com.ibm.egl.ldap.LDAPLib_Lib;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.faces.format.BooleanItemEdit;
import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.operations.As;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.IsNull;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.PageBeanException;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.util.FacesItem2Java;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.Java2FacesItem;

import egl.java.J2EELib_Lib;

import javax.faces.component.UIComponent;
import javax.naming.directory.SearchResult;

import libraries.LDAPInitLib_Lib;
import libraries.UserObject;
import libraries.UserObjectLib_Lib;

/**
 * Each page field is a runtime item with paired string or Boolean accessors and a
 * component-binding setter, so JSF reads and writes them through the runtime's conversion helpers
 * rather than directly.
 */
public class UpdateEmployeeData extends FacesHandlerBean {
    private static final long serialVersionUID = 70L;
    /**
     * Alias for this; every method reaches fields and libraries through it.
     */
    public final UpdateEmployeeData ezeProgram = this;
    /**
     * Filled from the session in $func_onPrerender; its context, userId, groups and attributes are
     * what every update and search uses, so the update actions depend on prerender having loaded
     * it.
     */
    public UserObject userObject = new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;");
    public StringValue name = new StringItem("name", -2, "S;");
    public StringValue businessUnit = new StringItem("businessUnit", -2, "S;");
    public StringValue department = new StringItem("department", -2, "S;");
    public StringValue title = new StringItem("title", -2, "S;");
    public StringValue emailAddress = new StringItem("emailAddress", -2, "S;");
    /**
     * Cleared and refilled by $func_setFieldsFromUserObject; it stays empty unless the user passes
     * the manager check.
     */
    public StringArrayRef managedEmployees = new StringArrayRef("managedEmployees", new StringArray("managedEmployees", ezeProgram, 0, 10, Integer.MAX_VALUE, -2, "1S;"), "1S;");
    public BooleanValue isManager = new BooleanItem("isManager", -2, "0;");
    /**
     * Set to true by $func_onPrerender whenever the session object is missing or fails the
     * employee check.
     */
    public BooleanValue disableButton = new BooleanItem("disableButton", -2, "0;");
    /**
     * These three library references stay null until the matching eze$get method first loads them.
     */
    public LDAPInitLib_Lib libraries__LDAPInitLib;
    public UserObjectLib_Lib libraries__UserObjectLib;
    public LDAPLib_Lib com__ibm__egl__ldap__LDAPLib;

    /**
     * Order matters: the page name and initial values are set up before $initUpdateEmployeeData
     * runs, and _startPage comes last so the page starts only once its state is in place.
     */
    public UpdateEmployeeData() throws Exception {
        super("UpdateEmployeeData", _startupInfo(), true, 7);
        _setPageName("sample/updateEmployeeData.jsp");
        _setCancelOnPageTransition(false);
        _setInitialValues();
        _populateRecordTableList();
        $initUpdateEmployeeData(ezeProgram);
        _startPage();
    }

    public boolean _v6CharNumBehavior() {
        return false;
    }

    public boolean _v6SqlNullableBehavior() {
        return false;
    }

    /**
     * Loads the library from the run unit on the first call and caches it in the field, so later
     * calls share one instance; the check-then-assign has no locking.
     */
    public LDAPInitLib_Lib eze$getlibraries__LDAPInitLib() throws JavartException {
        if (libraries__LDAPInitLib == null) {
            libraries__LDAPInitLib = (LDAPInitLib_Lib) ezeProgram._runUnit().loadLibrary("libraries.LDAPInitLib_Lib");
        }
        return libraries__LDAPInitLib;
    }

    public UserObjectLib_Lib eze$getlibraries__UserObjectLib() throws JavartException {
        if (libraries__UserObjectLib == null) {
            libraries__UserObjectLib = (UserObjectLib_Lib) ezeProgram._runUnit().loadLibrary("libraries.UserObjectLib_Lib");
        }
        return libraries__UserObjectLib;
    }

    /**
     * Same lazy pattern, caching into the egl__java__J2EELib field used for session access and the
     * remote user name.
     */
    public J2EELib_Lib eze$getegl__java__J2EELib() throws JavartException {
        if (egl__java__J2EELib == null) {
            egl__java__J2EELib = (J2EELib_Lib) ezeProgram._runUnit().loadLibrary("egl.java.J2EELib_Lib");
        }
        return egl__java__J2EELib;
    }

    public LDAPLib_Lib eze$getcom__ibm__egl__ldap__LDAPLib() throws JavartException {
        if (com__ibm__egl__ldap__LDAPLib == null) {
            com__ibm__egl__ldap__LDAPLib = (LDAPLib_Lib) ezeProgram._runUnit().loadLibrary("com.ibm.egl.ldap.LDAPLib_Lib");
        }
        return com__ibm__egl__ldap__LDAPLib;
    }

    /**
     * When the com.ibm.lwi.installArea property is unset or empty, no properties file is named;
     * otherwise the page's properties file path is passed.
     */
    public static StartupInfo _startupInfo() {
        String lwiLoc = System.getProperty("com.ibm.lwi.installArea");
        if (lwiLoc == null || lwiLoc.length() == 0) {
            return new StartupInfo("UpdateEmployeeData", null, true, false);
        } else {
            return new StartupInfo("UpdateEmployeeData", "soldeno/UpdateEmployeeData.properties", false, true);
        }
    }

    public String getname_AsString() throws PageBeanException {
        return FacesItem2Java.asString(ezeProgram, name);
    }

    public void setname_AsString(String value) throws PageBeanException {
        Java2FacesItem.asString(ezeProgram, name, "UpdateEmployeeData.name", value);
    }

    /**
     * Returns null, so JSF always calls the matching setter, which supplies the binding.
     */
    public UIComponent getname_Ref() {
        return null;
    }

    /**
     * The edit is created once per key and registered with _addEdit, so later bindings reuse it
     * through _locateEdit. This one makes input required and names $func_updateName as validator,
     * so a changed name is written to the directory during validation.
     */
    public void setname_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            CharItemEdit edit = (CharItemEdit) _locateEdit("UpdateEmployeeData.name");
            if (edit == null) {
                edit = new CharItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.STRING);
                edit.setValidatorFunction("$func_updateName");
                edit.setInputRequired(true);
                edit.setUIType(3);
                _addEdit("UpdateEmployeeData.name", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    public String getbusinessUnit_AsString() throws PageBeanException {
        return FacesItem2Java.asString(ezeProgram, businessUnit);
    }

    public void setbusinessUnit_AsString(String value) throws PageBeanException {
        Java2FacesItem.asString(ezeProgram, businessUnit, "UpdateEmployeeData.businessUnit", value);
    }

    public UIComponent getbusinessUnit_Ref() {
        return null;
    }

    /**
     * Unlike name, department, title and email, this edit sets no validator and no required flag,
     * so changes here are never written back.
     */
    public void setbusinessUnit_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            CharItemEdit edit = (CharItemEdit) _locateEdit("UpdateEmployeeData.businessUnit");
            if (edit == null) {
                edit = new CharItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.STRING);
                edit.setUIType(2);
                _addEdit("UpdateEmployeeData.businessUnit", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    public String getdepartment_AsString() throws PageBeanException {
        return FacesItem2Java.asString(ezeProgram, department);
    }

    public void setdepartment_AsString(String value) throws PageBeanException {
        Java2FacesItem.asString(ezeProgram, department, "UpdateEmployeeData.department", value);
    }

    public UIComponent getdepartment_Ref() {
        return null;
    }

    /**
     * Same as the name binding, with $func_updateDept as validator, so a changed department is
     * written as departmentnumber.
     */
    public void setdepartment_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            CharItemEdit edit = (CharItemEdit) _locateEdit("UpdateEmployeeData.department");
            if (edit == null) {
                edit = new CharItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.STRING);
                edit.setValidatorFunction("$func_updateDept");
                edit.setInputRequired(true);
                edit.setUIType(3);
                _addEdit("UpdateEmployeeData.department", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    public String gettitle_AsString() throws PageBeanException {
        return FacesItem2Java.asString(ezeProgram, title);
    }

    public void settitle_AsString(String value) throws PageBeanException {
        Java2FacesItem.asString(ezeProgram, title, "UpdateEmployeeData.title", value);
    }

    public UIComponent gettitle_Ref() {
        return null;
    }

    /**
     * Same pattern; $func_updateTitle writes the title attribute when the field changes.
     */
    public void settitle_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            CharItemEdit edit = (CharItemEdit) _locateEdit("UpdateEmployeeData.title");
            if (edit == null) {
                edit = new CharItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.STRING);
                edit.setValidatorFunction("$func_updateTitle");
                edit.setInputRequired(true);
                edit.setUIType(3);
                _addEdit("UpdateEmployeeData.title", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    public String getemailAddress_AsString() throws PageBeanException {
        return FacesItem2Java.asString(ezeProgram, emailAddress);
    }

    public void setemailAddress_AsString(String value) throws PageBeanException {
        Java2FacesItem.asString(ezeProgram, emailAddress, "UpdateEmployeeData.emailAddress", value);
    }

    public UIComponent getemailAddress_Ref() {
        return null;
    }

    /**
     * Same pattern; $func_updateEmailAddress writes the mail attribute when the field changes.
     */
    public void setemailAddress_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            CharItemEdit edit = (CharItemEdit) _locateEdit("UpdateEmployeeData.emailAddress");
            if (edit == null) {
                edit = new CharItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.STRING);
                edit.setValidatorFunction("$func_updateEmailAddress");
                edit.setInputRequired(true);
                edit.setUIType(3);
                _addEdit("UpdateEmployeeData.emailAddress", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    /**
     * Whole-array view of managedEmployees.value(); the indexed overloads below read or write one
     * element.
     */
    public String[] getmanagedEmployees_AsString() throws PageBeanException {
        return FacesItem2Java.asString(ezeProgram, managedEmployees.value());
    }

    public void setmanagedEmployees_AsString(String[] value) throws PageBeanException {
        Java2FacesItem.asString(ezeProgram, managedEmployees.value(), "UpdateEmployeeData.managedEmployees", value);
    }

    public String getmanagedEmployees_AsString(int index) throws PageBeanException {
        return FacesItem2Java.asString(ezeProgram, managedEmployees.value(), index);
    }

    public void setmanagedEmployees_AsString(String value, int index) throws PageBeanException {
        Java2FacesItem.asString(ezeProgram, managedEmployees.value(), "UpdateEmployeeData.managedEmployees", value, index);
    }

    public UIComponent getmanagedEmployees_Ref() {
        return null;
    }

    /**
     * Like businessUnit, the list gets a string edit with no validator, so it is display-only as
     * far as directory writes go.
     */
    public void setmanagedEmployees_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            CharItemEdit edit = (CharItemEdit) _locateEdit("UpdateEmployeeData.managedEmployees");
            if (edit == null) {
                edit = new CharItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.STRING);
                edit.setUIType(2);
                _addEdit("UpdateEmployeeData.managedEmployees", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    public Boolean getisManager_AsBoolean() throws PageBeanException {
        return FacesItem2Java.asBoolean(ezeProgram, isManager);
    }

    public void setisManager_AsBoolean(Boolean value) throws PageBeanException {
        Java2FacesItem.asBoolean(ezeProgram, isManager, "UpdateEmployeeData.isManager", value);
    }

    public UIComponent getisManager_Ref() {
        return null;
    }

    /**
     * Boolean fields get a BooleanItemEdit of length 1 instead of a CharItemEdit; no validator is
     * attached.
     */
    public void setisManager_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            BooleanItemEdit edit = (BooleanItemEdit) _locateEdit("UpdateEmployeeData.isManager");
            if (edit == null) {
                edit = new BooleanItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.BOOLEAN);
                edit.setUIType(3);
                edit.setLength(1);
                _addEdit("UpdateEmployeeData.isManager", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    public Boolean getdisableButton_AsBoolean() throws PageBeanException {
        return FacesItem2Java.asBoolean(ezeProgram, disableButton);
    }

    public void setdisableButton_AsBoolean(Boolean value) throws PageBeanException {
        Java2FacesItem.asBoolean(ezeProgram, disableButton, "UpdateEmployeeData.disableButton", value);
    }

    public UIComponent getdisableButton_Ref() {
        return null;
    }

    public void setdisableButton_Ref(UIComponent cmp) throws PageBeanException {
        if (FacesUtil.isBindingRequired(cmp)) {
            BooleanItemEdit edit = (BooleanItemEdit) _locateEdit("UpdateEmployeeData.disableButton");
            if (edit == null) {
                edit = new BooleanItemEdit(ezeProgram);
                edit.setType(EglBeanItemType.BOOLEAN);
                edit.setUIType(3);
                edit.setLength(1);
                _addEdit("UpdateEmployeeData.disableButton", edit);
            }
            _bindEditToComponent(cmp, edit);
        }
    }

    /**
     * Prerender hook that delegates to $func_onPrerender.
     */
    public void $onPrerender() throws Exception {
        $func_onPrerender();
    }

    /**
     * _funcPush and _funcPop bracket the body; an exception thrown between them skips _funcPop.
     */
    public void $func_onPrerender() throws Exception {
        _funcPush("onPrerender");
        // the user object is expected in the session
        AnyRef any = new AnyRef("any1", null);
        // Reads the session attribute stored under userObjectKey, the same key
        // $func_updateAndDisplay writes back to.
        any.update(ezeProgram.eze$getegl__java__J2EELib().getSessionAttr(ezeProgram, ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue()).value());
        // A null attribute means no earlier page stored a user object in the session, which leads
        // to the error branch below.
        if (!IsNull.run(ezeProgram, any)) {
            // Converts the session value to a UserObject through a temporary and assigns it into
            // the page's userObject field.
            Assign.run(ezeProgram, ezeProgram.userObject, ((UserObject) As.run(ezeProgram, any, new UserObject("eze$Temp1", null, ezeProgram, -2, "Tlibraries/UserObject;"))));
            // The employee check gets a new UserObject record filled from userObject rather than
            // the field itself. If it fails, an error is set, the button is disabled and the
            // fields stay unpopulated.
            if (!ezeProgram.eze$getlibraries__UserObjectLib().$func_isSampleCoEmployee(((UserObject) Assign.run(ezeProgram, new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;"), ezeProgram.userObject))).getValue()) {
                ezeProgram.egl__core__SysLib.setError(ezeProgram, "Invalid page was requested.  User is not a Sample Company employee.");
                ezeProgram.disableButton.setValue(true);
            } else {
                $func_setFieldsFromUserObject();
            }
        } else {
            // Reached when the session holds no user object; the fields stay empty and the button
            // is disabled.
            ezeProgram.egl__core__SysLib.setError(ezeProgram, "Error occurred.  Must run welcome.jsp in order to retrieve data from the directory.");
            ezeProgram.disableButton.setValue(true);
        }
        _funcPop();
    }

    /**
     * Each action method maps to one constant in dispatchToAction: 0 name, 1 department, 2 title,
     * 3 email, 4 update and display.
     */
    public String updateName() {
        return dispatchToAction(0);
    }

    public String updateDept() {
        return dispatchToAction(1);
    }

    public String updateTitle() {
        return dispatchToAction(2);
    }

    public String updateEmailAddress() {
        return dispatchToAction(3);
    }

    public String updateAndDisplay() {
        return dispatchToAction(4);
    }

    /**
     * An unknown constant does nothing and still exits normally. An exception from any action is
     * handed to _pageActionExit, whose return value becomes the action's outcome string.
     */
    public String dispatchToAction(int userDefinedActionConstant) {
        try {
            switch (userDefinedActionConstant) {
                case 0:
                    $func_updateName();
                    break;
                case 1:
                    $func_updateDept();
                    break;
                case 2:
                    $func_updateTitle();
                    break;
                case 3:
                    $func_updateEmailAddress();
                    break;
                case 4:
                    $func_updateAndDisplay();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            return _pageActionExit(ex);
        }
        return _pageActionExit(null);
    }

    public void $func_updateName() throws Exception {
        _funcPush("updateName");
        // Writes the name field as the cn attribute for userObject.userId using
        // userObject.context. For example, editing the name to "A B" sends attribute cn with value
        // "A B".
        ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute(ezeProgram.userObject.context, Assign.run(ezeProgram, new StringItem("userId", -2, "S;"), ezeProgram.userObject.userId), ItemFactory.createString(ezeProgram, "attribName", false, "cn"), Assign.run(ezeProgram, new StringItem("valueName", -2, "S;"), ezeProgram.name));
        _funcPop();
    }

    public void $func_updateDept() throws Exception {
        _funcPush("updateDept");
        // Same call as $func_updateName, with attribute departmentnumber and the department field.
        ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute(ezeProgram.userObject.context, Assign.run(ezeProgram, new StringItem("userId", -2, "S;"), ezeProgram.userObject.userId), ItemFactory.createString(ezeProgram, "attribName", false, "departmentnumber"), Assign.run(ezeProgram, new StringItem("valueName", -2, "S;"), ezeProgram.department));
        _funcPop();
    }

    public void $func_updateTitle() throws Exception {
        _funcPush("updateTitle");
        // Same call, with attribute title and the title field.
        ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute(ezeProgram.userObject.context, Assign.run(ezeProgram, new StringItem("userId", -2, "S;"), ezeProgram.userObject.userId), ItemFactory.createString(ezeProgram, "attribName", false, "title"), Assign.run(ezeProgram, new StringItem("valueName", -2, "S;"), ezeProgram.title));
        _funcPop();
    }

    public void $func_updateEmailAddress() throws Exception {
        _funcPush("updateEmailAddress");
        // Same call, with attribute mail and the emailAddress field.
        ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute(ezeProgram.userObject.context, Assign.run(ezeProgram, new StringItem("userId", -2, "S;"), ezeProgram.userObject.userId), ItemFactory.createString(ezeProgram, "attribName", false, "mail"), Assign.run(ezeProgram, new StringItem("valueName", -2, "S;"), ezeProgram.emailAddress));
        _funcPop();
    }

    public void $func_updateAndDisplay() throws Exception {
        _funcPush("updateAndDisplay");
        SearchResult result = null;
        // Searches under ou=people for an inetorgperson entry whose uid is the container's remote
        // user, passed through escapeFilterValue. A remote user u1 yields
        // (&(objectclass=inetorgperson)(uid=u1)). A null returning-attributes array is passed, and
        // only the first match is returned.
        result = ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_searchForFirstFound(ezeProgram.userObject.context, ItemFactory.createString(ezeProgram, "base", false, "ou=people"), Assign.run(ezeProgram, new StringItem("filter", -2, "S;"), "(&(objectclass=inetorgperson)(uid=" + UserObjectLib_Lib.escapeFilterValue(ezeProgram.eze$getegl__java__J2EELib().getRemoteUser(ezeProgram)) + "))"), Assign.run(ezeProgram, new StringItem("scope", -2, "S;"), Java2Egl.dim0int(ezeProgram, 2)), new StringArrayRef("returningAttrs", null, "1S;").update(Null.NULL));
        // Only attributes are refreshed; groups, userId and context keep the values loaded in
        // prerender.
        ezeProgram.userObject.attributes = result.getAttributes();
        // Writing the object back under userObjectKey is what lets the next page's prerender see
        // the updated attributes.
        ezeProgram.eze$getegl__java__J2EELib().setSessionAttr(ezeProgram, ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue(), ezeProgram.userObject);
        // Forwards to the page path held in employeeDataJsp.
        _forward(ezeProgram.eze$getlibraries__LDAPInitLib().employeeDataJsp.getValue(), false);
        _funcPop();
    }

    /**
     * Each field is written only when its value was modified, in the order name, department,
     * title, email. An exception from one write stops the ones after it.
     */
    public void _runValidatorFunctions() throws Exception {
        if (ezeProgram._isFieldModified("UpdateEmployeeData.name")) {
            $func_updateName();
        }
        if (ezeProgram._isFieldModified("UpdateEmployeeData.department")) {
            $func_updateDept();
        }
        if (ezeProgram._isFieldModified("UpdateEmployeeData.title")) {
            $func_updateTitle();
        }
        if (ezeProgram._isFieldModified("UpdateEmployeeData.emailAddress")) {
            $func_updateEmailAddress();
        }
    }

    /**
     * Ignores both arguments; no value-change functions are handled.
     */
    public void _runOnValueChangeFunction(String function, Object item) throws Exception {
    }

    /**
     * No initial values or record tables are set up, though the constructor still calls both
     * hooks.
     */
    public void _setInitialValues() throws Exception {
    }

    public void _populateRecordTableList() throws Exception {
    }

    /**
     * Business unit comes from the cn of groups. The other text fields come from attributes, and
     * each part is skipped when its source is null, so those fields keep their earlier values.
     */
    public void $func_setFieldsFromUserObject() throws Exception {
        _funcPush("setFieldsFromUserObject");
        if (!IsNull.run(ezeProgram, ezeProgram.userObject.groups)) {
            Assign.run(ezeProgram, ezeProgram.businessUnit, ((StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.groups, ItemFactory.createString(ezeProgram, "attrName", false, "cn")), new StringItem("eze$Temp2", -2, "S;"))));
        }
        if (!IsNull.run(ezeProgram, ezeProgram.userObject.attributes)) {
            // valueOfAttribute returns a value that is converted to a string through a temporary
            // before assignment; the next three lines repeat this for departmentnumber, title and
            // mail.
            Assign.run(ezeProgram, ezeProgram.name, ((StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "cn")), new StringItem("eze$Temp3", -2, "S;"))));
            Assign.run(ezeProgram, ezeProgram.department, ((StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "departmentnumber")), new StringItem("eze$Temp4", -2, "S;"))));
            Assign.run(ezeProgram, ezeProgram.title, ((StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "title")), new StringItem("eze$Temp5", -2, "S;"))));
            Assign.run(ezeProgram, ezeProgram.emailAddress, ((StringValue) As.run(ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute(ezeProgram.userObject.attributes, ItemFactory.createString(ezeProgram, "attrName", false, "mail")), new StringItem("eze$Temp6", -2, "S;"))));
            // Emptying the list first ensures a user who fails the manager check shows no managed
            // employees left from an earlier render.
            ezeProgram.managedEmployees.checkedValue(ezeProgram).removeAll(ezeProgram);
            // isManager is recomputed on every population, and the managed list is filled only
            // when it is true.
            ezeProgram.isManager.setValue(ezeProgram.eze$getlibraries__UserObjectLib().$func_isSampleCoManager(ezeProgram.userObject).getValue());
            if (ezeProgram.isManager.getValue()) {
                ezeProgram.managedEmployees.update(ezeProgram.eze$getlibraries__UserObjectLib().$func_findManagedEmployees(ezeProgram.userObject).value());
            }
        }
        _funcPop();
    }

    /**
     * The program argument is not used; the only step is _dbms(1).
     */
    public void $initUpdateEmployeeData(final UpdateEmployeeData program) throws Exception {
        _dbms(1);
    }
}
