/*
 * Holds the LDAP connection settings (URL, bind DN, password, authentication type, referral mode,
 * version, protocol) and four page names as StringItems, and registers itself with the run unit as
 * a library. The constructor creates every item and then fills it through $initLDAPInitLib_Lib.
 * _initUnsavedFields writes the same defaults again and also sets userid to null. nextJsp and
 * nextUpdateJsp load UserObjectLib lazily, ask $func_isSampleCoEmployee about the given user, and
 * return the matching employee or customer page name.
 */
package libraries;

import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Null;

public class LDAPInitLib_Lib extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final LDAPInitLib_Lib ezeProgram = this;

	public StringValue providerUrl;
	public StringValue principal;
	public StringValue password;
	public StringValue userid;
	public StringValue authenticationType;
	public StringValue referral;

	public StringValue version;
	public StringValue protocol;

	public StringValue employeeDataJsp;
	public StringValue customerDataJsp;
	public StringValue updateEmployeeDataJsp;
	public StringValue updateCustomerDataJsp;

	// operand and library fields
	public libraries.UserObjectLib_Lib libraries__UserObjectLib;

	/**
	 * @throws Exception
	 */
	public LDAPInitLib_Lib(com.ibm.javart.resources.RunUnit ru) throws Exception {
		super(LDAPInitLib_Lib.class.getSimpleName(), "LDAPInitLib", ru, false, true, 7);
		// Registers this instance under the same name that the eze$get accessors in this program
		// pass to loadLibrary.
		_runUnit().addLibrary("libraries.LDAPInitLib_Lib", this);

		// Every item must exist before $initLDAPInitLib_Lib runs, since that method calls setValue
		// on these fields and would throw a NullPointerException on a null one.
		providerUrl = new StringItem("providerUrl", -2, "S;");
		principal = new StringItem("principal", -2, "S;");
		password = new StringItem("password", -2, "S;");
		userid = new StringItem("userid", -2, "S;");
		authenticationType = new StringItem("authenticationType", -2, "S;");
		referral = new StringItem("referral", -2, "S;");
		version = new StringItem("version", -2, "S;");
		protocol = new StringItem("protocol", -2, "S;");
		employeeDataJsp = new StringItem("employeeDataJsp", -2, "S;");
		customerDataJsp = new StringItem("customerDataJsp", -2, "S;");
		updateEmployeeDataJsp = new StringItem("updateEmployeeDataJsp", -2, "S;");
		updateCustomerDataJsp = new StringItem("updateCustomerDataJsp", -2, "S;");
		// Sets defaults for every item except userid; protocol is assigned null rather than a
		// string.
		$initLDAPInitLib_Lib(this);
	}

	public boolean _v6CharNumBehavior() {
		return false;
	}

	public boolean _v6SqlNullableBehavior() {
		return false;
	}

	// operand accessors
	public libraries.UserObjectLib_Lib eze$getlibraries__UserObjectLib() throws com.ibm.javart.JavartException {
		// Loads UserObjectLib on first use and caches it in the field, so later calls reuse the
		// same object.
		if (libraries__UserObjectLib == null) {
			libraries__UserObjectLib = (libraries.UserObjectLib_Lib) ezeProgram._runUnit().loadLibrary("libraries.UserObjectLib_Lib");
		}
		return libraries__UserObjectLib;
	}

	/**
	 * Runs after the superclass reset and rewrites the defaults from $initLDAPInitLib_Lib, plus a
	 * null userid. A changed default has to be edited here and in $initLDAPInitLib_Lib to stay
	 * consistent.
	 */
	protected void _initUnsavedFields() throws Exception {
		super._initUnsavedFields();
		Assign.run(ezeProgram, ezeProgram.userid, Null.NULL);
		ezeProgram.providerUrl.setValue("ldap://localhost:389/o=sample");
		ezeProgram.principal.setValue("uid=admin,ou=system");
		ezeProgram.password.setValue("<ldap-password>");
		ezeProgram.authenticationType.setValue("simple");
		ezeProgram.referral.setValue("follow");
		ezeProgram.version.setValue("3");
		Assign.run(ezeProgram, ezeProgram.protocol, Null.NULL);
		ezeProgram.employeeDataJsp.setValue("EmployeeData");
		ezeProgram.customerDataJsp.setValue("CustomerData");
		ezeProgram.updateEmployeeDataJsp.setValue("UpdateEmployeeData");
		ezeProgram.updateCustomerDataJsp.setValue("UpdateCustomerData");
	}

	/**
	 * Start of container functions
	 */
	public StringValue $func_nextJsp(libraries.UserObject userObject) throws Exception {
		// The _funcPush here is matched by a _funcPop on each return branch.
		_funcPush("nextJsp");
		StringValue $result = new StringItem("STRING", -2, "S;");

		// The argument is assigned into a newly built UserObject, and that object is what
		// isSampleCoEmployee receives. For example, true yields "EmployeeData" and false yields
		// "CustomerData".
		if (ezeProgram
				.eze$getlibraries__UserObjectLib()
				.$func_isSampleCoEmployee((UserObject) Assign.run(ezeProgram, new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;"), userObject))
				.getValue() == true) {
			$result.setValue(ezeProgram.employeeDataJsp.getValue());
			_funcPop();
			return $result;
		} else {
			$result.setValue(ezeProgram.customerDataJsp.getValue());
			_funcPop();
			return $result;
		}
	}

	/**
	 * Makes the same decision as nextJsp but returns the update pages: "UpdateEmployeeData" when
	 * isSampleCoEmployee is true, otherwise "UpdateCustomerData".
	 */
	public StringValue $func_nextUpdateJsp(libraries.UserObject userObject) throws Exception {
		_funcPush("nextUpdateJsp");
		StringValue $result = new StringItem("STRING", -2, "S;");

		if (ezeProgram
				.eze$getlibraries__UserObjectLib()
				.$func_isSampleCoEmployee((UserObject) Assign.run(ezeProgram, new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;"), userObject))
				.getValue() == true) {
			$result.setValue(ezeProgram.updateEmployeeDataJsp.getValue());
			_funcPop();
			return $result;
		} else {
			$result.setValue(ezeProgram.updateCustomerDataJsp.getValue());
			_funcPop();
			return $result;
		}
	}

	public void $initLDAPInitLib_Lib(LDAPInitLib_Lib ezeProgram) throws Exception {
		_dbms(1);
		ezeProgram.providerUrl.setValue("ldap://localhost:389/o=sample");
		ezeProgram.principal.setValue("uid=admin,ou=system");
		ezeProgram.password.setValue("<ldap-password>");
		ezeProgram.authenticationType.setValue("simple");
		ezeProgram.referral.setValue("follow");
		ezeProgram.version.setValue("3");
		Assign.run(ezeProgram, ezeProgram.protocol, Null.NULL);
		ezeProgram.employeeDataJsp.setValue("EmployeeData");
		ezeProgram.customerDataJsp.setValue("CustomerData");
		ezeProgram.updateEmployeeDataJsp.setValue("UpdateEmployeeData");
		ezeProgram.updateCustomerDataJsp.setValue("UpdateCustomerData");
	}
}
