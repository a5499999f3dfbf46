/*
 * Stand-in for the LDAP library of the development tools (com.ibm.egl.ldap, a generated library
 * that is not served): the functions the pages call, handed on to the JDK's JNDI LDAP provider.
 * The directory server is the one the program names, unless the run unit property
 * ldap.provider.url names another (for example one on this machine).
 */
package com.ibm.egl.ldap;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

public class LDAPLib_Lib extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	/** The run unit property that replaces the directory server URL the program gives. */
	public static final String PROVIDER_URL_PROPERTY = "ldap.provider.url";

	public LDAPLib_Lib(RunUnit ru) throws Exception {
		super(LDAPLib_Lib.class.getSimpleName(), "LDAPLib", ru, false, true, 7);
		_runUnit().addLibrary("com.ibm.egl.ldap.LDAPLib_Lib", this);
	}

	public boolean _v6CharNumBehavior() {
		return false;
	}

	public boolean _v6SqlNullableBehavior() {
		return false;
	}

	/**
	 * Connects and signs in to a directory server. Arguments that are null or empty are not
	 * passed on (the provider's defaults apply).
	 *
	 * @return the connection, or null when the server cannot be reached or refuses the sign-in
	 */
	public InitialLdapContext $func_bindToServer(StringValue url, StringValue distinguishedName, StringValue password,
			StringValue authentication, StringValue referral, StringValue protocol, StringValue version) throws JavartException {
		_funcPush("bindToServer");
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		String providerUrl = _runUnit().getProperties().get(PROVIDER_URL_PROPERTY);
		put(env, Context.PROVIDER_URL, providerUrl != null && providerUrl.length() > 0 ? providerUrl : text(url));
		put(env, Context.SECURITY_PRINCIPAL, text(distinguishedName));
		put(env, Context.SECURITY_CREDENTIALS, text(password));
		put(env, Context.SECURITY_AUTHENTICATION, text(authentication));
		put(env, Context.REFERRAL, text(referral));
		put(env, Context.SECURITY_PROTOCOL, text(protocol));
		put(env, "java.naming.ldap.version", text(version));
		InitialLdapContext ctx = null;
		try {
			ctx = new InitialLdapContext(env, null);
		} catch (NamingException ex) {
			Trace trace = _runUnit().getTrace();
			if (trace.traceIsOn()) {
				trace.put("     bindToServer( " + env.get(Context.PROVIDER_URL) + " ) failed: " + ex);
			}
		}
		_funcPop();
		return ctx;
	}

	/**
	 * Searches the directory under base (relative to the connection's base) with an LDAP filter.
	 *
	 * @param scope "0" the base entry, "1" one level, "2" the whole subtree
	 * @param returningAttrs the attributes to return (null: all)
	 * @return the first entry found, or null when there is none
	 */
	public SearchResult $func_searchForFirstFound(DirContext ctx, StringValue base, StringValue filter, StringValue scope,
			StringArrayRef returningAttrs) throws Exception {
		_funcPush("searchForFirstFound");
		SearchControls controls = new SearchControls();
		controls.setSearchScope(Integer.parseInt(scope.getValue().trim()));
		controls.setCountLimit(1);
		StringArray attrs = returningAttrs == null ? null : returningAttrs.value();
		if (attrs != null) {
			String[] names = new String[attrs.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = attrs.getElement(this, i).getValue();
			}
			controls.setReturningAttributes(names);
		}
		SearchResult result = null;
		NamingEnumeration found = ctx.search(base.getValue(), filter.getValue(), controls);
		try {
			if (found.hasMore()) {
				result = (SearchResult) found.next();
			}
		} finally {
			found.close();
		}
		_funcPop();
		return result;
	}

	/**
	 * The (first) value of an attribute of an entry.
	 *
	 * @return the value, or null when the entry has no such attribute
	 */
	public Object $func_valueOfAttribute(Attributes attributes, StringValue attrName) throws Exception {
		_funcPush("valueOfAttribute");
		Attribute attribute = attributes.get(attrName.getValue());
		Object value = attribute == null ? null : attribute.get();
		_funcPop();
		return value;
	}

	private static String text(StringValue value) {
		return value == null || value.isNull() ? null : value.getValue();
	}

	private static void put(Hashtable env, String key, String value) {
		if (value != null && value.length() > 0) {
			env.put(key, value);
		}
	}
}
