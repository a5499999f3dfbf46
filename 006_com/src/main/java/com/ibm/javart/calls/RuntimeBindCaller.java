/*
 * Resolves a called program through a named linkage table and passes the call to the matching
 * caller from the run unit. Each table is loaded once and then kept in a map owned by this
 * instance, keyed by table name. The entry found for the program is filled with the package, user
 * id and password from the incoming options. The entry's communication type, parm form and remote
 * program type then decide which caller gets the call.
 */
package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;

import java.util.HashMap;

/**
 * Dispatches a call to the caller selected by the call options found in a linkage table.
 * 
 */
public class RuntimeBindCaller implements Caller {
	private static final long serialVersionUID = 70L;
	
    /**
     * Maps a linkage table name to its loaded LinkageTable, so later calls naming the same table
     * skip loading.
     */
    private HashMap linkageTables = new HashMap();

    public void call(String programName, JavartSerializable[] argTypes, CallOptions callOptions, Program prog) throws JavartException,
            ExitRunUnit {
        LinkageTable linkageTable;
        String tableName = callOptions.getLinkageTable();

        linkageTable = (LinkageTable) linkageTables.get(tableName);

        if (linkageTable == null) {
            // A run unit property "cso.linkageOptions.<table>" can name the file; otherwise the
            // name is the table name plus ".properties", e.g. table LT1 reads LT1.properties.
            String name = prog._runUnit().getProperties().get("cso.linkageOptions." + tableName);
            if (name == null) {
                name = tableName + ".properties";
            }
            linkageTable = new LinkageTable(name);
            // The table is put in the cache only after this load check.
            if (linkageTable.hasLoadError()) {
                CallerUtil.callError(programName, "EGL0085E", new Object[] { callOptions.getLinkageTable() }, prog);
            }

            linkageTables.put(tableName, linkageTable);
        }

        // A program missing from the table is reported as EGL0086E, naming both the program and
        // the table.
        CallOptions linkage = linkageTable.getCallOptions(programName);
        if (linkage == null) {
            CallerUtil.callError(programName, "EGL0086E", new Object[] { programName, callOptions.getLinkageTable() }, prog);
        }

        // The caller's package only fills a null or blank package in the entry, while user id and
        // password from the caller always overwrite the entry's values.
        if (linkage.getPackageName() == null || linkage.getPackageName().trim().length() == 0) {
            linkage.setPackage(callOptions.getPackageName());
        }
        linkage.setUserId(callOptions.getUserId());
        linkage.setPassword(callOptions.getPassword());
        Callers callers = prog._runUnit().getCallers();

        // For example, communication type 8 with parm form 4 goes to the channel caller, and type
        // 8 with any other form goes to the cicseci caller.
        switch (linkage.getRemoteComType()) {
        case 8: {
            if (linkage.getParmForm() == 4) {
                callers.cicseciChannel(prog).call(programName, argTypes, linkage, prog);
            }
            else {
                callers.cicseci(prog).call(programName, argTypes, linkage, prog);
            }
            break;
        }
        case 28: {
            callers.cicsssl(prog).call(programName, argTypes, linkage, prog);
            break;
        }
        case 26: {
            callers.cicsj2c(prog).call(programName, argTypes, linkage, prog);
            break;
        }
        case 19: {
            // Remote program type 1 selects the tcpip caller; any other type selects javaTcpip.
            if (linkage.getRemotePgmType() == 1) {
                callers.tcpip(prog).call(programName, argTypes, linkage, prog);
            }
            else {
                callers.javaTcpip(prog).call(programName, argTypes, linkage, prog);
            }
            break;
        }
        case 11: {
            callers.imstcp(prog).call(programName, argTypes, linkage, prog);
            break;
        }
        case 12: {
            callers.imsj2c(prog).call(programName, argTypes, linkage, prog);
            break;
        }
        case 25: {
            callers.java400(prog).call(programName, argTypes, linkage, prog);
            break;
        }
        case 747: {
            callers.debug(prog).call(programName, argTypes, linkage, prog);
            break;
        }
        case 27: {
        	if (linkage.getRemotePgmType() == 1) {
                callers.distinct(prog).call(programName, argTypes, linkage, prog);        		
        	}
        	else {
                callers.javaDistinct(prog).call(programName, argTypes, linkage, prog);        		
        	}
            break;
        }
        case 23: {
        	// Types 27 and 23 both use distinct for remote program type 1 and differ only in the
        	// other case.
        	if (linkage.getRemotePgmType() == 1) {
                callers.distinct(prog).call(programName, argTypes, linkage, prog);        		
        	}
        	else {
                callers.direct(prog).call(programName, argTypes, linkage, prog);        		
        	}
            break;
        }
        default: {
            // Any communication type not listed above is reported as EGL0084E.
            CallerUtil.callError(programName, "EGL0084E", null, prog);
            break;
        }
        }
    }
}
