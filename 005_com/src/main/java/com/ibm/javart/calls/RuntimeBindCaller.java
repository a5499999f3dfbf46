package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Transfer;

import java.util.HashMap;

/**
 * Runtime bind proxy calls all runtime bind calls, and functions and services.
 */
public class RuntimeBindCaller implements Caller
{
	
	private static final long serialVersionUID = 70L;
	/**
	 * The linkage tables on this RuntimeBindCaller/run unit instance.
	 * <br>
	 * Maps the linkage table name (a <code>String</code>) to 
	 * a <code>LinkageTable</code> instance.
	 */
	private HashMap linkageTables = new HashMap();
	
	/**
	 * Creates a new <code>RuntimeBindCaller</code> instance.
	 */
	public RuntimeBindCaller()
	{
	}
	
	/**
	 * Calls the resource <code>name</code>.
	 * <br>
	 * <code>options</code> is used to lookup call informations in this run unit 
	 * linkage table, to complete the informations in <code>options</code> and 
	 * to choose the right caller instance to call this resource; 
	 * and then the resource is called.
	 *  
	 * @param name          resource name.
	 * @param args          call arguments.
	 * @param options       call options.
	 * @param caller        the program which does the call.
	 * @exception JavartException   if the call fails.
	 */
	public void call(String name, JavartSerializable[] args, CallOptions options, Program caller) throws JavartException, ExitRunUnit, Transfer
	{
		String lt = options.getLinkageTable();
		LinkageTable linkage = (LinkageTable)linkageTables.get(lt);
		if (linkage == null)
		{
			// The property cso.linkageOptions.<name> can point the table at another file. Without
			// it, table "X" is read from X.properties.
			String propfile = caller._runUnit().getProperties().get("cso.linkageOptions." + lt);
			if (propfile == null)
				propfile = lt + ".properties";
			linkage = new LinkageTable(propfile);
			if (linkage.hasLoadError())
					CallerUtil.callError(name, "EGL0085E", new Object[]{options.getLinkageTable()}, caller);
			linkageTables.put(lt, linkage);
		}
		CallOptions loptions = null;
		// A linkage key, when given, is tried first. If no entry exists under that key, the entry
		// keyed by the resource name is used.
		if (options.getLinkageKey() != null)
			loptions = linkage.getCallOptions(options.getLinkageKey());
		if (loptions == null)
		{
			loptions = linkage.getCallOptions(name);
			if (loptions == null)
				CallerUtil.callError(name, "EGL0086E", new Object[]{name, options.getLinkageTable()}, caller);
		}
		// A null or whitespace-only package in the table entry is filled from the caller's
		// options. User id and password always come from the caller's options.
		if (loptions.getPackageName() == null || loptions.getPackageName().trim().length() == 0)
			loptions.setPackage(options.getPackageName());
		loptions.setUserId(options.getUserId());
		loptions.setPassword(options.getPassword());
		getCaller(caller._runUnit().getCallers(), loptions, caller, name).call(name, args, loptions, caller);
	}

	/**
	 * Types 8, 19, 23 and 27 also check the parm form or remote program type. Any other type
	 * reports EGL0084E and leaves the result null.
	 */
	static Caller getCaller(Callers callers, CallOptions loptions, Program caller, String name) throws JavartException
	{
		Caller result = null;
    	switch (loptions.getRemoteComType())
    	{
			case 8 :
				if (loptions.getParmForm() == 4)
					result = callers.cicseciChannel(caller);
				else
					result = callers.cicseci(caller);
			break;
			case 11 :
				result = callers.imstcp(caller);
			break;
			case 12 :
				result = callers.imsj2c(caller);
			break;
			case 19 :
				if (loptions.getRemotePgmType() == 1)
					result = callers.tcpip(caller);
				else
					result = callers.javaTcpip(caller);
			break;
			case 23 :
				if (loptions.getRemotePgmType() == 1)
					result = callers.distinct(caller);
				else
					result = callers.direct(caller);
			break;
			case 25 :
				result = callers.java400(caller);
	    	break;
			case 26 :
				result = callers.cicsj2c(caller);
			break;
			case 27 :
				if (loptions.getRemotePgmType() == 1)
					result = callers.distinct(caller);
				else
					result = callers.javaDistinct(caller);
		    break;
			case 28 :
		    	result = callers.cicsssl(caller);
		    break;
			case 30 :
		    	result = callers.java400j2c(caller);
		    break;
			case 31 :
		    	result = callers.storedprocedure(caller);
		    break;
			case 747 :
				result = callers.debug(caller);
			break;
			default:
			{
				CallerUtil.callError(name, "EGL0084E", null, caller);
			}
			break;
		}
    	return result;
	}
}
