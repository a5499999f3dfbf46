/*
 * Describes the bean properties the page can use on CustomerData. Each of the seven fields is
 * registered under its plain name with its string getter and setter, alongside a _Ref property,
 * plus two mapper properties with fixed flags.
 */
package soldeno;

import com.ibm.javart.util.JavartBeanInfo;

public class CustomerDataBeanInfo extends JavartBeanInfo {
   private static final long serialVersionUID = 70L;

	protected void initProperties() {
		addProperty("name", "getname_AsString", "setname_AsString");
		// Registered by name alone, unlike the value entries.
		addProperty("name_Ref");
		addProperty("address", "getaddress_AsString", "setaddress_AsString");
		addProperty("address_Ref");
		addProperty("phoneNumber", "getphoneNumber_AsString", "setphoneNumber_AsString");
		addProperty("phoneNumber_Ref");
		addProperty("title", "gettitle_AsString", "settitle_AsString");
		addProperty("title_Ref");
		addProperty("emailAddress", "getemailAddress_AsString", "setemailAddress_AsString");
		addProperty("emailAddress_Ref");
		addProperty("company", "getcompany_AsString", "setcompany_AsString");
		addProperty("company_Ref");
		addProperty("businessCategory", "getbusinessCategory_AsString", "setbusinessCategory_AsString");
		addProperty("businessCategory_Ref");
		addProperty("_zeroBaseMapper", true, false);
		addProperty("_typeaheadMapper", true, false);
	}
}
