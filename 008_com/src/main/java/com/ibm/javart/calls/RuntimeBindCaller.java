package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Transfer;

import java.util.HashMap;

/**
 * Resolves the call options of a called program from a linkage-options
 * table and dispatches the call to the matching remote caller.
 *
 */
public class RuntimeBindCaller implements Caller {

	private
	static final long serialVersionUID = 70L;

	/**
	 * Tables are keyed by linkage table name. A table that failed to load is cached too, so its
	 * load error is reported only once.
	 */
	private HashMap linkageTables;

	public RuntimeBindCaller() {
		super();
		linkageTables = new HashMap();
	}

	/**
	 * Looks up the linkage table named by the call options (loaded tables are
	 * cached by name), takes the called program's options from it and makes
	 * the call with the caller for its remote communication type.
	 */
	public void call(
		String qualifiedProgramName,
		JavartSerializable[] mappedArgs,
		CallOptions cso,
		Program caller)
		throws JavartException, ExitRunUnit, Transfer {

		String lsoName = cso.getLinkageTable();
		LinkageTable linkageTable = (LinkageTable) this.linkageTables.get(lsoName);
		if (linkageTable == null) {
			// For table "MYLINK", the path is read from property "cso.linkageOptions.MYLINK". If
			// that property is absent, the path falls back to "MYLINK.properties".
			String descriptorPath = caller._runUnit().getProperties().get("cso.linkageOptions." + lsoName);
			// Try and get what we think is the name of the LSO file from the properties,
			/// otherwise default to just the name of the LSO file + .properties
			if (descriptorPath == null) {
				descriptorPath = lsoName + ".properties";
			}
			linkageTable = new LinkageTable(descriptorPath);
			if (linkageTable.hasLoadError()) {
				//Linkage Options Table '@1' could not be loaded.  No more messages
				//for this table will be issued.
				CallerUtil.callError(qualifiedProgramName, "EGL0085E", new Object[]{cso.getLinkageTable()},caller);
			}
			this.linkageTables.put(lsoName, linkageTable);
		}
		CallOptions lsoCSO = linkageTable.getCallOptions(qualifiedProgramName);
		if (lsoCSO == null) {
			//Called program '@1' not found in locale '@2'
			CallerUtil.callError(qualifiedProgramName, "EGL0086E", new Object[]{qualifiedProgramName,cso.getLinkageTable()},caller);
		}

		// The caller's package fills in only when the table entry has none or a blank one. User ID
		// and password always come from the caller's options and replace whatever the table holds.
		if (lsoCSO.getPackageName() == null || lsoCSO.getPackageName().trim().length() == 0) {
			lsoCSO.setPackage(cso.getPackageName());
		}
		lsoCSO.setUserId(cso.getUserId());
		lsoCSO.setPassword(cso.getPassword());

		// Callers are taken from the run unit, so one run unit shares the same caller objects
		// across calls.
		Callers callers = caller._runUnit().getCallers();

		// Code 31 is dispatched to the stored procedure caller here, though
		// PowerServerImpl.getCaller has no case for it.
		switch (lsoCSO.getRemoteComType()) {
			case 8 :
				// For code 8, parm form 4 switches to the channel variant of the caller.
				if(lsoCSO.getParmForm()==4)
                    callers.cicseciChannel(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				else
				callers.cicseci(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 26 :
				callers.cicsj2c(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 19 :
				if (lsoCSO.getRemotePgmType() == 1) {
					callers.tcpip(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				}
				else {
					callers.javaTcpip(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				}
				break;
			case 12 :
				callers.imsj2c(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 11 :
				callers.imstcp(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 30 :
				callers.java400j2c(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 31 :
				callers.storedprocedure(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 28 :
				callers.cicsssl(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 27 :
				if (lsoCSO.getRemotePgmType() == 1) {
					callers.distinct(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				}
				else {
					callers.javaDistinct(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				}
				break;
			case 23 :
				if (lsoCSO.getRemotePgmType() == 1) {
					callers.distinct(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				}
				else {
					callers.direct(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				}
				break;
			case 25 :
				callers.java400(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			case 747 :
				callers.debug(caller).call(qualifiedProgramName, mappedArgs, lsoCSO, caller);
				break;
			default :
				//Remote CommType '@1' not implemented or not known for called program '@2.'
				CallerUtil.callError(qualifiedProgramName, "EGL0084E", null, caller);

		}

	}

}
