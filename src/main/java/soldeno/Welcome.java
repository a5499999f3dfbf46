/*
 * Backs welcome.jsp. Its three action methods route through dispatchToAction to the matching
 * $func_ method, and both normal completion and exceptions end in _pageActionExit.
 * $func_connectToServer binds to LDAP with LDAPInitLib's settings. On success it loads the remote
 * user's record through UserObjectLib into userObject and stores that record in the session under
 * userObjectKey. displayData and updateData run that connection first, then forward to the page
 * name that LDAPInitLib picks for the resulting userObject. Libraries are loaded lazily by the
 * eze$get accessors and cached in fields.
 */
package soldeno;

import com.ibm.javart.StringItem;
import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.IsNull;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.PageBeanException;
import com.ibm.javart.util.FacesItem2Java;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.Java2FacesItem;

import javax.faces.component.UIComponent;
import javax.naming.ldap.InitialLdapContext;

import libraries.UserObject;

public class Welcome extends com.ibm.javart.resources.FacesHandlerBean {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final Welcome ezeProgram = this;

	// data item fields
	public libraries.UserObject userObject = new libraries.UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;");

	// operand and library fields
	public com.ibm.egl.ldap.LDAPLib_Lib com__ibm__egl__ldap__LDAPLib;
	public libraries.UserObjectLib_Lib libraries__UserObjectLib;
	public libraries.LDAPInitLib_Lib libraries__LDAPInitLib;

	/**
	 * @throws Exception
	 */
	public Welcome() throws Exception {
		// The setup calls run before _startPage, so the page's name, transition setting and init
		// hooks are in place when it starts.
		super(Welcome.class.getSimpleName(), _startupInfo(), true, 7);
		_setPageName("welcome.jsp");
		_setCancelOnPageTransition(false);
		_setInitialValues();
		_populateRecordTableList();
		$initWelcome(ezeProgram);
		_startPage();
	}

	public boolean _v6CharNumBehavior() {
		return false;
	}

	public boolean _v6SqlNullableBehavior() {
		return false;
	}

	// operand accessors
	public com.ibm.egl.ldap.LDAPLib_Lib eze$getcom__ibm__egl__ldap__LDAPLib() throws com.ibm.javart.JavartException {
		// Like the other eze$get accessors, this loads the library once through the run unit and
		// returns the cached field afterwards.
		if (com__ibm__egl__ldap__LDAPLib == null) {
			com__ibm__egl__ldap__LDAPLib = (com.ibm.egl.ldap.LDAPLib_Lib) ezeProgram._runUnit().loadLibrary("com.ibm.egl.ldap.LDAPLib_Lib");
		}
		return com__ibm__egl__ldap__LDAPLib;
	}

	public egl.java.J2EELib_Lib eze$getegl__java__J2EELib() throws com.ibm.javart.JavartException {
		if (egl__java__J2EELib == null) {
			egl__java__J2EELib = (egl.java.J2EELib_Lib) ezeProgram._runUnit().loadLibrary("egl.java.J2EELib_Lib");
		}
		return egl__java__J2EELib;
	}

	public libraries.UserObjectLib_Lib eze$getlibraries__UserObjectLib() throws com.ibm.javart.JavartException {
		if (libraries__UserObjectLib == null) {
			libraries__UserObjectLib = (libraries.UserObjectLib_Lib) ezeProgram._runUnit().loadLibrary("libraries.UserObjectLib_Lib");
		}
		return libraries__UserObjectLib;
	}

	public libraries.LDAPInitLib_Lib eze$getlibraries__LDAPInitLib() throws com.ibm.javart.JavartException {
		if (libraries__LDAPInitLib == null) {
			libraries__LDAPInitLib = (libraries.LDAPInitLib_Lib) ezeProgram._runUnit().loadLibrary("libraries.LDAPInitLib_Lib");
		}
		return libraries__LDAPInitLib;
	}

	/**
	 * When the com.ibm.lwi.installArea system property is unset or empty, no properties file is
	 * named. Otherwise soldeno/Welcome.properties is used, and the two boolean flags are reversed.
	 */
	public static com.ibm.javart.resources.StartupInfo _startupInfo() {
		String lwiLoc = System.getProperty("com.ibm.lwi.installArea");
		if (lwiLoc == null || lwiLoc.length() == 0)
			return new com.ibm.javart.resources.StartupInfo(Welcome.class.getSimpleName(), null, true, false);
		else
			return new com.ibm.javart.resources.StartupInfo(Welcome.class.getSimpleName(), "soldeno/Welcome.properties", false, true);
	}

	public UserObject getuserObject() throws PageBeanException {
		return (UserObject) FacesItem2Java.asContainer(ezeProgram, userObject);
	}

	public void setuserObject(UserObject ezeValue) throws PageBeanException {
		Java2FacesItem.asContainer(ezeProgram, userObject, "Welcome.userObject", ezeValue);
	}

	/**
	 * Always returns null; all the binding work happens in the setter.
	 */
	public UIComponent getuserObject_userId_Ref() {
		return null;
	}

	/**
	 * Acts only when FacesUtil reports that binding is needed. The edit for
	 * "Welcome.userObject.userId" is created as a string CharItemEdit and registered the first
	 * time, so later bindings reuse it.
	 */
	public void setuserObject_userId_Ref(UIComponent ezeCmp) throws PageBeanException {
		if (FacesUtil.isBindingRequired(ezeCmp)) {
			CharItemEdit edit = (CharItemEdit) _locateEdit("Welcome.userObject.userId");
			if (edit == null) {
				edit = new CharItemEdit(ezeProgram);
				edit.setType(com.ibm.javart.EglBeanItemType.STRING);
				edit.setUIType(3);
				_addEdit("Welcome.userObject.userId", edit);
			}
			_bindEditToComponent(ezeCmp, edit);
		}
	}

	/**
	 * Start of user-defined actions
	 */
	public String connectToServer() {
		return dispatchToAction(0);
	}

	public String displayData() {
		return dispatchToAction(1);
	}

	public String updateData() {
		return dispatchToAction(2);
	}

	/**
	 * Constants 0, 1 and 2 match connectToServer, displayData and updateData; any other value runs
	 * nothing and returns _pageActionExit(null). An Exception from a $func_ method goes to
	 * _pageActionExit instead of propagating.
	 */
	public String dispatchToAction(int userDefinedActionConstant) {
		try {
			switch (userDefinedActionConstant) {
				case 0:
					$func_connectToServer();
					break;
				case 1:
					$func_displayData();
					break;
				case 2:
					$func_updateData();
					break;
			}
		} catch (Exception ex) {
			return _pageActionExit(ex);
		}
		return _pageActionExit(null);
	}

	/**
	 * End of user-defined actions.
	 */
	public void $func_connectToServer() throws Exception {
		_funcPush("connectToServer");
		// An empty remote user name records an error through SysLib.setError, and the method
		// continues to the bind below.
		if (ezeProgram.eze$getegl__java__J2EELib().getRemoteUser(ezeProgram).compareTo("") == 0) {
			ezeProgram.egl__core__SysLib.setError(ezeProgram, "User has not been authenticated.  Please check the security setup on your server.");
		}

		InitialLdapContext ctx = null;
		// Each LDAPInitLib setting is assigned into a new named StringItem for the call; protocol
		// is null by default.
		ctx = ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_bindToServer(Assign.run(ezeProgram, new StringItem("url1", -2, "S;"), ezeProgram
				.eze$getlibraries__LDAPInitLib().providerUrl), Assign.run(ezeProgram, new StringItem("distinguishedName", -2, "S;"), ezeProgram
				.eze$getlibraries__LDAPInitLib().principal), Assign.run(ezeProgram, new StringItem("password", -2, "S;"), ezeProgram
				.eze$getlibraries__LDAPInitLib().password), Assign.run(ezeProgram, new StringItem("authentication", -2, "S;"), ezeProgram
				.eze$getlibraries__LDAPInitLib().authenticationType), Assign.run(ezeProgram, new StringItem("referral", -2, "S;"), ezeProgram
				.eze$getlibraries__LDAPInitLib().referral), Assign.run(ezeProgram, new StringItem("protocol", -2, "S;"), ezeProgram
				.eze$getlibraries__LDAPInitLib().protocol), Assign.run(ezeProgram, new StringItem("version", -2, "S;"), ezeProgram
				.eze$getlibraries__LDAPInitLib().version));

		// A null context means the bind failed, and only a non-null one leads to reading the user.
		if (!IsNull.run(ezeProgram, ctx)) {
			AnyRef any1 = new AnyRef("any1", null);
			// A user object already stored under userObjectKey is cleared first and replaced by
			// setSessionAttr below.
			any1.update(ezeProgram.eze$getegl__java__J2EELib().getSessionAttr(ezeProgram,
					ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue()).value());
			if (!IsNull.run(ezeProgram, any1))
				ezeProgram.eze$getegl__java__J2EELib().clearSessionAttr(ezeProgram,
						ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue());

			// getUser looks up the record for the remote user id over the open context, and the
			// result is assigned into the page's userObject.
			Assign.run(
					ezeProgram,
					ezeProgram.userObject,
					ezeProgram.eze$getlibraries__UserObjectLib().$func_getUser(ctx,
							Assign.run(ezeProgram, new StringItem("userId", -2, "S;"), ezeProgram.eze$getegl__java__J2EELib().getRemoteUser(ezeProgram))));

			ezeProgram.eze$getegl__java__J2EELib().setSessionAttr(ezeProgram,
					ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue(), ezeProgram.userObject);
		} else
			ezeProgram.egl__core__SysLib.setError(ezeProgram, "Error connecting to server.  Check the user id and password, and try again.");
		_funcPop();
	}

	public void $func_displayData() throws Exception {
		_funcPush("displayData");

		// If the connection fails, userObject keeps its earlier contents, and nextJsp decides on
		// those.
		$func_connectToServer();

		String nextJSP = "";
		// If isSampleCoEmployee is true for userObject, nextJSP becomes "EmployeeData", otherwise
		// "CustomerData"; _forward then sends the request to that page.
		nextJSP = ezeProgram.eze$getlibraries__LDAPInitLib().$func_nextJsp(
				(UserObject) Assign.run(ezeProgram, new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;"), ezeProgram.userObject)).getValue();

		_forward(nextJSP, false);
		_funcPop();
	}

	public void $func_updateData() throws Exception {
		_funcPush("updateData");

		$func_connectToServer();

		String nextJSP = "";
		// Same flow as displayData, but it picks "UpdateEmployeeData" or "UpdateCustomerData".
		nextJSP = ezeProgram.eze$getlibraries__LDAPInitLib().$func_nextUpdateJsp(
				(UserObject) Assign.run(ezeProgram, new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;"), ezeProgram.userObject)).getValue();

		_forward(nextJSP, false);
		_funcPop();
	}

	/**
	 * These hooks have empty bodies, so the page runs no validator, value-change or record-table
	 * logic.
	 */
	public void _runValidatorFunctions() throws Exception {
	}

	public void _runOnValueChangeFunction(String ezeFunction, Object ezeItem) throws Exception {
	}

	public void _setInitialValues() throws Exception {
	}

	public void _populateRecordTableList() throws Exception {
	}

	public void $initWelcome(Welcome ezeProgram) throws Exception {
		_dbms(1);
	}
}
