/*
 * Declares the bean properties that the page framework sees for UpdateEmployeeData. Eight data
 * properties are each mapped to named getter and setter methods, string-typed except isManager and
 * disableButton, which are boolean. Each is paired with a same-named _Ref property. The two mapper
 * properties at the end are registered with two boolean flags whose meaning is set by
 * JavartBeanInfo.
 */
package soldeno;

import com.ibm.javart.util.JavartBeanInfo;

public class UpdateEmployeeDataBeanInfo extends JavartBeanInfo {
	private static final long serialVersionUID = 70;

	protected void initProperties() {
		addProperty("name", "getname_AsString", "setname_AsString");
		addProperty("name_Ref");
		addProperty("businessUnit", "getbusinessUnit_AsString", "setbusinessUnit_AsString");
		addProperty("businessUnit_Ref");
		addProperty("department", "getdepartment_AsString", "setdepartment_AsString");
		addProperty("department_Ref");
		addProperty("title", "gettitle_AsString", "settitle_AsString");
		addProperty("title_Ref");
		addProperty("emailAddress", "getemailAddress_AsString", "setemailAddress_AsString");
		addProperty("emailAddress_Ref");
		addProperty("managedEmployees", "getmanagedEmployees_AsString", "setmanagedEmployees_AsString");
		addProperty("managedEmployees_Ref");
		addProperty("isManager", "getisManager_AsBoolean", "setisManager_AsBoolean");
		addProperty("isManager_Ref");
		addProperty("disableButton", "getdisableButton_AsBoolean", "setdisableButton_AsBoolean");
		addProperty("disableButton_Ref");

		addProperty("_zeroBaseMapper", true, false);
		addProperty("_typeaheadMapper", true, false);
	}
}
