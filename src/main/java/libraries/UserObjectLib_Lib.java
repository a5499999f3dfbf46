/*
 * Reads a user's directory entry and the group that lists it, and answers whether the user is an
 * employee or a manager, through a JNDI context the caller supplies. Lookups by user id go through
 * findPerson, which escapes the id and asks the LDAP library for the first match under ou=people.
 * getUser, findManagedEmployees and modifyAttribute each start from that lookup. The LDAP library
 * is loaded from the run unit on first use and then shared through a field. The employee and
 * manager answers read the UserObject that getUser filled, so getUser comes first.
 */
package libraries;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.util.ItemFactory;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * Reads the signed-in user from the directory and answers the pages' questions about the user.
 * People are inetOrgPerson entries under ou=people (uid is the user id); the group of a user is
 * the entry under ou=groups that lists the user's entry as a uniqueMember. An employee of the
 * sample company has an employee number; a manager is the manager of other people.
 */
public class UserObjectLib_Lib extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final UserObjectLib_Lib ezeProgram = this;

	/** The session key under which the pages keep the user object. */
	public StringValue userObjectKey;

	// operand and library fields
	public com.ibm.egl.ldap.LDAPLib_Lib com__ibm__egl__ldap__LDAPLib;

	public UserObjectLib_Lib(com.ibm.javart.resources.RunUnit ru) throws Exception {
		super(UserObjectLib_Lib.class.getSimpleName(), "UserObjectLib", ru, false, true, 7);
		// The instance is registered with the run unit under its full class name as soon as the
		// base program exists, before its own fields are built.
		_runUnit().addLibrary("libraries.UserObjectLib_Lib", this);

		userObjectKey = new StringItem("userObjectKey", -2, "S;");
		$initUserObjectLib_Lib(this);
	}

	public boolean _v6CharNumBehavior() {
		return false;
	}

	public boolean _v6SqlNullableBehavior() {
		return false;
	}

	// operand accessors
	public com.ibm.egl.ldap.LDAPLib_Lib eze$getcom__ibm__egl__ldap__LDAPLib() throws com.ibm.javart.JavartException {
		// The library is loaded on the first call only; later calls return the same cached
		// instance.
		if (com__ibm__egl__ldap__LDAPLib == null) {
			com__ibm__egl__ldap__LDAPLib = (com.ibm.egl.ldap.LDAPLib_Lib) ezeProgram._runUnit().loadLibrary("com.ibm.egl.ldap.LDAPLib_Lib");
		}
		return com__ibm__egl__ldap__LDAPLib;
	}

	protected void _initUnsavedFields() throws Exception {
		// The base initialization runs first, then the key is set back to "userObject", the value
		// $initUserObjectLib_Lib also gives it.
		super._initUnsavedFields();
		ezeProgram.userObjectKey.setValue("userObject");
	}

	/**
	 * Start of container functions
	 */
	public UserObject $func_getUser(InitialLdapContext ctx, StringValue userId) throws Exception {
		_funcPush("getUser");
		// The result always carries the user id and the context; attributes and groups stay null
		// when no person entry, or no group, is found.
		UserObject $result = new UserObject("userObject", null, ezeProgram, -2, "Tlibraries/UserObject;");
		Assign.run(ezeProgram, $result.userId, userId);
		$result.context = ctx;

		SearchResult person = $func_findPerson(ctx, userId);
		if (person != null) {
			$result.attributes = person.getAttributes();
			// The group filter matches the person's full name in the namespace, so a group that
			// lists the user as a uniqueMember is found; only the first match is kept.
			SearchResult group = ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_searchForFirstFound(ctx,
					ItemFactory.createString(ezeProgram, "base", false, "ou=groups"),
					ItemFactory.createString(ezeProgram, "filter", false, "(uniquemember=" + person.getNameInNamespace() + ")"),
					ItemFactory.createString(ezeProgram, "scope", false, "2"), new StringArrayRef("returningAttrs", null, "1S;").update(Null.NULL));
			if (group != null) {
				$result.groups = group.getAttributes();
			}
		}
		_funcPop();
		return $result;
	}

	public BooleanValue $func_isSampleCoEmployee(UserObject userObject) throws Exception {
		_funcPush("isSampleCoEmployee");
		BooleanValue $result = new BooleanItem("BOOLEAN", -2, "0;");
		// The answer is false when getUser found no entry, and also when the entry has no
		// employeenumber attribute.
		$result.setValue(userObject.attributes != null && userObject.attributes.get("employeenumber") != null);
		_funcPop();
		return $result;
	}

	public BooleanValue $func_isSampleCoManager(UserObject userObject) throws Exception {
		_funcPush("isSampleCoManager");
		BooleanValue $result = new BooleanItem("BOOLEAN", -2, "0;");
		// The whole manager search runs on every call; the answer is true once one managed person
		// with a cn is found.
		$result.setValue($func_findManagedEmployees(userObject).value().size() > 0);
		_funcPop();
		return $result;
	}

	/**
	 * The names (cn) of the people whose manager is the user.
	 */
	public StringArrayRef $func_findManagedEmployees(UserObject userObject) throws Exception {
		_funcPush("findManagedEmployees");
		StringArrayRef $result = new StringArrayRef("managedEmployees", new StringArray("managedEmployees", ezeProgram, 0, 10, Integer.MAX_VALUE, -2, "1S;"), "1S;");
		// The person is looked up again through the stored context rather than taken from the
		// stored attributes; an unknown user gives an empty array.
		SearchResult person = $func_findPerson(userObject.context, userObject.userId);
		if (person != null) {
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration found = userObject.context.search("ou=people",
					"(&(objectclass=inetorgperson)(manager=" + person.getNameInNamespace() + "))", controls);
			while (found.hasMore()) {
				Attribute cn = ((SearchResult) found.next()).getAttributes().get("cn");
				if (cn != null) {
					// Only the first value of each cn is kept, and entries with no cn are left
					// out.
					$result.value().appendElement(ezeProgram, ItemFactory.createString(ezeProgram, "cn", false, cn.get().toString()));
				}
			}
			// Closing ends the enumeration after every result has been read.
			found.close();
		}
		_funcPop();
		return $result;
	}

	/**
	 * Replaces the value of an attribute of the entry of a user.
	 */
	public void $func_modifyAttribute(DirContext context, StringValue userId, StringValue attribName, StringValue valueName) throws Exception {
		_funcPush("modifyAttribute");
		SearchResult person = $func_findPerson(context, userId);
		if (person != null) {
			// The search result's name is relative to ou=people, so the base is appended to name
			// the entry within the context; REPLACE leaves the attribute holding just the given
			// value.
			context.modifyAttributes(person.getName() + ",ou=people", DirContext.REPLACE_ATTRIBUTE,
					new BasicAttributes(attribName.getValue(), valueName.getValue(), true));
		} else {
			// An unknown user changes nothing, and the error is reported through SysLib instead of
			// being thrown.
			ezeProgram.egl__core__SysLib.setError(ezeProgram, "User " + userId.getValue() + " was not found in the directory.");
		}
		_funcPop();
	}

	/**
	 * The directory entry of a user (null when there is none).
	 */
	public SearchResult $func_findPerson(DirContext ctx, StringValue userId) throws Exception {
		_funcPush("findPerson");
		// The user id is escaped first, so a value such as "a*" matches only the uid a* and not
		// every uid that starts with a.
		SearchResult $result = ezeProgram.eze$getcom__ibm__egl__ldap__LDAPLib().$func_searchForFirstFound(ctx,
				ItemFactory.createString(ezeProgram, "base", false, "ou=people"),
				ItemFactory.createString(ezeProgram, "filter", false, "(&(objectclass=inetorgperson)(uid=" + escapeFilterValue(userId.getValue()) + "))"),
				ItemFactory.createString(ezeProgram, "scope", false, "2"), new StringArrayRef("returningAttrs", null, "1S;").update(Null.NULL));
		_funcPop();
		return $result;
	}

	public static String escapeFilterValue(String value) {
		// Each backslash, asterisk, parenthesis and NUL becomes a backslash followed by its two
		// hex digits, so "a(b)" turns into "a\28b\29". Other characters pass through unchanged,
		// and a null value throws.
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void $initUserObjectLib_Lib(UserObjectLib_Lib ezeProgram) throws Exception {
		_dbms(1);
		ezeProgram.userObjectKey.setValue("userObject");
	}
}
