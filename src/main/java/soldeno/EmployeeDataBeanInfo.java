/*
 * Describes the page bean's properties to the JSF runtime. It maps each field name to its string
 * or boolean getter and setter, and adds a matching _Ref property for component binding.
 */
package soldeno;

public class EmployeeDataBeanInfo extends com.ibm.javart.util.JavartBeanInfo{
	private static final long serialVersionUID = 0x46L;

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

		// The named accessors resolve to the whole-array getter and setter; the indexed overloads
		// are not registered here.
		addProperty("managedEmployees", "getmanagedEmployees_AsString", "setmanagedEmployees_AsString");
		addProperty("managedEmployees_Ref");

		addProperty("isManager", "getisManager_AsBoolean", "setisManager_AsBoolean");
		addProperty("isManager_Ref");
		// Runtime mapper properties registered with the two flags shown, in addition to the page's
		// own fields.
		addProperty("_zeroBaseMapper", true, false);
		addProperty("_typeaheadMapper", true, false);
	}
}
