/*
 * Backs the page that lets a directory customer view and edit their own contact details, keeping
 * seven string fields and a button flag that the page's components bind to through the getter,
 * setter and binding methods. Before rendering, it reads a UserObject from the HTTP session, then
 * either fills the fields from its LDAP attribute sets or shows an error and disables the button.
 * Each update action writes one field back to one directory attribute through the user object's
 * context and userId. updateAndDisplay searches the directory again, stores the refreshed
 * UserObject back in the session and forwards to the customer-data page.
 */
package soldeno;

import com.ibm.egl.ldap.LDAPLib_Lib;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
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

public class UpdateCustomerData extends FacesHandlerBean
{

	private static final long serialVersionUID = 70L;

	// Reference to this page handler, passed to the runtime calls
	public final UpdateCustomerData ezeProgram = this;

	/**
	 * Overrides a base-class switch so the runtime treats it as off for this page.
	 */
	public boolean _v6CharNumBehavior()
	{
		return false;
	}

	public boolean _v6SqlNullableBehavior()
	{
		return false;
	}

	// Program variables
	public UserObject userObject = new UserObject( "userObject", null, ezeProgram, -2, "Tlibraries/UserObject;" );
	/**
	 * Holds the customer's name as shown on the page. $func_setFieldsFromUserObject fills it from
	 * the cn attribute, and $func_updateName writes it back to cn.
	 */
	public StringValue name = new StringItem( "name", -2, "S;" );
	public StringValue address = new StringItem( "address", -2, "S;" );
	public StringValue phoneNumber = new StringItem( "phoneNumber", -2, "S;" );
	public StringValue title = new StringItem( "title", -2, "S;" );
	public StringValue emailAddress = new StringItem( "emailAddress", -2, "S;" );
	public StringValue company = new StringItem( "company", -2, "S;" );
	public StringValue businessCategory = new StringItem( "businessCategory", -2, "S;" );
	/**
	 * Set to true only on the two refusal paths in $func_onPrerender. Nothing else in this class
	 * changes it.
	 */
	public BooleanValue disableButton = new BooleanItem( "disableButton", -2, "0;" );

	// Access Variables -- Referenced programs and libraries
	public LDAPInitLib_Lib libraries__LDAPInitLib;

	/**
	 * Loads the library from the run unit on the first call, then returns the cached instance. The
	 * three getters below follow the same lazy pattern.
	 */
	public LDAPInitLib_Lib eze$getlibraries__LDAPInitLib() throws JavartException
	{
		if ( libraries__LDAPInitLib == null )
		{
			libraries__LDAPInitLib = (LDAPInitLib_Lib)ezeProgram._runUnit().loadLibrary( "libraries.LDAPInitLib_Lib" );
		}
		return libraries__LDAPInitLib;
	}

	public J2EELib_Lib eze$getegl__java__J2EELib() throws JavartException
	{
		if ( egl__java__J2EELib == null )
		{
			egl__java__J2EELib = (J2EELib_Lib)(Object)ezeProgram._runUnit().loadLibrary( "egl.java.J2EELib_Lib" );
		}
		return egl__java__J2EELib;
	}
	public UserObjectLib_Lib libraries__UserObjectLib;

	public UserObjectLib_Lib eze$getlibraries__UserObjectLib() throws JavartException
	{
		if ( libraries__UserObjectLib == null )
		{
			libraries__UserObjectLib = (UserObjectLib_Lib)ezeProgram._runUnit().loadLibrary( "libraries.UserObjectLib_Lib" );
		}
		return libraries__UserObjectLib;
	}
	public LDAPLib_Lib com__ibm__egl__ldap__LDAPLib;

	public LDAPLib_Lib eze$getcom__ibm__egl__ldap__LDAPLib() throws JavartException
	{
		if ( com__ibm__egl__ldap__LDAPLib == null )
		{
			com__ibm__egl__ldap__LDAPLib = (LDAPLib_Lib)ezeProgram._runUnit().loadLibrary( "com.ibm.egl.ldap.LDAPLib_Lib" );
		}
		return com__ibm__egl__ldap__LDAPLib;
	}
	/**
	 * Passes 7 and the startup info to the base class, then sets the page's name and its cancel
	 * behavior. It runs the initial-value, record-list and init hooks, and calls _startPage only
	 * once all of that state is in place.
	 */
	public UpdateCustomerData() throws Exception
	{
		// Pass startup info to parent class
		super( "UpdateCustomerData", _startupInfo(), true, 7 );

		_setPageName( "sample/updateCustomerData.jsp" );
		_setCancelOnPageTransition( false );

		_setInitialValues();
		_populateRecordTableList();
		$initUpdateCustomerData( ezeProgram );

		_startPage();
	}

	/**
	 * Chooses the startup mode from the com.ibm.lwi.installArea system property. When that
	 * property is missing or empty, no properties file is named. Otherwise the page's settings
	 * come from soldeno/UpdateCustomerData.properties, with both boolean flags reversed.
	 */
	public static StartupInfo _startupInfo()
	{
		String lwiLoc = System.getProperty( "com.ibm.lwi.installArea" );
		if ( lwiLoc == null || lwiLoc.length() == 0 )
		{
			return new StartupInfo( "UpdateCustomerData", null, true, false );
		}
		else
		{
			return new StartupInfo( "UpdateCustomerData", "soldeno/UpdateCustomerData.properties", false, true );
		}
	}

	// Getters & Setters
	public String getname_AsString() throws PageBeanException
	{
		// Converts the name item to a Java string for the page. The matching setter stores the
		// submitted text under the qualified key that validation and _isFieldModified use.
		return FacesItem2Java.asString( ezeProgram, name );
	}
	public void setname_AsString( String value ) throws PageBeanException
	{
		Java2FacesItem.asString( ezeProgram, name, "UpdateCustomerData.name", value );
	}
	/**
	 * Always returns null, so the component only ever arrives through setname_Ref.
	 */
	public UIComponent getname_Ref()
	{
		return null;
	}
	/**
	 * Does nothing unless FacesUtil says the component needs binding. The edit is built only the
	 * first time for this key and is then found by _locateEdit on later bindings. It names
	 * $func_updateName as the validator and marks input as required. The address, phone, title and
	 * email setters repeat this with their own validator functions.
	 */
	public void setname_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			CharItemEdit edit = (CharItemEdit)_locateEdit( "UpdateCustomerData.name" );
			if ( edit == null )
			{
				edit = new CharItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.STRING );
				edit.setValidatorFunction( "$func_updateName" );
				edit.setInputRequired( true );
				edit.setUIType( 3 );
				_addEdit( "UpdateCustomerData.name", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	public String getaddress_AsString() throws PageBeanException
	{
		return FacesItem2Java.asString( ezeProgram, address );
	}
	public void setaddress_AsString( String value ) throws PageBeanException
	{
		Java2FacesItem.asString( ezeProgram, address, "UpdateCustomerData.address", value );
	}
	public UIComponent getaddress_Ref()
	{
		return null;
	}
	public void setaddress_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			CharItemEdit edit = (CharItemEdit)_locateEdit( "UpdateCustomerData.address" );
			if ( edit == null )
			{
				edit = new CharItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.STRING );
				edit.setValidatorFunction( "$func_updateAddress" );
				edit.setInputRequired( true );
				edit.setUIType( 3 );
				_addEdit( "UpdateCustomerData.address", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	public String getphoneNumber_AsString() throws PageBeanException
	{
		return FacesItem2Java.asString( ezeProgram, phoneNumber );
	}
	public void setphoneNumber_AsString( String value ) throws PageBeanException
	{
		Java2FacesItem.asString( ezeProgram, phoneNumber, "UpdateCustomerData.phoneNumber", value );
	}
	public UIComponent getphoneNumber_Ref()
	{
		return null;
	}
	public void setphoneNumber_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			CharItemEdit edit = (CharItemEdit)_locateEdit( "UpdateCustomerData.phoneNumber" );
			if ( edit == null )
			{
				edit = new CharItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.STRING );
				edit.setValidatorFunction( "$func_updatePhoneNumber" );
				edit.setInputRequired( true );
				edit.setUIType( 3 );
				_addEdit( "UpdateCustomerData.phoneNumber", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	public String gettitle_AsString() throws PageBeanException
	{
		return FacesItem2Java.asString( ezeProgram, title );
	}
	public void settitle_AsString( String value ) throws PageBeanException
	{
		Java2FacesItem.asString( ezeProgram, title, "UpdateCustomerData.title", value );
	}
	public UIComponent gettitle_Ref()
	{
		return null;
	}
	public void settitle_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			CharItemEdit edit = (CharItemEdit)_locateEdit( "UpdateCustomerData.title" );
			if ( edit == null )
			{
				edit = new CharItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.STRING );
				edit.setValidatorFunction( "$func_updateTitle" );
				edit.setInputRequired( true );
				edit.setUIType( 3 );
				_addEdit( "UpdateCustomerData.title", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	public String getemailAddress_AsString() throws PageBeanException
	{
		return FacesItem2Java.asString( ezeProgram, emailAddress );
	}
	public void setemailAddress_AsString( String value ) throws PageBeanException
	{
		Java2FacesItem.asString( ezeProgram, emailAddress, "UpdateCustomerData.emailAddress", value );
	}
	public UIComponent getemailAddress_Ref()
	{
		return null;
	}
	public void setemailAddress_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			CharItemEdit edit = (CharItemEdit)_locateEdit( "UpdateCustomerData.emailAddress" );
			if ( edit == null )
			{
				edit = new CharItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.STRING );
				edit.setValidatorFunction( "$func_updateEmailAddress" );
				edit.setInputRequired( true );
				edit.setUIType( 3 );
				_addEdit( "UpdateCustomerData.emailAddress", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	public String getcompany_AsString() throws PageBeanException
	{
		return FacesItem2Java.asString( ezeProgram, company );
	}
	public void setcompany_AsString( String value ) throws PageBeanException
	{
		Java2FacesItem.asString( ezeProgram, company, "UpdateCustomerData.company", value );
	}
	public UIComponent getcompany_Ref()
	{
		return null;
	}
	public void setcompany_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			CharItemEdit edit = (CharItemEdit)_locateEdit( "UpdateCustomerData.company" );
			if ( edit == null )
			{
				edit = new CharItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.STRING );
				// Unlike the five editable fields, company and businessCategory get no validator
				// function and no required flag, and they use UI type 2 instead of 3.
				edit.setUIType( 2 );
				_addEdit( "UpdateCustomerData.company", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	public String getbusinessCategory_AsString() throws PageBeanException
	{
		return FacesItem2Java.asString( ezeProgram, businessCategory );
	}
	public void setbusinessCategory_AsString( String value ) throws PageBeanException
	{
		Java2FacesItem.asString( ezeProgram, businessCategory, "UpdateCustomerData.businessCategory", value );
	}
	public UIComponent getbusinessCategory_Ref()
	{
		return null;
	}
	public void setbusinessCategory_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			CharItemEdit edit = (CharItemEdit)_locateEdit( "UpdateCustomerData.businessCategory" );
			if ( edit == null )
			{
				edit = new CharItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.STRING );
				edit.setUIType( 2 );
				_addEdit( "UpdateCustomerData.businessCategory", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	public Boolean getdisableButton_AsBoolean() throws PageBeanException
	{
		return FacesItem2Java.asBoolean( ezeProgram, disableButton );
	}
	public void setdisableButton_AsBoolean( Boolean value ) throws PageBeanException
	{
		Java2FacesItem.asBoolean( ezeProgram, disableButton, "UpdateCustomerData.disableButton", value );
	}
	public UIComponent getdisableButton_Ref()
	{
		return null;
	}
	public void setdisableButton_Ref( UIComponent cmp ) throws PageBeanException
	{
		if ( FacesUtil.isBindingRequired( cmp ) )
		{
			BooleanItemEdit edit = (BooleanItemEdit)_locateEdit( "UpdateCustomerData.disableButton" );
			if ( edit == null )
			{
				// Same create-once-then-bind pattern as the string fields, but it uses a boolean
				// edit with length 1 for the button-disable flag.
				edit = new BooleanItemEdit( ezeProgram );
				edit.setType( EglBeanItemType.BOOLEAN );
				edit.setUIType( 3 );
				edit.setLength( 1 );
				_addEdit( "UpdateCustomerData.disableButton", edit );
			}
			_bindEditToComponent( cmp, edit );
		}
	}
	// Function and Page Handlers
	public void $onPrerender() throws Exception
	{
		$func_onPrerender();
	}
	/**
	 * _funcPush and _funcPop bracket the body so the runtime tracks the current function name.
	 */
	public void $func_onPrerender() throws Exception
	{
		_funcPush( "onPrerender" );
		AnyRef sessionValue = new AnyRef( "any1", null );
		// Looks up the session attribute under the key held by UserObjectLib, so it only finds
		// data that another page stored under that same key.
		sessionValue.update( ezeProgram.eze$getegl__java__J2EELib().getSessionAttr( ezeProgram, ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue() ).value() );
		if ( ! IsNull.run( ezeProgram, sessionValue ) )
		{
			// Converts the session value to a UserObject and assigns it into the page's
			// userObject. The update functions and field setup below depend on this step.
			Assign.run( ezeProgram, ezeProgram.userObject, (UserObject)As.run( ezeProgram, sessionValue, new UserObject( "eze$Temp1", null, ezeProgram, -2, "Tlibraries/UserObject;" ) ) );
			// Passes a new UserObject, filled by Assign from the page field, to the library check.
			// When the check returns true, the page shows the error and disables the button
			// instead of filling the fields.
			if ( ezeProgram.eze$getlibraries__UserObjectLib().$func_isSampleCoEmployee( (UserObject)Assign.run( ezeProgram, new UserObject( "userObject", null, ezeProgram, -2, "Tlibraries/UserObject;" ), ezeProgram.userObject ) ).getValue() )
			{
				ezeProgram.egl__core__SysLib.setError( ezeProgram, "Invalid page was requested.  User is not a Sample Company customer." );
				ezeProgram.disableButton.setValue( true );
			}
			else
			{
				$func_setFieldsFromUserObject();
			}
		}
		else
		{
			// A missing session value means no user data was loaded, so the page shows this
			// message and disables the button instead of showing empty fields.
			ezeProgram.egl__core__SysLib.setError( ezeProgram, "Error occurred.  Must run welcome.jsp in order to retrieve data from the directory." );
			ezeProgram.disableButton.setValue( true );
		}
		_funcPop();
	}
	public String updateName()
	{
		return dispatchToAction( 0 );
	}
	public String updateAddress()
	{
		return dispatchToAction( 1 );
	}
	public String updatePhoneNumber()
	{
		return dispatchToAction( 2 );
	}
	public String updateTitle()
	{
		return dispatchToAction( 3 );
	}
	public String updateEmailAddress()
	{
		return dispatchToAction( 4 );
	}
	public String updateAndDisplay()
	{
		return dispatchToAction( 5 );
	}
	/**
	 * Maps each action constant to one update function: 0 name, 1 address, 2 phone, 3 title, 4
	 * email and 5 update-and-display. For example, updateTitle passes 3, which runs
	 * $func_updateTitle. Any other value runs nothing. Every path ends in _pageActionExit, which
	 * receives the caught exception on failure and null otherwise.
	 */
	public String dispatchToAction( int userDefinedActionConstant )
	{
		try
		{
			switch ( userDefinedActionConstant )
			{
				case 0:
					$func_updateName();
					break;
				case 1:
					$func_updateAddress();
					break;
				case 2:
					$func_updatePhoneNumber();
					break;
				case 3:
					$func_updateTitle();
					break;
				case 4:
					$func_updateEmailAddress();
					break;
				case 5:
					$func_updateAndDisplay();
					break;
			}
		}
		catch ( Exception ex )
		{
			return _pageActionExit( ex );
		}
		return _pageActionExit( null );
	}
	public void $func_updateName() throws Exception
	{
		_funcPush( "updateName" );
		// Sends the page's name to the directory attribute cn for the entry identified by
		// userObject.context and userId. The sibling functions use postaladdress, telephonenumber,
		// title and mail, the same names $func_setFieldsFromUserObject reads from, so a value
		// written here reads back into the same field.
		ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute( ezeProgram.userObject.context, Assign.run( ezeProgram, new StringItem( "userId", -2, "S;" ), ezeProgram.userObject.userId ), ItemFactory.createString( ezeProgram, "attribName", false, "cn" ), Assign.run( ezeProgram, new StringItem( "valueName", -2, "S;" ), ezeProgram.name ) );
		_funcPop();
	}
	public void $func_updateAddress() throws Exception
	{
		_funcPush( "updateAddress" );
		ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute( ezeProgram.userObject.context, Assign.run( ezeProgram, new StringItem( "userId", -2, "S;" ), ezeProgram.userObject.userId ), ItemFactory.createString( ezeProgram, "attribName", false, "postaladdress" ), Assign.run( ezeProgram, new StringItem( "valueName", -2, "S;" ), ezeProgram.address ) );
		_funcPop();
	}
	public void $func_updatePhoneNumber() throws Exception
	{
		_funcPush( "updatePhoneNumber" );
		ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute( ezeProgram.userObject.context, Assign.run( ezeProgram, new StringItem( "userId", -2, "S;" ), ezeProgram.userObject.userId ), ItemFactory.createString( ezeProgram, "attribName", false, "telephonenumber" ), Assign.run( ezeProgram, new StringItem( "valueName", -2, "S;" ), ezeProgram.phoneNumber ) );
		_funcPop();
	}
	public void $func_updateTitle() throws Exception
	{
		_funcPush( "updateTitle" );
		ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute( ezeProgram.userObject.context, Assign.run( ezeProgram, new StringItem( "userId", -2, "S;" ), ezeProgram.userObject.userId ), ItemFactory.createString( ezeProgram, "attribName", false, "title" ), Assign.run( ezeProgram, new StringItem( "valueName", -2, "S;" ), ezeProgram.title ) );
		_funcPop();
	}
	public void $func_updateEmailAddress() throws Exception
	{
		_funcPush( "updateEmailAddress" );
		ezeProgram.eze$getlibraries__UserObjectLib().$func_modifyAttribute( ezeProgram.userObject.context, Assign.run( ezeProgram, new StringItem( "userId", -2, "S;" ), ezeProgram.userObject.userId ), ItemFactory.createString( ezeProgram, "attribName", false, "mail" ), Assign.run( ezeProgram, new StringItem( "valueName", -2, "S;" ), ezeProgram.emailAddress ) );
		_funcPop();
	}
	public void $func_updateAndDisplay() throws Exception
	{
		_funcPush( "updateAndDisplay" );
		SearchResult result = null;
		// Searches from base ou=people with a filter spliced from the request's remote user. That
		// user name first passes through UserObjectLib_Lib.escapeFilterValue. For example, a
		// remote user of jdoe gives the filter (&(objectclass=inetorgperson)(uid=jdoe)). Scope 2
		// is converted to a runtime int, and a null returning-attribute list is passed.
		result = ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_searchForFirstFound( ezeProgram.userObject.context, ItemFactory.createString( ezeProgram, "base", false, "ou=people" ), Assign.run( ezeProgram, new StringItem( "filter", -2, "S;" ), new StringBuilder( "(&(objectclass=inetorgperson)(uid=" ).append( UserObjectLib_Lib.escapeFilterValue( ezeProgram.eze$getegl__java__J2EELib().getRemoteUser( ezeProgram ) ) ).append( "))" ).toString() ), Assign.run( ezeProgram, new StringItem( "scope", -2, "S;" ), Java2Egl.dim0int( ezeProgram, 2 ) ), new StringArrayRef( "returningAttrs", null, "1S;" ).update( Null.NULL ) );
		// Replaces only the attributes set; groups, context and userId stay as loaded in
		// $func_onPrerender.
		ezeProgram.userObject.attributes = result.getAttributes();
		// Stores the refreshed object under the same session key that $func_onPrerender reads, so
		// the next page sees the new attribute values.
		ezeProgram.eze$getegl__java__J2EELib().setSessionAttr( ezeProgram, ezeProgram.eze$getlibraries__UserObjectLib().userObjectKey.getValue(), ezeProgram.userObject );
		// Forwards to the page path held by LDAPInitLib.customerDataJsp.
		_forward( ezeProgram.eze$getlibraries__LDAPInitLib().customerDataJsp.getValue(), false );
		_funcPop();
	}
	/**
	 * Runs the update for each of the five editable fields the runtime reports as modified, in the
	 * order name, address, phone, title, email. company and businessCategory are not checked,
	 * which matches their edits having no validator. Several changed fields in one submit
	 * therefore produce several directory writes.
	 */
	public void _runValidatorFunctions() throws Exception
	{
		if ( ezeProgram._isFieldModified( "UpdateCustomerData.name" ) )
		{
			$func_updateName();
		}
		if ( ezeProgram._isFieldModified( "UpdateCustomerData.address" ) )
		{
			$func_updateAddress();
		}
		if ( ezeProgram._isFieldModified( "UpdateCustomerData.phoneNumber" ) )
		{
			$func_updatePhoneNumber();
		}
		if ( ezeProgram._isFieldModified( "UpdateCustomerData.title" ) )
		{
			$func_updateTitle();
		}
		if ( ezeProgram._isFieldModified( "UpdateCustomerData.emailAddress" ) )
		{
			$func_updateEmailAddress();
		}
	}
	/**
	 * The page declares no value-change handlers, so this hook has nothing to run.
	 */
	public void _runOnValueChangeFunction( String function, Object item ) throws Exception
	{
	}
	/**
	 * Called by the constructor before _startPage; it sets no initial values here.
	 */
	public void _setInitialValues() throws Exception
	{
	}
	/**
	 * Also called from the constructor; the page has no record tables to register.
	 */
	public void _populateRecordTableList() throws Exception
	{
	}
	/**
	 * Fills the page fields from the two attribute sets on userObject. Each set is checked for
	 * null on its own, so a missing set leaves its fields unchanged.
	 */
	public void $func_setFieldsFromUserObject() throws Exception
	{
		_funcPush( "setFieldsFromUserObject" );
		if ( ! IsNull.run( ezeProgram, ezeProgram.userObject.groups ) )
		{
			// Company comes from the cn value of the groups set, while name, further down, comes
			// from cn in the user's own attributes. The two uses of cn read different sets.
			Assign.run( ezeProgram, ezeProgram.company, (StringValue)As.run( ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute( ezeProgram.userObject.groups, ItemFactory.createString( ezeProgram, "attrName", false, "cn" ) ), new StringItem( "eze$Temp2", -2, "S;" ) ) );
			Assign.run( ezeProgram, ezeProgram.businessCategory, (StringValue)As.run( ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute( ezeProgram.userObject.groups, ItemFactory.createString( ezeProgram, "attrName", false, "businesscategory" ) ), new StringItem( "eze$Temp3", -2, "S;" ) ) );
		}
		if ( ! IsNull.run( ezeProgram, ezeProgram.userObject.attributes ) )
		{
			// Each value from valueOfAttribute is converted to a string through a temporary item
			// before being assigned. These five attribute names match the ones the update
			// functions write.
			Assign.run( ezeProgram, ezeProgram.name, (StringValue)As.run( ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute( ezeProgram.userObject.attributes, ItemFactory.createString( ezeProgram, "attrName", false, "cn" ) ), new StringItem( "eze$Temp4", -2, "S;" ) ) );
			Assign.run( ezeProgram, ezeProgram.address, (StringValue)As.run( ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute( ezeProgram.userObject.attributes, ItemFactory.createString( ezeProgram, "attrName", false, "postaladdress" ) ), new StringItem( "eze$Temp5", -2, "S;" ) ) );
			Assign.run( ezeProgram, ezeProgram.phoneNumber, (StringValue)As.run( ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute( ezeProgram.userObject.attributes, ItemFactory.createString( ezeProgram, "attrName", false, "telephonenumber" ) ), new StringItem( "eze$Temp6", -2, "S;" ) ) );
			Assign.run( ezeProgram, ezeProgram.title, (StringValue)As.run( ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute( ezeProgram.userObject.attributes, ItemFactory.createString( ezeProgram, "attrName", false, "title" ) ), new StringItem( "eze$Temp7", -2, "S;" ) ) );
			Assign.run( ezeProgram, ezeProgram.emailAddress, (StringValue)As.run( ezeProgram, ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_valueOfAttribute( ezeProgram.userObject.attributes, ItemFactory.createString( ezeProgram, "attrName", false, "mail" ) ), new StringItem( "eze$Temp8", -2, "S;" ) ) );
		}
		_funcPop();
	}
	public void $initUpdateCustomerData( UpdateCustomerData program ) throws Exception
	{
		// The page's only init step, called from the constructor before _startPage.
		_dbms( 1 );
	}
}
